/*
 * For each subdirectory of FileConstant.attachments, picks the first entry that listFiles returns
 * inside it and returns these picks as a list. A missing root, a root that is not a directory, or
 * an empty root gives an empty list.
 */
package com.td.ispirit2019.ui.util

import com.td.ispirit2019.config.FileConstant

import java.io.File
import java.util.ArrayList

/**
 * @Description: 讨论区文件
 *
 */
object TDFileUtil {

    fun getTDFileList():ArrayList<File>{

        val rootFile = File(FileConstant.attachments)
        if(!rootFile.exists() || !rootFile.isDirectory){
            return arrayListOf()
        }
        //讨论区id
        val fileList = rootFile.listFiles()
        // listFiles returns null on an I/O error; both null and empty give an empty list.
        if (fileList.isNullOrEmpty()){
            return arrayListOf()
        }
        val tempList = ArrayList<File>()
        for(file in fileList){

            if(file == null || !file.isDirectory){
                continue
            }

            //文件夹
            val dirs = file.listFiles()
            if(dirs.isNullOrEmpty()){
                continue
            }
            // Only one entry per directory is taken, in whatever order listFiles returns, which is
            // not sorted; it may itself be a directory.
            tempList.add(dirs[0])
        }

        return tempList

    }

}
