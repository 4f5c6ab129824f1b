/*
 * Shows the full post for a video-type entry and hands playback to the embedded player view. The
 * two factory methods store the post in the fragment arguments, under "detail_bean" or "bean",
 * before the fragment is shown. initHeadView sets up the toolbar, cover, player, listeners and
 * menu. Lifecycle, configuration, Back and volume-key events are passed to the player, each
 * guarded by a null check on mPlayerView.
 */
package com.app.arche.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.DynamicDetailBean;
import com.bumptech.glide.Glide;
import com.dl7.player.media.IjkPlayerView;
import com.brilator.BrilaTorApp.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频类型动态正文
 */

public class DynamicVideoDetailFragment extends DynamicBaseDetailFragment {
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.toolbarMenu)
	ImageView toolbarMenu;

	/**
	 * Builds the fragment from a full detail bean, stored under the "detail_bean" key so it can be
	 * told apart from the plain-bean overload.
	 */
	public static DynamicVideoDetailFragment instance(DynamicDetailBean detailBean) {
		DynamicVideoDetailFragment fragment = new DynamicVideoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail_bean", detailBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Builds the fragment from a list-level bean, stored under the "bean" key instead of
	 * "detail_bean".
	 */
	public static DynamicVideoDetailFragment instance(DynamicBean bean) {
		DynamicVideoDetailFragment fragment = new DynamicVideoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dynamic_video_detail;
	}

	@Override
	public void initHeadView() {
		mToolbar.setBackgroundColor(0xFF030303);
		mActivity.setBaseToolBar(mToolbar, "动态正文");

		// The cover is loaded into the player's thumbnail, so something is on screen before the
		// video starts.
		Glide.with(this)
				.load(mDynamicBean.cover_pic)
				.fitCenter()
				.into(mPlayerView.mPlayerThumb);

		// The same media URL is used both as the video path and as the only non-null argument to
		// setVideoSource, and playback starts at once.
		mPlayerView.init()
				.enableOrientation()
				.setDynamicDetailVideo(true)
				.setTitle(mDynamicBean.title)
				.setVideoPath(mDynamicBean.media_url)
				.setVideoSource(null, mDynamicBean.media_url, null, null, null)
				.start();

		// When playback ends, the player first gets the same back handling as the Back key and is
		// then reset.
		mPlayerView.setOnCompletionListener((IMediaPlayer player) -> {
			mPlayerView.onBackPressed();
			mPlayerView.reset();
		});

		/**设置收藏分享监听 **/
		mPlayerView.setICollectAndShareListener(new IjkPlayerView.ICollectAndShareListener() {

			// The player's collect and share buttons reuse the fragment's like and repost actions,
			// so both entry points behave the same.
			@Override
			public void onCollectClicked(ImageView img) {
				onLikeClick();
			}


			@Override
			public void OnShareClicked(ImageView img) {
				onRepeatClick();
			}
		});

		/**延迟获取焦点**/
		mHandler.postDelayed(() -> {
			// The check happens when the task runs, 500 ms after it was posted, not when it was
			// posted.
			if(mPlayerView != null) {
				mPlayerView.setFocus();
			}
		}, 500);

		toolbarMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens the post dialog only once a post bean exists.
				if(mDynamicBean != null) {
					setDynamicDialog(mDynamicBean);
				}
			}
		});
	}

	@Override
	public void onLikeViewChanged(boolean isLiked) {
		// The like state is drawn inside the player controls, so like changes are pushed to the
		// player view.
		mPlayerView.setLikeView(isLiked);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mPlayerView != null) {
			mPlayerView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mPlayerView != null) {
			mPlayerView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPlayerView != null) {
			mPlayerView.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mPlayerView != null) {
			mPlayerView.configurationChanged(newConfig);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back key press returns whatever the player reports. False, including when there is no
		// player, leaves the event to the caller.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return mPlayerView != null ? mPlayerView.onBackPressed() : false;
		}
		// 处理音量键
		return mPlayerView != null ? mPlayerView.handleVolumeKey(keyCode) : false;
	}

	@Override
	public boolean onBackPressed() {
		// Same result as the Back key branch of onKeyDown.
		return mPlayerView != null ? mPlayerView.onBackPressed() : false;
	}
}
