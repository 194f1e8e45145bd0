/*
 * Writes RelationLinkBox entities into the ObjectBox store through the native cursor handle. put
 * needs three collect calls because the entity has eight long fields, and each call carries at
 * most three or four. The first call is flagged PUT_FLAG_FIRST and takes the two strings, three
 * longs and three ints. The middle call, with flag 0, takes three more longs. The last call is
 * flagged PUT_FLAG_COMPLETE, takes the text offsets and returns the id. Factory lets the store
 * create a cursor for a transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link RelationLinkBox}.
 *
 * <p>This is a low-level API and it is recommended to access data entity Box via
 * {@link io.objectbox.Box} (e.g. `boxStore.boxFor(RelationLinkBox.class)`) instead.</p>
 *
 */
@SuppressWarnings("unused")
public final class RelationLinkBoxCursor extends Cursor<RelationLinkBox> {
    // Leave boilerplate members in order, statics first!
    private static final RelationLinkBox_.RelationLinkBoxIdGetter ID_GETTER = RelationLinkBox_.__ID_GETTER;


    private final static int __ID_createTime = RelationLinkBox_.createTime.id;
    private final static int __ID_updateTime = RelationLinkBox_.updateTime.id;
    private final static int __ID_fromId = RelationLinkBox_.fromId.id;
    private final static int __ID_toId = RelationLinkBox_.toId.id;
    private final static int __ID_relation = RelationLinkBox_.relation.id;
    private final static int __ID_lineColor = RelationLinkBox_.lineColor.id;
    private final static int __ID_doubleArrow = RelationLinkBox_.doubleArrow.id;
    private final static int __ID_relationId = RelationLinkBox_.relationId.id;
    private final static int __ID_bookId = RelationLinkBox_.bookId.id;
    private final static int __ID_solidLine = RelationLinkBox_.solidLine.id;
    private final static int __ID_isDelete = RelationLinkBox_.isDelete.id;
    private final static int __ID_textOffsetX = RelationLinkBox_.textOffsetX.id;
    private final static int __ID_textOffsetY = RelationLinkBox_.textOffsetY.id;

    @Override
    public long getId(RelationLinkBox entity) {
        return ID_GETTER.getId(entity);
    }

    public RelationLinkBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RelationLinkBox_.__INSTANCE, boxStore);
    }

    @Override
    public long put(RelationLinkBox entity) {
        String relation = entity.getRelation();
        // A null string gets id 0, the same id used for every unused slot, so it is sent as an
        // empty slot.
        int __id6 = relation != null ? __ID_relation : 0;
        String lineColor = entity.getLineColor();
        int __id7 = lineColor != null ? __ID_lineColor : 0;

        collect313311(cursor, 0, PUT_FLAG_FIRST, __id6, relation, __id7, lineColor, 0, null, 0,
                null, __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_fromId, entity.getFromId(), __ID_doubleArrow, entity.getDoubleArrow(),
                __ID_solidLine, entity.getSolidLine(), __ID_isDelete,
                entity.getIsDelete(), 0, 0,
                0,  0);
        // Flag 0 marks a middle call with no key and no completion. It only adds toId, relationId
        // and bookId to the pending write, and every string, array, int, float and double slot
        // stays at id 0.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_toId, entity.getToId(),
                __ID_relationId, entity.getRelationId(),
                __ID_bookId, entity.getBookId(), 0,
                0, 0, 0, 0, 0,
                0,  0,  0,  0);
        // The key goes only into this last call. entity.getId() is sent, and the returned id is
        // written back; for a new entity, that is the id the store assigns.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_textOffsetX, entity.getTextOffsetX(),__ID_textOffsetY, entity.getTextOffsetY(),
                0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
    public static final class Factory implements CursorFactory<RelationLinkBox> {
        @Override
        public Cursor<RelationLinkBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RelationLinkBoxCursor(tx, cursor, boxStore);
        }
    }

}
