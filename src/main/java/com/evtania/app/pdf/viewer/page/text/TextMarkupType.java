package com.evtania.app.pdf.viewer.page.text;

/**
 * TextMarkupData parcels this enum by ordinal, so keep the constant order stable.
 */
public enum TextMarkupType {

    // 下划线
    UNDERLINE,
    //高亮
    HIGHLIGHT,
    // 删除线
    STRIKEOUT,
    //波浪下划线
    SQUIGGLY;

}
