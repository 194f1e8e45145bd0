/*
 * An Android screen that takes a book name, a title and body text from its launching intent, wraps
 * the body into lines, groups those lines into pages and renders each page as an image to preview,
 * share or save. initView binds the widgets and click handlers, and initData reads the intent and
 * the stored settings, builds the adapter and runs the first refreshPages. Every setting change is
 * written through SpUtil and then calls refreshPages, which rebuilds mPages with splitIntoPages
 * and pushes the page list, layout values and colors into the adapter. Export and save call
 * renderPageToBitmap for each page inside async and report the result in its second callback.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ExportMultiPicAdapter;
import online.quavazo.fishwriter.module.write.data.model.ExportTheme;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomCheckBox;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.ExportThemeCircleView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.BitmapUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 智能拆分成多页图片的导出编辑页。
 */
public class ExportMultiPicActivity extends ZBaseActivity {

    /**
     * Intent extra keys, written by start and read back in initData.
     */
    private static final String EXTRA_BOOK_NAME = "extra_book_name";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    /**
     * One preference key per setting, so the last chosen values are restored the next time the
     * screen opens.
     */
    private static final String SP_KEY_FONT_SIZE = "sp_export_multi_pic_font_size";
    private static final String SP_KEY_LINES_PER_PAGE = "sp_export_multi_pic_lines_per_page";
    private static final String SP_KEY_CONTENT_PADDING = "sp_export_multi_pic_content_padding";
    private static final String SP_KEY_LINE_SPACING = "sp_export_multi_pic_line_spacing";
    private static final String SP_KEY_SHOW_PAGE_NUM = "sp_export_multi_pic_show_page_num";
    private static final String SP_KEY_SHOW_BOOK_NAME = "sp_export_multi_pic_show_book_name";
    private static final String SP_KEY_SHOW_TITLE = "sp_export_multi_pic_show_title";
    private static final String SP_KEY_SHOW_BORDER = "sp_export_multi_pic_show_border";
    private static final String SP_KEY_REMOVE_EMPTY_LINES = "sp_export_multi_pic_remove_empty_lines";
    private static final String SP_KEY_REMOVE_INDENT = "sp_export_multi_pic_remove_indent";
    private static final String SP_KEY_THEME_ID = "sp_export_multi_pic_theme_id";

    public RecyclerView mRvPages;
    public CustomFontTextView mTvFontSizeValue;
    public CustomFontTextView mTvLinesValue;
    public CustomFontTextView mTvPaddingValue;
    public CustomFontTextView mTvLineSpacingValue;
    public CustomCheckBox mTvTogglePageNum;
    public CustomCheckBox mTvToggleBookName;
    public CustomCheckBox mTvToggleTitle;
    public CustomCheckBox mTvToggleBorder;
    public CustomCheckBox mTvToggleRemoveEmpty;
    public CustomCheckBox mTvToggleRemoveIndent;

    /**
     * mRawContent is the text exactly as received; mProcessedContent is that text after the
     * empty-line and indent filters, and it is the only input splitIntoPages reads.
     */
    public String mBookName;
    public String mTitle;
    public String mRawContent;
    public String mProcessedContent;

    /**
     * The buttons keep these within limits: font size 10 to 50, lines per page 1 to 100, padding
     * steps of 2 while above 4 or below 60, and line spacing 1.0 to 3.0 in steps of 0.1.
     */
    public int mFontSize;
    public int mLinesPerPage;
    public int mContentPaddingDp;
    public float mLineSpacingMult;
    public boolean mShowPageNum;
    public boolean mShowBookName;
    public boolean mShowTitle;
    public boolean mShowBorder;
    public boolean mRemoveEmptyLines;
    public boolean mRemoveIndent;

    /**
     * mTextColor and mBgColor are the colors actually drawn; applyThemeColors sets them from the
     * default pair or from a preset. A theme id of 0 means the default pair, which WriteSpUtil
     * supplies according to night mode.
     */
    public int mTextColor;
    public int mBgColor;
    public int mDefaultTextColor;
    public int mDefaultBgColor;
    public int mThemeId = 0;

    /**
     * refreshPages replaces this list with a new one each time, so the render methods always read
     * the page split that matches the current settings.
     */
    public List<String> mPages = new ArrayList<>();
    public ExportMultiPicAdapter mAdapter;

    public View mVThemeDefaultRing;
    /**
     * Both arrays hold one slot per preset frame bound in initView. updateThemeSelection reads
     * PRESETS indices 0 to 4, and initThemeCircles writes one slot per preset, so these loops
     * expect exactly five presets.
     */
    public final View[] mVThemeRings = new View[5];
    public final ExportThemeCircleView[] mVThemeCircles = new ExportThemeCircleView[5];

    /**
     * Launches the screen; all three strings travel as intent extras, and initData turns null
     * values into empty strings.
     */
    public static void start(Context context, String bookName, String title, String content) {
        Intent intent = new Intent(context, ExportMultiPicActivity.class);
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_multi_pic;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvPages = findViewById(R.id.rv_pages);
        mTvFontSizeValue = findViewById(R.id.tv_font_size_value);
        mTvLinesValue = findViewById(R.id.tv_lines_value);
        mTvPaddingValue = findViewById(R.id.tv_padding_value);
        mTvLineSpacingValue = findViewById(R.id.tv_line_spacing_value);
        mTvTogglePageNum = findViewById(R.id.tv_toggle_page_num);
        mTvToggleBookName = findViewById(R.id.tv_toggle_book_name);
        mTvToggleTitle = findViewById(R.id.tv_toggle_title);
        mTvToggleBorder = findViewById(R.id.tv_toggle_border);
        mTvToggleRemoveEmpty = findViewById(R.id.tv_toggle_remove_empty);
        mTvToggleRemoveIndent = findViewById(R.id.tv_toggle_remove_indent);

        findViewById(R.id.ll_back).setOnClickListener(v -> closeAct());
        findViewById(R.id.tv_export_share).setOnClickListener(v -> exportAndShare());
        findViewById(R.id.tv_save_all).setOnClickListener(v -> saveAll());

        // Each step persists the new value at once and refreshes, so the preview and the stored
        // setting never disagree.
        findViewById(R.id.tv_font_size_minus).setOnClickListener(v -> {
            if (mFontSize > 10) {
                mFontSize--;
                SpUtil.putInt(SP_KEY_FONT_SIZE, mFontSize);
                refreshPages();
            }
        });
        findViewById(R.id.tv_font_size_plus).setOnClickListener(v -> {
            if (mFontSize < 50) {
                mFontSize++;
                SpUtil.putInt(SP_KEY_FONT_SIZE, mFontSize);
                refreshPages();
            }
        });
        findViewById(R.id.tv_lines_minus).setOnClickListener(v -> {
            if (mLinesPerPage > 1) {
                mLinesPerPage--;
                SpUtil.putInt(SP_KEY_LINES_PER_PAGE, mLinesPerPage);
                refreshPages();
            }
        });
        findViewById(R.id.tv_lines_plus).setOnClickListener(v -> {
            if (mLinesPerPage < 100) {
                mLinesPerPage++;
                SpUtil.putInt(SP_KEY_LINES_PER_PAGE, mLinesPerPage);
                refreshPages();
            }
        });
        // Padding changes by 2 dp, and the guard is checked before the step, so a stored value of
        // 5 could still drop to 3.
        findViewById(R.id.tv_padding_minus).setOnClickListener(v -> {
            if (mContentPaddingDp > 4) {
                mContentPaddingDp -= 2;
                SpUtil.putInt(SP_KEY_CONTENT_PADDING, mContentPaddingDp);
                refreshPages();
            }
        });
        findViewById(R.id.tv_padding_plus).setOnClickListener(v -> {
            if (mContentPaddingDp < 60) {
                mContentPaddingDp += 2;
                SpUtil.putInt(SP_KEY_CONTENT_PADDING, mContentPaddingDp);
                refreshPages();
            }
        });
        findViewById(R.id.tv_line_spacing_minus).setOnClickListener(v -> {
            if (mLineSpacingMult > 1.0f) {
                // Rounding to one decimal removes float drift; for example 1.6 - 0.1 may give
                // 1.5000001, which becomes 15.000001, rounds to 15 and ends as 1.5. This keeps the
                // displayed value and the 1.0 and 3.0 limit checks exact.
                mLineSpacingMult = Math.round((mLineSpacingMult - 0.1f) * 10) / 10.0f;
                SpUtil.putFloat(SP_KEY_LINE_SPACING, mLineSpacingMult);
                refreshPages();
            }
        });
        findViewById(R.id.tv_line_spacing_plus).setOnClickListener(v -> {
            if (mLineSpacingMult < 3.0f) {
                mLineSpacingMult = Math.round((mLineSpacingMult + 0.1f) * 10) / 10.0f;
                SpUtil.putFloat(SP_KEY_LINE_SPACING, mLineSpacingMult);
                refreshPages();
            }
        });

        // The default swatch has its own ring and circle views, outside the five-slot arrays.
        mVThemeDefaultRing = findViewById(R.id.v_theme_default_ring);
        mVThemeDefaultCircle = findViewById(R.id.v_theme_default_circle);
        int[] ringIds = {R.id.v_theme_0_ring, R.id.v_theme_1_ring, R.id.v_theme_2_ring,
                R.id.v_theme_3_ring, R.id.v_theme_4_ring};
        int[] circleIds = {R.id.v_theme_0_circle, R.id.v_theme_1_circle, R.id.v_theme_2_circle,
                R.id.v_theme_3_circle, R.id.v_theme_4_circle};
        int[] flIds = {R.id.fl_theme_0, R.id.fl_theme_1, R.id.fl_theme_2,
                R.id.fl_theme_3, R.id.fl_theme_4};
        for (int i = 0; i < 5; i++) {
            mVThemeRings[i] = findViewById(ringIds[i]);
            mVThemeCircles[i] = findViewById(circleIds[i]);
            final int index = i;
            // The index is copied into a final local because the lambda cannot capture the loop
            // variable, and each frame selects the preset at the same position.
            findViewById(flIds[i]).setOnClickListener(v -> selectTheme(ExportTheme.PRESETS[index].getId()));
        }
        findViewById(R.id.fl_theme_default).setOnClickListener(v -> selectTheme(0));
    }

    @Override
    public void initData() {
        // Missing extras become empty strings, so later isEmpty and concatenation calls never see
        // null.
        mBookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);
        if (mBookName == null) mBookName = "";
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (mTitle == null) mTitle = "";
        mRawContent = getIntent().getStringExtra(EXTRA_CONTENT);
        if (mRawContent == null) mRawContent = "";

        boolean isNight = isNightMode();
        mDefaultTextColor = WriteSpUtil.getTextColor(isNight);
        mDefaultBgColor = WriteSpUtil.getBgColor(isNight);

        // The fallback font size is 85 percent of the editor size, clamped to 10 to 50; an editor
        // size of 18 gives 15.3, which rounds to 15. It is used only when no value has been
        // stored.
        float editSize = WriteSpUtil.getFontSizeEdit();
        int defaultSize = Math.round(editSize * 0.85f);
        if (defaultSize < 10) defaultSize = 10;
        if (defaultSize > 50) defaultSize = 50;
        mFontSize = SpUtil.getInt(SP_KEY_FONT_SIZE, defaultSize);
        mLinesPerPage = SpUtil.getInt(SP_KEY_LINES_PER_PAGE, 20);
        mContentPaddingDp = SpUtil.getInt(SP_KEY_CONTENT_PADDING, 20);
        mLineSpacingMult = SpUtil.getFloat(SP_KEY_LINE_SPACING, 1.6f);
        mShowPageNum = SpUtil.getBoolean(SP_KEY_SHOW_PAGE_NUM, true);
        mShowBookName = SpUtil.getBoolean(SP_KEY_SHOW_BOOK_NAME, true);
        mShowTitle = SpUtil.getBoolean(SP_KEY_SHOW_TITLE, true);
        mShowBorder = SpUtil.getBoolean(SP_KEY_SHOW_BORDER, true);
        mRemoveEmptyLines = SpUtil.getBoolean(SP_KEY_REMOVE_EMPTY_LINES, false);
        mRemoveIndent = SpUtil.getBoolean(SP_KEY_REMOVE_INDENT, false);
        mThemeId = SpUtil.getInt(SP_KEY_THEME_ID, 0);

        // Order matters here: the colors must exist before the adapter is built with them,
        // mProcessedContent must exist before refreshPages splits it, and the toggles and circles
        // need the views bound in initView.
        applyThemeColors();
        applyContentProcessing();
        updateToggleStates();
        initThemeCircles();

        mRvPages.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the still-empty mPages and the current settings; the
        // refreshPages call that follows hands it the real page list through updateConfig.
        mAdapter = new ExportMultiPicAdapter(mPages, mTitle, mBookName,
                mTextColor, mBgColor, mFontSize, mContentPaddingDp, mLineSpacingMult,
                mShowPageNum, mShowBookName, mShowTitle, mShowBorder);
        mRvPages.setAdapter(mAdapter);

        refreshPages();
    }

    /**
     * Applies the two optional text filters to the raw content, in order, and stores the result in
     * mProcessedContent.
     */
    public final void applyContentProcessing() {
        String content = mRawContent;
        if (mRemoveEmptyLines) {
            // Collapses every run of two or more line breaks, with or without carriage returns,
            // into one "\n"; "a\n\n\nb" becomes "a\nb". A single line break stays as it is.
            content = content.replaceAll("(\r?\n){2,}", "\n");
        }
        if (mRemoveIndent) {
            StringBuilder sb = new StringBuilder();
            // The limit of -1 keeps trailing empty strings, so rejoining with "\n" gives back the
            // same number of lines.
            String[] lines = content.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                // Strips leading whitespace and ideographic spaces from each line. The ideographic
                // space is listed separately because Java's \s matches only ASCII whitespace by
                // default.
                String line = lines[i].replaceFirst("^[\\s\u3000\u3000]+", "");
                sb.append(line);
                if (i < lines.length - 1) sb.append("\n");
            }
            content = sb.toString();
        }
        mProcessedContent = content;
    }

    /**
     * Listeners are removed before setChecked, so setting the initial state cannot run the
     * handlers below and write preferences or refresh the pages.
     */
    public final void updateToggleStates() {
        mTvTogglePageNum.setOnCheckedChangeListener(null);
        mTvToggleBookName.setOnCheckedChangeListener(null);
        mTvToggleTitle.setOnCheckedChangeListener(null);
        mTvToggleBorder.setOnCheckedChangeListener(null);
        mTvToggleRemoveEmpty.setOnCheckedChangeListener(null);
        mTvToggleRemoveIndent.setOnCheckedChangeListener(null);

        mTvTogglePageNum.setChecked(mShowPageNum);
        mTvToggleBookName.setChecked(mShowBookName);
        mTvToggleTitle.setChecked(mShowTitle);
        mTvToggleBorder.setChecked(mShowBorder);
        mTvToggleRemoveEmpty.setChecked(mRemoveEmptyLines);
        mTvToggleRemoveIndent.setChecked(mRemoveIndent);

        // Display toggles change only the adapter config and the rendered header, so they refresh
        // without reprocessing the text.
        mTvTogglePageNum.setOnCheckedChangeListener((btn, checked) -> {
            mShowPageNum = checked;
            SpUtil.putBoolean(SP_KEY_SHOW_PAGE_NUM, checked);
            refreshPages();
        });
        mTvToggleBookName.setOnCheckedChangeListener((btn, checked) -> {
            mShowBookName = checked;
            SpUtil.putBoolean(SP_KEY_SHOW_BOOK_NAME, checked);
            refreshPages();
        });
        mTvToggleTitle.setOnCheckedChangeListener((btn, checked) -> {
            mShowTitle = checked;
            SpUtil.putBoolean(SP_KEY_SHOW_TITLE, checked);
            refreshPages();
        });
        mTvToggleBorder.setOnCheckedChangeListener((btn, checked) -> {
            mShowBorder = checked;
            SpUtil.putBoolean(SP_KEY_SHOW_BORDER, checked);
            refreshPages();
        });
        // The two text filters change the content itself, so applyContentProcessing must run
        // before refreshPages splits it again.
        mTvToggleRemoveEmpty.setOnCheckedChangeListener((btn, checked) -> {
            mRemoveEmptyLines = checked;
            SpUtil.putBoolean(SP_KEY_REMOVE_EMPTY_LINES, checked);
            applyContentProcessing();
            refreshPages();
        });
        mTvToggleRemoveIndent.setOnCheckedChangeListener((btn, checked) -> {
            mRemoveIndent = checked;
            SpUtil.putBoolean(SP_KEY_REMOVE_INDENT, checked);
            applyContentProcessing();
            refreshPages();
        });
    }

    /**
     * Falls back to the default colors both for id 0 and for any stored id that matches no preset.
     */
    public final void applyThemeColors() {
        if (mThemeId == 0) {
            mTextColor = mDefaultTextColor;
            mBgColor = mDefaultBgColor;
        } else {
            boolean found = false;
            for (ExportTheme theme : ExportTheme.PRESETS) {
                if (theme.getId() == mThemeId) {
                    mTextColor = theme.getTextColor();
                    mBgColor = theme.getBgColor();
                    found = true;
                    break;
                }
            }
            if (!found) {
                mTextColor = mDefaultTextColor;
                mBgColor = mDefaultBgColor;
            }
        }
    }

    public ExportThemeCircleView mVThemeDefaultCircle;

    /**
     * Each swatch shows the text and background colors of the theme it stands for; the final call
     * marks the stored selection.
     */
    public final void initThemeCircles() {
        mVThemeDefaultCircle.setColors(mDefaultTextColor, mDefaultBgColor);
        for (int i = 0; i < ExportTheme.PRESETS.length; i++) {
            mVThemeCircles[i].setColors(ExportTheme.PRESETS[i].getTextColor(),
                    ExportTheme.PRESETS[i].getBgColor());
        }
        updateThemeSelection();
    }

    /**
     * Stores the choice, resolves its colors, moves the ring, and then refreshes so the adapter
     * receives the new colors through updateColors.
     */
    public final void selectTheme(int themeId) {
        mThemeId = themeId;
        SpUtil.putInt(SP_KEY_THEME_ID, mThemeId);
        applyThemeColors();
        updateThemeSelection();
        refreshPages();
    }

    /**
     * Only the ring of the selected theme is visible; INVISIBLE keeps the space of the hidden
     * rings, so the row does not shift.
     */
    public final void updateThemeSelection() {
        mVThemeDefaultRing.setVisibility(mThemeId == 0 ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < 5; i++) {
            boolean selected = mThemeId == ExportTheme.PRESETS[i].getId();
            mVThemeRings[i].setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Recomputes the pages, updates the four value labels and pushes everything into the adapter.
     * The null check covers calls made before initData has created the adapter.
     */
    public final void refreshPages() {
        mPages = splitIntoPages();
        mTvFontSizeValue.setText(String.valueOf(mFontSize));
        mTvLinesValue.setText(String.valueOf(mLinesPerPage));
        mTvPaddingValue.setText(String.valueOf(mContentPaddingDp));
        mTvLineSpacingValue.setText(String.format("%.1f", mLineSpacingMult));
        if (mAdapter != null) {
            mAdapter.updateConfig(mPages, mFontSize, mContentPaddingDp,
                    mLineSpacingMult, mShowPageNum, mShowBookName, mShowTitle, mShowBorder);
            mAdapter.updateColors(mTextColor, mBgColor);
        }
    }

    /**
     * Wraps the processed text at the same width renderPageToBitmap will use, then cuts the
     * wrapped lines into pages of mLinesPerPage lines each. Empty content gives a single empty
     * page.
     */
    public final List<String> splitIntoPages() {
        List<String> pages = new ArrayList<>();
        String content = mProcessedContent;
        if (StrUtil.isEmpty(content)) {
            pages.add("");
            return pages;
        }

        // The width mirrors the rendered card: screen width, minus the scaled 24 margin on each
        // side, minus 32 px, minus the padding on both sides. If the scaled margin were 72 and the
        // scaled padding 60 on a 1080 px screen, the card would be 936 and the text width 784.
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenMargin = SimpleUtil.getScaledValue(24);
        int cardWidth = screenWidth - screenMargin * 2;
        int tvWidth = cardWidth - 32 - SimpleUtil.getScaledValue(mContentPaddingDp) * 2;
        if (tvWidth <= 0) tvWidth = screenWidth / 2;

        float fontSize = SimpleUtil.getScaledValue(mFontSize);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(MyApp.getFont());

        List<String> lines = new ArrayList<>();
        // Empty paragraphs become empty lines, so blank lines count toward the lines on a page.
        String[] paragraphs = content.split("\n", -1);
        for (String para : paragraphs) {
            if (para.isEmpty()) {
                lines.add("");
                continue;
            }
            splitParagraphIntoLines(para, textPaint, tvWidth, lines);
        }

        int linesPerPage = mLinesPerPage;
        int totalLines = lines.size();
        // Lines are taken in fixed chunks; 45 lines at 20 per page give pages of 20, 20 and 5
        // lines, each joined with "\n".
        for (int start = 0; start < totalLines; start += linesPerPage) {
            int end = Math.min(start + linesPerPage, totalLines);
            StringBuilder pageContent = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (i > start) pageContent.append("\n");
                pageContent.append(lines.get(i));
            }
            pages.add(pageContent.toString());
        }

        // Keeps at least one page in the result, even when no lines were produced.
        if (pages.isEmpty()) pages.add("");
        return pages;
    }

    /**
     * Repeatedly lays out the remaining text, cuts off its first visual line and continues with
     * the rest. The last piece, which fits on one line, is added whole.
     */
    public final void splitParagraphIntoLines(String paragraph, TextPaint textPaint, int tvWidth, List<String> outLines) {
        String remaining = paragraph;
        while (!remaining.isEmpty()) {
            StaticLayout tempLayout = buildLayout(remaining, textPaint, tvWidth);
            if (tempLayout.getLineCount() <= 1) {
                outLines.add(remaining);
                break;
            }
            int visibleEnd = tempLayout.getLineEnd(0);
            // Without this guard, a first line ending at offset zero would leave the text
            // unchanged and loop forever.
            if (visibleEnd <= 0) {
                outLines.add(remaining);
                break;
            }
            // getLineEnd gives the offset just past the first line, including any trailing spaces,
            // so no character is dropped between pieces.
            String line = remaining.substring(0, visibleEnd);
            outLines.add(line);
            remaining = remaining.substring(visibleEnd);
        }
    }

    /**
     * Builds a layout with the same settings on both API paths: the Builder from API 23 and the
     * older constructor below that. Callers in this file read only line breaks, which the spacing
     * multiplier does not change.
     */
    public final StaticLayout buildLayout(String text, TextPaint paint, int width) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setLineSpacing(0, 1.6f)
                    .setIncludePad(false);
            return builder.build();
        } else {
            return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    1.6f, 0, false);
        }
    }

    // ========== 导出功能 ==========
    public final void exportAndShare() {
        if (mPages.isEmpty()) return;
        startLoading("正在导出图片...");
        // A one-element array gives the lambdas a container they can change, since captured locals
        // must be effectively final. It starts as an empty list, so the check below works even if
        // nothing is assigned.
        final ArrayList<Uri>[] uris = new ArrayList[]{new ArrayList<Uri>()};
        async(() -> {
            uris[0] = renderAllPagesToUris();
        }, () -> {
            stopLoading();
            if (uris[0].isEmpty()) {
                MyToastUtil.showToastTop("导出失败，请重试");
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris[0]);
            // The read-permission flag lets the receiving app open the file URIs placed in
            // EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "分享图片"));
        });
    }

    public final void saveAll() {
        if (mPages.isEmpty()) return;
        startLoading("正在保存图片...");
        // The timestamp and sanitized title are fixed before async runs, so the folder name and
        // the message in the dialog use the same values.
        final String timestamp = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        final String safeTitle = DataUtil.sanitizeFileName(mTitle);
        // Counts only pages whose save returned non-null, so one failed page still reports the
        // others as saved. A null folder leaves the count at 0, and the user sees the failure
        // toast.
        final int[] savedCount = {0};
        async(() -> {
            DocumentFile documentFile = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_PIC.getRelativePath() + File.separator + safeTitle + "_" + timestamp);
            if (documentFile != null) {
                for (int i = 0; i < mPages.size(); i++) {
                    Bitmap bitmap = renderPageToBitmap(i);
                    if (bitmap != null) {
                        String displayName = safeTitle + "_p" + (i + 1);
                        if (BitmapUtil.saveBitmapToSafAndNotify(bitmap, documentFile, displayName, false) != null) {
                            savedCount[0]++;
                        }
                    }
                }
            }
        }, () -> {
            stopLoading();
            if (savedCount[0] > 0) {
                DialogUtils.showConfirmMsgDialog(getContext(), null,
                        "已保存 " + savedCount[0] + " 张图片到\n【Documents/锦鲤写作/picture/" + safeTitle + "_" + timestamp + "】，可前往【相册】或【文件管理】查看。",
                        "我知道了", view -> {
                        });
            } else {
                MyToastUtil.showToastTop("保存失败，请重试");
            }
        });
    }

    /**
     * Writes each page as a full-quality JPEG into the temporary directory and collects URIs for
     * the files that were written. The timestamp in each name keeps files from separate exports
     * apart.
     */
    public final ArrayList<Uri> renderAllPagesToUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        String timestamp = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        String safeTitle = DataUtil.sanitizeFileName(mTitle);
        String tempDir = StorageHelper.getTempPath(true);

        for (int i = 0; i < mPages.size(); i++) {
            Bitmap bitmap = renderPageToBitmap(i);
            if (bitmap != null) {
                String fileName = safeTitle + "_" + timestamp + "_p" + (i + 1) + ".jpg";
                File file = new File(tempDir, fileName);
                try {
                    // An existing file of the same name is deleted before a new stream writes the
                    // page.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The bitmap is recycled once its pixels are written to the file.
                    bitmap.recycle();
                    Uri uri = FileUtils.filePathToUri(file);
                    if (uri != null) {
                        uris.add(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return uris;
    }

    /**
     * Draws one page to its own bitmap: the body text first, then an optional separator and a
     * footer line with the book name, the title and the page number. An index out of range returns
     * null.
     */
    public final Bitmap renderPageToBitmap(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= mPages.size()) return null;
        String content = mPages.get(pageIndex);
        int totalPages = mPages.size();

        int screenWidth = DisplayUtil.getScreenWidth();
        int margin = SimpleUtil.getScaledValue(24);
        int padding = SimpleUtil.getScaledValue(mContentPaddingDp);
        int pageWidth = screenWidth - margin * 2;
        // Same width rule as splitIntoPages, so each stored page wraps here into the same lines it
        // was counted as.
        int textViewWidth = pageWidth - 32 - padding * 2;
        if (textViewWidth <= 0) textViewWidth = pageWidth / 2;

        float fontSize = SimpleUtil.getScaledValue(mFontSize);
        float lineSpacingMult = mLineSpacingMult;

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(mTextColor);
        textPaint.setTypeface(MyApp.getFont());

        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, textViewWidth)
                    .setLineSpacing(0, lineSpacingMult)
                    .setIncludePad(false);
            layout = builder.build();
        } else {
            layout = new StaticLayout(content, textPaint, textViewWidth, Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMult, 0, false);
        }

        // 判断页眉是否显示（决定是否预留页眉空间）
        boolean showHeader = mShowTitle || mShowPageNum || mShowBookName;

        // 页眉高度预先计算（用于预留页眉空间）
        int headerHeight;
        // Footer text is four fifths of the body size, drawn in the text color at 70 percent
        // alpha.
        float headerTextSize = fontSize * 4 / 5f;
        TextPaint headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setTextSize(headerTextSize);
        headerPaint.setColor(ColorUtil.setColorAlpha(mTextColor, 0.7f));
        headerPaint.setTypeface(MyApp.getFont());
        if (showHeader) {
            Paint.FontMetrics metrics = headerPaint.getFontMetrics();
            // The reserved height is padding above the separator, 1 px of separator, padding below
            // it and one line of text; with padding 40 and a text height of 30 this gives 111 px.
            headerHeight = (int) (padding + 1 + padding + (-metrics.ascent + metrics.descent));
        } else {
            headerHeight = 0;
        }

        // 内容高度（已包含行间距）
        int contentHeight = layout.getHeight();

        // 容器高度计算：纯内容 + 可选页眉 + 上下padding
        int containerHeight = contentHeight + (showHeader ? headerHeight : 0) + padding * 2;

        int bitmapWidth = pageWidth;
        // The card is inset 16 px on every side of the bitmap, and the background color fills the
        // whole bitmap.
        int bitmapHeight = containerHeight + 32; // 上下各16 白边

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);

        // 绘制卡片边框（可选）
        if (mShowBorder) {
            int borderColor = ColorUtil.setColorAlpha(mTextColor, 0.4f);
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(SimpleUtil.getScaledValue(1));
            int radius = SimpleUtil.getScaledValue(8);
            RectF rect = new RectF(16, 16, bitmapWidth - 16, 16 + containerHeight);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }

        // 绘制正文
        int contentLeft = 16 + padding + (mShowBorder ? SimpleUtil.getScaledValue(5) : 0);
        int contentTop = 16 + padding + (mShowBorder ? SimpleUtil.getScaledValue(5) : 0);

        canvas.save();
        canvas.translate(contentLeft, contentTop);
        layout.draw(canvas);
        canvas.restore();

        // 页眉分隔线与文字绘制
        if (showHeader) {
            Paint separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            separatorPaint.setColor(ColorUtil.setColorAlpha(mTextColor, 0.4f));
            separatorPaint.setStrokeWidth(1);
            // The separator sits one padding below the end of the body text, so the footer always
            // follows the text, however many lines the page has.
            int separatorY = contentTop + contentHeight + padding;
            canvas.drawLine(contentLeft, separatorY, bitmapWidth - contentLeft, separatorY, separatorPaint);

            float headerY = separatorY + 1 + padding;
            Paint.FontMetrics metrics = headerPaint.getFontMetrics();
            float baseline = headerY + (-metrics.ascent);
            float leftX = contentLeft;

            // The book name, in title marks, goes first when shown and not empty, and the title
            // starts right after its measured width.
            if (mShowBookName && !mBookName.isEmpty()) {
                String bookStr = "《" + mBookName + "》";
                canvas.drawText(bookStr, leftX, baseline, headerPaint);
                leftX += headerPaint.measureText(bookStr);
            }
            if (mShowTitle) {
                canvas.drawText(mTitle, leftX, baseline, headerPaint);
            }
            if (mShowPageNum) {
                // The page number is right-aligned, for example "3 / 12", by subtracting its
                // measured width from the right edge.
                String pageStr = (pageIndex + 1) + " / " + totalPages;
                float rightX = bitmapWidth - contentLeft;
                float pageWidthStr = headerPaint.measureText(pageStr);
                canvas.drawText(pageStr, rightX - pageWidthStr, baseline, headerPaint);
            }
        }

        // 解除 Canvas 与 Bitmap 的关联
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * All listeners are set in initView and updateToggleStates, so nothing is left for this
     * override.
     */
    @Override
    public void initEvent() {
    }
}
