/*
 * Search screen with one container, R.id.search_client, that shows either a hot and history list
 * or a result list on top of it. mStatus records which one is showing. Each search path ends in
 * onSearchKeywordClick: the search button, the keyboard's search action, or a caller passing in a
 * keyword. The first search adds a SearchResultFragment over the hot one and records the word in
 * history. Clearing the text while results are shown returns to a fresh hot list. The public
 * methods check mStatus first, so they only act on the fragment that matches it.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.db.MusicInfo;
import com.app.arche.fragment.SearchHotFragment;
import com.app.arche.fragment.SearchResultFragment;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.SearchHistoryUtils;
import com.dl7.player.utils.SoftInputUtils;
import com.brilator.BrilaTorApp.R;

/**
 * 搜索列表
 */

public class SearchHotActivity extends BaseActivity {

    /**
     * mStatus holds one of these two values.
     */
    public static final int SEARCH_HOT_STATUS = 0;
    public static final int SEARCH_RESULT_STATUS = 1;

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
    private SearchHotFragment mHotFragment;
    private SearchResultFragment mResultFragment;
    /**
     * Holds the trimmed edit text, refreshed on every text change and again in onSearch.
     */
    public String mKeyWord;

    private int mStatus = SEARCH_HOT_STATUS;

    /**
     * Passing 0, 0 right after startActivity turns off the opening animation, and exit does the
     * same when leaving.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchHotActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_hot;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        // getSupportActionBar() is called only after the toolbar is installed, so it returns that
        // toolbar's bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mHotFragment = new SearchHotFragment();
        // Fragments are added, not replaced, so the result fragment later sits above this one and
        // mHotFragment stays live underneath.
        addFragment(R.id.search_client, mHotFragment);

        searchBtn.setOnClickListener((v) -> onSearch());
        searchDeleteIcon.setOnClickListener((v) -> searchEdit.setText(""));
        // Returning true consumes every editor action, not only search, so the keyboard's default
        // handling never runs here.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
            }
            return true;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means text of only spaces, such as "   ", still hides the delete icon.
                mKeyWord = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyWord)) {
                    searchDeleteIcon.setVisibility(View.GONE);
                } else {
                    searchDeleteIcon.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                mKeyWord = searchEdit.getText().toString().trim();
                // Clearing the text while results are shown goes back to the hot list. The
                // earlier hot and result fragments are removed before a new hot one is added.
                if (mKeyWord.length() <= 0) {
                    // While the hot list is showing, clearing the text changes nothing;
                    // mHotFragment is reassigned so later calls reach the new instance.
                    if (mStatus == SEARCH_RESULT_STATUS) {
                        AppUtils.closeSoftInput(SearchHotActivity.this);
                        mStatus = SEARCH_HOT_STATUS;
                        getSupportFragmentManager().beginTransaction()
                                .remove(mResultFragment).remove(mHotFragment).commit();
                        mHotFragment = new SearchHotFragment();
                        addFragment(R.id.search_client, mHotFragment);
                    }
                }
            }
        });

    }

    private void onSearch() {
        // Empty or blank input skips the search but still closes the keyboard, and isFastClick
        // drops repeated taps.
        mKeyWord = searchEdit.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(mKeyWord)) {
            boolean fastCLick = ClickUtils.isFastClick();
            if (!fastCLick) {
                onSearchKeywordClick(mKeyWord);
            }
        }
        SoftInputUtils.closeSoftInput(this);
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

    /**
     * 选中了某一个热词
     *
     * @param keyWords 热词
     */
    public void onSearchKeywordClick(String keyWords) {
        if (mStatus == SEARCH_HOT_STATUS) {
            // setText fires the TextWatcher at once, so mKeyWord becomes the trimmed word: for "
            // rock " it is "rock", and the cursor is placed at 4, which is always within the text.
            searchEdit.setText(keyWords);
            searchEdit.setSelection(mKeyWord.length());
            searchBtn.setVisibility(View.VISIBLE);
            // The status is switched before the result fragment is added, so a second call goes to
            // the branch below.
            mStatus = SEARCH_RESULT_STATUS;
            mResultFragment = SearchResultFragment.instance(keyWords);
            addFragment(R.id.search_client, mResultFragment);

            SearchHistoryUtils.upDateHistoryData(keyWords);
            // The hidden hot fragment reloads its history, so the new entry is there on return.
            mHotFragment.initHistory();
        } else if (mStatus == SEARCH_RESULT_STATUS) {
            // History gets the current edit text mKeyWord, and the result fragment gets keyWords;
            // coming from onSearch the two are equal.
            SearchHistoryUtils.upDateHistoryData(mKeyWord);
            mResultFragment.onSearchKeywordClick(keyWords);
        }
    }

    /**
     * 删除某条搜索记录
     *
     * @param keyWords 要删除的搜索词
     */
    public void deleteSearchHostoryItem(String keyWords) {
        // Deletions made while results are shown are ignored.
        if (mStatus == SEARCH_HOT_STATUS) {
            SearchHistoryUtils.deleteHistoryData(keyWords);
            mHotFragment.deleteSearchHostoryItem(keyWords);
        }
    }

    /**
     * 添加播放列表
     */
    public void addPlayList(MusicInfo musicInfo) {
        // Playlist additions are forwarded only while results are shown and a result fragment
        // exists.
        if (mStatus == SEARCH_RESULT_STATUS) {
            if (mResultFragment != null) {
                mResultFragment.addPlayList(musicInfo);
            }
        }
    }

    @Override
    public void exit() {
        super.exit();
        this.overridePendingTransition(0, 0);
    }
}
