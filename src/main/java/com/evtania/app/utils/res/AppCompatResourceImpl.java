/*
 * Resolves resource names to ids at run time. Each typed method passes its resource type name to
 * one helper, which asks Resources.getIdentifier within the stored package. Styleable entries are
 * read by reflection from the package's generated R$styleable class instead. The static of
 * factories build an instance from whichever Android object supplies the resources and package
 * name.
 */
package com.evtania.app.utils.res;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class AppCompatResourceImpl extends AppCompatResource {

    /**
     * The resources come from the view, and the package name comes from the view's context.
     */
    public static AppCompatResource of(View view) {
        return new AppCompatResourceImpl(view.getResources(), view.getContext().getPackageName());
    }

    public static AppCompatResource of(Context context) {
        return new AppCompatResourceImpl(context.getResources(), context.getPackageName());
    }

    public static AppCompatResource of(Activity activity) {
        return new AppCompatResourceImpl(activity.getResources(), activity.getPackageName());
    }

    public AppCompatResourceImpl(Context context) {
        super(context);
    }

    public AppCompatResourceImpl(Resources res, String packageName) {
        this.mRes = res;
        this.mPackage = packageName;
    }

    @Override
    public int anim(String name) {
        return find(name, "anim");
    }

    @Override
    public int animator(String name) {
        return find(name, "animator");
    }


    @Override
    public int array(String name) {
        return find(name, "array");
    }

    @Override
    public int attr(String name) {
        return find(name, "attr");
    }

    @Override
    public int bool(String name) {
        return find(name, "bool");
    }

    @Override
    public int color(String name) {
        return find(name, "color");
    }

    @Override
    public int dimen(String name) {
        return find(name, "dimen");
    }

    @Override
    public int drawable(String name) {
        return find(name, "drawable");
    }

    @Override
    public int id(String name) {
        return find(name, "id");
    }

    @Override
    public int integer(String name) {
        return find(name, "integer");
    }

    @Override
    public int layout(String name) {
        return find(name, "layout");
    }

    @Override
    public int menu(String name) {
        return find(name, "menu");
    }

    @Override
    public int string(String name) {
        return find(name, "string");
    }

    @Override
    public int style(String name) {
        return find(name, "style");
    }

    @Override
    public int styleable(String name) {
        // R$styleable holds index fields as Integer; for example, MyView_label gives that
        // attribute's position in the MyView array. Any other value, including a missing field,
        // yields 0.
        Object value = findStyleable(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    @Override
    public int[] styleables(String name) {
        Object value = findStyleable(name);
        // Only array fields such as MyView pass this check. A missing name or an index field
        // throws NotFoundException instead of returning a default.
        if (value instanceof int[]) {
            return (int[]) value;
        }
        throw new Resources.NotFoundException(name);
    }

    @Override
    public int xml(String name) {
        return find(name, "xml");
    }

    private int find(String name, String defType) {
        // getIdentifier returns 0 when no resource of this name and type exists, so callers must
        // treat 0 as not found.
        return mRes.getIdentifier(name, defType, mPackage);
    }

    private Object findStyleable(String name) {
        try {
            // The class name is built from mPackage, so the lookup resolves only when the
            // generated R class lives in that package. Every reflective failure becomes null.
            return Class.forName(mPackage + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
