/*
 * One parsed row of name data. fromList() reads five columns in a fixed order: type, category,
 * location, condition, content. That order differs from the constructor's argument order.
 */
package online.quavazo.fishwriter.data.model;

import java.util.List;

public class CsvItem {

    public NameType type;
    public String location;
    public NameCategory category;
    public NameCondition condition;
    public String content;

    public CsvItem(NameType type, String location,
                   NameCategory category, NameCondition condition,
                   String content) {
        this.type = type;
        this.location = location;
        this.category = category;
        this.condition = condition;
        this.content = content;
    }

    /**
     * The list needs at least five elements, or get() throws.
     */
    public static CsvItem fromList(List<String> line){
        NameType type = NameType.fromCode(line.get(0).trim());
        NameCategory category = NameCategory.fromCode(line.get(1).trim());
        String location = line.get(2).trim();
        NameCondition condition = NameCondition.fromCode(line.get(3).trim());
        // Line breaks inside the content cell are removed before trimming. Unknown codes in
        // columns 1 and 3 give null enum fields rather than an error.
        String content = line.get(4).replaceAll("[\\r\\n]", "").trim();
        return new CsvItem(type, location, category, condition, content);
    }
}
