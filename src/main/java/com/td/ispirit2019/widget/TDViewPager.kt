/*
 * ViewPager whose swiping can be switched off with tdEnable. It also ignores touches when it is on
 * page 0 with no children.
 */
package com.td.ispirit2019.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class TDViewPager : ViewPager {

    var tdEnable = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // The no-children check applies only while currentItem is 0. Any exception thrown by
            // ViewPager's handling is turned into false, meaning the event is not consumed.
            var isChildNull = if(currentItem == 0 ) childCount == 0 else false
            if (tdEnable && !isChildNull) super.onTouchEvent(ev) else false
        }catch (e:Exception){
            false

        }

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            var isChildNull = if(currentItem == 0 ) childCount == 0 else false
            // When this returns false, the gesture is left to the child views instead of being
            // taken for paging.
            if (tdEnable && !isChildNull) super.onInterceptTouchEvent(ev) else false
        }catch (e:Exception){
            false
        }

    }

}
