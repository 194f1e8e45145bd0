// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.config;

/**
 * How a request's parameters become its body. The app only hands it on through
 * BodyRequest.addRequestParams.
 */
public interface IRequestBodyStrategy {
}
