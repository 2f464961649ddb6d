/*
 * Shows the files in the attachments folder as a list and lets the user act on each one through a
 * pop-up menu. Tapping an item's menu opens a dialog placed at the tap point and remembers that
 * file's path. Later dialog results use the remembered path. A confirmed "DELETE_FILE" deletes the
 * file, and a successful rename reloads the list.
 */
package com.td.ispirit2019.view.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.view.adapter.LocalFileAdapter
import com.td.ispirit2019.view.dialog.LocalFileMoreDialog
import com.td.ispirit2019.view.dialog.LocalFileRenameDialog
import com.td.ispirit2019.view.dialog.OKCancelDialog
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * description  手机存储文件列表
 */
class LocalFileActivity : BaseWaterMarkActivity(), OKCancelDialog.OnResult,
    LocalFileRenameDialog.OnResult {
    private var adapter : LocalFileAdapter? = null

    /**
     * Set by moreClick and read by onOk, so a delete acts on the file whose menu was opened last.
     */
    private var filePath = ""

    /** 附件文件 */
    private var fileList = arrayListOf<File>()

    override fun onRenameSuccess() {
        refreshList()
    }

    override fun onCancel(tag: String?) {

    }

    /**
     * The list reloads only when the delete succeeds, so a failed delete leaves the view as it
     * was.
     */
    override fun onOk(tag: String?) {
        if (tag == "DELETE_FILE"){
            if (File(filePath).delete()){
                refreshList()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This check runs on every onStart; any value other than "1" shows no watermark.
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1"){
            showWaterMark()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_file)
        fileList = FileUtil.getFileListByPath(FileConstant.attachments)

        findViewById<RecyclerView>(R.id.local_file_list).layoutManager = LinearLayoutManager(this)
        adapter = LocalFileAdapter(fileList,this) { position, x, y ->
            moreClick(position, x, y)
        }
        findViewById<RecyclerView>(R.id.local_file_list).adapter = adapter
        refreshList()

        findViewById<AppCompatImageView>(R.id.local_file_back).setOnClickListener {
            finish()
        }
    }


    /**
     * Replaces fileList as well as the adapter's copy, so positions passed to moreClick index the
     * same list the adapter shows.
     */
    private fun refreshList(){
        fileList = FileUtil.getFileListByPath(FileConstant.attachments)
        adapter?.setFileList(fileList)
        adapter?.notifyDataSetChanged()
    }

    private fun moreClick(position: Int, x: Int, y: Int) {
        val localFileMoreDialog = LocalFileMoreDialog()
        val bundle = Bundle()
        // The tap coordinates from the adapter go to the dialog, which is placed where the user
        // tapped.
        bundle.putInt("x", x)
        bundle.putInt("y", y)
        bundle.putString("filePath", fileList[position].absolutePath)
        filePath =  fileList[position].absolutePath
        localFileMoreDialog.arguments = bundle
        localFileMoreDialog.show(supportFragmentManager, "")
    }


}
