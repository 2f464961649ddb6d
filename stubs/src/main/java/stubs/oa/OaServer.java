// Replacement of the OA server (not available here): an HTTP server on 127.0.0.1 answering the OA
// endpoints the app calls (login, binding, interface.php actions, organisation, groups and group
// administration, chat files, avatars, uploads, notes, office upload and log, signatures, the AI
// assistant, meeting sign-in, the address book and the /pda web pages), in the shapes the app parses, computed from an
// OaState. Start it with OaServer.start(port) (0 = any free port) and read the port with port().
package stubs.oa;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's server calls from an in-memory OaState over the JDK HttpServer, on daemon
 * threads that listen only on the loopback address. Every request passes through handle, which
 * wraps route in a catch that turns any exception into a plain-text 500, skips the body for HEAD
 * and marks every reply no-store. route picks a handler by exact path. Other paths go first to the
 * client package, then to Pages, then to a 404. Handlers that need a login call auth, which
 * refuses bind-only sessions and answers with the RELOGIN text. They lock the shared OaState while
 * they read or change it. listen may run only once until stop clears the server; port gives -1
 * before listen.
 */
public class OaServer {

    /** What the OA server answers to a request without a valid session; the app treats it as logged out. */
    public static final String RELOGIN = "RELOGIN";

    private final OaState state;
    private HttpServer http;
    private ExecutorService pool;

    public OaServer(OaState state) {
        this.state = state;
    }

    /** A server over the bundled seed on 127.0.0.1:port (0 = any free port). */
    public static OaServer start(int port) {
        return start(port, OaState.fromSeed());
    }

    public static OaServer start(int port, OaState state) {
        OaServer s = new OaServer(state);
        s.listen(port);
        return s;
    }

    public synchronized OaServer listen(int port) {
        if (http != null) throw new IllegalStateException("already started on port " + port());
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oa-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The address a user would enter as the server: http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public OaState state() {
        return state;
    }

    /** The port the login reply names as im_port (where the IM replacement listens). */
    public void setImPort(int port) {
        state.imPort = port;
    }

    // ---------------------------------------------------------------- plumbing

    static final class Reply {
        int code = 200;
        String type;
        byte[] body;
        String disposition;

        static Reply json(Object o) {
            return text(o instanceof String ? (String) o : JSONObject.toJSONString(o), "application/json; charset=utf-8");
        }

        static Reply text(String s, String type) {
            Reply r = new Reply();
            r.type = type;
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply html(String s) {
            return text(s, "text/html; charset=utf-8");
        }

        static Reply notFound(String msg) {
            Reply r = text(msg, "text/plain; charset=utf-8");
            r.code = 404;
            return r;
        }

        static Reply file(String name, byte[] data) {
            Reply r = new Reply();
            r.type = guessType(name);
            r.body = data;
            r.disposition = "attachment; filename*=UTF-8''" + urlEnc(name).replace("+", "%20");
            return r;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            OaRequest req = new OaRequest(ex);
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text("error: " + e, "text/plain; charset=utf-8");
            reply.code = 500;
        }
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.disposition != null) ex.getResponseHeaders().set("Content-Disposition", reply.disposition);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, head ? -1 : reply.body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    Reply route(OaRequest r) throws IOException {
        String p = r.path;
        switch (p) {
            case "/mobile/login.php":
                return login(r);
            case "/mobile/binding.php":
                return binding(r);
            case "/mobile/relogin.php":
                return relogin(r);
            case "/ispirit/interface/interface.php":
                return iface(r);
            case "/ispirit/org.php":
                return org(r);
            case "/mobile/ls_group/data.php":
                return groupData(r);
            case "/ispirit/im/message.php":
                return message(r);
            case "/ispirit/im/upload.php":
                return chatUpload(r);
            case "/ispirit/im/down.php":
                return down(r);
            case "/inc/attach_old.php":
                return attachOld(r);
            case "/inc/attach.php":
            case "/pda/attach_show.php":
                return attach(r);
            case "/module/upload/upload.php":
                return moduleUpload(r);
            case "/general/ipanel/note/action.php":
                return notes(r);
            case "/pda/office/upload.php":
                return officeUpload(r);
            case "/pda/office/write_log.php":
                return writeLog(r);
            case "/mobile/work_flow/write_sign_save.php":
                return writeSign(r);
            case "/mobile/api/chat.php":
                return aiChat(r);
            case "/general/appbuilder/web/meeting/meetingapply/meetingcodescan":
                return meeting(r);
            case "/mobile/address/data.php":
                return addressBook(r);
            default:
                if (!state.clientDownload.isEmpty() && p.equals("/" + state.clientDownload)) return clientPackage();
                String page = Pages.render(this, r);
                if (page != null) return Reply.html(page);
                return Reply.notFound("Not Found: " + p);
        }
    }

    /** The session the request names: null if it names none, an unknown one or one only for binding. */
    OaState.Session auth(OaRequest r) {
        String sid = r.sessionId();
        OaState.Session s = sid == null ? null : state.session(sid);
        if (s != null && s.bindOnly) s = null;
        if (s != null) state.touch(s);
        return s;
    }

    OaState.User userOf(OaState.Session s) {
        return s == null ? null : state.user(s.uid);
    }

    private static JSONObject obj() {
        return new JSONObject(true);
    }

    /** {"status":"1"|"0","msg":msg,"data":data}, the Response<T> shape. */
    private static Reply resp(boolean ok, String msg, Object data) {
        JSONObject o = obj();
        o.put("status", ok ? "1" : "0");
        o.put("msg", msg == null ? "" : msg);
        if (data != null) o.put("data", data);
        return Reply.json(o);
    }

    private static Reply relogin() {
        return Reply.text(RELOGIN, "text/plain; charset=utf-8");
    }

    static String urlEnc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    private static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        if (s == null) return out;
        for (String part : s.split("[,;\\s]+")) {
            if (part.isEmpty()) continue;
            try {
                int v = Integer.parseInt(part.trim());
                if (!out.contains(v)) out.add(v);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- login

    private Reply login(OaRequest r) {
        String name = r.param("USERNAME", "");
        String rawPwd = r.param("PASSWORD", "");
        String pwd = rawPwd;
        if (!"0".equals(r.param("encode_type", "1")) && !rawPwd.isEmpty()) {
            try {
                pwd = new String(Base64.getMimeDecoder().decode(rawPwd.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                pwd = rawPwd;
            }
        }
        if (name.trim().isEmpty()) return resp(false, "用户名不能为空", null);
        OaState.User u = state.userByLogin(name);
        String err = state.checkPassword(u, pwd);
        if (err != null) return resp(false, err, null);
        if (state.verifyModes.contains("sms")) {
            String code = r.any("VERIFY_CODE", "verify_code", "CODE", "SMS_CODE");
            String expected;
            synchronized (state) {
                expected = state.verifyCodes.get(u.uid);
            }
            if (code == null || expected == null || !expected.equals(code.trim())) {
                return resp(false, "验证码错误", null);
            }
            synchronized (state) {
                state.verifyCodes.remove(u.uid);
            }
        }
        String device = r.param("DEVICE_NUMBER", "");
        synchronized (state) {
            if (u.bindDevice) {
                if (u.boundDevice == null || u.boundDevice.isEmpty()) {
                    OaState.Session s = state.createSession(u.uid, device, true);
                    JSONObject data = obj();
                    data.put("uid", String.valueOf(u.uid));
                    data.put("session_id", s.id);
                    JSONObject o = obj();
                    o.put("status", "2");
                    o.put("msg", "请绑定设备");
                    o.put("data", data);
                    return Reply.json(o);
                }
                if (!u.boundDevice.equals(device)) {
                    return resp(false, "该账号已绑定其他设备,请联系管理员", null);
                }
            }
        }
        OaState.Session s = state.createSession(u.uid, device, false);
        s.client = r.param("P_VER", "");
        if (u.passwordExpired) {
            JSONObject o = obj();
            o.put("status", "3");
            o.put("msg", "密码已过期,请修改密码");
            o.put("uid", String.valueOf(u.uid));
            o.put("session_id", s.id);
            JSONObject data = obj();
            data.put("uid", String.valueOf(u.uid));
            data.put("session_id", s.id);
            o.put("data", data);
            return Reply.json(o);
        }
        JSONObject o = obj();
        o.put("status", "1");
        o.put("msg", "");
        o.put("data", loginData(u, s, r.intParam("C_VER", 0)));
        return Reply.json(o);
    }

    /**
     * The fields the app stores after a login (presenter/LoginPresenter.noUpdate and loginSuccess);
     * clientVersion is the app's version code (C_VER), compared with the client the server offers.
     */
    JSONObject loginData(OaState.User u, OaState.Session s, int clientVersion) {
        synchronized (state) {
            JSONObject d = obj();
            OaState.Dept dept = state.depts.get(u.deptId);
            OaState.Role role = state.roles.get(u.roleId);
            d.put("uid", String.valueOf(u.uid));
            d.put("user_id", u.userId);
            d.put("session_id", s.id);
            d.put("login_user_name", u.name);
            d.put("byname", u.userId);
            d.put("dept_id", String.valueOf(u.deptId));
            d.put("dept_name", dept == null ? "" : dept.name);
            d.put("priv_id", String.valueOf(u.roleId));
            d.put("priv_name", role == null ? "" : role.name);
            d.put("sex", String.valueOf(u.sex));
            d.put("avatar", u.avatar);
            d.put("avatar_time", String.valueOf(u.avatarTime));
            d.put("im_port", String.valueOf(state.imPort));
            d.put("app_title", state.appTitle);
            d.put("td_myoa_version", state.oaVersion);
            d.put("myoa_appstore", appStore(u).toJSONString());
            d.put("my_app_list", u.apps);
            d.put("download_url", state.clientDownload);
            d.put("has_newversion", String.valueOf(state.clientVersion > clientVersion));
            d.put("logo_url", "");
            d.put("screen_url", "");
            d.put("oa_domestic", 0);
            d.put("watermark_str_new", state.watermark);
            d.put("mobile_sms", state.mobileSms);
            d.put("mobile_modules", state.mobileModules);
            d.put("modify_pwd", "0");
            d.put("sec_init_pass", "0");
            d.put("wps_android", "");
            d.put("ntko_android", "");
            d.put("ntko_group_id", "");
            d.put("ntko_mobile_office", state.ntkoMobileOffice);
            d.put("ntko_mobile_code", state.ntkoMobileCode);
            d.put("ntko_user_apply", u.ntkoApply);
            d.put("myoa_is_group", 0);
            d.put("dept_id_str", String.valueOf(u.deptId));
            d.put("group_priv_str", "");
            d.put("dept_id_str_all", state.deptIdsUp(u.deptId));
            d.put("white_list_user", "");
            d.put("see_user_online", "1");
            d.put("isHideOrg", false);
            d.put("see_user_all", "1");
            d.put("retain_download_file", "1");
            d.put("person_display_field", "1");
            d.put("m_time", state.orgTime);
            return d;
        }
    }

    /** The app store keyed by app id; an app's badge counts the user's todos under its address. */
    private JSONObject appStore(OaState.User u) {
        JSONObject store = obj();
        for (int i = 0; i < state.appStore.size(); i++) {
            JSONObject app = state.appStore.getJSONObject(i);
            int todos = 0;
            for (OaState.Todo t : state.todos) if (t.uid == u.uid && t.url.startsWith(app.getString("url"))) todos++;
            JSONObject o = obj();
            o.put("APP_NAME", app.getString("name"));
            o.put("APP_URL", app.getString("url"));
            o.put("IS_ADD_WEB", 1);
            o.put("APP_NUMBER", String.valueOf(todos));
            store.put(app.getString("id"), o);
        }
        return store;
    }

    private Reply binding(OaRequest r) {
        String sid = r.sessionId();
        OaState.Session s = sid == null ? null : state.session(sid);
        if (s == null) return relogin();
        String device = r.param("DEVICE_NUMBER", "").trim();
        JSONObject o = obj();
        synchronized (state) {
            OaState.User u = state.user(s.uid);
            String uidParam = r.param("UID");
            if (uidParam != null && !uidParam.trim().equals(String.valueOf(s.uid))) {
                o.put("status", "error");
                o.put("msg", "用户不匹配");
                return Reply.json(o);
            }
            if (device.isEmpty()) {
                o.put("status", "error");
                o.put("msg", "设备号为空");
                return Reply.json(o);
            }
            for (OaState.User other : state.users.values()) {
                if (other != u && device.equals(other.boundDevice)) {
                    o.put("status", "error");
                    o.put("msg", "此设备已经被占用");
                    return Reply.json(o);
                }
            }
            if (u.boundDevice != null && !u.boundDevice.isEmpty() && !u.boundDevice.equals(device)) {
                o.put("status", "error");
                o.put("msg", "该账号已绑定其他设备");
                return Reply.json(o);
            }
            u.boundDevice = device;
            if (s.bindOnly) state.sessions.remove(s.id);
        }
        o.put("status", "ok");
        o.put("msg", "绑定成功");
        return Reply.json(o);
    }

    private Reply relogin(OaRequest r) {
        OaState.Session s = auth(r);
        if (s != null && "destroy".equals(r.param("ATYPE"))) state.destroySession(s.id);
        return resp(true, "", null);
    }

    // ---------------------------------------------------------------- interface.php

    private Reply iface(OaRequest r) {
        String action = r.param("ACTION", "");
        switch (action) {
            case "get_verify_code_mode": {
                JSONObject o = obj();
                o.put("status", 1);
                o.put("data", new JSONArray(new ArrayList<Object>(state.verifyModes)));
                return Reply.json(o);
            }
            case "get_verify_code":
                return verifyCode(r);
            case "check_login":
                return checkLogin(r);
            default:
                break;
        }
        OaState.Session s = auth(r);
        OaState.User me = userOf(s);
        if (me == null) return relogin();
        switch (action) {
            case "keep_online": {
                s.client = r.param("CLIENT", s.client);
                JSONObject data = obj();
                for (Integer uid : state.onlineUsers()) data.put(uid + "_p2p", "1");
                return resp(true, "", data);
            }
            case "get_userinfo":
                return userInfo(r, me);
            case "set_my_status": {
                String uid = r.param("uid");
                if (uid != null && !uid.trim().equals(String.valueOf(me.uid))) return resp(false, "只能修改自己的签名", null);
                synchronized (state) {
                    me.sign = r.param("my_status", "");
                }
                state.fire("status_changed", "uid", me.uid, "sign", me.sign);
                return resp(true, "", null);
            }
            case "up_pass": {
                String uid = r.param("uid");
                if (uid != null && !uid.trim().isEmpty() && !uid.trim().equals(String.valueOf(me.uid))) {
                    return resp(false, "只能修改自己的密码", null);
                }
                String err = state.changePassword(me, r.param("pass0", ""), r.param("pass", ""));
                return err == null ? resp(true, "密码修改成功", null) : resp(false, err, null);
            }
            case "get_pwd_info":
                return resp(true, state.passwordRule, null);
            case "set_upload":
                return upload(r, me);
            case "get_allgroup":
                return allGroups(me);
            case "disc_group_new":
                return discNew(r, me);
            case "check_forbidden":
                return checkForbidden(r, me);
            case "code_scan":
            case "confirm":
                return codeScan(r, me, action);
            case "ntko_apply": {
                JSONObject o = obj();
                synchronized (state) {
                    if ("1".equals(me.ntkoApply)) {
                        o.put("status", "error");
                        o.put("msg", "您已开通此功能");
                    } else {
                        me.ntkoApply = "0";
                        o.put("status", "ok");
                        o.put("msg", "申请已提交,请等待审批");
                    }
                }
                return Reply.json(o);
            }
            case "set_push_token":
                synchronized (state) {
                    String token = r.any("push_token", "token", "PUSH_TOKEN");
                    me.pushToken = token == null ? "" : token;
                }
                return resp(true, "", null);
            case "get_font_list":
                // the fonts this server offers for download: none
                return resp(true, "", new JSONArray());
            case "get_workbench": {
                // the first workbench, in the form the chooser page hands to the app
                JSONObject bench = state.workbenches.isEmpty() ? null : state.workbenches.getJSONObject(0);
                if (bench == null) return resp(false, "没有工作台", null);
                JSONObject data = obj();
                data.put("workBenchId", bench.getString("id"));
                data.put("workBenchUrl", "pda/workbench/view.php?id=" + bench.getString("id"));
                data.put("workBenchTitle", bench.getString("title"));
                return resp(true, "", data);
            }
            default:
                return resp(false, "未知的操作: " + action, null);
        }
    }

    private Reply verifyCode(OaRequest r) {
        OaState.User u = state.userByLogin(r.any("USERNAME", "name", "user"));
        String pwd = r.any("PASSWORD", "pass");
        if (pwd != null && !"0".equals(r.param("encode_type", "1"))) {
            try {
                pwd = new String(Base64.getMimeDecoder().decode(pwd.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        String err = state.checkPassword(u, pwd);
        if (err != null) return resp(false, err, null);
        if (u.mobile.isEmpty()) return resp(false, "未设置手机号码", null);
        // The code is only kept in verifyCodes for login to compare, and nothing is sent to
        // u.mobile, although the reply says that the code was sent.
        String code = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1000000));
        synchronized (state) {
            state.verifyCodes.put(u.uid, code);
        }
        return resp(true, "验证码已发送", null);
    }

    private Reply checkLogin(OaRequest r) {
        String sid = r.any("session_id", "P", "PHPSESSID");
        OaState.Session s = sid == null ? null : state.session(sid);
        if (s != null && s.bindOnly) s = null;
        if (s == null) {
            OaState.User u = state.userByLogin(r.param("name"));
            String err = state.checkPassword(u, r.param("pass"));
            if (err != null) return resp(false, err, null);
            if (u.bindDevice && (u.boundDevice == null || u.boundDevice.isEmpty())) return resp(false, "请绑定设备", null);
            s = state.createSession(u.uid, "", false);
        }
        state.touch(s);
        JSONObject data = obj();
        data.put("session_id", s.id);
        data.put("uid", String.valueOf(s.uid));
        JSONObject o = obj();
        o.put("status", 1);
        o.put("msg", "");
        o.put("data", data);
        return Reply.json(o);
    }

    private Reply userInfo(OaRequest r, OaState.User me) {
        int uid = r.intParam("uid", me.uid);
        synchronized (state) {
            OaState.User u = state.users.get(uid);
            if (u == null) return resp(false, "用户不存在", null);
            OaState.Dept dept = state.depts.get(u.deptId);
            OaState.Role role = state.roles.get(u.roleId);
            JSONObject d = obj();
            d.put("uid", String.valueOf(u.uid));
            d.put("user_id", u.userId);
            d.put("userName", u.name);
            d.put("sex", String.valueOf(u.sex));
            d.put("dept_id", String.valueOf(u.deptId));
            d.put("deptName", dept == null ? "" : dept.name);
            d.put("deptLongName", state.deptPath(u.deptId));
            d.put("privName", role == null ? "" : role.name);
            d.put("job_position", u.job);
            d.put("person_display_field", "1");
            d.put("qq", u.qq);
            d.put("mail", u.email);
            d.put("tel", u.tel);
            d.put("phone", u.mobileHidden && u.uid != me.uid ? "隐藏" : u.mobile);
            d.put("sign", u.sign);
            d.put("avatar", u.avatar);
            d.put("avatar_time", String.valueOf(u.avatarTime));
            d.put("online", state.onlineUsers().contains(u.uid) ? "1" : "0");
            return resp(true, "", d);
        }
    }

    /** Chat attachment: stored, and the ubb content the message then carries comes back. */
    private Reply upload(OaRequest r, OaState.User me) {
        OaRequest.Upload f = r.file("ATTACHMENT");
        if (f == null) return resp(false, "没有上传文件", null);
        int type = r.intParam("MESSAGE_TYPE", 2);
        OaState.Attachment a = state.addAttachment(f.fileName, f.data, "im:" + r.param("DEST_UID", ""), me.uid);
        String content;
        if (type == 3 || type == 6 || type == 7) {
            content = "[im]" + a.id + "|" + a.name + "|" + a.data.length + "[/im]";
        } else if (type == 4) {
            // DURATION: the clip's length in milliseconds, as the app holds it (content "duration").
            double millis = 0;
            try {
                millis = Double.parseDouble(r.param("DURATION", "0").trim());
            } catch (NumberFormatException ignored) {
            }
            content = "[vm]" + a.id + "|" + a.name + "|" + Math.round(millis) + "[/vm]";
        } else {
            content = "[fm]" + a.id + "|" + a.name + "|" + a.data.length + "[/fm]";
        }
        JSONObject d = obj();
        d.put("content", content);
        d.put("attachment_id", a.id);
        d.put("attachment_name", a.name);
        d.put("size", a.data.length);
        return resp(true, "", d);
    }

    private Reply chatUpload(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        return upload(r, me);
    }

    private Reply allGroups(OaState.User me) {
        JSONArray my = new JSONArray();
        JSONArray pub = new JSONArray();
        synchronized (state) {
            for (OaState.CustomGroup c : state.customGroups.values()) {
                JSONObject o = obj();
                o.put("group_id", c.id);
                o.put("name", c.name);
                StringBuilder sb = new StringBuilder();
                for (Integer u : c.users) sb.append(u).append(',');
                o.put("users", sb.toString());
                if (c.owner == 0) pub.add(o);
                else if (c.owner == me.uid) my.add(o);
            }
        }
        JSONObject d = obj();
        d.put("my", my);
        d.put("public", pub);
        return resp(true, "", d);
    }

    JSONObject groupJson(OaState.Group g) {
        synchronized (state) {
            OaState.User creator = state.users.get(g.creator);
            JSONObject o = obj();
            o.put("group_id", g.id);
            o.put("group_name", g.name);
            o.put("group_uid", g.memberStr());
            o.put("group_num", g.members.size());
            o.put("group_creator", String.valueOf(g.creator));
            o.put("group_username", creator == null ? "" : creator.name);
            o.put("group_subject", g.subject);
            o.put("remark", g.remark);
            o.put("type", g.type == OaState.TYPE_GROUP ? "im" : "disc");
            o.put("forbidden_all", g.forbidAll ? "1" : "0");
            return o;
        }
    }

    private Reply discNew(OaRequest r, OaState.User me) {
        List<Integer> members = ids(r.param("DISC_GROUP_UID"));
        members.remove(Integer.valueOf(me.uid));
        List<Integer> known = new ArrayList<>();
        synchronized (state) {
            for (Integer m : members) if (state.users.containsKey(m)) known.add(m);
        }
        if (known.isEmpty()) return resp(false, "请至少选择一名成员", null);
        String name = r.param("DISC_GROUP_NAME", "").trim();
        if (name.isEmpty()) {
            StringBuilder sb = new StringBuilder(me.name);
            for (int i = 0; i < known.size() && i < 2; i++) sb.append("、").append(state.user(known.get(i)).name);
            name = sb.toString();
        }
        OaState.Group g = state.createDisc(me.uid, name, known);
        return resp(true, "", groupJson(g));
    }

    private Reply checkForbidden(OaRequest r, OaState.User me) {
        List<String> names = new ArrayList<>();
        String groupIds = r.any("GROUP_IDS", "group_ids", "group_id_str", "GROUP_ID", "group_id");
        String discIds = r.any("DISC_IDS", "disc_ids", "disc_id_str", "DISC_ID", "disc_id");
        synchronized (state) {
            for (Integer id : ids(groupIds)) {
                OaState.Group g = state.groups.get(id);
                if (g != null && state.isForbidden(g, me.uid)) names.add("群组:" + g.name);
            }
            for (Integer id : ids(discIds)) {
                OaState.Group g = state.discs.get(id);
                if (g != null && state.isForbidden(g, me.uid)) names.add("讨论组:" + g.name);
            }
        }
        return resp(true, String.join("、", names), null);
    }

    private Reply codeScan(OaRequest r, OaState.User me, String action) {
        String codeuid = r.param("codeuid", "");
        synchronized (state) {
            OaState.ScanCode c = state.scanCodes.get(codeuid);
            if (c == null) return resp(false, "二维码已失效", null);
            if ("confirm".equals(action)) {
                if (c.scannedBy != me.uid) return resp(false, "请先扫码", null);
                c.confirmed = true;
                return resp(true, "登录成功", null);
            }
            c.scannedBy = me.uid;
            return resp(true, "", null);
        }
    }

    // ---------------------------------------------------------------- organisation and groups

    private Reply org(OaRequest r) throws IOException {
        if (userOf(auth(r)) == null) return relogin();
        Reply reply = new Reply();
        reply.type = "application/zip";
        reply.body = OrgXml.zip(state);
        reply.disposition = "attachment; filename=org.zip";
        return reply;
    }

    private Reply groupData(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        if (!"group_list".equals(r.param("ATYPE", ""))) return resp(false, "未知的操作", null);
        JSONArray list = new JSONArray();
        for (OaState.Group g : state.groupsOf(me.uid)) list.add(groupJson(g));
        return resp(true, "", list);
    }

    private Reply message(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        String action = r.param("action", "");
        synchronized (state) {
            switch (action) {
                case "del_discuss_group": {
                    OaState.Group g = state.discs.get(r.intParam("disc_group_id", -1));
                    if (g == null) return resp(false, "讨论组不存在", null);
                    if (!g.members.remove(me.uid)) return resp(false, "您不在此讨论组中", null);
                    if (g.members.isEmpty()) {
                        state.discs.remove(g.id);
                        state.fireGroup("group_deleted", g);
                    } else {
                        if (g.creator == me.uid) g.creator = g.members.iterator().next();
                        state.fireGroup("group_members_changed", g, "removed", me.uid);
                    }
                    return resp(true, "已退出讨论组", null);
                }
                case "add_group_user": {
                    OaState.Group g = state.discs.get(r.intParam("disc_group_id", -1));
                    if (g == null) return resp(false, "讨论组不存在", null);
                    if (!g.members.contains(me.uid)) return resp(false, "您不在此讨论组中", null);
                    List<Integer> added = new ArrayList<>();
                    for (Integer id : ids(r.param("to_id"))) {
                        if (state.users.containsKey(id) && g.members.add(id)) added.add(id);
                    }
                    if (added.isEmpty()) return resp(false, "所选人员已在讨论组中", null);
                    state.fireGroup("group_members_changed", g, "added", added);
                    JSONObject o = obj();
                    o.put("status", "1");
                    o.put("msg", "");
                    o.put("uidstr", g.memberStr());
                    return Reply.json(o);
                }
                case "get_all_forbidden": {
                    OaState.Group g = state.group(r.intParam("type", 2), r.intParam("group_id", -1));
                    if (g == null) return resp(false, "群组不存在", null);
                    JSONArray banned = new JSONArray();
                    for (Map.Entry<Integer, Long> e : state.activeBans(g).entrySet()) {
                        OaState.User u = state.users.get(e.getKey());
                        JSONObject b = obj();
                        b.put("uid", String.valueOf(e.getKey()));
                        b.put("user_name", u == null ? "" : u.name);
                        b.put("time", String.valueOf(state.banMinutesLeft(g, e.getKey())));
                        b.put("end_time", String.valueOf(e.getValue() / 1000));
                        banned.add(b);
                    }
                    JSONObject o = obj();
                    o.put("status", "1");
                    o.put("msg", "");
                    o.put("forbidden_all", g.forbidAll ? "1" : "0");
                    o.put("banned_info", banned);
                    return Reply.json(o);
                }
                case "forbid_all":
                case "lift_forbid_all": {
                    OaState.Group g = state.group(r.intParam("type", 2), r.intParam("group_id", -1));
                    if (g == null) return resp(false, "群组不存在", null);
                    if (!mayManage(g, me)) return resp(false, "只有群主可以设置全员禁言", null);
                    g.forbidAll = "forbid_all".equals(action);
                    state.fireGroup(action, g);
                    return resp(true, "", null);
                }
                case "set_to_forbid": {
                    OaState.Group g = state.group(r.intParam("type", 2), r.intParam("group_id", -1));
                    if (g == null) return resp(false, "群组不存在", null);
                    if (!mayManage(g, me)) return resp(false, "只有群主可以禁言成员", null);
                    int uid = r.intParam("uid", -1);
                    if (!g.members.contains(uid)) return resp(false, "该用户不在群组中", null);
                    if (uid == g.creator) return resp(false, "不能禁言群主", null);
                    int minutes = r.intParam("time", 0);
                    if (minutes <= 0) return resp(false, "禁言时间无效", null);
                    g.forbidden.put(uid, System.currentTimeMillis() + minutes * 60000L);
                    state.fireGroup("forbid", g, "uid", uid, "minutes", minutes);
                    return resp(true, "禁言成功", null);
                }
                case "set_to_lift": {
                    OaState.Group g = state.group(r.intParam("type", 2), r.intParam("group_id", -1));
                    if (g == null) return resp(false, "群组不存在", null);
                    if (!mayManage(g, me)) return resp(false, "只有群主可以解除禁言", null);
                    int uid = r.intParam("uid", -1);
                    if (g.forbidden.remove(uid) == null) return resp(false, "该用户未被禁言", null);
                    state.fireGroup("lift", g, "uid", uid);
                    return resp(true, "已解除禁言", null);
                }
                case "set_to_remove": {
                    OaState.Group g = state.group(r.intParam("type", 2), r.intParam("group_id", -1));
                    if (g == null) return resp(false, "群组不存在", null);
                    if (!mayManage(g, me)) return resp(false, "只有群主可以移除成员", null);
                    int uid = r.intParam("uid", -1);
                    if (uid == g.creator) return resp(false, "不能移除群主", null);
                    if (!g.members.remove(uid)) return resp(false, "该用户不在群组中", null);
                    g.forbidden.remove(uid);
                    state.fireGroup("member_removed", g, "uid", uid);
                    return resp(true, "移除成功", null);
                }
                default:
                    return resp(false, "未知的操作: " + action, null);
            }
        }
    }

    private static boolean mayManage(OaState.Group g, OaState.User me) {
        return g.creator == me.uid || me.roleId == 1;
    }

    // ---------------------------------------------------------------- files

    private Reply down(OaRequest r) {
        if (userOf(auth(r)) == null) return relogin();
        OaState.Attachment a = state.attachment(r.param("ATTACHMENT_ID"));
        if (a == null) return Reply.notFound("文件不存在");
        return Reply.file(a.name, a.data);
    }

    private Reply attachOld(OaRequest r) {
        if ("avatar".equals(r.param("ATTACHMENT_ID"))) {
            String name = r.param("ATTACHMENT_NAME", "");
            byte[] data;
            synchronized (state) {
                data = state.avatars.get(name);
            }
            if (data == null) return Reply.notFound("头像不存在");
            Reply reply = Reply.file(name, data);
            reply.disposition = null;
            return reply;
        }
        return attach(r);
    }

    private Reply attach(OaRequest r) {
        if (userOf(auth(r)) == null) return relogin();
        OaState.Attachment a = state.attachment(r.param("ATTACHMENT_ID"));
        if (a == null) return Reply.notFound("文件不存在");
        Reply reply = Reply.file(a.name, a.data);
        if ("1".equals(r.param("DIRECT_VIEW"))) reply.disposition = null;
        return reply;
    }

    private Reply moduleUpload(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        OaRequest.Upload f = r.file("file");
        if (f == null) return resp(false, "没有上传文件", null);
        OaState.Attachment a = state.addAttachment(f.fileName, f.data, r.param("module", "upload"), me.uid);
        String url = "/inc/attach.php?ATTACHMENT_ID=" + a.id + "&ATTACHMENT_NAME=" + urlEnc(a.name);
        JSONObject o = obj();
        o.put("status", "1");
        o.put("msg", "");
        o.put("id", a.id);
        o.put("name", a.name);
        o.put("size", a.data.length);
        o.put("url", url);
        o.put("link", "2".equals(r.param("html_link")) ? "<a href='" + url + "'>" + OrgXml.esc(a.name) + "</a>" : url);
        return Reply.json(o);
    }

    private Reply officeUpload(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        OaRequest.Upload f = r.file(null);
        if (f == null) return resp(false, "没有上传文件", null);
        OaState.Attachment a;
        synchronized (state) {
            a = state.attachment(r.param("ATTACHMENT_ID"));
            if (a != null) {
                a.data = f.data;
                a.time = System.currentTimeMillis();
            }
        }
        if (a == null) {
            String name = r.param("ATTACHMENT_NAME", f.fileName);
            a = state.addAttachment(name, f.data, r.param("MODULE", "office"), me.uid);
        }
        JSONObject o = obj();
        o.put("status", "1");
        o.put("msg", "保存成功");
        o.put("ATTACHMENT_ID", a.id);
        o.put("ATTACHMENT_NAME", a.name);
        return Reply.json(o);
    }

    private Reply writeLog(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        JSONObject e = obj();
        e.put("uid", me.uid);
        for (String k : new String[]{"log_ip", "log_device", "log_model", "log_number", "log_system", "log_version"}) {
            e.put(k, r.param(k, ""));
        }
        state.log("office_log", e);
        return resp(true, "", null);
    }

    private Reply writeSign(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        OaRequest.Upload f = r.file("SIGNATURE");
        JSONObject o = obj();
        if (f == null || f.data.length == 0) {
            o.put("status", "0");
            o.put("data", "签名图片为空");
            return Reply.json(o);
        }
        if (r.param("run_id", "").isEmpty()) {
            o.put("status", "0");
            o.put("data", "缺少流程信息");
            return Reply.json(o);
        }
        OaState.Attachment a = state.addAttachment(f.fileName, f.data, "workflow_sign", me.uid);
        JSONObject e = obj();
        e.put("uid", me.uid);
        e.put("flow_id", r.param("flow_id", ""));
        e.put("run_id", r.param("run_id", ""));
        e.put("item_id", r.param("ITEM_ID", ""));
        e.put("bind_data", r.param("BIND_DATA", ""));
        e.put("density", r.param("density", ""));
        e.put("attachment_id", a.id);
        state.log("write_sign", e);
        o.put("status", "1");
        o.put("data", "OK");
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- assistant and meetings

    private static final String[][] AI_MODULES = {
            {"邮件", "/pda/email", "电子邮件"}, {"email", "/pda/email", "电子邮件"},
            {"公告", "/pda/notify", "公告通知"}, {"notice", "/pda/notify", "公告通知"},
            {"新闻", "/pda/news", "新闻"}, {"news", "/pda/news", "新闻"},
            {"日程", "/pda/calendar", "日程安排"}, {"calendar", "/pda/calendar", "日程安排"},
            {"日志", "/pda/diary", "工作日志"}, {"diary", "/pda/diary", "工作日志"},
            {"审批", "/pda/approve_center", "审批中心"}, {"approv", "/pda/approve_center", "审批中心"},
            {"流程", "/pda/workflow/index.php", "工作流"}, {"workflow", "/pda/workflow/index.php", "工作流"},
            {"考勤", "/pda/mobile_attendance", "考勤"}, {"attendance", "/pda/mobile_attendance", "考勤"},
            {"待办", "/pda/todo", "待办"}, {"todo", "/pda/todo", "待办"},
    };

    private Reply aiChat(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        String text = r.param("inputText", "").trim();
        String lower = text.toLowerCase(Locale.ROOT);
        JSONObject o = obj();
        o.put("session_id", r.param("session_id", ""));
        if (!text.isEmpty()) {
            for (String[] m : AI_MODULES) {
                if (lower.contains(m[0])) {
                    o.put("status", 1);
                    o.put("say", "正在为您打开" + m[2]);
                    o.put("url", m[1]);
                    return Reply.json(o);
                }
            }
            if (lower.contains("你好") || lower.startsWith("hello") || lower.startsWith("hi")) {
                o.put("status", 2);
                o.put("say", "你好," + me.name + "!");
                return Reply.json(o);
            }
        }
        o.put("status", 0);
        o.put("say", "");
        return Reply.json(o);
    }

    private Reply meeting(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        synchronized (state) {
            OaState.Meeting m = state.meetings.get(r.param("m_id", ""));
            if (m == null) return resp(false, "会议不存在", null);
            if (r.param("codeuid", "").isEmpty() || r.param("codetime", "").isEmpty()) return resp(false, "二维码无效", null);
            if (!m.members.contains(me.uid)) return resp(false, "您不在参会人员中", null);
            if (!m.signedIn.add(me.uid)) return resp(false, "您已签到", null);
            JSONObject d = obj();
            d.put("m_id", m.id);
            d.put("name", m.name);
            d.put("time", time(System.currentTimeMillis()));
            return resp(true, "签到成功", d);
        }
    }

    /** The client package the login reply offers (download_url): the bundled stubs/oa/client.apk. */
    private Reply clientPackage() throws IOException {
        try (InputStream in = OaServer.class.getResourceAsStream("/stubs/oa/client.apk")) {
            return Reply.file("client.apk", OaRequest.readAll(in));
        }
    }

    // ---------------------------------------------------------------- address book

    /**
     * The user's and the public address-book entries (contact/ContactManagerImpl): ATYPE getPsnList
     * and searchList list them (filtered by KWORD / key_word), getDetail gives the card of Q_ID.
     */
    private Reply addressBook(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        String atype = r.param("ATYPE", "");
        String key = r.any("KWORD", "key_word");
        JSONArray list = new JSONArray();
        synchronized (state) {
            for (int i = 0; i < state.addressBook.size(); i++) {
                JSONObject c = state.addressBook.getJSONObject(i);
                int owner = c.getIntValue("uid");
                if (owner != 0 && owner != me.uid) continue;
                if ("getDetail".equals(atype)) {
                    if (!c.getString("id").equals(r.param("Q_ID", "").trim())) continue;
                    JSONObject o = obj();
                    o.put("group_name", c.getString("group"));
                    o.put("psn_name", c.getString("name"));
                    o.put("sex", c.getString("sex"));
                    o.put("dept_name", c.getString("company"));
                    o.put("ministration", c.getString("job"));
                    o.put("mobil_no", c.getString("mobile"));
                    o.put("tel_no_dept", c.getString("tel"));
                    o.put("email", c.getString("email"));
                    o.put("add_dept", c.getString("address"));
                    return Reply.json(o);
                }
                if (key != null && !c.getString("name").toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) continue;
                JSONObject o = obj();
                o.put("q_id", c.getString("id"));
                o.put("psn_name", c.getString("name"));
                list.add(o);
            }
        }
        if ("getDetail".equals(atype)) return Reply.notFound("联系人不存在");
        if (!"getPsnList".equals(atype) && !"searchList".equals(atype)) return resp(false, "未知的操作: " + atype, null);
        // the app reads any "status" as an empty address book
        if (list.isEmpty()) return resp(false, "暂无联系人", null);
        JSONObject o = obj();
        o.put("data", list);
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- notes

    private Reply notes(OaRequest r) {
        OaState.User me = userOf(auth(r));
        if (me == null) return relogin();
        String action = r.param("action", "");
        JSONObject o = obj();
        synchronized (state) {
            switch (action) {
                case "get_multi": {
                    List<OaState.Note> list = state.notesOf(me.uid);
                    list.sort((a, b) -> Long.compare(b.edited, a.edited) != 0 ? Long.compare(b.edited, a.edited) : b.id - a.id);
                    JSONArray arr = new JSONArray();
                    for (OaState.Note n : list) arr.add(noteJson(n));
                    o.put("code", "1");
                    o.put("msg", "");
                    o.put("data", arr);
                    return Reply.json(o);
                }
                case "get_one": {
                    OaState.Note n = state.notes.get(r.intParam("note_id", -1));
                    if (n == null || n.uid != me.uid) return noteError("便签不存在");
                    o.put("code", "1");
                    o.put("msg", "");
                    o.put("data", noteJson(n));
                    return Reply.json(o);
                }
                case "add": {
                    String content = r.param("content", "");
                    if (content.trim().isEmpty()) return noteError("内容不能为空");
                    OaState.Note n = state.addNote(me.uid, content, r.param("color", "0"));
                    o.put("code", "1");
                    o.put("msg", "");
                    o.put("data", noteJson(n));
                    return Reply.json(o);
                }
                case "update": {
                    OaState.Note n = state.notes.get(r.intParam("note_id", -1));
                    if (n == null || n.uid != me.uid) return noteError("便签不存在");
                    String content = r.param("content", "");
                    if (content.trim().isEmpty()) return noteError("内容不能为空");
                    n.content = content;
                    n.color = r.param("color", n.color);
                    n.edited = System.currentTimeMillis();
                    o.put("code", "1");
                    o.put("msg", "");
                    o.put("data", noteJson(n));
                    return Reply.json(o);
                }
                case "delete": {
                    List<Integer> idList = ids(r.any("note_id_str", "note_ids", "ids", "note_id"));
                    int deleted = 0;
                    for (Integer id : idList) {
                        OaState.Note n = state.notes.get(id);
                        if (n != null && n.uid == me.uid) {
                            state.notes.remove(id);
                            deleted++;
                        }
                    }
                    if (deleted == 0) return noteError("没有可删除的便签");
                    o.put("code", "1");
                    o.put("msg", "");
                    o.put("count", deleted);
                    return Reply.json(o);
                }
                default:
                    return noteError("未知的操作: " + action);
            }
        }
    }

    private static Reply noteError(String msg) {
        JSONObject o = obj();
        o.put("code", "0");
        o.put("msg", msg);
        return Reply.json(o);
    }

    private static JSONObject noteJson(OaState.Note n) {
        JSONObject o = obj();
        o.put("NOTE_ID", String.valueOf(n.id));
        o.put("UID", String.valueOf(n.uid));
        o.put("CONTENT", n.content);
        o.put("COLOR", n.color);
        o.put("SHOW_FLAG", "1");
        o.put("CREATE_TIME", time(n.created));
        o.put("EDIT_TIME", time(n.edited));
        return o;
    }

    // used by Pages
    Set<Integer> online() {
        return state.onlineUsers();
    }
}
