/*
 * Shows one news article in a Tencent X5 web view, with its share data, related articles and
 * promotion cards laid out natively around it. onCreate wires up the views and posts MSG_INIT_UI.
 * Through mUiHandler that message runs init, which builds and configures the web view and calls
 * initNewsData. initNewsData fetches the article JSON, renders its HTML into the web view and
 * fills the share_* fields, the related list and the promotion cards. When a page finishes
 * loading, the page is asked to call litchiNewsBridge back. Its first call makes the page hand its
 * text to HandlerGet.show, which can replace share_img with the first image found there. The
 * chrome client handles full-screen video and file uploads, and the upload result comes back
 * through onActivityResult under request code 6000.
 */
package ui.found;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.torvenia.lizhi_square.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm;
import com.tencent.smtt.sdk.WebSettings.PluginState;
import com.tencent.smtt.sdk.WebSettings.RenderPriority;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.tencent.smtt.sdk.WebViewClient;

import httpurl.AsyncHttpClientUtil;
import httpurl.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import valrelin.biz.WebJsAndClientBiz;
import valrelin.util.constant;

import model.NewsInfoBean;
import model.VideoHeaderBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.ShareDialog;
import share.ShareModel;

import util.ACache;
import util.EncryptUtils;
import util.FunctionUtil;
import util.GetFirstImgFromHtml;

import view.CustomLinearProgressBar;
import view.myWebView;

/**
 * H5新闻详情页：加载文章内容，并展示相关文章与推广信息
 */
public class NewsDetailActivity extends BaseActivity {


    /**
     * Created lazily on the first JSON-shaped bridge call, then reused for later bridge calls and
     * for forwarded activity results.
     */
    WebJsAndClientBiz clientBiz;

    RelativeLayout backlayout;
    /**
     * Counts litchiNewsBridge calls handled on the UI thread; only the first call asks the page
     * for its text.
     */
    int bridgeCalls = 0;
    View view;
    private TextView tv_title, tv_content, tv_phone_title;
    private ImageView image, image_phone1, image_phone2, image_phone3;
    private ProgressBar progressbar;
    private myWebView mWebView;
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    public static final int MSG_TOAST = 2;
    LinearLayout xiangguan_layout, tuiguang_layout;
    View view1, view2, view3, view4;
    /**
     * Filled from the "Data" object of the article response and read by the share button;
     * share_title is also passed to the bridge helper.
     */
    String share_title, long_title, share_content, href;
    String share_url, share_img;
    private TextView share_icon;
    private ViewGroup mViewParent;
    InputMethodManager imm;
    private CustomLinearProgressBar linearProgressBar;
    private View empty_view;
    ACache cache;
    /**
     * 全屏适配
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    protected FrameLayout mFullscreenContainer;

    /**
     * Static, so it holds the text last reported by whichever instance's page called show most
     * recently.
     */
    public static String webcontent;
    ImageView headphoto;
    int isfaved = 0;
    String url = null;
    /**
     * Created without a looper argument during activity construction, so it runs on the main
     * thread; callers on other threads post here to touch views. Codes 3 and 10 are used only
     * inside this class.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_TEST_URL: {
                }
                break;
                case MSG_INIT_UI: {
                    init();
                }
                break;
                case MSG_TOAST: {
                    Toast.makeText(getApplicationContext(), getResources().getString(msg.arg1), Toast.LENGTH_SHORT).show();

                }
                break;

                // Hides all three loading indicators 560 ms after the message arrives, so they
                // stay on screen a moment past the page finish.
                case 3: {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            linearProgressBar.setVisibility(View.GONE);
                            progressbar.setVisibility(View.GONE);
                            empty_view.setVisibility(View.GONE);
                        }
                    }, 560);
                }
                break;
                // Sent by the bridge when the page reports something other than a JSON object,
                // such as the body height.
                case 10: {

                    initWebSize(ViewGroup.LayoutParams.WRAP_CONTENT);

                }
                break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * False until the first onPageFinished; from the second finish on, that callback hides the
     * progress bar.
     */
    boolean isComplate;

    /**
     * Sets up the window and views, then defers building the web view until after this method
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        cache = ACache.get(this);
        try {
            // Build.VERSION.SDK is a string; a parse failure lands in the catch and only skips the
            // hardware acceleration flag.
            int sdk = Integer.parseInt(Build.VERSION.SDK);

            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {

                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_third_app_demo);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        empty_view = findViewById(R.id.empty_view);
        linearProgressBar = (CustomLinearProgressBar) findViewById(R.id.linearProgressBar);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        share_icon = (TextView) findViewById(R.id.icon_share);
        // Stays disabled until the article response has filled the share fields.
        share_icon.setEnabled(false);
        // Builds a fresh share dialog on each tap from the current share_* values.
        share_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = new ShareDialog(NewsDetailActivity.this);
                //完成状态监听
                dialog.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        // Each share outcome posts MSG_TOAST with a string resource id in arg1;
                        // the handler looks it up and shows it on the main thread.
                        Message message = new Message();
                        message.what = MSG_TOAST;
                        message.arg1 = R.string.share_failed;
                        mUiHandler.sendMessage(message);
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        Message message = new Message();
                        message.what = MSG_TOAST;
                        message.arg1 = R.string.share_completed;
                        mUiHandler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        Message message = new Message();
                        message.what = MSG_TOAST;
                        message.arg1 = R.string.share_canceled;
                        mUiHandler.sendMessage(message);
                    }
                });
                ShareModel model = new ShareModel();
                model.setText(share_content);
                model.setTitle(share_title);
                // Falls back to a fixed site address when JsonUtils.checkStringIsNull rejects
                // share_url; the fallback is written into the field, so later taps reuse it.
                if (!JsonUtils.checkStringIsNull(share_url)) {
                    share_url = "http://litchiapi.example/";
                }
                model.setUrl(share_url);
                model.setImageUrl(share_img);
                dialog.initShareParams(model);
                dialog.show();

            }
        });

        mViewParent = (ViewGroup) findViewById(R.id.webView1);

        backlayout = (RelativeLayout) findViewById(R.id.backlayout);
        backlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The 10 ms delay means init runs after the rest of onCreate, so the views looked up below
        // are assigned before the request that fills them starts.
        mUiHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        headphoto = (ImageView) findViewById(R.id.imageView1);
        xiangguan_layout = (LinearLayout) findViewById(R.id.xiangguan_layout);
        tuiguang_layout = (LinearLayout) findViewById(R.id.tuiguang_layout);
        // The pinch detector only records the finger span when a pinch begins; onScale returns
        // false and onScaleEnd does nothing.
        mGestureDetector = new ScaleGestureDetector(NewsDetailActivity.this, new ScaleGestureDetector.OnScaleGestureListener() {
            float beginSpan;

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                beginSpan = detector.getCurrentSpan();
                System.out.println("********onScaleBegin*******" + beginSpan);
                return true;
            }
        });
        // Only two-pointer events reach the detector, and returning false lets the scroll view go
        // on scrolling normally.
        scrollView1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 2) {
                    mGestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    /**
     * Inflates one related-article row; tapping its title opens another detail screen with that
     * article's href and id and the current screen's type extra.
     */
    private View getViews(String nodetype, String title, final String id, final String href) {
        final View view = getLayoutInflater().inflate(R.layout.xiangguan_item, null);

        TextView title_tv = (TextView) view.findViewById(R.id.title);
        title_tv.setText(title);
        title_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                in.putExtra("href", href);
                in.putExtra("id", id);
                in.putExtra("type", getIntent().getExtras().getInt("type"));
                startActivity(in);

            }
        });

        return view;
    }

    /**
     * Creates the web view in code, configures it, registers the page-facing interfaces and then
     * starts the article request. It runs from the handler and so on the main thread.
     */
    @SuppressLint({"NewApi", "JavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {


        // The web view fills the webView1 container; onDestroy later removes it from there before
        // destroying it.
        mWebView = new myWebView(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Page lifecycle hooks drive the progress indicators and the bridge handshake with the
        // page.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageStarted shows the progress bar again on every load, and this hides it only
                // from the second finish onward; for example, the first finish leaves it visible
                // and the second hides it.
                if (isComplate)
                    progressbar.setVisibility(View.GONE);
                else isComplate = true;
                if (empty_view.isShown()) {
                    mUiHandler.sendEmptyMessage(3);
                }
                super.onPageFinished(view, url);
                // Calls the page's own completion function, then asks the page to report its body
                // height through the jsbridge interface.
                mWebView.loadUrl("javascript:litchiNewsBridgeComplete()");


                // The height is measured in the page and passed as a string to litchiNewsBridge,
                // which then posts message 10.
                mWebView.loadUrl("javascript:jsbridge.litchiNewsBridge(document.body.getBoundingClientRect().height)");


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


                super.onPageStarted(view, url, favicon);
                // Each new load shows the progress bar and resets the web view's size before any
                // content arrives.
                progressbar.setVisibility(View.VISIBLE);

                initWebSize(constant.phoneheight / 3);


            }

            // Returning true for every URL keeps the web view on the loaded article; tapped links
            // are not followed inside it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;

            }


        });
        mWebView.setWebChromeClient(chromeClient);

        WebSettings webSetting = mWebView.getSettings();
        // JavaScript must be on for the bridge calls injected in onPageFinished and for both
        // registered interfaces.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginsEnabled(true);

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache, database and geolocation stores each go into their own private app
        // directory.
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(PluginState.ON);

        webSetting.setRenderPriority(RenderPriority.HIGH);
        // Exposes HandlerGet to the page as window.handler, which the bridge uses to send back the
        // page text.
        mWebView.addJavascriptInterface(new HandlerGet(), "handler");
        // createInstance must run before getInstance, or there is no sync manager to return.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        linearProgressBar.setVisibility(View.VISIBLE);

        // Starts the network request; the HTML reaches the web view only when the response
        // callback runs.
        initNewsData();
        mWebView.addJavascriptInterface(this, "jsbridge");

    }

    /**
     * Sets both the web view and its container to MATCH_PARENT height.
     */
    private void initWebSize(int height) {


        ViewGroup.LayoutParams wblp = mWebView.getLayoutParams();
        wblp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(wblp);
        ViewGroup.LayoutParams wplp = mViewParent.getLayoutParams();
        wplp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mViewParent.setLayoutParams(wplp);


    }

    NewsInfoBean infoBean;

    /**
     * Builds the article URL from the intent extras, fetches it and fills the page and the native
     * sections from the JSON reply. It runs again when a request code 404 result arrives.
     */
    public void initNewsData() {
        // The URL is rebuilt only when an id extra is present; otherwise the request uses the
        // current value of url.
        if (getIntent().getStringExtra("id") != null) {
            // A missing or empty stored uid is sent as "0".
            String suid = MyApplication.obtainData(this, "uid", "0");
            if (suid.length() == 0 || suid.equals("0") || suid == null) {
                suid = "0";
            }
            // The type extra picks the path: 15 gives Live/<id>, 16 gives Truth/<id>, and any
            // other value gives <id> directly under Article, each followed by ?uid=<uid>. For
            // example, id 123 with type 16 and no login gives Truth/123?uid=0 before encryption.
            if (getIntent().getExtras().getInt("type") == 15) {
                url = "http://api.litchi.example:800/Article/Live/" + getIntent().getStringExtra("id") + "?uid=" + suid;
            } else if (getIntent().getExtras().getInt("type") == 16) {
                url = "http://api.litchi.example:800/Article/Truth/" + getIntent().getStringExtra("id") + "?uid=" + suid;
            } else {
                url = "http://api.litchi.example:800/Article/" + getIntent().getStringExtra("id") + "?uid=" + suid;
            }
            // The request uses the encrypted form, and that same string is used as the cache key
            // below.
            url = util.EncryptUtils.enrtyptGetValue(url);

        }
        Log.i("NewsDetail", "web\u7487\ufe3d\u510f\u6924\u7889\u7d1d\u9352\u6fc6\ue750\u9356\u6741ata");
        AsyncHttpClientUtil clientUtil = new AsyncHttpClientUtil();
        clientUtil.get(url, new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onReponse(String value) {

                Log.i("NewsDetail", "web\u7487\ufe3d\u510f\u6924\u7889\u7d1d\u9352\u6fc6\ue750\u9356\u6828\u579a\u9354\ufffd:" + value);
                try {

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentDateandTime = sdf.format(new Date());
                    // Records a statistics entry tagged "G" with the article id, the current local
                    // time and the uid, before the reply is parsed.
                    FunctionUtil.AddStatistics("G", getIntent().getStringExtra("id"), currentDateandTime, MyApplication.obtainData(NewsDetailActivity.this, "uid", "0"), NewsDetailActivity.this);

                    JSONObject response = new JSONObject(value);
                    // Caches the raw reply text under the request URL only after it has parsed as
                    // a JSON object.
                    cache.put(url, value);

                    JSONObject obj = response.getJSONObject("Content");


                    // The header image is cropped to screen width by width × 0.618; on a
                    // 1080-pixel-wide screen that is 1080 × 667.
                    String headpic = obj.getString("headphoto");
                    if (headpic != null && headpic.length() > 0) {
                        Glide.with(NewsDetailActivity.this).load(headpic).centerCrop()
                                .override(constant.phonewidth, (int) (constant.phonewidth * 0.618))
                                .into(headphoto);
                    }
                    infoBean = new NewsInfoBean();
                    infoBean.head = obj.getString("head");
                    infoBean.css = obj.getString("css");
                    infoBean.baseurl = obj.getString("baseurl");
                    infoBean.body = obj.getString("body");


                    // NewsInfoBean assembles the page from head, css and body; loading it with
                    // baseurl lets relative links and resources in the HTML resolve against that
                    // address.
                    String html = infoBean.getContent(NewsDetailActivity.this, 0);
                    try {
                        mWebView.loadDataWithBaseURL(infoBean.baseurl, html, "text/html", "utf-8", null);

                    } catch (Exception e) {
                        Log.i("NewsDetail", "infoBean.baseurl:" + infoBean.baseurl);
                        e.printStackTrace();
                    }

                    JSONObject dataObject = response.getJSONObject("Data");
                    // The share title is Title, or SubTitle when Title is empty; long_title always
                    // keeps Title.
                    String sTitle = dataObject.getString("Title");
                    if (sTitle != null && !sTitle.equals("")) {
                        share_title = dataObject.getString("Title");
                    } else {
                        share_title = dataObject.getString("SubTitle");
                    }

                    long_title = dataObject.getString("Title");
                    share_url = dataObject.getString("Href");

                    // Photo is used as the share image unless it is empty or the literal text
                    // "null", in which case the caller's shareimg extra is used. HandlerGet.show
                    // may replace it later.
                    share_img = dataObject.getString("Photo");
                    if (share_img == null || share_img.length() == 0 || share_img.equals("null")) {
                        share_img = getIntent().getExtras().getString("shareimg");
                    }
                    // When Summary yields null, the share text falls back to sTitle.
                    share_content = JsonUtils.validStringIsNull(dataObject, "Summary");
                    if (share_content == null) {
                        share_content = sTitle;
                    }
                    // Sharing becomes possible only from here, after title, url, image and text
                    // have been set.
                    share_icon.setEnabled(true);
                    href = JsonUtils.validStringIsNull(dataObject, "Href");
                    // Each related entry adds one tappable row built from its Data title, GlobalID
                    // and Href; an empty list hides the section.
                    JSONArray relatedArr = response.getJSONArray("RelatedList");
                    if (relatedArr.length() > 0) {
                        xiangguan_layout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < relatedArr.length(); j++) {
                            if (relatedArr.getJSONObject(j) != null) {
                                JSONObject related = relatedArr.getJSONObject(j).getJSONObject("Data");
                                xiangguan_layout.addView(getViews(relatedArr.getJSONObject(j).getString("ArticleType"), related.getString("Title"), related.getString("GlobalID"), related.getString("Href")));
                            }
                        }
                    } else {
                        xiangguan_layout.setVisibility(View.GONE);
                    }
                    // Any JSONException above stops the rest of this method, so a missing field
                    // leaves the later sections unfilled while views already added stay.
                    JSONArray tuiguang_arr = response.getJSONArray("OtherInfo");
                    addOtherinfo(tuiguang_arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String value) {
            }

            @Override
            public void onStart() {
                isNetFinish = false;
            }

            @Override
            public void onFinish() {

                isNetFinish = true;
            }
        });
    }

    /**
     * Adds one card per OtherInfo item to the promotion area. The kind of card depends on
     * ArticleType: "1" is a photo card, "6" a promotion, "9" a video header and "10" an article
     * teaser. A JSONException on any item ends the loop and leaves the cards already added in
     * place.
     */
    private void addOtherinfo(JSONArray otherInfo) {
        for (int j = 0; j < otherInfo.length(); j++) {
            try {
                String ArticleType = otherInfo.getJSONObject(j).getString("ArticleType");
                JSONObject data = otherInfo.getJSONObject(j).getJSONObject("Data");
                // Type "1" uses the three-photo layout only when MyType equals that exact string;
                // any other MyType gets the single large photo layout.
                if (ArticleType.equals("1")) {
                    final String my_type = data.getString("MyType");
                    // The three-photo card is kept in the fields view2, image_phone1 to
                    // image_phone3 and tv_phone_title, so each such item overwrites them with the
                    // newest card.
                    if (my_type.equals("1大2小3张图")) {

                        view2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.phone_header, null);
                        image_phone1 = (ImageView) view2.findViewById(R.id.image_phone1);

                        image_phone2 = (ImageView) view2.findViewById(R.id.image_phone2);
                        image_phone3 = (ImageView) view2.findViewById(R.id.image_phone3);
                        tv_phone_title = (TextView) view2.findViewById(R.id.tv_phone_title);
                        String phone1 = data.getString("Photo");
                        String phone2 = data.getString("Photo_s1");

                        String phone3 = data.getString("Photo_s2");

                        String title = data.getString("Title");

                        final String global_id = data.getString("GlobalID");

                        tuiguang_layout.addView(view2);
                        tv_phone_title.setText(title);
                        Glide.with(this).load(phone1)
                                .placeholder(R.drawable.list_default).into(image_phone1);
                        Glide.with(this).load(phone2)
                                .placeholder(R.drawable.list_default).into(image_phone2);
                        Glide.with(this).load(phone3)
                                .placeholder(R.drawable.list_default).into(image_phone3);
                        view2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });

                    } else {
                        View picView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.phone_header1, null);
                        ImageView image_phone1 = (ImageView) picView.findViewById(R.id.image_phone1);
                        TextView tv_title = (TextView) picView.findViewById(R.id.tv_phone_title);
                        tuiguang_layout.addView(picView);
                        final String title = data.getString("Title");
                        final String phone_uid = data.getString("Photo");
                        String global_id = data.getString("GlobalID");
                        tv_title.setText(title);
                        Glide.with(this).load(phone_uid)
                                .placeholder(R.drawable.big_phone_default).into(image_phone1);
                        picView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {


                            }
                        });

                    }
                }
                // Promotion cards size their image from the server's photo ratio so it keeps its
                // proportions at screen width.
                if (ArticleType.equals("6")) {
                    View promoteView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_promote, null);
                    TextView title = (TextView) promoteView.findViewById(R.id.tv_title);
                    ImageView image_promote1 = (ImageView) promoteView.findViewById(R.id.image_promote);
                    TextView summary = (TextView) promoteView.findViewById(R.id.tv_content);
                    tuiguang_layout.addView(promoteView);
                    String sub_title = data.getString("Title");
                    String Summary_content = data.getString("Summary");
                    String big_phone = data.getString("Photo");
                    final String href = data.getString("Href");
                    title.setText(sub_title);
                    if (Summary_content != null)
                        summary.setText(Summary_content);
                    if (big_phone != null && big_phone.length() > 0) {

                        if (image_promote1 != null) {
                            Glide.with(this)
                                    .load(big_phone)
                                    .placeholder(R.drawable.big_phone_default)
                                    .into(image_promote1);
                        }
                    }
                    // Height over width from the JSON; with 750 × 375 and a 1080-pixel screen, bit
                    // is 0.5 and showheight is 540.
                    double bit = data
                            .getDouble("PhotoHeight")
                            / data.getDouble("PhotoWidth");
                    int showheight = (int) (constant.phonewidth * bit);

                    // The image view is 20 dp narrower than the screen, with 10 dp margins on each
                    // side, while its height stays at showheight.
                    LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(
                            constant.phonewidth - FunctionUtil.dip2px(this, 20), showheight);
                    imglp.setMargins(FunctionUtil.dip2px(this, 10), 0,
                            FunctionUtil.dip2px(this, 10), 0);
                    image_promote1.setLayoutParams(imglp);
                    // This second load also sets an error image and fixes the decoded size to the
                    // computed display size.
                    if (big_phone != null && big_phone.length() > 0) {

                        if (image_promote1 != null) {
                            Glide.with(this)
                                    .load(big_phone)
                                    .placeholder(R.drawable.big_phone_default)
                                    .error(R.drawable.big_phone_default)
                                    .override(constant.phonewidth, showheight)
                                    .into(image_promote1);
                        }
                    }

                    promoteView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                }
                if (ArticleType.equals("9")) {
                    VideoHeaderBean videobean = new VideoHeaderBean();
                    final String video_phone = data.getString("Photo");
                    final String title = data.getString("Title");
                    View videoHeader = LayoutInflater.from(getApplicationContext()).inflate(R.layout.video_header, null);
                    tuiguang_layout.addView(videoHeader);
                    ImageView image_video = (ImageView) videoHeader.findViewById(R.id.image_play);
                    TextView video_title = (TextView) videoHeader.findViewById(R.id.tv_video_title);
                    Glide.with(getApplicationContext())
                            .load(video_phone)
                            .placeholder(R.drawable.big_phone_default)
                            .into(image_video);
                    video_title.setText(title);
                }
                // Teaser cards hide the play icon when HaveVideo is empty, show Footer as a label
                // when present, and open another detail screen for their GlobalID on tap.
                if (ArticleType.equals("10")) {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_header, null);
                    image = (ImageView) view.findViewById(R.id.image);
                    ImageView image_play = (ImageView) view.findViewById(R.id.image_play);
                    TextView exclusive = (TextView) view.findViewById(R.id.tv_exclusive);
                    tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tuiguang_layout.addView(view);
                    final String title = data.getString("SubTitle");
                    final String content = data.getString("Summary");
                    final String phone = data.getString("Photo");
                    final String have_video = data.getString("HaveVideo");
                    final String global_id = data.getString("GlobalID");
                    if (TextUtils.isEmpty(have_video)) {
                        image_play.setVisibility(View.GONE);
                    }
                    final String footer = data.getString("Footer");
                    if (!TextUtils.isEmpty(footer)) {
                        exclusive.setVisibility(View.VISIBLE);
                        exclusive.setText(footer);
                    }
                    tv_title.setText(title);
                    tv_content.setText(content);
                    int phone_windth1 = data.getInt("PhotoWidth");
                    int phone_height1 = data.getInt("PhotoHeight");
                    int picHeight = phone_windth1 > 0 ? 90 * phone_height1 / phone_windth1 : 0;
                    Glide.with(this).load(phone)
                            .placeholder(R.drawable.list_default).into(image);
                    // The new screen gets only id and type, so it fetches its article through the
                    // id-based URL in initNewsData.
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                            intent.putExtra("id", global_id);
                            intent.putExtra("type", getIntent().getExtras().getInt("type"));
                            startActivity(intent);
                        }
                    });
                }
            } catch (JSONException e) {
                // The return ends the whole loop, not just the failing item.
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Detaches the web view from its container before destroying it; each step is skipped when
     * init never ran.
     */
    @Override
    protected void onDestroy() {
        // removeAllViews also removes any other child views of the container, not only the web
        // view.
        if (mViewParent != null) {
            mViewParent.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onBackPressed() {

        // While a full-screen custom view is showing, Back leaves full screen instead of closing
        // the screen.
        boolean isFullScreen = mCustomView != null;
        if (isFullScreen && chromeClient != null) {
            chromeClient.onHideCustomView();
        } else
            super.onBackPressed();


    }

    // =========================================javascript==========================================
    private int scaleType;

    /**
     * Called by page script on the JavaScript bridge thread. It returns the input at once, and the
     * real work runs later on the UI thread.
     */
    @JavascriptInterface
    public String litchiNewsBridge(final String result) {
        // 页面在桥接线程上调用，网页与界面只在主线程上操作
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is read and updated only inside the UI-thread runnable, so calls are
                // counted in the order they reach the main thread.
                bridgeCalls++;
                if (bridgeCalls == 1) {
                    mWebView.loadUrl("javascript:window.handler.show(document.body.innerText);");

                }
                // Text starting with "{" is treated as a JSON command for WebJsAndClientBiz;
                // anything else, such as the height sent after a page finishes, triggers a resize
                // through message 10.
                if (result != null && result.startsWith("{")) {
                    if (clientBiz == null) {
                        clientBiz = new WebJsAndClientBiz(NewsDetailActivity.this);
                    }
                    clientBiz.litchiNewsBridge(mWebView, result, getIntent().getStringExtra("id"), share_title);
                } else {
                    mUiHandler.sendEmptyMessage(10);
                }
            }
        });
        // The page gets back the same string it sent, whatever the runnable later does.
        return result;
    }
    // =========================================javascript==========================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 文件选择取消时也要把空结果交回网页
        if (resultCode == Activity.RESULT_OK || requestCode == 6000) {

            // A 404 result with RESULT_OK reloads the article data and the native sections.
            if (requestCode == 404) {
                initNewsData();
            }
            // The upload callback gets the picked Uri, or null when the chooser was cancelled or
            // returned no data.
            if (requestCode == 6000) {
                if (mUploadMessage != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                            : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    // Clearing the callback answers each upload request at most once.
                    mUploadMessage = null;
                }
            } else {
                // Other successful results go to the bridge helper, if one exists, and then to the
                // base class.
                if (clientBiz != null) {
                    clientBiz.onActivityResult(mWebView, requestCode, resultCode, data);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    // =========================================Client监听==========================================

    private ScaleGestureDetector mGestureDetector;

    private ScrollView scrollView1;

    /**
     * CallbackClient接口提供一组回调函数，供集成方处理TouchEvent/Scroll等事件之用，
     * 设置好CallbackClient之后，回调时机不需要开发者关注，集成方只需要处理各个回调
     */
    class CallbackClient implements WebViewCallbackClient {

        /**
         * Gives every web view touch event to the pinch detector and returns the detector's
         * result.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            Log.e("grass", "MainActivity - CallbackClient -- onTouchEvent:" + event);
            return mGestureDetector.onTouchEvent(event);
        }

        /**
         * This callback and the ones below forward to the web view's tbs_ methods and log each
         * call.
         */
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                    int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent, View view) {
            Log.e("grass",
                    "MainActivity - CallbackClient -- overScrollBy");
            return mWebView.tbs_overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent, view);
        }

        @Override
        public void computeScroll(View view) {
            Log.e("grass", "MainActivity - CallbackClient -- computeScroll");
            mWebView.tbs_computeScroll(view);
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onOverScrolled(int scrollX, int scrollY,
                                   boolean clampedX, boolean clampedY, View view) {
            Log.e("grass",
                    "MainActivity - CallbackClient -- onOverScrolled");
            mWebView.tbs_onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt,
                                    View view) {
            Log.e("grass",
                    "MainActivity - CallbackClient -- onScrollChanged");
            mWebView.tbs_onScrollChanged(l, t, oldl, oldt, view);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev, View view) {
            Log.e("grass",
                    "MainActivity - CallbackClient -- dispatchTouchEvent");
            return mWebView.tbs_dispatchTouchEvent(ev, view);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
            Log.e("grass",
                    "MainActivity - CallbackClient -- onInterceptTouchEvent");
            return mWebView.tbs_onInterceptTouchEvent(ev, view);
        }

    }

    // =========================================javascript==========================================

    WebChromeClient chromeClient = new WebChromeClient() {

        // 扩展浏览器上传文件
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType, String capture) {
            // Both branches log a message and then go on to the same chooser.
            if (mWebView.getX5WebViewExtension() != null) {
                System.out.print("//wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww:\u93c8\ue104\u3009\u95c8\ue76d\u5a07\u9422\u25545\u9350\u546e\u7273");
            } else {
                System.out.print("//wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww:\u93c8\ue104\u3009\u95c8\ue76d\u5a07\u9422\u22bfys web");
            }

            // Stores the page's callback and opens a system chooser; the answer returns through
            // onActivityResult with request code 6000.
            openFileChooserImpl(uploadFile);
        }

        // Drives the progress bar from the page's load progress, 0 to 100.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressbar.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

            // Only one custom view may show at a time; a second request is told at once that it
            // was hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The callback is kept so onHideCustomView can tell the page when full screen ends.
            mCustomViewCallback = callback;
            // The video is placed in a black holder that is added over the whole window's decor
            // view, on top of the normal layout.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(NewsDetailActivity.this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFullscreenContainer.addView(view, lp);
            decor.addView(mFullscreenContainer, lp);
            mCustomView = view;
            // Full screen switches to landscape and hides the status bar; onHideCustomView
            // switches back to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing, so repeated calls from Back are
            // harmless.
            if (mCustomView != null) {
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer.removeAllViews();
                mFullscreenContainer = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mCustomView = null;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The page is told only after the views are removed and the window is restored.
                mCustomViewCallback.onCustomViewHidden();
            }
        }

    };

    /**
     * Black container that holds a full-screen custom view in front of the decor view.
     */
    private class FullscreenHolder extends FrameLayout {

        @SuppressLint("InlinedApi")
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(Color.BLACK);
        }
    }
    // =========================================Client监听==========================================

    ValueCallback<Uri> mUploadMessage;

    /**
     * Stores the pending upload callback and asks for any openable file of any MIME type.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Request code 6000 is what onActivityResult checks to route the result to mUploadMessage,
        // including cancelled picks.
        startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                6000);
    }

    /**
     * Exposed to the page as window.handler; its method runs on the JavaScript bridge thread, not
     * the UI thread.
     */
    class HandlerGet {
        @JavascriptInterface
        public void show(String data) {
            // Stores the reported page text in the static webcontent before it is scanned for
            // images.
            webcontent = data;

            // Image URLs are pulled from the reported text and then reduced to their src values;
            // the first one becomes the share image.
            List<String> listimg = util.GetFirstImgFromHtml.getImageUrl(webcontent);
            if (listimg != null && listimg.size() > 0) {
                List<String> listsrc = util.GetFirstImgFromHtml.getImageSrc(listimg);
                if (listsrc != null && listsrc.size() > 0) {
                    // This replaces the Photo value from the response, but only when at least one
                    // image source is found.
                    share_img = listsrc.get(0);
                }
            }

        }

    }

}
