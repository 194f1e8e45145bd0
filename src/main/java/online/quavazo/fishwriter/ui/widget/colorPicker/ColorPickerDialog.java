/*
 * Implements a dialog that wraps a ColorPickerView with a hex text field and a preview swatch, and
 * keeps all three in step. Dragging in the picker rewrites the hex text and repaints the preview.
 * Typing a valid hex code moves the picker without echoing back into the field. The OK button
 * passes the picker's current ARGB color to the caller's listener and then closes the dialog.
 */
package online.quavazo.fishwriter.ui.widget.colorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;

public class ColorPickerDialog extends Dialog {

    public final OnColorSelectedListener listener;
    public EditText colorHexInput;
    public View colorPreview;
    public ColorPickerView colorPickerView;

    public ColorPickerDialog(ZBaseFragment fragment, int initialColor, OnColorSelectedListener listener) {
        super(fragment.getContext());
        this.listener = listener;
        init(fragment.getContext(), initialColor, fragment.isLandscape());
    }

    public ColorPickerDialog(Context context, boolean landscape, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        init(context, initialColor, landscape);
    }


    /**
     * Both constructors call this, so the content view, window size and every listener are set
     * before the dialog is shown.
     */
    public final void init(Context context, int initialColor, boolean landscape) {
        View viewD = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        SimpleUtil.scaleView(viewD);
        setContentView(viewD);
        if (getWindow() != null) {
            // The width is the screen height times 0.65 in landscape, and the screen width times
            // 0.9 otherwise. For example, a 1080 px wide portrait screen gives a 972 px dialog.
            // The height wraps its content.
            getWindow().setLayout((int) ((landscape ? DisplayUtil.getScreenHeight() : DisplayUtil.getScreenWidth())
                    * (landscape ? 0.65f : 0.9f)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        colorPickerView = viewD.findViewById(R.id.colorPickerView);
        colorHexInput = viewD.findViewById(R.id.colorHexInput);
        colorPreview = viewD.findViewById(R.id.colorPreview);
        TextView btnCreate = viewD.findViewById(R.id.btn_ok);

        // The picker's current color is read only when OK is pressed, so dismissing the dialog any
        // other way reports nothing.
        btnCreate.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorSelected(colorPickerView.getColor());
            }
            dismiss();
        });

        // 初始设置
        colorPickerView.setColor(initialColor, true);
        // The picker's own listener is attached only below, so setColor cannot reach this dialog
        // yet, and the hex field and preview are filled in directly here.
        updateHexInput(colorPickerView.getColor());
        colorPreview.setBackgroundColor(colorPickerView.getColor());

        // 监听颜色变化
        colorPickerView.setOnColorChangedListener(color -> {
            updateHexInput(color);
            colorPreview.setBackgroundColor(color);
        });

        // 监听输入框变化
        colorHexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String input = s.toString().trim();
                    // Only "#RRGGBB" or "#AARRGGBB" lengths are parsed, so partial input typed
                    // along the way is skipped. Non-hex characters make parseColor throw, and the
                    // exception is swallowed.
                    if (input.startsWith("#") && (input.length() == 7 || input.length() == 9)) {
                        int color = Color.parseColor(input);
                        // Passing false keeps the picker from notifying back into updateHexInput,
                        // which would otherwise rewrite the text while the user is still typing.
                        colorPickerView.setColor(color, false);
                        colorPreview.setBackgroundColor(color);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });
    }

    /**
     * Formats as eight uppercase digits with alpha first, so opaque red 0xFFFF0000 becomes
     * "#FFFF0000".
     */
    public final void updateHexInput(int color) {
        String hex = String.format("#%08X", color);
        // The text is set only when it differs, ignoring case, to avoid retriggering the text
        // watcher and moving the cursor for the same color. After a real change, the cursor is
        // placed at the end.
        if (!colorHexInput.getText().toString().equalsIgnoreCase(hex)) {
            colorHexInput.setText(hex);
            colorHexInput.setSelection(colorHexInput.length());
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
