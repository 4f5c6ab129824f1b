/*
 * Supplies a recycler-view item for VideoInfo entries, laid out three across, that shows a
 * thumbnail and, when tapped, samples frames from the video on a background thread. The item's
 * onConfigViews stores the Context that every later step uses. onSetData then chooses the
 * thumbnail source and installs the click listener. A tap runs startAnalysis, which calls
 * extractFrames and saveBitmap off the main thread and then posts either a failure toast or a
 * launch of the publish screen back through a Handler.
 */
package com.app.arche.factory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.model.PhotoInfo;
import com.app.arche.model.VideoInfo;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.VideoPublishActivity;
import com.app.arche.util.FileHelper;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ItemVideoLocal2Factory extends me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory {

    @Override
    public me.xiaopan.assemblyadapter.AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createVideoInfoItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        // Matching is by type alone, so every VideoInfo is claimed whatever its fields hold.
        return data instanceof VideoInfo;
    }

    public VideoInfoItem createVideoInfoItem(ViewGroup parent) {
        return new VideoInfoItem(R.layout.item_video_local2_layout, parent);
    }


    /**
     * An inner, non-static class, so each item keeps a reference to its factory; its fields are
     * filled by ButterKnife and the adapter callbacks rather than by the constructor.
     */
    public class VideoInfoItem extends me.xiaopan.assemblyadapter.AssemblyRecyclerItem<VideoInfo> {

        @BindView(R.id.video_imageview)
        ImageView mImageView;

        /**
         * Assigned only in onConfigViews and read by onSetData and the click path; startAnalysis
         * casts it to BaseActivity, so it must be an activity of that type.
         */
        Context context;

        /**
         * Replaced on each tap; the worker thread dismisses its own captured copy rather than
         * reading this field.
         */
        Dialog progressDialog;

        /**
         * Created inside startAnalysis on the tapping thread, so posted toasts and launches run on
         * that thread's looper.
         */
        Handler handler;

        public VideoInfoItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        //保存bitmap到本地
        private String saveBitmap(Bitmap bmp, String dir) {
            // Writes bmp as a quality-80 JPEG named by the current time in milliseconds under dir,
            // which is concatenated directly and so must end with a separator. Returns the path,
            // or null when the file cannot be opened or closing fails. A null bmp still leaves an
            // empty file, and its path is returned.
            BufferedOutputStream bos = null;
            String path = null;
            try {
                String fname = System.currentTimeMillis() + ".jpg";
                path = dir + fname;
                bos = new BufferedOutputStream(new FileOutputStream(path));
                if (bmp != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = null;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        path = null;
                    }
                }
            }
            return path;
        }

        private void startAnalysis(final VideoInfo info) {
            handler = new Handler();
            progressDialog = DialogHelper.createLoadingDialog(context, "", false);
            // The final local copy lets the thread dismiss the dialog made for this tap even if a
            // later tap replaces the field.
            final Dialog dialog = progressDialog;

            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Frame decoding and JPEG writing run here, off the main thread.
                    ArrayList<PhotoInfo> listCapture = extractFrames(info);
                    dialog.dismiss();
                    // An empty list covers a zero duration, an unreadable source and a null first
                    // frame.
                    if (listCapture == null || listCapture.size() == 0) {
                        handler.post(()-> ToastManager.toast(context, "解析视频失败"));
                        return;
                    }

                    info.captureList = listCapture;
                    // duration is in milliseconds, so 45300 is passed on as 45 seconds.
                    handler.post(()->VideoPublishActivity.launch((BaseActivity) context, info.captureList, info.duration / 1000));
                }
            };
            thread.start();
        }

        /**
         * Returns the frames saved so far; an exception from the retriever ends sampling without
         * discarding earlier frames.
         */
        private ArrayList<PhotoInfo> extractFrames(VideoInfo info){
            ArrayList<PhotoInfo> out = new ArrayList<>();

            String dir = FileHelper.getRecorderDir();
            FileHelper.checkOrCreateDir(dir,true);

            // Sampling starts at 2 s, or at 0 for clips shorter than 2 s. It steps 6 s for clips
            // up to 62 s, else a tenth of the length. A 30000 ms clip gives 2000, 8000, 14000,
            // 20000 and 26000 (five frames). A 100000 ms clip steps 10000 from 2000 to 92000 (ten
            // frames).
            int first = 2000;
            long last = info.duration;
            int divide = 10;
            long step;
            if(last < first) first = 0;
            if(last <= 62000){
                step = 6000;
            }else{
                step = last / divide;
            }

            //采集视频10帧每帧缩略图
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                int begin = first;
                mmr.setDataSource(info.videoPath);
                while(begin < last){
                    // getFrameAtTime takes microseconds, hence the millisecond position times
                    // 1000; a null frame stops sampling.
                    Bitmap bitmap = mmr.getFrameAtTime(begin * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                    if(bitmap == null) break;
                    String fileName = saveBitmap(bitmap,dir);
                    // A frame whose save failed is skipped, but the position still advances.
                    if(!TextUtils.isEmpty(fileName)){
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.photoPath = fileName;
                        out.add(photoInfo);
                    }
                    begin += step;
                }
            } catch (Exception ignored) {
            }
            // Released outside the try, so the retriever is freed even after an exception.
            try { mmr.release(); } catch (IOException ignored) { } // release() throws IOException since API 29
            return out;
        }

        private void onItemClick(final VideoInfo info,View view){
            // Each tap starts a fresh analysis with its own dialog and thread.
            startAnalysis(info);
        }

        @Override
        protected void onSetData(int position, VideoInfo data) {
            // Uses the stored cover photo as the thumbnail when its file exists. Otherwise it
            // falls back to the video file and clears the stale photo path so later binds skip the
            // file check.
            if (data != null) {
                String videoPath;
                if(TextUtils.isEmpty(data.getPhotoPath())){
                    videoPath = data.videoPath;
                }else{
                    File file = FileHelper.checkOrCreateFile(data.getPhotoPath(),false);
                    if(file != null && file.exists()){
                        videoPath = data.getPhotoPath();
                    }else{
                        data.setPhotoPath("");
                        videoPath = data.videoPath;
                    }
                }
                GlideUtils.displayImg(context,videoPath,R.mipmap.cover_music,mImageView);
                // The listener captures this bind's data, so a recycled view acts on the item it
                // currently shows.
                getItemView().setOnClickListener(view -> onItemClick(data, view));
            }
        }

        @Override
        protected void onConfigViews(Context context) {
            this.context = context;
            // Sizes the item for three columns after four 1 dp gaps: on a 1080 px screen at
            // density 3, margin is 12 px and width is (1080 - 12) / 3 = 356.
            int screenw = ScreenUtils.getScreenWidth();
            int margin = ScreenUtils.dp2px(1.0F)*4;
            int width = (int)((screenw - margin) * 1.0f / 3);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            getItemView().setLayoutParams(layoutParams);
        }

        @Override
        protected void onFindViews() {
            // onSetData writes into mImageView, so this binding has to have run first.
            ButterKnife.bind(this, getItemView());
        }

    }
}
