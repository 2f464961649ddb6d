/*
 * Declares the contract for driving an external office editor from the app. It covers opening
 * local or server text documents, spreadsheets and presentations, creating new ones, tuning
 * per-type parameters, and then working on the open document. The open methods are overloads that
 * add, in varying combinations, a business id, a user name, an FTP upload config, custom fields,
 * an office version and a password; the Params-based overloads bundle these into one object.
 * Document operations take no document argument and return results through callback objects rather
 * than return values. Interface fields are implicitly public static final, so the String constants
 * are key names shared by every implementation and caller.
 */
package com.evtania.app.support.appcompat;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;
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

public interface RhWPSApi {

    /**
     * The string value, not the constant name, is the key, so changing a value changes the key
     * that every user of the constant reads and writes.
     */
    String WPS_APP_URL = "wps_app_url";
    String WPS_REV_MODE = "wps_revision_mode";

    String WPS_REV_PANEL_VISIBLE = "wps_revision_panel_visible";

    String WPS_USE_STYLUS = "wps_use_stylus";

    String WPS_SESSION_PREF = "rh_mosdk_session_preferences";

    // 打开本地Word文件
    void openLocalWordDocument(String localPath, String bizId);

    // 打开远程Word文件
    void openServerWordDocument(String serverPath, String bizId, String userName);

    // 打开本地Word文件
    void openLocalWordDocument(String localPath, String bizId, FTPUploadingConfig ftpConfig);

    // 打开远程Word文件
    void openServerWordDocument(String serverPath, String bizId, FTPUploadingConfig ftpConfig);

    // 打开本地Word文件
    void openLocalWordDocument(String localPath, String bizId, String userName);

    // 打开本地Word文件
    /**
     * 打开本地文档
     *
     * @param localPath 本地文档
     * @param userName  用户
     * @param bizId     业务Id，保证文件之间匹配
     * @param fields    自定义参数
     */
    void openLocalWordDocument(String localPath, String bizId, String userName, CustomFields fields);

    // 打开远程Word文件
    void openServerWordDocument(String serverPath, String bizId, String userName, CustomFields fields);

    /**
     * From here the overloads add Params.OfficeVersion, and some also a password, to the same
     * local or server choice. Several overloads differ only in whether one argument is a String
     * user name or an FTPUploadingConfig, so passing a bare null in that position matches both and
     * does not compile without a cast.
     */
    void openLocalWordDocument(String localPath, String bizId, FTPUploadingConfig ftpConfig,
                               Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String bizId, String userName, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String bizId, String userName,
                               CustomFields fields, Params.OfficeVersion officeVersion);

    void openLocalWordDocument(String localPath, String bizId, FTPUploadingConfig ftpConfig,
                               Params.OfficeVersion officeVersion, String pass);

    void openLocalWordDocument(String localPath, String bizId, String userName, Params.OfficeVersion officeVersion,
                               String pass);

    void openLocalWordDocument(String localPath, String bizId, String userName,
                               CustomFields fields, Params.OfficeVersion officeVersion, String pass);

    void openServerWordDocument(String serverPath, String bizId, FTPUploadingConfig ftpConfig,
                                Params.OfficeVersion officeVersion);

    void openServerWordDocument(String serverPath, String bizId, String userName,
                                Params.OfficeVersion OfficeVersion, String pass);

    void openServerWordDocument(String serverPath, String bizId, String userName,
                                CustomFields fields, Params.OfficeVersion officeVersion, String pass);

    void openServerWordDocument(String serverPath, String bizId, String userName, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String serverPath, String bizId, String userName,
                                CustomFields fields, Params.OfficeVersion officeVersion);

    void openServerWordDocument(String serverPath, String bizId, FTPUploadingConfig ftpConfig,
                                Params.OfficeVersion officeVersion, String pass);

    // 打开远程Word文件
    void openServerWordDocument(Params params, CustomFields ntkoFields);

    // 打开远程Word文件
    void openServerWordDocument(Params params);

    // 打开远程Excel文件
    void openServerExcelDocument(Params params);

    // 打开远程Excel文件
    void openServerExcelDocument(Params params, CustomFields ntkoFileLoggingInfo);

    // 打开远程Ppt文件
    void openServerPowerPointDocument(Params params);

    // 打开远程Ppt文件
    void openServerPowerPointDocument(Params params, CustomFields ntkoFileLoggingInfo);

    /**
     * Spreadsheet counterparts of the server text-document overloads: each takes the server path
     * and a business id, plus either a user name or an FTP upload config.
     */
    void openServerExcelDocument(String serverPath, String bizId,
                                 String user, Params.OfficeVersion officeVersion, String pass);

    void openServerExcelDocument(String serverPath, String bizId,
                                 String user, Params.OfficeVersion officeVersion);

    void openServerExcelDocument(String serverPath, String bizId,
                                 String user, CustomFields fields,
                                 Params.OfficeVersion officeVersion, String pass);

    void openServerExcelDocument(String serverPath, String bizId,
                                 String user, CustomFields fields,
                                 Params.OfficeVersion officeVersion);

    /**
     * Both server spreadsheet FTP forms require a password argument, with and without custom
     * fields; there is no FTP form here without one.
     */
    void openServerExcelDocument(String serverPath, String bizId,
                                 FTPUploadingConfig ftpUploadingConfig, CustomFields fields,
                                 Params.OfficeVersion officeVersion, String pass);

    void openServerExcelDocument(String serverPath, String bizId,
                                 FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String pass);

    void openServerPowerPointDocument(String serverPath, String bizId,
                                      String user, Params.OfficeVersion officeVersion);

    void openServerPowerPointDocument(String serverPath, String bizId,
                                      String user, Params.OfficeVersion officeVersion, String pass);

    void openServerPowerPointDocument(String serverPath, String bizId,
                                      String user, CustomFields fields,
                                      Params.OfficeVersion officeVersion);

    void openServerPowerPointDocument(String serverPath, String bizId,
                                      String user, CustomFields fields,
                                      Params.OfficeVersion officeVersion, String pass);

    void openServerPowerPointDocument(String serverPath, String bizId,
                                      FTPUploadingConfig ftpUploadingConfig,
                                      Params.OfficeVersion officeVersion, String pass);

    void openServerPowerPointDocument(String serverPath, String bizId,
                                      FTPUploadingConfig ftpUploadingConfig,
                                      CustomFields fields, Params.OfficeVersion officeVersion, String pass);

    /**
     * Local spreadsheet overloads. The FTP forms always take a password. The user-name forms exist
     * without a password, both with and without fields, and take a password only together with
     * fields.
     */
    void openLocalExcelDocument(String localPath, String bizId,
                                FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String pass);

    void openLocalExcelDocument(String localPath, String bizId, String user, Params.OfficeVersion officeVersion);

    void openLocalExcelDocument(String localPath, String bizId,
                                FTPUploadingConfig ftpUploadingConfig, CustomFields fields,
                                Params.OfficeVersion officeVersion, String pass);

    void openLocalExcelDocument(String localPath, String bizId,
                                String user, CustomFields fields, Params.OfficeVersion officeVersion);

    void openLocalExcelDocument(String localPath, String bizId,
                                String user, CustomFields fields, Params.OfficeVersion officeVersion,
                                String pass);

    /**
     * Local presentation overloads. The user-name forms cover every combination of optional fields
     * and optional password. The FTP forms come with and without fields, and both need a password.
     */
    void openLocalPowerPointDocument(String localPath, String bizId, String user, Params.OfficeVersion officeVersion);

    void openLocalPowerPointDocument(String localPath, String bizId, String user,
                                     Params.OfficeVersion officeVersion, String pass);

    void openLocalPowerPointDocument(String localPath, String bizId, String user,
                                     CustomFields fields, Params.OfficeVersion officeVersion);

    void openLocalPowerPointDocument(String localPath, String bizId, String user,
                                     CustomFields fields, Params.OfficeVersion officeVersion, String pass);

    void openLocalPowerPointDocument(String localPath, String bizId,
                                     FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion,
                                     String pass);

    void openLocalPowerPointDocument(String localPath, String bizId,
                                     FTPUploadingConfig ftpUploadingConfig, CustomFields fields,
                                     Params.OfficeVersion officeVersion, String pass);

    /**
     * The only local text-document form that takes just a path, a business id and an office
     * version, with neither a user name nor an upload config.
     */
    void openLocalWordDocument(String sourceFilePath, String bizId, Params.OfficeVersion officeVersion);

    /**
     * The create methods take a file name rather than a path. The FTP forms of each document type
     * take no business id, only the upload config and fields.
     */
    void createNewWordDocument(String createdFileName, String bizId);

    void createNewWordDocument(String createdFileName, String bizId, CustomFields fields);

    void createNewWordDocument(String createdFileName,
                               FTPUploadingConfig ftpUploadingConfig, CustomFields fields);

    void createNewExcelDocument(String createdFileName, String bizId);

    void createNewExcelDocument(String createdFileName, String bizId, CustomFields fields);

    void createNewExcelDocument(String createdFileName,
                                FTPUploadingConfig ftpUploadingConfig, CustomFields fields);

    void createNewPowerPointDocument(String createdFileName, String bizId);

    void createNewPowerPointDocument(String createdFileName, String bizId, CustomFields fields);

    void createNewPowerPointDocument(String createdFileName,
                                     FTPUploadingConfig ftpUploadingConfig, CustomFields fields);

    /**
     * Each returns the parameter object for one document type. The withParameters overloads below
     * instead take a type-specific callback and return a type-specific executor.
     */
    WPSWordParameters getWordParameters();

    WPSExcelParameters getExcelParameters();

    WPSPresentationParameters getPresentationParameters();

    /**
     * The overload is chosen by the static type of the callback, so a bare null argument matches
     * all three and needs a cast to compile.
     */
    WordServiceExecutor withParameters(WPSWordParametersCallback callback);

    ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback);

    PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback);

    /**
     * These operations take no document handle and declare plain Exception, so callers must catch
     * or rethrow Exception itself rather than a narrower type.
     */
    void save() throws Exception;

    void saveAs(String newSavePath) throws Exception;

    void enterRevisionMode() throws Exception;

    void exitRevisionMode() throws Exception;

    void acceptAllRevisions() throws Exception;

    void denyAllRevision() throws Exception;

    /**
     * The bookmarks come back through the callback instead of a return value, so code after this
     * call cannot assume they are already available.
     */
    void getBookmarks(OnBookmarksRetrieved callback) throws Exception;

    void setWPSWordInterceptor(WPSWordInterceptor interceptor);

    /**
     * Bookmarks are addressed by name string. Reading content goes through a callback, while
     * setting content, inserting a picture and deleting are direct calls.
     */
    void getBookmarkContent(String bookmark, OnBookmarkContentRetrieved callback) throws Exception;

    void setBookmarkContent(String bookmark, String content) throws Exception;

    void insertPicture(String picturePath, String bookmark) throws Exception;

    /**
     * 删除书签
     *
     * @param bookmark 书签
     * @throws Exception
     */
    void deleteBookmark(String bookmark) throws Exception;

    /**
     * 保护文档
     *
     * @param password 保护文档的密码
     * @param type     保护文档的类型
     * @throws Exception
     */
    void protectDocument(String password, DocumentProtectionType type) throws Exception;

    /**
     * Takes only the password, with no protection type, unlike protectDocument.
     */
    void unprotectDocument(String password) throws Exception;

    /**
     * 导出PDF文件
     *
     * @throws Exception
     */
    void exportPDF(String savePath) throws Exception;

    /**
     * 导出图片
     *
     * @throws Exception
     */
    void exportImage(int page, String savePath) throws Exception;

    /**
     * 计算文档总页数
     *
     * @throws Exception
     */
    void countPages(OnGetPageNumber callback) throws Exception;

    /**
     * Shares the OnGetPageNumber callback type with countPages, so one callback implementation
     * passed to both must tell the two results apart itself.
     */
    void getCurrentPageIndex(OnGetPageNumber callback) throws Exception;

    /**
     * 打开手写签名
     *
     * @param save
     * @throws RemoteException
     */
    void openHandSignatureView(boolean save) throws RemoteException;

    /**
     * Android lets an installed package be disabled, so being installed and being enabled are
     * separate checks. A caller that needs a usable app should ask both for the same edition.
     */
    boolean isWPSAppInstalled(PackageManager activePackageManager, WPSAppEdition wpsApp);

    boolean isWPSAppEnabled(PackageManager activePackageManager, WPSAppEdition wpsApp);

    /**
     * The hidden menu views, disabled menu views and disallowed actions are each returned as a
     * separate list object.
     */
    WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList();

    WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList();

    WPSDisallowedActionList getWPSDisallowedActionList();

    void clearWPSPreferences();
}
