/*
 * Holds fixed pairs of text and background colors in PRESETS, each tagged with one of the ID
 * constants; instances cannot change after construction.
 */
package online.quavazo.fishwriter.module.write.data.model;

/**
 * 导出主题配色：文字色与背景色一组的预设清单。
 */
public class ExportTheme {

    /**
     * No entry in PRESETS uses this id.
     */
    public static final int ID_DEFAULT = 0;

    /**
     * The preset ids run from 1 to 5 and equal array index plus one in PRESETS; for example,
     * ID_BG2 (3) is PRESETS[2].
     */
    public static final int ID_BG0 = 1;
    public static final int ID_BG1 = 2;
    public static final int ID_BG2 = 3;
    public static final int ID_BG3 = 4;
    public static final int ID_BG4 = 5;

    /** 预设清单 */
    public static final ExportTheme[] PRESETS = new ExportTheme[]{
            new ExportTheme(ID_BG0, 0xFF2C2C2C, 0xFFCEC29C),
            new ExportTheme(ID_BG1, 0xFF2F332D, 0xFFCCEBCC),
            new ExportTheme(ID_BG2, 0xFF074062, 0xFF96C0DB),
            new ExportTheme(ID_BG3, 0xFF383429, 0xFFD1CEC5),
            new ExportTheme(ID_BG4, 0xFF2C2C2C, 0xFFF7E9E2),
    };

    private final int id;
    private final int textColor;
    private final int bgColor;

    /**
     * The int cast keeps the low 32 bits. So 0xFF2C2C2C becomes the same packed ARGB int whether
     * it was passed as an int literal or as the positive long 0xFF2C2C2CL.
     */
    public ExportTheme(int id, long textColor, long bgColor) {
        this.id = id;
        this.textColor = (int) textColor;
        this.bgColor = (int) bgColor;
    }

    public int getId() {
        return id;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
