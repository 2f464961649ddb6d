/*
 * Rebuilds a data file from a list of raw resources, validates it by MD5 checksum and serves
 * entries from it as a zip archive. Subclasses supply the resource ids, the disk file name and the
 * expected checksum. The resources are concatenated in array order into a temporary ".bin" file,
 * Snappy-uncompressed and written under the disk file name. The flag mResOk caches whether that
 * file is usable: the constructor sets it, and loadBytes runs extraction while it is false.
 * loadStream only wraps the bytes that loadBytes returns.
 */
package com.evtania.app.base.data;

import android.content.Context;

import org.xerial.snappy.Snappy;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import org.zeroturnaround.zip.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class AbstractRawAssets implements RawAsset {

    /**
     * Cached validity of the file on disk; loadBytes reads entries only while it is true.
     */
    private boolean mResOk = false;

    AbstractRawAssets() {
        // The subclass constructor has not run yet, so subclass overrides of getChecksum and
        // getDiskFileName must not depend on subclass instance fields.
        mResOk = checkDisk();
    }

    abstract String getChecksum();

    abstract String getDiskFileName();

    /**
     * Resource ids whose contents are appended in this order to form one compressed stream.
     */
    abstract int[] getRawAssets();

    @Override
    public boolean checkDisk() {
        try {
            File assetsDir = IOUtils.getAssetsDirectory();
            File assetRar = new File(assetsDir, getDiskFileName());
            if (assetRar.isFile()) {
                String assetChksum = getChecksum();
                // A null checksum counts as a mismatch, so an existing file is deleted rather than
                // trusted.
                if (assetChksum != null && MD5Utils.checkMD5(assetChksum, assetRar)) {
                    return true;
                } else {
                    assetRar.delete();
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ignore) {
            // Any failure, including one from the directory lookup, reads as "not on disk".
            return false;
        }
    }

    @Override
    public boolean extractToDisk() {
        // Nothing is extracted when the asset on disk is already valid
        if (mResOk && checkDisk()) {
            return false;
        }
        Context context = ContextUtils.getApplicationContext();
        try {
            int[] rawAssets = getRawAssets();
            // A null or empty id list means there is nothing to rebuild, which reads as failure.
            if (rawAssets == null || rawAssets.length <= 0) {
                return false;
            }

            File assetPackage = new File(IOUtils.getAssetsDirectory(), getDiskFileName() + ".bin");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(assetPackage));
            try {
                for (int id : rawAssets) {
                    //noinspection UnusedAssignment
                    InputStream is = null;
                    // A resource that cannot be opened is skipped and the rest are still appended,
                    // so the package is then incomplete and will fail to decompress or to match
                    // the checksum.
                    try {
                        is = context.getResources().openRawResource(id);
                    } catch (Throwable ignore) {
                        is = null;
                    }
                    if (is != null) {
                        BufferedInputStream bis = new BufferedInputStream(is);
                        try {
                            IOUtils.copy(bis, bos, false);
                        } finally {
                            bis.close();
                        }
                    }
                }
            } finally {
                // The output must be closed and flushed before the same file is read back below.
                bos.close();
            }

            FileInputStream packageStream = new FileInputStream(assetPackage);
            byte[] uncompressed;
            try {
                // The whole package and its uncompressed form are both held in memory at once.
                uncompressed = Snappy.uncompress(IOUtils.toByteArray(packageStream));
            } finally {
                packageStream.close();
            }

            File outFile = new File(IOUtils.getAssetsDirectory(), getDiskFileName());
            IOUtils.copy(uncompressed, outFile);
            assetPackage.delete();

            String assetChksum = getChecksum();
            // Success means only that the rebuilt file matches the checksum.
            return MD5Utils.checkMD5(assetChksum, outFile);
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public byte[] loadBytes(String assetPath) {
        // The result is not stored; a file failing the checksum is deleted here, while mResOk
        // alone decides whether to extract.
        checkDisk();
        if (!mResOk) {
            mResOk = extractToDisk();
        }

        if (mResOk) {
            try {
                File asset = new File(IOUtils.getAssetsDirectory(), getDiskFileName());
                // Entries live under "resources/" in the archive, so assetPath "fonts/a.ttf" reads
                // entry "resources/fonts/a.ttf".
                return ZipUtil.unpackEntry(asset, "resources/"+assetPath);
            } catch (Exception ignore) {
            }
        }

        // Null covers a failed extraction, a missing entry and a read error alike.
        return null;
    }

    @Override
    public InputStream loadStream(String assetPath) {
        byte[] data = loadBytes(assetPath);
        if (data != null) {
            return new ByteArrayInputStream(data);
        }
        return null;
    }

}
