/*
 * Each constant pairs an ARGB text colour with an ARGB background colour. PageLoader draws with
 * them except in night mode, which uses its own fixed colours.
 */
package online.quavazo.fishwriter.ui.widget.page;

/**
 * 阅读页面风格：文字颜色与背景色
 */
public enum PageStyle {
    PAPER(0xFF3A3328, 0xFFF3EBD8),
    WHITE(0xFF333333, 0xFFFFFFFF),
    GREEN(0xFF2E3D2F, 0xFFCCE6CF),
    BLUE(0xFF2A3642, 0xFFD3E2EF),
    GRAY(0xFF2F2F2F, 0xFFD9D9D9);

    private final int fontColor;
    private final int bgColor;

    PageStyle(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
