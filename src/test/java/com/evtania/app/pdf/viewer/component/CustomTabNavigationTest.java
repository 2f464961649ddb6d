/*
 * Checks that a custom tab bar built while an activity is created still shows each tab page's
 * action buttons after the activity is recreated. HostActivity builds a content frame holding a
 * vertical bar container and defines one tab with one action button. It then hands
 * CustomTabNavigation a dynamic proxy of RhPDFReaderApi that answers only the calls named in its
 * switch. The test sets the activity up and idles the main looper so pending fragment work runs.
 * It counts the buttons on the first fragment's page, recreates the activity, and counts again.
 */
package com.evtania.app.pdf.viewer.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.params.navigation.DefaultNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.impl.SimpleActionButton;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/**
 * The custom tab bar in a host that builds it while creating, as the reader builds its sub-views.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTabNavigationTest {

    /** Holds the bar's containers and answers for the reader the few things the bar asks. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat widgets need an AppCompat theme, and it has to be set before
            // super.onCreate for the activity to use it.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The proxy forwards findViewById to this activity, so these two ids are what
            // CustomTabNavigation gets back when it looks up its containers.
            content.setId(R.id.viewer_activity_content);
            final LinearLayout bar = new LinearLayout(this);
            bar.setId(R.id.custom_tabs_layout);
            bar.setOrientation(LinearLayout.VERTICAL);
            content.addView(bar);
            setContentView(content);
            final DefaultNavigationTabCreator tabs = new DefaultNavigationTabCreator();
            // One tab with a single button, so both counts in the test expect 1.
            tabs.addNavigationTab(1, "Edit").addActionButton(new SimpleActionButton(1, 0, "Undo"));
            // Besides the five named methods, any method returning int gets 0 and every other
            // method gets null, so the bar can rely only on the named answers.
            RhPDFReaderApi reader = (RhPDFReaderApi) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[]{RhPDFReaderApi.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "findViewById": return findViewById((Integer) args[0]);
                            case "getActivity": return this;
                            case "getSupportFragmentManager": return getSupportFragmentManager();
                            case "getCustomTabCreator": return tabs;
                            case "isNightModeEnabled": return true;
                            default: return method.getReturnType() == int.class ? 0 : null;
                        }
                    });
            // This runs on every onCreate, including the one after recreate, so the bar is built
            // again while the framework also restores the fragments it saved.
            new CustomTabNavigation(reader).create();
        }
    }

    @Test
    public void tabPagesShowTheirButtonsAgainAfterTheActivityIsRecreated() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup().visible();
        // Idling the main looper lets queued fragment transactions and layout finish before the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, buttonsOfTheTabPage(controller.get()));

        // As after a rotation: the framework restores the tab page through its no-argument constructor.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, buttonsOfTheTabPage(controller.get()));
    }

    private static int buttonsOfTheTabPage(HostActivity host) {
        // This takes the first fragment in the manager, so the tab page must be the first fragment
        // added.
        Fragment page = host.getSupportFragmentManager().getFragments().get(0);
        RecyclerView buttons = page.getView().findViewById(R.id.action_buttons);
        // The adapter's item count is the number of buttons the page lists.
        return buttons.getAdapter().getItemCount();
    }
}
