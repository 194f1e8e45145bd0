// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.widget.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * One page a title. Only the current page is resumed, so BaseFragment.onVisible follows the
 * page in sight. Indicator reads the titles and the icons (0 means none).
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles) {
        this(fm, Arrays.asList(titles));
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTitles = titles;
    }

    public abstract Fragment getFragment(int position);

    public abstract int getSelectedIcon(int position);

    public abstract int getUnselectedIcon(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
