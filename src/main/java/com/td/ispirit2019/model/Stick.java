/*
 * greenDAO entity holding only a row key and the pinned session's id, e.g. "12_p2p". There is no
 * unique index on sessionId, so nothing here stops the same session being stored twice.
 */
package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A session pinned to the top of the recent list (table STICK). */
@Entity
public class Stick {
    @Id(autoincrement = true)
    private Long id;
    private String sessionId;

    public Stick() {
    }

    public Stick(Long id, String sessionId) {
        this.id = id;
        this.sessionId = sessionId;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
