/*
 * Maps codes "1", "2" and "3" to the three categories, and any other code to null. A null code
 * throws, because a switch on a null String does.
 */
package online.quavazo.fishwriter.data.model;

public enum NameCategory {

    //1汉族，2日本，3西方
    CHINA, JAPAN, WESTERN;

    public static NameCategory fromCode(String type) {
        switch (type) {
            case "1":
                return CHINA;
            case "2":
                return JAPAN;
            case "3":
                return WESTERN;
        }
        return null;
    }
}
