/*
 * Butter Knife binding for MyAccountActivity: after the base binding runs, the constructor looks
 * up each annotated view in source and stores it in the matching activity field, and unbind nulls
 * those same fields.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MyAccountActivity_ViewBinding<T extends MyAccountActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public MyAccountActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if an id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", LinearLayout.class);
        target.accountCoin = Utils.findRequiredViewAsType(source, R.id.account_coin, "field 'accountCoin'", TextView.class);
        target.accountRecharge = Utils.findRequiredViewAsType(source, R.id.account_recharge, "field 'accountRecharge'", TextView.class);
        target.accountIncome = Utils.findRequiredViewAsType(source, R.id.account_income, "field 'accountIncome'", TextView.class);
        target.accountReceive = Utils.findRequiredViewAsType(source, R.id.account_receive, "field 'accountReceive'", TextView.class);
        target.accountQA = Utils.findRequiredViewAsType(source, R.id.account_qa, "field 'accountQA'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is read into a local before super.unbind so the fields can still be cleared
        // afterwards.
        T target = this.target;

        super.unbind();

        // Clearing every bound view lets the activity drop its view references once unbound.
        target.mToolbar = null;
        target.toolbarMenu = null;
        target.viewRoot = null;
        target.accountCoin = null;
        target.accountRecharge = null;
        target.accountIncome = null;
        target.accountReceive = null;
        target.accountQA = null;
    }
}
