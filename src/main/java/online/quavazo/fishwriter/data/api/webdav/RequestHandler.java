package online.quavazo.fishwriter.data.api.webdav;

import android.app.Application;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;

import online.quavazo.fishwriter.R;

/**
 * Request handler of the WebDAV requests (EasyHttp): replies are handed on as the library does;
 * a request that cannot reach the server fails with the app's "no network" text.
 */
public class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable) {
        if (throwable instanceof IOException) {
            return new IOException(mApplication.getString(R.string.no_net_hint), throwable);
        }
        return throwable;
    }
}
