/*
 * Describes one entry in a list of services: a title, a description, and an int code that says
 * which function the entry stands for.
 */
package online.quavazo.fishwriter.module.other.model;

public class OtherServiceEntity {

    /**
     * The codes run from 0 to 12 without gaps, and each one is a value that the code field can be
     * compared against.
     */
    public static final int FUNC_CODE_TRASH = 0;
    public static final int FUNC_CODE_FISH = 1;
    public static final int FUNC_CODE_DAILY_TASK = 2;
    public static final int FUNC_CODE_NOTES = 3;
    public static final int FUNC_CODE_WEB_HELPER = 4;
    public static final int FUNC_CODE_NAME_HELPER = 5;
    public static final int FUNC_CODE_FAST_WORD = 6;
    public static final int FUNC_CODE_AUTO_REPLACE = 7;
    public static final int FUNC_CODE_TYPING_BATTLE = 8;
    public static final int FUNC_CODE_RELATION_MAP = 9;
    public static final int FUNC_CODE_MIND_MAP = 10;
    public static final int FUNC_CODE_TIMELINE = 11;
    public static final int FUNC_CODE_USAGE = 12;

    public String title;
    public String desc;
    public int code;

    public OtherServiceEntity(String title, String desc, int code) {
        this.title = title;
        this.desc = desc;
        this.code = code;
    }
}
