/*
 * Shows web content in one screen whose mode comes from the integer "type" extra: a link or an ad
 * link loaded directly, a notice fetched by id or rendered from passed text, or an info item
 * fetched from the server. The static launch methods build the Intent. configViews calls initView,
 * which copies the extras into fields, sets up the toolbar and WebView, then calls loadData to
 * choose a loading path. Network results arrive in NetSubscriber callbacks, which either load a
 * returned URL or wrap HTML in the asset template through loadLocal. mType is read by the WebView
 * callbacks, so it is set before initWebView registers them.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.net.bean.InfoDetailBean;
import com.app.arche.net.bean.MessageBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StreamHelper;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

   public class WebViewActivity extends BaseActivity {

       /**
        * Values of the "type" extra; because getIntExtra defaults to 0, an Intent without the
        * extra is treated as TYPE_HTML.
        */
       public static final int TYPE_HTML = 0; // 网址
       public static final int TYPE_NOTICE = 1; // 公告
       public static final int TYPE_INFO = 2; // 资讯
       public static final int TYPE_ADS = 3; // 广告
       /**
        * Extra keys shared by the launch methods and initView; the other modes use the literal
        * keys "type", "mid", "content" and "info".
        */
       public static final String WEB_URL = "webUrl";
       public static final String WEB_TITLE = "webTitle";
       @BindView(R.id.toolbar_left)
       ImageView mBackImageView;
       @BindView(R.id.toolbarTitle)
       TextView mToolbarTitle;
       @BindView(R.id.toolbarrepeat)
       ImageView mRepeatBtn;
       @BindView(R.id.webView)
       WebView webView;
       @BindView(R.id.webview_progressbar)
       ProgressBar progressBar;
       /**
        * Holds the action sheet built by showShareDialog, which is reachable only from the ads
        * share button.
        */
       public Dialog mSheet;
       private WebSettings settings;
       private String mLink = "";
       /**
        * initView overwrites this with getStringExtra, which returns null when no title was
        * passed, hence the null check before setting the toolbar text.
        */
       private String mTitle = "";
       private String mContent = "";
       private String mid = "";
       /**
        * Becomes true after onPageStarted reloads the first URL, so that extra loadUrl happens at
        * most once per activity instance.
        */
       private boolean isLoadUrl = false;
       private int mType;
       /**
        * Id sent to requestInfoDetail; only set in TYPE_INFO mode.
        */
       private String mInfo;

       /**
        * The title extra is put only when non-empty; without it the toolbar stays blank until
        * onReceivedTitle supplies the page title.
        */
       public static final void launch(Context context, String title, String link) {
           Intent intent = new Intent(context, WebViewActivity.class);
           intent.putExtra("type", TYPE_HTML);
           intent.putExtra(WEB_URL, link);
           if (!TextUtils.isEmpty(title)) {
               intent.putExtra(WEB_TITLE, title);
           }
           context.startActivity(intent);
       }

       /**
        * Same extras as launch but with TYPE_ADS, which shows the share button and keeps the given
        * title, since onReceivedTitle skips ads.
        */
       public static final void launchAds(Context context, String title, String link) {
           Intent intent = new Intent(context, WebViewActivity.class);
           intent.putExtra("type", TYPE_ADS);
           intent.putExtra(WEB_URL, link);
           if (!TextUtils.isEmpty(title)) {
               intent.putExtra(WEB_TITLE, title);
           }
           context.startActivity(intent);
       }

       /**
        * A non-empty mid makes the screen fetch the notice from the server; content is shown
        * directly when mid is empty, and is the fallback when the fetch fails.
        */
       public static final void launchNotice(Context context, String title, String content, String mid) {
           Intent intent = new Intent(context, WebViewActivity.class);
           intent.putExtra("type", TYPE_NOTICE);
           intent.putExtra("mid", mid);
           intent.putExtra("content", content);
           if (!TextUtils.isEmpty(title)) {
               intent.putExtra(WEB_TITLE, title);
           }
           context.startActivity(intent);
       }

       /**
        * The info value is only an id; title, URL or HTML body come from requestInfoDetail.
        */
       public static final void launchInfo(Context context, String title, String info) {
           Intent intent = new Intent(context, WebViewActivity.class);
           intent.putExtra("type", TYPE_INFO);
           intent.putExtra("info", info);
           if (!TextUtils.isEmpty(title)) {
               intent.putExtra(WEB_TITLE, title);
           }
           context.startActivity(intent);
       }

       @Override
       protected int getLayoutId() {
           return R.layout.activity_webview;
       }

       @Override
       protected String getTAG() {
           return null;
       }

       @Override
       protected void configViews() {
           initView();
       }

       /**
        * Reads the mode and its extras, wires the toolbar, then configures the WebView before any
        * load starts.
        */
       public void initView() {
           Intent intent = getIntent();

           if (intent != null) {
               mType = intent.getIntExtra("type", 0);
               if (mType == TYPE_HTML || mType == TYPE_ADS) {
                   mTitle = intent.getStringExtra(WEB_TITLE);
                   mLink = intent.getStringExtra(WEB_URL);
               } else if (mType == TYPE_NOTICE) { // 公告
                   mContent = intent.getStringExtra("content");
                   mid = intent.getStringExtra("mid");
                   mTitle = intent.getStringExtra(WEB_TITLE);
               } else if (mType == TYPE_INFO) {
                   mInfo = intent.getStringExtra("info");
                   mTitle = intent.getStringExtra(WEB_TITLE);
               }
           }
           mToolbarTitle.setText(mTitle == null ? "" : mTitle);
           // Only ads get the share button; INVISIBLE keeps its layout space, and
           // setClickable(false) keeps the hidden button from taking taps.
           if (mType == TYPE_ADS) {
               mRepeatBtn.setVisibility(View.VISIBLE);
               mRepeatBtn.setOnClickListener(v -> showShareDialog(WebViewActivity.this));
           } else {
               mRepeatBtn.setVisibility(View.INVISIBLE);
               mRepeatBtn.setClickable(false);
           }

           mBackImageView.setOnClickListener(v -> exit());
           // initWebView runs first so the clients and settings are in place before loadData
           // issues the first load.
           initWebView();
           loadData();
       }

       /**
        * 初始化WebView是基本设置
        */
       private void initWebView() {
           // Kept in a field because onPageFinished reads and changes the image setting after
           // loading.
           settings = webView.getSettings();
           settings.setJavaScriptEnabled(true);
           settings.setJavaScriptCanOpenWindowsAutomatically(true);

           // Zoom is enabled only for the URL modes; notice and info HTML rendered from the
           // template cannot be zoomed.
           if (mType == TYPE_HTML || mType == TYPE_ADS) {
               settings.setSupportZoom(true);  // 支持双击缩放
               settings.setBuiltInZoomControls(true);  // 设置内置的缩放控件。若为false，则该WebView不可缩放
               settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
           }
           // Before KitKat images are switched off and a software layer is used; onPageFinished
           // turns images back on once the page text has loaded.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
               settings.setLoadsImagesAutomatically(true);
           } else {
               webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
               settings.setLoadsImagesAutomatically(false);
           }

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 允许https页面加载http资源
           }
           settings.setAllowContentAccess(true);   // 是否可访问Content Provider的资源，默认值 true
           settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
           settings.setUseWideViewPort(true);      // 设置此属性，可任意比例缩放
           settings.setLoadWithOverviewMode(true); // 自适应屏幕
           settings.setDomStorageEnabled(true);    // 开启本地DOM存储
           settings.setSaveFormData(true);         // 保存表单数据
           settings.setAppCacheEnabled(true);     // 缓存web页面
           settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。 缓存模式
           webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
           webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
           webView.setWebViewClient(new WebViewClient() {

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                   // Any non-empty URL is loaded in this same WebView and true is returned, so
                   // links stay inside the screen; an empty URL falls back to the default
                   // handling.
                   boolean isOverrideUrlLoading = false;
                   view.getHitTestResult();
                   if (!TextUtils.isEmpty(url)) {
                       view.loadUrl(url);
                       isOverrideUrlLoading = true;
                   } else {
                       isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
                   }
                   return isOverrideUrlLoading;
               }

               /**
                * 页面加载的开始
                * @param view Your WebView
                * @param url  Your url
                * @param favicon Your favicon
                */
               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   super.onPageStarted(view, url, favicon);
                   // The progress bar is used only in the URL modes; notice and info modes rely on
                   // the base class loading layout instead.
                   if ((mType == TYPE_HTML || mType == TYPE_ADS)
                           && progressBar != null) {
                       progressBar.setVisibility(View.VISIBLE);
                   }

                   // For every mode except notice, the first real page start triggers one more
                   // loadUrl of the same URL; isLoadUrl ensures later navigations are not
                   // reloaded, and about:blank is skipped.
                   if (!isLoadUrl && mType != TYPE_NOTICE && !url.equals("about:blank") && !TextUtils.isEmpty(url)) {
                       isLoadUrl = true;
                       view.loadUrl(url);
                   }

               }

               @Override
               public void onPageFinished(WebView view, String url) {
                   super.onPageFinished(view, url);
                   if ((mType == TYPE_HTML || mType == TYPE_ADS)
                           && progressBar != null) {
                       progressBar.setVisibility(View.GONE);
                   }
                   // KITKAT以下禁掉加载图片的功能，当页面加载完毕后，加载图片
                   if (!settings.getLoadsImagesAutomatically()) {
                       settings.setLoadsImagesAutomatically(true);
                   }
               }

               @Override
               public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                   super.onReceivedError(view, errorCode, description, failingUrl);
                   /** 加载错误的时候将进度条去掉 */
                   if ((mType == TYPE_HTML || mType == TYPE_ADS)
                           && progressBar != null) {
                       progressBar.setVisibility(View.GONE);
                   }
               }
           });

           webView.setWebChromeClient(new WebChromeClient() {

               @Override
               public void onReceivedTitle(WebView view, String title) {
                   super.onReceivedTitle(view, title);
                   // Only TYPE_HTML lets the page title replace the toolbar text, and only when
                   // the title is non-empty; the other modes keep the title they were given or
                   // fetched.
                   if (mToolbarTitle != null && mType != TYPE_ADS && mType != TYPE_NOTICE
                           && mType != TYPE_INFO
                           && !TextUtils.isEmpty(title)) {
                       mToolbarTitle.setText(title);
                   }
               }

               @Override
               public void onProgressChanged(WebView view, int newProgress) { // 加载进度回调
                   if ((mType == TYPE_HTML || mType == TYPE_ADS)
                           && progressBar != null) {
                       // Example: at 40 the bar is made visible if an earlier finish hid it and
                       // set to 40; at 100 it is hidden.
                       if (newProgress >= 100) {
                           progressBar.setVisibility(View.GONE);
                       } else {

                           if (progressBar.getVisibility() == View.GONE) {
                               progressBar.setVisibility(View.VISIBLE);
                           }
                           progressBar.setProgress(newProgress);
                       }
                   }
                   super.onProgressChanged(view, newProgress);
               }
           });
       }

       /**
        * Picks the loading path by mode: URL modes load mLink at once, notice uses the server or
        * the passed content, info always asks the server.
        */
       private void loadData() {
           if (mType == TYPE_HTML || mType == TYPE_ADS) {
               // 加载网址
               dismissEmpty();
               progressBar.setVisibility(View.VISIBLE);
               webView.loadUrl(mLink);
           } else if (mType == TYPE_NOTICE) {
               if (!TextUtils.isEmpty(mid)) {
                   // A non-empty mid shows the base class loading layout in place of the progress
                   // bar while requestMsgDetail runs.
                   setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
                   loadinglayout();
                   progressBar.setVisibility(View.GONE);
                   requestMsgDetail();
               } else {
                   // Without an id the passed content is rendered straight into the local
                   // template.
                   dismissEmpty();
                   progressBar.setVisibility(View.GONE);
                   loadLocal(mContent);
               }
           } else if (mType == TYPE_INFO) {
               setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
               loadinglayout();
               progressBar.setVisibility(View.GONE);
               requestInfoDetail();
           }
       }

       /**
        * Inserts content into the "webview_base" asset by replacing every literal "%1$s"; content
        * must not be null, since String.replace throws on a null replacement, and the null base
        * URL gives the page an about:blank origin.
        */
       private void loadLocal(String content) {
           String str = StreamHelper.getDataFromAssets(WebViewActivity.this, "webview_base").replace("%1$s", content);
           webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
       }

       @Override
       public boolean onOptionsItemSelected(MenuItem item) {
           switch (item.getItemId()) {
               // Respond to the action bar's Up/Home button
               case android.R.id.home:
                   exit();
                   return true;
           }
           return super.onOptionsItemSelected(item);
       }

       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
           // Back first steps through the WebView history; only when no page is left does the key
           // reach the activity.
           if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
               webView.goBack();
               return true;
           }
           return super.onKeyDown(keyCode, event);
       }

       @Override
       protected void onPause() {
           // Pauses and resumes the WebView together with the activity; webView can be null here
           // after the binding has been cleared.
           if (webView != null) {
               webView.onPause();
           }
           super.onPause();
       }

       @Override
       protected void onResume() {
           super.onResume();
           if (webView != null) {
               webView.onResume();
           }
       }

       @Override
       protected void onDestroy() {
           // progressBar is set to null here, which is why the WebView callbacks check it for
           // null.
           if (progressBar != null) {
               progressBar.setVisibility(View.GONE);
               progressBar = null;
           }
           if (webView != null) {
               // Child views are removed before destroy so the WebView is detached from its
               // content before its native resources are released.
               webView.removeAllViews();
               webView.destroy();
           }
           super.onDestroy();

       }

       /**
        * 获取通知内容
        */
       private void requestMsgDetail() {
           // Sends the stored token and mid; the subscription is registered with addSubScription.
           if (!TextUtils.isEmpty(mid)) {
               String token = SharedPreferencesUtil.getToken();
               addSubScription(Http.getService().requestMessageDetail(token, mid)
                       .compose(new NetTransformer<>())
                       .subscribe(new NetSubscriber<MessageBean>(this) {

                           @Override
                           protected void onError(ApiException e) {
                               // A failed request still shows the content that came with the
                               // Intent; the failure layout appears only when there is none.
                               if (!TextUtils.isEmpty(mContent)) {
                                   dismissEmpty();
                                   progressBar.setVisibility(View.GONE);
                                   loadLocal(mContent);
                               } else {
                                   failedLayout(e.getMessage());
                               }
                           }

                           @Override
                           public void onNext(MessageBean msgBean) {
                               dismissEmpty();
                               // dismissEmpty runs before the null check, so a null bean leaves an
                               // empty page with no loading layout.
                               if (null != msgBean) {
                                   mTitle = msgBean.title;
                                   mContent = msgBean.content;
                                   mToolbarTitle.setText(mTitle);
                                   progressBar.setVisibility(View.GONE);
                                   loadLocal(mContent);
                               }
                           }
                       }));
           }

       }

       /**
        * Fetches the info item by mInfo; a returned non-empty title replaces the toolbar text, and
        * the body is then chosen from the result.
        */
       private void requestInfoDetail() {
           String token = SharedPreferencesUtil.getToken();
           addSubScription(Http.getService().requestInfoDetail(token, mInfo)
                   .compose(new NetTransformer<>())
                   .subscribe(new NetSubscriber<InfoDetailBean>(this) {
                       @Override
                       protected void onError(ApiException e) {
                           failedLayout(e.getMessage());
                       }

                       @Override
                       public void onNext(InfoDetailBean result) {
                           if (null != result) {
                               if (!TextUtils.isEmpty(result.title)) {
                                   mTitle = result.title;
                                   mToolbarTitle.setText(mTitle);
                               }
                               // showurl wins over usedata: with both present the URL is loaded
                               // and the HTML is ignored; with neither, the empty layout is shown.
                               if (!TextUtils.isEmpty(result.showurl)) {
                                   dismissEmpty();
                                   mLink = result.showurl;
                                   progressBar.setVisibility(View.VISIBLE);
                                   webView.loadUrl(mLink);
                               } else if (!TextUtils.isEmpty(result.usedata)) {
                                   dismissEmpty();
                                   progressBar.setVisibility(View.GONE);
                                   loadLocal(result.usedata);
                               } else {
                                   emptyLayout("暂无数据");
                               }
                           } else {
                               emptyLayout("暂无数据");
                           }
                       }
                   }));
       }

       @Override
       public void onRetry() {
           super.onRetry();
           if (mType == TYPE_NOTICE) {
               requestMsgDetail();
           } else {
               requestInfoDetail();
           }
       }

       /***
        * 显示分享的对话框
        */
       public void showShareDialog(Context context) {
           // The sheet gets a single entry; only its head click acts, sharing the current title
           // and link with the clicked position, while onItemClick and onEnter do nothing.
           List<Object> mMenuList = new ArrayList<>();
           mMenuList.add(3);

           mSheet = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {

               @Override
               public void onHeadClick(Object obj, int position) {
                   ShareCLickManager.shareAds(mTitle, mLink, position);
               }

               @Override
               public void onItemClick(View view, int position, int opis) {
               }

               @Override
               public void onEnter() {

               }
           });
       }

   }
