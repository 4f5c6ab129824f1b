/*
 * Draws a section header row in an AssemblyRecyclerAdapter, chosen for any Integer in the data.
 * The Integer selects the header: TYPE_TITLE_ALBUM shows a JOURNAL title whose more button opens
 * AlbumListActivity. TYPE_TITLE_LIVE shows a LIVE title and offers IWantLiveActivity only to users
 * whose identification starts with "1". The views are bound in onFindViews, and the Context kept
 * in onConfigViews is used by the click listeners.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.db.UserInfo;
import com.app.arche.ui.AlbumListActivity;
import com.app.arche.ui.IWantLiveActivity;
import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class FindItemTitleFactory extends AssemblyRecyclerItemFactory<FindItemTitleFactory.JournalTitleItem> {

    /**
     * These are the values of the Integer item this factory takes; onSetData picks the header by
     * them.
     */
    public static final int TYPE_TITLE_ALBUM = 0;
    public static final int TYPE_TITLE_LIVE = 1;

    @Override
    public boolean isTarget(Object item) {
        // Any Integer matches, not only the two type values. For example, an Integer 5 still gets
        // a row, but onSetData leaves its views as they already are.
        return item instanceof Integer;
    }

    @Override
    public JournalTitleItem createAssemblyItem(ViewGroup parent) {
        return new JournalTitleItem(R.layout.find_journal_title_layout, parent);
    }

    public class JournalTitleItem extends AssemblyRecyclerItem<Integer> {
        @BindView(R.id.journal_tip_en)
        CustomFontTextView mEnSubTitle;

        @BindView(R.id.journal_tip_cn)
        CustomFontTextView mCnSubTitle;

        @BindView(R.id.journal_tip_more)
        TextView mMoreBtn;

        Context mContext;

        public JournalTitleItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;

            getItemView().setBackgroundResource(R.color.common_bg);
        }

        @Override
        protected void onSetData(int i, Integer type) {
            // The album branch always makes the button visible again. This matters on a recycled
            // row that a live header had hidden.
            if (type == TYPE_TITLE_ALBUM) {
                mEnSubTitle.setText("JOURNAL");
                mCnSubTitle.setText("音乐专题");
                mMoreBtn.setVisibility(View.VISIBLE);
                mMoreBtn.setText("more");
                mMoreBtn.setOnClickListener(v -> AlbumListActivity.launch(mContext));
            } else if (type == TYPE_TITLE_LIVE) {
                mEnSubTitle.setText("LIVE");
                mCnSubTitle.setText("直播");
                // The user is read anew on each bind, so the button follows the user known at bind
                // time.
                UserInfo user = UserInfo.getUserInfo();
                // Only users whose identification starts with "1" get the go-live button
                if (user != null && !TextUtils.isEmpty(user.identification) && user.identification.startsWith("1")) {
                    mMoreBtn.setVisibility(View.VISIBLE);
                    mMoreBtn.setText("我要直播");
                    mMoreBtn.setOnClickListener(v -> IWantLiveActivity.launch(mContext));
                } else {
                    // A recycled album row still has its button visible and its listener leading
                    // to AlbumListActivity. Hiding the button is what removes that option here.
                    mMoreBtn.setVisibility(View.GONE);
                }

            }
        }
    }
}
