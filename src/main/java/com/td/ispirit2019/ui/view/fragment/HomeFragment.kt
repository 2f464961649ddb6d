/*
 * Builds a paged grid of the home apps. refresh reads the app store, takes the used-app list from
 * HomeAppDaoProxy and drops apps that the store lacks. It splits the rest into pages of eight,
 * each shown as a four-column RecyclerView inside a ViewPager. initView wires the page indicator
 * to scrolling and does the first refresh, and refresh runs again whenever the fragment is shown.
 * Every tap goes through openApp, which records the click before opening a web page.
 */
package com.td.ispirit2019.ui.view.fragment

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.model.HomeAppEntity
import com.td.ispirit2019.proxy.HomeAppDaoProxy
import com.td.ispirit2019.ui.view.adapter.HomeUsedAdapterTD
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.ui.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.widget.HomeIndicatorView
import com.td.ispirit2019.widget.TDViewPager

/**
 * The home tab (shown while no workbench is set): the frequently used apps the server configures
 * (MMKV my_app_list, described by the app store MMKV myoa_appstore), most opened first, in pages
 * of [PAGE_SIZE] with a page indicator. A tap counts the click and opens the app's page.
 */
class HomeFragment : BaseFragment() {

    companion object {
        /**
         * Number of apps per pager page; with COLUMNS at 4, a full page has two rows. For example,
         * 17 apps make pages of 8, 8 and 1.
         */
        const val PAGE_SIZE = 8
        const val COLUMNS = 4
    }

    override fun setResourceId(): Int = R.layout.fm_home

    override fun initView() {
        view!!.findViewById<AppCompatTextView>(R.id.home_title).text = getMMKVString(this, "app_title")
        val pager = view!!.findViewById<TDViewPager>(R.id.home_viewpager)
        val indicator = view!!.findViewById<HomeIndicatorView>(R.id.home_indicator)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val pages = pager.adapter?.count ?: 1
                if (pages > 1) {
                    // Progress moves smoothly from 0 on the first page to 1 on the last. With 3
                    // pages, halfway from page 0 to page 1 gives (0 + 0.5) / 2 = 0.25. The pages >
                    // 1 guard avoids dividing by zero when there is a single page.
                    indicator.progress = ((position + positionOffset) / (pages - 1)).coerceIn(0f, 1f)
                }
            }
        })
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The click order may have changed while another tab was shown.
        if (!hidden && view != null) {
            refresh()
        }
    }

    private fun refresh() {
        val appStore = readAppStore()
        // Any failure while reading or filtering the list shows the empty state instead of
        // crashing.
        val apps = try {
            HomeAppDaoProxy.instant.getHomeUsedApp(getMMKVString(this, "my_app_list"))
                    .filter { appStore.containsKey(it.appId) }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList<HomeAppEntity>()
        }
        // An empty list gives no pages. The pager then has zero items, the indicator keeps a page
        // size of 1 and is hidden, and the empty text is shown.
        val pages = apps.chunked(PAGE_SIZE)
        val pager = view!!.findViewById<TDViewPager>(R.id.home_viewpager)
        val indicator = view!!.findViewById<HomeIndicatorView>(R.id.home_indicator)
        // A new adapter replaces every page on each refresh, so a changed order shows up, and the
        // indicator progress is reset to 0 to match.
        pager.adapter = AppPagerAdapter(pages, appStore)
        pager.tdEnable = pages.size > 1
        indicator.pageSize = Math.max(pages.size, 1)
        indicator.progress = 0f
        indicator.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.home_empty).visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The app store is a JSON object keyed by app id; anything else counts as empty. */
    private fun readAppStore(): JSONObject {
        return try {
            // JSON.parse can return an array or a plain value; only an object is kept. A parse
            // failure also gives an empty object, which makes refresh filter out every app.
            val parsed = JSON.parse(getMMKVString(this, "myoa_appstore"))
            parsed as? JSONObject ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
    }

    private fun openApp(app: HomeAppEntity, url: String) {
        try {
            // If recording the click fails, the error is logged and the app still opens.
            HomeAppDaoProxy.instant.addHomeAppClicks(app)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Full addresses open as they are; server paths are opened against the login address.
        val external = url.startsWith("http://") || url.startsWith("https://")
        val intent = Intent(context, if (external) WebViewOpenOtherActivity::class.java else WebViewActivity::class.java)
        // Server paths lose their leading slashes, so "/general/x" is passed on as "general/x".
        intent.putExtra("url", if (external) url else url.trimStart('/'))
        startActivity(intent)
    }

    private inner class AppPagerAdapter(val pages: List<List<HomeAppEntity>>, val appStore: JSONObject) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        /**
         * Each page's key object is its RecyclerView, the same object instantiateItem returns, so
         * an identity check is enough.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            val list = RecyclerView(container.context)
            list.layoutManager = GridLayoutManager(container.context, COLUMNS)
            list.adapter = HomeUsedAdapterTD(container.context, page, appStore) { _, url, appId ->
                val app = page.firstOrNull { it.appId == appId }
                if (app != null) openApp(app, url)
            }
            container.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return list
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }
}
