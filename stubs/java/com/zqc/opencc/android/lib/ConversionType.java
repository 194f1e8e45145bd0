// Stand-in for the android-opencc library (com.zqc.opencc.android.lib): only the members this app calls, written from its callers.
package com.zqc.opencc.android.lib;

/**
 * Direction of a Chinese script conversion. HK2S: Traditional Chinese (Hong Kong) to Simplified.
 */
public enum ConversionType {
    HK2S
}
