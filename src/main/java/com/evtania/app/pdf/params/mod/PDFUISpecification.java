package com.evtania.app.pdf.params.mod;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PDF document user interface specification.
 * <p>
 * MOD SDK exposes an API for you to customize PDF document user interface styles.
 * </p>
 */
public class PDFUISpecification implements Parcelable {

    /**
     * Assistive touch button specification.
     */
    private AssistiveTouchButtonSpecification assistiveTouchButtonSpecification = AssistiveTouchButtonSpecification.defaultButton();

    /**
     * Navigation bar specification.
     */
    private NavigationBarSpecification navigationBarSpecification = NavigationBarSpecification.plain();

    /**
     * Default is false.
     */
    private boolean customizeThemeEnabled;

    /**
     * Name of customised theme.
     */
    private String customizedTheme;

    /**
     * Default is false
     */
    private boolean hideBuiltInMenus;
    /**
     * Hide navigation bar on Sign mode. Default is true
     *
     */
    private boolean hideNavigationBarOnSignMode = true;
    /**
     * Hide navigation bar on read only document. The default is true
     *
     */
    private boolean hideNavigationBarOnReadOnlyDocument = true;

    /**
     * Hide Assistive Touch button on read only document. The default is true
     *
     */
    private boolean hideAssistiveTouchButtonOnReadOnlyDocument = true;

    /**
     * Hide the finger switcher.
     * The default is false
     */
    private boolean hideFingerSwitcher = false;

    /**
     * Keeps the field defaults: the default button spec, the plain navigation bar, the sign-mode
     * and read-only hide flags set to true, and everything else false or null.
     */
    public PDFUISpecification() {

    }

    /**
     * Each call returns a new instance with its own fresh nested specifications.
     */
    public static PDFUISpecification basic() {
        return new PDFUISpecification();
    }

    /**
     * The order must match writeToParcel exactly: the button spec, the navigation spec,
     * customizeThemeEnabled, the theme string, then the five hide flags. Each flag is one byte and
     * any nonzero value reads as true. If a nested spec was written as null, it reads back as null
     * and replaces the non-null default.
     */
    protected PDFUISpecification(Parcel in) {
        assistiveTouchButtonSpecification = in.readParcelable(AssistiveTouchButtonSpecification.class.getClassLoader());
        navigationBarSpecification = in.readParcelable(NavigationBarSpecification.class.getClassLoader());
        customizeThemeEnabled = in.readByte() != 0;
        customizedTheme = in.readString();
        hideBuiltInMenus = in.readByte() != 0;
        hideNavigationBarOnSignMode = in.readByte() != 0;
        hideNavigationBarOnReadOnlyDocument = in.readByte() != 0;
        hideAssistiveTouchButtonOnReadOnlyDocument = in.readByte() != 0;
        hideFingerSwitcher = in.readByte() != 0;
    }

    public static final Creator<PDFUISpecification> CREATOR = new Creator<PDFUISpecification>() {
        @Override
        public PDFUISpecification createFromParcel(Parcel in) {
            return new PDFUISpecification(in);
        }

        @Override
        public PDFUISpecification[] newArray(int size) {
            return new PDFUISpecification[size];
        }
    };

    /**
     * Gets assistive touch button specification.
     *
     * @return Assistive touch button specification
     */
    public AssistiveTouchButtonSpecification getAssistiveTouchButtonSpecification() {
        return assistiveTouchButtonSpecification;
    }

    /**
     * Sets assistive touch button specification.
     *
     * @param spec Assistive touch button specification
     */
    public <T extends AssistiveTouchButtonSpecification> void setAssistiveTouchButtonSpecification(T spec) {
        // Keeps the given reference, and null is accepted. Any subclass is allowed.
        // writeParcelable records the runtime class name, so on read the subclass's own CREATOR is
        // used and its type is kept behind the base-type getter.
        this.assistiveTouchButtonSpecification = spec;
    }

    /**
     * Gets customised theme.
     *
     * @return Customised theme
     */
    public String getCustomizedTheme() {
        // Null until setCustomizedTheme is called. writeString and readString carry null through
        // unchanged.
        return customizedTheme;
    }

    /**
     * Gets navigation bar specification.
     *
     * @return Navigation bar specification
     */
    public NavigationBarSpecification getNavigationBarSpecification() {
        return navigationBarSpecification;
    }

    /**
     * Sets navigation bar specification.
     *
     * @param spec Navigation bar specification
     */
    public void setNavigationBarSpecification(NavigationBarSpecification spec) {
        // Keeps the given reference, and null is accepted. A null spec is written as a null
        // parcelable and reads back as null.
        this.navigationBarSpecification = spec;
    }

    /**
     * Determines whether MOD SDK enables customising theme.
     *
     * @return Whether MOD SDK enables customising theme
     */
    public boolean isCustomizeThemeEnabled() {
        return customizeThemeEnabled;
    }

    /**
     * Sets whether MOD SDK enables customising theme.
     *
     * @param enabled Whether MOD SDK enables customising theme
     */
    public void setCustomizeThemeEnabled(boolean enabled) {
        this.customizeThemeEnabled = enabled;
    }

    /**
     * Determines whether to hide the floating ball on readonly document.
     *
     * @return Whether to hide the floating ball on readonly document
     */
    public boolean isHideAssistiveTouchButtonOnReadOnlyDocument() {
        return hideAssistiveTouchButtonOnReadOnlyDocument;
    }

    /**
     * Sets whether to hide the floating ball on readonly document.
     *
     * @param hideAssistiveTouchButtonOnReadOnlyDocument Whether to hide the floating ball on readonly document
     */
    public void setHideAssistiveTouchButtonOnReadOnlyDocument(boolean hideAssistiveTouchButtonOnReadOnlyDocument) {
        this.hideAssistiveTouchButtonOnReadOnlyDocument = hideAssistiveTouchButtonOnReadOnlyDocument;
    }

    /**
     * Determines whether to hide builtin menu.
     *
     * @return Whether to hide builtin menu
     */
    public boolean isHideBuiltInMenus() {
        return hideBuiltInMenus;
    }

    /**
     * Sets whether to hide builtin menu.
     *
     * @param hideBuiltInMenus Whether to hide builtin menu
     */
    public void setHideBuiltInMenus(boolean hideBuiltInMenus) {
        this.hideBuiltInMenus = hideBuiltInMenus;
    }

    /**
     * Determine whether to hide the finger switcher on PDF document screen.
     *
     * @return Whether to hide the finger switcher
     */
    public boolean isHideFingerSwitcher() {
        return hideFingerSwitcher;
    }

    /**
     * Set whether to hide the finger switcher.
     *
     * @param hideFingerSwitcher Whether to hide the finger switcher
     */
    public void setHideFingerSwitcher(boolean hideFingerSwitcher) {
        this.hideFingerSwitcher = hideFingerSwitcher;
    }

    /**
     * Determines whether to hide navigation bar on readonly document.
     *
     * @return Whether to hide navigation bar on readonly document
     */
    public boolean isHideNavigationBarOnReadOnlyDocument() {
        return hideNavigationBarOnReadOnlyDocument;
    }

    /**
     * Sets whether to hide navigation bar on readonly document.
     *
     * @param hideNavigationBarOnReadOnlyDocument Whether to hide navigation bar on readonly document
     */
    public void setHideNavigationBarOnReadOnlyDocument(boolean hideNavigationBarOnReadOnlyDocument) {
        this.hideNavigationBarOnReadOnlyDocument = hideNavigationBarOnReadOnlyDocument;
    }

    /**
     * Determines whether to hide navigation bar while sign form fields.
     *
     * @return Whether to hide navigation bar while sign form fields
     */
    public boolean isHideNavigationBarOnSignMode() {
        return hideNavigationBarOnSignMode;
    }

    /**
     * Sets whether to hide navigation bar while sign form fields.
     *
     * @param hideNavigationBarOnSignMode Whether to hide navigation bar while sign form fields
     */
    public void setHideNavigationBarOnSignMode(boolean hideNavigationBarOnSignMode) {
        this.hideNavigationBarOnSignMode = hideNavigationBarOnSignMode;
    }

    /**
     * Specifies the path to customised theme in form like `Theme.colorBackground`
     *
     * @param themeFolderName     Name of `Theme` folder
     * @param customizedThemeName Name of customised theme
     */
    public void setCustomizedTheme(String themeFolderName, String customizedThemeName) {
        // Joins the two names with a dot, so ("Theme", "Dark") gives "Theme.Dark". A null argument
        // is concatenated as the text "null". customizeThemeEnabled is not changed here and must
        // be set separately.
        this.customizedTheme = themeFolderName + "." + customizedThemeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PDF document user interface specification.Type
     * <p>
     * Valid value: MOD, REGULAR.
     *
     */
    public enum Type {
        /**
         * Modified mode.
         */
        MOD,
        /**
         * Normal mode.
         */
        REGULAR,
        ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor that reads from a Parcel. A new field has to be
        // added at the same position on both sides.
        dest.writeParcelable(assistiveTouchButtonSpecification, flags);
        dest.writeParcelable(navigationBarSpecification, flags);
        dest.writeByte((byte) (customizeThemeEnabled ? 1 : 0));
        dest.writeString(customizedTheme);
        dest.writeByte((byte) (hideBuiltInMenus ? 1 : 0));
        dest.writeByte((byte) (hideNavigationBarOnSignMode ? 1 : 0));
        dest.writeByte((byte) (hideNavigationBarOnReadOnlyDocument ? 1 : 0));
        dest.writeByte((byte) (hideAssistiveTouchButtonOnReadOnlyDocument ? 1 : 0));
        dest.writeByte((byte) (hideFingerSwitcher ? 1 : 0));
    }
}
