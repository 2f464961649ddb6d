// Stand-in for the natives of the SDK's PDF signer/writer (the docsign_sdk library, not in the tree):
// the one Robolectric shadow of com.evtania.app.docsign.jni.DocsignApi (register it in
// robolectric.properties `shadows=` or @Config(shadows = ...); it also serves jni.DocsignAndroidApi,
// which inherits the natives). Everything is done for real with Apache PDFBox over one registry of
// open documents:
// - open/close: a handle per opened file or byte array; the document stays loaded while it is open.
// - text markup and image stamps (nativeMarkupTextLine, createNewStampInternal, deleteStampInternal):
//   markup annotations per line, rubber-stamp annotations named after the stamp with the image as
//   appearance, stamp removal by name; the loaded document is changed and saved (through a temporary
//   file, so writing over the source is safe) to the file named. Coordinates from the SDK are page
//   points with the origin at the page's top-left; PDF's origin is bottom-left, so y is flipped.
// - signing: an adbe.pkcs7.detached signature (CMS SignedData, SHA-256, built with spongycastle, see
//   Cms) made with the key of a PKCS12/JKS/JCEKS key store or of a private key file and its
//   certificate, over the document as it is now (with the markup and stamps made on the handle). The
//   signer's property text (sigProps), the stamp data and the title go into the signature dictionary
//   under NTKO_PctInfo, NTKO_Stamp and NTKO_Title, from where the listing reads them back. Verifying is
//   the SDK's own Java (pdf.toolbox.signatures.PdfPKCS7).
// loadStampsInternal, transformDeprecatedStampDataInternal and updateStampContentInternal have no
// stand-in: those natives return 0/nothing; getStampDataVersionInternal reports version 0.
package stubs.docsign;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

@Implements(className = "com.evtania.app.docsign.jni.DocsignApi", isInAndroidSdk = false)
public class ShadowDocsignApi {

    static final COSName PCT_INFO = COSName.getPDFName("NTKO_PctInfo");
    static final COSName STAMP = COSName.getPDFName("NTKO_Stamp");
    static final COSName TITLE = COSName.getPDFName("NTKO_Title");

    private static final String[] MARKUP_SUBTYPES = {
            PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE,
            PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT,
            PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT,
            PDAnnotationTextMarkup.SUB_TYPE_SQUIGGLY};

    /**
     * An open document: its source (a file or bytes), password, the loaded document that markup and
     * stamps change, and the prepared signing key.
     */
    static final class Handle {
        final String path;
        final byte[] bytes;
        final String password;
        final boolean encrypted;
        final PDDocument document;
        /** Set once markup or stamps changed the loaded document. */
        boolean edited;
        PrivateKey key;
        X509Certificate[] chain;

        Handle(String path, byte[] bytes, String password, PDDocument document) {
            this.path = path;
            this.bytes = bytes;
            this.password = password;
            this.document = document;
            this.encrypted = document.isEncrypted();
        }

        /** A fresh copy of the document as it is now, for signing. */
        PDDocument load() throws IOException {
            return PDDocument.load(data(), password);
        }

        /** The document as it is now: the edited loaded document, else its source. */
        byte[] data() throws IOException {
            if (edited) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                document.save(out);
                return out.toByteArray();
            }
            return path != null ? Files.readAllBytes(new File(path).toPath()) : bytes;
        }

        void close() {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final Map<Long, Handle> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static long open(String path, byte[] bytes, String password) {
        String pwd = password == null ? "" : password;
        try {
            PDDocument document = path != null ? PDDocument.load(new File(path), pwd) : PDDocument.load(bytes, pwd);
            long ptr = NEXT.getAndIncrement();
            HANDLES.put(ptr, new Handle(path, bytes, pwd, document));
            return ptr;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Saves through a temporary file, so writing over the file the document was read from is safe;
     * the rename replaces the file in one step, so a reader never finds it missing.
     */
    private static void save(Handle handle, String fileName) throws IOException {
        handle.edited = true;
        File target = new File(fileName);
        File temp = File.createTempFile("docsign", ".pdf", target.getAbsoluteFile().getParentFile());
        try {
            handle.document.save(temp);
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } finally {
            temp.delete();
        }
    }

    /** The open, loaded document's page pageNo, or null. */
    private static PDPage page(Handle handle, int pageNo) {
        if (handle == null || pageNo < 0 || pageNo >= handle.document.getNumberOfPages()) {
            return null;
        }
        return handle.document.getPage(pageNo);
    }

    // 打开文件&&关闭

    @Implementation
    protected long openPDFDocumentWriterFromFileInternal(String fileName, String password) {
        if (fileName == null || !new File(fileName).isFile()) {
            return 0;
        }
        return open(fileName, null, password);
    }

    @Implementation
    protected long openPDFDocumentWriterFromBytesInternal(byte[] data, String password) {
        if (data == null || data.length == 0) {
            return 0;
        }
        return open(null, data.clone(), password);
    }

    @Implementation
    protected boolean isPDFDocumentWriterOpenedInternal(long nativePtr) {
        return HANDLES.containsKey(nativePtr);
    }

    @Implementation
    protected boolean isEncryptedPDFDocumentWriterInternal(long nativePtr) {
        Handle handle = HANDLES.get(nativePtr);
        return handle != null && handle.encrypted;
    }

    @Implementation
    protected void closePDFDocumentWriterInternal(long nativePtr) {
        Handle handle = HANDLES.remove(nativePtr);
        if (handle != null) {
            handle.close();
        }
    }

    // 文本标注

    /**
     * One markup annotation per call covering every line: quadPoints hold top-left, top-right,
     * bottom-left, bottom-right of each line. 0 when written to newFile, -1 otherwise.
     */
    @Implementation
    protected int nativeMarkupTextLine(long taget, int pageNo, int markupType, float[][] lines,
                                       float[][] quadPoints, double[] colors, String newFile) {
        Handle handle = HANDLES.get(taget);
        PDPage page = page(handle, pageNo);
        if (page == null || quadPoints == null || newFile == null) {
            return -1;
        }
        try {
            float top = page.getCropBox().getUpperRightY();
            String subtype = MARKUP_SUBTYPES[Math.max(0, Math.min(MARKUP_SUBTYPES.length - 1, markupType))];
            PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(subtype);
            List<Float> points = new ArrayList<>();
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (float[] quad : quadPoints) {
                if (quad == null) {
                    continue;
                }
                for (int i = 0; i + 1 < quad.length; i += 2) {
                    float x = quad[i];
                    float y = top - quad[i + 1];
                    points.add(x);
                    points.add(y);
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
            if (points.isEmpty()) {
                return -1;
            }
            float[] quads = new float[points.size()];
            for (int i = 0; i < quads.length; i++) {
                quads[i] = points.get(i);
            }
            markup.setQuadPoints(quads);
            markup.setRectangle(new PDRectangle(minX, minY, maxX - minX, maxY - minY));
            if (colors != null && colors.length >= 3) {
                markup.setColor(new PDColor(new float[]{(float) colors[0], (float) colors[1], (float) colors[2]}, PDDeviceRGB.INSTANCE));
            }
            page.getAnnotations().add(markup);
            save(handle, newFile);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    // 印章管理

    @Implementation
    protected int getStampDataVersionInternal(long nativePtr) {
        return 0;
    }

    /**
     * An image stamp: a rubber-stamp annotation named after the stamp (documentKeywords, else
     * stampid) whose appearance is the image (PNG bytes, or the image file stampid when no bytes are
     * given). On failure newFileName is not written.
     */
    @Implementation
    protected void createNewStampInternal(long nativePtr, String stampid, byte[] bytesOfPNG32Content,
                                          String documentKeywords, byte[] bytesOfSignedStamp,
                                          int pageNo, int offsetLeft, int offsetTop, int width, int height,
                                          String newFileName) {
        Handle handle = HANDLES.get(nativePtr);
        PDPage page = page(handle, pageNo);
        if (page == null || newFileName == null) {
            return;
        }
        try {
            byte[] image = bytesOfPNG32Content;
            if ((image == null || image.length == 0) && stampid != null && new File(stampid).isFile()) {
                image = Files.readAllBytes(new File(stampid).toPath());
            }
            float top = page.getCropBox().getUpperRightY();
            PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
            stamp.setAnnotationName(documentKeywords != null ? documentKeywords : stampid);
            stamp.setRectangle(new PDRectangle(offsetLeft, top - offsetTop - height, width, height));
            if (image != null && image.length > 0) {
                PDImageXObject xObject = PDImageXObject.createFromByteArray(handle.document, image, "stamp");
                PDAppearanceStream appearance = new PDAppearanceStream(handle.document);
                appearance.setBBox(new PDRectangle(width, height));
                appearance.setResources(new PDResources());
                try (PDPageContentStream content = new PDPageContentStream(handle.document, appearance)) {
                    content.drawImage(xObject, 0, 0, width, height);
                }
                PDAppearanceDictionary dictionary = new PDAppearanceDictionary();
                dictionary.setNormalAppearance(appearance);
                stamp.setAppearance(dictionary);
            }
            page.getAnnotations().add(stamp);
            save(handle, newFileName);
        } catch (IOException | RuntimeException ignored) {
            // the output file is not written; callers see it missing
        }
    }

    /**
     * Removes the page's rubber-stamp annotations named stampid and writes newFileName.
     */
    @Implementation
    protected void deleteStampInternal(long nativePtr, String stampid, int pageNo, String newFileName) {
        Handle handle = HANDLES.get(nativePtr);
        PDPage page = page(handle, pageNo);
        if (page == null || newFileName == null) {
            return;
        }
        try {
            // A fresh list: removing through the page's own list would not reach its /Annots array.
            List<PDAnnotation> kept = new ArrayList<>();
            for (PDAnnotation annotation : page.getAnnotations()) {
                if (!(PDAnnotationRubberStamp.SUB_TYPE.equals(annotation.getSubtype()) && stampid != null
                        && stampid.equals(annotation.getAnnotationName()))) {
                    kept.add(annotation);
                }
            }
            page.setAnnotations(kept);
            save(handle, newFileName);
        } catch (IOException | RuntimeException ignored) {
        }
    }

    // 加载证书

    /**
     * "ok", or the reason the key store gives no signing key.
     */
    @Implementation
    protected String prepareSignContextWithPfxFile(long target, String pfxFile, String pfxPassword, String certificateUid) {
        Handle handle = HANDLES.get(target);
        if (handle == null) {
            return "文档未打开";
        }
        if (pfxFile == null || !new File(pfxFile).isFile()) {
            return "密钥库文件不存在: " + pfxFile;
        }
        char[] password = (pfxPassword == null ? "" : pfxPassword).toCharArray();
        KeyStore keyStore = null;
        Exception failure = null;
        for (String type : new String[]{"PKCS12", "JKS", "JCEKS"}) {
            try (InputStream in = new FileInputStream(pfxFile)) {
                KeyStore candidate = KeyStore.getInstance(type);
                candidate.load(in, password);
                keyStore = candidate;
                break;
            } catch (Exception e) {
                if (isWrongPassword(e)) {
                    return "密钥库密码错误";
                }
                if (failure == null) {
                    failure = e;
                }
            }
        }
        if (keyStore == null) {
            return "无法读取密钥库: " + (failure == null ? pfxFile : failure.getMessage());
        }
        try {
            String alias = findAlias(keyStore, certificateUid);
            if (alias == null) {
                return "密钥库中没有可用于签名的私钥";
            }
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, password);
            Certificate[] chain = keyStore.getCertificateChain(alias);
            if (key == null || chain == null || chain.length == 0) {
                return "密钥库中没有可用于签名的私钥";
            }
            handle.key = key;
            handle.chain = toX509(chain);
            return "ok";
        } catch (UnrecoverableKeyException e) {
            return "密钥库密码错误";
        } catch (GeneralSecurityException e) {
            return "无法读取签名私钥: " + e.getMessage();
        }
    }

    private static boolean isWrongPassword(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof UnrecoverableKeyException) {
                return true;
            }
            String message = t.getMessage();
            if (message != null && message.toLowerCase().contains("password")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The alias named by uid, else the key entry whose certificate's CN is uid, else the first key
     * entry.
     */
    private static String findAlias(KeyStore keyStore, String uid) throws GeneralSecurityException {
        String first = null;
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (!keyStore.isKeyEntry(alias)) {
                continue;
            }
            if (first == null) {
                first = alias;
            }
            if (uid != null && !uid.isEmpty()) {
                Certificate cert = keyStore.getCertificate(alias);
                if (alias.equalsIgnoreCase(uid)
                        || (cert instanceof X509Certificate && uid.equals(commonName((X509Certificate) cert)))) {
                    return alias;
                }
            }
        }
        return first;
    }

    @Implementation
    protected boolean prepareSignContextWithPPKFiles(long target, String ppkPfxPath, String ppkPassword, String ppkCertPath) {
        Handle handle = HANDLES.get(target);
        if (handle == null || ppkPfxPath == null || ppkCertPath == null) {
            return false;
        }
        try {
            Collection<? extends Certificate> certs;
            try (InputStream in = new FileInputStream(ppkCertPath)) {
                certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
            }
            if (certs.isEmpty()) {
                return false;
            }
            X509Certificate[] chain = toX509(certs.toArray(new Certificate[0]));
            PrivateKey key = readPrivateKey(Files.readAllBytes(new File(ppkPfxPath).toPath()), ppkPassword,
                    chain[0].getPublicKey().getAlgorithm());
            handle.key = key;
            handle.chain = chain;
            return true;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    /**
     * A PKCS#8 key, PEM or DER, plain or encrypted with the password.
     */
    private static PrivateKey readPrivateKey(byte[] raw, String password, String algorithm)
            throws IOException, GeneralSecurityException {
        String text = new String(raw, StandardCharsets.US_ASCII);
        boolean encrypted = text.contains("ENCRYPTED PRIVATE KEY");
        byte[] der = raw;
        if (text.contains("-----BEGIN")) {
            String body = text.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
            der = Base64.getDecoder().decode(body);
        }
        PKCS8EncodedKeySpec spec;
        if (encrypted || (password != null && !password.isEmpty() && !text.contains("-----BEGIN"))) {
            try {
                EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(info.getAlgName());
                spec = info.getKeySpec(factory.generateSecret(new PBEKeySpec((password == null ? "" : password).toCharArray())));
            } catch (IOException e) {
                spec = new PKCS8EncodedKeySpec(der);
            }
        } else {
            spec = new PKCS8EncodedKeySpec(der);
        }
        return KeyFactory.getInstance(algorithm).generatePrivate(spec);
    }

    private static X509Certificate[] toX509(Certificate[] chain) {
        X509Certificate[] out = new X509Certificate[chain.length];
        for (int i = 0; i < chain.length; i++) {
            out[i] = (X509Certificate) chain[i];
        }
        return out;
    }

    static String commonName(X509Certificate cert) {
        try {
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return String.valueOf(rdn.getValue());
                }
            }
        } catch (Exception ignore) {
        }
        return cert.getSubjectX500Principal().getName();
    }

    // 签章操作

    /**
     * Signs the open document into outName: 0 on success, -3 without a prepared key, -2 when the
     * document cannot be read or written.
     */
    @Implementation
    protected int signPDFDocumentInternal(long target, String outName,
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
                                          int flag) {
        Handle handle = HANDLES.get(target);
        if (handle == null || handle.key == null || handle.chain == null) {
            return -3;
        }
        try (PDDocument document = handle.load()) {
            int pageCount = document.getNumberOfPages();
            if (pageCount == 0) {
                return -2;
            }
            PDPage page = document.getPage(Math.max(0, Math.min(pageNo, pageCount - 1)));

            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setName(commonName(handle.chain[0]));
            signature.setReason(reason);
            signature.setLocation(location);
            signature.setContactInfo(contact);
            signature.setSignDate(Calendar.getInstance());
            if (sdkSignature != null) {
                signature.getCOSObject().setString(COSName.getPDFName("Prop_AuthType"), sdkSignature);
            }
            if (sigProps != null) {
                signature.getCOSObject().setItem(PCT_INFO, new COSString(hex(sigProps)));
            }
            if (stamp != null) {
                signature.getCOSObject().setItem(STAMP, new COSString(stamp));
            }
            if (title != null) {
                signature.getCOSObject().setItem(TITLE, new COSString(hex(title)));
            }

            PDAcroForm form = document.getDocumentCatalog().getAcroForm();
            if (form == null) {
                form = new PDAcroForm(document);
                document.getDocumentCatalog().setAcroForm(form);
            }
            form.setSignaturesExist(true);
            form.setAppendOnly(true);
            form.getCOSObject().setNeedToBeUpdated(true);
            document.getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);

            // The widget sits at the given top-left corner (page points, y down) in PDF space.
            PDRectangle box = page.getCropBox();
            float w = Math.max(0, width);
            float h = Math.max(0, height);
            float x = box.getLowerLeftX() + offsetLeft;
            float y = box.getUpperRightY() - offsetTop - h;
            PDSignatureField field = new PDSignatureField(form);
            field.setPartialName(sigId);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(x, y, w, h));
            widget.setPage(page);
            widget.setPrinted(true);
            field.getCOSObject().setItem(COSName.V, signature);
            page.getAnnotations().add(widget);
            page.getCOSObject().setNeedToBeUpdated(true);
            form.getFields().add(field);

            final PrivateKey privateKey = handle.key;
            final X509Certificate[] chain = handle.chain;
            document.addSignature(signature, new SignatureInterface() {
                @Override
                public byte[] sign(InputStream content) throws IOException {
                    try {
                        return Cms.signDetached(content, privateKey, chain);
                    } catch (GeneralSecurityException e) {
                        throw new IOException(e);
                    }
                }
            });
            try (OutputStream out = new FileOutputStream(outName)) {
                document.saveIncremental(out);
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -2;
        }
    }

    private static byte[] hex(String hex) {
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * Reports every signed signature field of the open document through the result's
     * onLoadSignatureEntry, in field order.
     */
    @Implementation
    protected void loadPDFDigitalSignaturesInternal(long target, boolean loadImage,
                                                    @ClassName("com.evtania.app.docsign.params.NativeSignatureRetrieveResult") Object retrieveResult) {
        Handle handle = HANDLES.get(target);
        if (handle == null || retrieveResult == null) {
            return;
        }
        try {
            byte[] data = handle.data();
            Method report = findReport(retrieveResult.getClass());
            try (PDDocument document = PDDocument.load(data, handle.password)) {
                for (SignatureRecord record : records(document)) {
                    report.invoke(retrieveResult, record.pageIndex, record.identifier, record.location,
                            record.reason, record.contact, record.signDate, record.filter, record.subFilter,
                            record.byteRange, record.contents, record.stamp, null, record.pctInfo, 0L,
                            (double) record.rect.getLowerLeftX(), (double) record.rect.getLowerLeftY(),
                            (double) record.rect.getWidth(), (double) record.rect.getHeight(),
                            0d, 0d, 0, "", "", null, null);
                }
            }
        } catch (Exception e) {
            // an unreadable document lists no signatures
        }
    }

    private static Method findReport(Class<?> type) throws NoSuchMethodException {
        Method method = type.getDeclaredMethod("onLoadSignatureEntry",
                int.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, long[].class, byte[].class, byte[].class,
                byte[].class, byte[].class, long.class, double.class, double.class, double.class, double.class,
                double.class, double.class, int.class, String.class, String.class,
                byte[].class, byte[].class);
        method.setAccessible(true);
        return method;
    }

    /** The raw values of one signature field. */
    static final class SignatureRecord {
        int pageIndex;
        String identifier;
        String location;
        String reason;
        String contact;
        String signDate;
        String filter;
        String subFilter;
        long[] byteRange;
        byte[] contents;
        byte[] stamp;
        byte[] pctInfo;
        PDRectangle rect;
    }

    static List<SignatureRecord> records(PDDocument document) throws IOException {
        PDAcroForm form = document.getDocumentCatalog().getAcroForm();
        if (form == null) {
            return Collections.emptyList();
        }
        List<SignatureRecord> records = new ArrayList<>();
        for (PDField field : form.getFieldTree()) {
            if (!(field instanceof PDSignatureField)) {
                continue;
            }
            PDSignature signature = ((PDSignatureField) field).getSignature();
            if (signature == null) {
                continue;
            }
            SignatureRecord record = new SignatureRecord();
            record.identifier = field.getPartialName();
            record.location = signature.getLocation();
            record.reason = signature.getReason();
            record.contact = signature.getContactInfo();
            record.signDate = signature.getCOSObject().getString(COSName.M);
            record.filter = signature.getFilter();
            record.subFilter = signature.getSubFilter();
            int[] range = signature.getByteRange();
            record.byteRange = new long[range.length];
            for (int i = 0; i < range.length; i++) {
                record.byteRange[i] = range[i];
            }
            record.contents = bytesOf(signature.getCOSObject().getDictionaryObject(COSName.CONTENTS));
            record.stamp = bytesOf(signature.getCOSObject().getDictionaryObject(STAMP));
            byte[] pct = bytesOf(signature.getCOSObject().getDictionaryObject(PCT_INFO));
            record.pctInfo = pct == null ? new byte[0] : pct;
            List<PDAnnotationWidget> widgets = field.getWidgets();
            PDAnnotationWidget widget = widgets.isEmpty() ? null : widgets.get(0);
            record.rect = widget == null || widget.getRectangle() == null ? new PDRectangle(0, 0) : widget.getRectangle();
            record.pageIndex = widget == null ? 0 : pageOf(document, widget);
            records.add(record);
        }
        return records;
    }

    private static byte[] bytesOf(COSBase value) {
        return value instanceof COSString ? ((COSString) value).getBytes() : null;
    }

    private static int pageOf(PDDocument document, PDAnnotationWidget widget) throws IOException {
        if (widget.getPage() != null) {
            int index = document.getPages().indexOf(widget.getPage());
            if (index >= 0) {
                return index;
            }
        }
        int index = 0;
        for (PDPage page : document.getPages()) {
            for (PDAnnotation annotation : page.getAnnotations()) {
                if (annotation.getCOSObject() == widget.getCOSObject()) {
                    return index;
                }
            }
            index++;
        }
        return 0;
    }
}
