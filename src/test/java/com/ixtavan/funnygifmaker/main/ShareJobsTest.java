/*
 * Robolectric tests that drive the app's screens through the shared Screens helpers. One test goes
 * from a crop screen built on a face photo to the share screen, and checks the GIF it plays, the
 * send intent it launches and that its back button closes it. The other opens the face-placing
 * screen directly and inspects its layout.
 */
package com.ixtavan.funnygifmaker.main;

import static com.ixtavan.funnygifmaker.Screens.FACE;
import static com.ixtavan.funnygifmaker.Screens.await;
import static com.ixtavan.funnygifmaker.Screens.click;
import static com.ixtavan.funnygifmaker.Screens.cropScreen;
import static com.ixtavan.funnygifmaker.Screens.file;
import static com.ixtavan.funnygifmaker.Screens.next;
import static com.ixtavan.funnygifmaker.Screens.photo;
import static com.ixtavan.funnygifmaker.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ixtavan.funnygifmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	@Test
	public void shareScreenPlaysTheSavedGifAndSendsIt() throws Exception {
		CreateGifActivity screen = cropScreen(0, photo(file("face.png"), FACE));
		click(screen, R.id.img_crop);
		ShareActivity share = next(screen);
		// The share screen gets the saved GIF's file path as its "path" extra, and the same file
		// is later expected as the shared stream.
		File gif = new File(share.getIntent().getStringExtra("path"));
		ImageView shown = share.findViewById(R.id.img_gif);

		// Glide decodes asynchronously, so the test waits for a running GifDrawable before reading
		// its frame count.
		await(() -> shown.getDrawable() instanceof GifDrawable && ((GifDrawable) shown.getDrawable()).isRunning());
		assertEquals(3, ((GifDrawable) shown.getDrawable()).getFrameCount());
		click(share, R.id.btn_share);
		// The started intent wraps the actual send intent in EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/gif", send.getType());
		assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
		click(share, R.id.btn_bck);
		assertTrue(share.isFinishing());
	}

	@Test
	public void setFaceScreenShowsItsLayout() throws Exception {
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), SetFaceOnImageActivity.class));
		// The content frame's first child is the activity's inflated root view.
		View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, ((ViewGroup) root).getChildCount());
	}
}
