/*
 * Hands an image load to Universal Image Loader and, if the load fails, puts a bundled drawable
 * resource into the same view, so callers get a fallback picture without writing their own
 * listener.
 */
package listeners;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class ImageLoadUtils
{
	public static void loadImage(final Context context, ImageLoader imageLoader, ImageView imageView, String url,
			DisplayImageOptions options, final int defaultid)
	{
		imageLoader.displayImage(url, imageView, options, new ImageLoadingListenerAdapter()
		{
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				// A defaultid of 0 means no fallback, so a failed view keeps whatever the display
				// options left in it.
				if (defaultid != 0)
				{
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), defaultid));
				}
			}
		});
	}
}
