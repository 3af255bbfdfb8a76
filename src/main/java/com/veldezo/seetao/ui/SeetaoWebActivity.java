/*
 * Shows a web page in an activity with a title bar, a settings popup for refresh and share, and a
 * draggable button that toggles a horizontal strip of materials. onCreate reads the page URL and a
 * watermark id from the intent, builds the views and configures the WebView; only a positive id
 * starts the material fetch that fills ResultAdapter. Titles reach setupTitle from the chrome
 * client and from a JavaScript interface. onReceivedError records load errors and onPageFinished
 * shows them. Sharing asks the page for its data through the bridge and ends in the SDK's share
 * listener or a mail/SMS chooser.
 */
package com.veldezo.seetao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.client.ClientSession;
import com.veldezo.seetao.network.HttpTransport;
import com.veldezo.seetao.params.ParamStore;
import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.web.bridge.BridgeHandler;
import com.veldezo.seetao.web.bridge.WebViewJavascriptBridge;
import com.veldezo.seetao.widgets.SeetaoCircleImageView;
import com.veldezo.seetao.widgets.SeetaoHorizontalListView;
import com.veldezo.seetao.widgets.SeetaoProgressWebView;
import com.veldezo.seetao.widgets.SeetaoViewDragContainer;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the settings button and the two popup buttons,
 * and as the bridge's share observer, so the share reply arrives in observer.
 */
public final class SeetaoWebActivity extends Activity implements
		android.view.View.OnClickListener, WebViewJavascriptBridge.ShareContentObserver {
	private Context mContext;
	private SeetaoProgressWebView mWebView;
	private TextView mTitleView;
	private ImageButton mSettings;
	private String mUrl;
	/**
	 * Id of the highlighted material; set by the material response and by list clicks, and
	 * compared against each item's id in ResultAdapter.getView.
	 */
	private String mCurrentResourceId;

	/**
	 * Read from the "id" intent extra with a default of 0, so the material query runs only when a
	 * caller passes a positive id.
	 */
	private long watermarkId;
	/**
	 * Set by onReceivedError and cleared by onPageFinished, which swaps in the error prompt;
	 * mErrorCode chooses the prompt text.
	 */
	private boolean isReceivedError = false;
	private PopupWindow mPopupWindow;
	private SeetaoViewDragContainer mViewDragContainer;
	private SeetaoHorizontalListView mHorizontalListView;
	private ResultAdapter adapter;
	private ImageView mDragView;
	private View mDragViewContainer;
	private WebViewJavascriptBridge mBridge;
	private SeetaoSDK.OnShareListener mShareListener;
	private View mPromptView;
	private TextView mPromptSubView;
	private TextView mPromptSupView;
	private int mErrorCode = 0;
	/**
	 * Created in initWebViewParams and sent with the first load and with every material URL loaded
	 * from the list.
	 */
	private Map<String, String> additionalHttpHeaders;

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every resource lookup through SeetaoUtils.getResourceId uses this context, so it must
		// exist before any view work; a null context means the SDK was not initialised.
		mContext = SeetaoSDK.getInstance().getContext();
		if (mContext == null) {
			throw new RuntimeException(
					"must call SeetaoSDK.init() before open SeetaoWebActivity !");
		}

		mShareListener = SeetaoSDK.getInstance().getSeetaoShareListener();
		mUrl = getIntent().getStringExtra("url");
		watermarkId = getIntent().getLongExtra("id", 0L);

		// A missing or empty "url" extra falls back to a built-in default page.
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = "https://webapp.example";
		}
		// Order matters: the layout must be set before initGlobalParams looks up views, and
		// mWebView must be found before initWebViewParams configures it.
		setContentView(SeetaoUtils.getResourceId(mContext, "layout",
				"seetao_web_activity"));
		initGlobalParams();
		initWebViewParams();
		queryMaterialsIfNecessary();
	}

	/**
	 * Looks up every view by resource name instead of the generated R ids, wires the click
	 * listeners and builds the material list adapter.
	 */
	@SuppressWarnings("deprecation")
	private void initGlobalParams() {
		mWebView = (SeetaoProgressWebView) findViewById(SeetaoUtils
				.getResourceId(mContext, "id", "seetao_result_type_webview"));
		mTitleView = (TextView) findViewById(SeetaoUtils.getResourceId(
				mContext, "id", "seetao_result_activity_type_title"));
		mSettings = (ImageButton) findViewById(SeetaoUtils.getResourceId(
				mContext, "id", "seetao_result_activity_type_settings"));
		mPromptView = (View) findViewById(SeetaoUtils.getResourceId(mContext,
				"id", "seetao_result_activity_type_net_error"));
		mPromptSupView = (TextView) findViewById(SeetaoUtils.getResourceId(
				mContext, "id",
				"seetao_result_activity_type_net_error_sup_textview"));
		mPromptSubView = (TextView) findViewById(SeetaoUtils.getResourceId(
				mContext, "id",
				"seetao_result_activity_type_net_error_sub_textview"));

		findViewById(
				SeetaoUtils.getResourceId(mContext, "id",
						"seetao_result_activity_type_back"))
				.setOnClickListener(this);
		findViewById(
				SeetaoUtils.getResourceId(mContext, "id",
						"seetao_result_activity_type_settings"))
				.setOnClickListener(this);

		mViewDragContainer = (SeetaoViewDragContainer) findViewById(SeetaoUtils
				.getResourceId(mContext, "id",
						"seetao_web_activity_drag_container_view"));
		mHorizontalListView = (SeetaoHorizontalListView) findViewById(SeetaoUtils
				.getResourceId(mContext, "id",
						"seetao_result_activity_list_view"));
		mDragView = (ImageView) findViewById(SeetaoUtils.getResourceId(mContext,
				"id", "seetao_result_activity_drag_view"));
		mDragViewContainer = findViewById(SeetaoUtils.getResourceId(mContext,
				"id", "seetao_web_activity_drag_float_view"));
		// The drag container gets both the draggable icon and its floating wrapper; tapping the
		// icon toggles the material strip.
		mViewDragContainer.setDragView(mDragView);
		mDragView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateDragViewVisibility();
			}
		});
		mViewDragContainer.setDragViewContainer(mDragViewContainer);

		adapter = new ResultAdapter();
		mHorizontalListView.setAdapter(adapter);
		mHorizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A click marks the item as current, redraws the list so the border moves
						// to it, then loads its URL with the common request parameters appended.
						try {
							JSONObject item = (JSONObject) adapter.getItem(position);
							if (item != null) {
								if(item.has("id")){
									// The id is stored even for the appended blank item, whose
									// empty url stops the load below.
									mCurrentResourceId = item.getString("id");
									adapter.notifyDataSetChanged();
								}
								if (item.has("url")) {
									String url = item.getString("url");
									if (!TextUtils.isEmpty(url)) {
										// Parameters are built with an empty first argument and
										// the current time in whole seconds.
										String param = HttpTransport
												.encodeParams(HttpTransport
														.buildCommonParams(
																"",
																System.currentTimeMillis() / 1000));
										StringBuffer buffer = new StringBuffer(
												url);
										// Picks the separator from the existing query: "page?x=1"
										// gets "&" plus the parameters, and "page" gets "?" plus
										// them.
										if (url.contains("?"))
											buffer.append("&");
										else
											buffer.append("?");
										buffer.append(param);
										mWebView.loadUrl(buffer.toString(),
												additionalHttpHeaders);
										// Collapses the strip after a selection by toggling it,
										// which hides it because it was visible when clicked.
										updateDragViewVisibility();
									}
								}
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}
				});

		mSettings.setOnClickListener(this);
	}

	/**
	 * JavaScript, DOM storage, database storage and the app cache are turned on before any page
	 * loads, and the bridge and cookies are set up before the first loadUrl.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebViewParams() {
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// An explicit database path is given only below KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			webSettings.setDatabasePath(this.getDatabasePath("web.db")
					.getPath());

		mWebView.setWebViewClient(new WebClient());
		mWebView.setWebChromeClient(new ChromeClient());
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none
				// can start, a short toast is shown.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext, "您没有安装浏览器用来下载文件",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		final InjectWebViewTitleBridge titleBridge = new InjectWebViewTitleBridge();
		// The name given here must match the window.InjectWebViewTitleBridge object that
		// setupTitleIfNecessary calls from JavaScript.
		mWebView.addJavascriptInterface(titleBridge, "InjectWebViewTitleBridge");
		mBridge = new WebViewJavascriptBridge(mWebView);
		mBridge.setShareContentObserver(this);
		BridgeHandler.registerAll(this, mBridge);
		// Cookies are written for the starting URL before it loads, so the first request already
		// carries them.
		writeCookieToWebView(mUrl);
		additionalHttpHeaders = new HashMap<String, String>();
		additionalHttpHeaders.put("Host", "client.webapp.example");
		mWebView.loadUrl(mUrl, additionalHttpHeaders);
		Log.e("start", "load url");
	}

	@SuppressLint("NewApi")
	private void writeCookieToWebView(String url) {
		try {
			String cookie = SeetaoUtils.getPref("Seetao_Cookie", "");

			// CookieSyncManager.getInstance requires createInstance to have run first, so this
			// call must precede the sync below.
			CookieSyncManager.createInstance(SeetaoSDK.getInstance()
					.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			cookieManager.removeSessionCookie();// 移除旧的

			// Setting the stored cookie after session cookies are cleared means this cookie
			// replaces any left from an earlier session.
			cookieManager.setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
	}

	/**
	 * Runs JavaScript that reads the first <title> element's HTML and passes it to getWebTitle; on
	 * a page without a title tag the script throws and the title stays unchanged.
	 */
	private void setupTitleIfNecessary() {
		String sendJs = "window.InjectWebViewTitleBridge.getWebTitle(document.getElementsByTagName('title')[0].innerHTML)";
		WebViewJavascriptBridge.executeJsOnWebView(mWebView, sendJs);
	}

	/**
	 * Flips the material strip between visible and gone and swaps the drag icon between the "more"
	 * and "close" drawables to match.
	 */
	private void updateDragViewVisibility() {
		try {
			if (mHorizontalListView.getVisibility() == View.VISIBLE) {
				mHorizontalListView.setVisibility(View.GONE);
				int resourceId = SeetaoUtils.getResourceId(mContext,
						"drawable", "seetao_shake_more");
				mDragView.setImageResource(resourceId);
			} else {
				mHorizontalListView.setVisibility(View.VISIBLE);
				int resourceId = SeetaoUtils.getResourceId(
						mContext,
						"drawable",
						"seetao_shake_close");
				mDragView.setImageResource(resourceId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches materials only for a positive watermarkId; a successful response with errcode 0 sets
	 * the current id and, when material_list is non-empty, shows the drag button and fills the
	 * adapter.
	 */
	private void queryMaterialsIfNecessary() {
		if (watermarkId > 0) {
			ClientSession.SessionHolder.instance.fetchMaterialList(
					new HttpTransport.ResultListener() {

						@Override
						public void onSuccess(final ParamStore result) {
							try {
								if(result.getStatusCode() == HttpURLConnection.HTTP_OK){
									JSONObject responseJson = new JSONObject(result
											.getParams().get("responseString"));
									int errcode = responseJson.getInt("errcode");
									if(errcode == 0 && responseJson.has("data")){
										JSONObject data = responseJson.getJSONObject("data");
										if(data != null)
										{
											if(data.has("current_id")){
												mCurrentResourceId = data.getString("current_id");
											}
												
											if(data.has("material_list"))
											{
												JSONArray materialList = data.getJSONArray("material_list");
												Log.e("*******",materialList.length() + "---" + materialList.toString());
												if(materialList.length() > 0){
													mDragViewContainer.setVisibility(View.VISIBLE);
													// A blank entry is appended to the list before it
													// reaches the adapter, so a list of three materials
													// shows four cells.
													JSONArray items = appendBlankItem(materialList);
													
													if (SeetaoWebActivity.this.adapter == null) {
														adapter = new ResultAdapter();
													}
													adapter.setItems(items);
													
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(ParamStore result) {
							
						}
					}, watermarkId);
		}
	}

	/**
	 * Posts to the UI thread because getWebTitle is called from the WebView's JavaScript thread,
	 * not the main thread.
	 */
	private void setupTitle(final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String titleTmp = title;
				if (mTitleView != null) {
					// Titles starting with "Webpage", or containing the fixed phrase checked here,
					// are replaced with a fixed error caption instead of being shown.
					if (title.startsWith("Webpage")||title.contains("找不到")) {
						mTitleView.setText("网络错误");
					} else {
						// Keeps titles of up to 10 characters whole; longer ones become their
						// first 9 characters plus "...", so a 12-character title shows as 12
						// characters in total.
						if (titleTmp.length() > 10) {
							titleTmp = titleTmp.substring(0, 9) + "...";
						}
						if(!titleTmp.equals(mTitleView.getText())){
							mTitleView.setText(titleTmp);
						}
					}
				}
			}
		});
	}

	@Override
	public final void onBackPressed() {
		// Back walks the WebView history first and closes the activity only when there is no page
		// to go back to.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public final void onClick(final View v) {
		// Ids are resolved by name on every click, because the popup buttons and the title bar
		// buttons all share this listener.
		if (v.getId() == SeetaoUtils.getResourceId(mContext, "id",
				"seetao_result_activity_type_back")) {
			finish();
		} else if (v.getId() == SeetaoUtils.getResourceId(mContext, "id",
				"seetao_result_activity_type_settings")) {
			showPopupWindow();
		} else if (v.getId() == SeetaoUtils.getResourceId(mContext, "id",
				"seetao_result_popup_type_refresh")) {
			refreshWebContent();
		} else if (v.getId() == SeetaoUtils.getResourceId(mContext, "id",
				"seetao_result_popup_type_share")) {
			// With the bridge enabled, the page is asked for its share content and the answer
			// comes back through observer; otherwise the page title and current URL are shared
			// directly.
			if (mBridge.bridgeEnable()) {
				getShareContents();
			} else {
				if(mShareListener != null){
					mShareListener.onShare(this, mTitleView.getText().toString(), mTitleView.getText().toString(), mWebView.getUrl(), "");
				}else{
					showShareDialog(mTitleView.getText().toString(), mTitleView.getText().toString(), mWebView.getUrl(), "");
				}
			}
			dismissPopupWindow();
		}
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is removed from its parent before destroy, so the view hierarchy no
			// longer holds it.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
			}

			mWebView.destroy();
		}
	}

	private void refreshWebContent() {
		if (mWebView != null) {
			mWebView.reload();
		}
		dismissPopupWindow();
	}

	/**
	 * JSON.stringify of an undefined document.shareContent yields undefined, which reaches
	 * observer as "undefined"; observer treats that as no share content.
	 */
	private final void getShareContents() {
		String JsStr = "window.NativeJavascriptBridge.share(JSON.stringify(document.shareContent))";
		WebViewJavascriptBridge.executeJsOnWebView(mWebView, JsStr);
	}

	@Override
	public final void observer(final String shareContent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no usable content, the page title is used as both title and text, together
				// with the current URL.
				if (TextUtils.isEmpty(shareContent) || "undefined".equals(shareContent)) {
					if (mShareListener != null) {
						mShareListener.onShare(SeetaoWebActivity.this, mTitleView
								.getText().toString(), mTitleView.getText()
								.toString(), mWebView.getUrl(), "");
					} else {
						showShareDialog(mTitleView.getText().toString(),
								mTitleView.getText().toString(),
								mWebView.getUrl(), "");
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(shareContent);
						// Each of the four keys is required; a missing one throws, so the catch
						// falls back to the chooser with the page title and current URL.
						String title = jsonObject.getString("title");
						String subtitle = jsonObject.getString("content");
						String url = jsonObject.getString("url");
						String imgUrl = jsonObject.getString("imageUrl");
						if (mShareListener != null) {
							mShareListener.onShare(SeetaoWebActivity.this,
									title, subtitle, url, imgUrl);
						} else {
							// Without a listener the chooser gets the page title and text but the
							// URL taken from the page's share data.
							showShareDialog(mTitleView.getText().toString(),
									mTitleView.getText().toString(), url, "");
						}
					} catch (Exception e) {
						showShareDialog(mTitleView.getText().toString(),
								mTitleView.getText().toString(),
								mWebView.getUrl(), "");
						Log.e("SeetaoSDK", e.getMessage());
					}
				}

			}
		});
	}

	/**
	 * The popup is inflated on first use and again after each dismissPopupWindow, which drops it;
	 * its buttons route back to onClick.
	 */
	private void showPopupWindow() {
		if (mPopupWindow == null) {
			int resourceId = SeetaoUtils.getResourceId(mContext, "layout",
					"seetao_web_popup");
			View popupView = LayoutInflater.from(this).inflate(resourceId, null);
			popupView.findViewById(
					SeetaoUtils.getResourceId(mContext, "id",
							"seetao_result_popup_type_refresh"))
					.setOnClickListener(this);
			popupView.findViewById(
					SeetaoUtils.getResourceId(mContext, "id",
							"seetao_result_popup_type_share"))
					.setOnClickListener(this);
			mPopupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set together with focusable and outside-touchable, so a
			// touch outside the popup closes it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
		}
		mPopupWindow.showAsDropDown(mSettings);
	}

	private void dismissPopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			// Nulling the field makes the next showPopupWindow build a fresh popup.
			mPopupWindow = null;
		}
	}

	public void showShareDialog(final String title, final String content,
                                final String url, final String imageUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择分享类型");
		String[] itemStrings = { "邮件", "短信" };
		// The item index picks the channel: 0 sends mail, 1 sends SMS.
		builder.setItems(itemStrings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					sendMail(title, content, url, imageUrl);
					break;
				case 1:
					sendSMS(title, content, url, imageUrl);
					break;
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void sendMail(String title, String content, String url,
                          String imageUrl) {
		// ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the body is the
		// content followed by the URL.
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:"));
		data.putExtra(Intent.EXTRA_SUBJECT, title);
		data.putExtra(Intent.EXTRA_TEXT, content + "，链接地址：" + url);
		startActivity(data);
	}

	private void sendSMS(String title, String content, String url,
			String imageUrl) {
		// The message joins title, content and URL with colons, for example "T:C:U".
		String body = title + ":" + content + ":" + url;
		Uri uri = Uri.parse("smsto://");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}

	final class ChromeClient extends WebChromeClient {
		@Override
		public final void onReceivedTitle(final WebView view,
				final String title) {
			super.onReceivedTitle(view, title);
			setupTitle(title);
		}
	}

	/**
	 * Drives the error prompt: onPageStarted hides it, onReceivedError records the failure, and
	 * onPageFinished shows it; each bridge callback is forwarded except for javascript: URLs.
	 */
	@SuppressLint("NewApi")
	final class WebClient extends WebViewClient {
		@Override
		public final void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			mPromptView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.setVisibility(View.VISIBLE);
					mPromptView.setVisibility(View.GONE);
				}
			});
			super.onPageStarted(view, url, favicon);
			if (mBridge != null && !url.startsWith("javascript")) {
				mBridge.onPageStarted(view, url);
			}
		}

		@Override
		public final void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			if (mBridge != null && !url.startsWith("javascript")) {
				mBridge.onPageFinished(view);
			}
			// mUrl follows the last finished page, not only the starting URL.
			mUrl = url;
			setupTitleIfNecessary();

			if (isReceivedError) {
				isReceivedError = false;
				mPromptView.post(new Runnable() {
					@Override
					public void run() {
						// Host-lookup failures show the network-error text with the sub-line
						// visible; timeouts show a different text with the sub-line hidden; any
						// other code keeps the prompt's previous text.
						if (WebViewClient.ERROR_HOST_LOOKUP == mErrorCode) {
							mPromptSupView.setText("网络错误");
							mPromptSubView.setVisibility(View.VISIBLE);
						} else if (WebViewClient.ERROR_TIMEOUT == mErrorCode) {
							mPromptSupView.setText("APP访问异常");
							mPromptSubView.setVisibility(View.GONE);
						}
						mPromptView.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
					}
				});
			}
		}

		@Override
		public final void onReceivedError(final WebView view,
				final int errorCode, final String description,
				final String failingUrl) {
			if (mBridge != null) {
				mBridge.onReceiveError(view);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
			isReceivedError = true;
			mErrorCode = errorCode;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// The bridge gets the first chance to consume a URL; only URLs it declines go to the
			// default handling.
			if (mBridge != null && mBridge.shouldOverrideUrlLoading(view, url)) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Refuse pages whose certificate fails validation
			handler.cancel();
		}
	}

	/**
	 * Backs the material strip with a JSONArray; the item id is just the position, and getItem
	 * returns null when the index is outside the array.
	 */
	final class ResultAdapter extends BaseAdapter {
		private JSONArray items;

		public final void setItems(final JSONArray items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			if (items == null) {
				return 0;
			}
			return items.length();
		}

		@Override
		public final Object getItem(final int i) {
			JSONObject jsonObject = null;
			try {
				jsonObject = items.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public final long getItemId(final int i) {
			return i;
		}

		@Override
		public final View getView(final int position, final View reuseView,
				final ViewGroup viewGroup) {
			// Recycles cells through the ViewHolder kept in the view's tag, so resources are
			// looked up by name only when a cell is first inflated.
			View view = reuseView;
			if (view == null) {
				final int resourceId = SeetaoUtils.getResourceId(mContext,
						"layout", "seetao_listview_item");
				view = LayoutInflater.from(SeetaoWebActivity.this).inflate(
						resourceId, viewGroup, false);
				ViewHolder holder = new ViewHolder();
				holder.label = (TextView) view
						.findViewById(SeetaoUtils.getResourceId(mContext, "id",
								"seetao_list_view_item_name"));
				holder.icon = (SeetaoCircleImageView) view
						.findViewById(SeetaoUtils.getResourceId(mContext, "id",
								"seetao_list_view_item_icon"));
				view.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			try {
				JSONObject jsonObject = items.getJSONObject(position);
				if (jsonObject != null) {
					String pic = "";
					if (jsonObject.has("pic")) {
						pic = jsonObject.getString("pic");
					}
					holder.icon.setImageUrl(pic);

					if (jsonObject.has("type")) {
						String type = jsonObject.getString("type");
						holder.label.setText(type);
					}
					if(jsonObject.has("id")){
						// The current item gets a 2-pixel colored border and no shadow; a
						// non-current item with no picture hides its icon but keeps its space; any
						// other item gets a shadow. Items without an "id" key keep whatever
						// styling the recycled view had.
						if(jsonObject.getString("id").equals(mCurrentResourceId)){
							holder.icon.hasBorder(true);
							holder.icon.setBorderWidth(2);
							holder.icon.hasShadow(false);
							holder.icon.setBorderColor(Color
									.parseColor("#f12c85"));
							
							holder.icon.setVisibility(View.VISIBLE);
						}
						else if (TextUtils.isEmpty(pic)) {
							holder.icon.hasBorder(false);
							holder.icon.hasShadow(false);
							holder.icon.setShadowColor(Color.TRANSPARENT);
							holder.icon.setVisibility(View.INVISIBLE);
						} 
						else {
							holder.icon.hasBorder(false);
							holder.icon.hasShadow(true);
							holder.icon.setShadowColor(Color.parseColor("#99000000"));
							holder.icon.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
			return view;
		}
	}

	static final class ViewHolder {
		TextView label;
		SeetaoCircleImageView icon;
	}

	/**
	 * Exposed to page JavaScript under the name given in initWebViewParams; it only forwards the
	 * title to setupTitle.
	 */
	class InjectWebViewTitleBridge {
		@JavascriptInterface
		public void getWebTitle(String title) {
			setupTitle(title);
		}
	}

	/**
	 * Adds one entry with every field empty to the end of the passed array in place and returns
	 * that same array; in the list, the blank picture hides the entry's icon unless its empty id
	 * is the current one.
	 */
	JSONArray appendBlankItem(JSONArray jsonArray) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", "");
			jsonObject.put("type", "");
			jsonObject.put("pic", "");
			jsonObject.put("url", "");
			jsonArray.put(jsonObject);
		} catch (Exception e) {

		}
		return jsonArray;
	}
}
