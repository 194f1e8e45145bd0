// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A GET of a full URL whose body is written into a file, reporting the share received so far.
 * A reply that is not 2xx fails with a ResponseException and leaves no file behind.
 */
public class DownloadRequest extends HttpRequest<DownloadRequest> {

    private File mFile;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        server("");
    }

    @Override
    public String getRequestMethod() {
        // This stub always sends GET, unlike EasyHttp, whose DownloadRequest lets method() choose
        // the HTTP method.
        return "GET";
    }

    public DownloadRequest file(String path) {
        mFile = new File(path);
        return this;
    }

    public DownloadRequest url(String url) {
        return api(url);
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        send(File.class, new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (mListener != null) {
                    mListener.onDownloadSuccess(mFile);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (mListener != null) {
                    mListener.onDownloadFail(mFile, throwable);
                }
            }
        });
    }

    @Override
    Object onResponse(IRequestHandler handler, Response response, Type type) throws Exception {
        try (Response reply = response) {
            if (!reply.isSuccessful()) {
                throw new ResponseException("HTTP " + reply.code() + " " + reply.message(), reply);
            }
            ResponseBody body = reply.body();
            if (body == null) {
                throw new IOException("empty reply");
            }
            File parent = mFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = body.contentLength();
            long received = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    received += read;
                    int progress = total > 0 ? (int) (received * 100 / total) : 0;
                    if (progress != lastProgress && mListener != null) {
                        lastProgress = progress;
                        EasyUtils.post(() -> mListener.onDownloadProgressChange(mFile, progress));
                    }
                }
            } catch (IOException e) {
                mFile.delete();
                throw e;
            }
            // The finished file is returned unchecked in this stub, unlike EasyHttp, which can
            // compare it with a checksum given through md5().
            return mFile;
        }
    }
}
