/*
 * Holds the tab creator and the PDF view context for a navigation that stays fixed in the viewer,
 * and broadcasts tab changes to that viewer. notifyTabChanged needs a view context, a tab creator
 * set through createFrom, a non-null tab and a live Activity. When all four are present, it
 * bundles the whole creator with the changed tab's id and sends an internal message. Parcelling
 * carries only the tab creator.
 */
package com.evtania.app.pdf.params.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.params.PDFViewContext;

/**
 * 在PDF阅读器中固定不变的CustomNavigationTab实现类。
 */
public class PersistableCustomNavigationTab implements Parcelable, CustomToolbarNavigation {


    private DefaultNavigationTabCreator mTabCreator;
    private PDFViewContext mPDFViewContext;

    /**
     * Created on the first notification from the view context and reused for later ones.
     */
    private InternalMessagePoster mPoster;

    public PersistableCustomNavigationTab(final PDFViewContext viewContext) {
        this.mPDFViewContext = viewContext;
    }

    @Override
    public <TC extends DefaultNavigationTabCreator> void createFrom(TC tabCreator) {
        this.mTabCreator = tabCreator;
    }

    @Override
    public <TC extends DefaultNavigationTabCreator> TC getTabCreator() {
        // Unchecked cast to the type the caller asks for; a wrong TC fails with ClassCastException
        // at the call site.
        return (TC) mTabCreator;
    }

    @Override
    public <VC extends PDFViewContext> VC getViewContext() {
        return (VC) this.mPDFViewContext;
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T extends NavigationTab> void notifyTabChanged(T tab) {
        final CustomNavigationTabCreator tabCreator = getTabCreator();
        if (mPDFViewContext != null && tab != null && tabCreator != null) {
            final Activity context = mPDFViewContext.getContext();
            if (context != null) {
                Bundle extras = new Bundle();
                // The entire tab set goes into the Bundle, so the receiver gets every tab and not
                // only the changed one. The modifier key holds the tab's id, not its getModifier
                // value.
                extras.putParcelable("PDFViewerNavTabSource", tabCreator);
                extras.putInt("PDFViewerNavTabModifier", tab.getId());
                if (mPoster == null) {
                    mPoster = mPDFViewContext.createMessagePoster();
                }
                mPoster.sendPDFContextMessage(context, "InternalEvent.PDFViewerNavTabChanged", extras);
            }
        }
    }

    /**
     * Only the tab creator is read back, so the view context and poster stay null.
     * notifyTabChanged on an instance rebuilt from a parcel returns without sending.
     */
    protected PersistableCustomNavigationTab(Parcel in) {
        mTabCreator = in.readParcelable(DefaultNavigationTabCreator.class.getClassLoader());
    }

    public static final Creator<PersistableCustomNavigationTab> CREATOR = new Creator<PersistableCustomNavigationTab>() {
        @Override
        public PersistableCustomNavigationTab createFromParcel(Parcel in) {
            return new PersistableCustomNavigationTab(in);
        }

        @Override
        public PersistableCustomNavigationTab[] newArray(int size) {
            return new PersistableCustomNavigationTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records the creator's class name before its data, which lets the Parcel
     * constructor locate DefaultNavigationTabCreator.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTabCreator, flags);
    }
}
