/*
 * Holds one of two event kinds together with either a numeric group id or a session id, depending
 * on which constructor builds it; the field the other constructor sets stays 0 or null.
 */
package com.td.ispirit2019.event;

public class GroupEvent {
    public enum Event {
        EXIT_GROUP,
        ADD_NEWGROUP
    }


    private String sessionId;
    private int groupId;
    private Event event;

    public GroupEvent(Event event, int groupId) {
        this.event = event;
        this.groupId = groupId;
    }

    public GroupEvent(String sessionId, Event event) {
        this.sessionId = sessionId;
        this.event = event;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Event getEvent() {
        return event;
    }
}
