/*
 * A loading dialog that shows either an indeterminate ProgressBar or a CircleProgressView with a
 * percentage, plus a message line. The views are looked up in onCreate, so setProgress and
 * setMessage do nothing until the dialog is first created; each one checks its view for null. The
 * constructor makes the dialog non-cancelable. setCancelable keeps the stored flag, back-key
 * cancelling and outside-touch cancelling together, so onCreate can reapply the flag after the
 * layout is set.
 */
package online.quavazo.fishwriter.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.widget.CircleProgressView;

public class MyProgressDialog extends Dialog {

    /**
     * Holds the last value given to setCancelable, so onCreate can reapply it.
     */
    public boolean isCancelable;
    public ProgressBar progressBar;
    public CircleProgressView progressBar2;
    public TextView messageTextView;

    public MyProgressDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setCancelable(false);
        isCancelable = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCancelable(isCancelable);

        progressBar = findViewById(R.id.progressBar);
        progressBar2 = findViewById(R.id.pb_progress_dialog);
        messageTextView = findViewById(R.id.messageTextView);
    }

    // 设置进度
    public void setProgress(int progress) {

        // Values outside 0..100 switch to the indeterminate bar and hide the circular one; for
        // example, -1 shows a spinner of unknown length. Values from 0 to 100 do the reverse and
        // pass the number on.
        if (progress < 0 || progress > 100) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.GONE);
            }
            return;
        }

        // 判断 progressBar 是否为空
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // 判断 progressBar2 是否为空
        if (progressBar2 != null) {
            progressBar2.setVisibility(View.VISIBLE);
            progressBar2.setProgress(progress);
        }
    }

    // 设置提示消息
    public void setMessage(String message) {
        // 判断 messageTextView 是否为空
        if (messageTextView != null) {
            messageTextView.setText(message);
        }
    }

    // 设置是否可以取消
    @Override
    public void setCancelable(boolean flag) {
        this.isCancelable = flag;
        super.setCancelable(flag);
        // Outside taps follow the same flag, so a cancelable dialog closes both on back and on
        // touching outside.
        setCanceledOnTouchOutside(flag);
    }

    // 显示加载框的方法
    public void showProgressDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!isShowing()) {
            show();
        }
    }

    // 隐藏加载框的方法
    public void dismissProgressDialog() {
        if (isShowing()) {
            try {
                // Any exception from dismiss is dropped, so callers never see a failure here.
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }

}
