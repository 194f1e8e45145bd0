/*
 * Shows one RandomNameFragment per NameType in a ViewPager with a labelled tab indicator. It loads
 * a shared table of rows from a CSV asset, which the fragments can read through getItems.
 * refreshData shows a progress dialog, runs the load through async, then closes the dialog and
 * posts CsvDataLoadedEvent on EventBus to signal that loading has finished. The rows stay in
 * mItems for the activity's life and are cleared in onDestroy.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.adapter.BaseFragmentPagerAdapter;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.CsvDataLoadedEvent;
import online.quavazo.fishwriter.data.model.NameType;
import online.quavazo.fishwriter.module.write.fgm.RandomNameFragment;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.CsvUtils;

public class RandomNameActivity extends ZBaseActivity {

    public ViewPager mViewPager;
    public Indicator mIndicator;
    public View mLine;
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public ConstraintLayout mLlRoot;
    /**
     * Raw list of whatever CsvUtils returns; it starts empty, and emptiness is what makes
     * refreshData load the file.
     */
    public List mItems = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlRoot = findViewById(R.id.ll_root);
        mIndicator = findViewById(R.id.indicator);
        mLine = findViewById(R.id.line);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        NameType[] nameTypes = NameType.values();
        List<String> labels = new ArrayList<>();
        List<RandomNameFragment> fragments = new ArrayList<>();
        // One page per enum constant in declaration order, so the fragment and the tab label at
        // index i both come from nameTypes[i].
        for (NameType nameType : nameTypes) {
            fragments.add(RandomNameFragment.newInstance(nameType));
            labels.add(nameType.getLabel());
        }
        mViewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), labels) {
            @Override
            public Fragment getFragment(int position) {
                // Pages are the fragments built above, looked up by position, so the adapter never
                // creates new ones.
                return fragments.get(position);
            }

            @Override
            public int getSelectedIcon(int position) {
                // Both icon methods return 0, so the tabs carry only the labels.
                return 0;
            }

            @Override
            public int getUnselectedIcon(int position) {
                return 0;
            }
        });
        mIndicator.setViewPager(mViewPager);
        mIndicator.setTypeface(MyApp.getFont());
        // Starts the first CSV load once the pager and indicator are set up.
        refreshData();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        showProgressDialog("正在加载数据...");
        async(new Runnable() {
            @Override
            public void run() {
                // Load the CSV only once; later refreshes reuse the cached rows
                if (mItems.isEmpty()) {
                    try {
                        // If this throws, the trace is printed and mItems stays empty, so the next
                        // refreshData tries the file again.
                        mItems = CsvUtils.loadCsvFromAssets(getContext(), "names/name_data.csv");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                // Posted after the dialog closes whether or not any rows were loaded; receivers
                // can check getItems for an empty list.
                EventBusUtil.post(new CsvDataLoadedEvent());
            }
        });
    }

    public List getItems() {
        // Returns the field itself rather than a copy, so callers hold the same list that
        // onDestroy clears.
        return mItems;
    }

    @Override
    public void onDestroy() {
        // Cleared before the parent's teardown.
        mItems.clear();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_random_name;
    }


}
