/*
 * Feeds a RecyclerView of pen color swatches from one static array shared by every adapter
 * instance, whose entries are resolved as color resource ids when a swatch is drawn. addColors
 * prepends colors not already known, and the static lookups translate between a position in that
 * array and its entry. Binding tags each swatch with its position. A click stores that position as
 * the selection, rebinds all rows so only that row is highlighted, and hands the index to the
 * callback.
 */
package com.evtania.app.pdf.viewer.component;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.listener.OnColorSelectedCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PenColorViewAdapter extends RecyclerView.Adapter<PenColorViewAdapter.ColorViewHolder> {

    /**
     * Every color that addColors accepted, used only for duplicate checks; the same values also
     * end up in PEN_DEFAULT_COLORS.
     */
    private static List<Integer> PEN_USR_COLORS;
    /**
     * The array the adapter actually shows and indexes. It starts with five color resource ids and
     * only grows, so it is never empty.
     */
    private static int[] PEN_DEFAULT_COLORS;
    
    static {
        PEN_USR_COLORS = new ArrayList<>();
        PEN_DEFAULT_COLORS = new int[]{
                R.color.mosdk_black,
                R.color.mosdk_pdf_highlight,
                R.color.mosdk_red,
                R.color.mosdk_primary,
                R.color.mosdk_excel_primary};
    }

    // New colors not seen before are placed in front of the existing ones
    public static void addColors(int[] colors){
        // Example with defaults [A,B,C,D,E]: addColors([X,A,X,Y]) drops A as a default and the
        // second X as accepted earlier in the same loop, giving [X,Y,A,B,C,D,E]. A null or empty
        // array changes nothing.
        if(colors != null && colors.length > 0){
            final List<Integer> usrColors = new ArrayList<>();
            for(int color : colors){
                boolean isDup = false;
                for(int usrColor : PEN_USR_COLORS){
                    if(color == usrColor){
                        isDup = true;
                        break;
                    }
                }
                if(!isDup){
                    for(int defColor : PEN_DEFAULT_COLORS){
                        if(color == defColor) {
                            isDup = true;
                            break;
                        }
                    }
                }
                if(!isDup){
                    usrColors.add(color);
                    PEN_USR_COLORS.add(color);
                }
            }
            // Prepending shifts every earlier entry by usrCount, so indexes stored before this
            // call, such as a selected index, point at different colors afterwards.
            int usrCount = usrColors.size();
            int[] colorCache = new int[PEN_DEFAULT_COLORS.length + usrCount];
            for(int i = 0; i < usrCount; i++){
                colorCache[i] = usrColors.get(i);
            }
            System.arraycopy(PEN_DEFAULT_COLORS, 0, colorCache, usrCount, PEN_DEFAULT_COLORS.length);
            PEN_DEFAULT_COLORS = colorCache;
        }
    }

    private OnColorSelectedCallback mCallback;
    private int lastSelectedIndex = -1;

    @Override
    public int getItemCount() {
        return PEN_DEFAULT_COLORS.length;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        int itemCount = PEN_DEFAULT_COLORS.length;
        // The layout position becomes the view tag that the click listener reads back as the
        // selected index.
        final int viewIndex = holder.getLayoutPosition();
        holder.setViewIndex(viewIndex);

        final int viewColor = itemCount == position
                ? Integer.MIN_VALUE
                : PEN_DEFAULT_COLORS[position];

        holder.setViewColor(viewColor);
        holder.setSelected(lastSelectedIndex == viewIndex);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if(tag != null){
                    lastSelectedIndex = (int)tag;
                    // Rebinding every row lets each holder recompute its highlight, so the
                    // previous selection loses it.
                    notifyDataSetChanged();
                    if(mCallback != null){
                        // The callback receives the index, not the color; getColorByIndex turns it
                        // into the array entry.
                        mCallback.onColorSelected(lastSelectedIndex);
                    }
                }
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ColorViewHolder(layoutInflater, parent);
    }

    /**
     * Moves the highlight the way a click does, but without calling the callback.
     */
    void setSelectedColor(int colorIndex){
        lastSelectedIndex = colorIndex;
        notifyDataSetChanged();
    }

    public static int getColorByIndex(int index){
        // Clamps out-of-range indexes instead of throwing: with seven entries, -3 gives entry 0
        // and 9 gives entry 6.
        if(index < 0) {
            index = 0;
        }
        if(index >= PEN_DEFAULT_COLORS.length){
            index = PEN_DEFAULT_COLORS.length - 1;
        }
        return PEN_DEFAULT_COLORS[index];
    }

    public static int getIndexByColor(int color){
        for(int i = 0; i < PEN_DEFAULT_COLORS.length; i++){
            if(PEN_DEFAULT_COLORS[i] == color){
                return i;
            }
        }
        return -1;
    }

    public static boolean hasPredefinedColor(int color){
        for(int predefinedColor: PEN_DEFAULT_COLORS){
            if(predefinedColor == color){
                return true;
            }
        }
        return false;
    }

    public void setCallback(OnColorSelectedCallback callback){
        this.mCallback = callback;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        private final View colorView;

        ColorViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.mosdk_rv_item_color, parent, false));
            this.colorView = itemView.findViewById(R.id.color_button_view);
        }

        public void setSelected(boolean selected){
            // Selection is shown by swapping the whole item background between the highlight and
            // normal drawables.
            int resId = selected
                    ? R.drawable.mosdk_color_button_background_highlight
                    : R.drawable.mosdk_color_button_background_normal;
            Drawable aDrawable = ContextCompat.getDrawable(itemView.getContext(), resId);
            itemView.setBackgroundDrawable(aDrawable);
        }

        void setOnClickListener(View.OnClickListener listener){
            itemView.setOnClickListener(listener);
            colorView.setOnClickListener(listener);
        }

        void setViewColor(int color){
            // The entry is resolved as a color resource id, then applied with SRC_IN so the swatch
            // background keeps its shape but takes that color.
            int colorValue = ContextCompat.getColor(itemView.getContext(), color);
            Drawable drawable = colorView.getBackground();
            drawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        }

        /**
         * Both the item and its inner swatch carry the tag because both get the same click
         * listener.
         */
        void setViewIndex(int index){
            itemView.setTag(index);
            colorView.setTag(index);
        }
    }
}
