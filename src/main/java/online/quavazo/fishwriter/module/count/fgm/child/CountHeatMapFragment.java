/*
 * Draws a heat map of daily written characters and lets the user set the quantity that marks the
 * top heat level. The view pulls each day's value through a data provider that looks up the day
 * record by its yyyy-MM-dd key, and the stored maximum is pushed both to a label and to the view.
 * The number of months shown depends on orientation and is applied again on visibility, on
 * orientation change and after a new maximum is saved.
 */
package online.quavazo.fishwriter.module.count.fgm.child;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.NumberUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.count.widget.HeatMapView;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class CountHeatMapFragment extends ZBaseFragment {

    public HeatMapView mHeatMapView;
    public CustomFontTextView mTvSetMaxLevel;
    public CustomFontTextView mTvMaxLevelQty;

    @Override
    public void initView(Bundle savedInstanceState) {
        mHeatMapView = findViewById(R.id.heat_map);
        mTvSetMaxLevel = findViewById(R.id.tv_set_max_level);
        mTvMaxLevelQty = findViewById(R.id.tv_max_level_qty);
    }

    @Override
    public void initData() {
        ShapeUtil.setShapeBackground(mTvSetMaxLevel, ThemeUtil.getLightColor(), 12, 0, 0);
        mTvMaxLevelQty.setText(WriteSpUtil.getMaxHeatLevelQty() + "字");

        // Returns a raw map whose "qty" entry is the day's char count, taken from
        // getWriteCharCount whatever the count style setting is.
        mHeatMapView.setDataProvider(new HeatMapView.HeatMapDataProvider() {
            @Override
            public Map getHeatDataForDate(Date date) {
                Map map = new HashMap();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar months are zero-based, so 1 is added before formatting the key the DAO
                // is queried with.
                String dateStr = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
                long qty = WriteDayRecordDao.getDay(dateStr).getWriteCharCount();
                map.put("qty", qty);
                return map;
            }
        });
        mHeatMapView.setMaxQty(WriteSpUtil.getMaxHeatLevelQty());
    }

    @Override
    public void onOrientationChanged(int newConfig) {
        super.onOrientationChanged(newConfig);
        adjustMonthsToShow();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        adjustMonthsToShow();
    }

    public final void adjustMonthsToShow() {
        // Landscape shows 9 months and portrait 5; any other orientation value leaves the view
        // unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateHeatMap(9);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateHeatMap(5);
        }
    }

    public final void updateHeatMap(int monthsToShow) {
        // The month count is applied 50 ms later through a post on the heat map view, so it runs
        // on the UI thread after the current call returns.
        mHeatMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeatMapView.setMonthsToShow(monthsToShow);
            }
        }, 50);
    }

    @Override
    public void initEvent() {
        mTvSetMaxLevel.setOnClickListener(v ->
                DialogUtils.showEditQtyDialog(getContext(), "修改最高级别字数", null,
                        "" + WriteSpUtil.getMaxHeatLevelQty(), 2,
                        "请输入大于9的数字", false, new OnEditDialogClickListener() {

                            @Override
                            public void onLeftClick(String content) {
                            }

                            @Override
                            public void onRightClick(String content) {
                                // Only values above 9 are saved; anything else, whatever toLong
                                // returns for it, gets a toast and changes nothing. A saved value
                                // refreshes the label from storage, then the view's scale, then
                                // the month layout.
                                long qty = NumberUtil.toLong(content);
                                if (qty > 9) {
                                    WriteSpUtil.setMaxHeatLevelQty(qty);
                                    mTvMaxLevelQty.setText(WriteSpUtil.getMaxHeatLevelQty() + "字");
                                    mHeatMapView.setMaxQty(qty);
                                    adjustMonthsToShow();
                                } else {
                                    MyToastUtil.showToastTop("请输入大于9的数字");
                                }
                            }
                        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_count_heat;
    }

}
