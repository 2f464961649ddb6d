// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Document: the members the SDK calls
// (support/RhWPSApiAdapter, wps/RHOfficeService, wps/params/WPSActiveDocument).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

import cn.wps.moffice.print.PrintSettingImpl;

/**
 * Unlike an AIDL-generated interface, this one does not extend android.os.IInterface and has no
 * nested Stub, so its objects are plain in-process Java objects.
 */
public interface Document {
    boolean isLoadOK() throws RemoteException;
    boolean isModified() throws RemoteException;
    String getName() throws RemoteException;
    String getPath() throws RemoteException;
    int getLength() throws RemoteException;
    int getPageCount() throws RemoteException;
    int getCurrentPageNum(int pageType) throws RemoteException;
    Page getPage(int index) throws RemoteException;
    Bookmarks getBookmarks() throws RemoteException;
    Selection getSelection() throws RemoteException;

    boolean save(boolean showProgress) throws RemoteException;
    boolean saveAs(String path, SaveFormat format, String password, String writePassword) throws RemoteException;
    boolean fairCopy(String path, String password) throws RemoteException;
    boolean saveCurrentPageToImage(String path, PictureFormat format, int left, int top, int width, int height,
                                   int zoomX, int zoomY) throws RemoteException;
    boolean printOut(PrintSettingImpl setting) throws RemoteException;
    void printPreview() throws RemoteException;
    void closePrintPreview() throws RemoteException;
    void close() throws RemoteException;

    void enterReviseMode() throws RemoteException;
    void exitReviseMode() throws RemoteException;
    boolean isInRevisionMode() throws RemoteException;
    void setTrackRevisions(boolean track) throws RemoteException;
    void setPrintRevisions(boolean print) throws RemoteException;
    void acceptAllRevision() throws RemoteException;
    void acceptAllRevisions() throws RemoteException;
    void denyAllRevision() throws RemoteException;

    void protect(String password, int type, boolean useIRM) throws RemoteException;
    void unprotect(String password) throws RemoteException;
    boolean isProtectOn() throws RemoteException;

    void clearAllComments() throws RemoteException;
    void deleteAllComments() throws RemoteException;
    void showHandWriteComment() throws RemoteException;
    void closeHandWriteComment() throws RemoteException;
    void toggleInkFinger() throws RemoteException;
    void toggleToPen() throws RemoteException;
    void toggleToHighLightPen() throws RemoteException;
    void toggleToEraser() throws RemoteException;
    void toggleForbiddenInk(boolean forbidden) throws RemoteException;

    void undo() throws RemoteException;
    void redo() throws RemoteException;
    void hiddenToolBar() throws RemoteException;
    void hiddenMenuBar() throws RemoteException;

    void setUser(String user) throws RemoteException;
    String getUser() throws RemoteException;
    float getViewProgress() throws RemoteException;
    float getViewScale() throws RemoteException;
    float getViewScrollX() throws RemoteException;
    float getViewScrollY() throws RemoteException;
    int getScrollX() throws RemoteException;
    int getScrollY() throws RemoteException;
}
