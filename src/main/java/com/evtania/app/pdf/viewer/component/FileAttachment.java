/*
 * Builds and runs a slide-over panel that lists the document's file attachments. createInternal()
 * must run first: it looks up the views, hides the panel and fills a vertical RecyclerView from
 * reader.getAttachments() through the inner adapter and view holder. Choosing a row runs the
 * OnAttachmentSelectedListener built in createInternal(), which closes the panel and asks the
 * reader to open that attachment. show() and hide() share the fadingOut flag and the layout's
 * alpha. show() snaps the panel in at full opacity, and hide() fades it out and then removes it
 * from layout.
 */
package com.evtania.app.pdf.viewer.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.divider.LinearDividerItemDecoration;
import com.evtania.app.base.view.gravity.GravitySnapHelper;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.FileAttachmentApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.support.appcompat.Attachment;

import java.util.ArrayList;
import java.util.List;

public class FileAttachment extends SubView implements FileAttachmentApi {

    private FrameLayout mAttachmentLayout;
    private LinearLayout mHeaderLayout;
    private RecyclerView mRecyclerView;
    private boolean fadingOut = false;

    public FileAttachment(RhPDFReaderApi readerApi) {
        super(readerApi);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.FILE_ATTACHMENT;
    }

    @Override
    protected void createInternal() {
        // The panel root is taken from the reader's view tree, but the header is looked up inside
        // it, so the header must be a descendant of attachments_root_view.
        mAttachmentLayout = (FrameLayout) reader.findViewById(R.id.attachments_root_view);
        mHeaderLayout = (LinearLayout) mAttachmentLayout.findViewById(R.id.attachment_layout_header);
        reader.visibilityGone(mAttachmentLayout);

        // A touch on the root dismisses the panel and still hands the event on to the base
        // listener's onTouch.
        mAttachmentLayout.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return super.onTouch(v, event);
            }
        });

        // The header gets the base listener without the hide() call, so touches there are not
        // routed to dismissal by this code.
        mHeaderLayout.setOnTouchListener(new ViewDisallowTouchListener());

        mRecyclerView = (RecyclerView) reader.findViewById(R.id.attachments_container);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(reader.getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        List<Attachment> attachments = reader.getAttachments();
        // Hiding before opening keeps the panel from staying on screen over the newly opened
        // document.
        RhPDFAttachmentsAdapter adapter = new RhPDFAttachmentsAdapter(attachments, new OnAttachmentSelectedListener() {
            @Override
            public void onSelectAttachment(Attachment attachment) {
                hide();
                reader.openAttachmentDocument(attachment);
            }
        });

        mRecyclerView.setAdapter(adapter);
        // Adds a divider between rows, using the colour resource resolved against the activity and
        // a thickness argument of 1.
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(ContextCompat.getColor(reader.getActivity(), R.color.mosdk_barely_white_deep), 1));
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(mRecyclerView);

        // Backgrounds are set here once, and show() applies them again so a night-mode change made
        // after creation is picked up.
        applyNightMode();
        reader.visibilityGone(mAttachmentLayout);
    }

    @Override
    public void hide() {
        // A fade starts only when no fade is running, the panel is not GONE and it is fully
        // opaque. A second call during the fade, or a call on a panel already faded to alpha 0,
        // does nothing.
        if (!fadingOut && mAttachmentLayout.getVisibility() != View.GONE && mAttachmentLayout.getAlpha() == 1) {
            fadingOut = true;
            mAttachmentLayout.animate()
                    .alpha(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view is made GONE only after the fade ends, and the flag is
                            // cleared only then, so hide() cannot restart mid-fade.
                            visibilityGone(mAttachmentLayout);
                            fadingOut = false;
                        }
                    })
                    .start();
        }
    }

    @Override
    public boolean isVisible() {
        return mAttachmentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        applyNightMode();
        // Cancelling a running fade before showing matters because its end callback would
        // otherwise make the panel GONE right after it appeared. The flag is reset for the same
        // reason.
        mAttachmentLayout.animate().cancel();
        fadingOut = false;
        visibilityShow(mAttachmentLayout);
        // Alpha must be back at 1, or hide() would skip its fade condition the next time.
        mAttachmentLayout.setAlpha(1);
    }

    private void applyNightMode() {
        if (reader.isNightModeEnabled()) {
            mRecyclerView.setBackgroundResource(R.drawable.mosdk_view_dark_bg_radius0);
            mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_dark_bg);
        } else {
            // With an OEM theme only the header gets a background here; the list keeps whatever
            // background it already had.
            if (reader.hasOEMTheme()) {
                mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
            } else {
                mRecyclerView.setBackgroundResource(R.drawable.mosdk_view_light_bg_radius0);
                mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
            }
        }
    }

    @Override
    public void destroy() {

    }

    public interface OnAttachmentSelectedListener {
        void onSelectAttachment(Attachment attachment);
    }

    /**
     * Reads the attachment from the item view's tag and the listener field at click time, so a
     * recycled holder acts on whatever setup() last bound.
     */
    protected class RhPDFAttachmentViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;
        private OnAttachmentSelectedListener listener;

        public RhPDFAttachmentViewHolder(View itemView) {
            super(itemView);
            mNameView = (TextView) itemView.findViewById(R.id.attachment_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object attachmentObject = itemView.getTag();
                    if (attachmentObject instanceof Attachment && listener != null) {
                        listener.onSelectAttachment((Attachment) attachmentObject);
                    }
                }
            });
        }

        public void setup(Attachment attachment, OnAttachmentSelectedListener listener) {
            this.listener = listener;
            // On a null attachment the name and tag are left as they were from the previous
            // binding of this holder.
            if (attachment != null) {
                mNameView.setText(attachment.getFileName());
                itemView.setTag(attachment);
            }
        }
    }

    /**
     * Holds the list given to it and reports its size as the item count; each bind passes the same
     * selection listener to every row.
     */
    public class RhPDFAttachmentsAdapter extends RecyclerView.Adapter<RhPDFAttachmentViewHolder> {

        private List<Attachment> attachments = new ArrayList<>();
        private OnAttachmentSelectedListener listener;


        public RhPDFAttachmentsAdapter(List<Attachment> attachments, OnAttachmentSelectedListener listener) {
            this.attachments = attachments;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.attachments.size();
        }

        @Override
        public void onBindViewHolder(RhPDFAttachmentViewHolder holder, int position) {
            holder.setup(attachments.get(position), listener);
        }

        @Override
        public RhPDFAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_page_attachments, parent, false);
            return new RhPDFAttachmentViewHolder(view);
        }
    }
}
