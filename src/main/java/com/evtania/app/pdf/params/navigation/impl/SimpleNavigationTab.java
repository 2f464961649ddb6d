/*
 * Implements a navigation tab with an id, title and modifier that holds its action buttons in a
 * list in insertion order. Parcelling writes the tab's fields, then a type marker before each
 * button: 1 for a SpaceActionButton and its subclasses, 2 for any other button. Reading uses that
 * marker to choose between the SpaceActionButton and SimpleActionButton Parcel constructors, so
 * both sides must agree on the markers and field order.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleNavigationTab implements CustomToolbarNavigation.NavigationTab {

    private final int id;
    private final String tabName;
    private final long modifier;

    /**
     * Keeps insertion order and accepts the same button more than once.
     */
    private ArrayList<CustomToolbarNavigation.ActionButton> actionButtons = new ArrayList<>();

    public SimpleNavigationTab(int id, String tabName) {
        this.id = id;
        this.tabName = tabName;
        this.modifier = System.nanoTime();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <AB extends CustomToolbarNavigation.ActionButton> AB addActionButton(AB actionButton) {
        this.actionButtons.add(actionButton);
        return actionButton;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <AB extends CustomToolbarNavigation.ActionButton> ArrayList<AB> getActionButtons() {
        // Returns a new list, so adding to or removing from the result leaves the tab unchanged;
        // the button objects themselves are shared.
        return new ArrayList<>((Collection<? extends AB>) actionButtons);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getModifier() {
        return modifier;
    }

    @Override
    public String getTitle() {
        return this.tabName;
    }

    /**
     * Field order must mirror writeToParcel: modifier, tab name, id, button count, then a marker
     * and the data for each button.
     */
    public SimpleNavigationTab(Parcel in) {
        modifier = in.readLong();
        tabName = in.readString();
        id = in.readInt();
        int actionButtonCount = in.readInt();
        if (actionButtonCount > 0) {
            for (int i = 0; i < actionButtonCount; i++) {
                int actionButtonType = in.readInt();
                // Marker 1 means a space button; every other marker is read as a
                // SimpleActionButton.
                if (actionButtonType == 1) {
                    SpaceActionButton spaceActionButton = new SpaceActionButton(in);
                    this.addActionButton(spaceActionButton);
                } else {
                    SimpleActionButton simpleActionButton = new SimpleActionButton(in);
                    this.addActionButton(simpleActionButton);
                }
            }
        }
    }

    public static final Creator<SimpleNavigationTab> CREATOR = new Creator<SimpleNavigationTab>() {
        @Override
        public SimpleNavigationTab createFromParcel(Parcel in) {
            return new SimpleNavigationTab(in);
        }

        @Override
        public SimpleNavigationTab[] newArray(int size) {
            return new SimpleNavigationTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(modifier);
        dest.writeString(tabName);
        dest.writeInt(id);

        // The count comes first so the reader knows how many marker and button pairs follow; an
        // empty list writes 0 and nothing after it.
        dest.writeInt(actionButtons.size());
        for (CustomToolbarNavigation.ActionButton actionButton : actionButtons) {
            if (actionButton instanceof SpaceActionButton) {
                dest.writeInt(1);
            } else {
                dest.writeInt(2);
            }
            actionButton.writeToParcel(dest, flags);
        }
    }
}
