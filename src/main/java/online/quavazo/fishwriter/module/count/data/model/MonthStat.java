/*
 * Keeps one month's summed quantity and duration and gives a month label and an hourly rate;
 * getSpeed reads totalDuration as milliseconds, so 3000 over 7,200,000 ms gives 1500.
 */
package online.quavazo.fishwriter.module.count.data.model;

public class MonthStat {
    public int year;
    public int month;
    public long totalQty = 0;
    public long totalDuration = 0;

    public MonthStat(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public String getDateLabel() {
        return month + "月";
    }

    public int getSpeed() {
        if (totalDuration <= 0) {
            return 0;
        }
        double hours = (double) totalDuration / (1000 * 60 * 60);
        return (int) (totalQty / hours);
    }
}
