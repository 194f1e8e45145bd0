// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.request;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: the server's host plus the api path, sent with the configured OkHttp client on a
 * background thread. Network failures are retried as EasyConfig says; the result goes to the
 * listener on the main thread unless the lifecycle has been destroyed by then.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final IRequestHandler DEFAULT_HANDLER = new IRequestHandler() {
    };

    private final LifecycleOwner mLifecycleOwner;
    private IRequestServer mServer;
    private String mApi = "";

    public HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        mServer = EasyConfig.getInstance().getServer();
    }

    public abstract String getRequestMethod();

    @SuppressWarnings("unchecked")
    public T server(String host) {
        mServer = () -> host;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T api(String api) {
        mApi = api == null ? "" : api;
        return (T) this;
    }

    /**
     * Only the path from getApi() is kept here. EasyHttp itself also turns the api object's fields
     * into the request's parameters; this stub drops them.
     */
    public T api(IRequestApi api) {
        return api(api.getApi());
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public String getUrl() {
        String host = mServer == null ? null : mServer.getHost();
        return (host == null ? "" : host) + mApi;
    }

    public void addRequestHeader(Request.Builder builder, HttpHeaders headers) {
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    public void addRequestParams(Request.Builder builder, HttpParams params, String contentType,
                                 IRequestBodyStrategy strategy) {
        // The params, content type and body strategy are ignored, and the body is null, so no
        // parameters reach the request. EasyHttp itself sends the request's parameters.
        builder.method(getRequestMethod(), null);
    }

    /**
     * Sends the request; the reply is turned into the listener's type argument by the handler.
     */
    public void request(OnHttpListener<?> listener) {
        @SuppressWarnings("unchecked")
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        send(resultType(listener, OnHttpListener.class), new Callback() {
            @Override
            public void onSuccess(Object result) {
                target.onHttpSuccess(result);
            }

            @Override
            public void onFail(Throwable throwable) {
                target.onHttpFail(throwable);
            }
        });
    }

    interface Callback {
        void onSuccess(Object result);

        void onFail(Throwable throwable);
    }

    final void send(Type type, Callback callback) {
        if (isDestroyed()) {
            return;
        }
        EasyConfig config = EasyConfig.getInstance();
        OkHttpClient client = config.getClient();
        IRequestHandler handler = config.getHandler() != null ? config.getHandler() : DEFAULT_HANDLER;
        client.dispatcher().executorService().execute(() -> {
            Object result;
            try {
                Request request = buildRequest(config);
                if (config.isLogEnabled()) {
                    Log.d("EasyHttp", request.method() + " " + request.url());
                }
                Response response = execute(client, request, config);
                if (config.isLogEnabled()) {
                    Log.d("EasyHttp", response.code() + " " + request.url());
                }
                result = onResponse(handler, response, type);
            } catch (Throwable e) {
                Throwable failure = handler.requestFail(this, e);
                EasyUtils.post(() -> {
                    if (!isDestroyed()) {
                        callback.onFail(failure);
                    }
                });
                return;
            }
            EasyUtils.post(() -> {
                if (isDestroyed()) {
                    if (result instanceof Closeable) {
                        try {
                            ((Closeable) result).close();
                        } catch (IOException ignored) {
                        }
                    }
                    return;
                }
                callback.onSuccess(result);
            });
        });
    }

    Object onResponse(IRequestHandler handler, Response response, Type type) throws Exception {
        return handler.requestSuccess(this, response, type);
    }

    private Request buildRequest(EasyConfig config) {
        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();
        IRequestInterceptor interceptor = config.getInterceptor();
        if (interceptor != null) {
            interceptor.interceptArguments(this, params, headers);
        }
        Request.Builder builder = new Request.Builder().url(getUrl());
        addRequestHeader(builder, headers);
        addRequestParams(builder, params, null, null);
        return builder.build();
    }

    private static Response execute(OkHttpClient client, Request request, EasyConfig config)
            throws IOException, InterruptedException {
        int retried = 0;
        while (true) {
            Call call = client.newCall(request);
            try {
                return call.execute();
            } catch (IOException e) {
                if (retried >= config.getRetryCount()) {
                    throw e;
                }
                retried++;
                Thread.sleep(config.getRetryTime());
            }
        }
    }

    private boolean isDestroyed() {
        return mLifecycleOwner != null
                && mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /**
     * The type argument the listener's class gives to the listener interface, e.g. String for
     * new OnHttpListener&lt;String&gt;() {...}; String when it can't be read.
     */
    static Type resultType(Object listener, Class<?> listenerType) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == listenerType) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof ParameterizedType) {
                        argument = ((ParameterizedType) argument).getRawType();
                    }
                    return argument instanceof Class ? argument : String.class;
                }
            }
        }
        return String.class;
    }
}
