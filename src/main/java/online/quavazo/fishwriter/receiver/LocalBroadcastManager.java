package online.quavazo.fishwriter.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the app's broadcast receivers once, on the application context, so they live as long
 * as the process. They hear broadcasts from other apps too: WeChat's refresh broadcast is what the
 * receiver registered by MyApp waits for.
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;

    private LocalBroadcastManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastManager(context);
        }
        return sInstance;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAppContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mAppContext.registerReceiver(receiver, filter);
        }
    }
}
