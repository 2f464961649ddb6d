/*
 * Edit text that tracks @-mentions. addAtContent records a mention in atList and appends the name,
 * and afterTextChanged rebuilds atText with each "@name " replaced by "[@id] ". A DEL key-down
 * first tries myDelete, which removes a whole mention when the cursor sits inside or right after
 * it. Typing a single '@' notifies atInputListener, which is expected to call addAtContent.
 */
package com.td.ispirit2019.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View

class AtEmoEditText : AppCompatEditText {
    /**
     * Mentions in insertion order. myDelete relies on this order matching the order the spans
     * appear in the text.
     */
    private val atList: ArrayList<AtEntity> = ArrayList()
    var atText: String = ""
    var isAt = false
    var atInputListener: OnAtInputListener? = null
    constructor(context: Context?) : super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    private fun initView() {
        setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only key-down runs myDelete. True is returned when it removed a mention, so the
                // key is not passed on; otherwise it is.
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    if ( event.action == KeyEvent.ACTION_DOWN){
                        if (myDelete(1)) return true
                    }
                }
                return false
            }
        })

        addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    atList.clear()
                    atText = ""
                    isAt = false
                } else {
                    atText = s.toString()
                    for (entity in atList) {
                        // isAt becomes true only when atList has at least one entry, and it is
                        // cleared only when the text becomes empty.
                        isAt = true
                        atText = atText.replace(entity.userSpan, "[@${entity.userId}] ", false)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count == 1 limits this to one inserted character, so pasting text that contains
                // '@' does not fire the listener.
                if(count == 1 && !TextUtils.isEmpty(s) && '@' == s.toString()[start]){
                    atInputListener?.onAtCharacterInput()
                }
            }
        })
    }

    private fun myDelete(type: Int): Boolean {

        try {
            var deleted = false
            val list = ArrayList<Int>()

            if (TextUtils.isEmpty(text)) {
                return false
            }

            var value: String

            // index in atList of the mention to remove
            var size = 0

            // index of the last mention found wholly before the cursor
            var lastSize = 0

            var searchStart = 0

            var stopped = false

            for (entity in atList) {
                value = "@${entity.userName} "

                val posstart = text!!.indexOf(value, searchStart, false)

                when (posstart) {
                    -1 -> size++
                    else -> {
                        if (posstart > selectionStart) break
                        val posstop = posstart + value.length
                        searchStart = posstop

                        list.add(posstart)

                        list.add(posstart + value.length)

                        if (posstop > selectionStart) {
                            stopped = true
                            break
                        }
                        lastSize = size
                        size++
                    }
                }
            }

            // When no mention straddles the cursor, the candidate is the last one that ended at or
            // before it, which is the one the DEL key reaches.
            if (!stopped) size = lastSize

            if (list.size > 0 && list[list.size - 2] < selectionStart && list[list.size - 1] >= selectionStart) {
                val textBefore = text!!.subSequence(0, list[list.size - 2]).toString()

                val textAfter = text!!.subSequence(list[list.size - 1], text!!.length).toString()

                setText(textBefore + textAfter)

                setSelection(list[list.size - 2])

                deleted = true
            }

            if (deleted) {
                try {
                    atList.removeAt(size)
                } catch ( e:Exception){
                }
                return true
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return false
    }

    fun addAtContent(userId: Int, userName: String, userDeptId: Int) {
        try {
            if (!TextUtils.isEmpty(text)) {
                val atEntity = AtEntity(userId, userName, userDeptId)

                atEntity.userSpan = "@$userName "
                atList.add(atEntity)
                setText(text?.append("$userName "))
                setSelection(text.toString().length)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Implemented by the host to react to a typed '@', for example by opening a picker that then
     * calls addAtContent.
     */
    public interface OnAtInputListener {
        fun onAtCharacterInput()
    }
}
