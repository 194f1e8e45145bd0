// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.config;

import com.hjq.http.exception.ResponseException;
import com.hjq.http.request.HttpRequest;

import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a reply into what the listener asks for (its type argument), and a failure into the
 * throwable the listener gets. Both methods have a working default, so an implementation only
 * overrides what it changes.
 */
public interface IRequestHandler {

    /**
     * A reply whose code is not 2xx is thrown as a ResponseException that holds it. Otherwise the
     * body is handed on as a String, an InputStream (left open for the listener), a ResponseBody
     * or the Response itself.
     */
    default Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException("HTTP " + response.code() + " " + response.message(), response);
        }
        if (type == Response.class) {
            return response;
        }
        ResponseBody body = response.body();
        if (type == ResponseBody.class) {
            return body;
        }
        if (type == InputStream.class) {
            return body == null ? null : body.byteStream();
        }
        if (type == String.class || type == Object.class) {
            return body == null ? "" : body.string();
        }
        response.close();
        if (type == Void.class) {
            return null;
        }
        throw new IllegalArgumentException("unsupported result type: " + type);
    }

    default Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        return throwable;
    }
}
