/*
 * Shows a goods description as a sequence of ShopRecommendedData parts, each holding either text
 * or an image URL in content. A text part shows in a text view. Any other part loads its image,
 * resizes the image view to screen width while keeping the bitmap's aspect ratio, and opens
 * FullImagesActivity on tap. list and isInit decide between no rows, one empty-state row and one
 * row per part.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import listeners.ImageLoadingListenerAdapter;

import model.ShopRecommendedData;

import ui.FullImagesActivity;

public class GoodsDetailAdapter extends MyBaseAdapter {

    public GoodsDetailAdapter(Context context) {
        super(context);
    }

    public boolean isInit = true;

    @Override
    public int getCount() {
        // A null list gives 0 rows while isInit is true and 1 row afterwards; an empty non-null
        // list gives 0 rows, so the placeholder appears only for a null list.
        return list == null ? (isInit ? 0 : 1) : list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.gooddetail_item, null);
        }
        ImageView detail_imageview = get(view, R.id.detail_imageview);
        TextView detal_text_tv = get(view, R.id.detal_text_tv);
        View empty_tv = get(view, R.id.empty_tv);

        if (!(list == null || list.isEmpty())) {
            empty_tv.setVisibility(View.GONE);
            final ShopRecommendedData data = list.get(position);
            String type = data.type;
            // Only the exact string "text" counts as text; a null type or any other value takes
            // the image branch.
            if ("text".equals(type)) {
                detal_text_tv.setVisibility(View.VISIBLE);
                detail_imageview.setVisibility(View.GONE);
                detal_text_tv.setText(data.content);

            } else {
                detal_text_tv.setVisibility(View.GONE);
                detail_imageview.setVisibility(View.VISIBLE);
                imageLoader.displayImage(data.content, detail_imageview, options, new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            lp.width = MyApplication.screenWidth;
                            // Width becomes the screen width and height is scaled by the same
                            // factor: a 400x300 bitmap on a 1080-pixel-wide screen gets height
                            // 1080*300/400 = 810, with integer division dropping any fraction.
                            lp.height = MyApplication.screenWidth * h / w;
                            view.setLayoutParams(lp);

                        }

                    }
                });
                // A tap opens the full image viewer with this part's URL under "image".
                detail_imageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, FullImagesActivity.class).putExtra("image", data.content));
                    }
                });

            }
        } else {
            // The placeholder row hides the image view and shows empty_tv.
            detail_imageview.setVisibility(View.GONE);
            empty_tv.setVisibility(View.VISIBLE);

        }

        return view;
    }

    public List<ShopRecommendedData> list;

}
