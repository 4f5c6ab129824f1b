/*
 * Shows the playing radio track's lyrics or text story, with its title, artist, cover and a
 * progress bar that also marks the buffered amount. The listener from getPlayBackStateListener
 * drives the screen. On each new track it stores mMusicInfo, fills the lyric views through
 * updateLrc and starts requestStory, whose reply is dropped if the track has changed by the time
 * it arrives. Progress callbacks move the timed lyrics in milliseconds and the bar in whole
 * seconds. The two tab buttons swap the lyric and story panels, and taps on the text or the close
 * button return to the player screen in RadioActivity.
 */
package com.app.arche.fragment;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.arche.Player;
import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.RadioActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.widget.lrc.DefaultLrcParser;
import com.app.arche.widget.lrc.LrcRow;
import com.app.arche.widget.lrc.LrcView;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.lanrirel.audioplayer.playback.SimplePlaybackStateListener;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioLrcFragment extends BaseFragment {

    @BindView(R.id.lrcView)
    LrcView mLrcView;

    @BindView(R.id.btnLrc)
    AppCompatButton mBtnLrc;

    @BindView(R.id.btnStory)
    AppCompatButton mBtnStory;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.groupControl)
    View mGroupControl;

    @BindView(R.id.imgCover)
    ImageView mImgCover;

    @BindView(R.id.tvSongTitle)
    TextView mTvSongTitle;

    @BindView(R.id.tvMusician)
    TextView mTvMusician;

    @BindView(R.id.textStory)
    TextView mTextStory;

    @BindView(R.id.groupTextStory)
    ViewGroup mGroupTextStory;

    @BindView(R.id.group)
    View viewGroup;

    @BindView(R.id.textLrc)
    TextView mTextLrc;

    @BindView(R.id.groupTextLrc)
    ScrollView mGroupTextLrc;

    @BindView(R.id.groupLrc)
    FrameLayout mGroupLrc;

    /**
     * Set in onCreateView and released in onDestroyView; after unbind every bound view field is
     * null, which is why the playback callbacks test mProgressBar for null before touching views.
     */
    Unbinder unbinder;

    /**
     * Track currently on screen: isSameMusic against it stops repeated metadata for one track from
     * reloading everything, and requestStory checks its id to drop late replies.
     */
    private MusicInfo mMusicInfo;

    public RadioLrcFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio_lrc;
    }

    @Override
    protected String getTAG() {
        return "RadioLrcFragment";
    }

    @Override
    protected void configViews() {
        // Starts in the same state the btnLrc case of onClick sets, with the lyric tab marked
        // selected.
        mBtnLrc.setSelected(true);
        mLrcView.setOnSeekToListener(new LrcView.OnSeekToListener() {
            @Override
            public void onSeekTo(int progress) {
                // Dragging through timed lyrics seeks playback; the value from the lyric view goes
                // to the player unchanged.
                Player.getInstans().seekTo(getActivity(), progress);
            }
        });

        // This callback and the plain click listener below both lead back to the player screen;
        // the cast assumes the host activity is RadioActivity.
        mLrcView.setOnLrcClickListener(new LrcView.OnLrcClickListener() {
            @Override
            public void onClick() {
                if (getActivity() != null) {
                    ((RadioActivity) getActivity()).showPlayerFragment();
                }
            }
        });

        mLrcView.setClickable(true);
        mLrcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((RadioActivity) getActivity()).showPlayerFragment();
                }
            }
        });

        // Waits for the first layout pass with a nonzero height, gives both text panels at least
        // that height so short text still spans the whole area, then removes itself so it runs
        // once.
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewGroup.getHeight() > 0) {
                    mTextStory.setMinimumHeight(viewGroup.getHeight());
                    mTextLrc.setMinimumHeight(viewGroup.getHeight());
                    viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected PlaybackStateListener getPlayBackStateListener() {
        return new SimplePlaybackStateListener() {
            @Override
            public void onMusicChanged(MediaMetadataCompat metadata) {
                if (metadata != null) {
                    MusicInfo musicInfo = MusicInfo.build(metadata);
                    // Repeats of the same track are skipped; with views unbound (mProgressBar
                    // null) the new track is not recorded either.
                    if (musicInfo != null && !musicInfo.isSameMusic(mMusicInfo)) {
                        if (mProgressBar != null) {
                            mMusicInfo = musicInfo;
                            updateLrc(mMusicInfo);

                            // Old story is cleared at once so it is not shown while the request
                            // for the new track is pending.
                            mTextStory.setText(null);
                            requestStory(mMusicInfo.musicid);
                            // The bar counts whole seconds: a duration of 215500 ms gives a max of
                            // 215.
                            mProgressBar.setMax((int) (mMusicInfo.getDuration() / 1000L));
                            mProgressBar.setProgress(0);
                            if (getActivity() != null) {
                                RadioActivity activity = (RadioActivity) RadioLrcFragment.this.getActivity();
                                GlideUtils.displayHttpImg(activity, mMusicInfo.cover_pic, mImgCover);
                            }
                            mTvSongTitle.setText(mMusicInfo.title);
                            mTvMusician.setText(mMusicInfo.uname);
                        }
                    }
                } else {
                    // Cleared before the unbound check, so a story reply arriving later is dropped
                    // even when no views exist.
                    mMusicInfo = null;
                    if (mProgressBar == null) {
                        return;
                    }
                    mLrcView.reset();
                    mProgressBar.setProgress(0);
                    mProgressBar.setMax(0);
                    mTvSongTitle.setText(null);
                    mTvMusician.setText(null);
                    mTextStory.setText(null);
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state, boolean isNotify) {
                // Only notified error states reset the bar; every other state leaves it as it is.
                if (mProgressBar != null && state != null && isNotify) {
                    if (state.getState() == PlaybackStateCompat.STATE_ERROR) {
                        mProgressBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onProgressUpdate(long currentPosition, long bufferedPosition, long duration) {
                if (mProgressBar != null) {
                    // The duration reported with progress can correct the max taken from metadata,
                    // e.g. 180000 ms sets max 180 when the bar holds another value; zero or
                    // negative durations keep the current max.
                    if (duration > 0 && (duration / 1000) != mProgressBar.getMax()) {
                        mProgressBar.setMax((int) (duration / 1000));
                    }
                    // The lyric view takes milliseconds and the bar seconds: a position of 65400
                    // moves the lyrics to 65400 and sets the bar to 65.
                    mLrcView.seekTo((int) currentPosition, false, false);
                    mProgressBar.setProgress((int) (currentPosition / 1000));
                }
            }

            @Override
            public void onBufferUpdate(int percent) {
                if (mProgressBar != null) {
                    // Buffered percent is scaled onto the seconds range: max 200 and 35 percent
                    // give 70.
                    mProgressBar.setSecondaryProgress(mProgressBar.getMax() * percent / 100);
                }
            }
        };
    }

    /**
     * Picks one of three displays: timed rows in mLrcView, untimed lines as plain text in the
     * scrollable mTextLrc, or an empty mLrcView when the lyric is empty, equals the literal
     * placeholder, or yields no rows from either parse. Time-tagged parsing is tried before plain
     * lines.
     */
    public void updateLrc(MusicInfo musicInfo) {
        // Both views are reset first so no rows from the previous track stay in whichever view is
        // shown.
        mLrcView.reset();
        mTextLrc.setText(null);
        if (TextUtils.isEmpty(musicInfo.lyric) || "暂无歌词".equals(musicInfo.lyric)) {
            mLrcView.setVisibility(View.VISIBLE);
            mGroupTextLrc.setVisibility(View.GONE);

        } else {
            List<LrcRow> lrcRows = DefaultLrcParser.getIstance().getLrcRows(musicInfo.lyric);
            if (lrcRows == null || lrcRows.isEmpty()) {
                lrcRows = DefaultLrcParser.getIstance().getLineRows(musicInfo.lyric);
                if (lrcRows == null || lrcRows.isEmpty()) {
                    // 暂无歌词
                    mLrcView.setVisibility(View.VISIBLE);
                    mGroupTextLrc.setVisibility(View.GONE);

                } else {

                    // 多行文本歌词
                    mLrcView.setVisibility(View.GONE);
                    mGroupTextLrc.setVisibility(View.VISIBLE);

                    // Each row is appended after a newline, so rows "a" and "b" give "\na\nb",
                    // with a leading empty line.
                    mTextLrc.setText("");
                    for (LrcRow lrcRow : lrcRows) {
                        mTextLrc.setText(mTextLrc.getText().toString() + "\n" + lrcRow.getContent());
                    }
                }

            } else {
                // 有时间轴的歌词
                mLrcView.setVisibility(View.VISIBLE);
                mGroupTextLrc.setVisibility(View.GONE);

                mLrcView.setLrcRows(lrcRows);
            }
        }

        // 回到顶部
        mGroupTextLrc.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the new text is laid out and the scroll to the top
                // applies to the new content; the null check covers the view being unbound before
                // the post runs.
                if (mGroupTextLrc != null) {
                    mGroupTextLrc.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Clicks arrive through the generated binding class, which debounces them; the two tab cases
     * keep the visible panel and the selected button in step.
     */
    @OnClick(value = {R.id.btnLrc, R.id.btnStory, R.id.textLrc, R.id.textStory, R.id.btnClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLrc:
                mGroupLrc.setVisibility(View.VISIBLE);
                mGroupTextStory.setVisibility(View.GONE);
                mBtnLrc.setSelected(true);
                mBtnStory.setSelected(false);
                break;
            case R.id.btnStory:
                mGroupLrc.setVisibility(View.GONE);
                mGroupTextStory.setVisibility(View.VISIBLE);
                mBtnLrc.setSelected(false);
                mBtnStory.setSelected(true);
                break;
            case R.id.textLrc:
            case R.id.textStory:
            case R.id.btnClose:
                if (getActivity() != null) {
                    ((RadioActivity) getActivity()).showPlayerFragment();
                }
                break;
        }
    }

    /**
     * Fetches the story for track id mid; the result is applied only while mMusicInfo still has
     * that id. Errors are ignored, so the text stays cleared as set in onMusicChanged.
     */
    private void requestStory(final String mid) {
        addSubScription(Http.getService().requestMusicStory(mid)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(getActivity()) {
                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    public void onNext(ObjectBean objectBean) {
                        // A reply for an earlier track, or one arriving after the track was
                        // cleared, must not overwrite what is shown now.
                        if (mMusicInfo == null || !mMusicInfo.musicid.equals(mid)) {
                            return;
                        }
                        // The payload may be an object or an array, and only an array's first
                        // element is read; an empty array or any other type falls through to the
                        // placeholder below.
                        if (objectBean.mObject != null) {
                            JSONObject object = null;
                            if (objectBean.mObject instanceof JSONObject) {
                                object = (JSONObject) objectBean.mObject;
                            } else if (objectBean.mObject instanceof JSONArray && ((JSONArray) objectBean.mObject).length() > 0) {
                                object = ((JSONArray) objectBean.mObject).optJSONObject(0);
                            }
                            if (object != null) {
                                String story = object.optString("story");
                                if (!TextUtils.isEmpty(story)) {
                                    mTextStory.setText(story);
                                    // Real stories are aligned top-left, undoing the centering the
                                    // placeholder path sets.
                                    mTextStory.setGravity(Gravity.LEFT | Gravity.TOP);
                                    return;
                                }
                            }
                        }

                        // Any missing or empty story ends here with centered placeholder
                        // text.
                        mTextStory.setText("暂无音乐故事");
                        mTextStory.setGravity(Gravity.CENTER);
                    }
                })
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class creates the root view; ButterKnife then fills the bound fields and click
        // handlers from it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are null after this, and the playback callbacks guard against that
        // through mProgressBar.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focus returns to the title each time the fragment is shown again.
        if (!hidden) {
            mTvSongTitle.requestFocus();
        }
    }
}
