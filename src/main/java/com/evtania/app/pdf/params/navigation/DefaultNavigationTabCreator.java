/*
 * Keeps navigation tabs in a SparseArray keyed by tab id and serves them by id, title or position.
 * The parcel format is a tab count followed by each tab's own parcel data. Reading that format
 * always rebuilds SimpleNavigationTab instances, so writeToParcel and the Parcel constructor must
 * stay in step with that class's layout.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.NavigationTab;
import com.evtania.app.pdf.params.navigation.impl.SimpleNavigationTab;

public class DefaultNavigationTabCreator implements CustomNavigationTabCreator {

    /**
     * SparseArray keeps keys sorted ascending, so positions follow tab ids and not insertion
     * order: after adding id 5 and then id 2, index 0 returns the tab with id 2. Adding a second
     * tab with an existing id replaces the first.
     */
    private SparseArray<NavigationTab> tabArray = new SparseArray<>();

    public DefaultNavigationTabCreator() {
    }

    /**
     * Rebuilds each tab with the SimpleNavigationTab Parcel constructor, with no class marker in
     * between. A tab of another class added through addNavigationTab(VT) comes back as a
     * SimpleNavigationTab, and only if it wrote the same layout.
     */
    protected DefaultNavigationTabCreator(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            SimpleNavigationTab tab = new SimpleNavigationTab(in);
            tabArray.put(tab.getId(), tab);
        }
    }

    @Override
    public NavigationTab addNavigationTab(int id, String name) {
        SimpleNavigationTab tab = new SimpleNavigationTab(id, name);
        tabArray.put(id, tab);
        return tab;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <VT extends NavigationTab> VT addNavigationTab(VT tab) {
        tabArray.put(tab.getId(), tab);
        return tab;
    }

    @Override
    public void clear() {
        this.tabArray.clear();
    }

    @Override
    public NavigationTab getNavigationTab(String tabName) {
        for (int i = 0; i < tabArray.size(); i++) {
            NavigationTab tab = tabArray.valueAt(i);
            // Scans in ascending id order and returns the first title match. A null tabName never
            // matches, because equals(null) is false.
            if (tab != null && tab.getTitle() != null && tab.getTitle().equals(tabName)) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public NavigationTab getNavigationTab(int tabId) {
        return tabArray.get(tabId);
    }

    @Override
    public NavigationTab getNavigationTabByIndex(int index) {
        return tabArray.valueAt(index);
    }


    @Override
    public NavigationTab[] getNavigationTabs() {
        NavigationTab[] tabs = new NavigationTab[tabArray.size()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = tabArray.valueAt(i);
        }
        return tabs;
    }

    @Override
    public boolean isEmpty() {
        return tabArray.size() == 0;
    }

    public static final Creator<DefaultNavigationTabCreator> CREATOR = new Creator<DefaultNavigationTabCreator>() {
        @Override
        public DefaultNavigationTabCreator createFromParcel(Parcel in) {
            return new DefaultNavigationTabCreator(in);
        }

        @Override
        public DefaultNavigationTabCreator[] newArray(int size) {
            return new DefaultNavigationTabCreator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both branches start with the tab count, so an empty creator writes just 0, which the
        // Parcel constructor reads as a loop of zero rounds.
        if (isEmpty()) {
            dest.writeInt(0);
        } else {
            final NavigationTab[] navigationTabs = getNavigationTabs();
            dest.writeInt(navigationTabs.length);
            for (NavigationTab navigationTab : navigationTabs) {
                navigationTab.writeToParcel(dest, flags);
            }

        }
    }
}
