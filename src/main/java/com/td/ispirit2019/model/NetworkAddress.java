/*
 * Describes one server address entry with a display name, index, type, and IM host and port.
 * Entries are editable by default, while the type constructor marks them as fixed ones.
 */
package com.td.ispirit2019.model;

import android.text.TextUtils;

public class NetworkAddress {
    //是自定义添加的地址
    private boolean isEdit = true;
    private String ip = "";
    private String name = "";
    private int index = 0; //第几个条目
    private int type = 0;

    private String imIp = ""; //im ip地址
    private String imPort = "1188"; //im 端口号

    public String getImIp() {
        return imIp;
    }

    public void setImIp(String imIp) {
        this.imIp = imIp;
    }

    public String getImPort() {
        // An empty or null port is replaced by 1188 and written back into the field, so this
        // getter never returns an empty value, even after setImPort("").
        if (TextUtils.isEmpty(imPort)) {
            imPort = "1188";
        }
        return imPort;
    }

    public void setImPort(String imPort) {
        this.imPort = imPort;
    }

    public NetworkAddress() {

    }

    public NetworkAddress(int type) {
        this.type = type;
        isEdit = false;
    }

    public void setDefaultAddress() {
        // Only ip and name are filled; index, type, isEdit and the IM fields keep their current
        // values.
        ip = "https://oa.demo.example";
        name = "云OA演示地址";
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
