/*
 * Picks a book, browsing nested folders in a three-column grid, with a breadcrumb header that
 * tracks the current folder. Folder taps descend and breadcrumb taps go back up; both only change
 * mPid and reload through refreshData. Choosing a book either returns its id and name at once or,
 * when "is_juan" is set, opens ChooseJuanActivity. In that case the chosen book plus the returned
 * volume id and name are handed back to the caller.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;
import com.belnoria.breadcrumb.FolderChangeListener;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WriteBookListGridAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

/**
 * 选择书籍
 */
public class ChooseBookActivity extends ZBaseActivity {

    public RelativeLayout mRlTitle;

    public LinearLayout mLlBack;

    public CustomFontTextView mTvTitle;

    public RecyclerView mRv;

    public Breadcrumb mBreadcrumb;

    /**
     * Id of the folder being shown. Its default of 0 matches the root breadcrumb span "0".
     */
    public long mPid;

    public WriteBookListGridAdapter mGridAdapter;

    /**
     * Read from "is_juan". When true, a book tap leads on to choosing a volume instead of
     * finishing.
     */
    public boolean mIsJuan;

    /**
     * Together with mBookName, remembers the tapped book so onActivityResult can return it with
     * the volume.
     */
    public long mBookId;

    public String mBookName;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRv = findViewById(R.id.rv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_book;
    }

    @Override
    public void initData() {
        mIsJuan = getIntent().getBooleanExtra("is_juan", false);
        mGridAdapter = new WriteBookListGridAdapter(null);
        mGridAdapter.setChosenMode(true);
        mRv.setLayoutManager(new GridLayoutManager(this, 3));
        View headView = LayoutInflater.from(this).inflate(R.layout.header_breadcrumb_view, mRv, false);
        SimpleUtil.scaleView(headView);
        mBreadcrumb = headView.findViewById(R.id.breadcrumb);
        mBreadcrumb.setTypeface(MyApp.getFont());
        // Root span labelled "全部作品". Span ids are strings that NumberUtil.toLong turns back into
        // mPid.
        mBreadcrumb.addFolderSpan(new Folder("0", "全部作品"));
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                mPid = NumberUtil.toLong(folder.getId());
                refreshData();
            }
        });
        mGridAdapter.addHeaderView(headView);
        mRv.setAdapter(mGridAdapter);

        refreshData();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            List<WriteBookBox> data = mGridAdapter.getData();
            WriteBookBox box = data.get(position);
            // A folder entry: it becomes the current parent, gets a breadcrumb span and its
            // contents are loaded.
            if (box.isType()) {
                mPid = box.getId();
                mBreadcrumb.addFolderSpan(new Folder(String.valueOf(mPid), box.getName()));
                refreshData();
            } else {
                if (mIsJuan) {
                    mBookId = box.getId();
                    mBookName = box.getName();
                    // 选择卷章
                    Intent intent = new Intent(this, ChooseJuanActivity.class);
                    intent.putExtra("book_id", box.getId());
                    intent.putExtra("book_name", box.getName());
                    // Request code 2. The result comes back in onActivityResult.
                    startActWithIntentForResult(intent, 2);
                } else {
                    // Book-only mode returns "book_id" and "book_name" and closes.
                    setResult(RESULT_OK, new Intent().putExtra("book_id", box.getId())
                            .putExtra("book_name", box.getName()));
                    closeAct();
                }
            }
        });
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        List<WriteBookBox> all = WriteBookDao.getAll(false, mPid);

        // Skips the list update if the adapter has not been built yet.
        if (mGridAdapter != null) {
            mGridAdapter.setList(all);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any RESULT_OK with data is forwarded as the volume
        // choice, and "juan_id" defaults to -1.
        if (resultCode == RESULT_OK && data != null) {
            long juanId = data.getLongExtra("juan_id", -1);
            String juanName = data.getStringExtra("juan_name");
            // 返回卷
            setResult(RESULT_OK, new Intent().putExtra("book_id", mBookId)
                    .putExtra("book_name", mBookName)
                    .putExtra("juan_id", juanId)
                    .putExtra("juan_name", juanName));
            closeAct();
        }
    }
}
