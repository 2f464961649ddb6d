/*
 * Shows a flat list of users. Each row has a pinyin letter header, a checked or unchecked mark and
 * a round avatar holding the last two characters of the name. A row's section is the upper-cased
 * first character of its pinyin, and the header appears only on the first row of that section,
 * found by a linear scan. The headers therefore group correctly only when the list is sorted by
 * pinyin. Taps go to the userClick listener with the row's current adapter position, and the
 * adapter itself changes no check state.
 */
package com.td.ispirit2019.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.td.ispirit2019.R;
import com.td.ispirit2019.model.User;
import com.td.ispirit2019.widget.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseAllPersonAdapter extends RecyclerView.Adapter<ChooseAllPersonAdapter.ViewHolderUser> {
    private static final String TAG = "ChooseAllPersonAdapter";
    /**
     * Never null after construction, but setUserList stores its argument as given.
     */
    private List<User> userList;
    private final LayoutInflater inflater;

    private final userClick userClick;

    /**
     * Held for callers and never read inside the adapter. setAction turns null into the empty
     * string.
     */
    private String action = "";


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action == null ? "" : action;
    }

    public ChooseAllPersonAdapter(Context mContext, List<User> userList, ChooseAllPersonAdapter.userClick userClick) {
        this.userList = userList == null ? new ArrayList<>() : userList;
        inflater = LayoutInflater.from(mContext);
        this.userClick = userClick;

    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderUser onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_choose_all_person, parent, false);

        return new ViewHolderUser(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderUser holder, int position) {

        User user = userList.get(position);
        // The letter header shows only on the first row whose upper-cased pinyin initial equals
        // this row's upper-cased initial. With the list sorted by pinyin, each letter gets one
        // header.
        int section = getSectionForPosition(position);


        holder.tvName.setText(userList.get(position).getUser_name());

        String name = userList.get(position).getUser_name();

        // getPositionForSection scans from the top, so each bind costs a pass over the list. An
        // empty pinyin string would make substring(0, 1) throw.
        if (position == getPositionForSection(section)) {
            holder.tvSlide.setVisibility(View.VISIBLE);
            // The header text keeps the pinyin's original case, and only the comparison is
            // upper-cased.
            holder.tvSlide.setText(user.getUser_name_pinyin().substring(0, 1));
        } else {
            holder.tvSlide.setVisibility(View.GONE);
        }


        // Avatar text is the last two characters of the name, so a three-character name ABC shows
        // BC.
        if (name.length() > 2) {
            name = name.substring(name.length() - 2);
        }
        if (userList.get(position).isCheck()) {
            holder.cbCheck.setImageResource(R.mipmap.choose_user_select);
        } else {
            holder.cbCheck.setImageResource(R.mipmap.choose_user_unselect);
        }

        holder.img.setText(name);

        // getAdapterPosition is read at tap time, so the position is current even after rows are
        // inserted or removed. Exceptions from the listener are logged and swallowed.
        holder.llClick.setOnClickListener(view -> {
            try {
                userClick.onUserClick(view, holder.getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {  
        return userList.size();
    }

    class ViewHolderUser extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final AppCompatImageView cbCheck;
        private final ConstraintLayout llClick;
        private final CircleTextImageView img;
        private final TextView tvSlide;

        public ViewHolderUser(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.choose_user_name);
            cbCheck = itemView.findViewById(R.id.user_ischeck);
            llClick = itemView.findViewById(R.id.choose_user_onclick);
            img = itemView.findViewById(R.id.choose_user_head);
            tvSlide = itemView.findViewById(R.id.choose_all_person_tv);
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    private int getSectionForPosition(int position) {
        // The upper-cased first char is returned as its int code.
        return userList.get(position).getUser_name_pinyin().substring(0, 1).toUpperCase().charAt(0);
    }

    /**
     * 根据首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Returns the first index whose upper-cased initial matches section, or -1 if none does.
        // For pinyins [an, Bo, bei], section 'B' gives 1.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = userList.get(i).getUser_name_pinyin().substring(0, 1);
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Receives the tapped row's adapter position, which can be -1 (NO_POSITION) if the row is
     * being removed.
     */
    public interface userClick {
        void onUserClick(View view, int position);
    }
}
