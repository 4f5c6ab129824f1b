/*
 * Builds share payloads for songs, poster images, albums, videos, shows, ads, ranks, lives, user
 * pages and dynamics. Each payload goes to the ShareManager singleton along with the caller's
 * platform mode. Most builders compose a share page URL from the item's id, a title, a short
 * description and a longer weiboContent text ending in the same app tag. They then call
 * shareMusic, shareImage, shareVideo or sharePage depending on the kind. Only songs need a network
 * round trip first, to fetch a playback URL; the other methods build and share synchronously. All
 * sharing uses the application context MyApplication.gContext rather than a caller's activity.
 */
package com.app.arche.control;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.arche.MyApplication;
import com.app.arche.db.MusicInfo;
import com.app.arche.model.ShareInfo;
import com.app.arche.net.bean.AlbumBean;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.MusicSource;
import com.app.arche.net.bean.RankBean;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.bean.VideoBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.ShareManager;
import com.app.arche.util.SharedPreferencesUtil;

/**
 * 分享内容的控件
 */

public class ShareCLickManager {

    /**
     * 分享歌曲
     */

    public static void shareMusic(BaseActivity baseActivity, MusicInfo musicInfo, int selectMode) {
        // The share cannot be built until the playback URL is known, so sharing waits for the song
        // source response.
        requestMusicSource(baseActivity, musicInfo, selectMode);
    }

    /**
     * 请求歌曲数据
     */
    private static void requestMusicSource(final BaseActivity mActivity, final MusicInfo musicInfo, final int selectMode) {
        // The token is passed as the uid argument. An error only shows a toast, and nothing is
        // shared.
        String uid = SharedPreferencesUtil.getToken();
        Http.getService().requestMusicSource(uid, musicInfo.musicid).compose(new NetTransformer<MusicSource>()).subscribe(new NetSubscriber<MusicSource>(mActivity) {
            @Override
            protected void onError(ApiException apiException) {
                ToastManager.toast(apiException.getMessage());
            }

            @Override
            public void onNext(MusicSource musicSource) {
                // The fetched URL is written back into the caller's MusicInfo, so that object
                // still holds it after sharing.
                musicInfo.play_url = musicSource.url;
                String shareUrl = "http://m.share.example/h5/musicshare.php?mid=" + musicInfo.musicid;
                String title = musicInfo.title;
                String content = musicInfo.uname;
                StringBuilder buffer = new StringBuilder();
                buffer.append("分享歌曲《");
                buffer.append(musicInfo.title);
                buffer.append("》");
                // For example, title "A" and uname "B" give 分享歌曲《A》- B。 followed by the share URL
                // and the app tag. With no uname, the dash part is left out.
                if (!TextUtils.isEmpty(musicInfo.uname)) {
                    buffer.append(
                            "- "
                                    + musicInfo.uname
                                    + "。 ");
                } else {
                    buffer.append("。 ");
                }
                buffer.append(shareUrl);
                buffer.append(" (来自#元音乐#)");
                String weiboContent = buffer.toString();
                ShareInfo shareInfo = new ShareInfo(title, content);
                String coverPic;
                // The small cover is preferred; cover_pic is used only when small_cover_pic is
                // empty.
                if (!TextUtils.isEmpty(musicInfo.small_cover_pic)) {
                    coverPic = musicInfo.small_cover_pic;
                } else {
                    coverPic = musicInfo.cover_pic;
                }
                shareInfo.setImgUrl(coverPic);
                shareInfo.setMusicUrl(musicInfo.play_url);
                shareInfo.setUrl(shareUrl);
                shareInfo.setTitleUrl(shareUrl);
                shareInfo.weiboContent = weiboContent;
                shareInfo.author = musicInfo.uname;
                // Music shares go through ShareManager.shareMusic and also carry the playback URL,
                // unlike the page shares below.
                ShareManager.getInstance().shareMusic(MyApplication.gContext, selectMode, shareInfo);
            }
        });
    }

    /**
     * 分享图片到选中的平台
     */
    public static void shareMusicPost(Bitmap bitmap, int selectMode) {
        // Only the bitmap goes into ShareInfo; no title, URL or text is set.
        ShareInfo shareInfo = new ShareInfo(bitmap);
        ShareManager.getInstance().shareImage(MyApplication.gContext, selectMode, shareInfo);
    }

    /**
     * 分享专辑
     */
    public static void shareAlbum(AlbumBean albumBean, int selectMode) {
        String shareUrl = "http://m.share.example/h5/musicalbumshare.php?id=" + albumBean.id;
        String title = albumBean.title + " | 元音乐专题";
        String content = albumBean.album_desc;
        // A description over 40 characters is cut to its first 40 plus "...", so a 50-character
        // text becomes 43. Shorter, empty or null descriptions pass through unchanged.
        if (!TextUtils.isEmpty(albumBean.album_desc)) {
            if (albumBean.album_desc.length() > 40) {
                content = albumBean.album_desc.substring(0, 40) + "...";
            }
        }
        String weiboContent = albumBean.title + "#元音乐专题#" + content + " " + shareUrl + " (来自#元音乐#)";
        // ShareInfo gets the suffixed title and the trimmed description, like weiboContent.
        ShareInfo shareInfo = new ShareInfo(title, content);
        shareInfo.setUrl(shareUrl);
        shareInfo.setImgUrl(albumBean.cover_pic);
        shareInfo.weiboContent = weiboContent;
        ShareManager.getInstance().sharePage(MyApplication.gContext, selectMode, shareInfo);
    }

    /**
     * 分享视频
     */
    public static void shareVideo(VideoBean videoBean, String videoUrl, int selectMode) {
        String shareUrl = "http://m.share.example/h5/videoshare.php?vid=" + videoBean.vid;
        String title = videoBean.title + " | 元音乐视频";
        String content = videoBean.instro;
        if (!TextUtils.isEmpty(videoBean.instro)) {
            if (videoBean.instro.length() > 40) {
                content = videoBean.instro.substring(0, 40) + "...";
            }
        }
        // As with the album, the trimmed intro is used both in ShareInfo and in weiboContent.
        String weiboContent = videoBean.title + "。#元音乐视频# " + content + " " + shareUrl + " (来自#元音乐#)";
        ShareInfo shareInfo = new ShareInfo(title, content);
        shareInfo.setUrl(shareUrl);
        shareInfo.setImgUrl(videoBean.coverpic);
        shareInfo.setTitleUrl(shareUrl);
        // videoUrl comes from the caller, not from VideoBean, and the payload goes out through
        // ShareManager.shareVideo.
        shareInfo.setVideoUrl(videoUrl);
        shareInfo.weiboContent = weiboContent;
        ShareManager.getInstance().shareVideo(MyApplication.gContext, selectMode, shareInfo);
    }

    /**
     * 分享演出
     */
    public static void shareShow(ShowBean showBean, int selectMode) {
        String shareUrl = "http://m.share.example/h5/concertshare.php?id=" + showBean.id;
        String title = showBean.title + " | 元音乐演出";
        // Shows share a fixed description rather than any text from ShowBean.
        String content = "有兴趣看看这个演出吗？";
        String weiboContent = showBean.title + "#元音乐LIVE#有兴趣看看这个演出吗？ " + shareUrl + " (来自#元音乐#)";
        ShareInfo shareInfo = new ShareInfo(title, content);
        shareInfo.setUrl(shareUrl);
        shareInfo.setImgUrl(showBean.cover_pic);
        shareInfo.weiboContent = weiboContent;
        ShareManager.getInstance().sharePage(MyApplication.gContext, selectMode, shareInfo);
    }

    public static void shareAds(String title, String link, int selectMode) {
        // The link is passed for both the second and third constructor arguments, and no
        // weiboContent is set.
        ShareInfo shareInfo = new ShareInfo(title, link, link);
        ShareManager.getInstance().sharePage(MyApplication.gContext, selectMode, shareInfo);
    }

    /**
     * 分享榜单
     */
    public static void shareRank(RankBean rankBean, String imgUrl, int selectMode) {
        String shareUrl = "http://m.share.example/h5/rankshare.php?id=" + rankBean.id;
        String title = "元音乐 | " + rankBean.rank_name;
        String content = "分享原创音乐榜单";
        String weiboContent = "分享原创音乐榜单 - 元音乐“" + rankBean.rank_name + "”。 " + shareUrl + " (来自#元音乐#)";
        ShareInfo shareInfo = new ShareInfo(title, content);
        // The image comes from the caller rather than from RankBean.
        shareInfo.setImgUrl(imgUrl);
        shareInfo.setUrl(shareUrl);
        shareInfo.weiboContent = weiboContent;
        ShareManager.getInstance().sharePage(MyApplication.gContext, selectMode, shareInfo);
    }

    /**
     * 分享直播
     */
    public static void shareLive(LiveBean liveBean, int shareType) {
        String shareUrl = "http://m.share.example/h5/liveshare.php?lid=" + liveBean.id;
        String title = liveBean.title + " | 元音乐LIVE";
        String content = "一起来看元音乐LIVE直播吧！";
        String weiboContent = liveBean.title + "#元音乐LIVE#一起来看元音乐LIVE直播吧！ " + shareUrl + " (来自#元音乐#)";
        ShareInfo shareInfo = new ShareInfo(title, content);
        shareInfo.weiboContent = weiboContent;
        shareInfo.setUrl(shareUrl);
        shareInfo.setImgUrl(liveBean.cover_pic);
        // shareType plays the same role here as selectMode in the other methods.
        ShareManager.getInstance().sharePage(MyApplication.gContext, shareType, shareInfo);
    }


    public static void shareUserPage(UserBean musicInfo, int selectMode) {
        String shareUrl = "http://m.share.example/h5/usershare.php?uid=" + musicInfo.uid;
        String author;
        // The nickname is preferred, with uname used when it is empty. The same name fills both
        // the title and weiboContent.
        if (!TextUtils.isEmpty(musicInfo.nickname)) {
            author = musicInfo.nickname;
        } else {
            author = musicInfo.uname;
        }
        String title = author + " | 元音乐主页";
        String content = "元音计划音乐人";
        String weiboContent = "分享“" + author + "”的元音乐主页。 " + shareUrl + " (来自#元音乐#)";
        ShareInfo shareInfo = new ShareInfo(title, content);
        shareInfo.setImgUrl(musicInfo.headimgurl);
        shareInfo.setUrl(shareUrl);
        shareInfo.weiboContent = weiboContent;
        ShareManager.getInstance().sharePage(MyApplication.gContext, selectMode, shareInfo);
    }

    public static void shareDynamic(DynamicBean dynamicBean, int selectMode) {
        String shareUrl = "http://m.share.example/h5/dynamicshare.php?id=" + dynamicBean.id;
        String title = dynamicBean.title;
        String author;
        // The author comes from srcUserBean, nickname first and uname otherwise, and is also set
        // on ShareInfo.author.
        if (!TextUtils.isEmpty(dynamicBean.srcUserBean.nickname)) {
            author = dynamicBean.srcUserBean.nickname;
        } else {
            author = dynamicBean.srcUserBean.uname;
        }
        String content = "分享“" + author + "”的音乐动态";
        String weiboContent = dynamicBean.title + " - ”" + author + "”的音乐动态。 " + shareUrl + " (来自#元音乐#)";
        ShareInfo shareInfo = new ShareInfo(title, content);
        shareInfo.setUrl(shareUrl);
        shareInfo.setImgUrl(dynamicBean.cover_pic);
        // Only the song, video and dynamic shares set a title URL.
        shareInfo.setTitleUrl(shareUrl);
        shareInfo.weiboContent = weiboContent;
        shareInfo.author = author;
        ShareManager.getInstance().sharePage(MyApplication.gContext, selectMode, shareInfo);
    }


}
