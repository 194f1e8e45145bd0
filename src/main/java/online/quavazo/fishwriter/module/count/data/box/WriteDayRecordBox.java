/*
 * Stores one day's writing statistics as an ObjectBox entity: durations, character and text
 * counts, book, juan and chapter create and delete counts, first and last write times, and
 * per-task int fields. Besides accessors, it holds ten goal checks, isDoneTask01 to isDoneTask10.
 * Each check needs a combined character count and a real writing time above thresholds that rise
 * with each step. Each check has a no-argument form that passes 0, and a form that adds extra
 * milliseconds to realWriteDuration before comparing, so a caller can include time the stored
 * field does not yet hold.
 */
package online.quavazo.fishwriter.module.count.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class WriteDayRecordBox {
    /**
     * This is the ObjectBox key: an id of 0 marks an object that has not been stored yet, and put
     * assigns it a new id.
     */
    @Id()
    private long id;
    private long createTime;
    private long updateTime;
    private String date;
    /**
     * All three durations are in milliseconds. The calendar adapter divides them by 60000 to show
     * minutes, and the task checks compare realWriteDuration against millisecond thresholds.
     */
    private long writeDuration;        // 写作开始到结束的时长

    private long realWriteDuration;    // 真实写作的时长
    private long idleDuration;         // 发呆的时长

    /**
     * writeCharCount plus writeGangCharCount is the total that every isDoneTask check tests; the
     * text counts play no part in those checks.
     */
    private long writeCharCount;
    private long writeTextCount;
    private long createBookCount;
    private long createJuanCount;
    private long createChapterCount;
    private long deleteJuanCount;
    private long deleteChapterCount;
    private long writeGangCharCount;
    private long writeGangTextCount;

    /**
     * The calendar adapter shows a value of 0 in either of these fields as "-".
     */
    private long firstWriteTime; // 当日最早的写作时间
    private long lastWriteTime;  // 当日最晚的写作时间

    /**
     * hasGetTask1 to hasGetTask5 and hasGetTask01 to hasGetTask05 are plain ints with matching
     * accessors. Nothing in this class reads them, and the isDoneTask checks do not consult them.
     */
    private int hasGetTask1;
    private int hasGetTask2;
    private int hasGetTask3;
    private int hasGetTask4;
    private int hasGetTask5;

    private int hasGetTask01;
    private int hasGetTask02;
    private int hasGetTask03;
    private int hasGetTask04;
    private int hasGetTask05;

    public int getHasGetTask01() {
        return hasGetTask01;
    }

    public void setHasGetTask01(int hasGetTask01) {
        this.hasGetTask01 = hasGetTask01;
    }

    public int getHasGetTask02() {
        return hasGetTask02;
    }

    public void setHasGetTask02(int hasGetTask02) {
        this.hasGetTask02 = hasGetTask02;
    }

    public int getHasGetTask03() {
        return hasGetTask03;
    }

    public void setHasGetTask03(int hasGetTask03) {
        this.hasGetTask03 = hasGetTask03;
    }

    public int getHasGetTask04() {
        return hasGetTask04;
    }

    public void setHasGetTask04(int hasGetTask04) {
        this.hasGetTask04 = hasGetTask04;
    }

    public int getHasGetTask05() {
        return hasGetTask05;
    }

    public void setHasGetTask05(int hasGetTask05) {
        this.hasGetTask05 = hasGetTask05;
    }

    /**
     * Same as isDoneTask01(0): only the stored realWriteDuration counts.
     */
    public boolean isDoneTask01() {
        return isDoneTask01(0);
    }

    /**
     * Needs at least 1000 combined characters and more than 300000 ms (5 minutes) of real writing.
     * The character bound is inclusive but the time bound is strict. Example: with 800 + 250
     * characters and realWriteDuration 240000, time 60001 sums to 300001 and passes, while time
     * 60000 sums to exactly 300000 and fails.
     */
    public boolean isDoneTask01(long time) {
        return writeCharCount + writeGangCharCount >= 1000 && (realWriteDuration + time) > 300000;
    }

    public boolean isDoneTask02() {
        return isDoneTask02(0);
    }

    /**
     * Needs 2000 characters and more than 900000 ms (15 minutes); each later step adds 1000
     * characters.
     */
    public boolean isDoneTask02(long time) {
        return writeCharCount + writeGangCharCount >= 2000 && (realWriteDuration + time) > 900000;
    }

    public boolean isDoneTask03() {
        return isDoneTask03(0);
    }

    /**
     * Needs 3000 characters and more than 1320000 ms (22 minutes).
     */
    public boolean isDoneTask03(long time) {
        return writeCharCount + writeGangCharCount >= 3000 && (realWriteDuration + time) > 1320000;
    }

    public boolean isDoneTask04() {
        return isDoneTask04(0);
    }

    /**
     * Needs 4000 characters and more than 1800000 ms (30 minutes).
     */
    public boolean isDoneTask04(long time) {
        return writeCharCount + writeGangCharCount >= 4000 && (realWriteDuration + time) > 1800000;
    }

    public boolean isDoneTask05() {
        return isDoneTask05(0);
    }

    /**
     * Needs 5000 characters and more than 2280000 ms (38 minutes).
     */
    public boolean isDoneTask05(long time) {
        return writeCharCount + writeGangCharCount >= 5000 && (realWriteDuration + time) > 2280000;
    }

    public boolean isDoneTask06() {
        return isDoneTask06(0);
    }

    /**
     * Needs 6000 characters and more than 2700000 ms (45 minutes).
     */
    public boolean isDoneTask06(long time) {
        return writeCharCount + writeGangCharCount >= 6000 && (realWriteDuration + time) > 2700000;
    }

    public boolean isDoneTask07() {
        return isDoneTask07(0);
    }

    /**
     * Needs 7000 characters and more than 3120000 ms (52 minutes).
     */
    public boolean isDoneTask07(long time) {
        return writeCharCount + writeGangCharCount >= 7000 && (realWriteDuration + time) > 3120000;
    }

    public boolean isDoneTask08() {
        return isDoneTask08(0);
    }

    /**
     * Needs 8000 characters and more than 3600000 ms (60 minutes).
     */
    public boolean isDoneTask08(long time) {
        return writeCharCount + writeGangCharCount >= 8000 && (realWriteDuration + time) > 3600000;
    }

    public boolean isDoneTask09() {
        return isDoneTask09(0);
    }

    /**
     * Needs 9000 characters and more than 4200000 ms (70 minutes).
     */
    public boolean isDoneTask09(long time) {
        return writeCharCount + writeGangCharCount >= 9000 && (realWriteDuration + time) > 4200000;
    }

    public boolean isDoneTask10() {
        return isDoneTask10(0);
    }

    /**
     * The top step needs 10000 characters and more than 4800000 ms (80 minutes). Both bounds rise
     * at every step, so a record that passes this check also passes all nine lower checks for the
     * same time argument.
     */
    public boolean isDoneTask10(long time) {
        return writeCharCount + writeGangCharCount >= 10000 && (realWriteDuration + time) > 4800000;
    }

    public int getHasGetTask1() {
        return hasGetTask1;
    }

    public void setHasGetTask1(int hasGetTask1) {
        this.hasGetTask1 = hasGetTask1;
    }

    public int getHasGetTask2() {
        return hasGetTask2;
    }

    public void setHasGetTask2(int hasGetTask2) {
        this.hasGetTask2 = hasGetTask2;
    }

    public int getHasGetTask3() {
        return hasGetTask3;
    }

    public void setHasGetTask3(int hasGetTask3) {
        this.hasGetTask3 = hasGetTask3;
    }

    public int getHasGetTask4() {
        return hasGetTask4;
    }

    public void setHasGetTask4(int hasGetTask4) {
        this.hasGetTask4 = hasGetTask4;
    }

    public int getHasGetTask5() {
        return hasGetTask5;
    }

    public void setHasGetTask5(int hasGetTask5) {
        this.hasGetTask5 = hasGetTask5;
    }

    /**
     * Counts toward every task total together with writeCharCount.
     */
    public long getWriteGangCharCount() {
        return writeGangCharCount;
    }

    public void setWriteGangCharCount(long writeGangCharCount) {
        this.writeGangCharCount = writeGangCharCount;
    }

    public long getWriteGangTextCount() {
        return writeGangTextCount;
    }

    public void setWriteGangTextCount(long writeGangTextCount) {
        this.writeGangTextCount = writeGangTextCount;
    }

    public long getFirstWriteTime() {
        return firstWriteTime;
    }

    public void setFirstWriteTime(long firstWriteTime) {
        this.firstWriteTime = firstWriteTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    /**
     * Returns the stored value only, without the extra time that the isDoneTask(long) forms
     * accept.
     */
    public long getRealWriteDuration() {
        return realWriteDuration;
    }

    public void setRealWriteDuration(long realWriteDuration) {
        this.realWriteDuration = realWriteDuration;
    }

    public long getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(long idleDuration) {
        this.idleDuration = idleDuration;
    }

    public long getDeleteJuanCount() {
        return deleteJuanCount;
    }

    public void setDeleteJuanCount(long deleteJuanCount) {
        this.deleteJuanCount = deleteJuanCount;
    }

    public long getDeleteChapterCount() {
        return deleteChapterCount;
    }

    public void setDeleteChapterCount(long deleteChapterCount) {
        this.deleteChapterCount = deleteChapterCount;
    }

    public long getCreateBookCount() {
        return createBookCount;
    }

    public void setCreateBookCount(long createBookCount) {
        this.createBookCount = createBookCount;
    }

    public long getCreateJuanCount() {
        return createJuanCount;
    }

    public void setCreateJuanCount(long createJuanCount) {
        this.createJuanCount = createJuanCount;
    }

    public long getCreateChapterCount() {
        return createChapterCount;
    }

    public void setCreateChapterCount(long createChapterCount) {
        this.createChapterCount = createChapterCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getWriteDuration() {
        return writeDuration;
    }

    public void setWriteDuration(long writeDuration) {
        this.writeDuration = writeDuration;
    }

    /**
     * Together with writeGangCharCount, this feeds the task checks, so setting either one can
     * change the isDoneTask results.
     */
    public long getWriteCharCount() {
        return writeCharCount;
    }

    public void setWriteCharCount(long writeCharCount) {
        this.writeCharCount = writeCharCount;
    }

    /**
     * Shown by the calendar adapter but not used by any task check.
     */
    public long getWriteTextCount() {
        return writeTextCount;
    }

    public void setWriteTextCount(long writeTextCount) {
        this.writeTextCount = writeTextCount;
    }
}
