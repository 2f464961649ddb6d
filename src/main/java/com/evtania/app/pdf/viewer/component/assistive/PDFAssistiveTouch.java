/*
 * Shows a two-level menu, taken from a parcelable in the launching intent, as a list. Tapping a
 * root entry that has children swaps the list to those children, and tapping any other enabled
 * entry closes the screen. mapMenu builds rootEntries and subEntries before the adapter is
 * created, and currentEntries tracks whichever array is on screen, so that incoming updates and
 * switch toggles patch the displayed entries in place. Clicks and toggles are posted through an
 * InternalMessagePoster, and an InternalMessageReceiver listens for menu-source invalidation
 * events. Both use an event prefix read from the intent extras, and back or the home button leaves
 * a child list before the screen itself closes.
 */
package com.evtania.app.pdf.viewer.component.assistive;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;

public class PDFAssistiveTouch extends UICompatActivity {

    public static final String ARG_MENU = "menu";
    private PDFAssistiveTouchMenu mPDFAssistiveTouchMenu;
    private RecyclerView mRecyclerView;
    private PDFAssistiveTouchMenuAdapter mMenuAdapter;
    private InternalMessagePoster mEvtPoster;
    private InternalMessageReceiver mEvtReceiver;
    /**
     * Top-level entries, each with parent -1, built once by mapMenu and reused every time the list
     * returns to root level.
     */
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] rootEntries;

    /**
     * False while a child list is shown; handleSubMenuReturn reads it to decide whether back or
     * home is consumed.
     */
    private boolean mRootLevel = true;
    /**
     * Child entry arrays keyed by the id of their root entry; ids without children have no key, so
     * get returns null for them.
     */
    private SparseArray<PDFAssistiveTouchMenuAdapter.MenuEntry[]> subEntries = new SparseArray<>();
    // 当前显示的菜单项
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] currentEntries;

    @Override
    protected String getViewNameForTheme() {
        return "PDFAssistiveTouch";
    }

    @Override
    protected void onDestroy() {
        if (mEvtReceiver != null) {
            mEvtReceiver.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Copies every display field of menu onto the first entry in currentEntries with the same id;
     * entries of a list not currently shown are left as they are, and a null menu or an empty
     * screen returns at once.
     */
    public void handleMenuSourceUpdate(PDFAssistiveTouchMenu.Menu menu) {
        if (menu == null || currentEntries == null) {
            return;
        }
        for (PDFAssistiveTouchMenuAdapter.MenuEntry entry : currentEntries) {
            if (entry.id == menu.getId()) {
                entry.disabled = menu.isDisabled();
                entry.label = menu.getTitle();
                entry.description = menu.getDescription();
                entry.icon = menu.getIcon();
                entry.checkable = menu.isCheckable();
                entry.checkMark = menu.getCheckMark();
                entry.checked = menu.isChecked();
                // 延时刷新
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMenuAdapter.notifyDataSetChanged();
                    }
                }, 200);
                // Only the first entry with a matching id is updated.
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a child list; only at root level does it fall through to the default
        // behaviour.
        if (handleSubMenuReturn()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHomeClicked = android.R.id.home == item.getItemId();
        // The up button behaves like back: it returns to the root list, and at root level the
        // default handling runs.
        if (isHomeClicked) {
            if (handleSubMenuReturn()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {

        // All view setup runs here, after permissions are granted, rather than in onCreate.
        setContentView(R.layout.mosdk_activity_assistive_context_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = null;
        // The assignment inside the condition captures the extras into bundle so they are read
        // once.
        if (getIntent() != null && ((bundle = getIntent().getExtras()) != null)) {
            mPDFAssistiveTouchMenu = bundle.getParcelable(ARG_MENU);
        }
        // With no menu under ARG_MENU the activity finishes before the list, adapter or event
        // listeners are created.
        if (mPDFAssistiveTouchMenu == null) {
            Log.w("ExampleMobile", "没有菜单项");
            finish();
            return;
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mPDFAssistiveTouchMenu.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // At root level the up indicator is a menu icon; inside a child list it becomes an
            // arrow, and handleSubMenuReturn restores the menu icon.
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.mosdk_baseline_menu_24px));
        }

        // Must run before currentEntries is taken from rootEntries below.
        mapMenu();

        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.mosdk_default_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        currentEntries = rootEntries;
        mMenuAdapter = new PDFAssistiveTouchMenuAdapter(currentEntries) {
            @Override
            protected void onMenuClicked(MenuEntry entry) {
                // Disabled entries do nothing here; the adapter also detaches row click listeners
                // for disabled rows.
                if (!entry.disabled) {
                    Bundle bundle = new Bundle();
                    // The click event is posted before any navigation, for parents and leaves
                    // alike; parent is -1 for root entries.
                    bundle.putParcelable("AssistiveMenuSource", new PDFAssistiveTouchMenuItemClickedEvent(entry.parent, entry.id, entry.label));
                    mEvtPoster.sendPDFContextMessage(PDFAssistiveTouch.this, "InternalEvent.PDFAssistiveMenuItemClicked", bundle);

                    // subEntries is keyed only by root ids, so a tapped child gets null here
                    // unless its id equals a root id, and the screen closes. Example: root id 2
                    // with three children shows those three; tapping one finishes the activity.
                    MenuEntry[] subMenus = subEntries.get(entry.id);
                    currentEntries = subMenus;
                    if (subMenus != null && subMenus.length > 0) {
                        mRootLevel = false;
                        mMenuAdapter.setMenu(subMenus);
                        mMenuAdapter.notifyDataSetChanged();
                        getSupportActionBar().setTitle(entry.label);
                        PDFAssistiveTouch.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        PDFAssistiveTouch.this.getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(PDFAssistiveTouch.this, R.drawable.mosdk_arrow_left));
                    } else {
                        // 没有子菜单时关闭当前页
                        finish();
                    }
                }
            }

            @Override
            protected void onMenuSwitcherClicked(MenuEntry entry) {
                // Copies the new checked state onto the matching entry in the shown list; the
                // adapter has already written it to the tagged entry.
                for (MenuEntry cur : currentEntries) {
                    if (cur.id == entry.id) {
                        cur.checked = entry.checked;
                    }
                }
                // If the receiver is no longer registered for this activity, both the receiver and
                // the poster are recreated before posting.
                if (!InternalMessageReceiver.isContextRegistered(PDFAssistiveTouch.this, mEvtReceiver)) {
                    initializeEvtListeners();
                }
                Bundle bundle = new Bundle();
                // The switched event carries the new checked value and is posted under the same
                // event name as a click.
                bundle.putParcelable("AssistiveMenuSource", new PDFAssistiveTouchMenuItemSwitchedEvent(entry.parent, entry.id, entry.label, entry.checked));
                mEvtPoster.sendPDFContextMessage(PDFAssistiveTouch.this, "InternalEvent.PDFAssistiveMenuItemClicked", bundle);
            }
        };
        mRecyclerView.setAdapter(mMenuAdapter);
        // Listeners are registered only after the adapter and list exist, because an incoming
        // update calls handleMenuSourceUpdate, which uses both.
        mMenuAdapter.notifyDataSetChanged();

        initializeEvtListeners();
    }

    @Override
    protected void postOnPermissionsDenied() {

    }

    /**
     * Returns the "events.prefix" extra, or an empty string when the intent, its extras or the key
     * is missing.
     */
    private String getEventPrefix() {
        Bundle bundle = null;
        if (getIntent() != null && ((bundle = getIntent().getExtras()) != null)) {
            return bundle.getString("events.prefix", "");
        }
        return "";
    }

    /**
     * Returns true only when a child list was showing and the root list has been restored.
     */
    private boolean handleSubMenuReturn() {
        if (!mRootLevel) {
            mRootLevel = true;
            currentEntries = rootEntries;
            mMenuAdapter.setMenu(currentEntries);
            mMenuAdapter.notifyDataSetChanged();
            getSupportActionBar().setTitle(mPDFAssistiveTouchMenu.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.mosdk_baseline_menu_24px));
            return true;
        }
        return false;
    }

    /**
     * Each call creates a new poster and a new receiver; onDestroy unregisters only the receiver
     * held at that time.
     */
    private void initializeEvtListeners() {
        String evtPrefix = getEventPrefix();
        // 按钮点击
        mEvtPoster = new InternalMessagePoster(evtPrefix);

        // 监听菜单源更新事件
        mEvtReceiver = new InternalMessageReceiver(evtPrefix);
        mEvtReceiver.registerInternalEvents(this, new InternalMessageListener() {
            @Override
            public boolean accept(String group, String evtName) {
                // accept filters by event name only; the handler below also requires the group
                // "InternalEvent.PDF".
                return "InternalEvent.PDFAssistiveMenuSourceInvalidate".equals(evtName);
            }

            @Override
            public void onReceiveInternalMessage(String ctxName, String group, String evtName, Bundle bundleData) {
                if ("InternalEvent.PDF".equals(group)) {
                    if ("InternalEvent.PDFAssistiveMenuSourceInvalidate".equals(evtName)) {
                        // A payload that is missing or is not a Menu is ignored.
                        Parcelable parcelable = bundleData.getParcelable("AssistiveMenuSource");
                        if (parcelable instanceof PDFAssistiveTouchMenu.Menu) {
                            PDFAssistiveTouchMenu.Menu menu = (PDFAssistiveTouchMenu.Menu) parcelable;
                            PDFAssistiveTouch.this.handleMenuSourceUpdate(menu);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps one level of children only: grandchildren are never read. Example: root items with ids
     * 1 and 2, where item 2 has three children, give rootEntries of length 2 and subEntries {2:
     * three entries with parent 2}; if two root items share an id, the later child array wins.
     */
    private void mapMenu() {
        rootEntries = new PDFAssistiveTouchMenuAdapter.MenuEntry[mPDFAssistiveTouchMenu.size()];
        for (int i = 0; i < mPDFAssistiveTouchMenu.size(); i++) {
            PDFAssistiveTouchMenu.Menu m = mPDFAssistiveTouchMenu.indexOf(i);
            rootEntries[i] = new PDFAssistiveTouchMenuAdapter.MenuEntry(-1, m.getId(), m.getTitle(),
                    m.getIcon(), m.getDescription(), m.isCheckable(), m.isChecked(), m.getCheckMark(), m.isDisabled());

            if (m.getItems().length != 0) {
                subEntries.delete(m.getId());
                PDFAssistiveTouchMenuAdapter.MenuEntry[] subMenus = new PDFAssistiveTouchMenuAdapter.MenuEntry[m.getItems().length];
                for (int j = 0; j < m.getItems().length; j++) {
                    PDFAssistiveTouchMenu.Menu sub = m.getItems()[j];
                    subMenus[j] = new PDFAssistiveTouchMenuAdapter.MenuEntry(m.getId(), sub.getId(), sub.getTitle(),
                            sub.getIcon(), sub.getDescription(), sub.isCheckable(), sub.isChecked(), sub.getCheckMark(), sub.isDisabled());
                }
                subEntries.put(m.getId(), subMenus);
            }
        }
    }
}
