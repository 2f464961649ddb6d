// Part of the stand-in WPS Office service (StandInOfficeService): one open document. WPS's own
// editor is not here, so the document is held as text (its file read as UTF-8) with ranges,
// selection, bookmarks, revision/protection state and undo; save writes the file back (the
// original bytes while it is unmodified) and sends cn.wps.moffice.broadcast.AfterSaved, close sends
// cn.wps.moffice.broadcast.AfterClosed, each only when the open intent asked for it.
package cn.wps.moffice.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.print.PrintSettingImpl;
import cn.wps.moffice.service.doc.Bookmark;
import cn.wps.moffice.service.doc.Bookmarks;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Font;
import cn.wps.moffice.service.doc.InlineShapes;
import cn.wps.moffice.service.doc.Page;
import cn.wps.moffice.service.doc.PictureFormat;
import cn.wps.moffice.service.doc.Range;
import cn.wps.moffice.service.doc.SaveFormat;
import cn.wps.moffice.service.doc.Selection;
import cn.wps.moffice.service.doc.Underline;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Holds one opened file for all three kinds (word, spreadsheet, presentation) as a single text
 * buffer decoded as UTF-8, where WPS would load and lay out a real document. Every edit goes
 * through replace, which first checks that the document is open and unprotected, then pushes a
 * snapshot of the whole text for undo, shifts bookmarks that lie at or after the edit, and
 * collapses the selection to the end of the inserted text. Save writes the unchanged original
 * bytes until an edit sets modified, then writes the text back as UTF-8. Close only marks the
 * document closed and hands it, with an optional broadcast, to the service. Pages are fixed slices
 * of PAGE_CHARS characters, not laid-out pages.
 */
final class StandInDocument implements Document, Workbook, Presentation {

    enum Kind { WORD, SPREADSHEET, PRESENTATION }

    /** Characters per page of the text model. */
    private static final int PAGE_CHARS = 2000;
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;

    final Kind kind;
    final String path;
    private final StandInOfficeService service;
    private final byte[] original;
    private final StringBuilder text;
    private final boolean sendSaveBroadcast;
    private final boolean sendCloseBroadcast;
    private final String thirdPackage;

    private boolean modified;
    private boolean closed;
    private boolean revising;
    private boolean trackRevisions;
    private boolean printRevisions;
    private String protectPassword;
    private String user;
    private int selStart;
    private int selEnd;
    private boolean previewing;
    private final List<BookmarkImpl> bookmarks = new ArrayList<>();
    private final List<String> pictures = new ArrayList<>();
    private final Deque<String> undo = new ArrayDeque<>();
    private final Deque<String> redo = new ArrayDeque<>();
    private final FontImpl font = new FontImpl();

    StandInDocument(StandInOfficeService service, Kind kind, File file, Intent openIntent) throws IOException {
        this.service = service;
        this.kind = kind;
        this.path = file.getAbsolutePath();
        this.original = Files.readAllBytes(file.toPath());
        this.text = new StringBuilder(new String(original, StandardCharsets.UTF_8));
        Bundle extras = openIntent != null ? openIntent.getExtras() : null;
        sendSaveBroadcast = extras == null || extras.getBoolean("SendSaveBroad", false);
        sendCloseBroadcast = extras == null || extras.getBoolean("SendCloseBroad", false);
        thirdPackage = extras != null ? extras.getString("ThirdPackage") : null;
        user = extras != null ? extras.getString("UserName") : null;
        revising = extras != null && extras.getBoolean("EnterReviseMode", false);
    }

    private void checkOpen() throws RemoteException {
        if (closed) {
            throw new RemoteException("Document closed: " + path);
        }
    }

    private void checkEditable() throws RemoteException {
        checkOpen();
        if (protectPassword != null) {
            throw new RemoteException("Document is protected");
        }
    }

    private int clamp(int pos) {
        return Math.max(0, Math.min(pos, text.length()));
    }

    /** Replaces [start, end) with s, keeping undo, bookmarks and the selection in step. */
    private synchronized void replace(int start, int end, String s) throws RemoteException {
        checkEditable();
        start = clamp(start);
        end = clamp(Math.max(start, end));
        String insert = s == null ? "" : s;
        undo.push(text.toString());
        redo.clear();
        text.replace(start, end, insert);
        int delta = insert.length() - (end - start);
        for (BookmarkImpl b : bookmarks) {
            if (b.start >= end) {
                b.start += delta;
            }
            if (b.end >= end) {
                b.end += delta;
            }
        }
        selStart = start + insert.length();
        selEnd = selStart;
        modified = true;
    }

    private Intent broadcast(String action, boolean saveAs, String currentPath) {
        Intent intent = new Intent(action);
        intent.putExtra("CurrentPath", currentPath);
        if (StandInOfficeService.ACTION_AFTER_SAVED.equals(action)) {
            intent.putExtra("SaveAs", saveAs);
        }
        if (thirdPackage != null) {
            intent.setPackage(thirdPackage);
        }
        return intent;
    }

    private byte[] content() {
        return modified ? text.toString().getBytes(StandardCharsets.UTF_8) : original;
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    // --- Document ---

    @Override public boolean isLoadOK() { return !closed; }
    @Override public synchronized boolean isModified() { return modified; }
    @Override public String getName() { return new File(path).getName(); }
    @Override public String getPath() { return path; }
    @Override public synchronized int getLength() { return text.length(); }

    @Override
    public synchronized int getPageCount() {
        // Counts fixed 2000-character slices rather than laid-out pages as WPS does. For example,
        // 4001 characters give (4001 + 1999) / 2000 = 3 pages, and empty text still gives 1.
        return Math.max(1, (text.length() + PAGE_CHARS - 1) / PAGE_CHARS);
    }

    @Override
    public synchronized int getCurrentPageNum(int pageType) {
        return Math.min(getPageCount(), selStart / PAGE_CHARS + 1);
    }

    @Override
    public Page getPage(final int index) throws RemoteException {
        checkOpen();
        if (index < 0 || index > getPageCount()) {
            throw new RemoteException("No page " + index);
        }
        return new Page() {
            @Override public int getWidth() { return PAGE_WIDTH; }
            @Override public int getHeight() { return PAGE_HEIGHT; }

            // Only the width, height and format reach the renderer. The dpi, zoom and colorMode
            // arguments are ignored, and the image is plain black text on white.
            @Override
            public boolean saveToImage(String path, PictureFormat format, int dpi, int width, int height, int zoom,
                                       int colorMode) {
                return renderPage(index, path, format, width, height);
            }
        };
    }

    @Override public Bookmarks getBookmarks() throws RemoteException { checkOpen(); return new BookmarksImpl(); }
    @Override public Selection getSelection() throws RemoteException { checkOpen(); return new SelectionImpl(); }

    @Override
    public boolean save(boolean showProgress) throws RemoteException {
        checkOpen();
        synchronized (this) {
            try {
                write(new File(path), content());
            } catch (IOException e) {
                Log.w(StandInOfficeService.TAG, "save failed: " + e);
                return false;
            }
            modified = false;
        }
        if (sendSaveBroadcast) {
            service.send(broadcast(StandInOfficeService.ACTION_AFTER_SAVED, false, path));
        }
        return true;
    }

    /**
     * The password and writePassword arguments are ignored, so the file is never encrypted, unlike
     * in WPS. Only SaveFormat.PDF converts anything, through toPdf. Every other format writes the
     * same bytes that save writes, whatever extension newPath has.
     */
    @Override
    public boolean saveAs(String newPath, SaveFormat format, String password, String writePassword) throws RemoteException {
        checkOpen();
        if (newPath == null || newPath.length() == 0) {
            return false;
        }
        try {
            synchronized (this) {
                write(new File(newPath), format == SaveFormat.PDF ? toPdf() : content());
            }
        } catch (IOException e) {
            Log.w(StandInOfficeService.TAG, "saveAs failed: " + e);
            return false;
        }
        if (sendSaveBroadcast) {
            service.send(broadcast(StandInOfficeService.ACTION_AFTER_SAVED, true, newPath));
        }
        return true;
    }

    /**
     * The password is ignored. Accepting revisions here only clears the undo history, so the copy
     * holds the same bytes that save would write.
     */
    @Override
    public boolean fairCopy(String copyPath, String password) throws RemoteException {
        checkOpen();
        acceptAllRevisions();
        try {
            synchronized (this) {
                write(new File(copyPath), content());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean saveCurrentPageToImage(String imagePath, PictureFormat format, int left, int top, int width,
                                          int height, int zoomX, int zoomY) throws RemoteException {
        checkOpen();
        return renderPage(getCurrentPageNum(0) - 1, imagePath, format, width, height);
    }

    /** The stand-in has no printer to send to. */
    @Override
    public boolean printOut(PrintSettingImpl setting) throws RemoteException {
        checkOpen();
        Log.w(StandInOfficeService.TAG, "no printer: pages " + (setting != null ? setting.getPrintPages() : "")
                + ", copies " + (setting != null ? setting.getPrintCopies() : 0));
        return false;
    }

    /**
     * Both calls only flip a flag that nothing reads. No preview is shown, unlike in WPS.
     */
    @Override public synchronized void printPreview() { previewing = true; }
    @Override public synchronized void closePrintPreview() { previewing = false; }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        service.onDocumentClosed(this,
                sendCloseBroadcast ? broadcast(StandInOfficeService.ACTION_AFTER_CLOSED, false, path) : null);
    }

    @Override public synchronized void enterReviseMode() { revising = true; }
    @Override public synchronized void exitReviseMode() { revising = false; }
    @Override public synchronized boolean isInRevisionMode() { return revising; }
    @Override public synchronized void setTrackRevisions(boolean track) { trackRevisions = track; }
    @Override public synchronized void setPrintRevisions(boolean print) { printRevisions = print; }

    /** Revisions are kept inline in the text model, so accepting leaves the text as it is. */
    @Override public synchronized void acceptAllRevision() { undo.clear(); }
    @Override public void acceptAllRevisions() { acceptAllRevision(); }

    /** Denying goes back to the text as it was opened or last saved as a whole. */
    @Override
    public synchronized void denyAllRevision() {
        if (!undo.isEmpty()) {
            String first = undo.peekLast();
            undo.clear();
            redo.clear();
            text.setLength(0);
            text.append(first);
            selStart = selEnd = 0;
        }
    }

    @Override
    public synchronized void protect(String password, int type, boolean useIRM) throws RemoteException {
        checkOpen();
        protectPassword = password == null ? "" : password;
    }

    @Override
    public synchronized void unprotect(String password) throws RemoteException {
        checkOpen();
        if (protectPassword != null && !protectPassword.equals(password == null ? "" : password)) {
            throw new RemoteException("Wrong password");
        }
        protectPassword = null;
    }

    @Override public synchronized boolean isProtectOn() { return protectPassword != null; }

    /**
     * Every comment and ink call below has an empty body here and changes nothing, whereas WPS
     * acts on the open document's comments and pen mode.
     */
    @Override public void clearAllComments() { }
    @Override public void deleteAllComments() { }
    @Override public void showHandWriteComment() { }
    @Override public void closeHandWriteComment() { }
    @Override public void toggleInkFinger() { }
    @Override public void toggleToPen() { }
    @Override public void toggleToHighLightPen() { }
    @Override public void toggleToEraser() { }
    @Override public void toggleForbiddenInk(boolean forbidden) { }

    @Override
    public synchronized void undo() {
        if (!undo.isEmpty()) {
            redo.push(text.toString());
            text.setLength(0);
            text.append(undo.pop());
            modified = true;
            selStart = selEnd = clamp(selStart);
        }
    }

    @Override
    public synchronized void redo() {
        if (!redo.isEmpty()) {
            undo.push(text.toString());
            text.setLength(0);
            text.append(redo.pop());
            modified = true;
            selStart = selEnd = clamp(selStart);
        }
    }

    /**
     * Both bodies are empty because there is no toolbar or menu bar here to hide.
     */
    @Override public void hiddenToolBar() { }
    @Override public void hiddenMenuBar() { }
    @Override public synchronized void setUser(String user) { this.user = user; }
    @Override public synchronized String getUser() { return user; }
    @Override public synchronized float getViewProgress() { return text.length() == 0 ? 0f : (float) selStart / text.length(); }
    /**
     * Scale and horizontal scroll are fixed at 1 and 0. Vertical scroll is derived from the page
     * that holds the selection start. For example, a selection at character 4500 is on page 3,
     * which gives (3 - 1) * 842 = 1684.
     */
    @Override public float getViewScale() { return 1f; }
    @Override public float getViewScrollX() { return 0f; }
    @Override public synchronized float getViewScrollY() { return (getCurrentPageNum(0) - 1) * PAGE_HEIGHT; }
    @Override public int getScrollX() { return 0; }
    @Override public synchronized int getScrollY() { return (int) getViewScrollY(); }

    // --- rendering ---

    private boolean renderPage(int index, String imagePath, PictureFormat format, int width, int height) {
        int w = width > 0 ? width : PAGE_WIDTH;
        int h = height > 0 ? height : PAGE_HEIGHT;
        String pageText;
        synchronized (this) {
            int from = clamp(index * PAGE_CHARS);
            pageText = text.substring(from, clamp(from + PAGE_CHARS));
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(12f);
        float y = 20f;
        for (String line : pageText.split("\n")) {
            canvas.drawText(line, 20f, y, paint);
            y += 16f;
        }
        File out = new File(imagePath);
        if (out.isDirectory()) {
            out = new File(out, getName() + "-" + (index + 1) + (format == PictureFormat.JPEG ? ".jpg" : ".png"));
        }
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(format == PictureFormat.JPEG ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                    100, os);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** A PDF with the text, one page per PAGE_CHARS, in Helvetica (characters outside Latin-1 as '?'). */
    private byte[] toPdf() {
        int pages = getPageCount();
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + i * 2).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            int from = clamp(i * PAGE_CHARS);
            StringBuilder stream = new StringBuilder("BT /F1 11 Tf 14 TL 40 800 Td\n");
            for (String line : text.substring(from, clamp(from + PAGE_CHARS)).split("\n")) {
                StringBuilder esc = new StringBuilder();
                for (char c : line.toCharArray()) {
                    if (c == '(' || c == ')' || c == '\\') {
                        esc.append('\\');
                    }
                    esc.append(c < 256 ? c : '?');
                }
                stream.append('(').append(esc).append(") Tj T*\n");
            }
            stream.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + i * 2) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // --- text objects ---

    private class RangeImpl implements Range {
        int start;
        int end;

        RangeImpl(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override public int getStart() { return start; }
        @Override public int getEnd() { return end; }

        @Override
        public void select() {
            synchronized (StandInDocument.this) {
                selStart = clamp(start);
                selEnd = clamp(end);
            }
        }

        @Override
        public void copy() {
            service.setClipboard(getText());
        }

        @Override
        public void cut() throws RemoteException {
            copy();
            setText("");
        }

        @Override
        public void paste() throws RemoteException {
            setText(service.getClipboard());
        }

        @Override
        public String getText() {
            synchronized (StandInDocument.this) {
                return text.substring(clamp(start), clamp(Math.max(start, end)));
            }
        }

        @Override
        public void setText(String s) throws RemoteException {
            replace(start, end, s);
            end = start + (s == null ? 0 : s.length());
        }

        @Override
        public void typeText(String s) throws RemoteException {
            setText(s);
            start = end;
        }

        @Override
        public void insertBefore(String s) throws RemoteException {
            replace(start, start, s);
            end += s == null ? 0 : s.length();
        }

        @Override
        public void insertAfter(String s) throws RemoteException {
            replace(end, end, s);
            end += s == null ? 0 : s.length();
        }

        @Override public void insertParagraph() throws RemoteException { setText("\n"); }
        @Override public void insertParagraphAfter() throws RemoteException { insertAfter("\n"); }
        @Override public void insertParagraphBefore() throws RemoteException { insertBefore("\n"); }
        /**
         * Every range, the selection and the document share this one FontImpl. A format set
         * through any of them therefore changes one shared object and never touches the text,
         * whereas WPS formats only the given range.
         */
        @Override public Font getFont() { return font; }
    }

    private final class SelectionImpl implements Selection {
        private RangeImpl current() {
            synchronized (StandInDocument.this) {
                return new RangeImpl(selStart, selEnd);
            }
        }

        @Override public void copy() { current().copy(); }
        @Override public void cut() throws RemoteException { current().cut(); }
        @Override public void paste() throws RemoteException { current().paste(); }
        @Override public void typeText(String s) throws RemoteException { current().typeText(s); }
        @Override public String getText() { return current().getText(); }
        @Override public void insertParagraph() throws RemoteException { current().typeText("\n"); }

        @Override
        public float getLeft() {
            synchronized (StandInDocument.this) {
                int lineStart = text.lastIndexOf("\n", Math.max(0, selStart - 1)) + 1;
                return 20f + (selStart - lineStart) * 6f;
            }
        }

        @Override
        public float getTop() {
            synchronized (StandInDocument.this) {
                int lines = 0;
                for (int i = (getCurrentPageNum(0) - 1) * PAGE_CHARS; i < selStart; i++) {
                    if (text.charAt(i) == '\n') {
                        lines++;
                    }
                }
                return 20f + lines * 16f;
            }
        }

        @Override public synchronized int getStart() { return current().start; }
        @Override public synchronized int getEnd() { return current().end; }

        @Override
        public void setStart(int start, boolean extend) {
            synchronized (StandInDocument.this) {
                selStart = clamp(start);
                selEnd = extend ? Math.max(selStart, selEnd) : selStart;
            }
        }

        @Override
        public void setEnd(int end, boolean extend) {
            synchronized (StandInDocument.this) {
                selEnd = clamp(end);
                selStart = extend ? Math.min(selStart, selEnd) : selEnd;
            }
        }

        @Override
        public void setSelection(int start, int end, boolean extend) {
            synchronized (StandInDocument.this) {
                selStart = clamp(Math.min(start, end));
                selEnd = clamp(Math.max(start, end));
            }
        }

        @Override public Font getFont() { return font; }
        @Override public Range getRange() { return current(); }

        @Override
        public InlineShapes getInlineShapes() {
            return new InlineShapes() {
                @Override
                public void addPicture(String picturePath) throws RemoteException {
                    if (picturePath == null || !new File(picturePath).isFile()) {
                        throw new RemoteException("No picture file: " + picturePath);
                    }
                    current().typeText("\uFFFC");
                    synchronized (StandInDocument.this) {
                        pictures.add(picturePath);
                    }
                }
            };
        }
    }

    private final class BookmarkImpl implements Bookmark {
        final String name;
        int start;
        int end;

        BookmarkImpl(String name, int start, int end) {
            this.name = name;
            this.start = start;
            this.end = end;
        }

        @Override public void copy() { range().copy(); }

        @Override
        public void delete() {
            synchronized (StandInDocument.this) {
                bookmarks.remove(this);
            }
        }

        @Override public void select() { range().select(); }
        @Override public boolean column() { return false; }
        @Override public boolean empty() { return start == end; }
        @Override public int getStart() { return start; }
        @Override public int getEnd() { return end; }
        @Override public String getName() { return name; }

        @Override
        public RangeImpl range() {
            return new RangeImpl(start, end) {
                @Override
                public void setText(String s) throws RemoteException {
                    super.setText(s);
                    BookmarkImpl.this.end = this.end;
                }
            };
        }
    }

    private final class BookmarksImpl implements Bookmarks {
        @Override
        public int count() {
            synchronized (StandInDocument.this) {
                return bookmarks.size();
            }
        }

        @Override
        public Bookmark item(int index) throws RemoteException {
            synchronized (StandInDocument.this) {
                if (index < 1 || index > bookmarks.size()) {
                    throw new RemoteException("No bookmark " + index);
                }
                return bookmarks.get(index - 1);
            }
        }

        @Override
        public boolean exists(String name) {
            synchronized (StandInDocument.this) {
                for (BookmarkImpl b : bookmarks) {
                    if (b.name.equals(name)) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public Bookmark add(String name, Range range) throws RemoteException {
            checkOpen();
            synchronized (StandInDocument.this) {
                for (BookmarkImpl b : new ArrayList<>(bookmarks)) {
                    if (b.name.equals(name)) {
                        bookmarks.remove(b);
                    }
                }
                BookmarkImpl b = new BookmarkImpl(name, clamp(range.getStart()), clamp(range.getEnd()));
                bookmarks.add(b);
                return b;
            }
        }
    }

    private static final class FontImpl implements Font {
        boolean bold, italic, strike, doubleStrike;
        Underline underline = Underline.wdUnderlineNone;
        int underlineColor, textColor = Color.BLACK;
        String name = "宋体";
        float size = 10.5f;

        @Override public synchronized void setBold(boolean b) { bold = b; }
        @Override public synchronized boolean getBold() { return bold; }
        @Override public synchronized void setItalic(boolean b) { italic = b; }
        @Override public synchronized boolean getItalic() { return italic; }
        @Override public synchronized void setUnderline(Underline u) { underline = u == null ? Underline.wdUnderlineNone : u; }
        @Override public synchronized Underline getUnderline() { return underline; }
        @Override public synchronized void setUnderlineColor(int c) { underlineColor = c; }
        @Override public synchronized int getUnderlineColor() { return underlineColor; }
        @Override public synchronized void setTextColor(int c) { textColor = c; }
        @Override public synchronized int getTextColor() { return textColor; }
        @Override public synchronized void setName(String n) { name = n; }
        @Override public synchronized String getName() { return name; }
        @Override public synchronized void setSize(float s) { size = s; }
        @Override public synchronized float getSize() { return size; }
        @Override public synchronized void setStrikeThrough() { strike = true; doubleStrike = false; }
        @Override public synchronized boolean getStrikeThrough() { return strike; }
        @Override public synchronized void setDoubleStrikeThrough() { doubleStrike = true; strike = false; }
        @Override public synchronized boolean getDoubleStrikeThrough() { return doubleStrike; }
        @Override public synchronized void setNoneStrikeThrough() { strike = false; doubleStrike = false; }
    }
}
