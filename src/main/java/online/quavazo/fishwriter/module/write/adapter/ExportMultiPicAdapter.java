/*
 * Shows a list of page texts as styled page cards, one RecyclerView row per page. The constructor
 * takes the pages and all styling, and updateColors or updateConfig replace parts of that shared
 * state and then rebind every row. Each bind sets the background, padding and optional border,
 * then the body text size and line spacing, and then builds an optional footer with book name,
 * chapter title and page number. Font size and padding are stored unscaled and converted through
 * SimpleUtil.getScaledValue at bind time.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class ExportMultiPicAdapter extends RecyclerView.Adapter<ExportMultiPicAdapter.PageViewHolder> {

    /**
     * Page texts in display order, with row position used directly as the index. updateConfig
     * replaces this list, and a null list gives zero rows.
     */
    public List<String> mPages;

    /**
     * Chapter title for the footer. It is final, so updateConfig cannot change it.
     */
    public final String mTitle;
    public final String mBookName;
    /**
     * Text color is also the base for the border, divider and footer colors, which use this color
     * at lower alpha.
     */
    public int mTextColor;
    public int mBgColor;
    public int mFontSize;
    public int mContentPaddingDp;
    public float mLineSpacingMult;
    public boolean mShowPageNum;
    public boolean mShowBookName;
    public boolean mShowTitle;
    public boolean mShowBorder;

    public ExportMultiPicAdapter(List<String> pages, String title, String bookName,
                                  int textColor, int bgColor, int fontSize,
                                  int contentPadding, float lineSpacingMult,
                                  boolean showPageNum, boolean showBookName,
                                  boolean showTitle, boolean showBorder) {
        this.mPages = pages;
        this.mTitle = title;
        this.mBookName = bookName;
        this.mTextColor = textColor;
        this.mBgColor = bgColor;
        this.mFontSize = fontSize;
        this.mContentPaddingDp = contentPadding;
        this.mLineSpacingMult = lineSpacingMult;
        this.mShowPageNum = showPageNum;
        this.mShowBookName = showBookName;
        this.mShowTitle = showTitle;
        this.mShowBorder = showBorder;
    }

    /**
     * Swaps only the two colors and rebinds all rows. Pages and layout settings stay as they are.
     */
    public void updateColors(int textColor, int bgColor) {
        this.mTextColor = textColor;
        this.mBgColor = bgColor;
        notifyDataSetChanged();
    }

    /**
     * Replaces the page list and every layout setting except title and book name. It then rebinds
     * all rows, since both page count and content may change.
     */
    public void updateConfig(List<String> pages, int fontSize, int contentPadding,
                             float lineSpacingMult, boolean showPageNum, boolean showBookName,
                             boolean showTitle, boolean showBorder) {
        this.mPages = pages;
        this.mFontSize = fontSize;
        this.mContentPaddingDp = contentPadding;
        this.mLineSpacingMult = lineSpacingMult;
        this.mShowPageNum = showPageNum;
        this.mShowBookName = showBookName;
        this.mShowTitle = showTitle;
        this.mShowBorder = showBorder;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_export_multi_pic_page, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        int totalPages = mPages.size();
        String pageContent = mPages.get(position);

        // The header hint is one-based: position 2 of 5 pages reads 第 3 页 / 共 5 页.
        holder.tvPageHint.setText("第 " + (position + 1) + " 页 / 共 " + totalPages + " 页");

        holder.llCardSnapshot.setBackgroundColor(mBgColor);

        // The same scaled padding is reused below as the top margin of both the footer divider and
        // the footer.
        int padPx = me.zhouzhuo810.magpiex.utils.SimpleUtil.getScaledValue(mContentPaddingDp);
        holder.llBorder.setPadding(padPx, padPx, padPx, padPx);

        // Both branches set the background, so a recycled holder never keeps a border from an
        // earlier page.
        if (mShowBorder) {
            int borderColor = ColorUtil.setColorAlpha(mTextColor, 0.4f);
            GradientDrawable borderDrawable = createBorderDrawable(borderColor);
            holder.llBorder.setBackground(borderDrawable);
        } else {
            holder.llBorder.setBackground(null);
        }

        holder.tvContent.setText(pageContent);
        holder.tvContent.setTextColor(mTextColor);
        // The unit is pixels, to match the value getScaledValue has already scaled.
        holder.tvContent.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                me.zhouzhuo810.magpiex.utils.SimpleUtil.getScaledValue(mFontSize));
        // Zero extra spacing and mLineSpacingMult as the multiplier, so 1.5 gives one and a half
        // line heights.
        holder.tvContent.setLineSpacing(0, mLineSpacingMult);

        // Divider and footer show when any of the three footer items is enabled. With all three
        // off, both are GONE and the inner footer views are left untouched.
        boolean showFooter = mShowTitle || mShowPageNum || mShowBookName;
        holder.viewFooterDivider.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        holder.llFooter.setVisibility(showFooter ? View.VISIBLE : View.GONE);

        if (showFooter) {
            int dividerColor = ColorUtil.setColorAlpha(mTextColor, 0.4f);
            holder.viewFooterDivider.setBackgroundColor(dividerColor);

            // The cast assumes the parent gives these views margin-capable params. setLayoutParams
            // is called again so the new top margin takes effect.
            ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) holder.viewFooterDivider.getLayoutParams();
            dividerParams.topMargin = padPx;
            holder.viewFooterDivider.setLayoutParams(dividerParams);

            ViewGroup.MarginLayoutParams footerParams = (ViewGroup.MarginLayoutParams) holder.llFooter.getLayoutParams();
            footerParams.topMargin = padPx;
            holder.llFooter.setLayoutParams(footerParams);

            // Footer text is four fifths of the body size: a scaled size of 20 px gives 16 px.
            float footerTextSize = me.zhouzhuo810.magpiex.utils.SimpleUtil.getScaledValue(mFontSize) * 4.0f / 5.0f;

            // The book name needs both the flag and a non-null, non-empty name; otherwise the view
            // is GONE.
            if (mShowBookName && mBookName != null && !mBookName.isEmpty()) {
                holder.tvBookName.setVisibility(View.VISIBLE);
                holder.tvBookName.setText("《" + mBookName + "》");
                holder.tvBookName.setTextColor(ColorUtil.setColorAlpha(mTextColor, 0.7f));
                holder.tvBookName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, footerTextSize);
            } else {
                holder.tvBookName.setVisibility(View.GONE);
            }

            if (mShowTitle) {
                holder.tvChapterName.setVisibility(View.VISIBLE);
                holder.tvChapterName.setText(mTitle);
                holder.tvChapterName.setTextColor(ColorUtil.setColorAlpha(mTextColor, 0.7f));
                holder.tvChapterName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, footerTextSize);
            } else {
                // INVISIBLE rather than GONE, so the chapter slot keeps its space in the footer
                // while the book name and page number collapse.
                holder.tvChapterName.setVisibility(View.INVISIBLE);
            }

            if (mShowPageNum) {
                holder.tvPageNum.setVisibility(View.VISIBLE);
                // Uses the same one-based numbering as the header hint, e.g. 3 / 5.
                holder.tvPageNum.setText((position + 1) + " / " + totalPages);
                holder.tvPageNum.setTextColor(ColorUtil.setColorAlpha(mTextColor, 0.7f));
                holder.tvPageNum.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, footerTextSize);
            } else {
                holder.tvPageNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPages == null ? 0 : mPages.size();
    }

    /**
     * Transparent fill with a stroke of scaled width 1 and a scaled corner radius of 8. A new
     * drawable is built on each bind, so rows never share one instance.
     */
    public final GradientDrawable createBorderDrawable(int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(me.zhouzhuo810.magpiex.utils.SimpleUtil.getScaledValue(1), borderColor);
        drawable.setCornerRadius(me.zhouzhuo810.magpiex.utils.SimpleUtil.getScaledValue(8));
        return drawable;
    }

    /**
     * Looks up the row's views once at creation, so binding does no lookups. An id missing from
     * rv_item_export_multi_pic_page leaves its field null.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        public CustomFontTextView tvPageHint;
        public LinearLayout llCardSnapshot;
        public LinearLayout llBorder;
        public CustomFontTextView tvContent;
        public View viewFooterDivider;
        public LinearLayout llFooter;
        public CustomFontTextView tvBookName;
        public CustomFontTextView tvChapterName;
        public CustomFontTextView tvPageNum;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPageHint = itemView.findViewById(R.id.tv_page_hint);
            llCardSnapshot = itemView.findViewById(R.id.ll_card_snapshot);
            llBorder = itemView.findViewById(R.id.ll_border);
            tvContent = itemView.findViewById(R.id.tv_content);
            viewFooterDivider = itemView.findViewById(R.id.view_footer_divider);
            llFooter = itemView.findViewById(R.id.ll_footer);
            tvBookName = itemView.findViewById(R.id.tv_book_name);
            tvChapterName = itemView.findViewById(R.id.tv_chapter_name);
            tvPageNum = itemView.findViewById(R.id.tv_page_num);
        }
    }
}
