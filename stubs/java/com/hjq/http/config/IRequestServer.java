// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.config;

/**
 * The host that a request's path is appended to.
 */
public interface IRequestServer {
    String getHost();
}
