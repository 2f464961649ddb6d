/*
 * Builds one list from four row kinds: a select-all row at position 0, one row per department, a
 * blank spacer, and then one row per user. getItemViewType maps a position to its kind from
 * deptList's size, and the bind and click code subtract the same offsets to index the lists. With
 * 3 departments, positions 1 to 3 are departments 0 to 2, position 4 is the spacer and position 5
 * is user 0. Taps go to three listeners set by setClick. The select-all mark shows isCheck, not
 * the users' own marks.
 */
package com.td.ispirit2019.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.ispirit2019.R;
import com.td.ispirit2019.model.Dept;
import com.td.ispirit2019.model.User;
import com.td.ispirit2019.widget.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<User> userList;
    private List<Dept> deptList;
    private LayoutInflater inflater;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. Each
     * needs its own case there.
     */
    private final int CHOOSEALL = 0;//全选
    private final int CHOOSEDEPT = 1;//部门
    private final int CHOOSEVIEW = 2;//空白view
    private final int CHOOSEUSER = 3;//用户


    private userClick userClick;
    private deptClick deptClick;
    private checkClick checkClick;

    /**
     * Drives only the select-all row's icon. Setting it changes no user's isCheck.
     */
    private boolean isCheck = false;//选择全部显现的状态

    public ChoosePersonAdapter(Context context, List<User> userList, List<Dept> deptList) {
        this.userList = userList;
        mContext = context;
        this.deptList = deptList;
        inflater = LayoutInflater.from(mContext);
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
        // The item count may change, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists and the select-all state together, so positions computed from deptList's
     * size stay in step with the new data.
     */
    public void setUserList(List<User> userList, List<Dept> deptList, boolean isCheck) {
        this.userList = userList;
        this.deptList = deptList;
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    //设置全选
    public void setCheck(boolean isCheck) {
        // Only row 0 is rebound, so user rows keep their current marks.
        this.isCheck = isCheck;
        notifyItemChanged(0);
    }


    /**
     * Must run before the user taps a row, because each bound listener calls these fields without
     * a null check.
     */
    public void setClick(deptClick deptClick, userClick userClick, checkClick checkClick) {
        this.deptClick = deptClick;
        this.userClick = userClick;
        this.checkClick = checkClick;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return CHOOSEALL;
        } else if (position > 0 && position <= deptList.size()) {
            return CHOOSEDEPT;
        } else if (position == deptList.size() + 1) {
            return CHOOSEVIEW;
        } else if (position > deptList.size() + 1) {
            return CHOOSEUSER;
        }
        // Reached only for negative positions, since the branches above cover every position from
        // 0 upward.
        return CHOOSEALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CHOOSEALL: //全选
                View checkAllView = inflater.inflate(R.layout.item_choose_person_all_check, parent, false);
                return new ViewHolderCheckAll(checkAllView);

            case CHOOSEDEPT://部门
                View deptView = inflater.inflate(R.layout.item_choose_person_dept, parent, false);
                return new ViewHolderDept(deptView);
            case CHOOSEVIEW: //空白view
                View blankView = inflater.inflate(R.layout.item_choose_person_view, parent, false);
                return new ViewHolderView(blankView);
            case CHOOSEUSER: //用户

                View view = inflater.inflate(R.layout.item_choose_person_user, parent, false);
                return new ViewHolderUser(view);
        }
        // Reached only for a view type outside the four codes.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ViewHolderCheckAll) {
                ViewHolderCheckAll holderCheckAll = (ViewHolderCheckAll) holder;
                if (isCheck) {
                    holderCheckAll.cb.setImageResource(R.mipmap.choose_user_select);
                } else {
                    holderCheckAll.cb.setImageResource(R.mipmap.choose_user_unselect);
                }
                // The listener receives the select-all icon view rather than the tapped row.
                holderCheckAll.rl.setOnClickListener(view -> {
                    checkClick.onCheckClick(holderCheckAll.cb, holder.getAdapterPosition());
                });
            } else if (holder instanceof ViewHolderDept) {
                ViewHolderDept holderDept = (ViewHolderDept) holder;

                // position - 1 skips the select-all row.
                holderDept.tvName.setText(deptList.get(position - 1).getDept_name());
                holderDept.rlDept.setOnClickListener(view -> {
                    // The department index passed out is the adapter position minus the select-all
                    // row.
                    deptClick.onDeptClick(view, holder.getAdapterPosition() - 1);
                });
            } else if (holder instanceof ViewHolderUser) {
                ViewHolderUser holderUser = (ViewHolderUser) holder;
                // Users start after the select-all row, every department and the spacer, so index
                // = position - 2 - deptList.size().
                holderUser.tvName.setText(userList.get(position - 2 - deptList.size()).getUser_name());
                String name = userList.get(position - 2 - deptList.size()).getUser_name();
                if (name.length() > 2) {
                    name = name.substring(name.length() - 2);
                }
                if (userList.get(position - 2 - deptList.size()).isCheck()) {
                    holderUser.cbCheck.setImageResource(R.mipmap.choose_user_select);
                } else {
                    holderUser.cbCheck.setImageResource(R.mipmap.choose_user_unselect);
                }

                holderUser.img.setText(name);

                holderUser.llClick.setOnClickListener(view -> {
                    // The listener receives the user's check icon and the user index, using the
                    // same offset as binding.
                    userClick.onUserClick(holderUser.cbCheck, holder.getAdapterPosition() - deptList.size() - 2);
                });
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is logged here. Any other exception from binding, such as an
            // index outside the lists, still propagates.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Null lists are replaced with empty ones here, so once getItemCount has run the other
        // methods can rely on non-null lists.
        if (deptList == null) {
            deptList = new ArrayList<>();
        }
        if (userList == null || userList.size() <= 0) {
            // userList 为空时换成空集合
            userList = new ArrayList<>();
            // With no users the spacer row is left out, and the count is select-all plus
            // departments. 3 departments give 4 rows.
            return deptList.size() + 1;
        }
        // Full layout is select-all, departments, spacer and users. 3 departments and 5 users give
        // 10 rows.
        return userList.size() + deptList.size() + 2;
    }


    /**
     * Spacer row between departments and users. It binds no data.
     */
    class ViewHolderView extends RecyclerView.ViewHolder {

        public ViewHolderView(View itemView) {
            super(itemView);

        }
    }

    class ViewHolderUser extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final AppCompatImageView cbCheck;
        private final ConstraintLayout llClick;
        private final CircleTextImageView img;

        public ViewHolderUser(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.choose_user_name);
            cbCheck = itemView.findViewById(R.id.choose_user_check);
            llClick = itemView.findViewById(R.id.choose_user_onclick);
            img = itemView.findViewById(R.id.choose_user_head);
        }
    }

    class ViewHolderDept extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final ConstraintLayout rlDept;

        public ViewHolderDept(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.choose_dept_name);
            rlDept = itemView.findViewById(R.id.choose_dept);
        }
    }

    class ViewHolderCheckAll extends RecyclerView.ViewHolder {
        private final RelativeLayout rl;
        private final AppCompatImageView cb;

        public ViewHolderCheckAll(View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.choose_person_all_check_rl);
            cb = itemView.findViewById(R.id.choose_person_all_check);
        }
    }

    /**
     * pos is the index into userList, not the adapter position.
     */
    public interface userClick {
        void onUserClick(View view, int pos);
    }

    /**
     * pos is the index into deptList, not the adapter position.
     */
    public interface deptClick {
        void onDeptClick(View view, int pos);
    }

    /**
     * pos is the adapter position, which is 0 for the select-all row.
     */
    public interface checkClick {
        void onCheckClick(View view, int pos);
    }
}
