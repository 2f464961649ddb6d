/*
 * Builds app tiles from two inputs: `appNama` gives the order and number of tiles, and `appStore`
 * maps each of those keys to a JSON object holding the tile's data. Binding picks the icon from a
 * local mipmap named like the key, or else from the server with the session cookie. It shows the
 * name and shows a badge when the count is not "0". A tap reports the app type, URL and key, with
 * the login address put before the URL when `IS_ADD_WEB` is 1. `setAppStore` swaps the data and
 * keeps the key list. Exceptions during binding are printed, not thrown.
 */
package com.td.ispirit2019.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.td.ispirit2019.R;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.widget.CirCleTextView;

import java.util.List;

public class HomeAppAdapter extends RecyclerView.Adapter<HomeAppAdapter.appViewHolder> {
    private final static String TAG = "HomeAppAdapter";
    /**
     * Key to tile-data object, read with APP_ICON, APP_NUMBER, APP_NAME, IS_ADD_WEB, APP_TYPE and
     * APP_URL.
     */
    private JSONObject appStore;
    private OnItemClickListener listener;
    /**
     * Sets the tile count and order. Keys missing from `appStore` still get an empty tile.
     */
    private List<String> appNama;
    /**
     * Set in `onCreateViewHolder`, so binding relies on RecyclerView creating a holder before it
     * binds one.
     */
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(String type, String url, String name);
    }

    public HomeAppAdapter(JSONObject appStore, List<String> appNama, OnItemClickListener listener) {
        this.appStore = appStore;
        this.listener = listener;
        this.appNama = appNama;

    }

    @Override
    public appViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new appViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_app, parent, false));
    }

    public void setAppStore(JSONObject jsonObject) {
        // Only the data is replaced. The key list stays, so the tile count does not change until
        // the keys change.
        this.appStore = jsonObject;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return appNama == null ? 0 : appNama.size();
    }


    @Override
    public void onBindViewHolder(appViewHolder holder, int position) {
        try {
            JSONObject jb = appStore.getJSONObject(appNama.get(position));
            // A key with no entry blanks the tile. Loading a null model clears the old icon, and
            // removing the listener keeps a recycled tile from opening another app.
            if (jb == null){
                holder.tvName.setText("");
                holder.tvNum.setVisibility(View.GONE);
                Glide.with(mContext.getApplicationContext()).load((String) null).into(holder.imgIcon);
                holder.llItem.setOnClickListener(null);
                return;
            }
            // `getIdentifier` returns 0 when no mipmap has the key's name, and that sends the icon
            // to the server path.
            int id = mContext.getResources().getIdentifier(appNama.get(position), "mipmap", mContext.getPackageName());
            if (id == 0) {
                String url = jb.getString("APP_ICON");
                // The icon URL is the login address, a "/", then APP_ICON. The Cookie header sends
                // the current PHPSESSID so the request carries the logged-in session.
                GlideUrl glideUrl = new GlideUrl(AppUtil.INSTANCE.getLoginIp() + "/" + url, new LazyHeaders.Builder()
                        .addHeader("Cookie", "PHPSESSID=" + AppUtil.INSTANCE.getSession())
                        .build());
                Glide.with(mContext.getApplicationContext()).load(glideUrl).into(holder.imgIcon);
            } else {
                // If starting the local resource load throws, the icon falls back to the same
                // server load.
                try {
                    Glide.with(mContext.getApplicationContext()).load(id).into(holder.imgIcon);
                } catch (Exception e) {
                    String url = jb.getString("APP_ICON");
                    GlideUrl glideUrl = new GlideUrl(AppUtil.INSTANCE.getLoginIp() + "/" + url, new LazyHeaders.Builder()
                            .addHeader("Cookie", "PHPSESSID=" + AppUtil.INSTANCE.getSession())
                            .build());
                    Glide.with(mContext.getApplicationContext()).load(glideUrl).into(holder.imgIcon);
                    e.printStackTrace();
                }
            }
            String num = jb.getString("APP_NUMBER");
            // A null or empty count becomes "0", so the badge is hidden and `equals` is never
            // called on null.
            if (TextUtils.isEmpty(num)){
                num = "0";
            }
            String name = jb.getString("APP_NAME");
            holder.tvName.setText(name);
            if (num.equals("0")) {
                holder.tvNum.setVisibility(View.GONE);
            } else {
                holder.tvNum.setVisibility(View.VISIBLE);
            }
            // The text is set even when the badge is hidden, so a later VISIBLE never shows a
            // stale count.
            holder.tvNum.setText(num);
            holder.llItem.setOnClickListener(view -> {
                try {
                    // `getIntValue` gives 0 when the field is absent, which takes the else branch.
                    // The login address is put straight before APP_URL here, with no "/" added,
                    // unlike the icon URL.
                    if (jb.getIntValue("IS_ADD_WEB") == 1) {
                        listener.onItemClick(jb.getString("APP_TYPE"), AppUtil.INSTANCE.getLoginIp() + jb.getString("APP_URL"), appNama.get(position));
                    } else {
                        listener.onItemClick(jb.getString("APP_TYPE"), jb.getString("APP_URL"), appNama.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void glideIcon(String icon, int defIcon, appViewHolder holder) {
        try {
            Glide.with(mContext)
                    .load(icon)
                    .centerCrop()
                    .placeholder(defIcon)
                    .error(defIcon)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class appViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgIcon;
        private final TextView tvName;
        private final ConstraintLayout llItem;
        private final CirCleTextView tvNum;

        appViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.item_home_app_icon);
            tvName = itemView.findViewById(R.id.item_home_app_name);
            llItem = itemView.findViewById(R.id.item_home_ll);
            tvNum = itemView.findViewById(R.id.item_home_app_num);
        }
    }
}
