// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtil {

    public static <T> T createApi(Class<T> api, String baseUrl, int timeout, TimeUnit unit, boolean logEnable, boolean retryOnConnectionFailure) {
        return createApi(api, baseUrl, timeout, unit, null, logEnable, retryOnConnectionFailure);
    }

    /**
     * A Retrofit client with Gson bodies and RxJava 3 results. The timeout applies to connect,
     * read and write; interceptor, when given, sees every request.
     */
    public static <T> T createApi(Class<T> api, String baseUrl, int timeout, TimeUnit unit, Interceptor interceptor, boolean logEnable, boolean retryOnConnectionFailure) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit)
                .retryOnConnectionFailure(retryOnConnectionFailure);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        // download progress reaches the listeners the app registers by URL
        ProgressManager.getInstance().with(builder);
        if (logEnable) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(api);
    }
}
