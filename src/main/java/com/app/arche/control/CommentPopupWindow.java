/*
 * Shows a popup menu for one comment, with a report entry and, only for the user's own comment, a
 * delete entry. The constructor sets mType from the login state and from whether the comment's
 * author matches the logged-in user, then builds the popup. When isClickRepeat is true, the author
 * and comment id come from the base_ fields instead of create_uid and id. showPopupWindow places
 * the popup below or above the anchor and toggles it. A delete calls the API and passes an empty
 * string to the listener on success, and a reply opens CommentNormalDialog and forwards the sent
 * text.
 */
package com.app.arche.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.arche.db.UserInfo;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

public class CommentPopupWindow {

    private PopupWindow popupWindow;
    CommentNormalDialog mCommentDialog;


    private RelativeLayout mReportGroup;
    private TextView mReportTextView;
    private RelativeLayout mOtherGroup;
    private TextView mOtherTextView;
    private View mOtherDivider;
    private BaseActivity mContext;
    private CommentBean mCommentBean;
    private boolean isClickRepeat;

    /**
     * Set once in initView at construction and not updated if the login state changes later.
     */
    private int mType;//0自己的评论，1别人的评论，2未登录的情况
    private View mPopupRootView;
    private CommentNormalDialog.OnCommentSendListener mListener;

    public CommentPopupWindow(Context context, CommentBean commentBean,boolean isClickRepeat, CommentNormalDialog.OnCommentSendListener mListener) {

        // The context must be a BaseActivity, or this cast throws ClassCastException.
        mContext = (BaseActivity) context;
        mCommentBean = commentBean;
        this.isClickRepeat = isClickRepeat;
        this.mListener = mListener;

        initView();
    }

    private void initView() {

        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo == null) {
            mType = 2;//未登录
        } else {
            String userId = isClickRepeat?mCommentBean.base_create_uid:mCommentBean.create_uid;
            // Requires a non-null uid on the logged-in user.
            if (userInfo.uid.equals(userId)) {
                mType = 0;
            } else {
                mType = 1;
            }
        }

        // popupWindow is always null during construction, so each instance inflates its own
        // layout.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mPopupRootView = inflater.inflate(R.layout.item_comment_popup, null);
            popupWindow = new PopupWindow(mPopupRootView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);


            mReportGroup = (RelativeLayout) mPopupRootView.findViewById(R.id.popup_report);
            mReportTextView = (TextView) mPopupRootView.findViewById(R.id.popup_report_text);

            mOtherGroup = (RelativeLayout) mPopupRootView.findViewById(R.id.popup_other);
            mOtherTextView = (TextView) mPopupRootView.findViewById(R.id.popup_other_text);

            mOtherDivider = mPopupRootView.findViewById(R.id.popup_divider);

            // Only own comments show the second entry, labelled as delete; for other types it and
            // its divider are hidden, leaving only report.
            if (mType == 0) {
                mOtherGroup.setVisibility(View.VISIBLE);
                mOtherDivider.setVisibility(View.VISIBLE);
                mOtherTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_delete_dynamic, 0, 0, 0);
                mOtherTextView.setText("删除");
            } else {
                mOtherGroup.setVisibility(View.GONE);
                mOtherDivider.setVisibility(View.GONE);
            }


            mReportGroup.setOnClickListener(view -> {
                ReportClickManager.reportComment(mContext, mCommentBean);
                popupWindow.dismiss();
            });

            mOtherGroup.setOnClickListener(view -> {
                // Taps flagged by ClickUtils.isFastClick are ignored, so one press triggers at
                // most one delete or reply.
                if (!ClickUtils.isFastClick()) {
                    if (mType == 0) {
                        requestDeleteComment();
                    } else if (mType == 1) {
                        repeatComment();
                    } else {
                        // Not logged in: after login the activity callback opens the reply dialog.
                        mContext.mListener = status -> repeatComment();
                        LoginActivity.launchNormal(mContext, LoginActivity.STATUS_REPEAT_COMMENT);
                    }
                }
            });


            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A touch outside the popup dismisses it and is consumed here.
            popupWindow.setTouchInterceptor((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();

                    return true;
                }
                return false;
            });
            popupWindow.setOnDismissListener(() -> {

            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

        }
    }

    private void repeatComment() {

        String commentId = isClickRepeat?mCommentBean.base_comment_id:mCommentBean.id;
        // On a successful send, shows a toast and forwards the text to mListener, if one was
        // given.
        mCommentDialog = new CommentNormalDialog(mContext, mCommentBean.record_id, mCommentBean.module_id, commentId, text -> {
            ToastManager.toast(R.string.toast_success_comment);
            if (mListener != null) {
                mListener.onCommentSended(text);
            }
        });
        mCommentDialog.showDialog(false);

        // The popup closes as soon as the reply dialog is shown, not after the reply is sent.
        popupWindow.dismiss();
    }

    private void requestDeleteComment() {
        String commentId = isClickRepeat?mCommentBean.base_comment_id:mCommentBean.id;
        String token = SharedPreferencesUtil.getToken();
        // The request is handed to the activity through addSubScription. On failure, the API
        // message is toasted and the popup stays open.
        mContext.addSubScription(Http.getService().requestDeleteComment(token, commentId)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(mContext) {

                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        popupWindow.dismiss();

                        if (mListener != null) {
                            // An empty string tells the same listener used for replies that a
                            // comment was deleted.
                            mListener.onCommentSended("");
                        }
                    }
                }));

    }


    public void showPopupWindow(View view) {


        // measure(0, 0) measures with unspecified bounds, giving the popup's natural size before
        // it is shown.
        mPopupRootView.measure(0, 0);
        int popupWidth = mPopupRootView.getMeasuredWidth();
        int popupHeight = mPopupRootView.getMeasuredHeight();
        int ScreenW = ScreenUtils.getScreenWidth();
        int ScreenHeight = ScreenUtils.getScreenHeight();

        int[] view_Location = new int[2];
        //获取view的左上角的坐标
        view.getLocationOnScreen(view_Location);
        int viewY = view.getHeight();
        int maxY = ScreenUtils.dpToPxInt(50);
        int x;
        int y;
        //view底部低于屏幕高度的2/3就显示在上面  否则就显示在下面
        if (view_Location[1] + viewY < (ScreenHeight * 2 / 3)) {
            // Centred horizontally on the screen, not on the anchor view.
            x = (ScreenW - popupWidth) / 2;
            y = view_Location[1] + viewY - 10;
            mPopupRootView.setBackgroundResource(R.drawable.comment_popup_bg);


        } else {
            x = (ScreenW - popupWidth) / 2;
            // The anchor top is clamped to 50 dp above the screen bottom. For example, if 50 dp
            // were 150 px on a 1920 px screen, a top of 1800 becomes 1770, and a 120 px popup gets
            // y = 1660.
            if (view_Location[1] > ScreenHeight - maxY) {
                view_Location[1] = ScreenHeight - maxY;
            }
            y = view_Location[1] - popupHeight + 10;
            mPopupRootView.setBackgroundResource(R.drawable.comment_pop_down_bg);

        }
        // Acts as a toggle: a call while the popup is showing dismisses it instead of moving it,
        // though the new background has already been applied.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // 设置Popup显示的位置，保持居中
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);

        }
    }

    public interface OnPopupListener {
        void onCommentSuccess();
        void onReport();

    }

}
