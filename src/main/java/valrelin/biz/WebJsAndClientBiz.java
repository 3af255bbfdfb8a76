/*
 * Handles JSON requests that a web page sends through litchiNewsBridge, dispatching by
 * operationType, and answers by loading javascript: URLs that call the page's named callback. User
 * details come from stored app data. Uploads go through a picker popup and SelectPhotoTools, and
 * likes go through NewsBiz with an ACache entry per user and item. The hosting Activity must
 * forward onActivityResult here so photo results reach SelectPhotoTools and stored callbacks reach
 * the page.
 */
package valrelin.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import application.MyApplication;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.smtt.sdk.WebView;

import httpurl.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import valrelin.util.CommonConst;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import util.ACache;

import view.SelectPicPopupWindow;

public class WebJsAndClientBiz
{
	Activity context;
	WebView webView;
	ACache cache;
	
	/**选择图片*/
	SelectPicPopupWindow picPopupWindow;
	SelectPhotoTools photoTools;
	
	/**提交时的加载框*/
	ProgressDialog progressDialog;
	
	NewsBiz newsBiz;
	
	/**
	 * Maps an activity request code to the page callback to run when that result returns; only
	 * 3000, for getUser, is stored.
	 */
	private Map<Integer, String> callBackFunc = new HashMap<Integer, String>();
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object; message 0 carries a javascript: URL to load in the current webView.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			/**加载点赞的地址*/
			case 0:
				String url = msg.obj.toString();
				webView.loadUrl(url);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	public WebJsAndClientBiz(Activity context){
		this.context = context;
		cache = ACache.get(context);
	}
	
	public void litchiNewsBridge(WebView webView, String str,String id, String title){
		this.webView = webView;
		// str is expected like
		// {"operationType":"getUser","callbackFuncName":"onUser","params":"..."}, where params is
		// itself a JSON string that the handlers below parse.
		if(JsonUtils.checkStringIsNull(str)){
			try
			{
				JSONObject object = new JSONObject(str);
				String operationType = JsonUtils.validStringIsNull(object, "operationType");
				String callbackFuncName = JsonUtils.validStringIsNull(object, "callbackFuncName");
				String params = JsonUtils.validStringIsNull(object, "params");
				
				String uid = MyApplication.obtainData(context,"uid","0");
				String u_name = MyApplication.obtainData(context,"u_name",null);
				
				if("getUser".equals(operationType)){
					// getUser answers at once, and also records the callback under 3000 so a later
					// result with that code repeats the answer.
					callBackFunc.put(3000, callbackFuncName);
					callBack(webView, callbackFuncName);
				}else if("login".equals(operationType)){
					
				}else if("showPicSet".equals(operationType)){
					showPicSet(params);
				}else if("showPic".equals(operationType)){
					showPic(params,title);
				}else if("upload".equals(operationType)){
					upload(callbackFuncName,params);
				}else if("share".equals(operationType)){
					share(callbackFuncName, params);
				}else if("addPraise".equals(operationType)){
					// Likes use the id passed with the bridge call, not anything in params.
					addParise(callbackFuncName, id);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**图集的详细*/
	public void showPicSet(String params) throws JSONException
	{
		if(JsonUtils.checkStringIsNull(params)){
			JSONObject object = new JSONObject(params);
			String globalid = JsonUtils.validStringIsNull(object, "globalid");
		}
	}
	
	/**原图*/
	public void  showPic(String params,String title) throws JSONException
	{
		if(JsonUtils.checkStringIsNull(params)){
			JSONObject object = new JSONObject(params);
			String url = JsonUtils.validStringIsNull(object, "url");
		}
	}
	
	/**
	 * 实现web端的文件上传接口
	 * @param callbackFuncName
	 * @param params
	 * @throws JSONException 
	 */
	public void upload(final String callbackFuncName, String params) throws JSONException{
		if(JsonUtils.checkStringIsNull(params)){
			JSONObject object = new JSONObject(params);
			final String uploadProcessorUrl = JsonUtils.validStringIsNull(object, "uploadProcessorUrl");
			// One SelectPhotoTools is built on the first upload and reused, so its pending file
			// and listener belong to the most recent launch.
			if(photoTools == null){
				photoTools = new SelectPhotoTools(context,CommonConst.DEFAULT_IMAGE_FOLDER);
			}
			// 实例化SelectPicPopupWindow
			picPopupWindow = new SelectPicPopupWindow(context,new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					switch (v.getId())
					{
						case R.id.btn_take_photo:
							// The popup is dismissed before the camera or gallery starts; the
							// chosen image's file path is then uploaded to the URL taken from
							// params.
							picPopupWindow.dismiss();
							photoTools.takePhoto(new SelectPhotoTools.OnPicSelectListener()
							{
								
								@Override
								public void onPicSelect(Bitmap bitmap, String imagePath)
								{
									uploadPic(uploadProcessorUrl,imagePath);
								}
							});
							break;
							
						case R.id.btn_pick_photo:
							picPopupWindow.dismiss();
							photoTools.pickPhoto(new SelectPhotoTools.OnPicSelectListener()
							{
								
								@Override
								public void onPicSelect(Bitmap bitmap, String imagePath)
								{
									uploadPic(uploadProcessorUrl,imagePath);
								}
							});
							break;
						default:
							break;
					}
				}
			});
			picPopupWindow.showPopupWindow(webView);
		}
	}
	
	private void closeDialig(final Dialog dialog)
	{
		// Skips dismissal while the Activity is finishing, so a dialog whose window is going away
		// is left alone.
		if((dialog != null) && (context != null) && !context.isFinishing())
			dialog.dismiss();
	}
	
	private void uploadPic(String uploadProcessorUrl,String imagePath){
		File file = new File(imagePath);
		// If the saved image file does not exist, nothing is sent and no dialog is shown.
		if(file.exists()){
			try
			{
				progressDialog = ProgressDialog.show(context, null, "正在上传，请稍候...");
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				// Sent as a multipart field named "file"; either outcome shows a toast and closes
				// the progress dialog, whatever the response body says.
				params.put("file", file);
				client.post(uploadProcessorUrl, params, new AsyncHttpResponseHandler(){
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					{
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
						closeDialig(progressDialog);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
						closeDialig(progressDialog);
					}
				});
			} catch (FileNotFoundException e){
				e.printStackTrace();
			}
		}
	}
	
	/**分享的接口*/
	public void share(String callbackFuncName,String params) throws JSONException{
		if(JsonUtils.checkStringIsNull(params)){
			JSONObject object  = new JSONObject(params);
			String shareData = JsonUtils.validStringIsNull(object, "shareData");
			
			
		}
	}
	
	/**实现点赞功能*/
	public void addParise(final String callbackFuncName,final String globalid) throws JSONException
	{
		final String uid = MyApplication.obtainData(context,"uid","0");
		/**判断点赞的id是否存在ACache中*/
		if(cache.getAsString(uid + "&"+ globalid)!= null){
			Toast.makeText(context, R.string.has_prised, Toast.LENGTH_SHORT).show();
			/**调用js接口方法,让网页加载已点赞的状态的颜色*/
			String callBack = "javascript:"+ callbackFuncName + "({globalid:'"+globalid+"'})";
			handler.obtainMessage(0, callBack).sendToTarget();
		}else{
			if(newsBiz == null)
				newsBiz = new NewsBiz();
			newsBiz.prisedVideo(context, globalid,new NewsBiz.OnPrisedListener()
			{
				
				@Override
				public void onPrised(int status, String tip, int praiseCount)
				{
					if(status == 0){
						// Status 0 stores "1" under the same key, so later taps take the cached
						// branch.
						cache.put(uid + "&"+ globalid, "1");
					}else{
						// Any other status, including HTTP failures and -1 for unreadable replies,
						// shows the server tip if there is one, else a fallback text, and then
						// runs the same page callback.
						Toast.makeText(context, JsonUtils.checkStringIsNull(tip)? tip : "点赞失败", Toast.LENGTH_SHORT).show();
						/**调用js接口方法,让网页加载已点赞的状态的颜色*/
						String callBack = "javascript:"+ callbackFuncName + "({globalid:'"+globalid+"'})";
						handler.obtainMessage(0, callBack).sendToTarget();
					}
				}
			});
		}	
	}
	
	public void onActivityResult(WebView webView,int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// A photo result that SelectPhotoTools handles ends here; other codes go to the stored
			// callback.
			if(photoTools != null && photoTools.onActivityResult(requestCode, resultCode, data))
				return;
			
			String callBackName = callBackFunc.get(requestCode);
			
			callBack(webView,callBackName);
			
			switch (requestCode)
			{
				case 3000:
					
					break;

				default:
					break;
			}
		}
	}
	
	private void callBack(WebView webView,String callbackName){
		String uid = MyApplication.obtainData(context,"uid","0");
		String uname = MyApplication.obtainData(context,"u_name",null);
		String person_pic = MyApplication.obtainData(context,"person_pic",null);
		// uid is inserted unquoted while name and avatar are quoted; uid 42 and name it's give
		// javascript:cb({uid:42,uname:'it\'s',uAvatar:'null'}) when the stored avatar is null.
		String callBack = "javascript:"+ callbackName + "({uid:"+uid+",uname:'"+ jsString(uname) +"',uAvatar:'"+ jsString(person_pic) +"'})";
		webView.loadUrl(callBack);
	}
	
	/**放进单引号脚本字符串的值：转义反斜杠和单引号*/
	private static String jsString(String value){
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again; a null value becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}
}
