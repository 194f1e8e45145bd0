/*
 * Writes timeline events as CSV rows to a stream in a chosen charset, with a header row followed
 * by one row per event. encodeRow joins cells with commas, and encodeCell quotes and escapes each
 * value.
 */
package online.quavazo.fishwriter.module.write.utils;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import lombok.SneakyThrows;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;

public abstract class TimeLineCsvExporter {

    @SneakyThrows
    public static void export(List<TimeLineEventBox> timeLineEventBoxes, OutputStream outputStream, String charsetName) {
        // Try-with-resources closes the writer, and with it the caller's outputStream. An unknown
        // charsetName throws through SneakyThrows.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, charsetName))) {
            // 写入表头
            writer.write(encodeRow(new String[]{
                    "标题",
                    "内容",
                    "时间",
                    "地址",
                    "是否右侧",
                    "创建时间"
            }));
            writer.newLine();

            for (TimeLineEventBox box : timeLineEventBoxes) {
                // Column order must match the header. isRight 1 becomes "是" and any other value
                // "否".
                String[] row = new String[]{
                        box.getEvents(),
                        box.getRemark(),
                        box.getShowTime(),
                        box.getAddress(),
                        box.getIsRight() == 1 ? "是" : "否",
                        DateUtil.formatDate(box.getCreateTime(), "yyyy/MM/dd HH:mm")
                };
                writer.write(encodeRow(row));
                writer.newLine();
            }
        }
    }

    /**
     * Commas go only between cells, so an empty array yields an empty string.
     */
    public static String encodeRow(String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(encodeCell(values[i]));
            if (i < values.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public static String encodeCell(String value) {
        // Null becomes an empty cell.
        if (value == null) {
            return "";
        }
        // Quoting is needed for commas, line breaks or quotes, e.g. He said "hi" becomes "He said
        // ""hi""" wrapped in quotes.
        boolean needQuote = value.contains(",")
                || value.contains("\n")
                || value.contains("\r")
                || value.contains("\"");
        String escaped = value.replace("\"", "\"\"");
        // Doubling only changes text that contains a quote, which always forces quoting, so
        // unquoted values pass through unchanged.
        return needQuote ? "\"" + escaped + "\"" : escaped;
    }

}
