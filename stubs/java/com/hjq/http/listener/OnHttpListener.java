// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.listener;

/**
 * Result of a request, on the main thread. T (String or InputStream) says what the reply is
 * turned into.
 */
public interface OnHttpListener<T> {
    void onHttpSuccess(T result);

    void onHttpFail(Throwable throwable);
}
