/*
 * Drives a KSYTextureView that plays one live stream and, with the server's live-status endpoint,
 * decides whether to reconnect or report the end of the broadcast. The constructor attaches the
 * player listeners and settings, watches network changes and schedules a status poll two seconds
 * later, which repeats every ten seconds while the stream is live. When playback completes or
 * fails and the listener does not take over, the status is requested again. A stream still live is
 * reloaded after three seconds; otherwise onLiveComplete is called. The owner must forward
 * onResume, onPause and onDestroy.
 */
package com.app.arche.live.manager;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.live.LivePlayListener;
import com.app.arche.live.model.NetStateUtil;
import com.app.arche.net.bean.LiveStatusBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.NetworkUtils;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

import java.io.IOException;

import rx.Subscription;

/**
 *  player
 */
public class LivingPlayerManger {
    private BaseActivity mActivity;
    private String url;
    private KSYTextureView mKSYTextureView;
    private Dialog mLoadingDialog;
    private LivePlayListener mListener;
    /**
     * Last network state that netChangeListener acted on; it starts at zero.
     */
    private int mNetWorkState;
    private String mLiveId;
    /**
     * The single open status request; reqeustStatus and reloadDelay cancel it before anything new
     * starts.
     */
    private Subscription mSubscribe;
    /**
     * Runs status polls and delayed reloads. Several methods clear every pending message on it at
     * once.
     */
    private Handler mHandler= new Handler();

    public LivingPlayerManger(BaseActivity activity, String liveId, KSYTextureView KSYTextureView, LivePlayListener listener) {
        mActivity=activity;
        mLiveId = liveId;
        mKSYTextureView = KSYTextureView;
        mListener = listener;

        setupKSYTextureview();

        // Registered here and again in onResume, because onPause unregisters it.
        NetStateUtil.registerNetState(mActivity, netChangeListener);
        queryLiveStatus();
    }

    public void onResume() {
        //网络变化监听
        NetStateUtil.registerNetState(mActivity, netChangeListener);
        // onResume does not repost the status poll that onPause cancels.
        if (mKSYTextureView != null) {
            mKSYTextureView.start();
            mKSYTextureView.runInForeground();
        }
    }

    public void onPause() {
        NetStateUtil.unregisterNetState(mActivity);
        // Clearing every message cancels the pending status poll and any queued reload, so none of
        // them fires while paused.
        mHandler.removeCallbacksAndMessages(null);
        if (mKSYTextureView != null) {
            mKSYTextureView.pause();
        }
    }

    public void onDestroy() {
        if (mKSYTextureView != null) {
            // Listeners are detached before release so no callback reaches this manager from a
            // released player. Nulling the field makes later calls skip player work through their
            // null checks.
            mKSYTextureView.setOnCompletionListener(null);
            mKSYTextureView.setOnPreparedListener(null);
            mKSYTextureView.setOnInfoListener(null);
            mKSYTextureView.setOnVideoSizeChangedListener(null);
            mKSYTextureView.setOnErrorListener(null);
            mKSYTextureView.release();
            mKSYTextureView = null;
        }
    }

    public void setUrl(@NonNull String url) {
        // Empty strings are ignored; any other url goes through the array overload as its only
        // element.
        if (!TextUtils.isEmpty(url)) {
            setUrl(new String[]{url});
        }
    }


    /**
     * set rtmp urls
     *
     * @param urls url array of rtmp stream<br/>
     *             only the first url is used
     */
    public void setUrl(@NonNull String[] urls) {
        if (urls == null || urls.length == 0) {
            return;
        }
        url = urls[0];
        setDataSource();
    }

    /**
     * reload video, use softReset or soft reload
     * soft reload means try reload in current mode at current position
     *
     * @param reset do soft reset ?
     */
    private void reload(boolean reset) {
        // Cancels both the status request and every queued runnable, a pending status poll
        // included, before the player restarts.
        stopRequestStatus();
        mHandler.removeCallbacksAndMessages(null);
        if (mKSYTextureView != null) {
            // With reset, the source is rebuilt through setDataSource and a fresh prepare; without
            // it, the player's own reload reopens url in accurate mode.
            if (reset)
                setDataSource();
            else
                mKSYTextureView.reload(url, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
        }
    }
    private int mVideoWidth;
    private int mVideoHeight;

      private void handleErrorMessage(String errorMessage){
          // An empty message shows nothing. When offline, the network-unavailable text replaces
          // the given message.
          if (!TextUtils.isEmpty(errorMessage)){
              if (!NetworkUtils.isConnected(mActivity)) {
                  ToastManager.toast(R.string.error_network_unavailable);// 没有网络
              } else {
                  ToastManager.toast(errorMessage);
              }
          }

      }

      private void  setupKSYTextureview(){
            if (mKSYTextureView!=null){
                mKSYTextureView.setBackgroundColor(Color.TRANSPARENT);
                // Attached once in the constructor, before any setUrl call, so the first prepare
                // already reaches onPrepared.
                mKSYTextureView.setOnCompletionListener(mOnCompletionListener);
                mKSYTextureView.setOnPreparedListener(mOnPreparedListener);
                mKSYTextureView.setOnInfoListener(mOnInfoListener);
                mKSYTextureView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
                mKSYTextureView.setOnErrorListener(mOnErrorListener);

                mKSYTextureView.setBufferTimeMax(6.5f);//设置BufferTime
                mKSYTextureView.setTimeout(30,30);//设置超时30s
                mKSYTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
            }
      }
        private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (mKSYTextureView!=null){
                 // The prepared size is the baseline that the size-change listener compares
                 // against.
                 mVideoWidth =mKSYTextureView.getVideoWidth();
                 mVideoHeight =mKSYTextureView.getVideoHeight();
                mKSYTextureView.setVideoScalingMode(1);

                // Playback starts only here, after prepareAsync finishes, and then the listener is
                // told the video plays.
                mKSYTextureView.start();
                mListener.onVideoPlayed();
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener  mOnVideoSizeChangeListener= new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // Size changes before the first prepare are ignored because both dimensions are still
            // zero. Later, a changed size refreshes the stored dimensions from the player and
            // reapplies the scaling mode.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = iMediaPlayer.getVideoWidth();
                    mVideoHeight = iMediaPlayer.getVideoHeight();
                    if(mKSYTextureView!=null) {
                        mKSYTextureView.setVideoScalingMode(1);
                    }
                }
            }
        }
    };

    // 播放完成
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // onVideoStoped returns whether the owner handles the stop. false sends the case to
            // reloadDelay, which checks the live status before any reload; true only shows the
            // completion message.
            if (!mListener.onVideoStoped()){
                reloadDelay(true);
            }else{
                handleErrorMessage(mActivity.getResources().getString(R.string.toast_live_living_complete));
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Every error code reaches the default branch.
            switch (what) {
                default:
                    // Same split as onCompletion. When the owner handles the stop, code -10002
                    // shows the completion text and any other code shows the play-error text.
                    if (!mListener.onVideoStoped()){
                        reloadDelay(true);
                    }else
                    {
                        int errId;
                        if (what == -10002) {
                            errId = R.string.toast_live_living_complete;
                        }else{
                            errId=R.string.toast_live_error_play;
                        }
                        handleErrorMessage(mActivity.getResources().getString(errId));
                    }
            }
            return true;
        }
    };

    // 流事件
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case 40020:// 重试
                    // Handled as a soft reload, which also cancels the status request and every
                    // queued runnable.
                    reload( false);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    // 切换网络 数据切换 ，wifi
    private boolean mIsReset =false;
    /**
     * mIsReset starts false and only the 997 case sets it true. So 998 and 999 reload only after
     * 997 has been seen and only when the state differs from the last one acted on. Example: a
     * first 999 does nothing; 997 then stores 997; a following 999 stores 999, toasts and reloads;
     * a repeated 999 is ignored; a later 998 reloads again.
     */
    private NetStateUtil.NetChangeListener netChangeListener=new NetStateUtil.NetChangeListener() {

        @Override
        public void onNetStateChange(int state) {
            switch (state) {
                case 998:

                    if (mNetWorkState != 998 && mIsReset) {
                        mNetWorkState = 998;
                        mIsReset =true;
                        ToastManager.toast(R.string.toast_live_start_retry);
                        reload(true);
                    }
                    break;

                case 999:
                    if (mNetWorkState != 999 && mIsReset) {
                        mNetWorkState = 999;
                        mIsReset =true;
                        ToastManager.toast(R.string.toast_live_start_retry);
                        reload( true);
                    }
                    break;
                case 997:                 // 断网
                    // Only records the state; no reload happens until 998 or 999 follows.
                    mNetWorkState = 997;
                    mIsReset= true;

                    break;
            }
        }
    };

     /**
      * Once true, status responses no longer reload or repoll. Nothing in this class sets it back
      * to false.
      */
     public boolean isComplete =false;
      /**
       * 查看直播状态
       */
      private void queryLiveStatus(){
             // The first poll waits two seconds after construction. Later polls are rescheduled
             // only by a live poll response.
             mHandler.postDelayed(requestRannable,2000);
      }

      public Runnable requestRannable = new Runnable() {
            @Override
            public void run() {
                // Poll mode: isError is false, so a live response just schedules the next poll.
                reqeustStatus(true,false);
            }
        };


    /**
     *  开始缓冲，备，可以play
     */
    private void setDataSource() {
        // Does nothing until a non-empty url is set, or once the player is gone.
        if (mKSYTextureView != null && !TextUtils.isEmpty(url)) {
            if (!NetworkUtils.isConnected(mActivity)) {
                ToastManager.toast(R.string.error_network_unavailable);// 没有网络
                // Offline, the owner is told playback stopped; its return value is not used here.
                mListener.onVideoStoped();
            } else {
              try {
                  // softReset clears the previous source before the new one is set. prepareAsync
                  // returns at once, and playback starts in onPrepared.
                  mKSYTextureView.softReset();
                  mKSYTextureView.setDataSource(url);
                  mKSYTextureView.prepareAsync();
              }catch (IOException e){
                  // On a bad url the player is fully reset and an error toast is shown; no retry
                  // is scheduled.
                  mKSYTextureView.reset();
                  handleErrorMessage(AppUtils.getString(R.string.toast_live_failed_error_play_url));
              }
            }
        }
    }
      private void resetDataSource(){
            if (mKSYTextureView!=null){
               mKSYTextureView.softReset();
            }
      }
    public void resetView()
    {
        if(mKSYTextureView!=null)
            mKSYTextureView.reset();
    }



    private void reloadDelay( final boolean isReset){
        if (mSubscribe!=null&&!mSubscribe.isUnsubscribed()){
            mSubscribe.unsubscribe();
            mSubscribe=null;
        }
        // Offline, only a toast is shown and no retry is queued; a later 998 or 999 network event
        // can start the reload instead.
        if (!NetworkUtils.isConnected(mActivity)) {

            ToastManager.toast(R.string.error_network_unavailable);// 没有网络
        } else {
            reqeustStatus(isReset,true);
        }
    }


    private void startReloadDelay(final boolean isReset){
        ToastManager.toast(R.string.toast_live_will_rety);
        // Clearing all messages also removes a pending status poll, so polling and the reload do
        // not overlap. reload clears them once more when it runs.
        mHandler.removeCallbacksAndMessages(null);
        stopRequestStatus();

        mHandler.postDelayed(new Runnable() { // 停留3秒
            @Override
            public void run() {
                reload(isReset);
            }
        },3000 );
    }
    private void reqeustStatus( final boolean reset, final boolean isError ){

        // Needs an activity and a non-empty live id; otherwise nothing is sent and no retry
        // follows.
        if (mActivity!=null&&!TextUtils.isEmpty(mLiveId)) {
            // Cancelling first keeps at most one status request open.
            stopRequestStatus();
            mSubscribe = Http.getService().requestLiveStatus(mLiveId).compose(new NetTransformer<LiveStatusBean>())
                    .subscribe(new NetSubscriber<LiveStatusBean>(mActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            // Only error-mode calls retry a failed request, through reloadDelay
                            // one second later; a failed poll ends polling.
                            if (isError){
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadDelay(reset);
                                    }
                                },1000);
                            }


                        }

                        @Override
                        public void onNext(LiveStatusBean liveStatusBean) {
                            if (isError){
                                if (!isComplete){
                                    // The status map is keyed by live id and compared with "live"
                                    // ignoring case. A missing id gives null, equalsIgnoreCase
                                    // returns false and the stream is treated as over. Example: a
                                    // value of LIVE leads to a reload in three seconds, while a
                                    // value of end leads to onLiveComplete.
                                    if (liveStatusBean!=null&& "live".equalsIgnoreCase(liveStatusBean.mStatus.get(mLiveId))){
                                        startReloadDelay(reset);
                                    }else{
                                        // Completion is marked before notifying, so later
                                        // responses do nothing. Without a listener, a toast is
                                        // shown instead.
                                        isComplete=true;
                                        if (mListener!=null){
                                            mListener.onLiveComplete();
                                        }else{
                                            ToastManager.toast(R.string.toast_live_living_complete);
                                        }
                                    }
                                }
                            }else{
                                if (!isComplete){
                                    if (liveStatusBean!=null&& "live".equalsIgnoreCase(liveStatusBean.mStatus.get(mLiveId))){
                                              // Still live: the same runnable runs the next poll
                                              // in ten seconds.
                                              mHandler.postDelayed(requestRannable,10000); // 10 秒后请求
                                    }else{
                                        isComplete=true;
                                        if (mListener!=null){
                                            mListener.onLiveComplete();
                                        }else{
                                            ToastManager.toast(R.string.toast_live_living_complete);
                                        }
                                    }
                                }
                            }
                        }
                    });
            mActivity.addSubScription(mSubscribe);
        }
    }

    private void stopRequestStatus(){
        if (mSubscribe!=null&&!mSubscribe.isUnsubscribed()){
            mSubscribe.unsubscribe();
            mSubscribe=null;
        }
    }
    private void showLoading(){
          // The first call creates the dialog through DialogHelper and does not call show here;
          // later calls show it when it is hidden.
          if (mLoadingDialog == null) {
              mLoadingDialog = DialogHelper.createLoadingDialog(mActivity, "", false);
          } else if (!mLoadingDialog.isShowing()) {
              mLoadingDialog.show();
          }
    }
    private void stopLoading(){
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
