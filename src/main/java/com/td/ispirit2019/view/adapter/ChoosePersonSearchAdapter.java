/*
 * Lists user search results, one row per `User`, with the full name, an avatar text built from the
 * name, and a check image. The check image follows each user's `isCheck` flag on every bind. A tap
 * anywhere on the row reports the check image view and the row index to the callback.
 * `setUserList` swaps the whole list and redraws. The constructor and `setUserList` both turn a
 * null list into an empty one.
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

public class ChoosePersonSearchAdapter extends RecyclerView.Adapter<ChoosePersonSearchAdapter.ViewHolder> {
    /**
     * Replacing null with an empty list lets `getItemCount` return 0 instead of failing on null.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
        if (userList == null) {
            this.userList = new ArrayList<>(0);
        }
        notifyDataSetChanged();
    }

    public interface searchResultItemClick {
        void searchResultItem(View view, int position);
    }
    private List<User> userList;
    private final LayoutInflater inflater;
    private final Context mContext;
    private final searchResultItemClick search;
    public ChoosePersonSearchAdapter(Context context, List<User> userList,searchResultItemClick search) {
        // Same null rule as `setUserList`, so the adapter never holds a null list.
        if (userList == null){
            userList = new ArrayList<>(0);
        }
        this.mContext = context;
        this.userList = userList;
        this.search = search;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_choose_person_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvName.setText(userList.get(position).getUser_name());
        String name;
        name = userList.get(position).getUser_name();
        // For example, a four-character name gives `substring(2)`, which is its last two
        // characters. Names of one or two characters are shown whole.
        if (name.length()>2){
            //截取后两位
            name = name.substring(name.length()-2);
        }
        // The image is reset from the model on every bind, so a recycled row never keeps another
        // user's checked state. To change it, update `isCheck` and notify.
        if (userList.get(position).isCheck()){
            holder.cbCheck.setImageResource(R.mipmap.choose_user_select);
        }else {
            holder.cbCheck.setImageResource(R.mipmap.choose_user_unselect);
        }
        holder.img.setText(name);
        holder.llClick.setOnClickListener(view -> {
            // Passes `cbCheck` instead of the clicked layout, so the callback receives the check
            // image. `position` is the index captured at bind time.
            search.searchResultItem(holder.cbCheck,position);
        });

    }
    @Override
    public int getItemCount() {
        return userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final AppCompatImageView cbCheck;
        private final ConstraintLayout llClick;
        private final CircleTextImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.choose_user_name);
            cbCheck = itemView.findViewById(R.id.choose_user_check);
            llClick = itemView.findViewById(R.id.choose_user_onclick);
            img = itemView.findViewById(R.id.choose_user_head);

        }
    }
}
