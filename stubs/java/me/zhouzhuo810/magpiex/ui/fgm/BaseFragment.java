// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.fgm;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

/**
 * The view is inflated from getLayoutId() and scaled (see SimpleUtil); then initView, initData
 * and initEvent run. onVisible runs each time the fragment comes into sight (resumed, not hidden,
 * inside a visible parent), onInvisible when it leaves it, and onLazyLoadData before the first
 * onVisible.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private boolean mVisible;
    private boolean mLoaded;

    public abstract int getLayoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initEvent();

    public static <T extends BaseFragment> T newInstance(Class<T> clazz, Bundle bundle) {
        try {
            T fragment = clazz.getDeclaredConstructor().newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        SimpleUtil.scaleView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public BaseActivity getBaseAct() {
        return (BaseActivity) getActivity();
    }

    public void refreshData(String... params) {
    }

    /**
     * Reloads now when the view exists; otherwise initData loads the data when it is made.
     */
    public void refreshDataIfNeeded() {
        if (rootView != null) {
            refreshData();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onLazyLoadData() {
    }

    public void onOrientationChanged(int orientation) {
    }

    /**
     * true when the fragment used the back press; by default a visible child fragment may use it.
     */
    public boolean onBackPressed() {
        return isAdded() && dispatchBackPressed(getChildFragmentManager());
    }

    /**
     * Offers the back press to the visible BaseFragments of fm, the last added first.
     */
    public static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof BaseFragment && f.isVisible() && ((BaseFragment) f).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        boolean visible = isResumed() && !isHidden() && parentVisible();
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            if (!mLoaded) {
                mLoaded = true;
                onLazyLoadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).updateVisible();
                }
            }
        }
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof BaseFragment) || ((BaseFragment) parent).mVisible;
    }

    public boolean isDarkMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Runs ioTask on a background thread, then uiTask on the main thread while the fragment is
     * still added.
     */
    public void async(Runnable ioTask, Runnable uiTask) {
        AsyncExecutor.getInstance().execute(() -> {
            if (ioTask != null) {
                ioTask.run();
            }
            if (uiTask != null && getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (isAdded()) {
                        uiTask.run();
                    }
                });
            }
        });
    }

    public void cancelDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void startAct(Class<?> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(getContext(), clazz), requestCode);
    }

    public void startActWithIntent(Intent intent) {
        startActivity(intent);
    }

    public void startActWithIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
