// Part of the IM server replacement (stubs.im): the protobuf wire format (proto3) for the IM
// messages, written and read by field number, since the app's generated classes
// (com.td.ispirit2019.proto, see the .proto files beside them) are not on the stubs' class path.
// Writer leaves out fields at their default value, as the generated code does.
package stubs.im;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pb {

    private Pb() {
    }

    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private void varint(long v) {
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        private void tag(int field, int wire) {
            varint(((long) field << 3) | wire);
        }

        /** uint32, uint64, enum and bool fields. */
        Writer uint(int field, long v) {
            if (v != 0) {
                tag(field, 0);
                varint(v);
            }
            return this;
        }

        /** A repeated uint32 field, packed (the proto3 default). */
        Writer packed(int field, Iterable<Integer> values) {
            Writer inner = new Writer();
            for (Integer v : values) inner.varint(v & 0xffffffffL);
            byte[] b = inner.toByteArray();
            if (b.length > 0) {
                tag(field, 2);
                varint(b.length);
                out.write(b, 0, b.length);
            }
            return this;
        }

        Writer bool(int field, boolean v) {
            return uint(field, v ? 1 : 0);
        }

        Writer bytes(int field, byte[] v) {
            if (v != null && v.length > 0) {
                tag(field, 2);
                varint(v.length);
                out.write(v, 0, v.length);
            }
            return this;
        }

        Writer str(int field, String v) {
            return bytes(field, v == null ? null : v.getBytes(StandardCharsets.UTF_8));
        }

        /** An embedded message; written even when empty (a set sub-message). */
        Writer msg(int field, Writer m) {
            byte[] b = m.toByteArray();
            tag(field, 2);
            varint(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }

    /** A parsed message: field number -> values in order (Long for varints, byte[] otherwise). */
    static final class Msg {
        final Map<Integer, List<Object>> fields = new LinkedHashMap<>();

        long uint(int field) {
            List<Object> v = fields.get(field);
            if (v == null || v.isEmpty()) return 0;
            Object last = v.get(v.size() - 1);
            return last instanceof Long ? (Long) last : 0;
        }

        int int32(int field) {
            return (int) uint(field);
        }

        boolean bool(int field) {
            return uint(field) != 0;
        }

        byte[] bytes(int field) {
            List<Object> v = fields.get(field);
            if (v == null || v.isEmpty()) return new byte[0];
            // Only the last occurrence is returned. For an embedded message field, protobuf merges
            // all occurrences instead.
            Object last = v.get(v.size() - 1);
            return last instanceof byte[] ? (byte[]) last : new byte[0];
        }

        String str(int field) {
            return new String(bytes(field), StandardCharsets.UTF_8);
        }

        /** Repeated bytes/string fields. */
        List<String> strs(int field) {
            List<String> out = new ArrayList<>();
            List<Object> v = fields.get(field);
            if (v != null) for (Object o : v) if (o instanceof byte[]) out.add(new String((byte[]) o, StandardCharsets.UTF_8));
            return out;
        }
    }

    static Msg parse(byte[] b) throws IOException {
        Msg m = new Msg();
        int[] pos = {0};
        while (pos[0] < b.length) {
            long key = varint(b, pos);
            int field = (int) (key >>> 3);
            int wire = (int) (key & 7);
            Object value;
            switch (wire) {
                case 0:
                    value = varint(b, pos);
                    break;
                case 1:
                    // Fixed64 values (wire type 1) are skipped and not stored, so any getter on
                    // such a field returns 0 here. Protobuf would instead return the stored
                    // double, fixed64 or sfixed64 value.
                    need(b, pos[0], 8);
                    value = null;
                    pos[0] += 8;
                    break;
                case 2: {
                    long len = varint(b, pos);
                    if (len < 0 || len > b.length - pos[0]) throw new IOException("truncated field " + field);
                    byte[] v = new byte[(int) len];
                    System.arraycopy(b, pos[0], v, 0, v.length);
                    pos[0] += v.length;
                    value = v;
                    break;
                }
                case 5:
                    // Fixed32 values (wire type 5) are likewise dropped, so float, fixed32 and
                    // sfixed32 fields read as 0, unlike protobuf.
                    need(b, pos[0], 4);
                    value = null;
                    pos[0] += 4;
                    break;
                default:
                    // Group wire types 3 and 4 fail the whole parse here. protobuf-java skips
                    // groups that sit in unknown fields.
                    throw new IOException("bad wire type " + wire);
            }
            if (field <= 0) throw new IOException("bad field number");
            if (value != null) {
                List<Object> l = m.fields.get(field);
                if (l == null) m.fields.put(field, l = new ArrayList<>());
                l.add(value);
            }
        }
        return m;
    }

    private static void need(byte[] b, int pos, int n) throws IOException {
        if (pos + n > b.length) throw new IOException("truncated message");
    }

    private static long varint(byte[] b, int[] pos) throws IOException {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) throw new IOException("truncated varint");
            int x = b[pos[0]++] & 0xff;
            v |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) return v;
        }
        throw new IOException("varint too long");
    }
}
