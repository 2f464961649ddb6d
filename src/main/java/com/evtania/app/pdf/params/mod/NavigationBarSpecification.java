package com.evtania.app.pdf.params.mod;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Navigation bar specification.
 * <p>
 * This class customizes navigation bar.
 * </p>
 */
public class NavigationBarSpecification implements Parcelable {

    /**
     * The direction in which the buttons are laid out.
     */
    private ButtonsDirection buttonsDirection;

    /**
     * Prefer text.
     * <p>
     * Default is false.
     * </p>
     */
    private boolean preferText;

    /**
     * Leaves buttonsDirection null and preferText false. writeToParcel encodes the null direction
     * as -1.
     */
    public NavigationBarSpecification() {

    }

    public NavigationBarSpecification(ButtonsDirection direction, boolean text) {
        this.buttonsDirection = direction;
        this.preferText = text;
    }

    protected NavigationBarSpecification(Parcel in) {
        int tmpButtonsDirection = in.readInt();
        // The value -1 restores null. Any other value is used as an index into values(), not
        // matched against the enum's own value field. START arrives as 0 even though its value is
        // 1. Reordering or inserting constants changes how parcels are decoded.
        buttonsDirection = tmpButtonsDirection == -1 ? null : ButtonsDirection.values()[tmpButtonsDirection];
        preferText = in.readByte() != 0;
    }

    public static final Creator<NavigationBarSpecification> CREATOR = new Creator<NavigationBarSpecification>() {
        @Override
        public NavigationBarSpecification createFromParcel(Parcel in) {
            return new NavigationBarSpecification(in);
        }

        @Override
        public NavigationBarSpecification[] newArray(int size) {
            return new NavigationBarSpecification[size];
        }
    };

    /**
     * Buttons at the start, with preferText off.
     */
    public static NavigationBarSpecification plain() {
        return new NavigationBarSpecification(ButtonsDirection.START, false);
    }

    /**
     * Gets the direction in which the buttons are laid out.
     *
     * @return The direction in which the buttons are laid out
     */
    public ButtonsDirection getButtonsDirection() {
        return buttonsDirection;
    }

    /**
     * Sets the direction in which the buttons are laid out.
     *
     * @param direction The direction in which the buttons are laid out
     */
    public void setButtonsDirection(ButtonsDirection direction) {
        this.buttonsDirection = direction;
    }

    /**
     * Determines whether text is preferred.
     *
     * @return Whether text is preferred
     */
    public boolean isPreferText() {
        return preferText;
    }

    /**
     * Sets preference for text.
     *
     * @param preferText Whether text is preferred
     */
    public void setPreferText(boolean preferText) {
        this.preferText = preferText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, or -1 for null. This must stay in step with the constructor that
        // reads from a Parcel.
        dest.writeInt(buttonsDirection == null ? -1 : buttonsDirection.ordinal());
        dest.writeByte((byte) (preferText ? 1 : 0));
    }

    /**
     * `ButtonsDirection` defines the direction in which the buttons are laid out.
     */
    public enum ButtonsDirection {
        /**
         * Buttons are all located at the start.
         */
        START(1),
        /**
         * Buttons are all located at the end.
         */
        END(2);

        private int value;

        /**
         * Only an exact match on START's value (1) gives START. Every other input, including 0,
         * negative numbers and unknown values, gives END.
         */
        public static ButtonsDirection fromValue(int value) {
            if (value == START.value) {
                return START;
            } else {
                return END;
            }
        }

        private ButtonsDirection(int value) {
            this.value = value;
        }
    }

    @Override
    public String toString() {
        return "NavigationBarSpecification{" +
                "buttonsDirection=" + buttonsDirection +
                ", preferText=" + preferText +
                '}';
    }
}
