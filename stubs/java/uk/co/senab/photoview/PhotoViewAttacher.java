// Stand-in for PhotoView's PhotoViewAttacher: only the tap listener the app sets on a PhotoView.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/**
		 * 点在图片上；x、y 为点击处在所显示图片上的相对位置（0~1）
		 */
		public void onPhotoTap(View view, float x, float y);

		/** 点在图片以外的空白处 */
		public void onOutsidePhotoTap();
	}
}
