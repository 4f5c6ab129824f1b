/*
 * Shows the app's About screen: a toolbar, the installed version name, an update-check row, an
 * underlined link to the user agreement, and a WebView whose HTML body is fetched from the server.
 * configViews sets up the static views first, then configures the WebView before requesting the
 * content. That order means the settings and the link-handling client are in place when loadLocal
 * renders the response into the asset template. Links tapped inside the page open in
 * WebViewActivity rather than in this WebView.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.download.UploadHelper;
import com.app.arche.net.bean.InfoDetailBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.AppUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StreamHelper;
import com.brilator.BrilaTorApp.R;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.about_webView)
    WebView aboutWebview;
    @BindView(R.id.about_version_group)
    RelativeLayout aboutVersionGroup;
    @BindView(R.id.about_version_text)
    TextView aboutVersionText;
    @BindView(R.id.about_update_image)
    ImageView aboutUpdateImage;
    @BindView(R.id.about_update_tip)
    TextView aboutUpdateTip;
    @BindView(R.id.about_update_group)
    RelativeLayout aboutUpdateGroup;
    @BindView(R.id.about_protocol_text)
    TextView aboutProtocolText;

    /**
     * Kept from initWebView so the page-finished callback can check and change image loading on
     * the same settings object.
     */
    private WebSettings settings;

    /**
     * Starts this screen from the given activity with an explicit intent carrying no extras.
     */
    public static void launch(Activity launchActivity) {
        Intent intent = new Intent();
        intent.setClass(launchActivity, AboutActivity.class);
        launchActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        setBaseToolBar(toolbar, R.string.settings_about);
        String version = AppUtils.getVersionName();
        // Prefixes the version name, so a version name of "1.2.0" is shown as "V1.2.0".
        aboutVersionText.setText("V" + version);
        // The update tip starts hidden. Tapping the update row hands the version check to
        // UploadHelper, passing this activity and a null second argument.
        aboutUpdateTip.setVisibility(View.GONE);
        aboutUpdateGroup.setOnClickListener(v -> {
            UploadHelper.getInstance().checkVersionForSetting(AboutActivity.this, null);
        });
        aboutProtocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        aboutProtocolText.getPaint().setAntiAlias(true);//抗锯齿
        aboutProtocolText.setOnClickListener(v -> {
            WebViewActivity.launchInfo(this, "用户协议与隐私政策", "yhxy");
        });
        // initWebView runs before requestInfoDetail so the response is rendered with JavaScript,
        // DOM storage and the link-intercepting client already set.
        initWebView();
        requestInfoDetail();
    }

    /**
     * Fetches the "abouts" entry using the stored token. Only a non-null result with non-empty
     * usedata reaches loadLocal, and on error the WebView stays as it was.
     */
    private void requestInfoDetail() {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestInfoDetail(token, "abouts")
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<InfoDetailBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                    }

                    @Override
                    public void onNext(InfoDetailBean data) {
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.usedata)) {
                                loadLocal(data.usedata);
                            }
                        }
                    }
                }));
    }

    /**
     * Fills the "webview_base" asset template by replacing every literal "%1$s" with the HTML from
     * the server. For example, a template body of "%1$s" with data "<p>Hi</p>" gives "<p>Hi</p>".
     * A null base URL makes relative links resolve against about:blank.
     */
    private void loadLocal(String data) {
        String content = StreamHelper.getDataFromAssets(AboutActivity.this, "webview_base");
        content = content.replace("%1$s", data);
        aboutWebview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void initWebView() {
        settings = aboutWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        // 大视图模式
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        aboutWebview.setWebViewClient(new WebViewClient() {
            // 网页跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this WebView from navigating; each link URL opens in
                // WebViewActivity with an empty title instead.
                WebViewActivity.launch(AboutActivity.this, "", url);
                return true;
            }

            // 网页开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 网页结束加载
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns automatic image loading back on after a page finishes, if it is off at
                // that moment.
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
            }

            // 网页加载出错
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
}
