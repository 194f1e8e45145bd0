/*
 * Parses server-shaped JSON into two response entities with GlobalGson.GSON, giving numbers and
 * booleans in loose forms. The first test has strings such as "1", "30.0" and "TRUE", and the
 * number 0, read into ints and booleans. The second has fields of the wrong kind left at their
 * defaults while the other fields, such as msg and versionName, are still read.
 */
package online.quavazo.fishwriter.util.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import online.quavazo.fishwriter.data.model.CheckUpdateEntity;
import online.quavazo.fishwriter.data.model.VipLeftDayEntity;

/** Server answers whose numbers and booleans come in loose forms, read through GlobalGson. */
public class GlobalGsonTest {

    @Test
    public void looseNumbersAndBooleansAreRead() {
        VipLeftDayEntity entity = GlobalGson.GSON.fromJson("{\"code\":\"1\",\"msg\":\"\",\"data\":{"
                + "\"leftDays\":\"30.0\",\"forever\":0,\"hasTry\":\"1\",\"useDays\":\"120\","
                + "\"enableIncSync\":\"TRUE\",\"resumeHint\":null}}", VipLeftDayEntity.class);
        assertEquals(1, entity.getCode());
        // The string "30.0" becomes the int 30, forever given as 0 is false, and hasTry given as
        // "1" is true.
        assertEquals(30, entity.getData().getLeftDays());
        assertFalse(entity.getData().isForever());
        assertTrue(entity.getData().isHasTry());
        assertTrue(entity.getData().isEnableIncSync());
    }

    @Test
    public void malformedValuesKeepTheirDefaultsAndTheRestIsRead() {
        CheckUpdateEntity entity = GlobalGson.GSON.fromJson("{\"code\":\"\",\"msg\":\"已是最新版本\",\"data\":{"
                + "\"versionName\":\"2.1\",\"needAuto\":\"maybe\",\"hwAppstore\":{\"x\":1},"
                + "\"xmAppstore\":[1],\"opAppstore\":2,\"ryAppstore\":null}}", CheckUpdateEntity.class);
        // An empty code string leaves 0. The string maybe, an object, an array and null each read
        // as false, while the number 2 reads as true.
        assertEquals(0, entity.getCode());
        assertEquals("已是最新版本", entity.getMsg());
        assertEquals("2.1", entity.getData().getVersionName());
        assertFalse(entity.getData().isNeedAuto());
        assertFalse(entity.getData().isHwAppstore());
        assertFalse(entity.getData().isXmAppstore());
        assertTrue(entity.getData().isOpAppstore());
        assertFalse(entity.getData().isRyAppstore());
    }
}
