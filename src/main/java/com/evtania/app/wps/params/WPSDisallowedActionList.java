/*
 * Keeps one on/off flag for each NamedMenuItem constant, all false by default, and carries them
 * across processes as a Parcelable by writing one byte per flag in a fixed order. mapEntries and
 * update reach the flags by reflection, matching each enum constant's name to a public field of
 * the same name, so those names must stay identical. The Parcel constructor reads bytes in the
 * same order that writeToParcel writes them, so a new flag needs an enum constant, a field and a
 * line in both parcel methods.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

//权限配置
public class WPSDisallowedActionList implements Parcelable {

    /**
     * Constant names double as the reflection keys for the boolean fields below, and the order of
     * values() sets the order of mapEntries callbacks.
     */
    public enum NamedMenuItem {
        AT_SAVE,
        AT_SAVEAS,
        AT_COPY,
        AT_CUT,
        AT_PASTE,
        AT_EDIT_TEXT,
        AT_EDIT_PICTURE,
        AT_EDIT_SHAPE,
        AT_EDIT_CHART,
        AT_SHARE,
        AT_PRINT,
        AT_SPELLCHECK,
        AT_MULTIDOCCHANGE,
        AT_QUICK_CLOSE_REVISEMODE,
        AT_EDIT_REVISION,
        AT_CHANGE_COMMENT_USER,
        AT_SHARE_PLAY,
        AT_GRID_BACKBOARD,
        AT_EXPORT_AS_PDF,
    }

    /**
     * Receives the list being walked, the field name and that field's current value.
     */
    public interface Itr {
        void callback(WPSDisallowedActionList dal, String key, boolean value);
    }

    public boolean AT_SAVE = false;       //保存
    public boolean AT_SAVEAS = false;     //另存为
    public boolean AT_COPY = false;       //复制
    public boolean AT_CUT = false;        //剪切
    public boolean AT_PASTE = false;      //粘贴
    public boolean AT_EDIT_TEXT = false;  //编辑文字
    public boolean AT_EDIT_PICTURE = false;//编辑图片
    public boolean AT_EDIT_SHAPE = false; //编辑形状
    public boolean AT_EDIT_CHART = false; //编辑图表
    public boolean AT_SHARE = false;      //分享
    public boolean AT_PRINT = false;      //打印
    public boolean AT_SPELLCHECK = false; //拼写
    public boolean AT_MULTIDOCCHANGE = false;
    /**
     * Still written and read as the fourteenth parcel byte, so removing it would shift every later
     * flag.
     */
    @Deprecated
    public boolean AT_QUICK_CLOSE_REVISEMODE = false;//快速关闭修订模式 & 停用
    public boolean AT_EDIT_REVISION = false; //编辑修订
    public boolean AT_CHANGE_COMMENT_USER = false;//修改批注用户(即编制<批注人> )
    public boolean AT_SHARE_PLAY = false;
    public boolean AT_GRID_BACKBOARD = false;//网格背景
    public boolean AT_EXPORT_AS_PDF = false;//导出为PDF

    public WPSDisallowedActionList() {
        // Nothing to do.
    }

    /**
     * Walks the enum in declaration order and looks up each public field by name with getField,
     * then reports its value. A missing or inaccessible field only prints a stack trace, and the
     * loop skips that entry and goes on. Example: with only AT_COPY set, the third callback is
     * (this, "AT_COPY", true) and the rest pass false.
     */
    public void mapEntries(Itr itr) {
        NamedMenuItem[] menuItems = NamedMenuItem.values();

        for (NamedMenuItem item: menuItems) {
            String field_name = item.name();
            try {
                // getField also finds public inherited fields, so this still works when getClass()
                // is a subclass.
                boolean value = getClass().getField(field_name).getBoolean(this);
                itr.callback(this, field_name, value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the field named after item; a lookup or access failure is only printed and leaves the
     * field unchanged. item must not be null, since item.name() is called on it.
     */
    public void update(NamedMenuItem item, boolean value) {
        try {
            getClass().getField(item.name()).setBoolean(this, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads 19 bytes in writeToParcel's order; any nonzero byte becomes true.
     */
    protected WPSDisallowedActionList(Parcel in) {
        AT_SAVE = in.readByte() != 0;
        AT_SAVEAS = in.readByte() != 0;
        AT_COPY = in.readByte() != 0;
        AT_CUT = in.readByte() != 0;
        AT_PASTE = in.readByte() != 0;
        AT_EDIT_TEXT = in.readByte() != 0;
        AT_EDIT_PICTURE = in.readByte() != 0;
        AT_EDIT_SHAPE = in.readByte() != 0;
        AT_EDIT_CHART = in.readByte() != 0;
        AT_SHARE = in.readByte() != 0;
        AT_PRINT = in.readByte() != 0;
        AT_SPELLCHECK = in.readByte() != 0;
        AT_MULTIDOCCHANGE = in.readByte() != 0;
        AT_QUICK_CLOSE_REVISEMODE = in.readByte() != 0;
        AT_EDIT_REVISION = in.readByte() != 0;
        AT_CHANGE_COMMENT_USER = in.readByte() != 0;
        AT_SHARE_PLAY = in.readByte() != 0;
        AT_GRID_BACKBOARD = in.readByte() != 0;
        AT_EXPORT_AS_PDF = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; each flag is written as 1 or 0, and this order must match the Parcel
        // constructor.
        dest.writeByte((byte) (AT_SAVE ? 1 : 0));
        dest.writeByte((byte) (AT_SAVEAS ? 1 : 0));
        dest.writeByte((byte) (AT_COPY ? 1 : 0));
        dest.writeByte((byte) (AT_CUT ? 1 : 0));
        dest.writeByte((byte) (AT_PASTE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_TEXT ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_PICTURE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_SHAPE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_CHART ? 1 : 0));
        dest.writeByte((byte) (AT_SHARE ? 1 : 0));
        dest.writeByte((byte) (AT_PRINT ? 1 : 0));
        dest.writeByte((byte) (AT_SPELLCHECK ? 1 : 0));
        dest.writeByte((byte) (AT_MULTIDOCCHANGE ? 1 : 0));
        dest.writeByte((byte) (AT_QUICK_CLOSE_REVISEMODE ? 1 : 0));
        dest.writeByte((byte) (AT_EDIT_REVISION ? 1 : 0));
        dest.writeByte((byte) (AT_CHANGE_COMMENT_USER ? 1 : 0));
        dest.writeByte((byte) (AT_SHARE_PLAY ? 1 : 0));
        dest.writeByte((byte) (AT_GRID_BACKBOARD ? 1 : 0));
        dest.writeByte((byte) (AT_EXPORT_AS_PDF ? 1 : 0));
    }

    /**
     * Parcelable unmarshalling looks up this static field; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<WPSDisallowedActionList> CREATOR = new Creator<WPSDisallowedActionList>() {
        @Override
        public WPSDisallowedActionList createFromParcel(Parcel in) {
            return new WPSDisallowedActionList(in);
        }

        @Override
        public WPSDisallowedActionList[] newArray(int size) {
            return new WPSDisallowedActionList[size];
        }
    };
}
