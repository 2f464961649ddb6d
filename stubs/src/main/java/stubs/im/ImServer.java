// Replacement of the IM server (not available here): a TCP server on 127.0.0.1 speaking the Mars
// long-link frames of com.tencent.mars.stn.LongLinkPacker, sharing users, groups, OA sessions and
// online flags with the OA replacement (stubs.oa.OaState). Every payload after the key exchange is
// AES-GCM under the key agreed on that connection (stubs.crypto.EcdhAesGcm), payloads are the
// protobuf messages of the app's .proto files (com/td/ispirit2019/proto). Commands:
//   2000 key exchange (SecretReq -> SecretRsp, in clear), 2002 login (LoginReq -> LoginRsp, checked
//   against the OA session), 2100 send (MsgSend -> MsgAck; MsgRecv pushed to the other members'
//   connections), 2104 read (MsgRead, pushed on), 2107 recall (MsgRecall, own messages within
//   RECALL_SECONDS, pushed to every member), 2108 recent sessions (PushReq -> PushRsp), 2109 history
//   (SynReq -> SynRsp), 2116 forward to several sessions (MsgTransSend; MsgRecv pushed to every
//   member, the sender too), 2120 file received (MsgFileRecv, recorded), 2207 group info
//   (GroupReq -> GroupInfo). Pushes made from OA changes: 2210 group option (OptionRsp), 2211 ban,
//   2212 lift, 2303 avatar (Sms.UpdateAttr), 2004 forced logout, 797 remind. Requests it refuses get
//   a reply frame with a non-zero status and the reason. Replies are computed from the state.
package stubs.im;

import com.tencent.mars.stn.LongLinkPacker;

import stubs.crypto.EcdhAesGcm;
import stubs.oa.OaState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds every live connection, the message store (by id and by canonical session), per-session
 * read marks and file receipts. The store maps are guarded by this server's monitor, and OA users
 * and groups by the OaState monitor. Where both are needed, the server lock is taken first and the
 * state lock inside it, as in sessionsOf and read. Each connection thread calls handle, and pushes
 * cross from one connection's thread to the others.
 */
public class ImServer {

    /**
     * Each id names both a request and the push of the same kind. A reply repeats the request's
     * seq, while a push always goes out with seq 0.
     */
    public static final int CMD_SECRET = 2000;
    public static final int CMD_LOGIN = 2002;
    /**
     * Only ever pushed, never answered; its body is a LoginRsp with LT_FAILURE and the reason.
     */
    public static final int CMD_LOGIN_EXIT = 2004;
    public static final int CMD_MSG = 2100;
    public static final int CMD_READ = 2104;
    public static final int CMD_RECALL = 2107;
    public static final int CMD_RECENT = 2108;
    public static final int CMD_SYN = 2109;
    public static final int CMD_TRANS_SEND = 2116;
    public static final int CMD_FILE_RECV = 2120;
    public static final int CMD_GROUP_INFO = 2207;
    public static final int CMD_GROUP_OPTION = 2210;
    public static final int CMD_FORBID = 2211;
    public static final int CMD_LIFT_BAN = 2212;
    public static final int CMD_AVATAR = 2303;
    public static final int CMD_REMIND = 797;

    /** Reply statuses (frame header). */
    public static final int ST_BAD_REQUEST = 400;
    /**
     * These go in the frame header's status. The body of such a frame is then the UTF-8 reason,
     * not an encrypted payload.
     */
    public static final int ST_NOT_LOGGED_IN = 401;
    public static final int ST_FORBIDDEN = 403;
    public static final int ST_NOT_FOUND = 404;

    /** How long after sending a message its sender may recall it (the app offers it for 120 s). */
    public static final int RECALL_SECONDS = 120;
    /** Messages per session that a first recent-sessions sync carries. */
    public static final int RECENT_MESSAGES = 20;

    // enum values of Imtype.proto
    static final int SST_FAILURE = 0, SST_SUCCEED = 1, SST_EXIST = 2;
    /**
     * LoginRsp.type values. A failed login is a normal encrypted reply with LT_FAILURE, not a
     * refused frame.
     */
    static final int LT_FAILURE = 0, LT_SUCCEED = 1;
    /**
     * OptionRsp field 2. pushBan always sends OPTION_UPD and lets the command id tell ban from
     * lift.
     */
    static final int OPTION_ADD = 0, OPTION_UPD = 1, OPTION_DEL = 2;
    /**
     * history treats every syn_type other than ST_BACKWARD as forward.
     */
    static final int ST_FORWARD = 0, ST_BACKWARD = 1;
    /**
     * msg() gives this type to recalled messages, and checkType refuses it from clients, so only
     * the server produces it.
     */
    static final int MT_SYSTEM = 7;

    /** Commands the app sends without waiting for a reply (need_ack false). */
    private static final Set<Integer> SEND_ONLY = new LinkedHashSet<>(java.util.Arrays.asList(
            CMD_READ, CMD_RECALL, CMD_TRANS_SEND, CMD_FILE_RECV));

    /** One stored message. */
    public static final class StoredMsg {
        /**
         * Taken from ++nextId under the server lock, so ids rise across all sessions in storing
         * order. Read marks and history pivots compare these ids.
         */
        public final long id;
        /** Canonical session: "1:2_p2p" (lower uid first), "12_imgroup", "7_lsgroup", "3_dpgroup". */
        public final String session;
        public final int talker;
        /**
         * Seconds since the epoch. The recall window and recent()'s since filter compare against
         * it.
         */
        public final int time;
        /**
         * Accepted from clients in the range 1 to 10, except 7. Type 2 is treated as a file by
         * recall and fileRecv.
         */
        public final int type;
        public final byte[] text;
        /**
         * Set once, under the server lock in recall. It is volatile because pushes read it through
         * msg() without that lock.
         */
        public volatile boolean recalled;

        StoredMsg(long id, String session, int talker, int time, int type, byte[] text) {
            this.id = id;
            this.session = session;
            this.talker = talker;
            this.time = time;
            this.type = type;
            this.text = text;
        }

        /**
         * Decodes the raw bytes as UTF-8, so payloads that are not UTF-8 come out with replacement
         * characters.
         */
        public String text() {
            return new String(text, StandardCharsets.UTF_8);
        }
    }

    /** A request the server refuses: the reply frame carries status and reason. */
    static final class Refused extends Exception {
        /**
         * handle turns this into a reply frame with this status and the message as a plain UTF-8
         * body.
         */
        final int status;

        Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /**
     * One per accepted socket; its own thread reads frames and dispatches them. uid 0 means not
     * logged in, or sent away by a newer login or an OA logout. The fields are volatile because
     * other connection threads and the OA listener read them and clear uid.
     */
    final class Conn implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final EcdhAesGcm crypto = new EcdhAesGcm();
        /**
         * Copied from every incoming frame and written into every outgoing frame, pushes included.
         * It stays 0 until the first frame arrives.
         */
        volatile int clientVersion;
        volatile int uid;
        volatile String oaSession;
        volatile int clientType;

        Conn(Socket s) throws IOException {
            socket = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                // Ends only when reading throws, for example after close() has shut the socket
                // from another thread.
                while (true) {
                    LongLinkPacker f = LongLinkPacker.readFrom(in);
                    // Recorded before handling, so the reply to this frame already carries the
                    // client's version.
                    clientVersion = f.clientVersion;
                    handle(this, f);
                }
            } catch (IOException e) {
                // closed by the client or the server
            } finally {
                // Runs on every exit, so a client that drops leaves conns and may clear its online
                // flag.
                close();
            }
        }

        /**
         * A failed write closes the whole connection instead of throwing, so callers pushing to
         * many connections are not interrupted.
         */
        void send(int cmd, int seq, int status, byte[] body) {
            try {
                new LongLinkPacker(clientVersion, cmd, seq, status, body).writeTo(out);
            } catch (IOException e) {
                close();
            }
        }

        /** An encrypted push; connections without a key or not logged in get none. */
        void push(int cmd, byte[] plain) {
            // The uid check also covers connections sent away. Because login and logout push
            // CMD_LOGIN_EXIT before zeroing uid, that last push still goes through.
            if (uid == 0 || !crypto.hasKey()) return;
            try {
                send(cmd, 0, 0, crypto.encrypt(plain));
            } catch (GeneralSecurityException e) {
                close();
            }
        }

        void close() {
            // remove returns true only the first time, so close runs its body once even when send
            // failure, the reader thread and stop all call it.
            if (conns.remove(this)) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                // uid is read once and then zeroed, and this connection has already left conns.
                // connsOf therefore sees only the user's other connections, and the online flag
                // drops only when none remain logged in.
                int u = uid;
                uid = 0;
                if (u != 0 && connsOf(u).isEmpty()) state.setImOnline(u, false);
            }
        }
    }

    /**
     * Shared with the OA replacement. Group member sets and the user list are read inside
     * synchronized(state).
     */
    private final OaState state;
    /**
     * Kept in a field so stop removes the very instance that listen added.
     */
    private final OaState.Listener listener = this::onOaEvent;
    /**
     * Iterated by pushes from many threads while the acceptor adds and close removes. Each loop
     * walks a snapshot, so removal during a loop is harmless.
     */
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /**
     * Insertion order equals id order, since store adds under the lock.
     */
    private final Map<Long, StoredMsg> byId = new LinkedHashMap<>();
    /**
     * Each list is created only by store, together with its first message, so a list here is never
     * empty and stays in id order.
     */
    private final Map<String, List<StoredMsg>> bySession = new HashMap<>();
    /** canonical session -> uid -> highest message id the user has read. */
    private final Map<String, Map<Integer, Long>> readUpTo = new HashMap<>();
    /** file message id -> users who reported receiving it (2120). */
    private final Map<Long, Set<Integer>> fileReceived = new HashMap<>();
    /**
     * The first stored id is the clock in milliseconds at construction plus one.
     */
    private long nextId = System.currentTimeMillis();
    /**
     * null while not listening. listen, port and stop synchronize on this server to read and
     * replace it.
     */
    private ServerSocket server;
    private Thread acceptor;

    public ImServer(OaState state) {
        this.state = state;
    }

    /** A server over the given OA state on 127.0.0.1:port (0 = any free port). */
    public static ImServer start(int port, OaState state) {
        ImServer s = new ImServer(state);
        s.listen(port);
        return s;
    }

    /**
     * Refuses a second listen while a socket is open. After stop has set server to null, listening
     * again reuses the stored messages. With port 0 the system picks a free port, and state.imPort
     * receives the real bound port.
     */
    public synchronized ImServer listen(int port) {
        if (server != null) throw new IllegalStateException("already listening on " + port());
        try {
            server = new ServerSocket();
            // Set before bind so a restart can bind the same port while old sockets from a
            // previous run are still closing.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        state.imPort = server.getLocalPort();
        state.addListener(listener);
        // Captured locally so this acceptor loops on its own socket only, even after stop sets
        // server to null or a new listen creates another one.
        final ServerSocket ss = server;
        acceptor = new Thread(() -> {
            // accept throws once stop closes the socket, and this check then ends the loop.
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    // Frames are small, so Nagle's delay is switched off.
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    // Added before its thread starts, so stop and close already see it.
                    conns.add(c);
                    Thread t = new Thread(c, "im-server-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "im-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public synchronized int port() {
        return server == null ? -1 : server.getLocalPort();
    }

    /** Closes the listening socket and every connection; the stored messages stay. */
    public synchronized void stop() {
        // Removed first, so OA events stop producing pushes while the connections are being
        // closed.
        state.removeListener(listener);
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
        // Each close removes itself from conns; the copy-on-write list keeps this loop on its
        // snapshot.
        for (Conn c : conns) c.close();
    }

    public OaState state() {
        return state;
    }

    /** Users with a logged-in connection. */
    public Set<Integer> onlineUids() {
        // A user with several logged-in connections appears once. This reads the volatile uids
        // without locking.
        Set<Integer> out = new LinkedHashSet<>();
        for (Conn c : conns) if (c.uid != 0) out.add(c.uid);
        return out;
    }

    /** The messages of a canonical session (see StoredMsg.session), oldest first. */
    public synchronized List<StoredMsg> messages(String canonicalSession) {
        // Returns a copy, so callers may keep it while new messages arrive. An unknown session
        // gives an empty list.
        List<StoredMsg> l = bySession.get(canonicalSession);
        return l == null ? new ArrayList<StoredMsg>() : new ArrayList<>(l);
    }

    public synchronized StoredMsg message(long id) {
        return byId.get(id);
    }

    /**
     * 0 when the user has never read the session, or only when nobody has stored a message in it.
     */
    public synchronized long readUpTo(String canonicalSession, int uid) {
        Map<Integer, Long> m = readUpTo.get(canonicalSession);
        Long v = m == null ? null : m.get(uid);
        return v == null ? 0 : v;
    }

    public synchronized Set<Integer> fileReceivedBy(long msgId) {
        Set<Integer> s = fileReceived.get(msgId);
        return s == null ? Collections.<Integer>emptySet() : new LinkedHashSet<>(s);
    }

    /** The canonical id of a p2p session between two users. */
    public static String p2p(int a, int b) {
        // The order of the arguments does not matter: p2p(5, 3) and p2p(3, 5) both give "3:5_p2p".
        return Math.min(a, b) + ":" + Math.max(a, b) + "_p2p";
    }

    /** Sets a user's avatar in the OA state and pushes it (2303) to every logged-in connection. */
    public void updateAvatar(int uid, String avatar) {
        // An unknown uid changes nothing and pushes nothing. The push is sent after the state lock
        // is released, so no socket write happens while holding it.
        synchronized (state) {
            OaState.User u = state.user(uid);
            if (u == null) return;
            u.avatar = avatar;
            u.avatarTime = System.currentTimeMillis() / 1000;
        }
        byte[] body = new Pb.Writer().uint(1, uid).str(2, avatar).toByteArray();
        for (Conn c : conns) c.push(CMD_AVATAR, body);
    }

    /** A reminder for the user's todo badge (797). */
    public void remind(int uid) {
        // An empty body, sent to this user's own logged-in connections only.
        for (Conn c : connsOf(uid)) c.push(CMD_REMIND, new byte[0]);
    }

    // ------------------------------------------------------------------ dispatch

    void handle(Conn c, LongLinkPacker f) {
        // Heartbeat: answered in clear with seq 0, before any key or login check.
        if (f.cmdId == LongLinkPacker.CMD_NOOP) {
            c.send(LongLinkPacker.CMD_NOOP, 0, 0, null);
            return;
        }
        try {
            // The key exchange is the only command accepted and answered in clear.
            if (f.cmdId == CMD_SECRET) {
                c.send(f.cmdId, f.seq, 0, secret(c, Pb.parse(f.body)));
                return;
            }
            if (!c.crypto.hasKey()) throw new Refused(ST_BAD_REQUEST, "no key exchanged on this connection");
            Pb.Msg req;
            try {
                // A decryption failure is refused as 400. A parse failure throws IOException,
                // which is answered below as a malformed request.
                req = Pb.parse(c.crypto.decrypt(f.body));
            } catch (GeneralSecurityException e) {
                throw new Refused(ST_BAD_REQUEST, "cannot decrypt the request");
            }
            byte[] reply;
            // Login is the only encrypted command allowed before uid is set.
            if (f.cmdId == CMD_LOGIN) {
                reply = login(c, req);
            } else {
                if (c.uid == 0) throw new Refused(ST_NOT_LOGGED_IN, "not logged in");
                switch (f.cmdId) {
                    case CMD_MSG:
                        reply = send(c, req);
                        break;
                    case CMD_READ:
                        reply = read(c, req);
                        break;
                    case CMD_RECALL:
                        reply = recall(c, req);
                        break;
                    case CMD_RECENT:
                        reply = recent(c, req);
                        break;
                    case CMD_SYN:
                        reply = history(c, req);
                        break;
                    case CMD_TRANS_SEND:
                        reply = transSend(c, req);
                        break;
                    case CMD_FILE_RECV:
                        reply = fileRecv(c, req);
                        break;
                    case CMD_GROUP_INFO:
                        reply = groupInfo(c, req);
                        break;
                    default:
                        throw new Refused(ST_BAD_REQUEST, "unknown command " + f.cmdId);
                }
            }
            // Commands in SEND_ONLY get no frame on success, but a refusal below still sends a
            // reply frame with their seq.
            if (!SEND_ONLY.contains(f.cmdId)) c.send(f.cmdId, f.seq, 0, c.crypto.encrypt(reply));
        } catch (Refused r) {
            // The reason is sent unencrypted, with a non-zero status.
            c.send(f.cmdId, f.seq, r.status, r.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            c.send(f.cmdId, f.seq, ST_BAD_REQUEST, ("malformed request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Only encrypting the reply can throw this here; the connection is then dropped.
            c.close();
        }
    }

    // ------------------------------------------------------------------ login

    /** SecretReq{name=1, pubkey=2} -> SecretRsp{status=1, pubkey=2}. */
    private byte[] secret(Conn c, Pb.Msg req) {
        // A logged-in connection that already has a key keeps it and gets SST_EXIST. A keyed
        // connection that is not logged in may exchange again and replace its key.
        if (c.uid != 0 && c.crypto.hasKey()) return new Pb.Writer().uint(1, SST_EXIST).toByteArray();
        if (state.userByLogin(req.str(1)) == null) return new Pb.Writer().uint(1, SST_FAILURE).toByteArray();
        // The key pair is made before the peer key is used. On failure clear() removes the key, so
        // every later command is refused until a new exchange succeeds.
        byte[] mine = c.crypto.newPublicKey();
        try {
            c.crypto.computeKey(req.bytes(2));
        } catch (GeneralSecurityException e) {
            c.crypto.clear();
            return new Pb.Writer().uint(1, SST_FAILURE).toByteArray();
        }
        return new Pb.Writer().uint(1, SST_SUCCEED).bytes(2, mine).toByteArray();
    }

    /** LoginReq{uid=1, session_id=2, version=3, client=4} -> LoginRsp{type=1, message=2}. */
    private byte[] login(Conn c, Pb.Msg req) {
        // Checks run in this order: the OA session exists, is not bindOnly and has a user; the
        // user matches the uid; the user is not disabled. The first check that fails decides the
        // message.
        int uid = req.int32(1);
        String sid = req.str(2);
        OaState.Session s = state.session(sid);
        OaState.User u = state.sessionUser(sid);
        if (s == null || s.bindOnly || u == null) return loginRsp(LT_FAILURE, "会话已失效,请重新登录");
        if (u.uid != uid) return loginRsp(LT_FAILURE, "用户与会话不符");
        if (u.disabled) return loginRsp(LT_FAILURE, "该用户已被禁止登录");
        int client = req.int32(4);
        // The same kind of client logged in elsewhere with another OA session is sent away.
        for (Conn other : connsOf(uid)) {
            if (other != c && other.clientType == client && !sid.equals(other.oaSession)) {
                other.push(CMD_LOGIN_EXIT, loginRsp(LT_FAILURE, "您的账号已在其他设备登录"));
                other.uid = 0;
            }
        }
        // uid is written last, after the other volatile fields. A thread that sees a non-zero uid
        // therefore also sees this connection's session and client type.
        c.oaSession = sid;
        c.clientType = client;
        c.uid = uid;
        state.setImOnline(uid, true);
        return loginRsp(LT_SUCCEED, "");
    }

    private static byte[] loginRsp(int type, String message) {
        return new Pb.Writer().uint(1, type).str(2, message).toByteArray();
    }

    // ------------------------------------------------------------------ sessions

    /** The canonical session for a session id as the user names it; refuses unknown ones and non-members. */
    private String canonical(int uid, String session) throws Refused {
        // The id is parsed as "<number>_<kind>". For example, user 7 sending "3_p2p" gets
        // "3:7_p2p". A missing or leading '_' or a non-numeric id is refused as 400. Group and
        // department sessions are returned as sent, after the membership check.
        int us = session.indexOf('_');
        if (us <= 0) throw new Refused(ST_BAD_REQUEST, "bad session " + session);
        int id;
        try {
            id = Integer.parseInt(session.substring(0, us));
        } catch (NumberFormatException e) {
            throw new Refused(ST_BAD_REQUEST, "bad session " + session);
        }
        String kind = session.substring(us + 1);
        switch (kind) {
            case "p2p":
                if (state.user(id) == null) throw new Refused(ST_NOT_FOUND, "no such user " + id);
                return p2p(uid, id);
            case "imgroup":
            case "lsgroup": {
                OaState.Group g = state.groupBySession(session);
                if (g == null) throw new Refused(ST_NOT_FOUND, "no such group " + session);
                synchronized (state) {
                    if (!g.members.contains(uid)) throw new Refused(ST_FORBIDDEN, "not a member of " + session);
                }
                return session;
            }
            case "dpgroup": {
                OaState.User u = state.user(uid);
                if (state.dept(id) == null) throw new Refused(ST_NOT_FOUND, "no such department " + id);
                if (u == null || u.deptId != id) throw new Refused(ST_FORBIDDEN, "not in department " + id);
                return session;
            }
            default:
                throw new Refused(ST_BAD_REQUEST, "bad session " + session);
        }
    }

    /** The session id as a member sees it: the other user for p2p, else the group's id. */
    static String view(String canonical, int uid) {
        // Example: "3:7_p2p" viewed by 7 gives "3_p2p", and viewed by 3 gives "7_p2p".
        if (canonical.endsWith("_p2p")) {
            String[] ab = canonical.substring(0, canonical.length() - 4).split(":");
            int a = Integer.parseInt(ab[0]);
            int b = Integer.parseInt(ab[1]);
            return (a == uid ? b : a) + "_p2p";
        }
        return canonical;
    }

    /** Members of a canonical session. */
    private Set<Integer> members(String canonical) {
        // Computed from the state at call time. A p2p session's members come from its own string,
        // a department's from every user now in it, and a group's from its current member set. A
        // group missing from the state gives an empty set.
        Set<Integer> out = new LinkedHashSet<>();
        if (canonical.endsWith("_p2p")) {
            for (String x : canonical.substring(0, canonical.length() - 4).split(":")) out.add(Integer.parseInt(x));
            return out;
        }
        synchronized (state) {
            if (canonical.endsWith("_dpgroup")) {
                int dept = Integer.parseInt(canonical.substring(0, canonical.indexOf('_')));
                for (OaState.User u : state.users()) if (u.deptId == dept) out.add(u.uid);
            } else {
                OaState.Group g = state.groupBySession(canonical);
                if (g != null) out.addAll(g.members);
            }
        }
        return out;
    }

    /** Sessions the user belongs to that have messages. */
    private synchronized List<String> sessionsOf(int uid) {
        List<String> out = new ArrayList<>();
        for (String s : bySession.keySet()) {
            if (members(s).contains(uid)) out.add(s);
        }
        return out;
    }

    /**
     * Matches on the volatile uid over a snapshot of conns. Every caller in this class passes a
     * non-zero uid.
     */
    List<Conn> connsOf(int uid) {
        List<Conn> out = new ArrayList<>();
        for (Conn c : conns) if (c.uid == uid) out.add(c);
        return out;
    }

    /**
     * The body is built once per recipient, because the session id and the recall text depend on
     * who sees them. Only the except connection is skipped, so the same user's other devices still
     * get the push.
     */
    private void pushToMembers(String canonical, int cmd, Conn except, PerUser body) {
        Set<Integer> members = members(canonical);
        for (Conn c : conns) {
            int u = c.uid;
            if (c == except || u == 0 || !members.contains(u)) continue;
            c.push(cmd, body.bytes(u));
        }
    }

    private interface PerUser {
        byte[] bytes(int uid);
    }

    // ------------------------------------------------------------------ messages

    private synchronized StoredMsg store(String canonical, int talker, int type, byte[] text) {
        // The sender's read mark moves to the new message, so a user's own messages never count as
        // unread for them.
        StoredMsg m = new StoredMsg(++nextId, canonical, talker, (int) (System.currentTimeMillis() / 1000), type, text);
        byId.put(m.id, m);
        List<StoredMsg> l = bySession.get(canonical);
        if (l == null) bySession.put(canonical, l = new ArrayList<>());
        l.add(m);
        markRead(canonical, talker, m.id);
        return m;
    }

    /**
     * Moves the mark only forward and returns the previous one (0 if none). Example: with a mark
     * of 10, upTo 8 leaves 10 and returns 10, so read() pushes nothing.
     */
    private synchronized long markRead(String canonical, int uid, long upTo) {
        Map<Integer, Long> m = readUpTo.get(canonical);
        if (m == null) readUpTo.put(canonical, m = new HashMap<>());
        Long old = m.get(uid);
        long was = old == null ? 0 : old;
        if (upTo > was) m.put(uid, upTo);
        return was;
    }

    /** Msg{id=1, talker_id=2, time=3, type=4, text=5}, as the given user sees it. */
    private Pb.Writer msg(StoredMsg m, int viewer) {
        // A recalled message goes out as a system message with a text chosen for the viewer; its
        // stored text and type are not sent.
        Pb.Writer w = new Pb.Writer().uint(1, m.id).uint(2, m.talker).uint(3, m.time);
        if (m.recalled) return w.uint(4, MT_SYSTEM).str(5, recallText(m, viewer));
        return w.uint(4, m.type).bytes(5, m.text);
    }

    /**
     * The sender gets their own wording and the other side of a p2p chat a fixed one. In groups
     * the talker's name is put in front, or nothing when the user is unknown.
     */
    private String recallText(StoredMsg m, int viewer) {
        if (m.talker == viewer) return "您撤回一条消息";
        if (m.session.endsWith("_p2p")) return "对方撤回了一条消息";
        OaState.User u = state.user(m.talker);
        return (u == null ? "" : u.name) + "撤回了一条消息";
    }

    private void checkMaySpeak(String canonical, int uid) throws Refused {
        // Only sessions that resolve to a group in the state are checked for bans.
        OaState.Group g = state.groupBySession(canonical);
        if (g != null && state.isForbidden(g, uid)) throw new Refused(ST_FORBIDDEN, "您已被禁言");
    }

    private static void checkType(int type) throws Refused {
        // Example: 0, 7 and 11 are refused, while 1 to 6 and 8 to 10 pass.
        if (type <= 0 || type > 10 || type == MT_SYSTEM) throw new Refused(ST_BAD_REQUEST, "bad message type " + type);
    }

    /** MsgSend{session=1, text=2, type=3, client_id=4} -> MsgAck{msg_id=1}; MsgRecv pushed on. */
    private byte[] send(Conn c, Pb.Msg req) throws Refused {
        // Session, type, non-empty text and ban are all checked before store, so any refusal
        // leaves nothing stored.
        int uid = c.uid;
        String canonical = canonical(uid, req.str(1));
        int type = req.int32(3);
        checkType(type);
        if (req.bytes(2).length == 0) throw new Refused(ST_BAD_REQUEST, "empty message");
        checkMaySpeak(canonical, uid);
        final StoredMsg m = store(canonical, uid, type, req.bytes(2));
        // This connection gets only the ack, while the sender's other connections get the push.
        pushRecv(m, c);
        return new Pb.Writer().uint(1, m.id).toByteArray();
    }

    /** MsgRecv{session=1, msg=2} to the members' connections but one. */
    private void pushRecv(final StoredMsg m, Conn except) {
        pushToMembers(m.session, CMD_MSG, except, u -> new Pb.Writer().str(1, view(m.session, u)).msg(2, msg(m, u)).toByteArray());
    }

    /** MsgTransSend{session=1 (repeated), type=2, text=3}: one message in each session. */
    private byte[] transSend(Conn c, Pb.Msg req) throws Refused {
        // Every target is resolved and checked before anything is stored, so one bad or banned
        // session refuses the whole request. Each target gets its own message id, and an empty
        // session list stores nothing.
        int uid = c.uid;
        int type = req.int32(2);
        checkType(type);
        if (req.bytes(3).length == 0) throw new Refused(ST_BAD_REQUEST, "empty message");
        List<String> targets = new ArrayList<>();
        for (String s : req.strs(1)) {
            String canonical = canonical(uid, s);
            checkMaySpeak(canonical, uid);
            targets.add(canonical);
        }
        // except is null, so every connection of the sender also gets each MsgRecv.
        for (String canonical : targets) pushRecv(store(canonical, uid, type, req.bytes(3)), null);
        return new byte[0];
    }

    /** MsgRead{reader_id=1, session=2, max_msg_id=3}: moves the reader's mark and tells the others. */
    private byte[] read(Conn c, Pb.Msg req) throws Refused {
        // Group and department sessions also record per-message readers in state.readers, under
        // the key "<session>:<id>". Example: mark 100, upTo 105 and message 103 from user 9 add
        // this reader to "12_imgroup:103". p2p sessions keep only the mark.
        final int uid = c.uid;
        final String canonical = canonical(uid, req.str(2));
        final long upTo = req.uint(3);
        long was;
        synchronized (this) {
            was = markRead(canonical, uid, upTo);
            if (!canonical.endsWith("_p2p")) {
                for (StoredMsg m : bySession.getOrDefault(canonical, Collections.<StoredMsg>emptyList())) {
                    if (m.id > was && m.id <= upTo && m.talker != uid) {
                        Set<Integer> r = state.readers.get(canonical + ":" + m.id);
                        if (r == null) state.readers.put(canonical + ":" + m.id, r = Collections.synchronizedSet(new LinkedHashSet<Integer>()));
                        r.add(uid);
                    }
                }
            }
        }
        // Other members hear of a read only when the mark actually moved.
        if (upTo > was) {
            pushToMembers(canonical, CMD_READ, c, u -> new Pb.Writer().uint(1, uid).str(2, view(canonical, u)).uint(3, upTo).toByteArray());
        }
        return new byte[0];
    }

    /** MsgRecall{session=1, talker_id=2, msg_id=3, is_file=4}: own messages, within RECALL_SECONDS. */
    private byte[] recall(Conn c, Pb.Msg req) throws Refused {
        // Checks run in order: the message exists in this very session (otherwise 404), it is the
        // caller's own, it is not yet recalled, and it is at most RECALL_SECONDS old. Sent at t,
        // it can be recalled at t+120 but not at t+121. Setting the flag under the lock makes a
        // second, concurrent recall fail.
        final int uid = c.uid;
        final String canonical = canonical(uid, req.str(1));
        final StoredMsg m;
        synchronized (this) {
            m = byId.get(req.uint(3));
            if (m == null || !m.session.equals(canonical)) throw new Refused(ST_NOT_FOUND, "no such message");
            if (m.talker != uid) throw new Refused(ST_FORBIDDEN, "只能撤回自己的消息");
            if (m.recalled) throw new Refused(ST_BAD_REQUEST, "消息已撤回");
            if (System.currentTimeMillis() / 1000 - m.time > RECALL_SECONDS) throw new Refused(ST_FORBIDDEN, "超过2分钟的消息不能撤回");
            m.recalled = true;
        }
        final boolean isFile = m.type == 2;
        // except is null, so every member's connections, the recaller's included, get the push.
        pushToMembers(canonical, CMD_RECALL, null, u -> new Pb.Writer().str(1, view(canonical, u)).uint(2, uid).uint(3, m.id).bool(4, isFile).toByteArray());
        return new byte[0];
    }

    /**
     * PushReq{user_id=1, time=2} -> PushRsp{time=1, session_list=2}: every session of the user that
     * has messages, newest first (the app replaces its whole recent list with it), each with the
     * user's unread count, the messages since the given time (the last RECENT_MESSAGES, oldest
     * first) and the read marks of the other members.
     */
    private byte[] recent(Conn c, Pb.Msg req) {
        // since is compared with message times in seconds, so 0 takes every message, which is then
        // cut to the last RECENT_MESSAGES. Sessions are ordered by their last message id, highest
        // first. A session with no message since then still appears, with only its unread count
        // and marks. Unread counts non-recalled messages from others above the user's mark.
        int uid = c.uid;
        long since = req.uint(2);
        int now = (int) (System.currentTimeMillis() / 1000);
        Pb.Writer rsp = new Pb.Writer().uint(1, now);
        synchronized (this) {
            List<String> sessions = sessionsOf(uid);
            final Map<String, Long> last = new HashMap<>();
            for (String s : sessions) {
                List<StoredMsg> l = bySession.get(s);
                // Safe because a list in bySession always holds at least one message.
                last.put(s, l.get(l.size() - 1).id);
            }
            Collections.sort(sessions, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Long.compare(last.get(b), last.get(a));
                }
            });
            for (String s : sessions) {
                List<StoredMsg> l = bySession.get(s);
                // A call to the synchronized accessor; it re-enters the lock already held here.
                long mine = readUpTo(s, uid);
                int unread = 0;
                List<StoredMsg> recent = new ArrayList<>();
                for (StoredMsg m : l) {
                    if (m.id > mine && m.talker != uid && !m.recalled) unread++;
                    if (m.time >= since) recent.add(m);
                }
                if (recent.size() > RECENT_MESSAGES) recent = recent.subList(recent.size() - RECENT_MESSAGES, recent.size());
                Pb.Writer info = new Pb.Writer().str(1, view(s, uid)).uint(2, unread);
                for (StoredMsg m : recent) info.msg(3, msg(m, uid));
                Map<Integer, Long> marks = readUpTo.get(s);
                if (marks != null) {
                    for (Map.Entry<Integer, Long> e : marks.entrySet()) {
                        // The user's own mark is left out; each other member goes in as {uid=1,
                        // msg_id=2}.
                        if (e.getKey() != uid) info.msg(4, new Pb.Writer().uint(1, e.getKey()).uint(2, e.getValue()));
                    }
                }
                rsp.msg(2, info);
            }
        }
        return rsp.toByteArray();
    }

    /**
     * SynReq{session=1, syn_type=2, user_id=3, msg_id=4, count=5} -> SynRsp{session=1}: backward,
     * the last count messages up to and including msg_id; forward, the first count from msg_id on;
     * oldest first.
     */
    private byte[] history(Conn c, Pb.Msg req) throws Refused {
        // count outside 1 to 200 becomes 100. Backward with pivot 0 means up to the newest
        // message. Example with ids 1 to 10: backward from 7 with count 3 gives 5, 6, 7, and
        // forward from 7 gives 7, 8, 9. A session without messages gives an empty list.
        int uid = c.uid;
        String canonical = canonical(uid, req.str(1));
        int type = req.int32(2);
        long pivot = req.uint(4);
        int count = req.int32(5);
        if (count <= 0 || count > 200) count = 100;
        List<StoredMsg> picked = new ArrayList<>();
        synchronized (this) {
            List<StoredMsg> l = bySession.getOrDefault(canonical, Collections.<StoredMsg>emptyList());
            if (type == ST_BACKWARD) {
                for (StoredMsg m : l) if (pivot == 0 || m.id <= pivot) picked.add(m);
                if (picked.size() > count) picked = picked.subList(picked.size() - count, picked.size());
            } else {
                for (StoredMsg m : l) {
                    if (m.id >= pivot) picked.add(m);
                    if (picked.size() == count) break;
                }
            }
        }
        Pb.Writer info = new Pb.Writer().str(1, view(canonical, uid));
        for (StoredMsg m : picked) info.msg(3, msg(m, uid));
        return new Pb.Writer().msg(1, info).toByteArray();
    }

    /** MsgFileRecv{session=1, msg_id=2, recv_id=3, sender_id=4}: records that the user got the file. */
    private byte[] fileRecv(Conn c, Pb.Msg req) throws Refused {
        // Only a type 2 message of this very session counts. Repeat reports by the same user are
        // kept once, in order of the first report. The empty reply is never sent, since the
        // command is in SEND_ONLY.
        String canonical = canonical(c.uid, req.str(1));
        synchronized (this) {
            StoredMsg m = byId.get(req.uint(2));
            if (m == null || !m.session.equals(canonical) || m.type != 2) throw new Refused(ST_NOT_FOUND, "no such file message");
            Set<Integer> s = fileReceived.get(m.id);
            if (s == null) fileReceived.put(m.id, s = new LinkedHashSet<>());
            s.add(c.uid);
        }
        return new byte[0];
    }

    /** GroupReq{session=1} -> GroupInfo{name=1, member=2, creator_id=3, subject=4, remark=5}. */
    private byte[] groupInfo(Conn c, Pb.Msg req) throws Refused {
        String session = req.str(1);
        String canonical = canonical(c.uid, session);
        // Department sessions answer with name and members only; groups also give creator, subject
        // and remark.
        if (canonical.endsWith("_p2p")) throw new Refused(ST_BAD_REQUEST, "not a group: " + session);
        synchronized (state) {
            if (canonical.endsWith("_dpgroup")) {
                OaState.Dept d = state.dept(Integer.parseInt(canonical.substring(0, canonical.indexOf('_'))));
                return new Pb.Writer().str(1, d.name).packed(2, members(canonical)).toByteArray();
            }
            OaState.Group g = state.groupBySession(canonical);
            return new Pb.Writer().str(1, g.name).packed(2, new ArrayList<>(g.members)).uint(3, g.creator)
                    .str(4, g.subject).str(5, g.remark).toByteArray();
        }
    }

    // ------------------------------------------------------------------ OA changes

    private void onOaEvent(String event, Map<String, Object> data) {
        // Runs on the thread that fires the OA event. session is the group's session id, and a
        // null session makes option and pushBan do nothing.
        Object gObj = data.get("group");
        String session = (String) data.get("session");
        switch (event) {
            case "group_created":
                if (gObj != null) option(members(session), session, OPTION_ADD);
                break;
            // Example: the members become {1, 2, 3} after adding 3. Then 3 gets ADD, 1 and 2 get
            // UPD, and a single removed uid, if given, gets DEL.
            case "group_members_changed": {
                Set<Integer> added = new LinkedHashSet<>();
                Object a = data.get("added");
                if (a instanceof Iterable) for (Object x : (Iterable<?>) a) added.add((Integer) x);
                Set<Integer> rest = members(session);
                rest.removeAll(added);
                option(added, session, OPTION_ADD);
                option(rest, session, OPTION_UPD);
                Object removed = data.get("removed");
                if (removed instanceof Integer) option(Collections.singleton((Integer) removed), session, OPTION_DEL);
                break;
            }
            case "member_removed": {
                option(Collections.singleton((Integer) data.get("uid")), session, OPTION_DEL);
                option(members(session), session, OPTION_UPD);
                break;
            }
            case "group_deleted":
                option(members(session), session, OPTION_DEL);
                break;
            case "forbid":
                pushBan(Collections.singleton((Integer) data.get("uid")), session, CMD_FORBID);
                break;
            case "lift":
                pushBan(Collections.singleton((Integer) data.get("uid")), session, CMD_LIFT_BAN);
                break;
            // Every current member except the group's creator gets the ban push.
            case "forbid_all": {
                Set<Integer> m = members(session);
                if (gObj instanceof OaState.Group) m.remove(((OaState.Group) gObj).creator);
                pushBan(m, session, CMD_FORBID);
                break;
            }
            case "lift_forbid_all":
                pushBan(members(session), session, CMD_LIFT_BAN);
                break;
            // Every connection logged in on that OA session gets the exit push and is then treated
            // as logged out, whichever user it belongs to.
            case "logout": {
                String sid = (String) data.get("session_id");
                for (Conn c : conns) {
                    if (sid != null && sid.equals(c.oaSession) && c.uid != 0) {
                        c.push(CMD_LOGIN_EXIT, loginRsp(LT_FAILURE, "会话已退出"));
                        c.uid = 0;
                    }
                }
                break;
            }
            // Sent to every logged-in connection, like updateAvatar.
            case "avatar_changed": {
                Object uid = data.get("uid");
                Object avatar = data.get("avatar");
                if (uid instanceof Integer && avatar != null) {
                    byte[] body = new Pb.Writer().uint(1, (Integer) uid).str(2, String.valueOf(avatar)).toByteArray();
                    for (Conn c : conns) c.push(CMD_AVATAR, body);
                }
                break;
            }
            default:
                break;
        }
    }

    /** OptionRsp{session=1, option=2} (2210) to the given users. */
    private void option(Set<Integer> uids, String session, int option) {
        if (session == null) return;
        byte[] body = new Pb.Writer().str(1, session).uint(2, option).toByteArray();
        // Reaches every connection of each listed user that is logged in.
        for (Integer u : uids) for (Conn c : connsOf(u)) c.push(CMD_GROUP_OPTION, body);
    }

    private void pushBan(Set<Integer> uids, String session, int cmd) {
        if (session == null) return;
        // The body is the same for ban and lift; only the command id differs.
        byte[] body = new Pb.Writer().str(1, session).uint(2, OPTION_UPD).toByteArray();
        for (Integer u : uids) for (Conn c : connsOf(u)) c.push(cmd, body);
    }
}
