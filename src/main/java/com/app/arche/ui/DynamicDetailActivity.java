/*
 * Hosts the detail screen of one dynamic post: it loads a DynamicDetailBean from the network, then
 * puts a video or a music fragment into dynamic_root_view depending on the post's type. It can be
 * started with just an id, in which case the DynamicBean comes from the response, or with a
 * DynamicBean and a backup id, which also set the status-bar mode before the base onCreate runs.
 * Key and back events go to the fragment first, and exit returns the current DynamicBean once
 * isChanged is set.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.app.arche.fragment.DynamicBaseDetailFragment;
import com.app.arche.fragment.DynamicMusicDetailFragment;
import com.app.arche.fragment.DynamicVideoDetailFragment;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.DynamicDetailBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

public class DynamicDetailActivity extends BaseActivity {

    /**
     * Request code shared by both launch methods; on RESULT_OK the result holds the DynamicBean
     * under "bean".
     */
    public static final int REQUEST_CODE_DYNAMIC_DETAIL = 3060;
    @BindView(R.id.dynamic_root_view)
    FrameLayout dynamicRootView;
    private String mDynamicId;
    /**
     * Null in id-only mode until the response supplies it; its type string picks the fragment.
     */
    public DynamicBean mDynamicInfo;
    /**
     * Backup id from the bean launch, passed only to the music fragment; null in id-only mode.
     */
    private String mBackuDid;
    private int mType;

    public boolean isChanged = false;

    public static void launch(Activity context, String did) {
        Intent intent = new Intent();
        intent.putExtra("did", did);
        intent.setClass(context, DynamicDetailActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
    }

    public static void launch(Activity context, DynamicBean bean, String backupDid) {
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        intent.putExtra("backupdid", backupDid);
        intent.setClass(context, DynamicDetailActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_DYNAMIC_DETAIL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mDynamicId = intent.getStringExtra("did");
        // An empty id means the bean launch was used, so the bean extra has to be present: its id
        // and type are read without a null check.
        if (TextUtils.isEmpty(mDynamicId)) {
            mDynamicInfo = (DynamicBean) intent.getSerializableExtra("bean");
            mBackuDid = intent.getStringExtra("backupdid");
            mDynamicId = mDynamicInfo.id;
            // Set before super.onCreate so the flag is in place when the base onCreate runs; only
            // "video" keeps it true, other types also clear the fullscreen window flag.
            disableTranslucentStatusBar = true;
            if (mDynamicInfo.type.equals("video")) {
                disableTranslucentStatusBar = true;
            } else {
                disableTranslucentStatusBar = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        loadinglayout();
        // Shows the loading layout and starts the request; onRetry repeats it with the same id.
        requestDynamicDetail(mDynamicId);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        requestDynamicDetail(mDynamicId);
    }

    private void requestDynamicDetail(String did) {
        // The stored token is sent with the id; errors replace the content with the failed layout
        // showing the API message.
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestDynamicDetail(token, did).compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<DynamicDetailBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        failedLayout(e.message);
                    }

                    @Override
                    public void onNext(DynamicDetailBean bean) {
                        if (bean != null) {
                            dismissEmpty();
                            mDynamicBean = bean;

                            // Only in id-only mode: the post comes from the response, and a
                            // response without one counts as empty. The status-bar flag is set
                            // here, after the window already exists.
                            if (mDynamicInfo == null) {
                                mDynamicInfo = mDynamicBean.dynamicBean;
                                if (mDynamicInfo == null) {
                                    failedLayout(getResources().getString(R.string.empty_normal));
                                    return;
                                }

                                disableTranslucentStatusBar = true;
                                if (mDynamicInfo.type.equals("video")) {
                                    disableTranslucentStatusBar = true;
                                } else {
                                    disableTranslucentStatusBar = false;
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                }
                            }


                            if (mDynamicInfo.type.equals("video")) {
                                fragment = DynamicVideoDetailFragment.instance(mDynamicBean);
                            } else {
                                fragment = DynamicMusicDetailFragment.instance(mDynamicBean, mBackuDid);
                            }

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.dynamic_root_view, fragment);
                            // The response can arrive after the activity has saved its state;
                            // commitAllowingStateLoss does not throw then, where commit would.
                            fragmentTransaction.commitAllowingStateLoss();

                        } else {
                            failedLayout(getResources().getString(R.string.empty_normal));
                        }

                    }
                }));
    }

    /**
     * Stays null until a response arrives, so until then key and back events fall through to the
     * base handling.
     */
    private DynamicBaseDetailFragment fragment;
    public DynamicDetailBean mDynamicBean;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first; a true return consumes it.
        if (fragment != null) {
            boolean result = fragment.onKeyDown(keyCode, event);
            if (result) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the post as changed so exit returns it, then leaves.
     */
    public void notifyDelete() {
        isChanged = true;
        exit();
    }

    @Override
    public void exit() {
        // A result is set only once isChanged is set (by a load, like, comment, repost or
        // notifyDelete()), and it carries the current DynamicBean under "bean".
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("bean",mDynamicInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        super.exit();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            boolean result = fragment.onBackPressed();
            if (result) {
                return;
            }
        }
        super.onBackPressed();
    }
}
