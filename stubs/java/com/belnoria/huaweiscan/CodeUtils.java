// Plain stand-in for the QR scan library (com.belnoria.huaweiscan), a camera device: only the members this app calls, written from its callers.
// There is no camera: the scan screen returns no code (a cancelled scan).
// Test hook: setScanCodeForTest(code) makes every later scan read that code (null: none again); only a test calls it.
// QR codes are drawn for real with ZXing (com.google.zxing:core).
package com.belnoria.huaweiscan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public final class CodeUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static String sScanCode;

    /**
     * Told, on the main thread, what the scan gave.
     */
    public interface OnScanListener {
        void onResult(ScanResult result);
    }

    private CodeUtils() {
    }

    public static void setScanCodeForTest(String code) {
        sScanCode = code;
    }

    public static void scan(FragmentActivity activity, ScanConfig config, OnScanListener listener) {
        String code = sScanCode;
        MAIN_HANDLER.post(() -> listener.onResult(code == null ? new ScanResult(true, null) : new ScanResult(false, code)));
    }

    /**
     * A black on white QR code of the text, width by height pixels.
     */
    public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
