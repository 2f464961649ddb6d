/*
 * Names the document reading modes with int codes. fromValue turns a code back into a mode,
 * fromString recognises only the read-only keyword, and toString shows both name and code.
 */
package com.evtania.app.pdf.params;

/**
 *文档阅读的模式
 */
public enum PDFViewMode {

  /**
   * 只读模式
   */
  READ_ONLY(-1),

  /**
   * 阅读模式
   */
  READ(0x00),

  /**
   * 内容模式
   */

  CONTENT(0x01),

  /**
   * @deprecated 使用 {@link PDFViewMode#PEN_ANNOTATE}
   */
  @Deprecated
  WRITE(0x02),

  /**
   * @deprecated 使用 {@link PDFViewMode#PEN_ANNOTATE}
   */
  @Deprecated
  ANNOTATE(0x02),

  /**
   * 手写批注模式
   */
  PEN_ANNOTATE(0x02),

  /**
   * 文字批注模式
   */
  TEXT_ANNOTATE(0x04),

  /**
   * 图片批注模式
   */
  IMAGE_ANNOTATE(0x05),

  /**
   * 签章模式
   */
  SIGN(0x03);

  private int value;

  PDFViewMode(int value) {
    this.value = value;
  }

  /**
   * WRITE, ANNOTATE and PEN_ANNOTATE all carry 0x02, and 0x02 maps back only to PEN_ANNOTATE. -1
   * and any unknown code give READ_ONLY.
   */
  public static PDFViewMode fromValue(int value) {
    switch (value) {
      case 0x01:
        return CONTENT;
      case 0x02:
        return PEN_ANNOTATE;
      case 0x03:
        return SIGN;
      case 0x04:
        return TEXT_ANNOTATE;
      case 0x05:
        return IMAGE_ANNOTATE;
      case 0x00:
        return READ;
      case -1:
      default:
        return READ_ONLY;
    }
  }

  /**
   * The match is case-insensitive after trimming, so " ReadOnly " gives READ_ONLY; null and every
   * other string give READ.
   */
  public static PDFViewMode fromString(String viewMode) {
    final String READ_ONLY_STR = "readonly";
    if ((null != viewMode) && READ_ONLY_STR.equals(viewMode.toLowerCase().trim())) {
      return READ_ONLY;
    }
    return READ;
  }

  public int getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Gives, for example, SIGN(3) or READ_ONLY(-1).
    return name() + "(" + value + ")";
  }

}
