/*
 * Builds the ObjectBox schema for 31 stored entities and hands it to a store builder. getModel
 * starts a ModelBuilder, records the highest entity id with its UID, then calls one buildEntity
 * method per entity. Each of those opens an entity by name, gives it an id/UID pair and a
 * last-property marker, declares its properties with numeric type codes and id/UID pairs, and
 * closes it with entityDone. getModel serialises the finished model to bytes, and builder passes
 * those bytes to a BoxStoreBuilder and registers the matching per-entity info instances. Nothing
 * is cached, so every call rebuilds the model from scratch.
 */
package online.quavazo.fishwriter.module;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.PropertyBuilder;

import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox_;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox_;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox_;
import online.quavazo.fishwriter.module.write.data.box.CardBox_;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox_;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox_;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox_;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox_;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox_;
import online.quavazo.fishwriter.module.write.data.box.LocalDeleteRecordBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox_;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox_;
import online.quavazo.fishwriter.module.write.data.box.NoteBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox_;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox_;
import online.quavazo.fishwriter.module.write.data.box.SearchRecordBox_;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox_;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox_;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox_;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox_;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox_;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox_;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox_;

/**
 * Declared abstract and made only of static methods, so it is used through the class name and
 * never instantiated.
 */
public abstract class MyObjectBox {
  /**
   * Returns a store builder whose model bytes and registered entity infos describe the same 31
   * entities. Adding or removing an entity means changing both this method and getModel, because
   * each lists every entity once, in the same alphabetical order. The builder is returned unbuilt,
   * so the caller still has to finish its configuration and build it before any store exists.
   */
  public static BoxStoreBuilder builder() {
    // getModel runs again on every call to builder, so the model bytes are recomputed each time a
    // store builder is created.
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    // Registration follows the same alphabetical order as getModel. WriteDayRecordBox_, imported
    // from the count package, is slotted in by name rather than grouped by package.
    builder.entity(AutoReplaceBox_.__INSTANCE);
    builder.entity(BgColorBox_.__INSTANCE);
    builder.entity(CardBox_.__INSTANCE);
    builder.entity(CardTypeBox_.__INSTANCE);
    builder.entity(FastEditCharBox_.__INSTANCE);
    builder.entity(FastEditWordsBox_.__INSTANCE);
    builder.entity(FastEditWordsOfBookBox_.__INSTANCE);
    builder.entity(FuBiBox_.__INSTANCE);
    builder.entity(LocalDeleteRecordBox_.__INSTANCE);
    builder.entity(MindMapBox_.__INSTANCE);
    builder.entity(MindMapBracketBox_.__INSTANCE);
    builder.entity(MindMapNodeBox_.__INSTANCE);
    builder.entity(MindMapTypeBox_.__INSTANCE);
    builder.entity(NoteBox_.__INSTANCE);
    builder.entity(RelationBox_.__INSTANCE);
    builder.entity(RelationLinkBox_.__INSTANCE);
    builder.entity(RelationNodeBox_.__INSTANCE);
    builder.entity(RelationRectBox_.__INSTANCE);
    builder.entity(SearchRecordBox_.__INSTANCE);
    builder.entity(TextColorBox_.__INSTANCE);
    builder.entity(TimeLineBox_.__INSTANCE);
    builder.entity(TimeLineEventBox_.__INSTANCE);
    builder.entity(TimeLineTypeBox_.__INSTANCE);
    builder.entity(ToolbarBox_.__INSTANCE);
    builder.entity(WebHelperBox_.__INSTANCE);
    builder.entity(WriteBookBox_.__INSTANCE);
    builder.entity(WriteChapterBox_.__INSTANCE);
    builder.entity(WriteChapterHistoryBox_.__INSTANCE);
    builder.entity(WriteDayRecordBox_.__INSTANCE);
    builder.entity(WriteJuanBox_.__INSTANCE);
    builder.entity(WriteMinGanWordBox_.__INSTANCE);
    // No store is opened here; opening happens only when the caller builds the returned builder.
    return builder;
  }

  /**
   * Produces the serialised model as a byte array by running every buildEntity method in turn
   * against one shared ModelBuilder. The three last-id markers are set first, then the 31 entity
   * methods run one after another, each finishing its entity before the next starts. The result
   * depends only on the constants in this class, so repeated calls yield the same model.
   */
  public static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // Repeats the id 34 and UID of MindMapBracketBox, the highest entity id declared below. If a
    // new entity is given an id above 34, this call has to be raised to that id and UID as well.
    modelBuilder.lastEntityId(34, 2710199232312658135L);
    // No property in this model declares an index and no entity declares a relation, and these two
    // markers record that no such ids have been issued.
    modelBuilder.lastIndexId(0, 0L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityAutoReplaceBox(modelBuilder);
    buildEntityBgColorBox(modelBuilder);
    buildEntityCardBox(modelBuilder);
    buildEntityCardTypeBox(modelBuilder);
    buildEntityFastEditCharBox(modelBuilder);
    buildEntityFastEditWordsBox(modelBuilder);
    buildEntityFastEditWordsOfBookBox(modelBuilder);
    buildEntityFuBiBox(modelBuilder);
    buildEntityLocalDeleteRecordBox(modelBuilder);
    buildEntityMindMapBox(modelBuilder);
    buildEntityMindMapBracketBox(modelBuilder);
    buildEntityMindMapNodeBox(modelBuilder);
    buildEntityMindMapTypeBox(modelBuilder);
    buildEntityNoteBox(modelBuilder);
    buildEntityRelationBox(modelBuilder);
    buildEntityRelationLinkBox(modelBuilder);
    buildEntityRelationNodeBox(modelBuilder);
    buildEntityRelationRectBox(modelBuilder);
    buildEntitySearchRecordBox(modelBuilder);
    buildEntityTextColorBox(modelBuilder);
    buildEntityTimeLineBox(modelBuilder);
    buildEntityTimeLineEventBox(modelBuilder);
    buildEntityTimeLineTypeBox(modelBuilder);
    buildEntityToolbarBox(modelBuilder);
    buildEntityWebHelperBox(modelBuilder);
    buildEntityWriteBookBox(modelBuilder);
    buildEntityWriteChapterBox(modelBuilder);
    buildEntityWriteChapterHistoryBox(modelBuilder);
    buildEntityWriteDayRecordBox(modelBuilder);
    buildEntityWriteJuanBox(modelBuilder);
    buildEntityWriteMinGanWordBox(modelBuilder);
    // build serialises everything declared on modelBuilder; the byte array it returns is the value
    // builder passes to the BoxStoreBuilder constructor.
    return modelBuilder.build();
  }

  /**
   * Declares AutoReplaceBox as entity 29 with ten properties whose ids run 1 to 10 in declaration
   * order. lastPropertyId repeats the id and UID of isDelete, the highest property, and the same
   * rule holds in every entity method here: the last-property marker always names the property
   * with the largest id, wherever it is declared. Property UIDs are unique within the model, so a
   * copied block needs fresh UIDs.
   */
  public static void buildEntityAutoReplaceBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AutoReplaceBox");
    entityBuilder.id(29, 2421790452210487058L).lastPropertyId(10, 2739258699225071588L);
    // Entity flag value 1 is set identically on all 31 entities in this class.
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    // Every entity declares its id property first, with the type code shared by the timestamps and
    // the other id fields, and with flag value 129. No non-id property anywhere in this class uses
    // 129.
    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 5193197535786230766L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 6528709769563277675L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 4010990033152723226L);

    propertyBuilder = entityBuilder.property("contentA", 9);
    propertyBuilder.id(4, 3910094230995994562L);

    propertyBuilder = entityBuilder.property("contentB", 9);
    propertyBuilder.id(5, 1376952443755771099L);

    propertyBuilder = entityBuilder.property("remark", 9);
    propertyBuilder.id(6, 217267719380570360L);

    propertyBuilder = entityBuilder.property("cursorIndex", 5);
    propertyBuilder.id(7, 7949023908002437970L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(8, 870732312350430029L);

    // enable is declared with type code 1, while cursorIndex and isDelete use code 5, so the
    // stored types differ even among the small fields of this entity.
    propertyBuilder = entityBuilder.property("enable", 1);
    propertyBuilder.id(9, 1274900351411204819L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(10, 2739258699225071588L);

    // entityDone closes this entity on the shared ModelBuilder; getModel moves on to the next
    // buildEntity method only after this returns, so every entity method ends with this call.
    entityBuilder.entityDone();
  }

  /**
   * Declares BgColorBox as entity 18 with five properties, ids 1 to 5 in order. Apart from the
   * entity name, ids and UIDs, its layout is identical to TextColorBox: a colorString with the
   * text type code, a colorValue with the code shared by id, and the two timestamps. A change to
   * one layout is not carried over to the other.
   */
  public static void buildEntityBgColorBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BgColorBox");
    entityBuilder.id(18, 4117883794951081771L).lastPropertyId(5, 7451213251343449926L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 6618599129627165632L).flags(129);

    propertyBuilder = entityBuilder.property("colorString", 9);
    propertyBuilder.id(2, 5772043701294008064L);

    propertyBuilder = entityBuilder.property("colorValue", 6);
    propertyBuilder.id(3, 8663704367983241830L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(4, 6382318891938077984L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(5, 7451213251343449926L);

    entityBuilder.entityDone();
  }

  /**
   * Declares CardBox as entity 21 with fifteen properties. Declaration order does not follow id
   * order: aliasName has id 14 but sits between customAttrs (6) and colorValue (7). isDelete,
   * declared last, holds id 15, the value repeated in lastPropertyId. typeId and bookId are
   * declared with the type code used for id.
   */
  public static void buildEntityCardBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CardBox");
    entityBuilder.id(21, 8369871699135473414L).lastPropertyId(15, 3175532065158448216L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 6344783283736253745L).flags(129);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(2, 9042427447595673753L);

    propertyBuilder = entityBuilder.property("remark", 9);
    propertyBuilder.id(3, 5403454234058875741L);

    propertyBuilder = entityBuilder.property("labels", 9);
    propertyBuilder.id(4, 7531887261167512965L);

    propertyBuilder = entityBuilder.property("colorString", 9);
    propertyBuilder.id(5, 1065894632234110369L);

    propertyBuilder = entityBuilder.property("customAttrs", 9);
    propertyBuilder.id(6, 5633589034374940007L);

    // aliasName keeps id 14 although it is declared seventh; ids, not positions, identify
    // properties, so moving this block does not change the model.
    propertyBuilder = entityBuilder.property("aliasName", 9);
    propertyBuilder.id(14, 5480594874575565125L);

    propertyBuilder = entityBuilder.property("colorValue", 6);
    propertyBuilder.id(7, 3753766521061843781L);

    propertyBuilder = entityBuilder.property("isHighlight", 5);
    propertyBuilder.id(8, 1394459174873992230L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(9, 7983303686016770953L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(10, 8839077313929527741L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(11, 929434657758505284L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(12, 1223075492415817861L);

    propertyBuilder = entityBuilder.property("typeId", 6);
    propertyBuilder.id(13, 3351199201590130376L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(15, 3175532065158448216L);

    entityBuilder.entityDone();
  }

  /**
   * Declares CardTypeBox as entity 22 with six properties, ids 1 to 6 in order. Its property names
   * and type codes match MindMapTypeBox and TimeLineTypeBox exactly: name, bookId, sortIndex and
   * the two timestamps, differing only in entity id and UIDs.
   */
  public static void buildEntityCardTypeBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CardTypeBox");
    entityBuilder.id(22, 342712513855287077L).lastPropertyId(6, 2462767165067814413L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 1834120403564476200L).flags(129);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(2, 144879058535487623L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(3, 4504987255109608228L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(4, 3141217323789257657L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(5, 6179552126974030616L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(6, 2462767165067814413L);

    entityBuilder.entityDone();
  }

  /**
   * Declares FastEditCharBox as entity 22's smaller sibling, entity 9, with five properties whose
   * ids are 1, 2, 3, 4 and 6. No property here carries id 5, yet lastPropertyId records 6, so a
   * property added to this entity takes an id above 6 rather than filling the gap.
   */
  public static void buildEntityFastEditCharBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FastEditCharBox");
    entityBuilder.id(9, 876965548598961076L).lastPropertyId(6, 1727268212173751809L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 2876016573784904794L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 4278537806299520634L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 2005146891873958478L);

    propertyBuilder = entityBuilder.property("value", 9);
    propertyBuilder.id(4, 7414651562237159645L);

    // sortIndex holds id 6, the highest in this entity and the one named by lastPropertyId; id 5
    // does not appear.
    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(6, 1727268212173751809L);

    entityBuilder.entityDone();
  }

  /**
   * Declares FastEditWordsBox as entity 10 with eight properties, ids 1 to 8 in declaration order.
   * title and value carry the text type code, cursorIndex code 5, sortIndex the code shared with
   * id, and enable, declared last with id 8, code 1.
   */
  public static void buildEntityFastEditWordsBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FastEditWordsBox");
    entityBuilder.id(10, 3765664848569266693L).lastPropertyId(8, 4750679599259856733L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 511230878097741374L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 8224128742958839314L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 3045369617660747593L);

    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(4, 7815068609271799835L);

    propertyBuilder = entityBuilder.property("value", 9);
    propertyBuilder.id(5, 8939554978475574422L);

    propertyBuilder = entityBuilder.property("cursorIndex", 5);
    propertyBuilder.id(6, 757335634612365160L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(7, 3925957639040857718L);

    propertyBuilder = entityBuilder.property("enable", 1);
    propertyBuilder.id(8, 4750679599259856733L);

    entityBuilder.entityDone();
  }

  /**
   * Declares FastEditWordsOfBookBox as entity 16 with nine properties in id order. Its first seven
   * properties match FastEditWordsBox by name and type code; it adds bookId as id 8 ahead of
   * enable, which moves enable to id 9, the value held by lastPropertyId. The two entities share
   * names but not ids or UIDs.
   */
  public static void buildEntityFastEditWordsOfBookBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FastEditWordsOfBookBox");
    entityBuilder.id(16, 1064880931118358449L).lastPropertyId(9, 794884389955981420L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 5058341809575057904L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 5933633843814014852L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 6246382730581413518L);

    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(4, 7809154992544433305L);

    propertyBuilder = entityBuilder.property("value", 9);
    propertyBuilder.id(5, 7048749921139597934L);

    propertyBuilder = entityBuilder.property("cursorIndex", 5);
    propertyBuilder.id(6, 1469278249238149272L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(7, 2277720419684394599L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(8, 5299995169370947644L);

    propertyBuilder = entityBuilder.property("enable", 1);
    propertyBuilder.id(9, 794884389955981420L);

    entityBuilder.entityDone();
  }

  /**
   * Declares FuBiBox as entity 19 with twelve properties, ids 1 to 12 in declaration order. Unlike
   * most entities here, updateTime (id 8) is declared before createTime (id 9). chapterId and
   * bookId use the type code of id, isDone uses code 5, and textColor, declared last with id 12,
   * is the property named by lastPropertyId.
   */
  public static void buildEntityFuBiBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FuBiBox");
    entityBuilder.id(19, 7330203967414120566L).lastPropertyId(12, 3568075883285879958L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 8389362092223526341L).flags(129);

    propertyBuilder = entityBuilder.property("chapterId", 6);
    propertyBuilder.id(2, 3495394389202269571L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(3, 3931267107222814990L);

    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(4, 3320787021777043203L);

    propertyBuilder = entityBuilder.property("content", 9);
    propertyBuilder.id(5, 3598355491735316411L);

    propertyBuilder = entityBuilder.property("relativeContent", 9);
    propertyBuilder.id(6, 2585545118223122268L);

    propertyBuilder = entityBuilder.property("relativeRegular", 9);
    propertyBuilder.id(7, 7430306619841121959L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(8, 6893425578026339504L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(9, 1764454718328036090L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(10, 8704433299046704253L);

    propertyBuilder = entityBuilder.property("isDone", 5);
    propertyBuilder.id(11, 7599445246031524853L);

    propertyBuilder = entityBuilder.property("textColor", 9);
    propertyBuilder.id(12, 3568075883285879958L);

    entityBuilder.entityDone();
  }

  /**
   * Declares LocalDeleteRecordBox as entity 14 with four properties, ids 1 to 4 in order.
   * relativeId and deleteTime share the type code of id, and tableName, id 4, takes the text type
   * code. It has no createTime or updateTime, unlike most entities in this model.
   */
  public static void buildEntityLocalDeleteRecordBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LocalDeleteRecordBox");
    entityBuilder.id(14, 6544319370658520552L).lastPropertyId(4, 5404367373384977917L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 6181467845038559649L).flags(129);

    propertyBuilder = entityBuilder.property("relativeId", 6);
    propertyBuilder.id(2, 2552435244295140220L);

    propertyBuilder = entityBuilder.property("deleteTime", 6);
    propertyBuilder.id(3, 5769522991040365924L);

    propertyBuilder = entityBuilder.property("tableName", 9);
    propertyBuilder.id(4, 5404367373384977917L);

    entityBuilder.entityDone();
  }

  /**
   * Declares MindMapBox as entity 30 with eleven properties in id order. typeId, rootNodeId and
   * bookId use the type code of id; isDelete and locked use code 5. locked, declared last with id
   * 11, is the property repeated in lastPropertyId.
   */
  public static void buildEntityMindMapBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MindMapBox");
    entityBuilder.id(30, 4324547869934477230L).lastPropertyId(11, 8497770548236510593L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 5764593291797934001L).flags(129);

    propertyBuilder = entityBuilder.property("typeId", 6);
    propertyBuilder.id(2, 1336632415419539536L);

    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(3, 7711680181991559876L);

    propertyBuilder = entityBuilder.property("remark", 9);
    propertyBuilder.id(4, 8600095683988436446L);

    propertyBuilder = entityBuilder.property("rootNodeId", 6);
    propertyBuilder.id(5, 4360748340052570787L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(6, 7995511563086211441L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(7, 740296638034864329L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(8, 5594304617295558688L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(9, 2672721048624619344L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(10, 7538891975659243276L);

    propertyBuilder = entityBuilder.property("locked", 5);
    propertyBuilder.id(11, 8497770548236510593L);

    entityBuilder.entityDone();
  }

  /**
   * Declares MindMapBracketBox as entity 34, the highest entity id in the model; its id and UID
   * are the pair repeated by lastEntityId in getModel. Its seventeen properties run 1 to 17 in
   * declaration order. x, y and height use the same type code as id, while the four colour fields
   * and text use the text code, and fontSize, isBold, flipped and isDelete use code 5.
   */
  public static void buildEntityMindMapBracketBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MindMapBracketBox");
    entityBuilder.id(34, 2710199232312658135L).lastPropertyId(17, 6944509616541077756L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 6677493977078591224L).flags(129);

    propertyBuilder = entityBuilder.property("mapId", 6);
    propertyBuilder.id(2, 4945510149985049330L);

    propertyBuilder = entityBuilder.property("x", 6);
    propertyBuilder.id(3, 7767277014089906402L);

    propertyBuilder = entityBuilder.property("y", 6);
    propertyBuilder.id(4, 2864288695664221745L);

    propertyBuilder = entityBuilder.property("height", 6);
    propertyBuilder.id(5, 3852860057165732388L);

    propertyBuilder = entityBuilder.property("text", 9);
    propertyBuilder.id(6, 9104453920301429661L);

    propertyBuilder = entityBuilder.property("textColor", 9);
    propertyBuilder.id(7, 8904710258296555054L);

    propertyBuilder = entityBuilder.property("bgColor", 9);
    propertyBuilder.id(8, 7379077978398400991L);

    propertyBuilder = entityBuilder.property("borderColor", 9);
    propertyBuilder.id(9, 4449120204288657556L);

    propertyBuilder = entityBuilder.property("bracketLineColor", 9);
    propertyBuilder.id(10, 2351134105641292334L);

    propertyBuilder = entityBuilder.property("fontSize", 5);
    propertyBuilder.id(11, 3106151188842447875L);

    propertyBuilder = entityBuilder.property("isBold", 5);
    propertyBuilder.id(12, 5678306046981240997L);

    propertyBuilder = entityBuilder.property("flipped", 5);
    propertyBuilder.id(13, 1138709769257282415L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(14, 9059764226083390368L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(15, 6131668941573764123L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(16, 4018429115570669749L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(17, 6944509616541077756L);

    entityBuilder.entityDone();
  }

  /**
   * Declares MindMapNodeBox as entity 31 with sixteen properties in id order. mapId and pid share
   * the type code of id; direction uses the text code while fontSize and isBold use code 5.
   * isDelete, declared last with id 16, is the property named by lastPropertyId.
   */
  public static void buildEntityMindMapNodeBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MindMapNodeBox");
    entityBuilder.id(31, 2474908197409967630L).lastPropertyId(16, 4559979446930341053L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 1338588500366400437L).flags(129);

    propertyBuilder = entityBuilder.property("mapId", 6);
    propertyBuilder.id(2, 4429141333041254288L);

    propertyBuilder = entityBuilder.property("pid", 6);
    propertyBuilder.id(3, 2499985255927291917L);

    propertyBuilder = entityBuilder.property("content", 9);
    propertyBuilder.id(4, 4073329536057008979L);

    propertyBuilder = entityBuilder.property("textColor", 9);
    propertyBuilder.id(5, 6659541754161772886L);

    propertyBuilder = entityBuilder.property("bgColor", 9);
    propertyBuilder.id(6, 3220993323740400848L);

    propertyBuilder = entityBuilder.property("borderColor", 9);
    propertyBuilder.id(7, 3742108032064457249L);

    propertyBuilder = entityBuilder.property("lineColor", 9);
    propertyBuilder.id(8, 3962084695895003021L);

    propertyBuilder = entityBuilder.property("fontSize", 5);
    propertyBuilder.id(9, 7692731825225548242L);

    propertyBuilder = entityBuilder.property("isBold", 5);
    propertyBuilder.id(10, 5718633582782502483L);

    propertyBuilder = entityBuilder.property("direction", 9);
    propertyBuilder.id(11, 2927625190660994747L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(12, 5407199182628457589L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(13, 5846558224101746029L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(14, 1324270539366338511L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(15, 1996260678654944104L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(16, 4559979446930341053L);

    entityBuilder.entityDone();
  }

  /**
   * Declares MindMapTypeBox as entity 32 with six properties, ids 1 to 6 in order. Its names and
   * type codes match CardTypeBox and TimeLineTypeBox; only the entity id and UIDs differ.
   */
  public static void buildEntityMindMapTypeBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MindMapTypeBox");
    entityBuilder.id(32, 6525242020827442201L).lastPropertyId(6, 7385125412786478494L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 7893134973967669890L).flags(129);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(2, 1918241594083087523L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(3, 8295521636760064122L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(4, 1341477696683257420L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(5, 2556307424126470866L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(6, 7385125412786478494L);

    entityBuilder.entityDone();
  }

  /**
   * Declares NoteBox as entity 17 with thirteen properties whose declaration order departs from id
   * order near the end: isTop 8, isType 11, isMarkdown 9, sortIndex 10, isDone 13 and isDelete 12.
   * lastPropertyId therefore repeats the UID of isDone, not of isDelete, which is declared last.
   * isTop, isType, isMarkdown, isDone and isDelete all use code 5 here.
   */
  public static void buildEntityNoteBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NoteBox");
    entityBuilder.id(17, 2972502670663354026L).lastPropertyId(13, 4781692018753149528L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 5234267415332285592L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 4804365229995836766L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 3252557027125609697L);

    propertyBuilder = entityBuilder.property("content", 9);
    propertyBuilder.id(4, 8182486883892168634L);

    propertyBuilder = entityBuilder.property("bgColor", 9);
    propertyBuilder.id(5, 3027916290447695662L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(6, 3054516659116291953L);

    propertyBuilder = entityBuilder.property("pid", 6);
    propertyBuilder.id(7, 1136147728405441138L);

    propertyBuilder = entityBuilder.property("isTop", 5);
    propertyBuilder.id(8, 4680383653050150390L);

    // isType carries id 11 although declared between ids 8 and 9.
    propertyBuilder = entityBuilder.property("isType", 5);
    propertyBuilder.id(11, 1431756512342720167L);

    propertyBuilder = entityBuilder.property("isMarkdown", 5);
    propertyBuilder.id(9, 4375351544345834933L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(10, 7428152213831787814L);

    // isDone holds id 13, the highest in this entity, even though isDelete follows it with id 12.
    propertyBuilder = entityBuilder.property("isDone", 5);
    propertyBuilder.id(13, 4781692018753149528L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(12, 8113940050042672800L);

    entityBuilder.entityDone();
  }

  /**
   * Declares RelationBox as entity 26 with twelve properties, ids 1 to 12 in declaration order.
   * canvasDy (id 8) is declared before canvasDx (id 9), and both use the type code of id. isDelete
   * and locked use code 5, with locked, id 12, named by lastPropertyId.
   */
  public static void buildEntityRelationBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RelationBox");
    entityBuilder.id(26, 7728203558075082684L).lastPropertyId(12, 1395353131107824994L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 2415295989633955796L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 3174439436600100048L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 2697989149321030820L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(4, 7200691983770463987L);

    propertyBuilder = entityBuilder.property("remark", 9);
    propertyBuilder.id(5, 4175585873600301891L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(6, 4342807775216031065L);

    propertyBuilder = entityBuilder.property("typeId", 6);
    propertyBuilder.id(7, 2347586251809568436L);

    propertyBuilder = entityBuilder.property("canvasDy", 6);
    propertyBuilder.id(8, 682494789530086165L);

    propertyBuilder = entityBuilder.property("canvasDx", 6);
    propertyBuilder.id(9, 9114163685492734872L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(10, 537265516573163476L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(11, 6602027090795791734L);

    propertyBuilder = entityBuilder.property("locked", 5);
    propertyBuilder.id(12, 1395353131107824994L);

    entityBuilder.entityDone();
  }

  /**
   * Declares RelationLinkBox as entity 27 with fourteen properties. solidLine holds id 14 but is
   * declared between bookId (10) and isDelete (11), and lastPropertyId repeats its UID. fromId,
   * toId, relationId, bookId and the two text offsets use the type code of id; doubleArrow,
   * solidLine and isDelete use code 5.
   */
  public static void buildEntityRelationLinkBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RelationLinkBox");
    entityBuilder.id(27, 1356351023701662189L).lastPropertyId(14, 8364548164932767724L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 7425988793248471473L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 2250297866570363668L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 5986106538289377514L);

    propertyBuilder = entityBuilder.property("fromId", 6);
    propertyBuilder.id(4, 1432651199674054534L);

    propertyBuilder = entityBuilder.property("toId", 6);
    propertyBuilder.id(5, 4343013121956076700L);

    propertyBuilder = entityBuilder.property("relation", 9);
    propertyBuilder.id(6, 914325817121285911L);

    propertyBuilder = entityBuilder.property("lineColor", 9);
    propertyBuilder.id(7, 649136863419129226L);

    propertyBuilder = entityBuilder.property("doubleArrow", 5);
    propertyBuilder.id(8, 6651351877085885134L);

    propertyBuilder = entityBuilder.property("relationId", 6);
    propertyBuilder.id(9, 4851437240898896835L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(10, 8137544506765343202L);

    // solidLine keeps id 14, the highest in this entity, despite its position among ids 10 and 11.
    propertyBuilder = entityBuilder.property("solidLine", 5);
    propertyBuilder.id(14, 8364548164932767724L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(11, 1880045502712637396L);

    propertyBuilder = entityBuilder.property("textOffsetX", 6);
    propertyBuilder.id(12, 279410143370002579L);

    propertyBuilder = entityBuilder.property("textOffsetY", 6);
    propertyBuilder.id(13, 8167090816096340283L);

    entityBuilder.entityDone();
  }

  /**
   * Declares RelationNodeBox as entity 28 with twelve properties, ids 1 to 12 in declaration
   * order. dx and dy use the type code of id, as do relationId and bookId; showBg and isDelete use
   * code 5, and isDelete, id 12, is the property in lastPropertyId.
   */
  public static void buildEntityRelationNodeBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RelationNodeBox");
    entityBuilder.id(28, 4952902634163356610L).lastPropertyId(12, 4843909857682274693L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 5489938373411959574L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 9176275389402021549L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 6111894727231735911L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(4, 1771164544333578385L);

    propertyBuilder = entityBuilder.property("dx", 6);
    propertyBuilder.id(5, 8597761859781199564L);

    propertyBuilder = entityBuilder.property("dy", 6);
    propertyBuilder.id(6, 1518511711844401944L);

    propertyBuilder = entityBuilder.property("bgColor", 9);
    propertyBuilder.id(7, 1694607207782391287L);

    propertyBuilder = entityBuilder.property("textColor", 9);
    propertyBuilder.id(8, 1578278862675944138L);

    propertyBuilder = entityBuilder.property("showBg", 5);
    propertyBuilder.id(9, 2626624408980496673L);

    propertyBuilder = entityBuilder.property("relationId", 6);
    propertyBuilder.id(10, 247108778447384617L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(11, 1067581030945274253L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(12, 4843909857682274693L);

    entityBuilder.entityDone();
  }

  /**
   * Declares RelationRectBox as entity 33 with fifteen properties, ids 1 to 15 in order. dx, dy,
   * width and height use the type code of id; three colour fields use the text code; isDashBorder
   * and isDelete use code 5, with isDelete, id 15, named by lastPropertyId.
   */
  public static void buildEntityRelationRectBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RelationRectBox");
    entityBuilder.id(33, 2657543826503243201L).lastPropertyId(15, 326399978682933559L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 8487392017841916680L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 308939162445892702L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 6668877348176102506L);

    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(4, 3749209021336934227L);

    propertyBuilder = entityBuilder.property("dx", 6);
    propertyBuilder.id(5, 3459760478717406701L);

    propertyBuilder = entityBuilder.property("dy", 6);
    propertyBuilder.id(6, 8944283799243912490L);

    propertyBuilder = entityBuilder.property("width", 6);
    propertyBuilder.id(7, 6300904913881085968L);

    propertyBuilder = entityBuilder.property("height", 6);
    propertyBuilder.id(8, 5516970028163981223L);

    propertyBuilder = entityBuilder.property("bgColor", 9);
    propertyBuilder.id(9, 4171773130208734448L);

    propertyBuilder = entityBuilder.property("textColor", 9);
    propertyBuilder.id(10, 2416684764956307495L);

    propertyBuilder = entityBuilder.property("borderColor", 9);
    propertyBuilder.id(11, 3977854730991865741L);

    propertyBuilder = entityBuilder.property("isDashBorder", 5);
    propertyBuilder.id(12, 6491304142112673081L);

    propertyBuilder = entityBuilder.property("relationId", 6);
    propertyBuilder.id(13, 1794770717146003861L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(14, 1034374767574752023L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(15, 326399978682933559L);

    entityBuilder.entityDone();
  }

  /**
   * Declares SearchRecordBox as entity 15 with four properties, ids 1 to 4 in order. It has
   * createTime but no updateTime, and searchWord is its only property with the text type code.
   * sortIndex, id 4, is the property repeated in lastPropertyId.
   */
  public static void buildEntitySearchRecordBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchRecordBox");
    entityBuilder.id(15, 2710136319669151595L).lastPropertyId(4, 2582954813221778370L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 7248217647194201056L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 3292126619050916825L);

    propertyBuilder = entityBuilder.property("searchWord", 9);
    propertyBuilder.id(3, 7498133031199113702L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(4, 2582954813221778370L);

    entityBuilder.entityDone();
  }

  /**
   * Declares TextColorBox as entity 20 with five properties, ids 1 to 5 in order, laid out exactly
   * like BgColorBox apart from the entity name, ids and UIDs.
   */
  public static void buildEntityTextColorBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TextColorBox");
    entityBuilder.id(20, 8166348095024492650L).lastPropertyId(5, 5797205696628688184L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 6100378434435988872L).flags(129);

    propertyBuilder = entityBuilder.property("colorString", 9);
    propertyBuilder.id(2, 7866368104598321495L);

    propertyBuilder = entityBuilder.property("colorValue", 6);
    propertyBuilder.id(3, 3406784163488751106L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(4, 8184336184479044138L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(5, 5797205696628688184L);

    entityBuilder.entityDone();
  }

  /**
   * Declares TimeLineBox as entity 23 with fifteen properties whose ids are not in declaration
   * order: remark is id 14 after name (2), and typeId is id 13 after isDesc (5). isDelete,
   * declared last with id 15, is the property in lastPropertyId. typeId, chapterId, juanId, cardId
   * and bookId all use the type code of id.
   */
  public static void buildEntityTimeLineBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TimeLineBox");
    entityBuilder.id(23, 1241324286323688133L).lastPropertyId(15, 2063119539667718473L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 597378861539522497L).flags(129);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(2, 2319806851210306154L);

    // remark holds id 14 while sitting second among the non-id properties.
    propertyBuilder = entityBuilder.property("remark", 9);
    propertyBuilder.id(14, 7118288340790429943L);

    propertyBuilder = entityBuilder.property("header", 9);
    propertyBuilder.id(3, 3881985837129418708L);

    propertyBuilder = entityBuilder.property("footer", 9);
    propertyBuilder.id(4, 5964770436008968941L);

    propertyBuilder = entityBuilder.property("isDesc", 5);
    propertyBuilder.id(5, 9152263480725358736L);

    // typeId holds id 13 and is placed between isDesc (5) and chapterId (6).
    propertyBuilder = entityBuilder.property("typeId", 6);
    propertyBuilder.id(13, 6887795302284032004L);

    propertyBuilder = entityBuilder.property("chapterId", 6);
    propertyBuilder.id(6, 1668153564751976285L);

    propertyBuilder = entityBuilder.property("juanId", 6);
    propertyBuilder.id(7, 561443122176447919L);

    propertyBuilder = entityBuilder.property("cardId", 6);
    propertyBuilder.id(8, 5105283660528833052L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(9, 8590688637030908985L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(10, 3659654283231642765L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(11, 922619045284287927L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(12, 5284888265669843732L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(15, 2063119539667718473L);

    entityBuilder.entityDone();
  }

  /**
   * Declares TimeLineEventBox as entity 24 with sixteen properties using ids 1 to 3 and 5 to 17;
   * no property carries id 4. remark holds id 16 but is declared between events (5) and isRight
   * (6). isDelete, declared last with id 17, is the property repeated in lastPropertyId. The
   * colour pairs each combine a text-coded string with a value using the code of id.
   */
  public static void buildEntityTimeLineEventBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TimeLineEventBox");
    entityBuilder.id(24, 7065388868642215994L).lastPropertyId(17, 5273218771255358275L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 4252796804414646731L).flags(129);

    propertyBuilder = entityBuilder.property("showTime", 9);
    propertyBuilder.id(2, 2772849625546685886L);

    propertyBuilder = entityBuilder.property("address", 9);
    propertyBuilder.id(3, 7823531513044196414L);

    // events holds id 5; id 4 is absent from this entity.
    propertyBuilder = entityBuilder.property("events", 9);
    propertyBuilder.id(5, 922380920007594632L);

    // remark carries id 16 although declared fourth.
    propertyBuilder = entityBuilder.property("remark", 9);
    propertyBuilder.id(16, 5359986120898011662L);

    propertyBuilder = entityBuilder.property("isRight", 5);
    propertyBuilder.id(6, 1017797975687783099L);

    propertyBuilder = entityBuilder.property("bgColorString", 9);
    propertyBuilder.id(7, 5652477337550592759L);

    propertyBuilder = entityBuilder.property("bgColorValue", 6);
    propertyBuilder.id(8, 3552856458172376591L);

    propertyBuilder = entityBuilder.property("textColorString", 9);
    propertyBuilder.id(9, 7056208029725160233L);

    propertyBuilder = entityBuilder.property("textColorValue", 6);
    propertyBuilder.id(10, 4948807484640641177L);

    propertyBuilder = entityBuilder.property("timeLineId", 6);
    propertyBuilder.id(11, 5748954437174697719L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(12, 3457081587600120229L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(13, 6588721325006350416L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(14, 3315863687028983157L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(15, 4953995107985673380L);

    propertyBuilder = entityBuilder.property("isDelete", 5);
    propertyBuilder.id(17, 5273218771255358275L);

    entityBuilder.entityDone();
  }

  /**
   * Declares TimeLineTypeBox as entity 25 with six properties, ids 1 to 6 in order, matching the
   * names and type codes of CardTypeBox and MindMapTypeBox.
   */
  public static void buildEntityTimeLineTypeBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TimeLineTypeBox");
    entityBuilder.id(25, 5078581454762609500L).lastPropertyId(6, 1354571964475409991L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 5463156852149432651L).flags(129);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(2, 4923219287724525660L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(3, 2944606867133481349L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(4, 3298877794144515695L);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(5, 6573724419304006089L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(6, 1354571964475409991L);

    entityBuilder.entityDone();
  }

  /**
   * Declares ToolbarBox as entity 13 with seven properties, ids 1 to 7 in order. code uses type
   * code 5 and enable code 1, and enable, id 7, is the property named by lastPropertyId.
   */
  public static void buildEntityToolbarBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ToolbarBox");
    entityBuilder.id(13, 6896329980826094601L).lastPropertyId(7, 4847081945990763100L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 7637147876062920510L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 5994355272950758415L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 5676129323479490127L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(4, 7491318747881129275L);

    propertyBuilder = entityBuilder.property("code", 5);
    propertyBuilder.id(5, 4571215627929891205L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(6, 3651567157011023413L);

    propertyBuilder = entityBuilder.property("enable", 1);
    propertyBuilder.id(7, 4847081945990763100L);

    entityBuilder.entityDone();
  }

  /**
   * Declares WebHelperBox as entity 12 with seven properties, ids 1 to 7 in order. enable (id 5)
   * uses code 1, name and url the text code, and url, declared last with id 7, is the property
   * repeated in lastPropertyId.
   */
  public static void buildEntityWebHelperBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WebHelperBox");
    entityBuilder.id(12, 4461002851921672381L).lastPropertyId(7, 4543374576475798751L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 7815672504215360477L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 1327673726201293677L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 3564093583487464943L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(4, 2394494139171368097L);

    propertyBuilder = entityBuilder.property("enable", 1);
    propertyBuilder.id(5, 781283489800776205L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(6, 1856389292703315182L);

    propertyBuilder = entityBuilder.property("url", 9);
    propertyBuilder.id(7, 4543374576475798751L);

    entityBuilder.entityDone();
  }

  /**
   * Declares WriteBookBox as entity 1, the lowest entity id, with twenty-five properties covering
   * every id from 1 to 25 but not in declaration order: hideJuan 19, isWordEnable 18, label 15,
   * description 23, then ids 16, 17, 20, 21, 22, 24 and 25. isTop and isType use code 1 here,
   * whereas NoteBox declares its isTop and isType with code 5, so the same property name does not
   * imply the same stored type across entities.
   */
  public static void buildEntityWriteBookBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WriteBookBox");
    entityBuilder.id(1, 7148725584808504938L).lastPropertyId(25, 4684518235125880716L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 3080196698241115104L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 1323082219571781642L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 4816354935831754126L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(4, 7143131274454195300L);

    propertyBuilder = entityBuilder.property("author", 9);
    propertyBuilder.id(5, 726037390740895979L);

    propertyBuilder = entityBuilder.property("charCount", 6);
    propertyBuilder.id(6, 716100563841938630L);

    propertyBuilder = entityBuilder.property("textCount", 6);
    propertyBuilder.id(7, 715810389025844621L);

    propertyBuilder = entityBuilder.property("chapterCount", 6);
    propertyBuilder.id(8, 1065304358797752533L);

    propertyBuilder = entityBuilder.property("juanCount", 6);
    propertyBuilder.id(9, 1857092279592998839L);

    propertyBuilder = entityBuilder.property("picUrl", 9);
    propertyBuilder.id(10, 538735426968844513L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(11, 4123541232411944523L);

    propertyBuilder = entityBuilder.property("isTop", 1);
    propertyBuilder.id(12, 7827775596209070278L);

    propertyBuilder = entityBuilder.property("pid", 6);
    propertyBuilder.id(13, 1620322575002814496L);

    propertyBuilder = entityBuilder.property("isType", 1);
    propertyBuilder.id(14, 2422886611474864938L);

    // hideJuan holds id 19 and isWordEnable id 18, declared in reverse of their id order.
    propertyBuilder = entityBuilder.property("hideJuan", 1);
    propertyBuilder.id(19, 6840059724584404327L);

    propertyBuilder = entityBuilder.property("isWordEnable", 1);
    propertyBuilder.id(18, 4734354768335418008L);

    propertyBuilder = entityBuilder.property("label", 9);
    propertyBuilder.id(15, 1999012904420840128L);

    propertyBuilder = entityBuilder.property("description", 9);
    propertyBuilder.id(23, 2279119950127171063L);

    // lastAddJuanNum and the six properties after it, ids 16, 17, 20, 21, 22, 24 and 25, carry
    // flag value 2; these seven are the only non-id properties in the model with any flag set.
    propertyBuilder = entityBuilder.property("lastAddJuanNum", 6);
    propertyBuilder.id(16, 2533087278129076390L).flags(2);

    propertyBuilder = entityBuilder.property("lastAddChapterNum", 6);
    propertyBuilder.id(17, 2055718749249661647L).flags(2);

    propertyBuilder = entityBuilder.property("lastOpenChapterId", 6);
    propertyBuilder.id(20, 6752797541062327240L).flags(2);

    propertyBuilder = entityBuilder.property("lastFloatingId", 6);
    propertyBuilder.id(21, 7776069891833507693L).flags(2);

    propertyBuilder = entityBuilder.property("lastFixRightId", 6);
    propertyBuilder.id(22, 3179531642885242662L).flags(2);

    propertyBuilder = entityBuilder.property("lastFixLeftId", 6);
    propertyBuilder.id(24, 8670400774874629496L).flags(2);

    // feePrice holds id 25, the highest in this entity and the pair repeated in lastPropertyId.
    propertyBuilder = entityBuilder.property("feePrice", 6);
    propertyBuilder.id(25, 4684518235125880716L).flags(2);

    entityBuilder.entityDone();
  }

  /**
   * Declares WriteChapterBox as entity 4 with twenty-seven properties covering ids 1 to 27,
   * declared out of id order. content is id 11 after name (6), sortChangeTime is id 27 after
   * sortIndex (9), isDelete and deleteTime are 14 and 15 ahead of lastScrollY (12) and
   * lastSelection (13), and isMarkdown is 20 ahead of floatingId (18). isDelete here uses code 1,
   * unlike the code 5 used by the isDelete properties of other entities.
   */
  public static void buildEntityWriteChapterBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WriteChapterBox");
    entityBuilder.id(4, 597819255360662891L).lastPropertyId(27, 4049892406755317630L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 8934390013197055668L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 5986561204809525029L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 2224699486490802014L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(4, 8372313314700726807L);

    propertyBuilder = entityBuilder.property("juanId", 6);
    propertyBuilder.id(5, 5099824689445767706L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(6, 7678627716546581603L);

    // content carries id 11 though it is declared right after name, id 6.
    propertyBuilder = entityBuilder.property("content", 9);
    propertyBuilder.id(11, 6603067666230951946L);

    propertyBuilder = entityBuilder.property("charCount", 6);
    propertyBuilder.id(7, 1938724313184835771L);

    propertyBuilder = entityBuilder.property("textCount", 6);
    propertyBuilder.id(8, 5065926158023083853L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(9, 9100616917122525153L);

    // sortChangeTime holds id 27, the highest in this entity and the one named by lastPropertyId,
    // despite sitting in the middle of the declarations.
    propertyBuilder = entityBuilder.property("sortChangeTime", 6);
    propertyBuilder.id(27, 4049892406755317630L);

    propertyBuilder = entityBuilder.property("isGang", 1);
    propertyBuilder.id(10, 8526412375907131883L);

    // isDelete is declared with type code 1 in this entity, while MindMapBox, NoteBox and the
    // other entities with an isDelete use code 5.
    propertyBuilder = entityBuilder.property("isDelete", 1);
    propertyBuilder.id(14, 4105683128213439834L);

    propertyBuilder = entityBuilder.property("deleteTime", 6);
    propertyBuilder.id(15, 5653155057709938878L);

    propertyBuilder = entityBuilder.property("lastScrollY", 5);
    propertyBuilder.id(12, 9183342397136933331L);

    propertyBuilder = entityBuilder.property("lastSelection", 5);
    propertyBuilder.id(13, 6913759388682588138L);

    propertyBuilder = entityBuilder.property("pid", 6);
    propertyBuilder.id(16, 6398586728302961983L);

    propertyBuilder = entityBuilder.property("isType", 1);
    propertyBuilder.id(17, 158376669522835871L);

    propertyBuilder = entityBuilder.property("isMarkdown", 1);
    propertyBuilder.id(20, 5936127981983896623L);

    propertyBuilder = entityBuilder.property("floatingId", 6);
    propertyBuilder.id(18, 2474204137151976084L);

    propertyBuilder = entityBuilder.property("floatingType", 5);
    propertyBuilder.id(19, 3151081936393125627L);

    propertyBuilder = entityBuilder.property("version", 6);
    propertyBuilder.id(21, 4915811737091900635L);

    propertyBuilder = entityBuilder.property("lastStartEditTime", 6);
    propertyBuilder.id(22, 5835365185887670708L);

    propertyBuilder = entityBuilder.property("lastEditedBy", 9);
    propertyBuilder.id(23, 8197476189579576098L);

    propertyBuilder = entityBuilder.property("hintText", 9);
    propertyBuilder.id(24, 7937950578140135045L);

    propertyBuilder = entityBuilder.property("description", 9);
    propertyBuilder.id(25, 4136745472031498548L);

    propertyBuilder = entityBuilder.property("descriptionId", 6);
    propertyBuilder.id(26, 2615510772025670912L);

    entityBuilder.entityDone();
  }

  /**
   * Declares WriteChapterHistoryBox as entity 2 with eleven properties. title holds id 11 but is
   * declared after previewContent (6), so lastPropertyId repeats title's UID rather than that of
   * textCount, which is declared last with id 10. Like SearchRecordBox it has createTime but no
   * updateTime.
   */
  public static void buildEntityWriteChapterHistoryBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WriteChapterHistoryBox");
    entityBuilder.id(2, 5052647558803145930L).lastPropertyId(11, 1498201704362306676L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 885268047669555884L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 63581856765204087L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(3, 6377707220025222245L);

    propertyBuilder = entityBuilder.property("chapterId", 6);
    propertyBuilder.id(4, 6128809572009374515L);

    propertyBuilder = entityBuilder.property("content", 9);
    propertyBuilder.id(5, 6845417348514447373L);

    propertyBuilder = entityBuilder.property("previewContent", 9);
    propertyBuilder.id(6, 5997569450623454499L);

    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(11, 1498201704362306676L);

    propertyBuilder = entityBuilder.property("lastScrollY", 5);
    propertyBuilder.id(7, 5023266566224934474L);

    propertyBuilder = entityBuilder.property("lastSelection", 5);
    propertyBuilder.id(8, 1787167462936503526L);

    propertyBuilder = entityBuilder.property("charCount", 6);
    propertyBuilder.id(9, 4288170452100097645L);

    propertyBuilder = entityBuilder.property("textCount", 6);
    propertyBuilder.id(10, 82323799842778384L);

    entityBuilder.entityDone();
  }

  /**
   * Declares WriteDayRecordBox as entity 8 with twenty-eight properties covering ids 1 to 28.
   * realWriteDuration (13) and idleDuration (14) follow writeDuration (5), and writeTextCount (12)
   * follows writeCharCount (6); ids 15 to 28 then run in order. date uses the text type code,
   * while the durations, counts and write times use the type code of id. This entity's info class
   * comes from the count package rather than the write package.
   */
  public static void buildEntityWriteDayRecordBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WriteDayRecordBox");
    entityBuilder.id(8, 7010884002847276878L).lastPropertyId(28, 7780045047375533726L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 7210517705022284018L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 2950583623239025518L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 3154632749950535372L);

    propertyBuilder = entityBuilder.property("date", 9);
    propertyBuilder.id(4, 4245985617091574959L);

    propertyBuilder = entityBuilder.property("writeDuration", 6);
    propertyBuilder.id(5, 371584376389455348L);

    propertyBuilder = entityBuilder.property("realWriteDuration", 6);
    propertyBuilder.id(13, 7925865134874705374L);

    propertyBuilder = entityBuilder.property("idleDuration", 6);
    propertyBuilder.id(14, 4728607873802430962L);

    propertyBuilder = entityBuilder.property("writeCharCount", 6);
    propertyBuilder.id(6, 1752166225031961581L);

    propertyBuilder = entityBuilder.property("writeTextCount", 6);
    propertyBuilder.id(12, 8521134224308742882L);

    propertyBuilder = entityBuilder.property("createBookCount", 6);
    propertyBuilder.id(7, 9188581684767407573L);

    propertyBuilder = entityBuilder.property("createJuanCount", 6);
    propertyBuilder.id(8, 69832436596542844L);

    propertyBuilder = entityBuilder.property("createChapterCount", 6);
    propertyBuilder.id(9, 6721153163031103306L);

    propertyBuilder = entityBuilder.property("deleteJuanCount", 6);
    propertyBuilder.id(10, 5254325443124855070L);

    propertyBuilder = entityBuilder.property("deleteChapterCount", 6);
    propertyBuilder.id(11, 3958910121290297826L);

    propertyBuilder = entityBuilder.property("writeGangCharCount", 6);
    propertyBuilder.id(15, 8722100820024992537L);

    propertyBuilder = entityBuilder.property("writeGangTextCount", 6);
    propertyBuilder.id(16, 6599362563587036911L);

    propertyBuilder = entityBuilder.property("firstWriteTime", 6);
    propertyBuilder.id(17, 903186486283138471L);

    propertyBuilder = entityBuilder.property("lastWriteTime", 6);
    propertyBuilder.id(18, 3268267730944870848L);

    // hasGetTask1 to hasGetTask5 (ids 19 to 23) and hasGetTask01 to hasGetTask05 (ids 24 to 28)
    // are ten separate properties, all with code 5; the leading zero is part of the name, so the
    // two sets never share storage.
    propertyBuilder = entityBuilder.property("hasGetTask1", 5);
    propertyBuilder.id(19, 4015919548723355694L);

    propertyBuilder = entityBuilder.property("hasGetTask2", 5);
    propertyBuilder.id(20, 6678133850106291805L);

    propertyBuilder = entityBuilder.property("hasGetTask3", 5);
    propertyBuilder.id(21, 8206984602406185486L);

    propertyBuilder = entityBuilder.property("hasGetTask4", 5);
    propertyBuilder.id(22, 5322664068311512644L);

    propertyBuilder = entityBuilder.property("hasGetTask5", 5);
    propertyBuilder.id(23, 1227134767105405281L);

    propertyBuilder = entityBuilder.property("hasGetTask01", 5);
    propertyBuilder.id(24, 6215385482234018904L);

    propertyBuilder = entityBuilder.property("hasGetTask02", 5);
    propertyBuilder.id(25, 5116796634713956299L);

    propertyBuilder = entityBuilder.property("hasGetTask03", 5);
    propertyBuilder.id(26, 485810893760352889L);

    propertyBuilder = entityBuilder.property("hasGetTask04", 5);
    propertyBuilder.id(27, 5802441493869776341L);

    // hasGetTask05 holds id 28, the highest here and the pair repeated in lastPropertyId.
    propertyBuilder = entityBuilder.property("hasGetTask05", 5);
    propertyBuilder.id(28, 7780045047375533726L);

    entityBuilder.entityDone();
  }

  /**
   * Declares WriteJuanBox as entity 5 with twelve properties, ids 1 to 12 in declaration order.
   * charCount, textCount, chapterCount and sortIndex use the type code of id, expand uses code 1,
   * and description with descriptionId mirror the same pair declared on WriteChapterBox.
   * descriptionId, id 12, is named by lastPropertyId.
   */
  public static void buildEntityWriteJuanBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WriteJuanBox");
    entityBuilder.id(5, 494369156128884386L).lastPropertyId(12, 4499200043081223754L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 3694837765316125930L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 4330726870336444444L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 8921028212183127897L);

    propertyBuilder = entityBuilder.property("name", 9);
    propertyBuilder.id(4, 6741404254546395069L);

    propertyBuilder = entityBuilder.property("bookId", 6);
    propertyBuilder.id(5, 3690473255649418514L);

    propertyBuilder = entityBuilder.property("charCount", 6);
    propertyBuilder.id(6, 3236933722929554585L);

    propertyBuilder = entityBuilder.property("textCount", 6);
    propertyBuilder.id(7, 2722300453332196372L);

    propertyBuilder = entityBuilder.property("chapterCount", 6);
    propertyBuilder.id(8, 2161532176484840658L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(9, 9008464752233465396L);

    propertyBuilder = entityBuilder.property("expand", 1);
    propertyBuilder.id(10, 1047663462498873308L);

    propertyBuilder = entityBuilder.property("description", 9);
    propertyBuilder.id(11, 4443625358691758925L);

    propertyBuilder = entityBuilder.property("descriptionId", 6);
    propertyBuilder.id(12, 4499200043081223754L);

    entityBuilder.entityDone();
  }

  /**
   * Declares WriteMinGanWordBox as entity 11 with six properties, ids 1 to 6 in order. value takes
   * the text type code, sortIndex the code of id, and enable, declared last with id 6 and code 1,
   * is the property repeated in lastPropertyId. Its layout matches FastEditCharBox except for
   * enable and the unbroken id sequence.
   */
  public static void buildEntityWriteMinGanWordBox(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WriteMinGanWordBox");
    entityBuilder.id(11, 5668916675967082676L).lastPropertyId(6, 5535210451671736574L);
    entityBuilder.flags(1);
    PropertyBuilder propertyBuilder;

    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 2494043731949902231L).flags(129);

    propertyBuilder = entityBuilder.property("createTime", 6);
    propertyBuilder.id(2, 3394917425845312651L);

    propertyBuilder = entityBuilder.property("updateTime", 6);
    propertyBuilder.id(3, 3676131509331460901L);

    propertyBuilder = entityBuilder.property("value", 9);
    propertyBuilder.id(4, 7409046133727224357L);

    propertyBuilder = entityBuilder.property("sortIndex", 6);
    propertyBuilder.id(5, 4801933028199101846L);

    propertyBuilder = entityBuilder.property("enable", 1);
    propertyBuilder.id(6, 5535210451671736574L);

    entityBuilder.entityDone();
  }
}
