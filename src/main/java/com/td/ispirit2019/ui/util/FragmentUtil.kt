/*
 * Changes which fragment is visible in R.id.frame_container by showing the requested one and
 * hiding the previous one in a single transaction. The instance for each type comes from
 * FragmentFactory. The last fragment shown is kept in companion-object state that every caller
 * shares, so each switch compares against and replaces it. Commits use commitAllowingStateLoss, so
 * they are not rejected after the activity has saved its state.
 */
package com.td.ispirit2019.ui.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.td.ispirit2019.R
import com.td.ispirit2019.manager.FragmentFactory
import com.td.ispirit2019.manager.FragmentType

class FragmentUtil {

    companion object {
        /**
         * Fragment shown by the last switch; null until the first one. An equal fragment makes a
         * switch do nothing.
         */
        private var currentFragment: Fragment? = null

        private var currentFragmentType: FragmentType? = null

        /**
         * 选择fragment跳转
         */
        fun switchFragment(fragmentType: FragmentType, supportFragmentManager: FragmentManager) {

            try {
                // A null from the factory ends the call without touching currentFragment.
                val fragment = FragmentFactory.getInstance().getFragment(fragmentType) ?: return

                when {
                    //当前没有显示的fragment
                    currentFragment == null -> {
                        // Adding a fragment that is already attached would fail, so an attached
                        // one is only shown.
                        if (!fragment.isAdded) {
                            supportFragmentManager.beginTransaction()
                                    .add(R.id.frame_container, fragment)
                                    .show(fragment)
                                    .commitAllowingStateLoss()
                        }else{
                            supportFragmentManager.beginTransaction()
                                    .show(fragment)
                                    .commitAllowingStateLoss()
                        }
                        currentFragment = fragment
                        // Returns early because there is no previous fragment to hide.
                        return
                    }

                    //切换的是同一个fragment
                    currentFragment == fragment -> return

                    //fragment未添加
                    !fragment.isAdded -> {
                        // The non-null assertion holds because the null case is matched first in
                        // the when.
                        supportFragmentManager.beginTransaction()
                                .add(R.id.frame_container, fragment)
                                .show(fragment)
                                .hide(currentFragment!!)
                                .commitAllowingStateLoss()
                    }

                    //fragment已添加
                    else -> {
                        supportFragmentManager.beginTransaction()
                                .show(fragment)
                                .hide(currentFragment!!)
                                .commitAllowingStateLoss()
                    }
                }

                // Set only after a transaction is queued, so the next call hides this fragment.
                currentFragment = fragment
            } catch (e: Exception) {
                // Failures are printed and swallowed; if the throw came before the assignment,
                // currentFragment keeps its old value.
                e.printStackTrace()
            }

        }

    }

}
