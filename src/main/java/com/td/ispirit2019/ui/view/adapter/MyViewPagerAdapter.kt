/*
 * Feeds a ViewPager from two parallel lists matched by index: fragments supplies the pages and
 * sets the page count.
 */
package com.td.ispirit2019.ui.view.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.td.ispirit2019.base.BaseFragment

import java.util.ArrayList

/**
 * function:   适配ViewPager的适配器
 */
class MyViewPagerAdapter(fm: FragmentManager, private val titles: ArrayList<String>,
                         private val fragments: ArrayList<BaseFragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): BaseFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // ViewPager的标题
    override fun getPageTitle(position: Int): String {
        // titles needs at least as many entries as fragments, or this index throws.
        return titles[position]
    }
}
