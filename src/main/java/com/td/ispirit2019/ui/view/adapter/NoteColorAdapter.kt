/*
 * Shows a palette of color swatches and marks the one equal to currentColor as selected. Tapping a
 * swatch reports its index through changeBg, stores its color as the new currentColor and redraws
 * every swatch. Each bind copies currentColor into the holder before bindView, so only the
 * matching swatch shows its selected marker.
 */
package com.td.ispirit2019.ui.view.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.ispirit2019.R
import kotlinx.android.synthetic.main.item_dialg_note.view.*

class NoteColorAdapter(private val colors: Array<String>, private var currentColor: String, private val changeBg: (Int) -> Unit) : RecyclerView.Adapter<NoteColorAdapter.NoteColorViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteColorViewHolder {
        return NoteColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dialg_note, parent, false))
    }

    override fun onBindViewHolder(holder: NoteColorViewHolder, position: Int) {
        holder.currentColor = currentColor
        holder.bindView(colors[position])
        holder.itemView.setOnClickListener {
            changeBg(position)
            currentColor = colors[position]
            holder.currentColor = colors[position]
            // The full refresh that follows re-binds every row, this one included, from the
            // updated currentColor.
            holder.itemView.item_dialog_note_selected.visibility = View.GONE
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    class NoteColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var currentColor = ""
        fun bindView(color: String) {
            itemView.item_dialog_note_bg.setBackgroundColor(Color.parseColor(color))
            itemView.item_dialog_note_selected.tag = color
            // The tag and currentColor are compared as strings, so the case of the hex text must
            // match exactly.
            if (itemView.item_dialog_note_selected.tag == currentColor) {
                itemView.item_dialog_note_selected.visibility = View.VISIBLE
            } else {
                itemView.item_dialog_note_selected.visibility = View.GONE
            }
        }
    }
}
