/*
 * Bundles the inputs of PDF tasks: the document to open, as a file path or as in-memory bytes,
 * with its password and DocsignApi handle. It also holds payloads for signing, adding, removing or
 * modifying stamps, verifying a signature and marking up text. Simple holds the document source,
 * and VerifyDocument and TextMarkup extend it. Their static of methods build them from an existing
 * Simple, copying either the path or the bytes depending on isOffDiskWrite. SignDocument,
 * V8StampAdd, V8StampModification and TextMarkup implement ByteSource: each writes its fields to a
 * DataOutputStream in a fixed order that its fromByteArray must read back in the same order. Image
 * data is kept in temporary PNG files, and only their paths are serialized.
 */
package com.evtania.app.pdf.task;

import android.graphics.RectF;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.ParcelableUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Common view of where a task's PDF comes from: either a path or a byte array, with isOffDiskWrite
 * telling callers which one to use.
 */
public interface RhPdfTaskParameters {

    /**
     * Simple returns true exactly when it holds a non-empty byte array, and the of factories of
     * its subclasses then copy the bytes instead of the path.
     */
    public boolean isOffDiskWrite();

    public DocsignApi getDocsignApi();

    public File getFile();
    public byte[] getFileBytes();
    public String getFilePath();
    public String getFilePassword();

    /**
     * Mutable holder of document source, password and API handle. The nested subclasses' factories
     * read these fields directly, including the private docsignApi, so renaming a field affects
     * VerifyDocument and TextMarkup.
     */
    public class Simple implements RhPdfTaskParameters{

        private DocsignApi docsignApi;
        protected String filePath;
        protected String password;
        protected byte [] fileBytes;


        /**
         * Path-based factory; fileBytes stays null, so isOffDiskWrite returns false.
         */
        public static Simple of(DocsignApi docsignApi, String filePath, String password){
            return new Simple(null, filePath, password, docsignApi);
        }

        /**
         * Byte-based factory; filePath is null, so getFile must not be called on the result.
         */
        public static Simple of(DocsignApi docsignApi, byte [] fileBytes, String password){
            return new Simple(fileBytes, null, password, docsignApi);
        }

        /**
         * Sets all four fields exactly as given; either source may be null.
         */
        public Simple(byte [] fileBytes, String filePath, String password, DocsignApi docsignApi){
            this.fileBytes = fileBytes;
            this.filePath = filePath;
            this.password = password;
            this.docsignApi = docsignApi;
        }

        /**
         * Leaves every field null; TextMarkup(byte[]) reaches this constructor implicitly, and its
         * deserialization does not fill these fields in.
         */
        public Simple(){

        }

        public Simple(DocsignApi docsignApi, String filePath, String password){
            this.docsignApi = docsignApi;
            this.filePath = filePath;
            this.password = password;
            this.fileBytes = null;
        }

        public Simple(DocsignApi docsignApi, byte [] fileBytes, String password){
            this.docsignApi = docsignApi;
            this.fileBytes = fileBytes;
            this.password = password;
            this.filePath = null;
        }

        /**
         * Accepts both sources at once; when the bytes are non-empty, isOffDiskWrite reports true
         * and the subclasses' of factories copy only the bytes.
         */
        public Simple(DocsignApi docsignApi, String filePath, byte [] fileBytes, String password){
            this.docsignApi = docsignApi;
            this.filePath = filePath;
            this.fileBytes = fileBytes;
            this.password = password;
        }

        @Override
        public File getFile() {
            // Builds a new File on each call from filePath; a null path makes the File constructor
            // throw NullPointerException, so call this only when a path was given.
            return new File(filePath);
        }

        public void setFilePath(String filePath){
            this.filePath = filePath;
        }

        @Override
        public byte[] getFileBytes() {
            return fileBytes;
        }

        @Override
        public String getFilePassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public String getFilePath() {
            return filePath;
        }

        @Override
        public DocsignApi getDocsignApi() {
            return docsignApi;
        }

        @Override
        public boolean isOffDiskWrite(){
            // Example: a 1024-byte array gives true, while null or new byte[0] gives false.
            return (null == fileBytes || 0 == fileBytes.length) ? false : true;
        }

    }


    /**
     * Describes one signature placement: signing-service credentials, page, size and bound,
     * certificate, appearance and stamps. The two images are not kept in memory; they are written
     * to temp PNG files at construction and read back from disk by their getters.
     */
    public class SignDocument implements ByteSource {

        private String user; //账号


        /**
         * 签名服务登录用户名
         */
        private String signServerLogin;

        /**
         * 签名服务登陆口令
         */
        private String signaturePassword;

        /**
         * 签名印章
         */
        private File signatureImage;

        /**
         * 掩膜图像
         */
        private File imageMask;

        /**
         * 签名宽度
         */
        private double width;

        /**
         * 签名高度
         */
        private double height;

        /**
         * 签名所在页码
         */
        private int pageIndex;

        /**
         * 签名边界
         */
        private RectF bound;

        /**
         * 签名证书
         */
        private UserKeyStore keyStore;

        /**
         * 签名外观
         */
        private PDFDigitalSignatureAppearance appearance;

        /**
         * 电子印章
         */
        private V8Stamp stampData;

        /**
         * 签名服务印章
         */
        private SignServerRegisteredStamp signStamp;

        /**
         * 签定类型
         */
        private String action;


        /**
         * Field order here is the wire format: int page, two doubles, the RectF, four strings,
         * four length-prefixed byte blocks (null is passed to writeBytes for an absent object),
         * then the two image paths. Returns null if any write throws.
         */
        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            try{
                out.writeInt(pageIndex);
                out.writeDouble(width);
                out.writeDouble(height);
                IOUtils.writeRectF(out, bound);
                IOUtils.writeUTF(out, user);
                IOUtils.writeUTF(out, action);
                IOUtils.writeUTF(out, signServerLogin);
                IOUtils.writeUTF(out, signaturePassword);

                IOUtils.writeBytes(out, null == stampData ? null : stampData.toByteArray());
                IOUtils.writeBytes(out, null == keyStore ? null : keyStore.toByteArray());
                IOUtils.writeBytes(out, null == signStamp ? null : signStamp.toByteArray());
                IOUtils.writeBytes(out, null == appearance ? null : appearance.toByteArray());

                // Only paths are stored, not image contents, so a copy rebuilt by fromByteArray
                // can read the images only while those temp files still exist on the same file
                // system.
                IOUtils.writeUTF(out, null == imageMask ? "" : imageMask.getAbsolutePath());
                IOUtils.writeUTF(out, null == signatureImage ? "" : signatureImage.getAbsolutePath());
            }catch (IOException ex){
                return null;
            }
            return bos.toByteArray();
        }

        /**
         * Reads in exactly the order toByteArray wrote; changing one side without the other shifts
         * every later field. An IOException is swallowed, so fields read before the failure take
         * their new values and the rest keep what they had.
         */
        @Override
        public void fromByteArray(byte[] data) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream inp = new DataInputStream(bis);
            try{
                pageIndex                       = inp.readInt();
                width                           = inp.readDouble();
                height                          = inp.readDouble();
                bound                           = IOUtils.readRectF(inp);
                user                            = inp.readUTF();
                action                          = inp.readUTF();
                signServerLogin                 = inp.readUTF();
                signaturePassword               = inp.readUTF();
                // Each nested object is rebuilt through its byte-array constructor from the block
                // read at this position.
                stampData                       = new V8Stamp(IOUtils.readBytes(inp));
                keyStore                        = new UserKeyStore(IOUtils.readBytes(inp));
                signStamp                       = new SignServerRegisteredStamp(IOUtils.readBytes(inp));
                appearance                      = new PDFDigitalSignatureAppearance(IOUtils.readBytes(inp));
                imageMask                       = new File(inp.readUTF());
                signatureImage                  = new File(inp.readUTF());
            }catch(IOException ex){

            }
        }

        /**
         * Copies the data into a new temp file with a .png suffix through IOUtils.copyToTemp. On
         * IOException the stack trace is printed and null is returned, so the field stays null and
         * its getter later returns null.
         */
        private File writeToTmp(byte[] data){
            File file = null;
            try {
                file = IOUtils.copyToTemp(data, ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        /**
         * Returns null for a null or vanished file; otherwise reads the whole file again on every
         * call.
         */
        private byte[] readFromTmp(File tmp){
            byte[] data = null;
            if(null != tmp && tmp.exists()){
                data = IOUtils.readFully(tmp);
            }
            return data;
        }

        public SignDocument(){

        }

        /**
         * Restores state from bytes produced by toByteArray.
         */
        public SignDocument(byte[] data){
            fromByteArray(data);
        }

        /**
         * The login comes before the user in this parameter list. Each image array goes through
         * writeToTmp, which creates one temp file per call.
         */
        public SignDocument(String signServerLogin,
                String user,
                String signaturePassword,
                byte[] signatureImage,
                byte[] imageMask,
                double width,
                double height,
                int pageIndex,
                RectF bound,
                UserKeyStore keyStore,
                PDFDigitalSignatureAppearance appearance,
                V8Stamp stampData,
                SignServerRegisteredStamp signStamp,
                String action){
            this.user = user;
            this.signServerLogin = signServerLogin;
            this.signaturePassword = signaturePassword;
            this.signatureImage = writeToTmp(signatureImage);
            this.imageMask = writeToTmp(imageMask);
            this.width = width;
            this.height = height;
            this.pageIndex = pageIndex;
            this.bound = bound;
            this.keyStore = keyStore;
            this.appearance = appearance;
            this.stampData = stampData;
            this.signStamp = signStamp;
            this.action = action;
        }

        public PDFDigitalSignatureAppearance getAppearance() {
            return appearance;
        }

        public RectF getBound() {
            return bound;
        }

        /**
         * Rereads the mask file on each call; returns null if it was never written or no longer
         * exists.
         */
        public byte[] getImageMask() {
            return readFromTmp(imageMask);
        }

        public UserKeyStore getKeyStore() {
            return keyStore;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public byte[] getSignatureImage() {
            return readFromTmp(signatureImage);
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width){
            this.width = width;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height){
            this.height = height;
        }

        public String getSignaturePassword() {
            return signaturePassword;
        }

        /**
         * Never returns null, for callers that need a non-null string.
         */
        public String safeGetSignaturePassword(){
            return null == signaturePassword ? "" : signaturePassword;
        }


        public String getUser() {
            return user;
        }

        public String getSignServerLogin(){
            return signServerLogin;
        }

        public V8Stamp getStampData() {
            return stampData;
        }

        public SignServerRegisteredStamp getStamp() {
            return signStamp;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Request to add an electronic stamp to the document named by fileId. The stamp image arrives
     * as a File, while the mask arrives as bytes through setImageMask and is kept in a temp PNG.
     */
    public class V8StampAdd implements ByteSource{
        String fileId;
        V8Stamp stampData;
        File imageMask;
        File stampImage;

        /**
         * Writes fileId, the stamp image path and the mask path, then the stamp bytes; a null file
         * is written as an empty path. Returns null if a write fails.
         */
        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            try{
                IOUtils.writeUTF(out, fileId);
                IOUtils.writeUTF(out, null == stampImage ? "" : stampImage.getAbsolutePath());
                IOUtils.writeUTF(out, null == imageMask ? "" : imageMask.getAbsolutePath());
                IOUtils.writeBytes(out, null == stampData ? null : stampData.toByteArray());
            }catch (IOException ex){
                return null;
            }
            return bos.toByteArray();
        }

        /**
         * Mirrors the order of toByteArray. The stamp is created empty and then filled from the
         * stored bytes. An IOException is ignored, leaving the later fields unset.
         */
        @Override
        public void fromByteArray(byte[] data) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream inp = new DataInputStream(bis);
            try{
                fileId                       = inp.readUTF();
                stampImage                   = new File(inp.readUTF());
                imageMask                    = new File(inp.readUTF());
                stampData                    = new V8Stamp();
                stampData.fromByteArray(IOUtils.readBytes(inp));
            }catch(IOException ex){
            }
        }


        public V8StampAdd(byte[] data){
            fromByteArray(data);
        }

        /**
         * imageMask stays null until setImageMask is called.
         */
        public V8StampAdd(String fileId, V8Stamp stampData, File stampImage){
            this.fileId = fileId;
            this.stampData = stampData;
            this.stampImage = stampImage;
        }

        public String getFileId() {
            return fileId;
        }

        public byte[] getImageMask(){
            // Null when no mask was set or its temp file is gone; otherwise the file is read in
            // full.
            return null == imageMask || !imageMask.exists() ? null : IOUtils.readFully(imageMask);
        }

        /**
         * Writes a new temp file on each call and replaces the previous reference; if copyToTemp
         * throws, the old mask file is kept.
         */
        public void setImageMask(byte[] imageMask) {
            try {
                this.imageMask = IOUtils.copyToTemp(imageMask, ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public V8Stamp getStampData() {
            return stampData;
        }

        public File getStampImage() {
            return stampImage;
        }
    }


    /**
     * Names a stamp to delete by id and page. It is immutable and, unlike the other payloads, not
     * a ByteSource.
     */
    public class V8StampRemove {
        private final String stampId;
        private final int pageIndex;

        public V8StampRemove(int pageIndex, String stampId){
            this.pageIndex = pageIndex;
            this.stampId = stampId;
        }

        public int getPageIndex(){
            return pageIndex;
        }

        public String getStampId() {
            return stampId;
        }
    }


    /**
     * Replacement data for an existing stamp, addressed by stamp id and page.
     */
    public class V8StampModification implements ByteSource{
        private String stampId;
        private PDFStampData stampToMod;
        private int pageIndex;


        /**
         * Format: stamp id, page index, then the length-prefixed stamp data, with null passed to
         * writeBytes when no stamp is set.
         */
        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            try{
                IOUtils.writeUTF(out, stampId);
                out.writeInt(pageIndex);
                IOUtils.writeBytes(out, null == stampToMod ? null : stampToMod.toByteArray());
            }catch (IOException ex){
                return null;
            }
            return bos.toByteArray();
        }

        @Override
        public void fromByteArray(byte[] data) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream inp = new DataInputStream(bis);

            try{
                stampId                      = inp.readUTF();
                pageIndex                    = inp.readInt();
                // An absent or empty block leaves stampToMod as it was, so getStamp may return
                // null after a round trip.
                byte[] buf                   = IOUtils.readBytes(inp);
                if (buf != null && buf.length > 0) {
                    // The local name shadows the field; the field is assigned only after read
                    // returns, so a read that throws leaves the old value in place.
                    PDFStampData stampToMod  = new PDFStampData();
                    stampToMod.read(buf);
                    this.stampToMod          = stampToMod;
                }
            }catch(IOException ex){

            }
        }

        public V8StampModification(PDFStampData stampToMod, int pageIndex, String stampId){
            this.stampToMod = stampToMod;
            this.pageIndex = pageIndex;
            this.stampId = stampId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public PDFStampData getStamp() {
            return stampToMod;
        }

        public String getStampId(){
            return stampId;
        }
    }



    /**
     * Document source plus the NativeSignatureEntry to check, built from an existing Simple so it
     * points at the same path or bytes.
     */
    public class VerifyDocument extends Simple{
        private NativeSignatureEntry mSignatureEntry;

        /**
         * Returns null for a null decorator. Otherwise it picks the bytes when isOffDiskWrite is
         * true; for example, a Simple made with of(api, bytes, pwd) and non-empty bytes yields a
         * byte-based copy, and anything else yields a path-based one.
         */
        public static VerifyDocument of(Simple decorator, NativeSignatureEntry entry){
            if(null != decorator){
                return decorator.isOffDiskWrite() ? ofFileBytes(decorator, entry) : ofFile(decorator, entry);
            }
            return null;
        }

        /**
         * Copies only the path, password and API handle; any bytes on the decorator are left
         * behind.
         */
        static VerifyDocument ofFile(Simple decorator, NativeSignatureEntry entry){
            return new VerifyDocument( decorator.docsignApi,
                                                    decorator.filePath,
                                                    decorator.getFilePassword(),
                                                    entry);
        }

        /**
         * Copies only the bytes, password and API handle; the decorator's path is left behind.
         */
        static VerifyDocument ofFileBytes(Simple decorator, NativeSignatureEntry entry){

            return new VerifyDocument( decorator.docsignApi,
                                                    decorator.fileBytes,
                                                    decorator.getFilePassword(),
                                                    entry);

        }

        VerifyDocument(DocsignApi docsignApi, String filePath, String pwd, NativeSignatureEntry entry){
            super(docsignApi, filePath, pwd);
            mSignatureEntry = entry;
        }

        VerifyDocument(DocsignApi docsignApi, byte[] fileBytes, String pwd, NativeSignatureEntry entry){
            super(docsignApi, fileBytes, pwd);
            mSignatureEntry = entry;
        }

        public NativeSignatureEntry getSignatureEntry() {
            return mSignatureEntry;
        }
    }




    /**
     * Text-markup task on one page. It carries the document source through Simple, but its
     * ByteSource form holds only the page index and the marshalled markup data.
     */
    public class TextMarkup extends Simple implements ByteSource{

        private TextMarkupData mMarkupData;
        private int pageIndex;

        /**
         * Writes the page index and the Parcel-marshalled markup; the file path, bytes, password
         * and API handle are not included.
         */
        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            try{
                out.writeInt(pageIndex);
                IOUtils.writeBytes(out, ParcelableUtil.marshall(mMarkupData));
            }catch (IOException ex){
                return null;
            }
            return bos.toByteArray();
        }

        /**
         * Reads in the same order as toByteArray; on IOException the trace is printed and the
         * fields read so far keep their values.
         */
        @Override
        public void fromByteArray(byte[] data) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            final DataInputStream inp = new DataInputStream(bis);

            try{
                pageIndex                       = inp.readInt();
                mMarkupData                     = ParcelableUtil.unmarshall(
                        IOUtils.readBytes(inp),
                        TextMarkupData.CREATOR);
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }

        /**
         * Goes through Simple's no-arg constructor, so docsignApi, filePath, fileBytes and
         * password are null and isOffDiskWrite is false.
         */
        public TextMarkup(byte[] data){
            fromByteArray(data);
        }


        public TextMarkup(DocsignApi docsignApi,
                          String filePath,
                          String password,
                          TextMarkupData markupData,
                          int pageIndex){
            super(docsignApi, filePath, password);
            this.mMarkupData = markupData;
            this.pageIndex = pageIndex;
        }

        /**
         * Unlike VerifyDocument.of there is no null check here; a null decorator throws
         * NullPointerException when isOffDiskWrite is called.
         */
        public static TextMarkup of(Simple decorator, TextMarkupData markupData, int pageIndex){
            return decorator.isOffDiskWrite() ? ofFileBytes(decorator, markupData, pageIndex) : ofFile(decorator, markupData, pageIndex);
        }

        static TextMarkup ofFile(Simple decorator, TextMarkupData markupData, int pageIndex){
            return new TextMarkup(decorator.docsignApi, decorator.filePath, decorator.password, markupData, pageIndex);
        }

        static TextMarkup ofFileBytes(Simple decorator, TextMarkupData markupData, int pageIndex){
            return new TextMarkup(decorator.docsignApi, decorator.fileBytes, decorator.password, markupData, pageIndex);
        }

        TextMarkup(DocsignApi docsignApi, byte[] fileBytes, String password, TextMarkupData markupData, int pageIndex){
            super(docsignApi, fileBytes, password);
            this.mMarkupData = markupData;
            this.pageIndex = pageIndex;
        }

        /**
         * Package-private, unlike the public setter, so only code in this package can read the
         * markup back.
         */
        TextMarkupData getMarkupData(){
            return mMarkupData;
        }

        public void setMarkupData(TextMarkupData markupData){
            this.mMarkupData = markupData;
        }

        public int getPageIndex() {
            return pageIndex;
        }


        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }


}
