/*
 * Shows a breadcrumb trail of header names, one row per entry in headerList. Every entry except
 * the last is drawn in blue (#0e86fe) followed by a '>' separator. The last entry, or the only
 * one, is drawn as plain text. Tapping any entry sends its position to the TextViewClick listener.
 */
package com.td.ispirit2019.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.td.ispirit2019.R;

import java.util.List;

public class ChoosePersonHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> headerList;
    private final LayoutInflater inflater;


    private final TextViewClick myClick;

    public ChoosePersonHeaderAdapter(Context mContext, List<String> headerList, TextViewClick myClick) {
        inflater = LayoutInflater.from(mContext);
        this.headerList = headerList;
        this.myClick = myClick;
    }

    public void setHeaderList(List<String> headerList) {
        this.headerList = headerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_choose_person_header, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem item = (ViewHolderItem) holder;
        // The listener keeps the position from bind time and does not read it again at tap time.
        // setHeaderList rebinds all rows when the list changes.
        item.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myClick.onclick(view, position);
            }
        });
        // A single entry is also the last one, so this branch and the next both show plain text.
        // With [A, B, C], A and B get blue text and a separator, and C is plain.
        if (headerList.size() == 1) {
            item.tvName.setText((headerList.get(position)));
        } else if (position == headerList.size() - 1) {
            item.tvName.setText(headerList.get(position));
        } else {
            // fromHtml renders the font colour. The label holds the '>' separator with two
            // non-breaking spaces on each side.
            item.tvName.setText(Html.fromHtml("<font color='" + "#0e86fe" + "'>" + headerList.get(position) + "</font>"
                    + "<label>&nbsp;&nbsp;&gt;&nbsp;&nbsp</label>"));
        }
    }

    @Override
    public int getItemCount() {
        // headerList must not be null, because it is used here without a check.
        return headerList.size();
    }

    /**
     * pos is the index of the tapped entry in headerList.
     */
    public interface TextViewClick {
        void onclick(View v, int pos);
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        private final TextView tvName;

        public ViewHolderItem(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_choose_person_header_tvname);
        }
    }
}
