/*
 * Defines five protobuf-lite message types, each nested in a holder class that cannot be
 * instantiated. Every message keeps its fields in private mutable slots and exposes public
 * getters, while the private setters are reached only through its Builder, which calls copyOnWrite
 * before it delegates. Serialization writes fields in ascending field-number order and skips any
 * that is zero or empty. Parsing goes through the library's static parseFrom into the
 * MERGE_FROM_STREAM branch of dynamicMethod, which dispatches on wire tags. Each type shares one
 * frozen DEFAULT_INSTANCE as the seed for builders, parsers and clear methods, plus a PARSER that
 * is created lazily.
 */
package com.td.ispirit2019.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.td.ispirit2019.proto.Imtype.SessionType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Only a namespace for the message classes below: it holds no state, and its private constructor
 * blocks instances.
 */
public final class Sms {
    /**
     * Private so that nothing can create an Sms object; the nested static types are used directly.
     */
    private Sms() {
    }

    /**
     * Left empty because none of these messages declares an extension, so the registry passed in
     * comes back unchanged; callers can still invoke it the same way as for any other generated
     * holder.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view that both CloseAlert and its Builder implement, so code that only reads can
     * take either a finished message or a builder still being filled.
     */
    public interface CloseAlertOrBuilder extends MessageLiteOrBuilder {
        String getMsmsType();

        ByteString getMsmsTypeBytes();

        int getSmsId();

        String getSmsType();

        ByteString getSmsTypeBytes();

        int getUserId();
    }

    /**
     * Message with two unsigned 32-bit ids (field numbers 1 and 2) and two strings (3 and 4).
     * Instances are changed only through Builder, and once built they are treated as fixed values
     * by the size cache below.
     */
    public static final class CloseAlert extends GeneratedMessageLite<CloseAlert, CloseAlert.Builder> implements CloseAlertOrBuilder {
        /**
         * Single shared instance with every field at zero or empty. builders start from it, the
         * parser copies from it, and the clear methods read their reset values from it, so it must
         * never be modified.
         */
        private static final CloseAlert DEFAULT_INSTANCE = new CloseAlert();
        /**
         * Field numbers are the wire keys: a tag is (number << 3) | wireType, so field 4 sent as a
         * length-delimited string becomes 4 << 3 | 2 = 34, the value MERGE_FROM_STREAM tests for.
         */
        public static final int MSMS_TYPE_FIELD_NUMBER = 4;
        /**
         * Created on first GET_PARSER request; volatile so that a thread that sees it non-null
         * also sees a fully built parser under the double-checked locking.
         */
        private static volatile Parser<CloseAlert> PARSER = null;
        public static final int SMS_ID_FIELD_NUMBER = 1;
        public static final int SMS_TYPE_FIELD_NUMBER = 3;
        public static final int USER_ID_FIELD_NUMBER = 2;
        /**
         * String fields start as "" and the setters refuse null, so they never hold null; writeTo
         * and VISIT treat "" as absent.
         */
        private String msmsType_ = "";
        /**
         * A Java int carries the uint32 wire value, so wire values above 2147483647 show up here
         * as negatives (4294967295 reads as -1).
         */
        private int smsId_;
        private String smsType_ = "";
        private int userId_;

        static {
            // Runs once when the class loads, freezing the shared default before any builder or
            // parser can copy from it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Holds a working message instance from the library base class; every setter and clearer
         * calls copyOnWrite first and returns this so calls can be chained.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<CloseAlert, Builder> implements CloseAlertOrBuilder {
            private Builder() {
                // The builder begins pointing at the shared default; nothing is copied until the
                // first write.
                super(CloseAlert.DEFAULT_INSTANCE);
            }

            /**
             * Reads go straight to the current instance without copying, so they see every change
             * made so far.
             */
            public int getSmsId() {
                return this.instance.getSmsId();
            }

            public Builder setSmsId(int value) {
                // copyOnWrite has to come before the mutation: it replaces a shared or already
                // built instance with a private copy, so neither DEFAULT_INSTANCE nor a message
                // returned earlier by build() is changed.
                copyOnWrite();
                ((CloseAlert) this.instance).setSmsId(value);
                return this;
            }

            public Builder clearSmsId() {
                // Resets to 0, the default, so the field is then left out of writeTo's output and
                // cannot be told apart from a field that was never set.
                copyOnWrite();
                ((CloseAlert) this.instance).clearSmsId();
                return this;
            }

            public int getUserId() {
                return this.instance.getUserId();
            }

            public Builder setUserId(int value) {
                // Any int is accepted, including negatives, which are written on the wire as large
                // unsigned values.
                copyOnWrite();
                ((CloseAlert) this.instance).setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                ((CloseAlert) this.instance).clearUserId();
                return this;
            }

            public String getSmsType() {
                return this.instance.getSmsType();
            }

            public ByteString getSmsTypeBytes() {
                return this.instance.getSmsTypeBytes();
            }

            public Builder setSmsType(String value) {
                // A null value makes the message setter throw NullPointerException after the copy
                // has already been made; the field keeps its previous value.
                copyOnWrite();
                ((CloseAlert) this.instance).setSmsType(value);
                return this;
            }

            public Builder clearSmsType() {
                // Restores "" taken from the default instance, which drops field 3 from the
                // serialized output.
                copyOnWrite();
                ((CloseAlert) this.instance).clearSmsType();
                return this;
            }

            public Builder setSmsTypeBytes(ByteString value) {
                // Takes raw bytes; the message setter rejects anything that is not valid UTF-8
                // before decoding it into the String field.
                copyOnWrite();
                ((CloseAlert) this.instance).setSmsTypeBytes(value);
                return this;
            }

            public String getMsmsType() {
                // Reads field 4 from the working instance; the result is "" when the field was
                // never set.
                return this.instance.getMsmsType();
            }

            public ByteString getMsmsTypeBytes() {
                return this.instance.getMsmsTypeBytes();
            }

            public Builder setMsmsType(String value) {
                // Same null rule as setSmsType; an empty string is accepted but is not written.
                copyOnWrite();
                ((CloseAlert) this.instance).setMsmsType(value);
                return this;
            }

            public Builder clearMsmsType() {
                // Resets field 4 to the default's empty string.
                copyOnWrite();
                ((CloseAlert) this.instance).clearMsmsType();
                return this;
            }

            public Builder setMsmsTypeBytes(ByteString value) {
                // UTF-8 is checked in the message setter, so bad bytes leave field 4 unchanged.
                copyOnWrite();
                ((CloseAlert) this.instance).setMsmsTypeBytes(value);
                return this;
            }
        }

        /**
         * Private so that instances come only from the library through NEW_MUTABLE_INSTANCE or
         * from the static default.
         */
        private CloseAlert() {
        }

        /**
         * Returns the stored value; 0 when the field is unset or was sent as 0.
         */
        public int getSmsId() {
            return this.smsId_;
        }

        /**
         * Private setters are reachable only from Builder, which is what keeps built messages from
         * being changed by callers.
         */
        private void setSmsId(int value) {
            this.smsId_ = value;
        }

        /**
         * Zero doubles as "not present": writeTo skips it and VISIT treats it as unset.
         */
        private void clearSmsId() {
            this.smsId_ = 0;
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

        /**
         * Returns the stored reference, never null, because every setter path rejects null.
         */
        public String getSmsType() {
            return this.smsType_;
        }

        public ByteString getSmsTypeBytes() {
            // Encodes to a new ByteString on each call, nothing cached; a one-character string
            // such as "é" yields 2 bytes.
            return ByteString.copyFromUtf8(this.smsType_);
        }

        private void setSmsType(String value) {
            // The null check before assignment keeps the non-null invariant that isEmpty() in
            // writeTo, getSerializedSize and VISIT depends on.
            if (value != null) {
                this.smsType_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearSmsType() {
            // Reads "" from the default instead of a literal, so the reset value always matches
            // what a fresh message holds.
            this.smsType_ = getDefaultInstance().getSmsType();
        }

        private void setSmsTypeBytes(ByteString value) {
            if (value != null) {
                // Validation happens before decoding, so a malformed byte sequence never ends up
                // in the field; the reader side enforces the same rule through
                // readStringRequireUtf8.
                checkByteStringIsUtf8(value);
                this.smsType_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public String getMsmsType() {
            return this.msmsType_;
        }

        public ByteString getMsmsTypeBytes() {
            return ByteString.copyFromUtf8(this.msmsType_);
        }

        /**
         * Same contract as setSmsType, for field 4.
         */
        private void setMsmsType(String value) {
            if (value != null) {
                this.msmsType_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearMsmsType() {
            // Clears field 4 using the default instance's value.
            this.msmsType_ = getDefaultInstance().getMsmsType();
        }

        /**
         * Validates UTF-8, then stores the decoded String for field 4.
         */
        private void setMsmsTypeBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.msmsType_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Emits fields in ascending number order and skips zero or empty ones. For smsId 5, userId
         * 0, smsType "ab" and msmsType "", the output is the bytes 08 05 1A 02 followed by the two
         * UTF-8 bytes of "ab", six bytes in all.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Skipping 0 is safe because a reader that finds no field 1 leaves smsId at 0 anyway.
            if (this.smsId_ != 0) {
                // writeUInt32 treats the int as unsigned: 5 takes one byte after the tag, while -1
                // takes a five-byte varint.
                output.writeUInt32(1, this.smsId_);
            }
            if (this.userId_ != 0) {
                output.writeUInt32(2, this.userId_);
            }
            // An empty string is omitted instead of written as a zero-length field; the receiver
            // cannot tell the two apart.
            if (!this.smsType_.isEmpty()) {
                output.writeString(3, getSmsType());
            }
            if (!this.msmsType_.isEmpty()) {
                output.writeString(4, getMsmsType());
            }
        }

        /**
         * Computes the exact byte count writeTo will produce and caches it in
         * memoizedSerializedSize, where -1 means not computed yet.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            // After the first call the cached value is returned as is, and no setter here resets
            // it, so the count assumes the fields do not change after it is first taken.
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.smsId_ != 0) {
                // The "0 +" is the same as plain assignment. computeUInt32Size adds one tag byte
                // to the varint length, so smsId 5 costs 2 bytes and smsId 300 costs 3.
                size = 0 + CodedOutputStream.computeUInt32Size(1, this.smsId_);
            }
            if (this.userId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.userId_);
            }
            if (!this.smsType_.isEmpty()) {
                // computeStringSize counts the tag, the length varint and the UTF-8 bytes: "ab" as
                // field 3 gives 1 + 1 + 2 = 4.
                size += CodedOutputStream.computeStringSize(3, getSmsType());
            }
            if (!this.msmsType_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getMsmsType());
            }
            // Saving the size lets later writes and length-prefixed output skip recomputing it.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload hands DEFAULT_INSTANCE to the library as a prototype; the
         * library makes a new instance and fills it through MERGE_FROM_STREAM below.
         */
        public static CloseAlert parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed along but goes unused by the parse loop, because these messages
         * declare no extensions.
         */
        public static CloseAlert parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses the whole array as one message; trailing garbage that still forms valid fields is
         * merged in, and unknown fields are skipped.
         */
        public static CloseAlert parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CloseAlert parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as a single message, so it cannot be used to read several
         * messages in a row from one stream.
         */
        public static CloseAlert parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CloseAlert parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, which lets several
         * messages share one stream; at end of stream before any byte it returns null.
         */
        public static CloseAlert parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CloseAlert parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from an existing coded stream until a zero tag or the end of input.
         */
        public static CloseAlert parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CloseAlert parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Gives a builder based on the shared default, so every field starts at zero or empty.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype by merging through VISIT. Since zero and empty fields in the
         * prototype count as unset, they simply stay at the default, and the result matches the
         * prototype field by field.
         */
        public static Builder newBuilder(CloseAlert prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Single entry point the library base class uses for construction, merging, parsing and
         * parser lookup; the method kind picks the branch.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                // Fresh mutable instance, used by the parser and by copyOnWrite.
                case NEW_MUTABLE_INSTANCE:
                    return new CloseAlert();
                // Gives a non-null result without checking any field: no field here is required,
                // so every instance counts as initialized.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Every field is a scalar or an immutable String, so freezing has nothing to do.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Used both to merge and to compare. Presence is judged by non-zero or non-empty,
                // so in a merge a set field in other replaces this one, while a zero or empty
                // field in other leaves this one alone: this.smsId 3 merged with other.smsId 0
                // stays 3.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    CloseAlert other = (CloseAlert) arg1;
                    this.smsId_ = visitor.visitInt(this.smsId_ != 0, this.smsId_, other.smsId_ != 0, other.smsId_);
                    this.userId_ = visitor.visitInt(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    this.smsType_ = visitor.visitString(!this.smsType_.isEmpty(), this.smsType_, !other.smsType_.isEmpty(), other.smsType_);
                    this.msmsType_ = visitor.visitString(!this.msmsType_.isEmpty(), this.msmsType_, !other.msmsType_.isEmpty(), other.msmsType_);
                    return this;
                // Reads tag after tag until the end of input and assigns straight into this
                // instance, so a field that shows up twice keeps its last value.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at end of input; otherwise the value is
                            // (fieldNumber << 3) | wireType.
                            int tag = input.readTag();
                            if (tag != 0) {
                                // 8 is field 1 with wire type 0 (varint), i.e. smsId.
                                if (tag != 8) {
                                    if (tag != 16) {
                                        if (tag != 26) {
                                            if (tag != 34) {
                                                // Unknown numbers and known numbers with an
                                                // unexpected wire type are skipped without being
                                                // kept. smsId sent as length-delimited arrives as
                                                // tag 10, gets skipped, and smsId stays 0. skipField
                                                // returns false on an end-group tag, which ends the
                                                // loop.
                                                if (!input.skipField(tag)) {
                                                    done = true;
                                                }
                                            } else {
                                                // 34 is field 4, length-delimited;
                                                // readStringRequireUtf8 throws on invalid UTF-8
                                                // instead of storing replacement characters.
                                                this.msmsType_ = input.readStringRequireUtf8();
                                            }
                                        } else {
                                            // 26 is field 3 (3 << 3 | 2).
                                            this.smsType_ = input.readStringRequireUtf8();
                                        }
                                    } else {
                                        // 16 is field 2 as a varint.
                                        this.userId_ = input.readUInt32();
                                    }
                                } else {
                                    // The raw 32-bit value goes into a signed int, so 4294967295
                                    // on the wire becomes -1 here.
                                    this.smsId_ = input.readUInt32();
                                }
                            } else {
                                // A zero tag means the input is used up, which ends the loop
                                // normally.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped in an unchecked exception because dynamicMethod declares no
                            // checked ones; setUnfinishedMessage attaches the partly filled
                            // instance to the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O failures are turned into InvalidProtocolBufferException
                            // with the same message text, so callers see one exception type for
                            // parse errors.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                // Double-checked locking: the unsynchronized read keeps later calls cheap, and the
                // second check inside the lock stops two threads from each creating a parser.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (CloseAlert.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // The remaining method kinds are not handled by this message and fail
                    // immediately.
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * The shared frozen default, never null; compare against it or use it as a builder seed,
         * but never mutate it.
         */
        public static CloseAlert getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Reaches the same lazily created PARSER through the GET_PARSER branch.
         */
        public static Parser<CloseAlert> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read view for RecentDel and its Builder; the enum field is available both as a typed
     * constant and as its raw number.
     */
    public interface RecentDelOrBuilder extends MessageLiteOrBuilder {
        int getSessionId();

        SessionType getSessionType();

        int getSessionTypeValue();
    }

    /**
     * Message carrying a session type enum as field 1 and an unsigned session id as field 2. The
     * enum is stored as its raw number so that values the SessionType enum does not know survive a
     * round trip.
     */
    public static final class RecentDel extends GeneratedMessageLite<RecentDel, RecentDel.Builder> implements RecentDelOrBuilder {
        private static final RecentDel DEFAULT_INSTANCE = new RecentDel();
        private static volatile Parser<RecentDel> PARSER = null;
        public static final int SESSION_ID_FIELD_NUMBER = 2;
        /**
         * Session type is field 1 even though it is declared after the id, so it is written first
         * and matched by tag 8.
         */
        public static final int SESSION_TYPE_FIELD_NUMBER = 1;
        private int sessionId_;
        /**
         * Raw enum number, not a SessionType reference; this is what lets unknown numbers read
         * from the wire be kept and written back out.
         */
        private int sessionType_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RecentDel, Builder> implements RecentDelOrBuilder {
            private Builder() {
                super(RecentDel.DEFAULT_INSTANCE);
            }

            /**
             * Returns the raw number, including values that have no SessionType constant.
             */
            public int getSessionTypeValue() {
                return this.instance.getSessionTypeValue();
            }

            /**
             * Stores any int unchecked, so a number with no matching constant can be set on
             * purpose.
             */
            public Builder setSessionTypeValue(int value) {
                copyOnWrite();
                ((RecentDel) this.instance).setSessionTypeValue(value);
                return this;
            }

            public SessionType getSessionType() {
                return this.instance.getSessionType();
            }

            /**
             * Stores the constant's number, not the constant itself; null is rejected in the
             * message setter after the copy is made.
             */
            public Builder setSessionType(SessionType value) {
                copyOnWrite();
                ((RecentDel) this.instance).setSessionType(value);
                return this;
            }

            /**
             * Resets the raw value to 0.
             */
            public Builder clearSessionType() {
                copyOnWrite();
                ((RecentDel) this.instance).clearSessionType();
                return this;
            }

            public int getSessionId() {
                return this.instance.getSessionId();
            }

            public Builder setSessionId(int value) {
                copyOnWrite();
                ((RecentDel) this.instance).setSessionId(value);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                ((RecentDel) this.instance).clearSessionId();
                return this;
            }
        }

        private RecentDel() {
        }

        /**
         * Raw accessor; prefer it when the exact number matters, because getSessionType folds
         * every unknown number into one constant.
         */
        public int getSessionTypeValue() {
            return this.sessionType_;
        }

        /**
         * Maps the stored number back to a constant. If raw 99 has no constant, this returns
         * UNRECOGNIZED while getSessionTypeValue still gives 99 and writeTo still sends 99.
         */
        public SessionType getSessionType() {
            SessionType result = SessionType.forNumber(this.sessionType_);
            return result == null ? SessionType.UNRECOGNIZED : result;
        }

        private void setSessionTypeValue(int value) {
            this.sessionType_ = value;
        }

        /**
         * Null is refused before assignment, so the raw field always holds a real number.
         */
        private void setSessionType(SessionType value) {
            if (value != null) {
                this.sessionType_ = value.getNumber();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Clears to number 0, matching what VISIT treats as unset.
         */
        private void clearSessionType() {
            this.sessionType_ = 0;
        }

        public int getSessionId() {
            return this.sessionId_;
        }

        /**
         * No range check; any int, negatives included, is stored and later written as uint32.
         */
        private void setSessionId(int value) {
            this.sessionId_ = value;
        }

        private void clearSessionId() {
            this.sessionId_ = 0;
        }

        /**
         * Writes field 1 (enum) and then field 2 (id), skipping defaults.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Omits the session type only when it equals ST_NONE's number, so a message of that
            // type carries nothing for field 1 and reads back as that type's number.
            if (this.sessionType_ != SessionType.ST_NONE.getNumber()) {
                // Enums are encoded like int32: a small positive number costs one byte after the
                // tag, while a negative one costs ten.
                output.writeEnum(1, this.sessionType_);
            }
            if (this.sessionId_ != 0) {
                output.writeUInt32(2, this.sessionId_);
            }
        }

        /**
         * Same caching scheme as writeTo's partner in CloseAlert: -1 means not computed, and the
         * fields must stay fixed after the first call.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // The enum's size is counted under the same ST_NONE test writeTo uses, so the two
            // always agree.
            if (this.sessionType_ != SessionType.ST_NONE.getNumber()) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.sessionType_);
            }
            if (this.sessionId_ != 0) {
                // Session id 300 adds 1 tag byte and 2 varint bytes.
                size += CodedOutputStream.computeUInt32Size(2, this.sessionId_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * All parse overloads fill a fresh instance through MERGE_FROM_STREAM below.
         */
        public static RecentDel parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RecentDel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecentDel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RecentDel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecentDel parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentDel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed form for reading one RecentDel after another from a stream; returns null
         * at a clean end of stream.
         */
        public static RecentDel parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentDel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RecentDel parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecentDel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype through VISIT, so a zero enum or id in it stays 0 in the builder.
         */
        public static Builder newBuilder(RecentDel prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatches the library's method kinds; only VISIT and MERGE_FROM_STREAM touch fields.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RecentDel();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    RecentDel other = (RecentDel) arg1;
                    // Presence for the enum is tested as non-zero here, while writeTo tests
                    // against ST_NONE's number; a merge takes other's session type whenever its
                    // raw number is not 0.
                    this.sessionType_ = visitor.visitInt(this.sessionType_ != 0, this.sessionType_, other.sessionType_ != 0, other.sessionType_);
                    this.sessionId_ = visitor.visitInt(this.sessionId_ != 0, this.sessionId_, other.sessionId_ != 0, other.sessionId_);
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Tags here: 8 is session type (field 1, varint) and 16 is session id
                            // (field 2, varint).
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag != 8) {
                                    if (tag != 16) {
                                        // Skips fields from newer senders and wrongly typed copies
                                        // of known fields; an end-group tag stops the loop.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                    } else {
                                        // Tag 16; the unsigned value lands in a signed int.
                                        this.sessionId_ = input.readUInt32();
                                    }
                                } else {
                                    // readEnum keeps the raw number even when no SessionType
                                    // constant matches it, which getSessionType later reports as
                                    // UNRECOGNIZED.
                                    this.sessionType_ = input.readEnum();
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Same wrapping as CloseAlert: the checked parse error travels inside
                            // a RuntimeException together with the partial message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O failures become parse errors with the same text.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy creation of the parser with double-checked locking on the class object.
                    if (PARSER == null) {
                        synchronized (RecentDel.class) {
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
         * Frozen default: session type number 0, session id 0.
         */
        public static RecentDel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Gets the parser through GET_PARSER.
         */
        public static Parser<RecentDel> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read view for RemindPush and its Builder: an id plus four text fields, each with String and
     * UTF-8 byte accessors.
     */
    public interface RemindPushOrBuilder extends MessageLiteOrBuilder {
        int getId();

        String getSmsType();

        ByteString getSmsTypeBytes();

        String getText();

        ByteString getTextBytes();

        String getUrl();

        ByteString getUrlBytes();

        String getWorkId();

        ByteString getWorkIdBytes();
    }

    /**
     * Message with an unsigned id (field 1) and four strings: text (2), url (3), smsType (4) and
     * workId (5). Every string is kept non-null and is left off the wire when empty.
     */
    public static final class RemindPush extends GeneratedMessageLite<RemindPush, RemindPush.Builder> implements RemindPushOrBuilder {
        private static final RemindPush DEFAULT_INSTANCE = new RemindPush();
        public static final int ID_FIELD_NUMBER = 1;
        private static volatile Parser<RemindPush> PARSER = null;
        public static final int SMS_TYPE_FIELD_NUMBER = 4;
        public static final int TEXT_FIELD_NUMBER = 2;
        public static final int URL_FIELD_NUMBER = 3;
        /**
         * Field 5 sent as a string has tag 5 << 3 | 2 = 42, the highest tag the parser matches
         * here.
         */
        public static final int WORK_ID_FIELD_NUMBER = 5;
        /**
         * Unsigned on the wire, signed in Java; zero means absent.
         */
        private int id_;
        private String smsType_ = "";
        private String text_ = "";
        private String url_ = "";
        /**
         * Stored as plain text; nothing here enforces a format, only non-null and, on the byte
         * path, valid UTF-8.
         */
        private String workId_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder working on a private copy of RemindPush; each change calls copyOnWrite first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RemindPush, Builder> implements RemindPushOrBuilder {
            private Builder() {
                // Starts on the shared default; the first setter makes the private copy.
                super(RemindPush.DEFAULT_INSTANCE);
            }

            public int getId() {
                return this.instance.getId();
            }

            public Builder setId(int value) {
                // Copy first so a message already built from this builder keeps its old id.
                copyOnWrite();
                ((RemindPush) this.instance).setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                ((RemindPush) this.instance).clearId();
                return this;
            }

            public String getText() {
                return this.instance.getText();
            }

            public ByteString getTextBytes() {
                return this.instance.getTextBytes();
            }

            /**
             * Null is rejected inside the message setter, leaving the text unchanged.
             */
            public Builder setText(String value) {
                copyOnWrite();
                ((RemindPush) this.instance).setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                ((RemindPush) this.instance).clearText();
                return this;
            }

            /**
             * Byte path for text: the bytes must be valid UTF-8 or the message setter refuses
             * them.
             */
            public Builder setTextBytes(ByteString value) {
                copyOnWrite();
                ((RemindPush) this.instance).setTextBytes(value);
                return this;
            }

            public String getUrl() {
                return this.instance.getUrl();
            }

            public ByteString getUrlBytes() {
                return this.instance.getUrlBytes();
            }

            /**
             * Any non-null string is stored as is; the URL shape is not checked.
             */
            public Builder setUrl(String value) {
                copyOnWrite();
                ((RemindPush) this.instance).setUrl(value);
                return this;
            }

            /**
             * Resets url to "", which drops field 3 from the output.
             */
            public Builder clearUrl() {
                copyOnWrite();
                ((RemindPush) this.instance).clearUrl();
                return this;
            }

            public Builder setUrlBytes(ByteString value) {
                copyOnWrite();
                ((RemindPush) this.instance).setUrlBytes(value);
                return this;
            }

            public String getSmsType() {
                return this.instance.getSmsType();
            }

            public ByteString getSmsTypeBytes() {
                return this.instance.getSmsTypeBytes();
            }

            /**
             * smsType here is a free string, field 4 of this message.
             */
            public Builder setSmsType(String value) {
                copyOnWrite();
                ((RemindPush) this.instance).setSmsType(value);
                return this;
            }

            public Builder clearSmsType() {
                copyOnWrite();
                ((RemindPush) this.instance).clearSmsType();
                return this;
            }

            public Builder setSmsTypeBytes(ByteString value) {
                copyOnWrite();
                ((RemindPush) this.instance).setSmsTypeBytes(value);
                return this;
            }

            public String getWorkId() {
                return this.instance.getWorkId();
            }

            public ByteString getWorkIdBytes() {
                return this.instance.getWorkIdBytes();
            }

            /**
             * workId is stored as given; "" leaves field 5 unsent.
             */
            public Builder setWorkId(String value) {
                copyOnWrite();
                ((RemindPush) this.instance).setWorkId(value);
                return this;
            }

            public Builder clearWorkId() {
                copyOnWrite();
                ((RemindPush) this.instance).clearWorkId();
                return this;
            }

            public Builder setWorkIdBytes(ByteString value) {
                copyOnWrite();
                ((RemindPush) this.instance).setWorkIdBytes(value);
                return this;
            }
        }

        /**
         * Private; instances come from the default, from NEW_MUTABLE_INSTANCE, or through the
         * Builder.
         */
        private RemindPush() {
        }

        public int getId() {
            return this.id_;
        }

        /**
         * Private; reached only through Builder.setId after copyOnWrite.
         */
        private void setId(int value) {
            this.id_ = value;
        }

        private void clearId() {
            this.id_ = 0;
        }

        public String getText() {
            return this.text_;
        }

        /**
         * Encodes text to UTF-8 anew on each call; the returned bytes do not reflect later
         * changes.
         */
        public ByteString getTextBytes() {
            return ByteString.copyFromUtf8(this.text_);
        }

        /**
         * Guards the non-null invariant for text.
         */
        private void setText(String value) {
            if (value != null) {
                this.text_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearText() {
            // Uses the default's empty text as the reset value.
            this.text_ = getDefaultInstance().getText();
        }

        /**
         * Validates before decoding, so invalid bytes leave text untouched.
         */
        private void setTextBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.text_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public String getUrl() {
            return this.url_;
        }

        /**
         * Fresh UTF-8 encoding of url on each call.
         */
        public ByteString getUrlBytes() {
            return ByteString.copyFromUtf8(this.url_);
        }

        /**
         * Same null rule as the other string setters.
         */
        private void setUrl(String value) {
            if (value != null) {
                this.url_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Resets url to the default's empty string.
         */
        private void clearUrl() {
            this.url_ = getDefaultInstance().getUrl();
        }

        /**
         * Rejects non-UTF-8 bytes for url.
         */
        private void setUrlBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.url_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public String getSmsType() {
            return this.smsType_;
        }

        /**
         * Fresh UTF-8 encoding of smsType.
         */
        public ByteString getSmsTypeBytes() {
            return ByteString.copyFromUtf8(this.smsType_);
        }

        /**
         * Non-null check for smsType.
         */
        private void setSmsType(String value) {
            if (value != null) {
                this.smsType_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearSmsType() {
            // Resets smsType to "".
            this.smsType_ = getDefaultInstance().getSmsType();
        }

        /**
         * UTF-8 check, then decode into smsType.
         */
        private void setSmsTypeBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.smsType_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public String getWorkId() {
            return this.workId_;
        }

        /**
         * Fresh UTF-8 encoding of workId.
         */
        public ByteString getWorkIdBytes() {
            return ByteString.copyFromUtf8(this.workId_);
        }

        /**
         * Non-null check for workId.
         */
        private void setWorkId(String value) {
            if (value != null) {
                this.workId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Resets workId to "".
         */
        private void clearWorkId() {
            this.workId_ = getDefaultInstance().getWorkId();
        }

        /**
         * UTF-8 check, then decode into workId.
         */
        private void setWorkIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.workId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Writes fields 1 to 5 in order and skips zero or empty values; a message with only text
         * "hi" produces 12 02 followed by the two UTF-8 bytes, four bytes in all.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.id_ != 0) {
                output.writeUInt32(1, this.id_);
            }
            if (!this.text_.isEmpty()) {
                output.writeString(2, getText());
            }
            if (!this.url_.isEmpty()) {
                output.writeString(3, getUrl());
            }
            if (!this.smsType_.isEmpty()) {
                output.writeString(4, getSmsType());
            }
            if (!this.workId_.isEmpty()) {
                output.writeString(5, getWorkId());
            }
        }

        /**
         * Sums the same five conditional terms writeTo emits and caches the result, so the two
         * must be kept in step when a field is added.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.id_ != 0) {
                // id 1 costs 2 bytes (tag plus a one-byte varint).
                size = 0 + CodedOutputStream.computeUInt32Size(1, this.id_);
            }
            if (!this.text_.isEmpty()) {
                // text "hi" costs 1 + 1 + 2 = 4, so id 1 plus text "hi" totals 6.
                size += CodedOutputStream.computeStringSize(2, getText());
            }
            if (!this.url_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getUrl());
            }
            if (!this.smsType_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getSmsType());
            }
            if (!this.workId_.isEmpty()) {
                // A string longer than 127 UTF-8 bytes needs a two-byte length prefix, which
                // computeStringSize counts.
                size += CodedOutputStream.computeStringSize(5, getWorkId());
            }
            // The cached total is reused on every later call, and no setter clears it.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads below all fill a new instance through MERGE_FROM_STREAM.
         */
        public static RemindPush parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RemindPush parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RemindPush parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RemindPush parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RemindPush parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RemindPush parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix, then one RemindPush; gives null at a clean end of stream.
         */
        public static RemindPush parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RemindPush parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RemindPush parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RemindPush parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype through VISIT; empty strings in it stay empty and zero ids stay 0.
         */
        public static Builder newBuilder(RemindPush prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Library dispatch for RemindPush.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RemindPush();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merge or compare across all five fields; a non-empty string in other replaces
                // this one during a merge, while an empty one leaves it as is.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    RemindPush other = (RemindPush) arg1;
                    this.id_ = visitor.visitInt(this.id_ != 0, this.id_, other.id_ != 0, other.id_);
                    this.text_ = visitor.visitString(!this.text_.isEmpty(), this.text_, !other.text_.isEmpty(), other.text_);
                    this.url_ = visitor.visitString(!this.url_.isEmpty(), this.url_, !other.url_.isEmpty(), other.url_);
                    this.smsType_ = visitor.visitString(!this.smsType_.isEmpty(), this.smsType_, !other.smsType_.isEmpty(), other.smsType_);
                    this.workId_ = visitor.visitString(!this.workId_.isEmpty(), this.workId_, !other.workId_.isEmpty(), other.workId_);
                    return this;
                // Tag loop; repeated occurrences of a field overwrite earlier ones.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Matched tags: 8 (id), 18 (text), 26 (url), 34 (smsType), 42
                            // (workId).
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag != 8) {
                                    // 18 is field 2 as length-delimited (2 << 3 | 2).
                                    if (tag != 18) {
                                        if (tag != 26) {
                                            if (tag != 34) {
                                                // 42 is workId; any other tag falls through to
                                                // skipField.
                                                if (tag != 42) {
                                                    // Unknown or mistyped fields are skipped and not
                                                    // kept; an end-group tag ends parsing.
                                                    if (!input.skipField(tag)) {
                                                        done = true;
                                                    }
                                                } else {
                                                    this.workId_ = input.readStringRequireUtf8();
                                                }
                                            } else {
                                                this.smsType_ = input.readStringRequireUtf8();
                                            }
                                        } else {
                                            this.url_ = input.readStringRequireUtf8();
                                        }
                                    } else {
                                        this.text_ = input.readStringRequireUtf8();
                                    }
                                } else {
                                    // Tag 8; uint32 read into a signed int.
                                    this.id_ = input.readUInt32();
                                }
                            } else {
                                // Zero tag: end of input.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The checked parse error is carried in a RuntimeException with the
                            // partial message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O failures are reported as parse errors with the same text.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Parser created once under the class lock and then read without locking
                    // through the volatile field.
                    if (PARSER == null) {
                        synchronized (RemindPush.class) {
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
         * Frozen default with id 0 and all four strings empty.
         */
        public static RemindPush getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Gets the lazily created parser.
         */
        public static Parser<RemindPush> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read view for UpdateAttr and its Builder.
     */
    public interface UpdateAttrOrBuilder extends MessageLiteOrBuilder {
        String getAttr();

        ByteString getAttrBytes();

        int getUserId();
    }

    /**
     * Message pairing an unsigned user id (field 1) with one string attr (field 2).
     */
    public static final class UpdateAttr extends GeneratedMessageLite<UpdateAttr, UpdateAttr.Builder> implements UpdateAttrOrBuilder {
        /**
         * Field 2 as a string gives tag 18 in the parser.
         */
        public static final int ATTR_FIELD_NUMBER = 2;
        private static final UpdateAttr DEFAULT_INSTANCE = new UpdateAttr();
        private static volatile Parser<UpdateAttr> PARSER = null;
        public static final int USER_ID_FIELD_NUMBER = 1;
        /**
         * Never null; empty means not sent.
         */
        private String attr_ = "";
        private int userId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for UpdateAttr; copy-on-write before every change.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UpdateAttr, Builder> implements UpdateAttrOrBuilder {
            private Builder() {
                super(UpdateAttr.DEFAULT_INSTANCE);
            }

            public int getUserId() {
                return this.instance.getUserId();
            }

            public Builder setUserId(int value) {
                // copyOnWrite protects messages already built and the shared default.
                copyOnWrite();
                ((UpdateAttr) this.instance).setUserId(value);
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                ((UpdateAttr) this.instance).clearUserId();
                return this;
            }

            public String getAttr() {
                return this.instance.getAttr();
            }

            public ByteString getAttrBytes() {
                return this.instance.getAttrBytes();
            }

            public Builder setAttr(String value) {
                // Null is rejected after the copy; attr keeps its previous value.
                copyOnWrite();
                ((UpdateAttr) this.instance).setAttr(value);
                return this;
            }

            public Builder clearAttr() {
                copyOnWrite();
                ((UpdateAttr) this.instance).clearAttr();
                return this;
            }

            public Builder setAttrBytes(ByteString value) {
                // Byte path: valid UTF-8 only.
                copyOnWrite();
                ((UpdateAttr) this.instance).setAttrBytes(value);
                return this;
            }
        }

        /**
         * Private; instances come from the library or the default.
         */
        private UpdateAttr() {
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

        public String getAttr() {
            return this.attr_;
        }

        /**
         * New UTF-8 ByteString on each call.
         */
        public ByteString getAttrBytes() {
            return ByteString.copyFromUtf8(this.attr_);
        }

        /**
         * Non-null guard for attr.
         */
        private void setAttr(String value) {
            if (value != null) {
                this.attr_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearAttr() {
            // Resets attr to the default's empty string.
            this.attr_ = getDefaultInstance().getAttr();
        }

        /**
         * Validates the bytes as UTF-8 before storing them.
         */
        private void setAttrBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.attr_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Writes userId and then attr, each only when set; userId 0 with attr "" yields zero
         * bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.userId_ != 0) {
                output.writeUInt32(1, this.userId_);
            }
            if (!this.attr_.isEmpty()) {
                output.writeString(2, getAttr());
            }
        }

        /**
         * Cached size. For userId 300 and attr "x": 3 + 3 = 6.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.userId_ != 0) {
                // userId 300 needs a two-byte varint plus one tag byte.
                size = 0 + CodedOutputStream.computeUInt32Size(1, this.userId_);
            }
            if (!this.attr_.isEmpty()) {
                // attr "x" costs tag 1 + length 1 + data 1.
                size += CodedOutputStream.computeStringSize(2, getAttr());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parse overloads fill a new instance through MERGE_FROM_STREAM.
         */
        public static UpdateAttr parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UpdateAttr parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UpdateAttr parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UpdateAttr parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UpdateAttr parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UpdateAttr parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed variant; null at a clean end of stream.
         */
        public static UpdateAttr parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UpdateAttr parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UpdateAttr parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UpdateAttr parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype by merging; unset fields stay at their defaults.
         */
        public static Builder newBuilder(UpdateAttr prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Library dispatch for UpdateAttr.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UpdateAttr();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merge or compare userId and attr, with presence as non-zero or non-empty.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    UpdateAttr other = (UpdateAttr) arg1;
                    this.userId_ = visitor.visitInt(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    this.attr_ = visitor.visitString(!this.attr_.isEmpty(), this.attr_, !other.attr_.isEmpty(), other.attr_);
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    // Tag loop; a repeated field keeps its last value.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag != 8) {
                                    // 18 is attr (field 2, length-delimited); anything else
                                    // besides 8 is skipped.
                                    if (tag != 18) {
                                        // Skipped fields are dropped; false from skipField signals
                                        // an end-group tag and stops the loop.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                    } else {
                                        // readStringRequireUtf8 fails the parse on invalid UTF-8.
                                        this.attr_ = input.readStringRequireUtf8();
                                    }
                                } else {
                                    // Tag 8 is userId, read as uint32 into a signed int.
                                    this.userId_ = input.readUInt32();
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave through a RuntimeException carrying the partial
                            // message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy parser creation with double-checked locking.
                    if (PARSER == null) {
                        synchronized (UpdateAttr.class) {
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
         * Frozen default: userId 0, attr "".
         */
        public static UpdateAttr getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UpdateAttr> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read view for SmsSend and its Builder.
     */
    public interface SmsSendOrBuilder extends MessageLiteOrBuilder {
        int getFromId();

        String getText();

        ByteString getTextBytes();

        int getToId();
    }

    /**
     * Message with unsigned sender and receiver ids (fields 1 and 2) and a text body (field 3).
     */
    public static final class SmsSend extends GeneratedMessageLite<SmsSend, SmsSend.Builder> implements SmsSendOrBuilder {
        private static final SmsSend DEFAULT_INSTANCE = new SmsSend();
        public static final int FROM_ID_FIELD_NUMBER = 1;
        private static volatile Parser<SmsSend> PARSER = null;
        public static final int TEXT_FIELD_NUMBER = 3;
        public static final int TO_ID_FIELD_NUMBER = 2;
        private int fromId_;
        /**
         * Text body; non-null, and omitted on the wire when empty.
         */
        private String text_ = "";
        private int toId_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Builder for SmsSend; each change is preceded by copyOnWrite.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SmsSend, Builder> implements SmsSendOrBuilder {
            private Builder() {
                super(SmsSend.DEFAULT_INSTANCE);
            }

            public int getFromId() {
                return this.instance.getFromId();
            }

            public Builder setFromId(int value) {
                // The copy comes first so earlier built messages keep their fromId.
                copyOnWrite();
                ((SmsSend) this.instance).setFromId(value);
                return this;
            }

            public Builder clearFromId() {
                copyOnWrite();
                ((SmsSend) this.instance).clearFromId();
                return this;
            }

            public int getToId() {
                return this.instance.getToId();
            }

            public Builder setToId(int value) {
                // Any int is accepted for toId; 0 means it is not sent.
                copyOnWrite();
                ((SmsSend) this.instance).setToId(value);
                return this;
            }

            public Builder clearToId() {
                copyOnWrite();
                ((SmsSend) this.instance).clearToId();
                return this;
            }

            public String getText() {
                return this.instance.getText();
            }

            public ByteString getTextBytes() {
                return this.instance.getTextBytes();
            }

            public Builder setText(String value) {
                // Null text is refused in the message setter after the copy is made.
                copyOnWrite();
                ((SmsSend) this.instance).setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                ((SmsSend) this.instance).clearText();
                return this;
            }

            public Builder setTextBytes(ByteString value) {
                // Text bytes must be valid UTF-8.
                copyOnWrite();
                ((SmsSend) this.instance).setTextBytes(value);
                return this;
            }
        }

        /**
         * Private; instances come from the library or the default.
         */
        private SmsSend() {
        }

        public int getFromId() {
            return this.fromId_;
        }

        /**
         * Private; reached only through the Builder.
         */
        private void setFromId(int value) {
            this.fromId_ = value;
        }

        private void clearFromId() {
            this.fromId_ = 0;
        }

        public int getToId() {
            return this.toId_;
        }

        private void setToId(int value) {
            this.toId_ = value;
        }

        private void clearToId() {
            this.toId_ = 0;
        }

        public String getText() {
            return this.text_;
        }

        /**
         * Encodes text anew on each call.
         */
        public ByteString getTextBytes() {
            return ByteString.copyFromUtf8(this.text_);
        }

        /**
         * Non-null guard for text.
         */
        private void setText(String value) {
            if (value != null) {
                this.text_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearText() {
            // Resets text to the default's empty string.
            this.text_ = getDefaultInstance().getText();
        }

        /**
         * UTF-8 check before decoding into text.
         */
        private void setTextBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.text_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        /**
         * Field order 1, 2, 3 with defaults skipped: fromId 7, toId 9, text "" produce 08 07 10
         * 09, four bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.fromId_ != 0) {
                output.writeUInt32(1, this.fromId_);
            }
            if (this.toId_ != 0) {
                output.writeUInt32(2, this.toId_);
            }
            if (!this.text_.isEmpty()) {
                output.writeString(3, getText());
            }
        }

        /**
         * Cached byte count that matches writeTo. The example above gives 2 + 2 = 4, and adding
         * text "ok" brings it to 8.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.fromId_ != 0) {
                size = 0 + CodedOutputStream.computeUInt32Size(1, this.fromId_);
            }
            if (this.toId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.toId_);
            }
            if (!this.text_.isEmpty()) {
                // text adds tag, length and UTF-8 bytes; multi-byte characters count for each
                // byte.
                size += CodedOutputStream.computeStringSize(3, getText());
            }
            // The cached value is reused later; setters do not clear it.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The parse overloads below fill a new instance through MERGE_FROM_STREAM.
         */
        public static SmsSend parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SmsSend parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SmsSend parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SmsSend parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SmsSend parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SmsSend parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed variant for reading a run of SmsSend messages; null at a clean end of
         * stream.
         */
        public static SmsSend parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SmsSend parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SmsSend parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SmsSend parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merge-based copy of the prototype; zero ids and empty text stay at their defaults.
         */
        public static Builder newBuilder(SmsSend prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Library dispatch for SmsSend.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SmsSend();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merge or compare the three fields; values in other that are set win in a merge.
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    SmsSend other = (SmsSend) arg1;
                    this.fromId_ = visitor.visitInt(this.fromId_ != 0, this.fromId_, other.fromId_ != 0, other.fromId_);
                    this.toId_ = visitor.visitInt(this.toId_ != 0, this.toId_, other.toId_ != 0, other.toId_);
                    this.text_ = visitor.visitString(!this.text_.isEmpty(), this.text_, !other.text_.isEmpty(), other.text_);
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    // Tag loop: 8 is fromId, 16 is toId, 26 is text; a repeated field keeps its
                    // last value.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag != 8) {
                                    if (tag != 16) {
                                        if (tag != 26) {
                                            // Other tags are skipped and not kept; an end-group
                                            // tag ends the loop.
                                            if (!input.skipField(tag)) {
                                                done = true;
                                            }
                                        } else {
                                            // Text must be valid UTF-8 or the parse fails.
                                            this.text_ = input.readStringRequireUtf8();
                                        }
                                    } else {
                                        // Tag 16, toId, read as uint32 into a signed int.
                                        this.toId_ = input.readUInt32();
                                    }
                                } else {
                                    // Tag 8, fromId; 4294967295 on the wire reads as -1.
                                    this.fromId_ = input.readUInt32();
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The checked parse error is wrapped with the partial message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O failures become parse errors with the same text.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Parser created once under the class lock; later calls read the volatile
                    // field without locking.
                    if (PARSER == null) {
                        synchronized (SmsSend.class) {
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
         * Frozen default: both ids 0 and empty text.
         */
        public static SmsSend getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Gets the lazily created parser through GET_PARSER.
         */
        public static Parser<SmsSend> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
