// Stands in for the sign server (an outside HTTP service whose URL and credentials the SDK's
// caller supplies in PDFSettings' SignServer): a small working replacement on 127.0.0.1 (JDK
// com.sun.net.httpserver), in the shape com.evtania.app.signserver.NtkoSignServerHelper reads.
// Users log in with their password and get a token (ntkoToken) for the later calls; each user has
// registered stamps, each with an image (PNG, listed as Base64), a stamp password and a stamp file
// (the SDK's .esp seal, whose format is the maker's; here a seal file of this replacement's own: the
// lines "NTKOESP", serial, name, owner, SHA-256 of the stamp password in hex and the PNG in Base64,
// which stubs.docsign.ShadowNtkoEspFile decodes). It also places a stamp on a PDF sent to it
// (addStamp), with Apache PDFBox.
//   POST /ntkoSignServer/login        form username, password -> {"result":"ok","token","login","userName"}
//   GET  /ntkoSignServer/stamps?ntkoToken=..                  -> {"result":"ok","stamps":[{signName,signUser,signURL,signSN,signImg,signId}]}
//   GET|POST /ntkoSignServer/stampFile?sn=..&ntkoToken=..      -> the stamp file
//   POST /ntkoSignServer/addStamp?login&sn&type&style&position&page&x&y, header ntkoStampPassword,
//        body the PDF                                          -> the stamped PDF
// Errors are {"result":"error","message":...} with an HTTP error status.
package stubs.signserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class SignServerStandIn implements Closeable {

    public static final String CONTEXT = "/ntkoSignServer";

    /** A registered stamp. */
    public static final class Stamp {
        public final String sn;
        public final String name;
        public final String owner;
        public final String password;
        public final byte[] png;
        public final byte[] file;

        Stamp(String sn, String name, String owner, String password, byte[] png, byte[] file) {
            this.sn = sn;
            this.name = name;
            this.owner = owner;
            this.password = password;
            this.png = png;
            this.file = file;
        }
    }

    private static final class User {
        final String login;
        final String password;
        final String userName;
        final List<Stamp> stamps = new ArrayList<>();

        User(String login, String password, String userName) {
            this.login = login;
            this.password = password;
            this.userName = userName;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    private SignServerStandIn(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on a free port of 127.0.0.1 with the seed users: zhangsan / 123456 (two stamps, stamp
     * password 1234) and lisi / 654321 (one stamp, password 5678).
     */
    public static SignServerStandIn start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SignServerStandIn standIn = new SignServerStandIn(http);
        standIn.seed();
        http.createContext(CONTEXT + "/", standIn::handle);
        http.start();
        return standIn;
    }

    private void seed() {
        addUser("zhangsan", "123456", "张三");
        addStamp("zhangsan", "SN-ZS-0001", "张三的公章", "1234");
        addStamp("zhangsan", "SN-ZS-0002", "张三的私章", "1234");
        addUser("lisi", "654321", "李四");
        addStamp("lisi", "SN-LS-0001", "李四的公章", "5678");
    }

    /** The address to give the SDK as the sign server. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    public synchronized void addUser(String login, String password, String userName) {
        users.put(login, new User(login, password, userName));
    }

    /** Registers a stamp with a drawn image for the user. */
    public synchronized Stamp addStamp(String login, String sn, String name, String password) {
        User user = users.get(login);
        if (user == null) {
            throw new IllegalArgumentException("no user " + login);
        }
        byte[] png = drawStamp(name);
        byte[] file = ("NTKOESP\n" + sn + "\n" + name + "\n" + user.userName + "\n" + sha256(password) + "\n"
                + Base64.getEncoder().encodeToString(png) + "\n").getBytes(StandardCharsets.UTF_8);
        Stamp stamp = new Stamp(sn, name, user.userName, password, png, file);
        user.stamps.add(stamp);
        return stamp;
    }

    /** The SHA-256 of the text, in lower-case hex. */
    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] drawStamp(String name) {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xD3, 0x2F, 0x2F));
        g.setStroke(new BasicStroke(8));
        g.drawOval(6, 6, 148, 148);
        g.fillPolygon(new int[]{80, 92, 124, 98, 106, 80, 54, 62, 36, 68}, new int[]{44, 70, 70, 88, 118, 100, 118, 88, 70, 70}, 10);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/login":
                    login(exchange, query);
                    break;
                case "/stamps":
                    stamps(exchange, query);
                    break;
                case "/stampFile":
                    stampFile(exchange, query);
                    break;
                case "/addStamp":
                    addStamp(exchange, query);
                    break;
                default:
                    error(exchange, 404, "没有这个接口: " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 500, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, String> form = new HashMap<>(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String login = form.get("username");
        String password = form.get("password");
        User user;
        synchronized (this) {
            user = login == null ? null : users.get(login);
        }
        if (user == null || !user.password.equals(password)) {
            error(exchange, 403, "用户名或密码错误");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.login);
        exchange.getResponseHeaders().add("Set-Cookie", "NTKOSESSION=" + token + "; Path=" + CONTEXT);
        json(exchange, 200, "{\"result\":\"ok\",\"token\":" + quote(token) + ",\"login\":" + quote(user.login)
                + ",\"userName\":" + quote(user.userName) + "}");
    }

    private User userOf(HttpExchange exchange, Map<String, String> query) throws IOException {
        String token = query.get("ntkoToken");
        if (token == null && "POST".equals(exchange.getRequestMethod())) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                token = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).get("ntkoToken");
            }
        }
        String login = token == null ? null : tokens.get(token);
        synchronized (this) {
            return login == null ? null : users.get(login);
        }
    }

    private void stamps(HttpExchange exchange, Map<String, String> query) throws IOException {
        User user = userOf(exchange, query);
        if (user == null) {
            error(exchange, 403, "请先登录签章服务器");
            return;
        }
        StringBuilder out = new StringBuilder("{\"result\":\"ok\",\"stamps\":[");
        synchronized (this) {
            for (int i = 0; i < user.stamps.size(); i++) {
                Stamp stamp = user.stamps.get(i);
                if (i > 0) {
                    out.append(',');
                }
                out.append("{\"signName\":").append(quote(stamp.name))
                        .append(",\"signUser\":").append(quote(stamp.owner))
                        .append(",\"signURL\":").append(quote("stampFile?sn=" + stamp.sn))
                        .append(",\"signSN\":").append(quote(stamp.sn))
                        .append(",\"signImg\":").append(quote(Base64.getEncoder().encodeToString(stamp.png)))
                        .append(",\"signId\":").append(quote(String.valueOf(i + 1)))
                        .append('}');
            }
        }
        out.append("]}");
        json(exchange, 200, out.toString());
    }

    private Stamp stampOf(User user, String sn) {
        synchronized (this) {
            for (Stamp stamp : user.stamps) {
                if (stamp.sn.equals(sn)) {
                    return stamp;
                }
            }
        }
        return null;
    }

    private void stampFile(HttpExchange exchange, Map<String, String> query) throws IOException {
        User user = userOf(exchange, query);
        if (user == null) {
            error(exchange, 403, "请先登录签章服务器");
            return;
        }
        Stamp stamp = stampOf(user, query.get("sn"));
        if (stamp == null) {
            error(exchange, 404, "没有这个印章");
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, stamp.file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(stamp.file);
        }
    }

    private void addStamp(HttpExchange exchange, Map<String, String> query) throws IOException {
        User user;
        synchronized (this) {
            user = users.get(query.get("login"));
        }
        if (user == null) {
            error(exchange, 403, "请先登录签章服务器");
            return;
        }
        Stamp stamp = stampOf(user, query.get("sn"));
        if (stamp == null) {
            error(exchange, 404, "没有这个印章");
            return;
        }
        if (!stamp.password.equals(exchange.getRequestHeaders().getFirst("ntkoStampPassword"))) {
            error(exchange, 403, "印章密码错误");
            return;
        }
        byte[] stamped;
        try (PDDocument document = PDDocument.load(readAll(exchange.getRequestBody()))) {
            place(document, stamp, query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            stamped = out.toByteArray();
        } catch (IOException e) {
            error(exchange, 400, "无法读取文档: " + e.getMessage());
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, stamped.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(stamped);
        }
    }

    /** The stamp's side on the page, in points. */
    static final float STAMP_SIZE = 120f;

    /**
     * type 2 (paging): the image is cut into strips, one at the right edge of each page (style 2:
     * of each page pair), at the top, middle or bottom; otherwise the whole image with its top-left
     * at (x, y) on the page (points from the page's top-left corner).
     */
    private static void place(PDDocument document, Stamp stamp, Map<String, String> query) throws IOException {
        int pages = document.getNumberOfPages();
        if (pages == 0) {
            throw new IOException("文档没有页面");
        }
        PDImageXObject image = PDImageXObject.createFromByteArray(document, stamp.png, stamp.sn);
        int type = intOf(query.get("type"), 0);
        if (type == 2) {
            int style = intOf(query.get("style"), 1);
            int position = intOf(query.get("position"), 2);
            int count = style == 2 ? Math.min(2, pages) : pages;
            int first = style == 2 ? Math.max(0, Math.min(intOf(query.get("page"), 0), pages - count)) : 0;
            float strip = STAMP_SIZE / count;
            for (int i = 0; i < count; i++) {
                PDPage page = document.getPage(first + i);
                PDRectangle box = page.getCropBox();
                float y = position == 1 ? box.getUpperRightY() - STAMP_SIZE - 36
                        : position == 3 ? box.getLowerLeftY() + 36
                        : box.getLowerLeftY() + (box.getHeight() - STAMP_SIZE) / 2;
                float x = box.getUpperRightX() - strip;
                try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    content.saveGraphicsState();
                    content.addRect(x, y, strip, STAMP_SIZE);
                    content.clip();
                    content.drawImage(image, x - i * strip, y, STAMP_SIZE, STAMP_SIZE);
                    content.restoreGraphicsState();
                }
            }
            return;
        }
        int pageIndex = Math.max(0, Math.min(intOf(query.get("page"), 0), pages - 1));
        PDPage page = document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        float x = box.getLowerLeftX() + intOf(query.get("x"), (int) ((box.getWidth() - STAMP_SIZE) / 2));
        float top = intOf(query.get("y"), (int) ((box.getHeight() - STAMP_SIZE) / 2));
        float y = box.getUpperRightY() - top - STAMP_SIZE;
        try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            content.drawImage(image, x, y, STAMP_SIZE, STAMP_SIZE);
        }
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignore) {
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        json(exchange, status, "{\"result\":\"error\",\"message\":" + quote(message) + "}");
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
