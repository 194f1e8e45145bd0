// Stand-in for the OkGo library (com.lzy.okgo): only the members this app calls, written from its callers.
package com.lzy.okgo.model;

/**
 * How much of a download has arrived.
 */
public class Progress {
    /** Share received, 0 to 1. */
    public float fraction;
}
