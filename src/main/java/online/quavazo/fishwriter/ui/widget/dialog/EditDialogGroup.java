/*
 * Builds, shows and returns the app's text-entry and picker dialogs. There is one static factory
 * per dialog kind, and the class holds no instance state. Each factory inflates a layout and
 * scales it, puts it in a title-less dialog whose width is a fraction of the screen, fills its
 * fields from the arguments, and wires a cancel button and a confirm button. Confirm handlers hide
 * the soft keyboard and validate the input. A failed check shows a toast and keeps the dialog
 * open; a passing one dismisses the dialog and hands the values to the caller's listener. Most
 * factories also ask for the keyboard 150 ms after the dialog shows, and choices that must outlive
 * one dialog (the card color, the last marker color, box colors, two checkbox settings) are kept
 * under SpUtil preference keys.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.belnoria.views.ExtendEditText;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;
import me.zhouzhuo810.magpiex.ui.widget.intef.ISpinnerData;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.CardAttrEntity;
import online.quavazo.fishwriter.module.write.adapter.WriteCardAliasRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteCardAttrsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteCardTagRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.ui.widget.CustomCheckBox;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;
import online.quavazo.fishwriter.util.ChapterParser;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 编辑内容弹窗
 */
public abstract class EditDialogGroup {

    /**
     * 显示编辑弹窗
     *
     * @param context            上下文
     * @param title              标题
     * @param hint               输入框提示
     * @param content            输入框默认内容
     * @param leftText           取消文案
     * @param rightText          确定文案
     * @param leftColor          取消颜色，-1 使用默认颜色
     * @param rightColor         确定颜色，-1 使用默认颜色
     * @param showClear          是否展示清空按钮
     * @param clearIconRes       清空按钮图标，传入null则使用默认图标
     * @param cancelable         点击外部是否关闭弹窗
     * @param moreInputType      输入类型，传入null则使用默认类型
     * @param emptyCheck         true代表不允许为空
     * @param zeroCheckTipString 校验不通过时的提示文字
     * @param canZero            true代表允许输入0
     * @param callback           事件回调
     * @return 弹窗
     */
    public static EditDialog showEditDialog(Context context, String title, String hint, String content,
                                            String leftText, String rightText, int leftColor, int rightColor,
                                            boolean showClear, Integer clearIconRes, boolean cancelable,
                                            Integer moreInputType, boolean emptyCheck,
                                            String zeroCheckTipString, boolean canZero, OnEditDialogClickListener callback) {
        // Inflated with no parent; setContentView below attaches it to the dialog's window. The
        // other factories repeat the same inflate, scale, attach order.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog, null);
        // The whole inflated tree is scaled once, here, before it is attached to the dialog and
        // before the window is sized.
        SimpleUtil.scaleView(view);

        // Created with the transparentWindow style; showOneLineEditDialog is the single factory in
        // this class that uses the InputDialog style instead.
        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        // cancelable governs only taps outside the window. Back-key cancelling is left at the
        // dialog default, and closing the dialog that way calls neither callback method, because
        // no cancel or dismiss listener is set.
        editDialog.setCanceledOnTouchOutside(cancelable);
        // Window features must be requested before content is set, or Android throws an
        // AndroidRuntimeException, so this call has to stay ahead of setContentView.
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        // getWindow may return null, in which case the width and height below are simply not
        // applied and the dialog still shows.
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            // Width is a share of the full screen width cast down to whole pixels. On a 1080 px
            // wide screen, a portrait dialog gets (int)(1080 × 0.77) = 831 px. When
            // Utils.isLandscapeDialog returns true, the dialog gets 540 px.
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            // Height follows the content, so the dialog grows with the title and field rows
            // instead of filling the screen.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing title removes the header row
        // entirely with GONE rather than leaving a blank gap.
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // Focus is taken before the dialog shows, so the delayed keyboard request in the show
        // listener targets a field that already holds focus.
        etContent.requestFocus();
        etContent.setHint(hint);
        // Null keeps the input type declared in the layout; a non-null value replaces that type as
        // a whole rather than adding flags to it.
        if (moreInputType != null) {
            etContent.setInputType(moreInputType);
        }
        // Prefilled text puts the caret at its end so typing appends to it; null content leaves
        // the field empty with the hint visible.
        if (content != null) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        // A custom clear icon is installed before the enable or disable call, so whether the icon
        // is replaced does not depend on showClear.
        if (clearIconRes != null) {
            etContent.setClearButtonIcon(SimpleUtil.getDrawable(clearIconRes));
        }

        if (showClear) {
            etContent.setClearButtonEnable();
        } else {
            etContent.setClearButtonDisable();
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        if (leftText != null) {
            tvLeft.setText(leftText);
        }
        // -1 means keep the layout's color. Because -1 as an ARGB int is opaque white, that exact
        // color cannot be requested through this parameter.
        if (leftColor != -1) {
            tvLeft.setTextColor(leftColor);
        }
        // Cancel still reports the trimmed field text to onLeftClick, so the caller sees what was
        // typed. Hiding the keyboard is wrapped so that any exception from it cannot stop the
        // dismiss and the callback.
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            // The dialog is dismissed before the callback runs, so a callback that opens another
            // dialog does so after this one has been asked to close.
            editDialog.dismiss();
            if (callback != null) {
                callback.onLeftClick(etContent.getText().toString().trim());
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        if (rightText != null) {
            tvRight.setText(rightText);
        }
        if (rightColor != -1) {
            tvRight.setTextColor(rightColor);
        }
        // Confirm goes to an EditConfirmClickListener built from the field, the empty and zero
        // rules, the tip text, this dialog and the callback. These are the same values
        // handleEditClick takes.
        tvRight.setOnClickListener(new EditConfirmClickListener(etContent, emptyCheck, zeroCheckTipString, canZero, editDialog, callback));

        // The keyboard request waits 150 ms after the dialog appears. It is skipped when the
        // context is not an Activity, because the visibility check needs one. It is also skipped
        // when the keyboard is already up, or when the dialog was dismissed during the wait.
        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        // show runs last, after the show listener is registered, so the listener is in place when
        // the dialog appears.
        editDialog.show();

        // The shown dialog is returned so the caller can dismiss it or check its state from
        // outside.
        return editDialog;
    }

    /**
     * The confirm handler of the edit and quantity dialogs.
     */
    static void handleEditClick(ExtendEditText etContent, boolean emptyCheck, String zeroCheckTipString, boolean canZero, EditDialog editDialog, OnEditDialogClickListener callback, View v) {
        // The keyboard is hidden before validation, so when a check fails the dialog stays open
        // with the keyboard down and the user must tap the field again.
        try {
            KeyboardUtil.hideSoftInput(etContent);
        } catch (Exception ignore) {
        }

        // The trimmed text is both what is checked and what is returned, so leading and trailing
        // spaces never reach onRightClick.
        String text = etContent.getText().toString().trim();
        // Empty text is refused only when emptyCheck is true; otherwise "" is passed to
        // onRightClick. The zero check below applies only to non-empty text, so it never blocks an
        // empty entry.
        if (TextUtils.isEmpty(text)) {
            if (emptyCheck) {
                MyToastUtil.showToastBottom(zeroCheckTipString);
                return;
            }
        } else {
            if (!canZero) {
                double d = NumberUtil.toDouble(text);
                // The float literal 0f widens to 0.0, so this is an exact-zero test: 0.001 passes,
                // while any input read as zero is stopped.
                if (d == 0f) {
                    MyToastUtil.showToastBottom(zeroCheckTipString);
                    return;
                }
            }
        }

        editDialog.dismiss();
        if (callback != null) {
            callback.onRightClick(text);
        }
    }

    /**
     * 编辑费率
     *
     * @param context       上下文
     * @param feeHint       输入框默认内容
     * @param isChecked     仅当前作品是否选中
     * @param cancelable    点击外部是否关闭弹窗
     * @param clickListener 事件回调
     * @return 弹窗
     */
    public static EditDialog showEditFeeDialog(Context context, String feeHint, boolean isChecked
            , boolean cancelable, OnEditFeeDialogClickListener clickListener) {
        // The fee dialog returns a float instead of text, together with the state of the
        // only-current-book checkbox. Only the wording of its buttons comes from the layout.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_fee_dialog, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        // The checkbox starts from isChecked, and its state at confirm time is passed as the
        // second argument of onRightClick.
        CheckBox cbOnlyCurBook = view.findViewById(R.id.cb_only_cur_book);
        cbOnlyCurBook.setChecked(isChecked);

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // feeHint is written as the field's text, not as its hint, so it is what the user edits
        // and what is submitted if left unchanged.
        if (feeHint != null) {
            etContent.setText(feeHint);
            etContent.setSelection(etContent.length());
        }
        // The clear button is disabled outright; this dialog has no option to show it.
        etContent.setClearButtonDisable();

        TextView tvLeft = view.findViewById(R.id.tv_left);
        // Cancel passes nothing back, so the typed fee is discarded.
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (clickListener != null) {
                clickListener.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            // Validation runs after the keyboard is hidden. Both refusals (empty text and a zero
            // value) show the same fixed message and leave the dialog open.
            String text = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                MyToastUtil.showToastBottom("请输入大于0的数字");
                return;
            }

            // Only a parsed value of exactly zero is refused here; any other value NumberUtil
            // returns goes on to the callback.
            double d = NumberUtil.toDouble(text);
            if (d == 0f) {
                MyToastUtil.showToastBottom("请输入大于0的数字");
                return;
            }

            // The text is parsed a second time, as a float, for the callback; the double above
            // serves only the zero test.
            float f = NumberUtil.toFloat(text);
            editDialog.dismiss();
            if (clickListener != null) {
                clickListener.onRightClick(f, cbOnlyCurBook.isChecked());
            }
        });

        // No requestFocus is made before show in this dialog, so the delayed call asks for the
        // keyboard on the fee field directly.
        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示编辑弹窗
     *
     * @param context            上下文
     * @param title              标题
     * @param hint               输入框提示
     * @param content            输入框默认内容
     * @param cancelable         点击外部是否关闭弹窗
     * @param moreInputType      输入类型，传入null则使用默认类型
     * @param emptyCheck         true代表不允许为空
     * @param zeroCheckTipString 校验不通过时的提示文字
     * @param canZero            true代表允许输入0
     * @param callback           事件回调
     * @return 弹窗
     */
    public static EditDialog showEditQtyDialog(Context context, String title, String hint, String content,
                                               boolean cancelable,
                                               Integer moreInputType, boolean emptyCheck,
                                               String zeroCheckTipString, boolean canZero, OnEditDialogClickListener callback) {
        // Differs from showEditDialog in layout, in having no button text or color options, and in
        // keeping the clear button disabled. Confirm uses the same EditConfirmClickListener setup,
        // so the empty and zero rules behave the same.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_qty_dialog, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // No requestFocus here, unlike showEditDialog; the keyboard call in the show listener is
        // still made on this field.
        etContent.setHint(hint);
        if (moreInputType != null) {
            etContent.setInputType(moreInputType);
        }
        if (content != null) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        etContent.setClearButtonDisable();

        TextView tvLeft = view.findViewById(R.id.tv_left);
        // Cancel reports the trimmed text, matching showEditDialog, so callers can share one
        // listener type.
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (callback != null) {
                callback.onLeftClick(etContent.getText().toString().trim());
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        // The same confirm listener type as showEditDialog is used, so emptyCheck, canZero and
        // zeroCheckTipString work identically in both dialogs.
        tvRight.setOnClickListener(new EditConfirmClickListener(etContent, emptyCheck, zeroCheckTipString, canZero, editDialog, callback));

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示编辑弹窗
     *
     * @param context            上下文
     * @param title              标题
     * @param msg                描述
     * @param hint               输入框提示
     * @param content            输入框默认内容
     * @param leftText           取消文案
     * @param rightText          确定文案
     * @param leftColor          取消颜色，-1 使用默认颜色
     * @param rightColor         确定颜色，-1 使用默认颜色
     * @param showClear          是否展示清空按钮
     * @param clearIconRes       清空按钮图标，传入null则使用默认图标
     * @param cancelable         点击外部是否关闭弹窗
     * @param moreInputType      输入类型，传入null则使用默认类型
     * @param emptyCheck         true代表不允许为空
     * @param zeroCheckTipString 为空时的提示文字
     * @param callback           事件回调
     * @return 弹窗
     */
    public static EditDialog showOneLineEditDialog(Context context, String title, String msg, String hint, String content,
                                                   String leftText, String rightText, int leftColor, int rightColor,
                                                   boolean showClear, Integer clearIconRes, boolean cancelable,
                                                   Integer moreInputType, boolean emptyCheck,
                                                   String zeroCheckTipString, OnEditDialogClickListener callback) {
        // This variant adds a message line, uses the InputDialog style and has no zero check. It
        // sets no show listener, so no delayed keyboard request is scheduled for it.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_one_line, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.InputDialog);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // The message row follows the same rule as the title: null or "" hides it with GONE.
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        etContent.requestFocus();
        if (moreInputType != null) {
            etContent.setInputType(moreInputType);
        }
        etContent.setHint(hint);
        if (content != null) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        if (clearIconRes != null) {
            etContent.setClearButtonIcon(SimpleUtil.getDrawable(clearIconRes));
        }

        if (showClear) {
            etContent.setClearButtonEnable();
        } else {
            etContent.setClearButtonDisable();
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        if (leftText != null) {
            tvLeft.setText(leftText);
        }
        if (leftColor != -1) {
            tvLeft.setTextColor(leftColor);
        }
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (callback != null) {
                callback.onLeftClick(etContent.getText().toString().trim());
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        if (rightText != null) {
            tvRight.setText(rightText);
        }
        if (rightColor != -1) {
            tvRight.setTextColor(rightColor);
        }
        // The empty check comes before hiding the keyboard, so a refused entry keeps the keyboard
        // up, unlike handleEditClick. With emptyCheck false, an empty string is passed to
        // onRightClick.
        tvRight.setOnClickListener(v -> {
            String text = etContent.getText().toString().trim();
            if (emptyCheck) {
                if (TextUtils.isEmpty(text)) {
                    MyToastUtil.showToastBottom(zeroCheckTipString);
                    return;
                }
            }
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }
            editDialog.dismiss();
            if (callback != null) {
                callback.onRightClick(text);
            }
        });

        // Shown without any show listener, so focus comes only from the requestFocus call above.
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示定制弹窗
     *
     * @param context        上下文
     * @param title          标题
     * @param views          自定义布局
     * @param cancelable     点击外部是否关闭弹窗
     * @param rightText      确定文案
     * @param callback       事件回调，右边按钮返回true则弹窗消失，否则无动作
     * @param onShowListener 弹窗显示监听
     * @return 弹窗
     */
    public static CustomDialog showCustomDialog(Context context, String title, List<View> views, boolean cancelable, String rightText,
                                                OnTwoBtnCustomClickListener callback, DialogInterface.OnShowListener onShowListener) {
        // Caller views are added to layout_custom in list order. A view that already has a parent
        // makes addView throw an IllegalStateException, and a null list throws before any dialog
        // is built.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_custom_dialog, null);
        LinearLayout layoutCustom = view.findViewById(R.id.layout_custom);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            layoutCustom.addView(v);
        }
        // Scaling runs after the caller's views are added, so they are part of the tree passed to
        // scaleView along with the dialog frame.
        SimpleUtil.scaleView(view);

        final CustomDialog customDialog = new CustomDialog(context, R.style.transparentWindow);
        customDialog.setCanceledOnTouchOutside(cancelable);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(view);
        Window dialogWindow = customDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        // Cancel dismisses and calls onLeftClick without touching the keyboard; this dialog has no
        // input field of its own.
        tvLeft.setOnClickListener(v -> {
            customDialog.dismiss();
            if (callback != null) {
                callback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        if (rightText != null) {
            tvRight.setText(rightText);
        }
        // onRightClick returning true closes the dialog and false keeps it open, which lets the
        // caller validate its own views. Without a callback, the button simply closes the dialog.
        tvRight.setOnClickListener(v -> {
            if (callback != null) {
                if (callback.onRightClick()) {
                    customDialog.dismiss();
                }
            } else {
                customDialog.dismiss();
            }
        });
        // The caller's show listener is installed as given; null leaves the dialog without one.
        customDialog.setOnShowListener(onShowListener);
        customDialog.show();

        return customDialog;
    }

    /**
     * 显示定制弹窗，单按钮
     *
     * @param context    上下文
     * @param title      标题
     * @param views      自定义布局
     * @param cancelable 点击外部是否关闭弹窗
     * @param callback   确定事件回调
     * @return 弹窗
     */
    public static CustomDialog showCustomOneBtnDialog(Context context, String title, List<View> views
            , boolean cancelable, View.OnClickListener callback) {
        // Single-button form of showCustomDialog. Caller views are added in order, and the only
        // button, tv_ok, closes the dialog and then calls the listener with that button as the
        // view.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_custom_one_btn_dialog, null);
        LinearLayout layoutCustom = view.findViewById(R.id.layout_custom);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            layoutCustom.addView(v);
        }
        SimpleUtil.scaleView(view);

        final CustomDialog customDialog = new CustomDialog(context, R.style.transparentWindow);
        customDialog.setCanceledOnTouchOutside(cancelable);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(view);
        Window dialogWindow = customDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        TextView tvRight = view.findViewById(R.id.tv_ok);
        // The dialog is dismissed before the callback, so the callback cannot keep it open the way
        // showCustomDialog's onRightClick can.
        tvRight.setOnClickListener(v -> {
            customDialog.dismiss();
            if (callback != null) {
                callback.onClick(v);
            }
        });
        customDialog.show();

        return customDialog;
    }

    /**
     * 显示编辑卡片弹窗
     *
     * @param context           上下文
     * @param pickAlpha         取色器是否支持透明度调节
     * @param title             标题
     * @param name              名称默认内容
     * @param content           内容默认内容
     * @param attrs             属性列表
     * @param tags              标签，以“|”分隔
     * @param alias             别名，以“|”分隔
     * @param color             卡片颜色
     * @param cancelable        点击外部是否关闭弹窗
     * @param showBottomBar     是否显示底部栏
     * @param highlight         高亮勾选框默认是否选中
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showCardEditDialog(Context context, boolean pickAlpha, String title, String name, String content
            , String attrs, String tags, String alias, int color
            , boolean cancelable, boolean showBottomBar, boolean highlight, OnCardDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_card, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // The name field is the one required on confirm, and it receives both focus and the
        // delayed keyboard; the content field is optional.
        ExtendEditText etContentTitle = view.findViewById(R.id.et_name);
        if (name != null) {
            etContentTitle.setText(name);
            etContentTitle.setSelection(etContentTitle.length());
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        if (content != null) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        // Focus is set after both fields are filled, so the name field ends up focused with its
        // caret at the end of the prefilled name.
        etContentTitle.requestFocus();

        TextView tvLeft = view.findViewById(R.id.tv_left);
        // Cancel reports nothing. Attribute, tag, alias and color edits made in this dialog live
        // only in the adapters and the temporary preference, so they are dropped.
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        RecyclerView rvAttr = view.findViewById(R.id.rv_attrs);
        // The attribute list comes from CardAttrEntity.parse on the attrs string and is edited in
        // place inside the adapter; at confirm it is turned back into a string with
        // CardAttrEntity.toJsonString.
        WriteCardAttrsRvAdapter writeCardAttrsRvAdapter = new WriteCardAttrsRvAdapter();
        writeCardAttrsRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int i = view.getId();
                // Deleting the last attribute hides the list with INVISIBLE, which keeps its
                // layout space, rather than GONE.
                if (i == R.id.iv_delete) {
                    writeCardAttrsRvAdapter.removeAt(position);
                    rvAttr.setVisibility(writeCardAttrsRvAdapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
        writeCardAttrsRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A negative position, such as RecyclerView.NO_POSITION while the list is
                // changing, is ignored so that get(position) cannot throw.
                if (position < 0) {
                    return;
                }
                // The entity object itself is handed to the nested dialog. Its confirm writes the
                // new name and value onto that object and redraws the row, so the change is
                // already in getData() when this dialog confirms.
                CardAttrEntity cardAttrEntity = writeCardAttrsRvAdapter.getData().get(position);
                DialogUtils.showCommonTwoEditDialog(context, "编辑属性", cardAttrEntity.getName(), cardAttrEntity.getValue(),
                        null, null, true, true, new OnWordDialogClickListener() {
                            @Override
                            public void onRightClick(String name, String content, int selectPos) {
                                cardAttrEntity.setName(name);
                                cardAttrEntity.setValue(content);
                                writeCardAttrsRvAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
            }
        });
        writeCardAttrsRvAdapter.setShowDeleteBtn(true);
        // The list is filled before the adapter is attached, and the visibility is set from the
        // parsed count, so an attrs string that yields no entries shows no list.
        writeCardAttrsRvAdapter.setList(CardAttrEntity.parse(attrs));
        rvAttr.setVisibility(writeCardAttrsRvAdapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        rvAttr.setAdapter(writeCardAttrsRvAdapter);

        RecyclerView rvAlias = view.findViewById(R.id.rv_alias);
        // Aliases and tags are laid out as wrapping chips: rows fill from the start and wrap to a
        // new line when a row is full.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvAlias.setLayoutManager(flexboxLayoutManager);
        WriteCardAliasRvAdapter writeCardAliasRvAdapter = new WriteCardAliasRvAdapter();
        writeCardAliasRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (position < 0) {
                    return;
                }
                // The adapter's own data list is changed with set, and notifyItemChanged redraws
                // that single chip. The position captured at click time is the one used when the
                // nested dialog confirms.
                List<String> al = writeCardAliasRvAdapter.getData();
                String s = al.get(position);
                DialogUtils.showOneLineEditDialog(context, "编辑别名", "请输入", s, true,
                        new OnEditDialogClickListener() {
                            @Override
                            public void onRightClick(String text) {
                                al.set(position, text);
                                writeCardAliasRvAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onLeftClick(String text) {

                            }
                        });
            }
        });
        writeCardAliasRvAdapter.setShowDeleteBtn(true);
        writeCardAliasRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int i = view.getId();
                if (i == R.id.iv_delete) {
                    writeCardAliasRvAdapter.removeAt(position);
                }
            }
        });
        // split takes a regex, so the pipe is escaped; an unescaped "|" would split between every
        // character. "A|B" becomes [A, B], and a null or empty alias string gives the adapter a
        // null list.
        writeCardAliasRvAdapter.setList(StrUtil.isEmpty(alias) ? null : CollectionUtil.stringToList(alias.split("\\|")));
        rvAlias.setAdapter(writeCardAliasRvAdapter);

        RecyclerView rvTag = view.findViewById(R.id.rv_tags);
        FlexboxLayoutManager flexboxLayoutManager1 = new FlexboxLayoutManager(context);
        flexboxLayoutManager1.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager1.setJustifyContent(JustifyContent.FLEX_START);
        rvTag.setLayoutManager(flexboxLayoutManager1);
        WriteCardTagRvAdapter writeCardTagRvAdapter = new WriteCardTagRvAdapter();
        writeCardTagRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (position < 0) {
                    return;
                }
                List<String> tl = writeCardTagRvAdapter.getData();
                String s = tl.get(position);
                DialogUtils.showOneLineEditDialog(context, "编辑标签", "请输入", s, true,
                        new OnEditDialogClickListener() {
                            @Override
                            public void onRightClick(String text) {
                                tl.set(position, text);
                                writeCardTagRvAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onLeftClick(String text) {

                            }
                        });
            }
        });
        writeCardTagRvAdapter.setShowDeleteBtn(true);
        writeCardTagRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int i = view.getId();
                if (i == R.id.iv_delete) {
                    writeCardTagRvAdapter.removeAt(position);
                }
            }
        });
        // Tags use the same pipe format as aliases: "x|y|z" gives three chips, and an empty string
        // sets no list.
        writeCardTagRvAdapter.setList(StrUtil.isEmpty(tags) ? null : CollectionUtil.stringToList(tags.split("\\|")));
        rvTag.setAdapter(writeCardTagRvAdapter);

        View viewColorPicker = view.findViewById(R.id.view_color_picker);
        // The card color travels through the preference key temp_pick_color_for_card. It is
        // written here with the starting color, overwritten on every pick, and read back at
        // confirm, so confirm reports the last picked color, or the starting one if nothing was
        // picked.
        SpUtil.putInt("temp_pick_color_for_card", color);
        // The swatch stroke is white in night mode and gray otherwise, and the same stroke is used
        // again when a pick redraws the swatch.
        ShapeUtil.setShapeBackground(viewColorPicker, color, 1000, 2
                , ThemeUtil.isNightMode() ? Color.WHITE : Color.GRAY);
        viewColorPicker.setOnClickListener(v -> {
            // The picker callback only updates the preference and the swatch; nothing else in this
            // dialog holds the picked color.
            new ColorPickerDialog(context, pickAlpha, color, newColor -> {
                SpUtil.putInt("temp_pick_color_for_card", newColor);
                ShapeUtil.setShapeBackground(viewColorPicker, newColor, 1000, 2
                        , ThemeUtil.isNightMode() ? Color.WHITE : Color.GRAY);
            }).show();
        });

        AppCompatImageView ivAddAttr = view.findViewById(R.id.iv_add_attr);
        AppCompatImageView ivAddTag = view.findViewById(R.id.iv_add_tag);
        AppCompatImageView ivAddAlias = view.findViewById(R.id.iv_add_alias);
        // The add buttons open nested dialogs whose listeners receive the adapters (and, for
        // attributes, the list view whose visibility depends on the count). New entries therefore
        // land directly in the lists read at confirm.
        ivAddAttr.setOnClickListener(v -> {
            DialogUtils.showCommonTwoEditDialog(context, "新增属性", null, null,
                    null, null, true, true, new CardAttrAddListener(writeCardAttrsRvAdapter, rvAttr));
        });
        ivAddTag.setOnClickListener(v -> {
            DialogUtils.showOneLineEditDialog(context, "新增标签", "请输入", new CardTagAddListener(writeCardTagRvAdapter));
        });
        ivAddAlias.setOnClickListener(v -> {
            DialogUtils.showOneLineEditDialog(context, "新增别名", "请输入", new CardAliasAddListener(writeCardAliasRvAdapter));
        });
        CustomCheckBox cb = view.findViewById(R.id.cb_highlight);
        // The bottom bar and the initial highlight state are applied only when showBottomBar is
        // true. Otherwise the checkbox keeps its layout default, but its state is still read and
        // reported at confirm.
        if(showBottomBar){
            View llBottom = view.findViewById(R.id.ll_bottom_bar_card);
            llBottom.setVisibility(View.VISIBLE);
            cb.setChecked(highlight);
        }

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            // Only the name is trimmed and required. A failed check shows a toast at the top of
            // the screen and leaves the dialog open.
            String t = etContentTitle.getText().toString().trim();
            if(StrUtil.isEmpty(t)){
                MyToastUtil.showToastTop("请输入名称～");
                return;
            }
            // Content is passed untrimmed, so leading indentation and trailing line breaks are
            // kept.
            String c = etContent.getText().toString();

            String atttrs = CardAttrEntity.toJsonString(writeCardAttrsRvAdapter.getData());
            // Tags and aliases are joined with "|" by DataUtil.joinNonEmpty, giving the same
            // pipe-separated form this method reads on open.
            String tagStr = DataUtil.joinNonEmpty(writeCardTagRvAdapter.getData(), "|");
            String aliasStr = DataUtil.joinNonEmpty(writeCardAliasRvAdapter.getData(), "|");
            // The color is read back from the preference written above rather than from a local
            // variable.
            int latestPickedColor = SpUtil.getInt("temp_pick_color_for_card");
            boolean checked = cb.isChecked();
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                // Arguments go out in this order: name, content, attributes string, tags, aliases,
                // highlight flag, color.
                dialogBtnCallback.onRightClick(t, c, atttrs, tagStr, aliasStr, checked, latestPickedColor);
            }
        });

        // The keyboard is requested for the name field, the same field that was given focus above.
        editDialog.setOnShowListener(dialog -> etContentTitle.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContentTitle);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示编辑时间轴弹窗
     *
     * @param context           上下文
     * @param pickAlpha         取色器是否支持透明度调节
     * @param title             标题
     * @param name              名称默认内容
     * @param time              时间默认内容
     * @param address           地点默认内容
     * @param content           内容默认内容
     * @param showPositionRight 是否选中显示在右侧
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showTimelineEditDialog(Context context, boolean pickAlpha, String title, String name
            , String time, String address, String content
            , boolean showPositionRight, boolean cancelable, OnTimelineDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_timeline, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // The name, time, address and content fields are filled the same way, with the caret at
        // the end; only the event name is required on confirm.
        ExtendEditText etContentTitle = view.findViewById(R.id.et_name);
        if (name != null) {
            etContentTitle.setText(name);
            etContentTitle.setSelection(etContentTitle.length());
        }

        ExtendEditText etContentTime = view.findViewById(R.id.et_time);
        if (time != null) {
            etContentTime.setText(time);
            etContentTime.setSelection(etContentTime.length());
        }

        ExtendEditText etContentAddress = view.findViewById(R.id.et_address);
        if (address != null) {
            etContentAddress.setText(address);
            etContentAddress.setSelection(etContentAddress.length());
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        if (content != null) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        etContentTitle.requestFocus();

        RadioGroup rg = view.findViewById(R.id.rg_show_location);
        // The radio group encodes placement: true checks rb_right, false checks rb_left. At
        // confirm, rb_right maps back to 1 and any other id maps to 0.
        rg.check(showPositionRight ? R.id.rb_right : R.id.rb_left);

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            // The name is trimmed and required; a failed check shows a top toast and leaves the
            // dialog open.
            String t = etContentTitle.getText().toString().trim();
            if(StrUtil.isEmpty(t)){
                MyToastUtil.showToastTop("请输入事件名称～");
                return;
            }
            // Time, address and content are passed untrimmed and may be empty.
            String at = etContentTime.getText().toString();
            String aa = etContentAddress.getText().toString();

            String c = etContent.getText().toString();
            int locationRes = rg.getCheckedRadioButtonId();
            int checked = locationRes == R.id.rb_right ? 1 : 0;
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                // Callback order is name, content, time, address, placement, which differs from
                // this method's parameter order of name, time, address, content.
                dialogBtnCallback.onRightClick(t, c, at, aa, checked);
            }
        });

        editDialog.setOnShowListener(dialog -> etContentTitle.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContentTitle);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示编辑伏笔弹窗
     *
     * @param context            上下文
     * @param title              标题
     * @param fuBi               相关内容
     * @param fuBiTitle          事件默认内容
     * @param fuBiContent        内容默认内容
     * @param cancelable         点击外部是否关闭弹窗
     * @param delete             是否显示底部栏（删除按钮和已用勾选框）
     * @param done               伏笔是否已用
     * @param defaultChooseColor 伏笔颜色，null 代表新建，使用上次选择的颜色
     * @param dialogBtnCallback  事件回调
     * @return 弹窗
     */
    public static EditDialog showFuBiEditDialog(Context context, String title, String fuBi, String fuBiTitle
            , String fuBiContent, boolean cancelable
            , boolean delete, boolean done, String defaultChooseColor, OnFuBiDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_fu_bi, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etTitle = view.findViewById(R.id.et_title);
        if (fuBiTitle != null) {
            etTitle.setText(fuBiTitle);
            etTitle.setSelection(etTitle.length());
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        if (fuBiContent != null) {
            etContent.setText(fuBiContent);
            etContent.setSelection(etContent.length());
        }

        etTitle.requestFocus();

        TextView tvRelativeContent = view.findViewById(R.id.tv_relative_content);
        // fuBi is shown read-only in a TextView and is not returned on confirm.
        tvRelativeContent.setText(fuBi);

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        RecyclerView rv = view.findViewById(R.id.rv_color);
        // Fixed palette of twenty hex strings shown as swatches. Every entry is parsed in convert,
        // so each must be a string Color.parseColor accepts.
        String[] colors = {
                "#E60026",
                "#F56400",
                "#FFD700",
                "#C71585",
                "#6C3483",
                "#2E8B57",
                "#20B2AA",
                "#4682B4",
                "#5F9EA0",
                "#CD5C5C",
                "#FF7F50",
                "#DAA520",
                "#8B4513",
                "#B22222",
                "#FF69B4",
                "#7B68EE",
                "#00CED1",
                "#F0E68C",
                "#9932CC",
                "#FF6347"
        };
        // The color chosen the last time a marker was created is kept under
        // last_chosen_biao_ji_color and serves as the fallback selection.
        String last = SpUtil.getString("last_chosen_biao_ji_color");

        // A one-element array holds the selection because lambdas and anonymous classes may
        // capture only effectively final locals; the array reference stays fixed while its single
        // slot changes.
        final String[] selectColor = new String[1];

        // 优先使用传入的颜色，否则使用上次选择的颜色
        if (!StrUtil.isEmpty(defaultChooseColor)) {
            // A non-empty defaultChooseColor wins, and an empty or null one falls back to the
            // stored color. If both are missing, no swatch shows a check until one is tapped, and
            // confirm passes on whatever the slot holds.
            selectColor[0] = defaultChooseColor;
        } else {
            selectColor[0] = last;
        }

        // The check mark is decided by exact string equality with the palette entry, so the same
        // color written in lowercase would not mark its swatch.
        RvQuickAdapter<String> qa = new RvQuickAdapter<String>(R.layout.rv_item_notes_color, CollectionUtil.asList(colors)) {
            @Override
            public int[] getNestViewIds() { return new int[0]; }

            @Override
            public void convert(BaseViewHolder helper, String item) {
                // 当前颜色为选中颜色时才显示勾
                helper.setVisible(R.id.iv_color, item != null && item.equals(selectColor[0]));

                RelativeLayout rl = helper.getViewNonNull(R.id.rl_color);
                // Color.parseColor throws IllegalArgumentException on text it cannot read, which
                // would fail while binding the row.
                int c = Color.parseColor(item);
                ShapeUtil.setShapeBackground(rl, c, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }
        };

        qa.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                String s = qa.getData().get(position);
                selectColor[0] = s;
                // Every row is rebound so the old check clears and the new one appears; individual
                // row changes are not tracked.
                qa.notifyDataSetChanged();
            }
        });
        rv.setAdapter(qa);

        CustomCheckBox cb = view.findViewById(R.id.cb_done);
        // The bottom bar with delete and done appears only when delete is true. Otherwise the done
        // checkbox is not set from done and keeps its layout state, but it is still read on
        // confirm.
        if (delete) {
            View llBottom = view.findViewById(R.id.ll_bottom_bar_fu_bi);
            llBottom.setVisibility(View.VISIBLE);
            AppCompatImageView ivDelete = view.findViewById(R.id.iv_delete);
            cb.setChecked(done);
            // Delete dismisses the dialog and calls onDelete without reading any field or asking
            // again.
            ivDelete.setOnClickListener(v -> {
                try {
                    KeyboardUtil.hideSoftInput(etContent);
                } catch (Exception ignore) {
                }

                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onDelete();
                }
            });
        }

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }
            // Confirm has no validation, so an empty title or content is passed on. The title is
            // trimmed; the content is not.
            String t = etTitle.getText().toString().trim();
            String c = etContent.getText().toString();
            boolean checked = cb.isChecked();
            // The chosen color is remembered only when defaultChooseColor is null. Confirming with
            // a color passed in leaves the stored last color untouched.
            if(defaultChooseColor == null){
                SpUtil.putString("last_chosen_biao_ji_color", selectColor[0]);
            }
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onRightClick(t, c, checked, selectColor[0]);
            }
        });

        editDialog.setOnShowListener(dialog -> etTitle.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etTitle);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示通用两个编辑内容弹窗（比如书名和简介）
     *
     * @param context           上下文
     * @param title             标题
     * @param titleValue        标题默认内容
     * @param contentValue      内容默认内容
     * @param titleHint         标题提示
     * @param contentHint       内容提示
     * @param requireContent    内容是否必填
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showCommonTwoEditDialog(Context context, String title, String titleValue, String contentValue,
                                                     String titleHint, String contentHint, boolean requireContent,
                                                     boolean cancelable, OnWordDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_common_two, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etTitle = view.findViewById(R.id.et_title);
        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // Hints are set only when given; otherwise the layout's hints stay. The validation toasts
        // then fall back to the words 标题 and 内容.
        if (titleHint != null) {
            etTitle.setHint(titleHint);
        }
        if (contentHint != null) {
            etContent.setHint(contentHint);
        }
        // The title field is focused only when a title value is passed. For a blank entry the
        // layout decides focus, while the delayed keyboard call below still targets the title
        // field.
        if (titleValue != null) {
            etTitle.requestFocus();
            etTitle.setText(titleValue);
            etTitle.setSelection(etTitle.length());
        }
        if (contentValue != null) {
            etContent.setText(contentValue);
            etContent.setSelection(etContent.length());
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String t = etTitle.getText().toString().trim();
            String c = etContent.getText().toString();
            // The caret position in the content field is read before dismissing and becomes the
            // third argument of onRightClick.
            int selectionStart = etContent.getSelectionStart();
            // An empty trimmed title shows a toast and leaves the dialog open. Content is checked
            // only when requireContent is true, and untrimmed, so spaces alone count as content.
            if (TextUtils.isEmpty(t)) {
                MyToastUtil.showToastBottom("请输入" + (titleHint == null ? "标题" : titleHint) + "～");
            } else {
                if(requireContent && TextUtils.isEmpty(c)){
                    MyToastUtil.showToastBottom("请输入" + (contentHint == null ? "内容" : contentHint) + "～");
                    return;
                }
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onRightClick(t, c, selectionStart);
                }
            }
        });

        editDialog.setOnShowListener(dialog -> etTitle.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etTitle);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示编辑短语弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param noteTitle         备注默认内容
     * @param noteContent       短语内容默认内容
     * @param cursorPos         光标位置
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showWordEditDialog(Context context, String title, String noteTitle, String noteContent, int cursorPos
            , boolean cancelable, OnWordDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_word, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // Content receives focus in this dialog; the title field is optional and may be submitted
        // empty.
        etContent.requestFocus();
        ExtendEditText etTitle = view.findViewById(R.id.et_title);
        if (noteTitle != null) {
            etTitle.setText(noteTitle);
            etTitle.setSelection(etTitle.length());
        }
        if (noteContent != null) {
            etContent.setText(noteContent);
            try {
                // cursorPos is capped at the text length, so 50 on a 12-character text becomes 12.
                // A negative value is not capped, and the IndexOutOfBoundsException that
                // setSelection throws for it is swallowed.
                etContent.setSelection(Math.min(cursorPos, etContent.length()));
            } catch (Exception ignore) {
            }
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String t = etTitle.getText().toString().trim();
            String c = etContent.getText().toString();
            // selectionStart is read before the dialog closes, so the caller receives the caret
            // position at the moment of confirm.
            int selectionStart = etContent.getSelectionStart();
            // Only the content is required, and it is checked untrimmed, so whitespace-only
            // content passes.
            if (TextUtils.isEmpty(c)) {
                MyToastUtil.showToastBottom("请输入短语内容～");
            } else {
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onRightClick(t, c, selectionStart);
                }
            }
        });

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示自动替换弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param noteTitle         原始文本内容默认内容
     * @param noteContent       替换后内容默认内容
     * @param cursorPos         光标位置
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showAutoReplaceEditDialog(Context context, String title, String noteTitle, String noteContent, int cursorPos
            , boolean cancelable, OnAutoReplaceDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_auto_replace, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etTitle = view.findViewById(R.id.et_title);
        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // The source-text field gets focus and the delayed keyboard; both fields must be filled on
        // confirm.
        etTitle.requestFocus();
        if (noteTitle != null) {
            etTitle.setText(noteTitle);
            etTitle.setSelection(etTitle.length());
        }
        if (noteContent != null) {
            etContent.setText(noteContent);
            try {
                // Same cap as in showWordEditDialog: the caret never goes past the end of the
                // replacement text, and an out-of-range request is ignored.
                etContent.setSelection(Math.min(cursorPos, etContent.length()));
            } catch (Exception ignore) {
            }
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String t = etTitle.getText().toString().trim();
            String c = etContent.getText().toString();
            int selectionStart = etContent.getSelectionStart();
            // The source text is checked trimmed first, then the replacement untrimmed. Each
            // failure has its own toast and keeps the dialog open.
            if (TextUtils.isEmpty(t)) {
                MyToastUtil.showToastBottom("输入的文字不能为空～");
            } else if (TextUtils.isEmpty(c)) {
                MyToastUtil.showToastBottom("自动替换成的文字不能为空～");
            } else {
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onRightClick(t, c, selectionStart);
                }
            }
        });

        editDialog.setOnShowListener(dialog -> etTitle.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etTitle);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示举报弹窗
     *
     * @param context           上下文
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showReportDialog(Context context, boolean cancelable, OnReportDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_report, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        RadioGroup rg = view.findViewById(R.id.rg_type);
        // Other is preselected, and any checked id not matched at confirm also maps to 其他.
        rg.check(R.id.rb_type_other);

        ExtendEditText etContent = view.findViewById(R.id.et_content);

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String typeString;
            // The checked id is mapped to a fixed report-type string. Unmatched ids, including -1
            // when nothing is checked, fall into the last branch.
            int checkedRadioButtonId = rg.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.rb_type_avatar) {
                typeString = "不良头像";
            } else if (checkedRadioButtonId == R.id.rb_type_nickname) {
                typeString = "不良昵称";
            } else if (checkedRadioButtonId == R.id.rb_type_word) {
                typeString = "不良言论";
            } else {
                typeString = "其他";
            }

            String c = etContent.getText().toString();
            // The description is required but not trimmed; an empty one shows a toast and leaves
            // the dialog open.
            if (TextUtils.isEmpty(c)) {
                MyToastUtil.showToastBottom("请输入详细描述～");
            } else {
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onRightClick(typeString, c);
                }
            }
        });

        editDialog.show();
        // Instead of a show listener, the keyboard request is posted to the field right after
        // show, with no delay, no Activity check and no visibility check.
        etContent.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput2(etContent);
            }
        });

        return editDialog;
    }

    /**
     * 显示新增灵感弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param colors            可选颜色
     * @param content           灵感内容默认内容
     * @param color             灵感颜色默认选中
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showNotesEditDialog(Context context, String title, String[] colors, String content, String color
            , boolean cancelable, OnNotesDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_notes, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        RecyclerView rv = view.findViewById(R.id.rv_notes_color);
        // The initial selection is the color argument. When that is null or not among colors, no
        // swatch is marked until the user taps one, and confirm passes whatever is selected at
        // that point.
        final String[] selectColor = {color};
        RvQuickAdapter<String> qa = new RvQuickAdapter<String>(R.layout.rv_item_notes_color, CollectionUtil.asList(colors)) {

            @Override
            public int[] getNestViewIds() {
                return new int[0];
            }

            @Override
            public void convert(BaseViewHolder helper, String item) {
                //判断是否选中
                helper.setVisible(R.id.iv_color, item != null && item.equals(selectColor[0]));

                RelativeLayout rlColor = helper.getViewNonNull(R.id.rl_color);
                int c = Color.parseColor(item);
                // Swatches are drawn after passing the parsed color and 0.45f through
                // ColorUtil.setColorAlpha, so a preview differs from the plain palette string that
                // the callback receives.
                c = ColorUtil.setColorAlpha(c, 0.45f);
                ShapeUtil.setShapeBackground(rlColor, c, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }
        };
        qa.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectColor[0] = qa.getData().get(position);
                qa.notifyDataSetChanged();
            }
        });
        rv.setAdapter(qa);
        // Focus is requested only when existing content is passed; a new note relies on the
        // delayed keyboard call in the show listener.
        if (content != null) {
            etContent.setText(content);
            try {
                etContent.setSelection(etContent.length());
            } catch (Exception ignore) {
            }
            etContent.requestFocus();
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String c = etContent.getText().toString();
            // Content is required but not trimmed; the selected color string is sent with it.
            if (TextUtils.isEmpty(c)) {
                MyToastUtil.showToastBottom("请输入灵感内容～");
            } else {
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onRightClick(c, selectColor[0]);
                }
            }
        });

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示新增、修改关系图角色弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param colors            可选颜色
     * @param delName           关系图角色名默认内容，null 代表新建
     * @param defaultColor      关系图角色颜色默认选中，null 则使用第一个可选颜色
     * @param currentColor      自定义颜色，null 则使用默认选中颜色
     * @param delString         为 null 时隐藏中间按钮
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showRelationNodeEditDialog(Context context, String title, String[] colors, String delName
            , String defaultColor, String currentColor
            , String delString, boolean cancelable, OnRelatonNodeDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_relation_node, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        LinearLayout llColor = view.findViewById(R.id.ll_choose_custom_color);
        RelativeLayout rlColor = view.findViewById(R.id.rl_custom_color);
        AppCompatImageView ivBottomColor = view.findViewById(R.id.iv_custom_color);
        // colors[0] is read when defaultColor is null, so colors must then hold at least one
        // entry, or an ArrayIndexOutOfBoundsException follows.
        String dc = defaultColor == null ? colors[0] : defaultColor;
        // customColor fills the custom swatch and starts at currentColor, or at dc when
        // currentColor is null; selectColor, which confirm reports, starts at dc. With
        // defaultColor A and currentColor B, the palette marks A and the custom swatch shows B
        // without a check.
        AtomicReference<String> customColor = new AtomicReference<>(currentColor == null ? dc : currentColor);
        final String[] selectColor = {dc};
        int color = Color.parseColor(customColor.get());
        ShapeUtil.setShapeBackground(rlColor, color, 8f, 1
                , context.getResources().getColor(R.color.colorText10));
        // The custom swatch is checked only when its string equals the selection exactly, so a
        // six-digit and an eight-digit string for the same color do not match.
        ivBottomColor.setVisibility(customColor.get() != null && customColor.get().equals(selectColor[0]) ? View.VISIBLE : View.INVISIBLE);

        LinearLayout ll = view.findViewById(R.id.ll_delete);
        // The delete row shows only when a non-null delName is passed. Delete dismisses without
        // hiding the keyboard and calls onDelete.
        ll.setVisibility(delName == null ? View.GONE : View.VISIBLE);
        AppCompatImageView ivDelete = view.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(v -> {
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onDelete();
            }
        });

        View lineHorizontal = view.findViewById(R.id.line_middle);
        TextView tvHorizontal = view.findViewById(R.id.tv_middle_text);
        // The middle button and its divider show only when delString is non-null; a click on it
        // dismisses the dialog and reports onMiddle.
        lineHorizontal.setVisibility(delString == null ? View.GONE : View.VISIBLE);
        tvHorizontal.setVisibility(delString == null ? View.GONE : View.VISIBLE);

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        RecyclerView rv = view.findViewById(R.id.rv_notes_color);
        CustomCheckBox cb = view.findViewById(R.id.cb_line_follow_node_color);
        // The checkbox is saved under line_color_follow the moment it changes, so toggling it and
        // then cancelling still keeps the new setting. Its state is also passed to onSave.
        cb.setChecked(SpUtil.getBoolean("line_color_follow", true));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.putBoolean("line_color_follow", isChecked);
            }
        });
        RvQuickAdapter<String> qa = new RvQuickAdapter<String>(R.layout.rv_item_relatoin_node_color, CollectionUtil.asList(colors)) {

            @Override
            public int[] getNestViewIds() {
                return new int[0];
            }

            @Override
            public void convert(BaseViewHolder helper, String item) {
                //判断是否选中
                helper.setVisible(R.id.iv_color, item != null && item.equals(selectColor[0]));

                RelativeLayout rlColor = helper.getViewNonNull(R.id.rl_color);
                int c = Color.parseColor(item);
                ShapeUtil.setShapeBackground(rlColor, c, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }
        };
        qa.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A palette tap moves the selection, rebinds every row, and rechecks whether the
                // custom swatch still matches the selection.
                selectColor[0] = qa.getData().get(position);
                qa.notifyDataSetChanged();
                ivBottomColor.setVisibility(customColor.get() != null && customColor.get().equals(selectColor[0]) ? View.VISIBLE : View.INVISIBLE);
            }
        });
        rv.setAdapter(qa);
        // 取色器以弹窗打开时的自定义颜色为初始颜色
        String pickerInitColor = customColor.get();
        llColor.setOnClickListener(v -> {
            new ColorPickerDialog(context, Utils.isLandscapeDialog(context), Color.parseColor(pickerInitColor), newColor -> {
                // The picked ARGB int is stored as # plus eight uppercase hex digits; %X prints a
                // negative int in two's complement, so -16777216 becomes "#FF000000". That string
                // becomes both the custom color and the selection, and palette strings in another
                // form lose their check.
                customColor.set(String.format("#%08X", newColor));
                selectColor[0] = customColor.get();
                ShapeUtil.setShapeBackground(rlColor, Color.parseColor(customColor.get()), 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
                ivBottomColor.setVisibility(customColor.get() != null && customColor.get().equals(selectColor[0]) ? View.VISIBLE : View.INVISIBLE);
                if(qa != null){
                    qa.notifyDataSetChanged();
                }
            }).show();
        });
        if (delName != null) {
            etContent.setText(delName);
            try {
                etContent.setSelection(etContent.length());
            } catch (Exception ignore) {
            }
            etContent.requestFocus();
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onCancel();
            }
        });

        tvHorizontal.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onMiddle();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String c = etContent.getText().toString();
            // The role name is required and checked untrimmed; the checkbox state and the selected
            // color go out with it.
            if (TextUtils.isEmpty(c)) {
                MyToastUtil.showToastBottom("请输入角色名称～");
            } else {
                boolean checked = cb.isChecked();
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onSave(c, selectColor[0], checked);
                }
            }
        });

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示新增、修改关系图关系方框弹窗
     *
     * @param context            上下文
     * @param title              标题
     * @param delString          默认关系图内容，null 代表新建
     * @param defalutTextColor   默认文字颜色
     * @param defalutBgColor     默认背景颜色
     * @param defalutBorderColor 默认边框颜色
     * @param dashDefault        默认是否虚线边框，null 则使用上次的设置
     * @param cancelable         点击外部是否关闭弹窗
     * @param dialogBtnCallback  事件回调
     * @return 弹窗
     */
    public static EditDialog showRelationRectEditDialog(Context context, String title, String delString
            , String defalutTextColor, String defalutBgColor, String defalutBorderColor, Boolean dashDefault, boolean cancelable
            , OnRelationRectDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_relation_rect, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        LinearLayout rlTitleColor = view.findViewById(R.id.ll_choose_title_color);
        LinearLayout rlBgColor = view.findViewById(R.id.ll_choose_bg_color);
        LinearLayout rlBorderColor = view.findViewById(R.id.ll_choose_border_color);

        RelativeLayout rlTitleColorPreview = view.findViewById(R.id.rl_title_color);
        RelativeLayout rlBgColorPreview = view.findViewById(R.id.rl_bg_color);
        RelativeLayout rlBorderColorPreview = view.findViewById(R.id.rl_border_color);

        String lastTextColor = SpUtil.getString("last_rect_text_color");
        String lastBgColor = SpUtil.getString("last_rect_bg_color");
        String lastBorderColor = SpUtil.getString("last_rect_border_color");
        // A null delString marks a new box; only new boxes may take over the colors stored at the
        // last save.
        boolean newlyAdd = delString == null;
        // Each of the three colors resolves the same way: a non-empty argument wins; otherwise a
        // new box takes the stored color if one exists; otherwise a fixed fallback is used. For
        // example, editing a box that has no background color gives "#00000000" even when a stored
        // background exists.
        if (StrUtil.isEmpty(defalutBgColor)) {
            if (!newlyAdd || StrUtil.isEmpty(lastBgColor)) {
                // An all-zero ARGB string, which Color.parseColor reads as fully transparent; the
                // background picker warns about this value below.
                lastBgColor = "#00000000";
            }
        } else {
            lastBgColor = defalutBgColor;
        }

        if (StrUtil.isEmpty(defalutBorderColor)) {
            if (!newlyAdd || StrUtil.isEmpty(lastBorderColor)) {
                // Border and text fall back to the theme's light color, converted to a string by
                // ColorUtil.colorToString.
                lastBorderColor = ColorUtil.colorToString(ThemeUtil.getLightColor());
            }
        } else {
            lastBorderColor = defalutBorderColor;
        }

        if (StrUtil.isEmpty(defalutTextColor)) {
            if (!newlyAdd || StrUtil.isEmpty(lastTextColor)) {
                lastTextColor = ColorUtil.colorToString(ThemeUtil.getLightColor());
            }
        } else {
            lastTextColor = defalutTextColor;
        }
        // Each selection sits in its own one-element array so the picker callbacks can replace it
        // from inside their lambdas.
        String[] selectColor = {lastTextColor};
        String[] selectBgColor = {lastBgColor};
        String[] selectBorderColor = {lastBorderColor};

        // Previews are painted only for non-empty strings, and Color.parseColor must accept each
        // one, stored values included.
        if(!StrUtil.isEmpty(lastTextColor)){
            ShapeUtil.setShapeBackground(rlTitleColorPreview, Color.parseColor(lastTextColor), 8f, 1
                    , context.getResources().getColor(R.color.colorText10));
        }
        if(!StrUtil.isEmpty(lastBgColor)){
            ShapeUtil.setShapeBackground(rlBgColorPreview, Color.parseColor(lastBgColor), 8f, 1
                    , context.getResources().getColor(R.color.colorText10));
        }
        if(!StrUtil.isEmpty(lastBorderColor)){
            ShapeUtil.setShapeBackground(rlBorderColorPreview, Color.parseColor(lastBorderColor), 8f, 1
                    , context.getResources().getColor(R.color.colorText10));
        }

        AppCompatImageView ivDelete = view.findViewById(R.id.iv_delete);
        // The delete icon shows only when editing an existing box; delete dismisses and calls
        // onDelete without saving anything.
        ivDelete.setVisibility(delString == null ? View.GONE : View.VISIBLE);
        ivDelete.setOnClickListener(v -> {
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onDelete();
            }
        });

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        CustomCheckBox cb = view.findViewById(R.id.cb_dash_border);
        // The stored rect_dash_border value with default true is used only when dashDefault is
        // null; a given value is applied as is. Either way, toggling writes the preference at
        // once, whether or not the dialog is saved.
        if (dashDefault == null) {
            // 未指定时使用上次的设置
            cb.setChecked(SpUtil.getBoolean("rect_dash_border", true));
        } else {
            cb.setChecked(dashDefault);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.putBoolean("rect_dash_border", isChecked);
            }
        });
        rlTitleColor.setOnClickListener(v -> {
            // Each of these three pickers starts from the current selection, so repeated picks in
            // one dialog build on each other.
            new ColorPickerDialog(context, Utils.isLandscapeDialog(context), Color.parseColor(selectColor[0]), newColor -> {
                selectColor[0] = String.format("#%08X", newColor);
                ShapeUtil.setShapeBackground(rlTitleColorPreview, newColor, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }).show();
        });
        rlBgColor.setOnClickListener(v -> {
            // Only the exact string "#00000000" triggers the warning; the picker still opens
            // afterwards.
            if("#00000000".equals(selectBgColor[0])){
                MyToastUtil.showToastTop("当前透明度为0，请注意调整");
            }
            new ColorPickerDialog(context, Utils.isLandscapeDialog(context), Color.parseColor(selectBgColor[0]), newColor -> {
                // After a pick, the stored form is always eight uppercase hex digits, so the
                // warning fires again only if the picked value is all zero.
                selectBgColor[0] = String.format("#%08X", newColor);
                ShapeUtil.setShapeBackground(rlBgColorPreview, newColor, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }).show();
        });
        rlBorderColor.setOnClickListener(v -> {
            new ColorPickerDialog(context, Utils.isLandscapeDialog(context), Color.parseColor(selectBorderColor[0]), newColor -> {
                selectBorderColor[0] = String.format("#%08X", newColor);
                ShapeUtil.setShapeBackground(rlBorderColorPreview, newColor, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }).show();
        });
        if (delString != null) {
            etContent.setText(delString);
            try {
                etContent.setSelection(etContent.length());
            } catch (Exception ignore) {
            }
            etContent.requestFocus();
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onCancel();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            // The box text is not validated and may be empty.
            String c = etContent.getText().toString();
            boolean checked = cb.isChecked();
            // 记住本次选择的颜色
            SpUtil.putString("last_rect_text_color", selectColor[0]);
            // All three colors are stored on every save, for new and edited boxes alike, so
            // editing a box also sets the starting colors of the next new one.
            SpUtil.putString("last_rect_bg_color", selectBgColor[0]);
            SpUtil.putString("last_rect_border_color", selectBorderColor[0]);
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onSave(c, selectColor[0], selectBgColor[0], selectBorderColor[0], checked);
            }
        });

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示新增、修改关系图连线弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param colors            可选颜色
     * @param delString         关系图连线内容，null 代表新建
     * @param description       连线描述
     * @param defaultColor      关系图连线颜色默认选中，null 则使用第一个可选颜色
     * @param start             是否使用双箭头
     * @param solid             是否使用实线
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showRelationLinkEditDialog(Context context, String title, String[] colors, String delString
            , String description, String defaultColor, boolean start, boolean solid
            , boolean cancelable, OnRelatonLinkDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_relation_link, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // description is shown as read-only text and is not returned on confirm.
        TextView tvDescription = view.findViewById(R.id.tv_link_desc);
        AppCompatImageView ivDelete = view.findViewById(R.id.iv_delete);
        ivDelete.setVisibility(delString == null ? View.GONE : View.VISIBLE);
        tvDescription.setText(description);
        ivDelete.setOnClickListener(v -> {
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onDelete();
            }
        });

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        if (delString != null) {
            etContent.setText(delString);
            try {
                etContent.setSelection(etContent.length());
            } catch (Exception ignore) {
            }
            etContent.requestFocus();
        }
        CheckBox cbStart = view.findViewById(R.id.cb_use_double_arrow);
        // The two checkboxes start from start and solid and are reported as 1 or 0 at confirm.
        cbStart.setChecked(start);

        CheckBox cbSolid = view.findViewById(R.id.cb_use_solid_line);
        cbSolid.setChecked(solid);

        LinearLayout llColor = view.findViewById(R.id.ll_choose_custom_color);
        RelativeLayout rlColor = view.findViewById(R.id.rl_custom_color);
        AppCompatImageView ivBottomColor = view.findViewById(R.id.iv_custom_color);
        // dc seeds both the custom swatch and the selection, so on open the custom swatch carries
        // the check, and so does the palette swatch equal to dc when there is one.
        String dc = defaultColor == null ? colors[0] : defaultColor;
        AtomicReference<String> customColor = new AtomicReference<>(dc);
        String[] selectColor = {customColor.get()};
        int color = Color.parseColor(customColor.get());
        ShapeUtil.setShapeBackground(rlColor, color, 8f, 1
                , context.getResources().getColor(R.color.colorText10));
        ivBottomColor.setVisibility(customColor.get().equals(selectColor[0]) ? View.VISIBLE : View.INVISIBLE);

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onCancel();
            }
        });

        RecyclerView rv = view.findViewById(R.id.rv_notes_color);
        RvQuickAdapter<String> qa = new RvQuickAdapter<String>(R.layout.rv_item_relatoin_node_color, CollectionUtil.asList(colors)) {

            @Override
            public int[] getNestViewIds() {
                return new int[0];
            }

            @Override
            public void convert(BaseViewHolder helper, String item) {
                //判断是否选中
                helper.setVisible(R.id.iv_color, item != null && item.equals(selectColor[0]));

                RelativeLayout rlColor = helper.getViewNonNull(R.id.rl_color);
                int c = Color.parseColor(item);
                ShapeUtil.setShapeBackground(rlColor, c, 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
            }
        };
        qa.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                selectColor[0] = qa.getData().get(position);
                qa.notifyDataSetChanged();
                ivBottomColor.setVisibility(customColor.get().equals(selectColor[0]) ? View.VISIBLE : View.INVISIBLE);
            }
        });
        rv.setAdapter(qa);
        // 取色器以弹窗打开时的自定义颜色为初始颜色
        String pickerInitColor = customColor.get();
        llColor.setOnClickListener(v -> {
            new ColorPickerDialog(context, Utils.isLandscapeDialog(context), Color.parseColor(pickerInitColor), newColor -> {
                // After a pick, the custom color and the selection both hold the new eight-digit
                // string, and rebinding the palette clears any palette check that no longer
                // matches.
                customColor.set(String.format("#%08X", newColor));
                selectColor[0] = customColor.get();
                ShapeUtil.setShapeBackground(rlColor, Color.parseColor(customColor.get()), 8f, 1
                        , context.getResources().getColor(R.color.colorText10));
                ivBottomColor.setVisibility(customColor.get().equals(selectColor[0]) ? View.VISIBLE : View.INVISIBLE);
                if(qa != null){
                    qa.notifyDataSetChanged();
                }
            }).show();
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            // No validation here: empty link text is reported as is.
            String c = etContent.getText().toString();
            // Checkbox states become ints, checked 1 and unchecked 0; onSave receives text, arrow
            // flag, color and line flag in that order.
            int sta = cbStart.isChecked() ? 1 : 0;
            int sol = cbSolid.isChecked() ? 1 : 0;
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onSave(c, sta, selectColor[0], sol);
            }
        });

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * 显示编辑网址弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param siteName          网址名默认内容
     * @param siteUrl           网址默认内容
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDialog showWebEditDialog(Context context, String title, String siteName, String siteUrl
            , boolean cancelable, OnWebDialogClickListener dialogBtnCallback) {
        // Reuses the phrase dialog's layout; the hints set below relabel its two fields for a site
        // name and an address.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_word, null);
        SimpleUtil.scaleView(view);

        final EditDialog editDialog = new EditDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        etContent.setHint("请输入网址");
        // The address field takes focus and the delayed keyboard, although the name field comes
        // first in validation.
        etContent.requestFocus();
        ExtendEditText etTitle = view.findViewById(R.id.et_title);
        etTitle.setHint("请输入名称");
        if (siteName != null) {
            etTitle.setText(siteName);
            etTitle.setSelection(etTitle.length());
        }
        if (siteUrl != null) {
            etContent.setText(siteUrl);
            etContent.setSelection(etContent.length());
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            String t = etTitle.getText().toString().trim();
            // Both values are trimmed and both are required; the name is checked first, each
            // failure has its own toast, and the dialog stays open.
            String c = etContent.getText().toString().trim();

            if (TextUtils.isEmpty(t)) {
                MyToastUtil.showToastBottom("请输入网站名称～");
            } else if (TextUtils.isEmpty(c)) {
                MyToastUtil.showToastBottom("请输入网站网址～");
            } else {
                editDialog.dismiss();
                if (dialogBtnCallback != null) {
                    dialogBtnCallback.onRightClick(t, c);
                }
            }
        });

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }


    /**
     * 显示单行下拉编辑弹窗
     *
     * @param context            上下文
     * @param title              标题
     * @param hint               输入框提示文字
     * @param content            输入框默认内容
     * @param spinnerList        下拉列表内容
     * @param spinnerPos         下拉列表默认选中
     * @param showEdit           是否展示编辑框
     * @param hideDrop           是否隐藏下拉框
     * @param leftText           取消文案
     * @param rightText          确定文案
     * @param leftColor          取消颜色，-1 使用默认颜色
     * @param rightColor         确定颜色，-1 使用默认颜色
     * @param showClear          是否展示清空按钮
     * @param clearIconRes       清空按钮图标，传入null则使用默认图标
     * @param cancelable         点击外部是否关闭弹窗
     * @param moreInputType      输入类型，传入null则使用默认类型
     * @param emptyCheck         true代表不允许为空
     * @param zeroCheckTipString 为空时的提示文字
     * @param callback           事件回调
     * @return 弹窗
     */
    public static online.quavazo.fishwriter.ui.widget.dialog.EditDropDialog showOneLineDropEditDialog(
            Context context, String title, String hint, String content, List<ISpinnerData> spinnerList
            , int spinnerPos, boolean showEdit, boolean hideDrop, String leftText, String rightText, int leftColor, int rightColor
            , boolean showClear, Integer clearIconRes, boolean cancelable,
            Integer moreInputType, boolean emptyCheck,
            String zeroCheckTipString, online.quavazo.fishwriter.ui.widget.dialog.OnEditDropDialogClickListener callback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_one_line_with_drop, null);
        SimpleUtil.scaleView(view);

        final online.quavazo.fishwriter.ui.widget.dialog.EditDropDialog editDialog = new online.quavazo.fishwriter.ui.widget.dialog.EditDropDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        // The spinner is configured even when hidden, and both buttons still report its selected
        // position.
        SimpleSpinner spinner = view.findViewById(R.id.sp_juan);
        spinner.setVisibility(hideDrop ? View.GONE : View.VISIBLE);
        spinner.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(spinnerList);
        spinner.setSelection(spinnerPos);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        ExtendEditText etContent = view.findViewById(R.id.et_content);
        // The prefix autofill is wired only when the field is shown and the spinner is visible.
        if(showEdit && !hideDrop){
            // 切换分卷时，自动填入该卷下一章的章节前缀
            spinner.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<ISpinnerData>() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id, ISpinnerData data) {
                    // The item is looked up in spinnerList by position; entries that are not a
                    // WriteJuanBox leave the field untouched.
                    ISpinnerData juanBox = spinnerList.get(position);
                    if (juanBox instanceof WriteJuanBox) {
                        WriteJuanBox writeJuanBox = (WriteJuanBox) juanBox;
                        // Chapters of the selected WriteJuanBox come from WriteChapterDao, and the
                        // name of the first entry in that list seeds
                        // ChapterParser.generateNextPrefix.
                        List<WriteChapterBox> list = WriteChapterDao.getAllChapterByJuan(writeJuanBox.getId(), true);
                        String hint;
                        if (!CollectionUtil.isEmpty(list)) {
                            WriteChapterBox w = list.get(0);
                            hint = ChapterParser.generateNextPrefix(w.getName(), false);
                        } else {
                            // When the WriteJuanBox has no chapters, the prefix starts at 第1章.
                            hint = "第1章";
                        }
                        // A space is appended and the caret moved to the end so the title can be
                        // typed after the prefix; this replaces whatever the field held.
                        etContent.setText(hint + " ");
                        etContent.setSelection(etContent.length());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


        // When hidden, the field still gets its hint and content, and both buttons still trim and
        // report its text; the input type applies only when the field is shown.
        if (showEdit) {
            etContent.requestFocus();
            if (moreInputType != null) {
                etContent.setInputType(moreInputType);
            }
        } else {
            etContent.setVisibility(View.GONE);
        }
        etContent.setHint(hint);
        if (content != null) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        if (clearIconRes != null) {
            etContent.setClearButtonIcon(SimpleUtil.getDrawable(clearIconRes));
        }

        if (showClear) {
            etContent.setClearButtonEnable();
        } else {
            etContent.setClearButtonDisable();
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        if (leftText != null) {
            tvLeft.setText(leftText);
        }
        if (leftColor != -1) {
            tvLeft.setTextColor(leftColor);
        }
        tvLeft.setOnClickListener(v -> {
            try {
                KeyboardUtil.hideSoftInput(etContent);
            } catch (Exception ignore) {
            }

            editDialog.dismiss();
            if (callback != null) {
                String text = etContent.getText().toString().trim();
                // Cancel reports the spinner position along with the trimmed text, but only when a
                // callback exists.
                callback.onLeftClick(spinner.getSelectedItemPosition(), text);
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        if (rightText != null) {
            tvRight.setText(rightText);
        }
        if (rightColor != -1) {
            tvRight.setTextColor(rightColor);
        }
        // Confirm goes to an EditDropConfirmClickListener holding the field, empty rule, tip,
        // dialog, callback and spinner, the same values handleDropEditClick takes.
        tvRight.setOnClickListener(new EditDropConfirmClickListener(etContent, emptyCheck, zeroCheckTipString, editDialog, callback, spinner));

        editDialog.setOnShowListener(dialog -> etContent.postDelayed(() -> {
            if (context instanceof Activity) {
                if (!KeyboardUtil.isSoftInputVisible((Activity) context)
                        && editDialog.isShowing()) {
                    KeyboardUtil.showSoftInput(etContent);
                }
            }
        }, 150));
        editDialog.show();

        return editDialog;
    }

    /**
     * Confirm logic for the drop edit dialog. It hides the keyboard, then, only when emptyCheck is
     * true, refuses empty trimmed text with the tip toast and keeps the dialog open. Otherwise it
     * dismisses and passes the spinner's selected position and the trimmed text to onRightClick.
     * Unlike handleEditClick, there is no zero check.
     */
    static void handleDropEditClick(ExtendEditText etContent, boolean emptyCheck, String zeroCheckTipString, EditDropDialog editDialog, OnEditDropDialogClickListener callback, SimpleSpinner spinner, View v) {
        try {
            KeyboardUtil.hideSoftInput(etContent);
        } catch (Exception ignore) {
        }

        String text = etContent.getText().toString().trim();
        if (emptyCheck && TextUtils.isEmpty(text)) {
            MyToastUtil.showToastBottom(zeroCheckTipString);
            return;
        }

        editDialog.dismiss();
        if (callback != null) {
            callback.onRightClick(spinner.getSelectedItemPosition(), text);
        }
    }

    /**
     * 显示作品和分卷弹窗
     *
     * @param context           上下文
     * @param title             标题
     * @param books             作品列表
     * @param selectionBookId   作品默认选中
     * @param selectionJuanId   分卷默认选中
     * @param cancelable        点击外部是否关闭弹窗
     * @param dialogBtnCallback 事件回调
     * @return 弹窗
     */
    public static EditDropDialog showBookJuanDialog(Context context, String title, List<WriteBookBox> books,
                                                    long selectionBookId, long selectionJuanId,
                                                    boolean cancelable, OnBookJuanDropDialogClickListener dialogBtnCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_book_juan_drop, null);
        SimpleUtil.scaleView(view);

        final EditDropDialog editDialog = new EditDropDialog(context, R.style.transparentWindow);
        editDialog.setCanceledOnTouchOutside(cancelable);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(view);
        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            boolean landscapeDialog = Utils.isLandscapeDialog(context);
            lp.width = (int) (DisplayUtil.getScreenWidth() * (landscapeDialog ? 0.5f : 0.77f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        // The book spinner lists the given books; its starting index is that of the book whose id
        // equals selectionBookId, or 0 when none matches.
        SimpleSpinner spinner = view.findViewById(R.id.sp_book);
        spinner.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(books);
        int pos = 0;
        // Linear search by id; the first match wins, and an empty list leaves pos at 0.
        for(int i = 0; i < books.size(); i++){
            WriteBookBox writeBookBox = books.get(i);
            if(writeBookBox.getId() == selectionBookId){
                pos = i;
                break;
            }
        }
        spinner.setSelection(pos);

        // The first list of WriteJuanBox entries is loaded for selectionBookId itself, and the
        // same id search then selects selectionJuanId or index 0.
        List<WriteJuanBox> juans = WriteJuanDao.getOnlyJuan(selectionBookId);
        SimpleSpinner spinnerJuan = view.findViewById(R.id.sp_juan);
        spinnerJuan.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(juans);
        int posJuan = 0;
        for(int i = 0; i < juans.size(); i++){
            WriteJuanBox writeJuanBox = juans.get(i);
            if(writeJuanBox.getId() == selectionJuanId){
                posJuan = i;
                break;
            }
        }
        spinnerJuan.setSelection(posJuan);

        // Picking a book reloads the second spinner with that book's entries and reselects
        // selectionJuanId if present. For example, choosing a book whose entries lack that id
        // leaves index 0 selected.
        spinner.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<WriteBookBox>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, WriteBookBox writeBookBox) {
                List<WriteJuanBox> juans = WriteJuanDao.getOnlyJuan(writeBookBox.getId());
                spinnerJuan.setItems(juans);
                int posJuan = 0;
                for(int i = 0; i < juans.size(); i++){
                    WriteJuanBox writeJuanBox = juans.get(i);
                    if(writeJuanBox.getId() == selectionJuanId){
                        posJuan = i;
                        break;
                    }
                }
                spinnerJuan.setSelection(posJuan);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerJuan.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<WriteJuanBox>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, WriteJuanBox writeJuanBox) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        TextView tvLeft = view.findViewById(R.id.tv_left);
        // Cancel only closes the dialog; there is no text field, so no keyboard handling is
        // needed.
        tvLeft.setOnClickListener(v -> {
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onLeftClick();
            }
        });

        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(v -> {
            // Selected items are cast to the box types set above. A null selection, as with an
            // empty list, shows a toast and keeps the dialog open.
            WriteBookBox writeBookBox = (WriteBookBox) spinner.getSelectedItem();
            WriteJuanBox writeJuanBox = (WriteJuanBox) spinnerJuan.getSelectedItem();
            if (writeBookBox == null) {
                MyToastUtil.showToastBottom("请选择作品");
                return;
            }
            if (writeJuanBox == null) {
                MyToastUtil.showToastBottom("请选择分卷");
                return;
            }
            editDialog.dismiss();
            if (dialogBtnCallback != null) {
                dialogBtnCallback.onRightClick(writeBookBox, writeJuanBox);
            }
        });

        // No show listener is set, since this dialog has no text field to raise a keyboard for.
        editDialog.show();

        return editDialog;
    }

}
