/*
 * Creates one instance of each tab fragment on first request and caches it per FragmentType, so
 * callers switching tabs get the same objects back. destoryFragment removes every cached fragment
 * from a FragmentManager in one transaction and empties the cache, so the next getFragment call
 * builds fresh ones. Callers share one factory through the companion's synchronized lazy instance.
 */
package com.td.ispirit2019.manager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.td.ispirit2019.ui.view.fragment.HomeFragment
import com.td.ispirit2019.ui.view.fragment.MessageFragment
import com.td.ispirit2019.ui.view.fragment.MyFragment
import com.td.ispirit2019.ui.view.fragment.OriganizationFragment
import com.td.ispirit2019.ui.view.fragment.TodoFragment
import com.td.ispirit2019.ui.view.fragment.WorkBeachFragment

class FragmentFactory {
    private var homeFragment: HomeFragment? = null
    private var origanizationFragment: OriganizationFragment? = null
    private var myFragment: MyFragment? = null
    private var messageFragment: MessageFragment? = null
    private var todoFragment: TodoFragment? = null
    private var workBenchFragment: WorkBeachFragment? = null

    /**
     * A fragment is constructed only while its field is null, so repeated calls with one type
     * return the same object until destoryFragment resets it. The message tab comes from
     * MessageFragment.newInstance() instead of its constructor.
     */
    fun getFragment(type: FragmentType): Fragment? = when (type) {
        FragmentType.HOME -> {
            if (homeFragment == null) {
                homeFragment = HomeFragment()
            }
            homeFragment
        }
        FragmentType.ORIGANIZATION -> {
            if (origanizationFragment == null) {
                origanizationFragment = OriganizationFragment()
            }
            origanizationFragment
        }
        FragmentType.MY -> {
            if (myFragment == null) {
                myFragment = MyFragment()
            }
            myFragment
        }
        FragmentType.MSG -> {
            if (messageFragment == null) {
                messageFragment = MessageFragment.newInstance()
            }
            messageFragment
        }
        FragmentType.TODO -> {
            if (todoFragment == null)
                todoFragment = TodoFragment()
            todoFragment
        }
        FragmentType.WORKBENCH -> {
            if (workBenchFragment == null)
                workBenchFragment = WorkBeachFragment()
            workBenchFragment
        }
        else -> null
    }


    /**
     * Only fragments created since the last reset are removed. commitAllowingStateLoss lets this
     * run after the host has saved its state. An exception is printed and not rethrown, so fields
     * already set to null stay null even if the commit did not happen.
     */
    fun destoryFragment(fragmentManager: FragmentManager) {
        try {
            val transaction = fragmentManager.beginTransaction()
            homeFragment?.let {
                transaction.remove(it)
                homeFragment = null
            }
            origanizationFragment?.let {
                transaction.remove(it)
                origanizationFragment = null
            }
            myFragment?.let {
                transaction.remove(it)
                myFragment = null
            }
            messageFragment?.let {
                transaction.remove(it)
                messageFragment = null
            }
            todoFragment?.let {
                transaction.remove(it)
                todoFragment = null
            }
            workBenchFragment?.let {
                transaction.remove(it)
                workBenchFragment = null
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Naming the getter instance() keeps it from clashing in Java with the getInstance()
         * function below.
         */
        @get:JvmName("instance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FragmentFactory() }

        fun getInstance(): FragmentFactory = instance
    }
}
