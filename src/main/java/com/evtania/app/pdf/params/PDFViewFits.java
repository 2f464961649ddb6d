/*
 * Names two page-fit choices, PAGE and SCREEN, kept only as deprecated.
 */
package com.evtania.app.pdf.params;

/**
 * PDF 页面适配方式
 */
@Deprecated
public enum PDFViewFits {

  PAGE, SCREEN

}
