// Stand-in for the OkGo library (com.lzy.okgo): only the members this app calls, written from its callers.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * A request to one URL. execute sends it on OkHttp's threads; the callback hears of it on the
 * main thread: onStart, then onSuccess or onError.
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * This stub never follows onSuccess or onError with onFinish, while OkGo's callbacks get
     * onFinish as the last call of each request.
     */
    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest().url(url).tag(tag).build());
        } catch (IllegalArgumentException e) {
            callback.onError(Response.<T>error(e, null));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN_HANDLER.post(() -> callback.onError(Response.<T>error(e, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response reply = response) {
                    if (!reply.isSuccessful()) {
                        IOException e = new IOException("HTTP " + reply.code() + " " + reply.message());
                        MAIN_HANDLER.post(() -> callback.onError(Response.<T>error(e, reply)));
                        return;
                    }
                    T body = callback.convertResponse(reply);
                    MAIN_HANDLER.post(() -> callback.onSuccess(Response.success(body, reply)));
                } catch (Throwable e) {
                    MAIN_HANDLER.post(() -> callback.onError(Response.<T>error(e, response)));
                }
            }
        });
    }
}
