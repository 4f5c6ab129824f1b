package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.db.MusicInfo;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

public class RadioLicenseActivity extends BaseActivity {

    @BindView(R.id.imageView_bg)
    ImageView mBgImageView;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbarMenu)
    ImageView mToolbarMenu;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.tv_license_title)
    TextView mTvLicenseTitle;
    @BindView(R.id.tv_license_content)
    TextView mTvLicenseContent;

    private MusicInfo musicInfo;
    private String authorName;

    /**
     * The extra keys here must match the ones read back in configViews, and MusicInfo travels as a
     * Serializable extra.
     */
    public static void start(Context context, MusicInfo musicInfo, String authorName) {
        Intent starter = new Intent(context, RadioLicenseActivity.class);
        starter.putExtra("musicinfo", musicInfo);
        starter.putExtra("authorname", authorName);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radio_license;
    }

    @Override
    protected String getTAG() {
        return "RadioLicenseActivity";
    }

    @Override
    protected void configViews() {
        //获取传递的数据
        Intent intent = getIntent();
        musicInfo = (MusicInfo) intent.getSerializableExtra("musicinfo");
        authorName = intent.getStringExtra("authorname");
        // A missing or empty author name falls back to the track's uname, so the subtitle can
        // still show something.
        if (TextUtils.isEmpty(authorName)) {
            authorName = musicInfo.uname;
        }
        mToolbarTitle.setText(R.string.license_activity_title);
        //封面毛玻璃背景
        GlideUtils.displayBlurImg(this, musicInfo.cover_pic, 0, mBgImageView);
        // The foreground image prefers the small cover and falls back to the full cover, so an
        // empty small_cover_pic gives cover_pic. The blurred backdrop always uses cover_pic, and
        // R.mipmap.cover_music_l is passed as the default image.
        String coverUrl;
        if (!TextUtils.isEmpty(musicInfo.small_cover_pic)) {
            coverUrl = musicInfo.small_cover_pic;
        } else {
            coverUrl = musicInfo.cover_pic;
        }
        GlideUtils.displayHttpImg(this, coverUrl, R.mipmap.cover_music_l, mImageView);

        mTvTitle.setText(musicInfo.title);
        // The subtitle is hidden only when both the passed name and uname are empty.
        if (!TextUtils.isEmpty(authorName)) {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setText(authorName);
        } else {
            mTvSubTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(musicInfo.copyright)) {
            mTvLicenseTitle.setVisibility(View.VISIBLE);
            mTvLicenseTitle.setText("著作权人: " + musicInfo.copyright);
        } else {
            mTvLicenseTitle.setVisibility(View.GONE);
        }
        // The toolbar menu icon acts as the close button.
        mToolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

    }
}
