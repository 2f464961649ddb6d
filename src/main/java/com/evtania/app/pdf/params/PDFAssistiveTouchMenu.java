/*
 * Models a titled toolbar menu with one level of main entries, each holding an array of
 * sub-entries. Entries are matched by id: equals and hashCode use only the id, so a second entry
 * with an existing id is refused and lookups return the first match. Sub-entries record their
 * parent id when attached. The whole tree is Parcelable, and each constructor reads fields in the
 * order its writeToParcel writes them.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具栏菜单
 */
public class PDFAssistiveTouchMenu implements Parcelable {
    private String title;
    /**
     * Main entries in insertion order; the Parcel constructor replaces this list with the one it
     * reads.
     */
    private List<Menu> menus = new ArrayList<>();

    /**
     * Reads the title and then the typed menu list, matching writeToParcel.
     */
    protected PDFAssistiveTouchMenu(Parcel in) {
        title = in.readString();
        menus = in.createTypedArrayList(Menu.CREATOR);
    }

    public static final Creator<PDFAssistiveTouchMenu> CREATOR = new Creator<PDFAssistiveTouchMenu>() {
        @Override
        public PDFAssistiveTouchMenu createFromParcel(Parcel in) {
            return new PDFAssistiveTouchMenu(in);
        }

        @Override
        public PDFAssistiveTouchMenu[] newArray(int size) {
            return new PDFAssistiveTouchMenu[size];
        }
    };

    public int size() {
        return menus.size();
    }

    /**
     * 添加主菜单。
     *
     * @param menu 添加主菜单
     * @return 添加的菜单
     */
    public Menu addMenu(Menu menu) {
        // Returns null when the menu is null or an entry with the same id already exists;
        // otherwise returns the menu itself.
        Menu result = null;
        if (menu != null && !menus.contains(menu)) {
            menus.add(result = menu);
        }

        return result;
    }

    /**
     * Builds a sub-entry with no description under the main entry pid. Any sub-entry with the same
     * id is removed first, so the new one replaces it at the end of the array. Returns the new
     * sub-entry, or null when no main entry has id pid.
     */
    public Menu addSubMenu(int pid, int id, String title, int resId, String checkMark) {
        Menu result = getMenu(pid);
        if (result != null) {
            if (result.getSubMenu(id) != null) {
                result.removeSubMenu(id);
            }

            Menu menu = new Menu(id, title, resId, null);
            menu.setCheckMark(checkMark);
            result.addSubMenu(menu);
            result = menu;
        }


        return result;
    }

    /**
     * Position-based access; an index outside 0..size()-1 makes the list throw
     * IndexOutOfBoundsException.
     */
    public Menu indexOf(int index) {
        return this.menus.get(index);
    }

    /**
     * Linear scan that returns the first main entry with this id, or null.
     */
    public Menu getMenu(int id) {
        Menu result = null;
        for (Menu m : menus) {
            if (m.getId() == id) {
                result = m;
                break;
            }
        }

        return result;
    }

    public void removeMenu(int id) {
        for (Menu m : menus) {
            if (m.getId() == id) {
                // The break right after the removal is needed, because continuing the for-each
                // over the changed list would throw ConcurrentModificationException.
                menus.remove(m);
                break;
            }
        }
    }

    /**
     * Removes a sub-entry from main entry id; returns false when that main entry or the sub-entry
     * is absent.
     */
    public boolean removeMenu(int id, int subMenuId) {
        Menu menu = getMenu(id);
        return null != menu && menu.removeSubMenu(subMenuId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PDFAssistiveTouchMenu(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(menus);
    }

    public static class Menu implements Parcelable {
        /**
         * Parent id, -1 until the entry is attached as a sub-entry. It is not written to the
         * parcel, so entries read back from a parcel have -1 again.
         */
        private int pid = -1;
        private int id;
        private String title;
        /**
         * 菜单图标
         */
        private int icon;
        /**
         * Sub-entries; each add or remove replaces this array with a new one instead of changing
         * it in place.
         */
        private Menu[] items = new Menu[0];
        private String checkMark;
        private boolean checkable;
        private boolean checked;
        /**
         * disabled = true, 该menu不可用
         */
        private boolean disabled;
        /**
         * menu描述
         */
        private String description;

        public Menu(int id, String title, int icon, String description) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.description = description;
        }


        /**
         * Field order must mirror writeToParcel: id, title, description, three flag bytes, check
         * mark, icon, then the sub-entries, read recursively with this class's CREATOR.
         */
        protected Menu(Parcel in) {
            id = in.readInt();
            title = in.readString();
            description = in.readString();
            checkable = in.readByte() != 0;
            checked = in.readByte() != 0;
            disabled = in.readByte() != 0;
            checkMark = in.readString();
            icon = in.readInt();
            items = in.createTypedArray(CREATOR);
        }

        public static final Creator<Menu> CREATOR = new Creator<Menu>() {
            @Override
            public Menu createFromParcel(Parcel in) {
                return new Menu(in);
            }

            @Override
            public Menu[] newArray(int size) {
                return new Menu[size];
            }
        };

        public String getCheckMark() {
            return checkMark;
        }

        public void setCheckMark(String checkMark) {
            this.checkMark = checkMark;
        }

        public String getDescription() {
            return description;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public Menu[] getItems() {
            return items;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public void setCheckable(boolean checkable) {
            this.checkable = checkable;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }


        /**
         * Appends only when no sub-entry has the same id, and sets the new entry's pid to this id.
         * A duplicate is not attached, yet the argument is still returned, so the result does not
         * show whether it was added.
         */
        public Menu addSubMenu(Menu thisMenu) {
            if (thisMenu != null && null == getSubMenu(thisMenu.getId())) {
                thisMenu.pid = this.id;
                Menu[] arrays = new Menu[items.length + 1];
                System.arraycopy(items, 0, arrays, 0, items.length);
                arrays[items.length] = thisMenu;
                items = arrays;
            }
            return thisMenu;
        }

        public Menu addSubMenu(int id, String title, int resId, String checkMark) {
            Menu thisMenu = new Menu(id, title, resId, null);
            thisMenu.setCheckMark(checkMark);
            return addSubMenu(thisMenu);
        }

        /**
         * Linear scan of the sub-entries that returns the first one with this id, or null.
         */
        public Menu getSubMenu(int id) {
            Menu result = null;
            for (Menu item : items) {
                if (id == item.getId()) {
                    result = item;
                    break;
                }
            }
            return result;
        }

        /**
         * Copies around the found index into an array one shorter. Example: removing B from [A, B,
         * C] copies [A] from before index 1, then one element from index 2 into index 1, giving
         * [A, C]. Returns false when nothing matches.
         */
        public boolean removeSubMenu(int id) {
            boolean success = false;
            if (items != null && items.length > 0) {
                int index = -1;
                for (int i = 0; i < items.length; i++) {
                    if (items[i].getId() == id) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    Menu[] newItems = new Menu[items.length - 1];
                    System.arraycopy(items, 0, newItems, 0, index);
                    System.arraycopy(items, index + 1, newItems, index, newItems.length - index);
                    items = newItems;
                    success = true;
                }
            }

            return success;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Only the id drives hashCode and equals, so two entries with the same id but different
         * titles count as equal in list lookups such as contains.
         */
        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Menu menu = (Menu) obj;

            return id == menu.id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeByte(this.checkable ? (byte) 0x01 : (byte) 0x00);
            dest.writeByte(this.checked ? (byte) 0x01 : (byte) 0x00);
            dest.writeByte(this.disabled ? (byte) 0x01 : (byte) 0x00);
            dest.writeString(this.checkMark);
            dest.writeInt(this.icon);
            dest.writeTypedArray(this.items, flags);
        }
    }
}
