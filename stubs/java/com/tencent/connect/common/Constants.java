// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.connect.common;

/**
 * Keys of the parameters handed to Tencent.login.
 */
public final class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";

    private Constants() {
    }
}
