/*
 * Binds contacts to address-book rows and, except when the tag is the search tag, shows a letter
 * header on the first row of each sort-letter group. Headers rely on the list already being sorted
 * by sort letter, as ContactActivity does before passing it in. getPositionForSection finds the
 * first row with a given letter by a linear scan; it serves both header placement and the side
 * letter bar. Row taps go back to the onClickListener with the bound position.
 */
package com.td.ispirit2019.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.ispirit2019.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private List<Contacter> contacterList;
    private final onClickListener onclick;
    private String tag;
    public interface onClickListener {
        void onClick(View view, int position);
    }

    public ContactAdapter(Context context, List<Contacter> listPeople, onClickListener onclick, String tag) {
        // Only the constructor replaces null with an empty list; setContacterList stores whatever
        // it is given.
        this.contacterList = listPeople == null ? new ArrayList<>() : listPeople;
        this.onclick = onclick;
        this.inflater = LayoutInflater.from(context);
        this.tag=tag;
    }

    public void setContacterList(List<Contacter> list) {
        this.contacterList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_contact_book, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(!"seachContact".equals(tag)){
            Contacter contacter = contacterList.get(position);
            int section = getSectionForPosition(position);
            // Example: sorted letters A, A, B give headers at positions 0 and 2, since position 1
            // is not the first A.
            if (position == getPositionForSection(section)) {
                holder.tvSlide.setVisibility(View.VISIBLE);
                holder.tvSlide.setText(contacter.getSortLetters());
            } else {
                holder.tvSlide.setVisibility(View.GONE);
            }
        } else {
            holder.tvSlide.setVisibility(View.GONE);
        }
        holder.textId.setText(contacterList.get(position).getQ_id());
        holder.textName.setText(contacterList.get(position).getPsn_name());

        // The lambda captures the position at bind time. It stays correct because setContacterList
        // rebinds every row.
        holder.ll.setOnClickListener(v -> onclick.onClick(v, position));

    }

    @Override
    public int getItemCount() {
        return contacterList.size();
    }

    /**
     * Requires every sort letter to be non-empty, since charAt(0) is read. The section is a char
     * widened to int, so 'B' matches 66.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = contacterList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private int getSectionForPosition(int position) {
        return contacterList.get(position).getSortLetters().charAt(0);

    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while the list is unchanged.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textId;
        private final TextView tvSlide;
        final TextView textName;
        public final LinearLayout ll;
        public ViewHolder(View itemView) {
            super(itemView);
            textId = (TextView) itemView.findViewById(R.id.textId);
            textName = (TextView) itemView.findViewById(R.id.textName);
            ll = (LinearLayout) itemView.findViewById(R.id.item_contact_book);
            tvSlide = (TextView) itemView.findViewById(R.id.choose_all_person_tv);
        }

    }
}
