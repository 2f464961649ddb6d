/*
 * Shows a small borderless dialog pinned to the top right that offers ten note background colours
 * in a five-column grid. onCreateView inflates the layout, onActivityCreated fills the list once
 * the view exists, and onStart reshapes the window. A picked colour string goes straight to the
 * hosting EditNoteActivity.
 */
package com.td.ispirit2019.note

import android.annotation.SuppressLint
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

import com.td.ispirit2019.R
import com.td.ispirit2019.util.ScreenUtil

class NoteDialogFragment : DialogFragment() {

    //! 颜色选择
    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_note, container,false)
        return view
    }

    /**
     * The "currentColor" argument indexes this array, so it must be in 0..9 or the lookup throws;
     * ten entries fill two rows of the five-column grid.
     */
    private val colors = arrayOf("#fc6583", "#46b606", "#d1bb00", "#4a9de0", "#999999", "#4680ff", "#f89202", "#008992", "#ff5e3a", "#7d4cff")

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view.findViewById<RecyclerView>(R.id.note_color_list).layoutManager = GridLayoutManager(context, 5)
        view.findViewById<RecyclerView>(R.id.note_color_list).addItemDecoration(NoteDecoration())
        // With no arguments or no such key the index is 0, so the first colour is preselected.
        val currentColor = arguments?.getInt("currentColor")?:0
        // The callback casts the host activity, so the dialog must be shown from an
        // EditNoteActivity.
        view.findViewById<RecyclerView>(R.id.note_color_list).adapter = NoteColorAdapter(colors,
                colors[currentColor]){
            (activity as EditNoteActivity).changeBackground(it)
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(0,0,0,0)
            window.attributes.dimAmount = 0.0f
            val params = window.attributes
                params.gravity = Gravity.TOP or Gravity.RIGHT
                // Offsets the dialog by 50 times the density value from ScreenUtil; a density of
                // 3.0 gives 150 pixels below the top edge.
                params.y = (ScreenUtil.getScreenDensity(context!!)*50).toInt()
            // Writing the attributes back applies the gravity and offset set on this same object.
            window.attributes = params
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }
}
