// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.config;

/**
 * A request's path, relative to the server's host.
 */
public interface IRequestApi {
    String getApi();
}
