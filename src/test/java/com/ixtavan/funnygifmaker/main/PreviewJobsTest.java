/*
 * Checks the grid and preview screens, each started from the launch intent through Screens: launch
 * opens the grid, and preview taps a cell and starts the screen that cell asks for. pick and
 * camera then answer the preview's requests, after which next starts whichever crop or share
 * screen was asked for.
 */
package com.ixtavan.funnygifmaker.main;

import static com.ixtavan.funnygifmaker.Screens.FACE;
import static com.ixtavan.funnygifmaker.Screens.camera;
import static com.ixtavan.funnygifmaker.Screens.cameraAfterRecreate;
import static com.ixtavan.funnygifmaker.Screens.click;
import static com.ixtavan.funnygifmaker.Screens.file;
import static com.ixtavan.funnygifmaker.Screens.launch;
import static com.ixtavan.funnygifmaker.Screens.near;
import static com.ixtavan.funnygifmaker.Screens.next;
import static com.ixtavan.funnygifmaker.Screens.photo;
import static com.ixtavan.funnygifmaker.Screens.pick;
import static com.ixtavan.funnygifmaker.Screens.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavan.funnygifmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {

	@Test
	public void gridShowsTheTwentyAnimationsWithTheirCaptionsAndBackLeaves() throws Exception {
		GifGridActivity grid = launch();
		GridView cells = grid.findViewById(R.id.gridView);

		assertTrue((grid.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(20, cells.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			View cell = cells.getAdapter().getView(i, null, cells);
			// Captions are looked up by name, so cell i must show string dnc(i + 1): cell 0 shows
			// dnc1 and cell 19 shows dnc20.
			int caption = grid.getResources().getIdentifier("dnc" + (i + 1), "string", grid.getPackageName());
			assertEquals(grid.getString(caption), ((TextView) cell.findViewById(R.id.txt_view)).getText());
			AnimationDrawable animation = (AnimationDrawable) ((ImageView) cell.findViewById(R.id.gif)).getDrawable();
			// Each cell's ImageView holds a running AnimationDrawable of three frames.
			assertEquals(3, animation.getNumberOfFrames());
			assertTrue(animation.isRunning());
		}
		click(grid, R.id.btn_bck);
		assertTrue(grid.isFinishing());
	}

	@Test
	public void tappingACellPlaysItsSetInALoop() throws Exception {
		OptionActivity preview = preview(2);

		// Cell 2 passes "3", its index plus one, as the value extra and loads a set of three
		// bitmaps, the last equal to drawable c3.
		assertEquals("3", preview.getIntent().getStringExtra("value"));
		assertEquals(3, preview.bitmapArray.size());
		assertTrue(preview.bitmapArray.get(2).sameAs(BitmapFactory.decodeResource(preview.getResources(), R.drawable.c3)));
		// The set cycles through a ValueAnimator of 1000 ms that repeats without end, and the
		// bitmap shown at this moment is one of the set.
		assertEquals(1000, preview.animator.getDuration());
		assertEquals(ValueAnimator.INFINITE, shadowOf(preview.animator).getActualRepeatCount());
		ImageView shown = preview.findViewById(R.id.drable1);
		assertTrue(preview.bitmapArray.contains(((BitmapDrawable) shown.getDrawable()).getBitmap()));
		click(preview, R.id.btn_bck);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void aPickedOrTakenPhotoOpensTheCropScreenAndACancelledPickNothing() throws Exception {
		OptionActivity preview = preview(4);
		Uri picked = photo(file("face.png"), FACE);

		Intent asked = pick(preview, R.id.btn_gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent content = asked.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("image/*", content.getType());
		Intent crop = next(preview).getIntent();
		assertEquals(picked, crop.getData());
		// Cell 4 hands "5" on to the crop screen as the key extra, along with the picked Uri as
		// data.
		assertEquals("5", crop.getStringExtra("key"));

		camera(preview, R.id.btn_camera, FACE);
		// The camera's photo lands in temp.jpg at the root of external storage, and the crop
		// screen gets that file's Uri.
		File taken = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		assertEquals(Uri.fromFile(taken), next(preview).getIntent().getData());
		assertTrue(near(FACE, BitmapFactory.decodeFile(taken.getPath()).getPixel(160, 120)));
		// After a recreate between ask and answer, the new preview still starts crop with
		// temp.jpg's Uri.
		OptionActivity recreated = cameraAfterRecreate(OptionActivity.class, preview.getIntent(), R.id.btn_camera);
		assertEquals(Uri.fromFile(taken), shadowOf(recreated).getNextStartedActivity().getData());

		// A cancelled pick starts no screen at all.
		pick(preview, R.id.btn_gallery, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(preview).getNextStartedActivity());
	}

	@Test
	public void previewShareOpensAShareScreenWithNothingToSend() throws Exception {
		OptionActivity preview = preview(0);
		click(preview, R.id.btn_share);
		ShareActivity share = next(preview);

		// The preview starts ShareActivity with no path, so the share screen shows no drawable and
		// its share button starts nothing.
		assertNull(share.getIntent().getStringExtra("path"));
		assertNull(((ImageView) share.findViewById(R.id.img_gif)).getDrawable());
		click(share, R.id.btn_share);
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
