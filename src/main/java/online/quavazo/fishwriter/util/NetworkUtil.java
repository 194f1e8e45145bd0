package online.quavazo.fishwriter.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class NetworkUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GETs url off the main thread and hands the body to handler as a message of type what, the
     * text under "result" in its data. A failed request sends nothing.
     */
    public static void sendWxAPI(Handler handler, String url, int what) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("NetworkUtil", "sendWxAPI failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    Bundle data = new Bundle();
                    data.putString("result", body == null ? null : body.string());
                    Message msg = handler.obtainMessage(what);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
