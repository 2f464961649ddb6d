/*
 * Shows a grid of ten note background colours, in two rows of five, pinned to the top-right corner
 * without dimming the screen. The colour at the index given by the "currentColor" argument is
 * passed to the adapter as the selected one. Picking a colour calls changeBackground on the host,
 * which must be an EditNoteActivity.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.view.activity.EditNoteActivity
import com.td.ispirit2019.ui.view.adapter.NoteColorAdapter
import com.td.ispirit2019.widget.NoteDecoration

class NoteDialogFragment : DialogFragment() {
    /**
     * The order matters, because "currentColor" is an index into this array.
     */
    private val colors = arrayOf("#fc6583", "#46b606", "#d1bb00", "#4a9de0", "#999999", "#4680ff", "#f89202", "#008992", "#ff5e3a", "#7d4cff")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_note, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.note_color_list).layoutManager = GridLayoutManager(context, 5)
        view!!.findViewById<RecyclerView>(R.id.note_color_list).addItemDecoration(NoteDecoration())

        // A missing argument gives index 0. Any value outside 0..9 throws when colors[currentColor] is
        // read.
        val currentColor = arguments?.getInt("currentColor") ?: 0
        // The cast to EditNoteActivity runs on each pick, and any other host makes it throw
        // ClassCastException.
        view!!.findViewById<RecyclerView>(R.id.note_color_list).adapter = NoteColorAdapter(colors, colors[currentColor]) { color ->
            (activity as EditNoteActivity).changeBackground(color)
        }
    }
    override fun onStart() {
        super.onStart()
        if (dialog?.window == null) return
        val dialogWindow: Window = dialog!!.window!!
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        // A dim amount of 0 leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0.0f
        lp.gravity = Gravity.TOP or Gravity.RIGHT
        // This places the window 50 density-scaled units below the top: at density 3 that is 150
        // px.
        lp.y = (50 * ScreenUtil.getScreenDensity(context!!)).toInt()
        dialogWindow.attributes = lp
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }
}
