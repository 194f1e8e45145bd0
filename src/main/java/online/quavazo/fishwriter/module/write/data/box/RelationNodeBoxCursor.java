/*
 * Writes RelationNodeBox entities into the ObjectBox store through the native cursor handle. put
 * fills all three string slots, three longs and two ints in the first collect call. It then sends
 * dy, relationId and bookId with the key in the completing call, and stores the returned id on the
 * entity. Property ids come from RelationNodeBox_, and Factory builds a cursor for a transaction.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link RelationNodeBox}.
 *
 * <p>This is a low-level API and it is recommended to access data entity Box via
 * {@link io.objectbox.Box} (e.g. `boxStore.boxFor(RelationNodeBox.class)`) instead.</p>
 *
 */
@SuppressWarnings("unused")
public final class RelationNodeBoxCursor extends Cursor<RelationNodeBox> {
    // Leave boilerplate members in order, statics first!
    private static final RelationNodeBox_.RelationNodeBoxIdGetter ID_GETTER = RelationNodeBox_.__ID_GETTER;


    private final static int __ID_createTime = RelationNodeBox_.createTime.id;
    private final static int __ID_updateTime = RelationNodeBox_.updateTime.id;
    private final static int __ID_name = RelationNodeBox_.name.id;
    private final static int __ID_dx = RelationNodeBox_.dx.id;
    private final static int __ID_dy = RelationNodeBox_.dy.id;
    private final static int __ID_bgColor = RelationNodeBox_.bgColor.id;
    private final static int __ID_textColor = RelationNodeBox_.textColor.id;
    private final static int __ID_showBg = RelationNodeBox_.showBg.id;
    private final static int __ID_relationId = RelationNodeBox_.relationId.id;
    private final static int __ID_bookId = RelationNodeBox_.bookId.id;
    private final static int __ID_isDelete = RelationNodeBox_.isDelete.id;

    @Override
    public long getId(RelationNodeBox entity) {
        return ID_GETTER.getId(entity);
    }

    public RelationNodeBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RelationNodeBox_.__INSTANCE, boxStore);
    }

    @Override
    public long put(RelationNodeBox entity) {
        String name = entity.getName();
        // Each null string is paired with id 0, the same id used for unused slots, so it is sent
        // as an empty slot rather than as a value.
        int __id3 = name != null ? __ID_name : 0;
        String bgColor = entity.getBgColor();
        int __id4 = bgColor != null ? __ID_bgColor : 0;
        String textColor = entity.getTextColor();
        int __id5 = textColor != null ? __ID_textColor : 0;

        // All three string slots are used here. dx fills the third long slot, which leaves dy for
        // the final call, and the third int slot stays unused.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id3, name, __id4, bgColor, __id5, textColor, 0,
                null, __ID_createTime, entity.getCreateTime(),
                __ID_updateTime, entity.getUpdateTime(),
                __ID_dx, entity.getDx(), __ID_showBg, entity.getShowBg(),
                __ID_isDelete, entity.getIsDelete(), 0,
                0, 0, 0,  0, 0);
        // The last long pair is unused (id 0). This call carries the key and PUT_FLAG_COMPLETE, so
        // it must follow the PUT_FLAG_FIRST call, and it returns the id that put writes back.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_dy, entity.getDy(), __ID_relationId, entity.getRelationId(),
                __ID_bookId, entity.getBookId(), 0, 0);
        entity.setId(id);
        return id;
    }
    public static final class Factory implements CursorFactory<RelationNodeBox> {
        @Override
        public Cursor<RelationNodeBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RelationNodeBoxCursor(tx, cursor, boxStore);
        }
    }

}
