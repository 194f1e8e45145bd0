// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import io.reactivex.rxjava3.disposables.Disposable;
import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

/**
 * onCreate inflates getLayoutId() (nothing more when it is 0 or the activity is finishing),
 * scales it (see SimpleUtil), then calls initView, initData and initEvent, and registers the
 * activity with EventBus until onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_MANAGE_FILE = 0x6D61;

    private Runnable mManageFileGranted;

    public abstract int getLayoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needAlwaysScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        int layoutId = getLayoutId();
        if (layoutId == 0 || isFinishing()) {
            return;
        }
        setContentView(layoutId);
        ViewGroup content = findViewById(android.R.id.content);
        SimpleUtil.scaleView(content.getChildAt(0));
        initView(savedInstanceState);
        initData();
        initEvent();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // No @Subscribe method in this activity.
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Reloads what the screen shows; subclasses override it.
     */
    public void refreshData(String... params) {
    }

    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    public boolean needAlwaysScreenOn() {
        return false;
    }

    /**
     * false: closeAct fades the screen out instead of the system's closing animation.
     */
    public boolean useSysFinishAnim() {
        return false;
    }

    /**
     * Called with Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT; subclasses decide
     * when.
     */
    public void onOrientationChanged(int orientation) {
    }

    public boolean isDarkMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Runs ioTask on a background thread, then uiTask on the main thread.
     */
    public void async(Runnable ioTask, Runnable uiTask) {
        AsyncExecutor.getInstance().execute(() -> {
            if (ioTask != null) {
                ioTask.run();
            }
            if (uiTask != null) {
                runOnUiThread(uiTask);
            }
        });
    }

    public void cancelDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void closeAct() {
        finish();
        if (!useSysFinishAnim()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void startAct(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    public void startActWithIntent(Intent intent) {
        startActivity(intent);
    }

    public void startActWithIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * noAnim: the new screen appears without a transition.
     */
    public void startActWithIntentForResult(Intent intent, int requestCode, boolean noAnim) {
        startActivityForResult(intent, requestCode);
        if (noAnim) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Shows the fragment of class clazz in container containerId and hides the other fragments.
     * One instance per class, tagged with its simple name; an existing one is shown again and
     * bundle is then ignored.
     */
    public <T extends BaseFragment> T addOrShowFragment(int containerId, Class<T> clazz, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = clazz.getSimpleName();
        T fragment = clazz.cast(fm.findFragmentByTag(tag));
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != fragment && f.isAdded() && !f.isHidden()) {
                transaction.hide(f);
            }
        }
        if (fragment == null) {
            fragment = BaseFragment.newInstance(clazz, bundle);
            transaction.add(containerId, fragment, tag);
        }
        transaction.show(fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    /**
     * Runs onGranted once the app may manage shared storage: "all files access" from Android 11,
     * the storage write permission before.
     */
    public void requestManageFilePermission(Runnable onGranted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                onGranted.run();
                return;
            }
            mManageFileGranted = onGranted;
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_MANAGE_FILE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        } else {
            mManageFileGranted = onGranted;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_MANAGE_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MANAGE_FILE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            grantManageFile(Environment.isExternalStorageManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_MANAGE_FILE) {
            grantManageFile(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void grantManageFile(boolean granted) {
        Runnable task = mManageFileGranted;
        mManageFileGranted = null;
        if (granted && task != null) {
            task.run();
        }
    }

    /**
     * Back goes to the visible BaseFragments first; the activity handles it when none uses it.
     */
    @Override
    public void onBackPressed() {
        if (BaseFragment.dispatchBackPressed(getSupportFragmentManager())) {
            return;
        }
        super.onBackPressed();
    }
}
