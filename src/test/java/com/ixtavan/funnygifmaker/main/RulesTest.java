/*
 * Checks the bitmap helpers of GifConstant and ImageUtils directly, on bitmaps and files built in
 * each test, with no screen started.
 */
package com.ixtavan.funnygifmaker.main;

import static com.ixtavan.funnygifmaker.Screens.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.ixtavan.funnygifmaker.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void sampleSizeKeepsTheLongerSideAtLeastTheTarget() {
		// Integer division: 3840 / 1920 is 2, 3800 / 1920 is 1, and 100 / 1920 is 0, which is
		// raised to 1.
		assertEquals(2, ImageUtils.getClosestResampleSize(3840, 2160, 1920));
		assertEquals(1, ImageUtils.getClosestResampleSize(2000, 3800, 1920));
		assertEquals(1, ImageUtils.getClosestResampleSize(100, 50, 1920));
	}

	@Test
	public void bitmapFromUriFitsInsideTheSizeAndRejectsWhatHoldsNoPicture() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File wide = file("wide.png");
		try (FileOutputStream out = new FileOutputStream(wide)) {
			Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// 1000 x 500 against 470 samples by 2 to 500 x 250; min(320 / 500, 470 / 250) is 0.64,
		// giving 320 x 160.
		Bitmap fitted = GifConstant.getBitmapFromUri(context, 320, 470, Uri.fromFile(wide));
		assertEquals(320, fitted.getWidth());
		assertEquals(160, fitted.getHeight());

		File text = file("note.txt");
		Files.write(text.toPath(), "no picture".getBytes());
		// Text decodes to no bounds, and a file never written can't be opened, which throws
		// FileNotFoundException, an IOException.
		assertThrows(IOException.class, () -> GifConstant.getBitmapFromUri(context, 320, 470, Uri.fromFile(text)));
		assertThrows(IOException.class, () -> GifConstant.getBitmapFromUri(context, 320, 470, Uri.fromFile(file("none.png"))));
	}

	@Test
	public void cropTransparencyTrimsToTheVisiblePixelsOrKeepsAnEmptyBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		// A fully transparent bitmap comes back as the same instance.
		assertSame(bitmap, GifConstant.CropBitmapTransparency(bitmap));

		bitmap.setPixel(10, 5, Color.RED);
		// Alpha 1 still counts as visible, so the bounds run 10 to 19 across and 5 to 14 down, 10
		// x 10 with red at its corner.
		bitmap.setPixel(19, 14, 0x01000000);
		Bitmap trimmed = GifConstant.CropBitmapTransparency(bitmap);
		assertEquals(10, trimmed.getWidth());
		assertEquals(10, trimmed.getHeight());
		assertEquals(Color.RED, trimmed.getPixel(0, 0));
	}

	@Test
	public void maskKeepsThePhotoOnlyWhereTheMaskIsOpaque() {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Bitmap mask = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		canvas.clipRect(10, 10, 20, 20);
		canvas.drawColor(Color.BLACK);
		mask.setPixel(50, 45, Color.BLACK);

		// The cut takes the mask's 60 x 50 whatever the other arguments. 15, 15 is inside both the
		// photo and the mask's square, while 5, 5 is outside the mask. 50, 45 is opaque in the
		// mask but beyond the 40 x 30 photo, so it stays transparent.
		Bitmap cut = GifConstant.makeMaskImage(photo, mask, 215, 296, 0, 0);
		assertEquals(60, cut.getWidth());
		assertEquals(50, cut.getHeight());
		assertEquals(Color.RED, cut.getPixel(15, 15));
		assertEquals(Color.TRANSPARENT, cut.getPixel(5, 5));
		assertEquals(Color.TRANSPARENT, cut.getPixel(50, 45));
	}
}
