/*
 * Defines four protobuf-lite message types for two request and answer pairs: one pair carries a
 * name, public keys and a status, and the other carries login data and a result. Callers fill a
 * message through its Builder, which writes into a private instance with copy-on-write. writeTo
 * and getSerializedSize each skip any field still at its default, and both must use the same
 * tests. Parsing goes through the static parseFrom overloads into GeneratedMessageLite, which
 * calls dynamicMethod to create an instance and read tags into it. Each type shares one frozen
 * DEFAULT_INSTANCE and one PARSER that is created on first use.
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
import com.td.ispirit2019.proto.Imtype.ClientType;
import com.td.ispirit2019.proto.Imtype.LoginType;
import com.td.ispirit2019.proto.Imtype.SecretStatusType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Messages of Login.proto: the key exchange (command 2000/2001) and the IM login (2002/2003).
 * Generated form: protobuf-lite 3.0.x (protoc-gen-javalite). Keep in step with Login.proto.
 */
public final class Login {
    /**
     * The outer class only groups the message types and their read-only views, so the private
     * constructor keeps it from being created.
     */
    private Login() {
    }

    /**
     * No extensions are declared in this file.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by SecretReq and its Builder.
     */
    public interface SecretReqOrBuilder extends MessageLiteOrBuilder {
        String getName();

        /**
         * Gives the UTF-8 encoding of the name, for callers that need the raw bytes instead of a
         * String.
         */
        ByteString getNameBytes();

        ByteString getPubkey();
    }

    /**
     * Key exchange request: the login name (1) and the client public key (2).
     */
    public static final class SecretReq extends GeneratedMessageLite<SecretReq, SecretReq.Builder> implements SecretReqOrBuilder {
        /**
         * Every SecretReq starts from this empty prototype: builders copy it, the parser fills
         * fresh copies of it, and the clear methods read their defaults back from it.
         */
        private static final SecretReq DEFAULT_INSTANCE = new SecretReq();
        /**
         * Stays null until the first GET_PARSER call; volatile, so a thread that sees it non-null
         * also sees a fully built parser.
         */
        private static volatile Parser<SecretReq> PARSER = null;
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int PUBKEY_FIELD_NUMBER = 2;
        /**
         * An empty string and empty bytes are the field defaults here, and writeTo leaves a field
         * out while it holds one, so a SecretReq with both fields empty serializes to zero bytes.
         */
        private String name_ = "";
        private ByteString pubkey_ = ByteString.EMPTY;

        static {
            // Freezes the shared prototype as the class loads, so the defaults that every builder
            // and parse start from cannot change later.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Each setter calls copyOnWrite before changing instance, so a message already returned by
         * build() is not altered by later calls on the same builder.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SecretReq, Builder> implements SecretReqOrBuilder {
            private Builder() {
                super(SecretReq.DEFAULT_INSTANCE);
            }

            /**
             * Getters read straight through to the instance being built, so they show every change
             * made so far.
             */
            public String getName() {
                return this.instance.getName();
            }

            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            public Builder setName(String value) {
                copyOnWrite();
                ((SecretReq) this.instance).setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                ((SecretReq) this.instance).clearName();
                return this;
            }

            /**
             * Takes bytes instead of a String; the private setter refuses bytes that are not valid
             * UTF-8, so name_ always holds decodable text.
             */
            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                ((SecretReq) this.instance).setNameBytes(value);
                return this;
            }

            public ByteString getPubkey() {
                return this.instance.getPubkey();
            }

            public Builder setPubkey(ByteString value) {
                copyOnWrite();
                ((SecretReq) this.instance).setPubkey(value);
                return this;
            }

            public Builder clearPubkey() {
                copyOnWrite();
                ((SecretReq) this.instance).clearPubkey();
                return this;
            }
        }

        /**
         * Private: instances come only from DEFAULT_INSTANCE, the builder or the parser.
         */
        private SecretReq() {
        }

        public String getName() {
            return this.name_;
        }

        /**
         * Encodes name_ again on each call instead of caching bytes; a three-character ASCII name
         * gives three bytes, while a character outside ASCII takes two to four.
         */
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        /**
         * Null is refused with NullPointerException; an empty string is accepted and has the same
         * effect as clearName.
         */
        private void setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.name_ = value;
        }

        private void clearName() {
            // Takes the default from the frozen prototype, so clearing always matches what a fresh
            // message holds.
            this.name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // checkByteStringIsUtf8 throws IllegalArgumentException on malformed input before
            // name_ is touched, so a failed call keeps the old name.
            checkByteStringIsUtf8(value);
            this.name_ = value.toStringUtf8();
        }

        public ByteString getPubkey() {
            return this.pubkey_;
        }

        private void setPubkey(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The ByteString is stored as given; a ByteString cannot be changed after it is made,
            // so the stored key cannot shift under the message.
            this.pubkey_ = value;
        }

        private void clearPubkey() {
            this.pubkey_ = getDefaultInstance().getPubkey();
        }

        /**
         * Fields at their defaults are left out, and a reader that finds no tag keeps its own
         * default, so the decoded result is the same. Field 1 goes out as tag byte 10 (field 1 <<
         * 3, wire type 2 for length-delimited), then a varint length, then the UTF-8 bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.name_.isEmpty()) {
                output.writeString(1, getName());
            }
            if (!this.pubkey_.isEmpty()) {
                output.writeBytes(2, this.pubkey_);
            }
        }

        /**
         * The result is cached in memoizedSerializedSize, where -1 means not yet computed; the
         * tests below match writeTo, so the count equals the bytes written. Example: name "abc"
         * and a 65-byte key give (1 + 1 + 3) + (1 + 1 + 65) = 72.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getName());
            }
            if (!this.pubkey_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.pubkey_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * All overloads pass DEFAULT_INSTANCE to the library, which makes a new mutable instance
         * and fills it through dynamicMethod; malformed input surfaces as
         * InvalidProtocolBufferException.
         */
        public static SecretReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SecretReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SecretReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SecretReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SecretReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SecretReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length first and then exactly that many bytes, so several messages can
         * follow one another on one stream; the library returns null when the stream is already at
         * its end.
         */
        public static SecretReq parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SecretReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SecretReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SecretReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * toBuilder on the prototype gives a builder whose instance starts with every field at its
         * default.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * mergeFrom copies only the fields of prototype that are not at their defaults onto the
         * empty start, so the result equals prototype field by field.
         */
        public static Builder newBuilder(SecretReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * The base class drives creation, merging, parsing and parser lookup by calling this with
         * a MethodToInvoke selector; what arg0 and arg1 hold depends on the selector.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SecretReq();
                // Any non-null answer means initialized; this type has no required field, and the
                // branch always returns the prototype, so the check always passes.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // There are no lists or maps to freeze, so there is nothing to do beyond what the
                // base class already does.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Used for merging and comparing: for each field the visitor gets, for both sides,
                // whether the value differs from its default and the value itself, and returns the
                // value to keep. When merging, a non-default value in other replaces the value
                // here.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SecretReq other = (SecretReq) arg1;
                    this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                    this.pubkey_ = visitor.visitByteString(this.pubkey_ != ByteString.EMPTY, this.pubkey_, other.pubkey_ != ByteString.EMPTY, other.pubkey_);
                    return this;
                }
                // Fills this instance in place from the stream, one tag at a time, until input
                // ends or an end-group tag turns up.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the loop
                                // normally.
                                case 0:
                                    done = true;
                                    break;
                                // Java chooses a case by its value, not its position, so this
                                // default runs only for tags not listed below. Unknown fields are
                                // skipped, and skipField returns false on an end-group tag, which
                                // also ends the loop.
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // 10 is field 1 with wire type 2; readStringRequireUtf8 fails the
                                // parse on invalid UTF-8 instead of storing replacement
                                // characters.
                                case 10: {
                                    this.name_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // 18 is field 2 (2 << 3 | 2). If a field number appears twice, the
                                // later value overwrites the earlier one, so the last occurrence
                                // wins.
                                case 18: {
                                    this.pubkey_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the error travels
                            // unchecked; setUnfinishedMessage attaches the fields read so far.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain I/O failure is first turned into
                            // InvalidProtocolBufferException, so callers see one exception type
                            // whatever went wrong.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking: the unlocked test avoids taking the class lock on
                    // every call once PARSER exists, and the second test inside the lock keeps two
                    // racing threads from each making a parser.
                    if (PARSER == null) {
                        synchronized (SecretReq.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any selector not handled above is refused.
                    throw new UnsupportedOperationException();
            }
        }

        public static SecretReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the same lazily created parser that the GET_PARSER branch hands out.
         */
        public static Parser<SecretReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by SecretRsp and its Builder.
     */
    public interface SecretRspOrBuilder extends MessageLiteOrBuilder {
        /**
         * The raw enum number as stored, including numbers that SecretStatusType has no constant
         * for.
         */
        int getStatusValue();

        SecretStatusType getStatus();

        ByteString getPubkey();
    }

    /**
     * Key exchange answer: the status (1) and the server public key (2), from which the shared key is derived.
     */
    public static final class SecretRsp extends GeneratedMessageLite<SecretRsp, SecretRsp.Builder> implements SecretRspOrBuilder {
        /**
         * The shared empty prototype for SecretRsp, used the same way as in SecretReq.
         */
        private static final SecretRsp DEFAULT_INSTANCE = new SecretRsp();
        private static volatile Parser<SecretRsp> PARSER = null;
        public static final int STATUS_FIELD_NUMBER = 1;
        public static final int PUBKEY_FIELD_NUMBER = 2;
        /**
         * status_ keeps the raw wire number rather than the enum constant, so a number unknown to
         * this SecretStatusType survives a parse and a write unchanged.
         */
        private int status_;
        private ByteString pubkey_ = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Like the SecretReq builder: each setter copies on write, and each getter reads through
         * to the current instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SecretRsp, Builder> implements SecretRspOrBuilder {
            private Builder() {
                super(SecretRsp.DEFAULT_INSTANCE);
            }

            public int getStatusValue() {
                return this.instance.getStatusValue();
            }

            /**
             * Accepts any int, whether or not SecretStatusType has a constant for it; getStatus
             * then reports UNRECOGNIZED for a number it does not know.
             */
            public Builder setStatusValue(int value) {
                copyOnWrite();
                ((SecretRsp) this.instance).setStatusValue(value);
                return this;
            }

            public SecretStatusType getStatus() {
                return this.instance.getStatus();
            }

            public Builder setStatus(SecretStatusType value) {
                copyOnWrite();
                ((SecretRsp) this.instance).setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                ((SecretRsp) this.instance).clearStatus();
                return this;
            }

            public ByteString getPubkey() {
                return this.instance.getPubkey();
            }

            public Builder setPubkey(ByteString value) {
                copyOnWrite();
                ((SecretRsp) this.instance).setPubkey(value);
                return this;
            }

            public Builder clearPubkey() {
                copyOnWrite();
                ((SecretRsp) this.instance).clearPubkey();
                return this;
            }
        }

        private SecretRsp() {
        }

        public int getStatusValue() {
            return this.status_;
        }

        public SecretStatusType getStatus() {
            // forNumber returns null for a number with no constant; the null becomes UNRECOGNIZED,
            // so callers never get null here.
            SecretStatusType result = SecretStatusType.forNumber(this.status_);
            return result == null ? SecretStatusType.UNRECOGNIZED : result;
        }

        private void setStatusValue(int value) {
            this.status_ = value;
        }

        /**
         * Null is refused; otherwise the constant's number is stored, so getStatusValue and
         * getStatus stay in step.
         */
        private void setStatus(SecretStatusType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.status_ = value.getNumber();
        }

        private void clearStatus() {
            // Sets the field to 0, the number held by a fresh SecretRsp.
            this.status_ = 0;
        }

        public ByteString getPubkey() {
            return this.pubkey_;
        }

        private void setPubkey(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.pubkey_ = value;
        }

        private void clearPubkey() {
            this.pubkey_ = getDefaultInstance().getPubkey();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // A status equal to SST_FAILURE's number is left out like a default, and
            // getSerializedSize uses the same test; a reader that finds no field 1 keeps its own
            // default.
            if (this.status_ != SecretStatusType.SST_FAILURE.getNumber()) {
                // writeEnum writes tag byte 8 (field 1, varint wire type) and then the number as a
                // varint; a status below 128 therefore takes two bytes in all.
                output.writeEnum(1, this.status_);
            }
            if (!this.pubkey_.isEmpty()) {
                output.writeBytes(2, this.pubkey_);
            }
        }

        /**
         * Example: a status other than SST_FAILURE with a number below 128 and a 32-byte key give
         * 2 + (1 + 1 + 32) = 36 bytes, cached for later calls.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.status_ != SecretStatusType.SST_FAILURE.getNumber()) {
                size += CodedOutputStream.computeEnumSize(1, this.status_);
            }
            if (!this.pubkey_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.pubkey_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each overload parses through DEFAULT_INSTANCE; the delimited forms below read a varint
         * length prefix first.
         */
        public static SecretRsp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SecretRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SecretRsp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SecretRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SecretRsp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SecretRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SecretRsp parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SecretRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SecretRsp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SecretRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SecretRsp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Same selector handling as SecretReq, applied to the status and key fields.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SecretRsp();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SecretRsp other = (SecretRsp) arg1;
                    // An int field counts as set only when it is non-zero, so merging a message
                    // whose status is 0 leaves this status as it is.
                    this.status_ = visitor.visitInt(this.status_ != 0, this.status_, other.status_ != 0, other.status_);
                    this.pubkey_ = visitor.visitByteString(this.pubkey_ != ByteString.EMPTY, this.pubkey_, other.pubkey_ != ByteString.EMPTY, other.pubkey_);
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
                                // 8 is field 1 as a varint; readEnum returns the number as read,
                                // even one SecretStatusType does not know.
                                case 8: {
                                    this.status_ = input.readEnum();
                                    break;
                                }
                                // 18 is field 2, length-delimited; the key bytes are taken as they
                                // are, with no check on their length.
                                case 18: {
                                    this.pubkey_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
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
                    // Same double-checked creation as in SecretReq, locking on SecretRsp's own
                    // class.
                    if (PARSER == null) {
                        synchronized (SecretRsp.class) {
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

        public static SecretRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SecretRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by LoginReq and its Builder.
     */
    public interface LoginReqOrBuilder extends MessageLiteOrBuilder {
        /**
         * The user id as a Java int; on the wire it is an unsigned 32-bit varint.
         */
        int getUid();

        ByteString getSessionId();

        double getVersion();

        /**
         * The raw client number, which may have no ClientType constant.
         */
        int getClientValue();

        ClientType getClient();
    }

    /**
     * IM login: user id (1), the OA session id (2), protocol version (3) and client kind (4).
     */
    public static final class LoginReq extends GeneratedMessageLite<LoginReq, LoginReq.Builder> implements LoginReqOrBuilder {
        /**
         * The shared empty prototype for LoginReq: uid 0, empty session bytes, version 0.0 and
         * client number 0.
         */
        private static final LoginReq DEFAULT_INSTANCE = new LoginReq();
        private static volatile Parser<LoginReq> PARSER = null;
        public static final int UID_FIELD_NUMBER = 1;
        public static final int SESSION_ID_FIELD_NUMBER = 2;
        public static final int VERSION_FIELD_NUMBER = 3;
        public static final int CLIENT_FIELD_NUMBER = 4;
        /**
         * A Java int holds the uint32 field: the bit pattern is kept, so a uid above
         * Integer.MAX_VALUE reads back as a negative int.
         */
        private int uid_;
        private ByteString sessionId_ = ByteString.EMPTY;
        /**
         * A version of 0.0 is the default and is never written; -0.0 also compares equal to 0D, so
         * it is left out too and reads back as +0.0.
         */
        private double version_;
        private int client_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * The builder for LoginReq; each setter copies on write, and each getter reads through to
         * the current instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<LoginReq, Builder> implements LoginReqOrBuilder {
            private Builder() {
                super(LoginReq.DEFAULT_INSTANCE);
            }

            public int getUid() {
                return this.instance.getUid();
            }

            /**
             * Any int is accepted. A negative uid is written as a uint32 varint, takes five bytes
             * and reads back as the same int.
             */
            public Builder setUid(int value) {
                copyOnWrite();
                ((LoginReq) this.instance).setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                ((LoginReq) this.instance).clearUid();
                return this;
            }

            public ByteString getSessionId() {
                return this.instance.getSessionId();
            }

            public Builder setSessionId(ByteString value) {
                copyOnWrite();
                ((LoginReq) this.instance).setSessionId(value);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                ((LoginReq) this.instance).clearSessionId();
                return this;
            }

            public double getVersion() {
                return this.instance.getVersion();
            }

            /**
             * No range check: a NaN is unequal to 0D and so is written, while 0.0 and -0.0 are
             * left out.
             */
            public Builder setVersion(double value) {
                copyOnWrite();
                ((LoginReq) this.instance).setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                ((LoginReq) this.instance).clearVersion();
                return this;
            }

            public int getClientValue() {
                return this.instance.getClientValue();
            }

            /**
             * Stores any number as it is; getClient turns a number with no constant into
             * UNRECOGNIZED.
             */
            public Builder setClientValue(int value) {
                copyOnWrite();
                ((LoginReq) this.instance).setClientValue(value);
                return this;
            }

            public ClientType getClient() {
                return this.instance.getClient();
            }

            public Builder setClient(ClientType value) {
                copyOnWrite();
                ((LoginReq) this.instance).setClient(value);
                return this;
            }

            public Builder clearClient() {
                copyOnWrite();
                ((LoginReq) this.instance).clearClient();
                return this;
            }
        }

        private LoginReq() {
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public ByteString getSessionId() {
            return this.sessionId_;
        }

        /**
         * Null is refused; empty bytes are accepted and have the same effect as clearSessionId.
         */
        private void setSessionId(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.sessionId_ = value;
        }

        private void clearSessionId() {
            this.sessionId_ = getDefaultInstance().getSessionId();
        }

        public double getVersion() {
            return this.version_;
        }

        private void setVersion(double value) {
            this.version_ = value;
        }

        private void clearVersion() {
            this.version_ = 0D;
        }

        public int getClientValue() {
            return this.client_;
        }

        /**
         * forNumber gives null for an unknown number, and that null is replaced by UNRECOGNIZED,
         * so callers never get null.
         */
        public ClientType getClient() {
            ClientType result = ClientType.forNumber(this.client_);
            return result == null ? ClientType.UNRECOGNIZED : result;
        }

        private void setClientValue(int value) {
            this.client_ = value;
        }

        private void setClient(ClientType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.client_ = value.getNumber();
        }

        private void clearClient() {
            this.client_ = 0;
        }

        /**
         * Fields go out in field-number order, 1 to 4, each only when it differs from the value
         * tested below.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.uid_ != 0) {
                output.writeUInt32(1, this.uid_);
            }
            if (!this.sessionId_.isEmpty()) {
                output.writeBytes(2, this.sessionId_);
            }
            if (this.version_ != 0D) {
                // Tag byte 25 (field 3, wire type 1), then eight bytes of the IEEE-754 bit
                // pattern, so every written version costs nine bytes.
                output.writeDouble(3, this.version_);
            }
            // A client equal to CT_WEB's number is treated as the default and left out;
            // getSerializedSize applies the same test.
            if (this.client_ != ClientType.CT_WEB.getNumber()) {
                output.writeEnum(4, this.client_);
            }
        }

        /**
         * Example: uid 300, a 16-byte session id, version 1.5 and a client number below 128 other
         * than CT_WEB give (1 + 2) + (1 + 1 + 16) + (1 + 8) + (1 + 1) = 32 bytes, because 300
         * needs a two-byte varint.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.uid_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, this.uid_);
            }
            if (!this.sessionId_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.sessionId_);
            }
            if (this.version_ != 0D) {
                size += CodedOutputStream.computeDoubleSize(3, this.version_);
            }
            if (this.client_ != ClientType.CT_WEB.getNumber()) {
                size += CodedOutputStream.computeEnumSize(4, this.client_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every overload parses through DEFAULT_INSTANCE into a new LoginReq, reaching the
         * MERGE_FROM_STREAM branch below.
         */
        public static LoginReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LoginReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LoginReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LoginReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LoginReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LoginReq parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LoginReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LoginReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Selector dispatch for LoginReq, matching the other message types but covering four
         * fields.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LoginReq();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    LoginReq other = (LoginReq) arg1;
                    // Each field counts as present when it is non-zero or non-empty; when merging,
                    // a present value in other replaces the value here.
                    this.uid_ = visitor.visitInt(this.uid_ != 0, this.uid_, other.uid_ != 0, other.uid_);
                    this.sessionId_ = visitor.visitByteString(this.sessionId_ != ByteString.EMPTY, this.sessionId_, other.sessionId_ != ByteString.EMPTY, other.sessionId_);
                    // visitDouble compares with 0D, so a -0.0 in other counts as absent and does
                    // not replace this version.
                    this.version_ = visitor.visitDouble(this.version_ != 0D, this.version_, other.version_ != 0D, other.version_);
                    this.client_ = visitor.visitInt(this.client_ != 0, this.client_, other.client_ != 0, other.client_);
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
                                // 8 is field 1 as a varint; readUInt32 returns its low 32 bits as
                                // an int.
                                case 8: {
                                    this.uid_ = input.readUInt32();
                                    break;
                                }
                                case 18: {
                                    this.sessionId_ = input.readBytes();
                                    break;
                                }
                                // 25 is 3 << 3 | 1, the fixed 64-bit wire type; readDouble takes
                                // exactly eight little-endian bytes.
                                case 25: {
                                    this.version_ = input.readDouble();
                                    break;
                                }
                                // 32 is 4 << 3 | 0; readEnum keeps a number that ClientType does
                                // not know as it is.
                                case 32: {
                                    this.client_ = input.readEnum();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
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
                    // Created once under the LoginReq class lock; PARSER is volatile, so the first
                    // test can safely run without the lock.
                    if (PARSER == null) {
                        synchronized (LoginReq.class) {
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

        public static LoginReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LoginReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by LoginRsp and its Builder.
     */
    public interface LoginRspOrBuilder extends MessageLiteOrBuilder {
        /**
         * The raw result number, which may have no LoginType constant.
         */
        int getTypeValue();

        LoginType getType();

        /**
         * The reason as raw bytes; decoding them is left to the caller.
         */
        ByteString getMessage();
    }

    /**
     * IM login answer: the result (1) and, on failure, the reason as UTF-8 bytes (2).
     */
    public static final class LoginRsp extends GeneratedMessageLite<LoginRsp, LoginRsp.Builder> implements LoginRspOrBuilder {
        /**
         * The shared empty prototype for LoginRsp: type number 0 and empty message bytes.
         */
        private static final LoginRsp DEFAULT_INSTANCE = new LoginRsp();
        private static volatile Parser<LoginRsp> PARSER = null;
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int MESSAGE_FIELD_NUMBER = 2;
        /**
         * The result is kept as its wire number, so a result LoginType does not know survives a
         * round trip.
         */
        private int type_;
        /**
         * Kept as bytes rather than a String, so neither set nor parse checks UTF-8.
         */
        private ByteString message_ = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * The builder for LoginRsp; each setter copies on write, and each getter reads through to
         * the current instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<LoginRsp, Builder> implements LoginRspOrBuilder {
            private Builder() {
                super(LoginRsp.DEFAULT_INSTANCE);
            }

            public int getTypeValue() {
                return this.instance.getTypeValue();
            }

            /**
             * Accepts any int; getType reports UNRECOGNIZED when LoginType has no constant for it.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                ((LoginRsp) this.instance).setTypeValue(value);
                return this;
            }

            public LoginType getType() {
                return this.instance.getType();
            }

            public Builder setType(LoginType value) {
                copyOnWrite();
                ((LoginRsp) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((LoginRsp) this.instance).clearType();
                return this;
            }

            public ByteString getMessage() {
                return this.instance.getMessage();
            }

            public Builder setMessage(ByteString value) {
                copyOnWrite();
                ((LoginRsp) this.instance).setMessage(value);
                return this;
            }

            public Builder clearMessage() {
                copyOnWrite();
                ((LoginRsp) this.instance).clearMessage();
                return this;
            }
        }

        private LoginRsp() {
        }

        public int getTypeValue() {
            return this.type_;
        }

        public LoginType getType() {
            // forNumber gives null for an unknown number, and that null is replaced by
            // UNRECOGNIZED, so callers never get null.
            LoginType result = LoginType.forNumber(this.type_);
            return result == null ? LoginType.UNRECOGNIZED : result;
        }

        private void setTypeValue(int value) {
            this.type_ = value;
        }

        /**
         * Null is refused with NullPointerException; otherwise the constant's number is stored.
         */
        private void setType(LoginType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.type_ = value.getNumber();
        }

        private void clearType() {
            this.type_ = 0;
        }

        public ByteString getMessage() {
            return this.message_;
        }

        private void setMessage(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.message_ = value;
        }

        private void clearMessage() {
            this.message_ = getDefaultInstance().getMessage();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // A type equal to LT_FAILURE's number is left out as the default, so a reader that
            // finds no field 1 keeps its own default.
            if (this.type_ != LoginType.LT_FAILURE.getNumber()) {
                output.writeEnum(1, this.type_);
            }
            if (!this.message_.isEmpty()) {
                output.writeBytes(2, this.message_);
            }
        }

        /**
         * Example: a type number below 128 other than LT_FAILURE and a 10-byte message give 2 + (1
         * + 1 + 10) = 14 bytes; the total is cached in memoizedSerializedSize.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.type_ != LoginType.LT_FAILURE.getNumber()) {
                size += CodedOutputStream.computeEnumSize(1, this.type_);
            }
            if (!this.message_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.message_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every overload parses through DEFAULT_INSTANCE; bad input ends in
         * InvalidProtocolBufferException.
         */
        public static LoginRsp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LoginRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LoginRsp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LoginRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LoginRsp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LoginRsp parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LoginRsp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LoginRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(LoginRsp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Selector dispatch for LoginRsp, the same as for the other three types.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LoginRsp();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    LoginRsp other = (LoginRsp) arg1;
                    // A type of 0 counts as absent, so merging a message with type 0 leaves this
                    // type unchanged.
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    this.message_ = visitor.visitByteString(this.message_ != ByteString.EMPTY, this.message_, other.message_ != ByteString.EMPTY, other.message_);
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
                                // 8 is field 1 as a varint; the number is stored even if LoginType
                                // does not know it.
                                case 8: {
                                    this.type_ = input.readEnum();
                                    break;
                                }
                                // 18 is field 2; unlike the name in SecretReq, these bytes are
                                // taken with no UTF-8 check.
                                case 18: {
                                    this.message_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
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
                    // Made once under the LoginRsp class lock, after which the volatile read alone
                    // returns it.
                    if (PARSER == null) {
                        synchronized (LoginRsp.class) {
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

        public static LoginRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser shared with GET_PARSER, creating it on first use.
         */
        public static Parser<LoginRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
