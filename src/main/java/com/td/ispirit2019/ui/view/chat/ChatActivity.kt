/*
 * Gives the base activity its chat layout resource; initView adds no view setup.
 */
package com.td.ispirit2019.ui.view.chat

import com.td.core.TDBaseActivity
import com.td.ispirit2019.R

class ChatActivity : TDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_chat1
    }

    override fun initView() {

    }
}
