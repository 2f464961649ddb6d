/*
 * Shows a list of strings in a RecyclerView, reports the tapped position to a listener and then
 * closes. The items and the listener sit in companion fields set by create(), so all instances
 * share them, and init reads them when the view is set up.
 */
package com.td.ispirit2019.ui.dialog

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.td.core.BaseDialogFragment
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.view.webview.actionsheet.RightMenuDecoration
import com.td.core.ext.requireView

class ListDialog : BaseDialogFragment() {


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    companion object {
        var onItemClickListener: OnItemClickListener? = null

        var items: ArrayList<String> = arrayListOf()

        fun create(items: ArrayList<String>, onItemClickListener: OnItemClickListener): ListDialog {
            Companion.onItemClickListener = onItemClickListener
            Companion.items = items
            return ListDialog()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Keeps the shared items and listener through a configuration change so the recreated
        // dialog can rebuild its list; any other destroy resets them to null and an empty list.
        if (activity?.isChangingConfigurations != true) {
            onItemClickListener = null
            items = arrayListOf()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_list
    }

    override fun init() {
        // The click lambda reads the companion listener at click time, then dismisses.
        val adapter = ListDialogAdapter(items) {
            onItemClickListener?.onItemClick(it)
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.dialog_list).adapter = adapter
        // Unlike the info dialog, an outside touch closes this one.
        dialog!!.setCanceledOnTouchOutside(true)
        requireView().findViewById<RecyclerView>(R.id.dialog_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dialog_list).addItemDecoration(RightMenuDecoration(context))
    }
}
