/*
 * Supplies RecyclerView rows for an assembly adapter that render CommentBean objects, with the
 * layout chosen by the isLive flag. In non-live mode a row also shows the avatar, the like state
 * and count, and the time. Toggling a like updates the view and bean first, then calls the server
 * and rolls back on error. Every row shows the author name, a hot badge, the content and the
 * quoted reply text. A non-live tap opens a reply dialog and any long press opens a popup, and
 * both hand results to the listener given to the factory. Liking while logged out registers the
 * row on the hosting BaseActivity, and onLoginSuccess resumes the like.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.CommentPopupWindow;
import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.ToastManager;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.TimeParser;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 直播 和 动态 转采详情 的 评论 适配
 */
public class ItemCommentFactory extends AssemblyRecyclerItemFactory<ItemCommentFactory.CommentItem> {

    /**
     * Chooses the layout in createAssemblyItem and gates the avatar, like, time and tap-to-reply
     * setup in onSetData. The one-argument constructor leaves it false.
     */
    private boolean isLive = false;
    /**
     * Passed to the popup and called after a reply is sent. It may be null, which repeatComment
     * checks before calling it.
     */
    public CommentNormalDialog.OnCommentSendListener mListener;

    public ItemCommentFactory(boolean isLive , CommentNormalDialog.OnCommentSendListener listener) {
        this.isLive = isLive;
        mListener = listener;
    }

    public ItemCommentFactory(CommentNormalDialog.OnCommentSendListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof CommentBean;
    }

    @Override
    public CommentItem createAssemblyItem(ViewGroup viewGroup) {
        // When isLive is false, onSetData uses the optional avatar, like and time views without
        // null checks, so the non-live layout must contain them.
        return new CommentItem(isLive ? R.layout.item_live_detail_comment : R.layout.item_dymic_detail_item, viewGroup);
    }

    /**
     * 评论item
     */
    public class CommentItem extends AssemblyRecyclerItem<CommentBean> implements OnLoginCallbackListener {
        @Nullable
        @BindView(R.id.comment_avatar_imageview)
        ImageView commentAvatarImageview;
        @BindView(R.id.comment_avatar_name)
        TextView commentAvatarName;
        @Nullable
        @BindView(R.id.comment_like)
        TextView commentLike;
        @Nullable
        @BindView(R.id.comment_time)
        TextView commentTime;
        @BindView(R.id.comment_content)
        TextView commentContent;
        @BindView(R.id.comment_repeat)
        TextView commentRepeat;
        /**
         * Set in onConfigViews and cast to BaseActivity for login, replies and network calls. Rows
         * must therefore be created inside a BaseActivity.
         */
        Context mContext;

        public CommentItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through the generated binding class.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }

        @Override
        protected void onSetData(int i, CommentBean commentBean) {
            // The avatar, like and time views are touched only in non-live mode. In live mode they
            // may be absent from the layout.
            if (!isLive) {
                if (commentBean.createUserBean != null) {
                    GlideUtils.displayCircleImg(mContext, commentBean.createUserBean.headimgurl, R.mipmap.cover_avator_gray, commentAvatarImageview);
                }
                // Opens the author's page from the full user bean when present, otherwise from
                // create_uid alone.
                commentAvatarImageview.setOnClickListener(view -> {
                    if (commentBean.createUserBean != null) {
                        UserPageActivity.launch(mContext, commentBean.createUserBean);
                    } else {
                        UserPageActivity.launch(mContext, commentBean.create_uid);
                    }
                });

                // fab "1" means liked. Any other value, including null, shows the unliked icon.
                if ("1".equals(commentBean.fab)) {
                    commentLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_liked, 0, 0, 0);
                } else {
                    commentLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_like, 0, 0, 0);
                }
                commentLike.setText(commentBean.like_num);
                commentLike.setOnClickListener(view -> {
                    // The choice reads fab at click time. requestAddLike and requestDeleteLike
                    // flip it, so repeated taps alternate between adding and removing.
                    if ("1".equals(commentBean.fab)) {
                        requestDeleteLike(commentBean);
                    } else {
                        String userToken = SharedPreferencesUtil.getToken();
                        // A null or empty token counts as logged out.
                        if (TextUtils.isEmpty(userToken)) {
                            // Registers this row for the login result; the action must match the
                            // check in onLoginSuccess.
                            BaseActivity baseActivity = (BaseActivity) mContext;
                            // The hosting activity holds a single login listener, so this row
                            // replaces any earlier one.
                            baseActivity.mListener = this;
                            LoginActivity.launch(baseActivity, LoginActivity.STATUS_LIKE);
                        } else {
                            requestAddLike(commentBean);
                        }
                    }
                });

                String time = "";
                if (!TextUtils.isEmpty(commentBean.create_time)) {
                    // create_time is parsed as an int, so a non-numeric value throws
                    // NumberFormatException. An empty value leaves the time blank.
                    time = TimeParser.getSimpleDateWithoutYearFormat(Integer.parseInt(commentBean.create_time));
                }
                commentTime.setText(time);
            }

            // A positive ordernum puts the hot icon right of the name with 2dp padding. The else
            // branch clears both, because a recycled view keeps the previous row's drawable.
            if (commentBean.ordernum > 0) {
                commentAvatarName.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(2));
                commentAvatarName.setCompoundDrawablesWithIntrinsicBounds(0,0 , R.mipmap.ic_hot_logo, 0);
            } else {
                commentAvatarName.setCompoundDrawablesWithIntrinsicBounds(0,0 , 0, 0);
                commentAvatarName.setCompoundDrawablePadding(0);
            }

            String content = "";
            String createUserName;
            // Name fallback: with no user bean, create_uidnickname is used. Otherwise the nickname
            // is used, or uname when the nickname is empty.
            if (commentBean.createUserBean == null) {
                createUserName = commentBean.create_uidnickname;
            } else {
                if (TextUtils.isEmpty(commentBean.createUserBean.nickname)) {
                    createUserName = commentBean.createUserBean.uname;
                } else {
                    createUserName = commentBean.createUserBean.nickname;
                }
            }
            commentAvatarName.setText(createUserName);
            commentAvatarName.setOnClickListener(view -> {
                if (commentBean.createUserBean != null) {
                    UserPageActivity.launch(mContext, commentBean.createUserBean);
                } else {
                    UserPageActivity.launch(mContext, commentBean.create_uid);
                }
            });

            // An empty comment writes "" and leaves visibility as it was.
            if (TextUtils.isEmpty(commentBean.comment)) {
                commentContent.setText(content);
            } else {
                commentContent.setVisibility(View.VISIBLE);
                commentContent.setText(commentBean.comment);
            }

            // basecomment is the quoted comment being replied to, and the view is hidden when it
            // is empty.
            if (TextUtils.isEmpty(commentBean.basecomment)) {
                commentRepeat.setVisibility(View.GONE);
            } else {
                commentRepeat.setVisibility(View.VISIBLE);
                String baseComment = "";
                if (commentBean.baseUserBean != null) {
                    String baseUserName = "";
                    if (TextUtils.isEmpty(commentBean.baseUserBean.nickname)) {
                        baseUserName = commentBean.baseUserBean.uname;
                    } else {
                        baseUserName = commentBean.baseUserBean.nickname;
                    }
                    // Example: nickname "Ann" and basecomment "hi" display "@Ann: hi". Without a
                    // base user bean only "hi" is shown.
                    baseComment = "@" + baseUserName + ": " + commentBean.basecomment;
                } else {
                    baseComment = commentBean.basecomment;
                }
                commentRepeat.setText(baseComment);
            }

            // 长按弹出弹框
            if (!isLive) {
                // Tap-to-reply is set only in non-live mode.
                getItemView().setOnClickListener(view -> repeatComment(commentBean));
            }
            // Returning true consumes the long press, so the click listener does not run on
            // release.
            getItemView().setOnLongClickListener(view -> {
                // The popup is anchored to the content view with isTextTypeComment false.
                showPopupWindow(commentContent, commentBean, false);
                return true;
            });
        }

        /**
         * Holds the most recent reply dialog. Each tap creates a new one and replaces the
         * reference.
         */
        CommentNormalDialog mCommentDialog;
        private void repeatComment(CommentBean commentBean) {
            // The reply targets this comment's id and its author's nickname, or uname, or an empty
            // name when there is no user bean.
            String baseCommentId = commentBean.id;
            String baseUserName = "";
            if (commentBean.createUserBean != null) {
                if (!TextUtils.isEmpty(commentBean.createUserBean.nickname)) {
                    baseUserName = commentBean.createUserBean.nickname;
                } else {
                    baseUserName = commentBean.createUserBean.uname;
                }
            }
            // After a reply is sent, a success toast is shown and the content is forwarded to the
            // factory listener when one is set.
            mCommentDialog = new CommentNormalDialog((BaseActivity) mContext, commentBean.record_id, commentBean.module_id, baseCommentId, baseUserName, content -> {
                ToastManager.toast(R.string.toast_success_comment);
                if (ItemCommentFactory.this.mListener != null) {
                    ItemCommentFactory.this.mListener.onCommentSended(content);
                }
            });
            mCommentDialog.showDialog(false);
        }

        private void showPopupWindow(View target, CommentBean commentBean, boolean isTextTypeComment) {
            // The popup receives the same factory listener used by reply dialogs.
            CommentPopupWindow commentPopupWindow = new CommentPopupWindow(mContext, commentBean, isTextTypeComment, ItemCommentFactory.this.mListener);
            commentPopupWindow.showPopupWindow(target);
        }

        //请求添加点赞
        private void requestAddLike(CommentBean commentBean) {
            // Optimistic update: fab, icon and text change before the request, but like_num
            // changes only in onNext. Example: like_num "4" shows 5. Success stores "5", while an
            // error restores the text "4" and sets fab back to "0". A non-numeric like_num throws
            // here.
            commentBean.fab = "1";
            commentLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_liked, 0, 0, 0);
            int like_num = Integer.parseInt(commentBean.like_num);
            commentLike.setText(String.valueOf(like_num + 1));

            String userToken = SharedPreferencesUtil.getToken();
            BaseActivity baseActivity = (BaseActivity) mContext;
            // The request is registered through the activity's addSubScription.
            baseActivity.addSubScription(Http.getService().requestAddCommentLike(userToken, commentBean.id)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(baseActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                            commentBean.fab = "0";
                            commentLike.setText(commentBean.like_num);
                            commentLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_like, 0, 0, 0);
                        }

                        @Override
                        public void onNext(ObjectBean objectBean) {
                            int like_num = Integer.parseInt(commentBean.like_num);
                            commentBean.like_num = "" + (like_num + 1);
                        }
                    }));
        }

        //请求取消点赞
        private void requestDeleteLike(CommentBean commentBean) {
            commentLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_like, 0, 0, 0);
            commentBean.fab = "0";
            // The count is read from the displayed text rather than the bean. Pre-decrement then
            // clamp keeps it from going negative, so text "0" gives -1, which becomes 0.
            int like_num = Integer.parseInt(commentLike.getText().toString());
            like_num = --like_num < 0 ? 0 : like_num;
            commentLike.setText(String.valueOf(like_num));

            String userToken = SharedPreferencesUtil.getToken();
            BaseActivity baseActivity = (BaseActivity) mContext;
            baseActivity.addSubScription(Http.getService().requestDeleteCommentLike(userToken, commentBean.id)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(baseActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                            // On failure the liked icon and fab "1" return, and the text reverts
                            // to the bean's unchanged like_num.
                            commentLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_liked, 0, 0, 0);
                            commentBean.fab = "1";
                            commentLike.setText(commentBean.like_num);
                        }

                        @Override
                        public void onNext(ObjectBean objectBean) {
                            // On success the bean's count is decremented with the same clamp at
                            // zero.
                            int like_num = Integer.parseInt(commentBean.like_num);
                            like_num = --like_num < 0 ? 0 : like_num;
                            commentBean.like_num = String.valueOf(like_num);
                        }
                    }));

        }

        @Override
        public void onLoginSuccess(int action) {
            // After login the like is sent for the row's current data.
            if (action == LoginActivity.STATUS_LIKE) {
                // getData returns the bean currently bound to this row, which receives the like
                // after login.
                requestAddLike(getData());
            }
        }
    }

}
