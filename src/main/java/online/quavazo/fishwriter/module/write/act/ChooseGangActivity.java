/*
 * Picks an outline entry of one book, browsing outline categories through a breadcrumb header
 * whose current id is mPid. getData loads the entries for mBookId and mPid, in the order set by
 * the stored book-order preference. Tapping a category adds a breadcrumb span. Tapping an entry
 * returns its id and name, together with the category and book ids, then closes.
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

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WriteChooseGangRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;

/**
 * 选择大纲
 */
public class ChooseGangActivity extends ZBaseActivity {

    public LinearLayout mLlBack;

    public TextView mTvTitle;

    public RecyclerView mRv;

    public LinearLayout mLlNoData;

    public Breadcrumb mBreadcrumb;

    public WriteChooseGangRvAdapter mAdapter;

    /**
     * Current outline category id. The root span "大纲分类" has id 0.
     */
    public long mPid;

    /**
     * From the "bookId" extra, or -1 when it is missing.
     */
    public long mBookId;

    public RelativeLayout mRlOk;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlOk = findViewById(R.id.rl_ok);
        mRv = findViewById(R.id.rv);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_gang;
    }

    @Override
    public void initData() {
        // There is no confirm step, because tapping an entry is the selection.
        mRlOk.setVisibility(View.GONE);
        mTvTitle.setText("选择大纲");
        mBookId = getIntent().getLongExtra("bookId", -1);
        mAdapter = new WriteChooseGangRvAdapter();

        View headView = LayoutInflater.from(this).inflate(R.layout.header_breadcrumb_view, mRv, false);
        SimpleUtil.scaleView(headView);
        mBreadcrumb = headView.findViewById(R.id.breadcrumb);
        mBreadcrumb.setTypeface(MyApp.getFont());
        mBreadcrumb.addFolderSpan(new Folder("0", "大纲分类"));
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                mPid = NumberUtil.toLong(folder.getId());
                getData();
            }
        });
        mAdapter.addHeaderView(headView);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            WriteChapterBox chapterBox = mAdapter.getData().get(position);
            // Category taps only add a breadcrumb span and return. Nothing here reloads the list;
            // the breadcrumb listener sets mPid and calls getData.
            if (chapterBox.isType()) {
                Folder folder = new Folder(String.valueOf(chapterBox.getId()), chapterBox.getName());
                mBreadcrumb.addFolderSpan(folder);
                return;
            }
            // The result carries "typeId", "bookId", "chapterId" and "chapterName".
            Intent data = new Intent();
            data.putExtra("typeId", mPid);
            data.putExtra("bookId", mBookId);
            data.putExtra("chapterId", chapterBox.getId());
            data.putExtra("chapterName", chapterBox.getName());
            setResult(RESULT_OK, data);
            closeAct();
        });
        // First load, for the root category.
        getData();
    }

    private void getData() {
        // The stored descending-order flag decides how getAllGang sorts the entries.
        boolean bookOrderDesc = WriteSpUtil.getBookOrderDesc();
        List<WriteChapterBox> all = WriteChapterDao.getAllGang(mBookId, mPid, bookOrderDesc);
        mAdapter.setList(all);
        mLlNoData.setVisibility(CollectionUtil.isEmpty(mAdapter.getData()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }
}
