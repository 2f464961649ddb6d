/*
 * Pages a fixed list of ready-made RecyclerViews. Each view is its own page key, so adding,
 * matching and removing all work on the same instance.
 */
package com.td.ispirit2019.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeVPAdapter extends PagerAdapter {

    private final List<RecyclerView> mListViews;
    public HomeVPAdapter(List<RecyclerView> listViews) {
        mListViews=listViews;
    }


    @Override
    public int getCount() {
        return mListViews == null ? 0:mListViews.size();
    }

    @Override    //判断对象是否相等
    public boolean isViewFromObject(View view, Object object) {
        // `instantiateItem` returns the view itself, so identity is the match.
        return view == object;
    }

    @Override     //实例化一个对象  及要显示的View
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored instance, which must have no other parent at this point.
        container.addView(mListViews.get(position));
        return mListViews.get(position);
    }

    @Override     //销毁一个对象
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by index and leaves it in the list, so it can be added again later.
        container.removeView(mListViews.get(position));
    }

}
