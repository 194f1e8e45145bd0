/*
 * Eight long counters, in count and character-count pairs, for chapters and Gang entries in book
 * and trash.
 */
package online.quavazo.fishwriter.data.model;

public class CountInfo {

    public long myBookChapterQty = 0;
    public long myBookChapterCharQty = 0;

    public long myBookGangQty = 0;
    public long myBookGangCharQty = 0;

    public long trashChapterQty = 0;
    public long trashChapterCharQty = 0;

    public long trashGangQty = 0;
    public long trashGangCharQty = 0;

}
