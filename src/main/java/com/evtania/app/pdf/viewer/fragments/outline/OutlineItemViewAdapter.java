/*
 * Backs the outline list: it keeps a flat list of bookmarks and one selected bookmark, and keeps
 * that selection in step with both taps and page broadcasts from the viewer. A tap reads the
 * bookmark that the view holder stored in the row's tag, makes it the selection, redraws the list
 * and passes it to the callback. A PageOnSight broadcast looks up the first bookmark on the
 * reported page and selects it, but does not call the callback. OutlineItemViewHolder draws each
 * row from the selected flag and the night-mode flag.
 */
package com.evtania.app.pdf.viewer.fragments.outline;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.viewer.api.SubView;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF 文档大纲列表数据适配器。
 */
public class OutlineItemViewAdapter
        extends RecyclerView.Adapter<OutlineItemViewHolder>
        implements InternalMessageListener, View.OnClickListener {

    /**
     * Checked with equals against each bound bookmark to decide which row is bold; it stays null
     * until a tap or a page broadcast sets it, so no row starts selected.
     */
    private PdfDocument.Bookmark selectedOutline = null;
    /**
     * Replaced as a whole by setBookmarks; list order sets both the row order and which bookmark
     * findFirstOutlineByPage returns.
     */
    private List<PdfDocument.Bookmark> bookmarks = new ArrayList<>();

    /**
     * May stay null; onClick checks it before each call.
     */
    private OnOutlineActionListener callback;
    private boolean nightMode;

    /**
     * 构造函数。
     *
     * @param context 　上下文。
     * @param viewer  　当前 Viewer 的内部视图。
     */
    public OutlineItemViewAdapter(Context context,
                                  SubView viewer) {
        // Registers this adapter for internal events when it is built; accept below admits only
        // PageOnSight, which then arrives in onReceiveInternalMessage.
        viewer.createMessageReceiver()
                .registerInternalEvents(context, this);
    }

    /**
     * 只接受 InternalEvent.PageOnSight 的消息广播。
     *
     * @param eventName 内部消息广播名称。
     * @return 输入的广播名称如果是 InternalEvent.PageOnSight, 返回 true, 否则返回 false.
     */
    @Override
    public boolean accept(String eventSrc, String eventName) {
        // 只接收页面有效的消息
        return "InternalEvent.PageOnSight".equals(eventName);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public void onBindViewHolder(OutlineItemViewHolder viewHolder, int position) {
        final PdfDocument.Bookmark bookmark = bookmarks.get(position);
        // The selected flag comes from equals, so a bookmark that equals the selection is drawn
        // bold even if it is a different object.
        viewHolder.bindView(bookmark, bookmark.equals(selectedOutline), isNightMode());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // bindView sets the tag, so a tap on a row with no Bookmark tag is ignored.
        if (tag instanceof PdfDocument.Bookmark) {
            PdfDocument.Bookmark bookmark = (PdfDocument.Bookmark) tag;
            // Tapping the row that is already selected does nothing: there is no redraw and no
            // callback.
            if (!bookmark.equals(selectedOutline)) {
                selectedOutline = bookmark;
                // The whole list is redrawn because two rows change: the old selection loses bold
                // and the new one gains it.
                notifyDataSetChanged();

                if (callback != null) {
                    callback.onOutlineClicked(selectedOutline);
                }
            }
        }
    }

    @Override
    public OutlineItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mosdk_rv_item_outline, viewGroup, false);
        // The adapter itself is the one listener for every row; rows are told apart by their tag,
        // not by position.
        itemView.setOnClickListener(this);
        return new OutlineItemViewHolder(itemView);
    }

    /**
     * 订阅 InternalEvent.PageOnSight 后接收到的消息回调函数。
     * 当前页面广播后会找到相应的大纲节点，并在 UI 中显示。
     *
     * @param eventName 消息名称。这个函数只处理 InternalEvent.PageOnSight 的消息。
     * @param args      附加到消息上的数据，主要数据是 InternalEvent.PageIndex 中的当前页码值。
     */
    @Override
    public void onReceiveInternalMessage(String owner,
                                         String eventSrc,
                                         String eventName,
                                         Bundle args) {
        if ("InternalEvent.PageOnSight".equals(eventName)) {
            // -1 means no page: a null bundle or a missing key both leave it at -1, and the check
            // below then skips the lookup.
            int currentPageIdx = -1;
            if (args != null) {
                currentPageIdx = args.getInt("InternalEvent.PageIndex", -1);
            }
            if (currentPageIdx >= 0) {
                PdfDocument.Bookmark bookmark = this.findFirstOutlineByPage(currentPageIdx);
                // If no bookmark matches, the old selection stays; unlike a tap, this path never
                // calls the callback.
                if (bookmark != null &&
                        !bookmark.equals(selectedOutline)) {
                    selectedOutline = bookmark;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置大纲选中回调函数。用以通知调用者 Outline 的目标位置并决策滚动。
     *
     * @param callback 阅读器内核通知回调。
     */
    public void setCallback(OnOutlineActionListener callback) {
        this.callback = callback;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        // Nothing is redrawn here; rows take the new colors at their next bind, such as after
        // setBookmarks or a selection change.
        this.nightMode = nightMode;
    }

    public void setBookmarks(List<PdfDocument.Bookmark> bookmarks) {
        // Keeps the caller's list object itself; it must not be null, because getItemCount and the
        // lookup call size() on it.
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    /**
     * 找到指定页面的第一个标签用于显示。
     * @param pageIndex 页面位置。
     *
     * @return 找到的标签，如果没找到，返回 null.
     */
    public PdfDocument.Bookmark findFirstOutlineByPage(int pageIndex) {
        // A linear scan that returns the earliest match. With bookmarks on pages 0, 3, 3 and 7,
        // page 3 gives the second entry and page 5 gives null, so a page without its own bookmark
        // leaves the selection unchanged.
        for (int i = 0; i < bookmarks.size(); i++) {
            PdfDocument.Bookmark bookmark = bookmarks.get(i);
            if (bookmark.getPageIdx() == pageIndex) {
                return bookmark;
            }
        }
        return null;
    }
}
