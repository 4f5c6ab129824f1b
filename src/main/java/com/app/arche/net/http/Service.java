/*
 * Declares the client's HTTP API as a Retrofit interface. Each abstract method maps one server
 * action, chosen by the c and a pair in its relative path, to a call whose parsed response bean is
 * emitted through an RxJava 1 Observable. Annotations decide where each argument goes: URL query
 * parameters, form fields, a raw request body or a host segment, so only the annotation's string
 * reaches the wire, never the Java parameter name. The interface holds no fields or state. The
 * base URL, response converters, caching and execution all belong to the Retrofit and OkHttp
 * objects that build and run the proxy. Typed arguments, such as the int and Long values of
 * requestCommentListWithTime, are converted to text by Retrofit before sending.
 */
package com.app.arche.net.http;

import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.AlbumDetailListBean;
import com.app.arche.net.bean.AlbumListBean;
import com.app.arche.net.bean.BalanceBean;
import com.app.arche.net.bean.CheckWxBean;
import com.app.arche.net.bean.CommentListBean;
import com.app.arche.net.bean.CommentsByTimeBean;
import com.app.arche.net.bean.DynamicDetailBean;
import com.app.arche.net.bean.DynamicListBean;
import com.app.arche.net.bean.ExchangeResult;
import com.app.arche.net.bean.FeedbackTypeBean;
import com.app.arche.net.bean.FindBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.FollowListBean;
import com.app.arche.net.bean.GiftListBean;
import com.app.arche.net.bean.GiftPullBean;
import com.app.arche.net.bean.InfoDetailBean;
import com.app.arche.net.bean.LiveChangeDataBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.bean.LiveIndexBean;
import com.app.arche.net.bean.LiveSongListBean;
import com.app.arche.net.bean.LiveStatusBean;
import com.app.arche.net.bean.LoginBean;
import com.app.arche.net.bean.MessageBean;
import com.app.arche.net.bean.MessageListBean;
import com.app.arche.net.bean.MessageUnReadBean;
import com.app.arche.net.bean.MobileEndBean;
import com.app.arche.net.bean.MusicAuthorListBean;
import com.app.arche.net.bean.MusicAwardBean;
import com.app.arche.net.bean.MusicListBean;
import com.app.arche.net.bean.MusicListByMidBean;
import com.app.arche.net.bean.MusicPosterListBean;
import com.app.arche.net.bean.MusicSongBean;
import com.app.arche.net.bean.MusicSource;
import com.app.arche.net.bean.MyGiftListBean;
import com.app.arche.net.bean.PayListBean;
import com.app.arche.net.bean.PayOrderBean;
import com.app.arche.net.bean.RankDetailListBean;
import com.app.arche.net.bean.RankKindListBean;
import com.app.arche.net.bean.RankListBean;
import com.app.arche.net.bean.RecommedMusicBean;
import com.app.arche.net.bean.RegisterBean;
import com.app.arche.net.bean.ReportTypeBean;
import com.app.arche.net.bean.SearchHotBean;
import com.app.arche.net.bean.SearchResultListBean;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.net.bean.ShowListBean;
import com.app.arche.net.bean.SplashListBean;
import com.app.arche.net.bean.ThirdLoginVerityBean;
import com.app.arche.net.bean.UploadImageBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.bean.UserIndexBean;
import com.app.arche.net.bean.UserOtherBean;
import com.app.arche.net.bean.VersionBean;
import com.app.arche.net.bean.VideoDetailBean;
import com.app.arche.net.bean.VideoListBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface Service {

    @GET("api/?c=user&a=thirdLogin")
    Observable<ThirdLoginVerityBean> requestThirdLogin(@QueryMap Map<String, String> map);

    /**
     * 手机号登录
     *
     * @return
     */
    @GET("api/?c=user&a=thirdLoginMobile")
    Observable<BaseHttpResult<LoginBean>> requestThirdLoginBindMobile(@Query("mobile") String mobile, @Query("login_id") String login_id, @Query("codeid") String codeid, @Query("codenum") String codenum);

    /**
     * 版本查询
     *
     * @return
     */
    @GET("api/?c=sys&a=sysbuild")
    Observable<BaseHttpResult<VersionBean>> requestBuild(@Query("access_token") String access_token, @Query("ver") String ver);


    /**
     * 启动页图片
     *
     * @param access_token
     * @return
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("api/?c=sys&a=startImg")
    Observable<BaseHttpResult<SplashListBean>> requestStartImg(@Query("access_token") String access_token);

    /**
     * 登录
     *
     * @param mobile
     * @param passwd
     * @return
     */
    @FormUrlEncoded
    @POST("api/?c=user&a=login")
    Observable<BaseHttpResult<LoginBean>> requestLogin(@Query("mobile") String mobile, @Field("passwd") String passwd);

    /**
     * 快速登录注册
     *
     * @param mobile
     * @param codeid
     * @param codenum
     * @return
     */
    @GET("api/?c=user&a=mobileLogin")
    Observable<BaseHttpResult<LoginBean>> requestLoginMobile(@Query("mobile") String mobile, @Query("codeid") String codeid, @Query("codenum") String codenum);


    /**
     * 注册
     *
     * @param mobile
     * @param passwd
     * @return
     */
    @FormUrlEncoded
    @POST("api/?c=user&a=reg")
    Observable<BaseHttpResult<RegisterBean>> requestRegister(@Query("mobile") String mobile, @Field("passwd") String passwd, @Query("codeid") String codeid, @Query("codenum") String codenum);

    /**
     * 找回密码
     *
     * @param mobile
     * @param newpasswd
     * @return
     */
    @FormUrlEncoded
    @POST("api/?c=user&a=uppasswdmobile")
    Observable<BaseHttpResult<ObjectBean>> requestFindPassword(@Query("mobile") String mobile, @Field("newpasswd") String newpasswd, @Query("codeid") String codeid, @Query("codenum") String codenum);

    /**
     * 手机号验证
     *
     * @param mobile
     * @return
     */
    @GET("api/?c=user&a=mobilecheck")
    Observable<BaseHttpResult<ObjectBean>> requestMobileCheck(@Query("mobile") String mobile, @Query("codeid") String codeid, @Query("codenum") String codenum);


    /**
     * 发送短信验证码
     *
     * @param mobile
     * @return
     */
    @GET("api/?c=user&a=mobilesend")
    Observable<BaseHttpResult<MobileEndBean>> requestMobileEnd(@Query("mobile") String mobile);

    @GET("api/?c=user&a=mobilesend")
    Observable<BaseHttpResult<MobileEndBean>> requestMobileEndFromReg(@Query("mobile") String mobile, @Query("from") String from);

    /**
     * 获取个人信息
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=user&a=getuser")
    Observable<BaseHttpResult<UserBean>> requestUserBean(@Query("access_token") String access_token);

    /**
     * POSTER
     *
     * @return
     */
    @GET("api/?c=music&a=getPosterImg")
    Observable<BaseHttpResult<MusicPosterListBean>> requestPosters();

    /**
     * 更改用户用户信息
     *
     * @param map
     * @return
     */
    @GET("api/?c=user&a=setuser")
    Observable<BaseHttpResult<ObjectBean>> requestModifyUserInfo(@QueryMap Map<String, String> map);

    /**
     * 微信授权绑定或修改
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST("api/?c=user&a=relationWx")
    Observable<BaseHttpResult<ObjectBean>> requestRelationWx(@Query("access_token") String access_token, @Body RequestBody body);

    /**
     * 是否授权
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=user&a=checkWx")
    Observable<BaseHttpResult<CheckWxBean>> requestCheckWX(@Query("access_token") String access_token);


    /**
     * 上传图片文件
     */
    @FormUrlEncoded
    @POST("http://{host}/upload/appupload.php?type=base64")
    Observable<BaseHttpResult<UploadImageBean>> requestUploadImage(@Path("host") String host, @Field("extname") String extname, @Field("content") String content);


    /**
     * 上传视频
     */
    @Headers({
            "Content-Type: application/octet-stream",
            "Accept: application/octet-stream"})
    @POST("http://{host}/upload/appupload.php?type=bin")
    Observable<BaseHttpResult<UploadImageBean>> requestUploadMedia(@Path("host") String host, @Query("extname") String type, @Body RequestBody body);

    /**
     * User
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=user&a=index")
    Observable<BaseHttpResult<UserIndexBean>> requestUserIndex(@Query("access_token") String access_token);


    /**
     * 意见反馈-问题类型
     *
     * @return
     */
    @GET("api/?c=leavemsg&a=gettype")
    Observable<BaseHttpResult<FeedbackTypeBean>> requestFeedbackType();

    /**
     * 意见反馈-提交
     *
     * @param access_token
     * @param content
     * @param phone
     * @param device
     * @param system
     * @param appversion
     * @return
     */
    @FormUrlEncoded
    @POST("api/?c=leavemsg&a=add")
    Observable<BaseHttpResult<ObjectBean>> requestFeedback(@Query("access_token") String access_token, @Field("content") String content, @Field("phone") String phone, @Field("device") String device, @Field("system") String system, @Field("appversion") String appversion);


    /**
     * PAY LIST
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=pay&a=paylist")
    Observable<BaseHttpResult<PayListBean>> requestPayList(@Query("access_token") String access_token);

    /**
     * 获取余额
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=pay&a=getBalance")
    Observable<BaseHttpResult<BalanceBean>> requestGetBalance(@Query("access_token") String access_token);

    /**
     * 兑换码兑换金币
     */
    @GET("api/?c=pay&a=exchange")
    Observable<BaseHttpResult<ExchangeResult>> requestGoldExchange(@Query("access_token") String access_token, @Query("code") String code);

    /**
     * 退稿申请
     *
     * @param access_token
     * @param mid
     * @param desc
     * @return
     */
    @GET("api/?c=music&a=musicdelapply")
    Observable<BaseHttpResult<ObjectBean>> requestMusicdelapply(@Query("access_token") String access_token, @Query("mid") String mid, @Query("desc") String desc);

    /**
     * 我的作品列表
     *
     * @param access_token
     * @param pageNum
     * @return
     */
    @GET("api/?c=music&a=getMywork")
    Observable<BaseHttpResult<MusicListBean>> requestMyWork(@Query("access_token") String access_token, @Query("page") String pageNum);


    /**
     * 资讯详情
     *
     * @param access_token
     * @param infoId
     * @return
     */
    @GET("api/?c=info&a=detail")
    Observable<BaseHttpResult<InfoDetailBean>> requestInfoDetail(@Query("access_token") String access_token, @Query("type") String infoId);

    /**
     * 歌曲详情页
     *
     * @param access_token
     * @param mid
     * @return
     */
    @GET("api/?c=Music&a=getSongInfo")
    Observable<BaseHttpResult<MusicSongBean>> requestSongInfo(@Query("access_token") String access_token, @Query("mid") String mid);

    /**
     * 音乐首歌故事
     *
     * @param mid
     * @return
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("api/?c=Music&a=getStory")
    Observable<BaseHttpResult<ObjectBean>> requestMusicStory(@Query("mid") String mid);

    /**
     * 音乐-赞赏
     *
     * @param mid
     * @return
     */
    @GET("api/?c=award&a=getMusicAward")
    Observable<BaseHttpResult<MusicAwardBean>> requestMusicAwardInfo(@Query("access_token") String access_token, @Query("mid") String mid);

    /**
     * 我的收藏列表/
     */
    @GET("api/?c=fav&a=getmuicclist")
    Observable<BaseHttpResult<MusicListBean>> requestFavList(@Query("access_token") String access_token, @Query("type") String type, @Query("page") String page);

    /**
     * 我的播放记录
     */
    @GET("api/?c=playdown&a=getlist")
    Observable<BaseHttpResult<MusicListBean>> requestPlayDown(@Query("access_token") String access_token, @Query("type") String type, @Query("page") String page);

    /**
     * Records a play-history entry under c=playdown&a=add. It uses the same access_token and type
     * keys that requestPlayDown uses to read that list back page by page. Every argument, num
     * included, is a String, so a count must be converted by the caller; for example, the int 3
     * must be passed as "3" to produce num=3 in the query. It is a GET with all data in the URL,
     * and its payload type is the generic ObjectBean shared with the other write calls here.
     * Calling it again sends another request each time, because nothing in this interface
     * deduplicates calls.
     */
    @GET("api/?c=playdown&a=add")
    Observable<BaseHttpResult<ObjectBean>> requestAddPlayDown(@Query("access_token") String access_token, @Query("type") String type, @Query("mid") String mid, @Query("num") String num);

    /**
     * 十歌榜 列表
     */
    @GET("api/?c=index&a=rankList")
    @Headers("Cache-Control:public,max-age=2419200")
    Observable<BaseHttpResult<RankListBean>> requestRankList();

    /**
     * 十歌榜分类排名
     */
    @GET("api/?c=index&a=rankKind")
    @Headers("Cache-Control:public,max-age=2419200")
    Observable<BaseHttpResult<RankKindListBean>> requestRankKind();

    /**
     * 十歌榜详情
     */
    @GET("api/?c=index&a=getRankDetail")
    @Headers("Cache-Control:public,max-age=2419200")
    Observable<BaseHttpResult<RankDetailListBean>> requestRankDetail(@Query("rank_id") String rank_id);


    /**
     * 音乐详情
     */
    @GET("api/?c=music&a=getListByMid")
    Observable<BaseHttpResult<MusicListByMidBean>> requestMusicListByMId(@Query("access_token") String access_token, @Query("midlist") String midlist);

    /**
     * 音乐播放地址
     */
    @GET("api/?c=music&a=getMusicSoure")
    Observable<BaseHttpResult<MusicSource>> requestMusicSource(@Query("access_token") String access_token, @Query("mid") String mid);

    /**
     * 发布动态
     *
     * @param access_token
     * @param title
     * @param content
     * @param coverpic
     * @param playtime
     * @param type
     * @param mediaurl
     * @return
     */
    @FormUrlEncoded
    @POST("api/?c=Dynamic&a=add")
    Observable<BaseHttpResult<ObjectBean>> requestUploadDynamic(@Query("access_token") String access_token,
                                                                @Field("title") String title,
                                                                @Field("content") String content,
                                                                @Field("cover_pic") String coverpic,
                                                                @Field("play_time") String playtime,
                                                                @Field("type") String type,
                                                                @Field("media_url") String mediaurl);


    /**
     * 举报类型
     *
     * @return
     */
    @GET("api/?c=report&a=gettype")
    @Headers("Cache-Control:public, max-age=2419200")
    Observable<BaseHttpResult<ReportTypeBean>> requestReportType();

    /**
     * 举报添加
     *
     * @param type
     * @param sourcetype
     * @param sourceid
     * @param conent
     * @return
     */
    @FormUrlEncoded
    @Headers("Cache-Control:public, max-age=2419200")
    @POST("api/?c=report&a=add")
    Observable<BaseHttpResult<ObjectBean>> requestReportAdd(@Field("type") String type, @Field("sourcetype") String sourcetype, @Field("sourceid") String sourceid, @Field("conent") String conent);

    /**
     * 关注关系
     */
    @GET("api/?c=follow&a=getRelation")
    Observable<BaseHttpResult<FollowAddBean>> requestFollowRelation(@Query("access_token") String access_token, @Query("otheruid") String otheruid);

    /**
     * 删除 取关
     */
    @GET("api/?c=follow&a=delfollow")
    Observable<BaseHttpResult<ObjectBean>> requestDeleteFollow(@Query("access_token") String access_token, @Query("otheruid") String otheruid);

    /**
     * 增加 加关
     */
    @GET("api/?c=follow&a=follow")
    Observable<BaseHttpResult<FollowAddBean>> requestAddFollow(@Query("access_token") String access_token, @Query("otheruid") String otheruid);

    /**
     * 关注列表
     */
    @GET("api/?c=follow&a=getfollowlist")
    Observable<BaseHttpResult<FollowListBean>> requestFollowList(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * 粉丝列表
     */
    @GET("api/?c=follow&a=getFansList")
    Observable<BaseHttpResult<FollowListBean>> requestFansList(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * 他人关注列表
     */
    @GET("api/?c=follow&a=getOtherFansFollowList")
    Observable<BaseHttpResult<FollowListBean>> requestFollowOtherList(@Query("access_token") String access_token, @Query("type") String type, @Query("otheruid") String otheruid, @Query("page") String page);

    /**
     * 他人主页
     */
    @GET("api/?c=user&a=getOtherIndex")
    Observable<BaseHttpResult<UserOtherBean>> requestOtherUserInfo(@Query("access_token") String access_token, @Query("otheruid") String otheruid);

    /**
     * 他人音乐列表
     */
    @GET("api/?c=music&a=getOtherwork")
    Observable<BaseHttpResult<MusicListBean>> requestOtherWork(@Query("access_token") String access_token, @Query("otheruid") String otheruid, @Query("page") String page);


    /**
     * 他人动态
     *
     * @param access_token
     * @param type
     * @param otheruid
     * @param page
     * @return
     */
    @GET("api/?c=Dynamic&a=getOther")
    Observable<BaseHttpResult<DynamicListBean>> requestDynamicOtherList(@Query("access_token") String access_token, @Query("type") String type, @Query("otheruid") String otheruid, @Query("page") String page);

    /**
     * 动态列表
     *
     * @param access_token
     * @param type
     * @param page
     * @return
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("api/?c=Dynamic&a=getlist")
    Observable<BaseHttpResult<DynamicListBean>> requestDynamicList(@Query("access_token") String access_token, @Query("type") String type, @Query("page") String page);

    /**
     * 动态详情
     *
     * @param access_token
     * @param id
     * @return
     */
    @GET("api/?c=Dynamic&a=getdetail")
    Observable<BaseHttpResult<DynamicDetailBean>> requestDynamicDetail(@Query("access_token") String access_token, @Query("id") String id);

    /**
     * 动态转发
     *
     * @param access_token
     * @param base_id
     * @param id
     * @return
     */
    @GET("api/?c=Dynamic&a=repeat")
    Observable<BaseHttpResult<ObjectBean>> requestDynamicRepeat(@Query("access_token") String access_token, @Query("base_id") String base_id, @Query("id") String id);


    /**
     * 动态添加点赞
     *
     * @param access_token
     * @param id
     * @return
     */
    @GET("api/?c=Dynamic&a=addLike")
    Observable<BaseHttpResult<ObjectBean>> requestDynamicLike(@Query("access_token") String access_token, @Query("id") String id);

    /**
     * 动态取消点赞
     *
     * @param access_token
     * @param id
     * @return
     */
    @GET("api/?c=Dynamic&a=delLike")
    Observable<BaseHttpResult<ObjectBean>> requestDynamicDeleteLike(@Query("access_token") String access_token, @Query("id") String id);


    /**
     * 动态删除
     *
     * @param access_token
     * @param id
     * @return
     */
    @GET("api/?c=Dynamic&a=delete")
    Observable<BaseHttpResult<ObjectBean>> requestDynamicDelete(@Query("access_token") String access_token, @Query("id") String id);

    /**
     * video 列表
     */
    @GET("api/?c=video&a=getlist")
    Observable<BaseHttpResult<VideoListBean>> requestVideoList(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * video 详情
     */
    @GET("api/?c=video&a=detail")
    Observable<BaseHttpResult<VideoDetailBean>> requestVideoDetail(@Query("access_token") String access_token, @Query("vid") String vid);

    /**
     * 添加video点赞
     *
     * @param access_token
     * @param vid
     * @return
     */
    @GET("api/?c=video&a=addlike")
    Observable<BaseHttpResult<ObjectBean>> requestVideoAddLike(@Query("access_token") String access_token, @Query("vid") String vid);


    /**
     * 取消video点赞
     *
     * @param access_token
     * @param vid
     * @return
     */
    @GET("api/?c=video&a=delLike")
    Observable<BaseHttpResult<ObjectBean>> requestVideoDelLike(@Query("access_token") String access_token, @Query("vid") String vid);

    /**
     * 音乐-banner-作者
     */
    @GET("api/?c=index&a=recommendAuthor")
    Observable<BaseHttpResult<MusicAuthorListBean>> requestRecommedAuthor(@Query("access_token") String access_token);

    /**
     * 音乐-banner-作者-更多
     */
    @GET("api/?c=index&a=recommendMusicAuthor")
    Observable<BaseHttpResult<MusicAuthorListBean>> requestRecommedMusicAuthor(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * 音乐-banner-推荐歌曲
     */
    @GET("api/?c=index&a=recommendMusic")
    Observable<BaseHttpResult<RecommedMusicBean>> requestRecommedMusic(@Query("access_token") String access_token);

    /**
     * 音乐-便民-
     */
    @GET("api/?c=index&a=index")
    @Headers("Cache-Control:public,max-age=2419200")
    Observable<BaseHttpResult<FindBean>> requestIndex(@Query("access_token") String access_token);


    /**
     * 个人主页-唱歌房-相册
     */
    @GET("api/?c=Music&a=albumList")
    Observable<BaseHttpResult<AlbumListBean>> requestAlbumList(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * 查看专辑
     */
    @GET("api/?c=Music&a=albumInfo")
    Observable<BaseHttpResult<AlbumDetailListBean>> requestAlbumDetail(@Query("access_token") String access_token, @Query("album_id") String album_id);

    /**
     * 音乐-收藏
     */
    @GET("api/?c=fav&a=addmusic")
    Observable<BaseHttpResult<ObjectBean>> requestMusicAddFav(@Query("access_token") String access_token, @Query("type") String type, @Query("mid") String mid);

    /**
     * 音乐-取消收藏
     */
    @GET("api/?c=fav&a=delmusic")
    Observable<BaseHttpResult<ObjectBean>> requestMusicDeleteFav(@Query("access_token") String access_token, @Query("type") String type, @Query("mid") String mid);

    /**
     * 音乐打赏
     *
     * @param access_token
     * @param mid
     * @param num
     * @return
     */
    @GET("api/?c=award&a=musicAward")
    Observable<BaseHttpResult<ObjectBean>> requestMusicAward(@Query("access_token") String access_token, @Query("mid") String mid, @Query("num") String num);


    /**
     * 评论列表
     *
     * @param access_token
     * @param mid
     * @return
     */
    @GET("api/?c=comment&a=getList")
    Observable<BaseHttpResult<CommentListBean>> requestCommentList(@Query("access_token") String access_token, @Query("record_id") String mid, @Query("module_id") String module_id, @Query("page") String page);


    /**
     * 动态评论
     *
     * @param mid
     * @return
     */
    @GET("api/?c=comment&a=getListByTime")
    Observable<BaseHttpResult<CommentsByTimeBean>> requestCommentListWithTime(@Query("module_id") int module_id, @Query("record_id") String mid, @Query("starttime") Long starttime, @Query("endtime") Long endtime);


    /**
     * 添加评论
     *
     * @param access_token
     * @param record_id
     * @param module_id
     * @param content
     * @param comment_id
     * @return
     */
    @GET("api/?c=comment&a=addcomment")
    Observable<BaseHttpResult<ObjectBean>> requestAddComment(@Query("access_token") String access_token, @Query("record_id") String record_id, @Query("module_id") String module_id, @Query("comment") String content, @Query("comment_id") String comment_id);

    /**
     * 删除评论
     *
     * @param access_token
     * @param id
     * @return
     */
    @GET("api/?c=comment&a=delete")
    Observable<BaseHttpResult<ObjectBean>> requestDeleteComment(@Query("access_token") String access_token, @Query("comment_id") String id);

    /**
     * 添加评论喜欢
     *
     * @param access_token
     * @param comment_id
     * @return
     */
    @GET("api/?c=comment&a=addLike")
    Observable<BaseHttpResult<ObjectBean>> requestAddCommentLike(@Query("access_token") String access_token, @Query("comment_id") String comment_id);

    /**
     * 删除评论喜欢
     *
     * @param access_token
     * @param comment_id
     * @return
     */
    @GET("api/?c=comment&a=delLike")
    Observable<BaseHttpResult<ObjectBean>> requestDeleteCommentLike(@Query("access_token") String access_token, @Query("comment_id") String comment_id);


    /**
     * 首页-最新作品搜索
     *
     * @param page
     * @return
     */
    @GET("api/?c=Show&a=getShowList")
    Observable<BaseHttpResult<ShowListBean>> requestShowList(@Query("page") String page);

    /**
     * 首页-最新作品详情
     *
     * @param id
     * @return
     */
    @GET("api/?c=Show&a=getShowInfo")
    Observable<BaseHttpResult<ShowBean>> requestShowDetails(@Query("id") String id);

    /**
     * 搜索热词
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=search&a=getHotWord")
    @Headers("Cache-Control:public, max-age=2419200")
    Observable<BaseHttpResult<SearchHotBean>> requestSearchHot(@Query("access_token") String access_token);

    /**
     * 搜索结果
     *
     * @param access_token
     * @param word
     * @param type
     * @param page
     * @return
     */
    @GET("api/?c=search&a=search")
    Observable<BaseHttpResult<SearchResultListBean>> requestSearchResult(@Query("access_token") String access_token, @Query("word") String word, @Query("type") String type, @Query("page") String page);

    /**
     * 直播列表
     *
     * @param access_token
     * @param page
     * @return
     */
    @GET("api/?c=index&a=getLiveIndex")
    Observable<BaseHttpResult<LiveIndexBean>> requestLiveIndex(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * 主播申请
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=live&a=apply")
    Observable<BaseHttpResult<ObjectBean>> requstLiveApply(@Query("access_token") String access_token, @Query("title") String title, @Query("cover_pic") String cover_pic, @Query("phone") String phone, @Query("weixin") String weixin, @Query("needfield") String needfield,
                                                           @Query("start_time") String start_time, @Query("musicdesc") String musicdesc);

    /**
     * 直播详情
     *
     * @param access_token
     * @param vid
     * @return
     */
    @GET("api/?c=live&a=getDetail")
    Observable<BaseHttpResult<LiveDetailsBean>> requestLiveDetails(@Query("access_token") String access_token, @Query("lid") String vid);


    /**
     * 直播在线人数
     *
     * @param lidlist
     * @return
     */
    @GET("api/?c=live&a=getStatus")
    Observable<BaseHttpResult<LiveStatusBean>> requestLiveStatus(@Query("lidlist") String lidlist);

    /**
     * 直播编辑 0审核中，1启用，2禁用
     *
     * @param access_token
     * @param vid
     * @param status
     * @return
     */
    @GET("api/?c=live&a=liveStatus")
    Observable<BaseHttpResult<ObjectBean>> requestLiveEditStatus(@Query("access_token") String access_token, @Query("lid") String vid, @Query("status") String status);

    /**
     * 直播预约
     *
     * @param access_token
     * @param vid
     * @return
     */
    @GET("api/?c=live&a=addReserve")
    Observable<BaseHttpResult<ObjectBean>> requestSubscribe(@Query("access_token") String access_token, @Query("lid") String vid);

    /**
     * 直播取消预约
     *
     * @param access_token
     * @param vid
     * @return
     */
    @GET("api/?c=live&a=delReserve")
    Observable<BaseHttpResult<ObjectBean>> requestUnsubscribe(@Query("access_token") String access_token, @Query("lid") String vid);


    /**
     * 直播增加喜欢或观看数量
     *
     * @param access_token
     * @param vid
     * @return
     */
    @GET("api/?c=live&a=addNum")
    Observable<BaseHttpResult<ObjectBean>> requestAddLikeOrViewNum(@Query("access_token") String access_token, @Query("lid") String vid, @Query("type") String type);

    /**
     * 音乐主播演唱列表
     *
     * @param access_token
     * @param lid
     * @return
     */
    @GET("api/?c=live&a=getMusicList")
    Observable<BaseHttpResult<LiveSongListBean>> requestLiveMusicList(@Query("access_token") String access_token, @Query("lid") String lid);

    /**
     * 直播切换数据
     *
     * @return
     */
    @GET("api/?c=live&a=getLiveChangeData")
    Observable<BaseHttpResult<LiveChangeDataBean>> requestLiveChangeData(@Query("access_token") String access_token, @Query("lid") String lid, @Query("commentlast_id") String commentlast_id);

    /**
     * 直播主播编辑 0审核中，1启用，2禁用
     *
     * @param access_token
     * @param vid
     * @param status
     * @return
     */
    @GET("api/?c=Show&a=liveStatus")
    Observable<BaseHttpResult<ObjectBean>> requestLiveStatus(@Query("access_token") String access_token, @Query("lid") String vid, @Query("status") String status);

    /**
     * 消息列表
     *
     * @param map
     * @return
     */
    @GET("api/?c=msg&a=getlist")
    Observable<BaseHttpResult<MessageListBean>> requestMessage(@QueryMap Map<String, String> map);

    /**
     * Loads the gift catalogue. It takes no arguments, not even an access_token, so the request
     * URL is identical for every user and every call. The Cache-Control header asks for public
     * caching with max-age=2419200 seconds, which is 28 days (2419200 / 86400 = 28). The same
     * value appears on the start-image, story, rank, report-type, search-hot, index and
     * dynamic-list calls. With an OkHttp cache installed on the client, this request header lets a
     * stored response up to 28 days old be accepted. A changed catalogue can therefore stay unseen
     * until the stored entry expires or the cache is cleared.
     */
    @GET("api/?c=gift&a=getGift")
    @Headers("Cache-Control:public, max-age=2419200")
    Observable<BaseHttpResult<GiftListBean>> requestGifts();


    /**
     * 直播送礼
     *
     * @param access_token
     * @param liveid
     * @param giftid
     * @return
     */
    @GET("api/?c=gift&a=liveAward")
    Observable<BaseHttpResult<ObjectBean>> requestSendGift(@Query("access_token") String access_token, @Query("liveid") String liveid, @Query("giftid") String giftid);

    /**
     * 创建订单
     *
     * @param access_token
     * @param price
     * @param chargetype
     * @return
     */
    @GET("api/?c=pay&a=create")
    Observable<BaseHttpResult<PayOrderBean>> requestCreateOrder(@Query("access_token") String access_token, @Query("price") String price, @Query("chargetype") String chargetype);

    /**
     * 直播送礼初始化
     *
     * @return
     */
    @GET("api/?c=gift&a=getInit")
    Observable<BaseHttpResult<ObjectBean>> requestLiveGiftInit(@Query("liveid") String liveid);


    /**
     * 查看订单
     *
     * @param access_token
     * @param rid
     * @return
     */
    @GET("api/?c=pay&a=ordercheck")
    Observable<BaseHttpResult<PayOrderBean>> requestCheckOrder(@Query("access_token") String access_token, @Query("rid") String rid);

    /**
     * 直播礼物列表
     *
     * @return
     */
    @GET("api/?c=gift&a=getList")
    Observable<BaseHttpResult<GiftPullBean>> requestLiveGiftList(@Query("liveid") String liveId, @Query("glid") String glid);

    /**
     * 消息详情
     *
     * @param acces_token
     * @param mid
     * @return
     */
    @GET("api/?c=msg&a=detail")
    Observable<BaseHttpResult<MessageBean>> requestMessageDetail(@Query("access_token") String acces_token, @Query("mid") String mid);

    /**
     * 消息删除
     *
     * @param acces_token
     * @param mid
     * @return
     */
    @GET("api/?c=msg&a=delmsg")
    Observable<BaseHttpResult<ObjectBean>> requestDeleteMessage(@Query("access_token") String acces_token, @Query("mid") String mid);


    /**
     * 查询未读
     *
     * @param access_token
     * @return
     */
    @GET("api/?c=msg&a=getUnread")
    Observable<BaseHttpResult<MessageUnReadBean>> requestMessageUnread(@Query("access_token") String access_token);

    /**
     * Pages through records for the showGiftList action under c=pay. It shares the MyGiftListBean
     * result type and the access_token plus page query pair with requestAwardList and
     * requestCashList. Code that consumes the result can therefore handle all three the same way,
     * and only the action name in the path differs. The page number travels as a String; passing
     * "2" with token t appends access_token=t&page=2 after a=showGiftList in the query.
     */
    @GET("api/?c=pay&a=showGiftList")
    Observable<BaseHttpResult<MyGiftListBean>> requestGiftList(@Query("access_token") String access_token, @Query("page") String page);

    /**
     * Same request shape as requestGiftList, but against the showAwardlist action, and it returns
     * its records through the same MyGiftListBean type. Both methods share parameter names and
     * types, so swapping the two at a call site still compiles and quietly fetches the other list.
     * The action string in the path is the only thing that tells them apart. A null page argument
     * is omitted from the URL by Retrofit, so the server then receives no page key at all.
     */
    @GET("api/?c=pay&a=showAwardlist")
    Observable<BaseHttpResult<MyGiftListBean>> requestAwardList(@Query("access_token") String access_token, @Query("page") String page);


    /**
     * 我的提取金额
     *
     * @param access_token
     * @param page
     * @return
     */
    @GET("api/?c=pay&a=cashList")
    Observable<BaseHttpResult<MyGiftListBean>> requestCashList(@Query("access_token") String access_token, @Query("page") String page);


    /**
     * 提交推送设备ID
     *
     * @param access_token
     * @param uid
     * @param devicetype
     * @param did
     * @return
     */
    @GET("api/?c=push&a=userdid")
    Observable<BaseHttpResult<ObjectBean>> requestCommitDid(@Query("access_token") String access_token, @Query("uid") String uid, @Query("devicetype") String devicetype, @Query("did") String did);

}
