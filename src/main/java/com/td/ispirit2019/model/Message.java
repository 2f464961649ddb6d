/*
 * Represents one chat message with its sender id, session, body, time, type and several
 * client-side flags. Most members are plain accessors. getMess_direct derives the direction by
 * comparing the sender with the current user held by DataManager, and getUnReadCount creates its
 * list on first use. Fields the full constructor does not take keep their declared defaults.
 */
package com.td.ispirit2019.model;

import com.td.ispirit2019.manager.DataManager;

import java.util.ArrayList;

public class Message {
    private boolean isSelect;
    private ArrayList<Integer> unReadCount;
    private long msgId;
    private int talkId;
    private String sessionId;
    private String content;
    private int msgTime;
    private int msgType;

    /**
     * Both sync values start at 1. The empty constructor keeps that, while the full constructor
     * replaces them with its arguments.
     */
    private int forwardsysc = 1;
    private int reversesysc = 1;

    private boolean playmark = false;

    private boolean isPlay = false; //声音播放状态

    /**
     * Starts at 3 and stays there until setMessageStatus changes it, because the full constructor
     * does not touch it.
     */
    private int messageStatus = 3; //消息发送状态

    /**
     * Empty rather than null by default, so callers can read it without a null check unless a
     * setter has stored null.
     */
    private String atContent = ""; // at成员

    /**
     * Comma list of the members who have not yet received the file this message carries, e.g.
     * "5,9,"; stored with the message.
     */
    private String unRecvList;

    public String getUnRecvList() {
        return unRecvList;
    }

    public void setUnRecvList(String unRecvList) {
        this.unRecvList = unRecvList;
    }

    public String getAtContent() {
        return atContent;
    }

    public void setAtContent(String atContent) {
        this.atContent = atContent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Message() {

    }

    public Message(long msgId, int talkId, String sessionId, String content, int msgTime, int msgType, int forwardsysc, int reversesysc,
                   boolean playmark) {
        this.msgId = msgId;
        this.talkId = talkId;
        this.sessionId = sessionId;
        this.content = content;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.forwardsysc = forwardsysc;
        this.reversesysc = reversesysc;
        this.playmark = playmark;
    }

    /**
     * 获取消息方向
     */
    public Direct getMess_direct() {
        // Decided at call time from DataManager's current id, so the same message can change
        // direction if that id changes. With talkId 12 and a current id of 12 the result is SEND;
        // with any other current id it is RECEIVE.
        if (talkId == DataManager.INSTANCE.getCurrent_id()) {
            return Direct.SEND;
        } else {
            return Direct.RECEIVE;
        }
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public ArrayList<Integer> getUnReadCount() {
        // There is no setter for this list, so it is created here on first read and callers add to
        // the returned list directly. Every later call returns the same list object.
        if (unReadCount == null) {
            unReadCount = new ArrayList<>();
        }
        return unReadCount;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTalkId() {
        return talkId;
    }

    public void setTalkId(int talkId) {
        this.talkId = talkId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(int msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getForwardsysc() {
        return forwardsysc;
    }

    public void setForwardsysc(int forwardsysc) {
        this.forwardsysc = forwardsysc;
    }

    public int getReversesysc() {
        return reversesysc;
    }

    public void setReversesysc(int reversesysc) {
        this.reversesysc = reversesysc;
    }

    public boolean getPlaymark() {
        return playmark;
    }

    public void setPlaymark(boolean playmark) {
        this.playmark = playmark;
    }
}
