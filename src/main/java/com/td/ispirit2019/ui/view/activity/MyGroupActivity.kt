/*
 * Shows the user's groups and discussion groups as two tabs over a pager. The companion's
 * showPages fills the shared activity_my_group layout with a title, a back button that finishes
 * the activity, a ViewPager and a TabLayout. MyCustomGroupActivity calls it too, so both screens
 * build their tabs the same way. The caller must set activity_my_group as its content before
 * calling showPages.
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.ui.view.adapter.MyViewPagerAdapter
import com.td.ispirit2019.ui.view.fragment.DiscFragment
import com.td.ispirit2019.ui.view.fragment.GroupFragment

/**
 * 我的群组: the user's groups and discussion groups, one tab each (opened from OriganizationFragment).
 */
class MyGroupActivity : BaseWaterMarkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_group)
        showPages(this, getString(R.string.org_my_group),
                arrayListOf(getString(R.string.org_tab_group), getString(R.string.org_tab_disc)),
                arrayListOf(GroupFragment(), DiscFragment()))
    }

    override fun onStart() {
        super.onStart()
        // The check runs on every start, so the watermark follows the current mobile_modules
        // value; only "1" turns it on.
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    companion object {
        /** Fills activity_my_group: title, back button, and the two fragments as tabs over a pager. */
        fun showPages(activity: BaseWaterMarkActivity, title: String, titles: ArrayList<String>, fragments: ArrayList<BaseFragment>) {
            // All views are looked up on the given activity, so its content must already be
            // activity_my_group or a layout with the same ids.
            activity.findViewById<TextView>(R.id.my_group_title).text = title
            activity.findViewById<ImageView>(R.id.my_group_back).setOnClickListener { activity.finish() }
            val pager = activity.findViewById<ViewPager>(R.id.my_group_pager)
            // The pages are fragments managed by the activity's supportFragmentManager.
            pager.adapter = MyViewPagerAdapter(activity.supportFragmentManager, titles, fragments)
            // The TabLayout builds one tab per page of the adapter set just above and labels each
            // tab with the adapter's page title.
            activity.findViewById<TabLayout>(R.id.my_group_tab).setupWithViewPager(pager)
        }
    }
}
