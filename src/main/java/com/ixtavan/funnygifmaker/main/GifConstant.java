package com.ixtavan.funnygifmaker.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import com.ixtavan.funnygifmaker.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the crop screen and its magnifier.
 */
public class GifConstant {

	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * Decodes the picture at uri, sampled against the longer of width and height, and scales it
	 * down to fit inside width x height, keeping its aspect. Throws IOException when the uri can't
	 * be opened or holds no picture.
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height, Uri uri) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, bounds);
		in.close();
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("No picture in " + uri);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = ImageUtils.getClosestResampleSize(bounds.outWidth, bounds.outHeight, Math.max(width, height));
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IOException("No picture in " + uri);
		}

		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}

	/**
	 * The smallest part of the bitmap that holds every pixel that is not fully transparent, or
	 * the bitmap itself when every pixel is.
	 */
	public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		int[] pixels = new int[width * height];
		sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int minX = width, minY = height, maxX = -1, maxY = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if ((pixels[y * width + x] >>> 24) != 0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if (maxX < 0) {
			return sourceBitmap;
		}
		return Bitmap.createBitmap(sourceBitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	/**
	 * The original drawn at 0,0, kept only where mask is opaque, on a bitmap of the mask's size.
	 * The mask is a snapshot of the template layer, so it already carries the template's place
	 * and size; width, height, x and y are not needed for the cut.
	 */
	public static Bitmap makeMaskImage(Bitmap original, Bitmap mask, int width, int height, int x, int y) {
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		return result;
	}
}
