/*
 * Holds one options-menu row whose layout contains both a divider frame and an icon-and-title
 * block. The view type fixed at construction decides which block stays visible. Binding stores the
 * position as the row's tag for the adapter's click lookup, fills the title and icon of detail
 * rows and reapplies the title color.
 */
package com.evtania.app.pdf.viewer.options;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;

class BuildInOptionsMenuViewHolder extends RecyclerView.ViewHolder {

    /**
     * Returned by the adapter's getItemViewType; any type other than DIVIDER is set up as a detail
     * row.
     */
    static final int DIVIDER = 1;
    static final int DETAILS = 2;

    private LinearLayout itemLayout;
    private AppCompatImageView iconView;
    private AppCompatTextView titleView;
    private FrameLayout dividerView;
    private final int viewType;
    private boolean nightMode;

    BuildInOptionsMenuViewHolder(View itemView, int viewType, boolean nightMode) {
        super(itemView);

        this.viewType = viewType;
        this.nightMode = nightMode;

        itemLayout = (LinearLayout) itemView.findViewById(R.id.menu_item);
        titleView = (AppCompatTextView) itemView.findViewById(R.id.menu_details);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.menu_icon);
        dividerView = (FrameLayout) itemView.findViewById(R.id.divider);

        if (viewType == DIVIDER) {
            setupDividerView();
        } else {
            setupDetailsView();
        }
        applyNightMode();
    }

    void setup(BuildInOptionsMenuItem item, int position, boolean nightMode) {
        this.nightMode = nightMode;
        // Divider rows are tagged too; the adapter skips them on click by checking the item.
        itemView.setTag(position);
        if (viewType == DETAILS) {
            itemLayout.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
            iconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), item.getIcon()));
        }
        applyNightMode();
    }

    private void setupDetailsView() {
        dividerView.setVisibility(View.GONE);
    }

    private void setupDividerView() {
        dividerView.setVisibility(View.VISIBLE);
        itemLayout.setVisibility(View.GONE);
    }

    /**
     * Only the title color follows night mode; icons stay as the adapter picked them.
     */
    private void applyNightMode() {
        int iconColorId = this.nightMode ? R.color.mosdk_barely_white : R.color.mosdk_canvas;
        titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), iconColorId));
    }
}
