/*
 * Carries a yearly report's title, register-days text and four lists of rows, each row a
 * YearReportData that pairs a drawable resource and a colour with a title and a preformatted value
 * string.
 */
package online.quavazo.fishwriter.module.count.data.model;

import java.util.List;

public class YearReport {

    public String reportTitle;

    public String registerDays;

    public List<YearReportData> yearMost;

    public List<YearReportData> yearOverlay;

    public List<YearReportData> durations;

    public List<YearReportData> speed;

    public static class YearReportData{
        public int drawableResId;
        public int color;
        public String title;
        public String value;

        public YearReportData(int drawableResId, int color, String title, String value) {
            this.drawableResId = drawableResId;
            this.color = color;
            this.title = title;
            this.value = value;
        }
    }
}
