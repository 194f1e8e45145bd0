// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

public class CopyUtil {

    private static ClipboardManager clipboard() {
        return (ClipboardManager) BaseUtil.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyPlainText(String label, String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static void copyUrl(String label, String url) {
        clipboard().setPrimaryClip(ClipData.newRawUri(label, Uri.parse(url)));
    }

    /**
     * The clipboard's first item as text, or null when the clipboard is empty.
     */
    public static CharSequence getCopyPlainText() {
        ClipData clip = clipboard().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        return clip.getItemAt(0).coerceToText(BaseUtil.getApp());
    }
}
