/*
 * Checks ChapterParser's title numbering. The next and previous prefixes keep the numeral style,
 * zero padding and any text before 第, and they use 卷 instead of 章 when the flag is true. Number
 * reading handles both Arabic and Chinese numerals.
 */
package online.quavazo.fishwriter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The titles the editor proposes for the next and the previous chapter or volume. */
public class ChapterParserTest {

    @Test
    public void nextTitleCountsUpInTheSameNumerals() {
        assertEquals("第13章", ChapterParser.generateNextPrefix("第12章 风起", false));
        // 099 plus one gives 100, and counting down keeps the width: 010 gives 009.
        assertEquals("第100章", ChapterParser.generateNextPrefix("第099章", false));
        assertEquals("第二十一回", ChapterParser.generateNextPrefix("第二十回", false));
        // A title with no number, or an empty one, starts the count at 1.
        assertEquals("第1卷", ChapterParser.generateNextPrefix("楔子", true));
        assertEquals("第1章", ChapterParser.generateNextPrefix("", false));
    }

    @Test
    public void lastTitleCountsDownAndStopsAtOne() {
        assertEquals("正文第009章", ChapterParser.generateLastPrefix("正文第010章", false));
        // At 1 the previous prefix stays 1 and does not go to 0.
        assertEquals("第1章", ChapterParser.generateLastPrefix("第1章", false));
        assertEquals("第九卷", ChapterParser.generateLastPrefix("第十卷", true));
    }

    @Test
    public void chapterNumberReadFromTitle() {
        assertEquals(Long.valueOf(12), ChapterParser.getChapterNum("第12章 风起"));
        assertEquals(Long.valueOf(305), ChapterParser.getChapterNum("第三百零五章"));
        assertNull(ChapterParser.getChapterNum("楔子"));
        // extractChapterNumberString keeps the digits as written, zeros included. getChapterNum
        // gives a Long, or null when the title holds no number.
        assertEquals("007", ChapterParser.extractChapterNumberString("第007节"));
    }
}
