/*
 * Bundles a Params object and a PDFSettings object into one Parcelable event, so both can pass
 * through a Parcel together. writeToParcel writes params and then settings. The Parcel
 * constructor, which CREATOR calls when rebuilding the event, reads them back in that same order.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.Params;

public class CreatePDFAssistiveTouchMenuEvent implements Parcelable {

    private Params params;
    private PDFSettings settings;

    /**
     * Leaves both fields null until the setters are called; a null field is written as a null
     * marker and comes back null.
     */
    public CreatePDFAssistiveTouchMenuEvent(){

    }

    public CreatePDFAssistiveTouchMenuEvent(Params params, PDFSettings settings){
        this.params = params;
        this.settings = settings;
    }

    /**
     * Reads in exactly the order writeToParcel writes, params first; reversing either side would
     * put each value in the wrong field or fail the read.
     */
    protected CreatePDFAssistiveTouchMenuEvent(Parcel in) {
        params = in.readParcelable(Params.class.getClassLoader());
        settings = in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Creator<CreatePDFAssistiveTouchMenuEvent> CREATOR = new Creator<CreatePDFAssistiveTouchMenuEvent>() {
        @Override
        public CreatePDFAssistiveTouchMenuEvent createFromParcel(Parcel in) {
            return new CreatePDFAssistiveTouchMenuEvent(in);
        }

        @Override
        public CreatePDFAssistiveTouchMenuEvent[] newArray(int size) {
            return new CreatePDFAssistiveTouchMenuEvent[size];
        }
    };

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    public void setSettings(PDFSettings pdfSettings) {
        this.settings = pdfSettings;
    }

    @Override
    public int describeContents() {
        // Zero means the event carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(params, flags);
        dest.writeParcelable(settings, flags);
    }
}
