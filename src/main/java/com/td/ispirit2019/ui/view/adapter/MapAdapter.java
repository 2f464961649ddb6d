/*
 * Shows point-of-interest search results as rows with a name, an address and a selection marker.
 * The index in `position` decides which single row shows the marker, and `setPosition` moves it by
 * redrawing every row. A tap on a row passes that item's data to the listener given at
 * construction. The listener may call `setPosition` with the reported index to move the marker.
 */
package com.td.ispirit2019.ui.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.td.ispirit2019.R;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolder> {
    public interface MapItemClickListener{
        void onItemClickLitener(int position, double latitude, double longitude, String snippet, String name);
    }
    private List<PoiItem> poiItems;
    private LayoutInflater inflater;
    private MapItemClickListener itemClickListener;
    /**
     * Index of the marked row. It starts at 0, so the first row is marked before any `setPosition`
     * call. A value outside 0..size-1 marks no row.
     */
    private int position;
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // Every row is rebound so the old marker is hidden and the new one shown. For example,
        // `setPosition(3)` after 0 makes row 0 GONE and row 3 VISIBLE.
        notifyDataSetChanged();
    }

    public MapAdapter(List<PoiItem> list, Context context,MapItemClickListener itemClickListener) {
        // The list is kept by reference, so later changes to it appear only after a notify call.
        poiItems = list;
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_map,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int p) {
        if (p == position){
            holder.imgSelect.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so an unmarked row keeps no space for the marker.
            holder.imgSelect.setVisibility(View.GONE);
        }
        holder.tvName.setText(poiItems.get(p).getTitle());
        // An empty snippet falls back to the title, so the address line is not blank. A null
        // snippet is not equal to "" and takes the else branch.
        if("".equals(poiItems.get(p).getSnippet())){
            holder.tvAddress.setText(poiItems.get(p).getTitle());
        }else{
            holder.tvAddress.setText(poiItems.get(p).getSnippet());
        }
        // Reports the row index, the POI's latitude and longitude, its snippet (address) and title.
        holder.itemView.setOnClickListener(view -> itemClickListener.onItemClickLitener(p,poiItems.get(p).getLatLonPoint().getLatitude(),poiItems.get(p).getLatLonPoint().getLongitude(),poiItems.get(p).getSnippet(),poiItems.get(p).getTitle()));
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }
    /**
     * Looks up the row's three views once per inflated layout, so binding does no searching.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddress;
        private AppCompatImageView imgSelect;
        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.item_address_info_name);
            tvAddress = view.findViewById(R.id.item_address_info_address);
            imgSelect = view.findViewById(R.id.item_map_select);
        }
    }
}
