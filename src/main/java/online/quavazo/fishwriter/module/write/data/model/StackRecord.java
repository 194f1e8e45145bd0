/*
 * One saved edit state: the content text, a selection index, a vertical scroll offset, and flags
 * marking whether the state came from a paste or a cut.
 */
package online.quavazo.fishwriter.module.write.data.model;

public class StackRecord {

    //selection info
    public int selection;
    public int scrollY;
    public boolean pasting;
    public boolean cutting;

    public String content;

    public StackRecord(int selection, int scrollY, String content, boolean pasting, boolean cutting) {
        this.selection = selection;
        this.scrollY = scrollY;
        this.content = content;
        this.pasting = pasting;
        this.cutting = cutting;
    }

    @Override
    public String toString() {
        // For selection 5, scrollY 0 and content "ab", this gives {"selection":5"scrollY":0,
        // "content":"ab"}. pasting and cutting are left out, and a null content prints as empty
        // quotes.
        return "{" +
                "\"selection\":" + selection + "" +
                "\"scrollY\":" + scrollY +
                ", \"content\":\"" + (content == null ? "" : content) + "\"" +
                '}';
    }
}
