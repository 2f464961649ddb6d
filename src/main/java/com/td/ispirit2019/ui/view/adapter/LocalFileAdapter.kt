/*
 * Lists local files with name, readable size and an icon chosen by extension. Each row's "more"
 * button reports the row position and the button's screen coordinates through moreClick. fileList
 * is a var, so it can be replaced as a whole. The adapter only redraws it when notified.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.core.util.FileUtil
import com.td.ispirit2019.R

import java.io.File
import java.util.ArrayList

/**
 * moreClick receives (position, x, y), where x and y are the more button's on-screen pixel
 * location.
 */
class LocalFileAdapter(var fileList: ArrayList<File>,val context: Context, private val moreClick:(Int,Int,Int)->Unit):RecyclerView.Adapter<LocalFileAdapter.LocalFileViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalFileViewHolder {
        val inflater=LayoutInflater.from(context)
        return LocalFileViewHolder(inflater.inflate(R.layout.item_local_file,parent,false))
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onBindViewHolder(holder: LocalFileViewHolder, position: Int) {

        holder.bindView(fileList[position],position,moreClick)
    }

    class LocalFileViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindView(file: File, position: Int, moreClick: (Int, Int, Int) -> Unit){
            this.itemView.findViewById<AppCompatTextView>(R.id.item_local_file_name).text=file.name
            // File.length() gives bytes, so a 2048-byte file is formatted by conversionSize from
            // the string "2048". A missing file yields 0.
            this.itemView.findViewById<AppCompatTextView>(R.id.item_local_file_size).text=FileUtil.conversionSize(file.length().toString())
            this.itemView.findViewById<AppCompatImageView>(R.id.item_local_file_icon).setImageResource(com.td.ispirit2019.util.FileUtil.getFileIconByExt(file.name))
            this.itemView.findViewById<AppCompatImageView>(R.id.item_local_file_more).setOnClickListener {
                // getLocationOnScreen fills index 0 with x and index 1 with y, measured from the
                // button's top-left corner.
                val location=IntArray(2)
                it.getLocationOnScreen(location)
                // The position passed is the one captured at bind time.
                moreClick.invoke(position,location[0],location[1])
            }
        }
    }

}
