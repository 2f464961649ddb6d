// Stand-in for the long-link packer of Tencent Mars STN (native longlink_packer, not available
// here): the frame format of the long link between the app (StnLogic) and the IM server
// replacement (stubs.im.ImServer). All numbers are big-endian.
//
//   offset size  field
//        0    2  magic          0x0110 (TdServiceProfile.magic())
//        2    2  client version the product id set by StnLogic.setClientVersion (200)
//        4    4  cmd id         the task's cmd_id in a request; the reply uses the same cmd id;
//                               a push carries its own cmd id (2100, 2104, ...); 6 = heartbeat
//        8    4  seq            the task id of a request, repeated in its reply; 0 in pushes and
//                               heartbeats
//       12    4  status         0 = ok; in a reply, non-zero = the server refused the request and
//                               the body is the reason (UTF-8)
//       16    4  body length    at most MAX_BODY
//       20    n  body           the task's req2buf bytes / the bytes handed to buf2resp / the push
//
// A frame whose magic is wrong or whose body is too long ends the link.
package com.tencent.mars.stn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LongLinkPacker {

    public static final int MAGIC = 0x0110;
    public static final int HEADER_LENGTH = 20;
    public static final int MAX_BODY = 4 * 1024 * 1024;
    /** Heartbeat (Mars' NOOP cmd id). */
    public static final int CMD_NOOP = 6;

    public final int clientVersion;
    public final int cmdId;
    public final int seq;
    public final int status;
    public final byte[] body;

    public LongLinkPacker(int clientVersion, int cmdId, int seq, int status, byte[] body) {
        this.clientVersion = clientVersion;
        this.cmdId = cmdId;
        this.seq = seq;
        this.status = status;
        this.body = body == null ? new byte[0] : body;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        if (body.length > MAX_BODY) throw new IOException("frame body too long: " + body.length);
        synchronized (out) {
            out.writeShort(MAGIC);
            out.writeShort(clientVersion);
            out.writeInt(cmdId);
            out.writeInt(seq);
            out.writeInt(status);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    /** The next frame; EOFException at a clean end of the stream, IOException on a malformed frame. */
    public static LongLinkPacker readFrom(DataInputStream in) throws IOException {
        int magic = in.readUnsignedShort();
        if (magic != MAGIC) throw new IOException("bad frame magic 0x" + Integer.toHexString(magic));
        int version = in.readUnsignedShort();
        int cmd = in.readInt();
        int seq = in.readInt();
        int status = in.readInt();
        int len = in.readInt();
        if (len < 0 || len > MAX_BODY) throw new IOException("bad frame length " + len);
        byte[] body = new byte[len];
        in.readFully(body);
        return new LongLinkPacker(version, cmd, seq, status, body);
    }
}
