package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;
import com.evtania.app.pdf.params.navigation.PersistableCustomNavigationTab;

/**
 * Builds and answers the custom navigation tabs of the PDF viewer toolbar.
 */
public interface PDFCustomNavigationEventListener {
    /**
     * Fills the navigation when the viewer starts. Returning true shows it.
     */
    boolean onCreateCustomNavigationMenu(PersistableCustomNavigationTab navigation);

    void onCustomNavigationTabSelected(PersistableCustomNavigationTab navigation,
                                       CustomToolbarNavigation.NavigationTab tab);

    void onCustomNavigationTabUnSelected(PersistableCustomNavigationTab navigation,
                                         CustomToolbarNavigation.NavigationTab tab);

    void onNavigationButtonClicked(PersistableCustomNavigationTab navigation, int buttonId);

    void onNavigationButtonOptionItemClicked(PersistableCustomNavigationTab navigation, int optionId);
}
