/*
 * Wraps one remote document handle and passes each call straight through to it, so any method can
 * fail with RemoteException when the call to the document service fails. The wrapper keeps no
 * state of its own beyond the handle given at construction. Printing and page-image export first
 * translate this package's arguments into the service's types. Bookmark and selection access hand
 * back fresh wrappers around the objects the document returns.
 */
package com.evtania.app.wps.params;

import android.os.RemoteException;

import cn.wps.moffice.print.PrintSettingImpl;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.PictureFormat;
import cn.wps.moffice.service.doc.SaveFormat;

public class WPSActiveDocument {
    /**
     * Set once by the constructor and used by every method, so a null handle makes each call throw
     * NullPointerException rather than a RemoteException.
     */
    private final Document document;

    public WPSActiveDocument(Document document) {
        this.document = document;
    }

    public boolean isLoadOK() throws RemoteException {
        return document.isLoadOK();
    }

    public int getCurrentPageNum(int pageType) throws RemoteException {
        return document.getCurrentPageNum(pageType);
    }

    public int getLength() throws RemoteException {
        return document.getLength();
    }

    public boolean isModified() throws RemoteException {
        return document.isModified();
    }

    public void hiddenToolBar() throws RemoteException {
        document.hiddenToolBar();
    }

    public void hiddenMenuBar() throws RemoteException {
        document.hiddenMenuBar();
    }

    public void close() throws RemoteException {
        document.close();
    }

    public boolean fairCopy(String path, String password) throws RemoteException {
        return document.fairCopy(path, password);
    }

    public String getPath() throws RemoteException {
        return document.getPath();
    }

    public String getName() throws RemoteException {
        return document.getName();
    }

    public int getPageCount() throws RemoteException {
        return document.getPageCount();
    }

    /**
     * Builds a new print setting on every call, with printPage as the page selection and
     * printOneTime as the copy count, then returns the document's print result unchanged. No other
     * field is set here, so the rest keep whatever defaults PrintSettingImpl starts with.
     */
    public boolean printOut(String printPage, int printOneTime) throws RemoteException {
        PrintSettingImpl printSetting = new PrintSettingImpl();
        printSetting.setPrintPages(printPage);
        printSetting.setPrintCopies(printOneTime);
        return document.printOut(printSetting);
    }

    public boolean save(boolean bShowProgress) throws RemoteException {
        return document.save(bShowProgress);
    }

    public boolean saveAs(String path, SaveFormat type, String password, String allCommentsToText) throws RemoteException {
        return document.saveAs(path, type, password, allCommentsToText);
    }

    public void showHandWriteComment() throws RemoteException {
        document.showHandWriteComment();
    }

    public void closeHandWriteComment() throws RemoteException {
        document.closeHandWriteComment();
    }

    public void clearAllComments() throws RemoteException {
        document.clearAllComments();
    }

    public void deleteAllComments() throws RemoteException {
        document.deleteAllComments();
    }

    public void enterReviseMode() throws RemoteException {
        document.enterReviseMode();
    }

    public void exitReviseMode() throws RemoteException {
        document.exitReviseMode();
    }

    public void acceptAllRevision() throws RemoteException {
        document.acceptAllRevision();
    }

    public void denyAllRevision() throws RemoteException {
        document.denyAllRevision();
    }

    /**
     * 得到启用修订模式，确保是打开文档
     *
     * @return 现在是否启用修订模式了
     */
    public boolean isInRevisionMode() throws RemoteException {
        return document.isInRevisionMode();
    }

    public void undo() throws RemoteException {
        document.undo();
    }

    public void redo() throws RemoteException {
        document.redo();
    }

    /**
     * Converts the local enum to the service's PictureFormat by constant name, so the two enums
     * must keep matching names; the numeric format code is not read here. For example,
     * WPSPictureFormat.PNG becomes PictureFormat.valueOf("PNG"). A name with no match makes
     * valueOf throw IllegalArgumentException, and a null format throws NullPointerException before
     * the remote call is made.
     */
    public boolean saveCurrentPageToImage(String path, WPSPictureFormat pictureFormat, int left, int top, int width, int height, int zoomX, int zoomY) throws RemoteException {
        return document.saveCurrentPageToImage(path, PictureFormat.valueOf(pictureFormat.name()), left, top, width, height, zoomX, zoomY);
    }

    /**
     * Only the password comes from the caller; the other two arguments to the service's protect
     * call are fixed at 0 and true for every caller, so any other protection setting has to be
     * changed here.
     */
    public void protect(String password) throws RemoteException {
        document.protect(password, 0, true);
    }

    public void unprotect(String password) throws RemoteException {
        document.unprotect(password);
    }

    public boolean isProtectOn() throws RemoteException {
        return document.isProtectOn();
    }

    public float getViewProgress() throws RemoteException {
        return document.getViewProgress();
    }

    public float getViewScale() throws RemoteException {
        return document.getViewScale();
    }

    public float getViewScrollX() throws RemoteException {
        return document.getViewScrollX();
    }

    public float getViewScrollY() throws RemoteException {
        return document.getViewScrollY();
    }

    /**
     * getScrollY and getScrollX are separate int-valued service calls, distinct from the float
     * getViewScrollY and getViewScrollX above; neither value is derived from the other in this
     * class.
     */
    public int getScrollY() throws RemoteException {
        return document.getScrollY();
    }

    public int getScrollX() throws RemoteException {
        return document.getScrollX();
    }

    public void setUser(String user) throws RemoteException {
        document.setUser(user);
    }

    public String getUser() throws RemoteException {
        return document.getUser();
    }

    public void toggleInkFinger() throws RemoteException {
        document.toggleInkFinger();
    }

    public void toggleToPen() throws RemoteException {
        document.toggleToPen();
    }

    public void toggleToHighLightPen() throws RemoteException {
        document.toggleToHighLightPen();
    }

    public void toggleToEraser() throws RemoteException {
        document.toggleToEraser();
    }

    public void printPreview() throws RemoteException {
        document.printPreview();
    }

    public void closePrintPreview() throws RemoteException {
        document.closePrintPreview();
    }

    /**
     * Each call wraps the collection the document returns in a new WPSDocumentBookmarks, so two
     * calls give distinct wrapper objects, and comparing those wrappers by identity will not tell
     * whether they hold the same collection.
     */
    public WPSDocumentBookmarks getBookmarks() throws RemoteException {
        return new WPSDocumentBookmarks(document.getBookmarks());
    }

    /**
     * Likewise, a new WPSDocumentSelection is built on every call around whatever selection the
     * document returns at that moment.
     */
    public WPSDocumentSelection getSelection() throws RemoteException {
        return new WPSDocumentSelection(document.getSelection());
    }
}
