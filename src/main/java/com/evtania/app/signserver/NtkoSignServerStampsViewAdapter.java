/*
 * Shows one row per stamp and marks the row at checkedPosition as checked. A tap moves the check
 * and passes that row's stamp to the callback. The list is kept as given rather than copied, and a
 * null list becomes an empty one.
 */
package com.evtania.app.signserver;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign server's stamps of a user, one row each. The first stamp starts checked; a tap checks
 * the row and reports its stamp.
 */
public class NtkoSignServerStampsViewAdapter extends RecyclerView.Adapter<NtkoSignServerStampsViewHolder> {

    private final List<SignServerRegisteredStamp> stamps;
    private final NtkoSignServerStampSelectCallback callback;
    /**
     * Starts at 0, so the first row shows as checked without a tap; with an empty list no row
     * matches.
     */
    private int checkedPosition = 0;

    public NtkoSignServerStampsViewAdapter(List<SignServerRegisteredStamp> stamps, NtkoSignServerStampSelectCallback callback) {
        this.stamps = stamps != null ? stamps : new ArrayList<SignServerRegisteredStamp>();
        this.callback = callback;
    }

    @Override
    public NtkoSignServerStampsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_item_sign_server_stamp, parent, false);
        final NtkoSignServerStampsViewHolder holder = new NtkoSignServerStampsViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position is read from the view's tag; a tag that is not an Integer, or
                // is out of range, ignores the tap.
                Object tag = v.getTag();
                if (!(tag instanceof Integer)) {
                    return;
                }
                int position = (Integer) tag;
                if (position < 0 || position >= stamps.size()) {
                    return;
                }
                int previous = checkedPosition;
                checkedPosition = position;
                // Both rows are rebound, so the old one loses its check and the new one gains it.
                // Tapping the already checked row rebinds it twice and still reports it.
                notifyItemChanged(previous);
                notifyItemChanged(position);
                if (callback != null) {
                    callback.onSelectSignServerStamp(stamps.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NtkoSignServerStampsViewHolder holder, int position) {
        holder.bindView(stamps.get(position), position, position == checkedPosition);
    }

    @Override
    public int getItemCount() {
        return stamps.size();
    }
}
