/*
 * Called before opening; returns a C built from the view, path and default password.
 */
package com.evtania.app.pdf.params;

/**
 * 文档打开之前可以编辑参数，可以用于设置密码等。
 */
public interface DocumentParamsInterceptor<P, C> {
    C beforeOpenDocument(P pdfView, String path, String defaultPassword);
}
