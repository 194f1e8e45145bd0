// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.tauth;

/**
 * Result of a QQ request, on the main thread.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
