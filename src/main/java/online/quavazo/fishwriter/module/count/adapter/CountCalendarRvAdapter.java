/*
 * Binds one WriteDayRecordBox per RecyclerView row into a daily statistics card. Counts are shown
 * as text, millisecond durations as rounded minutes, and zero timestamps as "-". The month and day
 * strings are fields of the adapter, not of the items, so every bound row shows the same two
 * values. Each of their setters rebinds all rows.
 */
package online.quavazo.fishwriter.module.count.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class CountCalendarRvAdapter extends RvQuickAdapter<WriteDayRecordBox> {
    /**
     * Shared by every row and read on each bind; change it through setMonthString so the visible
     * rows refresh.
     */
    public String mMonthString;
    public String mDayString;

    public CountCalendarRvAdapter() {
        super(R.layout.rv_item_count_calendar);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder holder, WriteDayRecordBox item) {
        // Converts milliseconds to whole minutes, rounding half up: 89999 ms is 1.49998 and shows
        // 1, while 90000 ms is 1.5 and shows 2.
        long realWriteDuration = Math.round(item.getRealWriteDuration() / 1000.0 / 60);
        long writeDuration = Math.round(item.getWriteDuration() / 1000.0 / 60);
        long idleDuration = Math.round(item.getIdleDuration() / 1000.0 / 60);

        // The tv_month_label view receives mDayString. A first or last write time of 0 is shown as
        // "-"; any other value shows only its HH:mm:ss clock part.
        holder.setText(R.id.tv_cur_month_count, mMonthString)
                .setText(R.id.tv_month_label, mDayString)
                .setText(R.id.tv_char_qty_char, String.valueOf(item.getWriteCharCount()))
                .setText(R.id.tv_char_qty_text, String.valueOf(item.getWriteTextCount()))
                .setText(R.id.tv_gang_char_qty, String.valueOf(item.getWriteGangCharCount()))
                .setText(R.id.tv_duration_count, String.valueOf(writeDuration))
                .setText(R.id.tv_real_duration_count, String.valueOf(realWriteDuration))
                .setText(R.id.tv_first_write_time, item.getFirstWriteTime() == 0 ? "-" : DateUtil.formatDate(item.getFirstWriteTime(), "HH:mm:ss"))
                .setText(R.id.tv_last_write_time, item.getLastWriteTime() == 0 ? "-" : DateUtil.formatDate(item.getLastWriteTime(), "HH:mm:ss"))
                .setText(R.id.tv_idle_count, String.valueOf(idleDuration))
                .setText(R.id.tv_add_juan_count, String.valueOf(item.getCreateJuanCount()))
                .setText(R.id.tv_add_chapter_count, String.valueOf(item.getCreateChapterCount()))
                .setText(R.id.tv_delete_juan_count, String.valueOf(item.getDeleteJuanCount()))
                .setText(R.id.tv_delete_chapter_count, String.valueOf(item.getDeleteChapterCount()));

        CustomFontTextView tvMonthLabel = holder.getViewNonNull(R.id.tv_month_label);
        tvMonthLabel.setFakeBold(true);
    }

    public void setMonthString(String monthString) {
        mMonthString = monthString;
        // Every row displays this shared value, so the whole list is rebound rather than a single
        // item.
        notifyDataSetChanged();
    }

    public void setDayString(String dayString) {
        mDayString = dayString;
        notifyDataSetChanged();
    }
}
