/*
 * Displays a title and an HTML description, both passed in the launch intent, as scrollable styled
 * text. Either launch overload stores the extras. configViews reads them, picks the toolbar title
 * and then lets initView render the description.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;

import com.brilator.BrilaTorApp.R;

/**
 * 专辑信息显示页
 */

public class AlbumDescActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.album_desc)
    TextView mDescText;
    private String desc;
    private String title;

    /**
     * Without a "title" extra, the screen falls back to the default toolbar title.
     */
    public static void launch(Context launchActivity, String desc) {
        Intent intent = new Intent();
        intent.setClass(launchActivity, AlbumDescActivity.class);
        intent.putExtra("desc", desc);
        launchActivity.startActivity(intent);
    }

    public static void launch(Context launchActivity, String title, String desc) {
        Intent intent = new Intent();
        intent.setClass(launchActivity, AlbumDescActivity.class);
        intent.putExtra("desc", desc);
        intent.putExtra("title", title);
        launchActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_desc;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            desc = intent.getStringExtra("desc");
            title = intent.getStringExtra("title");
        }
        // A null or empty title, including a missing extra, selects the default "专题信息" title.
        if (!TextUtils.isEmpty(title)) {
            setBaseToolBar(mToolbar, title);
        } else {
            setBaseToolBar(mToolbar, "专题信息");
        }
        initView();
    }

    private void initView() {
        // Lets the TextView scroll long descriptions itself, without a surrounding ScrollView.
        mDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(desc)) {
            // fromHtml turns tags into styled spans, so "<b>New</b> tracks" becomes "New tracks"
            // with "New" in bold. An empty description leaves the text view untouched.
            CharSequence text = Html.fromHtml(desc);
            mDescText.setText(text);
        }
    }
}
