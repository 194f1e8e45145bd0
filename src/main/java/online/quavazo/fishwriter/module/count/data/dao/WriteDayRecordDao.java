/*
 * Static helpers over the ObjectBox store of per-day writing records. One group finds or creates
 * the record for a date and bumps its counters, another sums records over a year, month, day or
 * range into unsaved summary records, and a third ranks months or days into display strings joined
 * with " · ". Every method reaches the box through ObjectBox.get(), so the store must be set up
 * before any call. Counter updates read today's record through getTodayBox, which may insert it,
 * then change it and put it back. getAll, getAllAfter, putAll and syncAll move raw lists in and
 * out, and syncAll keeps, for each date, whichever record has more characters.
 */
package online.quavazo.fishwriter.module.count.data.dao;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox_;
import online.quavazo.fishwriter.module.count.data.model.MonthStat;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.TimeUtils;

/**
 * 写作每天数据 Dao 类
 */
public abstract class WriteDayRecordDao {


    /**
     * 查年度写得最多的月份
     */
    public static String mostQtyMonthOfYear(int year) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, so 0 is January and 11 is December. Milliseconds are set to 0 here
        // and stay 0 after the second set call, so the window runs from Jan 1 00:00:00.000 to Dec
        // 31 23:59:59.000 local time.
        calendar.set(year, 0, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDate = calendar.getTime();
        calendar.set(year, 11, 31, 23, 59, 59);
        Date endDate = calendar.getTime();

        long startTime = startDate.getTime();
        long endTime = endDate.getTime();

        // ObjectBox between includes both ends, so a record created exactly at either bound is
        // counted.
        QueryBuilder<WriteDayRecordBox> builder = box.query(WriteDayRecordBox_.createTime.between(startTime, endTime));

        List<WriteDayRecordBox> writeDayRecordBoxes = builder.build().find();
        if (writeDayRecordBoxes.isEmpty()) {
            // Placeholder returned when the year holds no records.
            return "- · 0 字 · - · -";
        }

        // 按月份分组统计
        Map<String, MonthStat> monthStatMap = new HashMap<>();
        Calendar cal = Calendar.getInstance();

        for (WriteDayRecordBox record : writeDayRecordBoxes) {
            // Records are grouped by the local calendar month of their createTime. The key also
            // carries the year, so any record from March gives month 3 and the key "<year>-3".
            cal.setTimeInMillis(record.getCreateTime());
            int recordYear = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            String key = recordYear + "-" + month;

            MonthStat stat = monthStatMap.get(key);
            if (stat == null) {
                stat = new MonthStat(recordYear, month);
                monthStatMap.put(key, stat);
            }

            // Only characters and real writing duration are summed per month.
            stat.totalQty += record.getWriteCharCount();
            stat.totalDuration += record.getRealWriteDuration();
        }

        // 找出字数最多的月份
        MonthStat mostQtyMonth = null;
        for (MonthStat stat : monthStatMap.values()) {
            // With >=, a later bucket replaces an equal one, and HashMap iteration order is
            // unspecified, so which of two tied months wins does not follow month order. Example:
            // March 5000 chars and July 8000 chars gives July.
            if (mostQtyMonth == null || stat.totalQty >= mostQtyMonth.totalQty) {
                mostQtyMonth = stat;
            }
        }

        if (mostQtyMonth == null) {
            return "- · 0 字 · - · -";
        }

        // The result joins the month label, the character total and the real duration as hours and
        // minutes, e.g. label · 8000 字 · time.
        String timeStr = DataUtil.formatHourMinute(mostQtyMonth.totalDuration);
        return mostQtyMonth.getDateLabel() + " · " + mostQtyMonth.totalQty + " 字 · " + timeStr;
    }

    /**
     * 查年度写得最久的月份
     */
    public static String mostTimeMonthOfYear(int year) {
        // Uses the same year window and monthly grouping as mostQtyMonthOfYear; only the ranking
        // key differs.
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 0, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDate = calendar.getTime();
        calendar.set(year, 11, 31, 23, 59, 59);
        Date endDate = calendar.getTime();

        long startTime = startDate.getTime();
        long endTime = endDate.getTime();

        QueryBuilder<WriteDayRecordBox> builder = box.query(WriteDayRecordBox_.createTime.between(startTime, endTime));

        List<WriteDayRecordBox> writeDayRecordBoxes = builder.build().find();
        if (writeDayRecordBoxes.isEmpty()) {
            return "- · 0 字 · - · -";
        }

        // 按月份分组统计
        Map<String, MonthStat> monthStatMap = new HashMap<>();
        Calendar cal = Calendar.getInstance();

        for (WriteDayRecordBox record : writeDayRecordBoxes) {
            cal.setTimeInMillis(record.getCreateTime());
            int recordYear = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            String key = recordYear + "-" + month;

            MonthStat stat = monthStatMap.get(key);
            if (stat == null) {
                stat = new MonthStat(recordYear, month);
                monthStatMap.put(key, stat);
            }

            stat.totalQty += record.getWriteCharCount();
            stat.totalDuration += record.getRealWriteDuration();
        }

        // 找出写作时间最长的月份
        MonthStat mostTimeMonth = null;
        for (MonthStat stat : monthStatMap.values()) {
            // Ranks by summed real duration instead of characters, with the same tie rule. The
            // returned string still shows the winning month's character total.
            if (mostTimeMonth == null || stat.totalDuration >= mostTimeMonth.totalDuration) {
                mostTimeMonth = stat;
            }
        }

        if (mostTimeMonth == null) {
            return "- · 0 字 · - · -";
        }

        String timeStr = DataUtil.formatHourMinute(mostTimeMonth.totalDuration);
        return mostTimeMonth.getDateLabel() + " · " + mostTimeMonth.totalQty + " 字 · " + timeStr;
    }

    /**
     * 查多日字数最多的一天
     */
    public static String mostQtyDayOfDuration(long startDate, long endDate) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // startDate and endDate are epoch milliseconds, compared with createTime inclusively; the
        // caller chooses the window.
        QueryBuilder<WriteDayRecordBox> builder = box.query(WriteDayRecordBox_.createTime.between(startDate, endDate));
        // Sorting by character count, highest first, and taking the first row gives the single
        // record with the most characters. With no match, findFirst returns null.
        builder.order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING);
        WriteDayRecordBox writeDayRecordBox = builder.build().findFirst();
        if (writeDayRecordBox == null) {
            return "- · 0 字 · - · -";
        }
        String timeStr = DataUtil.formatHourMinute(writeDayRecordBox.getRealWriteDuration());
        // The day label comes from the record's createTime, not from its date string.
        return  DateUtil.formatDate(writeDayRecordBox.getCreateTime(),"M 月 d 日") + " · "+writeDayRecordBox.getWriteCharCount()+" 字 · "+timeStr;
    }

    /**
     * 查多日写作时间最长的一天
     */
    public static String mostTimeDayOfDuration(long startDate, long endDate) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        QueryBuilder<WriteDayRecordBox> builder = box.query(WriteDayRecordBox_.createTime.between(startDate, endDate));
        // Same as mostQtyDayOfDuration, but ranked by real write duration.
        builder.order(WriteDayRecordBox_.realWriteDuration, QueryBuilder.DESCENDING);
        WriteDayRecordBox writeDayRecordBox = builder.build().findFirst();
        if (writeDayRecordBox == null) {
            return "- · 0 字 · - · -";
        }
        String timeStr = DataUtil.formatHourMinute(writeDayRecordBox.getRealWriteDuration());
        return  DateUtil.formatDate(writeDayRecordBox.getCreateTime(),"M 月 d 日") + " · "+writeDayRecordBox.getWriteCharCount()+" 字 · "+timeStr;
    }

    /**
     * 查多日写作天数
     */
    public static long writeDaysOfDuration(long startDate, long endDate) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Counts records that have at least one character, not distinct dates, so two qualifying
        // records that share a date count as two days.
        QueryBuilder<WriteDayRecordBox> builder = box.query(WriteDayRecordBox_.createTime.between(startDate, endDate)
                .and(WriteDayRecordBox_.writeCharCount.greater(0)));
        return builder.build().count();
    }

    /**
     * 获取今日记录，无记录则创建并插表
     *
     * @return 该记录
     */
    public static WriteDayRecordBox getTodayBox() {
        // Lookup is by exact, case-sensitive match on the date string, so the format returned here
        // decides which stored record is found.
        String date = DateUtil.get_yMd();
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        QueryBuilder<WriteDayRecordBox> builder = box.query();
        builder.equal(WriteDayRecordBox_.date, date, QueryBuilder.StringOrder.CASE_SENSITIVE);
        // If several records share the date, the one with the most characters is used and the
        // others are ignored.
        builder.order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING);
        WriteDayRecordBox record = builder.build().findFirst();
        if (record != null) {
            return record;
        }
        WriteDayRecordBox writeDayRecordBox = new WriteDayRecordBox();
        // The new record takes System.nanoTime() as its id and is stored at once, so later calls
        // today find this same record.
        writeDayRecordBox.setId(System.nanoTime());
        writeDayRecordBox.setCreateTime(System.currentTimeMillis());
        writeDayRecordBox.setUpdateTime(System.currentTimeMillis());
        writeDayRecordBox.setDate(date);
        box.put(writeDayRecordBox);
        return writeDayRecordBox;
    }

    /**
     * 统计某一年的数据
     *
     * @param year 年
     * @return 总结数据
     */
    public static WriteDayRecordBox countYearData(int year) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        Calendar calendar = Calendar.getInstance();
        // Uses the same local-year window as the ranking methods.
        calendar.set(year, 0, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDate = calendar.getTime();
        calendar.set(year, 11, 31, 23, 59, 59);
        Date endDate = calendar.getTime();

        long start = startDate.getTime();
        long end = endDate.getTime();

        List<WriteDayRecordBox> recordBoxes = box.query(WriteDayRecordBox_.createTime.between(start, end))
                .order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING)
                .build()
                .find();

        long bookCount = 0;
        long writeTextCount = 0;
        long writeCharCount = 0;
        long writeDuration = 0;
        long realWriteDuration = 0;
        long idleDuration = 0;

        // Only these six counters are summed; the chapter, Juan and Gang counters are not set on
        // the result.
        for (WriteDayRecordBox r : recordBoxes) {
            bookCount += r.getCreateBookCount();
            writeTextCount += r.getWriteTextCount();
            writeCharCount += r.getWriteCharCount();
            writeDuration += r.getWriteDuration();
            realWriteDuration += r.getRealWriteDuration();
            idleDuration += r.getIdleDuration();
        }

        // The summary is never stored. Its id is the current time and its date is the year as
        // text.
        WriteDayRecordBox result = new WriteDayRecordBox();
        result.setId(System.currentTimeMillis());
        result.setDate(String.valueOf(year));
        result.setCreateBookCount(bookCount);
        result.setWriteTextCount(writeTextCount);
        result.setWriteCharCount(writeCharCount);
        result.setWriteDuration(writeDuration);
        result.setRealWriteDuration(realWriteDuration);
        result.setIdleDuration(idleDuration);
        // Both timestamps carry the window start rather than the time of the call.
        result.setCreateTime(start);
        result.setUpdateTime(start);
        return result;
    }

    /**
     * 统计时间段内数据
     *
     * @param start 开始
     * @param end   结束
     * @return 总结数据
     */
    public static WriteDayRecordBox countRangeData(long start, long end) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // The caller gives an inclusive createTime window. An empty result still yields a summary
        // with every summed total at zero.
        List<WriteDayRecordBox> recordBoxes = box.query(WriteDayRecordBox_.createTime.between(start, end))
                .build()
                .find();

        long bookCount = 0;
        long writeTextCount = 0;
        long writeCharCount = 0;
        long writeDuration = 0;
        long realWriteDuration = 0;
        long idleDuration = 0;

        for (WriteDayRecordBox r : recordBoxes) {
            bookCount += r.getCreateBookCount();
            writeTextCount += r.getWriteTextCount();
            writeCharCount += r.getWriteCharCount();
            writeDuration += r.getWriteDuration();
            realWriteDuration += r.getRealWriteDuration();
            idleDuration += r.getIdleDuration();
        }

        WriteDayRecordBox result = new WriteDayRecordBox();
        result.setId(System.currentTimeMillis());
        result.setDate("");
        result.setCreateBookCount(bookCount);
        result.setWriteTextCount(writeTextCount);
        result.setWriteCharCount(writeCharCount);
        result.setWriteDuration(writeDuration);
        result.setRealWriteDuration(realWriteDuration);
        result.setIdleDuration(idleDuration);
        result.setCreateTime(start);
        result.setUpdateTime(start);
        return result;
    }

    /**
     * 获取今日记录，无记录则新建（不插表）
     *
     * @return WriteDayRecordBox：记录
     */
    public static WriteDayRecordBox getToday() {
        // Unlike getTodayBox, the key is built with yyyy-MM-dd, and a missing record is returned
        // without being stored.
        String date = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        return getDay(date);
    }

    /**
     * Returns the stored record with the most characters for an exact date key, or a fresh unsaved
     * record for that date; callers must put it themselves to keep it.
     */
    public static WriteDayRecordBox getDay(String date) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        QueryBuilder<WriteDayRecordBox> builder = box.query();
        builder.equal(WriteDayRecordBox_.date, date, QueryBuilder.StringOrder.CASE_SENSITIVE);
        builder.order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING);
        WriteDayRecordBox record = builder.build().findFirst();
        if (record != null) {
            return record;
        }
        WriteDayRecordBox writeDayRecordBox = new WriteDayRecordBox();
        // The fresh record gets its id from nanoTime and the current time in both timestamps, and
        // it is not put into the box.
        writeDayRecordBox.setId(System.nanoTime());
        writeDayRecordBox.setCreateTime(System.currentTimeMillis());
        writeDayRecordBox.setUpdateTime(System.currentTimeMillis());
        writeDayRecordBox.setDate(date);
        return writeDayRecordBox;
    }

    /**
     * 添加卷
     */
    public static void addJuanCount() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Read-modify-write on today's record: getTodayBox may already have inserted it, and the
        // put below stores the incremented counter.
        WriteDayRecordBox record = getTodayBox();
        record.setCreateJuanCount(record.getCreateJuanCount() + 1);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加章节
     */
    public static void addChapterCount() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        // Same read-modify-write pattern, on the chapter counter.
        record.setCreateChapterCount(record.getCreateChapterCount() + 1);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加章节
     */
    public static void addChapterCount(long count) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        // count is added as given, so zero leaves the total unchanged and a negative value lowers
        // it.
        record.setCreateChapterCount(record.getCreateChapterCount() + count);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 删除卷
     */
    public static void deleteJuanCount() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        // Deletions are tallied in their own counter; creation counts are not reduced.
        record.setDeleteJuanCount(record.getDeleteJuanCount() + 1);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 删除章节
     */
    public static void deleteChapterCount() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        record.setDeleteChapterCount(record.getDeleteChapterCount() + 1);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加书籍
     */
    public static void addBookCount() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        // Same read-modify-write pattern, on the book counter.
        record.setCreateBookCount(record.getCreateBookCount() + 1);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加写作总时长
     */
    public static void addDuration(long duration) {
        // Zero or negative durations return before getTodayBox runs, so they never create today's
        // record.
        if (duration <= 0) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        record.setWriteDuration(record.getWriteDuration() + duration);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加写作有效时长
     */
    public static void addRealDuration(long realDuration) {
        // Same guard as addDuration; only the real duration field grows.
        if (realDuration <= 0) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        record.setRealWriteDuration(record.getRealWriteDuration() + realDuration);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 更新首次和最后写作时间
     *
     * @param firstWriteTime 首次写作时间
     * @param lastWriteTime 最后写作时间
     */
    public static void updateFistAndLastWriteTimeOfDay(long date, long firstWriteTime, long lastWriteTime) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // The epoch-millisecond date becomes a yyyy-MM-dd key. getDay returns the existing record
        // or a new one, which the put below stores for the first time.
        String dateStr = DateUtil.formatDate(date, "yyyy-MM-dd");
        WriteDayRecordBox record = getDay(dateStr);
        // Both times overwrite the stored values without any comparison, so callers must pass the
        // final first and last times.
        record.setFirstWriteTime(firstWriteTime);
        record.setLastWriteTime(lastWriteTime);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }
    /**
     * 更新首次和最后写作时间
     *
     * @param firstWriteTime 首次写作时间
     * @param lastWriteTime 最后写作时间
     */
    public static void updateFistAndLastWriteTime(long firstWriteTime, long lastWriteTime) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Same as the day version, but on today's record through getTodayBox, which may insert it
        // first.
        WriteDayRecordBox record = getTodayBox();
        record.setFirstWriteTime(firstWriteTime);
        record.setLastWriteTime(lastWriteTime);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加空闲时长
     */
    public static void addIdleDuration(long duration) {
        // Non-positive idle time is ignored before today's record is touched.
        if (duration <= 0) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        record.setIdleDuration(record.getIdleDuration() + duration);
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 添加字数
     *
     * @param charCount 字数
     */
    public static void addCharCount(long charCount, long textCount, boolean isGang) {
        // Returns early only when both counts are zero; either count may be negative and is added
        // as given.
        if (charCount == 0 && textCount == 0) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        // isGang sends the counts to the separate Gang counters instead of the main ones; only the
        // main character count feeds the sums and rankings here.
        if (isGang) {
            record.setWriteGangCharCount(record.getWriteGangCharCount() + charCount);
            record.setWriteGangTextCount(record.getWriteGangTextCount() + textCount);
        } else {
            record.setWriteCharCount(record.getWriteCharCount() + charCount);
            record.setWriteTextCount(record.getWriteTextCount() + textCount);
        }
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * 删除字数
     *
     * @param charCount 字数
     */
    public static void deleteCharCount(long charCount, long textCount, boolean isGang) {
        if (charCount == 0 && textCount == 0) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        WriteDayRecordBox record = getTodayBox();
        if (isGang) {
            // Counts are subtracted as given, with no lower bound applied.
            record.setWriteGangCharCount(record.getWriteGangCharCount() - charCount);
            record.setWriteGangTextCount(record.getWriteGangTextCount() - textCount);
        } else {
            record.setWriteCharCount(record.getWriteCharCount() - charCount);
            record.setWriteTextCount(record.getWriteTextCount() - textCount);
        }
        record.setUpdateTime(System.currentTimeMillis());
        box.put(record);
    }

    /**
     * Builds one record per calendar day from start up to today. Stored records are read by date
     * key, and missing days get unsaved placeholders.
     */
    public static List getCountBeforeDays(int dayCount) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // start is the value of TimeUtils.getDayBefore(dayCount - 1); the loop walks forward from
        // it one calendar day at a time.
        long start = TimeUtils.getDayBefore(dayCount - 1);
        long now = System.currentTimeMillis();
        List<WriteDayRecordBox> results = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long tomorrowStart = TimeUtils.getTomorrow();
        // The +2 gives enough iterations to reach today, and the en <= tomorrowStart check drops
        // the extra ones. Example: if start is midnight six days ago and now is 10:00, days = 6 +
        // 2 = 8. If tomorrowStart is the next midnight, seven windows end by it and the eighth is
        // skipped.
        long days = (now - start) / (24 * 60 * 60 * 1000L) + 2;
        calendar.setTimeInMillis(start);
        for (int i = 0; i < days; i++) {
            long s = calendar.getTimeInMillis();
            // Adding a calendar day, rather than a fixed 86,400,000 ms, keeps the windows on local
            // day boundaries across daylight-saving changes.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            long en = calendar.getTimeInMillis();
            String date = DateUtil.formatDate(s, "yyyy-MM-dd");
            if (en <= tomorrowStart) {
                QueryBuilder<WriteDayRecordBox> recordBoxQueryBuilder = box.query();
                // The record is matched by its date string, so s and en only pick the day and
                // bound the loop.
                recordBoxQueryBuilder.equal(WriteDayRecordBox_.date, date, QueryBuilder.StringOrder.CASE_SENSITIVE);
                recordBoxQueryBuilder.order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING);
                WriteDayRecordBox record = recordBoxQueryBuilder.build().findFirst();
                if (record == null) {
                    // A missing day gets a placeholder whose createTime is the window start; it is
                    // not stored.
                    record = new WriteDayRecordBox();
                    record.setId(System.nanoTime());
                    record.setDate(date);
                    record.setCreateTime(s);
                }
                results.add(record);
            }
        }
        return results;
    }

    public static List getCountBeforeMonths(int monthCount) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Each map must hold startTime and endTime keys, because unboxing a null from a missing
        // key to long throws.
        List<Map<String, Long>> timestamps = DataUtil.getLastNMonthsTimestamps(monthCount);
        List<WriteDayRecordBox> results = new ArrayList<>();
        for (Map<String, Long> map : timestamps) {
            long s = map.get("startTime");
            long en = map.get("endTime");
            long bookCount = 0;
            long writeTextCount = 0;
            long writeCharCount = 0;
            long writeDuration = 0;
            long realWriteDuration = 0;
            long idleDuration = 0;
            // Records are summed over the inclusive createTime window; the character ordering does
            // not change the sums.
            List<WriteDayRecordBox> recordBoxes = box.query()
                    .between(WriteDayRecordBox_.createTime, s, en)
                    .order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING)
                    .build()
                    .find();
            for (WriteDayRecordBox r : recordBoxes) {
                bookCount += r.getCreateBookCount();
                writeTextCount += r.getWriteTextCount();
                writeCharCount += r.getWriteCharCount();
                writeDuration += r.getWriteDuration();
                realWriteDuration += r.getRealWriteDuration();
                idleDuration += r.getIdleDuration();
            }
            // One unsaved summary per month, labelled yy/MM from the window start.
            WriteDayRecordBox record = new WriteDayRecordBox();
            record.setId(System.nanoTime());
            record.setCreateTime(s);
            record.setDate(DateUtil.formatDate(s, "yy/MM"));
            record.setCreateBookCount(bookCount);
            record.setWriteTextCount(writeTextCount);
            record.setWriteCharCount(writeCharCount);
            record.setWriteDuration(writeDuration);
            record.setRealWriteDuration(realWriteDuration);
            record.setIdleDuration(idleDuration);
            results.add(record);
        }
        return results;
    }

    public static List getCountBeforeYears(int yearCount) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Same aggregation as getCountBeforeMonths, with year windows from DataUtil.
        List<Map<String, Long>> timestamps = DataUtil.getLastNYearsTimestamps(yearCount);
        List<WriteDayRecordBox> results = new ArrayList<>();
        for (Map<String, Long> map : timestamps) {
            long s = map.get("startTime");
            long en = map.get("endTime");
            long bookCount = 0;
            long writeTextCount = 0;
            long writeCharCount = 0;
            long writeDuration = 0;
            long realWriteDuration = 0;
            long idleDuration = 0;
            List<WriteDayRecordBox> recordBoxes = box.query()
                    .between(WriteDayRecordBox_.createTime, s, en)
                    .order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING)
                    .build()
                    .find();
            for (WriteDayRecordBox r : recordBoxes) {
                bookCount += r.getCreateBookCount();
                writeTextCount += r.getWriteTextCount();
                writeCharCount += r.getWriteCharCount();
                writeDuration += r.getWriteDuration();
                idleDuration += r.getIdleDuration();
                realWriteDuration += r.getRealWriteDuration();
            }
            WriteDayRecordBox record = new WriteDayRecordBox();
            record.setId(System.nanoTime());
            record.setCreateTime(s);
            // The label is the four-digit year of the window start.
            record.setDate(DateUtil.formatDate(s, "yyyy"));
            record.setCreateBookCount(bookCount);
            record.setWriteTextCount(writeTextCount);
            record.setWriteCharCount(writeCharCount);
            record.setWriteDuration(writeDuration);
            record.setRealWriteDuration(realWriteDuration);
            record.setIdleDuration(idleDuration);
            results.add(record);
        }
        return results;
    }

    public static List getAll() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Ordered by createTime, oldest first.
        return box.query().order(WriteDayRecordBox_.createTime).build().find();
    }

    public static List getAllAfter(long time) {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Uses strictly greater than on either timestamp, so a record created or updated exactly
        // at time is left out.
        QueryBuilder<WriteDayRecordBox> recordBoxQueryBuilder = box.query(WriteDayRecordBox_.updateTime.greater(time).or(WriteDayRecordBox_.createTime.greater(time)));
        return recordBoxQueryBuilder.build().find();
    }

    public static void putAll(List records) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Elements must be WriteDayRecordBox. put inserts records with new ids and overwrites
        // those with existing ids.
        box.put(records);
    }


    public static void update(WriteDayRecordBox writeDayRecordBox) {
        if (writeDayRecordBox == null) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Inserts or overwrites by id; null is ignored.
        box.put(writeDayRecordBox);
    }

    /**
     * Merges incoming records by date: the local record with the most characters for a date is
     * replaced only when the incoming one has strictly more characters.
     */
    public static void syncAll(List records) {
        if (CollectionUtil.isEmpty(records)) {
            return;
        }
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);

        //需要插入的数据集合
        List<WriteDayRecordBox> toBePut = new ArrayList<>();
        //需要删除的数据ids集合
        List<Long> toBeRemove = new ArrayList<>();

        for (Object o : records) {
            // Each element is cast, so any element that is not a WriteDayRecordBox throws
            // ClassCastException.
            WriteDayRecordBox t = (WriteDayRecordBox) o;
            QueryBuilder<WriteDayRecordBox> recordBoxQueryBuilder =  box.query(WriteDayRecordBox_.date.equal(t.getDate()));
            recordBoxQueryBuilder.order(WriteDayRecordBox_.writeCharCount, QueryBuilder.DESCENDING);
            // Writes wait until the loop ends, so every lookup sees the store as it was before
            // this call. Two incoming records with the same date are each compared with the old
            // local one, and both may be put.
            WriteDayRecordBox findFirst = recordBoxQueryBuilder.build().findFirst();
            if (findFirst != null) {
                // Example: local 1200 chars, incoming 1500, so the local record is removed and the
                // incoming one put. If incoming has 1200 or fewer, the local record stays and the
                // incoming one is dropped.
                if (findFirst.getWriteCharCount() < t.getWriteCharCount()) {
                    toBePut.add(t);
                    toBeRemove.add(findFirst.getId());
                }
            } else {
                toBePut.add(t);
            }
        }
        if (!toBeRemove.isEmpty()) {
            // Removal runs before put, so an incoming record that shares the local id is still
            // stored. Only the top local record for each date is removed.
            box.removeByIds(toBeRemove);
        }
        if (!toBePut.isEmpty()) {
            box.put(toBePut);
        }
    }

    public static void removeAll() {
        Box<WriteDayRecordBox> box = ObjectBox.get().boxFor(WriteDayRecordBox.class);
        // Deletes every record in the box.
        box.removeAll();
    }
}
