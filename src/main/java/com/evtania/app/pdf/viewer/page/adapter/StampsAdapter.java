/*
 * Backs a picker of ImageStamp items. The framework row shows the stamp title, and the stamp
 * bitmap, wrapped in a drawable, sits at the row's left. Rows are reused, so each call sets or
 * clears the drawable explicitly.
 */
package com.evtania.app.pdf.viewer.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtania.app.support.appcompat.ImageStamp;

import java.util.List;

/**
 * Image stamps for a picker: the title with the stamp image beside it.
 */
public class StampsAdapter extends ArrayAdapter<ImageStamp> {

    public StampsAdapter(Context context, List<ImageStamp> stamps) {
        super(context, android.R.layout.simple_list_item_1, stamps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView first fills the text from toString, and the title replaces it below.
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        ImageStamp stamp = getItem(position);
        // A null item leaves the row exactly as the superclass built it.
        if (stamp != null) {
            textView.setText(stamp.getTitle());
            if (stamp.getImage() != null) {
                // This is 48 dp converted to pixels; at density 2.0 the icon is 96 by 96 px.
                int size = Math.round(48 * getContext().getResources().getDisplayMetrics().density);
                android.graphics.drawable.BitmapDrawable drawable =
                        new android.graphics.drawable.BitmapDrawable(getContext().getResources(), stamp.getImage());
                // setCompoundDrawables draws nothing for a drawable without bounds, so they are
                // set here, and the bitmap is scaled into this square.
                drawable.setBounds(0, 0, size, size);
                textView.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Removes an image left on a reused row by an earlier stamp.
                textView.setCompoundDrawables(null, null, null, null);
            }
        }
        return view;
    }
}
