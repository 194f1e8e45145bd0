/*
 * Holds the shared state for a two-level outline of juans and chapters, and registers the juan and
 * chapter providers that read it. The providers read its public fields directly on each bind.
 * Setters that change rendering therefore call notifyDataSetChanged, while setDialog and
 * setOnOptListener take effect at the next bind or tap. getItemType routes juan nodes to view type
 * 0 and all other nodes to type 1.
 */
package online.quavazo.fishwriter.module.write.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteMenuRvAdapter extends RvNodeAdapter {

    /**
     * Refreshed by setList from the text count display setting; true makes chapter rows show
     * character count.
     */
    public boolean mCharCount = false;
    public boolean mIsDialog = false;
    public boolean mHideJuan;
    public boolean mMultiMode = false;
    public OnOptListener mOnOptListener;
    /**
     * Read once from the theme, at construction.
     */
    public int mLightColor;

    public WriteMenuRvAdapter() {
        mLightColor = ThemeUtil.getLightColor();
        // Each provider gets this adapter so it can read the flags and the listener.
        addItemProvider(new JuanNodeProvider(this));
        addItemProvider(new ChapterNodeProvider(this));
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
        notifyDataSetChanged();
    }

    public boolean isMultiMode() {
        return mMultiMode;
    }

    public void setHideJuan(boolean hideJuan) {
        mHideJuan = hideJuan;
        // Every juan is expanded before redrawing, which keeps chapters visible once their juan
        // rows shrink to zero height.
        if (hideJuan) {
            expandAll();
        }
        notifyDataSetChanged();
    }

    public void setDialog(boolean dialog) {
        mIsDialog = dialog;
    }

    public void setOnOptListener(OnOptListener onOptListener) {
        mOnOptListener = onOptListener;
    }

    @Override
    public void setList(List<? extends BaseNode> list) {
        // A setting value of 1 selects character count; any other value selects text count.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_opt, R.id.rl_right};
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> list, int position) {
        // A negative position falls through to the chapter type instead of indexing the list.
        if (position >= 0) {
            BaseNode baseNode = list.get(position);
            if (baseNode instanceof WriteJuanBox) {
                return JuanNodeProvider.ITEM_TYPE_JUAN;
            } else {
                return ChapterNodeProvider.ITEM_TYPE_CHAPTER;
            }
        }
        return ChapterNodeProvider.ITEM_TYPE_CHAPTER;
    }

    /**
     * Receives each action chosen from the row long-press menus; the providers pass ids or the
     * node itself.
     */
    public interface OnOptListener {
        void onRenameJuan(long juanId);

        void onResetChapterNumber(WriteJuanBox juanBox, boolean forceChineseNumber);

        void onMoveJuanTo(WriteJuanBox juanBox);

        void onDeleteJuan(long juanId);

        void onNewChapter(long juanId);

        void onSortJuan();

        void onSortChapter(long juanId);

        void onAddChapterUp(WriteChapterBox chapterBox);

        void onAddChapterDown(WriteChapterBox chapterBox);

        void onMoveChapterTo(long bookId, long fromJuanId, long chapterId);

        void onFloatingChapter(long chapterId);

        void onDeleteChapter(long chapterId);

        void onRenameChapter(long chapterId);

        void onExportJuan(WriteJuanBox juanBox);

        void onShowJuanDetails(WriteJuanBox juanBox);

        void onShowChapterDetails(WriteChapterBox chapterBox);

        void onMultiMode();
    }
}
