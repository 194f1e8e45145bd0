/*
 * Splits text into pieces that each end at a punctuation mark, and finds a piece again by its id
 * given as a string. parseLongText gives each piece its positions offset by index and an id
 * counted up from the current time in milliseconds. findByItemId matches against the decimal text
 * of that id.
 */
package online.quavazo.fishwriter.module.write.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

public class TtsDataEntity {

    /**
     * start and end are both inclusive: end points at the last character of the piece, usually the
     * punctuation mark itself.
     */
    private int start;
    private int end;
    private String text;
    private long itemId;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * index is added to every position, so the results refer to a larger string in which text
     * begins at index.
     */
    public static List<TtsDataEntity> parseLongText(int index, String text) {
        List<TtsDataEntity> list = new ArrayList<>();
        // Null or empty text gives an empty list, never null.
        if (text == null || text.isEmpty()) {
            return list;
        }
        // Each match is a single punctuation character, so a run of marks splits into several
        // pieces.
        Matcher matcher = Pattern.compile("\\p{P}").matcher(text);
        int last = 0;
        // ids are pre-incremented, so within one call they are consecutive and each is greater
        // than the starting time.
        long gId = System.currentTimeMillis();
        while (matcher.find()) {
            int end = matcher.end();
            String item = text.substring(last, end).trim();
            // For "Hi, yo" with index 10, the comma ends at 3, giving "Hi," with start 10 and end
            // 12. Pieces that are only whitespace are skipped, but last still moves past them; in
            // "a?!", the "!" becomes its own piece.
            if (!item.isEmpty()) {
                TtsDataEntity entity = new TtsDataEntity();
                entity.setStart(last + index);
                entity.setEnd(end - 1 + index);
                entity.setText(item);
                entity.setItemId(++gId);
                list.add(entity);
            }
            last = end;
        }
        // Text after the last mark, or the whole text when it has no punctuation, becomes a final
        // piece ending at the last character. For " yo", the start 13 still points at the space,
        // because trim does not move start; end is 15.
        if (last < text.length()) {
            String item = text.substring(last).trim();
            if (!item.isEmpty()) {
                TtsDataEntity entity = new TtsDataEntity();
                entity.setStart(last + index);
                entity.setEnd(text.length() - 1 + index);
                entity.setText(item);
                entity.setItemId(++gId);
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Scans the list in order and returns the first match. It returns null when
     * CollectionUtil.isEmpty reports the list empty or when no id matches.
     */
    public static TtsDataEntity findByItemId(List<TtsDataEntity> list, String itemId) {
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        for (TtsDataEntity item : list) {
            // Compared as text, so "0042" never matches 42, and a null itemId matches nothing.
            if (String.valueOf(item.getItemId()).equals(itemId)) {
                return item;
            }
        }
        return null;
    }
}
