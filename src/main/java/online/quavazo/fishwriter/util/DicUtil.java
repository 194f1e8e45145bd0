package online.quavazo.fishwriter.util;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.RxHelper;

import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.DicListEntity;

/**
 * Settings the server keeps as dictionary entries.
 */
public abstract class DicUtil {

    public interface OnDicNoteListener {
        /**
         * @param note 第一条的dicNote，取不到时为null
         */
        void onResult(String note);
    }

    /**
     * Fetches the dictionary of the given type and hands the note of its first entry to listener,
     * on the main thread.
     */
    public static void getDicNote1(boolean isNight, String dicType, OnDicNoteListener listener) {
        Api.getApi().getDicByType(dicType, isNight)
                .compose(RxHelper.io_main())
                .subscribe(entity -> {
                    List<DicListEntity.DataEntity> data = entity.getData();
                    String note = entity.getCode() == 1 && data != null && !data.isEmpty() ? data.get(0).getDicNote() : null;
                    listener.onResult(note);
                }, throwable -> listener.onResult(null));
    }
}
