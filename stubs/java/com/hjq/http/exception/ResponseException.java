// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.exception;

import okhttp3.Response;

/**
 * A reply that came back with an unsuccessful status; the reply is kept for its code.
 */
public class ResponseException extends Exception {

    private final Response mResponse;

    public ResponseException(String message, Response response) {
        super(message);
        mResponse = response;
    }

    public Response getResponse() {
        return mResponse;
    }
}
