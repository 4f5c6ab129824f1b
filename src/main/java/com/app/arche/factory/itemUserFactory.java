/*
 * Builds RecyclerView rows for UserBean items in an AssemblyAdapter list: the factory claims every
 * UserBean and inflates item_search_user_layout, and the inner RecommendItem fills each row on
 * bind. A bind shows the avatar and display name, highlights keyword matches in red when the
 * factory was built with TYPE_SEARCH, shows counts that depend on identification, and sets up a
 * follow button unless the row is the signed-in user. A follow click either opens login first or
 * calls the add or delete follow endpoint. Each reply writes the relation into the bean captured
 * at request time and redraws the button only if the row still holds that same bean.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MyFollowActivity;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class itemUserFactory extends AssemblyRecyclerItemFactory<itemUserFactory.RecommendItem>{
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_FOLLOW = 1;

    /**
     * Fixed per factory; only TYPE_SEARCH enables highlighting, and any other value gets plain
     * name text.
     */
    private int mType;

    public itemUserFactory(int type){
        mType = type;
    }

    @Override
    public boolean isTarget(Object o) {
        // Every UserBean in the adapter data is routed to this factory, whatever its mType.
        return o instanceof UserBean;
    }

    @Override
    public RecommendItem createAssemblyItem(ViewGroup parent) {
        return new RecommendItem(R.layout.item_search_user_layout,parent);
    }

    public class RecommendItem extends AssemblyRecyclerItem<UserBean>{
        @BindView(R.id.item_imageview)
        ImageView   itemImageview;
        @BindView(R.id.item_name_text)
        TextView    itemNameText;
        @BindView(R.id.item_play_text)
        TextView    itemWorksText;
        @BindView(R.id.item_like_text)
        TextView    itemFansText;
        @BindView(R.id.item_vagour_text)
        TextView    itemVgourText;
        @BindView(R.id.item_follow_text)
        TextView    itemFollowText;
        @BindView(R.id.item_group)
        LinearLayout itemGroup;

        /**
         * Set in onConfigViews before any onSetData call; the follow paths cast it to BaseActivity
         * without a check, so the row must be hosted in one.
         */
        Context mContext;

        public RecommendItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields from the inflated row view.
            ButterKnife.bind(this,getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }

        @Override
        protected void onSetData(int position, UserBean bean) {
            GlideUtils.displayCircleImg(mContext,bean.headimgurl,R.mipmap.cover_avator_gray,itemImageview);
            String userName = "";
            // nickname wins when non-empty; otherwise uname is shown as is, even if it is empty.
            if(!TextUtils.isEmpty(bean.nickname))
                userName = bean.nickname;
            else userName = bean.uname;
            //名称
            if(mType == TYPE_SEARCH){
                String keyWord = "";
                // The keyword only comes from a SearchHotActivity host; in any other activity the
                // name is shown without highlighting.
                if(mContext instanceof SearchHotActivity) {
                    keyWord = ((SearchHotActivity) mContext).mKeyWord;
                }
                if(!TextUtils.isEmpty(keyWord)) {
                    keyWord = keyWord.toLowerCase();
                    int color = mContext.getResources().getColor(R.color.color_red);
                    int fromIndex = 0;
                    int keySize = keyWord.length();
                    // The builder keeps the original casing for display, while matching runs on
                    // lowercased copies, so the search ignores case. Example: name "AbcAB" and
                    // keyword "ab" match at 0 and 3, each colouring two characters.
                    SpannableStringBuilder builder = new SpannableStringBuilder(userName);
                    userName = userName.toLowerCase();
                    while(true){
                        fromIndex = userName.indexOf(keyWord,fromIndex);
                        if(fromIndex < 0)
                            break;
                        int end = fromIndex + keySize;
                        builder.setSpan(new ForegroundColorSpan(color), fromIndex, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Resuming at end keeps matches from overlapping: "aaa" with keyword "aa"
                        // colours only the first two characters.
                        fromIndex = end;
                    }
                    itemNameText.setText(builder);
                }else{
                    itemNameText.setText(userName);
                }
            }else{
                itemNameText.setText(userName);
            }

            //作品
            if(bean.identification != null && bean.identification.startsWith("1")){
                // identification starting with "1" shows works, fans and userscore; any other
                // value, null included, hides works and score and keeps only the fan count.
                itemWorksText.setVisibility(View.VISIBLE);
                itemWorksText.setText(String.valueOf(bean.worksnum));
                itemFansText.setVisibility(View.VISIBLE);
                itemFansText.setText(String.valueOf(bean.fansnum));
                itemVgourText.setVisibility(View.VISIBLE);
                itemVgourText.setText(String.valueOf(bean.userscore));
            }else{
                itemWorksText.setVisibility(View.GONE);
                itemVgourText.setVisibility(View.GONE);
                itemFansText.setVisibility(View.VISIBLE);
                itemFansText.setText(String.valueOf(bean.fansnum));
            }

            //ID区分自己：是自己则不显示,不是自己则显示关注关系
            UserInfo userInfo = UserInfo.getUserInfo();
            // Rows for the signed-in user get no follow button; with no UserInfo every row gets
            // one.
            if(userInfo != null && userInfo.uid.equals(bean.uid)){
                itemFollowText.setVisibility(View.GONE);
            }else{
                itemFollowText.setVisibility(View.VISIBLE);
                updateFollowBtn(bean.relation);
                // The listener is set again on every bind, so a recycled row acts on its current
                // bean.
                itemFollowText.setOnClickListener(view -> onClickFollowBtn(bean));
            }

            //点击进入个人主页
            getItemView().setOnClickListener(view -> UserPageActivity.launch(mContext,bean));
        }

        /**
         * With no saved token, a callback is put on the host activity and login is opened; after
         * login the callback fetches the current relation instead of toggling it. With a token,
         * "both" or "single" means already following, so the click unfollows; any other relation
         * follows.
         */
        private void onClickFollowBtn(UserBean bean) {
            String token = SharedPreferencesUtil.getToken();
            if (TextUtils.isEmpty(token)) {
                BaseActivity mActivity = (BaseActivity) mContext;
                // Assigning the field replaces any earlier listener, so after login only the row
                // clicked last is handled.
                mActivity.mListener = new OnLoginCallbackListener() {
                    @Override
                    public void onLoginSuccess(int status) {
                        UserInfo userInfo = UserInfo.getUserInfo();
                        // If the account that just logged in is this row's user, the button is
                        // hidden and no relation is requested.
                        if (userInfo != null && userInfo.uid.equals(bean.uid)) {
                            itemFollowText.setVisibility(View.GONE);
                        } else {
                            requestRelation(mActivity,bean.uid);
                        }
                    }
                };
                LoginActivity.launchNormal(mActivity,LoginActivity.STATUS_FOLLOW);
            } else {
                if("both".equals(bean.relation) || "single".equals(bean.relation))
                    requestDeleteFollow(bean.uid);
                else requestAddFollow(bean.uid);
            }
        }

        /**
         * Maps the relation to icon and label: "both" shows mutual follow, "single" shows
         * followed, and anything else, null or "" included, shows the add-follow state.
         */
        private void updateFollowBtn(String status) {
            if ("both".equals(status)) {
                itemFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_black_both, 0, 0, 0);
                itemFollowText.setText("相互关注");
            } else if ("single".equals(status)) {
                itemFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_black_single, 0, 0, 0);
                itemFollowText.setText("已关注");
            } else{
                itemFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_black_add, 0, 0, 0);
                itemFollowText.setText("加关注");
            }
        }

        private void requestRelation(BaseActivity activity,String uid) {
            String token = SharedPreferencesUtil.getToken();
            // The bean is captured before the request so the reply can tell whether the row still
            // shows it.
            UserBean data = getData();
            activity.addSubScription(Http.getService().requestFollowRelation(token, uid)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<FollowAddBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                        }

                        @Override
                        public void onNext(FollowAddBean bean) {
                            // The captured bean is always updated, but the button is redrawn only
                            // if getData still returns the same object, since the row may have
                            // been rebound while the request ran.
                            data.relation = bean.relation;
                            if(getData() == data)
                                updateFollowBtn(bean.relation);
                        }
                    }));
        }

        //加关注
        private void requestAddFollow(String uid) {
            String token = SharedPreferencesUtil.getToken();

            BaseActivity activity = (BaseActivity) mContext;
            // Captured for the same check as in requestRelation.
            UserBean data = getData();
            activity.addSubScription(Http.getService().requestAddFollow(token, uid)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<FollowAddBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                        }

                        @Override
                        public void onNext(FollowAddBean bean) {
                            //修改成功
                            data.relation = bean.relation;
                            if(getData() == data)
                                updateFollowBtn(bean.relation);

                            // A successful follow flags the follow list as changed with true; the
                            // unfollow path passes false.
                            AppUtils.setUserFollowChanged(true);
                            //通知关注列表
                            if(mContext instanceof MyFollowActivity){
                                ((MyFollowActivity) mContext).notifyFollowChanged(0);
                            }
                        }
                    }));
        }

        //取消关注
        private void requestDeleteFollow(String uid) {
            String token = SharedPreferencesUtil.getToken();

            BaseActivity activity = (BaseActivity) mContext;
            // Captured for the same rebind check as the follow path.
            UserBean data = getData();
            activity.addSubScription(Http.getService().requestDeleteFollow(token, uid)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            // Unlike the other two error handlers, this toast is given the
                            // activity.
                            ToastManager.toast(activity,e.message);
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                            //移除成功
                            data.relation = "";
                            // Success clears the relation to "", which updateFollowBtn shows as
                            // the add-follow state.
                            if(getData() == data)
                                updateFollowBtn("");

                            // notifyFollowChanged receives 1 here and 0 after a follow, and is
                            // called only when the host is MyFollowActivity.
                            AppUtils.setUserFollowChanged(false);
                            //通知关注列表
                            if(mContext instanceof MyFollowActivity){
                                ((MyFollowActivity) mContext).notifyFollowChanged(1);
                            }
                        }
                    }));
        }
    }
}
