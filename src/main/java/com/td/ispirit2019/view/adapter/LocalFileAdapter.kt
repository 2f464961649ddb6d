/*
 * Lists local files with their name, a readable size and an icon chosen by extension. A tap on a
 * row's more icon sends the row position and the icon's on-screen coordinates to moreClick.
 */
package com.td.ispirit2019.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.util.FileUtil

import java.io.File

/**
 * fileList is a var the caller may replace, but rows only refresh after a notify call on the
 * adapter.
 */
class LocalFileAdapter(var fileList : ArrayList<File>, val context: Context, private val moreClick : (Int, Int, Int) -> Unit) : RecyclerView.Adapter<LocalFileAdapter.LocalFileViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalFileViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_local_file, parent, false)
        return LocalFileViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LocalFileViewHolder, position: Int) {
        holder.bindView(fileList[position], position, moreClick);
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    class LocalFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(file: File, position: Int, moreClick : (Int, Int, Int) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.item_local_file_name).text = file.name
            // File.length gives bytes, or 0 for a missing file, and that number is passed as a
            // string to FileUtil.conversionSize.
            itemView.findViewById<AppCompatTextView>(R.id.item_local_file_size).text = FileUtil.conversionSize(file.length().toString())
            itemView.findViewById<AppCompatImageView>(R.id.item_local_file_icon).setImageResource(FileUtil.getFileIconByExt(file.name))
            itemView.findViewById<AppCompatImageView>(R.id.item_local_file_more).setOnClickListener {
                val location = IntArray(2)
                // getLocationOnScreen puts x at index 0 and y at index 1, giving the icon's
                // top-left corner in screen pixels.
                it.getLocationOnScreen(location)
                moreClick(position, location[0], location[1])
            }
        }

    }
}
