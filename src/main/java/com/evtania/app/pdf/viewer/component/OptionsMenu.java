/*
 * Controls the options menu overlay, which has a custom-items list, a built-in-items list and a
 * divider between them. createInternal() must run before setCallback(), because it creates the
 * built-in adapter that the callback is handed to. show() and hide() post their work to the UI
 * thread. show() re-applies night mode, shows the custom section only when the settings hold
 * custom menus, always shows the built-in list and then reveals the root. toggle() treats only
 * GONE as closed, so an INVISIBLE menu is hidden rather than shown.
 */
package com.evtania.app.pdf.viewer.component;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.OptionsMenuApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuAdapter;

import java.util.Map;

public class OptionsMenu extends SubView implements OptionsMenuApi {

    private FrameLayout mOptionsMenuRootView;
    private FrameLayout mOptionsMenuDividerView;
    private RecyclerView mCustomOptionsMenuView;
    private RecyclerView mBuildInOptionsMenuView;
    private LinearLayout mOptionsMenuContainer;
    private BuildInOptionsMenuAdapter mBuildInMenusAdapter;

    public OptionsMenu(RhPDFReaderApi readerApi) {
        super(readerApi);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.OPTIONS_MENU;
    }

    @Override
    protected void createInternal() {
        mOptionsMenuRootView = (FrameLayout) reader.findViewById(R.id.options_menu_root_view);
        mOptionsMenuDividerView = (FrameLayout) reader.findViewById(R.id.options_menu_divider);
        mCustomOptionsMenuView = (RecyclerView) reader.findViewById(R.id.options_custom_menu_items);
        mBuildInOptionsMenuView = (RecyclerView) reader.findViewById(R.id.options_buildin_menu_items);
        mOptionsMenuContainer = (LinearLayout) reader.findViewById(R.id.menus_container);

        // The divider is not hidden here; setupCustomOptionsMenuItems() sets its visibility
        // together with the custom list on each show().
        reader.visibilityGone(mOptionsMenuRootView, mCustomOptionsMenuView, mBuildInOptionsMenuView);

        // A touch on the dimmed root stops any running animation and closes the menu before the
        // base listener handles the event.
        mOptionsMenuRootView.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.clearAnimation();
                hide();
                return super.onTouch(view, motionEvent);
            }
        });
        // The menu container gets the base listener without the hide() call, so touches on the
        // menu body are not routed to dismissal by this code.
        mOptionsMenuContainer.setOnTouchListener(new ViewDisallowTouchListener());

        mBuildInMenusAdapter = new BuildInOptionsMenuAdapter(reader);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(reader.getActivity(), LinearLayoutManager.VERTICAL, false);
        mBuildInOptionsMenuView.setLayoutManager(linearLayoutManager);
        mBuildInOptionsMenuView.setAdapter(mBuildInMenusAdapter);

        applyNightMode();
    }

    @Override
    public void hide(final Runnable endRun) {
        this.reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All four views are hidden before endRun runs, so the callback sees a fully
                // closed menu.
                reader.visibilityGone(mOptionsMenuRootView, mCustomOptionsMenuView, mOptionsMenuDividerView, mBuildInOptionsMenuView);
                mOptionsMenuRootView.clearAnimation();

                if (endRun != null) {
                    endRun.run();
                }
            }
        });
    }

    @Override
    public void hide() {
        hide(null);
    }

    @Override
    public boolean isVisible() {
        return mOptionsMenuRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroy() {

    }

    public void setCallback(BuildInOptionsMenuAdapter.BuildInOptionsClickListener callback) {
        this.mBuildInMenusAdapter.setCallback(callback);
    }

    @Override
    public void show() {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyNightMode();
                setupCustomOptionsMenuItems();
                setupBuildInOptionsMenuItems();

                reader.visibilityShow(mOptionsMenuRootView);
            }
        });
    }

    @Override
    public void toggle() {
        if (View.GONE == mOptionsMenuRootView.getVisibility()) {
            show();
        } else {
            hide();
        }
    }

    private void setupBuildInOptionsMenuItems() {
        reader.visibilityShow(mBuildInOptionsMenuView);
    }

    private void setupCustomOptionsMenuItems() {
        // The custom list and the divider share one visibility: both are GONE for a null or empty
        // map and both are shown otherwise.
        Map optionsMenu = this.reader.getSettings().getCustomMenus();
        if (optionsMenu == null || optionsMenu.isEmpty()) {
            reader.visibilityGone(mCustomOptionsMenuView, mOptionsMenuDividerView);
        } else {
            reader.visibilityShow(mCustomOptionsMenuView, mOptionsMenuDividerView);
        }
    }


    private void applyNightMode() {
        // Does nothing before createInternal() or when settings are null, leaving the current
        // backgrounds.
        if (mOptionsMenuContainer != null) {
            PDFSettings settings = this.reader.getSettings();
            if (settings != null) {
                if (settings.isNightMode()) {
                    mOptionsMenuContainer.setBackgroundResource(R.drawable.mosdk_view_dark_bg);
                    mOptionsMenuDividerView.setBackgroundResource(R.color.mosdk_canvas_alpha100);
                } else {
                    mOptionsMenuContainer.setBackgroundResource(R.drawable.mosdk_options_bg_shadow);
                    mOptionsMenuDividerView.setBackgroundResource(R.color.mosdk_menus_root_view_background);
                }
            }
        }
    }
}
