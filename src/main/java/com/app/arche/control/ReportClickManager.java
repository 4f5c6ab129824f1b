/*
 * Lets a user report a live, a dynamic, a comment or a song. Each public entry point passes the
 * item's id and a source label to requestRepotType. That method fetches the list of report
 * reasons, converts the label with getSourceType and shows the reasons as an action sheet. Picking
 * a reason submits it through requestReportAdd. Picking the one whose content is "其他" first opens
 * a text dialog, and the typed text replaces that reason's content. Each request's Subscription is
 * handed to the context when it is a BaseActivity.
 */
package com.app.arche.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.arche.db.MusicInfo;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.ReportTypeBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ClickUtils;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 举报管理类
 */

public class ReportClickManager {

    /**
     * Shared by every report entry point. onStart sets it and onNext, onError or an unsubscribe
     * clears it, so no second type request starts while one is loading.
     */
    private static boolean isRequesting = false;

    public static void reportLive(Context mContext, LiveBean liveBean) {
        // A live is reported with the source label "其他", not a label of its own.
        requestRepotType(mContext, liveBean.id, "其他");
    }

    public static void reportDynamic(Context mContext, DynamicBean dynamicBean) {
        requestRepotType(mContext, dynamicBean.id, "动态");
    }

    public static void reportComment(Context mContext, CommentBean commentBean) {
        requestRepotType(mContext, commentBean.id, "评论");
    }

    public static void reportMusic(Context mContext, MusicInfo musicBean) {
        requestRepotType(mContext, musicBean.musicid, "歌曲");
    }

    /**
     * 请求举报信息
     */
    private static void requestRepotType(
            final Context mContext, final String sourceId, final String source) {
        // A fast repeat click, or a reason request still in flight, drops this call without any
        // message.
        if (ClickUtils.isFastClick()||isRequesting) {
            return;
        }
        // doOnUnsubscribe also clears the flag when the subscription is unsubscribed. A request
        // cancelled before onNext or onError runs therefore does not block every later report.
        Subscription subscription = Http.getService().requestReportType().compose(
                new NetTransformer<ReportTypeBean>()).doOnUnsubscribe(() -> isRequesting = false).subscribe(new NetSubscriber<ReportTypeBean>(mContext) {
            @Override
            protected void onError(ApiException apiException) {
                ToastManager.toast(apiException.message);
                isRequesting = false;
            }

            @Override
            public void onNext(ReportTypeBean songOrderBean) {
                // The flag is cleared before the list is checked. Reporting works again even when
                // the list is empty and no dialog appears.
                isRequesting = false;
                if (songOrderBean != null && !songOrderBean.mReportTypes.isEmpty()) {
                    String type = songOrderBean.getSourceType(source);
                    showReportDialog(mContext, songOrderBean, type, sourceId);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                isRequesting = true;
            }
        });
        // Only a BaseActivity context receives the subscription; for any other context this class
        // keeps no reference to it.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).addSubScription(subscription);
        }
    }


    /**
     * 构建举报框
     */
    private static void showReportDialog(
            final Context mContext,
            final ReportTypeBean reportTypeBean,
            final String sourceType,
            final String sourceId) {
        // One menu item is added per reason, in the same order as mReportTypes. The dataIndex
        // reported on click therefore indexes straight back into that list.
        final List<Object> mMenuList = new ArrayList<>();
        for (int i = 0; i < reportTypeBean.mReportTypes.size(); i++) {
            ReportTypeBean.ReportType reportType = reportTypeBean.mReportTypes.get(i);
            mMenuList.add(new MenuItemInfo(reportType.content, -1000));
        }
        DialogHelper.createActionSheet(
                mContext,
                mMenuList,
                R.string.button_close,
                new DialogHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int dataIndex, int status) {
                        ReportTypeBean.ReportType data = reportTypeBean.mReportTypes.get(dataIndex);
                        // The match is on the displayed text, so only a reason whose content is
                        // exactly "其他" gets the free-text dialog.
                        if ("其他".equals(data.content)){
                            showReportOtherDialog(mContext,data,sourceType,sourceId);
                        }else {
                            requestReportAdd(mContext,data,sourceType,sourceId);
                        }
                    }

                    @Override
                    public void onEnter() {
                    }

                    @Override
                    public void onHeadClick(Object data, int status) {

                    }
                });
    }


    /**
     * 创建举报“其他”dialog
     */
    private static void showReportOtherDialog(
            final Context mContext,
            final ReportTypeBean.ReportType data,
            final String sourceType,
            final String sourceId) {
        DialogHelper.createReportDialog(
                mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed text arrives as the clicked view's tag. An empty or null value
                        // falls back to "其他".
                        String content = (String) v.getTag();
                        if (TextUtils.isEmpty(content)) {
                            content = "其他";
                        }
                        // This overwrites content on the ReportType object inside the fetched
                        // list, so the submitted reason carries the user's text.
                        data.content = content;
                        //关闭键盘
                        AppUtils.closeSoftInput(mContext);
                        requestReportAdd(mContext, data, sourceType, sourceId);
                    }
                });
    }

    /**
     * 提交举报信息
     */
    private static void requestReportAdd(
            final Context context,
            final ReportTypeBean.ReportType data,
            final String sourceType,
            final String sourceId) {
        // Submission is guarded only by the fast-click check. isRequesting is not consulted, so a
        // submit does not depend on the reason request.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Subscription subscription = Http.getService().requestReportAdd(data.type, sourceType, sourceId, data.content).compose(
                new NetTransformer<ObjectBean>()).subscribe(new NetSubscriber<ObjectBean>(context) {
            @Override
            protected void onError(ApiException apiException) {
                ToastManager.toast(apiException.message);
            }

            @Override
            public void onNext(ObjectBean objectBean) {
                // The response body is not read; any onNext counts as success.
                ToastManager.toast(R.string.toast_success_report);
            }
        });
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addSubScription(subscription);
        }
    }

}
