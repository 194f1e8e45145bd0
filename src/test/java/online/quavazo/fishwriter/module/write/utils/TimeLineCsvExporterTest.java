/*
 * Exports a single timeline event to CSV in memory and checks the header and the row's first five
 * columns.
 */
package online.quavazo.fishwriter.module.write.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;

import org.junit.Test;

/** The CSV that a timeline exports to: header, one row per event, quoting. */
public class TimeLineCsvExporterTest {

    @Test
    public void eventsBecomeQuotedRows() {
        TimeLineEventBox event = new TimeLineEventBox();
        event.setEvents("出生");
        // The remark holds both a double quote and a line break, so its field must be quoted and
        // its quotes doubled.
        event.setRemark("他说\"你好\",\n然后走了");
        event.setShowTime("第1年");
        event.setIsRight(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TimeLineCsvExporter.export(List.of(event), out, "UTF-8");

        // The limit of 2 splits only at the first line break, which leaves the newline inside the
        // quoted remark as part of the row.
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\\R", 2);
        assertEquals("标题,内容,时间,地址,是否右侧,创建时间", lines[0]);
        // The row is cut after its last comma, which drops the creation-time value. The address
        // field stays empty, and an isRight of 1 becomes 是.
        assertEquals("出生,\"他说\"\"你好\"\",\n然后走了\",第1年,,是,", lines[1].substring(0, lines[1].lastIndexOf(',') + 1));
    }
}
