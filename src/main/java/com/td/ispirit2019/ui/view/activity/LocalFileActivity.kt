/*
 * Lists the files returned by TDFileUtil.getTDFileList and offers a "more" dialog for each item,
 * placed at the tapped coordinates. moreClick records the chosen file's path in filePath. When
 * OKCancelDialog reports the tag "DELETE_FILE", onOk deletes that path. Both a successful delete
 * and a rename success call refreshList. A watermark is shown in onStart when the MMKV value
 * "mobile_modules" is "1".
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.ui.util.TDFileUtil
import com.td.ispirit2019.ui.view.adapter.LocalFileAdapter
import com.td.ispirit2019.ui.view.dialog.LocalFileMoreDialog
import com.td.ispirit2019.ui.view.dialog.LocalFileRenameDialog
import com.td.ispirit2019.ui.view.dialog.OKCancelDialog

import kotlinx.android.synthetic.main.activity_local_file.*

import java.io.File

class LocalFileActivity : BaseWaterMarkActivity(), OKCancelDialog.OnResult, LocalFileRenameDialog.OnResult {

    override fun onOk(tag: String) {
        if (tag == "DELETE_FILE") {
            // Deletes the file picked by the most recent moreClick, and reloads the list only if
            // delete returns true.
            if (File(filePath).delete()) {
                refreshList()
            }
        }
    }

    override fun onRenameSuccess() {
        refreshList()
    }

    private var fileList: ArrayList<File> = arrayListOf()
    private var adapter: LocalFileAdapter? = null
    /**
     * Remembers the file picked by the most recent moreClick for a later delete, because onOk
     * receives only a tag.
     */
    private var filePath: String = ""
    override fun onStart() {
        super.onStart()
        if(getMMKVString(this,"mobile_modules")== "1"){
            showWaterMark()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_file)
        fileList = TDFileUtil.getTDFileList()
        local_file_list.layoutManager = LinearLayoutManager(this)
        adapter = LocalFileAdapter(fileList, this) { position, x, y ->
            moreClick(position, x, y)
        }
        local_file_list.adapter = adapter
        refreshList()
        local_file_back.setOnClickListener {
            finish()
        }
    }

    private fun refreshList() {
        fileList = TDFileUtil.getTDFileList()
        // An empty directory listing shows the no-data view and hides the list.
        if (fileList.isEmpty()) {
            local_file_no_data.visibility = View.VISIBLE
            local_file_list.visibility = View.GONE
        } else {
            // Swaps in the newly read list and redraws every row.
            adapter?.fileList = fileList
            adapter?.notifyDataSetChanged()
        }
    }

    private fun moreClick(position: Int, x: Int, y: Int) {
        val moreDialog = LocalFileMoreDialog()
        val args = Bundle()
        args.putInt("x", x)
        args.putInt("y", y)
        // The adapter hands back a position, so the path is read from fileList, which refreshList
        // keeps equal to the adapter's list.
        args.putString("filePath", fileList[position].absolutePath)
        filePath = fileList[position].absolutePath
        moreDialog.arguments = args
        moreDialog.show(supportFragmentManager, "")
    }
}
