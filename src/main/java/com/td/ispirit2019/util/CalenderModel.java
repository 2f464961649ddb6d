/*
 * Holds one schedule entry as strings. getAllEvents in CalanderTool fills cal_time, cal_date and
 * end_time with epoch seconds and sets content, all_day and location, while q_id is only reachable
 * through its accessors. The first five fields start null; all_day and location start empty.
 */
package com.td.ispirit2019.util;

public class CalenderModel {

    /**
     * cal_date : 2017-10-01
     * content : aa
     * q_id : 1_20171101111530
     * end_time : 11:30
     * cal_time : 2017-10-01 00:00:00
     * all_day : 1
     * location:北京市崇文门
     */
    private String cal_date = null;

    private String content = null;

    private String q_id = null;

    private String end_time = null;

    private String cal_time = null;

    public String getAll_day() {
        return all_day;
    }

    public void setAll_day(String all_day) {
        this.all_day = all_day;
    }

    /**
     * Although it starts empty, CalanderTool can set it, like location, to null when the provider
     * column is null, since Cursor.getString returns null there.
     */
    private String all_day = "";



    private String location = "";

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCal_date() {
        return cal_date;
    }

    public void setCal_date(String cal_date) {
        this.cal_date = cal_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCal_time() {
        return cal_time;
    }

    public void setCal_time(String cal_time) {
        this.cal_time = cal_time;
    }
}
