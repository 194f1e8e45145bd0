// Stand-in for the OkGo library (com.lzy.okgo): only the members this app calls, written from its callers.
package com.lzy.okgo.model;

/**
 * Outcome of a request: the converted body on success, else the failure.
 */
public final class Response<T> {

    private final T mBody;
    private final Throwable mException;
    private final okhttp3.Response mRawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        mBody = body;
        mException = exception;
        mRawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    /**
     * The reply's status message, or the failure's message when there is no reply.
     */
    public String message() {
        if (mRawResponse != null) {
            return mRawResponse.message();
        }
        return mException == null ? null : mException.getMessage();
    }
}
