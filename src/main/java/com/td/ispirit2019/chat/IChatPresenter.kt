/*
 * Presenter side of the chat screen, bound to an IChatView: it recalls a message and re-checks
 * muting.
 */
package com.td.ispirit2019.chat

import com.td.ispirit2019.base.IBasePresenter
import com.td.ispirit2019.model.Message

interface IChatPresenter : IBasePresenter<IChatView> {
    /** 撤回消息 */
    fun recallMessage(sessionId: String, message: Message)

    /** 刷新当前用户在会话中的禁言状态 */
    fun refreshDisable(sessionId: String)
}
