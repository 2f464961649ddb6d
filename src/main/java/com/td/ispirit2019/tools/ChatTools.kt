/*
 * Turns chat message content in bracket-tag form into message types, download URLs and local save
 * paths. Tagged bodies carry fields separated by "|": once the outer tags are stripped, the first
 * field is used as the attachment id and the second as its name. getMsgTypeByContent picks the
 * type from which tag pair is present. The save-path methods build a path under a fixed directory
 * and pass it through requireInside before returning it.
 */
package com.td.ispirit2019.tools

import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppUtil
import java.io.File
import java.net.URLEncoder

/**
 *Description: 每一种消息类型解析器标识比如文字消息 和图片消息解析
 * PS:这里根据字符串特征判断消息类型
 */
object ChatTools {
    /**
     * 校验保存路径位于指定目录之内
     * @param base 目录
     * @param path 保存路径
     */
    private fun requireInside(base: String, path: String): String {
        // Walks up from the canonical parent of path until it meets the canonical base, and throws
        // IllegalArgumentException if it reaches the root first. Example: base /a with /a/1/f.txt
        // stops at /a and returns the path as given, while /a/../b.txt ends on null.
        val baseDir = File(base).canonicalFile
        var parent = File(path).canonicalFile.parentFile
        while (parent != null && parent != baseDir) parent = parent.parentFile
        require(parent != null) { "Attachment path outside $base" }
        return path
    }

    /**
     * 根据ubb文本解析下载地址
     * @param text ubb文本
     */
    private fun getDownLoadUrlByUbbText(text: String): String {
        val list=text.split("|")
        // Input with no "|" has no second field and throws IndexOutOfBoundsException. The name is
        // form-encoded, so "12|a b.doc" yields ATTACHMENT_ID=12&ATTACHMENT_NAME=a+b.doc.
        return AppUtil.getLoginIp() +"/ispirit/im/down.php?type=mobile&P="+
                AppUtil.getSession() +"&PHPSESSID="+ AppUtil.getSession()+"&ATTACHMENT_ID="+
                list[0]+"&ATTACHMENT_NAME="+URLEncoder.encode(list[1],"utf-8")
    }
    fun getDownLoadUrlByFileUbbText(ubbText: String):String{
        val replace = ubbText.replace("[fm]", "")
        val replace2 = replace.replace("[/fm]", "")
        return getDownLoadUrlByUbbText(replace2)
    }

    /**
     * 根据图片ubb文本解析下载地址
     * @param ubbText ubb文本
     */
    fun getDownLoadUrlByImageUbbText(ubbText: String): String {
        val replace = ubbText.replace("[im]", "")
        val replace2 = replace.replace("[/im]", "")
        return getDownLoadUrlByUbbText(replace2)
    }
    fun getAttachmentNameByImageUbbText(ubbText: String):String{
        val replace = ubbText.replace("[im]", "")
        val replace2 = replace.replace("[/im]", "")
        val list=replace2.split("|")
        return list[1]
    }
    fun getSavePathByImgUbbText(ubbText: String) : String{
        val text=ubbText.replace("[im]","").replace("[/im]","")
        val list=text.split("|")
        return requireInside(FileConstant.takePhoto, FileConstant.takePhoto+"/"+list[1])
    }
    fun getSavePathByuBbbText(ubbText: String) : String{
        val text=ubbText.replace("[fm]","").replace("[/fm]","")
        val list=text.split("|")
        return requireInside(FileConstant.attachments, FileConstant.attachments+"/"+list[0]+"/"+list[1])
    }
    /**
     * 根据内容判断消息类型
     * @param content 消息内容
     */
    fun getMsgTypeByContent(content:String) : Int{

        return when{
            // Branch order decides mixed content, so a body holding both [im] and [fm] pairs is
            // typed as an image. Only the presence of both tags is checked, not their order.
            content.contains("[im]")&&content.contains("[/im]") -> Imtype.MsgType.MT_IMAGE_TEXT_VALUE
            content.contains("[fm]")&&content.contains("[/fm]") -> Imtype.MsgType.MT_FILE_VALUE
            content.contains("[lm]")&&content.contains("[/lm]") -> Imtype.MsgType.MT_LOCATION_VALUE
            content.contains("[vm]")&&content.contains("[/vm]") -> Imtype.MsgType.MT_VOICE_VALUE
            else ->Imtype.MsgType.MT_TEXT_VALUE
        }
    }
}
