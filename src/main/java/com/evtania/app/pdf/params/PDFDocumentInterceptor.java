package com.evtania.app.pdf.params;

/**
 * Hook run before a PDF opens; T is inferred from what the caller assigns the result to.
 */
public interface PDFDocumentInterceptor {
    /**
     * 打开PDF文件前调用。
     *
     * @param pdfParams PDF设置。
     * @param filePath  文件路径。
     * @param password  文档密码，没有时可以为空。
     */
    <T extends PDFParameters, S extends PDFSettings> T beforeOpenPDF(S pdfParams, String filePath, String password);
}
