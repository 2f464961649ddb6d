/*
 * Defines the numeric codes for protocol fields in this package, each as a Java enum implementing
 * protobuf's Internal.EnumLite. Every nested enum pairs its constants with a private int number, a
 * public *_VALUE int constant holding the same number, a forNumber lookup that turns a raw number
 * back into a constant, and a shared EnumLiteMap that delegates to forNumber. Numbers come in
 * through forNumber or the deprecated valueOf(int), and go out through getNumber. An unknown
 * number yields null from every lookup here, and the UNRECOGNIZED constant, carrying -1, is never
 * returned by any of them.
 */
package com.td.ispirit2019.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;

/**
 * Serves only as a namespace for the nested enums and cannot be instantiated, because its one
 * constructor is private.
 */
public final class Imtype {
    private Imtype() {
    }

    /**
     * Leaves the registry unchanged because no extensions are declared in this class, so calling
     * it at any point has no effect.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Carries a two-valued code: 0 and 1 map to constants, and forNumber turns every other number
     * into null.
     */
    public enum SynType
            implements Internal.EnumLite {
        ST_FORWARD(0),
        ST_BACKWARD(1),
        /**
         * Holds -1, but forNumber never returns it because -1 falls through to the null branch, so
         * code that needs a non-null result for unknown numbers has to choose this constant
         * itself.
         */
        UNRECOGNIZED(-1);

        /**
         * These are plain int copies of the constructor numbers, usable as case labels in a switch
         * over raw values; each must stay equal to its constant's constructor argument, or the int
         * view and the enum view disagree.
         */
        public static final int ST_BACKWARD_VALUE = 1;
        public static final int ST_FORWARD_VALUE = 0;
        /**
         * This is one shared, stateless lookup handed out by internalGetValueMap, and delegating
         * to forNumber means both routes resolve a number identically.
         */
        private static final Internal.EnumLiteMap<SynType> internalValueMap = new Internal.EnumLiteMap<SynType>() {
            @Override
            public SynType findValueByNumber(int number) {
                return SynType.forNumber(number);
            }
        };
        /**
         * Set once at construction and final, so each constant's number cannot change after class
         * initialisation.
         */
        private final int value;

        SynType(int value) {
            this.value = value;
        }

        /**
         * Adds nothing beyond forNumber, including its null result for unknown numbers. It does
         * not clash with the enum's built-in valueOf(String) because the parameter types differ.
         */
        @Deprecated
        public static SynType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Tests 0 first and then rejects everything but 1, so forNumber(1) gives ST_BACKWARD while
         * forNumber(2) and forNumber(-1) both give null.
         */
        public static SynType forNumber(int value) {
            if (value == 0) {
                return ST_FORWARD;
            }
            if (value != 1) {
                return null;
            }
            return ST_BACKWARD;
        }

        /**
         * Returns the same map instance on every call.
         */
        public static Internal.EnumLiteMap<SynType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Returns the stored number unchanged, including -1 for UNRECOGNIZED. A round trip through
         * forNumber(c.getNumber()) therefore gives back c for every constant except UNRECOGNIZED,
         * which comes back as null.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Carries a three-valued code over 0, 1 and 2, plus the UNRECOGNIZED marker with -1.
     */
    public enum OptionType
            implements Internal.EnumLite {
        OPTION_ADD(0),
        OPTION_UPD(1),
        OPTION_DEL(2),
        UNRECOGNIZED(-1);

        /**
         * Listed in name order rather than number order, so reading top to bottom gives 0, 2, 1.
         */
        public static final int OPTION_ADD_VALUE = 0;
        public static final int OPTION_DEL_VALUE = 2;
        public static final int OPTION_UPD_VALUE = 1;
        /**
         * Delegates to forNumber, so a number rejected there, such as 3, is also rejected here.
         */
        private static final Internal.EnumLiteMap<OptionType> internalValueMap = new Internal.EnumLiteMap<OptionType>() {
            @Override
            public OptionType findValueByNumber(int number) {
                return OptionType.forNumber(number);
            }
        };
        /**
         * The number passed to the constructor; OPTION_ADD stores 0 and OPTION_DEL stores 2.
         */
        private final int value;

        OptionType(int value) {
            this.value = value;
        }

        /**
         * Same result as forNumber for every input, null included.
         */
        @Deprecated
        public static OptionType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Matches 0 and 1 by equality and then accepts only 2. For example, forNumber(2) returns
         * OPTION_DEL, while forNumber(3) fails every test and returns null.
         */
        public static OptionType forNumber(int value) {
            if (value == 0) {
                return OPTION_ADD;
            }
            if (value == 1) {
                return OPTION_UPD;
            }
            if (value != 2) {
                return null;
            }
            return OPTION_DEL;
        }

        public static Internal.EnumLiteMap<OptionType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Gives -1 for UNRECOGNIZED, a number forNumber does not map back.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Has two outcome numbers, 0 for LT_FAILURE and 1 for LT_SUCCEED, so a zero number resolves to
     * the failure constant.
     */
    public enum LoginType
            implements Internal.EnumLite {
        LT_FAILURE(0),
        LT_SUCCEED(1),
        UNRECOGNIZED(-1);

        public static final int LT_FAILURE_VALUE = 0;
        public static final int LT_SUCCEED_VALUE = 1;
        /**
         * Resolves numbers the same way forNumber does, so any value outside 0 and 1 comes back
         * null.
         */
        private static final Internal.EnumLiteMap<LoginType> internalValueMap = new Internal.EnumLiteMap<LoginType>() {
            @Override
            public LoginType findValueByNumber(int number) {
                return LoginType.forNumber(number);
            }
        };
        private final int value;

        LoginType(int value) {
            this.value = value;
        }

        @Deprecated
        public static LoginType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * forNumber(0) gives LT_FAILURE and forNumber(1) gives LT_SUCCEED, while a number such as
         * 5 gives null. Code that branches on the result therefore meets null as a third case
         * alongside the two constants.
         */
        public static LoginType forNumber(int value) {
            if (value == 0) {
                return LT_FAILURE;
            }
            if (value != 1) {
                return null;
            }
            return LT_SUCCEED;
        }

        public static Internal.EnumLiteMap<LoginType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Returns the constructor number, so LT_SUCCEED yields 1.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Has three status numbers, 0 to 2, with SST_EXIST at 2.
     */
    public enum SecretStatusType
            implements Internal.EnumLite {
        SST_FAILURE(0),
        SST_SUCCEED(1),
        SST_EXIST(2),
        UNRECOGNIZED(-1);

        public static final int SST_EXIST_VALUE = 2;
        public static final int SST_FAILURE_VALUE = 0;
        public static final int SST_SUCCEED_VALUE = 1;
        /**
         * Delegates to forNumber, so lookups through the map and through the enum agree on every
         * number.
         */
        private static final Internal.EnumLiteMap<SecretStatusType> internalValueMap = new Internal.EnumLiteMap<SecretStatusType>() {
            @Override
            public SecretStatusType findValueByNumber(int number) {
                return SecretStatusType.forNumber(number);
            }
        };
        private final int value;

        SecretStatusType(int value) {
            this.value = value;
        }

        @Deprecated
        public static SecretStatusType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Checks 0, then 1, then accepts only 2; forNumber(2) returns SST_EXIST and forNumber(3)
         * returns null.
         */
        public static SecretStatusType forNumber(int value) {
            if (value == 0) {
                return SST_FAILURE;
            }
            if (value == 1) {
                return SST_SUCCEED;
            }
            if (value != 2) {
                return null;
            }
            return SST_EXIST;
        }

        public static Internal.EnumLiteMap<SecretStatusType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * SST_FAILURE gives 0, SST_SUCCEED gives 1, SST_EXIST gives 2, and UNRECOGNIZED gives -1.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * The numbers are not contiguous: 0 to 2 and 5 to 8 have constants, while 3 and 4 have none.
     */
    public enum ClientType
            implements Internal.EnumLite {
        CT_WEB(0),
        CT_MOBILE(1),
        CT_OLD_PC(2),
        CT_IPHONE(5),
        CT_ANDROID(6),
        CT_MAC(7),
        CT_PC(8),
        UNRECOGNIZED(-1);

        /**
         * CT_IPHONE_VALUE is 5 and CT_PC_VALUE is 8, matching the constructor arguments above.
         * Adding a constant means adding its number in three places: the constant, this field list
         * and forNumber.
         */
        public static final int CT_ANDROID_VALUE = 6;
        public static final int CT_IPHONE_VALUE = 5;
        public static final int CT_MAC_VALUE = 7;
        public static final int CT_MOBILE_VALUE = 1;
        public static final int CT_OLD_PC_VALUE = 2;
        public static final int CT_PC_VALUE = 8;
        public static final int CT_WEB_VALUE = 0;
        /**
         * Delegates to forNumber, so the gap at 3 and 4 also yields null through this map.
         */
        private static final Internal.EnumLiteMap<ClientType> internalValueMap = new Internal.EnumLiteMap<ClientType>() {
            @Override
            public ClientType findValueByNumber(int number) {
                return ClientType.forNumber(number);
            }
        };
        private final int value;

        ClientType(int value) {
            this.value = value;
        }

        @Deprecated
        public static ClientType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Walks the known numbers in ascending order. forNumber(3) and forNumber(4) fall past
         * every test and return null, as does any number above 8 or below 0, while forNumber(8)
         * reaches the last line and returns CT_PC.
         */
        public static ClientType forNumber(int value) {
            if (value == 0) {
                return CT_WEB;
            }
            if (value == 1) {
                return CT_MOBILE;
            }
            if (value == 2) {
                return CT_OLD_PC;
            }
            if (value == 5) {
                return CT_IPHONE;
            }
            if (value == 6) {
                return CT_ANDROID;
            }
            if (value == 7) {
                return CT_MAC;
            }
            if (value != 8) {
                return null;
            }
            return CT_PC;
        }

        public static Internal.EnumLiteMap<ClientType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Returns the number stored at construction; for example, CT_ANDROID yields 6.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Covers four numbers from 0 to 3, where 0 is MDT_NONE and 3 is MDT_ALL.
     */
    public enum MsgDeleteType
            implements Internal.EnumLite {
        MDT_NONE(0),
        MDT_RECEIVE(1),
        MDT_SEND(2),
        MDT_ALL(3),
        UNRECOGNIZED(-1);

        public static final int MDT_ALL_VALUE = 3;
        public static final int MDT_NONE_VALUE = 0;
        public static final int MDT_RECEIVE_VALUE = 1;
        public static final int MDT_SEND_VALUE = 2;
        /**
         * Delegates to forNumber, so 4 and above, and negatives, resolve to null.
         */
        private static final Internal.EnumLiteMap<MsgDeleteType> internalValueMap = new Internal.EnumLiteMap<MsgDeleteType>() {
            @Override
            public MsgDeleteType findValueByNumber(int number) {
                return MsgDeleteType.forNumber(number);
            }
        };
        private final int value;

        MsgDeleteType(int value) {
            this.value = value;
        }

        @Deprecated
        public static MsgDeleteType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Each number from 0 to 2 has its own equality test, and then only 3 is accepted.
         * forNumber(3) returns MDT_ALL, while forNumber(4) returns null.
         */
        public static MsgDeleteType forNumber(int value) {
            if (value == 0) {
                return MDT_NONE;
            }
            if (value == 1) {
                return MDT_RECEIVE;
            }
            if (value == 2) {
                return MDT_SEND;
            }
            if (value != 3) {
                return null;
            }
            return MDT_ALL;
        }

        public static Internal.EnumLiteMap<MsgDeleteType> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Covers five numbers from 0 to 4, with 0 as ST_NONE. This SessionType is a separate enum from
     * SynType even though both use the ST_ prefix.
     */
    public enum SessionType
            implements Internal.EnumLite {
        ST_NONE(0),
        ST_P2P(1),
        ST_GROUP(2),
        ST_DISCUSS(3),
        ST_DEPT(4),
        UNRECOGNIZED(-1);

        public static final int ST_DEPT_VALUE = 4;
        public static final int ST_DISCUSS_VALUE = 3;
        public static final int ST_GROUP_VALUE = 2;
        public static final int ST_NONE_VALUE = 0;
        public static final int ST_P2P_VALUE = 1;
        /**
         * Uses the same lookup as forNumber, so a value of 5 resolves to null here too.
         */
        private static final Internal.EnumLiteMap<SessionType> internalValueMap = new Internal.EnumLiteMap<SessionType>() {
            @Override
            public SessionType findValueByNumber(int number) {
                return SessionType.forNumber(number);
            }
        };
        private final int value;

        SessionType(int value) {
            this.value = value;
        }

        @Deprecated
        public static SessionType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Tests 0 to 3 in turn and then accepts only 4; forNumber(4) returns ST_DEPT and
         * forNumber(5) returns null.
         */
        public static SessionType forNumber(int value) {
            if (value == 0) {
                return ST_NONE;
            }
            if (value == 1) {
                return ST_P2P;
            }
            if (value == 2) {
                return ST_GROUP;
            }
            if (value == 3) {
                return ST_DISCUSS;
            }
            if (value != 4) {
                return null;
            }
            return ST_DEPT;
        }

        public static Internal.EnumLiteMap<SessionType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * ST_P2P gives 1 and ST_DEPT gives 4.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Covers eleven contiguous numbers, 0 to 10, with MT_NONE at 0 and MT_AT at 10.
     */
    public enum MsgType
            implements Internal.EnumLite {
        MT_NONE(0),
        MT_TEXT(1),
        MT_FILE(2),
        MT_IMAGE(3),
        MT_VOICE(4),
        MT_LOCATION(5),
        MT_IMAGE_TEXT(6),
        MT_SYSTEM(7),
        MT_TEMPORARY(8),
        MT_NOTICE(9),
        MT_AT(10),
        UNRECOGNIZED(-1);

        public static final int MT_AT_VALUE = 10;
        public static final int MT_FILE_VALUE = 2;
        public static final int MT_IMAGE_TEXT_VALUE = 6;
        public static final int MT_IMAGE_VALUE = 3;
        public static final int MT_LOCATION_VALUE = 5;
        public static final int MT_NONE_VALUE = 0;
        public static final int MT_NOTICE_VALUE = 9;
        public static final int MT_SYSTEM_VALUE = 7;
        public static final int MT_TEMPORARY_VALUE = 8;
        public static final int MT_TEXT_VALUE = 1;
        public static final int MT_VOICE_VALUE = 4;
        /**
         * Delegates to forNumber, so 11 and negative numbers give null through this map as well.
         */
        private static final Internal.EnumLiteMap<MsgType> internalValueMap = new Internal.EnumLiteMap<MsgType>() {
            @Override
            public MsgType findValueByNumber(int number) {
                return MsgType.forNumber(number);
            }
        };
        private final int value;

        MsgType(int value) {
            this.value = value;
        }

        @Deprecated
        public static MsgType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Each case from 0 to 10 returns exactly one constant, and default catches everything
         * else. For example, forNumber(6) returns MT_IMAGE_TEXT, while forNumber(11) and
         * forNumber(-1) return null.
         */
        public static MsgType forNumber(int value) {
            switch (value) {
                case 0:
                    return MT_NONE;
                case 1:
                    return MT_TEXT;
                case 2:
                    return MT_FILE;
                case 3:
                    return MT_IMAGE;
                case 4:
                    return MT_VOICE;
                case 5:
                    return MT_LOCATION;
                case 6:
                    return MT_IMAGE_TEXT;
                case 7:
                    return MT_SYSTEM;
                case 8:
                    return MT_TEMPORARY;
                case 9:
                    return MT_NOTICE;
                case 10:
                    return MT_AT;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<MsgType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * MT_TEXT yields 1 and MT_AT yields 10.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Holds command identifiers from 2300 to 2307 inclusive, plus 0 for the none constant.
     */
    public enum PbSmsCmdID
            implements Internal.EnumLite {
        CID_PBSMS_NONE(0),
        CID_PBSMS_CLOSE_ALERTS(2300),
        CID_PBSMS_RECENT_DEL(2301),
        CID_PBSMS_REMIND_PUSH(2302),
        CID_PBSMS_AVATAR(2303),
        CID_PBSMS_SIGN(2304),
        CID_PBSMS_CLIENT(2305),
        CID_PBSMS_EXIT_USER(2306),
        CID_PBSMS_SEND_SMS(2307),
        UNRECOGNIZED(-1);

        public static final int CID_PBSMS_AVATAR_VALUE = 2303;
        public static final int CID_PBSMS_CLIENT_VALUE = 2305;
        public static final int CID_PBSMS_CLOSE_ALERTS_VALUE = 2300;
        public static final int CID_PBSMS_EXIT_USER_VALUE = 2306;
        public static final int CID_PBSMS_NONE_VALUE = 0;
        public static final int CID_PBSMS_RECENT_DEL_VALUE = 2301;
        public static final int CID_PBSMS_REMIND_PUSH_VALUE = 2302;
        public static final int CID_PBSMS_SEND_SMS_VALUE = 2307;
        public static final int CID_PBSMS_SIGN_VALUE = 2304;
        /**
         * Delegates to forNumber, so numbers between 1 and 2299 resolve to null.
         */
        private static final Internal.EnumLiteMap<PbSmsCmdID> internalValueMap = new Internal.EnumLiteMap<PbSmsCmdID>() {
            @Override
            public PbSmsCmdID findValueByNumber(int number) {
                return PbSmsCmdID.forNumber(number);
            }
        };
        private final int value;

        PbSmsCmdID(int value) {
            this.value = value;
        }

        @Deprecated
        public static PbSmsCmdID valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Handles 0 before the switch and then covers 2300 to 2307. A number between them, such as
         * 1, or just outside them, such as 2299 or 2308, reaches default and returns null.
         */
        public static PbSmsCmdID forNumber(int value) {
            if (value == 0) {
                return CID_PBSMS_NONE;
            }
            switch (value) {
                case 2300:
                    return CID_PBSMS_CLOSE_ALERTS;
                case 2301:
                    return CID_PBSMS_RECENT_DEL;
                case 2302:
                    return CID_PBSMS_REMIND_PUSH;
                case 2303:
                    return CID_PBSMS_AVATAR;
                case 2304:
                    return CID_PBSMS_SIGN;
                case 2305:
                    return CID_PBSMS_CLIENT;
                case 2306:
                    return CID_PBSMS_EXIT_USER;
                case 2307:
                    return CID_PBSMS_SEND_SMS;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PbSmsCmdID> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * CID_PBSMS_SEND_SMS yields 2307, the top of the accepted range.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Holds command identifiers from 2205 to 2214 inclusive, plus 0 for none; 2200 to 2204 have no
     * constant.
     */
    public enum PbGroupCmdID
            implements Internal.EnumLite {
        CID_PBGROUP_NONE(0),
        CID_PBGROUP_LIST_REQ(2205),
        CID_PBGROUP_LIST_RSP(2206),
        CID_PBGROUP_INFO_REQ(2207),
        CID_PBGROUP_INFO_RSP(2208),
        CID_PBGROUP_OPTION_REQ(2209),
        CID_PBGROUP_OPTION_RSP(2210),
        CID_PBGROUP_FORBID_SPEEK(2211),
        CID_PBGROUP_LIFT_BAN(2212),
        CID_PBGROUP_LIST_INCRE_REQ(2213),
        CID_PBGROUP_LIST_INCRE_RSP(2214),
        UNRECOGNIZED(-1);

        public static final int CID_PBGROUP_FORBID_SPEEK_VALUE = 2211;
        public static final int CID_PBGROUP_INFO_REQ_VALUE = 2207;
        public static final int CID_PBGROUP_INFO_RSP_VALUE = 2208;
        public static final int CID_PBGROUP_LIFT_BAN_VALUE = 2212;
        public static final int CID_PBGROUP_LIST_INCRE_REQ_VALUE = 2213;
        public static final int CID_PBGROUP_LIST_INCRE_RSP_VALUE = 2214;
        public static final int CID_PBGROUP_LIST_REQ_VALUE = 2205;
        public static final int CID_PBGROUP_LIST_RSP_VALUE = 2206;
        public static final int CID_PBGROUP_NONE_VALUE = 0;
        public static final int CID_PBGROUP_OPTION_REQ_VALUE = 2209;
        public static final int CID_PBGROUP_OPTION_RSP_VALUE = 2210;
        /**
         * Delegates to forNumber, so a number such as 2204 is null here as well.
         */
        private static final Internal.EnumLiteMap<PbGroupCmdID> internalValueMap = new Internal.EnumLiteMap<PbGroupCmdID>() {
            @Override
            public PbGroupCmdID findValueByNumber(int number) {
                return PbGroupCmdID.forNumber(number);
            }
        };
        private final int value;

        PbGroupCmdID(int value) {
            this.value = value;
        }

        @Deprecated
        public static PbGroupCmdID valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Checks 0 first and then switches over 2205 to 2214. forNumber(2211) returns
         * CID_PBGROUP_FORBID_SPEEK, while forNumber(2204) and forNumber(2215) hit default and
         * return null.
         */
        public static PbGroupCmdID forNumber(int value) {
            if (value == 0) {
                return CID_PBGROUP_NONE;
            }
            switch (value) {
                case 2205:
                    return CID_PBGROUP_LIST_REQ;
                case 2206:
                    return CID_PBGROUP_LIST_RSP;
                case 2207:
                    return CID_PBGROUP_INFO_REQ;
                case 2208:
                    return CID_PBGROUP_INFO_RSP;
                case 2209:
                    return CID_PBGROUP_OPTION_REQ;
                case 2210:
                    return CID_PBGROUP_OPTION_RSP;
                case 2211:
                    return CID_PBGROUP_FORBID_SPEEK;
                case 2212:
                    return CID_PBGROUP_LIFT_BAN;
                case 2213:
                    return CID_PBGROUP_LIST_INCRE_REQ;
                case 2214:
                    return CID_PBGROUP_LIST_INCRE_RSP;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PbGroupCmdID> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * CID_PBGROUP_LIST_REQ yields 2205 and CID_PBGROUP_LIST_INCRE_RSP yields 2214.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Holds identifiers from 2100 to 2118, plus 0 for none. The range has gaps at 2102, 2113 and
     * 2114, which have no constant.
     */
    public enum PbMsgCmdID
            implements Internal.EnumLite {
        CID_PBMSG_NONE(0),
        CID_PBMSG_DATA(2100),
        CID_PBMSG_ACK(2101),
        CID_PBMSG_RSP_ACK(2103),
        CID_PBMSG_READ(2104),
        CID_PBMSG_TEST(2105),
        CID_PBMSG_MARK_DELETE(2106),
        CID_PBMSG_RECALL(2107),
        CID_PBMSG_SYN_PUSH(2108),
        CID_PBMSG_SYN_REQ(2109),
        CID_PBMSG_SYN_RSP(2110),
        CID_PBMSG_VOICE_PLAY(2111),
        CID_PBMSG_DEL(2112),
        CID_PBMSG_SHAKE(2115),
        CID_PBMSG_TRANS_SEND(2116),
        CID_PBMSG_AUTO_REPLY(2117),
        CID_PBMSG_SYN_INCR_PUSH(2118),
        UNRECOGNIZED(-1);

        public static final int CID_PBMSG_ACK_VALUE = 2101;
        public static final int CID_PBMSG_AUTO_REPLY_VALUE = 2117;
        public static final int CID_PBMSG_DATA_VALUE = 2100;
        public static final int CID_PBMSG_DEL_VALUE = 2112;
        public static final int CID_PBMSG_MARK_DELETE_VALUE = 2106;
        public static final int CID_PBMSG_NONE_VALUE = 0;
        public static final int CID_PBMSG_READ_VALUE = 2104;
        public static final int CID_PBMSG_RECALL_VALUE = 2107;
        public static final int CID_PBMSG_RSP_ACK_VALUE = 2103;
        public static final int CID_PBMSG_SHAKE_VALUE = 2115;
        public static final int CID_PBMSG_SYN_INCR_PUSH_VALUE = 2118;
        public static final int CID_PBMSG_SYN_PUSH_VALUE = 2108;
        public static final int CID_PBMSG_SYN_REQ_VALUE = 2109;
        public static final int CID_PBMSG_SYN_RSP_VALUE = 2110;
        public static final int CID_PBMSG_TEST_VALUE = 2105;
        public static final int CID_PBMSG_TRANS_SEND_VALUE = 2116;
        public static final int CID_PBMSG_VOICE_PLAY_VALUE = 2111;
        /**
         * Delegates to forNumber, so the gaps at 2102, 2113 and 2114 also yield null through this
         * map.
         */
        private static final Internal.EnumLiteMap<PbMsgCmdID> internalValueMap = new Internal.EnumLiteMap<PbMsgCmdID>() {
            @Override
            public PbMsgCmdID findValueByNumber(int number) {
                return PbMsgCmdID.forNumber(number);
            }
        };
        private final int value;

        PbMsgCmdID(int value) {
            this.value = value;
        }

        @Deprecated
        public static PbMsgCmdID valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Uses a chain of equality tests in ascending order, ending with a check that accepts only
         * 2118. For example, 2102 fails every test, reaches the final inequality and returns null,
         * and so do 2113 and 2114. forNumber(2115) returns CID_PBMSG_SHAKE.
         */
        public static PbMsgCmdID forNumber(int value) {
            if (value == 0) {
                return CID_PBMSG_NONE;
            }
            if (value == 2100) {
                return CID_PBMSG_DATA;
            }
            if (value == 2101) {
                return CID_PBMSG_ACK;
            }
            if (value == 2103) {
                return CID_PBMSG_RSP_ACK;
            }
            if (value == 2104) {
                return CID_PBMSG_READ;
            }
            if (value == 2105) {
                return CID_PBMSG_TEST;
            }
            if (value == 2106) {
                return CID_PBMSG_MARK_DELETE;
            }
            if (value == 2107) {
                return CID_PBMSG_RECALL;
            }
            if (value == 2108) {
                return CID_PBMSG_SYN_PUSH;
            }
            if (value == 2109) {
                return CID_PBMSG_SYN_REQ;
            }
            if (value == 2110) {
                return CID_PBMSG_SYN_RSP;
            }
            if (value == 2111) {
                return CID_PBMSG_VOICE_PLAY;
            }
            if (value == 2112) {
                return CID_PBMSG_DEL;
            }
            if (value == 2115) {
                return CID_PBMSG_SHAKE;
            }
            if (value == 2116) {
                return CID_PBMSG_TRANS_SEND;
            }
            if (value == 2117) {
                return CID_PBMSG_AUTO_REPLY;
            }
            if (value != 2118) {
                return null;
            }
            return CID_PBMSG_SYN_INCR_PUSH;
        }

        public static Internal.EnumLiteMap<PbMsgCmdID> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * CID_PBMSG_DATA yields 2100 and CID_PBMSG_SYN_INCR_PUSH yields 2118.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Holds identifiers from 2000 to 2004 inclusive, plus 0 for none.
     */
    public enum PbLoginCmdID
            implements Internal.EnumLite {
        CID_PBLOGIN_NONE(0),
        CID_PBLOGIN_SECRET_REQ(2000),
        CID_PBLOGIN_SECRET_RSP(2001),
        CID_PBLOGIN_REQ(2002),
        CID_PBLOGIN_RSP(2003),
        CID_PBLOGIN_EXIT(2004),
        UNRECOGNIZED(-1);

        public static final int CID_PBLOGIN_EXIT_VALUE = 2004;
        public static final int CID_PBLOGIN_NONE_VALUE = 0;
        public static final int CID_PBLOGIN_REQ_VALUE = 2002;
        public static final int CID_PBLOGIN_RSP_VALUE = 2003;
        public static final int CID_PBLOGIN_SECRET_REQ_VALUE = 2000;
        public static final int CID_PBLOGIN_SECRET_RSP_VALUE = 2001;
        /**
         * Delegates to forNumber, so a number such as 2005 resolves to null.
         */
        private static final Internal.EnumLiteMap<PbLoginCmdID> internalValueMap = new Internal.EnumLiteMap<PbLoginCmdID>() {
            @Override
            public PbLoginCmdID findValueByNumber(int number) {
                return PbLoginCmdID.forNumber(number);
            }
        };
        private final int value;

        PbLoginCmdID(int value) {
            this.value = value;
        }

        @Deprecated
        public static PbLoginCmdID valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Checks 0 first and then switches over 2000 to 2004. forNumber(2002) returns
         * CID_PBLOGIN_REQ, while forNumber(1999) and forNumber(2005) return null.
         */
        public static PbLoginCmdID forNumber(int value) {
            if (value == 0) {
                return CID_PBLOGIN_NONE;
            }
            switch (value) {
                case 2000:
                    return CID_PBLOGIN_SECRET_REQ;
                case 2001:
                    return CID_PBLOGIN_SECRET_RSP;
                case 2002:
                    return CID_PBLOGIN_REQ;
                case 2003:
                    return CID_PBLOGIN_RSP;
                case 2004:
                    return CID_PBLOGIN_EXIT;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PbLoginCmdID> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * CID_PBLOGIN_SECRET_REQ yields 2000 and CID_PBLOGIN_EXIT yields 2004.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }
    }
}
