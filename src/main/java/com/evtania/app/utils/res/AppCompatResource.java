/*
 * Declares a name-to-id lookup for Android resources. Each abstract method takes the name of one
 * resource type and returns its integer id, except styleables, which returns an int array. The two
 * package-private fields hold the resources and package name that implementations search.
 */
package com.evtania.app.utils.res;

import android.content.Context;
import android.content.res.Resources;

public abstract class AppCompatResource {
    Resources mRes;
    String mPackage;

    /**
     * Leaves mRes and mPackage null, so a subclass using this constructor must assign both before
     * any lookup.
     */
    public AppCompatResource() {
    }

    public AppCompatResource(Context context) {
        // Rejects a null context at once instead of leaving both fields unset.
        if (null == context) {
            throw new IllegalArgumentException("invalid resource context");
        }
        this.mRes = context.getResources();
        this.mPackage = context.getPackageName();
    }

    public abstract int anim(String name);

    public abstract int animator(String name);

    public abstract int array(String name);

    public abstract int attr(String name);

    public abstract int bool(String name);

    public abstract int color(String name);

    public abstract int dimen(String name);

    public abstract int drawable(String name);

    public abstract int id(String name);

    public abstract int integer(String name);

    public abstract int layout(String name);

    public abstract int menu(String name);

    public abstract int string(String name);

    public abstract int style(String name);

    public abstract int styleable(String name);

    public abstract int[] styleables(String name);

    public abstract int xml(String name);


}
