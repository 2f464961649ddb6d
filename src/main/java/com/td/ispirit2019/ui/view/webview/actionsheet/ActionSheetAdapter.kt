/*
 * Displays a list of menu strings in a RecyclerView and reports taps by position. Each row
 * inflates item_right_menu_layout, and onBindViewHolder passes the string, its position and the
 * click callback into the holder, which sets the label text and a click listener on the same
 * TextView.
 */
package com.td.ispirit2019.ui.view.webview.actionsheet

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.td.ispirit2019.R

class ActionSheetAdapter(private val menus:ArrayList<String>, val context: Context, private val itemClick:(position:Int) -> Unit) : RecyclerView.Adapter<ActionSheetAdapter.ActionSheetViewHolder>() {

    override fun onCreateViewHolder(viewgroup: ViewGroup, viewtype: Int): ActionSheetViewHolder {
        val actionsheetView = LayoutInflater.from(context).inflate(R.layout.item_right_menu_layout, viewgroup, false)
        return ActionSheetViewHolder(actionsheetView)
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    override fun onBindViewHolder(viewholder: ActionSheetViewHolder, position: Int) {
        var menu = menus.get(position)
        viewholder.bindMenu(menu, position, itemClick)
    }

    class ActionSheetViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        fun bindMenu(menutext:String, position: Int, itemClick: (position: Int) -> Unit){
            itemView.findViewById<TextView>(R.id.item_right_menu_text).apply {
                text = menutext
                // The listener is replaced on every bind, and it captures the position passed in
                // at that bind, which is the position the callback receives.
                itemView.findViewById<TextView>(R.id.item_right_menu_text).setOnClickListener {
                    itemClick(position)

                }
            }
        }
    }

}
