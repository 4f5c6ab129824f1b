/*
 * Binds MusicPublishActivity's toolbar, playback controls, title and content inputs, cover image
 * views and waveform views from the layout. It runs after the base binding handles its own fields.
 * unbind first runs the base unbind, then sets each of those fields to null so the activity stops
 * referencing the views.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.MP3.wavelibrary.view.WaveSurfaceView;
import com.app.arche.widget.MP3.wavelibrary.view.WaveformView;
import com.brilator.BrilaTorApp.R;

public class MusicPublishActivity_ViewBinding<T extends MusicPublishActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public MusicPublishActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Every lookup is required: a missing id or a view of another class throws, and the
        // message names the field. So the layout must contain all fourteen ids with these types.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.pulishPlayBtn = Utils.findRequiredViewAsType(source, R.id.pulish_play_btn, "field 'pulishPlayBtn'", ImageView.class);
        target.pulishPlayTime = Utils.findRequiredViewAsType(source, R.id.pulish_play_time, "field 'pulishPlayTime'", Chronometer.class);
        target.pulishPlayGroup = Utils.findRequiredViewAsType(source, R.id.pulish_play_group, "field 'pulishPlayGroup'", LinearLayout.class);
        target.pulishTitleEdit = Utils.findRequiredViewAsType(source, R.id.pulish_title_edit, "field 'pulishTitleEdit'", EditText.class);
        target.pulishContentEdit = Utils.findRequiredViewAsType(source, R.id.pulish_content_edit, "field 'pulishContentEdit'", EditText.class);
        target.publishCoverImage = Utils.findRequiredViewAsType(source, R.id.publish_cover_image, "field 'publishCoverImage'", ImageView.class);
        target.publishCoverUpdate = Utils.findRequiredViewAsType(source, R.id.publish_cover_update, "field 'publishCoverUpdate'", TextView.class);
        target.publishRoot = Utils.findRequiredViewAsType(source, R.id.publish_root, "field 'publishRoot'", LinearLayout.class);

        // The three waveform views, the surface view, the waveform view and its image, are bound
        // and cleared like the other fields.
        target.mWaveSfv = Utils.findRequiredViewAsType(source, R.id.waveSfv, "field 'mWaveSfv'", WaveSurfaceView.class);
        target.mWaveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'mWaveView'", WaveformView.class);
        target.mImgWave = Utils.findRequiredViewAsType(source, R.id.imgWave, "field 'mImgWave'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before super.unbind, so the nulling below still reaches
        // the same activity.
        T target = this.target;

        super.unbind();

        // Nulling every bound field lets the views be freed while the activity object is still
        // referenced.
        target.toolbarTitle = null;
        target.toolbarMenu = null;
        target.mToolbar = null;
        target.pulishPlayBtn = null;
        target.pulishPlayTime = null;
        target.pulishPlayGroup = null;
        target.pulishTitleEdit = null;
        target.pulishContentEdit = null;
        target.publishCoverImage = null;
        target.publishCoverUpdate = null;
        target.publishRoot = null;

        // The waveform views are cleared along with the rest, matching the constructor.
        target.mWaveSfv = null;
        target.mWaveView = null;
        target.mImgWave = null;
    }
}
