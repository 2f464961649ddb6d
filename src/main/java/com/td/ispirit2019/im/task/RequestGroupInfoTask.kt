/*
 * Fetches a group's details by session id and stores them locally. The request is an encrypted
 * GroupReq, and buf2resp decrypts the GroupInfo, copies its fields into a model Group and saves it
 * through DaoManager.
 */
package com.td.ispirit2019.im.task

import com.github.promeg.pinyinhelper.Pinyin
import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.proto.Group
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.ChatUtil

class RequestGroupInfoTask(private val sessionId:String): BaseTask() {
    override fun cmdID(): Int = Imtype.PbGroupCmdID.CID_PBGROUP_INFO_REQ_VALUE

    override fun req2buf(): ByteArray {
        val groupReq = Group.GroupReq.newBuilder().setSession(ByteString.copyFromUtf8(sessionId)).build()
        val bs = ByteArray(groupReq.serializedSize)
        groupReq.writeTo(CodedOutputStream.newInstance(bs))
        return CryptoManager.getInstance().aesGcmEncrypt(bs)
    }

    override fun buf2resp(buf: ByteArray): Int {
        val groupInfo = Group.GroupInfo.parseFrom(CryptoManager.getInstance().aesGcmDecrypt(buf))
        val group = com.td.ispirit2019.model.Group()
        // The group id is derived from the session id by ChatUtil. Sessions ending in imgroup are
        // typed im, and every other session is typed disc.
        group.setGroup_id(ChatUtil.getIdWithSessionId(sessionId))

        if (sessionId.endsWith("imgroup")){
            group.setType("im")
        }else{
            group.setType("disc")
        }

        // Member ids are joined with a comma after each one, so members 5 and 7 give 5,7, with a
        // trailing comma, and no members give an empty string.
        var uids = ""
        for (memberId in groupInfo.memberList) {
            uids += "$memberId,"
        }

        group.setGroup_uid(uids)
        group.setGroup_name(groupInfo.name.toStringUtf8())
        group.setGroup_num(groupInfo.memberCount)
        // The pinyin of the name is built with an empty separator, so the syllables run together.
        group.setGroup_name_pinyin(Pinyin.toPinyin(group.getGroup_name(), ""))
        group.setGroup_creator(groupInfo.creatorId.toString())
        group.setGroup_subject(groupInfo.subject.toStringUtf8())
        group.setRemark(groupInfo.remark.toStringUtf8())
        DaoManager.getInstance().saveGroup(group)

        return 0
    }

    override fun isNeedACk(): Boolean = true

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }
}
