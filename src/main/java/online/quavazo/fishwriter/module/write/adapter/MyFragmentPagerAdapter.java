/*
 * A PagerAdapter that keeps its fragments inside the FragmentManager under tags built from the
 * container id and item id. Pages leaving the pager are detached rather than removed, and
 * returning pages are re-attached by tag. The add, attach and detach calls of one pager update
 * share mCurTransaction, which instantiateItem or destroyItem opens lazily and finishUpdate
 * commits. Subclasses build new fragments in getItem and report stale data through dataIsChange.
 * getItemPosition turns that report into POSITION_NONE so the pager drops the page. Saving and
 * restoring state do nothing.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * desc：重写FragmentPageAdapter，在Adapter刷新后如果Fragment刚好对应的数据有变就不添加Fragment，防止生成多个相同数据的Fragment
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "GFragmentPagerAdapter";

    public final FragmentManager mFragmentManager;
    /**
     * Holds the transaction for the current update. It is null between finishUpdate and the next
     * instantiateItem or destroyItem.
     */
    public FragmentTransaction mCurTransaction = null;
    /**
     * The fragment most recently made menu-visible and user-visible by setPrimaryItem.
     */
    public Fragment mCurrentPrimaryItem = null;

    /**
     * Called only when the FragmentManager holds no fragment under the page's tag.
     */
    public abstract Fragment getItem(int position);

    /**
     * Returning true marks a fragment's data as outdated. getItemPosition then answers
     * POSITION_NONE, and instantiateItem clears the primary item when that fragment is current.
     */
    public abstract boolean dataIsChange(Object o);

    public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragment tags embed the container id, so a container without an id cannot give each
        // pager its own tags.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        String name = makeFragmentName(container.getId(), itemId);
        // For example, container id 7 at position 2 looks up "android:switcher:7:2". If a fragment
        // under that tag was detached earlier, it is re-attached instead of being built again.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            Log.v(TAG, "Attaching item #" + itemId + ": f=" + fragment);
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            Log.v(TAG, "Adding item #" + itemId + ": f=" + fragment);
            mCurTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // A page that is not the primary one stays hidden from the menu and the user hint until
        // setPrimaryItem selects it.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        } else {
            // When the primary fragment's data changed, the field is cleared. The next
            // setPrimaryItem then sees a different object and applies the visibility flags again.
            boolean is = dataIsChange(fragment);
            if (is) {
                mCurrentPrimaryItem = null;
            }
        }

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        Log.v(TAG, "Detaching item #" + itemId + ": f=" + object
                + " v=" + ((Fragment) object).getView());
        // Detach, not remove, keeps the fragment in the manager so instantiateItem can find it by
        // tag later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // The batch runs at once, even after the host's state was saved. Nulling the field
            // makes the next update open a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With no pages, every existing page is reported as gone.
        if (getCount() == 0) {
            return POSITION_NONE;
        }
        // A fragment whose data changed is dropped by the pager, while every other fragment keeps
        // its place.
        boolean is = dataIsChange(object);
        if (is) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Nothing is saved, so the pager passes nothing back to restoreState.
        return null;
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        // With this default, tags follow positions: the page at position 3 is tagged with id 3.
        return position;
    }

    public String makeFragmentName(int viewId, long id) {
        // For viewId 5 and id 3 this yields "android:switcher:5:3".
        return "android:switcher:" + viewId + ":" + id;
    }
}
