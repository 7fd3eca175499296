package com.ixtavan.funnygifmaker.util;

/**
 * Helpers for decoding pictures at a reduced size.
 */
public class ImageUtils {

	/**
	 * The largest whole sample size that still keeps the longer side at least maxSize. For
	 * example, 4000 x 3000 against 1920 gives 2. A picture smaller than maxSize gives 1.
	 */
	public static int getClosestResampleSize(int width, int height, int maxSize) {
		return Math.max(1, Math.max(width, height) / maxSize);
	}
}
