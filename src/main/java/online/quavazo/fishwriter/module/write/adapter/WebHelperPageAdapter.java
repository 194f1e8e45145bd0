/*
 * Pages one WebHelperFragment per WebHelperBox in mGroups. getItem creates a fragment with null
 * arguments; instantiateItem then asks dataIsChange whether the fragment's stored id and position
 * still match the list. If they do not, it writes name, id, url and position into its arguments
 * and calls refreshDataIfNeeded. setData replaces the list and notifies the pager, so the page
 * count is zero until it is called.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.fgm.WebHelperFragment;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;

public class WebHelperPageAdapter extends MyFragmentPagerAdapter {
    public List<WebHelperBox> mGroups;
    public FragmentManager mFragmentManager;
    /**
     * The id of the container passed to the most recent instantiateItem call.
     */
    public int mViewGroupId;

    public WebHelperPageAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        mFragmentManager = supportFragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = BaseFragment.newInstance(WebHelperFragment.class, null);
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stored on every page creation, so it always holds the id of the latest container.
        this.mViewGroupId = container.getId();

        // 获取到fragment对象
        Object fragment = super.instantiateItem(container, position);

        // 判断对应位置的fragment是否需要刷新
        if (dataIsChange(fragment)) {

            // 如果数据有变化，设置新的数据后自动刷新数据
            if (fragment instanceof ZBaseFragment) {
                ZBaseFragment baseFragment = (ZBaseFragment) fragment;
                Bundle args = baseFragment.getArguments();
                if (null == args) {
                    args = new Bundle();
                }
                // Uses the page position being created, so mGroups must have an entry at this
                // index.
                WebHelperBox data = mGroups.get(position);
                String id = String.valueOf(data.getId());
                args.putString("name", data.getName());
                args.putString("id", id);
                args.putString("url", data.getUrl());
                // Stored so that dataIsChange can later find the list entry this fragment was
                // built for.
                args.putInt("_innerPosition", position);
                baseFragment.setArguments(args);
                baseFragment.refreshDataIfNeeded();
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no groups there is no title to read, so an empty string avoids reading from a
        // missing list.
        if (getCount() == 0) {
            return "";
        }
        return mGroups.get(position).getName();
    }

    /**
     * Reports a change when the fragment is null, is not a Fragment, or has no arguments. It also
     * does so when its stored position is past the end of the list, or when the id at that
     * position differs. Example: arguments with _innerPosition 2 and id "7" against a list whose
     * index 2 now has id 9 gives "7" versus "9", so true.
     */
    @Override
    public boolean dataIsChange(Object fragment) {
        if (null == fragment) {
            return true;
        }
        if (!(fragment instanceof Fragment)) {
            return true;
        }
        Bundle arguments = ((Fragment) fragment).getArguments();
        if (null == arguments) {
            return true;
        }
        // getInt gives 0 when the key is absent.
        int position = arguments.getInt("_innerPosition");
        if (position >= getCount()) {
            return true;
        }
        WebHelperBox data = mGroups.get(position);
        String newId = String.valueOf(data.getId());
        String id = arguments.getString("id");
        return !TextUtils.equals(id, newId);
    }

    public void setData(List<WebHelperBox> data) {
        mGroups = data;
        notifyDataSetChanged();
    }

}
