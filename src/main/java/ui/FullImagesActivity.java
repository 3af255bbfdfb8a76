/*
 * Shows a set of image URLs as a swipeable full-screen gallery with a page counter, and lets the
 * user save the current picture from the image loader's disk cache. initData reads either a single
 * URL or a list from the launching Intent, inflates one page view per URL and hands them to the
 * pager adapter, which starts each page's load when the pager asks for it. initListener replaces
 * the inherited image loader configuration and display options, so later loads and the disk-cache
 * lookup in onClick use those settings. The images list is shared by the page counter, the adapter
 * and the download handler.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;
import base.ViewPagerAdapter;

import com.torvenia.lizhi_square.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import httpurl.JsonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import listeners.ImageLoadingListenerAdapter;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import util.ToastUtil;
import util.Utils;

/**
 * Description:全屏图片查看
 */
public class FullImagesActivity extends BaseActivity {

    // 传过来多张图片数据源
    public final static String IMAGES_SOURCE    = "images";

    // 传过来的单张图片数据源
    public final static String IMAGES_SOURCE_SINGLE = "image";
    // 传过来图片选中的第几个
    public static final String SELECT_INDEX     = "select_index";

    /**
     * Pager that holds one pre-inflated page per image.
     */
    private ViewPager viewpager;

    /**
     * URLs to show, set once in initData; it stays null when neither Intent extra supplies images,
     * and then no adapter is set.
     */
    private ArrayList<String> images;

    /**
     * Shows "current/total", for example "3/5" on the third of five pages.
     */
    private TextView pagenum_textview;
    /**
     * Save button; it is hidden while a page loads and shown again only after a successful load.
     */
    private TextView download_tv;

    /**
     * The layout is set before super.onCreate so that the views exist before any setup the base
     * class starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fullimages_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        viewpager = getView(R.id.viewpager);
        pagenum_textview = getView(R.id.pagenum_textview);
        download_tv = getView(R.id.download_tv);
    }

    /**
     * Destroys the inherited loader and initialises it again so that decoded bitmaps kept in
     * memory are capped at half the screen size, for example 540x960 on a 1080x1920 screen. The
     * new options also cache to disk, and onClick relies on that to find the file to save.
     */
    @Override
    public void initListener() {
        // 先销毁原有配置
        imageLoader.destroy();
        // 以半屏尺寸的内存缓存重新初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(MyApplication.screenWidth / 2, MyApplication.screenHeight / 2).build();
        imageLoader.init(config);

        // 重新初始化options
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The pager index is zero-based, so index 2 of 5 shows "3/5".
                if (images != null)
                    pagenum_textview.setText((index + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        download_tv.setOnClickListener(this);
    }


    /**
     * A single URL takes precedence over the list: if JsonUtils.checkStringIsNull accepts the
     * "image" extra, the "images" extra is ignored. The selected index defaults to 0 when absent.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra(IMAGES_SOURCE);
        String image = intent.getStringExtra(IMAGES_SOURCE_SINGLE);
        int select_index = intent.getIntExtra(SELECT_INDEX, 0);

        // 单张图片
        if (JsonUtils.checkStringIsNull(image)) {
            images = new ArrayList<String>();
            images.add(image);
        } else if (obj != null)// 多张图片
        {
            images = (ArrayList<String>) obj;
        }

        if (images != null && !images.isEmpty()) {

            pagenum_textview.setText("1/" + images.size());

            // 初始化viewpager
            LayoutInflater inflater = LayoutInflater.from(this);

            int size = images.size();
            List<View> list = new ArrayList<View>();
            // Every page is inflated up front, with no parent, and the adapter only attaches these
            // views, so memory grows with the number of images.
            for (int i = 0; i < size; i++) {
                View child = inflater.inflate(R.layout.fullimages_item, null);
                list.add(child);
            }

            viewpager.setAdapter(new MyViewPageerAdapter(list));

            // 设置当前选中
            viewpager.setCurrentItem(select_index);
        }
    }



    /**
     * Adapter over the pre-inflated page views; each page's image load is started here, when the
     * pager requests that position.
     */
    private class MyViewPageerAdapter extends ViewPagerAdapter {
        List<View> list;

        public MyViewPageerAdapter(List<View> list) {
            super(list);
            this.list = list;
        }

        /**
         * Attaches the page view, starts its image load with progress feedback, and returns the
         * view itself as the page key.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ViewPager pViewPager = ((ViewPager) view);
            View child = list.get(position);
            pViewPager.addView(child);

            final PhotoView fullimageview = (PhotoView) FullImagesActivity.this.getView(child, R.id.fullimageview);

            final View progresslayout = FullImagesActivity.this.getView(child, R.id.progresslayout);
            final TextView progresstext = (TextView) FullImagesActivity.this.getView(child, R.id.progresstext);

            String imageurl = images.get(position);
            // Removes the "_180_180" part to load the full-size image, so "a_180_180.jpg" becomes
            // "a.jpg"; onClick strips it the same way to find the cached file.
            if (JsonUtils.checkStringIsNull(imageurl) && imageurl.contains("_180_180")) {
                imageurl = imageurl.replaceAll("_180_180", "");
            }

            imageLoader.displayImage(imageurl, fullimageview, options, new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    download_tv.setVisibility(View.INVISIBLE);
                    progresslayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progresslayout.setVisibility(View.GONE);
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_index_movie_default));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    download_tv.setVisibility(View.VISIBLE);
                    progresslayout.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Progress is computed only when the total size is known. For example, 512 of
                    // 2048 bytes gives 25%, and at 100% the overlay is hidden before the
                    // completion callback.
                    if (total > 0) {
                        int progress = (int) ((current * 100.0d) / total);
                        progresstext.setText(progress + "%");
                        if (progress == 100) {
                            progresslayout.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // 图片框的点击事件关闭当前activty
            fullimageview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                // Any tap on the picture closes the gallery; taps outside it do nothing.
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });
            return list.get(position);
        }
    }

    /**
     * Saves the page currently shown by copying the loader's disk-cached file. A returned path
     * that JsonUtils.checkStringIsNull accepts counts as success and is handed to the media
     * scanner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_tv:
                int index = viewpager.getCurrentItem();
                String fileUrl = images.get(index).toString().replaceAll("_180_180", "");
                // The cached file is found by the URL the page loaded, without "_180_180".
                File file = imageLoader.getDiskCache().get(fileUrl);
                String filePath = Utils.copyFileToDir(fileUrl, file);
                if(JsonUtils.checkStringIsNull(filePath)){
                    ToastUtil.show(this, R.string.save_ok);
                    updateMedia(FullImagesActivity.this, filePath);
                }else{
                    ToastUtil.show(this, R.string.save_no);
                }
                break;
        }
    }

    /**
     * Kept in a field so that the client callbacks can reach the connection they belong to.
     */
    MediaScannerConnection msc;
    /**
     * Connects to the media scanner, scans the saved file as "image/jpeg" once connected, and
     * disconnects when the scan completes, so the copied file becomes visible to other apps.
     */
    public void updateMedia(Context context, final String localfilepath){
        msc = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                msc.scanFile(localfilepath, "image/jpeg");
            }

            public void onScanCompleted(String path, Uri uri) {
                msc.disconnect();
            }
        });
        msc.connect();
    }

}
