package com.evtania.app.pdf.viewer.fragments.signature;

/**
 * One row of the signature details list: an icon with either a single line of details, or a
 * title over its details. Warning rows are drawn in the warning colour.
 */
public class DigitalSignatureDetailsEntry {
    private final int detailsIcon;
    private final String title;
    private final String details;
    private boolean warning;

    /**
     * A single-line row: the title stays null.
     */
    public DigitalSignatureDetailsEntry(int detailsIcon, String details) {
        this(detailsIcon, null, details);
    }

    /**
     * A two-line row, even when the title is empty.
     */
    public DigitalSignatureDetailsEntry(int detailsIcon, String title, String details) {
        this.detailsIcon = detailsIcon;
        this.title = title;
        this.details = details;
    }

    public int getDetailsIcon() {
        return detailsIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public boolean isWarning() {
        return warning;
    }

    /**
     * Returns this entry so that the flag can be set where the row is built.
     */
    public DigitalSignatureDetailsEntry setWarning(boolean warning) {
        this.warning = warning;
        return this;
    }
}
