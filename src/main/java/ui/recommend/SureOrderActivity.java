/*
 * Shows an order confirmation for a chosen show: film name, show type badge, hall, time, selected
 * seats and total price, all read from the launching Intent extras. initData writes into the views
 * that initViews looks up, so initViews has to run first. A tap on the back button leaves the
 * screen. A tap on the pay view creates one WXPayUtils on first use and asks it to fetch an order.
 */
package ui.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import java.util.ArrayList;

import model.QueryFilesModel;
import model.QueryShowsModel;
import model.QueryShowsSeatsModel;

import ui.movie.model.MovieUtils;
import ui.movie.model.WXPayUtils;

import util.StringUtils;
import util.TimeUtil;

public class SureOrderActivity extends BaseActivity {

    private ImageView button_backward;

    private TextView seat_local_tv;
    private LinearLayout movive_types_layout;
    private TextView totalprice_tv;
    private TextView tv_movie_name;
    private TextView hall_tv;
    private TextView movive_time_tv;

    private QueryFilesModel.QueryFilesData filmData;
    private QueryShowsModel.QueryShowsData showsData;
    private WXPayUtils payUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the base class's
        // onCreate runs.
        setContentView(R.layout.sure_order_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        button_backward=getView(R.id.button_backward);
        tv_movie_name=getView(R.id.tv_movie_name);
        movive_types_layout = getView(R.id.movive_types_layout);
        hall_tv=getView(R.id.hall_tv);
        movive_time_tv=getView(R.id.movive_time_tv);
        seat_local_tv=getView(R.id.seat_local_tv);
        totalprice_tv=getView(R.id.totalprice_tv);
    }

    @Override
    public void initListener() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The "film" and "data" extras are required: if either is missing the field is null and
        // the next line that reads it throws a NullPointerException.
        filmData=getIntent().getParcelableExtra("film");
        showsData=(QueryShowsModel.QueryShowsData)getIntent().getSerializableExtra("data");
        tv_movie_name.setText(filmData.getName());

        String type= StringUtils.convertShowType(showsData.getShowType());
        // The badge is added only when convertShowType yields a non-empty label, so an unmapped
        // show type adds nothing to movive_types_layout.
        if(!TextUtils.isEmpty(type)){
            movive_types_layout.addView(MovieUtils.genShowTypeTextView(this,type, R.drawable.bg_red, R.color.red));
        }
        hall_tv.setText("影厅："+showsData.getHallName());
        // The time line joins the label, the R.string.today text and the show time formatted by
        // TimeUtil.convertToYMDHM.
        movive_time_tv.setText("时间："+getString(R.string.today)+TimeUtil.convertToYMDHM(showsData.getShowTime()));
        ArrayList<QueryShowsSeatsModel.QueryShowsSeatsData> seat_list = (ArrayList<QueryShowsSeatsModel.QueryShowsSeatsData>)getIntent().getSerializableExtra("seats");
        // The "seats" extra is optional; when it is null or empty, the seat view keeps the text
        // from its layout.
        if(seat_list!=null&&!seat_list.isEmpty()){
            int size = seat_list.size();
            StringBuffer sb = new StringBuffer("座位：");
            for(int i=0;i<size;i++){
                QueryShowsSeatsModel.QueryShowsSeatsData seatData = seat_list.get(i);
                // Each seat appends row number, row label, column number, column label and a
                // space. Two seats at row 3 col 5 and row 3 col 6 give the prefix, then 3, row
                // label, 5, column label, then 3, row label, 6, column label, ending with one
                // space.
                sb.append(seatData.rowNum).
                        append(getString(R.string.seat_row)).
                        append(seatData.colNum).
                        append(getString(R.string.seat_colum)).append(' ');
            }
            seat_local_tv.setText(sb.toString());
        }
        // The price string is shown as passed, with no formatting; if the extra is missing, string
        // concatenation shows the text null after the label.
        totalprice_tv.setText("票价："+getIntent().getStringExtra("totalprice"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                onBackPressed();
                break;
            case R.id.ll_weixin_pay:
                // payUtils is created on the first pay click and reused, so repeated clicks call
                // asyncGetOrder on the same instance.
                if(payUtils==null)
                    payUtils=new WXPayUtils(this);
                payUtils.asyncGetOrder();
                break;
        }
    }
}
