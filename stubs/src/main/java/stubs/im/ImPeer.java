// Part of the IM server replacement (stubs.im): a second user's client on the long link, for tests
// and for a demo that needs someone to chat with. It speaks the same frames and crypto as the app
// (LongLinkPacker, EcdhAesGcm): key exchange, login with an OA session, send, read, recall, and a
// queue of the pushes it receives (decrypted).
package stubs.im;

import com.tencent.mars.stn.LongLinkPacker;

import stubs.crypto.EcdhAesGcm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImPeer implements Closeable {

    public static final int CLIENT_VERSION = 200;
    private static final int CT_PC = 8;

    public static final class Push {
        public final int cmdId;
        /** Decrypted payload. */
        public final byte[] body;

        Push(int cmdId, byte[] body) {
            this.cmdId = cmdId;
            this.body = body;
        }
    }

    /** The server refused a request (non-zero status in the reply). */
    public static final class RefusedException extends IOException {
        public final int status;

        RefusedException(int status, String reason) {
            super(status + ": " + reason);
            this.status = status;
        }
    }

    private final Socket socket;
    private final DataOutputStream out;
    private final EcdhAesGcm crypto = new EcdhAesGcm();
    private final AtomicInteger seq = new AtomicInteger(1);
    private final Map<Integer, SynchronousQueue<LongLinkPacker>> waiting = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<Push> pushes = new LinkedBlockingQueue<>();

    private ImPeer(Socket s) throws IOException {
        socket = s;
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        Thread reader = new Thread(this::readLoop, "im-peer");
        reader.setDaemon(true);
        reader.start();
    }

    public static ImPeer connect(String host, int port) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 5000);
        return new ImPeer(s);
    }

    /** Key exchange (2000), then login (2002) with an OA session of the user; true when both pass. */
    public boolean login(String loginName, int uid, String oaSession) throws IOException {
        byte[] pub = crypto.newPublicKey();
        Pb.Msg rsp = Pb.parse(call(ImServer.CMD_SECRET, new Pb.Writer().str(1, loginName).bytes(2, pub).toByteArray(), false));
        if (rsp.int32(1) != ImServer.SST_SUCCEED) return false;
        try {
            crypto.computeKey(rsp.bytes(2));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        Pb.Msg login = Pb.parse(request(ImServer.CMD_LOGIN, new Pb.Writer().uint(1, uid)
                .str(2, oaSession).uint(4, CT_PC).toByteArray()));
        return login.int32(1) == ImServer.LT_SUCCEED;
    }

    /** Sends a message (2100); returns its id. */
    public long send(String session, int type, String text) throws IOException {
        byte[] ack = request(ImServer.CMD_MSG, new Pb.Writer().str(1, session).str(2, text).uint(3, type)
                .uint(4, System.currentTimeMillis()).toByteArray());
        return Pb.parse(ack).uint(1);
    }

    /** Marks the session read up to msgId (2104). */
    public void read(int uid, String session, long msgId) throws IOException {
        sendOnly(ImServer.CMD_READ, new Pb.Writer().uint(1, uid).str(2, session).uint(3, msgId).toByteArray());
    }

    /** Recalls an own message (2107). */
    public void recall(int uid, String session, long msgId) throws IOException {
        sendOnly(ImServer.CMD_RECALL, new Pb.Writer().str(1, session).uint(2, uid).uint(3, msgId).toByteArray());
    }

    /** An encrypted request and its decrypted reply. */
    public byte[] request(int cmd, byte[] plain) throws IOException {
        try {
            return crypto.decrypt(call(cmd, crypto.encrypt(plain), false));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void sendOnly(int cmd, byte[] plain) throws IOException {
        try {
            call(cmd, crypto.encrypt(plain), true);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The next push within the time, or null. */
    public Push nextPush(long timeoutMs) throws InterruptedException {
        return pushes.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** The next push with the given cmd id within the time (others are dropped), or null. */
    public Push nextPush(int cmdId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            Push p = nextPush(left);
            if (p != null && p.cmdId == cmdId) return p;
        }
        return null;
    }

    /** Text of the message in a MsgRecv push (2100). */
    public static String recvText(Push p) throws IOException {
        return Pb.parse(Pb.parse(p.body).bytes(2)).str(5);
    }

    /** Session of a MsgRecv / MsgRecall push. */
    public static String pushSession(Push p) throws IOException {
        return Pb.parse(p.body).str(p.cmdId == ImServer.CMD_READ ? 2 : 1);
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private byte[] call(int cmd, byte[] body, boolean sendOnly) throws IOException {
        int s = seq.getAndIncrement();
        SynchronousQueue<LongLinkPacker> q = new SynchronousQueue<>();
        if (!sendOnly) waiting.put(s, q);
        try {
            new LongLinkPacker(CLIENT_VERSION, cmd, s, 0, body).writeTo(out);
            if (sendOnly) return null;
            LongLinkPacker f = q.poll(10, TimeUnit.SECONDS);
            if (f == null) throw new IOException("no reply to cmd " + cmd);
            if (f.status != 0) throw new RefusedException(f.status, new String(f.body, StandardCharsets.UTF_8));
            return f.body;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            waiting.remove(s);
        }
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                LongLinkPacker f = LongLinkPacker.readFrom(in);
                if (f.seq != 0) {
                    SynchronousQueue<LongLinkPacker> q = waiting.get(f.seq);
                    if (q != null) q.offer(f, 5, TimeUnit.SECONDS);
                } else if (f.cmdId != LongLinkPacker.CMD_NOOP) {
                    try {
                        pushes.add(new Push(f.cmdId, crypto.decrypt(f.body)));
                    } catch (GeneralSecurityException e) {
                        pushes.add(new Push(f.cmdId, null));
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // closed
        }
    }
}
