// Replacement of the OA server (not available here): the server's data. Users with passwords,
// departments (a tree), roles, IM groups and discussion groups with their members and bans, custom
// groups, sessions, online users, device bindings, uploaded files, avatars, notes, todos, meetings,
// the app store, the address book and logs, seeded from stubs/oa/seed.json. OaServer computes every reply from this state, and the
// IM replacement shares it (sessionUser, groups, online flags, listeners).
package stubs.oa;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class OaState {

    /** Group types as the app numbers them (Imtype.SessionType): 2 = IM group, 3 = discussion. */
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_DISC = 3;

    public static class Dept {
        public int id;
        public String name;
        public int parentId;
    }

    public static class Role {
        public int id;
        public String name;
    }

    public static class User {
        public int uid;
        public String userId;
        public String name;
        public String password;
        public int deptId;
        public int roleId;
        public String auxRoles = "";
        public int sex;
        public String mobile = "";
        public String tel = "";
        public String email = "";
        public String qq = "";
        public String avatar = "";
        public long avatarTime;
        public String sign = "";
        public String job = "";
        public boolean passwordExpired;
        public boolean bindDevice;
        public String boundDevice;
        public boolean mobileHidden;
        public boolean disabled;
        /** "2" not applied, "0" applied and waiting, "1" approved (login field ntko_user_apply). */
        public String ntkoApply = "2";
        public String pushToken = "";
        /** The app ids on the user's home page (login field my_app_list), comma-separated. */
        public String apps = "";
    }

    public static class Group {
        public int id;
        /** TYPE_GROUP or TYPE_DISC. */
        public int type;
        public String name;
        public int creator;
        public String subject = "";
        public String remark = "";
        public final Set<Integer> members = new LinkedHashSet<>();
        public boolean forbidAll;
        /** uid -> end of the ban (ms since the epoch). */
        public final Map<Integer, Long> forbidden = new LinkedHashMap<>();

        public String sessionId() {
            return id + (type == TYPE_GROUP ? "_imgroup" : "_lsgroup");
        }

        public String memberStr() {
            StringBuilder sb = new StringBuilder();
            for (Integer m : members) sb.append(m).append(',');
            return sb.toString();
        }
    }

    public static class CustomGroup {
        public String id;
        public String name;
        /** 0 = public group. */
        public int owner;
        public final List<Integer> users = new ArrayList<>();
    }

    public static class Session {
        public String id;
        public int uid;
        public long created;
        public long lastSeen;
        public String device = "";
        public String client = "";
        /** A session handed out only for binding a device (login status 2). */
        public boolean bindOnly;
    }

    public static class Attachment {
        public String id;
        public String name;
        public byte[] data;
        public String module;
        public int uploader;
        public long time;
    }

    public static class Note {
        public int id;
        public int uid;
        public String content;
        public String color;
        public long created;
        public long edited;
    }

    public static class Todo {
        public int uid;
        public String title;
        public String url;
    }

    public static class Meeting {
        public String id;
        public String name;
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Set<Integer> signedIn = new LinkedHashSet<>();
    }

    public static class ScanCode {
        public String codeuid;
        public String source;
        public int scannedBy;
        public boolean confirmed;
    }

    /** Told about every change the IM side may have to push (see the event names in fire()). */
    public interface Listener {
        void onEvent(String event, Map<String, Object> data);
    }

    public int companyId = 1;
    public String companyName = "";
    public String appTitle = "";
    public String oaVersion = "12.0.230101";
    public volatile int imPort = 1188;
    public final List<String> verifyModes = new ArrayList<>();
    public int passwordMinLength = 6;
    public String passwordRule = "";
    public String watermark = "";
    public String ntkoMobileOffice = "0";
    public String ntkoMobileCode = "0";
    /** Version code of the client the server offers; a lower one in the login's C_VER gets has_newversion. */
    public int clientVersion;
    /** Path of that client's package under the server root (download_url); the server serves stubs/oa/client.apk there. */
    public String clientDownload = "";
    /** Watermark switches of the login reply: on module screens, on chat screens ("1" = on). */
    public String mobileModules = "0";
    public String mobileSms = "0";
    /** Version of the organisation (login field m_time); changes with every change of users or depts. */
    public long orgTime;
    /** Online timeout of a session that stopped sending keep_online. */
    public long onlineTimeoutMs = 5 * 60 * 1000L;

    public final Map<Integer, Dept> depts = new LinkedHashMap<>();
    public final Map<Integer, Role> roles = new LinkedHashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Group> discs = new LinkedHashMap<>();
    public final Map<String, CustomGroup> customGroups = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Attachment> attachments = new LinkedHashMap<>();
    public final Map<String, byte[]> avatars = new LinkedHashMap<>();
    public final Map<Integer, Note> notes = new LinkedHashMap<>();
    public final List<Todo> todos = new ArrayList<>();
    public final JSONArray workbenches = new JSONArray();
    public final JSONArray notices = new JSONArray();
    /** The app store: {id, name, url} per app, ids as the app names its home apps. */
    public final JSONArray appStore = new JSONArray();
    /** Address-book entries: id, uid (the owner, 0 = public), group, name, sex, company, job, mobile, tel, email, address. */
    public final JSONArray addressBook = new JSONArray();
    public final Map<String, Meeting> meetings = new LinkedHashMap<>();
    public final Map<String, ScanCode> scanCodes = new LinkedHashMap<>();
    /** Users the IM replacement reports as connected. */
    public final Set<Integer> imOnline = Collections.synchronizedSet(new LinkedHashSet<Integer>());
    /** Entries of write_log.php, write_sign_save.php and others, newest last. */
    public final List<JSONObject> logs = new ArrayList<>();
    /** "SESSION:MSG_ID" (e.g. "7_lsgroup:120") -> uids that read the message; the IM side fills it. */
    public final Map<String, Set<Integer>> readers = new java.util.concurrent.ConcurrentHashMap<>();
    /** uid -> last SMS code sent by get_verify_code. */
    public final Map<Integer, String> verifyCodes = new HashMap<>();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAttachment = 1000;

    // ---------------------------------------------------------------- seed

    /** State from the bundled seed, stubs/oa/seed.json. */
    public static OaState fromSeed() {
        InputStream in = OaState.class.getResourceAsStream("/stubs/oa/seed.json");
        if (in == null) throw new IllegalStateException("stubs/oa/seed.json is not on the class path");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            return fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static OaState fromJson(String json) {
        OaState s = new OaState();
        JSONObject seed = JSON.parseObject(json);
        JSONObject company = seed.getJSONObject("company");
        if (company != null) {
            s.companyId = company.getIntValue("id");
            s.companyName = company.getString("name");
        }
        JSONObject set = seed.getJSONObject("settings");
        if (set != null) {
            s.appTitle = str(set.getString("app_title"));
            if (set.getString("td_myoa_version") != null) s.oaVersion = set.getString("td_myoa_version");
            if (set.containsKey("im_port")) s.imPort = set.getIntValue("im_port");
            JSONArray modes = set.getJSONArray("verify_modes");
            if (modes != null) for (Object m : modes) s.verifyModes.add(String.valueOf(m));
            if (set.containsKey("password_min_length")) s.passwordMinLength = set.getIntValue("password_min_length");
            s.passwordRule = str(set.getString("password_rule"));
            s.watermark = str(set.getString("watermark"));
            if (set.getString("ntko_mobile_office") != null) s.ntkoMobileOffice = set.getString("ntko_mobile_office");
            if (set.getString("ntko_mobile_code") != null) s.ntkoMobileCode = set.getString("ntko_mobile_code");
            s.clientVersion = set.getIntValue("client_version");
            s.clientDownload = str(set.getString("client_download"));
            if (set.getString("mobile_modules") != null) s.mobileModules = set.getString("mobile_modules");
            if (set.getString("mobile_sms") != null) s.mobileSms = set.getString("mobile_sms");
        }
        for (JSONObject o : list(seed, "roles")) {
            Role r = new Role();
            r.id = o.getIntValue("id");
            r.name = o.getString("name");
            s.roles.put(r.id, r);
        }
        for (JSONObject o : list(seed, "depts")) {
            Dept d = new Dept();
            d.id = o.getIntValue("id");
            d.name = o.getString("name");
            d.parentId = o.getIntValue("parent");
            s.depts.put(d.id, d);
        }
        for (JSONObject o : list(seed, "users")) {
            User u = new User();
            u.uid = o.getIntValue("uid");
            u.userId = o.getString("user_id");
            u.name = o.getString("name");
            u.password = str(o.getString("password"));
            u.deptId = o.getIntValue("dept");
            u.roleId = o.getIntValue("role");
            u.auxRoles = str(o.getString("aux_roles"));
            u.sex = o.getIntValue("sex");
            u.mobile = str(o.getString("mobile"));
            u.tel = str(o.getString("tel"));
            u.email = str(o.getString("email"));
            u.qq = str(o.getString("qq"));
            u.avatar = o.getString("avatar") != null ? o.getString("avatar") : String.valueOf(u.sex);
            u.sign = str(o.getString("sign"));
            u.job = str(o.getString("job"));
            u.passwordExpired = o.getBooleanValue("password_expired");
            u.bindDevice = o.getBooleanValue("bind_device");
            u.boundDevice = o.getString("bound_device");
            u.mobileHidden = o.getBooleanValue("mobile_hidden");
            u.disabled = o.getBooleanValue("disabled");
            u.apps = str(o.getString("apps"));
            s.users.put(u.uid, u);
        }
        long now = System.currentTimeMillis();
        for (JSONObject o : list(seed, "groups")) s.readGroup(o, TYPE_GROUP, now);
        for (JSONObject o : list(seed, "discs")) s.readGroup(o, TYPE_DISC, now);
        for (JSONObject o : list(seed, "custom_groups")) {
            CustomGroup c = new CustomGroup();
            c.id = o.getString("id");
            c.name = o.getString("name");
            c.owner = o.getIntValue("owner");
            for (Object m : o.getJSONArray("users")) c.users.add(Integer.parseInt(String.valueOf(m)));
            s.customGroups.put(c.id, c);
        }
        for (JSONObject o : list(seed, "notes")) {
            Note n = new Note();
            n.id = o.getIntValue("id");
            n.uid = o.getIntValue("uid");
            n.content = o.getString("content");
            n.color = str(o.getString("color"));
            n.created = now;
            n.edited = now;
            s.notes.put(n.id, n);
        }
        JSONObject av = seed.getJSONObject("avatars");
        if (av != null) {
            for (String name : av.keySet()) s.avatars.put(name, Base64.getDecoder().decode(av.getString(name)));
        }
        for (JSONObject o : list(seed, "todos")) {
            Todo t = new Todo();
            t.uid = o.getIntValue("uid");
            t.title = o.getString("title");
            t.url = o.getString("url");
            s.todos.add(t);
        }
        if (seed.getJSONArray("workbenches") != null) s.workbenches.addAll(seed.getJSONArray("workbenches"));
        if (seed.getJSONArray("notices") != null) s.notices.addAll(seed.getJSONArray("notices"));
        if (seed.getJSONArray("appstore") != null) s.appStore.addAll(seed.getJSONArray("appstore"));
        if (seed.getJSONArray("address_book") != null) s.addressBook.addAll(seed.getJSONArray("address_book"));
        for (JSONObject o : list(seed, "meetings")) {
            Meeting m = new Meeting();
            m.id = o.getString("id");
            m.name = o.getString("name");
            for (Object u : o.getJSONArray("members")) m.members.add(Integer.parseInt(String.valueOf(u)));
            s.meetings.put(m.id, m);
        }
        s.orgTime = now / 1000;
        return s;
    }

    private void readGroup(JSONObject o, int type, long now) {
        Group g = new Group();
        g.id = o.getIntValue("id");
        g.type = type;
        g.name = o.getString("name");
        g.creator = o.getIntValue("creator");
        g.subject = str(o.getString("subject"));
        g.remark = str(o.getString("remark"));
        g.forbidAll = o.getBooleanValue("forbid_all");
        for (Object m : o.getJSONArray("members")) g.members.add(Integer.parseInt(String.valueOf(m)));
        JSONObject ban = o.getJSONObject("forbidden");
        if (ban != null) {
            for (String uid : ban.keySet()) g.forbidden.put(Integer.parseInt(uid), now + ban.getLongValue(uid) * 60000L);
        }
        (type == TYPE_GROUP ? groups : discs).put(g.id, g);
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- listeners

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Events: "login", "logout" (uid, session_id); "status_changed" (uid, sign); "password_changed"
     * (uid); "group_created", "group_members_changed", "group_deleted" (group, type, group_id,
     * session); "forbid" (group..., uid, minutes); "lift" (group..., uid); "forbid_all",
     * "lift_forbid_all" (group...); "member_removed" (group..., uid).
     */
    void fire(String event, Object... kv) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) data.put(String.valueOf(kv[i]), kv[i + 1]);
        for (Listener l : listeners) {
            try {
                l.onEvent(event, data);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    void fireGroup(String event, Group g, Object... more) {
        Object[] kv = new Object[8 + more.length];
        kv[0] = "group"; kv[1] = g;
        kv[2] = "type"; kv[3] = g.type;
        kv[4] = "group_id"; kv[5] = g.id;
        kv[6] = "session"; kv[7] = g.sessionId();
        System.arraycopy(more, 0, kv, 8, more.length);
        fire(event, kv);
    }

    // ---------------------------------------------------------------- lookups

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    /** By login name (USERNAME of the login form), case-insensitive. */
    public synchronized User userByLogin(String login) {
        if (login == null) return null;
        for (User u : users.values()) {
            if (u.userId.equalsIgnoreCase(login.trim())) return u;
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized Dept dept(int id) {
        return depts.get(id);
    }

    public synchronized Role role(int id) {
        return roles.get(id);
    }

    /** type TYPE_GROUP (2) or TYPE_DISC (3). */
    public synchronized Group group(int type, int id) {
        return (type == TYPE_DISC ? discs : groups).get(id);
    }

    /** By IM session id: "12_imgroup" or "7_lsgroup"; null for anything else. */
    public synchronized Group groupBySession(String session) {
        try {
            if (session.endsWith("_imgroup")) return groups.get(Integer.parseInt(session.replace("_imgroup", "")));
            if (session.endsWith("_lsgroup")) return discs.get(Integer.parseInt(session.replace("_lsgroup", "")));
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    /** IM groups and discussion groups the user belongs to. */
    public synchronized List<Group> groupsOf(int uid) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.contains(uid)) out.add(g);
        for (Group g : discs.values()) if (g.members.contains(uid)) out.add(g);
        return out;
    }

    public synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** The user of a live session, or null when the session is unknown. */
    public synchronized User sessionUser(String sessionId) {
        Session s = session(sessionId);
        return s == null ? null : users.get(s.uid);
    }

    synchronized void touch(Session s) {
        s.lastSeen = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- sessions and login

    public synchronized Session createSession(int uid, String device, boolean bindOnly) {
        Session s = new Session();
        byte[] b = new byte[13];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        s.id = sb.toString();
        s.uid = uid;
        s.created = System.currentTimeMillis();
        s.lastSeen = s.created;
        s.device = device == null ? "" : device;
        s.bindOnly = bindOnly;
        sessions.put(s.id, s);
        if (!bindOnly) {
            fire("login", "uid", uid, "session_id", s.id);
        }
        return s;
    }

    public synchronized void destroySession(String id) {
        Session s = sessions.remove(id);
        if (s != null) {
            fire("logout", "uid", s.uid, "session_id", id);
        }
    }

    /** Checks a login; null when it passes, else the message the server answers. */
    public synchronized String checkPassword(User u, String password) {
        if (u == null || !u.password.equals(password == null ? "" : password)) return "用户名或密码错误";
        if (u.disabled) return "该用户已被禁止登录";
        return null;
    }

    /** Online users: live sessions seen within onlineTimeoutMs, plus users the IM side reports. */
    public synchronized Set<Integer> onlineUsers() {
        Set<Integer> out = new LinkedHashSet<>();
        long now = System.currentTimeMillis();
        for (Session s : sessions.values()) {
            if (!s.bindOnly && now - s.lastSeen < onlineTimeoutMs) out.add(s.uid);
        }
        out.addAll(imOnline);
        return out;
    }

    /** Called by the IM replacement when a user's long link connects or drops. */
    public void setImOnline(int uid, boolean online) {
        if (online) imOnline.add(uid);
        else imOnline.remove(uid);
    }

    public synchronized String changePassword(User u, String oldPwd, String newPwd) {
        if (!u.password.equals(oldPwd == null ? "" : oldPwd)) return "原密码错误";
        if (newPwd == null || newPwd.length() < passwordMinLength || newPwd.length() > 20) {
            return passwordRule.isEmpty() ? "新密码长度不符合要求" : passwordRule;
        }
        if (newPwd.equals(oldPwd)) return "新密码不能与原密码相同";
        u.password = newPwd;
        u.passwordExpired = false;
        fire("password_changed", "uid", u.uid);
        return null;
    }

    // ---------------------------------------------------------------- groups

    public synchronized Group createDisc(int creator, String name, List<Integer> members) {
        Group g = new Group();
        int id = 1;
        for (Integer k : discs.keySet()) id = Math.max(id, k + 1);
        g.id = id;
        g.type = TYPE_DISC;
        g.name = name;
        g.creator = creator;
        g.members.add(creator);
        for (Integer m : members) if (users.containsKey(m)) g.members.add(m);
        discs.put(g.id, g);
        fireGroup("group_created", g);
        return g;
    }

    /** Remaining ban of a member in minutes (rounded up), 0 when free to speak. */
    public synchronized long banMinutesLeft(Group g, int uid) {
        Long end = g.forbidden.get(uid);
        if (end == null) return 0;
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            g.forbidden.remove(uid);
            return 0;
        }
        return (left + 59999) / 60000;
    }

    /** Whether a user may not speak in the group: banned, or all banned and not its creator. */
    public synchronized boolean isForbidden(Group g, int uid) {
        if (g.forbidAll && uid != g.creator) return true;
        return banMinutesLeft(g, uid) > 0;
    }

    /** Bans that are still running, uid -> end (ms). */
    public synchronized Map<Integer, Long> activeBans(Group g) {
        Iterator<Map.Entry<Integer, Long>> it = g.forbidden.entrySet().iterator();
        long now = System.currentTimeMillis();
        while (it.hasNext()) if (it.next().getValue() <= now) it.remove();
        return new LinkedHashMap<>(g.forbidden);
    }

    // ---------------------------------------------------------------- files

    public synchronized Attachment addAttachment(String name, byte[] data, String module, int uploader) {
        Attachment a = new Attachment();
        a.id = String.valueOf(nextAttachment++);
        a.name = safeName(name);
        a.data = data;
        a.module = module;
        a.uploader = uploader;
        a.time = System.currentTimeMillis();
        attachments.put(a.id, a);
        return a;
    }

    public synchronized Attachment attachment(String id) {
        return id == null ? null : attachments.get(id.trim());
    }

    /** Plain file name: no directories, no "|" (the app splits chat contents on it). */
    static String safeName(String name) {
        if (name == null || name.isEmpty()) return "file";
        String n = name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1).replace("|", "_");
        if (n.equals("..") || n.equals(".") || n.isEmpty()) n = "file";
        return n;
    }

    public synchronized void log(String kind, JSONObject entry) {
        entry.put("kind", kind);
        entry.put("time", System.currentTimeMillis());
        logs.add(entry);
    }

    // ---------------------------------------------------------------- notes

    public synchronized Note addNote(int uid, String content, String color) {
        Note n = new Note();
        int id = 1;
        for (Integer k : notes.keySet()) id = Math.max(id, k + 1);
        n.id = id;
        n.uid = uid;
        n.content = content;
        n.color = color;
        n.created = System.currentTimeMillis();
        n.edited = n.created;
        notes.put(n.id, n);
        return n;
    }

    public synchronized List<Note> notesOf(int uid) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes.values()) if (n.uid == uid) out.add(n);
        return out;
    }

    // ---------------------------------------------------------------- scan codes

    /** A QR code as a web/PC login page would show it; the app scans it and confirms. */
    public synchronized ScanCode createScanCode(String source) {
        ScanCode c = new ScanCode();
        c.codeuid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        c.source = source == null ? "pc" : source;
        scanCodes.put(c.codeuid, c);
        return c;
    }

    // ---------------------------------------------------------------- organisation

    /** Call after changing users or departments, so the next login sends a new m_time. */
    public synchronized void orgChanged() {
        orgTime = Math.max(orgTime + 1, System.currentTimeMillis() / 1000);
    }

    synchronized String deptPath(int deptId) {
        StringBuilder sb = new StringBuilder();
        Dept d = depts.get(deptId);
        int guard = 0;
        while (d != null && guard++ < 50) {
            sb.insert(0, d.name + (sb.length() > 0 ? "/" : ""));
            d = depts.get(d.parentId);
        }
        return sb.toString();
    }

    synchronized String deptIdsUp(int deptId) {
        StringBuilder sb = new StringBuilder();
        Dept d = depts.get(deptId);
        int guard = 0;
        while (d != null && guard++ < 50) {
            sb.append(d.id).append(',');
            d = depts.get(d.parentId);
        }
        return sb.toString();
    }
}
