package com.evtania.app.pdf.viewer.options;

/**
 * An entry of the built-in options menu: title, icon and the action it stands for. An entry
 * without a title is a divider.
 */
public class BuildInOptionsMenuItem {
    public static final int ACTION_FULLSCREEN = 1;
    public static final int ACTION_OUTLINES = 4;
    public static final int ACTION_THUMBNAILS = 7;
    public static final int ACTION_PREFERENCES = 8;
    public static final int ACTION_ATTACHMENTS = 9;
    public static final int ACTION_PAGE_MODE = 10;
    public static final int ACTION_SEARCH = 11;

    private final String title;
    private final int icon;
    private final int actionId;

    /**
     * A divider.
     */
    public BuildInOptionsMenuItem() {
        this(null, 0, 0);
    }

    public BuildInOptionsMenuItem(String title, int icon, int actionId) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getActionId() {
        return actionId;
    }

    public boolean isDivider() {
        return title == null;
    }
}
