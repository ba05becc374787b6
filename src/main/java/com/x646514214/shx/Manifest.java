/*
 * Groups permission name strings as constants in a nested class, referenced by field name.
 */
package com.x646514214.shx;

public final class Manifest {
    public static final class permission {
        /**
         * Named under this package's own prefix, unlike the platform permission below.
         */
        public static final String JPUSH_MESSAGE = "com.x646514214.shx.permission.JPUSH_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";

    }
}
