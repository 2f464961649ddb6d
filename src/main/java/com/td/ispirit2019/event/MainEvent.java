/*
 * Holds either an event kind or a message, each set by its own constructor; getMessage replaces a
 * null or empty message with a fixed fallback text and stores it in the field.
 */
package com.td.ispirit2019.event;

import android.text.TextUtils;

public class MainEvent {
    public enum Event {
        TODO_SETTING,
        WATER_MARK_READY,
        SYNC_SESSION_SUCCESS,
        APP_CRASH,
        LOGIN_EXIT,
        REFRESH_ONLINE
    }


    private String message;
    private Event event;

    public MainEvent(Event e){
        this.event=e;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public MainEvent(String message){
        this.message=message;
    }

    public String getMessage() {
        if(TextUtils.isEmpty(message)){
            message="未知异常";
        }
        return message;
    }
}
