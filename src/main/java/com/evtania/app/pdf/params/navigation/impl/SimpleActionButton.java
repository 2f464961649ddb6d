/*
 * Implements a plain toolbar button with an id, icon, title, enabled flag and a set of option
 * entries. Options are kept in a SparseArray keyed by option id and are reached only through the
 * inner OptionsImpl, which adds, fetches, checks and iterates them. The button parcels its scalar
 * fields and then each option's id and title, and the Parcel constructor reads them back in the
 * same order. The modifier is taken from System.nanoTime at construction and carried unchanged
 * through parcelling.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

import java.util.Iterator;

public class SimpleActionButton implements CustomToolbarNavigation.ActionButton, Parcelable {

    /**
     * One option entry: an id, a display title and an enabled flag, which defaults to true when
     * not given.
     */
    static class OptionEntryImpl implements OptionEntry {

        final int key;
        final String val;
        private boolean enabled;

        OptionEntryImpl(int key, String val) {
            this.key = key;
            this.val = val;
            this.enabled = true;
        }

        OptionEntryImpl(int key, String val, boolean enabled) {
            this.key = key;
            this.val = val;
            this.enabled = enabled;
        }

        @Override
        public int getId() {
            return key;
        }

        @Override
        public String getTitle() {
            return val;
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        OptionEntryImpl(Parcel in) {
            key = in.readInt();
            val = in.readString();
            // The enabled flag is stored as a byte, and any non-zero value reads back as true.
            enabled = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(key);
            dest.writeString(val);
            dest.writeByte((byte) (enabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OptionEntryImpl> CREATOR = new Creator<OptionEntryImpl>() {
            @Override
            public OptionEntryImpl createFromParcel(Parcel in) {
                return new OptionEntryImpl(in);
            }

            @Override
            public OptionEntryImpl[] newArray(int size) {
                return new OptionEntryImpl[size];
            }
        };

        @Override
        public String toString() {
            return "OptionEntryImpl{" +
                    "key=" + key +
                    ", val='" + val + '\'' +
                    ", enabled=" + enabled +
                    '}';
        }
    }

    /**
     * Keyed by option id, so adding an id that already exists replaces the earlier entry, and
     * iteration runs in ascending id order.
     */
    private SparseArray<OptionEntryImpl> options = new SparseArray<>();
    private boolean enabled = true;

    /**
     * One shared view over the options array, returned by every getOptions call.
     */
    private OptionsImpl optionsImpl = new OptionsImpl();

    class OptionsImpl implements Options {
        @Override
        public void add(int id, String optionName) {
            options.put(id, new OptionEntryImpl(id, optionName));
        }

        @Override
        public void add(int id, String optionName, boolean enabled) {
            options.put(id, new OptionEntryImpl(id, optionName, enabled));
        }

        @SuppressWarnings("unchecked")
        @Override
        public <OE extends OptionEntry> OE get(int id) {
            return (OE) options.get(id);
        }

        @Override
        public boolean isEmpty() {
            return options.size() == 0;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <OE extends OptionEntry> Iterator<OE> iterator() {
            // Walks the options by position. Adding or replacing entries during iteration shifts
            // positions, because the iterator reads the live array and not a copy.
            return new Iterator<OE>() {
                int index = 0;

                @Override
                public boolean hasNext() {
                    return options.size() != 0 && index < options.size();
                }

                @Override
                public OE next() {
                    return (OE) options.valueAt(index++);
                }
            };
        }
    }


    /**
     * Typed as a Creator of the interface, but every call builds a SimpleActionButton.
     */
    public static final Creator<CustomToolbarNavigation.ActionButton> CREATOR = new Creator<CustomToolbarNavigation.ActionButton>() {
        @Override
        public SimpleActionButton createFromParcel(Parcel in) {
            return new SimpleActionButton(in);
        }

        @Override
        public SimpleActionButton[] newArray(int size) {
            return new SimpleActionButton[size];
        }
    };

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private final int id;
    private final int icon;
    private final String title;
    private final long modifier;

    /**
     * Reads fields in the exact order writeToParcel writes them. The field initializers for
     * options and optionsImpl run before this body, which is why getOptions can be used here.
     */
    protected SimpleActionButton(Parcel in) {
        modifier = in.readLong();
        id = in.readInt();
        icon = in.readInt();
        title = in.readString();
        enabled = in.readByte() != 0;

        int optionsCount = in.readInt();
        if (optionsCount > 0) {
            for (int i = 0; i < optionsCount; i++) {
                // Options are re-added through the two-argument add, so each restored option comes
                // back enabled, because only id and title are in the parcel.
                getOptions().add(in.readInt(), in.readString());
            }
        }
    }

    public SimpleActionButton(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        // The modifier differs between buttons created at different moments, even when id, icon
        // and title are equal.
        this.modifier = System.nanoTime();
    }

    public SimpleActionButton(int id, int icon, String title, boolean enabled) {
        this(id, icon, title);
        // Chains to the three-argument constructor first, so the modifier is set before the
        // enabled flag is overwritten.
        this.enabled = enabled;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getModifier() {
        return this.modifier;
    }

    @Override
    public Options getOptions() {
        return optionsImpl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Final so that subclasses always report BUTTON.
     */
    @Override
    public final Type getType() {
        return Type.BUTTON;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: modifier, id, icon, title, enabled byte, option count, then an id and title pair
        // for each option.
        dest.writeLong(modifier);
        dest.writeInt(id);
        dest.writeInt(this.icon);
        dest.writeString(this.title);
        dest.writeByte((byte) (enabled ? 1 : 0));

        // The count comes from the array size and matches the number of pairs the iterator writes
        // next.
        int optionSize = options.size();
        dest.writeInt(optionSize);
        for (Iterator<OptionEntry> iterator = getOptions().iterator(); iterator.hasNext(); ) {
            OptionEntry o = iterator.next();
            dest.writeInt(o.getId());
            dest.writeString(o.getTitle());
        }
    }
}
