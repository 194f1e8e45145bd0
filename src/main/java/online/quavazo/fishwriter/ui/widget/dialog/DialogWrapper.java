/*
 * Dialog base that ties its lifetime to the hosting FragmentActivity. On show, it walks the
 * context chain to the activity and skips showing if that activity is destroyed; otherwise it
 * observes the activity's lifecycle and dismisses itself on ON_DESTROY. The caller's dismiss
 * listener is stored and called from an internal listener that also removes the observer.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public class DialogWrapper extends Dialog {
    public LifecycleEventObserver mObserver;
    public OnDismissListener mOnDismissListener;
    private boolean mHostDestroyed;

    public DialogWrapper(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogWrapper(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // While an observer is registered, the platform listener is the internal wrapper, so a new
        // listener is only stored and the wrapper calls it.
        mOnDismissListener = listener;
        if (mObserver == null) {
            super.setOnDismissListener(listener);
        }
    }

    @Override
    public void show() {
        registerLifecycle(getContext());
        // Set when the host was found destroyed during registration; the dialog then is not shown.
        if (mHostDestroyed) return;
        super.show();
    }

    public final void registerLifecycle(Context context) {
        // the dialog's own context wraps the activity in a ContextThemeWrapper
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            // Unwraps theme wrappers until an activity appears; with an application context, no
            // activity is found and no lifecycle binding happens.
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) context).getLifecycle();
            // An observer still registered from an earlier show is not added a second time;
            // dismiss clears it, so the next show registers again.
            if (mObserver != null) return;
            // Only a DESTROYED lifecycle is below INITIALIZED, so this branch means the activity
            // is already gone.
            if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                mHostDestroyed = true;
                dismiss();
                return;
            }
            mObserver = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismiss();
                }
            };
            super.setOnDismissListener(dialog -> {
                if (mObserver != null) {
                    lifecycle.removeObserver(mObserver);
                }
                mObserver = null;
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
            });
            if (mObserver != null) {
                lifecycle.addObserver(mObserver);
            }
        }
    }

}
