/*
 * Tests that RegexUtil.search returns each match's start and end character offsets in text order,
 * and that it searches literally when the pattern does not compile.
 */
package online.quavazo.fishwriter.module.write.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** The editor's find, replace and sensitive-word marking rest on RegexUtil.search. */
public class RegexUtilTest {

    @Test
    public void findsEveryMatchOfAPatternInOrder() {
        // Characters are counted from 0, so 坏话 spans 3 to 5 with the end exclusive, and 好人 starts
        // at 6.
        List<RegexUtil.SearchIndex> found = RegexUtil.search("坏人说坏话，好人不说", "坏话|好人");
        assertEquals(2, found.size());
        assertEquals(3, found.get(0).start);
        assertEquals(5, found.get(0).end);
        assertEquals(6, found.get(1).start);
    }

    @Test
    public void aPatternThatDoesNotCompileIsSearchedAsText() {
        // A lone ( does not compile, so it is matched literally, at offsets 1 and 7.
        List<RegexUtil.SearchIndex> found = RegexUtil.search("f(x) = (y", "(");
        assertEquals(2, found.size());
        assertEquals(1, found.get(0).start);
        assertEquals(7, found.get(1).start);
        // x* compiles but only matches empty strings, and the expected result holds none of these.
        assertEquals(0, RegexUtil.search("abc", "x*").size());
    }
}
