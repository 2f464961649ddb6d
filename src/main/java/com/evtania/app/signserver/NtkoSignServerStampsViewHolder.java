/*
 * Binds one stamp to a list row. The constructor finds the row's views once and shrinks the icon
 * on smaller screens. bindView then writes the stamp's image, name, owner and serial labels, its
 * position tag and the check-mark state.
 */
package com.evtania.app.signserver;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.UIHelper;

class NtkoSignServerStampsViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatImageView mIconView;
    private final TextView mName;
    private final TextView mOwner;
    private final TextView mSerialId;
    private final ImageView mChecked;

    NtkoSignServerStampsViewHolder(View view) {
        super(view);
        this.mIconView = view.findViewById(R.id.imageView);
        this.mName = view.findViewById(R.id.sign_name);
        this.mOwner = view.findViewById(R.id.owner);
        this.mSerialId = view.findViewById(R.id.serialId);
        this.mChecked = view.findViewById(R.id.mosdk_stamp_item_checked);
        Configuration configuration = view.getResources().getConfiguration();
        // Masking screenLayout keeps only the size class, so small and normal screens force the
        // icon to a 52dp square while large and xlarge keep the layout's size.
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
            int iconSizePx = UIHelper.convertDpToPx(52);
            layoutParams.width = iconSizePx;
            layoutParams.height = iconSizePx;
        }
    }

    void bindView(final SignServerRegisteredStamp mStamp,
                  final int position, boolean checked) {
        // When decoding gives no bitmap or a recycled one, the light stamp drawable is shown, so a
        // reused row never keeps the previous stamp's image.
        Bitmap bitmap = mStamp.decodeSignImage();
        if (bitmap != null && !bitmap.isRecycled()) {
            mIconView.setImageBitmap(bitmap);
        } else {
            mIconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_pdf_stamp_light));
        }

        this.mName.setText(mStamp.getSignName());
        this.mOwner.setText(String.format("持有者: %s", mStamp.getSignUser()));
        this.mSerialId.setText(String.format("序列号: %s", mStamp.getSignSN()));
        // The adapter position is stored as the row's tag so it can later be read back from the
        // row view itself.
        itemView.setTag(position);
        if (checked) {
            mChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so checked and unchecked
            // rows line up.
            mChecked.setVisibility(View.INVISIBLE);
        }
    }
}
