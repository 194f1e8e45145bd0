// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.model;

/**
 * Parameters of one request. The app puts none; the type is handed to the interceptor and to
 * BodyRequest.addRequestParams.
 */
public final class HttpParams {
}
