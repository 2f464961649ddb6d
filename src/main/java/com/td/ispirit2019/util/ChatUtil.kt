/*
 * Converts chat message bodies into a stored JSON form and maps between session ids and session
 * types. A session id is an integer id followed by a suffix: "_p2p", "_imgroup", "_lsgroup" or
 * "_dpgroup". The id, session-type and PHP-type helpers parse that suffix, and getSessionId builds
 * it. Message conversion splits text on "[im]...[/im]" tags into a JSON array of text entries
 * (type 1) and tag entries (type 3). For @ messages it also rewrites "[@id] " markers into "@name
 * " by looking users up through DaoManager. The preview helpers at the end strip image tags, HTML
 * and @ markers for list display.
 */
package com.td.ispirit2019.util

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.model.User
import com.td.ispirit2019.proto.Imtype

object ChatUtil {

    /**
     * 按消息类型把消息内容转换为存储格式
     */
    fun convertMsgContentByMsgType(message: Message) {
        // Mutates message.content in place. Text and system bodies stay as they are, and any other
        // type is wrapped by setContent into an object with isDownload false and the raw content.
        when (message.msgType) {
            Imtype.MsgType.MT_TEXT_VALUE -> message.content = message.content
            Imtype.MsgType.MT_AT_VALUE //文本中的@标记转为用户名
            -> {
                var textMsg = message.content
                val messageArray = JSONArray()

                // Each pass consumes a prefix of textMsg: either the plain text up to the next
                // "[im]" or one whole "[im]...[/im]" tag. The loop ends when no "[im]" remains.
                // Example: "hi [im]a.png[/im]" gives a type-1 entry "hi " and then a type-3 entry
                // whose url and content are both "[im]a.png[/im]".
                while (true) {
                    val messageObject = JSONObject()
                    val atMsgStartIndex = textMsg.indexOf("[im]")

                    if (atMsgStartIndex == -1) {
                        if (textMsg.isNotEmpty()) {
                            messageObject["type"] = 1
                            // Only plain text segments go through getAtNameStr, so @ markers
                            // inside an image tag are never rewritten. An empty result from
                            // getAtNameStr is stored as it is.
                            messageObject["text"] = getAtNameStr(textMsg)
                            messageArray.add(messageObject)
                        }
                        break;
                    } else {
                        val normalMsg = textMsg.substring(0, atMsgStartIndex)
                        if (normalMsg.isNotEmpty()) {//添加正常的文本消息
                            messageObject["type"] = 1
                            messageObject["text"] = getAtNameStr(normalMsg)
                            messageArray.add(messageObject)
                            textMsg = textMsg.substring(atMsgStartIndex)
                        } else {
                            // The stored tag keeps its "[im]" and "[/im]" delimiters, and
                            // isDownload false marks it as not yet fetched.
                            val atTag = textMsg.substring(atMsgStartIndex, textMsg.indexOf("[/im]") + "[/im]".length)
                            messageObject["type"] = 3
                            messageObject["url"] = atTag
                            messageObject["content"] = atTag
                            messageObject["isDownload"] = false
                            messageArray.add(messageObject)
                            textMsg = textMsg.substring(textMsg.indexOf("[/im]") + "[/im]".length)
                        }
                    }
                }
                message.content = messageArray.toString()
            }
            // Uses the same splitting as the @ case, except that text segments are stored verbatim
            // with no @ name conversion.
            Imtype.MsgType.MT_IMAGE_TEXT_VALUE -> {
                var textMsg = message.content
                val messageArray = JSONArray()

                while (true) {
                    val messageObject = JSONObject()
                    val atMsgStartIndex = textMsg.indexOf("[im]")

                    if (atMsgStartIndex == -1) {
                        if (textMsg.isNotEmpty()) {
                            messageObject["type"] = 1
                            messageObject["text"] = textMsg
                            messageArray.add(messageObject)
                        }
                        break;
                    } else {
                        val normalMsg = textMsg.substring(0, atMsgStartIndex)
                        if (normalMsg.isNotEmpty()) {//添加正常的文本消息
                            messageObject["type"] = 1
                            messageObject["text"] = normalMsg
                            messageArray.add(messageObject)
                            textMsg = textMsg.substring(atMsgStartIndex)
                        } else {
                            val atTag = textMsg.substring(atMsgStartIndex, textMsg.indexOf("[/im]") + "[/im]".length)
                            messageObject["type"] = 3
                            messageObject["url"] = atTag
                            messageObject["content"] = atTag
                            messageObject["isDownload"] = false
                            messageArray.add(messageObject)
                            textMsg = textMsg.substring(textMsg.indexOf("[/im]") + "[/im]".length)
                        }
                    }
                }
                message.content = messageArray.toString()
            }
            Imtype.MsgType.MT_SYSTEM_VALUE -> message.content = message.content
            else -> message.content = setContent(message.content)
        }
    }

    /**
     * 设置消息存储信息，isDownload为false，content为原内容
     */
    fun setContent(content: String): String {
        // The result has no "url" key, unlike the three-argument overload, so readers of the
        // stored JSON must allow for it being absent.
        val messageObject = JSONObject()
        messageObject["isDownload"] = false
        messageObject["content"] = content
        return messageObject.toString()
    }

    /**
     * 图片文件类消息特殊处理
     * 设置消息存储信息，isDownload表示是否已下载到本地 content表示下载路径或缩略图下载路径 url表示原图下载路径或视频、文件下载路径
     */
    fun setContent(isDownload: Boolean, url: String, serverPath: String): String {
        // serverPath is stored under "content" and the url argument under "url", so the argument
        // names do not match the JSON keys they fill.
        val messageObject = JSONObject()
        messageObject["isDownload"] = isDownload
        messageObject["url"] = url
        messageObject["content"] = serverPath
        return messageObject.toString()
    }

    /**
     * 根据类型获取id
     */
    fun getIdByType(sessionId: String, type: Int): Int {
        // Unknown types return 0. Otherwise the matching suffix is removed and the rest is parsed,
        // so "12_imgroup" with the group type gives 12. A suffix that does not match the type
        // leaves text that toInt rejects with NumberFormatException.
        var id = 0
        when (type) {
            Imtype.SessionType.ST_P2P_VALUE -> id = sessionId.replace("_p2p", "").toInt()
            Imtype.SessionType.ST_GROUP_VALUE -> id = sessionId.replace("_imgroup", "").toInt()
            Imtype.SessionType.ST_DISCUSS_VALUE -> id = sessionId.replace("_lsgroup", "").toInt()
            Imtype.SessionType.ST_DEPT_VALUE -> id = sessionId.replace("_dpgroup", "").toInt()
        }
        return id
    }

    /**
     * 根据sessionId获取id
     */
    fun getIdWithSessionId(sessionId: String): Int {
        // Takes everything before the first underscore, so "12_p2p" gives 12. An id with no
        // underscore makes indexOf return -1, and substring throws.
        return sessionId.substring(0, sessionId.indexOf("_")).toInt()
    }

    /**
     * 根据sessionId获取sessionType
     */
    fun getTypeBySessionId(sessionId: String): Int {
        // Ids with none of the four suffixes fall back to the single-chat type. Suffixes are
        // matched without the leading underscore.
        var sessionType = Imtype.SessionType.ST_P2P_VALUE//单聊
        if (sessionId.endsWith("p2p"))
            sessionType = Imtype.SessionType.ST_P2P_VALUE
        else if (sessionId.endsWith("imgroup"))
            sessionType = Imtype.SessionType.ST_GROUP_VALUE
        else if (sessionId.endsWith("lsgroup"))
            sessionType = Imtype.SessionType.ST_DISCUSS_VALUE
        else if (sessionId.endsWith("dpgroup"))
            sessionType = Imtype.SessionType.ST_DEPT_VALUE
        return sessionType
    }

    /**
     * 根据sessionId获取PHP类型
     */
    fun getPHPTypeBySessionId(sessionId: String): String {
        // Maps the four suffixes to "1" through "4". Unlike getTypeBySessionId, an unrecognised
        // suffix yields "5" rather than the single-chat value.
        var type = "1"//单聊
        if (sessionId.endsWith("p2p"))
            type = "1"
        else if (sessionId.endsWith("imgroup"))
            type = "2"
        else if (sessionId.endsWith("lsgroup"))
            type = "3"
        else if (sessionId.endsWith("dpgroup"))
            type = "4"
        else
            type = "5"
        return type
    }

    /**
     * 根据sessionType,通过id来实例化sessionId
     */
    fun getSessionId(sessionType: Imtype.SessionType, toId: Int): String {
        // Builds the ids that getTypeBySessionId and getIdWithSessionId parse: ST_DEPT with 7
        // gives "7_dpgroup". Any other enum value gives an empty string.
        var sessionId = ""
        when (sessionType) {
            Imtype.SessionType.ST_P2P -> sessionId = "${toId}_p2p"
            Imtype.SessionType.ST_GROUP -> sessionId = "${toId}_imgroup"
            Imtype.SessionType.ST_DISCUSS -> sessionId = "${toId}_lsgroup"
            Imtype.SessionType.ST_DEPT -> sessionId = "${toId}_dpgroup"
            else -> sessionId = ""
        }
        return sessionId
    }

    /**
     * 把@消息内容中的@id转为@用户名
     * @param atIdStr @消息原始内容
     * @return 转换后的@消息内容，出错时返回空字符串
     */
    fun getAtNameStr(atIdStr: String): String {
        // The outer try turns any unexpected failure into an empty string, which replaceAt treats
        // as "keep the original text".
        try {
            // Only the "[@all] " marker, trailing space included, is replaced before scanning, so
            // it never reaches the user lookup.
            var msgContent = atIdStr.replace("[@" + "all" + "] ", "@" + "全体人员" + " ")//@所有人
            val list = ArrayList<String>()
            // Each pass removes either the plain text before the next "[@" or one marker ending at
            // the first "] ". Example: "hi [@5] ok" gives "hi ", then "[@5] " looked up as user
            // "5", then "ok".
            while (msgContent.isNotEmpty()) {
                val atMsgStartIndex = msgContent.indexOf("[@")
                if (atMsgStartIndex != -1) {//需要找@消息
                    val normalMsg = msgContent.substring(0, atMsgStartIndex)
                    if (normalMsg.isNotEmpty()) {//需要添加正常的文本消息
                        list.add(normalMsg)
                        msgContent = msgContent.substring(atMsgStartIndex)
                    } else {//只需要添加@消息
                        val atTagEndIndex = msgContent.indexOf("] ") + "] ".length
                        val atTag = msgContent.substring(atMsgStartIndex, atTagEndIndex)
                        //[@用户id] 转成@userName，查不到用户时不添加
                        try {
                            // Strips "[@" and the trailing "] " to get the id string. If the
                            // lookup throws, the marker is dropped from the output rather than
                            // kept.
                            val atUserId = atTag.substring("[@".length, atTag.length - 2)
                            val user: User = DaoManager.getInstance().getUserByUserId(atUserId)
                            list.add("@" + user.user_name + " ")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        msgContent = msgContent.substring(atTagEndIndex)
                    }
                } else {//只需要添加正常的文本消息
                    if (TextUtils.isEmpty(msgContent)) break
                    list.add(msgContent)
                    msgContent = ""
                }
            }

            // The loop leaves msgContent empty, so the join below rebuilds the result from the
            // collected pieces alone.
            if (list.isNotEmpty()) msgContent = ""
            for (i in list.indices) {
                msgContent += list[i]
            }
            return msgContent
        } catch (e: Exception) {
            return ""
        }

    }

    /** 是否单聊会话 ("12_p2p") */
    fun isP2P(sessionId: String): Boolean = sessionId.endsWith("_p2p")

    /** @消息的 "[@id] " 标记换成 "@用户名 " (列表预览用) */
    fun replaceAt(content: String?): String {
        // Content without "[@" is returned untouched, which skips every database lookup.
        if (content.isNullOrEmpty()) return ""
        if (!content.contains("[@")) return content
        val result = getAtNameStr(content)
        // Falls back to the raw content when conversion returned empty, so a failed conversion
        // still shows the original text.
        return if (result.isEmpty()) content else result
    }

    /** 去掉 HTML 标签并还原常见实体，换行标签变成空格 */
    fun replaceHtmlText(content: String?): String {
        if (content.isNullOrEmpty()) return ""
        // Order matters here. Line-break tags become spaces before the generic tag pattern deletes
        // them. "&amp;" is decoded last, so "&amp;lt;" ends as "&lt;" rather than "<".
        return content
            .replace(Regex("(?i)<br\\s*/?>"), " ")
            .replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&amp;", "&")
    }

    /** 图文消息中的图片标记 "[im]...[/im]" 换成 "[图片]" */
    fun replaceImage(content: String?): String {
        if (content.isNullOrEmpty()) return ""
        // The lazy .*? turns each "[im]...[/im]" pair into its own placeholder, and "." does not
        // match newlines, so a tag spanning lines is left in place. Image tags are replaced before
        // HTML stripping runs.
        return replaceHtmlText(content.replace(Regex("\\[im].*?\\[/im]"), "[图片]"))
    }

    /**
     * 会话头像：单聊为对方的头像文件名，没有头像时为性别 ("0" 男, "1" 女)；群组 "group"，
     * 讨论组 "disc"，部门 "dept" (ViewUtil.showAvatar 认得这些值)
     */
    fun getAvatarBySessionId(sessionId: String): String {
        // Single chats resolve the peer through the user table. A failed lookup or a null user
        // gives "0".
        if (isP2P(sessionId)) {
            val user = try {
                DaoManager.getInstance().getUserByUserId(sessionId.replace("_p2p", ""))
            } catch (e: Exception) {
                null
            } ?: return "0"
            // The sex value is converted with toString, giving the "0"/"1" strings described
            // above.
            return if (user.user_avatar.isNullOrEmpty()) user.user_sex.toString() else user.user_avatar
        }
        // Group, discussion and department avatars come from DaoManager's session lookup, and a
        // null result becomes "".
        return DaoManager.getInstance().getAvatarBySessionId(sessionId) ?: ""
    }
}
