/*
 * Static factory that only constructs a NotificationChannel; callers must check for API 26 or
 * later first, as the annotation requires.
 */
package online.quavazo.fishwriter;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

public abstract class NotificationChannelHelper {
    @RequiresApi (api = Build.VERSION_CODES.O)
    public static NotificationChannel create(String id, CharSequence channelName, int importance) {
        return new NotificationChannel(id, channelName, importance);
    }
}
