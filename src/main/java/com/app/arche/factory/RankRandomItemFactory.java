/*
 * Supplies the single random-play row for a rank list. isTarget matches any Boolean in the data.
 * The row only needs a click listener, set once per view, that calls the fragment's
 * addRandomPlayList.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.app.arche.fragment.LibraryRankChildFragment;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * The "random play" row heading a rank's songs; LibraryRankChildFragment marks it with a Boolean.
 * A tap plays the whole rank shuffled.
 */
public class RankRandomItemFactory extends AssemblyRecyclerItemFactory<RankRandomItemFactory.RandomItem> {
    private final LibraryRankChildFragment mFragment;

    public RankRandomItemFactory(LibraryRankChildFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean isTarget(Object o) {
        // Both true and false match, so the value itself plays no part.
        return o instanceof Boolean;
    }

    @Override
    public RandomItem createAssemblyItem(ViewGroup parent) {
        return new RandomItem(R.layout.rank_random_item_layout, parent);
    }

    public class RandomItem extends AssemblyRecyclerItem<Boolean> {

        public RandomItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setOnClickListener(v -> mFragment.addRandomPlayList());
        }

        @Override
        protected void onSetData(int i, Boolean b) {
        }
    }
}
