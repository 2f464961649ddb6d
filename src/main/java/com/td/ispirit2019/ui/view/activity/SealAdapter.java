/*
 * Feeds a list of SealBean records to a ListView. Each row shows only the seal's name. The adapter
 * keeps the list reference it was given, so its size and contents are read at the moment each row
 * is drawn.
 */
package com.td.ispirit2019.ui.view.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.td.ispirit2019.R;
import com.td.ispirit2019.model.SealBean;

import java.util.List;

public class SealAdapter extends BaseAdapter {
    private Context context;
    private List<SealBean> seals;
    public SealAdapter(Context context,List<SealBean> seals) {
        this.context = context;
        this.seals = seals;
    }
    @Override
    public int getCount() {
        return seals.size();
    }
    @Override
    public Object getItem(int position) {
        return seals.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell seals apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The row layout is inflated and its TextView cached in the tag only for a new row;
        // recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_item_seal, null);
            holder = new Holder();
            holder.sname = convertView.findViewById(R.id.sname);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.sname.setText(seals.get(position).getSealName());
        return convertView;
    }
    private static class Holder {
        private TextView sname;
    }
}
