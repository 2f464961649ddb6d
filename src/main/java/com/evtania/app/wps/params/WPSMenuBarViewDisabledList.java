/*
 * Holds one public boolean per WPS menu item, all false by default, and carries them between
 * components as a Parcelable. The enum NamedMenuItem lists the same names as the fields, and
 * mapEntries and update reach the fields by reflection through those names, so each constant and
 * its field must be spelled identically. writeToParcel and the Parcel constructor handle the
 * nineteen flags as one byte each in one fixed order. Adding a flag therefore means adding the
 * field, the enum constant and a matching line at the same position in both parcel methods.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Menu bar items shown disabled (greyed out) in the WPS app.
 * Works like WPSDisallowedActionList: one public flag per menu item of the WPS app.
 */
public class WPSMenuBarViewDisabledList implements Parcelable {

    /**
     * The constants double as field names: update and mapEntries look the field up with name(), so
     * renaming only one side makes those calls print a stack trace and do nothing for that item.
     */
    public enum NamedMenuItem {
        VT_FILE_SAVEAS,
        VT_FILE_SHARE,
        VT_FILE_PRINT,
        VT_INSERT_PICTURE,
        VT_INSERT_TABLE,
        VT_INSERT_SHAPE,
        VT_PEN_BYFINGER,
        VT_PEN_PEN,
        VT_PEN_HIGHLIGHTER,
        VT_PEN_ERASER,
        VT_PEN_COLOR,
        VT_PEN_THICKNESS,
        VT_REVIEW_ACCEPTALLREVISIONS,
        VT_REVIEW_REJECTALLREVISIONS,
        VT_REVIEW_COMMENTREVISE,
        VT_REVIEW_ENTERREVISEMODE,
        VT_REVIEW_EXITREVISEMODE,
        VT_REVIEW_MODIFY_USERNAME,
        VT_REVIEW_SPELLCHECK,
    }

    /**
     * Receives the list itself, the constant's name as the key and that flag's current value.
     */
    public interface Itr {
        void callback(WPSMenuBarViewDisabledList list, String key, boolean value);
    }

    /**
     * Each flag starts false, so an item stays enabled until a caller sets its flag.
     */
    public boolean VT_FILE_SAVEAS = false;      //另存为
    public boolean VT_FILE_SHARE = false;      //分享
    public boolean VT_FILE_PRINT = false;      //打印
    public boolean VT_INSERT_PICTURE = false;      //插入图片
    public boolean VT_INSERT_TABLE = false;      //插入表格
    public boolean VT_INSERT_SHAPE = false;      //插入形状
    public boolean VT_PEN_BYFINGER = false;      //手指书写
    public boolean VT_PEN_PEN = false;      //画笔
    public boolean VT_PEN_HIGHLIGHTER = false;      //荧光笔
    public boolean VT_PEN_ERASER = false;      //橡皮擦
    public boolean VT_PEN_COLOR = false;      //画笔颜色
    public boolean VT_PEN_THICKNESS = false;      //画笔粗细
    public boolean VT_REVIEW_ACCEPTALLREVISIONS = false;      //接受所有修订
    public boolean VT_REVIEW_REJECTALLREVISIONS = false;      //拒绝所有修订
    public boolean VT_REVIEW_COMMENTREVISE = false;      //批注修订
    public boolean VT_REVIEW_ENTERREVISEMODE = false;      //进入修订模式
    public boolean VT_REVIEW_EXITREVISEMODE = false;      //退出修订模式
    public boolean VT_REVIEW_MODIFY_USERNAME = false;      //修改批注用户名
    public boolean VT_REVIEW_SPELLCHECK = false;      //拼写检查

    public WPSMenuBarViewDisabledList() {
        // Nothing to do.
    }

    /**
     * Passes every NamedMenuItem to itr in declaration order. A constant without a matching public
     * field prints a stack trace and is skipped.
     */
    public void mapEntries(Itr itr) {
        // values() returns the constants in declaration order, which fixes the order of the
        // callbacks.
        for (NamedMenuItem item : NamedMenuItem.values()) {
            String fieldName = item.name();
            try {
                // getField sees only public fields, so a flag made non-public throws
                // NoSuchFieldException and its item is skipped without a callback.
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
    public void update(NamedMenuItem item, boolean value) {
        try {
            // Uses the same reflective lookup as mapEntries; on failure the flag keeps its old
            // value and the error is only printed.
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
    protected WPSMenuBarViewDisabledList(Parcel in) {
        // The reads must follow writeToParcel exactly, since the bytes carry no names. If two
        // reads were swapped, for example SAVEAS and SHARE, each of those two items would take the
        // other's state.
        VT_FILE_SAVEAS = in.readByte() != 0;
        VT_FILE_SHARE = in.readByte() != 0;
        VT_FILE_PRINT = in.readByte() != 0;
        VT_INSERT_PICTURE = in.readByte() != 0;
        VT_INSERT_TABLE = in.readByte() != 0;
        VT_INSERT_SHAPE = in.readByte() != 0;
        VT_PEN_BYFINGER = in.readByte() != 0;
        VT_PEN_PEN = in.readByte() != 0;
        VT_PEN_HIGHLIGHTER = in.readByte() != 0;
        VT_PEN_ERASER = in.readByte() != 0;
        VT_PEN_COLOR = in.readByte() != 0;
        VT_PEN_THICKNESS = in.readByte() != 0;
        VT_REVIEW_ACCEPTALLREVISIONS = in.readByte() != 0;
        VT_REVIEW_REJECTALLREVISIONS = in.readByte() != 0;
        VT_REVIEW_COMMENTREVISE = in.readByte() != 0;
        VT_REVIEW_ENTERREVISEMODE = in.readByte() != 0;
        VT_REVIEW_EXITREVISEMODE = in.readByte() != 0;
        VT_REVIEW_MODIFY_USERNAME = in.readByte() != 0;
        VT_REVIEW_SPELLCHECK = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only plain bytes and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (VT_FILE_SAVEAS ? 1 : 0));
        dest.writeByte((byte) (VT_FILE_SHARE ? 1 : 0));
        dest.writeByte((byte) (VT_FILE_PRINT ? 1 : 0));
        dest.writeByte((byte) (VT_INSERT_PICTURE ? 1 : 0));
        dest.writeByte((byte) (VT_INSERT_TABLE ? 1 : 0));
        dest.writeByte((byte) (VT_INSERT_SHAPE ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_BYFINGER ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_PEN ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_HIGHLIGHTER ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_ERASER ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_COLOR ? 1 : 0));
        dest.writeByte((byte) (VT_PEN_THICKNESS ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_ACCEPTALLREVISIONS ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_REJECTALLREVISIONS ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_COMMENTREVISE ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_ENTERREVISEMODE ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_EXITREVISEMODE ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_MODIFY_USERNAME ? 1 : 0));
        dest.writeByte((byte) (VT_REVIEW_SPELLCHECK ? 1 : 0));
    }

    /**
     * Parcel and Bundle reads use CREATOR to rebuild instances through the protected Parcel
     * constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<WPSMenuBarViewDisabledList> CREATOR = new Creator<WPSMenuBarViewDisabledList>() {
        @Override
        public WPSMenuBarViewDisabledList createFromParcel(Parcel in) {
            return new WPSMenuBarViewDisabledList(in);
        }

        @Override
        public WPSMenuBarViewDisabledList[] newArray(int size) {
            return new WPSMenuBarViewDisabledList[size];
        }
    };
}
