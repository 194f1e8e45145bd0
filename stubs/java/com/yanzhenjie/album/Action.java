// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public interface Action<T> {
    void onAction(@NonNull T result);
}
