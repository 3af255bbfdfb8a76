/*
 * Supports two-pass bitmap decoding. A decode with getOptions only fills outWidth and outHeight.
 * resetOptions then sets the sample size on the same options and switches them to a full decode.
 */
package valrelin.util;

import android.graphics.BitmapFactory;

/**
 * 图片解码的缩放设置
 */
public class ImageUtils {

	/**
	 * 只读图片尺寸、不加载像素的解码设置
	 */
	public static BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	/**
	 * 按读到的尺寸算出缩放比例(2的幂)，使像素数不超过maxNumOfPixels，再改为正常解码
	 */
	public static void resetOptions(BitmapFactory.Options options, int maxNumOfPixels) {
		int sampleSize = 1;
		// An unknown size or a non-positive limit keeps the sample size at 1.
		if (options.outWidth > 0 && options.outHeight > 0 && maxNumOfPixels > 0) {
			long pixels = (long) options.outWidth * options.outHeight;
			// Doubles until the sampled pixel count fits, e.g. 4000x3000 (12,000,000) with a limit
			// of 1,000,000: size 2 gives 3,000,000, size 4 gives 750,000, so 4.
			while (pixels / ((long) sampleSize * sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
	}
}
