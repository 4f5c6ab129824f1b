/*
 * Edits either a profile description (type 1) or a nickname (any other type) and hands the new
 * text back to the caller. The launch method passes the current text and the type as extras.
 * configViews reads them, chooses the title and field limits by type, and prefills the field.
 * Tapping the toolbar menu item returns RESULT_OK with the text and type only when the text is
 * non-empty and differs from the original. Otherwise the screen just closes and the caller
 * receives the default cancelled result.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

/**
 * 编辑昵称或简介界面
 *
 */
public class ModifyProfileActivity extends BaseActivity {
    /**
     * Request code the caller uses to recognise this screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE_PROFILE = 3001;
    /**
     * Original text, or null when none was passed; it is compared against the edited text to
     * detect a change.
     */
    private String desc;
    /**
     * A value of 1 selects description mode; it defaults to 0 (nickname) when the extra is
     * missing.
     */
    private int mType;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.modify_root)
    LinearLayout mRootView;
    @BindView(R.id.modify_edit)
    EditText modifyEdit;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;

    public static void launch(Activity activity, String profile, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyProfileActivity.class);
        // Empty text is left out, so desc ends up null and the field starts blank.
        if (!TextUtils.isEmpty(profile)) {
            intent.putExtra("profile", profile);
        }
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQUEST_CODE_PROFILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_profile;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        // Same adjustment as the password screen: the root view moves up by the status bar height
        // through a negative top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            lp.setMargins(0, -statusBarHeight, 0, 0);
            mRootView.setLayoutParams(lp);
        }
        if (getIntent() != null) {
            desc = getIntent().getStringExtra("profile");
            mType = getIntent().getIntExtra("type", 0);
        }

        if (mType == 1) {
            setBaseToolBar(mToolbar, R.string.mine_profile_title);
        } else {
            setBaseToolBar(mToolbar, "编辑昵称");
        }

        toolbarMenu.setVisibility(View.VISIBLE);
        toolbarMenu.setText("完成");

        // Description mode allows up to 1000 characters across multiple lines, with text anchored
        // to the top.
        if (mType == 1) {
            modifyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
            modifyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            modifyEdit.setGravity(Gravity.TOP);
            modifyEdit.setSingleLine(false);
            modifyEdit.setHorizontallyScrolling(false);
        } else {
            modifyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            modifyEdit.setGravity(Gravity.CENTER_VERTICAL);
            modifyEdit.setSingleLine(true);
            modifyEdit.setHorizontallyScrolling(true);
        }
        if (!TextUtils.isEmpty(desc)) {
            modifyEdit.setText(desc);
            // Places the cursor after the prefilled text, so typing continues at the end.
            modifyEdit.setSelection(desc.length());
        }

        toolbarMenu.setOnClickListener(v -> {
            String newDesc = modifyEdit.getEditableText().toString();
            // Empty text closes without a result, so clearing a nickname here never clears it at
            // the caller.
            if (TextUtils.isEmpty(newDesc)) {
                finish();
            } else {
                if (newDesc.equals(desc)) {
                    finish();
                } else {
                    // The result carries both the text and the type, so a single handler in the
                    // caller can tell which field changed.
                    Intent intent = new Intent();
                    intent.putExtra("profile", newDesc);
                    intent.putExtra("type", mType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
