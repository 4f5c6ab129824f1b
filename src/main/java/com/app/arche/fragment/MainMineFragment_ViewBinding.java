/*
 * Looks up nineteen views of the target fragment's layout by id and stores each in a field of that
 * fragment, and clears all nineteen fields again on unbind. The constructor first lets the base
 * binding handle its own views, then binds the toolbar, avatar, message, account and item-group
 * views. unbind mirrors this: the base class is unbound first, then every field set here is set
 * back to null. A field added to the constructor needs a matching line in unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

/**
 * The type parameter lets a binding for a subclass of MainMineFragment reuse this one, just as
 * this one reuses BaseFragment_ViewBinding.
 */
public class MainMineFragment_ViewBinding<T extends MainMineFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public MainMineFragment_ViewBinding(T target, View source) {
        // The base binding runs first, so its views are in place before the fields of this class
        // are filled.
        super(target, source);

        // Each required lookup throws if the id is missing from source or the view has another
        // class, and the quoted field description names the culprit. For example, toolbarTitle
        // must be a TextView.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mineAvatarImage = Utils.findRequiredViewAsType(source, R.id.mine_avatar_image, "field 'mineAvatarImage'", ImageView.class);
        target.mineAvatarName = Utils.findRequiredViewAsType(source, R.id.mine_avatar_name, "field 'mineAvatarName'", TextView.class);
        target.mineAvatarFans = Utils.findRequiredViewAsType(source, R.id.mine_avatar_fans, "field 'mineAvatarFans'", TextView.class);
        target.mineAvatarFollow = Utils.findRequiredViewAsType(source, R.id.mine_avatar_follow, "field 'mineAvatarFollow'", TextView.class);
        target.mineAvatarVagour = Utils.findRequiredViewAsType(source, R.id.mine_avatar_vagour, "field 'mineAvatarVagour'", TextView.class);
        target.mineAvatarGroup = Utils.findRequiredViewAsType(source, R.id.mine_avatar_group, "field 'mineAvatarGroup'", LinearLayout.class);
        target.mineMessageHead = Utils.findRequiredViewAsType(source, R.id.mine_message_head, "field 'mineMessageHead'", ImageView.class);
        target.mineMessageDot = Utils.findRequiredViewAsType(source, R.id.mine_message_dot, "field 'mineMessageDot'", ImageView.class);
        target.mineMessageGroup = Utils.findRequiredViewAsType(source, R.id.mine_message_group, "field 'mineMessageGroup'", RelativeLayout.class);
        target.mineAccountGroup = Utils.findRequiredViewAsType(source, R.id.mine_account_group, "field 'mineAccountGroup'", RelativeLayout.class);
        // Here the field name and the id differ. The binding goes only by
        // R.id.textView_music_commit.
        target.mineCommitMusic = Utils.findRequiredViewAsType(source, R.id.textView_music_commit, "field 'mineCommitMusic'", TextView.class);
        target.mineItem1Group = Utils.findRequiredViewAsType(source, R.id.mine_item1_group, "field 'mineItem1Group'", LinearLayout.class);
        // findRequiredView returns a plain View, so for this one field there is no class check,
        // only a presence check.
        target.mineItem1Divider = Utils.findRequiredView(source, R.id.mine_item1_divider, "field 'mineItem1Divider'");
        target.mineItem2Group = Utils.findRequiredViewAsType(source, R.id.mine_item2_group, "field 'mineItem2Group'", LinearLayout.class);
        target.mineItem3Group = Utils.findRequiredViewAsType(source, R.id.mine_item3_group, "field 'mineItem3Group'", LinearLayout.class);
        target.mineItem4Group = Utils.findRequiredViewAsType(source, R.id.mine_item4_group, "field 'mineItem4Group'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), so the clears below still have a
        // reference whatever the base class does to its own state.
        T target = this.target;

        super.unbind();

        // Setting the fields to null drops the fragment's references to views of a hierarchy that
        // is no longer bound.
        target.toolbarTitle = null;
        target.toolbarMenu = null;
        target.toolbar = null;
        target.mineAvatarImage = null;
        target.mineAvatarName = null;
        target.mineAvatarFans = null;
        target.mineAvatarFollow = null;
        target.mineAvatarVagour = null;
        target.mineAvatarGroup = null;
        target.mineMessageHead = null;
        target.mineMessageDot = null;
        target.mineMessageGroup = null;
        target.mineAccountGroup = null;
        target.mineCommitMusic = null;
        target.mineItem1Group = null;
        target.mineItem1Divider = null;
        target.mineItem2Group = null;
        target.mineItem3Group = null;
        target.mineItem4Group = null;
    }
}
