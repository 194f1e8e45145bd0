/*
 * Chooses a destination book category by browsing nested categories, with a breadcrumb header
 * holding the current parent id mPid. With a positive "bookId" extra, confirming sets that book's
 * parent to mPid and saves it directly. Otherwise the chosen id is returned as "typeId". getData
 * reloads the list each time the breadcrumb changes, excluding the ids passed in "ignores_ids".
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;
import com.belnoria.breadcrumb.FolderChangeListener;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WriteChooseBookTypeRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;

/**
 * 选择书籍分类
 */
public class ChooseBookTypeActivity extends ZBaseActivity {

    public LinearLayout mLlBack;

    public RelativeLayout mRlOk;

    public TextView mTvTitle;

    public RecyclerView mRv;

    public LinearLayout mLlNoData;

    public WriteChooseBookTypeRvAdapter mAdapter;

    public Breadcrumb mBreadcrumb;

    public long mPid;

    /**
     * Book to move. The default of -1 selects the mode that only returns a category id.
     */
    public long mBookId = -1;

    /**
     * Ids handed to WriteBookDao.getAllType to filter the list. This is null when the intent has
     * no "ignores_ids".
     */
    public long[] mIgnoresIds;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mRlOk = findViewById(R.id.rl_ok);
        mTvTitle = findViewById(R.id.tv_title);
        mRv = findViewById(R.id.rv);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_book_type;
    }

    @Override
    public void initData() {
        // The title names the target category and starts at the root.
        mTvTitle.setText(getString(R.string.move_to) + "“全部作品”");
        mBookId = getIntent().getLongExtra("bookId", -1);
        mIgnoresIds = getIntent().getLongArrayExtra("ignores_ids");
        mAdapter = new WriteChooseBookTypeRvAdapter();

        View headView = LayoutInflater.from(this).inflate(R.layout.header_breadcrumb_view, mRv, false);
        SimpleUtil.scaleView(headView);
        mBreadcrumb = headView.findViewById(R.id.breadcrumb);
        mBreadcrumb.addFolderSpan(new Folder("0", "全部作品"));
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                mPid = NumberUtil.toLong(folder.getId());
                // mPid and the title follow the breadcrumb, then the list reloads.
                mTvTitle.setText(getString(R.string.move_to) + "“" + folder.getName() + "”");
                getData();
            }
        });
        mAdapter.addHeaderView(headView);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mRlOk.setOnClickListener(v -> {
            Intent data = new Intent();
            // If the book cannot be found, nothing is saved, but RESULT_OK is still returned with
            // an empty intent.
            if (mBookId > 0) {
                WriteBookBox bookBox = WriteBookDao.getBookById(mBookId);
                if (bookBox != null) {
                    bookBox.setPid(mPid);
                    WriteBookDao.put(bookBox);
                }
            } else {
                data.putExtra("typeId", mPid);
            }
            setResult(RESULT_OK, data);
            closeAct();
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            WriteBookBox bookTypeBox = mAdapter.getData().get(position);
            // Only category entries react. Nothing here reloads the list; mPid and the list change
            // only in the breadcrumb listener.
            if (bookTypeBox.isType()) {
                Folder folder = new Folder(String.valueOf(bookTypeBox.getId()), bookTypeBox.getName());
                mBreadcrumb.addFolderSpan(folder);
            }
        });
        // First load, for the root category 0.
        getData();
    }

    public final void getData() {
        List<WriteBookBox> all = WriteBookDao.getAllType(mPid, mBookId, mIgnoresIds);
        mAdapter.setList(all);
        // The empty-state view shows when the loaded list is empty.
        mLlNoData.setVisibility(CollectionUtil.isEmpty(mAdapter.getData()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }
}
