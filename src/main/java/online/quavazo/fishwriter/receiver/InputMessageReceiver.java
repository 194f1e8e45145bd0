/*
 * Forwards the string extra "message" of a received broadcast to the event bus as a
 * SetInputTextEvent. If the extra is absent, the event carries null.
 */
package online.quavazo.fishwriter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.data.event.SetInputTextEvent;

public class InputMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        EventBusUtil.post(new SetInputTextEvent(message));
    }

}
