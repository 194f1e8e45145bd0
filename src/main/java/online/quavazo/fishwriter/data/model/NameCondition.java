/*
 * Maps "1" to MALE and "2" to FEMALE; any other code returns null.
 */
package online.quavazo.fishwriter.data.model;

public enum NameCondition {

    MALE, FEMALE;

    public static NameCondition fromCode(String type) {
        switch (type) {
            case "1":
                return MALE;
            case "2":
                return FEMALE;
        }
        return null;
    }
}
