package com.td.ispirit2019.chat

import com.td.ispirit2019.base.IBaseView

interface IChatView : IBaseView {
    /** The cached message list changed (e.g. a recall): redraw it. */
    fun refreshChatList()

    /**
     * @param bannedType 0: the whole group is muted; 1: the current user is muted until
     * bannedTime (epoch seconds); anything else: may speak
     */
    fun banned(bannedType: Int, bannedTime: Int)
}
