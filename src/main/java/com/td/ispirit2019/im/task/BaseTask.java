/*
 * Builds a network task whose settings live in a Bundle handed out through getProperties(). The
 * constructor fills that Bundle by calling host(), cmdID(), isNeedACk() and setNeedAuthed(), so
 * subclass overrides of these decide the stored values, and they run before any subclass field
 * initializer. Each fluent setter writes one key and returns the same task for chaining.
 */
package com.td.ispirit2019.im.task;

import android.net.Uri;
import android.os.Bundle;

import com.td.ispirit2019.MarsTaskWrapper;
import com.tencent.mmkv.MMKV;

public abstract class BaseTask extends MarsTaskWrapper.Stub implements MarsTaskWrapper, TaskProperty {
    protected Bundle properties;

    public BaseTask() {
        properties = new Bundle();
        setHttpRequest(host(), "");
        setShortChannelSupport(false);
        setLongChannelSupport(true);
        setCmdID(cmdID());
        setNeedAck(isNeedACk());
        setNeedAuthed();
    }

    @Override
    public String host() {
        // Reads the stored base URL and keeps only its host part; the path is always stored empty
        // by the constructor.
        return Uri.parse(MMKV.defaultMMKV().decodeString("baseurl", "")).getHost();
    }

    @Override
    public String path() {
        return "";
    }

    @Override
    public boolean isNeedEncry() {
        return true;
    }

    public BaseTask setNeedAuthed() {
        properties.putBoolean("need_authed", true);
        return this;
    }

    public BaseTask setHttpRequest(String host, String path) {
        // An empty host is stored as null rather than as an empty string.
        properties.putString("host", "".equals(host) ? null : host);
        properties.putString("cgi_path", path);
        return this;
    }

    public BaseTask setShortChannelSupport(boolean support) {
        properties.putBoolean("short_support", support);
        return this;
    }

    public BaseTask setLongChannelSupport(boolean support) {
        properties.putBoolean("long_support", support);
        return this;
    }

    public BaseTask setCmdID(int id) {
        properties.putInt("cmd_id", id);
        return this;
    }

    public BaseTask setNeedAck(boolean needAck) {
        properties.putBoolean("need_ack", needAck);
        return this;
    }

    @Override
    public Bundle getProperties() {
        return properties;
    }

    @Override
    public boolean shortChannelSupport() {
        return false;
    }

    @Override
    public boolean longChannelSupport() {
        return true;
    }

    @Override
    public abstract void onTaskEnd(int errType, int errCode);

}
