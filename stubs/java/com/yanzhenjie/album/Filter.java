// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
package com.yanzhenjie.album;

/**
 * True for a value (a file's MIME type) that is filtered out.
 */
public interface Filter<T> {
    boolean filter(T value);
}
