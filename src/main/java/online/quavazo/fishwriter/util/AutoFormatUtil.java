/*
 * Reformats multi-line text paragraph by paragraph: it splits on newlines, optionally drops blank
 * lines, rewrites each line's leading indent, strips or inserts spaces, then rejoins with a
 * configurable number of blank lines between paragraphs.
 */
package online.quavazo.fishwriter.util;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.module.write.data.model.ParagraphEntity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

/**
 * 自动格式化工具
 */
public abstract class AutoFormatUtil {

    /**
     * Reads the four format settings from WriteSpUtil and delegates. Note the parameter order:
     * removeSpace comes before the CJK-Latin spacing flag.
     */
    public static String autoFormat(String value) {
        int emptyLine = WriteSpUtil.getFormatEmptyLine();
        boolean lineIndent = WriteSpUtil.isFormatIndent();
        boolean isAutoChEnSpace = WriteSpUtil.isAutoChEnSpace();
        boolean removeSpace = WriteSpUtil.isAutoRemoveSpace();
        return autoFormat(value, emptyLine, lineIndent, removeSpace, isAutoChEnSpace);
    }

    public static String autoFormat(String value, int emptyLine, boolean lineIndent, boolean removeSpace, boolean isAutoChSpace) {
        // CRLF is normalised first. split also discards trailing empty strings, so trailing
        // newlines are lost even when emptyLine is negative.
        value = value.replace("\r\n", "\n");
        List<ParagraphEntity> paragraphEntities = new ArrayList<>();
        String[] paragraphArr = value.split("\n");
        for (String paragraph : paragraphArr) {
            // A negative emptyLine keeps blank lines as they are. Zero or more drops lines that
            // are empty after removing full-width spaces and trimming.
            if (emptyLine < 0) {
                paragraphEntities.add(new ParagraphEntity(paragraph));
            } else {
                if (!paragraph.replace("　", "").trim().isEmpty()) {
                    paragraphEntities.add(new ParagraphEntity(paragraph));
                }
            }
        }
        for (ParagraphEntity entity : paragraphEntities) {
            String paragraph = entity.paragraph;
            CharSequence indent = EditUtil.getIndent(paragraph, 0, paragraph.length());
            if (indent.length() > 0) {
                paragraph = paragraph.substring(indent.length());
                entity.paragraph = paragraph;
            }
            // Any existing leading indent is always removed; two full-width spaces are added back
            // only when lineIndent is set.
            if (lineIndent) {
                paragraph = "　　" + paragraph;
            }
            entity.paragraph = paragraph;

            if (removeSpace) {
                // Removes ASCII spaces only, so the full-width indent survives. It runs before the
                // CJK spacing step, so spaces that step inserts are kept.
                entity.paragraph = paragraph.replace(" ", "");
            }

            if (isAutoChSpace) {
                // Two passes insert a space at each CJK/alphanumeric boundary: 第3章 becomes 第 3章,
                // then 第 3 章.
                entity.paragraph = entity.paragraph.replaceAll("([\\u4e00-\\u9fa5]+)([\\da-zA-Z]+)", "$1 $2");
                entity.paragraph = entity.paragraph.replaceAll("([\\da-zA-Z]+)([\\u4e00-\\u9fa5]+)", "$1 $2");
            }
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < paragraphEntities.size(); i++) {
            result.append(paragraphEntities.get(i).paragraph);
            if (i != paragraphEntities.size() - 1) {
                result.append("\n");
                // Each gap gets one newline plus emptyLine more, so emptyLine 1 turns paragraphs a
                // and b into a, blank line, b. No separator follows the last paragraph.
                if (emptyLine > 0) {
                    for (int j = 0; j < emptyLine; j++) {
                        result.append("\n");
                    }
                }
            }
        }
        paragraphEntities.clear();
        return result.toString();
    }
}
