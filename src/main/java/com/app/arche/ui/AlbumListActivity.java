/*
 * Shows a vertical, paged list of albums loaded from the network, with pull-to-refresh and
 * load-more. configViews styles the toolbar and builds the recycler view and adapter, then shows a
 * loading layout and asks for page 1. Every load goes through requestAlbumList, whose subscriber
 * merges the reply into mList and updates the load-more state. The mIsInit flag decides how
 * failures are shown: before the first success they fill the screen, and afterwards they only
 * toast and stop the active spinner.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.FindAlbumItemFactory;
import com.app.arche.model.AlbumListDecoration;
import com.app.arche.net.bean.AlbumBean;
import com.app.arche.net.bean.AlbumListBean;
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

public class AlbumListActivity extends BaseActivity {
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.recyclerView) XRecyclerView mRecyclerView;
  private AssemblyRecyclerAdapter mAdapter;
  /**
   * True until the first page loads successfully, and this class never sets it back to true, so a
   * retry after a failed first load still uses the full-screen failure layout.
   */
  private boolean mIsInit = true;
  private List<AlbumBean> mList = new ArrayList<>();
  /**
   * Page numbers start at 1 and are taken from the server's reply, not from the requested page,
   * and load-more asks for mCurrentPageNum + 1.
   */
  private int mCurrentPageNum = 1;
  private int mTotalPageNum = 1;

  public static void launch(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, AlbumListActivity.class);
    context.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_recycler_layout;
  }

  @Override protected String getTAG() {
    return this.getClass().getSimpleName();
  }

  @Override protected void configViews() {
    mToolbar.setBackgroundColor(0xff030303);
    setBaseToolBar(mToolbar, "元音专题");
    initRecycleView();
    initView();
  }

  private void initRecycleView() {
    mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_bg));
    LinearLayoutManager emptyLayoutManager = new LinearLayoutManager(this);
    emptyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(emptyLayoutManager);
    mRecyclerView.setPullRefreshEnabled(true);
    mRecyclerView.setLoadingMoreEnabled(true);
    mRecyclerView.addItemDecoration(new AlbumListDecoration(this));
    // The adapter is built over mList itself, so later loads change mList in place and then hand
    // it back through updateRecycleView.
    mAdapter = new AssemblyRecyclerAdapter(mList);
    mAdapter.addItemFactory(new FindAlbumItemFactory());
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override public void onRefresh() {
        requestAlbumList(1);
      }

      @Override public void onLoadMore() {
        requestAlbumList(mCurrentPageNum + 1);
      }
    });
  }

  private void initView() {
    loadinglayout();
    requestAlbumList(1);
  }

  private void updateRecycleView() {
    mAdapter.setDataList(mList);
  }

  private void requestAlbumList(final int pageNum) {
    String token = SharedPreferencesUtil.getToken();
    addSubScription(Http.getService().requestAlbumList(token,
        String.valueOf(pageNum))
        .compose(new NetTransformer<AlbumListBean>())
        .subscribe(
            new NetSubscriber<AlbumListBean>(this) {
              @Override protected void onError(ApiException e) {
                // On the first load an error fills the screen; later errors only toast, and the
                // requested page picks the spinner to stop: refresh for page 1, load-more for any
                // other.
                if (mIsInit) {
                  failedLayout(e.message);
                } else {
                  ToastManager.toast(e.message);
                  if (pageNum == 1) {
                    mRecyclerView.refreshComplete();
                  } else {
                    mRecyclerView.loadMoreComplete();
                  }
                }
              }

              @Override public void onNext(AlbumListBean bean) {
                // A null reply or an empty list counts as no data and leaves mList and both page
                // counters unchanged.
                if (null == bean || bean.list.size() <= 0) {
                  if (mIsInit) {
                    failedLayout(getResources().getString(R.string.empty_normal));
                  } else {
                    ToastManager.toast(R.string.empty_normal);
                    if (pageNum == 1) {
                      mRecyclerView.refreshComplete();
                    } else {
                      mRecyclerView.loadMoreComplete();
                    }
                  }
                  return;
                }
                mCurrentPageNum = bean.current;
                mTotalPageNum = bean.total;
                if (mIsInit) {
                  dismissEmpty();
                  // The first success replaces whatever mList held and clears mIsInit, so later
                  // replies take the refresh or load-more path.
                  mList.clear();
                  mList.addAll(bean.list);
                  mIsInit = false;
                } else {
                  // A refresh (page 1) drops the old items before appending, while a load-more
                  // appends after them.
                  if (pageNum == 1) {
                    mList.clear();
                    mRecyclerView.refreshComplete();
                  } else {
                    mRecyclerView.loadMoreComplete();
                  }
                  mList.addAll(bean.list);
                }
                // A single-page result uses the two-argument setNoMore; otherwise load-more stays
                // on until the current page reaches the total, e.g. 2 of 3 keeps it on and 3 of 3
                // turns it off.
                if (mTotalPageNum == 1) {
                  mRecyclerView.setNoMore(true, true);
                } else {
                  if (mCurrentPageNum >= mTotalPageNum) {
                    mRecyclerView.setNoMore(true);
                  } else {
                    mRecyclerView.setNoMore(false);
                  }
                }
                updateRecycleView();
              }
            }));
  }

  @Override public void onRetry() {
    super.onRetry();
    requestAlbumList(1);
  }
}
