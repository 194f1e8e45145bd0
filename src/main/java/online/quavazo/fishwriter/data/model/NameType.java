/*
 * Lists the kinds of names the app can produce, from people and places to skills, gear, factions,
 * pills, beasts, plants and shops. Each kind is tied to a lowercase camel-case code and a Chinese
 * label: fromCode turns a code into a constant, and getLabel gives the text to show for a
 * constant.
 */
package online.quavazo.fishwriter.data.model;

public enum NameType {
    PERSON,
    EAST_PLACE,
    WEST_PLACE,
    WUXIA,
    XIUXIAN,
    XUANHUAN,
    EQUIPMENT,
    WEAPON,
    FACTION,
    PILL,
    ANIMAL,
    PLANT,
    SHOP;

    /**
     * Matching is exact and case-sensitive, so an unknown code returns null. A null code throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static NameType fromCode(String code) {
        switch (code) {
            case "person":
                return PERSON;
            case "eastPlace":
                return EAST_PLACE;
            case "westPlace":
                return WEST_PLACE;
            case "wuxia":
                return WUXIA;
            case "xiuxian":
                return XIUXIAN;
            case "xuanhuan":
                return XUANHUAN;
            case "equipment":
                return EQUIPMENT;
            case "weapon":
                return WEAPON;
            case "faction":
                return FACTION;
            case "pill":
                return PILL;
            case "animal":
                return ANIMAL;
            case "plant":
                return PLANT;
            case "shop":
                return SHOP;
            default:
                return null;
        }
    }

    public String getLabel() {
        switch (this) {
            case PERSON:
                return "人名";
            case EAST_PLACE:
                return "东方地名";
            case WEST_PLACE:
                return "西方地名";
            case WUXIA:
                return "武侠功法";
            case XIUXIAN:
                return "修仙功法";
            case XUANHUAN:
                return "玄幻功法";
            case EQUIPMENT:
                return "穿戴装备";
            case WEAPON:
                return "武器装备";
            case FACTION:
                return "门派";
            case PILL:
                return "丹药";
            case ANIMAL:
                return "神兽";
            case PLANT:
                return "花草";
            case SHOP:
                return "店铺";
            // Not reached for the current constants, since each one has its own case; it only
            // gives the method a return on every path.
            default:
                return "";
        }
    }
}
