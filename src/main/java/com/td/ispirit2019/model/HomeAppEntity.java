/*
 * greenDAO entity whose unique index on appId allows at most one row per app id. A plain insert of
 * an appId already stored fails on that index instead of adding a second row.
 */
package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * An app of the home page (table HOME_APP_ENTITY), one row per appId, with the number of times the
 * user opened it; the most clicked come first among the frequently used apps.
 */
@Entity
public class HomeAppEntity {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    private String appId;
    private String appName;
    private String appType;
    private String appUrl;
    private int appIcon;
    /**
     * Starts at 0 from the no-arg constructor. Counting a click means reading the row, raising
     * clicks with setClicks and writing the row back.
     */
    private int clicks;

    public HomeAppEntity() {
    }

    /**
     * Takes every stored column; pass id null for a new row so the database assigns the key.
     */
    public HomeAppEntity(Long id, String appId, String appName, String appType, String appUrl, int appIcon, int clicks) {
        this.id = id;
        this.appId = appId;
        this.appName = appName;
        this.appType = appType;
        this.appUrl = appUrl;
        this.appIcon = appIcon;
        this.clicks = clicks;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppType() { return appType; }
    public void setAppType(String appType) { this.appType = appType; }
    public String getAppUrl() { return appUrl; }
    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
    public int getAppIcon() { return appIcon; }
    public void setAppIcon(int appIcon) { this.appIcon = appIcon; }
    public int getClicks() { return clicks; }
    public void setClicks(int clicks) { this.clicks = clicks; }
}
