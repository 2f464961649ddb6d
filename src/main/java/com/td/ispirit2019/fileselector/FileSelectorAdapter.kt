/*
 * Shows SDCardFile entries in a RecyclerView and reports taps to onItemClick. The file list and
 * the set of selected paths can each be replaced, and either replacement redraws all rows through
 * notifyDataSetChanged. Binding picks one of two layouts. A back row is used when the entry's name
 * matches the literal back-entry text. Otherwise a file row is shown: a directory gets a folder
 * icon and no selection mark, and a file gets an icon chosen from its extension and a mark showing
 * whether its path is in selectList.
 */
package com.td.ispirit2019.fileselector

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.td.ispirit2019.R
import com.td.ispirit2019.util.FileUtil

class FileSelectorAdapter(private var fileList: List<SDCardFile>, val onItemClick: (SDCardFile) -> Unit) : RecyclerView.Adapter<FileSelectorAdapter.FileSelectorViewHolder>() {

    override fun getItemCount(): Int {
        return fileList.size
    }

    /**
     * Holds file paths, matched against SDCardFile.filePath when binding; it starts empty, so
     * nothing shows as selected.
     */
    private var selectList: List<String> = ArrayList()

    fun setSelectList(selectList: List<String>) {
        this.selectList = selectList
        this.notifyDataSetChanged()
    }



    override fun onBindViewHolder(holder: FileSelectorViewHolder, position: Int) {
        holder.bindView(fileList[position], selectList)

        holder.itemView.setOnClickListener {
            // Reads the item at the position captured when this row was bound; both setters rebind
            // the rows, so the position refers to the current list.
            onItemClick(fileList[position])

        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FileSelectorViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_select_sdcard_file, viewGroup, false)
        return FileSelectorViewHolder(itemView)
    }
    fun setNewData(fileList: List<SDCardFile>) {
        this.fileList = fileList
        this.notifyDataSetChanged()
    }

    class FileSelectorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindView(sdCardFile: SDCardFile, selectList: List<String>) {
            // The back entry is recognised only by this exact fileName, not by any flag on
            // SDCardFile.
            if (sdCardFile.fileName == "返回上一层") {
                itemView.findViewById<LinearLayout>(R.id.select_sdcard_back).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.select_sdcard_file_content).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_img).setImageResource(R.drawable.icon_back)
            } else {

                itemView.findViewById<LinearLayout>(R.id.select_sdcard_back).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.select_sdcard_file_content).visibility = View.VISIBLE
                if (sdCardFile.isDirectory()) {
                    itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_img).setImageResource(R.drawable.icon_folder)
                    itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_select).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_img).setImageResource(FileUtil.getFileIconByExt(sdCardFile.fileName))
                    itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_select).visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.select_sdcard_file_item_tv).text = sdCardFile.fileName
                // Reset to unselected on every bind because holders are reused; without it a
                // recycled row could keep another file's selected mark.
                itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_select).setImageResource(R.mipmap.choose_user_unselect)

                // The selected mark is decided by a linear search of the path list.
                if (selectList.contains(sdCardFile.filePath)){
                    itemView.findViewById<AppCompatImageView>(R.id.select_sdcard_file_select).setImageResource(R.mipmap.choose_user_select)
                }
            }
        }
    }
}
