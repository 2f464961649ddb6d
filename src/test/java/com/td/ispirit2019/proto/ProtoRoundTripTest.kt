package com.td.ispirit2019.proto

import com.google.protobuf.ByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The lite classes against the wire format of their .proto files. The hex strings were made with
 * `protoc --encode` from Login.proto, Group.proto, msg.proto and Syn.proto, so a changed field
 * number, type or packing breaks these tests.
 */
class ProtoRoundTripTest {

    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /** PushRsp as RequestRecentTask reads it: nested sessions, their Msg and ReadInfo lists, uint64 ids, enums. */
    @Test
    fun serverAnswersParseIntoNestedListsAndEnums() {
        val wire = hex("08e4e2cfaa0612300a05375f70327010031a1b0880e497d01210071880e2cfaa06200a2a095b40616c6c5d2068692208" +
                "08091080e497d012120b0a09325f696d67726f7570")
        val rsp = Syn.PushRsp.parseFrom(wire)
        assertEquals(1700000100, rsp.time)
        assertEquals(2, rsp.sessionListCount)
        val p2p = rsp.getSessionList(0)
        assertEquals("7_p2p", p2p.session.toStringUtf8())
        assertEquals(3, p2p.unread)
        val msg = p2p.getMsgList(0)
        assertEquals(5000000000L, msg.id)
        assertEquals(7, msg.talkerId)
        assertEquals(1700000000, msg.time)
        assertEquals(Imtype.MsgType.MT_AT, msg.type)
        assertEquals("[@all] hi", msg.text.toStringUtf8())
        assertEquals(9, p2p.getMaxReadList(0).userId)
        assertEquals(5000000000L, p2p.getMaxReadList(0).msgId)
        assertEquals("2_imgroup", rsp.getSessionList(1).session.toStringUtf8())
        assertTrue(rsp.getSessionList(1).msgListList.isEmpty())
        assertArrayEquals(wire, rsp.toByteArray())

        val secret = Login.SecretRsp.parseFrom(hex("080112020102"))
        assertEquals(Imtype.SecretStatusType.SST_SUCCEED, secret.status)
        assertArrayEquals(byteArrayOf(1, 2), secret.pubkey.toByteArray())
    }

    /** Requests built the way SendToTask, LoginTask and a GroupInfo answer use them give protoc's bytes. */
    @Test
    fun builtMessagesMatchTheProtoWireFormat() {
        val trans = MsgOuterClass.MsgTransSend.newBuilder()
                .addAllSession(listOf(ByteString.copyFromUtf8("7_p2p"), ByteString.copyFromUtf8("2_imgroup")))
                .setTypeValue(Imtype.MsgType.MT_IMAGE_VALUE).setText(ByteString.copyFromUtf8("{}")).build()
        assertArrayEquals(hex("0a05375f7032700a09325f696d67726f757010031a027b7d"), trans.toByteArray())
        val back = MsgOuterClass.MsgTransSend.parseFrom(trans.toByteArray())
        assertEquals(listOf("7_p2p", "2_imgroup"), back.sessionList.map { it.toStringUtf8() })
        assertEquals(Imtype.MsgType.MT_IMAGE, back.type)

        val login = Login.LoginReq.newBuilder().setUid(5).setSessionId(ByteString.copyFromUtf8("s"))
                .setVersion(1.0).setClient(Imtype.ClientType.CT_ANDROID).build()
        assertArrayEquals(hex("080512017319000000000000f03f2006"), login.toByteArray())

        // repeated uint32 goes out packed (proto3); the unpacked form must still parse.
        val group = Group.GroupInfo.newBuilder().setName(ByteString.copyFromUtf8("g"))
                .addAllMember(listOf(1, 300)).setCreatorId(1).build()
        assertArrayEquals(hex("0a0167120301ac021801"), group.toByteArray())
        assertEquals(listOf(1, 300), Group.GroupInfo.parseFrom(hex("1001" + "10ac02")).memberList)
    }

    /** A MsgType the app does not know stays readable as typeValue and is written back unchanged. */
    @Test
    fun unknownEnumNumberSurvivesTheWire() {
        val msg = MsgOuterClass.Msg.parseFrom(hex("202a"))
        assertEquals(Imtype.MsgType.UNRECOGNIZED, msg.type)
        assertEquals(42, msg.typeValue)
        assertArrayEquals(hex("202a"), msg.toByteArray())
    }
}
