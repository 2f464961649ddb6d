/*
 * Defines the messages for a recent-session push and a history sync as immutable protobuf-lite
 * classes. Each class has a Builder that copies its instance before the first write, and a
 * dynamicMethod switch that the library calls to create, merge, parse and freeze instances.
 * PushReq asks for sessions and PushRsp answers with SessionInfo entries, each holding Msg items
 * and ReadInfo read marks. SynReq asks for one session's history and SynRsp returns it as a single
 * SessionInfo. Scalar fields at zero or empty, and the enum at ST_FORWARD's number, are left off
 * the wire. Serialized sizes are cached per instance after the first computation.
 */
package com.td.ispirit2019.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.td.ispirit2019.proto.Imtype.SynType;
import com.td.ispirit2019.proto.MsgOuterClass.Msg;
import com.td.ispirit2019.proto.MsgOuterClass.MsgOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Messages of Syn.proto: recent-session push (2108) and history sync (2109/2110).
 * Generated form: protobuf-lite 3.0.x (protoc-gen-javalite). Keep in step with Syn.proto.
 */
public final class Syn {
    /**
     * No instances: the class only groups the message types and the static hook below.
     */
    private Syn() {
    }

    /**
     * No extensions are declared in this file.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by PushReq and its Builder.
     */
    public interface PushReqOrBuilder extends MessageLiteOrBuilder {
        /**
         * A plain Java int, sent as an unsigned varint, so a negative value goes out as a large
         * unsigned number and takes five bytes.
         */
        int getUserId();

        /**
         * Zero means unset: it is not written and reads back as zero.
         */
        int getTime();
    }

    /**
     * Recent-session request: user id (1) and the time of the last sync in seconds (2).
     */
    public static final class PushReq extends GeneratedMessageLite<PushReq, PushReq.Builder> implements PushReqOrBuilder {
        /**
         * Shared empty message. Every parse and every builder starts from it, and the static block
         * below freezes it when the class loads.
         */
        private static final PushReq DEFAULT_INSTANCE = new PushReq();
        /**
         * Created lazily on the first GET_PARSER. It is volatile so that the double-checked lock
         * in dynamicMethod makes a fully built parser visible to other threads.
         */
        private static volatile Parser<PushReq> PARSER = null;
        /**
         * Field numbers as used on the wire; each parse tag below is the field number shifted left
         * by three, with the wire type in the low three bits.
         */
        public static final int USER_ID_FIELD_NUMBER = 1;
        public static final int TIME_FIELD_NUMBER = 2;
        /**
         * Storage for field 1; zero is both the default and the value after clearUserId.
         */
        private int userId_;
        /**
         * Storage for field 2, with the same zero-means-absent rule.
         */
        private int time_;

        static {
            // Runs the MAKE_IMMUTABLE step on the shared default once, when the class loads; for
            // SessionInfo and PushRsp that step also freezes the repeated lists.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Mutable front end. Each setter calls copyOnWrite before forwarding to the message's
         * private setter, so an instance already handed out by build() is not changed. Getters
         * read the current instance directly.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<PushReq, Builder> implements PushReqOrBuilder {
            private Builder() {
                super(PushReq.DEFAULT_INSTANCE);
            }

            public int getUserId() {
                // Reads the builder's working instance, so it reflects every setter called so far.
                return this.instance.getUserId();
            }

            /**
             * Any int is accepted; zero makes the field absent on the wire.
             */
            public Builder setUserId(int value) {
                // Must come first: it gives the builder its own instance before the private setter
                // writes to it.
                copyOnWrite();
                ((PushReq) this.instance).setUserId(value);
                return this;
            }

            /**
             * Resets to zero, which on the wire cannot be told apart from never having been set.
             */
            public Builder clearUserId() {
                copyOnWrite();
                ((PushReq) this.instance).clearUserId();
                return this;
            }

            public int getTime() {
                return this.instance.getTime();
            }

            /**
             * Same copy-then-write order as setUserId.
             */
            public Builder setTime(int value) {
                copyOnWrite();
                ((PushReq) this.instance).setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                ((PushReq) this.instance).clearTime();
                return this;
            }
        }

        /**
         * Private, so new instances come only from the default, from builders or from
         * NEW_MUTABLE_INSTANCE; both fields start at zero.
         */
        private PushReq() {
        }

        public int getUserId() {
            return this.userId_;
        }

        /**
         * Reached only through the Builder, after copyOnWrite has run.
         */
        private void setUserId(int value) {
            this.userId_ = value;
        }

        private void clearUserId() {
            this.userId_ = 0;
        }

        public int getTime() {
            return this.time_;
        }

        private void setTime(int value) {
            this.time_ = value;
        }

        private void clearTime() {
            this.time_ = 0;
        }

        /**
         * Writes fields in ascending number order and skips zeros. For userId 300 and time 0 the
         * output is the tag byte 0x08 followed by 0xAC 0x02, three bytes in all.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.userId_ != 0) {
                output.writeUInt32(1, this.userId_);
            }
            if (this.time_ != 0) {
                output.writeUInt32(2, this.time_);
            }
        }

        /**
         * Returns the cached size when one is present. Otherwise it adds the tag plus the varint
         * length of each non-zero field and caches the sum, so it must match writeTo field for
         * field. With userId 300 and time 1 the sum is 3 + 2 = 5.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            // -1 marks a size not yet computed for this instance.
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.userId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, this.userId_);
            }
            if (this.time_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.time_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload hands its input to the library with the shared default as the
         * template; malformed bytes end in InvalidProtocolBufferException.
         */
        public static PushReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as one message; use parseDelimitedFrom when more data
         * follows on the same stream.
         */
        public static PushReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes as one PushReq, so several
         * messages can follow each other on one stream; at end of stream it returns null.
         */
        public static PushReq parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the empty default; build() later returns a separate PushReq.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into a fresh builder; only its non-zero fields change anything, since
         * zero fields match the default anyway.
         */
        public static Builder newBuilder(PushReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Single dispatch point the library uses in place of reflection: each case performs one
         * lifecycle step on this instance or returns a shared object.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                // Blank instance that parsing and builders write into.
                case NEW_MUTABLE_INSTANCE:
                    return new PushReq();
                // No field is checked here, so every PushReq counts as initialized.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Nothing to freeze: both fields are primitives.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Field-by-field visit used for merging and comparing. Each boolean tells the
                // visitor whether that side is non-zero, so merging another PushReq takes its
                // userId only when that userId is non-zero.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PushReq other = (PushReq) arg1;
                    this.userId_ = visitor.visitInt(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    this.time_ = visitor.visitInt(this.time_ != 0, this.time_, other.time_ != 0, other.time_);
                    return this;
                }
                // Reads tag after tag from the stream into this mutable instance until the input
                // ends.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at end of input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown fields are skipped and not kept. skipField returns false
                                // on an end-group tag, which also stops reading.
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 8 is (1 << 3) | 0: field 1, varint.
                                case 8: {
                                    this.userId_ = input.readUInt32();
                                    break;
                                }
                                // Tag 16 is (2 << 3) | 0. If field 2 appears twice, the later
                                // value overwrites the earlier one.
                                case 16: {
                                    this.time_ = input.readUInt32();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Checked exceptions cannot leave dynamicMethod, so each one is
                            // wrapped in a RuntimeException with the partly filled message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are first turned into
                            // InvalidProtocolBufferException, so the wrapped cause always has that
                            // type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // The fields were written into this instance; the returned value is not the
                    // parsed message.
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // The second null test under the class lock stops two threads from each
                    // creating a parser.
                    if (PARSER == null) {
                        synchronized (PushReq.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                // Any step not listed is not supported by this message.
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Shared frozen PushReq with both fields at zero.
         */
        public static PushReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the lazily created parser through the GET_PARSER case.
         */
        public static Parser<PushReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by ReadInfo and its Builder.
     */
    public interface ReadInfoOrBuilder extends MessageLiteOrBuilder {
        /**
         * Sent as an unsigned 32-bit varint; zero is not sent.
         */
        int getUserId();

        /**
         * A Java long sent as an unsigned 64-bit varint, so a negative value takes ten bytes on
         * the wire.
         */
        long getMsgId();
    }

    /**
     * How far one member has read a session: user id (1) and highest message id read (2).
     */
    public static final class ReadInfo extends GeneratedMessageLite<ReadInfo, ReadInfo.Builder> implements ReadInfoOrBuilder {
        /**
         * Shared empty ReadInfo; every parse and builder uses it as the template.
         */
        private static final ReadInfo DEFAULT_INSTANCE = new ReadInfo();
        /**
         * Filled on first use under the class lock in dynamicMethod.
         */
        private static volatile Parser<ReadInfo> PARSER = null;
        public static final int USER_ID_FIELD_NUMBER = 1;
        public static final int MSG_ID_FIELD_NUMBER = 2;
        /**
         * Field 1; zero is absent.
         */
        private int userId_;
        /**
         * Field 2, 64 bits wide; zero is absent.
         */
        private long msgId_;

        static {
            // Freezes the shared default once at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Same copy-on-write pattern as PushReq.Builder; setMsgId accepts any long, negatives
         * included.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReadInfo, Builder> implements ReadInfoOrBuilder {
            private Builder() {
                super(ReadInfo.DEFAULT_INSTANCE);
            }

            public int getUserId() {
                return this.instance.getUserId();
            }

            public Builder setUserId(int value) {
                copyOnWrite();
                ((ReadInfo) this.instance).setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                ((ReadInfo) this.instance).clearUserId();
                return this;
            }

            public long getMsgId() {
                // Reads straight from the working instance, without copying.
                return this.instance.getMsgId();
            }

            /**
             * Copies the instance before the first change, then stores the value.
             */
            public Builder setMsgId(long value) {
                copyOnWrite();
                ((ReadInfo) this.instance).setMsgId(value);
                return this;
            }

            public Builder clearMsgId() {
                copyOnWrite();
                ((ReadInfo) this.instance).clearMsgId();
                return this;
            }
        }

        /**
         * Fields start at zero, matching the default.
         */
        private ReadInfo() {
        }

        public int getUserId() {
            return this.userId_;
        }

        private void setUserId(int value) {
            this.userId_ = value;
        }

        private void clearUserId() {
            this.userId_ = 0;
        }

        public long getMsgId() {
            return this.msgId_;
        }

        private void setMsgId(long value) {
            this.msgId_ = value;
        }

        private void clearMsgId() {
            // Zero is the wire default, so a cleared msgId is not written.
            this.msgId_ = 0L;
        }

        /**
         * For msgId 1000 and userId 0 the output is the tag 0x10 followed by 0xE8 0x07; userId is
         * left out, giving three bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.userId_ != 0) {
                output.writeUInt32(1, this.userId_);
            }
            if (this.msgId_ != 0L) {
                output.writeUInt64(2, this.msgId_);
            }
        }

        /**
         * Adds the same conditional parts as writeTo. A varint carries seven bits per byte, so an
         * msgId of 2^35 needs six bytes and the total is 1 + 6 = 7.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.userId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, this.userId_);
            }
            if (this.msgId_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, this.msgId_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads hand their input to the library with DEFAULT_INSTANCE as the
         * template.
         */
        public static ReadInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read, so a list of ReadInfo records can be read one after another from a
         * single stream.
         */
        public static ReadInfo parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReadInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into a fresh builder, taking its non-zero fields.
         */
        public static Builder newBuilder(ReadInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Same lifecycle switch as PushReq, with the long field visited through visitLong.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReadInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Both fields are primitives, so there is nothing to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ReadInfo other = (ReadInfo) arg1;
                    this.userId_ = visitor.visitInt(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    // A merge takes the other msgId only when it is non-zero.
                    this.msgId_ = visitor.visitLong(this.msgId_ != 0L, this.msgId_, other.msgId_ != 0L, other.msgId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    // Unknown tags are skipped; the loop stops if skipField
                                    // reports an end-group tag.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 8 is (1 << 3) | 0: userId.
                                case 8: {
                                    this.userId_ = input.readUInt32();
                                    break;
                                }
                                // Tag 16 is (2 << 3) | 0: msgId, read as unsigned 64 bits into a
                                // signed long, so values at or above 2^63 come out negative.
                                case 16: {
                                    this.msgId_ = input.readUInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error with the partly read ReadInfo attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // The parsed values are in this instance, not in the returned object.
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy parser creation behind a double-checked lock.
                    if (PARSER == null) {
                        synchronized (ReadInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Frozen ReadInfo with both fields at zero.
         */
        public static ReadInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReadInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by SessionInfo and its Builder.
     */
    public interface SessionInfoOrBuilder extends MessageLiteOrBuilder {
        /**
         * Raw bytes; no text encoding is applied here.
         */
        ByteString getSession();

        /**
         * Sent as an unsigned varint.
         */
        int getUnread();

        /**
         * On the message this is the backing list itself; the Builder wraps it as unmodifiable.
         */
        List<Msg> getMsgListList();

        int getMsgListCount();

        Msg getMsgList(int index);

        List<ReadInfo> getMaxReadListList();

        int getMaxReadListCount();

        ReadInfo getMaxReadList(int index);
    }

    /**
     * One session: session id (1), unread count (2), its messages (3) and the read marks of its members (4).
     */
    public static final class SessionInfo extends GeneratedMessageLite<SessionInfo, SessionInfo.Builder> implements SessionInfoOrBuilder {
        /**
         * Shared empty SessionInfo. Its two lists are the library's empty lists, frozen by the
         * static block.
         */
        private static final SessionInfo DEFAULT_INSTANCE = new SessionInfo();
        private static volatile Parser<SessionInfo> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int UNREAD_FIELD_NUMBER = 2;
        public static final int MSG_LIST_FIELD_NUMBER = 3;
        public static final int MAX_READ_LIST_FIELD_NUMBER = 4;
        /**
         * Starts as the shared empty ByteString, which writeTo treats as absent.
         */
        private ByteString session_ = ByteString.EMPTY;
        /**
         * Field 2; zero is not written.
         */
        private int unread_;
        /**
         * Begins as the library's shared empty immutable list. The first add replaces it with a
         * mutable copy, so an instance never writes into a list it shares.
         */
        private Internal.ProtobufList<Msg> msgList_ = GeneratedMessageLite.emptyProtobufList();
        /**
         * Same copy-before-first-write rule as msgList_.
         */
        private Internal.ProtobufList<ReadInfo> maxReadList_ = GeneratedMessageLite.emptyProtobufList();

        static {
            // Freezes the default together with its two empty lists.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Adds list editing on top of the scalar setters. Index-based methods follow
         * java.util.List rules, so an index out of range throws IndexOutOfBoundsException.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SessionInfo, Builder> implements SessionInfoOrBuilder {
            private Builder() {
                super(SessionInfo.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            /**
             * A null value throws NullPointerException in the message setter, after copyOnWrite
             * has already run.
             */
            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((SessionInfo) this.instance).setSession(value);
                return this;
            }

            /**
             * Restores the empty ByteString held by the default.
             */
            public Builder clearSession() {
                copyOnWrite();
                ((SessionInfo) this.instance).clearSession();
                return this;
            }

            public int getUnread() {
                return this.instance.getUnread();
            }

            public Builder setUnread(int value) {
                copyOnWrite();
                ((SessionInfo) this.instance).setUnread(value);
                return this;
            }

            public Builder clearUnread() {
                copyOnWrite();
                ((SessionInfo) this.instance).clearUnread();
                return this;
            }

            public List<Msg> getMsgListList() {
                // An unmodifiable view, so callers cannot get round copyOnWrite by editing the
                // list in place.
                return Collections.unmodifiableList(this.instance.getMsgListList());
            }

            public int getMsgListCount() {
                return this.instance.getMsgListCount();
            }

            /**
             * Throws IndexOutOfBoundsException when index is not below the count.
             */
            public Msg getMsgList(int index) {
                return this.instance.getMsgList(index);
            }

            /**
             * Replaces the entry at index; the list keeps its length.
             */
            public Builder setMsgList(int index, Msg value) {
                copyOnWrite();
                ((SessionInfo) this.instance).setMsgList(index, value);
                return this;
            }

            /**
             * Builds the Msg at once, so later changes to builderForValue do not reach this list.
             */
            public Builder setMsgList(int index, Msg.Builder builderForValue) {
                copyOnWrite();
                ((SessionInfo) this.instance).setMsgList(index, builderForValue);
                return this;
            }

            /**
             * Appends at the end; messages go on the wire in list order.
             */
            public Builder addMsgList(Msg value) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMsgList(value);
                return this;
            }

            /**
             * Inserts before index and shifts later entries right; an index equal to the count
             * appends.
             */
            public Builder addMsgList(int index, Msg value) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMsgList(index, value);
                return this;
            }

            public Builder addMsgList(Msg.Builder builderForValue) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMsgList(builderForValue);
                return this;
            }

            public Builder addMsgList(int index, Msg.Builder builderForValue) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMsgList(index, builderForValue);
                return this;
            }

            /**
             * Copies values in iteration order after one copyOnWrite.
             */
            public Builder addAllMsgList(Iterable<? extends Msg> values) {
                copyOnWrite();
                ((SessionInfo) this.instance).addAllMsgList(values);
                return this;
            }

            /**
             * Swaps in the shared empty list instead of clearing in place.
             */
            public Builder clearMsgList() {
                copyOnWrite();
                ((SessionInfo) this.instance).clearMsgList();
                return this;
            }

            /**
             * Removes one entry and shifts later ones left.
             */
            public Builder removeMsgList(int index) {
                copyOnWrite();
                ((SessionInfo) this.instance).removeMsgList(index);
                return this;
            }

            public List<ReadInfo> getMaxReadListList() {
                // Read-only view, for the same reason as getMsgListList.
                return Collections.unmodifiableList(this.instance.getMaxReadListList());
            }

            public int getMaxReadListCount() {
                return this.instance.getMaxReadListCount();
            }

            public ReadInfo getMaxReadList(int index) {
                return this.instance.getMaxReadList(index);
            }

            /**
             * Replaces one read mark in place; null is refused.
             */
            public Builder setMaxReadList(int index, ReadInfo value) {
                copyOnWrite();
                ((SessionInfo) this.instance).setMaxReadList(index, value);
                return this;
            }

            public Builder setMaxReadList(int index, ReadInfo.Builder builderForValue) {
                copyOnWrite();
                ((SessionInfo) this.instance).setMaxReadList(index, builderForValue);
                return this;
            }

            /**
             * Appends one read mark; duplicates for the same user are not detected here.
             */
            public Builder addMaxReadList(ReadInfo value) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMaxReadList(value);
                return this;
            }

            public Builder addMaxReadList(int index, ReadInfo value) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMaxReadList(index, value);
                return this;
            }

            public Builder addMaxReadList(ReadInfo.Builder builderForValue) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMaxReadList(builderForValue);
                return this;
            }

            public Builder addMaxReadList(int index, ReadInfo.Builder builderForValue) {
                copyOnWrite();
                ((SessionInfo) this.instance).addMaxReadList(index, builderForValue);
                return this;
            }

            /**
             * Adds all values after a single copyOnWrite.
             */
            public Builder addAllMaxReadList(Iterable<? extends ReadInfo> values) {
                copyOnWrite();
                ((SessionInfo) this.instance).addAllMaxReadList(values);
                return this;
            }

            /**
             * Resets to the shared empty list.
             */
            public Builder clearMaxReadList() {
                copyOnWrite();
                ((SessionInfo) this.instance).clearMaxReadList();
                return this;
            }

            public Builder removeMaxReadList(int index) {
                copyOnWrite();
                ((SessionInfo) this.instance).removeMaxReadList(index);
                return this;
            }
        }

        /**
         * Private; fields start empty and zero.
         */
        private SessionInfo() {
        }

        public ByteString getSession() {
            return this.session_;
        }

        /**
         * ByteString is immutable, so keeping the reference is enough; null is refused.
         */
        private void setSession(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Resets to the default instance's value, the empty ByteString.
            this.session_ = getDefaultInstance().getSession();
        }

        public int getUnread() {
            return this.unread_;
        }

        private void setUnread(int value) {
            this.unread_ = value;
        }

        private void clearUnread() {
            this.unread_ = 0;
        }

        /**
         * Returns the backing list itself. On a frozen message that list has been made immutable,
         * so writes through it fail.
         */
        public List<Msg> getMsgListList() {
            return this.msgList_;
        }

        /**
         * Same list, typed as the read-only view interface.
         */
        public List<? extends MsgOrBuilder> getMsgListOrBuilderList() {
            return this.msgList_;
        }

        public int getMsgListCount() {
            return this.msgList_.size();
        }

        public Msg getMsgList(int index) {
            return this.msgList_.get(index);
        }

        public MsgOrBuilder getMsgListOrBuilder(int index) {
            return this.msgList_.get(index);
        }

        /**
         * Copies only when the current list is frozen or is the shared empty one; a list this
         * instance already owns is edited in place.
         */
        private void ensureMsgListIsMutable() {
            if (!this.msgList_.isModifiable()) {
                this.msgList_ = GeneratedMessageLite.mutableCopy(this.msgList_);
            }
        }

        /**
         * The null check comes before the copy, so a rejected call leaves the list untouched.
         */
        private void setMsgList(int index, Msg value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMsgListIsMutable();
            this.msgList_.set(index, value);
        }

        /**
         * build() runs after the list has been made writable; if it throws, the list may already
         * be a copy but holds the same entries.
         */
        private void setMsgList(int index, Msg.Builder builderForValue) {
            ensureMsgListIsMutable();
            this.msgList_.set(index, builderForValue.build());
        }

        /**
         * Appends one Msg to this instance's own list.
         */
        private void addMsgList(Msg value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMsgListIsMutable();
            this.msgList_.add(value);
        }

        private void addMsgList(int index, Msg value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMsgListIsMutable();
            this.msgList_.add(index, value);
        }

        private void addMsgList(Msg.Builder builderForValue) {
            ensureMsgListIsMutable();
            this.msgList_.add(builderForValue.build());
        }

        private void addMsgList(int index, Msg.Builder builderForValue) {
            ensureMsgListIsMutable();
            this.msgList_.add(index, builderForValue.build());
        }

        /**
         * Makes the list writable once, then appends every value.
         */
        private void addAllMsgList(Iterable<? extends Msg> values) {
            ensureMsgListIsMutable();
            AbstractMessageLite.addAll(values, this.msgList_);
        }

        /**
         * Drops the reference to the old list, which another instance may still share.
         */
        private void clearMsgList() {
            this.msgList_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Removes the entry at index; an index out of range throws.
         */
        private void removeMsgList(int index) {
            ensureMsgListIsMutable();
            this.msgList_.remove(index);
        }

        /**
         * Backing list; frozen on a finished message.
         */
        public List<ReadInfo> getMaxReadListList() {
            return this.maxReadList_;
        }

        public List<? extends ReadInfoOrBuilder> getMaxReadListOrBuilderList() {
            return this.maxReadList_;
        }

        public int getMaxReadListCount() {
            return this.maxReadList_.size();
        }

        public ReadInfo getMaxReadList(int index) {
            return this.maxReadList_.get(index);
        }

        public ReadInfoOrBuilder getMaxReadListOrBuilder(int index) {
            return this.maxReadList_.get(index);
        }

        /**
         * Same copy-before-first-write rule as ensureMsgListIsMutable.
         */
        private void ensureMaxReadListIsMutable() {
            if (!this.maxReadList_.isModifiable()) {
                this.maxReadList_ = GeneratedMessageLite.mutableCopy(this.maxReadList_);
            }
        }

        /**
         * Null is checked before the list is touched.
         */
        private void setMaxReadList(int index, ReadInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMaxReadListIsMutable();
            this.maxReadList_.set(index, value);
        }

        private void setMaxReadList(int index, ReadInfo.Builder builderForValue) {
            ensureMaxReadListIsMutable();
            this.maxReadList_.set(index, builderForValue.build());
        }

        /**
         * Appends one read mark.
         */
        private void addMaxReadList(ReadInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMaxReadListIsMutable();
            this.maxReadList_.add(value);
        }

        private void addMaxReadList(int index, ReadInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMaxReadListIsMutable();
            this.maxReadList_.add(index, value);
        }

        private void addMaxReadList(ReadInfo.Builder builderForValue) {
            ensureMaxReadListIsMutable();
            this.maxReadList_.add(builderForValue.build());
        }

        private void addMaxReadList(int index, ReadInfo.Builder builderForValue) {
            ensureMaxReadListIsMutable();
            this.maxReadList_.add(index, builderForValue.build());
        }

        /**
         * Appends every value after one mutability check.
         */
        private void addAllMaxReadList(Iterable<? extends ReadInfo> values) {
            ensureMaxReadListIsMutable();
            AbstractMessageLite.addAll(values, this.maxReadList_);
        }

        /**
         * Points the field back at the shared empty list.
         */
        private void clearMaxReadList() {
            this.maxReadList_ = GeneratedMessageLite.emptyProtobufList();
        }

        /**
         * Makes the list writable, then removes the entry at index.
         */
        private void removeMaxReadList(int index) {
            ensureMaxReadListIsMutable();
            this.maxReadList_.remove(index);
        }

        /**
         * Writes fields in number order: session, unread, then every Msg as field 3 and every
         * ReadInfo as field 4. Empty lists add nothing.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            if (this.unread_ != 0) {
                output.writeUInt32(2, this.unread_);
            }
            // Each Msg becomes its own length-prefixed record, kept in list order.
            for (int i = 0; i < this.msgList_.size(); i++) {
                output.writeMessage(3, this.msgList_.get(i));
            }
            // Read marks likewise become one record each, after all the messages.
            for (int i = 0; i < this.maxReadList_.size(); i++) {
                output.writeMessage(4, this.maxReadList_.get(i));
            }
        }

        /**
         * Each list entry costs one tag byte, its length varint and its own size. For example, a
         * 4-byte session and unread 2 with both lists empty give (1 + 1 + 4) + (1 + 1) = 8.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.session_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.session_);
            }
            if (this.unread_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.unread_);
            }
            // Asks every Msg for its size, so a large message list makes the first call
            // proportionally long; later calls use the cache.
            for (int i = 0; i < this.msgList_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(3, this.msgList_.get(i));
            }
            for (int i = 0; i < this.maxReadList_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, this.maxReadList_.get(i));
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads use DEFAULT_INSTANCE as the template and read nested Msg and
         * ReadInfo records with their own parsers.
         */
        public static SessionInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SessionInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SessionInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SessionInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed SessionInfo.
         */
        public static SessionInfo parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SessionInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SessionInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SessionInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts a builder that already holds prototype's session, unread and both lists.
         */
        public static Builder newBuilder(SessionInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Lifecycle switch; unlike the scalar-only messages, its freeze step has two lists to
         * handle.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SessionInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes both lists, so a finished SessionInfo cannot be changed through
                    // getMsgListList or getMaxReadListList.
                    this.msgList_.makeImmutable();
                    this.maxReadList_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SessionInfo other = (SessionInfo) arg1;
                    // Each flag is true when that side's session differs from ByteString.EMPTY; a
                    // merge takes the other side's bytes in that case.
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    this.unread_ = visitor.visitInt(this.unread_ != 0, this.unread_, other.unread_ != 0, other.unread_);
                    // In a merge, visitList appends the other message's entries after this one's.
                    this.msgList_ = visitor.visitList(this.msgList_, other.msgList_);
                    this.maxReadList_ = visitor.visitList(this.maxReadList_, other.maxReadList_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 10 is (1 << 3) | 2, a length-delimited field: the session
                                // bytes.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                case 16: {
                                    // Tag 16 is (2 << 3) | 0: the unread count.
                                    this.unread_ = input.readUInt32();
                                    break;
                                }
                                // Tag 26 is (3 << 3) | 2: one embedded Msg. Each occurrence
                                // appends one entry, so three such records give a list of three.
                                case 26: {
                                    // The list starts as the shared empty one, so it is copied
                                    // before the first add.
                                    if (!this.msgList_.isModifiable()) {
                                        this.msgList_ = GeneratedMessageLite.mutableCopy(this.msgList_);
                                    }
                                    // readMessage reads the length prefix, then parses exactly
                                    // that many bytes with Msg's parser.
                                    this.msgList_.add(input.readMessage(Msg.parser(), extensionRegistry));
                                    break;
                                }
                                // Tag 34 is (4 << 3) | 2: one embedded ReadInfo, appended in
                                // arrival order.
                                case 34: {
                                    if (!this.maxReadList_.isModifiable()) {
                                        this.maxReadList_ = GeneratedMessageLite.mutableCopy(this.maxReadList_);
                                    }
                                    this.maxReadList_.add(input.readMessage(ReadInfo.parser(), extensionRegistry));
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // A failure inside a nested Msg or ReadInfo ends up here too, with
                            // this partly filled SessionInfo attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy parser creation, locked on SessionInfo.class.
                    if (PARSER == null) {
                        synchronized (SessionInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Frozen empty SessionInfo; SynRsp.getSession returns it when no session is set.
         */
        public static SessionInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SessionInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by PushRsp and its Builder.
     */
    public interface PushRspOrBuilder extends MessageLiteOrBuilder {
        /**
         * Sent as an unsigned varint; zero is not sent.
         */
        int getTime();

        /**
         * Backing list on the message; unmodifiable when read through the Builder.
         */
        List<SessionInfo> getSessionListList();

        int getSessionListCount();

        SessionInfo getSessionList(int index);
    }

    /**
     * Recent-session answer: server time to store for the next request (1) and the sessions (2).
     */
    public static final class PushRsp extends GeneratedMessageLite<PushRsp, PushRsp.Builder> implements PushRspOrBuilder {
        /**
         * Shared empty PushRsp, frozen at class load along with its empty list.
         */
        private static final PushRsp DEFAULT_INSTANCE = new PushRsp();
        private static volatile Parser<PushRsp> PARSER = null;
        public static final int TIME_FIELD_NUMBER = 1;
        public static final int SESSION_LIST_FIELD_NUMBER = 2;
        /**
         * Field 1; zero is absent.
         */
        private int time_;
        /**
         * Field 2. It starts as the shared empty list and is copied on the first add.
         */
        private Internal.ProtobufList<SessionInfo> sessionList_ = GeneratedMessageLite.emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Same copy-on-write builder as the others, with list editing for the sessions.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<PushRsp, Builder> implements PushRspOrBuilder {
            private Builder() {
                super(PushRsp.DEFAULT_INSTANCE);
            }

            public int getTime() {
                return this.instance.getTime();
            }

            public Builder setTime(int value) {
                copyOnWrite();
                ((PushRsp) this.instance).setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                ((PushRsp) this.instance).clearTime();
                return this;
            }

            public List<SessionInfo> getSessionListList() {
                // Unmodifiable view over the working instance's list.
                return Collections.unmodifiableList(this.instance.getSessionListList());
            }

            public int getSessionListCount() {
                return this.instance.getSessionListCount();
            }

            public SessionInfo getSessionList(int index) {
                return this.instance.getSessionList(index);
            }

            /**
             * Replaces the session at index; null is refused.
             */
            public Builder setSessionList(int index, SessionInfo value) {
                copyOnWrite();
                ((PushRsp) this.instance).setSessionList(index, value);
                return this;
            }

            /**
             * Builds the SessionInfo at call time.
             */
            public Builder setSessionList(int index, SessionInfo.Builder builderForValue) {
                copyOnWrite();
                ((PushRsp) this.instance).setSessionList(index, builderForValue);
                return this;
            }

            /**
             * Appends at the end; sessions go on the wire in this order.
             */
            public Builder addSessionList(SessionInfo value) {
                copyOnWrite();
                ((PushRsp) this.instance).addSessionList(value);
                return this;
            }

            /**
             * Inserts before index; the count itself is a valid index and appends.
             */
            public Builder addSessionList(int index, SessionInfo value) {
                copyOnWrite();
                ((PushRsp) this.instance).addSessionList(index, value);
                return this;
            }

            public Builder addSessionList(SessionInfo.Builder builderForValue) {
                copyOnWrite();
                ((PushRsp) this.instance).addSessionList(builderForValue);
                return this;
            }

            public Builder addSessionList(int index, SessionInfo.Builder builderForValue) {
                copyOnWrite();
                ((PushRsp) this.instance).addSessionList(index, builderForValue);
                return this;
            }

            /**
             * Appends all values after one copyOnWrite.
             */
            public Builder addAllSessionList(Iterable<? extends SessionInfo> values) {
                copyOnWrite();
                ((PushRsp) this.instance).addAllSessionList(values);
                return this;
            }

            public Builder clearSessionList() {
                copyOnWrite();
                ((PushRsp) this.instance).clearSessionList();
                return this;
            }

            /**
             * Removes one session; an index out of range throws.
             */
            public Builder removeSessionList(int index) {
                copyOnWrite();
                ((PushRsp) this.instance).removeSessionList(index);
                return this;
            }
        }

        /**
         * Private; time is zero and the list empty.
         */
        private PushRsp() {
        }

        public int getTime() {
            return this.time_;
        }

        private void setTime(int value) {
            this.time_ = value;
        }

        private void clearTime() {
            this.time_ = 0;
        }

        /**
         * Backing list; frozen once the message is finished.
         */
        public List<SessionInfo> getSessionListList() {
            return this.sessionList_;
        }

        public List<? extends SessionInfoOrBuilder> getSessionListOrBuilderList() {
            return this.sessionList_;
        }

        public int getSessionListCount() {
            return this.sessionList_.size();
        }

        public SessionInfo getSessionList(int index) {
            return this.sessionList_.get(index);
        }

        public SessionInfoOrBuilder getSessionListOrBuilder(int index) {
            return this.sessionList_.get(index);
        }

        /**
         * Copies a frozen or shared list before the first change; an owned list is edited in
         * place.
         */
        private void ensureSessionListIsMutable() {
            if (!this.sessionList_.isModifiable()) {
                this.sessionList_ = GeneratedMessageLite.mutableCopy(this.sessionList_);
            }
        }

        /**
         * Null is checked before the list is copied or changed.
         */
        private void setSessionList(int index, SessionInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSessionListIsMutable();
            this.sessionList_.set(index, value);
        }

        private void setSessionList(int index, SessionInfo.Builder builderForValue) {
            ensureSessionListIsMutable();
            this.sessionList_.set(index, builderForValue.build());
        }

        private void addSessionList(SessionInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSessionListIsMutable();
            this.sessionList_.add(value);
        }

        private void addSessionList(int index, SessionInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSessionListIsMutable();
            this.sessionList_.add(index, value);
        }

        private void addSessionList(SessionInfo.Builder builderForValue) {
            ensureSessionListIsMutable();
            this.sessionList_.add(builderForValue.build());
        }

        private void addSessionList(int index, SessionInfo.Builder builderForValue) {
            ensureSessionListIsMutable();
            this.sessionList_.add(index, builderForValue.build());
        }

        /**
         * Makes the list writable once, then appends all values.
         */
        private void addAllSessionList(Iterable<? extends SessionInfo> values) {
            ensureSessionListIsMutable();
            AbstractMessageLite.addAll(values, this.sessionList_);
        }

        /**
         * Points the field back at the shared empty list.
         */
        private void clearSessionList() {
            this.sessionList_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeSessionList(int index) {
            ensureSessionListIsMutable();
            this.sessionList_.remove(index);
        }

        /**
         * Writes time as field 1 first, then each SessionInfo as a length-prefixed field 2 record
         * that contains its nested Msg and ReadInfo bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.time_ != 0) {
                output.writeUInt32(1, this.time_);
            }
            for (int i = 0; i < this.sessionList_.size(); i++) {
                output.writeMessage(2, this.sessionList_.get(i));
            }
        }

        /**
         * With time 1 and one SessionInfo of 8 bytes the size is 2 for time plus 1 tag, 1 length
         * and 8 body bytes: 12 in all.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.time_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, this.time_);
            }
            for (int i = 0; i < this.sessionList_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.sessionList_.get(i));
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads use DEFAULT_INSTANCE as the template; nested sessions are parsed by
         * SessionInfo's parser.
         */
        public static PushRsp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushRsp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushRsp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed PushRsp from the stream.
         */
        public static PushRsp parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushRsp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PushRsp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Lifecycle switch with one repeated field.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PushRsp();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes only the outer list; the SessionInfo objects inside it are not
                    // touched here.
                    this.sessionList_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PushRsp other = (PushRsp) arg1;
                    // A merge takes the other time only when it is non-zero.
                    this.time_ = visitor.visitInt(this.time_ != 0, this.time_, other.time_ != 0, other.time_);
                    // A merge appends the other message's sessions after this one's.
                    this.sessionList_ = visitor.visitList(this.sessionList_, other.sessionList_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 8 is (1 << 3) | 0: time.
                                case 8: {
                                    this.time_ = input.readUInt32();
                                    break;
                                }
                                // Tag 18 is (2 << 3) | 2: one embedded SessionInfo, appended each
                                // time it appears.
                                case 18: {
                                    // Copies the shared empty list before the first session is
                                    // added.
                                    if (!this.sessionList_.isModifiable()) {
                                        this.sessionList_ = GeneratedMessageLite.mutableCopy(this.sessionList_);
                                    }
                                    this.sessionList_.add(input.readMessage(SessionInfo.parser(), extensionRegistry));
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly built PushRsp travels with the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy parser creation, locked on PushRsp.class.
                    if (PARSER == null) {
                        synchronized (PushRsp.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Frozen PushRsp with time 0 and no sessions.
         */
        public static PushRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PushRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by SynReq and its Builder.
     */
    public interface SynReqOrBuilder extends MessageLiteOrBuilder {
        /**
         * Raw session bytes; empty means absent.
         */
        ByteString getSession();

        /**
         * The raw enum number as stored, including numbers SynType does not define.
         */
        int getSynTypeValue();

        /**
         * The stored number mapped to SynType, or UNRECOGNIZED when none matches.
         */
        SynType getSynType();

        int getUserId();

        long getMsgId();

        int getCount();
    }

    /**
     * History sync request: session id (1), direction (2), user id (3), the message id to start from (4) and how many (5).
     */
    public static final class SynReq extends GeneratedMessageLite<SynReq, SynReq.Builder> implements SynReqOrBuilder {
        /**
         * Shared empty SynReq that parsing and builders start from.
         */
        private static final SynReq DEFAULT_INSTANCE = new SynReq();
        private static volatile Parser<SynReq> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int SYN_TYPE_FIELD_NUMBER = 2;
        public static final int USER_ID_FIELD_NUMBER = 3;
        public static final int MSG_ID_FIELD_NUMBER = 4;
        public static final int COUNT_FIELD_NUMBER = 5;
        /**
         * Field 1; ByteString.EMPTY is absent.
         */
        private ByteString session_ = ByteString.EMPTY;
        /**
         * Holds the raw enum number, not a SynType, so unknown numbers are kept.
         */
        private int synType_;
        private int userId_;
        /**
         * Field 4, 64 bits wide.
         */
        private long msgId_;
        /**
         * Field 5; zero is absent.
         */
        private int count_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Copy-on-write builder; the enum can be set either as a SynType or as a raw number.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SynReq, Builder> implements SynReqOrBuilder {
            private Builder() {
                super(SynReq.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((SynReq) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((SynReq) this.instance).clearSession();
                return this;
            }

            /**
             * Returns the raw number even when SynType has no constant for it.
             */
            public int getSynTypeValue() {
                return this.instance.getSynTypeValue();
            }

            /**
             * Stores any int as it is, so numbers unknown to SynType can be sent and read back.
             */
            public Builder setSynTypeValue(int value) {
                copyOnWrite();
                ((SynReq) this.instance).setSynTypeValue(value);
                return this;
            }

            public SynType getSynType() {
                return this.instance.getSynType();
            }

            /**
             * Stores value.getNumber(); null throws.
             */
            public Builder setSynType(SynType value) {
                copyOnWrite();
                ((SynReq) this.instance).setSynType(value);
                return this;
            }

            /**
             * Sets the stored number to 0.
             */
            public Builder clearSynType() {
                copyOnWrite();
                ((SynReq) this.instance).clearSynType();
                return this;
            }

            public int getUserId() {
                return this.instance.getUserId();
            }

            /**
             * Any int is accepted; zero makes field 3 absent.
             */
            public Builder setUserId(int value) {
                copyOnWrite();
                ((SynReq) this.instance).setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                ((SynReq) this.instance).clearUserId();
                return this;
            }

            public long getMsgId() {
                return this.instance.getMsgId();
            }

            /**
             * Any long is accepted; zero makes field 4 absent.
             */
            public Builder setMsgId(long value) {
                copyOnWrite();
                ((SynReq) this.instance).setMsgId(value);
                return this;
            }

            public Builder clearMsgId() {
                copyOnWrite();
                ((SynReq) this.instance).clearMsgId();
                return this;
            }

            public int getCount() {
                return this.instance.getCount();
            }

            /**
             * Any int is accepted; zero makes field 5 absent.
             */
            public Builder setCount(int value) {
                copyOnWrite();
                ((SynReq) this.instance).setCount(value);
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                ((SynReq) this.instance).clearCount();
                return this;
            }
        }

        /**
         * Private; all fields start empty or zero.
         */
        private SynReq() {
        }

        public ByteString getSession() {
            return this.session_;
        }

        /**
         * Keeps the reference, since ByteString is immutable; null is refused.
         */
        private void setSession(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Resets to the default's empty ByteString.
            this.session_ = getDefaultInstance().getSession();
        }

        public int getSynTypeValue() {
            return this.synType_;
        }

        public SynType getSynType() {
            // forNumber returns null for an unknown number, and that null is replaced by
            // UNRECOGNIZED so callers never get null. A stored number with no matching constant
            // yields UNRECOGNIZED, while getSynTypeValue still returns that number.
            SynType result = SynType.forNumber(this.synType_);
            return result == null ? SynType.UNRECOGNIZED : result;
        }

        private void setSynTypeValue(int value) {
            this.synType_ = value;
        }

        private void setSynType(SynType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Stores the constant's number, not the constant itself.
            this.synType_ = value.getNumber();
        }

        private void clearSynType() {
            this.synType_ = 0;
        }

        public int getUserId() {
            return this.userId_;
        }

        private void setUserId(int value) {
            this.userId_ = value;
        }

        private void clearUserId() {
            this.userId_ = 0;
        }

        public long getMsgId() {
            return this.msgId_;
        }

        private void setMsgId(long value) {
            this.msgId_ = value;
        }

        private void clearMsgId() {
            this.msgId_ = 0L;
        }

        public int getCount() {
            return this.count_;
        }

        private void setCount(int value) {
            this.count_ = value;
        }

        private void clearCount() {
            this.count_ = 0;
        }

        /**
         * Writes the fields in number order, leaving out empty and zero values. Field 2 is left
         * out when it equals ST_FORWARD's number.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            if (this.synType_ != SynType.ST_FORWARD.getNumber()) {
                // writeEnum writes the number as a signed varint, so a negative number takes ten
                // bytes.
                output.writeEnum(2, this.synType_);
            }
            if (this.userId_ != 0) {
                output.writeUInt32(3, this.userId_);
            }
            if (this.msgId_ != 0L) {
                output.writeUInt64(4, this.msgId_);
            }
            if (this.count_ != 0) {
                output.writeUInt32(5, this.count_);
            }
        }

        /**
         * Worked example: a 3-byte session, synType left out, userId 7, msgId 500 and count 20
         * give (1 + 1 + 3) + 2 + (1 + 2) + 2 = 12 bytes.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.session_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.session_);
            }
            // Uses the same ST_FORWARD test as writeTo, so the size matches the bytes written.
            if (this.synType_ != SynType.ST_FORWARD.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.synType_);
            }
            if (this.userId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(3, this.userId_);
            }
            if (this.msgId_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(4, this.msgId_);
            }
            if (this.count_ != 0) {
                size += CodedOutputStream.computeUInt32Size(5, this.count_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads use DEFAULT_INSTANCE as the template.
         */
        public static SynReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SynReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SynReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SynReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SynReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SynReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed SynReq.
         */
        public static SynReq parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SynReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SynReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SynReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype's fields that differ from their defaults into a new builder.
         */
        public static Builder newBuilder(SynReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Lifecycle switch; every field is a scalar or a ByteString, so the freeze step has
         * nothing to do.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SynReq();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SynReq other = (SynReq) arg1;
                    // A merge takes the other session when it differs from ByteString.EMPTY.
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    // A merge takes the other synType only when its number is non-zero.
                    this.synType_ = visitor.visitInt(this.synType_ != 0, this.synType_, other.synType_ != 0, other.synType_);
                    this.userId_ = visitor.visitInt(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    // Same rule for msgId, through visitLong.
                    this.msgId_ = visitor.visitLong(this.msgId_ != 0L, this.msgId_, other.msgId_ != 0L, other.msgId_);
                    this.count_ = visitor.visitInt(this.count_ != 0, this.count_, other.count_ != 0, other.count_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 10 is (1 << 3) | 2: the session bytes.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                // Tag 16 is (2 << 3) | 0. readEnum stores the raw number without
                                // checking it against SynType, so unknown values survive a round
                                // trip.
                                case 16: {
                                    this.synType_ = input.readEnum();
                                    break;
                                }
                                // Tag 24 is (3 << 3) | 0: userId.
                                case 24: {
                                    this.userId_ = input.readUInt32();
                                    break;
                                }
                                // Tag 32 is (4 << 3) | 0: msgId, unsigned 64 bits in a signed
                                // long.
                                case 32: {
                                    this.msgId_ = input.readUInt64();
                                    break;
                                }
                                // Tag 40 is (5 << 3) | 0: count.
                                case 40: {
                                    this.count_ = input.readUInt32();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error with the partly read SynReq.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy parser creation, locked on SynReq.class.
                    if (PARSER == null) {
                        synchronized (SynReq.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Frozen SynReq with all fields empty or zero.
         */
        public static SynReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SynReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by SynRsp and its Builder.
     */
    public interface SynRspOrBuilder extends MessageLiteOrBuilder {
        /**
         * True only when session was set or parsed, even if that session is empty.
         */
        boolean hasSession();

        /**
         * Never null: returns the shared empty SessionInfo when unset.
         */
        SessionInfo getSession();
    }

    /**
     * History sync answer: the session with the messages found (1).
     */
    public static final class SynRsp extends GeneratedMessageLite<SynRsp, SynRsp.Builder> implements SynRspOrBuilder {
        /**
         * Shared SynRsp with no session set.
         */
        private static final SynRsp DEFAULT_INSTANCE = new SynRsp();
        private static volatile Parser<SynRsp> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        /**
         * null means field 1 is absent; hasSession, writeTo and getSerializedSize all test this
         * reference.
         */
        private SessionInfo session_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Copy-on-write builder for the one nested field, with set, merge and clear.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SynRsp, Builder> implements SynRspOrBuilder {
            private Builder() {
                super(SynRsp.DEFAULT_INSTANCE);
            }

            public boolean hasSession() {
                // Tells an explicitly set empty session apart from an unset one.
                return this.instance.hasSession();
            }

            public SessionInfo getSession() {
                return this.instance.getSession();
            }

            public Builder setSession(SessionInfo value) {
                copyOnWrite();
                ((SynRsp) this.instance).setSession(value);
                return this;
            }

            /**
             * Builds the SessionInfo at call time; later edits to builderForValue are not seen.
             */
            public Builder setSession(SessionInfo.Builder builderForValue) {
                copyOnWrite();
                ((SynRsp) this.instance).setSession(builderForValue);
                return this;
            }

            /**
             * Combines value with any session already set, following the rules of the private
             * mergeSession.
             */
            public Builder mergeSession(SessionInfo value) {
                copyOnWrite();
                ((SynRsp) this.instance).mergeSession(value);
                return this;
            }

            /**
             * Returns the field to null, its unset state.
             */
            public Builder clearSession() {
                copyOnWrite();
                ((SynRsp) this.instance).clearSession();
                return this;
            }
        }

        /**
         * Private; session_ starts as null.
         */
        private SynRsp() {
        }

        public boolean hasSession() {
            return this.session_ != null;
        }

        /**
         * Falls back to the frozen empty SessionInfo, so callers can read fields without a null
         * check.
         */
        public SessionInfo getSession() {
            return this.session_ == null ? SessionInfo.getDefaultInstance() : this.session_;
        }

        /**
         * Null is refused here; clearSession is the way to unset the field.
         */
        private void setSession(SessionInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void setSession(SessionInfo.Builder builderForValue) {
            this.session_ = builderForValue.build();
        }

        private void mergeSession(SessionInfo value) {
            // A set field is merged into; an unset or default one is simply replaced.
            if (this.session_ == null || this.session_ == SessionInfo.getDefaultInstance()) {
                this.session_ = value;
            } else {
                // Example: a current session with unread 2 and one Msg, merged with a value
                // holding unread 5 and two Msgs, gives unread 5 and three Msgs, because lists
                // append and non-zero scalars overwrite.
                this.session_ = SessionInfo.newBuilder(this.session_).mergeFrom(value).buildPartial();
            }
        }

        private void clearSession() {
            // Back to null, so hasSession becomes false and field 1 is no longer written.
            this.session_ = null;
        }

        /**
         * An explicitly set empty SessionInfo is still written as tag 0x0A with length 0, two
         * bytes, so its presence survives a round trip.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.session_ != null) {
                // getSession() returns the same object as session_ here, because the null case was
                // ruled out just above.
                output.writeMessage(1, getSession());
            }
        }

        /**
         * Adds the tag byte, a length varint and the nested size. A SessionInfo of 200 bytes needs
         * a 2-byte length, giving 1 + 2 + 200 = 203.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.session_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getSession());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads use DEFAULT_INSTANCE as the template; the nested session is read by
         * SessionInfo's parser.
         */
        public static SynRsp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SynRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SynRsp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SynRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SynRsp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SynRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads one length-prefixed SynRsp.
         */
        public static SynRsp parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SynRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SynRsp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SynRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SynRsp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Lifecycle switch for a message whose only field is nested.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SynRsp();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SynRsp other = (SynRsp) arg1;
                    // visitMessage merges the two sessions when both are present and otherwise
                    // keeps whichever one is non-null.
                    this.session_ = visitor.visitMessage(this.session_, other.session_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 10 is (1 << 3) | 2: the embedded SessionInfo.
                                case 10: {
                                    // A repeated occurrence of a message field merges into the earlier one.
                                    SessionInfo.Builder subBuilder = null;
                                    if (this.session_ != null) {
                                        // Takes a builder from the earlier value before the next
                                        // read replaces the field.
                                        subBuilder = this.session_.toBuilder();
                                    }
                                    // Parses the new record on its own, separate from any earlier
                                    // one.
                                    this.session_ = input.readMessage(SessionInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.session_);
                                        // The merged result becomes the field. With two records,
                                        // the first with unread 2 and the second with unread 0,
                                        // the result keeps unread 2, because a zero scalar does
                                        // not overwrite.
                                        this.session_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly built SynRsp travels with the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy parser creation, locked on SynRsp.class.
                    if (PARSER == null) {
                        synchronized (SynRsp.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Frozen SynRsp whose session is unset, so hasSession returns false.
         */
        public static SynRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser created through GET_PARSER.
         */
        public static Parser<SynRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
