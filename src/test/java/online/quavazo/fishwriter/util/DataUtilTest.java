/*
 * Checks sanitizeFileName. The ends are trimmed, each of / ? \ : * " | and a newline becomes an
 * underscore, and blank or null input becomes 未命名.
 */
package online.quavazo.fishwriter.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Export files are named after a chapter or book title. */
public class DataUtilTest {

    @Test
    public void titlesBecomeSafeFileNames() {
        assertEquals("第1章 天_地_", DataUtil.sanitizeFileName(" 第1章 天/地? "));
        assertEquals("a_b_c_d_e_f", DataUtil.sanitizeFileName("a\\b:c*d\"e|f"));
        assertEquals("上_下", DataUtil.sanitizeFileName("上\n下"));
        assertEquals("未命名", DataUtil.sanitizeFileName("  "));
        assertEquals("未命名", DataUtil.sanitizeFileName(null));
    }
}
