/*
 * Supplies the rows of a RecyclerView options menu whose item list is built once, in the
 * constructor, from the reader's night-mode flag, the search switch and the reader's attachments.
 * Each position yields either a divider or a detail view type, and the holder shows the matching
 * part of one shared layout. Every row view uses this adapter as its click listener. A click maps
 * the view's tag, which the holder sets to its position when bound, back to an item and passes
 * non-divider items to the registered callback.
 */
package com.evtania.app.pdf.viewer.options;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.component.SearchView;

import java.util.ArrayList;
import java.util.List;

public class BuildInOptionsMenuAdapter extends RecyclerView.Adapter<BuildInOptionsMenuViewHolder> implements View.OnClickListener {

    /**
     * Filled only by fillBuildInOptions, so list indices stay equal to the positions stored in row
     * tags.
     */
    private List<BuildInOptionsMenuItem> menuItems = new ArrayList<>();
    private RhPDFReaderApi viewer;
    /**
     * Optional; clicks are silently ignored while it is null.
     */
    private BuildInOptionsClickListener callback;

    public BuildInOptionsMenuAdapter(RhPDFReaderApi viewer) {
        this.viewer = viewer;
        // Icons are chosen from the flag at this moment only, so a later night-mode change
        // recolors titles on rebind but keeps these icons.
        fillBuildInOptions(viewer.isNightModeEnabled());
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        BuildInOptionsMenuItem item = menuItems.get(position);
        return item.isDivider() ? BuildInOptionsMenuViewHolder.DIVIDER
                : BuildInOptionsMenuViewHolder.DETAILS;
    }

    @Override
    public void onBindViewHolder(BuildInOptionsMenuViewHolder holder, int position) {
        BuildInOptionsMenuItem item = menuItems.get(position);
        // The current flag is passed on every bind, so recycled rows pick up a night-mode change.
        holder.setup(item, position, viewer.isNightModeEnabled());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view that has not yet been bound has no Integer tag, and its click is ignored.
        if (tag instanceof Integer) {
            BuildInOptionsMenuItem item = menuItems.get((Integer) tag);
            if (item != null && !item.isDivider() && callback != null) {
                callback.onBuildInOptionsItemClicked(item);
            }

        }
    }

    public interface BuildInOptionsClickListener {
        void onBuildInOptionsItemClicked(BuildInOptionsMenuItem menuItem);
    }

    @Override
    public BuildInOptionsMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.mosdk_rv_item_pdf_options_menu, parent, false);
        // One listener serves every row; onClick tells rows apart only by their tag.
        itemView.setOnClickListener(this);
        BuildInOptionsMenuViewHolder viewHolder = new BuildInOptionsMenuViewHolder(itemView, viewType, viewer.isNightModeEnabled());

        return viewHolder;
    }

    public void setCallback(BuildInOptionsClickListener callback) {
        this.callback = callback;
    }

    /**
     * Items are appended in display order; the trailing integer of each titled item travels with
     * it to the click callback.
     */
    private void fillBuildInOptions(boolean nightMode) {

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_fullscreen_desc),
                nightMode ? R.drawable.mosdk_options_fullscreen_night_24px : R.drawable.mosdk_options_fullscreen_24px,
                1));

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_page_mode_desc),
                nightMode ? R.drawable.mosdk_pdf_reader_mode_night_24px : R.drawable.mosdk_pdf_reader_mode_white_24px,
                10));

        menuItems.add(new BuildInOptionsMenuItem());

        // The search entry and the argument-less item after it are added as a pair, so disabling
        // search removes both together.
        if (SearchView.ENABLED) {
            menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_search_button_desc),
                    nightMode ? R.drawable.mosdk_ic_search_night_24px : R.drawable.mosdk_ic_search_white_24px,
                    11));

            menuItems.add(new BuildInOptionsMenuItem());
        }

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_thumbnails_desc),
                nightMode ? R.drawable.mosdk_options_thumbnails_night_24px : R.drawable.mosdk_options_thumbnails_24px,
                7));

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_file_outline_desc),
                nightMode ? R.drawable.mosdk_options_outlines_night_24px : R.drawable.mosdk_options_outlines_24px,
                4));

        menuItems.add(new BuildInOptionsMenuItem());

        // Example count: with search enabled and at least one attachment the list has 14 items;
        // with neither it has 10. A null or empty attachment list skips this pair.
        if (viewer.getAttachments() != null && !viewer.getAttachments().isEmpty()) {
            menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_file_attachment_desc),
                    nightMode ? R.drawable.mosdk_options_history_night_24px : R.drawable.mosdk_options_history_24px,
                    9));

            menuItems.add(new BuildInOptionsMenuItem());
        }

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_app_settings_toolbar_title),
                nightMode ? R.drawable.mosdk_options_toggle_on_night_24px : R.drawable.mosdk_options_toggle_on_24px,
                8));

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_about_desc),
                nightMode ? R.drawable.mosdk_options_copyright_night_24px : R.drawable.mosdk_options_copyright_24px,
                5));

        menuItems.add(new BuildInOptionsMenuItem());

        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_close_desc),
                nightMode ? R.drawable.mosdk_options_close_night_24px : R.drawable.mosdk_options_close_24px,
                6));
    }
}
