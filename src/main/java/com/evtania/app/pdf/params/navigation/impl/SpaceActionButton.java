/*
 * Implements a toolbar spacer that occupies a width and is either a plain space or a divider. It
 * has no id, icon, title or options, and it is always enabled. Instances come from the space and
 * divider factories, or from a parcel holding the modifier, the width and the space type ordinal,
 * where -1 stands for a null type.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

public class SpaceActionButton implements CustomToolbarNavigation.ActionButton {

    public enum SpaceType {
        DEFAULT, DIVIDER
    }

    private SpaceType spaceType;
    private int width;
    private long modifier;

    private SpaceActionButton(int width, SpaceType spaceType) {
        this.width = width;
        this.spaceType = spaceType;
        this.modifier = System.nanoTime();
    }

    /**
     * Creates a spacer of the DIVIDER kind; its getType still returns SPACE.
     */
    public static SpaceActionButton divider(int width) {
        return new SpaceActionButton(width, SpaceType.DIVIDER);
    }

    public static SpaceActionButton space(int width) {
        return new SpaceActionButton(width, SpaceType.DEFAULT);
    }

    public int getWidth() {
        return width;
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public int getIcon() {
        // Spacers return -1 for icon and id, and null for title.
        return -1;
    }

    @Override
    public int getId() {
        return -1;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public Options getOptions() {
        // Returns null rather than an empty Options, so code reading options from any ActionButton
        // must handle null.
        return null;
    }

    @Override
    public Type getType() {
        return Type.SPACE;
    }

    @Override
    public long getModifier() {
        return modifier;
    }

    protected SpaceActionButton(Parcel in) {
        modifier = in.readLong();
        width = in.readInt();
        int spaceType = in.readInt();
        // The ordinal indexes values(), so the declared order DEFAULT, DIVIDER must stay fixed.
        // For example, 1 reads back as DIVIDER, and any number other than -1, 0 or 1 throws
        // ArrayIndexOutOfBoundsException.
        this.spaceType = spaceType == -1 ? null : SpaceType.values()[spaceType];
    }

    public static final Creator<SpaceActionButton> CREATOR = new Creator<SpaceActionButton>() {
        @Override
        public SpaceActionButton createFromParcel(Parcel in) {
            return new SpaceActionButton(in);
        }

        @Override
        public SpaceActionButton[] newArray(int size) {
            return new SpaceActionButton[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(modifier);
        dest.writeInt(width);
        dest.writeInt(this.spaceType == null ? -1 : spaceType.ordinal());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Ignores the argument, so the enabled state cannot change and isEnabled stays true.
     */
    @Override
    public void setEnabled(boolean enable) {

    }
}
