/*
 * Lets the user pick seats for one screening and go on to order confirmation. initData reads the
 * film, the showing and a channel show code from the launching Intent and fills the header.
 * refreshData then fetches the seat map through MovieBiz and hands it to the seat view. Each seat
 * tapped on the map adds a row to the list below it and an entry to selectedSeats, and the two are
 * kept in the same order so a seat's position in one finds its row in the other. computePrice
 * turns the seat count into a total, and the confirm button forwards the seats, film, showing and
 * that total text.
 */
package ui.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.MyBaseActivity;

import com.torvenia.lizhi_square.R;
import com.dratatec.seatchoosetest.OnSeatClickListener;
import com.dratatec.seatchoosetest.view.SSThumView;
import com.dratatec.seatchoosetest.view.SSView;

import httpurl.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import listeners.OnDataListener;

import model.QueryFilesModel;
import model.QueryShowsModel;
import model.QueryShowsSeatsModel;

import ui.movie.model.MovieBiz;
import ui.movie.model.MovieUtils;
import ui.recommend.SureOrderActivity;

import util.FunctionUtil;
import util.StringUtils;
import util.TimeUtil;

/**
 * 选座页面
 */
public class SelectSetActivity extends MyBaseActivity {

	/**
	 * Intent extra key under which callers pass the showing's channel code, which refreshData
	 * sends as the seat query key.
	 */
	public static final String CHANNEL_SHOW_CODE = "channelShowCode";	
	private String mChannelShowCode;	
	private LinearLayout ll_add_seat;	
	private TextView title_tv;
	private TextView pre_tv;
	private TextView cinema_tv;
	private TextView next_tv;
	private TextView time_tv;
	private TextView forgin_tv;
	private LinearLayout flags_layout;
	private TextView hall_tv;
	private SSView sets_view;
	private SSThumView setsthum_view;
	private QueryFilesModel.QueryFilesData filmData;
	private QueryShowsModel.QueryShowsData showsData;
	private TextView price_tv;
	private View tv_sure_order;
	/**
	 * Seats chosen so far, in tap order; created on the first selection, so null and empty both
	 * mean nothing is selected. Entry i matches the i-th child of ll_add_seat.
	 */
	private ArrayList<QueryShowsSeatsModel.QueryShowsSeatsData> selectedSeats;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so its views already exist when the base
		// activity's onCreate runs.
		setContentView(R.layout.select_set_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		this.title_tv = getView(R.id.title_tv);
		this.pre_tv = getView(R.id.pre_tv);
		this.cinema_tv = getView(R.id.cinema_tv);
		this.next_tv = getView(R.id.next_tv);
		this.time_tv = getView(R.id.time_tv);
		this.forgin_tv = getView(R.id.forgin_tv);
		this.flags_layout = getView(R.id.flags_layout);
		this.hall_tv = getView(R.id.hall_tv);
		this.sets_view = getView(R.id.sets_view);
		this.setsthum_view = getView(R.id.setsthum_view);
		this.ll_add_seat = getView(R.id.ll_add_seat);
		this.price_tv = getView(R.id.price_tv);
		this.tv_sure_order = getView(R.id.tv_sure_order);
	}

	@Override
	public void initListener() {
		this.tv_sure_order.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// These extras are read without checks, and filmData and showsData are used right away, so
		// the launching screen must supply the film, the showing and the code.
		filmData = getIntent().getParcelableExtra("film");
		showsData = (QueryShowsModel.QueryShowsData) getIntent().getSerializableExtra("data");
		mChannelShowCode = getIntent().getStringExtra(CHANNEL_SHOW_CODE);
		title_tv.setText(filmData.getName());
		time_tv.setText(getString(R.string.today) + TimeUtil.convertToMDHM(showsData.getShowTime()));
		cinema_tv.setText(showsData.getHallName());
		forgin_tv.setText(showsData.getLanguage());
		String str = StringUtils.convertShowType(showsData.getShowType()) ;
		// The show-type flag is added only when the type converts to non-empty text.
		if(!TextUtils.isEmpty(str)){
			flags_layout.addView(MovieUtils.genShowTypeTextView(this, str, R.drawable.bg_red, R.color.red));		
		}
		refreshData();
	}
	
	private void refreshData() {
		this.showLoading();
		// The loader is hidden on any reply. A reply with no seat map (null data, or a null or
		// empty seatsMap) ends with a toast and leaves the seat view uninitialised.
		MovieBiz.getInstance().obtainSets(this, mChannelShowCode, new OnDataListener<QueryShowsSeatsModel>() {
			@Override
			public void onData(int status, String message, QueryShowsSeatsModel data) {
				dismissLoading();
				if (null == data || data.seatsMap == null || data.seatsMap.isEmpty()) {
					FunctionUtil
							.showToast(SelectSetActivity.this,!JsonUtils.checkStringIsNull(message) ? getString(R.string.no_data)
									: message);
					return;
				}
				// The click listener is attached only after init, so no selection reaches this
				// screen before the map has loaded.
				sets_view.init(data, setsthum_view, 4);
				sets_view.mOnSeatClickListener = seatClickListener;
			}
		});
	}

	private OnSeatClickListener seatClickListener = new OnSeatClickListener() {

		@Override
		public boolean selected(final int column_num, final int row_num,
				boolean loveInd,final QueryShowsSeatsModel.QueryShowsSeatsData data) {
			// Each selection inflates its own row. The delete handler below captures this view,
			// the coordinates and the seat data so it can undo exactly this selection.
			final View view = LayoutInflater.from(SelectSetActivity.this).inflate(R.layout.select_seat_item, null);
			TextView seat_tv = getView(view,R.id.seat_tv);
			View delete_btn = getView(view,R.id.delete_btn);
			// The row is shown as given and the column one higher: row_num 5 with column_num 2
			// reads as row 5, seat 3, with the localized row and seat words.
			seat_tv.setText(row_num + getString(R.string.seat_row) + (column_num + 1) + getString(R.string.seat_colum));
			ll_add_seat.addView(view);
			if (selectedSeats == null) {
				selectedSeats = new ArrayList<>();
			}
			selectedSeats.add(data);
			delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete button drops the row and the seat, unchecks the seat on the
					// map and recomputes the total.
					ll_add_seat.removeView(view);
					selectedSeats.remove(data);
					// Unchecks the seat on the map as well, so the map and the list agree after a
					// delete made from the list.
					sets_view.seatChecked(column_num, row_num, data);
					computePrice();
				}
			});
			computePrice();
			return false;
		}

		@Override
		public void selectOverMax() {
			FunctionUtil.showToast(SelectSetActivity.this, R.string.max_seat_select);
		}

		@Override
		public boolean cancelSelect(int column_num, int row_num, boolean loveInd, final QueryShowsSeatsModel.QueryShowsSeatsData data) {
			if (selectedSeats != null) {
				// The seat is found by equals. Its index is also the index of its row in
				// ll_add_seat, because selected appends to both together and every removal takes
				// from both.
				int index = selectedSeats.indexOf(data);
				if (-1 != index) {
					ll_add_seat.removeViewAt(index);
					selectedSeats.remove(data);
					// Redraws the map after a deselect made on the map itself.
					sets_view.invalidate();
					computePrice();
				}
			}
			return false;
		}
	};

	/**
	 * The total is stdPrice times the number of selected seats, done in BigDecimal with no
	 * floating-point rounding: stdPrice "35.5" with 3 seats shows "106.5元". No seats clears the
	 * text, and a blank stdPrice leaves the previous text in place.
	 */
	private void computePrice() {
		if (selectedSeats == null || selectedSeats.isEmpty()) {
			price_tv.setText("");
			return;
		}
		if(showsData==null) return;
		int count = selectedSeats.size();
		String p = showsData.stdPrice;
		if (!StringUtils.isBlank(p)) {
			// new BigDecimal throws NumberFormatException when stdPrice is not a decimal number.
			BigDecimal price = new BigDecimal(p);
			BigDecimal countDecimal = new BigDecimal(count + "");
			price_tv.setText(price.multiply(countDecimal) + "元");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sure_order:
			if(selectedSeats!=null&&!selectedSeats.isEmpty()){
				// The total goes to the order screen as the displayed string, currency suffix
				// included, not as a number.
				startActivity(new Intent(this,SureOrderActivity.class)
				.putExtra("seats", selectedSeats)
				.putExtra("film", filmData)
				.putExtra("data", showsData)
				.putExtra("totalprice", price_tv.getText().toString()));
			}else{
				// Without a selected seat the order screen is not opened.
				FunctionUtil.showToast(this, R.string.empty_seats);
			}
			break;
		default:
			break;
		}
	}

}
