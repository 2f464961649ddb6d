package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Menu bar items hidden in the WPS app.
 * Works like WPSDisallowedActionList: one public flag per menu item of the WPS app.
 */
public class WPSMenuBarViewHiddenList implements Parcelable {

    /**
     * Each constant name must match a public boolean field below exactly, because mapEntries and
     * update look the field up by name().
     */
    public enum Names {
        VT_FILE_SHARE,
        VT_PEN_BYFINGER,
        VT_PEN_PEN,
        VT_PEN_HIGHLIGHTER,
        VT_PEN_ERASER,
        VT_PEN_COLOR,
        VT_PEN_THICKNESS,
        VT_REVIEW_MODIFY_USERNAME,
        VT_REVIEW_SPELLCHECK,
    }

    /**
     * Gets each flag as its field name and current value.
     */
    public interface Itr {
        void callback(WPSMenuBarViewHiddenList list, String key, boolean value);
    }

    public boolean VT_FILE_SHARE = false;      //分享
    public boolean VT_PEN_BYFINGER = false;      //手指书写
    public boolean VT_PEN_PEN = false;      //画笔
    public boolean VT_PEN_HIGHLIGHTER = false;      //荧光笔
    public boolean VT_PEN_ERASER = false;      //橡皮擦
    public boolean VT_PEN_COLOR = false;      //画笔颜色
    public boolean VT_PEN_THICKNESS = false;      //画笔粗细
    public boolean VT_REVIEW_MODIFY_USERNAME = false;      //修改批注用户名
    public boolean VT_REVIEW_SPELLCHECK = false;      //拼写检查

    public WPSMenuBarViewHiddenList() {
        // Nothing to do.
    }

    /**
     * Passes every Names to itr in declaration order. A constant without a matching public
     * field prints a stack trace and is skipped.
     */
    public void mapEntries(Itr itr) {
        for (Names item : Names.values()) {
            String fieldName = item.name();
            try {
                boolean value = getClass().getField(fieldName).getBoolean(this);
                itr.callback(this, fieldName, value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the field named by item. A null item throws NullPointerException.
     */
    public void update(Names item, boolean value) {
        try {
            getClass().getField(item.name()).setBoolean(this, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * One byte per flag, in the order of writeToParcel.
     */
    protected WPSMenuBarViewHiddenList(Parcel in) {
        VT_FILE_SHARE = in.readByte() != 0;
        VT_PEN_BYFINGER = in.readByte() != 0;
        VT_PEN_PEN = in.readByte() != 0;
        VT_PEN_HIGHLIGHTER = in.readByte() != 0;
        VT_PEN_ERASER = in.readByte() != 0;
        VT_PEN_COLOR = in.readByte() != 0;
        VT_PEN_THICKNESS = in.readByte() != 0;
        VT_REVIEW_MODIFY_USERNAME = in.readByte() != 0;
        VT_REVIEW_SPELLCHECK = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (VT_FILE_SHARE ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_BYFINGER ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_PEN ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_HIGHLIGHTER ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_ERASER ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_COLOR ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_THICKNESS ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_MODIFY_USERNAME ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_SPELLCHECK ? 1 : 0));
    }

    public static final Creator<WPSMenuBarViewHiddenList> CREATOR = new Creator<WPSMenuBarViewHiddenList>() {
        @Override
        public WPSMenuBarViewHiddenList createFromParcel(Parcel in) {
            return new WPSMenuBarViewHiddenList(in);
        }

        @Override
        public WPSMenuBarViewHiddenList[] newArray(int size) {
            return new WPSMenuBarViewHiddenList[size];
        }
    };
}
