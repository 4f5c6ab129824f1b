/*
 * Shows recommended music authors in a two-column grid, loaded page by page from the network with
 * pull-to-refresh and load-more. configViews sets the toolbar title and builds the grid and
 * adapter over mList, then shows a loading layout and asks for the first page. requestArtist's
 * subscriber merges each reply into mList, refreshes the adapter and sets whether more pages
 * remain. While mIsInit is true, failures and empty replies replace the whole screen; afterwards
 * they only toast and stop the active spinner.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.ArtistItemFactory;
import com.app.arche.model.GridItemDecoration;
import com.app.arche.net.bean.MusicAuthorBean;
import com.app.arche.net.bean.MusicAuthorListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class ArtistListActivity extends BaseActivity {
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.recyclerView) XRecyclerView mRecyclerView;
  @BindView(R.id.viewRoot) ViewGroup viewRoot;
  @BindView(R.id.toolbarMenu) TextView toolbarMenu;
  @BindView(R.id.radio_Btn_group) View mRadioBrnGroup;
  private AssemblyRecyclerAdapter mAdapter;
  /**
   * onRetry sets this back to true, so a retried load is handled like the first one.
   */
  private Boolean mIsInit = true;
  private List<MusicAuthorBean> mList = new ArrayList<>();
  private int mCurrentPageNum = 1;
  private int mTotalPageNum = 1;

  public static void launch(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, ArtistListActivity.class);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_recycler_layout;
  }

  @Override protected String getTAG() {
    return null;
  }

  @Override protected void configViews() {
    initTitle();
    initRecyclerView();
    initView();
  }

  private void initTitle() {
    mToolbar.setBackgroundColor(0xff030303);
    setBaseToolBar(mToolbar, R.string.artist_cn);
  }

  private void initRecyclerView() {
    GridLayoutManager emptyLayoutManager = new GridLayoutManager(this, 2);
    mRecyclerView.setLayoutManager(emptyLayoutManager);
    mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
    mRecyclerView.setPullRefreshEnabled(true);
    mRecyclerView.setLoadingMoreEnabled(true);
    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_bg));
    mAdapter = new AssemblyRecyclerAdapter(mList);
    mAdapter.addItemFactory(new ArtistItemFactory());
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override public void onRefresh() {
        requestArtist(1);
      }

      @Override public void onLoadMore() {
        requestArtist(mCurrentPageNum + 1);
      }
    });
  }

  private void initView() {
    loadinglayout();
    // mCurrentPageNum is still 1 at this point, so this asks for the first page.
    requestArtist(mCurrentPageNum);
  }

  private void updateRecycleView() {
    mAdapter.setDataList(mList);
  }

  private void requestArtist(final int page) {
    String mToken = SharedPreferencesUtil.getToken();
    addSubScription(Http.getService().requestRecommedMusicAuthor(mToken, String.valueOf(page))
        .compose(new NetTransformer<MusicAuthorListBean>())
        .subscribe(new NetSubscriber<MusicAuthorListBean>(this) {
          @Override protected void onError(ApiException e) {
            if (mIsInit) {
              failedLayout(e.message);
            } else {
              ToastManager.toast(e.message);
              if (page == 1) {
                mRecyclerView.refreshComplete();
              } else {
                mRecyclerView.loadMoreComplete();
              }
            }
          }

          @Override public void onNext(MusicAuthorListBean bean) {
            // A null or empty author list on the first load clears mList and shows the empty
            // layout; on later loads it toasts and stops the spinner chosen by the requested page.
            if (bean == null || bean.authorList.size() <= 0) {
              if (mIsInit) {
                mList.clear();
                emptyLayout(getResources().getString(R.string.empty_normal));
              } else {
                ToastManager.toast(R.string.empty_normal);
                if (page == 1) {
                  mRecyclerView.refreshComplete();
                } else {
                  mRecyclerView.loadMoreComplete();
                }
              }
              return;
            }
            // From here on the branch follows the page the server reports: a reply for page 1
            // clears the list as a refresh, and any other page is appended as load-more.
            mCurrentPageNum = bean.current;
            mTotalPageNum = bean.total;
            if (mIsInit) {
              dismissEmpty();
              mIsInit = false;
              mList.clear();
            } else if (mCurrentPageNum == 1) {
              mList.clear();
              mRecyclerView.refreshComplete();
            } else {
              mRecyclerView.loadMoreComplete();
            }
            // The first successful load also clears mList first, so its items replace any earlier
            // ones before the adapter is updated.
            mList.addAll(bean.authorList);
            updateRecycleView();
            // Load-more stays on only while current is below total, e.g. page 2 of 5 keeps it on
            // and page 5 of 5 turns it off.
            if (mCurrentPageNum < mTotalPageNum) {
              mRecyclerView.setNoMore(false);
            } else {
              mRecyclerView.setNoMore(true);
            }
          }
        }));
  }

  @Override public void onRetry() {
    super.onRetry();
    mIsInit = true;
    requestArtist(1);
  }
}
