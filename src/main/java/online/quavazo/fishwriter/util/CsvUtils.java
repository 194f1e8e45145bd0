/*
 * Loads name fragments from a CSV asset and draws random names from them. loadCsvFromAssets turns
 * each five-field line into a CsvItem. getRandomItemsByType filters those items through
 * matchCategory and matchCondition. It then either picks whole entries or, for the types
 * isCombinationType accepts, joins a random first-part item with a random second-part item,
 * optionally held to one length.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.SneakyThrows;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.data.model.CsvItem;
import online.quavazo.fishwriter.data.model.NameCategory;
import online.quavazo.fishwriter.data.model.NameCondition;
import online.quavazo.fishwriter.data.model.NameQty;
import online.quavazo.fishwriter.data.model.NameType;

public abstract class CsvUtils {

    @SneakyThrows
    public static List<CsvItem> loadCsvFromAssets(Context context, String fileName) {
        List<CsvItem> csvData = new ArrayList<>();

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        // The header check runs on every line, so any row starting with "col1" is skipped, not
        // only the first.
        while ((line = reader.readLine()) != null) {
            // Skip header if exists
            if (line.startsWith("col1")) {
                continue;
            }

            // There is no quote handling, and String.split drops trailing empty fields. A line
            // with a comma inside a field or an empty last field therefore fails the five-value
            // check and is skipped.
            String[] values = line.split(",");
            if (values.length == 5) {
                List<String> itemList = new ArrayList<>();
                for (String value : values) {
                    itemList.add(value.trim());
                }
                csvData.add(CsvItem.fromList(itemList));
            }
        }

        reader.close();

        return csvData;
    }

    /**
     * These are the types whose names are built from two parts rather than picked whole.
     */
    public static boolean isCombinationType(NameType type) {
        return type == NameType.PERSON ||
                type == NameType.EQUIPMENT ||
                type == NameType.WEAPON ||
                type == NameType.FACTION ||
                type == NameType.SHOP ||
                type == NameType.PILL;
    }


    /**
     * Returns up to count strings drawn with replacement, so duplicates can occur, and a count of
     * zero or less gives an empty list. When both preWord and lastWord are set, items and filters
     * are ignored and the result is count copies of preWord + lastWord.
     */
    public static List<String> getRandomItemsByType(
            List<CsvItem> allItems,
            NameType type, NameQty qty, NameCategory category, NameCondition condition,
            int count, String preWord, String lastWord
    ) {
        Random random = new Random();
        List<String> resultSet = new ArrayList<>();

        if (!StrUtil.isEmpty(preWord) && !StrUtil.isEmpty(lastWord)) {
            for (int i = 0; i < count; i++) {
                resultSet.add(preWord + lastWord);
            }
        } else if (isCombinationType(type)) {
            List<CsvItem> items1 = new ArrayList<>();
            List<CsvItem> items2 = new ArrayList<>();

            // Location "1" feeds the first part and "2" the second, and items with other locations
            // join neither pool.
            for (CsvItem item : allItems) {
                if (item.type == type && "1".equals(item.location)
                        && matchCategory(item.category, category)
                        && matchCondition(item.condition, condition)) {
                    items1.add(item);
                }
                if (item.type == type && "2".equals(item.location)
                        && matchCategory(item.category, category)
                        && matchCondition(item.condition, condition)) {
                    items2.add(item);
                }
            }


            // Both pools must be non-empty even when preWord or lastWord replaces one side;
            // otherwise the list stays empty.
            if (!items1.isEmpty() && !items2.isEmpty()) {
                if (qty != NameQty.NOLIMIT && qty != null) {
                    // Rejected pairs still use up attempts, so a count of 10 allows 500 draws and
                    // may return fewer than 10 names. A qty outside TWO to SEVEN leaves
                    // targetLengths empty, so no pair is accepted.
                    int maxAttempts = count * 50; // 限制最大尝试次数
                    int attempts = 0;

                    List<Integer> targetLengths = new ArrayList<>();
                    if (qty == NameQty.TWO) {
                        targetLengths.add(2);
                    }
                    if (qty == NameQty.THREE) {
                        targetLengths.add(3);
                    }
                    if (qty == NameQty.FOUR) {
                        targetLengths.add(4);
                    }
                    if (qty == NameQty.FIVE) {
                        targetLengths.add(5);
                    }
                    if (qty == NameQty.SIX) {
                        targetLengths.add(6);
                    }
                    if (qty == NameQty.SEVEN) {
                        targetLengths.add(7);
                    }
                    while (resultSet.size() < count && attempts < maxAttempts) {
                        attempts++;

                        String item1 = StrUtil.isEmpty(preWord) ? items1.get(random.nextInt(items1.size())).content : preWord;
                        String item2 = StrUtil.isEmpty(lastWord) ? items2.get(random.nextInt(items2.size())).content : lastWord;
                        String combined = item1 + item2;

                        // Length counts Java chars, so "青" + "云" has length 2 and passes for TWO.
                        if (targetLengths.contains(combined.length())) {
                            resultSet.add(combined);
                        }
                    }
                } else {
                    // 无长度限制，直接组合
                    for (int i = 0; i < count; i++) {
                        String item1 = StrUtil.isEmpty(preWord) ? items1.get(random.nextInt(items1.size())).content : preWord;
                        String item2 = StrUtil.isEmpty(lastWord) ? items2.get(random.nextInt(items2.size())).content : lastWord;
                        resultSet.add(item1 + item2);
                    }
                }
            }
        } else {
            // 单字段类型
            List<CsvItem> filtered = new ArrayList<>();
            // Single-part types ignore location, preWord and lastWord, and an empty filtered list
            // gives an empty result.
            for (CsvItem item : allItems) {
                if (item.type == type &&
                        matchCategory(item.category, category) &&
                        matchCondition(item.condition, condition)) {
                    filtered.add(item);
                }
            }

            if (!filtered.isEmpty()) {
                for (int i = 0; i < count; i++) {
                    resultSet.add(filtered.get(random.nextInt(filtered.size())).content);
                }
            }
        }
        return resultSet;
    }

    /**
     * A null filter accepts every item; otherwise the enum values must be the same constant.
     */
    public static boolean matchCategory(NameCategory itemCategory, NameCategory filterCategory) {
        return filterCategory == null || itemCategory == filterCategory;
    }

    /**
     * A null filter accepts every item, as does an exact match of the enum constant.
     */
    public static boolean matchCondition(NameCondition itemCondition, NameCondition filterCondition) {
        return filterCondition == null || itemCondition == filterCondition ||
                itemCondition == null; // 无条件要求的项适用于所有条件
    }
}
