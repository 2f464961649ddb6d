/*
 * Defines a parcelable registry of navigation tabs. Tabs are added by id and name or as prebuilt
 * objects, looked up by title, id or position, listed in one array, cleared, and checked for
 * emptiness.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcelable;

public interface CustomNavigationTabCreator extends Parcelable {

    <T extends CustomToolbarNavigation.NavigationTab> T addNavigationTab(int id, String name);

    <VT extends CustomToolbarNavigation.NavigationTab> VT addNavigationTab(VT tab);

    void clear();

    <T extends CustomToolbarNavigation.NavigationTab> T getNavigationTab(String tabName);

    <T extends CustomToolbarNavigation.NavigationTab> T getNavigationTab(int tabId);

    <T extends CustomToolbarNavigation.NavigationTab> T getNavigationTabByIndex(int index);

    <T extends CustomToolbarNavigation.NavigationTab> T[] getNavigationTabs();

    boolean isEmpty();

}
