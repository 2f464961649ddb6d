/*
 * Lists departments, each with a name and a selected or unselected mark taken from Dept.isCheck.
 * Taps on a row go to the deptClick listener with the row's current adapter position. The list is
 * held by reference and has no setter, so changes the caller makes to it appear only after the
 * caller notifies the adapter.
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
import com.td.ispirit2019.model.Dept;

import java.util.List;

/**
 * 选择部门列表
 */
public class ChooseDeptAdapter extends RecyclerView.Adapter<ChooseDeptAdapter.viewHolder> {
    /**
     * Must not be null, because getItemCount calls size() on it directly.
     */
    private final List<Dept> deptList;
    private final LayoutInflater inflater;


    private final deptClick deptClick;
    private final Context mContext;

    public ChooseDeptAdapter(List<Dept> deptList, Context context, deptClick deptClick) {
        this.deptList = deptList;
        inflater = LayoutInflater.from(context);
        this.deptClick = deptClick;
        mContext = context;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_choose_dept, parent, false);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        if (deptList.get(position).isCheck()) {
            holder.check.setImageResource(R.mipmap.choose_user_select);
        } else {
            holder.check.setImageResource(R.mipmap.choose_user_unselect);
        }
        holder.tvName.setText(deptList.get(position).getDept_name());

        // A new listener is attached on every bind. Reading getAdapterPosition at tap time keeps
        // the position current when rows move.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deptClick.onclick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return deptList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView check;
        private final TextView tvName;
        private final ConstraintLayout ll;

        public viewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.choose_dept_check);
            tvName = itemView.findViewById(R.id.dept_name);
            ll = itemView.findViewById(R.id.item_choose_dept);
        }
    }

    /**
     * pos may be -1 if the row is tapped while it is being removed.
     */
    public interface deptClick {
        void onclick(View view, int pos);
    }
}
