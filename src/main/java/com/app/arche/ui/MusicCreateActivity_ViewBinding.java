/*
 * Connects MusicCreateActivity's annotated fields to the views of its layout. The constructor
 * first lets the base binding bind its own fields, then looks up each view by id in source and
 * casts it to the field's type; a required view that is missing or of the wrong type fails with
 * the quoted field name. unbind then nulls each of these fields so the activity no longer holds
 * references to its views.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.view.CircleRecordView;
import com.app.arche.widget.MP3.wavelibrary.view.WaveSurfaceView;
import com.brilator.BrilaTorApp.R;

public class MusicCreateActivity_ViewBinding<T extends MusicCreateActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MusicCreateActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.recordMusicRestart = Utils.findRequiredViewAsType(source, R.id.record_music_restart, "field 'recordMusicRestart'", TextView.class);
    target.recordMusicBtn = Utils.findRequiredViewAsType(source, R.id.record_music_btn, "field 'recordMusicBtn'", CircleRecordView.class);
    target.recordMusicNextstep = Utils.findRequiredViewAsType(source, R.id.record_music_nextstep, "field 'recordMusicNextstep'", TextView.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mChronometer'", Chronometer.class);
    target.recordMusicGroup = Utils.findRequiredViewAsType(source, R.id.record_music_group, "field 'recordMusicGroup'", LinearLayout.class);
    target.waveSfv = Utils.findRequiredViewAsType(source, R.id.waveSfv, "field 'waveSfv'", WaveSurfaceView.class);
  }

  @Override
  public void unbind() {
    // Target is held in a local so the fields can still be cleared after the base unbind has run.
    T target = this.target;
    super.unbind();

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.recordMusicRestart = null;
    target.recordMusicBtn = null;
    target.recordMusicNextstep = null;
    target.mChronometer = null;
    target.recordMusicGroup = null;
    target.waveSfv = null;
  }
}
