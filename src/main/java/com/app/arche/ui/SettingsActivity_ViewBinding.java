/*
 * Connects SettingsActivity's view fields to the inflated layout. The constructor lets the base
 * binding run first, then looks up each of the eight views by id and stores it on the target.
 * unbind runs the base unbinding and then sets those same fields back to null, so the activity no
 * longer holds the views.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightImageView;
import com.brilator.BrilaTorApp.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> extends BaseActivity_ViewBinding<T> {


    @UiThread
    public SettingsActivity_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // the layout or the view is not of the given class, so a layout change that drops or
        // retypes one of these views fails here.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.settingsAds = Utils.findRequiredViewAsType(source, R.id.settings_ads, "field 'settingsAds'", DynamicHeightImageView.class);
        target.settingsVagourGroup = Utils.findRequiredViewAsType(source, R.id.settings_vagour_group, "field 'settingsVagourGroup'", RelativeLayout.class);
        target.settingsAboutGroup = Utils.findRequiredViewAsType(source, R.id.settings_about_group, "field 'settingsAboutGroup'", RelativeLayout.class);
        target.settingsFeedbackGroup = Utils.findRequiredViewAsType(source, R.id.settings_feedback_group, "field 'settingsFeedbackGroup'", RelativeLayout.class);
        target.settingsCacheSize = Utils.findRequiredViewAsType(source, R.id.settings_cache_size, "field 'settingsCacheSize'", TextView.class);
        target.settingsCacheGroup = Utils.findRequiredViewAsType(source, R.id.settings_cache_group, "field 'settingsCacheGroup'", LinearLayout.class);
        target.settingsLogoutGroup = Utils.findRequiredViewAsType(source, R.id.settings_logout_group, "field 'settingsLogoutGroup'", TextView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        // Every field assigned in the constructor is cleared here, and the two lists must stay in
        // step when a view is added or removed.
        target.toolbar = null;
        target.settingsAds = null;
        target.settingsVagourGroup = null;
        target.settingsAboutGroup = null;
        target.settingsFeedbackGroup = null;
        target.settingsCacheSize = null;
        target.settingsCacheGroup = null;
        target.settingsLogoutGroup = null;
    }
}
