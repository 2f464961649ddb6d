/*
 * Declares three ways to start an Excel workbook: create a new one, open one from a local path, or
 * open one from a server address. Each group has overloads that add, in turn, an upload address,
 * extra form fields and an Office version, so callers pass only what they need.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * Opens or creates Excel workbooks with the parameters prepared by a WPSExcelParametersCallback.
 */
public interface ExcelServiceExecutor {
    void createNewExcelDocument(String documentTitle);

    void createNewExcelDocument(String documentTitle, String uploadAddress);

    void createNewExcelDocument(String documentTitle, String uploadAddress, CustomFields formFields);

    void openLocalExcelDocument(String documentTitle, String localAddress);

    void openLocalExcelDocument(String documentTitle, String localAddress, String uploadAddress);

    /**
     * The only local overload that takes an Office version without an upload address.
     */
    void openLocalExcelDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion);

    /**
     * Widest local form: the upload address, the form fields sent with it and the Office version
     * together.
     */
    void openLocalExcelDocument(String documentTitle, String localAddress, String uploadAddress,
                                CustomFields formFields, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String documentTitle, String remoteAddress);

    void openServerExcelDocument(String documentTitle, String remoteAddress, String uploadAddress);

    /**
     * Widest server form, with the same three extra arguments as the widest local form.
     */
    void openServerExcelDocument(String documentTitle, String remoteAddress, String uploadAddress,
                                 CustomFields formFields, Params.OfficeVersion officeVersion);
}
