/*
 * Runs a live keyword search over users, departments and groups as the user types, and shows the
 * matches in a RecyclerView. onCreate reads the search mode from the launching intent, registers
 * the activity as the TextWatcher of the input field and builds the adapter over the searchResults
 * list. Each text change rebuilds that list from DAO lookups for the current mode and then
 * notifies the adapter. The adapter's click callbacks come back here: section headers and
 * departments open SearchMoreActivity, users open their profile, and groups open a chat.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ChatActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.SearchResult
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.td.ispirit2019.ui.view.adapter.SearchAllTypeAdapter
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseWaterMarkActivity(), TextWatcher {
    // Null until onCreate; the safe calls in onTextChanged keep any earlier text change from
    // failing.
    private var allSearchAdapter: SearchAllTypeAdapter? = null
    // Set once in onCreate from the TYPE extra, falling back to ALL_TYPE when the extra is absent.
    private var searchType = ALL_TYPE
    // The adapter is constructed with this list and it is assigned back to the adapter after each
    // rebuild, so the same list is cleared and refilled on every keystroke.
    private var searchResults = ArrayList<SearchResult>()

    // Rebuilds every result row on each keystroke, querying on the calling thread. In ALL_TYPE and
    // USER_GROUP_TYPE, each section that has matches gets a header row followed by at most its
    // first three matches. ONLINE_USER_TYPE and GROUP_TYPE list every match with no header.
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Cleared before the empty check so rows from the previous keyword never carry over.
        searchResults.clear()
        // Null or empty text empties the adapter instead of running a query.
        if (TextUtils.isEmpty(s)) {
            allSearchAdapter?.results?.clear()
            allSearchAdapter?.notifyDataSetChanged()
            return
        }
        when (searchType) {
            ALL_TYPE -> {
                val users =
                    UserDaoProxy.getInstant().getUserByKeyword(
                        s.toString(),
                        ""
                    )
                val departments =
                    DeptDaoProxy.getInstant().getDeptsByKeyword(s.toString())
                val groups =
                    DaoManager.getInstance().getGroupByKeyWord(s.toString())
                // Search contacts
                if (users.isNotEmpty()) {
                    // The header flag is false for one to three matches and true for four or more;
                    // for example, five users give a header with true followed by users 0, 1 and
                    // 2.
                    if (users.size <= 3) {
                        searchResults.add(
                            SearchResult(
                                "联系人",
                                false
                            )
                        )
                    } else {
                        searchResults.add(
                            SearchResult(
                                "联系人",
                                true
                            )
                        )
                    }
                }
                // return@forEachIndexed only skips the current element, so the loop still visits
                // every user but adds nothing past index 2.
                users.forEachIndexed { index, user ->
                    if (index < 3) {
                        searchResults.add(
                            SearchResult(
                                user.user_id,
                                user.user_name,
                                user.user_avatar,
                                user.dept_id
                            )
                        )
                    } else return@forEachIndexed
                }
                // Search for departments
                if (departments.size > 0) {
                    // Uses the same three-match threshold as the contacts header.
                    if (departments.size <= 3) {
                        searchResults.add(
                            SearchResult(
                                "部门",
                                false
                            )
                        )
                    } else
                        searchResults.add(
                            SearchResult(
                                "部门",
                                true
                            )
                        )
                }
                departments.forEachIndexed { index, dept ->
                    if (index < 3) {
                        // Department rows carry the id, the name and a literal 0.
                        searchResults.add(SearchResult(dept.dept_id, dept.dept_name, 0))
                    } else return@forEachIndexed
                }
                // Search group
                if (groups.size > 0) {
                    // The groups section comes after departments, so rows are ordered contacts,
                    // departments, groups.
                    if (groups.size <= 3) {
                        searchResults.add(
                            SearchResult(
                                "群组",
                                false
                            )
                        )
                    } else searchResults.add(
                        SearchResult(
                            "群组",
                            true
                        )
                    )
                }
                groups.forEachIndexed { index, group ->
                    if (index < 3) {
                        searchResults.add(
                            SearchResult(
                                group.group_id,
                                group.group_name,
                                group.group_num,
                                group.groupAvatar,
                                group.type
                            )
                        )
                    } else return@forEachIndexed
                }
            }
            // Limited to the ids from DataManager.getAllOnlineUserId() and then filtered by the
            // keyword.
            ONLINE_USER_TYPE -> {
                UserDaoProxy.getInstant().getOnlineUsersByKeyword(
                    DataManager.getAllOnlineUserId(),
                    s.toString()
                ).forEach { user ->
                    searchResults.add(
                        SearchResult(
                            user.user_id,
                            user.user_name,
                            user.user_avatar,
                            user.dept_id
                        )
                    )
                }
            }
            GROUP_TYPE -> {
                // Every matching group is added, with no header and no three-row cap.
                DaoManager.getInstance().getGroupByKeyWord(s.toString()).forEach { group ->
                    searchResults.add(
                        SearchResult(
                            group.group_id,
                            group.group_name,
                            group.group_num,
                            group.groupAvatar,
                            group.type
                        )
                    )
                }
            }
            // Uses the same layout as ALL_TYPE but leaves out the department section.
            USER_GROUP_TYPE -> {
                val users =
                    UserDaoProxy.getInstant().getUserByKeyword(
                        s.toString(),
                        ""
                    )
                val groups =
                    DaoManager.getInstance().getGroupByKeyWord(s.toString())
                // Search contacts
                if (users.isNotEmpty()) {
                    if (users.size <= 3) {
                        searchResults.add(SearchResult("联系人", false))
                    } else {
                        searchResults.add(SearchResult("联系人", true))
                    }
                }
                users.forEachIndexed { index, user ->
                    if (index < 3) {
                        searchResults.add(
                            SearchResult(
                                user.user_id,
                                user.user_name,
                                user.user_avatar,
                                user.dept_id
                            )
                        )
                    } else return@forEachIndexed
                }
                // Search group
                if (groups.size > 0) {
                    // The groups header follows the same rule: true only when there are more than
                    // three groups.
                    if (groups.size <= 3) searchResults.add(SearchResult("群组", false)) else searchResults.add(
                        SearchResult("群组", true)
                    )
                }
                groups.forEachIndexed { index, group ->
                    if (index < 3) {
                        searchResults.add(
                            SearchResult(
                                group.group_id,
                                group.group_name,
                                group.group_num,
                                group.groupAvatar,
                                group.type
                            )
                        )
                    } else return@forEachIndexed
                }
            }
        }

        // The list is reassigned and the whole view is redrawn; there are no per-item change
        // notifications.
        allSearchAdapter?.results = searchResults
        allSearchAdapter?.notifyDataSetChanged()
    }

    // Only onTextChanged does work; the TextWatcher interface requires these two callbacks, which
    // are left empty.
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchType = intent.getIntExtra(TYPE, ALL_TYPE)
        search_content.requestFocus()
        // Attached after searchType is read, so the first text change already uses the launch
        // mode.
        search_content.addTextChangedListener(this)
        search_result.layoutManager = LinearLayoutManager(this)
        // The adapter starts with the still-empty searchResults list, and each lambda forwards to
        // one of the private handlers below.
        allSearchAdapter =
            SearchAllTypeAdapter(searchResults, this,
                headerClick = {
                    headerClick(it)
                },
                userClick = {
                    userClick(it)
                },
                deptClick = {
                    deptClick(it)
                },
                groupClick = {
                    groupClick(it)
                })
        search_result.adapter = allSearchAdapter
        search_back.setOnClickListener { finish() }
        // Clearing the text triggers onTextChanged with empty input, which empties the result
        // list.
        search_clean.setOnClickListener { search_content.setText("") }
    }

    // Maps the clicked header label to a SearchMoreActivity type and keyword extra, using the
    // current input text. A label that matches none of the three cases still starts the activity,
    // but with no extras.
    private fun headerClick(type: String) {
        val intent = Intent(this@SearchActivity, SearchMoreActivity::class.java)
        val content = search_content.text.toString()
        when (type) {
            "联系人" -> {
                intent.putExtra("type", "user")
                intent.putExtra("user_keyword", content)
            }
            "部门" -> {
                intent.putExtra("type", "dept")
                intent.putExtra("dept_keyword", content)
            }
            "群组" -> {
                intent.putExtra("type", "group")
                intent.putExtra("group_keyword", content)
            }
        }
        startActivity(intent)
    }

    private fun userClick(userId: Int) {
        startActivity(UserInfoActivity.getUserInfoIntent(this, userId))
    }

    // Opens SearchMoreActivity in department mode, passing a marker extra and the department id
    // instead of a keyword.
    private fun deptClick(deptId: Int) {
        val intent = Intent(this, SearchMoreActivity::class.java)
        intent.putExtra("type", "dept")
        // Search the department by its id
        intent.putExtra("dept_search", "dept_search_by_id")
        intent.putExtra("dept_id", deptId)
        startActivity(intent)
    }

    // The group id is passed as the chat's sessionId.
    private fun groupClick(groupId: String) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("sessionId", groupId)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Checked on every onStart; the watermark is shown only when the stored mobile_modules
        // value equals "1".
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    companion object {
        /**
         * The intent extra key that callers use to pick one of the four modes below.
         */
        const val TYPE = "search_type"

        const val ALL_TYPE = 0

        const val ONLINE_USER_TYPE = 1

        const val GROUP_TYPE = 2
        // Search both users and groups
        const val USER_GROUP_TYPE = 3
    }
}
