/*
 * Binds an array of menu entries to list rows, each showing a label, a description, an icon and an
 * optional switch, and forwards row taps and switch changes to two abstract hooks that the owning
 * screen implements. The array is held by reference and can be swapped with setMenu, but redrawing
 * is left to the caller's notify calls. Entries are mutable objects shared with the caller, so a
 * field changed on either side appears at the next bind. A switch change first writes the new
 * state into the entry tagged on that switch, then calls the hook.
 */
package com.evtania.app.pdf.viewer.component.assistive;

import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;

public abstract class PDFAssistiveTouchMenuAdapter extends RecyclerView.Adapter<PDFAssistiveTouchMenuAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; it must be non-null because getItemCount reads its length.
     */
    private MenuEntry[] mMenu;

    PDFAssistiveTouchMenuAdapter(MenuEntry[] menu) {
        this.mMenu = menu;
    }

    /**
     * Returns the previous count so the caller can report that range as removed; it sends no
     * notification itself.
     */
    public int clear() {
        int len = mMenu.length;
        mMenu = new MenuEntry[0];
        return len;
    }

    @Override
    public int getItemCount() {
        return mMenu.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setup(mMenu[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mosdk_rv_assistive_context_menu_item, parent, false);
        return new ViewHolder(view);
    }

    protected abstract void onMenuClicked(MenuEntry entry);

    protected abstract void onMenuSwitcherClicked(MenuEntry entry);

    /**
     * Replaces the array without notifying; callers follow this with notifyDataSetChanged.
     */
    public void setMenu(MenuEntry[] menu) {
        this.mMenu = menu;
    }

    /**
     * Mutable row data; the owner and this adapter both read and write its fields, and parent
     * holds the id of the entry whose child list contains it.
     */
    static class MenuEntry {
        int parent;
        int id;
        String label;
        String description;
        int icon;
        boolean checkable;
        boolean checked;
        String checkMark;
        boolean disabled;


        MenuEntry(int parent, int id, String label, int icon, String description, boolean checkable, boolean checked, String checkMark, boolean disabled) {
            this.parent = parent;
            this.id = id;
            this.label = label;
            this.description = description;
            this.icon = icon;
            this.checkable = checkable;
            this.checked = checked;
            this.checkMark = checkMark;
            this.disabled = disabled;
        }
    }

    /**
     * A holder is reused across many entries; mEntry always points at the entry bound last, so
     * taps report the row's current entry.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final LinearLayout mMenuLayout;
        final TextView mLabelView;
        final TextView mSubLabelView;
        final ImageView mIconView;
        final SwitchCompat mSwitch;

        MenuEntry mEntry;

        /**
         * A single shared listener lets disabled detach and reattach the same object on each bind.
         */
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFAssistiveTouchMenuAdapter.this.onMenuClicked(ViewHolder.this.mEntry);
            }
        };

        ViewHolder(View view) {
            super(view);
            mView = view;
            mMenuLayout = view.findViewById(R.id.rhmo_menu_layout);
            mLabelView = view.findViewById(R.id.rhmo_menu_title);
            mSubLabelView = view.findViewById(R.id.rhmo_menu_sub_title);
            mIconView = view.findViewById(R.id.rhmo_touch_menu_icon);
            mSwitch = view.findViewById(R.id.rhmo_menu_switch);

            // The entry comes from the switch tag, not mEntry, so a change made while the tag is
            // null is ignored.
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object tag = buttonView.getTag();
                    if (tag instanceof MenuEntry) {
                        MenuEntry entry = (MenuEntry) tag;
                        entry.checked = isChecked;
                        PDFAssistiveTouchMenuAdapter.this.onMenuSwitcherClicked(entry);
                    }
                }
            });
            mView.setOnClickListener(clickListener);
            mLabelView.setOnClickListener(clickListener);
            mSubLabelView.setOnClickListener(clickListener);
            mIconView.setOnClickListener(clickListener);
            mMenuLayout.setOnClickListener(clickListener);
        }

        public void setup(MenuEntry entry) {
            mEntry = entry;
            mLabelView.setText(mEntry.label);
            mSubLabelView.setText(mEntry.description);
            mIconView.setImageResource(mEntry.icon);

            final Resources rs = mView.getResources();
            // The state color lists are applied on every bind and follow the enabled and activated
            // states set by disabled.
            mLabelView.setTextColor(rs.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            mSubLabelView.setTextColor(rs.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            mSwitch.setTextColor(rs.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            // setImageTintList exists only from API 21; below that the icon keeps its own colours.
            if (Build.VERSION.SDK_INT >= 21) {
                mIconView.setImageTintList(rs.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            }

            if (mEntry.checkable) {
                mSwitch.setVisibility(View.VISIBLE);
                // Clearing the tag before setChecked makes the change listener skip this
                // programmatic change, so rebinding does not post a switched event; the tag is
                // restored afterwards.
                mSwitch.setTag(null);
                mSwitch.setChecked(mEntry.checked);
                mSwitch.setShowText(false);
                mSwitch.setText(mEntry.checkMark);
                mSwitch.setTag(mEntry);
            } else {
                // 使用 View.INVISIBLE 而非 View.GONE，保留开关的占位
                mSwitch.setVisibility(View.INVISIBLE);
            }
            // Runs last on every bind, so a reused holder's enabled state and click listeners
            // always match the new entry.
            disabled(mEntry.disabled);
        }

        @Override
        public String toString() {
            // Returns the text currently shown in the label view.
            return mLabelView.getText().toString();
        }

        /**
         * Toggles enabled, activated, clickable and focusable together on the label, sub-label,
         * icon and switch; only click listeners are removed from the row, and the switch's change
         * listener stays attached.
         */
        void disabled(boolean isDisabled) {
            mLabelView.setEnabled(!isDisabled);
            mSubLabelView.setEnabled(!isDisabled);
            mIconView.setEnabled(!isDisabled);
            mSwitch.setEnabled(!isDisabled);

            mLabelView.setActivated(!isDisabled);
            mSubLabelView.setActivated(!isDisabled);
            mIconView.setActivated(!isDisabled);
            mSwitch.setActivated(!isDisabled);

            mLabelView.setClickable(!isDisabled);
            mSubLabelView.setClickable(!isDisabled);
            mIconView.setClickable(!isDisabled);
            mSwitch.setClickable(!isDisabled);

            mLabelView.setFocusable(!isDisabled);
            mSubLabelView.setFocusable(!isDisabled);
            mIconView.setFocusable(!isDisabled);
            mSwitch.setFocusable(!isDisabled);

            if (isDisabled) {
                mView.setOnClickListener(null);
                mLabelView.setOnClickListener(null);
                mSubLabelView.setOnClickListener(null);
                mIconView.setOnClickListener(null);
                mMenuLayout.setOnClickListener(null);
            } else {
                mView.setOnClickListener(clickListener);
                mLabelView.setOnClickListener(clickListener);
                mSubLabelView.setOnClickListener(clickListener);
                mIconView.setOnClickListener(clickListener);
                mMenuLayout.setOnClickListener(clickListener);
            }
        }

    }
}
