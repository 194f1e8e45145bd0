/*
 * Response wrapper holding a status code, a message and a nested DataEntity. Its layout matches
 * the sample JSON above, whose keys equal the field names, so a name-based mapper can fill it.
 * DataEntity carries fish stats, sign-in fields and ten task finish times. Every field has a plain
 * getter and setter, and nothing is computed.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":200,"msg":"","data":{"fishAge":0,"fishExperience":0,"fishFood":0,"signGetTime":1698652800158,"signGetTimes":5,
 * "task10FinishTime":0,"task1FinishTime":0,"task2FinishTime":0,"task3FinishTime":0,"task4FinishTime":0,
 * "task5FinishTime":0,"task6FinishTime":0,"task7FinishTime":0,"task8FinishTime":0,"task9FinishTime":0}}
 */
public class FishLevelResult {

    /**
     * Status code from the response; the sample shows 200.
     */
    private int code;
    private String msg;
    /**
     * Null until set; no default DataEntity is created, so callers must check it before reading.
     */
    private FishLevelResult.DataEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public FishLevelResult.DataEntity getData() {
        return data;
    }

    public void setData(FishLevelResult.DataEntity data) {
        this.data = data;
    }

    /**
     * Static nested class, so it holds no reference to an outer result.
     */
    public static class DataEntity {
        private int fishAge;
        private int fishExperience;
        /**
         * This field is absent from the sample JSON, so it stays 0 when a response omits it.
         */
        private int fishExperienceTotal;
        /**
         * Declared long, while the other fish stats are int.
         */
        private long fishFood;
        /**
         * Held as long because sample values such as 1698652800158 are far above
         * Integer.MAX_VALUE, which is 2147483647, so an int would overflow.
         */
        private long signGetTime;
        /**
         * A count kept as int; the sample gives 5.
         */
        private int signGetTimes;
        /**
         * All ten task times are long. Each is 0 in the sample, and a missing key also leaves 0,
         * so a 0 cannot distinguish an unset time from a reported zero.
         */
        private long task10FinishTime;
        private long task1FinishTime;
        private long task2FinishTime;
        private long task3FinishTime;
        private long task4FinishTime;
        private long task5FinishTime;
        private long task6FinishTime;
        private long task7FinishTime;
        private long task8FinishTime;
        private long task9FinishTime;

        /**
         * The accessors below follow no particular field order, and each only reads or writes its
         * own field.
         */
        public long getFishFood() {
            return fishFood;
        }

        public void setFishFood(long fishFood) {
            this.fishFood = fishFood;
        }

        public long getTask1FinishTime() {
            return task1FinishTime;
        }

        public void setTask1FinishTime(long task1FinishTime) {
            this.task1FinishTime = task1FinishTime;
        }

        public long getTask2FinishTime() {
            return task2FinishTime;
        }

        public void setTask2FinishTime(long task2FinishTime) {
            this.task2FinishTime = task2FinishTime;
        }

        public long getTask3FinishTime() {
            return task3FinishTime;
        }

        public void setTask3FinishTime(long task3FinishTime) {
            this.task3FinishTime = task3FinishTime;
        }

        public long getTask4FinishTime() {
            return task4FinishTime;
        }

        public void setTask4FinishTime(long task4FinishTime) {
            this.task4FinishTime = task4FinishTime;
        }

        public long getTask5FinishTime() {
            return task5FinishTime;
        }

        public void setTask5FinishTime(long task5FinishTime) {
            this.task5FinishTime = task5FinishTime;
        }

        public long getTask6FinishTime() {
            return task6FinishTime;
        }

        public void setTask6FinishTime(long task6FinishTime) {
            this.task6FinishTime = task6FinishTime;
        }

        public long getTask7FinishTime() {
            return task7FinishTime;
        }

        public void setTask7FinishTime(long task7FinishTime) {
            this.task7FinishTime = task7FinishTime;
        }

        public long getTask8FinishTime() {
            return task8FinishTime;
        }

        public void setTask8FinishTime(long task8FinishTime) {
            this.task8FinishTime = task8FinishTime;
        }

        public long getTask9FinishTime() {
            return task9FinishTime;
        }

        public void setTask9FinishTime(long task9FinishTime) {
            this.task9FinishTime = task9FinishTime;
        }

        public long getTask10FinishTime() {
            return task10FinishTime;
        }

        public void setTask10FinishTime(long task10FinishTime) {
            this.task10FinishTime = task10FinishTime;
        }

        public int getSignGetTimes() {
            return signGetTimes;
        }

        public void setSignGetTimes(int signGetTimes) {
            this.signGetTimes = signGetTimes;
        }

        public long getSignGetTime() {
            return signGetTime;
        }

        public void setSignGetTime(long signGetTime) {
            this.signGetTime = signGetTime;
        }

        public int getFishAge() {
            return fishAge;
        }

        public void setFishAge(int fishAge) {
            this.fishAge = fishAge;
        }

        public int getFishExperience() {
            return fishExperience;
        }

        public void setFishExperience(int fishExperience) {
            this.fishExperience = fishExperience;
        }

        public int getFishExperienceTotal() {
            return fishExperienceTotal;
        }

        public void setFishExperienceTotal(int fishExperienceTotal) {
            this.fishExperienceTotal = fishExperienceTotal;
        }
    }
}
