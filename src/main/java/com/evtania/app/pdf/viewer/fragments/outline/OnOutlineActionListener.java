package com.evtania.app.pdf.viewer.fragments.outline;

import com.evtania.app.jni.PdfDocument;

/**
 * OutlineItemViewAdapter 选中了 Outline 节点的回调结构。
 */
public interface OnOutlineActionListener {

    /**
     * 选中了 Outline 节点的回调。
     * 调用此接口的地方已经在 UI 线程，可直接进行 UI 交互行为。
     *
     * @param bookmark 被点击 的 Bookmark.
     */
    void onOutlineClicked(PdfDocument.Bookmark bookmark);
}
