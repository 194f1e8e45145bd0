/*
 * Stores and reads the writing editor's preferences, its backup bookkeeping and the floating
 * small-window geometry through SpUtil. Each setting has one key string, and each getter supplies
 * its own default for when the key is unset. Many setters that change appearance or formatting
 * also call setSettingUpdateTime with the current time, so getSettingUpdateTime moves forward
 * whenever one of them runs; the other setters write only their own key. The applied-segment list
 * is kept as one comma-joined string: getIncrementalAppliedSegments parses it,
 * setIncrementalAppliedSegments rebuilds it, and addIncrementalAppliedSegment reads, appends and
 * writes between the two. A few getters also consult AccountUtil and return false, whatever is
 * stored, when its checks fail.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.OSUtils;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.FileUtils;

/**
 * Declared abstract with only static members, so it acts as a namespace and is not instantiated.
 * The key string is the only link between a setter and its getter. Renaming a key leaves earlier
 * stored values unreachable, and the getter falls back to its default. Most keys share the
 * sp_key_of_ prefix, but enable_auto_chapter, sp_today_target, link_bend_enable and
 * keyboard_special_type do not, and they must be kept exactly as written.
 */
public abstract class WriteSpUtil {

    /**
     * Defaults to false when never set, unlike isBackupCover, which defaults to true.
     */
    public static boolean isBackupBgPic() {
        return SpUtil.getBoolean("sp_key_of_backup_bg_pic", false);
    }

    /**
     * Turning the option on also writes 0 to the incremental last-upload time, so
     * getIncrementalLastUploadTime reads 0 right afterwards. Turning it off leaves that time as it
     * was. setBackupCover below follows the same rule with its own key.
     */
    public static void setBackupBgPic(boolean enable) {
        SpUtil.putBoolean("sp_key_of_backup_bg_pic", enable);
        if (enable) {
            setIncrementalLastUploadTime(0L);
        }
    }

    public static boolean isBackupCover() {
        return SpUtil.getBoolean("sp_key_of_backup_cover", true);
    }

    public static void setBackupCover(boolean enable) {
        SpUtil.putBoolean("sp_key_of_backup_cover", enable);
        if (enable) {
            setIncrementalLastUploadTime(0L);
        }
    }

    public static void setIncrementalBackupEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_incremental_backup_enable", enable);
    }

    /**
     * Defaults to false, so incremental backup is off until setIncrementalBackupEnable(true) has
     * been stored.
     */
    public static boolean isIncrementalBackupEnable() {
        return SpUtil.getBoolean("sp_key_of_incremental_backup_enable", false);
    }

    /**
     * A null or empty argument deletes the key instead of storing it, so the getter then returns
     * its empty-string default. An empty string therefore cannot be stored, and callers see ""
     * both before any snapshot is recorded and after one is cleared.
     */
    public static void setIncrementalLastAppliedSnapshot(String snapshotTime) {
        if (snapshotTime == null || snapshotTime.length() == 0) {
            SpUtil.removeKey("sp_key_of_incremental_last_applied_snapshot");
            return;
        }
        SpUtil.putString("sp_key_of_incremental_last_applied_snapshot", snapshotTime);
    }

    public static String getIncrementalLastAppliedSnapshot() {
        return SpUtil.getString("sp_key_of_incremental_last_applied_snapshot", "");
    }

    /**
     * Parses the comma-joined value written by setIncrementalAppliedSegments into a new list on
     * every call. It trims each piece and drops blank pieces and repeats, keeping the first-seen
     * order. For a stored value of " a,b,,a " the pieces are " a", "b", "" and "a ", and the
     * result is [a, b]. The list is raw-typed but holds only Strings. Changing it changes nothing
     * in storage until it is passed back to the setter.
     */
    public static List getIncrementalAppliedSegments() {
        String value = SpUtil.getString("sp_key_of_incremental_applied_segments", "");
        List segments = new ArrayList();
        // An unset or empty stored value yields an empty, still mutable list rather than null, so
        // addIncrementalAppliedSegment can append to the result directly.
        if (value == null || value.length() == 0) {
            return segments;
        }
        String[] values = value.split(",");
        for (String item : values) {
            if (item != null && item.trim().length() > 0 && !segments.contains(item.trim())) {
                segments.add(item.trim());
            }
        }
        return segments;
    }

    /**
     * A null or empty list removes the key, which the getter reads back as an empty list.
     * Otherwise each element is cast to String, so a non-String element throws ClassCastException.
     * Null and empty strings are skipped, and exact repeats are dropped in first-seen order.
     * Elements are not trimmed here but are trimmed on read, so [" a", "a"] is stored as " a,a"
     * and read back as [a].
     */
    public static void setIncrementalAppliedSegments(List segments) {
        if (segments == null || segments.isEmpty()) {
            SpUtil.removeKey("sp_key_of_incremental_applied_segments");
            return;
        }
        List uniqueSegments = new ArrayList();
        for (Iterator it = segments.iterator(); it.hasNext(); ) {
            String item = (String) it.next();
            if (item != null && item.length() > 0 && !uniqueSegments.contains(item)) {
                uniqueSegments.add(item);
            }
        }
        // Joins with bare commas. An element that itself contains a comma reads back from the
        // getter as several segments. If every element was skipped, an empty string is stored,
        // which the getter also treats as no segments.
        StringBuilder sb = new StringBuilder();
        for (Iterator it2 = uniqueSegments.iterator(); it2.hasNext(); ) {
            String item = (String) it2.next();
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item);
        }
        SpUtil.putString("sp_key_of_incremental_applied_segments", sb.toString());
    }

    /**
     * Ignores null or empty input. It reads the current list and appends the segment, rewriting
     * the whole stored string, only if it is not already present, so a repeat call costs a read
     * and no write. The presence test compares against trimmed stored values. Passing " a" while
     * "a" is stored therefore appends it and stores "a, a", which the getter merges back into [a].
     */
    public static void addIncrementalAppliedSegment(String segment) {
        if (segment == null || segment.length() == 0) {
            return;
        }
        List segments = getIncrementalAppliedSegments();
        if (!segments.contains(segment)) {
            segments.add(segment);
            setIncrementalAppliedSegments(segments);
        }
    }

    /**
     * Reads 0 when never written, the same value that the backup toggles write when enabled, so
     * this value alone cannot tell a reset from a first run.
     */
    public static long getIncrementalLastUploadTime() {
        return SpUtil.getLong("sp_key_of_incremental_last_upload_time", 0L);
    }

    public static void setIncrementalLastUploadTime(long time) {
        SpUtil.putLong("sp_key_of_incremental_last_upload_time", time);
    }

    /**
     * Plain stored values with 0 defaults. Nothing in this class ties the full-backup time to the
     * segment count below, so if the two are meant to agree, each must be written separately.
     */
    public static long getIncrementalLastFullBackupTime() {
        return SpUtil.getLong("sp_key_of_incremental_last_full_backup_time", 0L);
    }

    public static void setIncrementalLastFullBackupTime(long time) {
        SpUtil.putLong("sp_key_of_incremental_last_full_backup_time", time);
    }

    public static int getIncrementalSegmentsSinceFullBackup() {
        return SpUtil.getInt("sp_key_of_incremental_segments_since_full_backup", 0);
    }

    public static void setIncrementalSegmentsSinceFullBackup(int count) {
        SpUtil.putInt("sp_key_of_incremental_segments_since_full_backup", count);
    }

    /**
     * Stamps the current wall-clock time in milliseconds since the epoch. No getter for this key
     * exists in this class.
     */
    public static void updateLastEditTime() {
        SpUtil.putLong("sp_key_of_last_edit_time", System.currentTimeMillis());
    }

    public static void setFormatEmptyLine(int formatEmptyLine) {
        SpUtil.putInt("sp_key_of_format_lines", formatEmptyLine);
    }

    /**
     * Defaults to 0, which getFormatEmptyLineNames maps to its zero label. Negative values are
     * accepted and map to a separate label.
     */
    public static int getFormatEmptyLine() {
        return SpUtil.getInt("sp_key_of_format_lines", 0);
    }

    public static void setAutoScrollLines(int autoScrollLines) {
        SpUtil.putInt("sp_key_of_auto_scroll_lines", autoScrollLines);
    }

    public static int getAutoScrollLines() {
        return SpUtil.getInt("sp_key_of_auto_scroll_lines", 0);
    }

    /**
     * Builds a display label from a count of blank lines rather than reading storage; pass
     * getFormatEmptyLine() to label the stored value. A negative count gets one fixed label, zero
     * gets another, and a positive count is inserted into a third, so 2 yields "段落间空 2 行".
     */
    public static String getFormatEmptyLineNames(int lines) {
        if (lines < 0) {
            return "段落间不处理空行";
        }
        if (lines == 0) {
            return "段落间无空行";
        }
        return "段落间空 " + lines + " 行";
    }

    /**
     * Stored independently of the static-cursor flag below, and nothing here keeps the two
     * exclusive. With defaults of true here and false there, only the breathing-cursor flag reads
     * true while neither key is set.
     */
    public static void setEnableBreathCursor(boolean enable) {
        SpUtil.putBoolean("sp_key_of_breath_cursor_enable", enable);
    }

    public static boolean isEnableBreathCursor() {
        return SpUtil.getBoolean("sp_key_of_breath_cursor_enable", true);
    }

    public static void setEnableStaticCursor(boolean enable) {
        SpUtil.putBoolean("sp_key_of_static_cursor_enable", enable);
    }

    public static boolean isEnableStaticCursor() {
        return SpUtil.getBoolean("sp_key_of_static_cursor_enable", false);
    }

    /**
     * Uses the unprefixed key enable_auto_chapter, defaulting to false. The chapter-size threshold
     * used with it lives under a separate key, read by getAutoNewChapterQty.
     */
    public static void setEnableAutoNewChapter(boolean hasNewChapter) {
        SpUtil.putBoolean("enable_auto_chapter", hasNewChapter);
    }

    public static boolean isEnableAutoNewChapter() {
        return SpUtil.getBoolean("enable_auto_chapter", false);
    }

    public static void setEnableHalfToFull(boolean enable) {
        SpUtil.putBoolean("sp_key_of_half_to_full", enable);
    }

    public static boolean isEnableHalfToFull() {
        return SpUtil.getBoolean("sp_key_of_half_to_full", false);
    }

    public static void setEnableDoubleCharAutoFill(boolean enable) {
        SpUtil.putBoolean("sp_key_of_double_char_auto_fill", enable);
    }

    public static boolean isEnableDoubleCharAutoFill() {
        return SpUtil.getBoolean("sp_key_of_double_char_auto_fill", false);
    }

    public static void setMaoAutoQuote(boolean enable) {
        SpUtil.putBoolean("sp_key_of_mao_auto_quote", enable);
    }

    public static boolean isMaoAutoQuote() {
        return SpUtil.getBoolean("sp_key_of_mao_auto_quote", false);
    }

    public static void setHideSaveIndicator(boolean hide) {
        SpUtil.putBoolean("sp_key_of_hide_save_indicator", hide);
    }

    public static boolean isHideSaveIndicator() {
        return SpUtil.getBoolean("sp_key_of_hide_save_indicator", false);
    }

    /**
     * Writes the flag and then stamps the settings-update time. Some neighbouring formatting
     * setters, such as setAutoRemoveSpace, do not stamp it, so only part of the toggles advance
     * getSettingUpdateTime.
     */
    public static void setFormatIndent(boolean enable) {
        SpUtil.putBoolean("sp_key_of_is_format_indent", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isFormatIndent() {
        return SpUtil.getBoolean("sp_key_of_is_format_indent", true);
    }

    public static boolean isAutoChEnSpace() {
        return SpUtil.getBoolean("sp_key_of_is_format_ch_en_space", true);
    }

    public static void setAutoChEnSpace(boolean enable) {
        SpUtil.putBoolean("sp_key_of_is_format_ch_en_space", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isAutoRemoveSpace() {
        return SpUtil.getBoolean("sp_key_of_is_format_remove_space", false);
    }

    public static void setAutoRemoveSpace(boolean enable) {
        SpUtil.putBoolean("sp_key_of_is_format_remove_space", enable);
    }

    public static void setFirstFillRect(boolean firstFillRect) {
        SpUtil.putBoolean("sp_key_of_first_fill_rect", firstFillRect);
    }

    public static boolean isFirstFillRect() {
        return SpUtil.getBoolean("sp_key_of_first_fill_rect", true);
    }

    /**
     * Character spacing defaults to 0 and line spacing, read by getLineSpacing, to 20. Neither
     * setter range-checks its value, and both stamp the settings-update time.
     */
    public static void setCharSpacing(int spacing) {
        SpUtil.putInt("sp_key_of_write_char_spacing", spacing);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static int getCharSpacing() {
        return SpUtil.getInt("sp_key_of_write_char_spacing", 0);
    }

    public static void setLineSpacing(int spacing) {
        SpUtil.putInt("sp_key_of_write_line_spacing", spacing);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * Defaults to 0. The setter stamps the settings-update time, while the book-order flag further
     * down does not.
     */
    public static int getChapterSortType() {
        return SpUtil.getInt("sp_key_of_chapter_sort_type", 0);
    }

    public static void setChapterSortType(int sortType) {
        SpUtil.putInt("sp_key_of_chapter_sort_type", sortType);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static int getLineSpacing() {
        return SpUtil.getInt("sp_key_of_write_line_spacing", 20);
    }

    public static void setHideBookHeader(boolean hide) {
        SpUtil.putBoolean("sp_key_of_write_hide_book_header", hide);
    }

    public static boolean getHideBookHeader() {
        return SpUtil.getBoolean("sp_key_of_write_hide_book_header", false);
    }

    public static void setBookOrderDesc(boolean b) {
        SpUtil.putBoolean("sp_key_of_write_book_order_desc", b);
    }

    public static boolean getBookOrderDesc() {
        return SpUtil.getBoolean("sp_key_of_write_book_order_desc", true);
    }

    /**
     * No default is passed to SpUtil for either key, so whatever it returns for an unset key still
     * goes through FileUtils.handleBgPath before reaching the caller. isNight only picks which of
     * the two keys is read, and setBgPic writes the same pair.
     */
    public static String getBgPic(boolean isNight) {
        return FileUtils.handleBgPath(SpUtil.getString(isNight ? "sp_key_of_write_bg_pic_night" : "sp_key_of_write_bg_pic_day"));
    }

    public static void setBgPic(boolean isNight, String path) {
        SpUtil.putString(isNight ? "sp_key_of_write_bg_pic_night" : "sp_key_of_write_bg_pic_day", path);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * Night defaults to Color.parseColor("#222222") and day to -1, a packed ARGB int with every
     * bit set. resetBgColor removes the key so this default applies again. setBgColor further down
     * writes the key and stamps the settings-update time, but the reset does not stamp it.
     */
    public static int getBgColor(boolean isNight) {
        return SpUtil.getInt(isNight ? "sp_key_of_write_bg_color_night" : "sp_key_of_write_bg_color_day", isNight ? Color.parseColor("#222222") : -1);
    }

    public static void resetBgColor(boolean isNight) {
        SpUtil.removeKey(isNight ? "sp_key_of_write_bg_color_night" : "sp_key_of_write_bg_color_day");
    }

    /**
     * Font size defaults to 45.0f, and both editor paddings below default to 40. None of these
     * setters stamp the settings-update time.
     */
    public static float getFontSizeEdit() {
        return SpUtil.getFloat("sp_key_of_write_font_size_edit", 45.0f);
    }

    public static void setFontSizeEdit(float fontSize) {
        SpUtil.putFloat("sp_key_of_write_font_size_edit", fontSize);
    }

    public static int getPaddingHorizontalEdit() {
        return SpUtil.getInt("sp_key_of_write_padding_horizontal_edit", 40);
    }

    public static void setPaddingHorizontalEdit(int padding) {
        SpUtil.putInt("sp_key_of_write_padding_horizontal_edit", padding);
    }

    public static int getPaddingVerticalEdit() {
        return SpUtil.getInt("sp_key_of_write_padding_vertical_edit", 40);
    }

    public static void setPaddingVerticalEdit(int padding) {
        SpUtil.putInt("sp_key_of_write_padding_vertical_edit", padding);
    }

    /**
     * Defaults to 1. Its setter stamps the settings-update time.
     */
    public static int getTextCountShowType() {
        return SpUtil.getInt("sp_key_of_write_text_count_show_type", 1);
    }

    public static void setTextCountShowType(int textCountShowType) {
        SpUtil.putInt("sp_key_of_write_text_count_show_type", textCountShowType);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static void setAuthor(String text) {
        SpUtil.putString("sp_key_of_write_author", text);
    }

    /**
     * Passes no default, so an unset author is whatever SpUtil returns for a missing string key.
     */
    public static String getAuthor() {
        return SpUtil.getString("sp_key_of_write_author");
    }

    public static void setKeyboardHeight(int height) {
        SpUtil.putInt("sp_key_of_write_keyboard_height", height);
    }

    /**
     * No default is passed, so before setKeyboardHeight has run the result is whatever
     * SpUtil.getInt gives for a missing key.
     */
    public static int getKeyboardHeight() {
        return SpUtil.getInt("sp_key_of_write_keyboard_height");
    }

    /**
     * Falls back to a resource color resolved through SimpleUtil.getColor on each call,
     * R.color.colorWhite at night and R.color.colorBlack by day, only while the key is unset.
     */
    public static int getTextColor(boolean isNight) {
        return SpUtil.getInt(isNight ? "sp_key_of_write_text_color_night" : "sp_key_of_write_text_color_day", SimpleUtil.getColor(isNight ? R.color.colorWhite : R.color.colorBlack));
    }

    /**
     * Writes the text color and, under a separate key, a hint color derived from it by
     * ColorUtil.setColorAlpha with factor 0.4, so getHintTextColor follows the text color after
     * this call. Both keys are written before the settings-update time is stamped.
     */
    public static void setTextColor(boolean isNight, int color) {
        SpUtil.putInt(isNight ? "sp_key_of_write_text_color_night" : "sp_key_of_write_text_color_day", color);
        SpUtil.putInt(isNight ? "sp_key_of_write_text_hint_color_night" : "sp_key_of_write_text_hint_color_day", me.zhouzhuo810.magpiex.utils.ColorUtil.setColorAlpha(color, 0.4f));
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * Removes both the text key and the hint key for the chosen mode, so each getter returns to
     * its resource default. Removing only the text key would leave a hint derived from the old
     * color. This does not stamp the settings-update time.
     */
    public static void resetTextColor(boolean isNight) {
        SpUtil.removeKey(isNight ? "sp_key_of_write_text_color_night" : "sp_key_of_write_text_color_day");
        SpUtil.removeKey(isNight ? "sp_key_of_write_text_hint_color_night" : "sp_key_of_write_text_hint_color_day");
    }

    public static void setBgColor(boolean isNight, int color) {
        SpUtil.putInt(isNight ? "sp_key_of_write_bg_color_night" : "sp_key_of_write_bg_color_day", color);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * Returns the hint written by setTextColor. While no text color has been set, or after
     * resetTextColor, it returns R.color.colorWhite50 or R.color.colorBlack50 instead.
     */
    public static int getHintTextColor(boolean isNight) {
        return SpUtil.getInt(isNight ? "sp_key_of_write_text_hint_color_night" : "sp_key_of_write_text_hint_color_day", SimpleUtil.getColor(isNight ? R.color.colorWhite50 : R.color.colorBlack50));
    }

    /**
     * The matching getter, isHideTitle, sits further down next to isTitleMultiLine. Both flags
     * default to false.
     */
    public static void setHideTitle(boolean hideTitle) {
        SpUtil.putBoolean("sp_key_of_hide_title", hideTitle);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static void setChapterDescEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_chapter_desc_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isChapterDescEnable() {
        return SpUtil.getBoolean("sp_key_of_chapter_desc_enable", true);
    }

    public static void setChapterDescPinned(boolean pinned) {
        SpUtil.putBoolean("sp_key_of_chapter_desc_pinned", pinned);
    }

    public static boolean isChapterDescPinned() {
        return SpUtil.getBoolean("sp_key_of_chapter_desc_pinned", false);
    }

    public static void setChapterDescPinnedHeight(int height) {
        SpUtil.putInt("sp_key_of_chapter_desc_pinned_height", height);
    }

    /**
     * The default is SimpleUtil.getScaledValue(300), computed on every read, so an unset height
     * follows whatever scaling that utility applies at the time of the call.
     */
    public static int getChapterDescPinnedHeight() {
        return SpUtil.getInt("sp_key_of_chapter_desc_pinned_height", SimpleUtil.getScaledValue(300));
    }

    public static void setTitleMultiLine(boolean titleMultiLine) {
        SpUtil.putBoolean("sp_key_of_title_multi_line", titleMultiLine);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isHideTitle() {
        return SpUtil.getBoolean("sp_key_of_hide_title", false);
    }

    public static boolean isTitleMultiLine() {
        return SpUtil.getBoolean("sp_key_of_title_multi_line", false);
    }

    public static void setTitleCenter(boolean center) {
        SpUtil.putBoolean("sp_key_of_title_gravity_center", center);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isTitleCenter() {
        return SpUtil.getBoolean("sp_key_of_title_gravity_center", true);
    }

    public static void setContentCenter(boolean center) {
        SpUtil.putBoolean("sp_key_of_content_gravity_center", center);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isContentCenter() {
        return SpUtil.getBoolean("sp_key_of_content_gravity_center", false);
    }

    public static void setTextBold(boolean bold) {
        SpUtil.putBoolean("sp_key_of_content_bold", bold);
    }

    public static boolean isTextBold() {
        return SpUtil.getBoolean("sp_key_of_content_bold", false);
    }

    public static void setDuiHuaHighlight(boolean enable) {
        SpUtil.putBoolean("sp_key_of_content_dui_hua_highlight", enable);
    }

    public static boolean isDuiHuaHighlight() {
        return SpUtil.getBoolean("sp_key_of_content_dui_hua_highlight", false);
    }

    public static void setGridLineEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_grid_line_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isGridLineEnable() {
        return SpUtil.getBoolean("sp_key_of_grid_line_enable", true);
    }

    public static void setGapLineType(int index) {
        SpUtil.putInt("sp_key_of_gap_line_type", index);
    }

    /**
     * Defaults to 1, and the opacity below defaults to 0.25f. Neither value is range-checked on
     * write.
     */
    public static int getGapLineType() {
        return SpUtil.getInt("sp_key_of_gap_line_type", 1);
    }

    public static void setGapLineOpacity(float opacity) {
        SpUtil.putFloat("sp_key_of_gap_line_opacity", opacity);
    }

    public static float getGapLineOpacity() {
        return SpUtil.getFloat("sp_key_of_gap_line_opacity", 0.25f);
    }

    public static void setShowFee(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_fee", show);
    }

    public static boolean isShowFee() {
        return SpUtil.getBoolean("sp_key_of_show_fee", false);
    }

    /**
     * The key is sp_key_of_show_cur_time_qty even though the method name omits "time"; the getter
     * uses the same key.
     */
    public static void setShowCurQty(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_cur_time_qty", show);
    }

    public static boolean isShowCurQty() {
        return SpUtil.getBoolean("sp_key_of_show_cur_time_qty", false);
    }

    public static void setShowChapterQty(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_chapter_qty", show);
    }

    public static boolean isShowChapterQty() {
        return SpUtil.getBoolean("sp_key_of_show_chapter_qty", true);
    }

    /**
     * Defaults to true, like isShowChapterQty above, while the other display toggles in this group
     * default to false.
     */
    public static void setExpandCountInfo(boolean show) {
        SpUtil.putBoolean("sp_key_of_expand_count_info", show);
    }

    public static boolean isExpandCountInfo() {
        return SpUtil.getBoolean("sp_key_of_expand_count_info", true);
    }

    public static void setShowTodayQty(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_today_qty", show);
    }

    public static boolean isShowTodayQty() {
        return SpUtil.getBoolean("sp_key_of_show_today_qty", false);
    }

    public static void setShowStatusBar(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_status_bar", show);
    }

    public static boolean isShowStatusBar() {
        return SpUtil.getBoolean("sp_key_of_show_status_bar", false);
    }

    public static void setShowProgress(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_progress", show);
    }

    public static boolean isShowProgress() {
        return SpUtil.getBoolean("sp_key_of_show_progress", false);
    }

    public static void setShowTodayProgress(boolean show) {
        SpUtil.putBoolean("sp_key_of_show_today_progress", show);
    }

    public static boolean isShowTodayProgress() {
        return SpUtil.getBoolean("sp_key_of_show_today_progress", false);
    }

    public static void setShowSpeed(boolean showSpeed) {
        SpUtil.putBoolean("sp_key_of_show_speed", showSpeed);
    }

    public static boolean isShowSpeed() {
        return SpUtil.getBoolean("sp_key_of_show_speed", false);
    }

    public static void setShowStayDuration(boolean showStayDuration) {
        SpUtil.putBoolean("sp_key_of_show_stay_duration", showStayDuration);
    }

    public static boolean isShowStayDuration() {
        return SpUtil.getBoolean("sp_key_of_show_stay_duration", false);
    }

    public static void setShowActiveDuration(boolean showActiveDuration) {
        SpUtil.putBoolean("sp_key_of_show_active_duration", showActiveDuration);
    }

    public static boolean isShowActiveDuration() {
        return SpUtil.getBoolean("sp_key_of_show_active_duration", false);
    }

    public static void setShowIdleDuration(boolean showIdleDuration) {
        SpUtil.putBoolean("sp_key_of_show_idle_duration", showIdleDuration);
    }

    public static boolean isShowIdleDuration() {
        return SpUtil.getBoolean("sp_key_of_show_idle_duration", false);
    }

    /**
     * Defaults to false. Only the flag is stored here; any conversion of speed to per-hour happens
     * elsewhere.
     */
    public static void setSpeedHour(boolean isHour) {
        SpUtil.putBoolean("sp_key_of_speed_hour", isHour);
    }

    public static boolean isSpeedHour() {
        return SpUtil.getBoolean("sp_key_of_speed_hour", false);
    }

    /**
     * Returns false without reading storage unless AccountUtil.isLogin() and
     * AccountUtil.isVpCache() both return true. A stored true therefore stays hidden while either
     * check fails and shows again once both pass. setAttentionModeEnable writes without these
     * checks.
     */
    public static boolean isAttentionModeEnable() {
        if (!AccountUtil.isLogin() || !AccountUtil.isVpCache()) {
            return false;
        }
        return SpUtil.getBoolean("sp_key_of_attention_mode_enable", false);
    }

    public static void setAttentionModeEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_attention_mode_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isAttentionLine() {
        return SpUtil.getBoolean("sp_key_of_attention_line", false);
    }

    public static void setAttentionLine(boolean enable) {
        SpUtil.putBoolean("sp_key_of_attention_line", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * Defaults to 255. The setter stores any int without clamping and stamps the settings-update
     * time.
     */
    public static int getBgPicAlpha() {
        return SpUtil.getInt("sp_key_of_write_bg_pic_alpha", 255);
    }

    public static void setBgPicAlpha(int alpha) {
        SpUtil.putInt("sp_key_of_write_bg_pic_alpha", alpha);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isTtsEnable() {
        return SpUtil.getBoolean("sp_key_of_tts_enable", false);
    }

    public static void setTtsEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_tts_enable", enable);
    }

    /**
     * Defaults to 1.0f under its own key. The value is stored as given, with no range check.
     */
    public static float getTtsSpeechRate() {
        return SpUtil.getFloat("sp_key_of_tts_speech_rate2", 1.0f);
    }

    public static void setTtsSpeechRate(float rate) {
        SpUtil.putFloat("sp_key_of_tts_speech_rate2", rate);
    }

    public static boolean isSliderEnable() {
        return true;
    }

    public static boolean isSafeMode() {
        return SpUtil.getBoolean("sp_key_of_safe_mode_enable", false);
    }

    /**
     * Stamps the settings-update time after writing, unlike the TTS setters above.
     */
    public static void setSafeMode(boolean safeMode) {
        SpUtil.putBoolean("sp_key_of_safe_mode_enable", safeMode);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * -1 marks a first-open time that has never been recorded. setFirstOpenTimeIfNeeded replaces
     * it once with the current time and leaves any later value alone.
     */
    public static long getInstallTime() {
        return SpUtil.getLong("sp_key_of_first_open_time", -1L);
    }

    /**
     * Writes only while getInstallTime() is still -1, so repeated calls keep the first recorded
     * time.
     */
    public static void setFirstOpenTimeIfNeeded() {
        if (getInstallTime() == -1) {
            SpUtil.putLong("sp_key_of_first_open_time", System.currentTimeMillis());
        }
    }

    /**
     * Defaults to 0. showTyping compares it with whole seconds elapsed since the first-open time.
     */
    public static long getTypingGap() {
        return SpUtil.getLong("sp_key_of_typing_gap", 0L);
    }

    public static void setTypingGap(long typingGap) {
        SpUtil.putLong("sp_key_of_typing_gap", typingGap);
    }

    // On MIUI, typing is shown only once the configured gap (in seconds) since first open has passed
    public static boolean showTyping() {
        // With a first-open time T and a gap of 60, a call at T + 60999 ms computes 60999 / 1000 =
        // 60 by integer division, which is not greater than 60, so it returns false. At T + 61000
        // ms it computes 61 and returns true. With the default gap of 0, it turns true once a full
        // second has passed. If the first-open time was never recorded, it is -1, so the elapsed
        // value is about the whole current epoch time and the result is true for any modest gap.
        long lastConfigTime = getInstallTime();
        long gap = getTypingGap();
        if (OSUtils.isMiui()) {
            return (System.currentTimeMillis() - lastConfigTime) / 1000 > gap;
        }
        return true;
    }

    /**
     * Returns a fixed built-in text when unset. setWaterText stores any string, including an empty
     * one, and stamps the settings-update time.
     */
    public static String getWaterText() {
        return SpUtil.getString("sp_key_of_export_water_text", "来自锦鲤写作的分享");
    }

    public static void setWaterText(String text) {
        SpUtil.putString("sp_key_of_export_water_text", text);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isExportWaterEnable() {
        return SpUtil.getBoolean("sp_key_of_export_water_enable", true);
    }

    public static void setExportWaterEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_export_water_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isCursorLocationEnable() {
        return SpUtil.getBoolean("sp_key_of_cursor_location_enable", true);
    }

    public static void setCursorLocationEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_cursor_location_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    /**
     * Copy counting defaults to false and delete counting to true. Both setters stamp the
     * settings-update time.
     */
    public static void setCopyCountEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_copy_count_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static void setDeleteCountEnable(boolean enable) {
        SpUtil.putBoolean("sp_key_of_delete_count_enable", enable);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static boolean isCopyCountEnable() {
        return SpUtil.getBoolean("sp_key_of_copy_count_enable", false);
    }

    public static boolean isDeleteCountEnable() {
        return SpUtil.getBoolean("sp_key_of_delete_count_enable", true);
    }

    /**
     * Neither this string nor the int placeholder below has a default in its getter. Both setters
     * stamp the settings-update time.
     */
    public static void setDefBgPic(String bgUrl) {
        SpUtil.putString("sp_key_of_def_bg_pic", bgUrl);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static String getDefBgPic() {
        return SpUtil.getString("sp_key_of_def_bg_pic");
    }

    public static void setDefBgPicPlaceHolder(int res) {
        SpUtil.putInt("sp_key_of_def_bg_pic2", res);
        setSettingUpdateTime(System.currentTimeMillis());
    }

    public static int getDefBgPicPlaceHolder() {
        return SpUtil.getInt("sp_key_of_def_bg_pic2");
    }

    /**
     * Called with System.currentTimeMillis() by many setters in this class, but it accepts any
     * value. The getter passes no default, so before any stamp it returns whatever SpUtil gives
     * for a missing long.
     */
    public static void setSettingUpdateTime(long time) {
        SpUtil.putLong("sp_key_of_setting_update_time", time);
    }

    public static long getSettingUpdateTime() {
        return SpUtil.getLong("sp_key_of_setting_update_time");
    }

    public static void setAutoNewChapterQty(long qty) {
        SpUtil.putLong("sp_key_of_auto_chapter_qty", qty);
    }

    /**
     * Defaults to 3500, the same number as the chapter and daily target defaults below, though
     * each is stored under its own key.
     */
    public static long getAutoNewChapterQty() {
        return SpUtil.getLong("sp_key_of_auto_chapter_qty", 3500L);
    }

    public static boolean isAutoShowKeyboard() {
        return SpUtil.getBoolean("sp_key_of_auto_show_keyboard", true);
    }

    public static void setAutoShowKeyboard(boolean showKeyboard) {
        SpUtil.putBoolean("sp_key_of_auto_show_keyboard", showKeyboard);
    }

    public static boolean isShowToolBarWhenKeyboard() {
        return SpUtil.getBoolean("sp_key_of_show_tool_when_keyboard", true);
    }

    /**
     * Callers must use this method name as spelled. It shares its key with
     * isShowToolBarWhenKeyboard, which defaults to true.
     */
    public static void settShowToolBarWhenKeyboard(boolean showKeyboard) {
        SpUtil.putBoolean("sp_key_of_show_tool_when_keyboard", showKeyboard);
    }

    /**
     * This class writes nothing to this key, so unless other code does, the result is the default
     * true.
     */
    public static boolean isLastOpenGangFloat() {
        return SpUtil.getBoolean("sp_key_of_last_open_gang_float", true);
    }

    public static boolean isAutoAddJuHao() {
        return SpUtil.getBoolean("sp_key_of_auto_add_ju_hao", true);
    }

    public static void setAutoAddJuHao(boolean add) {
        SpUtil.putBoolean("sp_key_of_auto_add_ju_hao", add);
    }

    /**
     * Returns false unless AccountUtil.isVpCache() returns true. In that case the default handed
     * to SpUtil is the same check, which has just returned true, so an unset key reads as enabled.
     * setEnableFillRect stores without checking.
     */
    public static boolean isEnableFillRect() {
        if (!AccountUtil.isVpCache()) {
            return false;
        }
        return SpUtil.getBoolean("sp_key_of_fill_rect", AccountUtil.isVpCache());
    }

    public static void setEnableFillRect(boolean enable) {
        SpUtil.putBoolean("sp_key_of_fill_rect", enable);
    }

    /**
     * Follows the same pattern as isEnableFillRect: false while AccountUtil.isVpCache() is false,
     * otherwise the stored value with a default that has just been true.
     */
    public static boolean isEnableJumpOut() {
        if (!AccountUtil.isVpCache()) {
            return false;
        }
        return SpUtil.getBoolean("sp_key_of_enter_jump_out", AccountUtil.isVpCache());
    }

    public static void setEnableJumpOut(boolean enable) {
        SpUtil.putBoolean("sp_key_of_enter_jump_out", enable);
    }

    /**
     * Also gated by AccountUtil.isVpCache(), but its default is a plain false, so the flag reads
     * true only after setEnableLiHua(true) and while the check passes.
     */
    public static boolean isEnableLiHua() {
        if (!AccountUtil.isVpCache()) {
            return false;
        }
        return SpUtil.getBoolean("sp_key_of_enable_li_hua", false);
    }

    public static void setEnableLiHua(boolean enable) {
        SpUtil.putBoolean("sp_key_of_enable_li_hua", enable);
    }

    public static boolean isAutoOpenLastChapter() {
        return SpUtil.getBoolean("sp_key_of_auto_open_chapter", false);
    }

    public static void setAutoOpenLastChapter(boolean openChapter) {
        SpUtil.putBoolean("sp_key_of_auto_open_chapter", openChapter);
    }

    public static float getSmallWindowScaleFactor() {
        return SpUtil.getFloat("sp_key_of_small_window_scale_factor", 1.0f);
    }

    public static void setSmallWindowScaleFactor(float scaleFactor) {
        SpUtil.putFloat("sp_key_of_small_window_scale_factor", scaleFactor);
    }

    /**
     * Width and height defaults come from SimpleUtil.getScaledValueByWidth(400) and (600),
     * computed on each read rather than stored.
     */
    public static int getSmallWindowWith() {
        return SpUtil.getInt("sp_key_of_small_window_width", SimpleUtil.getScaledValueByWidth(400));
    }

    public static void setSmallWindowWith(int w) {
        SpUtil.putInt("sp_key_of_small_window_width", w);
    }

    public static int getSmallWindowHeight() {
        return SpUtil.getInt("sp_key_of_small_window_height", SimpleUtil.getScaledValueByWidth(600));
    }

    public static void setSmallWindowHeight(int h) {
        SpUtil.putInt("sp_key_of_small_window_height", h);
    }

    /**
     * X and Y are stored as floats. The int default from getScaledValueByWidth(300) is widened to
     * float, and both coordinates share that same default.
     */
    public static float getSmallWindowX() {
        return SpUtil.getFloat("sp_key_of_small_window_x", SimpleUtil.getScaledValueByWidth(300));
    }

    public static void setSmallWindowX(float x) {
        SpUtil.putFloat("sp_key_of_small_window_x", x);
    }

    public static float getSmallWindowY() {
        return SpUtil.getFloat("sp_key_of_small_window_y", SimpleUtil.getScaledValueByWidth(300));
    }

    public static void setSmallWindowY(float y) {
        SpUtil.putFloat("sp_key_of_small_window_y", y);
    }

    public static String getLastLoginEmail() {
        return SpUtil.getString("sp_key_of_last_login_email");
    }

    public static void setLastLoginEmail(String email) {
        SpUtil.putString("sp_key_of_last_login_email", email);
    }

    /**
     * Defaults to 20.0f and is stored as given, with no range check.
     */
    public static float getFeePrice() {
        return SpUtil.getFloat("sp_key_of_fee_price", 20.0f);
    }

    public static void setFeePrice(float price) {
        SpUtil.putFloat("sp_key_of_fee_price", price);
    }

    public static long getChapterTargetQty() {
        return SpUtil.getLong("sp_key_of_chapter_target_qty", 3500L);
    }

    public static void setChapterTargetQty(long qty) {
        SpUtil.putLong("sp_key_of_chapter_target_qty", qty);
    }

    /**
     * Uses the unprefixed key sp_today_target with a default of 3500, so renaming it to match the
     * others would lose stored targets.
     */
    public static long getTodayTargetQty() {
        return SpUtil.getLong("sp_today_target", 3500L);
    }

    public static void setTodayTargetQty(long t) {
        SpUtil.putLong("sp_today_target", t);
    }

    /**
     * Defaults to 4000 and is stored as given.
     */
    public static long getMaxHeatLevelQty() {
        return SpUtil.getLong("sp_key_of_max_heat_level_qty", 4000L);
    }

    public static void setMaxHeatLevelQty(long t) {
        SpUtil.putLong("sp_key_of_max_heat_level_qty", t);
    }

    /**
     * Reads the font name with no default and calls MyApp.getINSTANCE().getString, so the
     * application instance must be available when this runs. The stored name is returned
     * unchanged.
     */
    public static String getFontName() {
        String fontName = SpUtil.getString("sp_key_of_custom_font_name");
        if (MyApp.getINSTANCE().getString(R.string.system_default).equals(fontName)) {
        }
        return fontName;
    }

    public static void setTimelineDragEnable(boolean v) {
        SpUtil.putBoolean("sp_key_of_time_line_drag_enable", v);
    }

    public static boolean getTimelineDragEnable() {
        return SpUtil.getBoolean("sp_key_of_time_line_drag_enable", false);
    }

    public static void setTimelineMaxContentLines(int lines) {
        SpUtil.putInt("sp_key_of_time_line_max_content_lines", lines);
    }

    /**
     * Defaults to 0. The drag flag above defaults to false.
     */
    public static int getTimelineMaxContentLines() {
        return SpUtil.getInt("sp_key_of_time_line_max_content_lines", 0);
    }

    public static void setRelationXiFuEnable(boolean hey) {
        SpUtil.putBoolean("sp_key_of_relation_xi_fu_enable", hey);
    }

    public static boolean isRelationXiFuEnable() {
        return SpUtil.getBoolean("sp_key_of_relation_xi_fu_enable", true);
    }

    public static void setRelationGuaiWanEnable(boolean hey) {
        SpUtil.putBoolean("link_bend_enable", hey);
    }

    /**
     * Stored under the unprefixed key link_bend_enable with a default of true, like the flag
     * above.
     */
    public static boolean isRelationGuaiWanEnable() {
        return SpUtil.getBoolean("link_bend_enable", true);
    }

    public static void setCalendarShowOutlineCount(boolean show) {
        SpUtil.putBoolean("sp_key_of_calendar_show_outline_count", show);
    }

    public static boolean isCalendarShowOutlineCount() {
        return SpUtil.getBoolean("sp_key_of_calendar_show_outline_count", false);
    }

    /**
     * Stored and returned as a String with a default of "0", so callers must compare it as text,
     * not as a number.
     */
    public static String getSpecialType() {
        return SpUtil.getString("keyboard_special_type", "0");
    }

    public static void setSpecialType(String type) {
        SpUtil.putString("keyboard_special_type", type);
    }
}
