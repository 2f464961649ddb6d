/*
 * Types into SearchActivity's field over the org data from OrgTestData.seed and checks the
 * adapter's results, turned into "type:id" strings, for a name, a full pinyin, a department pinyin
 * and a query that matches nothing.
 */
package com.td.ispirit2019.ui.view.activity

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.OrgTestData
import com.td.ispirit2019.ui.view.adapter.SearchAllTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The contact search: people, departments and groups by name or pinyin, as the user types. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Before
    fun setUp() = OrgTestData.seed()

    @Test
    fun searchByNameByPinyinAndWithNoMatch() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.search_content)
        val adapter = activity.findViewById<RecyclerView>(R.id.search_result).adapter as SearchAllTypeAdapter
        // Maps each result to a string: headers by name, users and departments by id, and any
        // other type by its group id.
        fun rows() = adapter.results.map {
            when (it.type) {
                "header" -> "header:${it.headerName}"
                "user" -> "user:${it.userId}"
                "dept" -> "dept:${it.deptId}"
                else -> "${it.type}:${it.groupId}"
            }
        }

        // setText alone updates the results; no looper idling is needed before the check.
        input.setText("张")
        // A header row comes before the matches of each kind, and a query with no matches leaves
        // no header at all.
        assertEquals(listOf("header:联系人", "user:11", "user:13"), rows())
        input.setText("zhangsan")
        assertEquals(listOf("header:联系人", "user:11"), rows())
        input.setText("yanfa")
        assertEquals(listOf("header:部门", "dept:5"), rows())
        input.setText("xyz")
        assertEquals(emptyList<String>(), rows())
    }
}
