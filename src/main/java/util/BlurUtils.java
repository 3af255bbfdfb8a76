/*
 * Blurs a mutable ARGB copy of a bitmap with three rounds of horizontal and vertical box blur,
 * which boxBlur runs over an int pixel array.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class BlurUtils {

	/**
	 * 模糊图片：横向、纵向各做三遍均值模糊，效果接近高斯模糊
	 * @param sentBitmap 原图，不会被改动
	 * @param radius 模糊半径(像素)
	 * @return 模糊后的新图
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			// A radius below 1 returns the unblurred copy.
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			// Rows are blurred first (length w, step 1, rows w apart), then columns (length h,
			// step w, columns 1 apart) from temp back into pixels, so each pass ends in pixels.
			boxBlur(pixels, temp, w, h, radius, 1, w);
			boxBlur(temp, pixels, h, w, radius, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一个方向做均值模糊，窗口为2*radius+1，边缘取最近的像素
	 * @param length 每一行(列)的像素数
	 * @param lines 行(列)数
	 * @param step 同一行(列)内相邻像素的下标差
	 * @param lineStep 相邻行(列)起点的下标差
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				// Edge pixels are repeated: with radius 1, the first window sums pixels 0, 0 and
				// 1.
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				// The window slides by dropping the pixel leaving on one side and adding the one
				// entering on the other, so each step costs the same whatever the radius.
				int pOut = in[start + clamp(i - radius, length) * step];
				int pIn = in[start + clamp(i + radius + 1, length) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
