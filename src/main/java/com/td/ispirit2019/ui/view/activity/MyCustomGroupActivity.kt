/*
 * Shows two tabs, the user's own custom groups and the public ones, by passing its title, the two
 * tab titles and the two fragments to MyGroupActivity.showPages. The tab titles and fragments are
 * listed in the same order.
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.ui.view.fragment.MyCustomFragment
import com.td.ispirit2019.ui.view.fragment.PublicCustomGroupFragment

/**
 * 自定义分组: the user's own custom groups and the public ones, one tab each (opened from
 * OriganizationFragment).
 */
class MyCustomGroupActivity : BaseWaterMarkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_group)
        // showPages looks up views by id in activity_my_group, so setContentView has to run first.
        MyGroupActivity.showPages(this, getString(R.string.org_custom_group),
                arrayListOf(getString(R.string.org_tab_my_custom), getString(R.string.org_tab_public_custom)),
                arrayListOf(MyCustomFragment(), PublicCustomGroupFragment()))
    }

    override fun onStart() {
        super.onStart()
        // The watermark is shown only when the stored mobile_modules value is exactly "1", and the
        // check runs on every start rather than once.
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }
}
