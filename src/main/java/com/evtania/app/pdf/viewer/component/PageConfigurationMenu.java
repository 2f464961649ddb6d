/*
 * Shows a popup menu anchored to a caller's view that toggles night mode or switches between
 * single-page and multi-page layout, sending each choice straight to the reader passed to the
 * constructor. Each show(View) call builds a fresh PopupMenu, sets the night-mode item, and
 * displays the menu through a MenuPopupHelper. That helper's dismiss listener clears mVisible, the
 * flag isVisible() reports, and dismiss() closes the helper and drops both references. The
 * no-argument SubView lifecycle overrides are empty, so the popup exists only between show(View)
 * and its dismissal.
 */
package com.evtania.app.pdf.viewer.component;

import android.app.Activity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;

public class PageConfigurationMenu extends SubView {

    private OnPageConfigurationChangedCallback mConfigurationCallback;
    private PopupMenu mPageModesPopupMenu;
    private MenuPopupHelper mPageModesPopupHelper;
    /**
     * Set true once the helper is shown and cleared by the helper's dismiss listener; isVisible()
     * returns it.
     */
    private boolean mVisible;

    public PageConfigurationMenu(RhPDFReaderApi pdfReaderView) {
        super(pdfReaderView);
        // The reader becomes the callback automatically when it implements the interface;
        // setCallback can replace it later.
        if(pdfReaderView instanceof OnPageConfigurationChangedCallback){
            setCallback((OnPageConfigurationChangedCallback) pdfReaderView);
        }
    }

    public void setCallback(OnPageConfigurationChangedCallback callback){
        this.mConfigurationCallback = callback;
    }

    @Override
    protected void createInternal() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void hide() {

    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.PAGE_LAYOUT;
    }

    @Override
    public void show() {

    }

    public void show(final View v){

        final Activity activity = reader.getActivity();
        // A new menu is built on every call, so the night-mode title and visibility below reflect
        // the reader's state at that moment.
        mPageModesPopupMenu = new PopupMenu(activity, v);
        mPageModesPopupMenu.inflate(R.menu.mosdk_page_mode_popup_menu);
        mPageModesPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int resId = item.getItemId();
                if(resId == R.id.night_mode_switch){
                    reader.toggleNightMode();
                }else if(resId == R.id.single_page_view){
                    reader.setPageLayout(PDFPageLayout.SINGLE_PAGE);
                }else if(resId == R.id.multi_pages_view){
                    reader.setPageLayout(PDFPageLayout.MULTI_PAGES);
                }
                // Returns true for every item, unknown ids included, so the click counts as
                // handled.
                return true;
            }
        });

        PDFReader pdfReaderView = reader.getReaderView();
        Menu menu = mPageModesPopupMenu.getMenu();
        MenuItem item = menu.findItem(R.id.night_mode_switch);
        // The title names the action, not the state: with night mode on, the item offers to turn
        // it off, and the other way round.
        item.setTitle(pdfReaderView.isNightModeEnabled()
                ? R.string.mosdk_pdf_view_night_mode_set_off
                : R.string.mosdk_pdf_view_night_mode_set_on);

        final PDFSettings settings = reader.getSettings();
        // Hidden when no settings are available as well as when the settings ask for it.
        item.setVisible(settings != null && !settings.isHideNightModeMenu());

        // Shown through MenuPopupHelper so that item icons are displayed; the PopupMenu itself is
        // never shown, so the dismiss listener goes on the helper.
        mPageModesPopupHelper = new MenuPopupHelper(activity, (MenuBuilder) menu, v);
        mPageModesPopupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVisible = false;
            }
        });
        mPageModesPopupHelper.setForceShowIcon(true);
        mPageModesPopupHelper.show();
        mVisible = true;
    }

    /**
     * Does nothing when no popup has been shown or after an earlier dismiss, since the helper
     * reference is cleared here.
     */
    public void dismiss(){
        if(mPageModesPopupHelper != null){
            mPageModesPopupHelper.dismiss();
            mPageModesPopupHelper = null;
            mPageModesPopupMenu = null;
        }
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    public interface OnPageConfigurationChangedCallback{
        void onPageConfigurationChanged(PDFPageLayout pageLayout, boolean nightModeEnabled);
    }

}
