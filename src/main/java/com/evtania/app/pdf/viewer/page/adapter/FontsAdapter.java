/*
 * Backs a list of font names in which each row is drawn in the typeface a FontProvider returns for
 * that name. The superclass builds the row, and getView only swaps its font.
 */
package com.evtania.app.pdf.viewer.page.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtania.app.pdf.viewer.page.util.FontProvider;

import java.util.List;

/**
 * Font names for a picker, each shown in its own typeface.
 */
public class FontsAdapter extends ArrayAdapter<String> {
    /**
     * May be null, in which case every row gets setTypeface(null), the default font.
     */
    private final FontProvider fontProvider;

    public FontsAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the simple_list_item_1 row and sets its text from the
        // item's toString, which is the font name itself.
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        // The typeface is set on every call, even when it is null, so a reused row never keeps the
        // previous row's font.
        Typeface typeface = fontProvider == null ? null : fontProvider.getTypeface(getItem(position));
        textView.setTypeface(typeface);
        return view;
    }
}
