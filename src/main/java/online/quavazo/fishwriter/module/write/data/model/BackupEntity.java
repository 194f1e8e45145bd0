/*
 * Holds one full copy of the app's stored data as public lists, one list per kind of record box,
 * plus a few header values and the settings stored as key, type and value text. It has no logic:
 * other code fills and reads the fields directly. IncrementalSyncEntity reuses this type both as
 * the full data of a snapshot and as the changes of a segment.
 */
package online.quavazo.fishwriter.module.write.data.model;

import java.util.List;

import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;

/**
 * 备份数据实体
 */
public class BackupEntity {

    /**
     * Both version numbers are stored exactly as assigned, and this class neither compares nor
     * checks them.
     */
    public long appVersion;
    public int backupVersion;
    public String rootFilePath;
    /**
     * Kept as a raw long, apart from the settings lists, and this class gives it no unit.
     */
    public long settingUpdateTime;

    /**
     * Each list field starts as null rather than empty. A kind of record that was never assigned
     * stays null, so readers must check before iterating.
     */
    public List<WriteBookBox> books;
    public List<WriteJuanBox> juan;
    public List<WriteChapterBox> chapters;

    public List<ToolbarBox> toolBars;
    public List<MindMapBox> minds;
    public List<MindMapNodeBox> mindNodes;
    public List<MindMapBracketBox> mindBrackets;
    public List<MindMapTypeBox> mindTypes;

    public List<WebHelperBox> webHelpers;
    public List<NoteBox> notes;

    public List<FuBiBox> fuBi;
    public List<CardBox> cards;
    public List<CardTypeBox> cardTypes;

    public List<FastEditWordsBox> fastEditWords;
    public List<RelationRectBox> relationRects;
    public List<RelationBox> relations;
    public List<RelationLinkBox> relationLinks;

    public List<RelationNodeBox> relationNodes;
    public List<BgColorBox> customBgColors;
    public List<TextColorBox> customTextColors;

    public List<WriteMinGanWordBox> minGanWords;

    /**
     * The only list whose box type comes from the count module; the others come from the write
     * module's box package.
     */
    public List<WriteDayRecordBox> countData;
    public List<FastEditCharBox> fastEditChars;
    public List<FastEditWordsOfBookBox> fastEditWordsOfBook;

    public List<AutoReplaceBox> autoReplaces;
    public List<TimeLineBox> timelines;
    public List<TimeLineTypeBox> timelineTypes;
    public List<TimeLineEventBox> timelineEvents;


    /**
     * 设置项
     */
    public List<SettingEntity> settings;

    /**
     * Same element type as settings but a separate list, and this class never merges the two.
     */
    public List<SettingEntity> settingAndroid;

    /**
     * One setting stored as text: value is a String for every type, so a caller must turn it back
     * into a boolean, int, long or float according to type.
     */
    public static class SettingEntity {
        /**
         * Codes for the type field, matching its inline list; for example, TYPE_LONG is 3. Nothing
         * here stops type from holding some other number.
         */
        public static final int TYPE_STRING = 0;
        public static final int TYPE_BOOL = 1;
        public static final int TYPE_INT = 2;
        public static final int TYPE_LONG = 3;
        public static final int TYPE_FLOAT = 4;

        public String key;
        public int type; // 0: String; 1: boolean; 2: int; 3: long; 4: float
        public String value;

        /**
         * Stores the three values as given, without checking that value parses as the kind type
         * names.
         */
        public SettingEntity(String key, int type, String value) {
            this.key = key;
            this.type = type;
            this.value = value;
        }

        /**
         * Leaves key and value null and type at 0, which equals TYPE_STRING, until the caller sets
         * them.
         */
        public SettingEntity() {
        }
    }

}
