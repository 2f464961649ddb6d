/*
 * Lists the viewer modes and offers the checks and name lookups callers use. Name lookups compare
 * exact, case-sensitive constant names; fromName falls back to READ_ONLY and getSearchMode falls
 * back to null when nothing matches.
 */
package com.evtania.app.pdf.params;

/**
 * PDF阅读器当前模式，包括标注、文本标记、全文搜索、阅读和只读。
 */
public enum EditorViewMode {
    /**
     * 采集用户签字
     */
    COLLECT_USER_SIGNATURE,

    /**
     * Text selection for markup; tested by textSelectionMode.
     */
    COLLECT_USER_TEXT_MARKUP,
    /**
     * 第一次搜索
     */
    FULLTEXT_SEARCH_INITIAL,
    /**
     * 下一个
     */
    FULLTEXT_SEARCH_NEXT,
    /**
     * 上一个
     */
    FULLTEXT_SEARCH_PREVIOUS,
    /**
     * 通常的浏览和阅读
     */
    READ,
    /**
     * 只读
     */
    READ_ONLY;

    /**
     * 判断是否是标注模式。
     *
     * @param mode 当前模式
     * @return true 标注模式
     */
    public static boolean annotationMode(EditorViewMode mode) {
        return mode != null && COLLECT_USER_SIGNATURE == mode;
    }

    public static boolean textSelectionMode(EditorViewMode mode) {
        return mode != null && COLLECT_USER_TEXT_MARKUP == mode;
    }

    /**
     * Parses a constant name; null, unknown or differently cased input yields READ_ONLY, so "read"
     * gives READ_ONLY while "READ" gives READ. The string READ_ONLY needs no branch because it
     * matches the default.
     */
    public static EditorViewMode fromName(String name) {
        EditorViewMode mode = READ_ONLY;
        if (name != null) {
            if ("COLLECT_USER_SIGNATURE".equals(name)) {
                mode = COLLECT_USER_SIGNATURE;
            } else if ("COLLECT_USER_TEXT_MARKUP".equals(name)) {
                mode = COLLECT_USER_TEXT_MARKUP;
            } else if ("FULLTEXT_SEARCH_INITIAL".equals(name)) {
                mode = FULLTEXT_SEARCH_INITIAL;
            } else if ("FULLTEXT_SEARCH_NEXT".equals(name)) {
                mode = FULLTEXT_SEARCH_NEXT;
            } else if ("FULLTEXT_SEARCH_PREVIOUS".equals(name)) {
                mode = FULLTEXT_SEARCH_PREVIOUS;
            } else if ("READ".equals(name)) {
                mode = READ;
            }
        }
        return mode;
    }

    /**
     * Accepts only the three search names; any other key, including "READ", returns null, so
     * callers must check the result before use.
     */
    public static EditorViewMode getSearchMode(String key) {
        EditorViewMode mode = null;
        if (null != key) {
            if ("FULLTEXT_SEARCH_INITIAL".equals(key)) {
                mode = EditorViewMode.FULLTEXT_SEARCH_INITIAL;
            } else if ("FULLTEXT_SEARCH_NEXT".equals(key)) {
                mode = EditorViewMode.FULLTEXT_SEARCH_NEXT;
            } else if ("FULLTEXT_SEARCH_PREVIOUS".equals(key)) {
                mode = EditorViewMode.FULLTEXT_SEARCH_PREVIOUS;
            }
        }
        return mode;
    }

    /**
     * True for READ and READ_ONLY; false for null.
     */
    public static boolean readMode(EditorViewMode mode) {
        return mode != null && (READ == mode || READ_ONLY == mode);
    }

    /**
     * True for any of the three search steps; false for null.
     */
    public static boolean searchMode(EditorViewMode mode) {
        return mode != null && (FULLTEXT_SEARCH_INITIAL == mode || FULLTEXT_SEARCH_NEXT == mode || FULLTEXT_SEARCH_PREVIOUS == mode);
    }
}
