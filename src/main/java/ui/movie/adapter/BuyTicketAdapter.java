/*
 * Binds a list of MovieEventBean show sessions into list rows, one row per entry of mDatas. Each
 * row shows the start time, a computed end time, the hall, the language, the show type and the
 * price, plus an icon chosen from the start time by setImageByTime. The caller must assign mDatas
 * before the list draws, and getCount reports zero while it is null. Every row's buy button opens
 * the same BuyTiketDialog, which is created the first time any button is clicked.
 */
package ui.movie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.QueryFilesModel;

import ui.movie.model.MovieEventBean;
import ui.movie.view.BuyTiketDialog;

import util.StringUtils;
import util.TimeUtil;

public class BuyTicketAdapter extends MyBaseAdapter {

	// 电影数据
	public QueryFilesModel.QueryFilesData filmData;
	
    public List<MovieEventBean> mDatas;
	
	BuyTiketDialog buyTiketDialog;

	public BuyTicketAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null mDatas gives an empty list rather than a crash; getView indexes mDatas directly,
		// so it only runs once the count is nonzero.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.today_fragment_adapter, null);
		}
		ImageView image_weather_mark=get(convertView, R.id.image_weather_mark);//上演时间符号
		TextView txt_start_time=get(convertView, R.id.txt_start_time);//上演时间
		TextView txt_end_time=get(convertView, R.id.txt_end_time);//结束时间
		TextView txt_hall_num=get(convertView, R.id.txt_hall_num);//影厅编号
		TextView txt_lang=get(convertView, R.id.txt_lang);//对白类型
		TextView txt_show_type=get(convertView, R.id.txt_show_type);//放映类型
		TextView tv_price=get(convertView, R.id.tv_price);//价格
		MovieEventBean data = mDatas.get(position);
	    setImageByTime(image_weather_mark,data.ShowTime);//设置上影时间对应的符号
		txt_start_time.setText(TimeUtil.convertToHM(data.ShowTime));//放映时间
		// The end time is ShowTime plus Duration, computed by TimeUtil.convertAddTime, with a
		// fixed text suffix appended.
		txt_end_time.setText(TimeUtil.convertAddTime(data.ShowTime, data.Duration)+"结束");//结束时间
		txt_hall_num.setText(data.HallName);//影厅编号
		txt_lang.setText(data.Language);//对白类型
		// ShowType is an int; concatenating it with an empty string turns it into the String that
		// convertShowType takes.
		txt_show_type.setText(StringUtils.convertShowType(data.ShowType+""));//放映类型
		tv_price.setText(data.StdPrice+"元");//价格
		TextView tv_buy_ticket=get(convertView, R.id.tv_buy_ticket);//购票
		tv_buy_ticket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the first click of any row and kept in the field, so
				// later clicks from every row show that same instance; nothing from the row is
				// passed to it.
				if(buyTiketDialog==null){
					buyTiketDialog=new BuyTiketDialog(context);
				}
				buyTiketDialog.show();
			}
		});
		
		return convertView;
	}

	private boolean isAfterEndTime(String endTime) {
		SimpleDateFormat beforeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		boolean isAfter = true;
		try {
			Date date = beforeSdf.parse(endTime);
			Date dateNow = new Date();
			isAfter = dateNow.after(date);
			return isAfter;
		} catch (ParseException e) {
			e.printStackTrace();
			return isAfter;
		}
	}
	
	
	/**
	 * Does nothing for an empty showTime; otherwise expects a date part, a space, then a time
	 * part, and passes only the time part to TimeUtil.judgeTimeAM. Results 1, 2 and 3 each select
	 * a drawable, and any other result falls back to the same drawable as 2.
	 */
	private void setImageByTime(ImageView image, String showTime) {
		if(!TextUtils.isEmpty(showTime)){
			String time=showTime.split(" ")[1];
			switch(TimeUtil.judgeTimeAM(time)){
			   case 1:image.setImageResource(R.drawable.login_phone);
			          break;
			   case 2:image.setImageResource(R.drawable.c111);
		              break;
			   case 3:image.setImageResource(R.drawable.login_pass);
		              break;
			   default:image.setImageResource(R.drawable.c111);
			}
		}
	}

}
