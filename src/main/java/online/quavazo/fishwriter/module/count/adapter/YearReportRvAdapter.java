/*
 * Binds each YearReportData item to a small year-report card with an icon, a subtitle and a metric
 * value.
 */
package online.quavazo.fishwriter.module.count.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.data.model.YearReport;
import online.quavazo.fishwriter.ui.widget.SmartMetricTextView;

public class YearReportRvAdapter extends RvQuickAdapter<YearReport.YearReportData> {
    public YearReportRvAdapter() {
        super(R.layout.rv_item_year_report_small_card);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, YearReport.YearReportData yearReportData) {
        // The item's color tints both this icon and the value text below, so a single field keeps
        // the two matched.
        baseViewHolder.setImageResource(R.id.iv_pic, yearReportData.drawableResId)
                .setIconColor(R.id.iv_pic, yearReportData.color)
                .setText(R.id.tv_sub_title, yearReportData.title);
        // The value goes through the view's own setMetricText together with the color, not through
        // plain setText.
        SmartMetricTextView tvValue = baseViewHolder.getViewNonNull(R.id.tv_value);
        tvValue.setMetricText(yearReportData.value, yearReportData.color);
    }
}
