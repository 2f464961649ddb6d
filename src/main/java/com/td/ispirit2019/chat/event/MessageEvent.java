/*
 * Carries one chat event from the messaging layer to its listeners: an Event kind plus whichever
 * payload fields the chosen constructor fills. Each constructor sets only the fields its kind
 * needs, so the rest keep Java defaults (null references, 0 ints, position 0). A receiver should
 * read only the getters that match the Event it switches on. After construction, only event,
 * content and msgId can change.
 */
package com.td.ispirit2019.chat.event;

import com.td.ispirit2019.model.Message;

import java.util.ArrayList;

/**
 * 消息事件
 */
public class MessageEvent {
    private Event event;
    private Message message;
    private int readId;
    private int readType;
    private Long msgId;
    private String content;
    /**
     * Stays 0 unless the (Event, int) constructor supplies it.
     */
    private int position = 0;
    private String sessionId;
    //消息列表
    private ArrayList<Message> msgList;

    public MessageEvent(Event event) {
        this.event = event;
    }

    public MessageEvent(Event event, int position) {
        this.event = event;
        this.position = position;
    }

    /**
     * readId and readType have no setters, so this constructor is the only way to give them
     * nonzero values.
     */
    public MessageEvent(Event event, int readId, int readType){
        this.event = event;
        this.readId = readId;
        this.readType = readType;
    }

    public int getReadId() {
        return readId;
    }

    public int getReadType() {
        return readType;
    }

    public int getPosition() {
        return position;
    }

    public MessageEvent(Event event, Message message) {
        this.event = event;
        this.message = message;
    }


    public MessageEvent(Event event, Long id) {
        this.event = event;
        this.msgId = id;
    }

    public MessageEvent(Event event, ArrayList<Message> msgList) {
        this.event = event;
        this.msgList = msgList;
    }

    public MessageEvent(Event event, String sessionId) {
        this.event = event;
        this.sessionId = sessionId;
    }

    /**
     * The only constructor that fills three payload fields together; the (Event, Long) and (Event,
     * String) constructors each fill just one of them.
     */
    public MessageEvent(Event event, Long id, String content, String sessionId) {
        this.event = event;
        this.msgId = id;
        this.content=content;
        this.sessionId=sessionId;
    }


    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Message getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public ArrayList<Message> getMsgList() {
        return msgList;
    }

    public String getSessionId(){
        return sessionId;
    }

    //事件
    public enum Event {
        /**
         * These constants name only the kind of event; which payload comes with each kind is
         * decided by the code that builds the event.
         */
        SYN_MSG_NO_MSG,
        SYN_MSG_LAST_MSG,
        RECEIVER_MSG,
        RECEIVER_GROUP_MSG,
        RECEIVER_DISC_MSG,
        SEND_MSG_SUCCESS,
        REFRESH_SESSION_LIST,
        RECALL_MSG,
        MESSAGE_READ,
        RECV_FILE_READER,
        FORBIDSPEAK,
        LIFTBAN,
        REFRESH_AVATAR,
        LOAD_HISTORY_SUCCESS,
        //清除未读数
        CLEAR_UNREAD_COUNT,

        //语音
        STOP_PLAY_VOICE,
        START_SEND_MESSAGE,
        IMAGE_DOWNLOAD_SUCCESS
    }
}
