/*
 * Shows users as circular avatars only, each labelled with the last two characters of the name. A
 * tap on an avatar reports that avatar view and its index to the listener. `setUserList` replaces
 * the list and redraws all items. The constructor turns a null list into an empty one.
 */
package com.td.ispirit2019.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.td.ispirit2019.R;
import com.td.ispirit2019.model.User;
import com.td.ispirit2019.widget.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserListAdapter extends RecyclerView.Adapter<ChooseUserListAdapter.ViewHolder> {
    public interface onItemClick{
        void onheaderClick(View view, int position);
    }
    private List<User> userList;
    private final LayoutInflater inflater;
    private final onItemClick listener;

    public ChooseUserListAdapter(Context context, List<User> userList,onItemClick listener) {
        this.listener = listener;
        if (userList == null){
            userList = new ArrayList<>(0);
        }
        this.userList = userList;
        inflater = LayoutInflater.from(context);
    }

    public void setUserList(List<User> userList) {
        // The new list is kept by reference, and every item is rebound.
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_choose_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An index past the end or a null entry returns early. The holder then keeps the text and
        // click listener from its previous binding.
        if (position >= userList.size()){
            return;
        }
        if (userList.get(position) == null){
            return;
        }
        String name;
        name = userList.get(position).getUser_name();
        // A name longer than two characters is cut to its last two; for example, "ABCDE" becomes
        // "DE".
        if (name.length()>2){
            //截取后两位
            name = name.substring(name.length()-2);
        }
        holder.img.setText(name);
        holder.img.setOnClickListener(view -> {
            // `position` is the index captured at bind time, not looked up again at click time.
            listener.onheaderClick(view,position);
        });
    }
    @Override
    public int getItemCount() {
        return userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final CircleTextImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.choose_user_head);
        }
    }
}
