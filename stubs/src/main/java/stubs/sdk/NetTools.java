// Part of the stand-in for the SDK's native networking library (FileUploadTask.uploadFile,
// FileDownloadTask.downloadFile, NativesHelper's net-tools natives; the .so is not in the tree):
// real HTTP over java.net.HttpURLConnection. Transfers report to the SDK's
// com.evtania.app.base.view.loading.HttpCallback (reached by reflection, as stubs/ does not compile
// against the SDK): progress(n, completed, total, percentage 0..100, speed, average speed, seconds
// elapsed, seconds remaining, speed text), then success(raw response headers, body) or
// fail(HTTP status or 0, body or error text). cancelAll() (NativesHelper.cancelAnyNetworkOps) stops
// every transfer in flight.
package stubs.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs blocking HTTP downloads and multipart uploads over HttpURLConnection and reports to a
 * callback object through reflection, where a null target turns every report into a no-op. Each
 * transfer notes the shared generation counter when it starts and puts its connection in a shared
 * concurrent set while it runs. cancelAll raises that counter and disconnects every connection in
 * the set, so a running transfer stops at its next chunk or on the resulting IOException, and then
 * reports fail(0, "canceled"). While data is copied, progress is reported when at least 100 ms
 * have passed since the last report, and once more after the copy ends. After that comes success
 * with the status line and headers plus either the local file path (download) or the response body
 * (upload). A status of 400 or more gives fail with that status and the error body, and any other
 * IOException gives fail with 0 and its message.
 */
final class NetTools {

    private static final String HTTP_CALLBACK = "com.evtania.app.base.view.loading.HttpCallback";
    private static final int TIMEOUT_MS = 30000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private static final Set<HttpURLConnection> ACTIVE = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static volatile int generation;

    private NetTools() {
    }

    /** Stops every transfer in flight; each reports fail(0, "canceled"). */
    static void cancelAll() {
        generation++;
        for (HttpURLConnection c : ACTIVE) {
            c.disconnect();
        }
    }

    /** The SDK's HttpCallback, called by reflection through its interface. */
    static final class Callback {
        private final Object target;
        private final Method progress;
        private final Method success;
        private final Method fail;
        private int n;

        Callback(Object target) {
            this.target = target;
            Method p = null, s = null, f = null;
            if (target != null) {
                try {
                    Class<?> type = Class.forName(HTTP_CALLBACK, false, target.getClass().getClassLoader());
                    p = type.getMethod("progress", int.class, float.class, float.class, float.class, float.class,
                            float.class, float.class, float.class, String.class);
                    s = type.getMethod("success", String.class, String.class);
                    f = type.getMethod("fail", int.class, String.class);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Not an HttpCallback: " + target.getClass(), e);
                }
            }
            progress = p;
            success = s;
            fail = f;
        }

        private void call(Method m, Object... args) {
            if (target == null) {
                return;
            }
            try {
                m.invoke(target, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void progress(long done, long total, long startNanos, long lastBytes, long lastNanos) {
            long now = System.nanoTime();
            float seconds = Math.max((now - startNanos) / 1e9f, 1e-3f);
            float window = Math.max((now - lastNanos) / 1e9f, 1e-3f);
            float speed = (done - lastBytes) / window;
            float average = done / seconds;
            float percentage = total > 0 ? Math.min(100f, done * 100f / total) : 0f;
            float remains = total > 0 && average > 0 ? (total - done) / average : 0f;
            call(progress, ++n, (float) done, (float) total, percentage, speed, average, seconds, remains,
                    speedText(speed));
        }

        void success(String headers, String body) {
            call(success, headers, body);
        }

        void fail(int code, String message) {
            call(fail, code, message);
        }
    }

    static String speedText(float bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024 * 1024));
        }
        if (bytesPerSecond >= 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024);
        }
        return String.format(Locale.US, "%.0f B/s", bytesPerSecond);
    }

    /** The status line and the headers of the response, one "Name: value" per line. */
    private static String rawHeaders(HttpURLConnection c) {
        StringBuilder sb = new StringBuilder();
        String status = c.getHeaderField(0);
        if (status != null && status.startsWith("HTTP/")) {
            sb.append(status).append("\r\n");
        }
        for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            for (String v : e.getValue()) {
                sb.append(e.getKey()).append(": ").append(v).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static String readBody(HttpURLConnection c, int code) {
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            return new String(out.toByteArray(), charsetOf(c.getContentType()));
        } catch (IOException e) {
            return "";
        }
    }

    private static java.nio.charset.Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    try {
                        return java.nio.charset.Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /**
     * The url with the given query fields: a field the url already names gets the given value, the
     * others are appended. Values go in as given (the SDK encodes them when asked to).
     */
    static String withQueries(String url, Map<String, String> queries) {
        if (queries == null || queries.isEmpty()) {
            return url;
        }
        int q = url.indexOf('?');
        String base = q < 0 ? url : url.substring(0, q);
        Map<String, String> fields = new LinkedHashMap<>();
        if (q >= 0) {
            for (String p : url.substring(q + 1).split("&")) {
                if (p.isEmpty()) {
                    continue;
                }
                int eq = p.indexOf('=');
                fields.put(eq < 0 ? p : p.substring(0, eq), eq < 0 ? "" : p.substring(eq + 1));
            }
        }
        for (Map.Entry<String, String> e : queries.entrySet()) {
            if (e.getKey() != null) {
                fields.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        StringBuilder sb = new StringBuilder(base);
        char sep = '?';
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
            }
        }
        return c;
    }

    /** GET url (with queries) into localFile. Blocks until done. */
    static void download(String url, String localFile, Map<String, String> headers, Map<String, String> queries,
                         Callback cb) {
        int gen = generation;
        HttpURLConnection c = null;
        try {
            c = open(withQueries(url, queries), headers);
            ACTIVE.add(c);
            int code = c.getResponseCode();
            if (code >= 400) {
                cb.fail(code, readBody(c, code));
                return;
            }
            long total = c.getContentLengthLong();
            long start = System.nanoTime(), lastReport = start, lastBytes = 0, done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(localFile)) {
                byte[] buf = new byte[16384];
                int r;
                while ((r = in.read(buf)) != -1) {
                    if (gen != generation) {
                        throw new IOException("canceled");
                    }
                    out.write(buf, 0, r);
                    done += r;
                    long now = System.nanoTime();
                    if ((now - lastReport) / 1_000_000 >= PROGRESS_INTERVAL_MS) {
                        cb.progress(done, total, start, lastBytes, lastReport);
                        lastReport = now;
                        lastBytes = done;
                    }
                }
            }
            cb.progress(done, total > 0 ? total : done, start, lastBytes, lastReport);
            cb.success(rawHeaders(c), localFile);
        } catch (IOException e) {
            cb.fail(0, gen != generation ? "canceled" : String.valueOf(e.getMessage()));
        } finally {
            if (c != null) {
                ACTIVE.remove(c);
                c.disconnect();
            }
        }
    }

    /**
     * POSTs a multipart/form-data request: the body fields, then the file under fileField. The
     * boundary carries the form name. Blocks until done.
     */
    static void upload(String url, String formName, String fileField, String fileName, String filePath,
                       Map<String, String> headers, Map<String, String> fields, Callback cb) {
        int gen = generation;
        HttpURLConnection c = null;
        try {
            File file = new File(filePath);
            String name = fileName == null || fileName.trim().isEmpty() ? file.getName() : fileName;
            String boundary = "----" + (formName == null ? "Form" : formName) + UUID.randomUUID().toString().replace("-", "");
            StringBuilder head = new StringBuilder();
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (e.getKey() == null) {
                        continue;
                    }
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                            .append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(fileField)
                    .append("\"; filename=\"").append(name.replace("\"", "%22")).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
            byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            long total = file.length();

            c = open(url, headers);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            ACTIVE.add(c);
            long start = System.nanoTime(), lastReport = start, lastBytes = 0, done = 0;
            try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(headBytes);
                byte[] buf = new byte[16384];
                int r;
                while ((r = in.read(buf)) != -1) {
                    if (gen != generation) {
                        throw new IOException("canceled");
                    }
                    out.write(buf, 0, r);
                    done += r;
                    long now = System.nanoTime();
                    if ((now - lastReport) / 1_000_000 >= PROGRESS_INTERVAL_MS) {
                        cb.progress(done, total, start, lastBytes, lastReport);
                        lastReport = now;
                        lastBytes = done;
                    }
                }
                out.write(tailBytes);
            }
            cb.progress(done, total, start, lastBytes, lastReport);
            int code = c.getResponseCode();
            String body = readBody(c, code);
            if (code >= 400) {
                cb.fail(code, body);
            } else {
                cb.success(rawHeaders(c), body);
            }
        } catch (IOException e) {
            cb.fail(0, gen != generation ? "canceled" : String.valueOf(e.getMessage()));
        } finally {
            if (c != null) {
                ACTIVE.remove(c);
                c.disconnect();
            }
        }
    }
}
