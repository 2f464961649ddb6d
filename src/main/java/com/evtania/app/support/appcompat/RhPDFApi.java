/*
 * Declares the PDF viewer operations. It returns current params and settings, opens local or
 * server documents through overloads that combine password, settings, custom fields and FTP upload
 * config, and closes the viewer. It also registers an interceptor and menu or navigation
 * listeners.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationEventListener;

public interface RhPDFApi {

  /**
   * Interface fields are implicitly public static final, so this string is a constant shared by
   * every implementer.
   */
  String PDF_SESSION_PREF = "rh_pdfsdk_session_preferences";

  Params getPdfParams();

  PDFSettings getPdfSettings();

  /**
   * @param documentName 展示的文件名
   */
  void openLocalPDFDocument(String filePath, String documentName);


  void openLocalPDFDocument(String filePath, String documentName, String password, PDFSettings settings, CustomFields json);

  /**
   * 通过标准模式参数（Interface 接口）来启动PDF阅读器的时候，就使用如下参数.
   */
  void openLocalPDFDocument(Params params, PDFSettings settings, CustomFields json);

  void openLocalPDFDocument(String filePath, String documentName, PDFSettings settings);

  void openLocalPDFDocument(Params params, PDFSettings settings);

  /**
   * Takes an FTP upload config and no password.
   */
  void openLocalPDFDocument(String filePath, String documentName, PDFSettings settings, CustomFields fields, FTPUploadingConfig ftpConfig);

  void openLocalPDFDocument(String filePath, String documentName, PDFSettings settings, CustomFields fields, String password);

  void openLocalPDFDocument(String filePath, String documentName, CustomFields json, String password);

  void openServerPDFDocument(String url, String documentName, String password);

  void openServerPDFDocument(String url, String documentName, String password, PDFSettings settings);

  void openServerPDFDocument(String url, String documentName, String password, PDFSettings settings, CustomFields json);

  /**
   * Takes an FTP upload config where the neighbouring server overloads take a password, so no
   * password can be supplied through this one.
   */
  void openServerPDFDocument(String url, String documentName, FTPUploadingConfig ftpUploading, PDFSettings settings, CustomFields json);

  void openServerPDFDocument(String url, String documentName, String password, CustomFields json);

  void openServerPDFDocument(Params params, PDFSettings settings, CustomFields json);

  void openServerPDFDocument(Params params, PDFSettings settings);

  void closePDFViewer(boolean movetaskToBack);

  <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor( T interceptor);

  <L extends PDFAssistiveTouchMenuEventListener> RhDocumentApi setPDFAssistiveTouchMenuEventListener(L listener);

  /**
   * Returns void, while the generic navigation-tab setter below returns RhDocumentApi.
   */
  void setCustomNavigationEventListener(PDFCustomNavigationEventListener listener);

  <L extends PDFCustomNavigationEventListener> RhDocumentApi setPDFCustomNavigationTabEventListener(L listener);

  /**
   * Get PDF Viewer Context and interface.
   */
  PDFViewContext getPDFViewContext();

  /**
   * Get PDF Viewer Context and interface.
   */
  @Deprecated
  PDFViewContext getViewContext();
}
