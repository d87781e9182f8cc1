/*
 * Publishes SDK build numbers as integer constants from 1 to 6, with VERSION.SDK_INT set to the
 * current build, here 6. Callers can compare it against VERSION_CODES.
 */
package com.easemob.redpacketsdk;

public class RPBuild {
    public static class VERSION_CODES {
        public final static int SDK_ALI_1_0_0 = 1;

        public final static int SDK_ALI_1_0_1 = 2;

        public final static int SDK_ALI_1_1_0 = 3;

        public final static int SDK_ALI_1_1_1 = 4;

        public final static int SDK_ALI_1_1_2 = 5;

        public final static int SDK_ALI_1_1_3 = 6;
    }

    public static class VERSION {
        /**
         * The version code of the current SDK build.
         * @see RPBuild.VERSION_CODES
         */
        public static final int SDK_INT = VERSION_CODES.SDK_ALI_1_1_3;
    }
}
