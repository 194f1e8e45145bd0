// Stand-in for the ProgressManager library (me.jessyan.progressmanager): only the members this app calls, written from its callers.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Feeds listeners registered for a URL with the progress of the reply bodies of that URL. It sees
 * the replies of every OkHttp client built from a builder handed to with(...).
 */
public final class ProgressManager {

    private static final ProgressManager INSTANCE = new ProgressManager();
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final Map<String, List<ProgressListener>> mResponseListeners = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public void addResponseListener(String url, ProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        List<ProgressListener> listeners = mResponseListeners.get(url);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mResponseListeners.put(url, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Adds the interceptor that wraps each reply body whose URL has listeners.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> wrap(chain.proceed(chain.request())));
    }

    private Response wrap(Response response) {
        List<ProgressListener> listeners = mResponseListeners.get(response.request().url().toString());
        if (listeners == null || listeners.isEmpty() || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listeners)).build();
    }

    private final class ProgressBody extends ResponseBody {
        private final ResponseBody mSource;
        private final List<ProgressListener> mListeners;
        private final long mId = NEXT_ID.incrementAndGet();
        private BufferedSource mBuffered;

        ProgressBody(ResponseBody source, List<ProgressListener> listeners) {
            mSource = source;
            mListeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return mSource.contentType();
        }

        @Override
        public long contentLength() {
            return mSource.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mBuffered == null) {
                mBuffered = Okio.buffer(new ForwardingSource(mSource.source()) {
                    private long mRead;
                    private int mLastPercent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            for (ProgressListener listener : mListeners) {
                                mMainHandler.post(() -> listener.onError(mId, e));
                            }
                            throw e;
                        }
                        if (read != -1) {
                            mRead += read;
                        }
                        ProgressInfo info = new ProgressInfo(mRead, contentLength(), read == -1);
                        // This stub posts progress only when the whole percent changes, while the
                        // library reports on a time interval (150 ms by default) and again when
                        // the body ends.
                        if (info.getPercent() != mLastPercent) {
                            mLastPercent = info.getPercent();
                            for (ProgressListener listener : mListeners) {
                                mMainHandler.post(() -> listener.onProgress(info));
                            }
                        }
                        return read;
                    }
                });
            }
            return mBuffered;
        }
    }
}
