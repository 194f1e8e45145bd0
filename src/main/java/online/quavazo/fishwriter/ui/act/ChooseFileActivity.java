/*
 * Lets the user browse external storage and pick a file, optionally limited to the name suffixes
 * given in the "filter_suffix" extra. initData sets the storage root as the first breadcrumb span
 * and then lists it through refreshData and getFiles. Tapping a directory or a breadcrumb span
 * changes mFilePath and lists again. Tapping a file returns its absolute path as the "result"
 * extra. getFiles hides dot-named entries, paths with an excluded component and directories
 * holding no matching file anywhere below, sorts directories first, and caches each listing by
 * path.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.adapter.ChooseFileAdapter;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class ChooseFileActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public RelativeLayout mRlMore;
    public Breadcrumb mBreadcrumb;
    public RecyclerView mRv;

    /**
     * Null means no filter, so matchSuffix accepts every file name.
     */
    public String[] mFilterSuffix;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mRlMore = (RelativeLayout) findViewById(R.id.rl_more);
        mBreadcrumb = (Breadcrumb) findViewById(R.id.breadcrumb);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Path of the directory currently listed. Every listing reads it.
     */
    public String mFilePath;

    @Override
    public void initData() {
        String filterSuffix = getIntent().getStringExtra("filter_suffix");
        if (!StrUtil.isEmpty(filterSuffix)) {
            // Suffixes are separated by "或". For example, ".txt或.docx" yields {".txt", ".docx"},
            // and the title shows the raw string.
            mFilterSuffix = filterSuffix.split("或");
            mTvTitle.setText("选择文件(" + filterSuffix + ")");
        }
        mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mBreadcrumb.addFolderSpan(new Folder(mFilePath, "手机存储"));
        mBreadcrumb.setTypeface(MyApp.getFont());
        mAdapter = new ChooseFileAdapter();
        mRv.setAdapter(mAdapter);
        refreshData();
    }

    public ChooseFileAdapter mAdapter;
    /**
     * Holds the latest getFiles result between the two async blocks. It is null when the path
     * could not be listed.
     */
    public List mFiles;


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_file;
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        // initEvent uses mAdapter, so it depends on initData having created it.
        mAdapter.setOnItemClickListener((adapter, _v, position) -> {
            if (position < 0) {
                return;
            }
            File item = (File) adapter.getData().get(position);
            if (item.isDirectory()) {
                mFilePath = item.getAbsolutePath();
                // Adds a span for the entered directory, so the breadcrumb can later lead back to
                // any earlier level.
                mBreadcrumb.addFolderSpan(new Folder(item.getAbsolutePath(), item.getName()));
                refreshData();
            } else {
                setResult(RESULT_OK, new Intent().putExtra("result", item.getAbsolutePath()));
                closeAct();
            }
        });
        mBreadcrumb.setFolderChangeListener(folder -> {
            // The chosen span's id becomes the current path.
            mFilePath = folder.getId();
            refreshData();
        });
    }

    @Override
    public void refreshData(String... param) {
        super.refreshData(param);
        startLoading("正在查找文件");
        async(() -> {
            // The first block computes the listing into mFiles, and the second block stops the
            // loading indicator and hands that listing to the adapter.
            mFiles = getFiles(mFilePath, mFilterSuffix);
        }, () -> {
            stopLoading();
            mAdapter.setList(mFiles);
        });
    }

    // directory path -> its filtered and sorted children (null if not a readable directory)
    public Map dirCache = new HashMap();

    public List<String> excludeDirs = Arrays.asList("Android/data", "data");

    /**
     * Results are keyed only by path and never dropped, so revisiting a folder reuses its first
     * listing. The suffix filter is not part of the key.
     */
    public final List getFiles(String dir, String[] filterSuffix) {
        if (dirCache.containsKey(dir)) {
            return (List) dirCache.get(dir);
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            // A missing path or a non-directory is cached as null, so later calls return null
            // without touching the disk.
            dirCache.put(dir, null);
            return null;
        }
        File[] fs = dirFile.listFiles(pathname -> {
            if (pathname.getName().startsWith(".")) {
                return false;
            }
            for (String d : excludeDirs) {
                // This tests whole path components. Any path with a "data" component anywhere
                // is dropped, which also covers "/Android/data".
                if ((pathname.getAbsolutePath() + File.separator).contains(File.separator + d + File.separator)) {
                    return false;
                }
            }
            if (pathname.isDirectory()) {
                return containsSuffixFile(pathname, filterSuffix);
            }
            return matchSuffix(pathname, filterSuffix);
        });
        List<File> list = null;
        if (fs != null) {
            list = Arrays.asList(fs);
        }
        if (list != null) {
            // Directories come first, then names are compared ignoring case. For example,
            // directory "A" and files "b.txt" and "a.txt" sort as A, a.txt, b.txt.
            Collections.sort(list, (o1, o2) -> {
                if (o1.isDirectory() && !o2.isDirectory()) {
                    return -1;
                }
                if (!o1.isDirectory() && o2.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareToIgnoreCase(o2.getName());
            });
        }
        dirCache.put(dir, list);
        return list;
    }


    /**
     * Returns true as soon as any non-excluded file below the directory, at any depth, matches the
     * suffixes. It stops at the first match, so a directory with no match is walked completely.
     * Unlike the listing filter, it does not skip dot-prefixed names.
     */
    public final boolean containsSuffixFile(File pathname, String[] filterSuffix) {
        File[] all = pathname.listFiles();
        if (all == null || all.length == 0) {
            return false;
        }
        for (File f : all) {
            boolean exclude = false;
            for (String d : excludeDirs) {
                if ((f.getAbsolutePath() + File.separator).contains(File.separator + d + File.separator)) {
                    exclude = true;
                    break;
                }
            }
            if (exclude) {
                continue;
            }
            if (f.isDirectory()) {
                if (containsSuffixFile(f, filterSuffix)) {
                    return true;
                }
            } else {
                if (matchSuffix(f, filterSuffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plain endsWith on the name, so matching is case-sensitive. "book.txt" matches ".txt", while
     * "book.TXT" does not.
     */
    public final boolean matchSuffix(File pathname, String[] filterSuffix) {
        if (filterSuffix == null) {
            return true;
        }
        for (String s : filterSuffix) {
            if (pathname.getName().endsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
