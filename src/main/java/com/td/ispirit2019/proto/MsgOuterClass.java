/*
 * Carries the chat protocol's message payloads as protobuf-lite types: a single chat message, its
 * pushed and sent forms, a send acknowledgement, a read mark, a recall, a multi-session forward
 * and a file receipt. Each message class keeps its fields private and offers only getters; all
 * changes go through its nested Builder, which copies the instance before each write and then
 * calls the class's private setters. Output runs through writeTo and getSerializedSize, and both
 * skip any field that holds its zero or empty value. Input runs from the static parseFrom methods
 * into the MERGE_FROM_STREAM case of dynamicMethod, which switches on the raw tag number. Each
 * class holds one frozen default instance, which seeds builders and parsers and is returned for
 * unset nested fields; MsgRecv nests a Msg this way.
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
import com.td.ispirit2019.proto.Imtype.MsgType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Messages of msg.proto (the outer class is MsgOuterClass because the file declares a message Msg):
 * chat messages, acks, read marks, recall, forward and file receipt (2100-2116).
 * Generated form: protobuf-lite 3.0.x (protoc-gen-javalite). Keep in step with msg.proto.
 */
public final class MsgOuterClass {
    /**
     * Holds only static nested types, so the private constructor keeps anyone from creating an
     * instance.
     */
    private MsgOuterClass() {
    }

    /**
     * No extensions are declared in this file.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by Msg and its Builder.
     */
    public interface MsgOrBuilder extends MessageLiteOrBuilder {
        /**
         * Server-side id, read as an unsigned 64-bit varint, so a value above Long.MAX_VALUE comes
         * back as a negative long.
         */
        long getId();

        /**
         * Held in a signed int but written as uint32, so a negative value goes out as its unsigned
         * 32-bit pattern.
         */
        int getTalkerId();

        /**
         * Also uint32 on the wire; 0 means unset and is never written.
         */
        int getTime();

        /**
         * Raw enum number as stored, including numbers that MsgType has no constant for.
         */
        int getTypeValue();

        /**
         * Typed view of the same number; a number unknown to MsgType maps to MsgType.UNRECOGNIZED
         * instead of null.
         */
        MsgType getType();

        /**
         * Never null: the setter rejects null, parsing yields a ByteString, and the unset value is
         * ByteString.EMPTY.
         */
        ByteString getText();
    }

    /**
     * One chat message: server id (1), sender id (2), time in seconds (3), type (4) and content (5).
     */
    public static final class Msg extends GeneratedMessageLite<Msg, Msg.Builder> implements MsgOrBuilder {
        /**
         * One immutable instance with every field at its zero value; newBuilder, all parseFrom
         * overloads and getDefaultInstance start from it.
         */
        private static final Msg DEFAULT_INSTANCE = new Msg();
        /**
         * Built lazily in the GET_PARSER case; volatile so the double-checked lock there hands
         * other threads a fully built parser.
         */
        private static volatile Parser<Msg> PARSER = null;
        /**
         * The wire tag is the field number shifted left by three bits plus the wire type, so field
         * 1 as a varint is tag 8 in the parse loop below.
         */
        public static final int ID_FIELD_NUMBER = 1;
        public static final int TALKER_ID_FIELD_NUMBER = 2;
        public static final int TIME_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 4;
        public static final int TEXT_FIELD_NUMBER = 5;
        /**
         * Every backing field starts at 0 or ByteString.EMPTY, which are also the values writeTo
         * treats as absent.
         */
        private long id_;
        private int talkerId_;
        private int time_;
        private int type_;
        private ByteString text_ = ByteString.EMPTY;

        static {
            // Marks the shared default immutable as the class loads, before any builder or parser
            // can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Mutable wrapper around a private Msg; each setter runs copyOnWrite first, so a message
         * already returned by build is not changed by later setter calls on the same builder.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Msg, Builder> implements MsgOrBuilder {
            /**
             * Private: builders come only from newBuilder or toBuilder, which reach this
             * constructor through the NEW_BUILDER case of dynamicMethod.
             */
            private Builder() {
                super(Msg.DEFAULT_INSTANCE);
            }

            /**
             * Getters read the wrapped instance directly; only writes need a copy.
             */
            public long getId() {
                return this.instance.getId();
            }

            public Builder setId(long value) {
                // copyOnWrite must come before the write; without it the message returned by an
                // earlier build would change under its holders.
                copyOnWrite();
                ((Msg) this.instance).setId(value);
                return this;
            }

            public Builder clearId() {
                // Resets the id to 0, after which writeTo leaves field 1 out.
                copyOnWrite();
                ((Msg) this.instance).clearId();
                return this;
            }

            public int getTalkerId() {
                // Reflects any value set earlier on this builder, because the builder and its
                // wrapped instance share state.
                return this.instance.getTalkerId();
            }

            public Builder setTalkerId(int value) {
                // Any int is accepted; negative ids are not rejected here and go out as five-byte
                // varints.
                copyOnWrite();
                ((Msg) this.instance).setTalkerId(value);
                return this;
            }

            public Builder clearTalkerId() {
                copyOnWrite();
                ((Msg) this.instance).clearTalkerId();
                return this;
            }

            public int getTime() {
                return this.instance.getTime();
            }

            public Builder setTime(int value) {
                // No range check: the time is stored exactly as given.
                copyOnWrite();
                ((Msg) this.instance).setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                ((Msg) this.instance).clearTime();
                return this;
            }

            public int getTypeValue() {
                return this.instance.getTypeValue();
            }

            /**
             * Accepts any int, including numbers with no MsgType constant; getType then reports
             * UNRECOGNIZED while the number still round-trips on the wire unchanged.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                ((Msg) this.instance).setTypeValue(value);
                return this;
            }

            public MsgType getType() {
                return this.instance.getType();
            }

            /**
             * A null argument throws NullPointerException from the message-side setter, after
             * copyOnWrite has already run.
             */
            public Builder setType(MsgType value) {
                copyOnWrite();
                ((Msg) this.instance).setType(value);
                return this;
            }

            /**
             * Puts the type number back to 0.
             */
            public Builder clearType() {
                copyOnWrite();
                ((Msg) this.instance).clearType();
                return this;
            }

            public ByteString getText() {
                return this.instance.getText();
            }

            /**
             * Rejects null with NullPointerException; pass ByteString.EMPTY to send no content.
             */
            public Builder setText(ByteString value) {
                copyOnWrite();
                ((Msg) this.instance).setText(value);
                return this;
            }

            /**
             * Restores empty content, so field 5 is left out on the next write.
             */
            public Builder clearText() {
                copyOnWrite();
                ((Msg) this.instance).clearText();
                return this;
            }
        }

        /**
         * Private so that instances come only from the default, a builder or the parser.
         */
        private Msg() {
        }

        public long getId() {
            return this.id_;
        }

        /**
         * The setters are private and reached only through Builder, which has copied the instance
         * first; nothing else in this file calls them.
         */
        private void setId(long value) {
            this.id_ = value;
        }

        /**
         * Zero is the unset value: writeTo and getSerializedSize both skip field 1 while it is 0.
         */
        private void clearId() {
            this.id_ = 0L;
        }

        public int getTalkerId() {
            return this.talkerId_;
        }

        private void setTalkerId(int value) {
            this.talkerId_ = value;
        }

        /**
         * Back to 0, the value that keeps field 2 off the wire.
         */
        private void clearTalkerId() {
            this.talkerId_ = 0;
        }

        public int getTime() {
            return this.time_;
        }

        private void setTime(int value) {
            this.time_ = value;
        }

        /**
         * Back to 0, the value that keeps field 3 off the wire.
         */
        private void clearTime() {
            this.time_ = 0;
        }

        /**
         * Returns the stored number unchanged, even when getType would report UNRECOGNIZED for it.
         */
        public int getTypeValue() {
            return this.type_;
        }

        public MsgType getType() {
            // forNumber returns null for a number with no constant; the fallback below keeps
            // callers from ever seeing null.
            MsgType result = MsgType.forNumber(this.type_);
            return result == null ? MsgType.UNRECOGNIZED : result;
        }

        /**
         * Stores the raw number with no check, so values unknown to MsgType are kept as given and
         * written back unchanged.
         */
        private void setTypeValue(int value) {
            this.type_ = value;
        }

        /**
         * Only the constant's wire number is stored, so getType and getTypeValue always agree for
         * values set this way.
         */
        private void setType(MsgType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.type_ = value.getNumber();
        }

        private void clearType() {
            // Zero is what the VISIT case counts as an unset type.
            this.type_ = 0;
        }

        public ByteString getText() {
            return this.text_;
        }

        private void setText(ByteString value) {
            // Null is refused here rather than stored, which keeps getText non-null for every
            // instance.
            if (value == null) {
                throw new NullPointerException();
            }
            this.text_ = value;
        }

        private void clearText() {
            // Takes the default's value, which is ByteString.EMPTY from the field initializer and
            // cannot change once the default is frozen.
            this.text_ = getDefaultInstance().getText();
        }

        /**
         * Writes fields in field-number order and skips each one that holds its zero or empty
         * value, so a message with every field unset serializes to zero bytes; with only id 5 set
         * the output is two bytes, tag 0x08 then varint 5.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.id_ != 0L) {
                // uint64 treats the long as unsigned, so a negative id takes the full ten-byte
                // varint.
                output.writeUInt64(1, this.id_);
            }
            if (this.talkerId_ != 0) {
                // A negative talker id written as uint32 takes five varint bytes.
                output.writeUInt32(2, this.talkerId_);
            }
            if (this.time_ != 0) {
                output.writeUInt32(3, this.time_);
            }
            // Compared against the number of MsgType.MT_NONE, so a type holding that number is
            // left off the wire.
            if (this.type_ != MsgType.MT_NONE.getNumber()) {
                output.writeEnum(4, this.type_);
            }
            // Empty content is not written, so a receiver cannot tell empty text from absent text.
            if (!this.text_.isEmpty()) {
                output.writeBytes(5, this.text_);
            }
        }

        /**
         * Returns the cached size when present; -1 marks it as not yet computed. The sum must
         * match writeTo field for field, because writeMessage and delimited writes use it as the
         * length prefix.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.id_ != 0L) {
                // Each compute call counts the tag plus the value: id 300 costs one tag byte plus
                // two varint bytes, 3 in total.
                size += CodedOutputStream.computeUInt64Size(1, this.id_);
            }
            if (this.talkerId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.talkerId_);
            }
            if (this.time_ != 0) {
                size += CodedOutputStream.computeUInt32Size(3, this.time_);
            }
            if (this.type_ != MsgType.MT_NONE.getNumber()) {
                // The enum number is sized as a varint: one byte for numbers 0 to 127, more above
                // that.
                size += CodedOutputStream.computeEnumSize(4, this.type_);
            }
            if (!this.text_.isEmpty()) {
                // Bytes cost tag, length varint and payload: 10 bytes of text give 1 + 1 + 10 =
                // 12, since tag 42 fits in one byte.
                size += CodedOutputStream.computeBytesSize(5, this.text_);
            }
            // Cached on the instance so repeated writes and an enclosing message's length prefix
            // do not recount the fields.
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Msg parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Every parse overload hands DEFAULT_INSTANCE to the library as the template; the
            // library makes a fresh mutable instance, runs MERGE_FROM_STREAM on it and then
            // freezes it.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Msg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // The registry is accepted for symmetry; Msg has no nested messages, so nothing in its
            // parse loop reads it.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Msg parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // The whole array is one message; a scalar field that appears twice keeps its last
            // value, because each case in the loop overwrites the field.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Msg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Msg parseFrom(InputStream input) throws IOException {
            // Reads the stream to its end as one message; use parseDelimitedFrom when several
            // messages share a stream.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Msg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Msg parseDelimitedFrom(InputStream input) throws IOException {
            // Expects a varint length prefix before the message body, the framing that
            // writeDelimitedTo produces.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Msg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Msg parseFrom(CodedInputStream input) throws IOException {
            // Parses from the stream's current position up to its end or its current limit.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Msg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // The new builder starts with every field unset.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Msg prototype) {
            // Copies the prototype through the VISIT merge onto a blank builder; because the blank
            // side has nothing set, every nonzero field of the prototype carries over.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Single entry point the library calls for instance creation, merging, parsing, freezing
         * and parser lookup; arg0 and arg1 carry each operation's inputs, and any operation not
         * listed throws UnsupportedOperationException.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A blank mutable instance, used when a builder copies on write and when the
                    // parser starts a new message.
                    return new Msg();
                case IS_INITIALIZED:
                    // Any non-null result counts as initialized; no field is required, so every
                    // Msg passes the check.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Msg holds no list or nested message, so there is nothing extra to freeze.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merges field by field through the library's visitor; each call gets a presence
                // flag and a value for this and other. For scalars presence means nonzero, so
                // merging a message whose id is 0 keeps this id as it was.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Msg other = (Msg) arg1;
                    this.id_ = visitor.visitLong(this.id_ != 0L, this.id_, other.id_ != 0L, other.id_);
                    this.talkerId_ = visitor.visitInt(this.talkerId_ != 0, this.talkerId_, other.talkerId_ != 0, other.talkerId_);
                    this.time_ = visitor.visitInt(this.time_ != 0, this.time_, other.time_ != 0, other.time_);
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    // Presence of bytes is tested by reference against ByteString.EMPTY, not by
                    // length.
                    this.text_ = visitor.visitByteString(this.text_ != ByteString.EMPTY, this.text_, other.text_ != ByteString.EMPTY, other.text_);
                    return this;
                }
                // Reads tags until the input ends; each known tag overwrites its field, so a
                // scalar sent twice keeps the last value.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input or of a length-limited
                            // block, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown tags, and known field numbers arriving with another wire
                                // type, are skipped and not kept; skipField returns false on an
                                // end-group tag, which also ends the loop.
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // 8 is field 1 with wire type 0, the varint type: 1 << 3 | 0.
                                case 8: {
                                    this.id_ = input.readUInt64();
                                    break;
                                }
                                // 16 is field 2 as a varint: 2 << 3 | 0.
                                case 16: {
                                    this.talkerId_ = input.readUInt32();
                                    break;
                                }
                                // 24 is field 3 as a varint: 3 << 3 | 0.
                                case 24: {
                                    this.time_ = input.readUInt32();
                                    break;
                                }
                                // 32 is field 4 as a varint; readEnum keeps any number, known to
                                // MsgType or not.
                                case 32: {
                                    this.type_ = input.readEnum();
                                    break;
                                }
                                // 42 is field 5 with wire type 2, length-delimited: 5 << 3 | 2.
                                case 42: {
                                    this.text_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod cannot throw checked exceptions, so the error is
                            // wrapped in a RuntimeException; setUnfinishedMessage attaches the
                            // half-filled message for callers that want the partial data.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Any other I/O failure becomes an InvalidProtocolBufferException
                            // carrying the same message before being wrapped the same way.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Double-checked creation: the unlocked read is the fast path, and the second
                // check inside the lock keeps two threads from each installing a parser.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Msg.class) {
                            if (PARSER == null) {
                                // The parser makes each new message from the default instance and
                                // fills it through this class's MERGE_FROM_STREAM case.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Msg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Msg> parser() {
            // Goes through the library's getParserForType, which lands in the GET_PARSER case
            // above and returns the same object.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgRecv and its Builder.
     */
    public interface MsgRecvOrBuilder extends MessageLiteOrBuilder {
        /**
         * Session id as opaque bytes; empty means unset and is not written.
         */
        ByteString getSession();

        /**
         * True only when a Msg was set, merged or parsed; getMsg cannot tell, since it returns the
         * default when unset.
         */
        boolean hasMsg();

        /**
         * Never null: falls back to Msg's default instance when the field is unset.
         */
        Msg getMsg();
    }

    /**
     * Pushed incoming message (2100): its session id (1) and the message (2).
     */
    public static final class MsgRecv extends GeneratedMessageLite<MsgRecv, MsgRecv.Builder> implements MsgRecvOrBuilder {
        /**
         * Shared frozen default; its msg_ is null, so hasMsg is false on it.
         */
        private static final MsgRecv DEFAULT_INSTANCE = new MsgRecv();
        private static volatile Parser<MsgRecv> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int MSG_FIELD_NUMBER = 2;
        private ByteString session_ = ByteString.EMPTY;
        /**
         * Nested message, null while unset; null, not the default instance, is what marks absence
         * for hasMsg, writeTo and getSerializedSize.
         */
        private Msg msg_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for MsgRecv; besides plain setters it can merge into the nested Msg instead of
         * replacing it.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgRecv, Builder> implements MsgRecvOrBuilder {
            private Builder() {
                // Seeds from the frozen default, so a fresh builder has no session and no nested
                // message.
                super(MsgRecv.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            public Builder setSession(ByteString value) {
                // Copies the wrapped MsgRecv before changing the session, leaving earlier builds
                // untouched.
                copyOnWrite();
                ((MsgRecv) this.instance).setSession(value);
                return this;
            }

            /**
             * Clears back to the empty session, so field 1 drops off the wire.
             */
            public Builder clearSession() {
                copyOnWrite();
                ((MsgRecv) this.instance).clearSession();
                return this;
            }

            /**
             * Reports presence of the nested message without building a default one.
             */
            public boolean hasMsg() {
                return this.instance.hasMsg();
            }

            public Msg getMsg() {
                // Returns Msg's default rather than null when nothing is set.
                return this.instance.getMsg();
            }

            public Builder setMsg(Msg value) {
                // Stores the given Msg itself; a null value throws NullPointerException.
                copyOnWrite();
                ((MsgRecv) this.instance).setMsg(value);
                return this;
            }

            public Builder setMsg(Msg.Builder builderForValue) {
                // Stores the result of build at the time of the call; later changes to that
                // builder do not reach this message.
                copyOnWrite();
                ((MsgRecv) this.instance).setMsg(builderForValue);
                return this;
            }

            public Builder mergeMsg(Msg value) {
                // Merges into an existing nested message rather than replacing it; the
                // message-side mergeMsg decides which.
                copyOnWrite();
                ((MsgRecv) this.instance).mergeMsg(value);
                return this;
            }

            public Builder clearMsg() {
                // Resets to null, so hasMsg turns false and field 2 is no longer written.
                copyOnWrite();
                ((MsgRecv) this.instance).clearMsg();
                return this;
            }
        }

        /**
         * Private: instances come from the default, the builder or the parser only.
         */
        private MsgRecv() {
        }

        public ByteString getSession() {
            // Returns the stored bytes; empty when unset.
            return this.session_;
        }

        private void setSession(ByteString value) {
            // Null is refused so that getSession and writeTo never meet a null.
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Takes the default's empty session, the value writeTo skips.
            this.session_ = getDefaultInstance().getSession();
        }

        public boolean hasMsg() {
            // Presence is tracked by reference, not by content: a Msg with every field zero still
            // counts as set.
            return this.msg_ != null;
        }

        public Msg getMsg() {
            // Hands back the shared default when unset, so callers can read fields without a null
            // check.
            return this.msg_ == null ? Msg.getDefaultInstance() : this.msg_;
        }

        private void setMsg(Msg value) {
            // Null is refused; clearMsg is the way to unset the field.
            if (value == null) {
                throw new NullPointerException();
            }
            this.msg_ = value;
        }

        private void setMsg(Msg.Builder builderForValue) {
            // Calls build on the given builder at once, so a null builder throws
            // NullPointerException from that call.
            this.msg_ = builderForValue.build();
        }

        /**
         * Example: this holds id 7 and time 0 while value holds time 100; the result has id 7 and
         * time 100, because the merge copies only value's nonzero fields.
         */
        private void mergeMsg(Msg value) {
            // A set field is merged into; an unset or default one is simply replaced.
            if (this.msg_ == null || this.msg_ == Msg.getDefaultInstance()) {
                this.msg_ = value;
            } else {
                // buildPartial skips the initialization check; every Msg passes that check anyway,
                // so the result equals what build would return.
                this.msg_ = Msg.newBuilder(this.msg_).mergeFrom(value).buildPartial();
            }
        }

        private void clearMsg() {
            // Null, not the default instance, is the unset state that hasMsg tests.
            this.msg_ = null;
        }

        /**
         * Writes the session, then the nested message as a length-delimited field with its own
         * size prefix.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            // A set Msg with every field zero is still written, as tag 18 followed by length 0,
            // two bytes in total.
            if (this.msg_ != null) {
                // writeMessage emits the tag, then the nested size taken from
                // Msg.getSerializedSize, then the body, so that size must agree with Msg.writeTo.
                output.writeMessage(2, getMsg());
            }
        }

        /**
         * Same caching rule as Msg: -1 means not yet computed.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.session_.isEmpty()) {
                // A session of 8 bytes costs 1 tag byte + 1 length byte + 8 = 10.
                size += CodedOutputStream.computeBytesSize(1, this.session_);
            }
            if (this.msg_ != null) {
                // Counts tag, length varint and body: a Msg of 12 bytes costs 1 + 1 + 12 = 14
                // here.
                size += CodedOutputStream.computeMessageSize(2, getMsg());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static MsgRecv parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses through the same library path as Msg; the nested Msg is parsed by Msg's own
            // parser from inside this class's loop.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgRecv parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgRecv parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgRecv parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgRecv parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRecv parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgRecv parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRecv parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgRecv parseFrom(CodedInputStream input) throws IOException {
            // Parses from the stream's current position up to its end or limit.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRecv parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgRecv prototype) {
            // Copies the prototype's session and nested message onto a blank builder through the
            // VISIT merge.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgRecv();
                case IS_INITIALIZED:
                    // No field is required, so any MsgRecv counts as initialized, whatever its
                    // nested Msg holds.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // The nested Msg is frozen by its own build or parse, so nothing is done for
                    // it here.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgRecv other = (MsgRecv) arg1;
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    // visitMessage merges the two nested messages when both are set and takes
                    // whichever one is set otherwise.
                    this.msg_ = visitor.visitMessage(this.msg_, other.msg_);
                    return this;
                }
                // Reads tags until the input ends; the nested message is read as one
                // length-delimited field.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Zero here means the end of input or of the enclosing length limit.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    // Tags other than 10 and 18 are skipped and dropped; an
                                    // end-group tag ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // 10 is field 1 with wire type 2: 1 << 3 | 2.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                // 18 is field 2 with wire type 2, the nested message.
                                case 18: {
                                    // A repeated occurrence of a message field merges into the earlier one.
                                    Msg.Builder subBuilder = null;
                                    if (this.msg_ != null) {
                                        // Keeps the earlier message as a builder before the new
                                        // read replaces the field.
                                        subBuilder = this.msg_.toBuilder();
                                    }
                                    // Reads a length prefix and parses that many bytes as a Msg
                                    // with Msg's own parser, passing the registry on.
                                    this.msg_ = input.readMessage(Msg.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        // Lays the newly read fields over the earlier ones:
                                        // nonzero fields from the second occurrence win, and zero
                                        // ones keep the first occurrence's values.
                                        subBuilder.mergeFrom(this.msg_);
                                        this.msg_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error carries this partly filled MsgRecv, including any nested
                            // Msg read so far.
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
                    // Lazy, double-checked creation, as in Msg; the lock is on MsgRecv.class.
                    if (PARSER == null) {
                        synchronized (MsgRecv.class) {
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

        public static MsgRecv getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgRecv> parser() {
            // Same parser object that the GET_PARSER case installs.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgSend and its Builder.
     */
    public interface MsgSendOrBuilder extends MessageLiteOrBuilder {
        /**
         * Session id as opaque bytes; empty means unset.
         */
        ByteString getSession();

        /**
         * Content bytes, never null; an empty value is not written.
         */
        ByteString getText();

        /**
         * Raw type number, kept even when MsgType has no constant for it.
         */
        int getTypeValue();

        /**
         * Unknown numbers map to MsgType.UNRECOGNIZED, never null.
         */
        MsgType getType();

        /**
         * Id chosen by the sender; uint64 on the wire, and 0 is not written.
         */
        long getClientId();
    }

    /**
     * Outgoing message (2100): session id (1), content (2), type (3) and a client-side id (4).
     */
    public static final class MsgSend extends GeneratedMessageLite<MsgSend, MsgSend.Builder> implements MsgSendOrBuilder {
        /**
         * Frozen default with an empty session, empty content, type 0 and client id 0.
         */
        private static final MsgSend DEFAULT_INSTANCE = new MsgSend();
        private static volatile Parser<MsgSend> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int TEXT_FIELD_NUMBER = 2;
        public static final int TYPE_FIELD_NUMBER = 3;
        public static final int CLIENT_ID_FIELD_NUMBER = 4;
        /**
         * Both byte fields start as ByteString.EMPTY, the value their presence checks compare
         * against.
         */
        private ByteString session_ = ByteString.EMPTY;
        private ByteString text_ = ByteString.EMPTY;
        private int type_;
        private long clientId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for outgoing messages; each setter copies the wrapped MsgSend before writing.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgSend, Builder> implements MsgSendOrBuilder {
            private Builder() {
                super(MsgSend.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            /**
             * Null throws NullPointerException; ByteString.EMPTY is the way to leave the session
             * unset.
             */
            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((MsgSend) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((MsgSend) this.instance).clearSession();
                return this;
            }

            public ByteString getText() {
                return this.instance.getText();
            }

            /**
             * Stores the given bytes as they are; no size limit is applied here.
             */
            public Builder setText(ByteString value) {
                copyOnWrite();
                ((MsgSend) this.instance).setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                ((MsgSend) this.instance).clearText();
                return this;
            }

            public int getTypeValue() {
                return this.instance.getTypeValue();
            }

            /**
             * Any int is kept, known to MsgType or not.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                ((MsgSend) this.instance).setTypeValue(value);
                return this;
            }

            public MsgType getType() {
                return this.instance.getType();
            }

            /**
             * Stores the constant's number; null throws NullPointerException.
             */
            public Builder setType(MsgType value) {
                copyOnWrite();
                ((MsgSend) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((MsgSend) this.instance).clearType();
                return this;
            }

            public long getClientId() {
                return this.instance.getClientId();
            }

            /**
             * Any long is kept; negative values go out as ten-byte varints.
             */
            public Builder setClientId(long value) {
                copyOnWrite();
                ((MsgSend) this.instance).setClientId(value);
                return this;
            }

            public Builder clearClientId() {
                copyOnWrite();
                ((MsgSend) this.instance).clearClientId();
                return this;
            }
        }

        /**
         * Private, as for every message here.
         */
        private MsgSend() {
        }

        public ByteString getSession() {
            return this.session_;
        }

        private void setSession(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Falls back to the frozen default's empty session.
            this.session_ = getDefaultInstance().getSession();
        }

        public ByteString getText() {
            return this.text_;
        }

        /**
         * Null is refused so writeTo can call isEmpty without a null check.
         */
        private void setText(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.text_ = value;
        }

        private void clearText() {
            this.text_ = getDefaultInstance().getText();
        }

        public int getTypeValue() {
            return this.type_;
        }

        public MsgType getType() {
            // forNumber returns null for unknown numbers; the fallback makes that UNRECOGNIZED.
            MsgType result = MsgType.forNumber(this.type_);
            return result == null ? MsgType.UNRECOGNIZED : result;
        }

        private void setTypeValue(int value) {
            // Raw number stored without checks, the same rule as Msg.
            this.type_ = value;
        }

        private void setType(MsgType value) {
            // Null is refused before the number is read.
            if (value == null) {
                throw new NullPointerException();
            }
            this.type_ = value.getNumber();
        }

        private void clearType() {
            // Zero is what VISIT counts as unset.
            this.type_ = 0;
        }

        public long getClientId() {
            return this.clientId_;
        }

        private void setClientId(long value) {
            // The client id is stored as given; nothing here checks it against earlier sends.
            this.clientId_ = value;
        }

        private void clearClientId() {
            this.clientId_ = 0L;
        }

        /**
         * Writes in field order: session, content, type, client id; with only a 4-byte session and
         * a 2-byte text set, the output is 1 + 1 + 4 + 1 + 1 + 2 = 10 bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            if (!this.text_.isEmpty()) {
                output.writeBytes(2, this.text_);
            }
            // A type equal to MsgType.MT_NONE's number is left off the wire.
            if (this.type_ != MsgType.MT_NONE.getNumber()) {
                output.writeEnum(3, this.type_);
            }
            if (this.clientId_ != 0L) {
                output.writeUInt64(4, this.clientId_);
            }
        }

        /**
         * The cached size must agree with writeTo, field by field, for delimited writes to frame
         * correctly.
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
            if (!this.text_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.text_);
            }
            if (this.type_ != MsgType.MT_NONE.getNumber()) {
                size += CodedOutputStream.computeEnumSize(3, this.type_);
            }
            if (this.clientId_ != 0L) {
                // uint64 size grows with magnitude: values below 128 take one byte, each further 7
                // bits adds one, and negative values take ten.
                size += CodedOutputStream.computeUInt64Size(4, this.clientId_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static MsgSend parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses through the library with the frozen default as the template.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgSend parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgSend parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgSend parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgSend parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgSend parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgSend parseDelimitedFrom(InputStream input) throws IOException {
            // Expects a varint length before the message body.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgSend parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgSend parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgSend parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgSend prototype) {
            // Copies every nonzero field of the prototype onto a blank builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgSend();
                case IS_INITIALIZED:
                    // No required fields, so the check always passes.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing beyond scalars and ByteStrings, so nothing to freeze.
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgSend other = (MsgSend) arg1;
                    // Byte fields count as present when they are not the ByteString.EMPTY
                    // instance, a reference test.
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    this.text_ = visitor.visitByteString(this.text_ != ByteString.EMPTY, this.text_, other.text_ != ByteString.EMPTY, other.text_);
                    // Type presence means a nonzero number, so merging a MsgSend whose type is 0
                    // leaves the current type.
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    // A client id of 0 in the other message never overwrites this one during a
                    // merge.
                    this.clientId_ = visitor.visitLong(this.clientId_ != 0L, this.clientId_, other.clientId_ != 0L, other.clientId_);
                    return this;
                }
                // Same loop shape as Msg: last value wins for each field, unknown tags are
                // dropped.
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
                                // 10: field 1, length-delimited, the session.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                // 18: field 2, length-delimited, the content.
                                case 18: {
                                    this.text_ = input.readBytes();
                                    break;
                                }
                                // 24: field 3 as a varint, the type number.
                                case 24: {
                                    this.type_ = input.readEnum();
                                    break;
                                }
                                // 32: field 4 as a varint, read as unsigned 64-bit.
                                case 32: {
                                    this.clientId_ = input.readUInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the error with this partly filled MsgSend attached.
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
                    // Double-checked creation guarded by MsgSend.class.
                    if (PARSER == null) {
                        synchronized (MsgSend.class) {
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

        public static MsgSend getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgSend> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgAck and its Builder.
     */
    public interface MsgAckOrBuilder extends MessageLiteOrBuilder {
        /**
         * Zero is both the unset value and a value that never reaches the wire, so an ack for id 0
         * serializes to no bytes.
         */
        long getMsgId();
    }

    /**
     * Answer to MsgSend: the id the server gave the message (1).
     */
    public static final class MsgAck extends GeneratedMessageLite<MsgAck, MsgAck.Builder> implements MsgAckOrBuilder {
        /**
         * Frozen default whose msgId is 0.
         */
        private static final MsgAck DEFAULT_INSTANCE = new MsgAck();
        private static volatile Parser<MsgAck> PARSER = null;
        public static final int MSG_ID_FIELD_NUMBER = 1;
        /**
         * The only field; an ack carries nothing else.
         */
        private long msgId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder with a single settable field; each set still copies the wrapped ack first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgAck, Builder> implements MsgAckOrBuilder {
            private Builder() {
                super(MsgAck.DEFAULT_INSTANCE);
            }

            public long getMsgId() {
                return this.instance.getMsgId();
            }

            /**
             * Any long is kept, including negative values.
             */
            public Builder setMsgId(long value) {
                copyOnWrite();
                ((MsgAck) this.instance).setMsgId(value);
                return this;
            }

            /**
             * Back to 0, which makes the ack serialize to nothing.
             */
            public Builder clearMsgId() {
                copyOnWrite();
                ((MsgAck) this.instance).clearMsgId();
                return this;
            }
        }

        private MsgAck() {
        }

        public long getMsgId() {
            return this.msgId_;
        }

        /**
         * Reached only through Builder after its copy.
         */
        private void setMsgId(long value) {
            this.msgId_ = value;
        }

        private void clearMsgId() {
            this.msgId_ = 0L;
        }

        /**
         * An ack with msgId 0 writes nothing at all, so an empty payload parses back as msgId 0.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.msgId_ != 0L) {
                output.writeUInt64(1, this.msgId_);
            }
        }

        /**
         * Caching as in the other messages; -1 means not yet computed.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.msgId_ != 0L) {
                // msgId 1000 needs two varint bytes plus one tag byte, 3 in total.
                size += CodedOutputStream.computeUInt64Size(1, this.msgId_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Any input parses: unknown fields are skipped, and a missing field leaves msgId at 0.
         */
        public static MsgAck parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgAck parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgAck parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgAck parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgAck parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgAck parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgAck parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgAck parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgAck parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgAck prototype) {
            // Copies msgId onto a blank builder only when it is nonzero.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgAck();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgAck other = (MsgAck) arg1;
                    // A zero msgId in the other ack is treated as absent and never overwrites this
                    // one.
                    this.msgId_ = visitor.visitLong(this.msgId_ != 0L, this.msgId_, other.msgId_ != 0L, other.msgId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Loops until the end of input; only tag 8 is stored.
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
                                // 8 is field 1 as a varint; every other tag is skipped, so an ack
                                // only ever yields msgId.
                                case 8: {
                                    this.msgId_ = input.readUInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error carries the partly filled ack.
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
                    // Lazy parser creation guarded by MsgAck.class.
                    if (PARSER == null) {
                        synchronized (MsgAck.class) {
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

        public static MsgAck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgAck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgRead and its Builder.
     */
    public interface MsgReadOrBuilder extends MessageLiteOrBuilder {
        /**
         * Reader id, held in a signed int and written as uint32; 0 is not written.
         */
        int getReaderId();

        /**
         * Session id as opaque bytes; empty means unset.
         */
        ByteString getSession();

        /**
         * uint64 on the wire; 0 is not written and reads back as 0.
         */
        long getMaxMsgId();
    }

    /**
     * Read mark (2104): reader id (1), session id (2) and the highest message id read (3).
     */
    public static final class MsgRead extends GeneratedMessageLite<MsgRead, MsgRead.Builder> implements MsgReadOrBuilder {
        /**
         * Frozen default with reader 0, an empty session and maxMsgId 0.
         */
        private static final MsgRead DEFAULT_INSTANCE = new MsgRead();
        private static volatile Parser<MsgRead> PARSER = null;
        public static final int READER_ID_FIELD_NUMBER = 1;
        public static final int SESSION_FIELD_NUMBER = 2;
        public static final int MAX_MSG_ID_FIELD_NUMBER = 3;
        /**
         * Field order here follows the field numbers 1 to 3, which is also the write order.
         */
        private int readerId_;
        private ByteString session_ = ByteString.EMPTY;
        private long maxMsgId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for read marks; each setter copies the wrapped instance first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgRead, Builder> implements MsgReadOrBuilder {
            private Builder() {
                super(MsgRead.DEFAULT_INSTANCE);
            }

            public int getReaderId() {
                return this.instance.getReaderId();
            }

            /**
             * Any int is kept; negative values are written as five-byte varints.
             */
            public Builder setReaderId(int value) {
                copyOnWrite();
                ((MsgRead) this.instance).setReaderId(value);
                return this;
            }

            public Builder clearReaderId() {
                copyOnWrite();
                ((MsgRead) this.instance).clearReaderId();
                return this;
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            /**
             * Null throws NullPointerException; use clearSession to unset.
             */
            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((MsgRead) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((MsgRead) this.instance).clearSession();
                return this;
            }

            public long getMaxMsgId() {
                return this.instance.getMaxMsgId();
            }

            /**
             * The value is stored as given; nothing here keeps it from going lower than an earlier
             * mark.
             */
            public Builder setMaxMsgId(long value) {
                copyOnWrite();
                ((MsgRead) this.instance).setMaxMsgId(value);
                return this;
            }

            /**
             * Back to 0, which drops field 3 from the output.
             */
            public Builder clearMaxMsgId() {
                copyOnWrite();
                ((MsgRead) this.instance).clearMaxMsgId();
                return this;
            }
        }

        private MsgRead() {
        }

        public int getReaderId() {
            return this.readerId_;
        }

        /**
         * Reached only through Builder.
         */
        private void setReaderId(int value) {
            this.readerId_ = value;
        }

        private void clearReaderId() {
            this.readerId_ = 0;
        }

        public ByteString getSession() {
            return this.session_;
        }

        private void setSession(ByteString value) {
            // Null is refused so writeTo's isEmpty test stays valid.
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Takes the frozen default's empty session.
            this.session_ = getDefaultInstance().getSession();
        }

        public long getMaxMsgId() {
            return this.maxMsgId_;
        }

        private void setMaxMsgId(long value) {
            // Stored as given, with no comparison against the current value.
            this.maxMsgId_ = value;
        }

        private void clearMaxMsgId() {
            this.maxMsgId_ = 0L;
        }

        /**
         * Example: reader 3, a 6-byte session and maxMsgId 500 give 2 + 8 + 3 = 13 bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.readerId_ != 0) {
                output.writeUInt32(1, this.readerId_);
            }
            if (!this.session_.isEmpty()) {
                output.writeBytes(2, this.session_);
            }
            if (this.maxMsgId_ != 0L) {
                output.writeUInt64(3, this.maxMsgId_);
            }
        }

        /**
         * Cached size, computed once per instance.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.readerId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, this.readerId_);
            }
            if (!this.session_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.session_);
            }
            if (this.maxMsgId_ != 0L) {
                // A maxMsgId of 500 costs one tag byte and two varint bytes.
                size += CodedOutputStream.computeUInt64Size(3, this.maxMsgId_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses through the library with the frozen default as the template.
         */
        public static MsgRead parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgRead parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgRead parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgRead parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgRead parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRead parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgRead parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRead parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgRead parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRead parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgRead prototype) {
            // Copies every nonzero field of the prototype onto a blank builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgRead();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgRead other = (MsgRead) arg1;
                    // A reader id of 0 in the other message leaves this one in place.
                    this.readerId_ = visitor.visitInt(this.readerId_ != 0, this.readerId_, other.readerId_ != 0, other.readerId_);
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    // Merging keeps this max id whenever the other's is 0; a nonzero other value
                    // replaces it even when smaller, since the merge does not compare magnitudes.
                    this.maxMsgId_ = visitor.visitLong(this.maxMsgId_ != 0L, this.maxMsgId_, other.maxMsgId_ != 0L, other.maxMsgId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Same tag loop as the other messages; repeated fields overwrite earlier
                    // values.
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
                                // 8: field 1 as a varint, the reader id.
                                case 8: {
                                    this.readerId_ = input.readUInt32();
                                    break;
                                }
                                // 18: field 2, length-delimited, the session.
                                case 18: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                // 24: field 3 as a varint, read as unsigned 64-bit.
                                case 24: {
                                    this.maxMsgId_ = input.readUInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error carries the partly filled read mark.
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
                    // Double-checked parser creation guarded by MsgRead.class.
                    if (PARSER == null) {
                        synchronized (MsgRead.class) {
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

        public static MsgRead getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgRead> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgRecall and its Builder.
     */
    public interface MsgRecallOrBuilder extends MessageLiteOrBuilder {
        /**
         * Session id as opaque bytes; empty means unset.
         */
        ByteString getSession();

        /**
         * uint32 on the wire; 0 is not written.
         */
        int getTalkerId();

        /**
         * uint64 on the wire; 0 is not written.
         */
        long getMsgId();

        /**
         * Plain boolean; false is the unset value and is never written.
         */
        boolean getIsFile();
    }

    /**
     * Recall (2107): session id (1), who recalls (2), the message id (3) and whether it is a file (4).
     */
    public static final class MsgRecall extends GeneratedMessageLite<MsgRecall, MsgRecall.Builder> implements MsgRecallOrBuilder {
        /**
         * Frozen default: empty session, ids 0 and isFile false.
         */
        private static final MsgRecall DEFAULT_INSTANCE = new MsgRecall();
        private static volatile Parser<MsgRecall> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int TALKER_ID_FIELD_NUMBER = 2;
        public static final int MSG_ID_FIELD_NUMBER = 3;
        public static final int IS_FILE_FIELD_NUMBER = 4;
        private ByteString session_ = ByteString.EMPTY;
        private int talkerId_;
        private long msgId_;
        /**
         * Defaults to false, which is also the value writeTo skips.
         */
        private boolean isFile_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for recalls; every setter copies the wrapped message first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgRecall, Builder> implements MsgRecallOrBuilder {
            private Builder() {
                super(MsgRecall.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            /**
             * Null throws NullPointerException.
             */
            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((MsgRecall) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((MsgRecall) this.instance).clearSession();
                return this;
            }

            public int getTalkerId() {
                return this.instance.getTalkerId();
            }

            /**
             * Any int is kept, negative values included.
             */
            public Builder setTalkerId(int value) {
                copyOnWrite();
                ((MsgRecall) this.instance).setTalkerId(value);
                return this;
            }

            public Builder clearTalkerId() {
                copyOnWrite();
                ((MsgRecall) this.instance).clearTalkerId();
                return this;
            }

            public long getMsgId() {
                return this.instance.getMsgId();
            }

            /**
             * Any long is kept, negative values included.
             */
            public Builder setMsgId(long value) {
                copyOnWrite();
                ((MsgRecall) this.instance).setMsgId(value);
                return this;
            }

            public Builder clearMsgId() {
                copyOnWrite();
                ((MsgRecall) this.instance).clearMsgId();
                return this;
            }

            public boolean getIsFile() {
                return this.instance.getIsFile();
            }

            /**
             * Setting false is the same as clearing: both leave field 4 off the wire.
             */
            public Builder setIsFile(boolean value) {
                copyOnWrite();
                ((MsgRecall) this.instance).setIsFile(value);
                return this;
            }

            public Builder clearIsFile() {
                copyOnWrite();
                ((MsgRecall) this.instance).clearIsFile();
                return this;
            }
        }

        private MsgRecall() {
        }

        public ByteString getSession() {
            return this.session_;
        }

        /**
         * Null is refused so the session is never null.
         */
        private void setSession(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Falls back to the default's empty session.
            this.session_ = getDefaultInstance().getSession();
        }

        public int getTalkerId() {
            return this.talkerId_;
        }

        /**
         * Reached only through Builder.
         */
        private void setTalkerId(int value) {
            this.talkerId_ = value;
        }

        private void clearTalkerId() {
            this.talkerId_ = 0;
        }

        public long getMsgId() {
            return this.msgId_;
        }

        private void setMsgId(long value) {
            // Stored as given.
            this.msgId_ = value;
        }

        private void clearMsgId() {
            this.msgId_ = 0L;
        }

        public boolean getIsFile() {
            return this.isFile_;
        }

        private void setIsFile(boolean value) {
            this.isFile_ = value;
        }

        private void clearIsFile() {
            // False is the unset state for this field.
            this.isFile_ = false;
        }

        /**
         * Writes session, talker id, message id and the flag in field order, each only when
         * nonzero or non-empty.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            if (this.talkerId_ != 0) {
                output.writeUInt32(2, this.talkerId_);
            }
            if (this.msgId_ != 0L) {
                output.writeUInt64(3, this.msgId_);
            }
            // Only true is written, as tag 32 followed by the byte 1, two bytes in total.
            if (this.isFile_) {
                output.writeBool(4, this.isFile_);
            }
        }

        /**
         * Cached size; must match writeTo field for field.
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
            if (this.talkerId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.talkerId_);
            }
            if (this.msgId_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(3, this.msgId_);
            }
            if (this.isFile_) {
                // A true flag always costs exactly two bytes.
                size += CodedOutputStream.computeBoolSize(4, this.isFile_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses through the library with the frozen default as the template.
         */
        public static MsgRecall parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgRecall parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgRecall parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgRecall parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgRecall parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRecall parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgRecall parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRecall parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgRecall parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgRecall parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgRecall prototype) {
            // Copies the prototype's set fields, and its flag only when true, onto a blank
            // builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgRecall();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgRecall other = (MsgRecall) arg1;
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    // A talker id of 0 in the other recall never overwrites this one.
                    this.talkerId_ = visitor.visitInt(this.talkerId_ != 0, this.talkerId_, other.talkerId_ != 0, other.talkerId_);
                    this.msgId_ = visitor.visitLong(this.msgId_ != 0L, this.msgId_, other.msgId_ != 0L, other.msgId_);
                    // For the boolean the value doubles as its presence flag, so merging a false
                    // never clears a true: this true and other false gives true.
                    this.isFile_ = visitor.visitBoolean(this.isFile_, this.isFile_, other.isFile_, other.isFile_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Same tag loop; unknown tags are skipped and dropped.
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
                                // 10: field 1, length-delimited, the session.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                // 16: field 2 as a varint, the talker id.
                                case 16: {
                                    this.talkerId_ = input.readUInt32();
                                    break;
                                }
                                // 24: field 3 as a varint, read as unsigned 64-bit.
                                case 24: {
                                    this.msgId_ = input.readUInt64();
                                    break;
                                }
                                // 32: field 4 as a varint; readBool treats any nonzero varint as
                                // true.
                                case 32: {
                                    this.isFile_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error carries the partly filled recall.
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
                    // Double-checked parser creation guarded by MsgRecall.class.
                    if (PARSER == null) {
                        synchronized (MsgRecall.class) {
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

        public static MsgRecall getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgRecall> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgTransSend and its Builder.
     */
    public interface MsgTransSendOrBuilder extends MessageLiteOrBuilder {
        /**
         * Session ids in the order they were added or read; the list may be empty and may hold the
         * same id more than once.
         */
        List<ByteString> getSessionList();

        /**
         * Number of target sessions; 0 when none were added.
         */
        int getSessionCount();

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getSessionCount() - 1.
         */
        ByteString getSession(int index);

        /**
         * Raw type number, kept even when MsgType has no constant for it.
         */
        int getTypeValue();

        /**
         * Unknown numbers map to MsgType.UNRECOGNIZED, never null.
         */
        MsgType getType();

        /**
         * Content bytes, never null; empty content is not written.
         */
        ByteString getText();
    }

    /**
     * Forward one content to several sessions (2116): target session ids (1), type (2) and content (3).
     */
    public static final class MsgTransSend extends GeneratedMessageLite<MsgTransSend, MsgTransSend.Builder> implements MsgTransSendOrBuilder {
        /**
         * Frozen default with no sessions, type 0 and empty content.
         */
        private static final MsgTransSend DEFAULT_INSTANCE = new MsgTransSend();
        private static volatile Parser<MsgTransSend> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int TYPE_FIELD_NUMBER = 2;
        public static final int TEXT_FIELD_NUMBER = 3;
        /**
         * Starts as the library's shared empty list, which cannot be modified;
         * ensureSessionIsMutable swaps in a private copy before the first change.
         */
        private Internal.ProtobufList<ByteString> session_ = GeneratedMessageLite.emptyProtobufList();
        private int type_;
        private ByteString text_ = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for forwards; besides scalar setters it can set, append and clear session
         * entries.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgTransSend, Builder> implements MsgTransSendOrBuilder {
            private Builder() {
                super(MsgTransSend.DEFAULT_INSTANCE);
            }

            /**
             * Wraps the list in an unmodifiable view so callers cannot change it behind
             * copyOnWrite.
             */
            public List<ByteString> getSessionList() {
                return Collections.unmodifiableList(this.instance.getSessionList());
            }

            public int getSessionCount() {
                return this.instance.getSessionCount();
            }

            /**
             * Reads straight from the wrapped instance; an index out of range throws.
             */
            public ByteString getSession(int index) {
                return this.instance.getSession(index);
            }

            /**
             * Replaces an existing entry; the index must already exist, so use addSession to grow
             * the list.
             */
            public Builder setSession(int index, ByteString value) {
                copyOnWrite();
                ((MsgTransSend) this.instance).setSession(index, value);
                return this;
            }

            /**
             * Appends one id at the end; null throws NullPointerException.
             */
            public Builder addSession(ByteString value) {
                copyOnWrite();
                ((MsgTransSend) this.instance).addSession(value);
                return this;
            }

            /**
             * Appends every element after the current entries, in iteration order.
             */
            public Builder addAllSession(Iterable<? extends ByteString> values) {
                copyOnWrite();
                ((MsgTransSend) this.instance).addAllSession(values);
                return this;
            }

            /**
             * Empties the list, after which field 1 is not written at all.
             */
            public Builder clearSession() {
                copyOnWrite();
                ((MsgTransSend) this.instance).clearSession();
                return this;
            }

            public int getTypeValue() {
                return this.instance.getTypeValue();
            }

            public Builder setTypeValue(int value) {
                copyOnWrite();
                ((MsgTransSend) this.instance).setTypeValue(value);
                return this;
            }

            public MsgType getType() {
                return this.instance.getType();
            }

            /**
             * Stores the constant's number; null throws NullPointerException.
             */
            public Builder setType(MsgType value) {
                copyOnWrite();
                ((MsgTransSend) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((MsgTransSend) this.instance).clearType();
                return this;
            }

            public ByteString getText() {
                return this.instance.getText();
            }

            /**
             * Null throws NullPointerException.
             */
            public Builder setText(ByteString value) {
                copyOnWrite();
                ((MsgTransSend) this.instance).setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                ((MsgTransSend) this.instance).clearText();
                return this;
            }
        }

        private MsgTransSend() {
        }

        /**
         * Returns the backing list itself; on a built or parsed message it has been frozen by
         * MAKE_IMMUTABLE, so attempts to change it throw.
         */
        public List<ByteString> getSessionList() {
            return this.session_;
        }

        public int getSessionCount() {
            // Counts entries, duplicates included.
            return this.session_.size();
        }

        public ByteString getSession(int index) {
            return this.session_.get(index);
        }

        /**
         * Copy on first change: the shared empty list and any list frozen by MAKE_IMMUTABLE both
         * report isModifiable false.
         */
        private void ensureSessionIsMutable() {
            if (!this.session_.isModifiable()) {
                this.session_ = GeneratedMessageLite.mutableCopy(this.session_);
            }
        }

        /**
         * Null is refused before the list is touched, so a failed call leaves it as it was.
         */
        private void setSession(int index, ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSessionIsMutable();
            // List.set needs an existing index; an index equal to the size throws rather than
            // appending.
            this.session_.set(index, value);
        }

        private void addSession(ByteString value) {
            // Null is refused so the list never holds a null entry.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSessionIsMutable();
            this.session_.add(value);
        }

        /**
         * Makes the list mutable before appending, since the first append may find the shared
         * empty list.
         */
        private void addAllSession(Iterable<? extends ByteString> values) {
            ensureSessionIsMutable();
            AbstractMessageLite.addAll(values, this.session_);
        }

        /**
         * Resets to the shared empty list; the next add copies it again.
         */
        private void clearSession() {
            this.session_ = GeneratedMessageLite.emptyProtobufList();
        }

        public int getTypeValue() {
            return this.type_;
        }

        public MsgType getType() {
            // forNumber returns null for unknown numbers; the fallback makes that UNRECOGNIZED.
            MsgType result = MsgType.forNumber(this.type_);
            return result == null ? MsgType.UNRECOGNIZED : result;
        }

        private void setTypeValue(int value) {
            // Raw number stored without checks.
            this.type_ = value;
        }

        private void setType(MsgType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.type_ = value.getNumber();
        }

        private void clearType() {
            // Zero is what VISIT counts as an unset type.
            this.type_ = 0;
        }

        public ByteString getText() {
            return this.text_;
        }

        private void setText(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.text_ = value;
        }

        private void clearText() {
            // Falls back to the default's empty content.
            this.text_ = getDefaultInstance().getText();
        }

        /**
         * Writes the sessions first, then type and content, matching the field numbers 1 to 3.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Each entry is written as its own tag 10, length and bytes, in list order; an empty
            // list writes nothing for field 1, and an empty entry is still written as tag and
            // length 0.
            for (int i = 0; i < this.session_.size(); i++) {
                output.writeBytes(1, this.session_.get(i));
            }
            if (this.type_ != MsgType.MT_NONE.getNumber()) {
                output.writeEnum(2, this.type_);
            }
            if (!this.text_.isEmpty()) {
                output.writeBytes(3, this.text_);
            }
        }

        /**
         * Caching as in the other messages; the list part is summed separately below.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            {
                // Bytes of the entries without their tags: each costs its length varint plus its
                // bytes.
                int dataSize = 0;
                for (int i = 0; i < this.session_.size(); i++) {
                    dataSize += CodedOutputStream.computeBytesSizeNoTag(this.session_.get(i));
                }
                size += dataSize;
                // One tag byte per entry, since tag 10 fits in a single byte: two sessions of 3
                // bytes give dataSize 2 * (1 + 3) = 8, plus 2 tag bytes, 10 in total.
                size += 1 * getSessionList().size();
            }
            if (this.type_ != MsgType.MT_NONE.getNumber()) {
                // The type costs its tag byte plus its varint, and nothing when it matches
                // MT_NONE's number.
                size += CodedOutputStream.computeEnumSize(2, this.type_);
            }
            if (!this.text_.isEmpty()) {
                // Content costs tag, length varint and bytes.
                size += CodedOutputStream.computeBytesSize(3, this.text_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses through the library; after the loop the MAKE_IMMUTABLE case freezes the session
         * list.
         */
        public static MsgTransSend parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgTransSend parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgTransSend parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgTransSend parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgTransSend parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgTransSend parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgTransSend parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgTransSend parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgTransSend parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgTransSend parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgTransSend prototype) {
            // Copies the prototype's sessions, and its type and content when set, onto a blank
            // builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgTransSend();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the session list so a built or parsed message's list cannot be
                    // changed through getSessionList.
                    this.session_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgTransSend other = (MsgTransSend) arg1;
                    // visitList appends the other list's entries after this one's when merging, so
                    // merging [a] into [b] gives [b, a], duplicates included.
                    this.session_ = visitor.visitList(this.session_, other.session_);
                    // A type of 0 in the other message leaves this one in place.
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    // Content counts as present when it is not the ByteString.EMPTY instance.
                    this.text_ = visitor.visitByteString(this.text_ != ByteString.EMPTY, this.text_, other.text_ != ByteString.EMPTY, other.text_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Same tag loop; each occurrence of field 1 adds an entry rather than
                    // replacing the list.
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
                                // 10: field 1, one session id per occurrence; the list is made
                                // mutable first, since it may still be the shared empty list.
                                case 10: {
                                    if (!this.session_.isModifiable()) {
                                        this.session_ = GeneratedMessageLite.mutableCopy(this.session_);
                                    }
                                    this.session_.add(input.readBytes());
                                    break;
                                }
                                // 16: field 2 as a varint, the type number.
                                case 16: {
                                    this.type_ = input.readEnum();
                                    break;
                                }
                                // 26: field 3, length-delimited: 3 << 3 | 2.
                                case 26: {
                                    this.text_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error carries the partly filled forward, with any sessions read
                            // so far.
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
                    // Double-checked parser creation guarded by MsgTransSend.class.
                    if (PARSER == null) {
                        synchronized (MsgTransSend.class) {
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

        public static MsgTransSend getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgTransSend> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by MsgFileRecv and its Builder.
     */
    public interface MsgFileRecvOrBuilder extends MessageLiteOrBuilder {
        /**
         * Session id as opaque bytes; empty means unset.
         */
        ByteString getSession();

        /**
         * uint64 on the wire; 0 is not written.
         */
        long getMsgId();

        /**
         * Receiver id, held in a signed int and written as uint32.
         */
        int getRecvId();

        /**
         * Sender id, held in a signed int and written as uint32.
         */
        int getSenderId();
    }

    /**
     * File receipt: session id (1), file message id (2), receiver id (3) and sender id (4).
     */
    public static final class MsgFileRecv extends GeneratedMessageLite<MsgFileRecv, MsgFileRecv.Builder> implements MsgFileRecvOrBuilder {
        /**
         * Frozen default with an empty session and all ids 0.
         */
        private static final MsgFileRecv DEFAULT_INSTANCE = new MsgFileRecv();
        private static volatile Parser<MsgFileRecv> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int MSG_ID_FIELD_NUMBER = 2;
        public static final int RECV_ID_FIELD_NUMBER = 3;
        public static final int SENDER_ID_FIELD_NUMBER = 4;
        /**
         * Byte field starts at ByteString.EMPTY; the three ids start at 0.
         */
        private ByteString session_ = ByteString.EMPTY;
        private long msgId_;
        private int recvId_;
        private int senderId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for file receipts; each setter copies the wrapped receipt first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MsgFileRecv, Builder> implements MsgFileRecvOrBuilder {
            private Builder() {
                super(MsgFileRecv.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            /**
             * Null throws NullPointerException.
             */
            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((MsgFileRecv) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((MsgFileRecv) this.instance).clearSession();
                return this;
            }

            public long getMsgId() {
                return this.instance.getMsgId();
            }

            /**
             * Any long is kept, negative values included.
             */
            public Builder setMsgId(long value) {
                copyOnWrite();
                ((MsgFileRecv) this.instance).setMsgId(value);
                return this;
            }

            public Builder clearMsgId() {
                copyOnWrite();
                ((MsgFileRecv) this.instance).clearMsgId();
                return this;
            }

            public int getRecvId() {
                return this.instance.getRecvId();
            }

            /**
             * Any int is kept; negative values go out as five-byte varints.
             */
            public Builder setRecvId(int value) {
                copyOnWrite();
                ((MsgFileRecv) this.instance).setRecvId(value);
                return this;
            }

            public Builder clearRecvId() {
                copyOnWrite();
                ((MsgFileRecv) this.instance).clearRecvId();
                return this;
            }

            public int getSenderId() {
                return this.instance.getSenderId();
            }

            /**
             * Any int is kept; negative values go out as five-byte varints.
             */
            public Builder setSenderId(int value) {
                copyOnWrite();
                ((MsgFileRecv) this.instance).setSenderId(value);
                return this;
            }

            public Builder clearSenderId() {
                copyOnWrite();
                ((MsgFileRecv) this.instance).clearSenderId();
                return this;
            }
        }

        private MsgFileRecv() {
        }

        public ByteString getSession() {
            return this.session_;
        }

        private void setSession(ByteString value) {
            // Null is refused so the session is never null.
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        private void clearSession() {
            // Falls back to the default's empty session.
            this.session_ = getDefaultInstance().getSession();
        }

        public long getMsgId() {
            return this.msgId_;
        }

        private void setMsgId(long value) {
            // Reached only through Builder.
            this.msgId_ = value;
        }

        private void clearMsgId() {
            this.msgId_ = 0L;
        }

        public int getRecvId() {
            return this.recvId_;
        }

        private void setRecvId(int value) {
            this.recvId_ = value;
        }

        private void clearRecvId() {
            // Back to 0, which drops field 3 from the output.
            this.recvId_ = 0;
        }

        public int getSenderId() {
            return this.senderId_;
        }

        private void setSenderId(int value) {
            this.senderId_ = value;
        }

        private void clearSenderId() {
            // Back to 0, which drops field 4 from the output.
            this.senderId_ = 0;
        }

        /**
         * Example: only msgId 42 and senderId 9 set gives 2 + 2 = 4 bytes, with fields 1 and 3
         * left out.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            if (this.msgId_ != 0L) {
                output.writeUInt64(2, this.msgId_);
            }
            if (this.recvId_ != 0) {
                output.writeUInt32(3, this.recvId_);
            }
            if (this.senderId_ != 0) {
                output.writeUInt32(4, this.senderId_);
            }
        }

        /**
         * Cached size; must match writeTo field for field.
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
            if (this.msgId_ != 0L) {
                // msgId 42 fits one varint byte, so field 2 costs 2 bytes with its tag.
                size += CodedOutputStream.computeUInt64Size(2, this.msgId_);
            }
            if (this.recvId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(3, this.recvId_);
            }
            if (this.senderId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(4, this.senderId_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses through the library with the frozen default as the template.
         */
        public static MsgFileRecv parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgFileRecv parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgFileRecv parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MsgFileRecv parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MsgFileRecv parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgFileRecv parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgFileRecv parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgFileRecv parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MsgFileRecv parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MsgFileRecv parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgFileRecv prototype) {
            // Copies every nonzero field of the prototype onto a blank builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MsgFileRecv();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MsgFileRecv other = (MsgFileRecv) arg1;
                    // The session counts as present when it is not the ByteString.EMPTY instance.
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    // Ids of 0 in the other receipt never overwrite this one's.
                    this.msgId_ = visitor.visitLong(this.msgId_ != 0L, this.msgId_, other.msgId_ != 0L, other.msgId_);
                    this.recvId_ = visitor.visitInt(this.recvId_ != 0, this.recvId_, other.recvId_ != 0, other.recvId_);
                    this.senderId_ = visitor.visitInt(this.senderId_ != 0, this.senderId_, other.senderId_ != 0, other.senderId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Same tag loop; a repeated field keeps its last value.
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
                                // 10: field 1, length-delimited, the session.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                // 16: field 2 as a varint, read as unsigned 64-bit.
                                case 16: {
                                    this.msgId_ = input.readUInt64();
                                    break;
                                }
                                // 24: field 3 as a varint, the receiver id.
                                case 24: {
                                    this.recvId_ = input.readUInt32();
                                    break;
                                }
                                // 32: field 4 as a varint, the sender id.
                                case 32: {
                                    this.senderId_ = input.readUInt32();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The error carries the partly filled receipt.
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
                    // Double-checked parser creation guarded by MsgFileRecv.class.
                    if (PARSER == null) {
                        synchronized (MsgFileRecv.class) {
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

        public static MsgFileRecv getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MsgFileRecv> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
