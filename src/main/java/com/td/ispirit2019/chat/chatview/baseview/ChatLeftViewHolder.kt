/*
 * Base for received rows. It shows the sender's nickname, looked up by talkId, except in sessions
 * whose id ends with "_p2p", where the nickname is hidden.
 */
package com.td.ispirit2019.chat.chatview.baseview

import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.model.User

abstract class ChatLeftViewHolder : ChatBaseViewHolder {

    constructor(itemView: View) : super(itemView)


    override fun bindData(message: Message) {
        val tvUserNick = itemView.findViewById<AppCompatTextView>(R.id.item_chat_tv_user_nick_name)
        if (!message.sessionId.endsWith("_p2p")) {
            tvUserNick.visibility = View.VISIBLE
            // Declared nullable, so a missing user clears the nickname instead of throwing.
            val userByUserId: User? = DaoManager.getInstance().getUserByUserId(message.talkId)
            tvUserNick.text = userByUserId?.user_name
        } else {
            tvUserNick.visibility = View.GONE
        }
    }
}
