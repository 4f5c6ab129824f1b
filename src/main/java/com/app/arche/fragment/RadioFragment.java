/*
 * Drives a full-screen player: playback callbacks update the title, time labels, seekbar and
 * buttons, and the buttons, seekbar drags and cover swipes send commands to Player. The cover
 * pager holds up to three pages: the previous, current and next track's art. It is rebuilt
 * whenever the queue ids carried in the metadata change, and it looks up neighbour covers in the
 * map that onQueueChanged fills, so the queue must arrive before the metadata for neighbours to
 * appear. Page ImageViews are recycled through two caches, and pulling the layout down finishes
 * the host activity.
 */
package com.app.arche.fragment;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.Player;
import com.app.arche.db.MusicInfo;
import com.app.arche.ui.RadioActivity;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.view.PullBackLayout;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.xiaopan.assemblyadapter.AssemblyPagerAdapter;
import me.xiaopan.assemblyadapter.AssemblyPagerItemFactory;

public class RadioFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, PlaybackStateListener {



    @BindView(R.id.radio_cover_pager)
    ViewPager mViewPager;

    @BindView(R.id.touch_block_view)
    View mTouchBlockView;

    @BindView(R.id.radio_song)
    TextView mRadioSong;
    @BindView(R.id.radio_user)
    TextView mRadioUser;

    @BindView(R.id.radio_start_time)
    TextView mRadioStartTime;

    @BindView(R.id.radio_seekbar)
    SeekBar mRadioSeekbar;

    @BindView(R.id.radio_end_time)
    TextView mRadioEndTime;

    @BindView(R.id.radio_prev_btn)
    ImageView mRadioPrevBtn;

    @BindView(R.id.radio_play_btn)
    ImageView mRadioPlayBtn;

    @BindView(R.id.radio_next_btn)
    ImageView mRadioNextBtn;

    @BindView(R.id.groupControl)
    LinearLayout mGroupControl;

    @BindView(R.id.rootView)
    RelativeLayout mRootView;

    @BindView(R.id.pull_back_layout)
    PullBackLayout mPullBackLayout;


    private AssemblyPagerAdapter mCoverAdapter;
    /**
     * Cover URLs in page order (previous if known, current, next if known); the adapter is built
     * over this same list.
     */
    private List<String> mCoverInfos = new ArrayList<>();
    /**
     * Last buffer percent, reapplied when the seekbar max changes; being static, it is shared by
     * every instance.
     */
    private static int mPercent;
    /**
     * Page index when a drag starts, compared with the page where the pager settles to choose the
     * skip direction.
     */
    private int mCurrentPosition;
    /**
     * Track now shown; it lets repeated metadata for the same music skip the seekbar reset, and it
     * gates cover clicks.
     */
    private MusicInfo mMusicInfo;
    //用来获取前后两首歌曲的QueueItem
    private HashMap<Long, MediaSessionCompat.QueueItem> mQueueItemHashMap = new HashMap<>();
    /**
     * Views of destroyed pages that still hold a loaded image, keyed by their cover URL, so a page
     * with the same URL reuses them without loading again.
     */
    private Map<String, ImageView> mDrawableCacheView = new HashMap<>();
    /**
     * Spare views with no usable image, handed out before a new one is inflated.
     */
    private List<ImageView> mCacheView = new ArrayList<>();
    /**
     * -1 means no id seen yet; null metadata resets all three so the next metadata always rebuilds
     * the pager.
     */
    private long mCurrentId = -1L, mNextId = -1L, mPreviousId = -1L;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        mRadioSeekbar.setOnSeekBarChangeListener(this);
        setViewPager();

        // Flipping the pull-back layout down closes the host activity.
        mPullBackLayout.setCallback(new PullBackLayout.Callback() {
            @Override
            public void onFlipDown() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @OnClick({R.id.radio_prev_btn, R.id.radio_play_btn, R.id.radio_next_btn})
    public void onClick(View view) {
        // Clicks that ClickUtils.isMediaPlayerFastClick flags are dropped before any player
        // command is sent.
        if (ClickUtils.isMediaPlayerFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.radio_prev_btn:
                Player.getInstans().skipToPrevious(getActivity());
                break;
            case R.id.radio_play_btn:
                // The selected state mirrors onPlaybackStateChanged, which selects the button
                // while playing, buffering or connecting, so a selected button means pause.
                if (view.isSelected()) {
                    Player.getInstans().pause(getActivity());
                } else {
                    Player.getInstans().play(getActivity());
                }
                break;
            case R.id.radio_next_btn:
                Player.getInstans().skipToNext(getActivity());
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopSeekbarUpdate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seekbar units are whole seconds, so progress 75 seeks to 75000 ms and the label reads
        // 01:15.
        Player.getInstans().seekTo(getActivity(), seekBar.getProgress() * 1000L);
        mRadioStartTime.setText(DateUtils.formatElapsedTime(seekBar.getProgress()));
    }

    @Override
    public void onMusicChanged(MediaMetadataCompat metadata) {
        if (metadata != null) {

            mRadioPrevBtn.setEnabled(true);
            mRadioPlayBtn.setEnabled(true);
            mRadioNextBtn.setEnabled(true);
            mRadioStartTime.setTextColor(getActivity().getResources().getColor(R.color.color_red));

            MusicInfo musicInfo = MusicInfo.build(metadata);
            // The cover pages are refreshed before the same-music check, so they still update when
            // only the neighbouring tracks changed.
            updateViewPager(metadata);
            if (musicInfo.isSameMusic(mMusicInfo)) {
                return;
            } else {
                mMusicInfo = musicInfo;
            }

            mRadioSeekbar.setProgress(0);
            mRadioSeekbar.setSecondaryProgress(0);
            // Duration is in ms and truncated to seconds: 215500 ms gives a max of 215.
            mRadioSeekbar.setMax((int) (musicInfo.getDuration() / 1000));
            mRadioStartTime.setText(DateUtils.formatElapsedTime(0));
            mRadioEndTime.setText(DateUtils.formatElapsedTime(musicInfo.getDuration() / 1000));
            mRadioSong.setText(musicInfo.title);
            mRadioUser.setText(musicInfo.uname);

            mPercent = 0;

        } else {
            // Without metadata the screen is blanked, the controls are disabled and the queue ids
            // are reset, so the next metadata forces a full cover rebuild.
            mMusicInfo = null;
            mViewPager.setVisibility(View.GONE);
            mRadioSong.setText(null);
            mRadioUser.setText(null);
            mRadioSeekbar.setMax(0);
            mRadioSeekbar.setProgress(0);
            mRadioStartTime.setTextColor(getActivity().getResources().getColor(R.color.color_white));

            mRadioStartTime.setText(DateUtils.formatElapsedTime(0));
            mRadioEndTime.setText(DateUtils.formatElapsedTime(0));

            mRadioPrevBtn.setEnabled(false);
            mRadioPlayBtn.setEnabled(false);
            mRadioNextBtn.setEnabled(false);

            mPercent = 0;

            mCurrentId = -1;
            mNextId = -1;
            mPreviousId = -1;
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state, boolean isFirst) {
        if (state != null) {
            // Playing deselects the seekbar, while buffering and connecting select it; both then
            // return early, skipping the deselect below. Outside the first callback, each of these
            // states asks the player for the buffer percent.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mRadioPlayBtn.setSelected(true);
                    mRadioSeekbar.setSelected(false);
                    if (!isFirst) {
                        Player.getInstans().getBufferPercent(getActivity());
                    }
                    return;
                case PlaybackStateCompat.STATE_BUFFERING:
                case PlaybackStateCompat.STATE_CONNECTING:
                    mRadioSeekbar.setSelected(true);
                    mRadioPlayBtn.setSelected(true);
                    if (!isFirst) {
                        Player.getInstans().getBufferPercent(getActivity());
                    }
                    return;
                case PlaybackStateCompat.STATE_ERROR:
                    // Only the first error callback rewinds the seekbar and label. Every error,
                    // like every state not listed, falls through and deselects both views.
                    if (isFirst) {
                        mRadioSeekbar.setProgress(0);
                        mRadioStartTime.setText(DateUtils.formatElapsedTime(0));
                    }
                    break;
                default:
                    break;
            }
            mRadioSeekbar.setSelected(false);
            mRadioPlayBtn.setSelected(false);
        }
    }

    @Override
    public void onProgressUpdate(long currentPosition, long bufferedPosition, long duration) {
        // The max is reset only for a known duration that differs from it. For example, 180000 ms
        // gives a max of 180, and with mPercent at 50 the secondary progress becomes 90.
        if (duration > 0 && mRadioSeekbar.getMax() != (duration / 1000)) {
            mRadioSeekbar.setMax((int) (duration / 1000));
            mRadioEndTime.setText(DateUtils.formatElapsedTime(duration / 1000));
            onBufferUpdate(mPercent);
        }


        // Position is truncated to seconds: 61999 ms gives 61, shown as 01:01.
        mRadioSeekbar.setProgress((int) (currentPosition / 1000));
        mRadioStartTime.setText(DateUtils.formatElapsedTime(mRadioSeekbar.getProgress()));

    }

    @Override
    public void onBufferUpdate(int percent) {
        mPercent = percent;
        // Integer maths: a max of 180 at 33 percent gives 5940 / 100 = 59.
        mRadioSeekbar.setSecondaryProgress(mRadioSeekbar.getMax() * percent / 100);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onVisualizerChanged(byte[] bytes) {

    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queueItems) {
        // The map is cleared first so removed items don't linger; a null or empty queue leaves it
        // empty.
        mQueueItemHashMap.clear();
        if (queueItems != null && !queueItems.isEmpty()) {
            for (MediaSessionCompat.QueueItem queueItem : queueItems) {
                mQueueItemHashMap.put(queueItem.getQueueId(), queueItem);
            }
        }
    }

    @Override
    protected PlaybackStateListener getPlayBackStateListener() {
        return this;
    }

    private void setViewPager() {
        // destroyItem files each removed ImageView into one of the caches. Because getItemPosition
        // returns POSITION_NONE, every page counts as changed when the data set changes.
        mCoverAdapter = new AssemblyPagerAdapter(mCoverInfos) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                if (object instanceof ImageView) {
                    ImageView imageView = (ImageView) object;
                    // A view goes to the URL cache only when it both shows an image and carries a
                    // URL tag; otherwise it joins the spare list.
                    if (imageView.getDrawable() != null && ((ImageView) object).getTag(R.string.custom_tag) != null) {
                        mDrawableCacheView.put((String) ((ImageView) object).getTag(R.string.custom_tag), imageView);
                    } else {
                        mCacheView.add(imageView);
                    }
                }

            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        mCoverAdapter.addItemFactory(new AssemblyPagerItemFactory<String>() {
            @Override
            public boolean isTarget(Object itemObject) {
                return itemObject instanceof String;

            }

            @Override
            public View createView(Context context, ViewGroup parent, int position, String data) {
                // Reuse order: a view already showing this URL keeps its image, then a spare view,
                // then a newly inflated one. Only the last two are cleared and loaded, so a stale
                // cover isn't shown while loading.
                boolean setDrawable = true;
                ImageView imageView;
                if (mDrawableCacheView.containsKey(data)) {
                    imageView = mDrawableCacheView.remove(data);
                    setDrawable = false;
                } else if (!mCacheView.isEmpty()) {
                    imageView = mCacheView.remove(0);
                } else {
                    imageView = (ImageView) View.inflate(context, R.layout.item_radio_cover, null);
                }
                if (setDrawable) {
                    imageView.setImageDrawable(null);
                    GlideUtils.displayHttpImg(context, data, imageView);
                }
                imageView.setOnClickListener(mOnClickListener);
                // The tag lets destroyItem file this view under its URL later.
                imageView.setTag(R.string.custom_tag, data);
                return imageView;
            }
        });
        mViewPager.setAdapter(mCoverAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Scroll state from the previous callback, used to detect the moment a drag ends.
            int preState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a drag ends, touches are blocked until the outcome is known.
                if (preState == ViewPager.SCROLL_STATE_DRAGGING && state != ViewPager.SCROLL_STATE_DRAGGING) {
                    mTouchBlockView.setVisibility(View.VISIBLE);
                }
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurrentPosition = mViewPager.getCurrentItem();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // With pages [prev, cur, next] and a drag starting at 1, settling on 2 skips
                    // to next and settling on 0 skips to previous. The block stays up until new
                    // metadata rebuilds the pager, while landing on the same page lifts it.
                    if (mViewPager.getCurrentItem() > mCurrentPosition) {
                        Player.getInstans().skipToNext(getActivity());
                        mTouchBlockView.setVisibility(View.VISIBLE);
                    } else if (mViewPager.getCurrentItem() < mCurrentPosition) {
                        Player.getInstans().skipToPrevious(getActivity());
                        mTouchBlockView.setVisibility(View.VISIBLE);
                    } else {
                        mTouchBlockView.setVisibility(View.GONE);
                    }
                }
                preState = state;
            }
        });
    }

    private void updateViewPager(MediaMetadataCompat metadataCompat) {
        // The ids come from metadata extras; a missing key reads as 0.
        long currentId = metadataCompat.getLong("KEY_QUEUE_ID_EXTRA");
        long nextId = metadataCompat.getLong("KEY_NEXT_QUEUE_ID_EXTRA");
        long preId = metadataCompat.getLong("KEY_PREVIOUS_QUEUE_ID_EXTRA");

        if (currentId != mCurrentId || nextId != mNextId || preId != mPreviousId) {
            mCurrentId = currentId;
            mNextId = nextId;
            mPreviousId = preId;

            mCoverInfos.clear();
            MediaSessionCompat.QueueItem nextQueueItem = mQueueItemHashMap.get(mNextId);
            MediaSessionCompat.QueueItem preQueueItem = mQueueItemHashMap.get(mPreviousId);
            // initPosition is 1 only when a previous page exists, so the current cover is
            // selected. Prev and next give [prev, cur, next] at 1; with no prev, [cur, next] at 0.
            int initPosition = 0;
            if (preQueueItem != null && preQueueItem.getDescription().getIconUri() != null) {
                mCoverInfos.add(preQueueItem.getDescription().getIconUri().toString() == null ? "" : preQueueItem.getDescription().getIconUri().toString());
                initPosition++;
            }
            // A null art URI becomes "" so the list holds no null.
            mCoverInfos.add(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) == null ? "" : metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
            if (nextQueueItem != null && nextQueueItem.getDescription().getIconUri() != null) {
                mCoverInfos.add(nextQueueItem.getDescription().getIconUri().toString() == null ? "" : nextQueueItem.getDescription().getIconUri().toString());
            }

            // Detaching the adapter makes ViewPager destroy its pages, and destroyItem files their
            // views into the caches before they are sorted below.
            mViewPager.setAdapter(null);
            // Cached views whose URL is still in the new list keep their image; all the others
            // move to the spare list, where reuse clears them.
            Map<String, ImageView> tempCatcheView = new HashMap<>();
            for (String coverUrl : mCoverInfos) {
                if (mDrawableCacheView.containsKey(coverUrl)) {
                    tempCatcheView.put(coverUrl, mDrawableCacheView.remove(coverUrl));
                }
            }
            if (!mDrawableCacheView.isEmpty()) {
                Set<String> keys = mDrawableCacheView.keySet();
                for (String key : keys) {
                    mCacheView.add(mDrawableCacheView.get(key));
                }
            }
            mDrawableCacheView.clear();
            mDrawableCacheView.putAll(tempCatcheView);
            mViewPager.setVisibility(View.VISIBLE);
            // Reattaching creates the pages for the new list; the jump to the current cover has no
            // animation, and the swipe block is lifted.
            mViewPager.setAdapter(mCoverAdapter);
            mViewPager.setCurrentItem(initPosition, false);
            mTouchBlockView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a cover opens the lyrics only while a track is loaded; the host must be a
     * RadioActivity for the cast to succeed.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMusicInfo != null && getActivity() != null) {
                ((RadioActivity) getActivity()).showLrcFragment();
            }
        }
    };

}
