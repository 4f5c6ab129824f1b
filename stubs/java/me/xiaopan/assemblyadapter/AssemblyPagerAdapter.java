// Replacement of the assemblyadapter library (me.xiaopan.assemblyadapter), written for this app's calls.
package me.xiaopan.assemblyadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager adapter: each page's view comes from the first factory whose isTarget accepts its data. */
public class AssemblyPagerAdapter extends PagerAdapter {
    private final List<AssemblyPagerItemFactory> factories = new ArrayList<>();
    private final List dataList;

    public AssemblyPagerAdapter(List dataList) {
        this.dataList = dataList;
    }

    public void addItemFactory(AssemblyPagerItemFactory factory) {
        factories.add(factory);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Object data = dataList.get(position);
        for (AssemblyPagerItemFactory factory : factories) {
            if (factory.isTarget(data)) {
                View view = factory.createView(container.getContext(), container, position, data);
                container.addView(view);
                return view;
            }
        }
        throw new IllegalStateException("No item factory for page " + position + ": "
                + (data == null ? "null" : data.getClass().getName()));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
