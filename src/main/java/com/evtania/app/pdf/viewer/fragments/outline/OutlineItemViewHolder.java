/*
 * Draws one outline row: the title, an indent by outline depth, an expand icon or a placeholder,
 * and bold colored text when the row is the selection. The bound bookmark is stored as the row's
 * tag so the adapter's click handler can get it back. The selected color is kept per holder in
 * colorPrimary: read from the theme's colorAccent in day mode, or set to white in night mode.
 */
package com.evtania.app.pdf.viewer.fragments.outline;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.utils.UIHelper;

/**
 * 大纲列表 项。
 */
public class OutlineItemViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView labelView;
    private AppCompatImageView iconView;

    /**
     * True after a theme lookup; the constructor clears it, and so does each night-mode bind.
     */
    private boolean colorFetched;
    private int colorPrimary;

    OutlineItemViewHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.outline_icon);
        // Both views are found once per holder and reused on every bind.
        labelView = itemView.findViewById(R.id.outline_label_text);

        colorFetched = false;
    }

    /**
     * 设置当前项显示的内容。
     *
     * @param bookmark {@link PdfDocument.Bookmark}
     * @param selected 是否是当前选中的项。
     * @param nightMode 是否 夜间模式。
     */
    public void bindView(PdfDocument.Bookmark bookmark, boolean selected, boolean nightMode) {
        // The adapter's onClick reads this tag to know which bookmark was tapped.
        itemView.setTag(bookmark);
        labelView.setText(bookmark.getTitle());
        // The left padding grows by 8 dp per level: distance 0 gives 8 dp and distance 2 gives 24
        // dp. The other three sides are 8 raw pixels, not dp.
        labelView.setPadding((1 + bookmark.getDistance()) * UIHelper.convertDpToPx(8), 8, 8, 8);
        if (bookmark.hasChildren()) {
            // Bookmarks with children get the expand icon; the others get a placeholder, so titles
            // at the same depth stay aligned.
            iconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_outline_expand_less_24px));
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_baseline_placeholder_24px));
        }

        // The flag is set only inside fetchPrimaryColor(), so the theme lookup runs once per
        // run of day-mode binds. In night mode white is assigned on each bind and the flag is cleared.
        if (nightMode) {
            colorPrimary = Color.WHITE;
            colorFetched = false;
        } else if (!colorFetched) {
            colorPrimary = fetchPrimaryColor();
        }

        if (selected) {
            labelView.setTypeface(null, Typeface.BOLD);
            // colorPrimary here is white in night mode, or the cached accent color in day mode.
            labelView.setTextColor(colorPrimary);
        } else {
            labelView.setTypeface(null, Typeface.NORMAL);
            // Unselected rows take a fixed resource color for the mode, not colorPrimary.
            labelView.setTextColor(ContextCompat.getColor(itemView.getContext(), nightMode ? R.color.mosdk_barely_white_disabled : R.color.mosdk_canvas));
        }
    }

    private int fetchPrimaryColor() {
        // Set before the lookup so that later day-mode binds reuse the cached value.
        colorFetched = true;

        TypedValue typedValue = new TypedValue();
        TypedArray a = itemView.getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        // getColor returns the given default, 0, when the attribute has no color value.
        int color = a.getColor(0, 0);
        // The TypedArray is recycled right after the one read, as the Android API requires.
        a.recycle();
        return color;
    }
}
