/*
 * Lets the user pick one member of a chat session to @-mention, and returns that member to the
 * caller as an activity result. The session's member ids are loaded once as a comma-separated
 * string and turned into an AtEntity list without the current user. That list goes to
 * AtChooseUserAdapter, which reports taps by list position. A search mode swaps the title for a
 * text field, and each keystroke refills the same list from a keyword query limited to those
 * member ids. Back, from the toolbar or the system, first leaves search mode and only then closes
 * the screen.
 */
package com.td.ispirit2019.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.util.InputMethodUtils
import com.td.ispirit2019.widget.AtEntity
import kotlinx.android.synthetic.main.activity_atchoose_user.*

class ATChooseUserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_atchoose_user)
        val sessionId = intent.getStringExtra("sessionId")
        // This string is kept for the whole screen, because the keyword search below reuses it to
        // limit results to the session's members.
        val userListString= DaoManager.getInstance().getUserIdsBySessionId(sessionId)

        val atList = ArrayList<AtEntity>()
        for (userId in userListString.split(",")){
            // Splitting a string such as "1,2," leaves a trailing empty piece, which is skipped
            // here.
            if(userId.isNullOrEmpty()){continue}
            if(userId.toInt() == DataManager.current_id){continue}
            val user = DaoManager.getInstance().getUserByUserId(userId)
            if(user != null){
                atList.add(AtEntity(userId.toInt(), user.user_name, user.dept_id))
            }
        }

        // Receives a row position from the adapter. The position indexes atList, which is the same
        // list object the adapter shows, so it stays valid after a search refills the list.
        val callback:(Int) -> Unit = {
            val at = atList[it]
            var intent = Intent()
            intent.putExtra("userId", at.userId)
            intent.putExtra("userName", at.userName)
            intent.putExtra("userDeptId", at.userDeptId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        val adapter = AtChooseUserAdapter(atList, callback)
        at_user_list.layoutManager = LinearLayoutManager(this)
        at_user_list.adapter = adapter

        atchoose_user_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                atchoose_user_title.visibility = View.GONE
                atchoose_user_search.visibility = View.GONE
                atchoose_user_search_content.visibility = View.VISIBLE
                InputMethodUtils.showKeyboard(this@ATChooseUserActivity)
                atchoose_user_search_content.requestFocus()
            }
        })


        atchoose_user_search_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // atList is cleared and refilled in place rather than replaced, since the tap
                // callback above captured this list object.
                atList.clear()
                val list = DaoManager.getInstance().getUsersBykeywordRange(s.toString(),userListString)
                list.forEach {
                    if(it == null){return@forEach}
                    if(it.user_id == DataManager.current_id){return@forEach}
                    atList.add(AtEntity(it.user_id,it.user_name,it.dept_id))
                }
                adapter.userList = atList
                adapter.notifyDataSetChanged()
            }

        })

        about_back.setOnClickListener{
            if(atchoose_user_title.visibility == View.GONE){
                atchoose_user_title.visibility = View.VISIBLE
                atchoose_user_search.visibility = View.VISIBLE
                atchoose_user_search_content.visibility = View.GONE
                // Clearing the text also fires onTextChanged, so atList is rebuilt from a query
                // with an empty keyword.
                atchoose_user_search_content.setText("")
            } else{
                super.onBackPressed()
            }
        }


    }


    override fun onBackPressed() {
        if(atchoose_user_title.visibility == View.GONE){
            atchoose_user_title.visibility = View.VISIBLE
            atchoose_user_search.visibility = View.VISIBLE
            atchoose_user_search_content.visibility = View.GONE
            atchoose_user_search_content.setText("")
        } else{
            super.onBackPressed()
        }
    }

}
