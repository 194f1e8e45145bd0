/*
 * A settings panel shown as a bottom dialog over the writing screen. onCreate copies the book's
 * options out of the arguments, and onViewCreated later hands them to three pages (theme,
 * typesetting, other) hosted in a ViewPager with a tab Indicator. The window is sized in
 * updateWindow on every start and configuration change. The keyboard icon dismisses the dialog and
 * then tells OnSettingListener, while the drop icon only dismisses it. A dismiss listener set from
 * outside is called after the base dismissal.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.adapter.BaseFragmentPagerAdapter;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.fgm.setting.SettingFormatFragment;
import online.quavazo.fishwriter.module.write.fgm.setting.SettingOtherFragment;
import online.quavazo.fishwriter.module.write.fgm.setting.SettingThemeFragment;

public class DialogSettingWrite extends DialogFragment {

    /**
     * Called from onDismiss once the base class has finished dismissing; may stay null.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * These fields hold the values read in onCreate, or Bundle defaults (false, 0, null) when a
     * key is missing. They must be filled before onViewCreated passes them to the setting pages.
     */
    public boolean mEnableBookWord;
    public long mBookId;
    public String mBookName;
    public OnSettingListener mOnSettingListener;
    public boolean mEnableBookFee;
    public float mBookFee;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their Java defaults and the pages are built from
        // false/0/null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEnableBookWord = bundle.getBoolean("enableBookWord");
            Log.d("xxxx", "mEnableBookWord=" + mEnableBookWord);
            mBookId = bundle.getLong("bookId");
            mBookName = bundle.getString("bookName");
            mEnableBookFee = bundle.getBoolean("enableBookFee");
            mBookFee = bundle.getFloat("bookFee");
        }
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }

    public void dismissDialog() {
        // Dismissing while allowing state loss means a tap after the activity has saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }


    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any exception from the base show, such as one raised after state is saved, is printed
        // and swallowed, so the call returns without showing the dialog.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so this is the earliest point where its layout can
        // be set.
        updateWindow();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation swaps width and height, so the size is worked out again.
        updateWindow();
    }

    private void updateWindow() {
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Landscape is when width exceeds height. For 2400x1080 the window becomes 1680x810; for
        // 1080x2400 it becomes 1080x1800 (full width, 75% of height).
        boolean isH = dm.widthPixels > dm.heightPixels;

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * (isH ? 0.70f : 1.00f)), (int) (dm.heightPixels * 0.75f));
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // A dim of 0.3 keeps the content behind the panel partly visible.
            lp.dimAmount = 0.3f;
            getDialog().getWindow().setAttributes(lp);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除默认的title
        if (getDialog() != null) {
            // A window feature has to be requested before the dialog's content view is set, and
            // onCreateView runs before that happens.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        //透明背景，底部显示
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        // With a null parent, the root's layout params are not applied; the real width and height
        // come from updateWindow.
        return inflater.inflate(R.layout.dialog_bottom_write_setting, null);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SimpleUtil.scaleView(view);
        super.onViewCreated(view, savedInstanceState);
        ImageView ivKeyboard = view.findViewById(R.id.iv_keyboard);
        ivKeyboard.setOnClickListener(v -> {
            // Dismissal is requested before the listener runs, so the listener acts with the panel
            // already going away.
            dismissDialog();
            if (mOnSettingListener != null) {
                mOnSettingListener.onKeyboard();
            }
        });

        Indicator indicator = view.findViewById(R.id.indicator);
        ImageView ivDrop = view.findViewById(R.id.iv_drop);
        ivDrop.setOnClickListener(v -> {
            dismissDialog();
        });

        ViewPager viewPager = view.findViewById(R.id.view_pager);

        // The order here must match titleList: the adapter serves both by the same position (0
        // theme, 1 typesetting, 2 other).
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SettingThemeFragment.newInstance());
        fragmentList.add(SettingFormatFragment.newInstance(mEnableBookFee, mBookFee, mBookId, mBookName));
        fragmentList.add(SettingOtherFragment.newInstance(mEnableBookWord, mBookId, mBookName));

        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.theme));
        titleList.add(getString(R.string.typesetting));
        titleList.add(getString(R.string.other));

        // One page is kept on each side of the current one; from the middle page, all three stay
        // alive.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager makes the pages belong to this dialog, not to the host
        // activity.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), titleList) {
            @Override
            public Fragment getFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getSelectedIcon(int position) {
                // No icon resource is given for any position.
                return 0;
            }

            @Override
            public int getUnselectedIcon(int position) {
                return 0;
            }
        });
        // The indicator is bound after the adapter is set, so it can read the titles.
        indicator.setViewPager(viewPager);
        indicator.setTypeface(MyApp.getFont());
    }

    /**
     * Callback for the keyboard icon, fired after dismissDialog has been called.
     */
    public interface OnSettingListener {
        void onKeyboard();
    }
}
