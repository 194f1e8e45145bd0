// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * A modifiable list holding the array's items in order.
     */
    public static List<String> asList(String[] array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static List<String> stringToList(String[] array) {
        return asList(array);
    }

    public static String[] listToString(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
