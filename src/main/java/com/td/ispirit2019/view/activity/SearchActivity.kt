/*
 * Runs a live search over users, departments and groups as the user types, and shows the matches
 * in one RecyclerView list. The search mode comes from the launching intent in onCreate. Each text
 * change rebuilds the shared searchResults list from DaoManager queries and pushes it into
 * SearchAllTypeAdapter. Taps on rows come back through the adapter's four lambdas and open the
 * matching detail, "more results" or chat screen. onStart shows a watermark only when the MMKV
 * flag is set.
 */
package com.td.ispirit2019.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.chatview.ChatActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.SearchResult
import com.td.ispirit2019.view.adapter.SearchAllTypeAdapter
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseWaterMarkActivity(), TextWatcher {
    // Set once in onCreate from the TYPE extra, then used on every keystroke to choose which kind
    // of search runs.
    private var search_type = ALL_TYPE
    // The same list instance goes to the adapter in onCreate and is cleared and refilled on each
    // text change, so the adapter always sees the latest results.
    private var searchResults = ArrayList<SearchResult>()
    private var allSearchAdapter: SearchAllTypeAdapter? = null

    // TYPE is the intent extra key; the four Int values pick the search mode read in onCreate.
    companion object {
        const val TYPE = "search_type"
        const val ALL_TYPE = 0
        const val ONLINE_USER_TYPE = 1
        const val GROUP_TYPE = 2
        const val USER_GROUP_TYPE = 3
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // This is the only TextWatcher callback that does work. Each edit starts from an empty list,
    // so results never pile up across keystrokes.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchResults.clear()
        // Blank input, including the search_clean button setting "", empties the adapter's list
        // and refreshes it without querying the database.
        if (TextUtils.isEmpty(s)) {
            allSearchAdapter?.let {
                it.results?.clear()
            }
            allSearchAdapter?.let {
                it.notifyDataSetChanged()
            }
            return
        }
        // An unknown mode matches no branch, so the list stays empty but the adapter is still
        // refreshed below.
        when (search_type) {
            ALL_TYPE -> {
                val users = DaoManager.getInstance().getUsersByKeyWord(s.toString(), false)
                val depts = DaoManager.getInstance().getDeptsByKeyWord(s.toString())
                val groups = DaoManager.getInstance().getGroupByKeyWord(s.toString())
                // A section header is added only when there are matches. Its flag is true only
                // when more than three matched, which marks that rows were left out.
                if (users.size > 0) {
                    if (users.size <= 3) {
                        searchResults.add(SearchResult("联系人", false))
                    } else {
                        searchResults.add(SearchResult("联系人", true))
                    }
                }
                // At most three users are listed. For example, 5 matches give a header with flag
                // true plus rows for users 0, 1 and 2.
                for (i in users.indices) {
                    if (i >= 3) {
                        break
                    }
                    with(users[i]) {
                        searchResults.add(SearchResult(user_id, user_name, user_avatar, dept_id))
                    }
                }
                if (depts.size > 0) {
                    if (depts.size <= 3) {
                        searchResults.add(SearchResult("部门", false))
                    } else {
                        searchResults.add(SearchResult("部门", true))
                    }

                }
                for (i in depts.indices) {
                    if (i >= 3) {
                        break
                    }
                    with(depts[i]) {
                        searchResults.add(SearchResult(dept_id, dept_name, 0))
                    }
                }
                if (groups.size > 0) {
                    if (groups.size <= 3) {
                        searchResults.add(SearchResult("群组", false))
                    } else {
                        searchResults.add(SearchResult("群组", true))
                    }

                }
                for (i in groups.indices) {
                    if (i >= 3) {
                        break
                    }
                    with(groups[i]) {
                        searchResults.add(SearchResult(group_id, group_name, group_num, groupAvatar, type))
                    }
                }
            }
            // Filters the in-memory DataManager.onlineUsers list. Every match is listed with no
            // header and no cap of three.
            ONLINE_USER_TYPE -> {
                val users = DaoManager.getInstance().getOnlineUserByKeyWork(DataManager.onlineUsers, s.toString())
                for (user in users) {
                    with(user) {
                        searchResults.add(SearchResult(user_id, user_name, user_avatar, dept_id))
                    }
                }
            }
            // Lists every matching group with no header and no cap.
            GROUP_TYPE -> {
                val groups = DaoManager.getInstance().getGroupByKeyWord(s.toString())
                for (group in groups) {
                    with(group) {
                        searchResults.add(SearchResult(group_id, group_name, group_num, groupAvatar, type))
                    }
                }
            }
            // Uses the same header and three-row rules as ALL_TYPE, but searches only users and
            // groups.
            USER_GROUP_TYPE -> {
                val users = DaoManager.getInstance().getUsersByKeyWord(s.toString(), false)
                val groups = DaoManager.getInstance().getGroupByKeyWord(s.toString())
                if (users.size > 0) {
                    if (users.size <= 3) {
                        searchResults.add(SearchResult("联系人", false))
                    } else {
                        searchResults.add(SearchResult("联系人", true))
                    }

                }
                for (i in users.indices) {
                    if (i >= 3) {
                        break
                    }
                    with(users[i]) {
                        searchResults.add(SearchResult(user_id, user_name, user_avatar, dept_id))
                    }
                }
                if (groups.size > 0) {
                    if (groups.size <= 3) {
                        searchResults.add(SearchResult("群组", false))
                    } else {
                        searchResults.add(SearchResult("群组", true))
                    }

                }
                for (i in groups.indices) {
                    if (i >= 3) {
                        break
                    }
                    with(groups[i]) {
                        searchResults.add(SearchResult(group_id, group_name, group_num, groupAvatar, type))
                    }
                }
            }
        }
        allSearchAdapter?.let {
            it.results = searchResults
        }
        allSearchAdapter?.let {
            it.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // If the extra is missing, the mode falls back to ALL_TYPE.
        search_type = intent.getIntExtra(SearchActivity.TYPE, ALL_TYPE)

        search_content.addTextChangedListener(this)
        search_result.layoutManager = LinearLayoutManager(this)
        // The four lambdas send header, user, department and group taps to the private handlers
        // below.
        allSearchAdapter = SearchAllTypeAdapter(searchResults, this,
                { type ->
                    headerClick(type)
                }, { user_id ->
            userClick(user_id)

        }, { dept_id ->
            deptClick(dept_id)
        }, { group_id ->
            groupClick(group_id)
        })
        search_result.adapter = allSearchAdapter

        search_back.setOnClickListener {
            finish()
        }

        // Clearing the text fires onTextChanged with empty input, which empties the list.
        search_clean.setOnClickListener {
            search_content.setText("")
        }
    }

    // Reads the keyword from the field when the header is tapped. It maps the header title to a
    // "type" extra and a type-specific keyword key for SearchMoreActivity.
    private fun headerClick(header: String) {
        val intent = Intent(this, SearchMoreActivity::class.java)
        val keyword = search_content.text.toString()
        when (header) {
            "联系人" -> {
                intent.putExtra("type", "user")
                intent.putExtra("user_keyword", keyword)
            }
            "部门" -> {
                intent.putExtra("type", "dept")
                intent.putExtra("dept_keyword", keyword)
            }
            "群组" -> {
                intent.putExtra("type", "group")
                intent.putExtra("group_keyword", keyword)
            }
        }
        startActivity(intent)
    }

    private fun userClick(user_id: Int) {
        val intent = Intent(this, UserInfoActivity::class.java)
        intent.putExtra("user_id", user_id)
        startActivity(intent)
    }

    // Opens SearchMoreActivity in department mode and marks it to search by id, not by keyword.
    private fun deptClick(dept_id: Int) {
        val intent = Intent(this, SearchMoreActivity::class.java)
        intent.putExtra("type", "dept")
        intent.putExtra("dept_search", "dept_search_by_id")
        intent.putExtra("dept_id", dept_id)
        startActivity(intent)
    }

    // The group id is passed to ChatActivity as its sessionId.
    private fun groupClick(groupId: String) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("sessionId", groupId)
        startActivity(intent)
    }

    // The flag is read again on every start, so a change to "mobile_modules" takes effect the next
    // time the screen is shown.
    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }
}
