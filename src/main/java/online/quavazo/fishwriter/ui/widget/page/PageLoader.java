/*
 * Keeps a flat list of the book's chapters, read volume by volume from the DAOs, and the open
 * chapter's pages, split by a PageSplitter built for the view's size and text size. PageView calls
 * prepareDisplay when its size changes and draw on each frame. The turn and skip methods move
 * mChapterPos and mPagePos and report through OnPageChangeListener. A chapter opened before any
 * size is known gets no pages and the empty status, and the first prepareDisplay splits it again.
 * Night mode, page style and text size are read from ReadSettingManager and written back to it.
 */
package online.quavazo.fishwriter.ui.widget.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Pages through a book: its chapters in the order of the menu (volume by volume), the open
 * chapter split into pages with the text size and page style of the read settings.
 */
public class PageLoader {

    /**
     * These values of mStatus are read by draw. LOADING holds until refreshChapterList first opens
     * a chapter. FINISH means the chapter has pages, EMPTY that it split into none, and
     * CATEGORY_EMPTY that the book has no chapters.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_CATEGORY_EMPTY = 5;

    public interface OnPageChangeListener {
        void onChapterChange(int pos);

        void onCategoryFinish(List<WriteChapterBox> chapters);

        void onPageCountChange(int count);

        void onPageChange(int pos);
    }

    private final PageView mPageView;
    private final WriteBookBox mBook;
    private final ReadSettingManager mSettings = ReadSettingManager.getInstance();
    /**
     * This is the screen density, used by dp to turn the fixed margins into px.
     */
    private final float mDensity;
    private final TextPaint mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private OnPageChangeListener mListener;
    /**
     * mChapterPos indexes mChapters, and mPagePos indexes mPages, the open chapter's pages.
     */
    private List<WriteChapterBox> mChapters = new ArrayList<>();
    private List<TxtPage> mPages = new ArrayList<>();
    private int mChapterPos;
    private int mPagePos;
    private int mStatus = STATUS_LOADING;
    private boolean mNightMode;
    private PageStyle mPageStyle;
    /**
     * Battery level in percent for the footer; it is 100 until updateBattery is first called.
     */
    private int mBattery = 100;
    /**
     * The clock text, as HH:mm, is drawn in the footer and changes only through updateTime.
     */
    private String mTime = now();
    private int mWidth;
    private int mHeight;
    /**
     * This is null before a size is known and again after each text size change until relayout.
     * While it is null, split yields no pages.
     */
    private PageSplitter mSplitter;

    public PageLoader(PageView pageView, WriteBookBox book) {
        mPageView = pageView;
        mBook = book;
        DisplayMetrics metrics = pageView.getResources().getDisplayMetrics();
        mDensity = metrics.density;
        mNightMode = mSettings.isNightMode();
        mPageStyle = mSettings.getPageStyle();
        mTitlePaint.setTypeface(MyApp.getFont());
        // The title uses the same typeface thickened by stroke, which works whatever weights the
        // font has.
        mTitlePaint.setFakeBoldText(true);
        mTextPaint.setTypeface(MyApp.getFont());
        // The tip text is fixed at 12 sp; setTextSize leaves it alone.
        mTipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics));
        applyTextSize(mSettings.getTextSize());
        // This must follow the reading of mNightMode and mPageStyle, which it uses.
        applyColors();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * This is the live list, which refreshChapterList and closeBook replace rather than change.
     */
    public List<WriteChapterBox> getChapterCategory() {
        return mChapters;
    }

    /**
     * Reads the book's chapters again and opens the current one.
     */
    public void refreshChapterList() {
        List<WriteChapterBox> chapters = new ArrayList<>();
        // The same order flag is passed for the volumes and for the chapters within each volume.
        boolean desc = WriteSpUtil.getBookOrderDesc();
        for (WriteJuanBox juan : WriteJuanDao.getAll(mBook.getId(), desc)) {
            chapters.addAll(WriteChapterDao.getAllChapterByJuan(juan.getId(), desc));
        }
        mChapters = chapters;
        if (mListener != null) {
            mListener.onCategoryFinish(mChapters);
        }
        // With no chapters, the pages are cleared, so draw shows the empty-book message and the
        // turn methods find nothing to move to.
        if (mChapters.isEmpty()) {
            mStatus = STATUS_CATEGORY_EMPTY;
            mPages = new ArrayList<>();
            mPageView.invalidate();
            return;
        }
        // The old chapter index is clamped to the new list, so index 12 with 10 chapters opens
        // chapter 9. The page starts again at 0.
        openChapter(Math.min(mChapterPos, mChapters.size() - 1), false);
    }

    public void skipToChapter(int pos) {
        // An index out of range is ignored.
        if (pos >= 0 && pos < mChapters.size()) {
            openChapter(pos, false);
        }
    }

    public void skipPreChapter() {
        // At the first chapter, only a toast is shown and nothing moves.
        if (mChapterPos <= 0) {
            MyToastUtil.showToastBottom("已经是第一章了");
            return;
        }
        openChapter(mChapterPos - 1, false);
    }

    public void skipNextChapter() {
        if (mChapterPos >= mChapters.size() - 1) {
            MyToastUtil.showToastBottom("已经是最后一章了");
            return;
        }
        openChapter(mChapterPos + 1, false);
    }

    public void skipToPage(int pos) {
        // This moves only within the open chapter; an index out of range is ignored.
        if (pos >= 0 && pos < mPages.size()) {
            mPagePos = pos;
            pageChanged();
        }
    }

    /**
     * Turns back a page, into the previous chapter's last page from a chapter's first.
     *
     * @return false when there is no page before
     */
    public boolean skipToPrePage() {
        if (mPagePos > 0) {
            mPagePos--;
            pageChanged();
            return true;
        }
        // With atLastPage true, the previous chapter opens on its last page: a chapter of 5 pages
        // opens at index 4.
        if (mChapterPos > 0) {
            openChapter(mChapterPos - 1, true);
            return true;
        }
        MyToastUtil.showToastBottom("已经是第一页了");
        return false;
    }

    /**
     * Turns to the next page, into the next chapter after a chapter's last.
     *
     * @return false when there is no page after
     */
    public boolean skipToNextPage() {
        // With no pages, mPages.size() - 1 is -1, so an empty chapter passes straight on to the
        // next one.
        if (mPagePos < mPages.size() - 1) {
            mPagePos++;
            pageChanged();
            return true;
        }
        if (mChapterPos < mChapters.size() - 1) {
            openChapter(mChapterPos + 1, false);
            return true;
        }
        MyToastUtil.showToastBottom("已经是最后一页了");
        return false;
    }

    public int getPagePos() {
        return mPagePos;
    }

    public int getPageStatus() {
        return mStatus;
    }

    public void setNightMode(boolean nightMode) {
        mNightMode = nightMode;
        // This is saved in ReadSettingManager, so a new PageLoader starts in the same mode.
        mSettings.setNightMode(nightMode);
        applyColors();
        mPageView.invalidate();
    }

    public void setPageStyle(PageStyle pageStyle) {
        mPageStyle = pageStyle;
        // This is saved in ReadSettingManager as well. In night mode the style's colours are not
        // used until night mode is turned off.
        mSettings.setPageStyle(pageStyle);
        applyColors();
        mPageView.invalidate();
    }

    public PageStyle getPageStyle() {
        return mPageStyle;
    }

    /**
     * @param textSize 字号，sp；the chapter is split again and stays near the page read
     */
    public void setTextSize(int textSize) {
        mSettings.setTextSize(textSize);
        // The value is read back from the settings rather than taken from the argument, so what
        // the settings keep is what gets applied.
        applyTextSize(mSettings.getTextSize());
        relayout();
    }

    public void updateBattery(int level) {
        // The level is printed in the footer as given.
        mBattery = level;
        mPageView.invalidate();
    }

    public void updateTime() {
        mTime = now();
        mPageView.invalidate();
    }

    public void closeBook() {
        // After this no listener is called. mChapterPos is kept, so a later refreshChapterList
        // reopens the same chapter index, clamped to the list.
        mListener = null;
        mChapters = new ArrayList<>();
        mPages = new ArrayList<>();
    }

    /**
     * The text of the page shown, for a screen reader.
     */
    public String getPageText() {
        // An index past the end, as when there are no pages, gives empty text.
        if (mPagePos >= mPages.size()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // PageSplitter ends each paragraph's last line in "\n", so joining the lines gives back
        // the page's paragraphs.
        for (Object line : mPages.get(mPagePos).lines) {
            text.append(line);
        }
        return text.toString();
    }

    // ===========================================================
    // 排版与绘制

    void prepareDisplay(int width, int height) {
        // PageView calls this on size changes and when it creates the loader on a view that is
        // already laid out.
        mWidth = width;
        mHeight = height;
        relayout();
    }

    private int dp(float value) {
        // For example, dp(16) at density 2.75 is 44 px.
        return Math.round(value * mDensity);
    }

    private void applyTextSize(int sp) {
        // The sp value is turned into px with the view's display metrics, and the title is 1.3
        // times the body size.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mPageView.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(px);
        mTitlePaint.setTextSize(px * 1.3f);
        // The splitter is dropped because its line heights come from these paints; relayout builds
        // a new one.
        mSplitter = null;
    }

    private void applyColors() {
        // Night mode uses one fixed grey whatever the page style.
        int fontColor = mNightMode ? 0xFF8A8A8A : mPageStyle.getFontColor();
        mTextPaint.setColor(fontColor);
        mTitlePaint.setColor(fontColor);
        mTipPaint.setColor(fontColor);
        // The alpha is set after setColor because setColor replaces the alpha too. 160 of 255
        // makes the tips about 63% opaque.
        mTipPaint.setAlpha(160);
    }

    /**
     * Splits the open chapter again for the view's size and text size, keeping the reader near the
     * same place in it.
     */
    private void relayout() {
        // With no size there is nothing to split for; prepareDisplay calls this again once a size
        // is known.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        int textSize = Math.round(mTextPaint.getTextSize());
        // The text area leaves 16 dp on the left and right and 36 dp at top and bottom, the bands
        // where draw puts the chapter name and the footer. All three spacings are half the text
        // size in px, so 48 px text gives 24 px.
        mSplitter = new PageSplitter(mTitlePaint, mTextPaint, mWidth - 2 * dp(16), mHeight - 2 * dp(36),
                textSize / 2, textSize / 2, textSize / 2);
        // Only a chapter that has already been split is split again. With no chapter open, split
        // would index into an empty list.
        if (mStatus == STATUS_FINISH || mStatus == STATUS_EMPTY) {
            // The position is kept as a fraction of the old page count. Page 6 of 20 is 0.3; if
            // the new split gives 12 pages, 0.3 × 12 = 3.6 truncates to page 3. The result is
            // clamped to 0..size-1 and is 0 when there are no pages.
            float progress = mPages.isEmpty() ? 0 : mPagePos / (float) mPages.size();
            split();
            mPagePos = Math.max(0, Math.min(mPages.size() - 1, (int) (progress * mPages.size())));
            if (mListener != null) {
                mListener.onPageCountChange(mPages.size());
            }
            pageChanged();
        }
    }

    private void split() {
        // mChapterPos must be a valid index into mChapters here.
        WriteChapterBox chapter = mChapters.get(mChapterPos);
        mPages = mSplitter == null ? new ArrayList<>() : mSplitter.split(chapter.getName(), chapter.getContent());
        mStatus = mPages.isEmpty() ? STATUS_EMPTY : STATUS_FINISH;
    }

    private void openChapter(int pos, boolean atLastPage) {
        mChapterPos = pos;
        mStatus = STATUS_LOADING;
        split();
        // With no pages, the last page also resolves to 0.
        mPagePos = atLastPage ? Math.max(0, mPages.size() - 1) : 0;
        if (mListener != null) {
            // The listener hears of the chapter, then the page count, then, through pageChanged,
            // the page.
            mListener.onChapterChange(pos);
            mListener.onPageCountChange(mPages.size());
        }
        pageChanged();
    }

    private void pageChanged() {
        if (mListener != null) {
            mListener.onPageChange(mPagePos);
        }
        mPageView.invalidate();
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mNightMode ? 0xFF1C1C1C : mPageStyle.getBgColor());
        int left = dp(16);
        float tipBaseline = dp(22);
        // Any status but FINISH, or a page index past the end, shows one centred message instead
        // of a page. LOADING and CATEGORY_EMPTY have their own texts, and every other status gets
        // the empty-chapter text.
        if (mStatus != STATUS_FINISH || mPagePos >= mPages.size()) {
            String tip = mStatus == STATUS_LOADING ? "正在加载…" : mStatus == STATUS_CATEGORY_EMPTY ? "这部作品还没有章节" : "本章还没有内容";
            // The text is centred across by its measured width; its baseline, not its middle, sits
            // at half the height.
            canvas.drawText(tip, (mWidth - mTextPaint.measureText(tip)) / 2, mHeight / 2f, mTextPaint);
            return;
        }
        TxtPage page = mPages.get(mPagePos);
        // The header band shows the chapter name in the tip paint, on a baseline 22 dp from the
        // top.
        canvas.drawText(mChapters.get(mChapterPos).getName(), left, tipBaseline, mTipPaint);
        float top = dp(36);
        for (int i = 0; i < page.lines.size(); i++) {
            // The cast holds because PageSplitter fills lines only with Strings.
            String line = (String) page.lines.get(i);
            // Title lines always come first on a page, and titleLines counts them.
            boolean isTitle = i < page.titleLines;
            // Each line advances by the same height and spacing PageSplitter counted, so the lines
            // fill exactly the height it planned; the baseline sits one text size below top.
            float size = mSplitter.lineHeight(isTitle);
            // The trailing "\n" marks a paragraph's end for spaceAfter and is removed before
            // drawing.
            canvas.drawText(line.replace("\n", ""), left, top + size, isTitle ? mTitlePaint : mTextPaint);
            top += size + mSplitter.spaceAfter(isTitle, line);
        }
        // The footer baseline is 14 dp above the bottom. The page number, counted from 1, is
        // right-aligned to the same 16 dp margin.
        float footer = mHeight - dp(14);
        canvas.drawText("电量 " + mBattery + "%  " + mTime, left, footer, mTipPaint);
        String pageTip = (mPagePos + 1) + "/" + mPages.size();
        canvas.drawText(pageTip, mWidth - left - mTipPaint.measureText(pageTip), footer, mTipPaint);
    }

    private static String now() {
        // A new formatter is made on each call, using the default locale.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
