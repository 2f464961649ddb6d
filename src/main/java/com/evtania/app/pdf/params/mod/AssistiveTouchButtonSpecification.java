package com.evtania.app.pdf.params.mod;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.utils.ScreenUtils;

/**
 * Assistive touch button specification.
 * <p>
 * This class exposes an API for customising assistive touch button style.
 * </p>
 */
public class AssistiveTouchButtonSpecification implements Parcelable {

    /**
     * These initial values apply only to the no-arg constructor. There, visibility stays 0, which
     * equals View.VISIBLE. The three-arg constructor sets View.GONE instead.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int icon = R.drawable.mosdk_dark_dot_24px;
    private int visibility;

    public AssistiveTouchButtonSpecification() {

    }

    /**
     * Width and height are stored exactly as given. They do not pass through the
     * ScreenUtils.toPixels conversion that the setters apply.
     */
    public AssistiveTouchButtonSpecification(int width, int height, int icon) {
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.visibility = View.GONE;
    }

    /**
     * The order must match writeToParcel: width, height, icon, visibility.
     */
    protected AssistiveTouchButtonSpecification(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        icon = in.readInt();
        visibility = in.readInt();
    }

    public static final Creator<AssistiveTouchButtonSpecification> CREATOR = new Creator<AssistiveTouchButtonSpecification>() {
        @Override
        public AssistiveTouchButtonSpecification createFromParcel(Parcel in) {
            return new AssistiveTouchButtonSpecification(in);
        }

        @Override
        public AssistiveTouchButtonSpecification[] newArray(int size) {
            return new AssistiveTouchButtonSpecification[size];
        }
    };

    /**
     * A 48 by 48 button with the dark dot icon, initially View.GONE through the three-arg
     * constructor.
     */
    public static AssistiveTouchButtonSpecification defaultButton() {
        return new AssistiveTouchButtonSpecification(48, 48, R.drawable.mosdk_dark_dot_24px);
    }

    /**
     * Gets assistive touch button height.
     *
     * @return Assistive touch button height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets assistive touch button height.
     *
     * @param height Assistive touch button height
     */
    public void setHeight(int height) {
        // Only positive values pass through ScreenUtils.toPixels with the system Resources. Zero
        // and negative values are stored unchanged, so WRAP_CONTENT (-2) and MATCH_PARENT (-1)
        // survive as layout constants.
        if (height > 0) {
            this.height = ScreenUtils.toPixels(Resources.getSystem(), height);
        } else {
            this.height = height;
        }
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Gets visibility of assistive touch button
     *
     * @return Visibility of assistive touch button
     */
    public int getVisibility() {
        return visibility;
    }

    /**
     * Sets visibility of assistive touch button
     *
     * @param visibility Visibility of assistive touch button
     */
    public void setVisibility(int visibility) {
        // Any value other than GONE, INVISIBLE or VISIBLE falls back to GONE.
        if (View.GONE == visibility || View.INVISIBLE == visibility || View.VISIBLE == visibility) {
            this.visibility = visibility;
        } else {
            this.visibility = View.GONE;
        }
    }

    /**
     * Gets assistive touch button width.
     *
     * @return Assistive touch button width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets assistive touch button width.
     *
     * @param width Assistive touch button width
     */
    public void setWidth(int width) {
        // Same rule as setHeight. Positive values are converted, and zero or negative layout
        // constants are kept as is.
        if (width > 0) {
            this.width = ScreenUtils.toPixels(Resources.getSystem(), width);
        } else {
            this.width = width;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(icon);
        dest.writeInt(visibility);
    }
}
