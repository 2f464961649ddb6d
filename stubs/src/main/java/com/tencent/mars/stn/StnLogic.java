// Stand-in for Tencent Mars STN (com.tencent.mars.stn.StnLogic; the native library is not
// available here): one long link over a plain TCP socket to the host and port set by
// setLonglinkSvrAddr, in the frame format written down in LongLinkPacker. It connects (and
// reconnects with a growing pause, at once after onNetworkChange), sends each started task's
// req2Buf bytes as a request frame, matches the reply to its task by seq and hands it to buf2Resp,
// ends every task through onTaskEnd (ok, refused by the server, link lost, timed out), hands frames
// with seq 0 to onPush, keeps the link alive with heartbeats, and reports the link state through
// reportConnectInfo. Tasks that need auth wait until makesureAuthed answers true; send-only tasks
// end as soon as they are written. Only the members the app's Mars wrapper calls.
package com.tencent.mars.stn;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {

    // link states (reportConnectInfo)
    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_UNAVAILABLE = 0;
    public static final int GATEWAY_FAILED = 1;
    public static final int SERVER_FAILED = 2;
    public static final int CONNECTTING = 3;
    public static final int CONNECTED = 4;
    public static final int SERVER_DOWN = 5;

    // error types (onTaskEnd)
    public static final int ectOK = 0;
    public static final int ectFalse = 1;
    public static final int ectDial = 2;
    public static final int ectSocket = 4;
    public static final int ectEnDecode = 7;
    public static final int ectServer = 8;
    public static final int ectLocal = 9;
    public static final int ectCanceld = 10;

    // buf2Resp results
    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_DEFAULT = -1;
    public static final int RESP_FAIL_HANDLE_TASK_END = -14;

    /** errCode of a task that timed out (with ectLocal). */
    public static final int TASK_TIMEOUT = -16;

    public static class Task {
        public static final int EShort = 0x1;
        public static final int ELong = 0x2;
        public static final int EBoth = 0x3;

        private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

        public int taskID;
        public int cmdID;
        /**
         * cgi, shortLinkHostList and channelSelect are kept but never read in this stub, so every
         * task goes over the long link; Mars can also send a task over a short link, where these
         * fields choose the channel and give the request path and hosts.
         */
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public int channelSelect;
        public boolean sendOnly;
        public boolean needAuthed;
        public int totalTimeout = 30000;
        public Object userContext;

        public Task() {
            this.taskID = NEXT_ID.getAndIncrement();
        }

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    public interface ICallBack {
        /** Whether tasks that need auth may be sent now. */
        boolean makesureAuthed();

        void onPush(int cmdid, byte[] data);

        /** Writes the request body of the task into reqBuffer; false = the task cannot be sent. */
        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        /** RESP_FAIL_HANDLE_NORMAL when the reply was taken. */
        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void reportConnectInfo(int status, int longlinkstatus);
    }

    private static final Object LOCK = new Object();
    private static ICallBack callBack;
    private static String host;
    private static int[] ports = new int[0];
    private static int clientVersion;
    /** Tasks not yet written, in start order. */
    private static final List<Entry> queue = new ArrayList<>();
    /** Tasks written and waiting for their reply, by task id. */
    private static final Map<Integer, Entry> waiting = new LinkedHashMap<>();
    private static LinkThread link;
    private static int status = NETWORK_UNKNOWN;

    /** Pause before the first reconnect; it doubles up to RETRY_MAX. */
    static long retryMinMs = 500;
    static long retryMaxMs = 8000;
    static long heartbeatMs = 30000;
    static int connectTimeoutMs = 5000;

    private static final class Entry {
        final Task task;
        final long deadline;

        Entry(Task task) {
            this.task = task;
            this.deadline = System.currentTimeMillis() + (task.totalTimeout > 0 ? task.totalTimeout : 30000);
        }
    }

    private StnLogic() {
    }

    public static void setCallBack(ICallBack cb) {
        synchronized (LOCK) {
            callBack = cb;
        }
    }

    public static void setLonglinkSvrAddr(String h, int[] p) {
        synchronized (LOCK) {
            boolean changed = !eq(host, h) || !java.util.Arrays.equals(ports, p);
            host = h;
            ports = p == null ? new int[0] : p.clone();
            if (changed && link != null) link.dropSocket();
        }
    }

    /** Only long links exist here; the short-link port is not used. */
    public static void setShortlinkSvrAddr(int port) {
    }

    public static void setClientVersion(int version) {
        clientVersion = version & 0xffff;
    }

    /** Starts the long link if it is not running, and connects now if it is waiting to retry. */
    public static void makesureLongLinkConnected() {
        synchronized (LOCK) {
            if (link == null || !link.isAlive()) {
                link = new LinkThread();
                link.start();
            } else {
                link.retryNow();
            }
        }
    }

    /** The network came back or changed: reconnect at once. */
    public static void onNetworkChange() {
        synchronized (LOCK) {
            if (link != null) link.retryNow();
        }
    }

    public static void startTask(Task task) {
        synchronized (LOCK) {
            queue.add(new Entry(task));
            LOCK.notifyAll();
        }
        makesureLongLinkConnected();
    }

    /** Forgets the task without calling onTaskEnd. */
    public static void stopTask(int taskID) {
        synchronized (LOCK) {
            for (Iterator<Entry> it = queue.iterator(); it.hasNext(); ) {
                if (it.next().task.taskID == taskID) it.remove();
            }
            waiting.remove(taskID);
        }
    }

    public static boolean hasTask(int taskID) {
        synchronized (LOCK) {
            if (waiting.containsKey(taskID)) return true;
            for (Entry e : queue) if (e.task.taskID == taskID) return true;
            return false;
        }
    }

    /** Closes the link and ends every task as cancelled (Mars.onDestroy). */
    public static void reset() {
        List<Entry> ended = new ArrayList<>();
        LinkThread old;
        synchronized (LOCK) {
            old = link;
            link = null;
            ended.addAll(queue);
            ended.addAll(waiting.values());
            queue.clear();
            waiting.clear();
            LOCK.notifyAll();
        }
        if (old != null) old.shutdown();
        for (Entry e : ended) end(e.task, ectCanceld, 0);
        setStatus(NETWORK_UNKNOWN);
    }

    // ------------------------------------------------------------------ internals

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static ICallBack cb() {
        synchronized (LOCK) {
            return callBack;
        }
    }

    private static void setStatus(int s) {
        ICallBack c;
        synchronized (LOCK) {
            if (status == s) return;
            status = s;
            c = callBack;
        }
        if (c != null) {
            try {
                // This stub passes its one link state as both arguments, so the status argument
                // always equals the long-link status. Mars reports the network status and the
                // long-link status as two separate values.
                c.reportConnectInfo(s, s);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static void end(Task t, int errType, int errCode) {
        ICallBack c = cb();
        if (c == null) return;
        try {
            c.onTaskEnd(t.taskID, t.userContext, errType, errCode);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Ends the tasks whose time is up, queued or waiting. */
    private static void expire() {
        List<Entry> late = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            for (Iterator<Entry> it = queue.iterator(); it.hasNext(); ) {
                Entry e = it.next();
                if (e.deadline <= now) {
                    late.add(e);
                    it.remove();
                }
            }
            for (Iterator<Entry> it = waiting.values().iterator(); it.hasNext(); ) {
                Entry e = it.next();
                if (e.deadline <= now) {
                    late.add(e);
                    it.remove();
                }
            }
        }
        for (Entry e : late) end(e.task, ectLocal, TASK_TIMEOUT);
    }

    /** Connects, writes queued tasks, and restarts the link when it breaks. */
    private static final class LinkThread extends Thread {
        private volatile boolean running = true;
        private volatile Socket socket;
        private volatile DataOutputStream out;
        private volatile long lastWrite;
        private volatile long lastRead;
        private long pause = retryMinMs;
        private long lastConnect;
        private volatile boolean retryNow;

        LinkThread() {
            super("mars-longlink");
            setDaemon(true);
        }

        void retryNow() {
            synchronized (LOCK) {
                retryNow = true;
                LOCK.notifyAll();
            }
        }

        void dropSocket() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        void shutdown() {
            running = false;
            dropSocket();
            interrupt();
        }

        @Override
        public void run() {
            while (running) {
                expire();
                if (socket == null) {
                    if (!connect()) {
                        waitForRetry();
                        continue;
                    }
                }
                try {
                    pump();
                } catch (IOException e) {
                    linkLost(e);
                }
            }
        }

        private boolean connect() {
            String h;
            int[] p;
            synchronized (LOCK) {
                h = host;
                p = ports.clone();
            }
            if (h == null || h.isEmpty() || p.length == 0) {
                setStatus(SERVER_FAILED);
                return false;
            }
            long since = System.currentTimeMillis() - lastConnect;
            if (since < retryMinMs) {
                // A server that accepts and drops at once must not make this loop spin.
                try {
                    Thread.sleep(retryMinMs - since);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            lastConnect = System.currentTimeMillis();
            setStatus(CONNECTTING);
            for (int port : p) {
                Socket s = new Socket();
                try {
                    s.setTcpNoDelay(true);
                    s.connect(new InetSocketAddress(h, port), connectTimeoutMs);
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    socket = s;
                    lastRead = lastWrite = System.currentTimeMillis();
                    pause = retryMinMs;
                    Thread reader = new ReaderThread(this, s);
                    reader.start();
                    setStatus(CONNECTED);
                    return true;
                } catch (IOException e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            setStatus(SERVER_FAILED);
            return false;
        }

        private void waitForRetry() {
            long until = System.currentTimeMillis() + pause;
            pause = Math.min(pause * 2, retryMaxMs);
            while (running) {
                synchronized (LOCK) {
                    if (retryNow) {
                        retryNow = false;
                        return;
                    }
                    long left = until - System.currentTimeMillis();
                    if (left <= 0) return;
                    try {
                        LOCK.wait(Math.min(left, 1000));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                expire();
            }
        }

        /** Writes what may be written now, then waits a little for more. */
        private void pump() throws IOException {
            ICallBack c = cb();
            Entry next = null;
            synchronized (LOCK) {
                boolean authed = false;
                boolean askedAuth = false;
                for (Iterator<Entry> it = queue.iterator(); it.hasNext(); ) {
                    Entry e = it.next();
                    if (e.task.needAuthed) {
                        if (!askedAuth) {
                            authed = c != null && c.makesureAuthed();
                            askedAuth = true;
                        }
                        if (!authed) continue;
                    }
                    it.remove();
                    next = e;
                    break;
                }
                if (next == null) {
                    long now = System.currentTimeMillis();
                    if (now - lastWrite >= heartbeatMs) {
                        // fall through to the heartbeat below
                    } else {
                        try {
                            LOCK.wait(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                        return;
                    }
                }
            }
            if (socket == null) {
                if (next != null) requeue(next);
                return;
            }
            if (next == null) {
                if (System.currentTimeMillis() - lastRead > 3 * heartbeatMs) throw new IOException("no answer to heartbeats");
                new LongLinkPacker(clientVersion, LongLinkPacker.CMD_NOOP, 0, 0, null).writeTo(out);
                lastWrite = System.currentTimeMillis();
                return;
            }
            send(c, next);
        }

        private void requeue(Entry e) {
            synchronized (LOCK) {
                queue.add(0, e);
            }
        }

        private void send(ICallBack c, Entry e) throws IOException {
            Task t = e.task;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int[] err = new int[1];
            boolean ok;
            try {
                // This stub always passes Task.ELong as channelSelect to req2Buf, whatever the
                // task asked for. Mars passes the channel the task is actually being sent on,
                // which can be a short link.
                ok = c != null && c.req2Buf(t.taskID, t.userContext, body, err, Task.ELong);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                ok = false;
            }
            if (!ok) {
                end(t, ectEnDecode, err[0]);
                return;
            }
            if (!t.sendOnly) {
                synchronized (LOCK) {
                    waiting.put(t.taskID, e);
                }
            }
            try {
                new LongLinkPacker(clientVersion, t.cmdID, t.taskID, 0, body.toByteArray()).writeTo(out);
                lastWrite = System.currentTimeMillis();
            } catch (IOException ex) {
                synchronized (LOCK) {
                    waiting.remove(t.taskID);
                }
                // Not written: it goes out again on the next link.
                requeue(e);
                throw ex;
            }
            if (t.sendOnly) end(t, ectOK, 0);
        }

        /** Called by the reader for each frame. */
        void received(LongLinkPacker f) {
            lastRead = System.currentTimeMillis();
            ICallBack c = cb();
            if (f.seq == 0) {
                if (f.cmdId == LongLinkPacker.CMD_NOOP) return;
                if (c != null) {
                    try {
                        c.onPush(f.cmdId, f.body);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            Entry e;
            synchronized (LOCK) {
                e = waiting.remove(f.seq);
            }
            if (e == null) return; // stopped, timed out, or not ours
            if (f.status != 0) {
                android.util.Log.w("Mars.StnLogic", "task " + f.seq + " cmd " + f.cmdId + " refused: "
                        + new String(f.body, StandardCharsets.UTF_8));
                end(e.task, ectServer, f.status);
                return;
            }
            int[] err = new int[1];
            int r;
            try {
                // buf2Resp likewise always gets Task.ELong here, because replies only ever arrive
                // on the long link in this stub.
                r = c == null ? RESP_FAIL_HANDLE_TASK_END : c.buf2Resp(e.task.taskID, e.task.userContext, f.body, err, Task.ELong);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                r = RESP_FAIL_HANDLE_TASK_END;
            }
            if (r == RESP_FAIL_HANDLE_NORMAL) end(e.task, ectOK, 0);
            else end(e.task, ectEnDecode, r);
        }

        /** The socket broke: tasks waiting for a reply end with ectSocket, queued ones stay. */
        void linkLost(IOException why) {
            Socket s;
            List<Entry> lost = new ArrayList<>();
            synchronized (LOCK) {
                s = socket;
                if (s == null) return;
                socket = null;
                out = null;
                lost.addAll(waiting.values());
                waiting.clear();
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
            android.util.Log.i("Mars.StnLogic", "long link lost: " + why.getMessage());
            for (Entry e : lost) end(e.task, ectSocket, -1);
            if (running) setStatus(SERVER_DOWN);
        }
    }

    private static final class ReaderThread extends Thread {
        private final LinkThread link;
        private final Socket socket;

        ReaderThread(LinkThread link, Socket socket) {
            super("mars-longlink-reader");
            setDaemon(true);
            this.link = link;
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    link.received(LongLinkPacker.readFrom(in));
                }
            } catch (IOException e) {
                if (link.socket == socket) {
                    link.linkLost(e);
                    synchronized (LOCK) {
                        LOCK.notifyAll();
                    }
                }
            }
        }
    }
}
