package com.app.arche.net.base;

public class ApiConstant {

    /**
     * The system property "app.api.base" points the app at another server (the tests and the start command
     * point it at stubs/server on this machine).
     */
    public final static String BASE_URL = System.getProperty("app.api.base", "https://api.service.example/app/");

    /**
     * 图片地址
     */
    public static final String IMAGE_HOST = "site_image";

    /**
     * This is the host part of BASE_URL, so the two must change together.
     */
    public final static String HOST = java.net.URI.create(BASE_URL).getRawAuthority();
    public final static int NORMAL_PAGE_COUNT = 2;//一般更多界面加载条数
    public final static int GRID_PAGE_COUNT = 20;//展示界面加载条数

    public final static String WEIXIN_APPID = "WEIXIN_APP_ID_PLACEHOLDER";


    public final static String PARAME_OBJECT_TYPE = "object_type";//大类id 如：歌曲
    public final static String PARAME_PAGE = "page_num";//页数

    /***
     * CMS大類
     */
    public final static int MODULE_ID_MUSIC = 1; //music
    public final static int MODULE_ID_ALBUM = 2; //album
    public final static int MODULE_ID_DYNAMIC = 3; //dynamic
    public final static int MODULE_ID_LIVE = 4; //直播
    public final static int MODULE_ID_VIDEO = 5; //视频

    public final static int MODULE_ID_MODIFICATION = 99; //module

    /*
     * 动态类型
     */

    /**
     * 全部
     */
    public final static String DYNAMIC_TYPE_ALL = "all";
    /**
     * 关注
     */
    public final static String DYNAMIC_TYPE_FOLLOW = "follow";
    /**
     * 音乐
     */
    public final static String DYNAMIC_TYPE_MUSIC = "music";
    /**
     * 我的
     */
    public final static String DYNAMIC_TYPE_MY = "my";
    /**
     * 我喜欢的
     */
    public final static String DYNAMIC_TYPE_MYLIKE = "mylike";


    /**
     * Page numbers start at 1, so the first request sends page_num=1, not 0.
     */
    public final static int PAGE_DEFAULT_OFFSET = 1;//页数默认起始偏移
}
