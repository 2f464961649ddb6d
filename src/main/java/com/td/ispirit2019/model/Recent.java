/*
 * Represents one entry in the recent conversation list: its session, unread count, pinned flag,
 * mention state and a summary of the last message. The three last-message values have no separate
 * setters and are written only together, through setContent.
 */
package com.td.ispirit2019.model;

import com.td.ispirit2019.chat.AtType;

public class Recent {
    private boolean isSelect = false;
    private Long id;
    private String sessionId;
    private int unReadCount;
    private boolean stick;
    private AtType atType = AtType.NONE;
    private String msg;  // 最后一条消息内容
    private int time;  // 最后一条消息时间
    private int msgType;// 最后一条消息类型

    public Recent() {
    }

    /**
     * Leaves stick false and atType NONE. The last-message fields stay empty (null text, time and
     * type 0) until setContent is called.
     */
    public Recent(Long id, String sessionId, int unReadCount) {
        this.id = id;
        this.sessionId = sessionId;
        this.unReadCount = unReadCount;
    }

    public AtType getAtType() {
        // setAtType accepts null, so the getter falls back to NONE and stores it, which means
        // callers never receive null here.
        if (atType == null) {
            atType = AtType.NONE;
        }
        return atType;
    }

    public void setAtType(AtType atType) {
        this.atType = atType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isStick() {
        return stick;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getMsg() {
        return msg;
    }

    public int getTime() {
        return time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setContent(String msg, int time, int msgType) {
        this.msg = msg;
        this.time = time;
        this.msgType = msgType;
    }
}
