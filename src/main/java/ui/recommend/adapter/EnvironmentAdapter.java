/*
 * Shows at most the first three image URLs from the public list_environment. A tap on one opens
 * FullImagesActivity with the whole list and the tapped index.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.ArrayList;

import ui.FullImagesActivity;

public class EnvironmentAdapter extends MyBaseAdapter {

    public EnvironmentAdapter(Context context) {
        super(context);

    }


    @Override
    public int getCount() {
        // A null list gives zero cells; a list of five gives 3 and a list of two gives 2.
        if (list_environment == null)
            return 0;

        if (list_environment.size() <= 3)

            return list_environment.size();
        else
            return 3;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.environment_adapter_item, null);
        }
        ImageView image_environment = get(view, R.id.image_environment);
        imageLoader.displayImage(list_environment.get(position), image_environment, options);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullImagesActivity.class);
                // The whole list goes under "images", not only the three shown, and select_index
                // is the tapped position, captured because position is final.
                intent.putExtra("images", list_environment).putExtra("select_index", position);
                context.startActivity(intent);


            }
        });


        return view;
    }

    /**
     * Must be set by the owner before the adapter is shown or notified; until then the count is
     * zero.
     */
    public ArrayList<String> list_environment;

}
