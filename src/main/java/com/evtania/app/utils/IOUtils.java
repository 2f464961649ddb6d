/*
 * Copies streams and files, creates temporary and named empty files, builds app subfolders,
 * deletes files and folder trees, reads whole streams into bytes, strings or lines, and writes or
 * reads length-prefixed bytes and rectangles on Data streams. Every named-folder getter ends in
 * getFolder(Context, String), which places the folder under getOrCreateFilesDir; the variants
 * without a Context take ContextUtils' application context. batchDeleteFiles and
 * recursivelyDeleteFile assert a background thread, and getUriForFile refuses the UI thread.
 * copy(InputStream, File) closes both streams, and so does the three-argument copy when close is
 * true. The two-argument stream copy and copyFileStreamAtomicWithBuffer leave the input open.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evtania.app.base.activation.PseudoId;
import com.evtania.app.support.RhLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unused", "JavaDoc"})
public class IOUtils {

    private static final String TAG = "DocViewer";

    // Charset that readFile(String) uses to decode file bytes into lines.
    private static final Charset UTF_CS = Charset.forName("UTF-8");
    // 4 KiB chunk size shared by the stream copy loops and toByteArray.
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    // Skips entries that do not exist and recurses into directories through recursivelyDeleteFile.
    // The background-thread assertion runs before any file is touched.
    public static void batchDeleteFiles(List<File> paths) {
        ThreadUtils.assertOnBackgroundThread();
        for (File file : paths) {
            if (file.exists()) {
                recursivelyDeleteFile(file);
            }
        }
    }

    // Array form of the same loop. clearCaches feeds it the listing of the system temp folder.
    public static void batchDeleteFiles(File[] paths) {
        ThreadUtils.assertOnBackgroundThread();
        for (File file : paths) {
            if (file.exists()) {
                recursivelyDeleteFile(file);
            }
        }
    }

    /**
     * Close the {@link Closeable}, ignore all IOExceptions.
     *
     * @param c the {@link Closeable} to be closed.
     */
    public static void close(Closeable c) {
        // Unlike closeStream, which logs through RhLogger, this variant drops the IOException
        // silently.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // ignored
            }
        }
    }

    public static void closeStream(InputStream inStream) {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                RhLogger.e("Failed to close InputStream", e);
            }
        }
    }

    public static void closeStream(OutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                RhLogger.e("Failed to close OutputStream", e);
            }
        }
    }

    public static void copy(byte[] content, File destination) throws IOException {
        // With null or empty content the method returns before opening the destination, so an
        // existing destination file keeps its old bytes.
        if (content == null || content.length <= 0) {
            return;
        }

        copy(new ByteArrayInputStream(content), destination);
    }

    // Overwrites destination with the whole stream through a 1 KiB buffer. The nested finally
    // closes the input first and then the output, so the output is still closed if closing the
    // input throws. The input is closed even when the destination cannot be opened.
    public static void copy(InputStream inputStream, File destination) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            int n;
            while (-1 != (n = inputStream.read(buffer))) {
                output.write(buffer, 0, n);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
    }

    public static long copy(final File source, OutputStream sink) throws IOException {
        // Only the FileInputStream constructor can throw here. Read and write errors inside the
        // delegate come back as -1, and both streams end up closed.
        return copy(new FileInputStream(source), sink, true);
    }

    // Replaces an existing file while keeping a backup. The sink is first renamed to "~" plus its
    // name without extension, in the same folder. For example, /d/report.pdf becomes /d/~report.
    // The backup is deleted only when at least one byte was copied. An empty source (0 bytes) or a
    // failed copy (-1) moves the backup back and returns -1. The same -1 comes back with nothing
    // copied when sink is not an existing file or the first rename fails.
    public static long copy(final File source, File sink) throws IOException {
        if (sink.isFile()) {
            String destinationPath = sink.getAbsolutePath();
            String fileName = getFileName(sink.getName());
            File tempFile = new File(sink.getParent(), ("~" + fileName));
            if (sink.renameTo(tempFile)) {
                long bytes;
                try {
                    bytes = copy(new FileInputStream(source),
                            new FileOutputStream(sink), true);
                } catch (IOException e) {
                    tempFile.renameTo(new File(destinationPath));
                    throw e;
                }
                if (bytes > 0) {
                    tempFile.delete();
                    return bytes;
                }
                tempFile.renameTo(new File(destinationPath));
            }
        }
        return -1;
    }

    // Returns the byte count as a long, so copies over 2 GiB do not overflow. Any exception thrown
    // while reading, writing or flushing sets the result to -1 instead of propagating. When close
    // is true, both streams are closed on success and on failure; otherwise the caller still owns
    // them.
    public static long copy(
            InputStream input, OutputStream output, boolean close) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        try {
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            output.flush();
        } catch (Exception e) {
            count = -1;
        } finally {
            if (close) {
                closeStream(input);
                closeStream(output);
            }
        }
        return count;
    }

    // Same loop with no catch, flush or close. The caller owns both streams and sees every
    // IOException.
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void copyFileStreamAtomicWithBuffer(
            InputStream inputStream, File destination, byte[] buffer) throws IOException {
        // Writes into "<destination>.tmp" and renames it over destination only after
        // try-with-resources has closed it. Until then, destination is untouched by this call. A
        // failed rename throws an IOException with no message and leaves the .tmp file behind. The
        // caller's buffer sets the read chunk size.
        File tempOutput = new File(destination.getPath() + ".tmp");
        try (FileOutputStream output = new FileOutputStream(tempOutput)) {
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        }
        if (!tempOutput.renameTo(destination)) {
            throw new IOException();
        }
    }

    public static File copyToTemp(byte[] content) throws IOException {
        // Null or empty content returns null without creating any temp file.
        if (content == null || content.length <= 0) {
            return null;
        }
        File tempFile = createTempFile();
        copy(new ByteArrayInputStream(content), tempFile);
        return tempFile;
    }

    public static File copyToTemp(byte[] content, String extension) throws IOException {
        if (content == null || content.length <= 0) {
            return null;
        }
        File tempFile = createTempFile(extension);
        copy(new ByteArrayInputStream(content), tempFile);
        return tempFile;
    }

    public static File copyToTemp(final File file) throws IOException {
        // A null or missing file returns null. Otherwise copy closes the FileInputStream after
        // filling the temp file.
        if (file == null || !file.exists()) {
            return null;
        }
        File tempFile = createTempFile();
        copy(new FileInputStream(file), tempFile);
        return tempFile;
    }

    public static File createTempFile() throws IOException {
        return createTempFile(".tmp");
    }

    public static File createTempFile(String extension) throws IOException {
        // Any extension that StringUtils.valid rejects becomes ".tmp". The extension is used as
        // the suffix verbatim, so "pdf" without a dot yields a name ending in "pdf" with no dot.
        if (!StringUtils.valid(extension)) {
            extension = ".tmp";
        }
        // The millisecond prefix is always at least three characters, as File.createTempFile
        // requires. That method appends random digits, so two calls in the same millisecond still
        // get distinct files in java.io.tmpdir.
        return File.createTempFile("" + System.currentTimeMillis(), extension);
    }

    public static File createTempFile(String prefix, String extension) throws IOException {
        if (!StringUtils.valid(extension)) {
            extension = ".tmp";
        }
        // A prefix shorter than three characters makes File.createTempFile throw
        // IllegalArgumentException, not IOException.
        return File.createTempFile(prefix, extension);
    }

    /**
     * 创建 .tmp 临时文件，不抛出异常.
     * @return 临时文件，失败返回 null
     */
    public static File safeCreateTempFile() {
        try {
            return createTempFile();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 创建特定拓展名的临时文件，不抛出异常.
     * @return 临时文件，失败返回 null
     */
    public static File safeCreateTempFile(String extension) {
        try {
            return createTempFile(extension);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 创建特定前缀和拓展名的临时文件，不抛出异常.
     * @return 临时文件，失败返回 null
     */
    public static File safeCreateTempFile(String prefix, String extension) {
        try {
            return createTempFile(prefix, extension);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 同一目录下创建文件，该文件的数据都会被删除.
     * @param folder 仅用于创建文件的目录，创建失败会返回临时文件
     * @param filename 具体文件名，含拓展名
     * @return 空文件. <p> 创建失败 .tmp
     */
    public static File createFileIn(File folder, final String filename) {
        // A null folder falls back to a .tmp file in the system temp directory.
        if (folder == null) {
            return safeCreateTempFile();
        }

        // When folder is really a file, the new file goes beside it, takes its base name and the
        // extension of filename, and replaces any existing file. For example, folder /d/a.pdf with
        // filename "x.TXT" gives /d/a.txt, because getExtension lowercases and drops the dot and
        // createFileFor adds it back. This branch can return null, unlike the temp-file fallbacks.
        if (folder.isFile()) {
            String extension = getExtension(filename,".tmp");
            return createFileFor(folder, extension, true);
        }

        if (!folder.exists()) {
            // The mkdirs result is ignored. A failure surfaces as an IOException from
            // createNewFile below, which leads to the temp-file fallback.
            folder.mkdirs();
        }

        File file = new File(folder, filename);

        if (file.exists()) {
            // An existing file is deleted so the caller always starts from an empty file. If it
            // cannot be deleted, the caller gets a temp file in another directory instead.
            if (!file.delete()) {
                return safeCreateTempFile();
            }
        }

        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return safeCreateTempFile();
        }
    }

    /**
     * 相同目录下用新的拓展名创建文件.
     * @param containmentFile 原文件，将使用父目录
     * @param extensionName 拓展名，例如：.txt ，.pdf
     * @param isReplaceable 是否替换相同文件名的文件，true 若存在则删除
     * @return 空文件
     */
    public static File createFileFor(
            File containmentFile,
            String extensionName, boolean isReplaceable) {

        File parentFile = containmentFile.getParentFile();

        String filename = getFileName(containmentFile);

        // Accepts both "txt" and ".txt". An empty extension throws StringIndexOutOfBoundsException
        // from charAt(0).
        if (extensionName.charAt(0) != '.') {
            extensionName = "." + extensionName;
        }

        File file;
        // Without replacement, the name gets a counter suffix starting at 0, and the first unused
        // one is taken. For example, report.pdf with ".txt" yields report_0.txt, or report_1.txt
        // if report_0.txt exists. The plain name without a suffix is never tried in this branch.
        if (!isReplaceable) {
            int index = 0;
            while (true) {
                file = new File(parentFile, (filename + "_" + index + extensionName));
                index++;
                if (!file.exists()) {
                    break;
                }
            }
        } else {
            file = new File(parentFile, (filename + extensionName));
            if (file.exists()) {
                // With replacement, an existing file that cannot be deleted makes the method
                // return null.
                if (!file.delete()) {
                    return null;
                }
            }
        }
        try {
            // If createNewFile returns false, the file is still returned. An IOException yields
            // null.
            file.createNewFile();
            return file;
        } catch (IOException e) {
        }
        return null;
    }

    public static void delete(String path) {
        // Null and empty paths are ignored. The boolean result of delete and any Throwable are
        // discarded.
        if (!TextUtils.isEmpty(path)) {
            try {
                new File(path).delete();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void delete(File file) {
        try {
            // deleteOnExit is used only when delete throws. A plain false return from delete
            // leaves the file in place with nothing scheduled.
            file.delete();
        } catch (Throwable ignored) {
            file.deleteOnExit();
        }
    }

    public static void clearCaches() {
        // Creates a throwaway ".delete" temp file just to find the system temp folder. It then
        // deletes every entry there, including the probe file itself and any subfolders. Because
        // of batchDeleteFiles, this must run off the UI thread.
        final File file = safeCreateTempFile(".delete");
        if (file != null) {
            File parentFile = file.getParentFile();
            if (parentFile != null && parentFile.isDirectory()) {
                batchDeleteFiles(parentFile.listFiles());
            }
        }
    }

    // Copies an asset through an 8 KiB buffer and returns true. Any IOException, such as a missing
    // asset or an unwritable destination, returns false. In that case the destination may already
    // exist and be partly written.
    public static boolean extractAsset(
            Context context, String assetFilename,
            final File destinationFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetFilename);
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(destinationFile));
            byte[] buf = new byte[8192];
            int sz;
            while ((sz = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, sz);
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return false;
        }
    }

    /**
     * 获取缓存目录下的assets子目录，若不存在确保创建.
     */
    public static File getAssetsDirectory() throws IOException {
        return getFolder("assets");
    }

    /**
     * 获取缓存目录下的fonts子目录，若不存在确保创建.
     */
    public static File getFontsDirectory() throws IOException {
        return getFolder("fonts");
    }

    /**
     * 获取缓存目录下的fonts子目录，若不存在确保创建.
     * @param context 上下文
     */
    public static File getFontsDirectory(Context context) throws IOException {
        return getFolder(context, "fonts");
    }

    /**
     * 获取缓存目录下的assets子目录，若不存在确保创建.
     * @param context 上下文
     */
    public static File getAssetsDirectory(Context context) throws IOException {
        return getFolder(context, "assets");
    }

    /**
     * 获取缓存目录下的cache子目录，若不存在确保创建.
     */
    public static File getCacheDirectory() throws IOException {
        return getFolder("cache");
    }

    /**
     * 获取{@link Context}缓存目录下的cache子目录，若不存在确保创建.
     * @param context 上下文，安卓上下文
     * @return 同{@link IOUtils#getCacheDirectory()}
     */
    public static File getCacheDirectory(Context context) throws IOException {
        return getFolder(context, "cache");
    }

    /**
     * 获取证书撤销目录（缓存目录下的crl子目录）.
     */
    public static File getCrlFolder() throws IOException {
        return getFolder("crl");
    }

    /**
     * 获取证书撤销目录（缓存目录下的crl子目录）.
     * @param context 上下文
     */
    public static File getCrlFolder(Context context) throws IOException {
        return getFolder(context, "crl");
    }

    // Reflective handle on FileDescriptor's private "descriptor" field. It is looked up on the
    // first call and reused by later calls.
    private static Field mFdField = null;

    // Reads the raw integer descriptor behind the ParcelFileDescriptor. Any failure, such as a
    // missing or inaccessible field or a null argument, prints the stack trace and returns -1.
    public static int getDescriptorInt(ParcelFileDescriptor file) {
        try {
            if (mFdField == null) {
                mFdField = FileDescriptor.class.getDeclaredField("descriptor");
                mFdField.setAccessible(true);
            }
            return mFdField.getInt(file.getFileDescriptor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取系统下载目录中的文件.
     * @param filename 具体文件名
     * @return 下载目录不存在时返回 null
     */
    public static File getDownloadFile(String filename) {

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Builds the File object without creating anything on disk. Null means the public
        // Downloads directory is missing.
        if (root != null && root.exists()) {
            return new File(root, filename);
        }

        return null;
    }

    /**
     * 获取缓存目录下的download子目录，若不存在确保创建.
     */
    public static File getDownloadFolder() throws IOException {
        return getFolder("download");
    }

    /**
     * 获取缓存目录下的download子目录，若不存在确保创建.
     * @param context 上下文
     */
    public static File getDownloadFolder(Context context) throws IOException {
        return getFolder(context, "download");
    }

    // Returns the text after the last dot, lowercased with Locale.US and without the dot. Only a
    // name with no dot at all gets defExtension. Examples: "a.PDF" gives "pdf", "x.tar.gz" gives
    // "gz", and "name." gives "". A dot in a folder part also counts, so "dir.v2/file" gives
    // "v2/file".
    public static String getExtension(String name, String defExtension) {
        int index = name.lastIndexOf('.');
        if (index == -1) {
            return defExtension;
        } else {
            return name.substring(index + 1).toLowerCase(Locale.US);
        }
    }

    public static String getExtension(final File file, final String defExtension) {
        // A directory gives "" and an existing file gives its extension. A path that does not
        // exist gets defExtension without its name being examined.
        if (file.isDirectory()) {
            return "";
        } else if (file.isFile()) {
            return getExtension(file.getName(), defExtension);
        } else {
            return defExtension;
        }
    }

    /**
     * 获取安卓下公共目录文件.
     * @param type 公共目录类型，如 {@link Environment#DIRECTORY_DOWNLOADS}
     * @param filename 指定文件名
     * @return android.os.Environment.getExternalStoragePublicDirectory(type)
     */
    public static File getExternalStorageFile(String type, String filename) {

        // Same lookup as getDownloadFile for any public directory type. Nothing is created.
        File root = Environment.getExternalStoragePublicDirectory(type);

        if (root != null && root.exists()) {
            return new File(root, filename);
        }

        return null;
    }

    // Cuts at the last dot: "a.b.pdf" gives "a.b", ".hidden" gives "", and a name with no dot is
    // returned whole.
    public static String getFileName(String filename) {
        int index = filename.lastIndexOf('.');
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    public static String getFileName(File file) {
        return getFileName(file.getName());
    }

    public static File getFolder(String folderName) throws IOException {
        return getFolder(ContextUtils.getApplicationContext(), folderName);
    }

    // Requires the primary external storage to be mounted, even when getOrCreateFilesDir falls
    // back to the internal cache. Otherwise it throws IOException. A missing subfolder is created,
    // and a mkdirs failure throws through throwDirMkFailedException.
    public static File getFolder(Context context, String folderName) throws IOException {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File filesDir = getOrCreateFilesDir(context);
            File folder = new File(filesDir, folderName);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    throwDirMkFailedException();
                }
            }
            return folder;
        }
        throw new IOException("the current state of the primary shared/external storage media unknown.");
    }

    /**
     * 获取缓存目录下的marshall子目录，若不存在确保创建.
     */
    public static File getMarshallDirectory() throws IOException {
        return getFolder("marshall");
    }

    /**
     * 获取缓存目录下的marshall子目录，若不存在确保创建.
     * @param context 上下文，安卓上下文
     */
    public static File getMarshallDirectory(Context context) throws IOException {
        return getFolder(context, "marshall");
    }

    // Looks up the type in the JDK's FileNameMap from the file's extension. An unknown type
    // becomes application/octet-stream.
    public static String getMimeType(String filename) {
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        String content = filenameMap.getContentTypeFor(filename);
        if (content == null) {
            content = "application/octet-stream";
        }
        return content;
    }

    public static File getOrCreateFilesDir(Context context) throws IOException {
        String state;
        File file;
        // A null context returns Environment.getDownloadCacheDirectory() without the existence
        // check applied below.
        if (context == null) {
            return Environment.getDownloadCacheDirectory();
        } else {
            file = null;
            state = Environment.getExternalStorageState();
            // Uses the external cache when storage is mounted or not removable. It falls back to
            // the internal cache when that condition fails or getExternalCacheDir returns null.
            // The chosen directory is created if missing.
            if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                file = context.getExternalCacheDir();
            }
            if (file == null) {
                file = context.getCacheDir();
            }
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    throwDirMkFailedException();
                }
            }
            return file;
        }
    }

    // Keeps a persistent ID in RHDROID.dat under getOrCreateRhdroidDir(). A new candidate ID is
    // generated on every call, but it is stored only when the file is first created; an existing
    // file's content wins. If the file cannot be created, or reading or writing throws, the
    // unsaved candidate is returned, so later calls may return a different ID.
    public static String getOrCreateRhdroidAppId(Context context, AndroidDeviceInfo deviceInfo) throws IOException {

        File folder = getOrCreateRhdroidDir();
        File file = new File(folder, "RHDROID.dat");
        String content = PseudoId.createApplicationId();

        try {
            if (!file.exists()) {
                boolean created = file.createNewFile();
                if (!created) return content;
                FileWriter fw = new FileWriter(file);
                fw.write(content);
                fw.flush();
                fw.close();
            } else {
                // toByteArray closes this FileInputStream after reading to the end.
                byte[] bytes = toByteArray(new FileInputStream(file));
                content = new String(bytes, StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
            // ignored
        }

        return content;
    }

    // Resolves <files dir>/Rhdroid/data/<package name> and creates it if needed. The package name
    // always comes from ContextUtils' application context, even when a context is passed in. A
    // mkdirs failure throws IOException.
    public static File getOrCreateRhdroidDir(Context context) throws IOException {
        File searchDir = null;
        if (context != null) {
            searchDir = getFolder(context, "Rhdroid");
        } else {
            searchDir = getFolder("Rhdroid");
        }

        File dataDir = new File(searchDir, "data");

        File dir = new File(dataDir, ContextUtils.getApplicationContext().getPackageName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throwDirMkFailedException();
            }
        }
        return dir;
    }

    public static File getOrCreateRhdroidDir() throws IOException {
        return getOrCreateRhdroidDir(null);
    }

    /**
     * 获取缓存目录下的roaming子目录，若不存在确保创建.
     */
    public static File getRoamingDirectory() throws IOException {
        return getFolder("roaming");
    }

    /**
     * 获取{@link Context}缓存目录下的roaming子目录，若不存在确保创建.
     * @param context 上下文，安卓上下文
     */
    public static File getRoamingDirectory(Context context) throws IOException {
        return getFolder(context, "roaming");
    }

    /**
     * 获取文件的内容Uri，无法创建时返回文件Uri.
     *
     * @param file Unix风格的路径，不得为空
     * @return 文件Uri
     * @throws AssertionError 当在安卓主线程调用时报错
     */
    public static Uri getUriForFile(File file) {
        if (ThreadUtils.runningOnUiThread()) {
            throw new AssertionError("running on ui thread!");
        }

        Uri uri = null;

        try {
            uri = ContentUriUtils.getContentUriFromFile(file);
        } catch (IllegalArgumentException e) {
            RhLogger.d("Could not create content uri: " + e);
        }

        if (uri == null) {
            return Uri.fromFile(file);
        }

        return uri;
    }

    // Reads the stream to the end and decodes it as UTF-8. The finally block closes the buffered
    // wrapper, and with it the caller's stream, on success and on error.
    public static String isToString(InputStream input) throws IOException {
        InputStream bufInput = new BufferedInputStream(input, 8192);

        try {
            byte[] buf = new byte[8192];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = bufInput.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } finally {
            bufInput.close();
        }
    }

    public static List<String> readFile(final String filePath) throws IOException {
        return readFile(new InputStreamReader(new FileInputStream(filePath), UTF_CS));
    }

    // Returns lines without their terminators, and an empty list for empty input. The reader, and
    // the stream beneath it, is closed even when reading throws.
    public static List<String> readFile(Reader rawReader) throws IOException {
        BufferedReader reader = new BufferedReader(rawReader);

        try {
            String line;
            List<String> result = new ArrayList<String>();
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
            return result;
        } finally {
            reader.close();
        }
    }

    // Grows the buffer on demand. Once it is full, the next read asks for its current length plus
    // 1024 bytes, capped at maxLength minus the bytes read. With maxLength -1, the capacity goes
    // 1024, 3072, 7168. An explicit maxLength returns exactly that many bytes, and 0 returns an
    // empty array without reading.
    public static byte[] readFully(InputStream in, int maxLength, boolean closeStream) throws IOException {
        byte[] result = new byte[0];
        if (maxLength == -1) {
            maxLength = Integer.MAX_VALUE;
        }

        int defStep = 1024;
        int i = 0;
        while (i < maxLength) {
            int bytesToRead;
            if (i >= result.length) {
                bytesToRead = Math.min(maxLength - i, result.length + defStep);
                if (result.length < i + bytesToRead) {
                    result = Arrays.copyOf(result, i + bytesToRead);
                }
            } else {
                bytesToRead = result.length - i;
            }
            int bytesRead = in.read(result, i, bytesToRead);
            // Premature EOF throws only when closeStream is true and a maxLength was given. In
            // every other case, the buffer is trimmed to the bytes read, so a caller passing
            // closeStream false gets a short array silently.
            if (bytesRead < 0) {
                /*
                 * Reached EOF before maxLength. No EOFException when maxLength ==
                 * Integer.MAX_VALUE (no specific maxLength was expected).
                 */
                if (closeStream && maxLength != Integer.MAX_VALUE) {
                    throw new EOFException("Detect premature EOF");
                } else {
                    if (result.length != i) {
                        result = Arrays.copyOf(result, i);
                    }
                    break;
                }
            } else {
                i += bytesRead;
            }
        }
        if (closeStream) {
            in.close();
        }
        return result;
    }

    public static byte[] readFully(File file) {
        try {
            // Any failure, including a missing file, returns null instead of throwing.
            return readFully(new FileInputStream(file), -1, true);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static byte[] readFully(String file) {
        try {
            // Same as the File overload, taking a path string.
            return readFully(new FileInputStream(file), -1, true);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 递归删除文件夹。请在非UI线程使用.
     * @param path 待删除的文件路径.
     */
    public static void recursivelyDeleteFile(File path) {
        ThreadUtils.assertOnBackgroundThread();

        // Children go first because File.delete fails on a non-empty directory. A null listing,
        // for example from an unreadable folder, is skipped, and a failed delete is only logged.
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File child : files) {
                    recursivelyDeleteFile(child);
                }
            }
        }

        if (!path.delete()) {
            RhLogger.d("Failed to delete: " + path);
        }
    }

    /**
     * 在同级目录下创建隐藏的目录.
     * @param baseFile 用此文件构建新文件的保存路径，为 null 时创建临时文件.
     * @return 创建成功返回输出目录，否则返回 null.
     */
    public static File createCacheDirectory(File baseFile) {
        try {
            if (baseFile == null) {
                // With a null base, a temp file, not a directory, is created: its name starts with
                // "ofd" and ends ".tmp".
                return File.createTempFile("ofd", null);
            }

            String parentDir = baseFile.getParent();
            // A random UUID names a hidden sibling folder, ".<uuid>", next to baseFile. The mkdirs
            // result is not checked, so the returned folder may not exist.
            String mkdirName = (UUID.randomUUID().toString());

            File outputDir = new File(parentDir, "." + mkdirName);

            outputDir.mkdirs();

            return outputDir;

        } catch (IOException e) {
            return null;
        }
    }

    // Reads to the end and then closes the input. If a read throws, the close is skipped.
    public static byte[] toByteArray(final InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        input.close();
        return output.toByteArray();
    }

    // Returns null instead of throwing on an IOException.
    public static byte[] toByteArraySilently(final InputStream input) {
        try {
            return toByteArray(input);
        } catch (IOException e) {
            return null;
        }
    }

    // Instance method, unlike the rest of the class. It opens the file read-write, and the caller
    // must close the returned descriptor.
    public ParcelFileDescriptor toFileDescriptor(File file) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    public static void writeUTF(DataOutputStream output, String value) throws IOException {
        // A null string is written as "", so the reader cannot tell null from empty.
        // DataOutputStream.writeUTF throws UTFDataFormatException when the encoding exceeds 65535
        // bytes.
        if (value != null) {
            output.writeUTF(value);
        } else {
            output.writeUTF("");
        }
    }

    // Writes 16 bytes either way. The four int zeros used for null have the bit pattern of 0.0f,
    // so readRectF reads them back as RectF(0, 0, 0, 0). A null stream writes nothing.
    public static void writeRectF(
            DataOutputStream dataOutputStream, RectF value) throws IOException {
        if (dataOutputStream != null) {
            if (value == null) {
                dataOutputStream.writeInt(0);
                dataOutputStream.writeInt(0);
                dataOutputStream.writeInt(0);
                dataOutputStream.writeInt(0);
            } else {
                dataOutputStream.writeFloat(value.left);
                dataOutputStream.writeFloat(value.top);
                dataOutputStream.writeFloat(value.right);
                dataOutputStream.writeFloat(value.bottom);
            }
        }
    }

    // Java evaluates constructor arguments left to right, so the reads match the left, top, right,
    // bottom order of writeRectF. A null stream returns null.
    public static RectF readRectF(DataInputStream dataInputStream) throws IOException {
        if (dataInputStream != null) {
            return new RectF(
                    dataInputStream.readFloat(), dataInputStream.readFloat(),
                    dataInputStream.readFloat(), dataInputStream.readFloat());
        }
        return null;
    }

    // Writes an int length prefix followed by the bytes. Null and empty arrays both write length
    // 0, so readBytes returns an empty array for either.
    public static void writeBytes(DataOutputStream dataOutputStream, byte[] bytes) throws IOException {
        if (dataOutputStream != null) {
            if (bytes != null && bytes.length != 0) {
                dataOutputStream.writeInt(bytes.length);
                dataOutputStream.write(bytes);
            } else {
                dataOutputStream.writeInt(0);
            }
        }
    }

    // With a null stream, the method returns null. Otherwise it returns an array of exactly the
    // prefixed length.
    public static byte[] readBytes(DataInputStream dataInputStream) throws IOException {
        byte[] buf = null;
        if (dataInputStream != null) {
            // readInt and readFully throw EOFException at end of stream. A negative length makes the
            // allocation throw NegativeArraySizeException.
            int length = dataInputStream.readInt();
            buf = new byte[length];
            dataInputStream.readFully(buf);
        }
        return buf;
    }

    // Shared failure path for the mkdirs calls in getFolder, getOrCreateFilesDir and
    // getOrCreateRhdroidDir.
    private static void throwDirMkFailedException() throws IOException {
        throw new IOException("directory create failed. check the application io permissions.");
    }
}
