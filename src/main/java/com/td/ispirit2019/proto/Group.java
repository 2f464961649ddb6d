/*
 * Defines three protobuf-lite messages and their wire encoding: GroupReq holds one byte-string
 * field, GroupInfo five fields including a packed list of unsigned ints, and OptionRsp a byte
 * string plus an enum kept as its raw int. Outside code reads through public getters and changes
 * values only through each Builder, which calls copyOnWrite before using the message's private
 * setters. writeTo writes only fields that differ from their defaults, and getSerializedSize
 * caches its result in memoizedSerializedSize. The base class performs building, merging, decoding
 * and parser lookup through dynamicMethod, starting from each class's frozen DEFAULT_INSTANCE.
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
import com.td.ispirit2019.proto.Imtype.OptionType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Messages of Group.proto: group info request/answer (2207/2208) and the group change push (2210).
 * Generated form: protobuf-lite 3.0.x (protoc-gen-javalite). Keep in step with Group.proto.
 */
public final class Group {
    /**
     * Only a holder for the nested message types; no instance is ever made.
     */
    private Group() {
    }

    /**
     * No extensions are declared in this file.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by GroupReq and its Builder.
     */
    public interface GroupReqOrBuilder extends MessageLiteOrBuilder {
        /**
         * Gives ByteString.EMPTY, not null, when the field was never set.
         */
        ByteString getSession();
    }

    /**
     * Group info request for one group session id (1).
     */
    public static final class GroupReq extends GeneratedMessageLite<GroupReq, GroupReq.Builder> implements GroupReqOrBuilder {
        /**
         * Shared empty message: every Builder starts from it and every static parse method decodes
         * against it.
         */
        private static final GroupReq DEFAULT_INSTANCE = new GroupReq();
        /**
         * Created on the first GET_PARSER call; volatile so the unlocked check in dynamicMethod
         * sees a fully built parser.
         */
        private static volatile Parser<GroupReq> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        /**
         * The shared empty ByteString counts as unset: writeTo skips it and the VISIT case detects
         * it by reference.
         */
        private ByteString session_ = ByteString.EMPTY;

        static {
            // Runs MAKE_IMMUTABLE on the shared default before any Builder can wrap it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Each setter first calls copyOnWrite, so the instance it started from (the shared default
         * or a built message) is not changed in place, then forwards to the message's private
         * setter.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<GroupReq, Builder> implements GroupReqOrBuilder {
            private Builder() {
                super(GroupReq.DEFAULT_INSTANCE);
            }

            /**
             * Reads straight from the wrapped instance, so it reflects every change made through
             * this Builder so far.
             */
            public ByteString getSession() {
                return this.instance.getSession();
            }

            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((GroupReq) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((GroupReq) this.instance).clearSession();
                return this;
            }
        }

        private GroupReq() {
        }

        public ByteString getSession() {
            return this.session_;
        }

        /**
         * Null is rejected with NullPointerException; an empty ByteString is accepted but then
         * encodes to nothing.
         */
        private void setSession(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.session_ = value;
        }

        /**
         * Resets to the default's value, ByteString.EMPTY.
         */
        private void clearSession() {
            this.session_ = getDefaultInstance().getSession();
        }

        /**
         * An unset session writes no bytes at all, so an empty request encodes to zero bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
        }

        public int getSerializedSize() {
            // A 5-byte session costs 1 tag byte + 1 length byte + 5 = 7; any cached value other
            // than -1 is returned without recomputing.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.session_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.session_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The overloads hand DEFAULT_INSTANCE to the base class, which decodes into a new instance
         * through dynamicMethod and throws InvalidProtocolBufferException on malformed input.
         */
        public static GroupReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GroupReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GroupReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length first and then exactly that many bytes as one message, so several
         * messages can follow each other in one stream.
         */
        public static GroupReq parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GroupReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the empty default; the prototype overload also merges in every field the
         * prototype has set.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GroupReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Single entry point the base class calls for creating, freezing, merging, parsing and
         * parser lookup; an operation not listed throws UnsupportedOperationException.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new GroupReq();
                // There are no required fields, so any non-null answer means initialized.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GroupReq other = (GroupReq) arg1;
                    // The visitor gets a presence flag and a value for each side and chooses the
                    // result, for example whether other's session replaces this one.
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // The order of switch labels does not matter: this branch runs
                                // only for tags no case names; unknown fields are read past and
                                // dropped, and skipField returning false also ends the message.
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                // Tag 10 is field 1 with wire type 2, (1 << 3) | 2; if the field
                                // appears twice the last one wins.
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so errors leave
                            // wrapped in RuntimeException, with the partly read message attached
                            // by setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException is first turned into
                            // InvalidProtocolBufferException so callers see one error type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        // The outer test avoids locking once a parser exists; the inner one keeps
                        // two racing threads from each creating one.
                        synchronized (GroupReq.class) {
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

        public static GroupReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Hands out the same lazily created parser as GET_PARSER.
         */
        public static Parser<GroupReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by GroupInfo and its Builder.
     */
    public interface GroupInfoOrBuilder extends MessageLiteOrBuilder {
        ByteString getName();

        /**
         * Member user ids in the order given; duplicates are kept.
         */
        List<Integer> getMemberList();

        int getMemberCount();

        /**
         * The index must lie in 0 to getMemberCount() - 1.
         */
        int getMember(int index);

        int getCreatorId();

        ByteString getSubject();

        ByteString getRemark();
    }

    /**
     * Group info: name (1), member user ids (2, packed), creator id (3), subject (4) and remark (5).
     */
    public static final class GroupInfo extends GeneratedMessageLite<GroupInfo, GroupInfo.Builder> implements GroupInfoOrBuilder {
        /**
         * Frozen empty prototype; its member list is the shared empty IntList.
         */
        private static final GroupInfo DEFAULT_INSTANCE = new GroupInfo();
        private static volatile Parser<GroupInfo> PARSER = null;
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int MEMBER_FIELD_NUMBER = 2;
        public static final int CREATOR_ID_FIELD_NUMBER = 3;
        public static final int SUBJECT_FIELD_NUMBER = 4;
        public static final int REMARK_FIELD_NUMBER = 5;
        private ByteString name_ = ByteString.EMPTY;
        /**
         * Starts as the shared empty list; every add first swaps in a mutable copy, and
         * MAKE_IMMUTABLE freezes the list again.
         */
        private Internal.IntList member_ = GeneratedMessageLite.emptyIntList();
        /**
         * Byte length of the packed member varints alone, without tag or length prefix; set by
         * getSerializedSize, read by writeTo, -1 until first computed.
         */
        private int memberMemoizedSerializedSize = -1;
        /**
         * Encoded as uint32; 0 counts as unset and is not written.
         */
        private int creatorId_;
        private ByteString subject_ = ByteString.EMPTY;
        private ByteString remark_ = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Same copy-before-write rule as GroupReq.Builder; the member methods act on the list of
         * the wrapped instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<GroupInfo, Builder> implements GroupInfoOrBuilder {
            private Builder() {
                super(GroupInfo.DEFAULT_INSTANCE);
            }

            public ByteString getName() {
                return this.instance.getName();
            }

            public Builder setName(ByteString value) {
                copyOnWrite();
                ((GroupInfo) this.instance).setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                ((GroupInfo) this.instance).clearName();
                return this;
            }

            /**
             * Wrapped unmodifiable so callers cannot add members without going through
             * copyOnWrite.
             */
            public List<Integer> getMemberList() {
                return Collections.unmodifiableList(this.instance.getMemberList());
            }

            public int getMemberCount() {
                return this.instance.getMemberCount();
            }

            public int getMember(int index) {
                return this.instance.getMember(index);
            }

            /**
             * Replaces an existing entry; the index must already be in the list.
             */
            public Builder setMember(int index, int value) {
                copyOnWrite();
                ((GroupInfo) this.instance).setMember(index, value);
                return this;
            }

            public Builder addMember(int value) {
                copyOnWrite();
                ((GroupInfo) this.instance).addMember(value);
                return this;
            }

            /**
             * Appends the values in iteration order after any members already present.
             */
            public Builder addAllMember(Iterable<? extends Integer> values) {
                copyOnWrite();
                ((GroupInfo) this.instance).addAllMember(values);
                return this;
            }

            public Builder clearMember() {
                copyOnWrite();
                ((GroupInfo) this.instance).clearMember();
                return this;
            }

            public int getCreatorId() {
                return this.instance.getCreatorId();
            }

            public Builder setCreatorId(int value) {
                copyOnWrite();
                ((GroupInfo) this.instance).setCreatorId(value);
                return this;
            }

            public Builder clearCreatorId() {
                copyOnWrite();
                ((GroupInfo) this.instance).clearCreatorId();
                return this;
            }

            public ByteString getSubject() {
                return this.instance.getSubject();
            }

            public Builder setSubject(ByteString value) {
                copyOnWrite();
                ((GroupInfo) this.instance).setSubject(value);
                return this;
            }

            public Builder clearSubject() {
                copyOnWrite();
                ((GroupInfo) this.instance).clearSubject();
                return this;
            }

            public ByteString getRemark() {
                return this.instance.getRemark();
            }

            public Builder setRemark(ByteString value) {
                copyOnWrite();
                ((GroupInfo) this.instance).setRemark(value);
                return this;
            }

            public Builder clearRemark() {
                copyOnWrite();
                ((GroupInfo) this.instance).clearRemark();
                return this;
            }
        }

        private GroupInfo() {
        }

        public ByteString getName() {
            return this.name_;
        }

        private void setName(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.name_ = value;
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        /**
         * Returns the list field itself; on a built message MAKE_IMMUTABLE has frozen it.
         */
        public List<Integer> getMemberList() {
            return this.member_;
        }

        public int getMemberCount() {
            return this.member_.size();
        }

        public int getMember(int index) {
            return this.member_.getInt(index);
        }

        /**
         * Both the shared empty list and a frozen list report isModifiable() false and are copied
         * here before any change.
         */
        private void ensureMemberIsMutable() {
            if (!this.member_.isModifiable()) {
                this.member_ = GeneratedMessageLite.mutableCopy(this.member_);
            }
        }

        private void setMember(int index, int value) {
            ensureMemberIsMutable();
            this.member_.setInt(index, value);
        }

        private void addMember(int value) {
            ensureMemberIsMutable();
            this.member_.addInt(value);
        }

        private void addAllMember(Iterable<? extends Integer> values) {
            ensureMemberIsMutable();
            AbstractMessageLite.addAll(values, this.member_);
        }

        /**
         * Points back to the shared empty list rather than emptying the current one.
         */
        private void clearMember() {
            this.member_ = GeneratedMessageLite.emptyIntList();
        }

        public int getCreatorId() {
            return this.creatorId_;
        }

        /**
         * Any int is taken; as a uint32 a negative value goes out as a 5-byte varint.
         */
        private void setCreatorId(int value) {
            this.creatorId_ = value;
        }

        private void clearCreatorId() {
            this.creatorId_ = 0;
        }

        public ByteString getSubject() {
            return this.subject_;
        }

        private void setSubject(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.subject_ = value;
        }

        private void clearSubject() {
            this.subject_ = getDefaultInstance().getSubject();
        }

        public ByteString getRemark() {
            return this.remark_;
        }

        private void setRemark(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.remark_ = value;
        }

        private void clearRemark() {
            this.remark_ = getDefaultInstance().getRemark();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Packed fields write their byte length before the values, so the sizes are
            // computed (and cached) first.
            getSerializedSize();
            if (!this.name_.isEmpty()) {
                output.writeBytes(1, this.name_);
            }
            if (getMemberList().size() > 0) {
                // 18 is field 2 with wire type 2, (2 << 3) | 2, then the cached byte length;
                // members [1, 300] give 18, 3, 0x01, 0xAC 0x02.
                output.writeUInt32NoTag(18);
                output.writeUInt32NoTag(this.memberMemoizedSerializedSize);
            }
            // The values follow without tags; with no members nothing is written, and no tag was
            // either.
            for (int i = 0; i < this.member_.size(); i++) {
                output.writeUInt32NoTag(this.member_.getInt(i));
            }
            if (this.creatorId_ != 0) {
                // On the wire this is tag 24: field 3 as a varint.
                output.writeUInt32(3, this.creatorId_);
            }
            if (!this.subject_.isEmpty()) {
                output.writeBytes(4, this.subject_);
            }
            if (!this.remark_.isEmpty()) {
                output.writeBytes(5, this.remark_);
            }
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.name_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.name_);
            }
            {
                // Each member costs 1 to 5 bytes as an unsigned varint: 1 takes 1 byte, 300 takes
                // 2.
                int dataSize = 0;
                for (int i = 0; i < this.member_.size(); i++) {
                    dataSize += CodedOutputStream.computeUInt32SizeNoTag(this.member_.getInt(i));
                }
                size += dataSize;
                // The tag byte and length prefix count only when a member exists; for [1, 300]
                // they add 1 + 1 to dataSize 3, 5 bytes in all.
                if (!getMemberList().isEmpty()) {
                    size += 1;
                    size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
                }
                // Stored even when 0, so after this method runs writeTo finds the length that
                // matches the current list.
                this.memberMemoizedSerializedSize = dataSize;
            }
            if (this.creatorId_ != 0) {
                size += CodedOutputStream.computeUInt32Size(3, this.creatorId_);
            }
            if (!this.subject_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(4, this.subject_);
            }
            if (!this.remark_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(5, this.remark_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static GroupInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GroupInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GroupInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GroupInfo parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GroupInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * A fresh Builder over the empty default; the copy is made on the first setter call.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GroupInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new GroupInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the member list so a built message cannot change; later Builder
                    // edits go to a copy.
                    this.member_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GroupInfo other = (GroupInfo) arg1;
                    this.name_ = visitor.visitByteString(this.name_ != ByteString.EMPTY, this.name_, other.name_ != ByteString.EMPTY, other.name_);
                    // A repeated field has no presence flags; the visitor combines the two lists.
                    this.member_ = visitor.visitIntList(this.member_, other.member_);
                    this.creatorId_ = visitor.visitInt(this.creatorId_ != 0, this.creatorId_, other.creatorId_ != 0, other.creatorId_);
                    this.subject_ = visitor.visitByteString(this.subject_ != ByteString.EMPTY, this.subject_, other.subject_ != ByteString.EMPTY, other.subject_);
                    this.remark_ = visitor.visitByteString(this.remark_ != ByteString.EMPTY, this.remark_, other.remark_ != ByteString.EMPTY, other.remark_);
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
                                case 10: {
                                    this.name_ = input.readBytes();
                                    break;
                                }
                                // Tag 16 is field 2 as one unpacked varint, accepted next to the
                                // packed form so either encoding of the list decodes.
                                case 16: {
                                    if (!this.member_.isModifiable()) {
                                        this.member_ = GeneratedMessageLite.mutableCopy(this.member_);
                                    }
                                    this.member_.addInt(input.readUInt32());
                                    break;
                                }
                                case 18: {
                                    // Packed form: a length, then the varints back to back.
                                    int length = input.readRawVarint32();
                                    // Confines reads to the packed run so readUInt32 cannot run
                                    // into the next field; popLimit restores the outer limit.
                                    int limit = input.pushLimit(length);
                                    // Copies only if the run has bytes, so an empty packed run
                                    // leaves the shared list untouched.
                                    if (!this.member_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                        this.member_ = GeneratedMessageLite.mutableCopy(this.member_);
                                    }
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.member_.addInt(input.readUInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 24: {
                                    // Tag 24, field 3 as a varint; a repeat overwrites the earlier
                                    // value.
                                    this.creatorId_ = input.readUInt32();
                                    break;
                                }
                                case 34: {
                                    // Tags 34 and 42 are fields 4 and 5, length-delimited; like
                                    // name, the last occurrence wins.
                                    this.subject_ = input.readBytes();
                                    break;
                                }
                                case 42: {
                                    this.remark_ = input.readBytes();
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
                    if (PARSER == null) {
                        synchronized (GroupInfo.class) {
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

        public static GroupInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Same parser that GET_PARSER creates on first use.
         */
        public static Parser<GroupInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by OptionRsp and its Builder.
     */
    public interface OptionRspOrBuilder extends MessageLiteOrBuilder {
        ByteString getSession();

        /**
         * The stored enum number as is, including numbers OptionType has no constant for.
         */
        int getOptionValue();

        OptionType getOption();
    }

    /**
     * Group change push: the group session id (1) and what happened to it (2).
     */
    public static final class OptionRsp extends GeneratedMessageLite<OptionRsp, OptionRsp.Builder> implements OptionRspOrBuilder {
        /**
         * Frozen empty prototype whose option_ is 0 and session empty.
         */
        private static final OptionRsp DEFAULT_INSTANCE = new OptionRsp();
        private static volatile Parser<OptionRsp> PARSER = null;
        public static final int SESSION_FIELD_NUMBER = 1;
        public static final int OPTION_FIELD_NUMBER = 2;
        private ByteString session_ = ByteString.EMPTY;
        /**
         * Kept as an int so an enum number unknown to OptionType survives a decode and re-encode.
         */
        private int option_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<OptionRsp, Builder> implements OptionRspOrBuilder {
            private Builder() {
                super(OptionRsp.DEFAULT_INSTANCE);
            }

            public ByteString getSession() {
                return this.instance.getSession();
            }

            public Builder setSession(ByteString value) {
                copyOnWrite();
                ((OptionRsp) this.instance).setSession(value);
                return this;
            }

            public Builder clearSession() {
                copyOnWrite();
                ((OptionRsp) this.instance).clearSession();
                return this;
            }

            public int getOptionValue() {
                return this.instance.getOptionValue();
            }

            /**
             * Stores any number without checking it against OptionType.
             */
            public Builder setOptionValue(int value) {
                copyOnWrite();
                ((OptionRsp) this.instance).setOptionValue(value);
                return this;
            }

            public OptionType getOption() {
                return this.instance.getOption();
            }

            public Builder setOption(OptionType value) {
                copyOnWrite();
                ((OptionRsp) this.instance).setOption(value);
                return this;
            }

            public Builder clearOption() {
                copyOnWrite();
                ((OptionRsp) this.instance).clearOption();
                return this;
            }
        }

        private OptionRsp() {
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
            this.session_ = getDefaultInstance().getSession();
        }

        public int getOptionValue() {
            return this.option_;
        }

        public OptionType getOption() {
            OptionType result = OptionType.forNumber(this.option_);
            // forNumber returns null for a number with no constant, reported here as UNRECOGNIZED;
            // getOptionValue still yields the raw number.
            return result == null ? OptionType.UNRECOGNIZED : result;
        }

        private void setOptionValue(int value) {
            this.option_ = value;
        }

        /**
         * The constant is kept only as its number.
         */
        private void setOption(OptionType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.option_ = value.getNumber();
        }

        private void clearOption() {
            // 0 is also what the VISIT presence test treats as unset.
            this.option_ = 0;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.session_.isEmpty()) {
                output.writeBytes(1, this.session_);
            }
            // Field 2 is left out when it equals OPTION_ADD's number; a reader that finds no field
            // 2 keeps option_ at its initial 0.
            if (this.option_ != OptionType.OPTION_ADD.getNumber()) {
                output.writeEnum(2, this.option_);
            }
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.session_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.session_);
            }
            // Same condition as writeTo, so the cached size matches what is written.
            if (this.option_ != OptionType.OPTION_ADD.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.option_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static OptionRsp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OptionRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OptionRsp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OptionRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OptionRsp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static OptionRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read, so several push messages can be read one after another from one
         * stream.
         */
        public static OptionRsp parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static OptionRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static OptionRsp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static OptionRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(OptionRsp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new OptionRsp();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    OptionRsp other = (OptionRsp) arg1;
                    this.session_ = visitor.visitByteString(this.session_ != ByteString.EMPTY, this.session_, other.session_ != ByteString.EMPTY, other.session_);
                    // The option counts as present only when option_ is not 0.
                    this.option_ = visitor.visitInt(this.option_ != 0, this.option_, other.option_ != 0, other.option_);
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
                                case 10: {
                                    this.session_ = input.readBytes();
                                    break;
                                }
                                case 16: {
                                    // Tag 16 is field 2 as a varint; readEnum stores the number as
                                    // read, known to OptionType or not.
                                    this.option_ = input.readEnum();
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
                    if (PARSER == null) {
                        // Locked recheck so racing first calls share one parser.
                        synchronized (OptionRsp.class) {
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

        public static OptionRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the parser that GET_PARSER creates lazily and then reuses.
         */
        public static Parser<OptionRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
