/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can write Manifest.permission.NAME instead of repeating the literal.
 */
package com.td.ispirit2019;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.td.ispirit2019.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.td.ispirit2019.permission.JPUSH_MESSAGE";
        /**
         * Unlike its siblings, this name carries an extra push segment after the package.
         */
        public static final String MESSAGE = "com.td.ispirit2019.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.td.ispirit2019.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.td.ispirit2019.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.td.ispirit2019.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.td.ispirit2019.permission.PUSH_WRITE_PROVIDER";
    }
}
