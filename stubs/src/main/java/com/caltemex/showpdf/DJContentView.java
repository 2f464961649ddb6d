// Stand-in for the caltemex document signing engine view (DJContentView; native OFD/PDF
// renderer and signer, not served by any registry). A plain View that draws nothing. The
// licence check verifyUc always refuses (returns VERIFY_REFUSED). openFile/openTempFile open an
// existing, non-empty file (1; 0 otherwise) and the saves write that document, unchanged (nothing
// is drawn on it), to the given path (1; 0 with no document open or on a write error). Server
// login and seal placement return "" (not "ok" / not "success..."), and the other calls only keep
// the values they are given.
package com.caltemex.showpdf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class DJContentView extends View {

    /** verifyUc result: the licence is refused (there is no signing engine). */
    public static final int VERIFY_REFUSED = -1;

    private Handler myHandler;
    private int currAction;
    private boolean canMoveWriteArea;
    private boolean canZoomWriteArea;
    private boolean canMoveFSHW;
    private boolean canZoomFSHW;
    private List<String> editNodes = new ArrayList<String>();
    private File document;

    public DJContentView(Context context) {
        super(context);
    }

    public DJContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Licence check: always refused. */
    public int verifyUc(String licence) {
        return VERIFY_REFUSED;
    }

    public void setMyhandler(Handler handler) {
        this.myHandler = handler;
    }

    /** Engine setting; not applied (no engine). Returns 0. */
    public int setValue(String key, String value) {
        return 0;
    }

    /** Opens the file: 1 when it exists and is not empty, else 0 (the caller treats <= 0 as failure). */
    public int openFile(String path) {
        File f = new File(path);
        document = f.isFile() && f.length() > 0 ? f : null;
        return document == null ? 0 : 1;
    }

    /** Opens an OFD/AIP file, as openFile. */
    public int openTempFile(String path) {
        return openFile(path);
    }

    /** Save as OFD: writes the open document to path; 1 on success (what the caller needs). */
    public int saveFileEx(String path, int type) {
        return saveFile(path);
    }

    /** Save as PDF: writes the open document to path; 1 on success (what the caller needs). */
    public int saveFile(String path) {
        if (document == null) {
            return 0;
        }
        File target = new File(path);
        try {
            if (!target.getCanonicalFile().equals(document.getCanonicalFile())) {
                Files.copy(document.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /** No seal server: returns "" (the caller needs "ok"). */
    public String serverLogin(String userName, String password, String type) {
        return "";
    }

    /** Not logged in: "". */
    public String getPublicKey() {
        return "";
    }

    /**
     * Places a seal described by the app's seal entity; not possible here, returns "" (the caller
     * needs a text starting with "success").
     */
    public String addSealEx(Object sealEntity, int page, int x, int y) {
        return "";
    }

    public void freshClearPDF() {
    }

    public void unLockScreen() {
    }

    public void closeColorAreas() {
    }

    public boolean isLockScreen() {
        return false;
    }

    public void undoAll(boolean all) {
    }

    public void setPenAttr(int width, int color) {
    }

    public void setEditNodes(List<String> nodes) {
        this.editNodes = nodes;
    }

    public int getCurrAction() {
        return currAction;
    }

    public void setCurrAction(int action) {
        this.currAction = action;
    }

    public boolean getCanMoveWriteArea() {
        return canMoveWriteArea;
    }

    public void setCanMoveWriteArea(boolean can) {
        this.canMoveWriteArea = can;
    }

    public boolean getCanZoomWriteArea() {
        return canZoomWriteArea;
    }

    public void setCanZoomWriteArea(boolean can) {
        this.canZoomWriteArea = can;
    }

    public boolean getCanMoveFSHW() {
        return canMoveFSHW;
    }

    public void setCanMoveFSHW(boolean can) {
        this.canMoveFSHW = can;
    }

    public boolean getCanZoomFSHW() {
        return canZoomFSHW;
    }

    public void setCanZoomFSHW(boolean can) {
        this.canZoomFSHW = can;
    }

    /** No document open: page 0. */
    public int getClickPage() {
        return 0;
    }

    public int getClickNodeX() {
        return 0;
    }

    public int getClickNodeY() {
        return 0;
    }

    public int getClickNodeWidth() {
        return 0;
    }

    public int getClickNodeHeight() {
        return 0;
    }
}
