// Plain stand-in for the QR scan library (com.belnoria.huaweiscan), a camera device: only the members this app calls, written from its callers.
package com.belnoria.huaweiscan;

/**
 * Colours of the scan screen, which has nothing to draw here.
 */
public class ScanConfig {

    /**
     * A fresh copy of the default settings.
     */
    public static ScanConfig copy() {
        return new ScanConfig();
    }

    public ScanConfig appBarColor(int color) {
        return this;
    }

    public ScanConfig scanLineColor(int color) {
        return this;
    }
}
