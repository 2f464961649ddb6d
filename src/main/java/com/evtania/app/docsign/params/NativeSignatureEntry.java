/*
 * Holds one signature found on a PDF page and lets it be stored as bytes and rebuilt. The long
 * constructor turns raw values into typed fields: a Calendar and formatted date strings, a bounds
 * RectF, label/value pairs, a V8Stamp and an image object. toByteArray and fromByteArray write and
 * read every field in one fixed order, so the two must always change together. A certificate taken
 * from a PKCS#7 result is kept in the entry and also in a static map keyed by identifier, which
 * getCertificate falls back to when the entry's own field is empty.
 */
package com.evtania.app.docsign.params;

import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.pdf.params.PDFSignatureImageObject;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.toolbox.signatures.PdfPKCS7;
import com.evtania.app.pdf.toolbox.source.ByteArrayOutputStream;
import com.evtania.app.utils.DerUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.PdfDateUtils;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;

/**
 * Implements ByteSource, and the no-argument constructor lets fromByteArray fill a blank instance.
 */
public class NativeSignatureEntry implements ByteSource {

    /**
     * Shared by all entries. parsePctInfo raises it to the largest numeric value seen under the
     * matched label, or sets it to 1 when that value is not a number. toByteArray writes it and
     * fromByteArray overwrites it, so the last entry read decides its value.
     */
    public static int maxSignatureIdTraced = 0;

    private int pageIndex;

    private String identifier;

    private String imageFilter;

    private String filter;

    private String subFilter;

    private String location;

    private String reason;

    /**
     * Label/value pairs parsed from the caret-separated pct text. After the constructor this is
     * never null but may be empty; after reading a stream that stored zero pairs it is null.
     */
    private PctEntry[] pctEntries;

    private long deleteMarker;

    private String contact;

    private Calendar calendarTime;

    /**
     * Built by the constructor with top = y + height and bottom = y, so top holds the larger value
     * when height is positive.
     */
    private RectF bounds;

    private double width;

    private double height;

    /**
     * Formatted once from calendarTime at construction. They are stored rather than recomputed, so
     * a deserialized entry keeps the text it was built with.
     */
    private String timeFullStr;
    private String timeShortStr;

    private byte[] contentBytes;

    private V8Stamp stampData;

    private PDFSignatureImageObject signatureImage;

    /**
     * Exactly four ints when set by the constructor, otherwise null.
     */
    private int[] byteRange;

    /**
     * Both flags are set from outside and persisted. certificated alone does not make
     * isCertificated true.
     */
    private boolean contentModifiedAfterSigned;
    private boolean certificated;

    /**
     * First certificate of the PKCS#7 chain; getCertificate may also fill it lazily from
     * X509CertificateHolder.
     */
    private X509Certificate x509CertificateRef;

    /**
     * Each field is written in an order that fromByteArray reads back one for one. Adding,
     * removing or reordering a field here needs the same change there, or every later field is
     * read from the wrong offset. Returns null when any write throws, discarding the partial
     * output.
     */
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeInt(pageIndex);
            IOUtils.writeUTF(out, identifier);
            IOUtils.writeUTF(out, imageFilter);
            IOUtils.writeUTF(out, filter);
            IOUtils.writeUTF(out, subFilter);
            IOUtils.writeUTF(out, location);
            IOUtils.writeUTF(out, reason);
            IOUtils.writeUTF(out, contact);
            writeByteRange(out, byteRange);
            IOUtils.writeBytes(out, contentBytes);
            writePctEntries(out, pctEntries);
            // Stored as epoch milliseconds. The reader rebuilds a Calendar in the default time
            // zone.
            // A missing date is stored as 0.
            out.writeLong(calendarTime != null ? calendarTime.getTime().getTime() : 0L);
            IOUtils.writeUTF(out, timeFullStr);
            IOUtils.writeUTF(out, timeShortStr);
            writeBounds(out, bounds);
            out.writeDouble(width);
            out.writeDouble(height);
            writeStampData(out, stampData);
            writeSignatureImage(out, signatureImage);
            out.writeLong(deleteMarker);
            // Writes the shared static value, not a per-entry one.
            out.writeInt(maxSignatureIdTraced);
            out.writeBoolean(contentModifiedAfterSigned);
            out.writeBoolean(certificated);
            // Last field. A certificate that cannot be encoded is written as a -1 marker, so the
            // entry still serializes without it.
            writeX509Certificate(out, x509CertificateRef);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * A null rectangle is written as four zeros, because the reader always reads four floats and
     * must stay aligned.
     */
    private void writeBounds(DataOutputStream out, RectF bounds) throws IOException {
        if (bounds == null) {
            bounds = new RectF();
        }
        out.writeFloat(bounds.left);
        out.writeFloat(bounds.top);
        out.writeFloat(bounds.right);
        out.writeFloat(bounds.bottom);
    }

    /**
     * Reads fields in the order toByteArray wrote them. An exception stops reading at the failing
     * field and is only printed. Fields read before it hold new values, later ones keep what this
     * object held, and the caller gets no signal.
     */
    @Override public void fromByteArray(byte[] bytes) {
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        DataInputStream din = new DataInputStream(bin);

        try {
            pageIndex = din.readInt();
            identifier = din.readUTF();
            imageFilter = din.readUTF();
            this.filter = din.readUTF();
            this.subFilter = din.readUTF();
            this.location = din.readUTF();
            this.reason = din.readUTF();
            this.contact = din.readUTF();
            byteRange = readByteRange(din);
            this.contentBytes = IOUtils.readBytes(din);
            pctEntries = readPctEntries(din);
            // Calendar.getInstance uses the default zone and locale. Every stored millisecond
            // value, including 0 for a missing date, yields a non-null Calendar.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(din.readLong()));
            calendarTime = calendar;
            timeFullStr = din.readUTF();
            timeShortStr = din.readUTF();
            bounds = readBounds(din);
            width = din.readDouble();
            height = din.readDouble();
            stampData = readStampData(din);
            signatureImage = readSignatureImage(din);
            deleteMarker = din.readLong();
            // Overwrites the static shared by all entries.
            maxSignatureIdTraced = din.readInt();
            contentModifiedAfterSigned = din.readBoolean();
            certificated = din.readBoolean();
            // The certificate is read last, so a decoding exception here loses only the
            // certificate.
            x509CertificateRef = readX509Certificate(din);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Java evaluates arguments left to right, so the four reads land in left, top, right and
     * bottom, as writeBounds wrote them.
     */
    private RectF readBounds(DataInputStream din) throws IOException {
        return new RectF(din.readFloat(), din.readFloat(), din.readFloat(), din.readFloat());
    }

    /**
     * Writes a length prefix followed by the ints; null is written as length -1.
     */
    private void writeByteRange(DataOutputStream out, int[] byteRange) throws IOException {
        if (byteRange == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(byteRange.length);
            for (int num : byteRange) {
                out.writeInt(num);
            }
        }
    }

    /**
     * Any length of zero or less gives null, so an empty array written with length 0 comes back as
     * null.
     */
    private int[] readByteRange(DataInputStream din) throws IOException {
        int length = din.readInt();
        if (length > 0) {
            int[] byteRange = new int[length];
            for (int i = 0; i < length; i++) {
                byteRange[i] = din.readInt();
            }
            return byteRange;
        } else {
            return null;
        }
    }

    /**
     * Writes a count followed by each label and value string. Null is stored as count 0, which
     * readPctEntries turns back into null.
     */
    private void writePctEntries(DataOutputStream out, PctEntry[] pctEntries) throws IOException {
        if (pctEntries == null) {
            out.writeInt(0);
        } else {
            out.writeInt(pctEntries.length);
            for (PctEntry pctEntry : pctEntries) {
                IOUtils.writeUTF(out, pctEntry.getLabel());
                IOUtils.writeUTF(out, pctEntry.getValue());
            }
        }
    }

    private PctEntry[] readPctEntries(DataInputStream din) throws IOException {
        int length = din.readInt();
        PctEntry[] pctEntries = null;
        if (length > 0) {
            pctEntries = new PctEntry[length];
            for (int i = 0; i < length; i++) {
                // The label is read before the value because arguments evaluate left to right.
                // Values pass through the SimplePctEntry constructor again; display text converted
                // earlier no longer matches a numeric code, so it is left unchanged.
                pctEntries[i] = new SimplePctEntry(din.readUTF(), din.readUTF());
            }
        }
        return pctEntries;
    }

    /**
     * Writes marker 1 followed by the stamp's own length-prefixed bytes, or -1 when there is no
     * stamp.
     */
    private void writeStampData(DataOutputStream out, V8Stamp stampData) throws IOException {
        if (stampData == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            IOUtils.writeBytes(out, stampData.toByteArray());
        }
    }

    /**
     * Any marker other than 1 means no stamp and no bytes follow.
     */
    private V8Stamp readStampData(DataInputStream din) throws IOException {
        int type = din.readInt();
        if (type == 1) {
            byte[] sd = IOUtils.readBytes(din);
            V8Stamp v8Stamp = new V8Stamp();
            v8Stamp.fromByteArray(sd);
            return v8Stamp;
        }
        return null;
    }

    /**
     * Uses the same marker layout as writeStampData.
     */
    private void writeSignatureImage(DataOutputStream out, PDFSignatureImageObject signImage) throws IOException {
        if (signImage == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            IOUtils.writeBytes(out, signImage.toByteArray());
        }
    }

    private PDFSignatureImageObject readSignatureImage(DataInputStream din) throws IOException {
        int type = din.readInt();
        if (type == 1) {
            byte[] bytes = IOUtils.readBytes(din);
            PDFSignatureImageObject signatureImageObject = new PDFSignatureImageObject();
            signatureImageObject.fromByteArray(bytes);
            // A deserialized image has no owner link, so it is attached to this entry here, as the
            // full constructor does.
            signatureImageObject.setSignatureEntry(this);
            return signatureImageObject;
        }
        return null;
    }

    /**
     * A certificate that fails to encode is written as -1, the same as no certificate.
     */
    private void writeX509Certificate(DataOutputStream out, X509Certificate x509Certificate) throws IOException {
        if (x509Certificate == null) {
            out.writeInt(-1);
        } else {
            byte[] encodeCert = null;
            try {
                encodeCert = x509Certificate.getEncoded();
            } catch (CertificateEncodingException e) {
                // ignore
            }
            if (encodeCert != null) {
                out.writeInt(1);
                IOUtils.writeBytes(out, encodeCert);
            } else {
                out.writeInt(-1);
            }
        }
    }

    /**
     * Decoding errors propagate to the catch in fromByteArray.
     */
    private X509Certificate readX509Certificate(DataInputStream din) throws Exception {
        int type = din.readInt();
        if (type == 1) {
            byte[] encodeCert = IOUtils.readBytes(din);
            return DerUtils.decodeCertificate(encodeCert);
        }
        return null;
    }

    /**
     * Process-wide cache of certificates keyed by signature identifier. setSignaturePKCS7Result
     * fills it and getCertificate reads it when an entry's own field is empty. Entries with the
     * same identifier, including deserialized copies, therefore share one certificate until clear
     * is called. It is a plain HashMap with no locking.
     */
    public static class X509CertificateHolder {
        private static final HashMap<String, X509Certificate> certificates = new HashMap<>();

        static X509Certificate getById(String id) {
            return certificates.get(id);
        }

        static void putById(String id, X509Certificate x509Certificate) {
            certificates.put(id, x509Certificate);
        }

        public static void clear() {
            certificates.clear();
        }
    }

    /**
     * Blank instance for fromByteArray to fill.
     */
    public NativeSignatureEntry() {

    }

    /**
     * Builds an entry from raw values read from the document. calendarTime must be set before the
     * two formatDateTime calls, because they read it. pctInfo is decoded as UTF-16LE text, and
     * parsing it may raise maxSignatureIdTraced.
     */
    public NativeSignatureEntry(int pageIndex, String identifier, String location, String reason, String contact,
        String signDateStr, String filter, String subFilter, long[] byteRange, byte[] contentBytes, byte[] stampBytes,
        byte[] signPctBytes, byte[] pctInfo, long deleteMarker, double x, double y, double width, double height,
        double imageWidth, double imageHeight, int bitsPerComponent, String imageFilter, String colorSpace,
        byte[] imageBytes, byte[] maskBytes) {

        this.pageIndex = pageIndex;
        this.identifier = identifier;
        this.filter = filter;
        this.subFilter = subFilter;
        this.imageFilter = imageFilter;
        this.location = location;
        this.reason = reason;
        this.contact = contact;
        this.calendarTime = PdfDateUtils.decode(signDateStr);
        this.pctEntries = parsePctInfo(new String(pctInfo, Charset.forName("UTF-16LE")));
        this.deleteMarker = deleteMarker;

        // Example: x=10, y=20, width=100, height=50 gives left 10, top 70, right 110, bottom 20.
        this.bounds = new RectF((float) x, (float) height + (float) y, (float) width + (float) x, (float) y);
        this.width = width;
        this.height = height;

        this.timeFullStr = formatDateTime("yyyy年MM月dd日 HH:mm:ss");
        this.timeShortStr = formatDateTime("yyyy年MM月dd日");

        this.contentBytes = contentBytes;

        this.stampData = new V8Stamp(stampBytes);

        // Only a four-element range is kept; any other length leaves byteRange null. Each cast to
        // int keeps the low 32 bits, so an offset above Integer.MAX_VALUE wraps to a different
        // number.
        if (byteRange != null && byteRange.length == 4) {
            this.byteRange =
                new int[] { (int) byteRange[0], (int) byteRange[1], (int) byteRange[2], (int) byteRange[3], };
        }

        // The image object is created only when imageBytes is non-empty. If signPctBytes is also
        // present, it replaces imageBytes and the mask is not passed.
        if (imageBytes != null && imageBytes.length > 0) {
            PDFSignatureImageObject signatureImage = new PDFSignatureImageObject(this, imageWidth, imageHeight);
            this.signatureImage = signatureImage;
            signatureImage.setImageName(identifier);
            signatureImage.setColorSpace(colorSpace);
            signatureImage.setBitsPerComponent(bitsPerComponent);

            if (signPctBytes != null) {
                signatureImage.setImageBytes(signPctBytes, null, false);
            } else {
                signatureImage.setImageBytes(imageBytes, maskBytes, true);
            }
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the first one available of: the certificate's issuer DN name, the stamp user name
     * when StringUtils.validString accepts it, and the raw identifier. getCertificate may pull the
     * certificate from the shared cache.
     */
    public String getReadableIdentifier() {
        X509Certificate x509Certificate = getCertificate();
        if (x509Certificate != null) {
            Principal issuerDN = x509Certificate.getIssuerDN();
            if (issuerDN != null) {
                return issuerDN.getName();
            }
        }

        V8Stamp stampData = this.stampData;
        if (stampData != null) {
            String userName = stampData.safeGetUserName();
            if (StringUtils.validString(userName)) {
                return userName;
            }
        }

        return identifier;
    }

    public String getImageFilter() {
        return imageFilter;
    }

    public String getFilter() {
        return filter;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public String getLocation() {
        return location;
    }

    public PctEntry[] getPctInfo() {
        return pctEntries;
    }

    /**
     * Splits the text on '^' into items and each item on '='. Only the first two parts are used,
     * and items with fewer than two parts are dropped, so "A=1^B=2=3^C" gives A/1 and B/2. Always
     * returns an array, which is empty when no item is valid.
     */
    private PctEntry[] parsePctInfo(String pctInfo) {
        List<PctEntry> pctEntries = new ArrayList<>();
        if (StringUtils.validString(pctInfo)) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('^');
            splitter.setString(pctInfo);
            for (String item : splitter) {
                String[] split = item.split("=");
                if (split.length > 1) {
                    String label = split[0];
                    String value = split[1];
                    if (StringUtils.valid(label, value)) {
                        pctEntries.add(new SimplePctEntry(label, value));
                    }
                }
            }
        }

        // Only the first entry with the matched label counts. A number raises
        // maxSignatureIdTraced, e.g. from 3 to 7 for a value of 7. A non-numeric value sets it to
        // 1, even if it was larger.
        for (PctEntry pctEntry : pctEntries) {
            String label = pctEntry.getLabel();
            if (StringUtils.equals(label, "印章ID")) {
                String value = pctEntry.getValue();
                try {
                    int id = Integer.parseInt(value);
                    maxSignatureIdTraced = Math.max(id, maxSignatureIdTraced);
                } catch (Throwable ig) {
                    maxSignatureIdTraced = 1;
                }
                break;
            }
        }

        return pctEntries.toArray(new PctEntry[0]);
    }

    public long getDeleteMarker() {
        return deleteMarker;
    }

    public String getReason() {
        return reason;
    }

    public String getContact() {
        return contact;
    }

    /**
     * Returns the value of the first entry with the matched label. Returns an empty string when no
     * entry matches or there are no entries.
     */
    public String getSigner() {
        PctEntry[] pctEntries = getPctInfo();
        if (pctEntries != null) {
            for (PctEntry pctEntry : pctEntries) {
                String label = pctEntry.getLabel();
                if ("签章用户".equals(label)) {
                    return pctEntry.getValue();
                }
            }
        }
        return "";
    }

    public Calendar getSignDate() {
        return calendarTime;
    }

    public String getSignDateTimeFull() {
        return timeFullStr;
    }

    public String getSignDateTimeShort() {
        return timeShortStr;
    }

    public V8Stamp getStampData() {
        return stampData;
    }

    public int[] getByteRange() {
        return byteRange;
    }

    /**
     * Copies the first four values into longs. With no range it returns an empty array rather than
     * null.
     */
    public long[] getByteRangeAsLong() {
        long[] longs;
        if (byteRange != null) {
            longs = new long[] { byteRange[0], byteRange[1], byteRange[2], byteRange[3], };
        } else {
            longs = new long[0];
        }
        return longs;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public boolean isContentModifiedAfterSigned() {
        return contentModifiedAfterSigned;
    }

    public void setContentModifiedAfterSigned(boolean contentModifiedAfterSigned) {
        this.contentModifiedAfterSigned = contentModifiedAfterSigned;
    }

    /**
     * Keeps the chain's first certificate when it is an X509Certificate, and also stores it in the
     * shared holder under identifier. The certificated flag is stored even when pkcs is null or
     * has no usable certificate.
     */
    public void setSignaturePKCS7Result(PdfPKCS7 pkcs, boolean certificated) {
        if (pkcs != null) {
            Certificate[] chain = pkcs.getCertificates();
            if (chain != null && chain.length > 0) {
                Certificate certificate = chain[0];
                if (certificate instanceof X509Certificate) {
                    this.x509CertificateRef = (X509Certificate) certificate;
                    X509CertificateHolder.putById(identifier, x509CertificateRef);
                }
            }
        }

        this.certificated = certificated;
    }

    /**
     * Falls back to the shared holder. A hit is cached in the field; a miss leaves the field null
     * and is retried on the next call.
     */
    public X509Certificate getCertificate() {
        if (x509CertificateRef == null) {
            this.x509CertificateRef = X509CertificateHolder.getById(identifier);
        }
        return x509CertificateRef;
    }

    /**
     * Parses the subject DN string with X500Name and returns the first CN value as text. Returns
     * null when there is no certificate or no CN.
     */
    public String getCertificateCN() {
        X509Certificate x509Certificate = getCertificate();
        if (x509Certificate != null) {
            Principal subjectDN = x509Certificate.getSubjectDN();
            X500Name x500Name = new X500Name(subjectDN.getName());
            RDN[] cnNodes = x500Name.getRDNs(BCStyle.CN);
            if (cnNodes.length == 0) {
                return null;
            }
            RDN cn = cnNodes[0];
            return IETFUtils.valueToString(cn.getFirst().getValue());
        } else {
            return null;
        }
    }

    /**
     * Joins the first CN and the first email value as CN<email>; for a CN of Test and an email e
     * it returns Test<e>. A missing part becomes empty, so a certificate with neither gives an
     * empty string, while no certificate gives null.
     */
    public String describeCertificate() {
        X509Certificate x509Certificate = getCertificate();
        if (x509Certificate != null) {
            Principal subjectDN = x509Certificate.getSubjectDN();
            X500Name x500Name = new X500Name(subjectDN.getName());
            RDN[] cnNodes = x500Name.getRDNs(BCStyle.CN);
            RDN cn = null;
            if (cnNodes.length > 0) {
                cn = cnNodes[0];
            }
            RDN[] emailNodes = x500Name.getRDNs(BCStyle.E);
            RDN email = null;
            if (emailNodes.length > 0) {
                email = emailNodes[0];
            }
            String commonName = cn != null ? IETFUtils.valueToString(cn.getFirst().getValue()) : "";
            String emailStr = email != null ? "<" + IETFUtils.valueToString(email.getFirst().getValue()) + ">" : "";
            return commonName + emailStr;
        } else {
            return null;
        }
    }

    /**
     * True only when a certificate is found and the flag from setSignaturePKCS7Result is set.
     */
    public boolean isCertificated() {
        return getCertificate() != null && certificated;
    }

    /**
     * Formats with Android DateFormat pattern letters. With no date it returns a fixed fallback
     * text instead.
     */
    private String formatDateTime(String format) {
        return calendarTime == null ? "签名时间未知" : DateFormat.format(format, calendarTime).toString();
    }

    public RectF getBounds() {
        return bounds;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public PDFSignatureImageObject getSignatureImage() {
        return signatureImage;
    }

    public String describe() {
        return identifier;
    }

    /**
     * Equality and hashCode use only pageIndex and identifier. Two entries for the same identifier
     * on the same page match even if other fields differ.
     */
    @Override public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NativeSignatureEntry entry = (NativeSignatureEntry) o;

        if (pageIndex != entry.pageIndex)
            return false;
        return identifier.equals(entry.identifier);
    }

    @Override public int hashCode() {
        int result = pageIndex;
        result = 31 * result + identifier.hashCode();
        return result;
    }

    /**
     * Builds a JSON summary of some fields; contact, content, stamp and image are left out. bounds
     * are written as left, bottom, width() and height(). RectF's height() is bottom minus top,
     * which is negative for bounds from the full constructor, e.g. -50 in the example there. Any
     * exception, such as from null bounds, is swallowed, and the JSON then holds only the fields
     * added before it.
     */
    @Override public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("identifier", identifier);
            jsonObject.put("filter", filter);
            jsonObject.put("subFilter", subFilter);
            jsonObject.put("imageFilter", imageFilter);

            JSONArray bounds = new JSONArray();
            bounds.put(this.bounds.left);
            bounds.put(this.bounds.bottom);
            bounds.put(this.bounds.width());
            bounds.put(this.bounds.height());
            jsonObject.put("bounds", bounds);

            jsonObject.put("location", location);
            jsonObject.put("reason", reason);
            jsonObject.put("time", timeFullStr);

            jsonObject.put("deleteMarker", deleteMarker);
            if (pctEntries != null) {
                JSONArray jsonArray = new JSONArray();
                for (PctEntry pctEntry : pctEntries) {
                    JSONObject item = new JSONObject();
                    item.put("label", pctEntry.getLabel());
                    item.put("value", pctEntry.getValue());
                    jsonArray.put(item);
                }
                jsonObject.put("pctInfo", jsonArray);
            }
        } catch (Exception ignore) {
        }

        return jsonObject.toString();
    }

    public interface PctEntry {
        String getLabel();

        String getValue();
    }

    /**
     * An inner, non-static class, so it can only be created from an entry instance.
     */
    private class SimplePctEntry implements PctEntry {
        private String label;
        private String value;

        SimplePctEntry(String label, String value) {
            this.label = label;
            this.value = value;

            // For the matched type label, values "0" to "5" are replaced by fixed display text.
            // Other values and other labels are kept as given.
            if (StringUtils.equals("印章类型", label)) {
                if (StringUtils.equals("0", value)) {
                    this.value = "电子印章";
                } else if (StringUtils.equals("1", value)) {
                    this.value = "手写签名";
                } else if (StringUtils.equals("2", value)) {
                    this.value = "ekey盖章";
                } else if (StringUtils.equals("3", value)) {
                    this.value = "键盘批注";
                } else if (StringUtils.equals("4", value)) {
                    this.value = "指纹签名";
                } else if (StringUtils.equals("5", value)) {
                    this.value = "二维码盖章";
                }
            }
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override public String getLabel() {
            return label;
        }

        @Override public String getValue() {
            return value;
        }
    }

    public interface Filter {
        boolean accept(NativeSignatureEntry entry);
    }
}
