/*
 * Routes a share request from the app to one social platform through ShareSDK, or copies its link
 * to the clipboard. The four typed entry points only fix the share-type constant and call share,
 * which initializes the SDK and dispatches on dataIndex (0 Wechat, 1 WechatMoments, 2 QQ, 3
 * SinaWeibo, 4 QZone, 5 clipboard). Each per-platform builder copies the non-empty fields of
 * ShareInfo into that platform's ShareParams, attaches the one shared listener and calls
 * Platform.share. Platform lookups rely on share having run ShareSDK.initSDK first, so the private
 * builders must only be reached through share.
 */
package com.app.arche.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.app.arche.control.ToastManager;
import com.app.arche.model.ShareInfo;

import java.util.HashMap;

public class ShareManager {
    /**
     * Eager singleton built when the class loads; with the private constructor, getInstance is the
     * only way to obtain it, so the listener field below is shared by every caller.
     */
    private static final ShareManager ourInstance = new ShareManager();
    private ShareManager() {

    }

    private final int CHANNEL_WEI_XIN = 100;
    private final int CHANNEL_WEI_XIN_CIRCLE = 200;
    private final int CHANNEL_QQ = 300;
    private final int CHANNEL_WEI_BO = 400;
    private final int CHANNEL_QQ_ZONE = 500;

    public static ShareManager getInstance() {
        return ourInstance;
    }

    /**
     * 分享图片
     * @param dataIndex
     * @param shareInfo
     */
    public void shareImage(Context context,int dataIndex, ShareInfo shareInfo){
        // dataIndex picks the channel as in share; this method only fixes the share type to
        // Platform.SHARE_IMAGE.
        share(context,dataIndex,shareInfo,Platform.SHARE_IMAGE);
    }

    /**
     * 分享音乐
     * @param dataIndex
     * @param shareInfo
     */
    public void shareMusic(Context context, int dataIndex, ShareInfo shareInfo){
        share(context,dataIndex,shareInfo,Platform.SHARE_MUSIC);
    }

    /**
     * 分享视频
     * @param dataIndex
     * @param shareInfo
     */
    public void shareVideo(Context context, int dataIndex, ShareInfo shareInfo){
        share(context,dataIndex,shareInfo,Platform.SHARE_VIDEO);
    }

    /**
     * 分享网页
     * @param dataIndex
     * @param shareInfo
     */
    public void sharePage(Context context, int dataIndex, ShareInfo shareInfo){
        share(context,dataIndex,shareInfo,Platform.SHARE_WEBPAGE);
    }

    /**
     * 分享渠道
     * @param context
     * @param dataIndex 渠道分类
     *            0   微信
     *            1   微信朋友圈
     *            2   QQ
     *            3   新浪微博
     *            4   QZone
     *            5   复制链接
     * @param shareInfo
     * @param shareType  分享类型：
     *                   1、文字       Platform.SHARE_TEXT
     *                   2、图片       Platform.SHARE_IMAGE
     *                   3、网页       Platform.SHARE_WEBPAGE
     *                   4、emoji表情  Platform.SHARE_EMOJI
     *                   5、文件       Platform.SHARE_FILE
     *                   6、应用       Platform.SHARE_APPS
     *                   7、音乐       Platform.SHARE_MUSIC
     *                   8、视频       Platform.SHARE_VIDEO
     */
    public void share(Context context, int dataIndex, ShareInfo shareInfo, int shareType){
        // Runs on every call, replacing the static ShareSDK instance and initializing the SDK
        // before any ShareSDK.getPlatform call in the builders below.
        ShareSdkUtils.mShareSDK = new ShareSDK();
        ShareSDK.initSDK(context);

        // Indexes outside 0 to 5 match no case, so nothing is shared and no toast is shown.
        switch (dataIndex){
            case 0:
                // Indexes 0 and 1 both require the Wechat client; when it is missing, a toast asks
                // the user to install it and no share is attempted.
                if (ChannelUtil.isWeixinInstall(context)){
                    shareWX(shareInfo,shareType);
                }else {
                    ToastManager.toast("请安装微信");
                }
                break;
            case 1:
                if (ChannelUtil.isWeixinInstall(context)){
                    shareWXM(shareInfo,shareType);
                }else {
                    ToastManager.toast("请安装微信");
                }
                break;
            case 2:
                // Indexes 2 and 4 both depend on the QQ client being installed and show the same
                // install prompt otherwise.
                if (ChannelUtil.isQQInstall(context)){
                    shareQQ(shareInfo,shareType);
                }else {
                    ToastManager.toast("请安装QQ");
                }
                break;
            case 3:
                // SinaWeibo is the only channel dispatched without an install check.
                shareSina(shareInfo,shareType);
                break;
            case 4:
                if (ChannelUtil.isQQInstall(context)){
                    shareQzone(shareInfo,shareType);
                }else {
                    ToastManager.toast("请安装QQ");
                }
                break;
            case 5:
                // The clipboard channel ignores shareType and copies only the URL, so a ShareInfo
                // without a URL produces no copy and no toast.
                copyContentToClipboard(context,shareInfo.getUrl());
                break;
        }
    }

    /**
     * 微信分享
     * @param shareInfo
     * @param shareType
     */
    private void shareWX(ShareInfo shareInfo,int shareType){
        // Every field is set only when non-empty, so missing values stay at the ShareParams
        // defaults instead of being overwritten with empty strings.
        final Wechat.ShareParams sp = new Wechat.ShareParams();
        if (!TextUtils.isEmpty(shareInfo.getTitle())){          //标题
            sp.setTitle(shareInfo.getTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.author)){              //作者
            sp.setAuthor(shareInfo.author);
        }
        if (!TextUtils.isEmpty(shareInfo.getContent())){        //具体情况
            sp.setText(shareInfo.getContent());
        }
        if (!TextUtils.isEmpty(shareInfo.getImgUrl())){         //图片网络链接地址
            sp.setImageUrl(shareInfo.getImgUrl());
        }
        // The three branches differ only in the music URL, which Wechat gets solely for
        // SHARE_MUSIC; e.g. SHARE_VIDEO with both a music URL and a page URL sets only the page
        // URL.
        if (shareType == Platform.SHARE_MUSIC){
            if (!TextUtils.isEmpty(shareInfo.getMusicUrl())){   //音乐网络链接
                sp.setMusicUrl(shareInfo.getMusicUrl());
            }
            if (!TextUtils.isEmpty(shareInfo.getUrl())){        //地址网络链接
                sp.setUrl(shareInfo.getUrl());
            }
        }else if (shareType == Platform.SHARE_VIDEO){
            if (!TextUtils.isEmpty(shareInfo.getUrl())){            //地址网络链接
                sp.setUrl(shareInfo.getUrl());
            }
        }else {
            if (!TextUtils.isEmpty(shareInfo.getUrl())){        //地址网络链接
                sp.setUrl(shareInfo.getUrl());
            }
        }
        // Raw image data is set alongside the image URL when both exist; neither replaces the
        // other here.
        if (shareInfo.getImageData() != null){                  //图片数据源
            sp.setImageData(shareInfo.getImageData());
        }

        // The share type is applied after all fields so the platform gets the full parameter set
        // together with the message form chosen by the caller.
        sp.setShareType(shareType);

        Platform mPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // All platforms report to the same listener, which only logs, so callers get no result
        // back from a share.
        mPlatform.setPlatformActionListener(mPlatformActionListener);
        mPlatform.share(sp);
    }

    /**
     * 分享到微信朋友圈
     * @param shareInfo
     * @param shareType
     */
    private void shareWXM(ShareInfo shareInfo,int shareType){
        // Unlike shareWX, no author is set and the music URL is copied whenever present, whatever
        // the share type.
        final WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        if (!TextUtils.isEmpty(shareInfo.getTitle())){          //标题
            sp.setTitle(shareInfo.getTitle());
        }

        if (!TextUtils.isEmpty(shareInfo.getContent())){        //具体情况
            sp.setText(shareInfo.getContent());
        }
        if (!TextUtils.isEmpty(shareInfo.getImgUrl())){         //图片网络链接地址
            sp.setImageUrl(shareInfo.getImgUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getUrl())){            //地址网络链接
            sp.setUrl(shareInfo.getUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getMusicUrl())){       //音乐网络链接
            sp.setMusicUrl(shareInfo.getMusicUrl());
        }
        if (shareInfo.getImageData() != null){                  //图片数据源
            sp.setImageData(shareInfo.getImageData());
        }

        sp.setShareType(shareType);

        Platform mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        mPlatform.setPlatformActionListener(mPlatformActionListener);
        mPlatform.share(sp);
    }

    /**
     * 新浪微博分享
     * @param shareInfo
     * @param shareType
     */
    private void shareSina(ShareInfo shareInfo,int shareType){
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        if (!TextUtils.isEmpty(shareInfo.getTitle())){          //标题
            sp.setTitle(shareInfo.getTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.author)){              //作者
            sp.setAuthor(shareInfo.author);
        }
        // Weibo text prefers the dedicated weiboContent; e.g. weiboContent "A" and content "B"
        // give "A", and an empty weiboContent falls back to "B".
        if (!TextUtils.isEmpty(shareInfo.weiboContent)){        //具体情况
            sp.setText(shareInfo.weiboContent);
        }else if (!TextUtils.isEmpty(shareInfo.getContent())){
            sp.setText(shareInfo.getContent());
        }
        if (!TextUtils.isEmpty(shareInfo.getImgUrl())){         //图片网络链接地址
            sp.setImageUrl(shareInfo.getImgUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getUrl())){            //地址网络链接
            sp.setUrl(shareInfo.getUrl());
        }
        if (shareInfo.getImageData() != null){                  //图片数据源
            sp.setImageData(shareInfo.getImageData());
        }

        sp.setShareType(shareType);

        Platform mPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        mPlatform.setPlatformActionListener(mPlatformActionListener);
        mPlatform.share(sp);
    }

    /**
     * QQ 分享
     * @param shareInfo
     * @param shareType
     */
    private void shareQQ(ShareInfo shareInfo,int shareType){
        // QQ params receive no share type, so the kind of message follows from which fields are
        // filled.
        final QQ.ShareParams sp = new QQ.ShareParams();
        if (!TextUtils.isEmpty(shareInfo.getTitle())){          //标题
            sp.setTitle(shareInfo.getTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.getContent())){        //具体情况
            sp.setText(shareInfo.getContent());
        }
        if (!TextUtils.isEmpty(shareInfo.getImgUrl())){         //图片网络链接地址
            sp.setImageUrl(shareInfo.getImgUrl());
        }
        // Later checks override earlier ones: the page URL fills both url and titleUrl, then
        // videoUrl replaces url and an explicit titleUrl replaces titleUrl; e.g. url "u", videoUrl
        // "v", empty titleUrl give url "v", titleUrl "u".
        if (!TextUtils.isEmpty(shareInfo.getUrl())){            //地址网络链接
            sp.setUrl(shareInfo.getUrl());
            sp.setTitleUrl(shareInfo.getUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getVideoUrl())){
            sp.setUrl(shareInfo.getVideoUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getMusicUrl())){
            sp.setMusicUrl(shareInfo.getMusicUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getTitleUrl())){
            sp.setTitleUrl(shareInfo.getTitleUrl());
        }
        if (shareInfo.getImageData() != null){                  //图片数据源
            sp.setImageData(shareInfo.getImageData());
        }

        Platform mPlatform = ShareSDK.getPlatform(QQ.NAME);
        mPlatform.setPlatformActionListener(mPlatformActionListener);
        mPlatform.share(sp);
    }

    /**
     * QZone 分享
     * @param shareInfo
     * @param shareType
     */
    private void shareQzone(ShareInfo shareInfo,int shareType){
        // Mirrors shareQQ field for field, including the URL override order, but sends to the
        // QZone platform.
        final QZone.ShareParams sp = new QZone.ShareParams();
        if (!TextUtils.isEmpty(shareInfo.getTitle())){          //标题
            sp.setTitle(shareInfo.getTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.getContent())){        //具体情况
            sp.setText(shareInfo.getContent());
        }
        if (!TextUtils.isEmpty(shareInfo.getImgUrl())){         //图片网络链接地址
            sp.setImageUrl(shareInfo.getImgUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getUrl())){            //地址网络链接
            sp.setUrl(shareInfo.getUrl());
            sp.setTitleUrl(shareInfo.getUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getVideoUrl())){
            sp.setUrl(shareInfo.getVideoUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getMusicUrl())){
            sp.setMusicUrl(shareInfo.getMusicUrl());
        }
        if (!TextUtils.isEmpty(shareInfo.getTitleUrl())){
            sp.setTitleUrl(shareInfo.getTitleUrl());
        }
        if (shareInfo.getImageData() != null){                  //图片数据源
            sp.setImageData(shareInfo.getImageData());
        }

        Platform mPlatform = ShareSDK.getPlatform(QZone.NAME);
        mPlatform.setPlatformActionListener(mPlatformActionListener);
        mPlatform.share(sp);
    }

    /**
     * onComplete and onCancel write an info log under the tag ShareManager; onError logs nothing.
     */
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            //分享成功了
            Log.i("ShareManager","分享成功了");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            //分享失败了
        }

        @Override
        public void onCancel(Platform platform, int i) {
            //分享取消了
            Log.i("ShareManager","分享取消了");
        }
    };
    /**
     * Copies plain text with the android.content.ClipboardManager service and confirms with a
     * toast; when StringUtils.isEmpty reports the content empty, nothing is copied or shown.
     */
    private void copyContentToClipboard(Context context,String content)
    {
        if (!StringUtils.isEmpty(content))
        {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            ToastManager.toast("已复制到剪贴板");
        }
    }
}
