/*
 * Reads, creates and edits stamp files through three native routines, returning an NtkoEspFile
 * that holds the decoded properties, the image bytes and the raw file bytes. Each static entry
 * point gets bytes in Java and hands them to native code. It then runs decodeInternal on the
 * result with the matching password. Only a non-null decode gets rawBytes attached and is
 * returned, so a failure at any step gives null. modProperties also writes the new bytes back over
 * the source file, but only after they decode. An instance built with the int constructor carries
 * only decodeError, which hasError and getError interpret.
 */
package com.evtania.app.docsign.params;

import android.graphics.Bitmap;

import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * native-jni 封装对象.
 */
public class NtkoEspFile {

    private long version;
    private int width;
    private int height;
    private String name;
    private String issuer;
    private String serialNumber;
    private byte[] imageBytes;
    private byte[] rawBytes;
    /**
     * Only values above 4 count as errors in hasError, and getError has its own messages for 5, 6
     * and 7.
     */
    private int decodeError;

    private Bitmap stamp;

    public NtkoEspFile(final String serialNumber,
                       final String issuer,
                       final String name,
                       final byte[] imageBytes,
                       final long version) {
        this.serialNumber = serialNumber;
        this.imageBytes = imageBytes;
        this.version = version;
        this.issuer = issuer;
        this.name = name;
    }

    /**
     * create a new instance with the stamp properties and image size. {@link #decode(File, String)}
     */
    public NtkoEspFile(final long version,
                       final String serialNumber,
                       final String issuer,
                       final String name,
                       final byte[] imageBytes,
                       final int imageWidth,
                       final int imageHeight) {
        this.version = version;
        this.issuer = issuer;
        this.name = name;
        this.serialNumber = serialNumber;
        this.imageBytes = imageBytes;
        this.width = imageWidth;
        this.height = imageHeight;
    }

    public NtkoEspFile(final int error) {
        this.decodeError = error;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getName() {
        return name;
    }

    public long getVersion() {
        return version;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasError() {
        return decodeError > 4;
    }

    /**
     * Maps 5 to an image-data decode failure, 6 to a corrupted stamp file and 7 to a wrong
     * password. Any other value gets the generic decode-failure text, including values at or below
     * 4 for which hasError is false.
     */
    public String getError() {
        if (decodeError == 5) {
            return "解码印章图片数据失败";
        } else if (decodeError == 6) {
            return "印章文件已损坏";
        } else if (decodeError == 7) {
            return "印章密码错误";
        }
        return "解码印章文件失败";
    }

    public Bitmap getStamp() {
        return stamp;
    }

    /**
     * 读取并解码印章文件.
     * <p>create a new instance with file path and password, and read the fields.
     */
    public static NtkoEspFile decode(final File dest, final String password) {
        // A null path, a directory or a missing file returns null without calling native code;
        // read errors are swallowed and also yield null.
        if (dest != null && dest.isFile()) {
            try {
                byte[] byteArray = IOUtils.toByteArray(new FileInputStream(dest));
                NtkoEspFile file = decodeInternal(byteArray, password);
                if (file != null) {
                    // rawBytes is filled on the Java side after a successful decode, keeping the
                    // exact bytes that were decoded.
                    file.rawBytes = byteArray;
                    return file;
                }
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    private static native NtkoEspFile decodeInternal(byte[] bytes, String password);

    /**
     * 创建印章文件.
     *
     * @param issuer   印章文件新的颁发者
     * @param name     印章文件新的名称
     * @param source   源文件
     * @param password 印章文件新的密码
     * @return 解析后的印章文件
     */
    public static NtkoEspFile create(final String issuer, final String name, final File source, final String password) {
        // Only existence is checked here; a null or empty read of the source returns null before
        // native code runs.
        if (source == null || !source.exists()) {
            return null;
        }
        final byte[] sourceBytes = IOUtils.readFully(source);
        if (sourceBytes != null && sourceBytes.length > 0) {
            // The serial id is a random UUID with its dashes removed, so 36 characters minus 4
            // dashes leaves 32 hex digits. The returned stamp data is decoded again with the same
            // password, so the caller gets parsed properties and not just bytes.
            byte[] extStampData = createInternal(UUID.randomUUID().toString().replaceAll("-", ""), issuer, name, sourceBytes, password);
            if (extStampData != null) {
                NtkoEspFile file = decodeInternal(extStampData, password);
                if (file != null) {
                    file.rawBytes = extStampData;
                    return file;
                }
            }
        }
        return null;
    }

    private static native byte[] createInternal(final String seriesId,
                                                final String issuer,
                                                final String name,
                                                final byte[] imageData,
                                                final String password);


    public static NtkoEspFile modProperties(final String issuer, final String name, final File source, final String oldPassword, final String newPassword) {
        if (source != null && source.exists()) {
            try {
                byte[] originBytes = IOUtils.readFully(source);
                if (originBytes != null && originBytes.length > 0) {
                    byte[] modStampData = modInternal(issuer, name, originBytes, oldPassword, newPassword);
                    if (modStampData != null) {
                        // When StringUtils.validString rejects newPassword, the old password is
                        // used to decode the modified data.
                        NtkoEspFile file = decodeInternal(modStampData, StringUtils.validString(newPassword) ? newPassword : oldPassword);
                        if (file != null) {
                            file.rawBytes = modStampData;
                            // The source is overwritten only after the new bytes decode, so a
                            // failed edit leaves the original file in place. The copy buffer is 8
                            // × 1024 = 8192 bytes.
                            IOUtils.copyFileStreamAtomicWithBuffer(new ByteArrayInputStream(modStampData), source, new byte[8 * 1024]);
                            return file;
                        }
                    }
                }

            } catch (final Exception e) {
                // Any exception, including one from the write-back, is printed and turns into a
                // null result.
                e.printStackTrace();
            }
        }
        return null;
    }

    private static native byte[] modInternal(final String issuer, final String name, final byte[] espData, final String oldPassword, final String newPassword);
}
