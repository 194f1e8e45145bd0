/*
 * Supplies a fixed theme name and color through DialogUtils.IThemeProvider. Both values are set
 * once in the constructor and never change.
 */
package online.quavazo.fishwriter.module.write.data.model;

import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;

public class ThemeItem implements DialogUtils.IThemeProvider {

    private final String name;
    private final int color;

    public ThemeItem(String name, int color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String getThemeName() {
        return name;
    }

    @Override
    public int getThemeColor() {
        return color;
    }
}
