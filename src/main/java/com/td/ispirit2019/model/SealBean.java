package com.td.ispirit2019.model;

/** A seal of the signing server's list, as SealsActivity shows it. */
public class SealBean {
    private String sealId;
    private String sealName;

    public String getSealId() { return sealId; }
    public void setSealId(String sealId) { this.sealId = sealId; }
    public String getSealName() { return sealName; }
    public void setSealName(String sealName) { this.sealName = sealName; }
}
