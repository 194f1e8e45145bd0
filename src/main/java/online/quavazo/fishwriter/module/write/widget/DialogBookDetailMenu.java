/*
 * Shows a bottom dialog for one book with eight tabbed pages (directory, outline, cards, timeline,
 * map, foreshadowing, inspiration, diagram) held in a ViewPager. Each page fragment is built for
 * the book id read back from the arguments. updateWindow sizes the dialog whenever it starts and
 * whenever the configuration changes. Dismissal is passed on to an optional listener. Tapping the
 * first tab while it is not selected posts an ExpandEvent.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.event.ExpandEvent;
import online.quavazo.fishwriter.module.write.fgm.MindMapListFragment;
import online.quavazo.fishwriter.module.write.fgm.NotesFragment;
import online.quavazo.fishwriter.module.write.fgm.RelationLinkFragment;
import online.quavazo.fishwriter.module.write.fgm.TimelineFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteCardFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteFuBiFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteMenuFragment;
import online.quavazo.fishwriter.module.write.fgm.WriteRelativeFragment;

/**
 * 作用：书籍编辑页面底部菜单弹窗
 */
public class DialogBookDetailMenu extends DialogFragment {

    /**
     * Called after the framework's own dismiss handling; when null, dismissing only closes the
     * dialog.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Set by the two-argument constructor and set again from the arguments in onViewCreated, so an
     * instance the fragment manager re-creates with the empty constructor still gets the id.
     */
    public long mBookId;
    public Indicator mIndicator;
    public ViewPager mViewPager;

    /**
     * Only bookId goes into the arguments, under the key "bookId" that onViewCreated reads back
     * with requireArguments.
     */
    public DialogBookDetailMenu(long bookId, long notePid) {
        this.mBookId = bookId;
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        setArguments(args);
    }

    /**
     * Used by the fragment manager when it re-creates the dialog; the book id comes back from the
     * arguments in onViewCreated.
     */
    public DialogBookDetailMenu() {
    }

    /**
     * Runs after super.onStart so the size and dim amount are applied to the dialog that is now
     * being shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateWindow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content view is set, which is
        // why it happens here rather than in onViewCreated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible, and bottom gravity anchors the window to the screen's lower edge.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        // Because the parent is null, the root's layout_ size attributes are not applied; the
        // window size comes from updateWindow instead.
        return inflater.inflate(R.layout.dialog_bottom_book_details, null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // After a rotation the screen width and height swap, so the dialog's size is worked out
        // again.
        super.onConfigurationChanged(newConfig);
        updateWindow();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The framework's dismiss handling runs first, and only then is the external listener
        // told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any exception thrown by super.show is printed and swallowed, so the dialog is simply not
        // shown. One case is an IllegalStateException raised when the fragment manager has already
        // saved its state.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the screen as landscape when its width exceeds its height. The dialog is 75% of the
     * screen height, and full width in portrait or 70% width in landscape. For example, 1080x2340
     * gives 1080x1755, and 2340x1080 gives 1638x810. Nothing happens without an activity or a
     * dialog window.
     */
    public final void updateWindow() {
        if (getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            boolean isLandscape = dm.widthPixels > dm.heightPixels;
            if (getDialog() != null && getDialog().getWindow() != null) {
                float xRatio = isLandscape ? 0.7f : 1.0f;
                getDialog().getWindow().setLayout((int) (dm.widthPixels * xRatio), (int) (dm.heightPixels * 0.75f));
                WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
                // The changed params only take effect once they are passed back through
                // setAttributes.
                layoutParams.dimAmount = 0.3f;
                getDialog().getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SimpleUtil.scaleView(view);
        super.onViewCreated(view, savedInstanceState);
        mIndicator = view.findViewById(R.id.indicator);
        mViewPager = view.findViewById(R.id.view_pager);
        // requireArguments throws when no arguments were set; both constructors are expected to
        // leave "bookId" there.
        mBookId = requireArguments().getLong("bookId");
        // The book can be null, and then the directory page gets false for its hide flag.
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        // Page order must match the order of the title array below, since index i of this list is
        // shown under title i; both hold eight entries.
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(WriteMenuFragment.newInstance(mBookId, book != null && book.isHideJuan(), true));
        mFragments.add(WriteRelativeFragment.newInstance(mBookId, true));
        mFragments.add(WriteCardFragment.newInstance(mBookId, true));
        mFragments.add(TimelineFragment.newInstance(mBookId, true));
        mFragments.add(MindMapListFragment.newInstance(mBookId, true));
        mFragments.add(WriteFuBiFragment.newInstance(mBookId, true));
        mFragments.add(NotesFragment.newInstance(mBookId, true));
        mFragments.add(RelationLinkFragment.newInstance(mBookId, true));
        // The adapter takes its tab labels from the string array and its pages from mFragments by
        // position.
        mViewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(),
                new String[]{getString(R.string.directory), getString(R.string.outline), getString(R.string.card), getString(R.string.timeline), getString(R.string.map), getString(R.string.foreshadowing), getString(R.string.inspiration), getString(R.string.diagram)}) {

            @Override
            public Fragment getFragment(int position) {
                // Returns the same prebuilt instance for a position on every call, instead of
                // building a new one.
                return mFragments.get(position);
            }

            @Override
            public int getUnselectedIcon(int position) {
                // Both icon getters return 0 for every position, the same value for selected and
                // unselected tabs.
                return 0;
            }

            @Override
            public int getSelectedIcon(int position) {
                return 0;
            }
        });
        // With the limit equal to the page count (8), every page stays alive to either side of the
        // current one, so switching tabs does not rebuild any fragment.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mIndicator.setViewPager(mViewPager);
        mIndicator.setTypeface(MyApp.getFont());

        // Only a tap on tab 0 with isSelected false posts an event; tapping any other tab, or tab
        // 0 with isSelected true, posts nothing.
        mIndicator.setOnItemClickListener((v, itemView, position, isSelected) -> {
            if (!isSelected && position == 0) {
                // 从其他页切回目录时，发送展开事件
                EventBusUtil.post(new ExpandEvent());
            }
        });
    }
}
