/*
 * Binds ShopMerchantsData entries from the public list field to merchant rows showing a cover
 * picture, a logo, the name, the type name and the floor.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import model.ShopMerchantsData;

public class FoodActivityAdaper extends MyBaseAdapter {
    public FoodActivityAdaper(Context context) {
        super(context);

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so a list set later shows only after the adapter is
        // notified of a data change.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflating with the parent and attachToRoot false keeps the item root's layout
            // parameters without adding it to the list.
            view = LayoutInflater.from(context).inflate(R.layout.manager_group_list_item_parent, parent, false);
        }


        ImageView image_shop_merchants = get(view, R.id.image_shop_merchants);
        ImageView image_mark = get(view, R.id.image_mark);
        TextView tv_goods_name = get(view, R.id.tv_goods_name);
        TextView tv_goods_type = get(view, R.id.tv_goods_type);
        TextView tv_floor = get(view, R.id.tv_floor);
        ShopMerchantsData bean = list.get(position);


        imageLoader.displayImage(bean.HeadPic, image_shop_merchants, options);
        imageLoader.displayImage(bean.Logo, image_mark, options);
        tv_goods_name.setText(bean.Name);
        tv_goods_type.setText(bean.TypeName);
        // The floor gets an F suffix: LocationFloor 3 shows as 3F.
        tv_floor.setText(bean.LocationFloor + "F");

        return view;
    }

    public List<ShopMerchantsData> list;


}
