/*
 * Static entry points for the app's dialogs. Most methods only fill in fixed defaults and forward
 * to MsgDialogGroup, EditDialogGroup or ListDialogGroup, then return the dialog they produce so
 * the caller can keep or dismiss it. The bottom dialog is built here: showCustomBottomDialog pins
 * a scaled content view full width at the screen bottom inside a DialogWrapper.
 * showThemeGridDialog fills such a view with a four-column grid of theme swatches, and a tap
 * reports the theme and its list index.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.listener.INameProvider;

/**
 * Abstract, with only static and nested members, so it is used without creating an instance.
 */
public abstract class DialogUtils {


    /**
     * Single-button message dialog that passes null for the button text and click listener and
     * true for canCancel.
     */
    public static Dialog showConfirmMsgDialog(Context context, String title, String msg) {
        return MsgDialogGroup.showOneBtnDialog(context, title, msg, null, true, null);
    }

    /**
     * Same as above, but forwards onConfirmClick as the button's click listener; msg may be styled
     * text because it is a CharSequence.
     */
    public static Dialog showConfirmMsgDialog(Context context, String title, CharSequence msg, View.OnClickListener onConfirmClick) {
        return MsgDialogGroup.showOneBtnDialog(context, title, msg, null, true, onConfirmClick);
    }

    /**
     * Adds a caller-chosen label for the bottom button; canCancel stays true.
     */
    public static Dialog showConfirmMsgDialog(Context context, String title, CharSequence msg, String bottomBtnText, View.OnClickListener onConfirmClick) {
        return MsgDialogGroup.showOneBtnDialog(context, title, msg, bottomBtnText, true, onConfirmClick);
    }

    /**
     * The only single-button overload that lets the caller set canCancel; it passes no click
     * listener.
     */
    public static Dialog showConfirmMsgDialog(Context context, String title, CharSequence msg, String bottomBtnText, boolean canCancel) {
        return MsgDialogGroup.showOneBtnDialog(context, title, msg, bottomBtnText, canCancel, null);
    }

    /**
     * Two-button dialog with no title. Null button labels and the -1 pair for the two int
     * arguments are fixed defaults; every showMsgDialog overload passes that -1 pair.
     */
    public static Dialog showMsgDialog(Context context, CharSequence msg, OnTwoBtnClickListener listener) {
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, null, null, -1, -1, true, listener, null);
    }

    public static Dialog showMsgDialog(Context context, String title, CharSequence msg, OnTwoBtnClickListener listener) {
        // Same as the title-less form, with a title forwarded in the second slot.
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, null, null, -1, -1, true, listener, null);
    }

    public static Dialog showMsgDialog(Context context, String title, CharSequence msg, OnTwoBtnClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        // Adds a dismiss listener, forwarded as the last argument.
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, null, null, -1, -1, true, listener, onDismissListener);
    }

    /**
     * The only showMsgDialog overload that lets the caller set canCancel; all the others pass
     * true.
     */
    public static Dialog showMsgDialog(Context context, String title, CharSequence msg, boolean canCancel, OnTwoBtnClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, null, null, -1, -1, canCancel, listener, onDismissListener);
    }

    /**
     * Custom button labels, left then right, with no title and no dismiss listener.
     */
    public static Dialog showMsgDialog(Context context, CharSequence msg, String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener) {
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, leftBtnText, rightBtnText, -1, -1, true, listener, null);
    }

    public static Dialog showMsgDialog(Context context, CharSequence msg, String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, leftBtnText, rightBtnText, -1, -1, true, listener, onDismissListener);
    }

    /**
     * Title plus custom left and right labels; canCancel is fixed to true.
     */
    public static Dialog showMsgDialog(Context context, String title, CharSequence msg, String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener) {
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, leftBtnText, rightBtnText, -1, -1, true, listener, null);
    }

    public static Dialog showMsgDialog(Context context, String title, CharSequence msg, String leftBtnText, String rightBtnText, OnTwoBtnClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, leftBtnText, rightBtnText, -1, -1, true, listener, onDismissListener);
    }

    /**
     * Quantity edit dialog in which the caller sets allowEmpty; the true passed before supposedCnt
     * is fixed in both showEditQtyDialog overloads.
     */
    public static EditDialog showEditQtyDialog(Context context, String title, String editMsgText, String leftBtnText, Integer supposedCnt, boolean allowEmpty, String emptyMsg, boolean showEmptyBtn, OnEditDialogClickListener listener) {
        return EditDialogGroup.showEditQtyDialog(context, title, editMsgText, leftBtnText, true, supposedCnt, allowEmpty, emptyMsg, showEmptyBtn, listener);
    }

    public static EditDialog showEditFeeDialog(Context context, String title, boolean hasWeiQi, boolean hasGuanZi, OnEditFeeDialogClickListener listener) {
        return EditDialogGroup.showEditFeeDialog(context, title, hasWeiQi, hasGuanZi, listener);
    }

    /**
     * Same as the other showEditQtyDialog overload, but with allowEmpty fixed to true.
     */
    public static EditDialog showEditQtyDialog(Context context, String title, String editMsgText, String leftBtnText, Integer supposedCnt, String emptyMsg, boolean showEmptyBtn, OnEditDialogClickListener listener) {
        return EditDialogGroup.showEditQtyDialog(context, title, editMsgText, leftBtnText, true, supposedCnt, true, emptyMsg, showEmptyBtn, listener);
    }

    /**
     * Only msg, hint, embedIcon, embedPath and the listener vary. Every other argument is null, -1
     * or false, except the true just before embedPath's trailing flag.
     */
    public static EditDialog showEditDialog(Context context, String msg, String hint, boolean embedIcon, String embedPath, OnEditDialogClickListener listener) {
        return EditDialogGroup.showEditDialog(context, msg, null, hint, null, null, -1, -1, false, null, false, null, embedIcon, embedPath, true, listener);
    }

    /**
     * One-line edit dialog with only a title and a hint; embedIcon is fixed to true here, whereas
     * the next overload lets the caller choose it.
     */
    public static EditDialog showOneLineEditDialog(Context context, String title, String hint, OnEditDialogClickListener listener) {
        return EditDialogGroup.showOneLineEditDialog(context, title, null, hint, null, null, null, -1, -1, true, null, true, null, false, null, listener);
    }

    public static EditDialog showOneLineEditDialog(Context context, String title, String hint, boolean embedIcon, OnEditDialogClickListener listener) {
        return EditDialogGroup.showOneLineEditDialog(context, title, null, hint, null, null, null, -1, -1, true, null, embedIcon, null, false, null, listener);
    }

    /**
     * Identical to the showOneLineEditDialog overload that takes leftBtnTitle, except that the two
     * values before the listener are false and null.
     */
    public static EditDialog showOneLineEditDialogNoMust(Context context, String title, String hint, String leftBtnTitle, boolean embedIcon, OnEditDialogClickListener listener) {
        return EditDialogGroup.showOneLineEditDialog(context, title, null, hint, leftBtnTitle, null, null, -1, -1, true, null, embedIcon, null, false, null, listener);
    }

    /**
     * Passes true and a fixed Chinese message meaning the input must not be empty as the last two
     * values before the listener; showOneLineEditDialogNoMust passes false and null there instead.
     */
    public static EditDialog showOneLineEditDialog(Context context, String title, String hint, String leftBtnTitle, boolean embedIcon, OnEditDialogClickListener listener) {
        return EditDialogGroup.showOneLineEditDialog(context, title, null, hint, leftBtnTitle, null, null, -1, -1, true, null, embedIcon, null, true, "输入内容不能为空～", listener);
    }

    public static EditDialog showTimelineEditDialog(Context context, boolean hideLeftBtn, String title, String timelineNodes, String selectedNode, String timelineName, String timelineDesc, boolean showHideBtn,
                                                    boolean embedIcon, OnTimelineDialogClickListener listener) {
        // Pure pass-through: every argument reaches EditDialogGroup in the same order.
        return EditDialogGroup.showTimelineEditDialog(context, hideLeftBtn, title, timelineNodes, selectedNode, timelineName, timelineDesc, showHideBtn, embedIcon, listener);
    }

    public static EditDialog showCardEditDialog(Context context, boolean hideLeftBtn, String title, String types, String tags, String name, String alias, String desc, int mType,
                                                boolean showHideBtn, boolean mine, boolean embedIcon, OnCardDialogClickListener listener) {
        return EditDialogGroup.showCardEditDialog(context, hideLeftBtn, title, types, tags, name, alias, desc, mType, showHideBtn, mine, embedIcon, listener);
    }

    public static EditDialog showFuBiEditDialog(Context context, String title, String fuBiName, String fuBiTypes, String fuBiDesc, boolean showHideBtn, boolean showLeftIcon, boolean embedIcon,
                                                String startPage, OnFuBiDialogClickListener listener) {
        return EditDialogGroup.showFuBiEditDialog(context, title, fuBiName, fuBiTypes, fuBiDesc, showHideBtn, showLeftIcon, embedIcon, startPage, listener);
    }

    public static EditDialog showCommonTwoEditDialog(Context context, String title, String desc1, String hint1, String desc2, String hint2, boolean showHideBtn, boolean useSmallTextSize,
                                                     OnWordDialogClickListener listener) {
        return EditDialogGroup.showCommonTwoEditDialog(context, title, desc1, hint1, desc2, hint2, showHideBtn, useSmallTextSize, listener);
    }

    public static EditDialog showWordEditDialog(Context context, String title, String word, String ext, int qty, boolean useBtn, OnWordDialogClickListener listener) {
        return EditDialogGroup.showWordEditDialog(context, title, word, ext, qty, useBtn, listener);
    }

    public static EditDialog showAutoReplaceEditDialog(Context context, String title, String key, String value, int qty, boolean useBtn, OnAutoReplaceDialogClickListener listener) {
        return EditDialogGroup.showAutoReplaceEditDialog(context, title, key, value, qty, useBtn, listener);
    }

    public static EditDialog showReportDialog(Context context, boolean useBtn, OnReportDialogClickListener listener) {
        return EditDialogGroup.showReportDialog(context, useBtn, listener);
    }

    public static EditDialog showNotesEditDialog(Context context, String title, String[] notesNodes, String selectedNode, String notesName, boolean embedIcon, OnNotesDialogClickListener listener) {
        return EditDialogGroup.showNotesEditDialog(context, title, notesNodes, selectedNode, notesName, embedIcon, listener);
    }

    public static EditDialog showRelationNodeEditDialog(Context context, String title, String[] relationNodes, String selectedNode, String nodeName, String nodeDesc, String startPage, boolean embedIcon,
                                                        OnRelatonNodeDialogClickListener listener) {
        return EditDialogGroup.showRelationNodeEditDialog(context, title, relationNodes, selectedNode, nodeName, nodeDesc, startPage, embedIcon, listener);
    }

    /**
     * needReverse is a boxed Boolean, so callers can forward null as well as true or false.
     */
    public static EditDialog showRelationRectEditDialog(Context context, String title, String rectDesc, String rectNodes, String selectedNode, String startPage, Boolean needReverse, boolean embedIcon,
                                                        OnRelationRectDialogClickListener listener) {
        return EditDialogGroup.showRelationRectEditDialog(context, title, rectDesc, rectNodes, selectedNode, startPage, needReverse, embedIcon, listener);
    }

    public static EditDialog showRelationLinkEditDialog(Context context, String title, String[] allNodes, String selectedNode, String fromName, String toName, boolean showShape, boolean enableSelect,
                                                        boolean embedIcon, OnRelatonLinkDialogClickListener listener) {
        return EditDialogGroup.showRelationLinkEditDialog(context, title, allNodes, selectedNode, fromName, toName, showShape, enableSelect, embedIcon, listener);
    }

    public static EditDialog showWebEditDialog(Context context, String title, String webTitle, String webUrl, boolean embedIcon, OnWebDialogClickListener listener) {
        return EditDialogGroup.showWebEditDialog(context, title, webTitle, webUrl, embedIcon, listener);
    }

    /**
     * embedPath is forwarded ahead of list, so the argument order differs from this method's own.
     * Of the trailing options, showAddBtn is the only caller value; the rest are fixed to null,
     * -1, true or false.
     */
    public static EditDropDialog showOneLineDropEditDialog(Context context, String pleaseInput, String hint, List list, int defIndex, boolean showSpinder, boolean embedIcon, String embedPath, boolean showAddBtn,
                                                           OnEditDropDialogClickListener listener) {
        return EditDialogGroup.showOneLineDropEditDialog(context, pleaseInput, hint, embedPath, list, defIndex, showSpinder, embedIcon, null, null, -1, -1, true, null, showAddBtn, null, false, null, listener);
    }

    /**
     * Forwards embedIcon and emptyHint as the two values just before the listener, with hint in
     * the fifth slot and true fixed in the twelfth.
     */
    public static EditDialog showOneLineEditDialog(Context context, String title, String hint, boolean embedIcon, String emptyHint, OnEditDialogClickListener listener) {
        return EditDialogGroup.showOneLineEditDialog(context, title, null, null, hint, null, null, -1, -1, true, null, true, null, embedIcon, emptyHint, listener);
    }

    /**
     * Custom dialog over a raw data list with a left button label and a show listener; the true
     * after data is fixed in every custom-dialog overload.
     */
    public static CustomDialog showCustomDialog(Context context, String title, List data, String leftBtn, OnTwoBtnCustomClickListener listener, DialogInterface.OnShowListener showListener) {
        return EditDialogGroup.showCustomDialog(context, title, data, true, leftBtn, listener, showListener);
    }

    /**
     * Same as the previous overload, but with no show listener.
     */
    public static CustomDialog showCustomDialog(Context context, String title, List data, String leftBtn, OnTwoBtnCustomClickListener listener) {
        return EditDialogGroup.showCustomDialog(context, title, data, true, leftBtn, listener, null);
    }

    /**
     * One-button custom variant that forwards customViewListener instead of a two-button listener.
     */
    public static CustomDialog showCustomOneBtnDialog(Context context, String title, List data, View.OnClickListener customViewListener) {
        return EditDialogGroup.showCustomOneBtnDialog(context, title, data, true, customViewListener);
    }

    /**
     * editHint, leftButtonTitle and icon fill the three slots after title, and supposedCnt,
     * showMakeShure and importantInfo fill the three slots before the listener.
     */
    public static EditDialog showOneLineEditDialog(Context context, String title, String editHint, String leftButtonTitle, String icon, Integer supposedCnt, boolean showMakeShure, String importantInfo, OnEditDialogClickListener listener) {
        return EditDialogGroup.showOneLineEditDialog(context, title, editHint, leftButtonTitle, icon, null, null, -1, -1, true, null, true, supposedCnt, showMakeShure, importantInfo, listener);
    }

    /**
     * List dialog with no title and both flags true; the typed listener's callback receives an
     * index and an item of type T.
     */
    public static <T> DialogWrapper showListDialog(Context context, List<T> data, ListDialogClickListener<T> listener) {
        return ListDialogGroup.showSimpleListDialog(context, null, data, true, true, listener);
    }

    /**
     * Shows the dialog at once with no dismiss listener.
     */
    public static Dialog showCustomBottomDialog(Context context, View contentView, boolean canCancel) {
        return showCustomBottomDialog(context, contentView, canCancel, true, null);
    }

    public static Dialog showCustomBottomDialog(Context context, View contentView, boolean canCancel, boolean autoShow, DialogInterface.OnDismissListener cancelListener) {
        SimpleUtil.scaleView(contentView);
        // Created as a DialogWrapper, so once shown it also dismisses itself when the host
        // activity is destroyed.
        Dialog dialog = new DialogWrapper(context, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(canCancel);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Before show, this is set directly on the platform dialog; DialogWrapper wraps it during
        // show, so it still runs after the lifecycle observer is removed.
        dialog.setOnDismissListener(cancelListener);

        // getWindow can return null, in which case the dialog keeps its theme's size and
        // placement.
        Window window = dialog.getWindow();
        if (null != window) {
            View decorView = window.getDecorView();
            // Clearing the decor padding, together with the MATCH_PARENT width, lets the content
            // reach both screen edges.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            // lp is the window's own attributes object, so the edited width and height are already
            // in place; this call reports the change.
            dialog.onWindowAttributesChanged(lp);
        }
        // With autoShow false, the caller must call show later, and lifecycle registration happens
        // only then.
        if (autoShow) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Menu entry for grid dialogs; getItemName exposes title as the display name.
     */
    public static class GridMenu implements INameProvider {
        // 标题名称
        public String title;
        // 对应的menuId
        public String titleId;

        public GridMenu(String title, String titleId) {
            this.title = title;
            this.titleId = titleId;
        }

        @Override
        public String getItemName() {
            return title;
        }
    }

    /**
     * 菜单点击处理
     */
    public interface OnMenuItemClickListener<T> {
        void onMenuClick(T menuTitle);
    }

    public static Dialog showGridMenuDialog(Context context, String title, List menusData, int span, boolean isDarkTheme, OnMenuItemClickListener listener) {
        return MsgDialogGroup.showGridMenuDialog(context, title, menusData, span, isDarkTheme, listener);
    }

    public static Dialog showThemeGridDialog(Context context, List menusData, boolean canCancelTouchOutside, OnThemeClickListener listener) {
        // Inflated without a parent, so layout params on the XML root are dropped; the bottom
        // dialog sets the window size instead.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_theme_grid_dialog, null);
        SimpleUtil.scaleView(contentView);
        RecyclerView rv = contentView.findViewById(R.id.recycler_view);
        // Four swatches per row.
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        // Each item must implement IThemeProvider or the cast fails. The index comes from indexOf,
        // which compares with equals, so in [A, B, A] a tap on the third swatch reports index 0.
        ThemeAdapter adapter = new ThemeAdapter(menusData, (item) -> {
            IThemeProvider provider = (IThemeProvider) item;
            listener.onThemeClick(menusData.indexOf(provider), provider);
        });
        rv.setAdapter(adapter);
        // Shown at once; canCancelTouchOutside decides whether a tap outside the panel dismisses
        // it.
        return showCustomBottomDialog(context, contentView, canCancelTouchOutside);
    }

    /**
     * What the theme grid needs from each entry: a label, and a color int that becomes the swatch
     * tint.
     */
    public interface IThemeProvider {
        String getThemeName();

        int getThemeColor();
    }

    /**
     * Adapter over a raw list; each element is cast to IThemeProvider on bind and on tap, and
     * onClick receives the tapped item.
     */
    public static class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

        public final List data;
        public final Consumer onClick;

        public ThemeAdapter(List data, Consumer onClick) {
            this.data = data;
            this.onClick = onClick;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated against the parent without attaching it, so the RecyclerView adds the view
            // itself with the right layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme_grid, viewGroup, false);
            SimpleUtil.scaleView(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            IThemeProvider item = (IThemeProvider) data.get(i);
            viewHolder.textView.setText(item.getThemeName());
            // The theme color becomes a single-state tint over the text view's background.
            viewHolder.textView.setBackgroundTintList(ColorStateList.valueOf(item.getThemeColor()));
            viewHolder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than taken from the bound i, so a moved
                // row reports its current slot. NO_POSITION means the row is being removed or not
                // yet laid out, and the tap is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                onClick.accept((IThemeProvider) data.get(position));
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Looked up once per holder, so binding does not repeat findViewById.
                textView = itemView.findViewById(R.id.tv_theme_item);
            }
        }
    }

    /**
     * index is the position found by indexOf in the menu list, and themeEntity is the tapped item.
     */
    public interface OnThemeClickListener<T extends IThemeProvider> {
        void onThemeClick(int index, T themeEntity);
    }

    public static EditDropDialog showBookJuanDialog(Context context, String bookName, List juanList, long error, long fallback, boolean useInstantSave,
                                                    OnBookJuanDropDialogClickListener listener) {
        return EditDialogGroup.showBookJuanDialog(context, bookName, juanList, error, fallback, useInstantSave, listener);
    }

}
