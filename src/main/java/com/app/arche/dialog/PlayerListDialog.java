/*
 * Shows the playback queue as a bottom sheet two thirds of the screen high, listing playerList
 * through a RecyclerView adapter. setPlayerQueueList replaces the list only when its contents
 * differ, and setCurrentQueueId flags the playing item in each description's extras; both then
 * post a scroll to the playing row. deleteMusic drops matching rows from the list, the player
 * queue and the cache, while the clear button empties the queue and exits the activity. The
 * context must be a BaseActivity that is also a FragmentActivity.
 */
package com.app.arche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.arche.Player;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.ItemRadioPlayerListFactory;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.FileHelper;
import com.app.arche.util.ScreenUtils;
import com.lanrirel.audioplayer.utils.QueueHelper;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class PlayerListDialog extends Dialog implements View.OnClickListener {

    RecyclerView mRecyclerView;
    TextView mTvTitle;
    List<MediaSessionCompat.QueueItem> playerList = new ArrayList<>();
    private AssemblyRecyclerAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private FragmentActivity mFragmentActivity;
    private BaseActivity mActivity;
    /**
     * Index of the playing row in playerList. It is -1 when no row matches, and the scroll
     * runnables fall back to row 0 for any out-of-range value.
     */
    private int mPlayingPosition = -1;

    public PlayerListDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        // This cast and the FragmentActivity cast below both throw ClassCastException for any
        // other kind of context.
        mActivity = (BaseActivity) context;

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is two thirds of the screen, so a 1920 px screen gives 1280 px, with the
        // sheet anchored to the bottom edge.
        lp.height = ScreenUtils.getScreenHeight() * 2 / 3;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        mFragmentActivity = ((FragmentActivity) context);
        setViews();
    }

    private void setViews() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        View view = View.inflate(getContext(), R.layout.dialog_radio_player_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        setContentView(view);

        // The adapter is built over the playerList field, so changes made to that list in place
        // show up after notifyDataSetChanged.
        mAdapter = new AssemblyRecyclerAdapter(playerList);
        mAdapter.addItemFactory(new ItemRadioPlayerListFactory());
        mLinearLayoutManager = new LinearLayoutManager(mFragmentActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Each time the dialog appears, the playing row is scrolled to the top of the list.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                scrollToPlayingItem(true);
            }
        });
    }

    public void deleteMusic(MusicInfo info){
        if(playerList != null && playerList.size()>0) {
            // Walks from the end, so every row with a matching media id is handled, not only the
            // first.
            for (int i = playerList.size() - 1; i >= 0; i--) {
                MediaSessionCompat.QueueItem item = playerList.get(i);
                MediaDescriptionCompat description = item.getDescription();
                String musicId = description.getMediaId();
                if(musicId!=null && musicId.equals(info.musicid)){
                    mAdapter.remove(item);
                    // 移除队列内
                    Player.getInstans().delete(scanForActivity(mActivity), item);
                    FileHelper.deleteFile(FileHelper.getMusicCacheFilePath(mActivity, musicId));
                    FileHelper.deleteFile(FileHelper.getMusicCacheTempFilePath(mActivity, musicId));
                }
            }
        }
    }

    /**
     * Follows ContextWrapper base contexts until it finds a FragmentActivity, and returns null if
     * the chain ends without one.
     */
    private FragmentActivity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof FragmentActivity)
            return (FragmentActivity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_clear:
                // Empties the player queue, closes the dialog and then exits the host activity.
                Player.getInstans().clearQueue(mFragmentActivity);
                dismiss();
                mActivity.exit();
                break;
        }
    }

    public void setPlayerQueueList(List<MediaSessionCompat.QueueItem> list) {
        // When the incoming list matches the one shown, nothing is reset, so pushing the same
        // queue again does not move the scroll.
        if (!QueueHelper.equals(list, playerList)) {
            playerList.clear();
            if (list != null) playerList.addAll(list);
            if (playerList.isEmpty()) {
                // An empty list shows the bare title. Otherwise the count is appended in
                // parentheses, so 12 items gives the title followed by (12).
                mTvTitle.setText("播放列表");
            } else {
                mTvTitle.setText("播放列表(" + playerList.size() + ")");
            }
            mAdapter.notifyDataSetChanged();
            // A new list resets the playing index to 0 until setCurrentQueueId marks the real one.
            mPlayingPosition = 0;
            scrollToPlayingItem(true);
        }
    }

    public void setCurrentQueueId(long queueId) {
        int isPlayIndex = -1;
        if (!playerList.isEmpty()) {
            for (int i = 0; i < playerList.size(); i++) {
                MediaSessionCompat.QueueItem item = playerList.get(i);
                MediaDescriptionCompat description = item.getDescription();
                if (item.getQueueId() == queueId) {
                    // Every item gets a play flag that is true only for the item whose queue id
                    // matches, so any earlier playing mark is cleared.
                    description.getExtras().putBoolean("play", true);
                    isPlayIndex = i;
                } else {
                    description.getExtras().putBoolean("play", false);
                }
            }
        }

        // If no id matches, the index stays -1 and the scroll falls back to the first row.
        mPlayingPosition = isPlayIndex;
        mAdapter.notifyDataSetChanged();
        scrollToPlayingItem(false);
    }

    /**
     * Scrolls just enough to bring the playing row into view; used for playing-item updates while
     * the list is already showing.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLinearLayoutManager != null && mRecyclerView != null && mAdapter != null) {
                if (mPlayingPosition >= 0 && mPlayingPosition < mAdapter.getItemCount()) {
                    mLinearLayoutManager.scrollToPosition(mPlayingPosition);
                } else {
                    mLinearLayoutManager.scrollToPosition(0);
                }
            }
        }
    };

    /**
     * Pins the playing row to the top edge with zero offset; used when the dialog opens or the
     * list is replaced.
     */
    private Runnable mScrollFirstRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLinearLayoutManager != null && mRecyclerView != null && mAdapter != null) {
                if (mPlayingPosition >= 0 && mPlayingPosition < mAdapter.getItemCount()) {
                    mLinearLayoutManager.scrollToPositionWithOffset(mPlayingPosition, 0);
                } else {
                    mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        }
    };

    /**
     * Does nothing for an empty list. Pending scrolls of both kinds are removed first, so only the
     * latest request runs, and it is posted to the RecyclerView's queue instead of running inline.
     */
    private void scrollToPlayingItem(boolean isFromStart) {
        if (null != mRunnable && null != playerList && !playerList.isEmpty()) {
            mRecyclerView.removeCallbacks(mRunnable);
            mRecyclerView.removeCallbacks(mScrollFirstRunnable);
            mRecyclerView.post(isFromStart ? mScrollFirstRunnable : mRunnable);
        }
    }
}
