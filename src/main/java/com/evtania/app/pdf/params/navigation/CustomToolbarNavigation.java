/*
 * Declares the model for a custom toolbar navigation. The navigation is built from a
 * DefaultNavigationTabCreator that holds the tabs, each tab carries an ordered list of action
 * buttons, and a button may carry selectable option entries. Buttons and option entries share an
 * enabled flag through Accessible, and buttons and tabs expose a modifier value alongside their
 * id. An implementation calls notifyTabChanged to announce that one tab changed, with the view
 * context as its link to the running viewer.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFViewContext;

import java.util.ArrayList;
import java.util.Iterator;

public interface CustomToolbarNavigation {

    <TC extends  DefaultNavigationTabCreator> void createFrom(TC tabCreator);

    <TC extends DefaultNavigationTabCreator> TC getTabCreator();

    <T extends NavigationTab> void  notifyTabChanged(T tab);

    <VC extends  PDFViewContext> VC getViewContext();

    /**
     * Parcelable base for anything in the toolbar that can be switched on or off.
     */
    interface Accessible extends  Parcelable {

        boolean isEnabled();

        void setEnabled(boolean enable);
    }

    interface ActionButton extends Accessible {

        enum Type {

            BUTTON(1),
            SPACE(2),
            VERTICAL_DIVIDER(3),
            ;

            Type(int x) {
                value = x;
            }

            private final int value;

            /**
             * Maps an integer code back to a Type. Only 1 and 2 are matched explicitly, so 3 and
             * any other number, such as 0 or -5, yield VERTICAL_DIVIDER.
             */
            static Type fromValue(int type) {
                switch (type) {
                    case 1:
                        return BUTTON;
                    case 2:
                        return SPACE;
                    default:
                        return VERTICAL_DIVIDER;
                }
            }
        }

        public interface OptionEntry extends Accessible {

            int getId();

            String getTitle();

        }

        interface Options {

            void add(final int id, final String optionName);

            void add(final int id, final String optionName, final boolean enabled);

            <OE extends OptionEntry> OE get(final int id);

            boolean isEmpty();

            <OE extends  OptionEntry> Iterator<OE> iterator();
        }


        int getId();

        int getIcon();

        String getTitle();

        <O extends Options> O getOptions();

        Type getType();

        long getModifier();
    }

    /**
     * A tab is parcelable so that a whole tab set, with its buttons, can travel inside a Bundle.
     */
    interface NavigationTab extends Parcelable {

        <AB extends ActionButton> AB addActionButton(final AB actionButton);

        <AB extends ActionButton> ArrayList<AB> getActionButtons();

        int getId();

        long getModifier();

        String getTitle();
    }
}
