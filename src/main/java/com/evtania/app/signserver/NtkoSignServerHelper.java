/*
 * Talks to the sign server over HttpURLConnection. login and loadStamps run their synchronous
 * counterparts on a new thread and post the outcome to the main looper, while addStampSync is
 * called directly from a background task. Each request builds its URL with url, opens it with open
 * and sends any body with writeBody. JSON replies are read and checked by readJson, which also
 * copies the response headers for the caller. The login name given at construction is used both to
 * log in and as the stamping user, and the credentials from loginSync must be passed to
 * loadStamps.
 */
package com.evtania.app.signserver;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the sign server at the address the caller set (PDFSettings' SignServer):
 * <ul>
 * <li>{@code POST <server>/login}, form fields {@code username}, {@code password}: JSON
 * {@code {"result":"ok","token","login","userName"}}, or {@code {"result":"error","message"}};</li>
 * <li>{@code GET <server>/stamps?ntkoToken=<token>}: JSON {@code {"result":"ok","stamps":[{"signName",
 * "signUser","signURL","signSN","signImg"(Base64 PNG),"signId"}]}}; a stamp file is then at
 * {@code <server>/<signURL>&ntkoToken=<token>};</li>
 * <li>{@code POST <server>/addStamp?login&sn&type&style&position&page&x&y}, the stamp password in the
 * header {@code ntkoStampPassword} and the PDF as the body: the stamped PDF.</li>
 * </ul>
 * The asynchronous calls answer on the main thread.
 */
public class NtkoSignServerHelper {

    /**
     * Used for both the connect and the read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String serverAddress;
    private final String login;
    /**
     * Bound to the main looper, so posted results run on the main thread whichever thread started
     * the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NtkoSignServerHelper(String serverAddress, String login) {
        this.serverAddress = serverAddress;
        this.login = login;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Logs the user in with the password; an empty user name or password fails without a request.
     */
    public void login(final String password, final NtkoSignServerLoginCallback callback) {
        // Each call starts its own named thread, and nothing limits how many run at once. Any
        // Exception from loginSync becomes one onLoginFailed call; success becomes one
        // onLoginSucceed call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled by readJson on this thread and handed to the callback only after the
                // request has finished.
                final Map<String, List<String>> headers = new HashMap<>();
                try {
                    final NtkoSignServerCredentials credentials = loginSync(password, headers);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginSucceed(credentials, headers);
                        }
                    });
                } catch (final Exception e) {
                    RhLogger.e("登录签章服务器失败", e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginFailed(e);
                        }
                    });
                }
            }
        }, "SignServerLogin").start();
    }

    /**
     * Loads the stamps registered for the logged-in user.
     */
    public void loadStamps(final NtkoSignServerCredentials credentials, final NtkoSignServerStampsCallback callback) {
        // Follows the same pattern as login: a new thread, the synchronous call, and one callback
        // posted to the main thread for success or for any Exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<String>> headers = new HashMap<>();
                try {
                    final List<SignServerRegisteredStamp> stamps = loadStampsSync(credentials, headers);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadStamps(stamps, headers);
                        }
                    });
                } catch (final Exception e) {
                    RhLogger.e("加载印章列表失败", e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadStampsFailed(e);
                        }
                    });
                }
            }
        }, "SignServerStamps").start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    NtkoSignServerCredentials loginSync(String password, Map<String, List<String>> headersOut)
            throws IOException, JSONException {
        // Rejects blank input before opening a connection; the IllegalArgumentException reaches
        // onLoginFailed just as a network error would.
        if (!StringUtils.validString(login) || !StringUtils.validString(password)) {
            throw new IllegalArgumentException("请输入用户名和密码");
        }
        // Builds a form body with both values URL-encoded, so a login of "a b" is sent as
        // username=a+b.
        String body = "username=" + URLEncoder.encode(login, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection connection = open(url("login"), "POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        writeBody(connection, body.getBytes("UTF-8"));
        JSONObject reply = readJson(connection, headersOut);
        // A reply that passed readJson but has no valid token still fails here.
        String token = reply.optString("token", null);
        if (!StringUtils.validString(token)) {
            throw new IOException("签章服务器未返回登录令牌");
        }
        // The server's login and userName replace the local values when present; the token is what
        // later calls need.
        return new NtkoSignServerCredentials(reply.optString("login", login), reply.optString("userName", ""), token);
    }

    List<SignServerRegisteredStamp> loadStampsSync(NtkoSignServerCredentials credentials,
                                                   Map<String, List<String>> headersOut)
            throws IOException, JSONException {
        if (credentials == null || !StringUtils.validString(credentials.getToken())) {
            throw new IllegalArgumentException("尚未登录签章服务器");
        }
        HttpURLConnection connection = open(url("stamps?ntkoToken=" + URLEncoder.encode(credentials.getToken(), "UTF-8")), "GET");
        JSONObject reply = readJson(connection, headersOut);
        JSONArray array = reply.optJSONArray("stamps");
        List<SignServerRegisteredStamp> stamps = new ArrayList<>();
        // A reply without a stamps array gives an empty list rather than an error; an entry that
        // is not an object makes getJSONObject throw JSONException.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SignServerRegisteredStamp stamp = new SignServerRegisteredStamp();
                // Missing string fields become empty strings through optString.
                stamp.setSignName(item.optString("signName"));
                stamp.setSignUser(item.optString("signUser"));
                stamp.setSignURL(item.optString("signURL"));
                stamp.setSignSN(item.optString("signSN"));
                stamp.setSignImg(item.optString("signImg"));
                stamp.setSignId(item.optString("signId"));
                stamps.add(stamp);
            }
        }
        return stamps;
    }

    /**
     * Sends the document to the server, which places the chosen stamp, and writes the stamped
     * document to output.
     */
    void addStampSync(AddStampVariables variables, File output) throws IOException, JSONException {
        SignServerRegisteredStamp stamp = variables.getStamp();
        File document = variables.getFile();
        if (stamp == null || document == null || !document.isFile()) {
            throw new IllegalArgumentException("选择的电子印章或文档无效");
        }
        // Example: login "a b", serial S1, no style chosen, page 2 and point (100, 200) give
        // addStamp?login=a+b&sn=S1&style=0&page=2&x=100&y=200, plus type and position set to the
        // values the enums return.
        StringBuilder query = new StringBuilder("addStamp?login=").append(URLEncoder.encode(login == null ? "" : login, "UTF-8"))
                .append("&sn=").append(URLEncoder.encode(stamp.getSignSN() == null ? "" : stamp.getSignSN(), "UTF-8"))
                .append("&type=").append(variables.getType() == null ? StampType.NORMAL.getType() : variables.getType().getType())
                .append("&style=").append(variables.getStyle() == null ? 0 : variables.getStyle().getValue())
                .append("&position=").append(variables.getPagePosition() == null
                        ? StampPagePosition.MIDDLE.getPosition() : variables.getPagePosition().getPosition())
                .append("&page=").append(variables.getPageIndex());
        Point point = variables.getCoordinate();
        // Without a coordinate, x and y are not sent.
        if (point != null) {
            query.append("&x=").append(point.x).append("&y=").append(point.y);
        }
        HttpURLConnection connection = open(url(query.toString()), "POST");
        connection.setRequestProperty("Content-Type", "application/pdf");
        connection.setRequestProperty("ntkoStampPassword", variables.getPassword() == null ? "" : variables.getPassword());
        // The whole document is read into memory and then sent with a fixed length.
        byte[] pdf = IOUtils.readFully(document);
        if (pdf == null) {
            throw new IOException("无法读取文档: " + document);
        }
        writeBody(connection, pdf);
        int code = connection.getResponseCode();
        String type = connection.getContentType();
        // Only an HTTP 200 whose content type starts with application/pdf is taken as the stamped
        // document; it is streamed straight into output.
        if (code == HttpURLConnection.HTTP_OK && type != null && type.startsWith("application/pdf")) {
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(output)) {
                IOUtils.copy(in, out);
            }
            return;
        }
        // Anything else is the server's JSON error.
        readJson(connection, null);
        // Reached when the non-PDF reply is JSON with result ok, so there is no server message to
        // pass on.
        throw new IOException("签章服务器未返回文档");
    }

    private String url(String path) {
        String base = serverAddress == null ? "" : serverAddress;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, byte[] body) throws IOException {
        // setDoOutput must come before getOutputStream. The fixed length sets Content-Length, so
        // the connection does not buffer the body again.
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    /**
     * Reads a JSON reply; a reply whose result is not "ok" throws with the server's message. The
     * response headers go to headersOut, where the session cookie is also given as "SetCookie".
     */
    private static JSONObject readJson(HttpURLConnection connection, Map<String, List<String>> headersOut)
            throws IOException, JSONException {
        int code = connection.getResponseCode();
        // For status 400 and above getInputStream throws, so the error stream is read instead;
        // that stream can be null, giving empty text.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String text = in == null ? "" : new String(IOUtils.readFully(in, -1, true), "UTF-8");
        if (headersOut != null) {
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // getHeaderFields puts the status line under a null key, which is skipped here.
                if (header.getKey() != null) {
                    headersOut.put(header.getKey(), header.getValue());
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        // Copies the cookie list under a second key without the hyphen, next to
                        // the original entry.
                        headersOut.put("SetCookie", header.getValue());
                    }
                }
            }
        }
        // The body has been fully read by now, so the connection can be released before parsing.
        connection.disconnect();
        JSONObject reply;
        try {
            reply = new JSONObject(text);
        } catch (JSONException e) {
            // An empty or non-JSON body, such as an HTML error page, becomes an IOException
            // carrying the HTTP status.
            throw new IOException("签章服务器返回了无效数据 (HTTP " + code + ")");
        }
        if (!"ok".equals(reply.optString("result"))) {
            String message = reply.optString("message", "");
            // Uses the server's message when it is not blank; otherwise it uses a generic text
            // with the status code.
            throw new IOException(StringUtils.validString(message) ? message : "签章服务器拒绝了请求 (HTTP " + code + ")");
        }
        return reply;
    }
}
