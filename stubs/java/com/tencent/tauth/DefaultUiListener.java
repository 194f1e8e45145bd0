// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.tauth;

/**
 * An IUiListener that ignores everything, so a caller overrides only what it needs.
 */
public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
