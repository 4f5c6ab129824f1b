/*
 * Screen for search results, using the activity_search_result layout and the same search bar
 * fields as the hot search screen. launch starts it with the keyword stored as the "keyword"
 * extra. configViews calls initTitleView, and addFragment puts a fragment into a container by
 * committing an add transaction.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brilator.BrilaTorApp.R;

public class SearchResultActivity extends BaseActivity {
    @BindView(R.id.search_icon)
    ImageView searchIcon;
    @BindView(R.id.search_delete_icon)
    ImageView searchDeleteIcon;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search_btn)
    TextView searchBtn;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Unlike SearchHotActivity.launch, this keeps the default transition animation.
     */
    public static void launch(Activity context, String keyWord) {
        Intent intent = new Intent();
        intent.setClass(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyWord);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected String getTAG() {
        // The tag is the simple class name, "SearchResultActivity" unless a subclass is running.
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        initTitleView();
    }

    /**
     * 向容器组件添加fragment
     *
     * @param layoutId 组件的 IdRes
     * @param fragment 要添加的fragment
     */
    private void addFragment(@IdRes int layoutId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(layoutId, fragment).commit();
    }

    private void initTitleView() {

    }


}
