/*
 * A RecyclerView with the three standard view constructors so it can be built in code or inflated
 * from XML.
 */
package com.td.ispirit2019.chat.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class MessageRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Only delegates to the superclass, so measuring behaves exactly as in RecyclerView.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
    }
}
