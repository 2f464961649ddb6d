/*
 * Hands the base fragment the chat operation layout; initView performs no further view setup.
 */
package com.td.ispirit2019.ui.view.chat

import com.td.core.TDBaseFragment
import com.td.ispirit2019.R

class ChatOperationFragment : TDBaseFragment() {
    override fun setResourceId(): Int {
        return R.layout.fragment_chat_operation
    }

    override fun initView() {

    }
}
