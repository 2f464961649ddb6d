/*
 * A space button that always reports DIVIDER as its space type and VERTICAL_DIVIDER as its type,
 * whatever was read. It can only be built from a parcel through the SpaceActionButton layout.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

public class VerticalDividerActionButton extends SpaceActionButton {

    protected VerticalDividerActionButton(Parcel in) {
        super(in);
    }

    @Override
    public SpaceType getSpaceType() {
        return SpaceType.DIVIDER;
    }

    @Override
    public CustomToolbarNavigation.ActionButton.Type getType() {
        return CustomToolbarNavigation.ActionButton.Type.VERTICAL_DIVIDER;
    }
}
