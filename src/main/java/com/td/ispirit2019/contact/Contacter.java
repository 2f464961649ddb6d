/*
 * Serializable value object for one contact with five string fields, read and written only through
 * plain getters and setters that do no validation, so any field may be null.
 */
package com.td.ispirit2019.contact;

import java.io.Serializable;

/**
 * Contact entry handed to SearchContactActivity as the Serializable "contactList" extra.
 * sortLetters drives ContacterPinyinComparator ordering, and py with psn_name drive search matching.
 */
public class Contacter implements Serializable {
    /**
     * Identifier that SearchContactActivity passes on as the "q_id" extra when a search result is
     * tapped.
     */
    private String q_id;
    private String psn_name;
    /**
     * Search matching skips any contact whose py or psn_name is null or empty.
     */
    private String py;
    private String begin_letter;
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getBegin_letter() {
        return begin_letter;
    }

    public void setBegin_letter(String begin_letter) {
        this.begin_letter = begin_letter;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPsn_name() {
        return psn_name;
    }

    public void setPsn_name(String psn_name) {
        this.psn_name = psn_name;
    }

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

}
