/*
 * Contract for a menu built from a creator: it exposes that creator, the creator's type and a view
 * context, reports changed menu items, and writes itself to a Parcel.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Parcel;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.params.PDFViewContext;

public interface AssistiveTouchMenu {
    void createFrom(AssistiveTouchMenuCreator creator);

    AssistiveTouchMenuCreator getMenuCreator();

    AssistiveTouchMenuCreator.Type getType();

    PDFViewContext getViewContext();

    void notifyMenuItemChanged(PDFAssistiveTouchMenu.Menu menu);

    void writeToParcel(Parcel dest, int flags);
}
