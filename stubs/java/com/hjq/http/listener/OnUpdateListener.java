// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.listener;

/**
 * Result of an upload, with the share of the body sent so far (0-100), on the main thread.
 */
public interface OnUpdateListener<T> {
    void onUpdateProgressChange(int progress);

    void onUpdateSuccess(T result);

    void onUpdateFail(Throwable throwable);
}
