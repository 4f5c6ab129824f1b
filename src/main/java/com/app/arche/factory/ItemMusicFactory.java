/*
 * Builds recycler rows that each show one MusicInfo, with styling, click handling and an action
 * menu chosen by the list type given to the factory. The adapter uses isTarget to claim MusicInfo
 * items and createAssemblyItem to inflate a RecommendItem. Each bind runs onSetData, which fills
 * the text and cover, styles the row by type or highlights a search keyword, and wires two clicks.
 * A row click hands the song to whichever host screen is showing. The menu button may first
 * refresh the like state from the server, then opens an action sheet whose choices send favourite,
 * download and takedown requests that update the row and post bus events.
 */
package com.app.arche.factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.download.DownloadManager;
import com.app.arche.fragment.MainLibraryFragment;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MusicSongBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.AlbumDetailActivity;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.MusicLibraryActivity;
import com.app.arche.ui.RankKindDetailActivity;
import com.app.arche.ui.RecommendListActivity;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 类描述:乐库首页，专辑音乐item
 */
public class ItemMusicFactory extends AssemblyRecyclerItemFactory<ItemMusicFactory.RecommendItem>{

    /**
     * These list types are passed to the constructor and select styling, cover placeholder and
     * dialog contents. The values are not contiguous and TYPE_DETAIL_MUSIC is negative, so they
     * are only compared for equality.
     */
    public static final int TYPE_RECOMMEND_MUSIC = 0;       //推荐释音
    public static final int TYPE_RANK_MUSIC = 2;            //音乐排行
    public static final int TYPE_RANK_MUSIC_KIND = 3;       //排行榜分类
    public static final int TYPE_DETAIL_MUSIC = -1;         //推荐释音详情
    public static final int TYPE_ALBUM_MUSIC = 1;           //专辑
    public static final int TYPE_SEARCH_MUSIC = 4;          //热搜
    public static final int TYPE_MINE_LIBRARY = 5;           //我的音乐库
    public static final int TYPE_OTHER_LIBRARY = 6;          //他人的音乐库
    public static final int TYPE_HEART = 7;                  //我喜欢 (正红心)
    public static final int TYPE_DOWNLOAD = 8;               //下载管理
    public static final int TYPE_HISTORY = 9;                //历史列表
    public static final int TYPE_DYNAMIC_DETAIL = 11;        //动态音乐详情

    /**
     * Fixed for each factory, so every row it creates shares one type.
     */
    private int mType;

    public ItemMusicFactory(int type) {
        mType = type;
    }

    @Override
    public boolean isTarget(Object o) {
        // Claims any MusicInfo whatever mType is; the type only changes how the rows look and
        // behave.
        return o instanceof MusicInfo;
    }

    @Override
    public RecommendItem createAssemblyItem(ViewGroup parent) {
        // All list types share one row layout; the look for each type comes from setStyle or the
        // search branch.
        return new RecommendItem(R.layout.item_rmdlist_item_layout, parent);
    }

    /**
     * One reusable row. Its view fields are filled by ButterKnife in onFindViews and its host
     * activity is set in onConfigViews; the handlers below depend on both.
     */
    public class RecommendItem extends AssemblyRecyclerItem<MusicInfo> {

        @BindView(R.id.rmd_item_imageview)
        ImageView mPrevImageView;
        @BindView(R.id.rmd_item_menu)
        ImageView mMenuItemBtn;
        @BindView(R.id.rmd_name_text)
        TextView mMusicNameText;
        @BindView(R.id.rmd_author_text)
        TextView mMusicAuthorText;
        @BindView(R.id.rmd_clicknum_text)
        TextView mMusicPLayText;
        @BindView(R.id.rmd_likenum_text)
        TextView mMusicLikeText;
        @BindView(R.id.rank_number)
        TextView mRankNumText;
        @BindView(R.id.rmd_option_group)
        LinearLayout mOptionGroup;

        /**
         * Host activity; every network call, dialog and play-list hand-off from this row goes
         * through it.
         */
        BaseActivity mContext;
        /**
         * Action sheet from the last menu click, kept so that a successful favourite change can
         * dismiss it.
         */
        private Dialog mSheet;

        public RecommendItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through the generated binding; without this call every
            // view field stays null.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // Precondition: the host must be a BaseActivity, or this cast throws
            // ClassCastException.
            mContext = (BaseActivity)context;
        }

        @Override
        protected void onSetData(int position, final MusicInfo bean) {
            // A null item returns at once and leaves the row's views and listeners as they were.
            if (bean == null) return;
            //封面
            String url;
            // Prefers the small cover; cover_pic is used only when small_cover_pic is null or
            // empty.
            if (!TextUtils.isEmpty(bean.small_cover_pic)) {
                url = bean.small_cover_pic;
            } else {
                url = bean.cover_pic;
            }
            // getCoverImageView picks a drawable id by list type, which is passed to GlideUtils
            // with the URL and target view.
            GlideUtils.displayHttpImg(mContext, url, getCoverImageView(), mPrevImageView);
            // Search rows set their whole style here and skip setStyle, so mRankNumText is not
            // touched for them.
            if (mType == TYPE_SEARCH_MUSIC) {
                String key = "";
                // The keyword is only available when the host is SearchHotActivity; other hosts
                // keep it empty and fall through to the plain branch.
                if (mContext instanceof SearchHotActivity) {
                    SearchHotActivity activity = (SearchHotActivity) mContext;
                    key = activity.mKeyWord;
                }
                if (!TextUtils.isEmpty(key)) {
                    // Matching ignores case: the key and the searched texts are lowercased, while
                    // the spans go on the original-case builders at the same offsets.
                    key = key.toLowerCase();

                    // The highlight colour is read from resources once per bind and shared by
                    // every span.
                    int colorRed = mContext.getResources().getColor(R.color.color_red);
                    mMusicNameText.setTextColor(Color.BLACK);
                    mMusicAuthorText.setTextColor(0xFF666666);
                    int idx = 0;
                    int keyLength = key.length();

                    // title and uname are lowercased directly, so both must be non-null for a
                    // search row with a keyword.
                    SpannableStringBuilder title = new SpannableStringBuilder(bean.title);
                    String tempTitle = bean.title.toLowerCase();

                    // Finds every non-overlapping match: each hit is coloured and the search
                    // resumes just after it. Example: key "ab" in title "ABxab" gives lowercase
                    // "abxab", hits at 0 and 3, spans [0,2) and [3,5); then indexOf returns -1 and
                    // the loop ends.
                    while (true) {
                        idx = tempTitle.indexOf(key, idx);
                        if (0 <= idx) {
                            title.setSpan(new ForegroundColorSpan(colorRed), idx, idx + keyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            idx += keyLength;
                        } else {
                            break;
                        }
                    }
                    mMusicNameText.setText(title);

                    String temp;
                    SpannableStringBuilder author = new SpannableStringBuilder(bean.uname);
                    temp = bean.uname.toLowerCase();
                    // The same scan runs on the author name; idx is reset so it starts from the
                    // first character.
                    idx = 0;
                    while (true) {
                        idx = temp.indexOf(key, idx);
                        if (0 <= idx) {
                            author.setSpan(new ForegroundColorSpan(colorRed), idx, idx + keyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            idx += keyLength;
                        } else {
                            break;
                        }
                    }
                    mMusicAuthorText.setText(author);
                } else {
                    // Without a keyword, the search row shows plain text in the same colours the
                    // highlighted case uses.
                    mMusicNameText.setTextColor(Color.BLACK);
                    mMusicAuthorText.setTextColor(0xFF666666);
                    mMusicNameText.setText(bean.title);
                    mMusicAuthorText.setText(bean.uname);
                }
                // Counters and menu icon get the same icons and greys as the light lists in
                // setStyle's first branch.
                mMusicPLayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_music, 0, 0, 0);
                mMusicPLayText.setTextColor(0xFF999999);
                mMusicPLayText.setText(bean.play_num);
                mMusicLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_music_s, 0, 0, 0);
                mMusicLikeText.setTextColor(0xFF999999);
                mMusicLikeText.setText(bean.like_num);
                mMenuItemBtn.setImageResource(R.mipmap.ic_menu_music);
            } else {
                //style
                setStyle(position);
                //文字
                mMusicNameText.setText(bean.title);
                // Other types set only text here; their colours and icons come from setStyle.
                mMusicAuthorText.setText(bean.uname);
                mMusicPLayText.setText(bean.play_num);
                mMusicLikeText.setText(bean.like_num);
            }

            //提示窗
            mMenuItemBtn.setOnClickListener(view -> {
                // The menu may first refresh the like state from the server before the action
                // sheet opens.
                requestSongInfo(mContext, bean);
            });

            // Listeners are set again on every bind, so the captured bean matches the row's
            // current item.
            getItemView().setOnClickListener(view -> {
                // Hands the song to the host screen's play list. Hosts are checked in this order,
                // and a host matching none of them ignores the click.
                if (mContext instanceof RecommendListActivity) {
                    RecommendListActivity activity = (RecommendListActivity)mContext;
                    activity.addPlayList(bean);
                } else if (mContext instanceof AlbumDetailActivity) {
                    AlbumDetailActivity activity = (AlbumDetailActivity)mContext;
                    activity.addPlayList(bean);
                } else if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    // On the main screen the song goes to the current pager fragment, and only
                    // when that fragment is a MainLibraryFragment.
                    Fragment fragment = activity.mAdapter.getCurrentFragment();
                    if (fragment instanceof MainLibraryFragment) {
                        MainLibraryFragment rankFragment = (MainLibraryFragment)fragment;
                        rankFragment.addOrderPlayList(bean);
                    }
                } else if (mContext instanceof RankKindDetailActivity) {
                    RankKindDetailActivity activity = (RankKindDetailActivity) mContext;
                    activity.addPlayList(bean);
                } else if (mContext instanceof SearchHotActivity) {
                    SearchHotActivity activity = (SearchHotActivity) mContext;
                    activity.addPlayList(bean);
                } else if (mContext instanceof MusicLibraryActivity) {
                    MusicLibraryActivity activity = (MusicLibraryActivity) mContext;
                    activity.addPlayList(bean);
                }
            });
        }

        /**
         * Applies colours and icons for each type in three groups: the light lists (album,
         * libraries, liked, download, history), TYPE_RANK_MUSIC with pale text and rank icons, and
         * TYPE_RANK_MUSIC_KIND. Any other type changes nothing here and keeps the layout's
         * styling.
         */
        private void setStyle(int position) {
            if ((mType == TYPE_ALBUM_MUSIC) || (mType == TYPE_MINE_LIBRARY) || (mType == TYPE_OTHER_LIBRARY)
                    || (mType == TYPE_HEART) || (mType == TYPE_DOWNLOAD) || (mType == TYPE_HISTORY)) {
                mMusicNameText.setTextColor(Color.BLACK);
                mMusicAuthorText.setTextColor(0xFF666666);
                mMusicPLayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_music, 0, 0, 0);
                mMusicPLayText.setTextColor(0xFF999999);
                mMusicLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_music_s, 0, 0, 0);
                mMusicLikeText.setTextColor(0xFF999999);
                mMenuItemBtn.setImageResource(R.mipmap.ic_menu_music);
            } else if (mType == TYPE_RANK_MUSIC) {
                mMusicNameText.setTextColor(0xFFD4D4D4);
                mMusicAuthorText.setTextColor(0xFFAEADAD);
                mMusicPLayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_rank, 0, 0, 0);
                mMusicPLayText.setTextColor(0xFF828080);
                mMusicLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_rank, 0, 0, 0);
                mMusicLikeText.setTextColor(0xFF828080);
                mMenuItemBtn.setImageResource(R.mipmap.ic_menu_rank);
                mRankNumText.setVisibility(View.VISIBLE);
                // Shows the adapter position unchanged, so position 4 reads "4"; the kind branch
                // below adds one.
                mRankNumText.setText(String.valueOf(position));
            } else if (mType == TYPE_RANK_MUSIC_KIND) {
                mMusicNameText.setTextColor(0xFF5C5C5C);
                mMusicAuthorText.setTextColor(0xFF858585);
                mMusicPLayText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_play_music, 0, 0, 0);
                mMusicPLayText.setTextColor(0xFF999999);
                mMusicLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_music_s, 0, 0, 0);
                mMusicLikeText.setTextColor(0xFF999999);
                mMenuItemBtn.setImageResource(R.mipmap.ic_menu_music);

                mRankNumText.setTextColor(0xFF333333);
                mRankNumText.setVisibility(View.VISIBLE);
                // One-based: position 0 reads "1".
                mRankNumText.setText(String.valueOf(position + 1));
            }
        }

        /**
         * Only the recommend and rank lists get cover_music_l; every other type gets the white
         * variant.
         */
        private int getCoverImageView() {
            int resId;
            if (mType == TYPE_RECOMMEND_MUSIC || mType == TYPE_RANK_MUSIC) {
                resId = R.mipmap.cover_music_l;
            } else {
                resId = R.mipmap.cover_music_white_l;
            }
            return resId;
        }

        private void showDialog(final BaseActivity context, final MusicInfo info) {
            // Builds the action sheet for one song and stores it in mSheet; mType is passed to
            // DialogHelper, and the chosen menu status decides the action.
            mSheet = DialogHelper.createMusicDialog(context, info, mType,new DialogHelper.OnItemClickListener() {
                @Override
                public void onHeadClick(Object bean, int position) {
                    // A header click shares the song, passing the position along as given.
                    ShareCLickManager.shareMusic(mContext, info, position);
                }
                @Override
                public void onItemClick(View v, int pos, int status) {
                    switch (status) {
                        case MenuItemInfo.MENU_STATUS_ADD:  //播放
                            MusicClickManager.addToPlayList(context, info);
                            break;
                        case MenuItemInfo.MENU_STATUS_LIKE:  //收藏
                            // Favouriting needs a stored token. Without one, the request is saved
                            // as context.mListener, which takes a login status, and LoginActivity
                            // is launched; with a token the request runs at once.
                            String token = SharedPreferencesUtil.getToken();
                            if (TextUtils.isEmpty(token)) {
                                context.mListener = loginStatus -> requestAddFav(context, info);
                                LoginActivity.launchNormal(context, 3);
                            } else {
                                requestAddFav(context, info);
                            }
                            break;
                        case MenuItemInfo.MENU_STATUS_LIKE_DELETE:  //删除收藏
                            requestDeleteFav(context, info);
                            break;
                        case MenuItemInfo.MENU_STATUS_DELETE_FAV:  //删除收藏（红标）
                            // This status also posts music_fav_delete at once, before the server
                            // answers; requestDeleteFav posts it again on success.
                            requestDeleteFav(context, info);
                            RxBus.get().post("music_fav_delete", 0);
                            break;
                        case MenuItemInfo.MENU_STATUS_DOWNLOAD:  //下载
                            // Downloads use the same login deferral as favouriting when no token
                            // is stored.
                            String token2 = SharedPreferencesUtil.getToken();
                            if (TextUtils.isEmpty(token2)) {
                                context.mListener = loginStatus -> DownloadManager.getInstance(MyApplication.gContext).download(context, MusicDownloadInfo.build(info));
                                LoginActivity.launchNormal(context, 3);
                            } else {
                                DownloadManager.getInstance(MyApplication.gContext).download(context, MusicDownloadInfo.build(info));
                            }
                            break;
                        case MenuItemInfo.MENU_STATUS_DOWNLOAD_COMPLETE:  //下载完成，加入本地列表
                            ToastManager.toast(R.string.toast_success_add_download);
                            break;
                        case MenuItemInfo.MENU_STATUS_DELETE_DOWNLAOD:
                            // Cancels the download by musicid and tells bus listeners.
                            DownloadManager.getInstance(MyApplication.gContext).cancel(info.musicid);
                            RxBus.get().post("music_download_delete", 0);
                            break;
                        case MenuItemInfo.MENU_STATUS_OFFSHELF:  //下架申请
                            // Opens a text-entry dialog whose submit sends the takedown request.
                            showMusicApplyDialog(mContext, info.musicid);
                            break;
                        case MenuItemInfo.MENU_STATUS_OFFSHELF_COMPLETE:
                            ToastManager.toast(R.string.toast_success_offshelf);
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onEnter() {
                }
            });
        }

        /**
         * The submitted view carries the typed text as its tag, and the keyboard is closed before
         * the request is sent. The mContext parameter shadows the field and must be a BaseActivity
         * for the cast below.
         */
        final void showMusicApplyDialog(Context mContext, final String mid) {
            DialogHelper.createMusicApplyDialog(mContext, (View v)->{
                String content = (String) v.getTag();
                AppUtils.closeSoftInput(mContext);
                requestMusicApply((BaseActivity) mContext, mid, content);
            });
        }

        private void requestMusicApply(BaseActivity activity, String mid, String content) {
            String token = SharedPreferencesUtil.getToken();
            // Sends the takedown request with the stored token and registers the subscription with
            // the activity; success and failure are reported only by toast.
            activity.addSubScription(Http.getService().requestMusicdelapply(token, mid, content)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(mContext, e.getMessage());
                        }
                        @Override
                        public void onNext(ObjectBean objectBean) {
                            ToastManager.toast(mContext, "申请提交成功.");
                        }
                    }));
        }

        //获取歌曲信息
        private void requestSongInfo(BaseActivity activity, MusicInfo entity) {
            // Refreshes the song from the server only when isLike is 0 or the list is the download
            // list; otherwise the cached entity opens the dialog directly.
            if (entity.isLike == 0 || mType == TYPE_DOWNLOAD) { //判断是否是已收藏
                String token = SharedPreferencesUtil.getToken();
                activity.addSubScription(Http.getService().requestSongInfo(token, entity.musicid)
                        .compose(new NetTransformer<>())
                        .subscribe(new NetSubscriber<MusicSongBean>(activity) {
                            @Override
                            protected void onError(ApiException e) {
                                // Error code 37 only shows its message and opens no dialog; any
                                // other error still opens the dialog with the entity unchanged.
                                if (e.code == 37) {
                                    ToastManager.toast(mContext, e.message);
                                } else {
                                    showDialog(activity, entity);
                                }
                            }
                            @Override
                            public void onNext(MusicSongBean bean) {
                                // Copies only isLike and play_url onto the shared entity, so later
                                // binds and the dialog see the refreshed values; a null reply
                                // leaves them as they were.
                                if (bean != null && bean.musicInfo != null) {
                                    entity.isLike = bean.musicInfo.isLike;
                                    entity.play_url = bean.musicInfo.play_url;
                                }
                                showDialog(activity, entity);
                            }
                        }));
            } else {
                showDialog(activity, entity);
            }
        }

        /**
         * On success, marks the entity liked (isLike 1), raises like_num and shows it on this row,
         * notifies the bus, and dismisses the sheet after 300 ms. like_num must be a decimal
         * integer string, or parseInt throws NumberFormatException; for example, "12" becomes
         * "13".
         */
        final void requestAddFav(BaseActivity activity, MusicInfo entity) {
            String token = SharedPreferencesUtil.getToken();
            activity.addSubScription(Http.getService().requestMusicAddFav(token, "single", entity.musicid)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.getMessage());
                        }
                        @Override
                        public void onNext(ObjectBean bean) {
                            entity.isLike = 1;
                            int number = Integer.parseInt(entity.like_num);
                            number++;
                            entity.like_num = String.valueOf(number);
                            mMusicLikeText.setText(entity.like_num);

                            ToastManager.toast(R.string.toast_success_add_fav);
                            RxBus.get().post("music_fav_add", 0);
                            // The delay runs on the activity's handler, and the check skips a
                            // sheet that is null or already closed.
                            activity.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSheet != null && mSheet.isShowing()) {
                                        mSheet.dismiss();
                                    }
                                }
                            }, 300);
                        }
                    }));
        }

        /**
         * Mirrors requestAddFav: sets isLike to 2 and lowers like_num with a floor of zero, so "0"
         * stays "0" instead of becoming "-1"; the same parse rule applies.
         */
        final void requestDeleteFav(BaseActivity activity, MusicInfo entity) {
            String token = SharedPreferencesUtil.getToken();
            activity.addSubScription(Http.getService().requestMusicDeleteFav(token, "single", entity.musicid)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.getMessage());
                        }
                        @Override
                        public void onNext(ObjectBean bean) {
                            entity.isLike = 2;
                            int number = Integer.parseInt(entity.like_num);
                            number--;
                            if (number < 0) {
                                number = 0;
                            }
                            entity.like_num = String.valueOf(number);
                            mMusicLikeText.setText(entity.like_num);
                            ToastManager.toast(R.string.toast_success_delete_fav);
                            activity.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSheet != null && mSheet.isShowing()) {
                                        mSheet.dismiss();
                                    }
                                }
                            }, 300);
                            // Here the bus event is posted after the dismissal is scheduled, so
                            // listeners may run while the sheet is still showing.
                            RxBus.get().post("music_fav_delete", 0);
                        }
                    }));
        }
    }
}
