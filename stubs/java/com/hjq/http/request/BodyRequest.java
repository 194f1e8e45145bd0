// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.model.HttpParams;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request that can carry a body. A content type handed to addRequestParams replaces the body's
 * own; an upload listener gets the share of the body written so far.
 */
public abstract class BodyRequest<T extends BodyRequest<?>> extends HttpRequest<T> {

    private RequestBody mBody;
    private OnUpdateListener<?> mUpdateListener;

    public BodyRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @SuppressWarnings("unchecked")
    public T body(RequestBody body) {
        mBody = body;
        return (T) this;
    }

    @Override
    public void addRequestParams(Request.Builder builder, HttpParams params, String contentType,
                                 IRequestBodyStrategy strategy) {
        // The params and strategy are not used. With no body set, a POST, PUT or PATCH sends an
        // empty body, whereas the library builds the body from the params in the form its strategy
        // picks.
        RequestBody body = mBody;
        String method = getRequestMethod();
        if (body == null && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
            body = RequestBody.create(null, new byte[0]);
        }
        if (body != null && contentType != null) {
            body = new TypedBody(body, MediaType.parse(contentType));
        }
        if (body != null && mUpdateListener != null) {
            body = new ProgressBody(body, mUpdateListener);
        }
        builder.method(method, body);
    }

    /**
     * Sends the request, reporting the upload's progress; the reply is turned into the listener's
     * type argument.
     */
    public void request(OnUpdateListener<?> listener) {
        mUpdateListener = listener;
        @SuppressWarnings("unchecked")
        OnUpdateListener<Object> target = (OnUpdateListener<Object>) listener;
        send(resultType(listener, OnUpdateListener.class), new Callback() {
            @Override
            public void onSuccess(Object result) {
                target.onUpdateSuccess(result);
            }

            @Override
            public void onFail(Throwable throwable) {
                target.onUpdateFail(throwable);
            }
        });
    }

    private static class TypedBody extends RequestBody {
        private final RequestBody mSource;
        private final MediaType mType;

        TypedBody(RequestBody source, MediaType type) {
            mSource = source;
            mType = type;
        }

        @Override
        public MediaType contentType() {
            return mType;
        }

        @Override
        public long contentLength() throws IOException {
            return mSource.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            mSource.writeTo(sink);
        }
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody mSource;
        private final OnUpdateListener<?> mListener;
        private int mLastProgress = -1;

        ProgressBody(RequestBody source, OnUpdateListener<?> listener) {
            mSource = source;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mSource.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mSource.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    report(total > 0 ? (int) (mWritten * 100 / total) : 0);
                }
            });
            mSource.writeTo(counting);
            counting.flush();
            if (total <= 0) {
                report(100);
            }
        }

        private void report(int progress) {
            if (progress == mLastProgress) {
                return;
            }
            mLastProgress = progress;
            EasyUtils.post(() -> mListener.onUpdateProgressChange(progress));
        }
    }
}
