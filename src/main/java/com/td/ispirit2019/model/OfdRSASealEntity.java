package com.td.ispirit2019.model;

import android.content.Context;

/**
 * The seal handed to the signing view (DJContentView.addSealEx): who places it, the seal image
 * ("STRDATA:" + Base64) and the public key the signing server gave at login, with the context the
 * view signs in.
 */
public class OfdRSASealEntity {
    private final Context context;
    private final String pubKey;
    private String user;
    private String sealData;

    public OfdRSASealEntity(Context context, String pubKey) {
        this.context = context;
        this.pubKey = pubKey;
    }

    public Context getContext() { return context; }
    public String getPubKey() { return pubKey; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getSealData() { return sealData; }
    public void setSealData(String sealData) { this.sealData = sealData; }
}
