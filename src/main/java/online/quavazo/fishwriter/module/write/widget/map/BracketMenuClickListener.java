/*
 * Handles the grid menu for one mind map bracket by dispatching on the menu item's title id. Each
 * style action edits the bracket's own fields, then calls onBracketChanged and invalidate on the
 * map view so the change is reported and redrawn. Deletion goes through a confirm dialog, and copy
 * and paste of a style share the bracket kept in the map view's copiedBracketStyle field. A null
 * color or a font size of 0 on the bracket means it follows the theme default from
 * MindMapStyleConfig.
 */
package online.quavazo.fishwriter.module.write.widget.map;

import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 花括号菜单点击监听：颜色/字体/编辑文字/删除/复制粘贴样式等
 */
public class BracketMenuClickListener implements DialogUtils.OnMenuItemClickListener<DialogUtils.GridMenu> {
    public final MindMapView mapView;
    public final MindMapBracketBox bracket;

    public BracketMenuClickListener(MindMapView mapView, MindMapBracketBox bracket) {
        this.mapView = mapView;
        this.bracket = bracket;
    }

    @Override
    public void onMenuClick(DialogUtils.GridMenu menu) {
        // Fetched once per click; getInstance also refreshes the theme flag, so the defaults used
        // below match the current day or night settings.
        MindMapStyleConfig style = MindMapStyleConfig.getInstance();
        // 编辑文字
        if ("edit".equals(menu.titleId)) {
            mapView.editBracketText(bracket);
            return;
        }

        switch (menu.titleId) {
            // Deletion is deferred to the dialog's right-button callback in
            // BracketDeleteClickListener, which reaches the bracket and view through this
            // listener's fields.
            case "del":
                // 确认删除
                DialogUtils.showMsgDialog(mapView.getContext(), "确认删除该花括号么？",
                    new BracketDeleteClickListener(this));
                break;

            case "flip":
                // Toggles between 0 and 1; any stored value other than 1, not only 0, becomes 1.
                bracket.setFlipped(bracket.getFlipped() == 1 ? 0 : 1);
                mapView.onBracketChanged(bracket);
                mapView.invalidate();
                break;

            case "add":
                // The new bracket is placed 20 dp to the right of and below this bracket's
                // absolute position.
                mapView.addBracketAt(mapView.bracketAbsX(bracket) + mapView.dpToPx(20),
                    mapView.bracketAbsY(bracket) + mapView.dpToPx(20));
                break;

            case "defStyle":
                // 恢复默认样式
                bracket.setTextColor(null);
                // Null colors and a font size of 0 clear the bracket's overrides, so it falls back
                // to the theme defaults that the picker and font cases below also use.
                bracket.setBgColor(null);
                bracket.setBorderColor(null);
                bracket.setBracketLineColor(null);
                bracket.setFontSize(0);
                mapView.onBracketChanged(bracket);
                mapView.invalidate();
                break;

            case "textColor":
                // The picker starts from the bracket's own color when set, parsed with the style
                // default as fallback for bad strings, otherwise from the style default.
                new ColorPickerDialog(mapView.getContext(), mapView.isLandscape(), bracket.getTextColor() != null
                    ? mapView.parseColorSafe(bracket.getTextColor(), style.getBracketTextColor())
                    : style.getBracketTextColor(), color -> {
                    // Stored as eight-digit ARGB hex; for example opaque red 0xFFFF0000 becomes
                    // "#FFFF0000". The other three color cases use the same format.
                    bracket.setTextColor(String.format("#%08X", color));
                    mapView.onBracketChanged(bracket);
                    mapView.invalidate();
                }).show();
                break;

            case "bgColor":
                new ColorPickerDialog(mapView.getContext(), mapView.isLandscape(), bracket.getBgColor() != null
                    ? mapView.parseColorSafe(bracket.getBgColor(), style.getBracketBgColor())
                    : style.getBracketBgColor(), color -> {
                    bracket.setBgColor(String.format("#%08X", color));
                    mapView.onBracketChanged(bracket);
                    mapView.invalidate();
                }).show();
                break;

            case "borderColor":
                new ColorPickerDialog(mapView.getContext(), mapView.isLandscape(), bracket.getBorderColor() != null
                    ? mapView.parseColorSafe(bracket.getBorderColor(), style.getBracketBorderColor())
                    : style.getBracketBorderColor(), color -> {
                    bracket.setBorderColor(String.format("#%08X", color));
                    mapView.onBracketChanged(bracket);
                    mapView.invalidate();
                }).show();
                break;

            case "bracketColor":
                new ColorPickerDialog(mapView.getContext(), mapView.isLandscape(), bracket.getBracketLineColor() != null
                    ? mapView.parseColorSafe(bracket.getBracketLineColor(), style.getBracketLineColor())
                    : style.getBracketLineColor(), color -> {
                    bracket.setBracketLineColor(String.format("#%08X", color));
                    mapView.onBracketChanged(bracket);
                    mapView.invalidate();
                }).show();
                break;

            case "fontBig":
                // Starts from the bracket's size or, when it is 0, the style default, then adds 2
                // capped at 50; for example an unset size with default 13 gives 15, and 49 gives
                // 50.
                bracket.setFontSize(Math.min(50, (bracket.getFontSize() > 0 ? bracket.getFontSize() : style.getBracketFontSize()) + 2));
                mapView.onBracketChanged(bracket);
                mapView.invalidate();
                break;

            case "fontSmall":
                // Same base, minus 2 with a floor of 10; for example 11 gives 10, and a further
                // tap stays at 10.
                bracket.setFontSize(Math.max(10, (bracket.getFontSize() > 0 ? bracket.getFontSize() : style.getBracketFontSize()) - 2));
                mapView.onBracketChanged(bracket);
                mapView.invalidate();
                break;

            case "copyStyle":
                // Keeps a reference to this bracket rather than a snapshot, so a later paste reads
                // its values as they are at paste time.
                mapView.copiedBracketStyle = bracket;
                MyToastUtil.showToastTop("格式已复制，长按其他花括号粘贴格式");
                break;

            case "pasteStyle":
                if (mapView.copiedBracketStyle == null) {
                    MyToastUtil.showToastTop("请先复制格式");
                    return;
                }
                // Copies all four colors and the font size, nulls and 0 included, so fields left
                // unset on the source also reset the target to the defaults.
                bracket.setTextColor(mapView.copiedBracketStyle.getTextColor());
                bracket.setBgColor(mapView.copiedBracketStyle.getBgColor());
                bracket.setBorderColor(mapView.copiedBracketStyle.getBorderColor());
                bracket.setBracketLineColor(mapView.copiedBracketStyle.getBracketLineColor());
                bracket.setFontSize(mapView.copiedBracketStyle.getFontSize());
                mapView.onBracketChanged(bracket);
                mapView.invalidate();
                break;
        }
    }
}
