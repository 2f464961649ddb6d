/*
 * Deprecated setting for how annotation input is split between finger and stylus; each constant
 * carries a readable usage text, which getUsage returns.
 */
package com.evtania.app.pdf.params;

/**
 * 批注相关的设置，支持手指、触控笔两种方式。
 */
@Deprecated
public enum PDFCommentType {
    /**
     * 手指批注，触控笔翻页
     */
    USE_FINGER("使用手指批注，触控笔翻页"),
    /**
     * 触控笔（手写笔）批注，手指翻页
     */
    USE_PEN("使用触控笔批注，手指翻页"),
    /**
     * 默认模式
     */
    DEFAULT("默认模式");

    private String usage;

    PDFCommentType(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
