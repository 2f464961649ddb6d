/*
 * Lists colour swatches in a RecyclerView and marks the one whose hex string equals currentColor.
 * A click passes the row index to changeBg and stores that row's colour as currentColor.
 * notifyDataSetChanged then rebinds every row, so the check mark moves to the clicked swatch.
 */
package com.td.ispirit2019.note

import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.ispirit2019.R

class NoteColorAdapter(
    private val colors: Array<String>, private var currentColor: String,
    private val changeBg: (Int) -> Unit
) : RecyclerView.Adapter<NoteColorAdapter.NoteColorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteColorViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dialg_note, parent, false)
        return NoteColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteColorViewHolder, position: Int) {
        // The holder needs currentColor before bindView, because bindView compares against it to
        // decide whether the mark shows.
        holder.currentColor = currentColor
        holder.bindView(colors[position])
        holder.itemView.setOnClickListener {
            // The caller receives the position, not the colour string, so its own colour table
            // must use the same order.
            changeBg.invoke(position)

            currentColor = colors[position]
            holder.currentColor = colors[position]
            holder.itemView.findViewById<AppCompatImageView>(R.id.item_dialog_note_selected).visibility=View.GONE
            // The rebind this triggers sets each mark's final visibility from the new
            // currentColor.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }


    class NoteColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * An empty string matches no swatch, so no mark shows until the adapter assigns a colour.
         */
        var currentColor = ""

        fun bindView(color: String) {
            itemView.findViewById<AppCompatImageView>(R.id.item_dialog_note_bg)
                .setBackgroundColor(Color.parseColor(color))
            itemView.findViewById<AppCompatImageView>(R.id.item_dialog_note_selected).tag = color
            // The tag holds the colour string, and == compares by equals, so for example a tag of
            // "#46b606" against a currentColor of "#46b606" shows the mark; case or format
            // differences hide it.
            if (itemView.findViewById<AppCompatImageView>(R.id.item_dialog_note_selected).tag == currentColor) {
                itemView.findViewById<AppCompatImageView>(R.id.item_dialog_note_selected).visibility =View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.item_dialog_note_selected).visibility =View.GONE
            }
        }
    }
}
