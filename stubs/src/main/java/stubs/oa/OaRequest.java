// Replacement of the OA server (not available here): one HTTP request as a PHP page sees it, with
// the query string, url-encoded and multipart form fields ($_REQUEST), uploaded files ($_FILES) and
// cookies ($_COOKIE).
package stubs.oa;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OaRequest {

    static final class Upload {
        final String field;
        final String fileName;
        final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();

    OaRequest(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // The raw target, not getRawPath(): "//pda/x" parses as a URI with the authority "pda".
        String p = ex.getRequestURI().toString().split("[?#]", 2)[0];
        path = p.isEmpty() ? "/" : decode(p.replaceAll("/{2,}", "/"));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q);
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String h : cookieHeaders) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        String k = c.substring(0, eq).trim();
                        if (!cookies.containsKey(k)) cookies.put(k, c.substring(eq + 1).trim());
                    }
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            int b = lower.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).split(";")[0].trim();
                if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
                parseMultipart(body, boundary);
            }
        } else if (body.length > 0 && (lower.isEmpty() || lower.contains("x-www-form-urlencoded"))) {
            // A body with no Content-Type is also read as a url-encoded form here. PHP fills
            // $_POST only for url-encoded or multipart bodies.
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field, matched first exactly and then ignoring case; null when absent. */
    String param(String name) {
        String v = params.get(name);
        if (v != null) return v;
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Names match here ignoring case and surrounding spaces, while PHP array keys are
            // case-sensitive.
            if (e.getKey().trim().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** The first of the names that is present and not empty. */
    String any(String... names) {
        for (String n : names) {
            String v = param(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    int intParam(String name, int def) {
        String v = param(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The upload in this field, or the first upload when field is null or absent. */
    Upload file(String field) {
        if (field != null) {
            Upload u = files.get(field);
            if (u != null) return u;
            for (Map.Entry<String, Upload> e : files.entrySet()) {
                if (e.getKey().trim().equalsIgnoreCase(field)) return e.getValue();
            }
        }
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    /**
     * The session the request carries: the P / PHPSESSID / session_id fields, then the cookies. The
     * app sends the text "null" when it has none stored, which counts as no session.
     */
    String sessionId() {
        String[] fields = {"P", "PHPSESSID", "session_id"};
        for (String f : fields) {
            String v = params.get(f);
            if (usable(v)) return v.trim();
        }
        for (String f : new String[]{"PHPSESSID", "P"}) {
            String v = cookies.get(f);
            if (usable(v)) return v.trim();
        }
        return null;
    }

    private static boolean usable(String v) {
        return v != null && !v.trim().isEmpty() && !"null".equals(v.trim());
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // Names are kept exactly as sent. PHP turns dots and spaces in incoming variable names
            // into underscores.
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // The first occurrence of a name wins, and query fields are parsed before the body.
            // PHP keeps the last occurrence, and with its default request order POST fields
            // override query fields.
            if (!params.containsKey(k)) params.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[end - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = null;
                String fileName = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                        name = attr(line, "name");
                        fileName = attr(line, "filename");
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        if (!files.containsKey(name)) files.put(name, new Upload(name, fileName, content));
                    } else if (!params.containsKey(name)) {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        String lower = line.toLowerCase(Locale.ROOT);
        int i = 0;
        while ((i = lower.indexOf(key + "=", i)) >= 0) {
            char before = i == 0 ? ' ' : lower.charAt(i - 1);
            if (before == ' ' || before == ';') {
                int s = i + key.length() + 1;
                if (s < line.length() && line.charAt(s) == '"') {
                    int e = line.indexOf('"', s + 1);
                    return line.substring(s + 1, e < 0 ? line.length() : e)
                            .replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
                }
                int e = line.indexOf(';', s);
                return line.substring(s, e < 0 ? line.length() : e).trim();
            }
            i += key.length();
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
