/*
 * Holds the mind map's style settings: per-level colors, bold and font size for nodes, plus one
 * set of bracket styles, all persisted through SpUtil. Every key carries a _dark or _light suffix
 * taken from isNightMode, so each theme keeps its own values. Reads go through an in-memory map in
 * front of SpUtil, and getInstance refreshes the theme flag and clears that map when the theme has
 * changed since the last call. Getters treat an empty string or 0 as unset and return built-in
 * defaults. Setters write to the map and to SpUtil together, and a null value removes the key.
 */
package online.quavazo.fishwriter.module.write.widget.map;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * 思维导图样式配置单例
 * 支持按层级分别配置：文字颜色、背景颜色、边框颜色、连接线颜色、加粗、字体大小（背景透明度由背景颜色 alpha 决定）
 * 配置跟随应用主题（夜间/日间）独立存储，切换主题互不干扰
 */
public class MindMapStyleConfig {

    /**
     * Created lazily by getInstance; callers should go through getInstance so isNightMode is
     * current before keys are built.
     */
    public static MindMapStyleConfig instance;

    /**
     * Selects the key suffix in makeKey and bracketKey; only getInstance updates it.
     */
    public boolean isNightMode = false;

    // 内存缓存，减少读取 SP（主题切换时清空）
    public final Map<String, Object> cache = new HashMap<>();

    /**
     * Compares the stored flag with ThemeUtil on every call, so a theme switch takes effect on the
     * next call and drops values cached under the old mode.
     */
    public static synchronized MindMapStyleConfig getInstance() {
        if (instance == null) {
            instance = new MindMapStyleConfig();
        }
        // 检查主题是否变化，变化时清空缓存重新读取 SP，保证主题切换后立刻即时生效
        boolean currentNightMode = ThemeUtil.isNightMode();
        if (instance.isNightMode != currentNightMode) {
            instance.isNightMode = currentNightMode;
            instance.cache.clear();
        }
        return instance;
    }

    /**
     * For example, key "text_color" at level 2 in night mode gives "mind2_text_color_dark".
     */
    public final String makeKey(String key, int level) {
        return "mind" + level + "_" + key + (isNightMode ? "_dark" : "_light");
    }

    /**
     * The cache is keyed by the full stored key, and a miss caches whatever SpUtil returns,
     * defaults included. A key must always be read with the same getter type, because the cached
     * object is cast to that type.
     */
    public final String getString(String key, String defaultValue) {
        if (cache.containsKey(key)) {
            return (String) cache.get(key);
        }
        String value = SpUtil.getString(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        if (cache.containsKey(key)) {
            return (boolean) cache.get(key);
        }
        boolean value = SpUtil.getBoolean(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public final int getInt(String key, int defaultValue) {
        if (cache.containsKey(key)) {
            return (int) cache.get(key);
        }
        int value = SpUtil.getInt(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    /**
     * Any exception from parsing, such as one from a malformed string, yields the fallback instead
     * of propagating.
     */
    public final int parseColor(String hex, int fallback) {
        try {
            return Color.parseColor(hex);
        } catch (Exception e) {
            return fallback;
        }
    }

    public int getTextColor(int level) {
        String hex = getString(makeKey("text_color", level), "");
        // An empty string means unset; a non-empty but unparseable value falls back to white
        // rather than to the level default.
        if (hex.isEmpty()) {
            // 层级 1、2 默认白色文字，其他默认深紫色
            if (level == 1 || level == 2) {
                return Color.WHITE;
            }
            return Color.parseColor("#46497C");
        }
        return parseColor(hex, Color.WHITE);
    }

    public int getBgColor(int level) {
        String hex = getString(makeKey("bg_color", level), "");
        if (hex.isEmpty()) {
            switch (level) {
                case 1:
                    return Color.parseColor("#3042A7");
                case 2:
                    return Color.parseColor("#8690E3");
                default:
                    return Color.parseColor("#EEF0FE");
            }
        }
        // As with text color, an unparseable value gives white, not the level default chosen
        // above.
        return parseColor(hex, Color.WHITE);
    }

    public int getBorderColor(int level) {
        String hex = getString(makeKey("border_color", level), "");
        if (hex.isEmpty()) {
            switch (level) {
                case 1:
                    return Color.parseColor("#3042A7");
                case 2:
                    return Color.parseColor("#8690E3");
                default:
                    return Color.parseColor("#EEF0FE");
            }
        }
        // On a parse failure the border uses the level-1 color, whatever the level.
        return parseColor(hex, Color.parseColor("#3042A7"));
    }

    // ========== 连接线颜色 ==========

    public int getLineColor(int level) {
        String hex = getString(makeKey("line_color", level), "");
        if (hex.isEmpty()) {
            return Color.parseColor("#727ECB");
        }
        return parseColor(hex, Color.parseColor("#727ECB"));
    }

    // ========== 加粗/字体大小 ==========

    public boolean getBold(int level) {
        return getBoolean(makeKey("bold", level), false);
    }

    public int getFontSize(int level) {
        int size = getInt(makeKey("font_size", level), 0);
        // 0 marks unset; for example level 3 gives 17 and level 6 gives 15.
        if (size == 0) {
            return defaultFontSize(level);
        }
        return size;
    }

    /**
     * Writes through, so the cache and SpUtil stay in step. Removing a null key from both makes
     * the next read fall back to the getter's default.
     */
    public final void put(String key, Object value) {
        if (value == null) {
            cache.remove(key);
            SpUtil.removeKey(key);
        } else {
            cache.put(key, value);
            if (value instanceof String) {
                SpUtil.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                SpUtil.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                SpUtil.putInt(key, (Integer) value);
            }
        }
    }

    public void setTextColor(int level, String hex) {
        put(makeKey("text_color", level), hex);
    }

    public void setBgColor(int level, String hex) {
        put(makeKey("bg_color", level), hex);
    }

    public void setBorderColor(int level, String hex) {
        put(makeKey("border_color", level), hex);
    }

    public void setLineColor(int level, String hex) {
        put(makeKey("line_color", level), hex);
    }

    public void setBold(int level, boolean bold) {
        put(makeKey("bold", level), bold);
    }

    public void setFontSize(int level, int size) {
        put(makeKey("font_size", level), size);
    }

    // ========== 花括号样式（跟随主题独立配置） ==========

    public final String bracketKey(String key) {
        // For example, "bold" in day mode gives "bracket_bold_light". There is no level part, so a
        // single bracket style is kept per theme.
        return "bracket_" + key + (isNightMode ? "_dark" : "_light");
    }

    public int getBracketTextColor() {
        String hex = getString(bracketKey("text_color"), "");
        return hex.isEmpty() ? Color.parseColor("#46497C") : parseColor(hex, Color.parseColor("#46497C"));
    }

    public int getBracketBgColor() {
        String hex = getString(bracketKey("bg_color"), "");
        return hex.isEmpty() ? Color.parseColor("#EEF0FE") : parseColor(hex, Color.parseColor("#EEF0FE"));
    }

    public int getBracketBorderColor() {
        String hex = getString(bracketKey("border_color"), "");
        return hex.isEmpty() ? Color.parseColor("#5B6EE1") : parseColor(hex, Color.parseColor("#5B6EE1"));
    }

    public int getBracketLineColor() {
        String hex = getString(bracketKey("line_color"), "");
        return hex.isEmpty() ? Color.parseColor("#5B6EE1") : parseColor(hex, Color.parseColor("#5B6EE1"));
    }

    public boolean getBracketBold() {
        return getBoolean(bracketKey("bold"), false);
    }

    public int getBracketFontSize() {
        int size = getInt(bracketKey("font_size"), 0);
        // 0 means unset and gives 13; the bracket menu uses this as the base for font steps when a
        // bracket's own size is 0.
        return size == 0 ? 13 : size;
    }

    public void setBracketTextColor(String hex) {
        put(bracketKey("text_color"), hex);
    }

    public void setBracketBgColor(String hex) {
        put(bracketKey("bg_color"), hex);
    }

    public void setBracketBorderColor(String hex) {
        put(bracketKey("border_color"), hex);
    }

    public void setBracketLineColor(String hex) {
        put(bracketKey("line_color"), hex);
    }

    public void setBracketBold(boolean bold) {
        put(bracketKey("bold"), bold);
    }

    public void setBracketFontSize(int size) {
        put(bracketKey("font_size"), size);
    }

    /**
     * 各层级默认字体大小，层级越深越小
     */
    public final int defaultFontSize(int level) {
        // Levels 1 to 4 map to 20, 18, 17 and 16; every other level, including 0 or negative
        // values, gets 15.
        switch (level) {
            case 1:
                return 20;
            case 2:
                return 18;
            case 3:
                return 17;
            case 4:
                return 16;
            default:
                return 15;
        }
    }
}
