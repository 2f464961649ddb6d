/*
 * Exposes one document API over three format adapters and an image viewer. Each PDF, WPS and OFD
 * method asks the matching abstract getter for its adapter on every call and passes its arguments
 * through unchanged. It returns whatever the adapter returns and lets any exception the adapter
 * throws reach the caller. Only the image methods do work here: they build or take a Params object
 * and end in one private helper that fills in file type and title and starts the viewer activity.
 * getContext, getHttpHeaders, getCustomFields and getCurrentEventPrefix are not defined in this
 * class.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.subscaleview.viewer.ImageViewerActivity;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhOfdApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.appcompat.RhWPSApi;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.params.DocumentProtectionType;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordInterceptor;
import com.evtania.app.wps.params.WPSWordParameters;

/**
 * The document operations of an SDK instance as the V8 API offered them: every PDF, WPS and OFD
 * call is handed to the adapter the subclass provides (getPDFApi, getMSOApi, getOfdApi), and the
 * image calls start ImageViewerActivity. DocumentsCompatAgent extends it and adds the instance
 * setup, listeners and interceptors.
 */
public abstract class V8DocumentLegacyApi implements RhDocumentApi {

    /**
     * The PDF adapter; may build a new one when the current one is not initialized.
     */
    abstract RhPDFApi getPDFApi();

    /**
     * The WPS (Word, Excel, PowerPoint) adapter.
     */
    abstract RhWPSApi getMSOApi();

    /**
     * The OFD adapter.
     */
    abstract RhOfdApi getOfdApi();

    //============================  RhPDFApi  ============================//

    @Override
    public Params getPdfParams() {
        // Each call fetches the adapter again, so these params come from whatever adapter
        // getPDFApi returns now, not from one cached here.
        return getPDFApi().getPdfParams();
    }

    @Override
    public PDFSettings getPdfSettings() {
        // Settings likewise come from the current PDF adapter; this class holds no PDF state of
        // its own.
        return getPDFApi().getPdfSettings();
    }

    @Override
    public void openLocalPDFDocument(String filePath, String documentName) {
        // Passes just the path and display name; no password, settings, custom fields or upload
        // config are given.
        getPDFApi().openLocalPDFDocument(filePath, documentName);
    }

    @Override
    public void openLocalPDFDocument(String filePath, String documentName, String password, PDFSettings settings, CustomFields json) {
        // The fullest local form with a password: password, settings and custom fields all go
        // through in the caller's order.
        getPDFApi().openLocalPDFDocument(filePath, documentName, password, settings, json);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings settings, CustomFields json) {
        // Params-based local open with custom fields; the params object itself is handed over.
        getPDFApi().openLocalPDFDocument(params, settings, json);
    }

    @Override
    public void openLocalPDFDocument(String filePath, String documentName, PDFSettings settings) {
        // Local open with settings but no password or custom fields.
        getPDFApi().openLocalPDFDocument(filePath, documentName, settings);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings settings) {
        // Params and settings only; RhOfdApiAdapter calls this two-argument form on the document
        // API to show a converted OFD file.
        getPDFApi().openLocalPDFDocument(params, settings);
    }

    @Override
    public void openLocalPDFDocument(String filePath, String documentName, PDFSettings settings, CustomFields fields, FTPUploadingConfig ftpConfig) {
        // Pairs settings and custom fields with an FTP upload config instead of a password.
        getPDFApi().openLocalPDFDocument(filePath, documentName, settings, fields, ftpConfig);
    }

    @Override
    public void openLocalPDFDocument(String filePath, String documentName, PDFSettings settings, CustomFields fields, String password) {
        // Same arguments as the password-first overload, but with settings before fields and the
        // password last.
        getPDFApi().openLocalPDFDocument(filePath, documentName, settings, fields, password);
    }

    @Override
    public void openLocalPDFDocument(String filePath, String documentName, CustomFields json, String password) {
        // Custom fields and password, without settings.
        getPDFApi().openLocalPDFDocument(filePath, documentName, json, password);
    }

    @Override
    public void openServerPDFDocument(String url, String documentName, String password) {
        // Remote open with only address, name and password.
        getPDFApi().openServerPDFDocument(url, documentName, password);
    }

    @Override
    public void openServerPDFDocument(String url, String documentName, String password, PDFSettings settings) {
        // Adds settings to the remote open; custom fields are not passed.
        getPDFApi().openServerPDFDocument(url, documentName, password, settings);
    }

    @Override
    public void openServerPDFDocument(String url, String documentName, String password, PDFSettings settings, CustomFields json) {
        // Remote open with password, settings and custom fields together.
        getPDFApi().openServerPDFDocument(url, documentName, password, settings, json);
    }

    @Override
    public void openServerPDFDocument(String url, String documentName, FTPUploadingConfig ftpUploading, PDFSettings settings, CustomFields json) {
        // Remote open where an FTP upload config takes the password's place.
        getPDFApi().openServerPDFDocument(url, documentName, ftpUploading, settings, json);
    }

    @Override
    public void openServerPDFDocument(String url, String documentName, String password, CustomFields json) {
        // Remote open with password and custom fields but no settings.
        getPDFApi().openServerPDFDocument(url, documentName, password, json);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings settings, CustomFields json) {
        // Params-based remote open carrying custom fields.
        getPDFApi().openServerPDFDocument(params, settings, json);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings settings) {
        // Params-based remote open with settings only.
        getPDFApi().openServerPDFDocument(params, settings);
    }

    @Override
    public void closePDFViewer(boolean movetaskToBack) {
        // The flag is forwarded unchanged; what happens to the task is left to the adapter.
        getPDFApi().closePDFViewer(movetaskToBack);
    }

    @Override
    public <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor( T interceptor) {
        // The generic bound admits any PDFDocumentInterceptor subtype, and the interceptor reaches
        // only the adapter getPDFApi returns at this moment.
        getPDFApi().setPDFDocumentInterceptor(interceptor);
    }

    //============================  RhWPSApi  ============================//

    @Override
    public void openLocalWordDocument(String localPath, String bizId) {
        // Word calls go to getMSOApi, which is again resolved on each call; this form passes only
        // the path and bizId.
        getMSOApi().openLocalWordDocument(localPath, bizId);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, String userName) {
        // Server Word open with a user name and no version, fields or password.
        getMSOApi().openServerWordDocument(serverPath, bizId, userName);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, FTPUploadingConfig ftpConfig) {
        // Local Word open with an FTP upload config in place of a user name.
        getMSOApi().openLocalWordDocument(localPath, bizId, ftpConfig);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, FTPUploadingConfig ftpConfig) {
        // Server counterpart of the local open that takes an FTP config.
        getMSOApi().openServerWordDocument(serverPath, bizId, ftpConfig);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, String userName) {
        getMSOApi().openLocalWordDocument(localPath, bizId, userName);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, String userName, CustomFields fields) {
        // Local Word open with user and custom fields but no version or password.
        getMSOApi().openLocalWordDocument(localPath, bizId, userName, fields);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, String userName, CustomFields fields) {
        getMSOApi().openServerWordDocument(serverPath, bizId, userName, fields);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion) {
        // The overloads from here add a Params.OfficeVersion, and some then a password as the last
        // argument; each keeps its arguments in the order received.
        getMSOApi().openLocalWordDocument(localPath, bizId, ftpConfig, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, String userName, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(localPath, bizId, userName, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, String userName, CustomFields fields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalWordDocument(localPath, bizId, userName, fields, officeVersion);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalWordDocument(localPath, bizId, ftpConfig, officeVersion, pass);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, String userName, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalWordDocument(localPath, bizId, userName, officeVersion, pass);
    }

    @Override
    public void openLocalWordDocument(String localPath, String bizId, String userName, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalWordDocument(localPath, bizId, userName, fields, officeVersion, pass);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(serverPath, bizId, ftpConfig, officeVersion);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, String userName, Params.OfficeVersion OfficeVersion, String pass) {
        // The version parameter is named OfficeVersion here but is forwarded like the others.
        getMSOApi().openServerWordDocument(serverPath, bizId, userName, OfficeVersion, pass);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, String userName, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerWordDocument(serverPath, bizId, userName, fields, officeVersion, pass);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, String userName, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(serverPath, bizId, userName, officeVersion);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, String userName, CustomFields fields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerWordDocument(serverPath, bizId, userName, fields, officeVersion);
    }

    @Override
    public void openServerWordDocument(String serverPath, String bizId, FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerWordDocument(serverPath, bizId, ftpConfig, officeVersion, pass);
    }

    @Override
    public void openServerWordDocument(Params params, CustomFields ntkoFields) {
        // Params-based Word open with custom fields, named ntkoFields here.
        getMSOApi().openServerWordDocument(params, ntkoFields);
    }

    @Override
    public void openServerWordDocument(Params params) {
        // Params-based Word open without custom fields.
        getMSOApi().openServerWordDocument(params);
    }

    @Override
    public void openServerExcelDocument(Params params) {
        // The Excel and PowerPoint Params forms mirror the Word pair: one with custom fields, one
        // without.
        getMSOApi().openServerExcelDocument(params);
    }

    @Override
    public void openServerExcelDocument(Params params, CustomFields ntkoFileLoggingInfo) {
        getMSOApi().openServerExcelDocument(params, ntkoFileLoggingInfo);
    }

    @Override
    public void openServerPowerPointDocument(Params params) {
        getMSOApi().openServerPowerPointDocument(params);
    }

    @Override
    public void openServerPowerPointDocument(Params params, CustomFields ntkoFileLoggingInfo) {
        getMSOApi().openServerPowerPointDocument(params, ntkoFileLoggingInfo);
    }

    @Override
    public void openServerExcelDocument(String serverPath, String bizId, String user, Params.OfficeVersion officeVersion, String pass) {
        // The string-based Excel server opens differ only in which of user, FTP config, fields,
        // version and password they carry.
        getMSOApi().openServerExcelDocument(serverPath, bizId, user, officeVersion, pass);
    }

    @Override
    public void openServerExcelDocument(String serverPath, String bizId, String user, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerExcelDocument(serverPath, bizId, user, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String serverPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerExcelDocument(serverPath, bizId, user, fields, officeVersion, pass);
    }

    @Override
    public void openServerExcelDocument(String serverPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerExcelDocument(serverPath, bizId, user, fields, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String serverPath, String bizId, FTPUploadingConfig ftpUploadingConfig, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerExcelDocument(serverPath, bizId, ftpUploadingConfig, fields, officeVersion, pass);
    }

    @Override
    public void openServerExcelDocument(String serverPath, String bizId, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerExcelDocument(serverPath, bizId, ftpUploadingConfig, officeVersion, pass);
    }

    @Override
    public void openServerPowerPointDocument(String serverPath, String bizId, String user, Params.OfficeVersion officeVersion) {
        // The PowerPoint server overloads follow the same argument pattern as the Excel ones
        // above.
        getMSOApi().openServerPowerPointDocument(serverPath, bizId, user, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String serverPath, String bizId, String user, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerPowerPointDocument(serverPath, bizId, user, officeVersion, pass);
    }

    @Override
    public void openServerPowerPointDocument(String serverPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion) {
        getMSOApi().openServerPowerPointDocument(serverPath, bizId, user, fields, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String serverPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerPowerPointDocument(serverPath, bizId, user, fields, officeVersion, pass);
    }

    @Override
    public void openServerPowerPointDocument(String serverPath, String bizId, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerPowerPointDocument(serverPath, bizId, ftpUploadingConfig, officeVersion, pass);
    }

    @Override
    public void openServerPowerPointDocument(String serverPath, String bizId, FTPUploadingConfig ftpUploadingConfig, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openServerPowerPointDocument(serverPath, bizId, ftpUploadingConfig, fields, officeVersion, pass);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String bizId, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String pass) {
        // The local Excel opens mirror the server set.
        getMSOApi().openLocalExcelDocument(localPath, bizId, ftpUploadingConfig, officeVersion, pass);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String bizId, String user, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalExcelDocument(localPath, bizId, user, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String bizId, FTPUploadingConfig ftpUploadingConfig, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalExcelDocument(localPath, bizId, ftpUploadingConfig, fields, officeVersion, pass);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalExcelDocument(localPath, bizId, user, fields, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String localPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalExcelDocument(localPath, bizId, user, fields, officeVersion, pass);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String bizId, String user, Params.OfficeVersion officeVersion) {
        // The local PowerPoint opens mirror the local Excel set.
        getMSOApi().openLocalPowerPointDocument(localPath, bizId, user, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String bizId, String user, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalPowerPointDocument(localPath, bizId, user, officeVersion, pass);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion) {
        getMSOApi().openLocalPowerPointDocument(localPath, bizId, user, fields, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String bizId, String user, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalPowerPointDocument(localPath, bizId, user, fields, officeVersion, pass);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String bizId, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalPowerPointDocument(localPath, bizId, ftpUploadingConfig, officeVersion, pass);
    }

    @Override
    public void openLocalPowerPointDocument(String localPath, String bizId, FTPUploadingConfig ftpUploadingConfig, CustomFields fields, Params.OfficeVersion officeVersion, String pass) {
        getMSOApi().openLocalPowerPointDocument(localPath, bizId, ftpUploadingConfig, fields, officeVersion, pass);
    }

    @Override
    public void openLocalWordDocument(String sourceFilePath, String bizId, Params.OfficeVersion officeVersion) {
        // Local Word open with a version but no user, FTP config or password.
        getMSOApi().openLocalWordDocument(sourceFilePath, bizId, officeVersion);
    }

    @Override
    public void createNewWordDocument(String createdFileName, String bizId) {
        // Document creation takes a file name plus either a bizId or an FTP config, with optional
        // custom fields.
        getMSOApi().createNewWordDocument(createdFileName, bizId);
    }

    @Override
    public void createNewWordDocument(String createdFileName, String bizId, CustomFields fields) {
        getMSOApi().createNewWordDocument(createdFileName, bizId, fields);
    }

    @Override
    public void createNewWordDocument(String createdFileName, FTPUploadingConfig ftpUploadingConfig, CustomFields fields) {
        getMSOApi().createNewWordDocument(createdFileName, ftpUploadingConfig, fields);
    }

    @Override
    public void createNewExcelDocument(String createdFileName, String bizId) {
        getMSOApi().createNewExcelDocument(createdFileName, bizId);
    }

    @Override
    public void createNewExcelDocument(String createdFileName, String bizId, CustomFields fields) {
        getMSOApi().createNewExcelDocument(createdFileName, bizId, fields);
    }

    @Override
    public void createNewExcelDocument(String createdFileName, FTPUploadingConfig ftpUploadingConfig, CustomFields fields) {
        getMSOApi().createNewExcelDocument(createdFileName, ftpUploadingConfig, fields);
    }

    @Override
    public void createNewPowerPointDocument(String createdFileName, String bizId) {
        getMSOApi().createNewPowerPointDocument(createdFileName, bizId);
    }

    @Override
    public void createNewPowerPointDocument(String createdFileName, String bizId, CustomFields fields) {
        getMSOApi().createNewPowerPointDocument(createdFileName, bizId, fields);
    }

    @Override
    public void createNewPowerPointDocument(String createdFileName, FTPUploadingConfig ftpUploadingConfig, CustomFields fields) {
        getMSOApi().createNewPowerPointDocument(createdFileName, ftpUploadingConfig, fields);
    }

    @Override
    public WPSWordParameters getWordParameters() {
        // Returns the Word parameters of the current WPS adapter; this class keeps no copy.
        return getMSOApi().getWordParameters();
    }

    @Override
    public WPSExcelParameters getExcelParameters() {
        return getMSOApi().getExcelParameters();
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return getMSOApi().getPresentationParameters();
    }

    @Override
    public WordServiceExecutor withParameters(WPSWordParametersCallback callback) {
        // The three withParameters overloads are told apart only by the callback type; each
        // returns the executor the adapter gives back.
        return getMSOApi().withParameters(callback);
    }

    @Override
    public ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback) {
        return getMSOApi().withParameters(callback);
    }

    @Override
    public void save() throws Exception {
        // The editing operations from here declare Exception, and any exception thrown by the
        // adapter goes straight to the caller.
        getMSOApi().save();
    }

    @Override
    public void saveAs(String newSavePath) throws Exception {
        getMSOApi().saveAs(newSavePath);
    }

    @Override
    public void enterRevisionMode() throws Exception {
        // The revision calls are separate forwards; this class enforces no order between entering,
        // exiting, accepting or denying.
        getMSOApi().enterRevisionMode();
    }

    @Override
    public void exitRevisionMode() throws Exception {
        getMSOApi().exitRevisionMode();
    }

    @Override
    public void acceptAllRevisions() throws Exception {
        getMSOApi().acceptAllRevisions();
    }

    @Override
    public void denyAllRevision() throws Exception {
        getMSOApi().denyAllRevision();
    }

    @Override
    public void getBookmarks(OnBookmarksRetrieved callback) throws Exception {
        // Bookmark results come back through the callback, not as a return value.
        getMSOApi().getBookmarks(callback);
    }

    @Override
    public void setWPSWordInterceptor(WPSWordInterceptor interceptor) {
        getMSOApi().setWPSWordInterceptor(interceptor);
    }

    @Override
    public void getBookmarkContent(String bookmark, OnBookmarkContentRetrieved callback) throws Exception {
        getMSOApi().getBookmarkContent(bookmark, callback);
    }

    @Override
    public void setBookmarkContent(String bookmark, String content) throws Exception {
        getMSOApi().setBookmarkContent(bookmark, content);
    }

    @Override
    public void insertPicture(String picturePath, String bookmark) throws Exception {
        getMSOApi().insertPicture(picturePath, bookmark);
    }

    @Override
    public void deleteBookmark(String bookmark) throws Exception {
        getMSOApi().deleteBookmark(bookmark);
    }

    @Override
    public void protectDocument(String password, DocumentProtectionType type) throws Exception {
        // Password and protection type go through unchanged.
        getMSOApi().protectDocument(password, type);
    }

    @Override
    public void unprotectDocument(String password) throws Exception {
        getMSOApi().unprotectDocument(password);
    }

    @Override
    public void exportPDF(String savePath) throws Exception {
        getMSOApi().exportPDF(savePath);
    }

    @Override
    public void exportImage(int page, String savePath) throws Exception {
        // The page number is passed as given; no range check happens here.
        getMSOApi().exportImage(page, savePath);
    }

    @Override
    public void countPages(OnGetPageNumber callback) throws Exception {
        // Page count and current index both answer through OnGetPageNumber callbacks.
        getMSOApi().countPages(callback);
    }

    @Override
    public void getCurrentPageIndex(OnGetPageNumber callback) throws Exception {
        getMSOApi().getCurrentPageIndex(callback);
    }

    @Override
    public void openHandSignatureView(boolean save) throws RemoteException {
        // Declares RemoteException rather than Exception, unlike the editing calls above.
        getMSOApi().openHandSignatureView(save);
    }

    @Override
    public boolean isWPSAppInstalled(PackageManager activePackageManager, WPSAppEdition wpsApp) {
        // The package manager comes from the caller; both checks return the adapter's answer
        // directly.
        return getMSOApi().isWPSAppInstalled(activePackageManager, wpsApp);
    }

    @Override
    public boolean isWPSAppEnabled(PackageManager activePackageManager, WPSAppEdition wpsApp) {
        return getMSOApi().isWPSAppEnabled(activePackageManager, wpsApp);
    }

    @Override
    public WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList() {
        // The menu and action lists are returned as the adapter gives them.
        return getMSOApi().getWPSMenuBarViewHiddenList();
    }

    @Override
    public WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList() {
        return getMSOApi().getWPSMenuBarViewDisabledList();
    }

    @Override
    public WPSDisallowedActionList getWPSDisallowedActionList() {
        return getMSOApi().getWPSDisallowedActionList();
    }

    @Override
    public void clearWPSPreferences() {
        getMSOApi().clearWPSPreferences();
    }

    //============================  RhOfdApi  ============================//

    @Override
    public void openLocalOfdDocument(Params params, OfdReaderProperties initParams) {
        // OFD calls go to getOfdApi; a null initParams is allowed, and RhOfdApiAdapter replaces it
        // with default properties.
        getOfdApi().openLocalOfdDocument(params, initParams);
    }

    @Override
    public void openServerOfdDocument(Params params, OfdReaderProperties initParams) {
        // With RhOfdApiAdapter, the server form downloads first and then converts like the local
        // one.
        getOfdApi().openServerOfdDocument(params, initParams);
    }

    @Override
    public Params getOfdParams() {
        // With RhOfdApiAdapter, this returns the params last given to it, carrying the downloaded
        // file's local address once a download has finished.
        return getOfdApi().getOfdParams();
    }

    @Override
    public OfdReaderProperties getOfdReaderProperties() {
        return getOfdApi().getOfdReaderProperties();
    }

    //============================  RhImageApi  ============================//

    @Override
    public void openServerImageDocument(String url, String title, Params.ImageFileType fileType) {
        // Passes detached as false, so only the new-task flag is set on the viewer intent.
        openServerImageDocument(url, title, false, fileType);
    }

    @Override
    public void openServerImageDocument(String url, String title, boolean detached, Params.ImageFileType fileType) {
        // A fresh REMOTE params carries the address and title; because of this source type the
        // title fallback later reads the remote address.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(url);
        params.setDocumentTitle(title);
        launchImageViewer(params, detached, fileType);
    }

    @Override
    public void openLocalImageDocument(String filePath, String title, Params.ImageFileType fileType) {
        // Same as the detached form with detached false.
        openLocalImageDocument(filePath, title, false, fileType);
    }

    @Override
    public void openLocalImageDocument(String filePath, String title, boolean detached, Params.ImageFileType fileType) {
        // The LOCAL source type makes the title fallback read the local address.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(filePath);
        params.setDocumentTitle(title);
        launchImageViewer(params, detached, fileType);
    }

    @Override
    public void openLocalImageDocument(Params params, Params.ImageFileType fileType) {
        // The caller's own params object is used, so the file type and any fallback title set by
        // the helper are written into it.
        launchImageViewer(params, false, fileType);
    }

    /**
     * Starts ImageViewerActivity with the document params, this instance's HTTP headers and form
     * fields. The file type given wins over the one in the params; a missing title becomes the
     * file name. A detached viewer opens as a document task of its own, beside the caller's.
     * Nothing happens without params or without a context.
     */
    private void launchImageViewer(Params params, boolean detached, Params.ImageFileType fileType) {
        Activity context = getContext();
        // Returns early after logging when either the activity or the params is missing; nothing
        // is started then.
        if (context == null || params == null) {
            RhLogger.e("无法打开图片：缺少参数或上下文");
            return;
        }
        // A null file type keeps whatever raw type the params already hold.
        if (fileType != null) {
            params.setRawFileType(fileType.toRawFileType());
        }
        if (TextUtils.isEmpty(params.getDocumentTitle())) {
            // Any source type other than REMOTE uses the local address.
            String path = Params.SourceType.REMOTE.equals(params.getSourceType())
                    ? params.getDocumentRemoteAddress() : params.getDocumentLocalAddress();
            if (path != null) {
                // The query is cut off before the last path segment is taken, so
                // "/files/scan.png?v=2" becomes "/files/scan.png" and then "scan.png". A path with
                // no slash stays whole, and one ending in a slash gives an empty title; a null
                // path leaves the title empty.
                int q = path.indexOf('?');
                String name = q >= 0 ? path.substring(0, q) : path;
                params.setDocumentTitle(name.substring(name.lastIndexOf('/') + 1));
            }
        }
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is set on every launch; detached adds NEW_DOCUMENT with
        // MULTIPLE_TASK, so each detached call opens another task rather than reusing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (detached) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        // The viewer receives the params, this instance's headers and custom fields, and its
        // current event prefix under these string keys; renaming a key changes what the viewer
        // gets.
        intent.putExtra("DocumentParams", params);
        intent.putExtra("HttpHeaders", getHttpHeaders());
        intent.putExtra("CustomFields", getCustomFields());
        intent.putExtra("events.prefix", getCurrentEventPrefix());
        context.startActivity(intent);
    }
}
