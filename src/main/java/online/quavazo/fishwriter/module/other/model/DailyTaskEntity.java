/*
 * Holds one daily task for display: name, description, result text, and whether it is done and its
 * reward taken. Every field is final, so a changed state needs a new object.
 */
package online.quavazo.fishwriter.module.other.model;

/**
 * 每日任务
 */
public class DailyTaskEntity {

    private final String name;
    private final String desc;
    /**
     * Result text shown for the task, set once by the caller.
     */
    private final String result;
    /**
     * done: the day's writing goal is met; get: its reward was already collected.
     */
    private final boolean done;
    /**
     * A task can be done without get, but get is only meaningful once done is true.
     */
    private final boolean get;

    public DailyTaskEntity(String name, String desc, String result, boolean done, boolean get) {
        this.name = name;
        this.desc = desc;
        this.result = result;
        this.done = done;
        this.get = get;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getResult() {
        return result;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isGet() {
        return get;
    }
}
