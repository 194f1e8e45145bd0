// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * A random int from from (included) to to (excluded); from when the range is empty.
     */
    public static int getRandomIntFromTo(int from, int to) {
        return to > from ? from + RANDOM.nextInt(to - from) : from;
    }
}
