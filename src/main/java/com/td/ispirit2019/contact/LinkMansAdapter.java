/*
 * Binds a list of LinkMansExt label/value pairs to RecyclerView rows inflated from
 * item_link_layout, with the key in tv1 and the value in tv2.
 */
package com.td.ispirit2019.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.td.ispirit2019.R;

import java.util.List;

public class LinkMansAdapter extends RecyclerView.Adapter{
    private List<LinkMansExt> exts;
    private LayoutInflater mInflater;
    public LinkMansAdapter(Context context,List<LinkMansExt> exts) {
        this.exts = exts;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the view, because
     * getItemCount then reports 0.
     */
    public void setExts(List<LinkMansExt> exts) {
        this.exts = exts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_link_layout,viewGroup,false);
        return new MyViewHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // With a null list getItemCount reports 0, so no rows are created and this branch is not
        // reached.
        if(exts != null){
            MyViewHodler viewHodler = (MyViewHodler) viewHolder;
            viewHodler.keyText.setText(exts.get(i).getKey());
            viewHodler.valueText.setText(exts.get(i).getValue());
        }
    }

    @Override
    public int getItemCount() {
        return exts == null ? 0 : exts.size();
    }
    /**
     * Looks up both TextViews once per inflated row, so rebinding only sets text.
     */
    class MyViewHodler extends RecyclerView.ViewHolder{
        private TextView keyText;
        private TextView valueText;
        public MyViewHodler(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tv1);
            valueText = itemView.findViewById(R.id.tv2);
        }
    }
}
