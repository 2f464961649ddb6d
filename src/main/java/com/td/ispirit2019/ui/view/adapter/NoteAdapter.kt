/*
 * Shows a list of notes, each with its content, edit time and a colored background, and supports a
 * multi-select delete mode. A long press on any row turns isDeleteModel on, reports it through
 * longClick and redraws so every row shows its checkbox. Taps then report the note id through
 * click and toggle that id in checkedIds. Checks are keyed by note id rather than position, so
 * they survive setNewData and view recycling until delete mode is entered again.
 */
package com.td.ispirit2019.ui.view.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.ispirit2019.R
import com.td.ispirit2019.model.Note
import kotlinx.android.synthetic.main.item_note_list.view.*

class NoteAdapter(val click: (String) -> Unit, val longClick: () -> Unit) : RecyclerView.Adapter<NoteAdapter.NoteViewHolder>() {

    private var noteList: List<Note> = emptyList()

    // Ids of notes ticked in delete mode; they stay here when isDeleteModel is set back to false,
    // but binding hides them because a check is shown only while the mode is on.
    private val checkedIds = mutableSetOf<String>()

    var isDeleteModel = false

    // Replaces the list as a whole and redraws every row; checkedIds is left untouched.
    fun setNewData(noteList: List<Note>) {
        this.noteList = noteList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_note_list, parent, false)
        view.setOnLongClickListener {
            // Old selections are cleared only on the first long press, so a long press while
            // already in delete mode keeps the current checks.
            if (!isDeleteModel) checkedIds.clear()
            isDeleteModel = true
            longClick()
            notifyDataSetChanged()
            true
        }
        return NoteViewHolder(view)
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            val id = noteList[position].notE_ID
            click(id)
            // Toggles the id: remove returns false when the id was absent, and only then is it
            // added.
            if (!checkedIds.remove(id)) checkedIds.add(id)
            holder.itemView.item_note_list_check.isChecked = checkedIds.contains(id)
        }
        holder.itemView.item_note_list_content.text = noteList[position].content
        holder.itemView.item_note_list_time.text = noteList[position].ediT_TIME
        // Each bind restores the checkbox from the remembered checks, so recycled views and full
        // refreshes keep earlier checks while in delete mode.
        holder.itemView.item_note_list_check.isChecked = isDeleteModel && checkedIds.contains(noteList[position].notE_ID)
        if (isDeleteModel) {
            holder.itemView.item_note_list_check.visibility = View.VISIBLE
        } else {
            holder.itemView.item_note_list_check.visibility = View.GONE
        }
        // The note's color is converted with toInt() and used as an index into colors, so a color
        // of 3 selects #4a9de0; the image and the row get the same tint.
        holder.itemView.item_note_list_img.setBackgroundColor(Color.parseColor(colors[noteList[position].color.toInt()]))
        holder.itemView.item_note_list_ll.setBackgroundColor(Color.parseColor(colors[noteList[position].color.toInt()]))
    }

    private val colors = arrayOf("#fc6583", "#46b606", "#d1bb00", "#4a9de0", "#999999", "#4680ff", "#f89202", "#008992", "#ff5e3a", "#7d4cff")

    class NoteViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
