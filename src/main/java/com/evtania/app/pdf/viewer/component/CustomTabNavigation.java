/*
 * Builds the reader's custom navigation bar, a tab strip above a pager, from the tabs of the
 * reader's CustomNavigationTabCreator. Each page is a fragment with a horizontal RecyclerView of
 * that tab's action buttons, drawn by the holder at the bottom. Page selection, button taps and
 * option picks are sent as local broadcasts through postInternalPDFContextEvent. Incoming internal
 * events rebuild the tabs, show or hide the bar, or select a tab by its title. createInternal must
 * run before the event, show and hide methods, because it fills every view field they use.
 */
package com.evtania.app.pdf.viewer.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.ActionButton;
import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.NavigationTab;
import com.evtania.app.pdf.params.navigation.impl.SimpleActionButton;
import com.evtania.app.pdf.params.navigation.impl.SpaceActionButton;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.CustomTabNavigationApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.utils.ApiCompatibilityUtils;
import com.evtania.app.utils.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sub view of the reader that owns the navigation bar views and also listens to its own pager to
 * report which tab became selected and which was left.
 */
public class CustomTabNavigation extends SubView implements CustomTabNavigationApi, ViewPager.OnPageChangeListener {
    /**
     * Tab header strip; its tabs are generated from the pager adapter's page titles by
     * setupWithViewPager.
     */
    private TabLayout mCustomTabLayout ;
    private ViewPager mCustomTabViewPager ;
    /**
     * Container that both inflated layouts are added to; it is the view that hide and show slide
     * and toggle, and destroy empties it.
     */
    private LinearLayout mCustomTabNavigation ;

    /**
     * Replaced by a new instance on every populateTabs call; the previous one is emptied first.
     */
    private CustomTabsPagerAdapter sectionsPagerAdapter;

    /** Id of the currently selected tab, or -1 if no tab has been selected yet */
    private int mTabModified = -1 ;

    /**
     * Content area of the reader activity, painted with the same background as the bar so the two
     * match.
     */
    private View mParentView;

    public CustomTabNavigation(RhPDFReaderApi viewer) {
        super(viewer);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.NAVIGATION_MENU;
    }

    /**
     * Inflates the header layout and then the content layout into the same container, in that
     * order, choosing the night variants when night mode is on. The findViewById lookups only work
     * after the matching inflate has attached its views.
     */
    @Override
    protected void createInternal() {
        mParentView = reader.findViewById(R.id.viewer_activity_content);

        mCustomTabNavigation = (LinearLayout) reader.findViewById(R.id.custom_tabs_layout);

        int layoutRes = R.layout.mosdk_pdf_reader_sv_tab_normal;
        boolean nightMode = reader.isNightModeEnabled();
        if(nightMode) {
            layoutRes = R.layout.mosdk_pdf_reader_sv_tab_night_mode;
        }

        // Passing the container as root attaches the inflated layout to it, so the header can then
        // be found under mCustomTabNavigation.
        LayoutInflater.from(reader.getActivity()).inflate(layoutRes,mCustomTabNavigation);

        mCustomTabLayout = mCustomTabNavigation.findViewById(R.id.custom_tabs_header);

        layoutRes = R.layout.mosdk_pdf_reader_sv_tab_content_normal;

        if(nightMode) {
            layoutRes = R.layout.mosdk_pdf_reader_sv_tab_content_night_mode;
        }
        LayoutInflater.from(reader.getActivity()).inflate(layoutRes, mCustomTabNavigation);

        mCustomTabViewPager = mCustomTabNavigation.findViewById(R.id.custom_tabs_container);

        // Tab fragments the framework restored after a recreation were built with the no-argument
        // constructor; they get this navigation before their views are created.
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomTabContentFragment) {
                ((CustomTabContentFragment) fragment).setTabNavigation(this);
            }
        }

        // Create the adapter that will return a fragment for each navigation tab.
        sectionsPagerAdapter = new CustomTabsPagerAdapter(reader.getSupportFragmentManager(),
                    getTabs());

        // Set up the ViewPager with the sections adapter.
        mCustomTabViewPager.setAdapter(sectionsPagerAdapter);

        // Creates one tab per adapter page, titled by getPageTitle, and keeps strip and pager
        // selection in sync.
        mCustomTabLayout.setupWithViewPager(mCustomTabViewPager);

        // This registers this object once as a page-change listener, next to the one the tab
        // strip added during setupWithViewPager.
        mCustomTabViewPager.removeOnPageChangeListener(this);
        mCustomTabViewPager.addOnPageChangeListener(this);

        applyNightMode();
    }

    /**
     * In night mode only the container and the parent get the night controller colour resource.
     * Otherwise four views get the primary colour. Unselected tab text uses the disabled text
     * colour, the selected tab uses the normal text colour, and the indicator uses the primary
     * dark colour.
     */
    private void applyNightMode() {
        boolean nightMode = reader.isNightModeEnabled();
        if(nightMode) {
            mCustomTabNavigation.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_controller);
            mParentView.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_controller);
        } else {
            int primaryColor = getPrimaryColor();
            int primaryBackground = ContextCompat.getColor(getContext(), primaryColor);

            mCustomTabNavigation.setBackgroundColor(primaryBackground);
            mCustomTabViewPager.setBackgroundColor(primaryBackground);
            mCustomTabLayout.setBackgroundColor(primaryBackground);
            mParentView.setBackgroundColor(primaryBackground);

            mCustomTabLayout.setTabTextColors(getDisabledTextColor(), getNormalTextColor());

            int primaryDarkColor = getPrimaryDarkColor();
			int indicatorColor = ContextCompat.getColor(getContext(), primaryDarkColor);
			mCustomTabLayout.setSelectedTabIndicatorColor(indicatorColor);
        }
    }

    /**
     * Gives the nested fragment, adapter and holder classes one place to read the reader's night
     * mode flag.
     */
    private boolean isNightModeEnabled() {
        return reader.isNightModeEnabled();
    }

    /**
     * Hides the bar and drops every inflated child, so a later createInternal starts from an empty
     * container rather than stacking a second header and pager.
     */
    @Override
    public void destroy() {
        if(null != mCustomTabNavigation) {
            visibilityGone(mCustomTabNavigation);
            mCustomTabNavigation.removeAllViews() ;
        }
    }

    /**
     * The superclass handles the event first. A null bundle then ends the call, so none of the
     * three events below is acted on without data.
     */
    @Override
    public void handleInternalEvent(String contextName, Bundle intentBundle) {
        super.handleInternalEvent(contextName, intentBundle);
        if (null != intentBundle) {
            // A tab change stores the bundle's modifier value as the selected tab id, hands the
            // new creator to the reader, and rebuilds the pager from the reader's current creator.
            if ("InternalEvent.PDFViewerNavTabChanged".equals(contextName)) {
                CustomNavigationTabCreator source = intentBundle.getParcelable("PDFViewerNavTabSource");
                mTabModified = intentBundle.getInt("PDFViewerNavTabModifier");

                reader.notifyCustomTabCreatorChanged(source) ;

                populateTabs();
            } else if("InternalEvent.PageViewTypeSet".equals(contextName)) {
                String navBarTarget = intentBundle.getString("PageViewTypeName");
                RhPDFPageViewType viewType = RhPDFPageViewType.fromName(navBarTarget);
                if(RhPDFPageViewType.HAND_SIGNATURE.equals(viewType)) {
                    PDFSettings settings = reader.getSettings();
                    if(null != settings) {
                        if(settings.getUiSpecification().isHideNavigationBarOnSignMode()) {
                            hide();
                        }
                    }
                } else {
                    show();
                }
            } else if("InternalEvent.OptSelectCustomNavTab".equals(contextName)) {
                // Selects the first tab whose text equals the given title. When no title matches,
                // the current page stays as it is. Changing the page makes the pager call
                // onPageSelected, which broadcasts the new selection.
                String opt = intentBundle.getString("OptNavTabVal");
                int tabCount = mCustomTabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = mCustomTabLayout.getTabAt(i);
                    if(null != tab && null != tab.getText() && tab.getText().equals(opt)) {
                        mCustomTabViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void hide() {
        // Slides the bar up by its own height, then marks it gone once the animation ends, so it
        // takes no layout space while hidden.
        mCustomTabNavigation.animate().translationY(-mCustomTabNavigation.getHeight()).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visibilityGone(mCustomTabNavigation);
            }
        }).start();
    }

    /**
     * Reports visibility only. A bar that is still sliding out counts as visible until the hide
     * animation finishes.
     */
    @Override
    public boolean isVisible() {
        return mCustomTabNavigation.getVisibility() == View.VISIBLE ;
    }

    @Override
    public void show() {
        // Without a creator, or with an empty one, the bar is hidden instead, so an empty tab
        // strip is never shown.
        CustomNavigationTabCreator creator = reader.getCustomTabCreator();
        if(null == creator || creator.isEmpty()) {
            hide();

        } else {
            applyNightMode();

            // The view must be visible before the slide back to translation 0, or the animation
            // would run unseen.
            visibilityShow(mCustomTabNavigation);

            // Clearing the listener matters because a ViewPropertyAnimator keeps it between
            // animations; otherwise the hide listener would mark the bar gone at the end of this
            // show.
            mCustomTabNavigation.animate().setDuration(500).translationY(0).setInterpolator(new DecelerateInterpolator()).setListener(null).start();
        }

    }

    /**
     * Returns the creator's tab array, or null when there is no creator.
     */
    private NavigationTab[] getTabs() {
        CustomNavigationTabCreator creator = reader.getCustomTabCreator();
        if(null != creator) {
            return creator.getNavigationTabs() ;
        }
        return null;
    }

    /**
     * With no creator nothing changes. An empty creator clears the strip's tabs and hides the bar.
     * Otherwise the old adapter is emptied, a new adapter is attached and bound to the strip, and
     * setTabs then passes the tab array again so the page fragments refresh their buttons.
     */
    public void populateTabs() {
        CustomNavigationTabCreator creator = reader.getCustomTabCreator();

        if(null != creator) {
            if (creator.isEmpty()) {
                if (null != mCustomTabLayout) {
                    mCustomTabLayout.removeAllTabs();
                }

                hide();
            } else {
                if (null != sectionsPagerAdapter) {
                    // Emptying the previous adapter notifies the pager that it now has zero pages
                    // before the replacement adapter is attached.
                    sectionsPagerAdapter.removeAllTabs();
                }

                // Create the adapter that will return a fragment for each navigation tab.
                sectionsPagerAdapter = new CustomTabsPagerAdapter(reader.getSupportFragmentManager(),
                        getTabs());

                // Set up the ViewPager with the sections adapter.
                mCustomTabViewPager.setAdapter(sectionsPagerAdapter);
                mCustomTabLayout.setupWithViewPager(mCustomTabViewPager);
                sectionsPagerAdapter.setTabs(creator.getNavigationTabs());
            }
        }
    }

    /**
     * Wraps the event name and data in an intent made from the reader's event prefix, under the
     * fixed context name InternalEvent.PDF. The broadcast goes through LocalBroadcastManager, so
     * only receivers in this process get it. Page selection and the button holders both post
     * through here.
     */
    private void postInternalPDFContextEvent(String eventName, Bundle bundle) {
        String prefix = reader.getEventPrefix() ;
        Intent intent = RhPDFEvents.intent(prefix);
        intent.putExtra("ContextName", "InternalEvent.PDF");
        intent.putExtra("EventName", eventName);
        intent.putExtra("EventData", bundle);

        LocalBroadcastManager.getInstance(reader.getActivity()).sendBroadcast(intent);
    }

    /**
     * Id of the tab last reported as selected, or -1 before any selection.
     */
    public int getSelectedTabId() {
        return mTabModified;
    }

    public void setSelectedTabId(int mTabModified) {
        this.mTabModified = mTabModified;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Looks up the tab at the new position and reports it with the previously selected tab. On the
     * first selection mTabModified is -1, so the unselected tab is null. If tab 7 was selected and
     * the page with tab 9 opens, the event carries tab 9 as selected and tab 7 as unselected, and
     * 9 is stored.
     */
    @Override
    public void onPageSelected(int position) {
        CustomNavigationTabCreator creator = reader.getCustomTabCreator();
        if(null != creator && !creator.isEmpty()) {
            NavigationTab tab = creator.getNavigationTabByIndex(position);
            NavigationTab unselectedTab = null;
            if (-1 == mTabModified) {
                mTabModified = tab.getId();
            } else {
                unselectedTab = creator.getNavigationTab(mTabModified);
                mTabModified = tab.getId();

            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("InternalEvent.OptSelectedNavTab", tab);
            bundle.putParcelable("InternalEvent.OptUnselectedNavTab", unselectedTab);
            postInternalPDFContextEvent("OptSelectedNavTab", bundle);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter over the navigation tab array; getItem builds a fresh content fragment for a
     * tab.
     */
    class CustomTabsPagerAdapter extends FragmentPagerAdapter {
        private NavigationTab[] tabs;

        CustomTabsPagerAdapter(FragmentManager fm, NavigationTab[] tabs) {
            super(fm);
            this.tabs = tabs;
        }

        /**
         * Fragments are given this navigation directly, so they can read colours and post button
         * events without a lookup.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return CustomTabContentFragment.newInstance(CustomTabNavigation.this, tabs[position]);
        }

        @Override
        public int getCount() {
            return null != tabs ? tabs.length : 0;
        }

        /**
         * FragmentPagerAdapter keys each cached fragment by this id. A tab with id 3 and modifier
         * 2 gets key 6, and a change to either value gives a new key, so a new fragment is built
         * instead of the cached one being reused.
         */
        @Override
        public long getItemId(int position) {
            NavigationTab tab = tabs[position];
            return tab.getId() * tab.getModifier();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position].getTitle();
        }

        /**
         * Replaces the tabs with an empty array, so getCount becomes 0 and the pager drops its
         * pages.
         */
        void removeAllTabs() {
            setTabs(new NavigationTab[0]);
            notifyDataSetChanged();
        }

        /**
         * After storing the array and notifying the pager, it walks every position, obtains a
         * fragment through getItem and asks each content fragment to reload its button list.
         */
        void setTabs(NavigationTab[] tabs) {
            this.tabs = tabs;
            notifyDataSetChanged();

            // Now make each fragment to be notified for the tabs's changes.
            int count = getCount();
            for (int i = 0; i < count; i++) {
                Fragment f = getItem(i);
                if(f instanceof CustomTabContentFragment) {
                    CustomTabContentFragment frg = (CustomTabContentFragment) f;
                    frg.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * This fragment needs the public no-argument constructor so the framework can recreate it. The
     * tab travels in the arguments bundle, while the navigation is set by newInstance, or after a
     * recreation by the navigation's createInternal.
     */
    public static class CustomTabContentFragment extends Fragment {
        /**
         * Needed for night mode, colours and button events; it is set either by newInstance or by
         * createInternal after a recreation, and it must be set before onCreateView runs.
         */
        private CustomTabNavigation tabNavigation;

        /**
         * Created in onCreateView, so it stays null until the fragment has a view.
         */
        private NavTabActionButtonsAdapter mButtonsAdapter ;

        /**
         * Read from the arguments in onCreate, so a recreated fragment gets its tab back from the
         * saved arguments.
         */
        private NavigationTab tabInstance;

        public CustomTabContentFragment() {
        }

        /**
         * Creates a fragment that shows the action buttons of the given tab.
         */
        public static CustomTabContentFragment newInstance(CustomTabNavigation tabNavigation, NavigationTab tabInstance) {
            CustomTabContentFragment fragment = new CustomTabContentFragment();
            Bundle args = new Bundle();
            args.putParcelable("TabInstance", tabInstance);
            fragment.setArguments(args);
            fragment.setTabNavigation(tabNavigation);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                tabInstance = getArguments().getParcelable("TabInstance");
            }
        }

        /**
         * Without a tab, the list is returned with no adapter or layout manager and shows nothing.
         * Otherwise the tab's buttons are laid out in one horizontal row. The background is the
         * night controller colour, the primary colour when the navigation has a viewer, or a light
         * fallback colour.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mosdk_rv_pdf_custom_nav_tab, container, false);
            RecyclerView buttonList = view.findViewById(R.id.action_buttons);
            if(null != tabInstance) {
                ArrayList<ActionButton> buttons = tabInstance.getActionButtons();

                mButtonsAdapter = new NavTabActionButtonsAdapter(tabNavigation, buttons);
                buttonList.setAdapter(mButtonsAdapter);

                RecyclerView.LayoutManager mgr = new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false);
                buttonList.setLayoutManager(mgr);
                if (tabNavigation.isNightModeEnabled()) {
                    buttonList.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mosdk_pdf_viewer_night_mode_controller));
                } else {
                    if(tabNavigation.getViewer() != null) {
                        int primaryDarkColor = tabNavigation.getPrimaryDarkColor();
                        int primaryColor = tabNavigation.getPrimaryColor();
                        buttonList.setBackgroundColor(ContextCompat.getColor(getContext(), primaryColor));
                    } else {
                        buttonList.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mosdk_barely_white_as_view_bg_light));

                    }
                }
            }

            return view;
        }

        /**
         * Re-reads the tab's action buttons and redraws them; before the view exists the adapter
         * is null and the call does nothing.
         */
        public void notifyDataSetChanged() {
            if(null != mButtonsAdapter) {
                mButtonsAdapter.buttons = tabInstance.getActionButtons();
                mButtonsAdapter.notifyDataSetChanged();
            }
        }

        public void setTabNavigation(CustomTabNavigation tabNavigation) {
            this.tabNavigation = tabNavigation;
        }
    }

    /**
     * Adapter over one tab's action buttons; its holders all share the same navigation for colours
     * and events.
     */
    static class NavTabActionButtonsAdapter extends RecyclerView.Adapter<NavTabActionButtonHolder> {
        private CustomTabNavigation tabNavigation ;

        private ArrayList<ActionButton> buttons ;

        NavTabActionButtonsAdapter(CustomTabNavigation tabNavigation, ArrayList<ActionButton> buttons) {
            this.tabNavigation = tabNavigation;
            this.buttons = buttons ;
        }

        @Override
        public int getItemCount() {
            return buttons.size();
        }

        @Override
        public void onBindViewHolder(NavTabActionButtonHolder holder, int position) {
            ActionButton button = buttons.get(position);
            holder.setupView(button);
        }

        /**
         * Every holder gets the navigation so it can read colours and post click events through
         * it.
         */
        @Override
        public NavTabActionButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 所有的按钮条目都使用相同的View进行渲染。
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.mosdk_rv_item_action_drawable_button, parent, false);
            NavTabActionButtonHolder holder = new NavTabActionButtonHolder(tabNavigation, itemView);
            return holder;
        }
    }

    /**
     * Holders are reused across positions, so setupView sets visibility, colours and listeners
     * again on every bind instead of relying on earlier state.
     */
    static class NavTabActionButtonHolder extends RecyclerView.ViewHolder {
        private CustomTabNavigation tabNavigation;

        private ActionButton actionButton ;

        /**
         * Created on each bind of a button that has options, anchored to the options arrow.
         */
        private PopupMenu mPopupMenu ;

        NavTabActionButtonHolder(CustomTabNavigation tabNavigation, View itemView) {
            super(itemView);
            this.tabNavigation = tabNavigation;
        }

        /**
         * SimpleActionButton gets an icon and title, or a title only when its icon cannot be
         * loaded. Every other button is cast to SpaceActionButton and drawn as a divider or as
         * blank space.
         */
        void setupView(final ActionButton buttonInstance) {
            actionButton = buttonInstance;

            boolean nightMode = tabNavigation.isNightModeEnabled();

            if(actionButton instanceof SimpleActionButton) {
                SimpleActionButton button = (SimpleActionButton) buttonInstance;
                boolean setupDisabled = !button.isEnabled();

                Drawable d = null;
                int icon = button.getIcon();
                // Any failure while loading the icon resource, such as an id with no drawable
                // behind it, is swallowed and leaves d null, which selects the title-only layout
                // below.
                try {
                    d = ContextCompat.getDrawable(itemView.getContext(), icon);
                } catch (Throwable ignored) {
                }

                if (d == null) {
                    AppCompatImageView buttonIcon = itemView.findViewById(R.id.mosdk_button_icon);
                    buttonIcon.setVisibility(View.GONE);
                    AppCompatTextView buttonTitle =  (AppCompatTextView) itemView.findViewById(R.id.mosdk_button_title);
                    buttonTitle.setText(buttonInstance.getTitle());
                    buttonTitle.setVisibility(View.VISIBLE);
                    buttonTitle.setEnabled(!setupDisabled);

                    // The title-only layout uses a fixed colour for each mode, with no enabled or
                    // disabled state list.
                    int colorRes = nightMode ? R.color.mosdk_barely_white : R.color.mosdk_canvas;
                    int titleColor = ContextCompat.getColor(itemView.getContext(),colorRes);
                    buttonTitle.setTextColor(titleColor);
                } else {
                    AppCompatImageView buttonIcon = itemView.findViewById(R.id.mosdk_button_icon);
                    buttonIcon.setImageDrawable(d);
                    buttonIcon.setVisibility(View.VISIBLE);
                    AppCompatTextView buttonTitle = (AppCompatTextView) itemView.findViewById(R.id.mosdk_button_title);
                    buttonTitle.setVisibility(View.VISIBLE);

                    buttonTitle.setText(buttonInstance.getTitle());

                    // In both modes the state list is applied after a plain title colour and
                    // replaces it, so disabled buttons switch colour through setEnabled below.
                    ColorStateList colorStateList;
                    if (nightMode) {
                        int titleColor = ContextCompat.getColor(itemView.getContext(), R.color.mosdk_barely_white);
                        buttonTitle.setTextColor(titleColor);
                        colorStateList = AppCompatResources.getColorStateList(itemView.getContext(), R.color.mosdk_assistive_context_menu_states);
                        ApiCompatibilityUtils.setImageTintList(buttonIcon, colorStateList);
                        buttonTitle.setTextColor(colorStateList);
                    } else {
                        buttonTitle.setTextColor(tabNavigation.getNormalTextColor());

                        colorStateList = getColorStateList();

                        ApiCompatibilityUtils.setImageTintList(buttonIcon, colorStateList);
                        buttonTitle.setTextColor(colorStateList);
                    }

                    // Enabled state is what makes the tint lists pick the normal or disabled
                    // colour.
                    buttonIcon.setEnabled(!setupDisabled);
                    buttonTitle.setEnabled(!setupDisabled);
                }

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleButtonClicked();
                    }
                };

                View ripple = itemView.findViewById(R.id.mosdk_action_ripple);
                View actionWrapper = itemView.findViewById(R.id.mosdk_action_wrapper_layout);
                // A disabled button hides its ripple and clears the wrapper's listener, so neither
                // part reacts to taps.
                if (setupDisabled) {
                    ripple.setVisibility(View.GONE);
                    actionWrapper.setOnClickListener(null);
                } else {
                    ripple.setVisibility(View.VISIBLE);
                    ripple.setOnClickListener(onClickListener);
                    actionWrapper.setOnClickListener(onClickListener);
                }

                final AppCompatImageView optionsIcon = itemView.findViewById(R.id.mosdk_button_options_icon);
                final ActionButton.Options options = buttonInstance.getOptions();
                // The arrow switches to the expand-less icon while the menu is open and back to
                // expand-more on dismiss.
                if (null != options && !options.isEmpty()) {
                    optionsIcon.setVisibility(View.VISIBLE);

                    mPopupMenu = new PopupMenu(itemView.getContext(), optionsIcon);
                    mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            handleOptionsItemClicked(item);
                            return true;
                        }
                    });
                    mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            optionsIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_outline_expand_more_24px));
                        }
                    });
                    optionsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            optionsIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_outline_expand_less_24px));
                            handleOptionsArrowClicked();
                        }
                    });

                    ColorStateList colorStateList = getColorStateList();

                    ApiCompatibilityUtils.setImageTintList(optionsIcon, colorStateList);
                } else {
                    optionsIcon.setVisibility(View.GONE);
                }
            } else {
                // Spacer buttons show none of the icon, title or options views.
                View icon = itemView.findViewById(R.id.mosdk_button_icon);
                icon.setVisibility(View.GONE);
                View title = itemView.findViewById(R.id.mosdk_button_title) ;
                title.setVisibility(View.GONE);
                View optionsIcon = itemView.findViewById(R.id.mosdk_button_options_icon);
                optionsIcon.setVisibility(View.GONE);

                SpaceActionButton spaceActionButton = (SpaceActionButton) actionButton;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // A divider is a 2 by 32 dp bar with an 8 dp top margin. Its side margins are half
                // the spacer width with a minimum of 2, and they are not passed through
                // convertDpToPx. A width of 20 gives margins of 10, and a width of 3 gives 3 / 2 =
                // 1, which is raised to 2.
                if(SpaceActionButton.SpaceType.DIVIDER.equals(spaceActionButton.getSpaceType())) {
                    layoutParams.width = UIHelper.convertDpToPx(2) ;
                    layoutParams.height = UIHelper.convertDpToPx(32) ;

                    int width = spaceActionButton.getWidth();
                    int marginH = Math.max(2, width / 2) ;

                    layoutParams.topMargin = UIHelper.convertDpToPx(8) ;
                    layoutParams.leftMargin = marginH ;
                    layoutParams.rightMargin = marginH ;

                    if(nightMode) {
                        int backgroundColor = ContextCompat.getColor(itemView.getContext(), R.color.mosdk_canvas_alpha100);
                        itemView.setBackgroundColor(backgroundColor);
                    } else {
                        int primaryDarkColor = tabNavigation.getPrimaryDarkColor();
                        int backgroundColor = ContextCompat.getColor(itemView.getContext(), primaryDarkColor);
                        itemView.setBackgroundColor(backgroundColor);
                    }
                } else {
                    // A plain spacer only takes the button's width as its item width, unconverted.
                    ViewGroup.LayoutParams spcLayoutParams = itemView.getLayoutParams();
                    spcLayoutParams.width = spaceActionButton.getWidth() ;
                }
            }
        }

        /**
         * Order matters: ColorStateList returns the first matching entry, so enabled views get the
         * normal text colour and all others, matching the negated state, get the disabled colour.
         */
        private ColorStateList getColorStateList() {
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_enabled};
            states[1] = new int[]{-android.R.attr.state_enabled};
            int[] colors = new int[] {
                    tabNavigation.getNormalTextColor(),
                    tabNavigation.getDisabledTextColor()};
            return new ColorStateList(states, colors);
        }

        /**
         * Linear scan that returns the first entry with the given id, or null when none has it.
         */
        private ActionButton.OptionEntry getOptionEntryById(int id) {
            ActionButton.Options options = actionButton.getOptions();
            for (Iterator<ActionButton.OptionEntry> iterator = options.iterator(); iterator.hasNext(); ) {
                ActionButton.OptionEntry entry = iterator.next();
                if(id == entry.getId()) {
                    return entry ;
                }
            }
            return null ;
        }

        /**
         * Broadcasts the whole button so receivers can tell which action was tapped.
         */
        private void handleButtonClicked() {
            Bundle bundle = new Bundle() ;
            bundle.putParcelable("NavButton", actionButton);
            tabNavigation.postInternalPDFContextEvent("InternalEvent.NavButtonAction", bundle);
        }

        /**
         * Rebuilds the menu from the current options on every open. Each item's id is the entry
         * id, and group and order are the entry's index, so a tap can be mapped back through
         * getOptionEntryById and the menu keeps the options' order.
         */
        private void handleOptionsArrowClicked() {
            ActionButton.Options opts = actionButton.getOptions();
            Menu menu = mPopupMenu.getMenu();
            menu.clear();
            int idx = 0 ;
            for (Iterator<ActionButton.OptionEntry> iterator = opts.iterator(); iterator.hasNext(); ) {
                ActionButton.OptionEntry entry = iterator.next();
                MenuItem item = menu.add(idx, entry.getId(), idx, entry.getTitle());
                item.setEnabled(entry.isEnabled());
                idx++ ;
            }
            mPopupMenu.show();
        }

        /**
         * When no entry has the tapped id, the event is still posted with a null option.
         */
        private void handleOptionsItemClicked(MenuItem item) {
            int itemId = item.getItemId();

            ActionButton.OptionEntry entry = getOptionEntryById(itemId);

            Bundle bundle = new Bundle() ;
            bundle.putParcelable("NavButton", actionButton);
            bundle.putParcelable("NavButtonOption", entry);
            tabNavigation.postInternalPDFContextEvent("InternalEvent.NavButtonOptionAction", bundle);
        }
    }
}
