// Stand-in for the caltemex document signing engine view (DJContentView; native OFD/PDF
// renderer and signer, not served by any registry). A plain View that draws nothing. The
// licence check verifyUc always refuses (returns VERIFY_REFUSED), files never open (0), saves
// fail (0), server login and seal placement return "" (not "ok" / not "success..."), and the
// other calls only keep the values they are given.
package com.caltemex.showpdf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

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

    /** Cannot open: returns 0 (the caller treats <= 0 as failure). */
    public int openFile(String path) {
        return 0;
    }

    /** Cannot open: returns 0 (the caller treats <= 0 as failure). */
    public int openTempFile(String path) {
        return 0;
    }

    /** Save as OFD: nothing written, returns 0 (the caller needs 1 for success). */
    public int saveFileEx(String path, int type) {
        return 0;
    }

    /** Save as PDF: nothing written, returns 0 (the caller needs 1 for success). */
    public int saveFile(String path) {
        return 0;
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
