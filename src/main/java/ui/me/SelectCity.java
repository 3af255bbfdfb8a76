/*
 * Lets the user pick a city from a list grouped and indexed by letter, and saves it as the user's
 * address. The province/city JSON comes from the "pro_city_str" preference, else the ACache entry
 * "city_String", else a network request. showCities flattens every province's cities into one name
 * list and hands it to PinyinAdapter along with the activity's handler. A message with what -1 and
 * the city name saves the address, notifies PersonInforMation.mhandle with 13105 and returns.
 * Touching a letter on AssortView scrolls to that group and shows the letter in a small popup.
 */
package ui.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.me.adapter.PinyinAdapter;

import util.ACache;
import util.FunctionUtil;

import view.AssortView;

public class SelectCity extends BaseActivity{
private Button button_back;
private ExpandableListView eListView;
private AssortView assortView;
private PinyinAdapter adapter;
private List<String> names;
private AsyncHttpClient client;
private Handler handler;
 SharedPreferences sharedPreference ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.selectcity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews() {
		sharedPreference = this.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
		button_back = (Button)findViewById(R.id.button_back);
		eListView = (ExpandableListView)findViewById(R.id.elist);
		assortView = (AssortView)findViewById(R.id.assort);
		names = new ArrayList<String>();
		client = new AsyncHttpClient();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case -1:
					// Messages with what -1 and no city name are ignored.
					if(msg.obj != null){
						String select_cityname = (String) msg.obj;
						if(!FunctionUtil.isNetWorkConnected(getApplicationContext())) {
							
				        	Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_LONG).show();
				    		// Offline, the choice is dropped: nothing is saved and the screen
				    		// stays open.
				    		break;
				        }
						MyApplication.saveData(SelectCity.this, "address", select_cityname);
						Message message = new Message();
						message.what = 13105;
						if(PersonInforMation.mhandle != null){
			        		PersonInforMation.mhandle.sendMessage(message);
			        	}
						onBackPressed();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The preference takes priority over the cache. Either way the string is passed to
		// showCities, which re-caches it.
		if(sharedPreference.getString("pro_city_str", null)!=null){
			showCities(sharedPreference.getString("pro_city_str", null));
		}else{
			String city_string = ACache.get(this).getAsString("city_String");
			if(city_string != null){
				showCities(city_string);
			}else{
				client.get("http://account-api.example/rest/getprovs", new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

						// Decodes with the platform default charset. A failed request does
						// nothing, leaving the list empty.
						String value = new String(bytes);
						showCities(value);
					}
				});
			}
		}
		
		
		
	}
	@Override
	public void initListener() {
		button_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.button_back://返回
			onBackPressed();
		break;
		default:
		break;
		}
		
	}
	
	
	private void showCities(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			
			JSONObject paramz = obj.getJSONObject("paramz");
			JSONArray provinces = paramz.getJSONArray("provs");
			ACache cache = ACache.get(this);
			// Cached before the cities are parsed, so a reply with valid "paramz.provs" but a
			// malformed province is still stored and reused next time.
			cache.put("city_String", json);
			
			 //获取每个省份下的城市
	        for (int j = 0; j < provinces.length(); j++) {
				
				JSONObject province = (JSONObject) provinces.get(j);
				JSONArray cities =  province.getJSONArray("citys");
				for (int i = 0; i < cities.length(); i++) {
					JSONObject city = cities.getJSONObject(i);
					
					// names is never cleared and only grows, so this must run once per list.
					names.add(city.getString("name"));
				} 
				
			}
			
			adapter = new PinyinAdapter(this, names,handler);
			
			eListView.setAdapter(adapter);
			
			// Expands every group so all cities are visible without tapping headers.
			for (int i = 0, length = adapter.getGroupCount(); i < length; i++) {
				eListView.expandGroup(i);
			}
			
			assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
				View layoutView = LayoutInflater.from(SelectCity.this).inflate(R.layout.alert_dialog_menu_layout, null);
				TextView text = (TextView) layoutView.findViewById(R.id.content);
				PopupWindow popupWindow;
				@Override
				public void onTouchAssortUP() {
					if (popupWindow != null) popupWindow.dismiss();
					popupWindow = null;
				}
				
				@Override
				public void onTouchAssortListener(String letter) {
					int index = adapter.getAssort().getHashList().indexOfKey(letter);
					// -1 means no group exists for that letter, so the list does not move but the
					// popup still shows the letter.
					if (index != -1) {
						eListView.setSelectedGroup(index);
					}
					if (popupWindow != null) {
						text.setText(letter);
					} else {
						// The popup is created on the first touch of a gesture (80x80 px, not
						// focusable, centred). Later touches reuse it until onTouchAssortUP
						// dismisses it and clears the reference.
						popupWindow = new PopupWindow(layoutView, 80, 80, false);
						popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					
					text.setText(letter);
				}
			});
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
 
}
