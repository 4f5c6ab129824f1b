/*
 * Shows the user's profile page: avatar, name, follower counts, a latest-message preview and
 * library rows with up to three cover thumbnails each, or an anonymous header that opens login.
 * configViews registers the fragment on RxBus and draws from the stored user. requestUserIndex
 * then fetches the user index, saves the returned user and redraws through updateLoginView. Bus
 * events for login, profile edits, favorites, downloads and logout re-read the stored user,
 * refetch the index or redraw one row, and onDestroyView unregisters the fragment. mUserBean and
 * mUserIndexBean are read by the redraws and by the profile, account and library listeners at tap
 * time.
 */
package com.app.arche.fragment;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.db.UserInfo;
import com.app.arche.download.DownloadManager;
import com.app.arche.net.bean.MessageBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.bean.UserIndexBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MusicLibraryActivity;
import com.app.arche.ui.MyAccountActivity;
import com.app.arche.ui.MyMessageActivity;
import com.app.arche.ui.RechargeActivity;
import com.app.arche.ui.SettingsActivity;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.brilator.BrilaTorApp.R;

import java.util.List;

public class MainMineFragment extends BaseFragment {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    ImageView toolbarMenu;
    @BindView(R.id.mine_avatar_name)
    TextView mineAvatarName;
    @BindView(R.id.mine_avatar_image)
    ImageView mineAvatarImage;
    @BindView(R.id.mine_avatar_fans)
    TextView mineAvatarFans;
    @BindView(R.id.mine_avatar_follow)
    TextView mineAvatarFollow;
    @BindView(R.id.mine_avatar_vagour)
    TextView mineAvatarVagour;
    @BindView(R.id.mine_avatar_group)
    LinearLayout mineAvatarGroup;
    @BindView(R.id.mine_message_head)
    ImageView mineMessageHead;
    @BindView(R.id.mine_message_dot)
    ImageView mineMessageDot;
    @BindView(R.id.mine_message_group)
    RelativeLayout mineMessageGroup;
    @BindView(R.id.mine_account_group)
    RelativeLayout mineAccountGroup;
    @BindView(R.id.textView_music_commit)
    TextView mineCommitMusic;
    @BindView(R.id.mine_item1_divider)
    View mineItem1Divider;
    @BindView(R.id.mine_item1_group)
    LinearLayout mineItem1Group;
    @BindView(R.id.mine_item2_group)
    LinearLayout mineItem2Group;
    @BindView(R.id.mine_item3_group)
    LinearLayout mineItem3Group;
    @BindView(R.id.mine_item4_group)
    LinearLayout mineItem4Group;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Current user, or null when logged out; set from UserInfo at setup, login and edit, replaced
     * by each accepted index response, and cleared on logout. updateLoginView dereferences it, so
     * it must be non-null before that call.
     */
    private UserBean mUserBean;
    /**
     * Last accepted index response; supplies the message preview and the uploads, favorites and
     * history thumbnails. It stays null until a response holding a user arrives, so those parts
     * start empty.
     */
    private UserIndexBean mUserIndexBean;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void configViews() {
        // Paired with the unregister in onDestroyView; from here on the @Subscribe methods below
        // receive bus events.
        RxBus.get().register(this);
        mUserBean = UserInfo.getUserBean();

        toolbarTitle.setText("我的");
        // Without a stored user only the anonymous header is drawn and no fetch starts here; with
        // one, the cached user is drawn at once and the index response refreshes it later.
        if (mUserBean == null) {
            updateUnLoginView();
        } else {
            updateLoginView();
            requestUserIndex();
        }
        toolbarMenu.setOnClickListener(v -> {
            SettingsActivity.launch(getActivity());
        });

    }
    /**
     * Re-reads the stored user and redraws the logged-in view; when no user is stored the view is
     * left as it was, and no index request is made.
     */
    public void updateData(){
        mUserBean = UserInfo.getUserBean();
        if (mUserBean != null){
            updateLoginView();
        }
    }
    /**
     * This resets the avatar area; message and list rows keep whatever they last showed, but no
     * longer open anything (their listeners read the user, which a logout clears).
     */
    private void updateUnLoginView() {
        mineAvatarGroup.setOnClickListener(v -> {
            LoginActivity.launch(getActivity());
        });
        for (View row : new View[]{mineMessageGroup, mineAccountGroup, mineItem1Group, mineItem2Group, mineItem3Group, mineItem4Group}) {
            row.setOnClickListener(null);
        }
        mineAvatarName.setText("匿名");
        mineAvatarFans.setVisibility(View.GONE);
        mineAvatarFollow.setVisibility(View.GONE);
        mineAvatarVagour.setVisibility(View.GONE);
    }


    private void updateLoginView() {
        // Returns before touching views when the fragment is detached or its activity is
        // finishing, so bus events or late responses arriving then draw nothing.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        boolean isMusicMan = false;
        // An identification whose first character is 1 turns on the badge beside the name, the
        // score line, the uploads row and the account screen in place of recharge; null counts as
        // not set.
        if (mUserBean.identification != null && mUserBean.identification.startsWith("1")) {
            isMusicMan = true;
        }

        if (!TextUtils.isEmpty(mUserBean.headimgurl)) {
            if (getActivity()!=null) {
                GlideUtils.displayCircleImg(getActivity(), mUserBean.headimgurl, R.mipmap.cover_avator_gray, mineAvatarImage);
            }
        } else {
            mineAvatarImage.setImageResource(R.mipmap.cover_avator_gray);
        }
        // A non-empty nickname wins; an empty or null nickname falls back to uname.
        String name;
        if (!TextUtils.isEmpty(mUserBean.nickname)) {
            name = mUserBean.nickname;
        } else {
            name = mUserBean.uname;
        }
        mineAvatarName.setText(name);
        if (isMusicMan) {
            mineAvatarName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_v, 0);
        } else {
            mineAvatarName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        mineAvatarFans.setVisibility(View.VISIBLE);
        mineAvatarFollow.setVisibility(View.VISIBLE);
        mineAvatarFans.setText("粉丝 " + mUserBean.fansnum);
        mineAvatarFollow.setText("关注 " + mUserBean.follownum);

        if (isMusicMan) {
            mineAvatarVagour.setVisibility(View.VISIBLE);
            mineAvatarVagour.setText("元气值 " + mUserBean.userscore);
        } else {
            mineAvatarVagour.setVisibility(View.GONE);
        }
        // The lambda reads the mUserBean field when tapped, so it opens the page of whichever user
        // is current then, not necessarily the one drawn here.
        mineAvatarGroup.setOnClickListener(v -> {
            UserPageActivity.launch(getActivity(), mUserBean);
        });
        // The preview appears only once an index response carried a message; until then head and
        // dot are hidden.
        if (mUserIndexBean != null && mUserIndexBean.mMessageBean != null) {
            mineMessageHead.setVisibility(View.VISIBLE);
            mineMessageDot.setVisibility(View.VISIBLE);
            if (mUserIndexBean.mMessageBean.userBean != null) {
                String headimgurl = mUserIndexBean.mMessageBean.userBean.headimgurl;
                GlideUtils.displayCircleImg(getActivity(), headimgurl, R.mipmap.cover_avator, mineMessageHead);
            } else {
                mineMessageHead.setImageResource(R.mipmap.cover_avator);
            }
            // The unread count comes from the user, not the message: empty text hides the dot, "3"
            // shows it, "0" hides it. The text must be an integer or parseInt throws.
            if (TextUtils.isEmpty(mUserBean.msgureadnum)) {
                mineMessageDot.setVisibility(View.GONE);
            }else {
                int msgureadnum = Integer.parseInt(mUserBean.msgureadnum);
                if (msgureadnum > 0) {
                    mineMessageDot.setVisibility(View.VISIBLE);
                } else {
                    mineMessageDot.setVisibility(View.GONE);
                }
            }
        } else {
            mineMessageHead.setVisibility(View.GONE);
            mineMessageDot.setVisibility(View.GONE);
        }
        mineMessageGroup.setOnClickListener(v -> {
            MyMessageActivity.launch(getActivity());
        });
        mineAccountGroup.setOnClickListener(v -> {
            if (mUserBean.identification != null && mUserBean.identification.startsWith("1")) {
                MyAccountActivity.launch(getActivity());
            } else {
                // Recharge opens with the remaining balance, e.g. amountall "100" and amountuse
                // "30" give 70; both must be integer text at tap time or parseInt throws.
                int amountAll = Integer.parseInt(mUserBean.amountall);
                int amountUse = Integer.parseInt(mUserBean.amountuse);
                int remainAmount = amountAll - amountUse;
                RechargeActivity.launch(getActivity(), remainAmount, 2);
            }
        });
        mineCommitMusic.setOnClickListener(v -> {
            WebViewActivity.launchInfo(getActivity(), "上传作品", "sczp");
        });
        if (isMusicMan) {
            mineItem1Group.setVisibility(View.VISIBLE);
            mineItem1Divider.setVisibility(View.VISIBLE);
            // Before the first index response the list is null, so the row shows only its label
            // with all three thumbnails hidden.
            setMineItem(mineItem1Group, 0, mUserIndexBean == null ? null : mUserIndexBean.uploadList);
            mineItem1Group.setOnClickListener(v -> {
                MusicLibraryActivity.launch(getActivity(), MusicLibraryActivity.USER_MUSIC_MINE, mUserBean.uid);
            });
        } else {
            mineItem1Group.setVisibility(View.GONE);
            mineItem1Divider.setVisibility(View.GONE);
        }
        setMineItem(mineItem2Group, 2, mUserIndexBean == null ? null : mUserIndexBean.favList);
        mineItem2Group.setOnClickListener(v -> {
            MusicLibraryActivity.launch(getActivity(), MusicLibraryActivity.LOCAL_HEART, mUserBean.uid);
        });
        // Downloads come from DownloadManager's completed list rather than the index, which is why
        // the download events below can redraw this row without a request.
        setMineItem(mineItem3Group, 3, DownloadManager.getInstance(getActivity()).mDownCompleteMusicList);
        mineItem3Group.setOnClickListener(v -> {
            MusicLibraryActivity.launch(getActivity(), MusicLibraryActivity.LOCAL_DOWNLOAD, mUserBean.uid);
        });
        setMineItem(mineItem4Group, 4, mUserIndexBean == null ? null : mUserIndexBean.playList);
        mineItem4Group.setOnClickListener(v -> {
            MusicLibraryActivity.launch(getActivity(), MusicLibraryActivity.LOCAL_HISTORY, mUserBean.uid);
        });
    }

    /**
     * Syncs the preview with the message held by MessageUnreadDotManager. Nothing happens until an
     * index has been loaded. The view is redrawn only when the two messages differ by mid or
     * either side is null; the manager's message, even a null one, then replaces the index's, and
     * a null one hides head and dot.
     */
    public void updateUnreadMessage() {
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (mUserIndexBean == null){
            return;
        }
        MessageBean tempMsg = MessageUnreadDotManager.instance().messageBean;
        if (mUserIndexBean.mMessageBean == null || tempMsg == null || !mUserIndexBean.mMessageBean.mid.equals(tempMsg.mid)){
            mUserIndexBean.mMessageBean = tempMsg;
            if (mUserIndexBean.mMessageBean != null) {
                mineMessageHead.setVisibility(View.VISIBLE);
                mineMessageDot.setVisibility(View.VISIBLE);
                if (mUserIndexBean.mMessageBean.userBean != null) {
                    String headimgurl = mUserIndexBean.mMessageBean.userBean.headimgurl;
                    if (getActivity() != null) {
                        GlideUtils.displayCircleImg(getActivity(), headimgurl, R.mipmap.cover_avator, mineMessageHead);
                    }
                } else {
                    mineMessageHead.setImageResource(R.mipmap.cover_avator);
                }
                // Same unread-count rule as in updateLoginView, read from the current user.
                if (TextUtils.isEmpty(mUserBean.msgureadnum)) {
                    mineMessageDot.setVisibility(View.GONE);
                }else {
                    int msgureadnum = Integer.parseInt(mUserBean.msgureadnum);
                    if (msgureadnum > 0) {
                        mineMessageDot.setVisibility(View.VISIBLE);
                    } else {
                        mineMessageDot.setVisibility(View.GONE);
                    }
                }

            } else {
                mineMessageHead.setVisibility(View.GONE);
                mineMessageDot.setVisibility(View.GONE);
        }
        }
    }

    /**
     * Fills one library row: type picks the label string (0 mine_commit, 2 mine_heart, 3
     * mine_download, 4 mine_history; other values leave the text unchanged), and the small covers
     * of the first songs fill up to three thumbnails.
     */
    private void setMineItem(ViewGroup viewGroup, int type, List<MusicInfo> musicList) {
        TextView textView = viewGroup.findViewById(R.id.mine_item_text);
        ImageView image1 = viewGroup.findViewById(R.id.mine_item_image1);
        ImageView image2 = viewGroup.findViewById(R.id.mine_item_image2);
        ImageView image3 = viewGroup.findViewById(R.id.mine_item_image3);

        switch (type) {
            case 0:
                textView.setText(R.string.mine_commit);
                break;
            case 2:
                textView.setText(R.string.mine_heart);
                break;
            case 3:
                textView.setText(R.string.mine_download);
                break;
            case 4:
                textView.setText(R.string.mine_history);
                break;
            default:
                break;
        }

        // Two songs show image1 and image2 and hide image3; five songs still show only three; null
        // or empty hides all three. Visibility is set on every call, so a shrinking list hides the
        // extra thumbnails.
        if (musicList!= null && musicList.size()>0) {
            int size = musicList.size();
            if (size > 0) {
                image1.setVisibility(View.VISIBLE);
                GlideUtils.displayHttpImg(getContext(), musicList.get(0).small_cover_pic, R.mipmap.cover_music_l, image1);
            }
            if (size > 1) {
                image2.setVisibility(View.VISIBLE);
                GlideUtils.displayHttpImg(getContext(), musicList.get(1).small_cover_pic, R.mipmap.cover_music_l, image2);
            } else {
                image2.setVisibility(View.GONE);
            }
            if (size > 2) {
                image3.setVisibility(View.VISIBLE);
                GlideUtils.displayHttpImg(getContext(), musicList.get(2).small_cover_pic, R.mipmap.cover_music_l, image3);
            } else {
                image3.setVisibility(View.GONE);
            }

        } else {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
        }

    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the index on every resume while the fragment is marked visible, whether or not
        // anyone is logged in; only a response carrying a user changes the view.
        if (getUserVisibleHint()) {
            requestUserIndex();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; a visibility change starts no fetch itself, so the refresh waits for the
        // next onResume.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Draws the stored user at once, then the index response replaces it; UserInfo must already
     * hold the user when the event arrives, since updateLoginView needs it non-null.
     */
    @Subscribe(tags = {@Tag("Login")}, thread = EventThread.MAIN_THREAD)
    public void onLoginSuccess(Integer loginType) {
        mUserBean = UserInfo.getUserBean();
        updateLoginView();
        requestUserIndex();
    }

    /**
     * Redraws from the stored user without a fetch, so edits saved to UserInfo appear before the
     * next index response.
     */
    @Subscribe(tags = {@Tag("userinfo_edit")})
    public void notifyEditUserinfo(String s) {
        mUserBean = UserInfo.getUserBean();
        updateLoginView();
    }

    /**
     * Favorite changes refetch the whole index because the favorites thumbnails come from its
     * favList.
     */
    @Subscribe(tags = {@Tag("music_fav_add")})
    public void notifyFavAdd(Integer musicId) {
        requestUserIndex();
    }

    @Subscribe(tags = {@Tag("music_fav_delete")})
    public void notifyFavDelete(Integer musicId) {
        requestUserIndex();
    }

    /**
     * Only the downloads row is redrawn, from DownloadManager's current completed list; listeners
     * and other rows are untouched.
     */
    @Subscribe(tags = {@Tag("music_download_delete")})
    public void notifyDownloadDelete(Integer musicId) {
        setMineItem(mineItem3Group, 3, DownloadManager.getInstance(getActivity()).mDownCompleteMusicList);
    }

    @Subscribe(tags = {@Tag("music_download_complete")})
    public void notifyDownloadComplete(Integer musicId) {
        setMineItem(mineItem3Group, 3, DownloadManager.getInstance(getActivity()).mDownCompleteMusicList);
    }

    @Subscribe(tags = {@Tag("logout")})
    public void notifyLogout(Integer identification) {
        // Clearing the user and index here keeps later bus refreshes, such as the fav events, from
        // redrawing with the old account until a new index response arrives.
        mUserBean = null;
        mUserIndexBean = null;
        updateUnLoginView();
    }

    private void requestUserIndex() {
        String access_token = SharedPreferencesUtil.getToken();
        // Errors are ignored, so a failed request leaves the last drawn state and the previous
        // index in place.
        addSubScription(Http.getService().requestUserIndex(access_token).compose(new NetTransformer<>()).subscribe(new NetSubscriber<UserIndexBean>(getActivity()) {
            @Override
            protected void onError(ApiException e) {

            }

            @Override
            public void onNext(UserIndexBean userIndexBean) {
                // A response is accepted only with a user in it; that user replaces the current
                // one and is saved through UserInfo, so later reads of the stored user match, and
                // the whole logged-in view is redrawn.
                if (userIndexBean != null && userIndexBean.mUserBean != null) {
                    mUserIndexBean = userIndexBean;
                    mUserBean = mUserIndexBean.mUserBean;
                    UserInfo.saveUser(mUserBean);
                    updateLoginView();
                }
            }
        }));
    }
}
