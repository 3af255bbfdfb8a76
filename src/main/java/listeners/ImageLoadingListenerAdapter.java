package listeners;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听，各回调默认什么都不做，按需重写
 */
public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
