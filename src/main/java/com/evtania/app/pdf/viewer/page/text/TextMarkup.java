/*
 * Names four text markup styles as plain constants with no fields.
 */
package com.evtania.app.pdf.viewer.page.text;

public enum TextMarkup {

    /**
     * 波浪下划线
     */
    SQUIGGLY,

    /**
     * 直线下划线
     */
    UNDERLINE,

    /**
     * 删除线
     */
    STRIKEOUT,

    /**
     * 高亮
     */
    HIGHLIGHT;
}
