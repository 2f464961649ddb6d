/*
 * Wraps a native PDF engine, reached through one long handle, to add text markup, manage stamps,
 * apply digital signatures and read them back, for documents given as a file, a path or a byte
 * array. Each editing, loading and signing operation first calls an openPDFDocumentWriter
 * overload, which reuses or replaces the handle in mNativeDocWriterPtr. Operations that change the
 * document then pick an output file and pass the handle and that file's path to a native method,
 * which writes the result there. Results come back as the output file, or as result objects
 * holding a code, the output file and the page numbers touched, with negative codes for failures
 * found on the Java side. The handle, its closed flag, the last opened path and the file password
 * are instance state shared by all calls, so one instance works on one document at a time, and
 * closeDocumentWriter releases it.
 */
package com.evtania.app.docsign.jni;

import android.graphics.Color;
import android.graphics.RectF;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveFilter;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.evtania.app.utils.DateUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.RectHelper;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.spongycastle.util.encoders.Hex;

public class DocsignApi {

    public static final String TAG = "示例科技";
    /**
     * Password passed to each openPDFDocumentWriter call made by the operations below. Set it
     * before working on a protected document: changing it later does not reopen a writer that is
     * already kept open.
     */
    private String mFilePassword = "";

    static {
        // Runs when the class is initialized, before any instance exists, so the native methods
        // below are bound before their first call.
        NativesHelper.load();
    }

    public String getFilePassword() {
        return mFilePassword;
    }

    public void setFilePassword(String mFilePassword) {
        this.mFilePassword = mFilePassword;
    }

    /**
     * Chooses where a change is written. When the native layer reports the open document as
     * encrypted, a fresh temporary .pdf is returned. Otherwise the input file itself is returned,
     * so the output path equals the input path. It reads mNativeDocWriterPtr, so callers must open
     * the writer first. A null result is mapped by callers to failure code -2.
     */
    private File safeGetFileForDocumentWriter(File file) {
        if (isEncryptedPDFDocumentWriterInternal(mNativeDocWriterPtr)) {
            return IOUtils.safeCreateTempFile(".pdf");
        } else {
            return file;
        }
    }

    /**
     * Byte-array operations have no source file to write back to, so they always get a new
     * temporary .pdf here, whatever the document holds.
     */
    private File createTempFileForDocumentWriter(byte[] originData) {
        return IOUtils.safeCreateTempFile(".pdf");
    }

    /**
     * A handle of zero or below counts as closed without asking the native layer; otherwise the
     * native layer decides. The answer is mirrored into mDocumentClosed, which closeDocumentWriter
     * checks, so calling this also keeps that flag current.
     */
    public boolean isPDFDocumentWriterOpened() {
        boolean rc = mNativeDocWriterPtr > 0 &&
                isPDFDocumentWriterOpenedInternal(mNativeDocWriterPtr);
        mDocumentClosed = !rc;
        return rc;
    }

    /**
     * Native writer handle. It is -1 before the first open and after closeDocumentWriter, and it
     * is only meaningful while isPDFDocumentWriterOpened returns true.
     */
    private long mNativeDocWriterPtr = -1;
    /**
     * Starts true and is kept in step by isPDFDocumentWriterOpened and closeDocumentWriter; close
     * only calls the native layer while this is false.
     */
    private boolean mDocumentClosed = true;

    /**
     * Opens from memory. If a writer is already open, it is kept and true is returned at once.
     * Otherwise the new handle is stored and then checked through isPDFDocumentWriterOpened, which
     * also updates mDocumentClosed.
     */
    public boolean openPDFDocumentWriter(byte[] data, String filePassword) {
        if (this.isPDFDocumentWriterOpened()) {
            return true;
        }
        // Clearing the path memo stops a later open by file path from mistaking this in-memory
        // document for that file and skipping the reopen.
        mLastOpenedDocWriterPath = null;
        mNativeDocWriterPtr = openPDFDocumentWriterFromBytesInternal(data, filePassword);
        return isPDFDocumentWriterOpened();
    }

    public boolean openPDFDocumentWriter(File file, String filePassword) {
        return openPDFDocumentWriter(file.getAbsolutePath(), filePassword);
    }

    private String mLastOpenedDocWriterPath;

    /**
     * Reuses the open writer only when it was opened from exactly this path string. Any other case
     * closes the current writer and opens the file anew with the given password.
     */
    public boolean openPDFDocumentWriter(String filePath, String filePassword) {
        if (this.isPDFDocumentWriterOpened() && mLastOpenedDocWriterPath != null
                && mLastOpenedDocWriterPath.equals(filePath)) {
            return true;
        }
        // Closes any writer still open, whether it came from another path or from bytes, before a
        // new handle overwrites mNativeDocWriterPtr.
        this.closeDocumentWriter();
        mNativeDocWriterPtr = openPDFDocumentWriterFromFileInternal(filePath, filePassword);

        boolean rc = this.isPDFDocumentWriterOpened();

        if (rc) {
            // The path is recorded only after a successful open, so a failed open never lets a
            // later call with this path skip the open.
            mLastOpenedDocWriterPath = filePath;
        }

        return rc;
    }

    /**
     * Each markup colour is kept as an ARGB int and as the RGB fractions the native call takes.
     */
    private int squigglyColor = Color.parseColor("#007DF3");
    /**
     * Field initializers run in text order, so each array must stay below the int it converts;
     * moved above it, toColor would read 0 and the markup would come out black.
     */
    private double[] squigglyColors = toColor(squigglyColor);

    private int underlineColor = Color.parseColor("#0c7ae2");
    private double[] underlineColors = toColor(underlineColor);

    private int strikeoutColor = Color.parseColor("#ff4444");
    private double[] strikeoutColors = toColor(strikeoutColor);

    /**
     * Eight hex digits parse as alpha, red, green, blue: alpha B7, then FA, ED, B3. The array
     * below keeps only the last three, about 0.980, 0.929 and 0.702.
     */
    private int highlightColor = Color.parseColor("#B7FAEDB3");
    private double[] highlightColors = toColor(highlightColor);

    /**
     * Scales each 0–255 channel into 0.0–1.0 and drops alpha. Example: #ff4444 gives red 255/255 =
     * 1.0, and green and blue 68/255 ≈ 0.267 each.
     */
    private double[] toColor(int color) {
        return new double[]{
                Color.red(color) / 255.0,
                Color.green(color) / 255.0,
                Color.blue(color) / 255.0
        };
    }

    /**
     * Returns the shared cached arrays, not copies. A markup type with no case of its own falls
     * back to black {0, 0, 0}.
     */
    private double[] fillColorFor(TextMarkupType markupType) {
        switch (markupType) {
            case UNDERLINE:
                return underlineColors;
            case HIGHLIGHT:
                return highlightColors;
            case STRIKEOUT:
                return strikeoutColors;
            case SQUIGGLY:
                return squigglyColors;
            default:
                return new double[]{0.0, 0.0, 0.0};
        }
    }

    /**
     * Returns null for a null or empty selection, which markupTextLine treats as nothing to mark.
     * Otherwise each selected run becomes one row of four floats.
     */
    private float[][] linesOfRect(PdfInlineText[] selectionText, boolean toPdfCoordinateSpace) {
        if (selectionText == null || selectionText.length <= 0) {
            return null;
        }
        float[][] lines = new float[selectionText.length][];
        for (int i = 0; i < selectionText.length; i++) {
            RectF rect = selectionText[i].getBound();
            if (toPdfCoordinateSpace) {
                // Only when the caller asks for PDF space does the bound get the helper's
                // inverted-coordinate and 2.0 padding treatment; strikeout passes false and keeps
                // the bound as given.
                RectHelper.invertedCoordinatePad(rect, 2.0f);
            }
            // Row layout is {left, bottom, width, height}, in whichever coordinate space was
            // chosen above.
            lines[i] = new float[]{rect.left, rect.bottom, rect.width(), rect.height()};
        }
        return lines;
    }

    /**
     * Same null and empty rules and the same optional conversion as linesOfRect, but each row
     * holds eight quad-point coordinates instead of a rectangle.
     */
    private float[][] linesOfQuadPoints(PdfInlineText[] selectionText, boolean toPdfCoordinateSpace) {
        if (selectionText == null || selectionText.length <= 0) {
            return null;
        }
        float[][] lines = new float[selectionText.length][];
        for (int i = 0; i < selectionText.length; i++) {
            RectF rect = selectionText[i].getBound();
            if (toPdfCoordinateSpace) {
                RectHelper.invertedCoordinatePad(rect, 2.0f);
            }
            lines[i] = createQuadPoints(rect);
        }
        return lines;
    }

    /**
     * Corner order is top-left, top-right, bottom-left, bottom-right, as x,y pairs. Example: left
     * 10, top 20, right 50, bottom 30 gives {10,20, 50,20, 10,30, 50,30}.
     */
    private float[] createQuadPoints(RectF rect) {
        if (rect == null) return null;
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.left, rect.bottom,
                rect.right, rect.bottom
        };
    }

    /**
     * Marks the selected text runs on one page. It opens the writer for the file, picks the output
     * through safeGetFileForDocumentWriter, builds the rectangles and quad points, and hands them
     * to the native call with the type's colour. It returns the output file, or null when the open
     * fails, no output file is available or the selection is empty. The native return code is not
     * checked.
     */
    @SuppressWarnings("all")
    public File markupTextLine(File file, int pageNo, PdfInlineText[] selectionText,
                               TextMarkupType markupType) {

        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return null;
        }

        File docFile = safeGetFileForDocumentWriter(file);

        if (null == docFile) {
            return null;
        }

        // Every markup type except STRIKEOUT gets its bounds converted to PDF space before being
        // sent.
        boolean needInvertedCoordinates = !TextMarkupType.STRIKEOUT.equals(markupType);

        float[][] lines = this.linesOfRect(selectionText, needInvertedCoordinates);
        float[][] quadPoints = this.linesOfQuadPoints(selectionText, needInvertedCoordinates);

        // quadPoints is null whenever selectionText is null or empty, so the length check after it
        // is only reached with a non-null array.
        if (quadPoints == null || selectionText.length <= 0) {
            return null;
        }

        double[] colors = fillColorFor(markupType);
        // The type is sent as its enum ordinal, so reordering the TextMarkupType constants changes
        // what the native layer receives.
        nativeMarkupTextLine(mNativeDocWriterPtr, pageNo, markupType.ordinal(),
                lines, quadPoints, colors, docFile.getAbsolutePath());
        return docFile;
    }

    /**
     * In-memory variant. The result always goes to a new temporary file, and that file must
     * already exist on disk to go on.
     */
    public File markupTextLine(byte[] origin, int pageNo, PdfInlineText[] selectionText,
                               TextMarkupType markupType) {
        if (!this.openPDFDocumentWriter(origin, mFilePassword)) {
            return null;
        }

        File docFile = createTempFileForDocumentWriter(origin);

        // A temporary file that could not be created, or that is not a regular file, ends the call
        // with null before any native work.
        if (null == docFile || !docFile.isFile()) {
            return null;
        }

        final boolean needInvertedCoordinates = !TextMarkupType.STRIKEOUT.equals(markupType);

        final float[][] lines = this.linesOfRect(selectionText, needInvertedCoordinates);
        final float[][] quadPoints = this.linesOfQuadPoints(selectionText, needInvertedCoordinates);

        if (quadPoints == null || selectionText.length <= 0) {
            return null;
        }

        final double[] colors = fillColorFor(markupType);
        nativeMarkupTextLine(mNativeDocWriterPtr, pageNo, markupType.ordinal(),
                lines, quadPoints, colors, docFile.getAbsolutePath());
        return docFile;
    }

    /**
     * Replaces the image content of a named stamp on one page. Code -1 means the document could
     * not be opened and -2 means no output file; otherwise the native return code is passed
     * through with the output file.
     */
    public NativeStampOpResult updateStampContent(File file,
                                                  String stampName, byte[] imageData, int pageNo) {
        // The single-entry page array travels with every result, failures included, so callers
        // know which page to refresh.
        int[] changed = new int[]{pageNo};

        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return NativeStampOpResult.failed(-1, changed);
        }

        File docFile = safeGetFileForDocumentWriter(file);

        if (null == docFile) {
            return NativeStampOpResult.failed(-2, changed);
        }

        // The native side writes the whole updated document to the output path, which equals the
        // input path for unencrypted files.
        int rc = updateStampContentInternal(
                mNativeDocWriterPtr,
                stampName, imageData, pageNo,
                docFile.getAbsolutePath());

        return new NativeStampOpResult(rc, docFile, changed);
    }

    /**
     * Byte-array variant. It writes to a fresh temporary file and uses the same -1 and -2 failure
     * codes.
     */
    public NativeStampOpResult updateStampContent(byte[] data,
                                                  String stampName, byte[] imageData, int pageNo) {
        int[] changed = new int[]{pageNo};

        if (!this.openPDFDocumentWriter(data, mFilePassword)) {
            return NativeStampOpResult.failed(-1, changed);
        }

        File docFile = createTempFileForDocumentWriter(data);

        if (null == docFile || !docFile.isFile()) {
            return NativeStampOpResult.failed(-2, changed);
        }

        int rc = updateStampContentInternal(
                mNativeDocWriterPtr,
                stampName, imageData, pageNo,
                docFile.getAbsolutePath());

        return new NativeStampOpResult(rc, docFile, changed);
    }

    /**
     * Reports which stamp data format the document uses, with UNKNOWN when it cannot be opened.
     */
    public PDFStampData.Version getStampDataVersion(File file) {
        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return PDFStampData.Version.UNKNOWN;
        }
        int version = getStampDataVersionInternal(mNativeDocWriterPtr);
        // fromValue is reached through the UNKNOWN constant only as a way to map the native
        // integer to a Version.
        return PDFStampData.Version.UNKNOWN.fromValue(version);
    }

    /**
     * Convenience overload that passes the image file's absolute path to the path-based addStamp.
     */
    public NativeStampOpResult addStamp(File file,
                                        File image, byte[] content, String stampName,
                                        byte[] type, int pageNo, int x, int y,
                                        int width, int height) {
        return addStamp(file, image.getAbsolutePath(), content, stampName,
                type, pageNo, x, y, width, height);
    }

    /**
     * Adds a new stamp to a page. The result always carries code 0 once the native call returns,
     * because that call gives back no status; only the Java-side checks yield -1 or -2.
     */
    public NativeStampOpResult addStamp(File file,
                                        String imagePath, byte[] content, String stampName,
                                        byte[] type, int pageNo, int x, int y,
                                        int width, int height) {

        int[] changed = new int[]{pageNo};

        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return NativeStampOpResult.failed(-1, changed);
        }

        // Unlike the other file operations, the output is never the input file: it is a new file
        // beside it, named with 32 random hex digits plus .pdf.
        File docFile = IOUtils.createFileIn(file.getParentFile(), randomTempFileName() + ".pdf");

        if (null == docFile) {
            return NativeStampOpResult.failed(-2, changed);
        }

        // Arguments go by position. imagePath fills the native's first string slot, content its
        // first byte array, stampName its second string and type its second byte array, then the
        // page, position, size and output path.
        createNewStampInternal(mNativeDocWriterPtr, imagePath, content,
                stampName, type, pageNo, x, y, width, height, docFile.getAbsolutePath());

        // Code 0 here only means the Java steps succeeded; it is not a native status.
        return new NativeStampOpResult(0, docFile, changed);
    }

    /**
     * Byte-array variant of addStamp, writing to a fresh temporary file.
     */
    public NativeStampOpResult addStamp(byte[] data,
                                        String imagePath, byte[] content, String stampName,
                                        byte[] type, int pageNo, int x, int y,
                                        int width, int height) {
        int[] changed = new int[]{pageNo};

        if (!this.openPDFDocumentWriter(data, mFilePassword)) {
            return NativeStampOpResult.failed(-1, changed);
        }

        File docFile = createTempFileForDocumentWriter(data);

        if (null == docFile || !docFile.isFile()) {
            return NativeStampOpResult.failed(-2, changed);
        }

        createNewStampInternal(mNativeDocWriterPtr, imagePath, content,
                stampName, type, pageNo, x, y, width, height, docFile.getAbsolutePath());

        return new NativeStampOpResult(0, docFile, changed);
    }

    /**
     * Removes a named stamp from a page, writing the result through safeGetFileForDocumentWriter.
     * As with addStamp, success always reports code 0 because the native delete returns nothing.
     */
    public NativeStampOpResult deleteStamp(File file, String stampName, int pageNo) {
        int[] changed = new int[]{pageNo};

        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return NativeStampOpResult.failed(-1, changed);
        }

        File docFile = safeGetFileForDocumentWriter(file);

        if (null == docFile) {
            return NativeStampOpResult.failed(-2, changed);
        }

        deleteStampInternal(mNativeDocWriterPtr, stampName, pageNo, docFile.getAbsolutePath());

        return new NativeStampOpResult(0, docFile, changed);
    }

    /**
     * Wraps the path in a File and delegates, so the path-memo rules of openPDFDocumentWriter
     * apply.
     */
    public NativeStampOpResult deleteStamp(String file, String stampName, int pageNo) {
        return deleteStamp(new File(file), stampName, pageNo);
    }

    /**
     * Byte-array variant of deleteStamp, writing to a fresh temporary file.
     */
    public NativeStampOpResult deleteStamp(byte[] data, String stampName, int pageNo) {
        int[] changed = new int[]{pageNo};

        if (!this.openPDFDocumentWriter(data, mFilePassword)) {
            return NativeStampOpResult.failed(-1, changed);
        }

        File docFile = createTempFileForDocumentWriter(data);

        if (null == docFile || !docFile.isFile()) {
            return NativeStampOpResult.failed(-2, changed);
        }

        deleteStampInternal(mNativeDocWriterPtr, stampName, pageNo, docFile.getAbsolutePath());

        return new NativeStampOpResult(0, docFile, changed);
    }

    /**
     * Reads the document's stamps into a new result object, which the native call fills in place;
     * -1 means the open failed.
     */
    public NativeLoadStampResult loadStamps(File file) {

        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return NativeLoadStampResult.failed(-1);
        }

        NativeLoadStampResult ret = new NativeLoadStampResult();
        // The result is handed in as a plain Object, so the native side must fill it by reflection
        // on NativeLoadStampResult.
        loadStampsInternal(mNativeDocWriterPtr, ret);

        return ret;
    }

    public NativeLoadStampResult loadStamps(byte[] data) {

        if (!this.openPDFDocumentWriter(data, mFilePassword)) {
            return NativeLoadStampResult.failed(-1);
        }

        NativeLoadStampResult ret = new NativeLoadStampResult();
        loadStampsInternal(mNativeDocWriterPtr, ret);

        return ret;
    }

    /**
     * Converts stamp data in an older layout, writing through safeGetFileForDocumentWriter. No
     * page list is attached because the change is not tied to one page.
     */
    public NativeStampOpResult transformDeprecatedStampData(File file) {
        if (!this.openPDFDocumentWriter(file, mFilePassword)) {
            return NativeStampOpResult.failed(-1, null);
        }

        File docFile = safeGetFileForDocumentWriter(file);

        if (null == docFile) {
            return NativeStampOpResult.failed(-2, null);
        }

        final int rc = transformDeprecatedStampDataInternal(mNativeDocWriterPtr,
                docFile.getAbsolutePath());
        return new NativeStampOpResult(rc, docFile, null);
    }

    /**
     * Protected hook whose value goes into the signature property string as both licensed-user
     * entries; subclasses can override it.
     */
    protected String getLicensedName() {
        return "评估专用演示版";
    }

    /**
     * Protected hook passed to the native signer as its SDK signature string.
     */
    protected String getSDKSignature() {
        return "NTKO Docsign SDK";
    }

    /**
     * A random UUID with dashes removed and letters upper-cased: 32 upper-case hex digits. Each
     * signature gets a new one, used as both field name and signature serial.
     */
    private String createSignatureFieldName() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * Builds the signature's property record as key=value pairs joined by '^', then returns it as
     * the lowercase hex of its UTF-16LE bytes.
     */
    private String createSignaturePCToolProperties(String licensedName,
                                                   String appId, String signedBy,
                                                   String sigId, String sigfeature,
                                                   String stampname) {
        String sigFromType, sigFrom;
        // sigfeature picks the source type: "NoteSign" gives KeyBoard, "StampSign" gives Server,
        // and any other value gives HandSign.
        if (StringUtils.equals("NoteSign", sigfeature)) {
            sigFromType = "KeyBoard";
            sigFrom = "键盘批注";
        } else if (StringUtils.equals("StampSign", sigfeature)) {
            sigFromType = "Server";
            sigFrom = "电子印章";
        } else {
            sigFromType = "HandSign";
            sigFrom = "手写签名";
        }
        // The seal ID reads the static maxSignatureIdTraced plus one without changing it. The time
        // appears twice: once from DateUtils as UTC, once as device local time with a Chinese
        // locale, both as yyyy-MM-dd HH:mm:ss.
        String properties = "签章名称=" + stampname
                + "^签章用户=" + signedBy
                + "^授权用户=" + licensedName
                + "^印章名称=" + stampname
                + "^印章类型=" + sigFrom
                + "^印章ID=" + (NativeSignatureEntry.maxSignatureIdTraced + 1)
                + "^签章拥有者=" + appId
                + "^EKEY序列号=" + ""
                + "^签章序列号=" + sigId
                + "^签章时间=" + DateUtils.getUTCTime("yyyy-MM-dd HH:mm:ss")
                + "^签章时间MdTrust=" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)).format(new Date())
                + "^签章来源=" + sigFromType
                + "^签章来源MdTrust=" + sigfeature
                + "^打印模式=原样打印"
                + "^脱密状态=1"
                + "^EKEY授权用户=" + licensedName
                + "^Entry="             // no entry
                + "^附属信息=无"
                ;
        // Example of the encoding: "AB" becomes the bytes 41 00 42 00, so the result is
        // "41004200".
        return toUtf16LEHexString(properties);
    }

    /**
     * Each character becomes two bytes, low byte first, and each byte becomes two lowercase hex
     * digits, so the output is four digits per UTF-16 unit.
     */
    private String toUtf16LEHexString(String value) {
        return Hex.toHexString(value.getBytes(Charset.forName("UTF-16LE")));
    }

    /**
     * Closes only when a handle is set, the flag says open and the native layer agrees. If the
     * native layer reports the writer already gone, the check only updates the flag and leaves the
     * handle as it is.
     */
    public void closeDocumentWriter() {
        if (mNativeDocWriterPtr != -1 && !mDocumentClosed && isPDFDocumentWriterOpened()) {
            closePDFDocumentWriterInternal(mNativeDocWriterPtr);

            // Resetting the handle and flag makes the next open create a fresh writer instead of
            // reusing a released one.
            mNativeDocWriterPtr = -1;
            mDocumentClosed = true;
        }
    }

    /**
     * Dash-free UUID used as an output file name: 32 lowercase hex digits.
     */
    private String randomTempFileName() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Signs an in-memory document with PPK credential files. The steps run in a fixed order: open
     * the writer, create the output file in newFileDirectory, load the credentials into the native
     * context, then sign. Each step needs the one before it, since the native calls use the handle
     * and the signer writes to the output path.
     */
    public NativeSignatureOpResult signPDFDocument(byte[] originPDFDocData,
                                                   File newFileDirectory,
                                                   // 签章用户信息
                                                   String appId, String signedBy,
                                                   // 简要信息用于写入PDF属性
                                                   String signTitle,
                                                   // 签章参数
                                                   byte[] certificate,
                                                   byte[] key,
                                                   // 参数
                                                   double keySize,
                                                   double mdTotalLen,
                                                   // 页码
                                                   int pageNumber,
                                                   // 位置
                                                   RectF position,
                                                   // 证书路径
                                                   String ppkPfxPath, String ppkPassword, String ppkCertPath,
                                                   // 附加属性
                                                   PDFDigitalSignatureAppearance appearance,
                                                   V8Stamp stamp,
                                                   // 印章信息
                                                   String sigFeature, String stamperName) {

        int[] changed = new int[]{pageNumber};

        // Code -1 covers both a failed open and a failed output file, so callers cannot tell them
        // apart by code.
        if (!this.openPDFDocumentWriter(originPDFDocData, mFilePassword)) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        // The output file must exist as a regular file before signing goes on; the signer writes
        // into it by path.
        File docFile = IOUtils.createFileIn(newFileDirectory, randomTempFileName() + ".pdf");

        if (null == docFile || !docFile.isFile()) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        // Credentials are loaded into the native context tied to this handle, so they must be
        // loaded after the open and before signPDFDocumentInternal.
        if (!prepareSignContextWithPPKFiles(mNativeDocWriterPtr, ppkPfxPath, ppkPassword, ppkCertPath)) {
            return NativeSignatureOpResult.failed(-4, changed);
        }

        // The stamp's own rectangle sets the signature's width and height, while the position
        // argument sets its page offset.
        RectF displayRect = stamp.getRectF();

        // Created once so the same value serves as field name, its UTF-16LE hex form and the
        // signature serial inside the property string.
        final String fieldName = createSignatureFieldName();
        int ret;

        try {
            // Left and top are rounded, but width and height are truncated: left 100.6 becomes
            // 101, while a width of 120.9 becomes 120. The document's byte length and the constant
            // 2 close the argument list.
            ret = signPDFDocumentInternal(
                    mNativeDocWriterPtr,
                    docFile.getAbsolutePath(),
                    certificate, key,
                    keySize, mdTotalLen,
                    fieldName, toUtf16LEHexString(fieldName), pageNumber,
                    Math.round(position.left), Math.round(position.top),
                    (int) displayRect.width(), (int) displayRect.height(),
                    getSDKSignature(),
                    appearance.getReason(), appearance.getLocation(),
                    appearance.getContact(),
                    stamp.toByteArray(),
                    createSignaturePCToolProperties(
                            getLicensedName(), appId, signedBy, fieldName, sigFeature, stamperName),
                    toUtf16LEHexString(signTitle),
                    originPDFDocData.length, 2);
        } catch (Throwable ex) {
            // Anything thrown while building arguments or inside the native call becomes code -5
            // with the exception attached, instead of reaching the caller.
            return NativeSignatureOpResult.failed(-5, ex, changed);
        }

        // The native return code is passed through unchanged, together with the output file and
        // the generated field name.
        return new NativeSignatureOpResult(ret, docFile, fieldName, null, changed);
    }


    /**
     * File variant of the PPK signing path. It follows the same order and codes, and sends the
     * file's size from File.length() as the document length.
     */
    public NativeSignatureOpResult signPDFDocument(File originPDFDocFile,
                                                   File newFileDirectory,
                                                   // 签章用户信息
                                                   String appId, String signedBy,
                                                   String signTitle,
                                                   // 签章参数
                                                   byte[] certificate,
                                                   byte[] key,
                                                   // 参数
                                                   double keySize,
                                                   double mdTotalLen,
                                                   // 页码
                                                   int pageNumber,
                                                   // 位置
                                                   RectF position,
                                                   // 证书路径
                                                   String ppkPfxPath, String ppkPassword, String ppkCertPath,
                                                   // 附加属性
                                                   PDFDigitalSignatureAppearance appearance,
                                                   V8Stamp v8Stamp,
                                                   // 属性
                                                   String sigFeature, String stamperName) {


        int[] changed = new int[]{pageNumber};

        if (!this.openPDFDocumentWriter(originPDFDocFile, mFilePassword)) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        File docFile = IOUtils.createFileIn(newFileDirectory, randomTempFileName() + ".pdf");

        if (null == docFile || !docFile.isFile()) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        if (!prepareSignContextWithPPKFiles(mNativeDocWriterPtr, ppkPfxPath, ppkPassword, ppkCertPath)) {
            return NativeSignatureOpResult.failed(-4, changed);
        }

        // As in the byte variant, the stamp rectangle gives only the signature size; position
        // gives the offset.
        RectF displayRect = v8Stamp.getRectF();

        final String fieldName = createSignatureFieldName();

        int ret;

        try {
            // The only differences from the byte variant are the source of the length argument and
            // the parameter name v8Stamp.
            ret = signPDFDocumentInternal(
                    mNativeDocWriterPtr,
                    docFile.getAbsolutePath(),
                    certificate,
                    key,
                    keySize, mdTotalLen,
                    fieldName, toUtf16LEHexString(fieldName), pageNumber,
                    Math.round(position.left), Math.round(position.top),
                    (int) displayRect.width(), (int) displayRect.height(),
                    getSDKSignature(),
                    appearance.getReason(), appearance.getLocation(),
                    appearance.getContact(),
                    v8Stamp.toByteArray(),
                    createSignaturePCToolProperties(
                            getLicensedName(), appId, signedBy, fieldName, sigFeature, stamperName),
                    toUtf16LEHexString(signTitle),
                    originPDFDocFile.length(), 2);
        } catch (Throwable ex) {
            return NativeSignatureOpResult.failed(-5, ex, changed);
        }

        return new NativeSignatureOpResult(ret, docFile, fieldName, null, changed);
    }

    /**
     * PFX variant for in-memory documents. Here the credentials are loaded before the output file
     * is created, and a failed load returns -1 with the native message wrapped in an
     * IllegalArgumentException.
     */
    @SuppressWarnings("unused")
    public NativeSignatureOpResult signPDFDocument(byte[] originPDFDocData,
                                                   File newFileDirectory,
                                                   // 签章用户信息
                                                   String appId, String caName,
                                                   // 简要信息
                                                   String signTitle,
                                                   // 签章参数
                                                   byte[] certificate,
                                                   byte[] key,
                                                   double keySize,
                                                   double mdTotalLen,
                                                   // 页码
                                                   int pageNumber,
                                                   // 位置
                                                   RectF position,
                                                   // 证书路径
                                                   String pfxPath, KeyStoreType keyStoreType, String certificateUid, String pfxPassword,
                                                   // 附加属性
                                                   PDFDigitalSignatureAppearance appearance,
                                                   V8Stamp v8Stamp,
                                                   // 印章信息
                                                   String sigFeature, String stamperName) {

        int[] changed = new int[]{pageNumber};

        if (!this.openPDFDocumentWriter(originPDFDocData, mFilePassword)) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        // The native side answers with a status string and not a boolean; "ok" is the only value
        // taken as success.
        String prepareResult = prepareSignContextWithPfxFile(
                mNativeDocWriterPtr, pfxPath, pfxPassword, certificateUid);

        // If the native call returned null, equals would throw here, since the check is made on
        // the returned string.
        if (!prepareResult.equals("ok")) {
            return NativeSignatureOpResult.failed(-1, new IllegalArgumentException(prepareResult), changed);
        }

        // The output file is created only after credentials load, so a credential failure leaves
        // no new file behind.
        File docFile = IOUtils.createFileIn(newFileDirectory, randomTempFileName() + ".pdf");

        if (null == docFile || !docFile.isFile()) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        RectF displayRect = v8Stamp.getRectF();

        final String fieldName = createSignatureFieldName();

        int ret;

        try {
            ret = signPDFDocumentInternal(
                    mNativeDocWriterPtr,
                    docFile.getAbsolutePath(),
                    certificate,
                    key,
                    keySize, mdTotalLen,
                    fieldName, toUtf16LEHexString(fieldName), pageNumber,
                    Math.round(position.left), Math.round(position.top),
                    (int) displayRect.width(), (int) displayRect.height(),
                    getSDKSignature(),
                    appearance.getReason(), appearance.getLocation(),
                    appearance.getContact(),
                    v8Stamp.toByteArray(),
                    createSignaturePCToolProperties(
                            getLicensedName(), appId, caName, fieldName, sigFeature, stamperName),
                    toUtf16LEHexString(signTitle),
                    originPDFDocData.length, 2);
        } catch (Throwable ex) {
            return NativeSignatureOpResult.failed(-5, ex, changed);
        }

        return new NativeSignatureOpResult(ret, docFile, fieldName, null, changed);
    }

    /**
     * PFX variant for documents on disk, with the same order and codes as the byte variant and the
     * length taken from File.length().
     */
    @SuppressWarnings("unused")
    public NativeSignatureOpResult signPDFDocument(File originPDFDocFile,
                                                   File newFileDirectory,
                                                   // 签章用户信息
                                                   String appId, String caName,
                                                   // 简要信息
                                                   String signTitle,
                                                   // 签章参数
                                                   byte[] certificate,
                                                   byte[] key,
                                                   double keySize,
                                                   double mdTotalLen,
                                                   // 页码
                                                   int pageNumber,
                                                   // 位置
                                                   RectF position,
                                                   // 证书路径
                                                   String pfxPath, KeyStoreType keyStoreType, String certificateUid, String pfxPassword,
                                                   // 附加属性
                                                   PDFDigitalSignatureAppearance appearance,
                                                   V8Stamp v8Stamp,
                                                   // 印章信息
                                                   String sigFeature, String stamperName) {

        int[] changed = new int[]{pageNumber};

        if (!this.openPDFDocumentWriter(originPDFDocFile, mFilePassword)) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        // Loads the PFX credentials into the native context of the writer just opened for this
        // file.
        String prepareResult = prepareSignContextWithPfxFile(
                mNativeDocWriterPtr,
                pfxPath, pfxPassword, certificateUid);

        if (!prepareResult.equals("ok")) {
            return NativeSignatureOpResult.failed(-1, new IllegalArgumentException(prepareResult), changed);
        }

        File docFile = IOUtils.createFileIn(newFileDirectory, randomTempFileName() + ".pdf");

        if (null == docFile || !docFile.isFile()) {
            return NativeSignatureOpResult.failed(-1, changed);
        }

        RectF displayRect = v8Stamp.getRectF();

        final String fieldName = createSignatureFieldName();

        int ret;

        try {
            ret = signPDFDocumentInternal(
                    mNativeDocWriterPtr,
                    docFile.getAbsolutePath(),
                    certificate,
                    key,
                    keySize, mdTotalLen,
                    fieldName, toUtf16LEHexString(fieldName), pageNumber,
                    Math.round(position.left), Math.round(position.top),
                    (int) displayRect.width(), (int) displayRect.height(),
                    getSDKSignature(),
                    appearance.getReason(), appearance.getLocation(),
                    appearance.getContact(),
                    v8Stamp.toByteArray(),
                    createSignaturePCToolProperties(
                            getLicensedName(), appId, caName, fieldName, sigFeature, stamperName),
                    toUtf16LEHexString(signTitle),
                    originPDFDocFile.length(), 2);
        } catch (Throwable ex) {
            return NativeSignatureOpResult.failed(-5, ex, changed);
        }

        return new NativeSignatureOpResult(ret, docFile, fieldName, null, changed);
    }

    /**
     * Convenience overload that loads every signature with no filter.
     */
    public NativeSignatureRetrieveResult loadDigitalSignatures(byte[] pdfDocData) {
        return loadDigitalSignatures(pdfDocData, null);
    }

    public NativeSignatureRetrieveResult loadDigitalSignatures(File docFile) {
        return loadDigitalSignatures(docFile, null);
    }

    /**
     * Protected hook telling the native loader whether to extract signature images; subclasses can
     * return false to skip them.
     */
    protected boolean loadDigitalSignatureWithImage() {
        return true;
    }

    /**
     * Opens the document, then lets the native side fill a result created with code 0 and the
     * given filter; the filter may be null. Only a failed open yields -1.
     */
    public NativeSignatureRetrieveResult loadDigitalSignatures(byte[] pdfDocData,
                                                               NativeSignatureRetrieveFilter filter) {

        if (!this.openPDFDocumentWriter(pdfDocData, mFilePassword)) {
            return NativeSignatureRetrieveResult.failed(-1);
        }

        // The filter is stored in the result before the native call, so the result can use it as
        // the native side fills it.
        NativeSignatureRetrieveResult retrieveResult = new NativeSignatureRetrieveResult(0, filter);

        // The native side fills retrieveResult in place, so the returned object is the same one
        // created above.
        loadPDFDigitalSignaturesInternal(
                mNativeDocWriterPtr,
                loadDigitalSignatureWithImage(),
                retrieveResult);

        return retrieveResult;
    }

    public NativeSignatureRetrieveResult loadDigitalSignatures(File docFile,
                                                               NativeSignatureRetrieveFilter filter) {

        if (!this.openPDFDocumentWriter(docFile, mFilePassword)) {
            return NativeSignatureRetrieveResult.failed(-1);
        }

        NativeSignatureRetrieveResult retrieveResult = new NativeSignatureRetrieveResult(0, filter);

        loadPDFDigitalSignaturesInternal(
                mNativeDocWriterPtr,
                loadDigitalSignatureWithImage(),
                retrieveResult);

        return retrieveResult;
    }

    /* JNI methods */

    // 文本标注
    private native int nativeMarkupTextLine(long taget,
                                            int pageNo, int markupType,
                                            float[][] lines, float[][] quadPoints,
                                            double[] colors,
                                            String newFile);

    // 印章管理
    private native int updateStampContentInternal(
            long nativePtr,
            String stampName, byte[] bytesOfPNG32Content,
            int pageNo, String fileName);

    /**
     * Returns nothing, so callers can only report success from the Java-side steps.
     */
    private native void createNewStampInternal(
            long nativePtr,
            String stampid, byte[] bytesOfPNG32Content,
            String documentKeywords, byte[] bytesOfSignedStamp,
            int pageNo, int offsetLeft, int offsetTop, int width, int height,
            String newFileName);

    /**
     * Returns nothing; success is assumed once it returns.
     */
    private native void deleteStampInternal(
            long nativePtr,
            String stampid, int pageNo, String newFileName);

    /**
     * Fills the given result object in place rather than returning one.
     */
    private native void loadStampsInternal(
            long nativePtr,
            Object outBufferRgrCodes);

    /**
     * Returns a status code that transformDeprecatedStampData passes through unchanged.
     */
    private native int transformDeprecatedStampDataInternal(long nativePtr, String newFileName);

    /**
     * Returns an integer that PDFStampData.Version.fromValue maps to a version.
     */
    private native int getStampDataVersionInternal(long nativePtr);

    // 打开文件&&关闭
    private native boolean isPDFDocumentWriterOpenedInternal(long nativePtr);

    /**
     * Returns the writer handle; isPDFDocumentWriterOpened treats a value of zero or below as not
     * open.
     */
    private native long openPDFDocumentWriterFromFileInternal(String fileName, String password);

    /**
     * Same handle rules as the file variant, with the document read from memory.
     */
    private native long openPDFDocumentWriterFromBytesInternal(byte[] data, String password);

    /**
     * Decides, through safeGetFileForDocumentWriter, whether file operations write to a temporary
     * copy or back to the input path.
     */
    private native boolean isEncryptedPDFDocumentWriterInternal(long nativePtr);

    /**
     * Called only from closeDocumentWriter, which resets the handle afterwards.
     */
    private native void closePDFDocumentWriterInternal(long nativePtr);

    // 加载证书
    private native boolean prepareSignContextWithPPKFiles(long taget,
                                                          String ppkPfxPath, String ppkPassword, String ppkCertPath);

    /**
     * Returns "ok" on success; any other string is treated as the error message.
     */
    private native String prepareSignContextWithPfxFile(long target,
                                                        String pfxFile, String pfxPassword, String certificateUid);

    // 签章操作
    private native int signPDFDocumentInternal(long target, String outName,
                                               byte[] certificate, byte[] key,
                                               double keySize, double mdTotalLen,
                                               String sigId, String sigIdHexString,
                                               int pageNo, int offsetLeft, int offsetTop, int width, int height,
                                               String sdkSignature,
                                               String reason, String location, String contact,
                                               byte[] stamp,
                                               String sigProps,
                                               String title,
                                               long sigLen,
                                               int flag);

    /**
     * Fills the given result object in place, extracting images only when loadImage is true.
     */
    private native void loadPDFDigitalSignaturesInternal(long target,
                                                         boolean loadImage,
                                                         NativeSignatureRetrieveResult retrieveResult);
}
