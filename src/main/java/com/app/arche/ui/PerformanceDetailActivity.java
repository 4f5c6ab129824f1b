/*
 * Shows the details of one show. It opens either from a full ShowBean or from just an id, and in
 * both cases it asks the server for fresh details by that id. A bean passed in is drawn at once;
 * otherwise the loading layout is shown until the response arrives. Each successful response
 * replaces mShowBean, redraws the header views and fills the WebView with the description, placed
 * into an HTML template from assets. The buy button opens the bean's buy URL, and the toolbar menu
 * builds a share action sheet that shares the current bean.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.StreamHelper;
import com.app.arche.util.TimeParser;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class PerformanceDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.imgPosterBg)
    ImageView mImgPosterBg;
    @BindView(R.id.imgPoster)
    ImageView mImgPoster;
    @BindView(R.id.textTitle)
    TextView mTextTitle;
    @BindView(R.id.textStatus)
    TextView mTextStatus;
    @BindView(R.id.textPrice)
    TextView mTextPrice;
    @BindView(R.id.textBuy)
    TextView mTextBuy;
    @BindView(R.id.textTime)
    TextView mTextTime;
    @BindView(R.id.textAddress)
    TextView mTextAddress;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.toolbarMenu)
    ImageView mToolbarMenu;
    /**
     * Kept as a field so the WebViewClient's onPageFinished can read and change the image-loading
     * flag after setup.
     */
    private WebSettings settings;
    /**
     * The bean currently shown: set from the intent or from each server response, and read by
     * share and buy. It stays null when the activity opened by id and no response has arrived yet.
     */
    private ShowBean mShowBean;
    /**
     * Id sent to the server. It is taken from the bean when one was passed, otherwise from the
     * "id" extra.
     */
    private String mShowId;

    /**
     * Holds the share dialog created by showShowDialog; it is replaced on each call.
     */
    public Dialog mSheet;

    /**
     * Opening by id alone means nothing can be drawn until requestDetail returns, so the loading
     * layout is shown first.
     */
    public static void launch(Context context, String id) {
        Intent bartIntent = new Intent();
        bartIntent.putExtra("id", id);
        bartIntent.setClass(context, PerformanceDetailActivity.class);
        context.startActivity(bartIntent);
    }


    /**
     * A null bean starts nothing. A non-null bean lets the header appear before the network reply.
     */
    public static void launch(Context context, ShowBean showBean) {
        if (showBean != null) {
            Intent bartIntent = new Intent();
            bartIntent.putExtra("showBean", showBean);
            bartIntent.setClass(context, PerformanceDetailActivity.class);
            context.startActivity(bartIntent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_detail;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // These extra keys must match the ones written by the two launch methods, or both lookups
        // yield null.
        mShowBean = (ShowBean) getIntent().getSerializableExtra("showBean");
        if (mShowBean == null) {
            mShowId = getIntent().getStringExtra("id");
        } else {
            mShowId = mShowBean.id;
        }
        setBaseToolBar(mToolbar, R.string.show_detail_title);
        mToolbarMenu.setImageResource(com.dl7.player.R.mipmap.ic_repeat_land);
        // The WebView is set up before initData, because the request started there can call
        // updateWebView when it returns.
        initWebView();
        initData();
    }

    /**
     * Both branches end in requestDetail, so a bean from the intent is only a first draft that the
     * server reply overwrites.
     */
    private void initData() {
        if (mShowBean != null) {
            dismissEmpty();
            updateView(mShowBean);
        } else {
            setEmptyLayoutStyle(getResources().getColor(R.color.color_white),
                    getResources().getColor(R.color.color_dymic_like));
            loadinglayout();
        }
        requestDetail();
    }

    private void requestDetail() {
        addSubScription(Http.getService()
                .requestShowDetails(mShowId)
                .compose(new NetTransformer<ShowBean>())
                .subscribe(new NetSubscriber<ShowBean>(this) {
                    // On failure only a toast is shown; the views keep whatever they already
                    // displayed, and onRetry can reissue the request.
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(ShowBean bean) {
                        // mShowBean is tested before it is reassigned below. The loading layout is
                        // therefore dismissed only when it was shown, that is, when no bean came
                        // with the intent.
                        if (mShowBean == null) {
                            dismissEmpty();
                        }
                        // A null body changes nothing on screen and leaves mShowBean as it was.
                        if (bean != null) {
                            mShowBean = bean;
                            updateView(bean);
                            // The description is filled only from the server reply, never from the
                            // intent bean, so the WebView stays empty until a request succeeds.
                            updateWebView(bean);
                        }
                    }
                }));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry resends the same mShowId.
        requestDetail();
    }

    private void updateView(ShowBean bean) {
        GlideUtils.displayBlurImg(this, bean.cover_pic, 0, mImgPosterBg);
        GlideUtils.displayHttpImg(this, bean.cover_pic, R.mipmap.cover_live, mImgPoster);
        mTextTitle.setText(bean.title);
        mTextStatus.setBackgroundResource(R.drawable.selector_show_status_bg);
        // Only a show that has not started gets an enabled status label in the "beginning" color
        // and a visible, enabled buy button; any other state hides the button.
        if (bean.isNostart()) {
            mTextStatus.setEnabled(true);
            mTextStatus.setTextColor(mContext.getResources().getColor(R.color.color_live_show_status_beginning));
            mTextBuy.setVisibility(View.VISIBLE);
            mTextBuy.setEnabled(true);
            mTextBuy.setVisibility(View.VISIBLE);
        } else {
            mTextStatus.setEnabled(false);
            mTextStatus.setTextColor(mContext.getResources().getColor(R.color.color_dymic_content));
            mTextBuy.setVisibility(View.GONE);
            mTextBuy.setEnabled(false);
            mTextBuy.setVisibility(View.GONE);
        }
        mTextStatus.setText(bean.showstatusinfo);
        mTextStatus.setVisibility(View.VISIBLE);
        // A null or empty price hides the label. A value such as "80" is shown as "80元".
        if (TextUtils.isEmpty(bean.ticket)) {
            mTextPrice.setVisibility(View.GONE);
        } else {
            mTextPrice.setText(bean.ticket + "元");
            mTextPrice.setVisibility(View.VISIBLE);
        }
        mTextTime.setText(TimeParser.formatCustomTime(bean.start_time));
        mTextAddress.setText(bean.adress);
    }


    /**
     * 初始化WebView的设置
     */
    private void initWebView() {
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 让JavaScript自动打开窗口
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-empty URL with no hit-test result is loaded inside this WebView and
                // reported as handled; every other case falls back to the default behaviour.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If automatic image loading is off when a page finishes, it is switched on so the
                // page's images are fetched at that point.
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        settings.setDefaultTextEncodingName("utf-8");
        // 设置自适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to
            // NORMAL.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    private void updateWebView(ShowBean showBean) {
        // The asset template "webview_base" holds the literal placeholder "%1$s". String.replace
        // swaps every occurrence of it for the raw desc HTML. With a null base URL, relative links
        // in the description resolve against about:blank.
        String data = StreamHelper.getDataFromAssets(PerformanceDetailActivity.this, "webview_base");
        String newStr = data.replace("%1$s", showBean.desc);
        mWebView.loadDataWithBaseURL(null, newStr, "text/html", "utf-8", null);
    }

    /**
     * 显示分享的对话框
     */
    public void showShowDialog(final Context context) {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(Integer.valueOf(3));
        mSheet = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int flag, int position) {
            }

            @Override
            public void onHeadClick(Object bean, int flag) {
                // Only a head click does anything: it shares the current mShowBean with the flag
                // the sheet reports. The item and enter callbacks are empty.
                ShareCLickManager.shareShow(mShowBean, flag);
            }

            @Override
            public void onEnter() {
            }
        });
    }

    @OnClick({R.id.toolbarMenu, R.id.textBuy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarMenu:
                showShowDialog(this);
                break;
            case R.id.textBuy:
                // Opens the in-app browser titled "购票" on the bean's buy URL. The button is
                // visible only when the show has not started.
                WebViewActivity.launch(this, "购票", mShowBean.buy_url);
                break;
            default:
                break;
        }
    }
}
