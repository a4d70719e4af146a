package com.torbeno.zhaowj;

/**
 * Wrapper class for the Android manifest constants.
 */
public final class Manifest {

    /**
     * Custom permission names declared in the manifest, exposed as string constants.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torbeno.zhaowj.permission.JPUSH_MESSAGE";
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
