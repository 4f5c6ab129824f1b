/*
 * Shows a paged list of messages of one kind: comments, likes or notices. Each row can be swiped
 * open to show a single delete item. Refresh, load-more, retry, notifyRefresh and a successful
 * delete all call requestMessage, whose callback merges results into mList and pushes them to the
 * adapter through updateRefresh. Deletion sends the chosen message's mid to the server, then
 * removes the message locally and reloads page 1. Tapping a row opens the notice text for notices,
 * and otherwise jumps to the linked content unless it is flagged as deleted.
 */
package com.app.arche.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.arche.adapter.MyMessageAdapter;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.PushTransferHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.model.PushBean;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MessageBean;
import com.app.arche.net.bean.MessageListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.swipemenu.Closeable;
import com.app.arche.view.swipemenu.OnItemClickListener;
import com.app.arche.view.swipemenu.OnSwipeMenuItemClickListener;
import com.app.arche.view.swipemenu.SwipeMenu;
import com.app.arche.view.swipemenu.SwipeMenuCreator;
import com.app.arche.view.swipemenu.SwipeMenuItem;
import com.app.arche.view.swipemenu.SwipeMenuRecyclerView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

public class MyMessageFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView mXRecyclerView;

    /**
     * Read from the "type" argument. It selects both the request's type parameter and the
     * empty-state text.
     */
    private int mType;

    private MyMessageAdapter mAdapter;

    private List<MessageBean> mList = new ArrayList<>();
    private int mCurrentPage = 1;
    private int mTotalPage = 1;

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_NOTICE = 2;

    /**
     * True until the first non-empty response. onRetry sets it back to true.
     */
    private boolean mIsInit = true;

    @BindView(R.id.fragment_root)
    RelativeLayout mFragmentRoot;

    private Dialog mLoadingDialog;

    /**
     * Every row gets the same menu: one delete item 80 dp wide that matches the row's height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeRightMenu, int viewType) {
            // 1. MATCH_PARENT 自适应高度，保持和内容一样高；也可以指定菜单具体高度，也可以用WRAP_CONTENT。
            int width = ScreenUtils.dpToPxInt(80);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 3. 添加右侧菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(0xFFFF3B30)
                    .setText("删除")
                    .setTextSize(16)
                    .setTextColor(getResources().getColor(R.color.color_white))
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition) {
            // Adapter positions are shifted down by one to index mList, and negatives are clamped
            // to 0. For example, adapter position 3 deletes mList element 2, and position 0 also
            // maps to element 0.
            int position = adapterPosition - 1;
            if(position < 0){
                position = 0;
            }
            // The menu is closed before the request starts, so the row slides back at once,
            // whatever the request's outcome.
            closeable.smoothCloseMenu();
            requestDeleteMessage(position);
        }
    };




    public static MyMessageFragment instance(int type) {
        MyMessageFragment instance = new MyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        initRecyclerView();
        initView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getActivity());
        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linerLayoutManager);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置滑动删除
        mXRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mXRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        //Adapter 配置
        mAdapter = new MyMessageAdapter(getActivity(),mType);
        mAdapter.setOnItemClickListener(this);
        mXRecyclerView.setAdapter(mAdapter);
        //设置刷新回调
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestMessage(1);
            }

            @Override
            public void onLoadMore() {
                requestMessage(mCurrentPage + 1);
            }
        });
    }

    /**
     * The message at position is taken when the request is made. On success that message is
     * removed and page 1 is reloaded with the refresh indicator showing.
     */
    private void requestDeleteMessage(final int position) {
        // The message is taken from the list before the request. Later it is removed by object,
        // not by index, so a list reloaded while the request runs does not make the wrong row go.
        final MessageBean ben = mList.get(position);
        mLoadingDialog = DialogHelper.createLoadingDialog(getActivity(), "", false);
        String mToken = SharedPreferencesUtil.getToken();
        Subscription subscription = Http.getService().requestDeleteMessage(mToken,ben.mid)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(getActivity()) {
                    @Override
                    protected void onError(ApiException e) {
                        // The loading dialog is dismissed on both outcomes. On error the message
                        // stays in the list.
                        mLoadingDialog.dismiss();
                        ToastManager.toast(getActivity(),e.message);
                    }
                    @Override
                    public void onNext(ObjectBean bean) {
                        mLoadingDialog.dismiss();
                        mList.remove(ben);
                        mAdapter.setData(mList);
                        ToastManager.toast(getActivity(), R.string.toast_success_delete);
                        // The refresh indicator is shown before reloading page 1 so that
                        // refreshComplete in requestMessage has something to stop.
                        mXRecyclerView.setRefreshing(true);
                        requestMessage(1);
                    }
                });
        addSubScription(subscription);
    }

    private void updateRefresh() {
        if (mList == null || mList.size() == 0) {
            //空布局状态
            int height = mXRecyclerView.getHeight() - 100;
            mAdapter.setEmpty(height);
        } else {
            mAdapter.setData(mList);
        }
    }

    private void initView() {
        mFragmentRoot.setBackgroundColor(getResources().getColor(R.color.color_white));
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        loadinglayout();
        requestMessage(mCurrentPage);
    }

    /**
     * The token is added only when it is non-empty. The type maps 0, 1 and 2 to "comment", "like"
     * and "notice", and any other value puts null for "type". The page number is sent as a decimal
     * string, so page 2 becomes "2".
     */
    private Map<String,String> createParamaters(int pageNum){
        Map<String,String> param = new HashMap<>();
        String mToken = SharedPreferencesUtil.getToken();
        if(!TextUtils.isEmpty(mToken)){
            param.put("access_token",mToken);
        }

        String typeStr = null;
        if(mType == TYPE_COMMENT){
            typeStr = "comment";
        } else if(mType == TYPE_LIKE){
            typeStr = "like";
        }else if(mType == TYPE_NOTICE){
            typeStr = "notice";
        }
        param.put("type",typeStr);
        param.put("page",""+pageNum);
        return param;
    }

    private void requestMessage(final int pageNum) {
        Map<String,String> paramaters = createParamaters(pageNum);
        Observable<BaseHttpResult<MessageListBean>> observable = Http.getService().requestMessage(paramaters);
        Observable<MessageListBean> newObservable = observable.compose(new NetTransformer<MessageListBean>());
        Subscription Subscription = newObservable.subscribe(new NetSubscriber<MessageListBean>(getActivity()) {

            @Override
            public void onNext(MessageListBean bean) {
                if (bean != null && bean.list.size() != 0) {
                    // Page 1 replaces the list and stops the refresh indicator. Later pages are
                    // appended.
                    if (pageNum == 1) {
                        mXRecyclerView.refreshComplete();
                        mList.clear();
                        mList.addAll(bean.list);

                    } else {
                        mList.addAll(bean.list);
                    }
                    mCurrentPage = bean.current;
                    mTotalPage = bean.total;
                    // The empty or loading layout is dismissed only once, on the first non-empty
                    // result.
                    if (mIsInit){
                        dismissEmpty();
                        mIsInit = false;
                    }
                    updateRefresh();
                    // When current reaches total, setNoMore(true) is called in place of
                    // loadMoreComplete. For example, current 2 of 5 keeps load-more open.
                    if (mCurrentPage >= mTotalPage) {
                        mXRecyclerView.setNoMore(true);
                    } else {
                        mXRecyclerView.setNoMore(false);
                        mXRecyclerView.loadMoreComplete();
                    }
                } else {
                    // Both indicators are stopped because an empty result can answer either a
                    // refresh or a load-more.
                    mXRecyclerView.refreshComplete();
                    mXRecyclerView.loadMoreComplete();
                    String emptyText = "";
                    if(mType == TYPE_COMMENT){
                        emptyText = context.getResources().getString(R.string.empty_msg_comment);
                    } else if(mType == TYPE_LIKE){
                        emptyText = context.getResources().getString(R.string.empty_msg_like);
                    }else if(mType == TYPE_NOTICE){
                        emptyText = context.getResources().getString(R.string.empty_msg_notice);
                    }
                    if (mIsInit) {
                        emptyLayout(emptyText);
                    } else {
                        // The full empty layout is shown only when nothing is listed. Otherwise
                        // the rows stay and the text is toasted.
                        if (mList == null || mList.size() == 0) {
                            emptyLayout(emptyText);
                        } else {
                            ToastManager.toast(emptyText);
                        }
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                // Before the first success, an error replaces the page with the failure layout.
                // After that, it only stops the indicators and toasts.
                if (mIsInit) {
                    failedLayout(e.getMessage());
                } else {
                    mXRecyclerView.refreshComplete();
                    mXRecyclerView.loadMoreComplete();
                    ToastManager.toast(e.message);
                }
            }
        });
        addSubScription(Subscription);
    }

    /**
     * Public entry for callers outside the fragment. It reloads page 1 the same way
     * pull-to-refresh does.
     */
    public void notifyRefresh() {
        requestMessage(1);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting mIsInit makes the next result dismiss the failure layout, or show the empty
        // layout, as a first load would.
        mIsInit = true;
        requestMessage(1);
    }

    @Override
    public void onItemClick(int position, MessageBean bean, int type) {
        // Notices open their title and content by mid in a web view. Other kinds are sent on by
        // category and other id.
        if(mType == TYPE_NOTICE){
            WebViewActivity.launchNotice(getActivity(),bean.title,bean.content,bean.mid);
        } else {
            PushBean pushBean = new PushBean();
            pushBean.cateId = bean.cateid;
            pushBean.otherId = bean.otherid;
            // Only an is_delete value of exactly "y" blocks the jump and shows a toast.
            if("y".equals(bean.is_delete)){
                ToastManager.toast(getActivity(),"该内容已被删除");
            } else {
                PushTransferHelper.jumpActivity(getActivity(),pushBean);
            }
        }
    }
 }
