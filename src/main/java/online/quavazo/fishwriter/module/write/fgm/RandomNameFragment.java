/*
 * Generates random names for one NameType and lists them, showing only the filter controls that
 * suit that type. The type travels as an ordinal in the fragment arguments: newInstance writes it
 * and initData reads it back. initData then shows or hides the filter rows and wires every radio
 * group and the submit button to refreshData. refreshData turns the checked buttons and trimmed
 * text fields into query values and passes two runnables to async: the first builds the list from
 * the host RandomNameActivity's items through CsvUtils, and the second puts that list into the
 * adapter. It also reruns when the fragment becomes visible and when a CsvDataLoadedEvent arrives
 * between onStart and onStop.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.CsvDataLoadedEvent;
import online.quavazo.fishwriter.data.model.NameCategory;
import online.quavazo.fishwriter.data.model.NameCondition;
import online.quavazo.fishwriter.data.model.NameQty;
import online.quavazo.fishwriter.data.model.NameType;
import online.quavazo.fishwriter.module.write.act.RandomNameActivity;
import online.quavazo.fishwriter.module.write.adapter.RandomNameRvAdapter;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.CustomRadioButton;
import online.quavazo.fishwriter.util.CsvUtils;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomNameFragment extends ZBaseFragment {

    public NestedScrollView mSvBottom;
    public LinearLayout mLlContent;
    public LinearLayout mLlFilter;
    public CustomFontTextView mTvTitle0;
    public RadioGroup mRgSex;
    public CustomRadioButton mRbMale;
    public CustomRadioButton mRbFemale;
    public CustomFontTextView mTvTitle4;
    public RadioGroup mRgCountry;
    public RadioGroup mRgYears;
    public CustomFontTextView mTvTitle1;
    public CustomFontEditText mEtFirstName;
    public CustomFontTextView mTvTitle2;
    public CustomFontEditText mEtLastName;
    public RecyclerView mRvName;
    public RelativeLayout mRlBottom;
    public CustomFontTextView mTvSubmit;
    public RadioGroup mRgQty;

    public RandomNameRvAdapter mAdapter;
    /**
     * Last generated list, written by the first runnable in refreshData and read by the second,
     * which hands it to the adapter.
     */
    public List mRandomItemsByType;

    /**
     * Stays null when the fragment has no arguments; then every type check fails and initData
     * takes the branch that hides all filter rows.
     */
    public NameType mNameType;

    /**
     * Stores the ordinal, not the name, so initData's lookup in NameType.values() depends on the
     * enum's constant order.
     */
    public static RandomNameFragment newInstance(NameType nameType) {
        Bundle args = new Bundle();
        args.putInt("name_type", nameType.ordinal());
        RandomNameFragment fragment = new RandomNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_random_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mSvBottom = (NestedScrollView) findViewById(R.id.sv_bottom);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mLlFilter = (LinearLayout) findViewById(R.id.ll_filter);
        mTvTitle0 = (CustomFontTextView) findViewById(R.id.tv_title_0);
        mRgSex = (RadioGroup) findViewById(R.id.rg_sex);
        mRbMale = (CustomRadioButton) findViewById(R.id.rb_male);
        mRbFemale = (CustomRadioButton) findViewById(R.id.rb_female);
        mTvTitle4 = (CustomFontTextView) findViewById(R.id.tv_title_4);
        mRgCountry = (RadioGroup) findViewById(R.id.rg_country);
        mRgYears = (RadioGroup) findViewById(R.id.rg_years);
        mTvTitle1 = (CustomFontTextView) findViewById(R.id.tv_title_1);
        mEtFirstName = (CustomFontEditText) findViewById(R.id.et_first_name);
        mTvTitle2 = (CustomFontTextView) findViewById(R.id.tv_title_2);
        mEtLastName = (CustomFontEditText) findViewById(R.id.et_last_name);
        mRvName = (RecyclerView) findViewById(R.id.rv_name);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mTvSubmit = (CustomFontTextView) findViewById(R.id.tv_submit);
        mRgQty = (RadioGroup) findViewById(R.id.rg_qty);

        mAdapter = new RandomNameRvAdapter();
        mRvName.setAdapter(mAdapter);

        // Default selections that refreshData maps as follows: rb_old gives CHINA for SHOP,
        // rb_male gives MALE, rb_china gives CHINA, and rb_0 gives NOLIMIT.
        mRgYears.check(R.id.rb_old);
        mRgSex.check(R.id.rb_male);
        mRgCountry.check(R.id.rb_china);
        mRgQty.check(R.id.rb_0);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt yields 0 for a missing key, which would select the first NameType
            // constant.
            int nameTypeIndex = args.getInt("name_type");
            mNameType = NameType.values()[nameTypeIndex];
        }

        Log.e("xxx", "mNameType=" + mNameType);
        // PERSON shows sex, country, the two text fields and the quantity row, and relabels the
        // fields as first name and name.
        if (mNameType == NameType.PERSON) {
            //人物姓名
            findViewById(R.id.rl_sex).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_years).setVisibility(View.GONE);
            findViewById(R.id.rl_country).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_prefix_suffix).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_qty).setVisibility(View.VISIBLE);

            mTvTitle1.setText(R.string.first_name_mao);
            mTvTitle2.setText(R.string.name_mao);

        } else if (mNameType == NameType.FACTION
                || mNameType == NameType.EQUIPMENT
                || mNameType == NameType.SHOP
                || mNameType == NameType.WEAPON
                || mNameType == NameType.PILL) {
            //前缀后缀
            mTvTitle1.setText(getString(R.string.prefix));
            mTvTitle2.setText(getString(R.string.suffix));

            //商店
            findViewById(R.id.rl_years).setVisibility(mNameType == NameType.SHOP ? View.VISIBLE : View.GONE);

            findViewById(R.id.rl_sex).setVisibility(View.GONE);
            findViewById(R.id.rl_country).setVisibility(View.GONE);
            findViewById(R.id.ll_prefix_suffix).setVisibility(View.VISIBLE);
        } else {
            // ll_qty is set only in the PERSON branch, so for other types it keeps whatever state
            // the layout gives it.
            findViewById(R.id.rl_years).setVisibility(View.GONE);
            findViewById(R.id.rl_sex).setVisibility(View.GONE);
            findViewById(R.id.rl_country).setVisibility(View.GONE);
            findViewById(R.id.ll_prefix_suffix).setVisibility(View.GONE);
        }

        // The filter container is shown when at least one of sex, country or prefix/suffix is
        // visible; the years and quantity rows are not checked. For example, SHOP shows
        // prefix/suffix, so the container shows, while the last branch hides all three and the
        // container is hidden.
        findViewById(R.id.ll_filter).setVisibility(
                findViewById(R.id.rl_sex).getVisibility() == View.VISIBLE
                        || findViewById(R.id.rl_country).getVisibility() == View.VISIBLE
                        || findViewById(R.id.ll_prefix_suffix).getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE
        );

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter data is cast to String, so each entry must be a String; a tap copies it
            // with the label 名字 and shows a toast.
            String item = (String) mAdapter.getData().get(position);
            CopyUtil.copyPlainText("名字", item);
            MyToastUtil.showToastBottom(item + " 已复制~");
        });
        // Each radio group change reruns the query, but text typed into the two fields takes
        // effect only on submit or on the next radio change.
        mRgSex.setOnCheckedChangeListener((group, checkedId) -> {
            refreshData();
        });
        mRgYears.setOnCheckedChangeListener((group, checkedId) -> {
            refreshData();
        });
        mRgQty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshData();
            }
        });
        mRgCountry.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshData();
            }
        });
        mTvSubmit.setOnClickListener(v -> {
            refreshData();
        });
    }

    /**
     * Null stands for an unset value in every parameter; a radio id with no matching case leaves
     * its value null.
     */
    public final void refreshData() {
        NameCondition condition = null;
        NameCategory category = null;
        String firstName = mEtFirstName.getText().toString().trim();
        // Text that is empty after trimming is passed as null rather than as an empty string.
        firstName = TextUtils.isEmpty(firstName) ? null : firstName;
        String lastName = mEtLastName.getText().toString().trim();
        lastName = TextUtils.isEmpty(lastName) ? null : lastName;
        NameQty qty = null;

        if (mNameType == NameType.PERSON) {
            // Country decides the category only for PERSON.
            int ckQty = mRgCountry.getCheckedRadioButtonId();
            switch (ckQty) {
                case R.id.rb_japan:
                    category = NameCategory.JAPAN;
                    break;
                case R.id.rb_ou_mei:
                    category = NameCategory.WESTERN;
                    break;
                case R.id.rb_china:
                    category = NameCategory.CHINA;
                    break;
            }
            // The quantity group is read only for PERSON; other types pass a null qty.
            int checkedRadioButtonId = mRgQty.getCheckedRadioButtonId();
            switch (checkedRadioButtonId) {
                case R.id.rb_2:
                    qty = NameQty.TWO;
                    break;
                case R.id.rb_3:
                    qty = NameQty.THREE;
                    break;
                case R.id.rb_4:
                    qty = NameQty.FOUR;
                    break;
                case R.id.rb_5:
                    qty = NameQty.FIVE;
                    break;
                case R.id.rb_6:
                    qty = NameQty.SIX;
                    break;
                case R.id.rb_7:
                    qty = NameQty.SEVEN;
                    break;
                case R.id.rb_0:
                    qty = NameQty.NOLIMIT;
                    break;
            }
        }
        // For SHOP the years group supplies the category: rb_new maps to JAPAN and rb_old to
        // CHINA. Types other than PERSON and SHOP pass a null category.
        if (mNameType == NameType.SHOP) {
            int checkedRadioButtonId = mRgYears.getCheckedRadioButtonId();
            switch (checkedRadioButtonId) {
                case R.id.rb_new:
                    category = NameCategory.JAPAN;
                    break;
                case R.id.rb_old:
                    category = NameCategory.CHINA;
                    break;
            }
        }

        // Sex becomes the condition only for PERSON; every other type passes a null condition.
        if (mNameType == NameType.PERSON) {
            int ckSex = mRgSex.getCheckedRadioButtonId();
            switch (ckSex) {
                case R.id.rb_male:
                    condition = NameCondition.MALE;
                    break;
                case R.id.rb_female:
                    condition = NameCondition.FEMALE;
                    break;
            }
        }
        // Java requires these values to be final or effectively final for the anonymous Runnable
        // to capture them. They freeze the filters as they were at this call.
        final String finalFirstName = firstName;
        final String finalLastName = lastName;
        final NameCondition finalCondition = condition;
        final NameCategory finalCountry = category;
        final NameQty finalNameQty = qty;
        async(new Runnable() {
            @Override
            public void run() {
                // The host must be a RandomNameActivity for this cast to work. The requested count
                // is 24 for PERSON and 30 for every other type.
                List items = ((RandomNameActivity) getContext()).getItems();
                mRandomItemsByType = CsvUtils.getRandomItemsByType(items,
                        mNameType,
                        finalNameQty,
                        finalCountry,
                        finalCondition,
                        mNameType == NameType.PERSON ? 24 : 30,
                        finalFirstName,
                        finalLastName);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Reads the field the first runnable wrote, so this step relies on async running
                // it after the first.
                mAdapter.setList(mRandomItemsByType);
            }
        });
    }

    @Override
    public void onVisible() {
        // Regenerates each time the fragment becomes visible, which also produces the first list.
        super.onVisible();
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so CSV load events arrive only while the
        // fragment is started.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * Delivered on the main thread. A finished CSV load triggers a new query, so a list built
     * before the data arrived is replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCsvDataLoadedEvent(CsvDataLoadedEvent event) {
        refreshData();
    }
}
