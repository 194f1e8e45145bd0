/*
 * Lets the user pick a book and then a type folder inside it, either to move an existing outline
 * chapter there or to return the choice to the caller. A breadcrumb header in the list tracks the
 * folder path, and folder changes it reports set mPid and reload the rows through getData.
 * Choosing another book in the spinner resets the path to the root folder "0". Tapping a type row
 * adds that type to the path. Confirming either moves the chapter passed in as "chapterId" or
 * returns "typeId" and "bookId" as the result.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;
import com.belnoria.breadcrumb.FolderChangeListener;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WriteChooseGangTypeRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;

public class ChooseGangTypeActivity extends ZBaseActivity {

    public TextView mTvTitle;
    public LinearLayout mLlBack;
    public RelativeLayout mRlOk;
    public RecyclerView mRv;
    public LinearLayout mLlNoData;
    public WriteChooseGangTypeRvAdapter mAdapter;
    /**
     * Id of the type folder whose children are listed; 0 is the root, matching the root Folder id
     * "0".
     */
    public long mPid;
    public Breadcrumb mBreadcrumb;
    public long mBookId;
    public SimpleSpinner mSpBooks;
    /**
     * Raw list of WriteBookBox items, cast one by one when searched and handed to the spinner as
     * its items.
     */
    public List mAllBooks;
    public WriteBookBox selectedBook;
    /**
     * Chapter passed in by the caller, or -1 when absent; only a value above 0 makes confirm move
     * the chapter instead of returning a choice.
     */
    public long mGangId = -1;
    /**
     * Null when the caller sent no "ignoreIds" extra; handed unchanged to the type query in
     * getData.
     */
    public long[] mIgnoreIds;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlOk = (RelativeLayout) findViewById(R.id.rl_ok);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mSpBooks = (SimpleSpinner) findViewById(R.id.sp_books);
    }

    @Override
    public void initData() {
        mBookId = getIntent().getLongExtra("bookId", -1);
        mGangId = getIntent().getLongExtra("chapterId", -1);
        mIgnoreIds = getIntent().getLongArrayExtra("ignoreIds");
        mAdapter = new WriteChooseGangTypeRvAdapter();
        // Inflated against mRv without attaching, so its layout params fit the list while the
        // adapter places it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_breadcrumb_view, mRv, false);
        SimpleUtil.scaleView(headerView);
        mBreadcrumb = (Breadcrumb) headerView.findViewById(R.id.breadcrumb);
        mBreadcrumb.setTypeface(MyApp.getFont());
        Folder folder = new Folder("0", "大纲分类");
        mBreadcrumb.addFolderSpan(folder);
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                // The folder id string becomes the parent id for the query, so the root folder "0"
                // gives mPid 0.
                mPid = NumberUtil.toLong(folder.getId());
                getData();
            }
        });
        mAdapter.addHeaderView(headerView);
        mRv.setAdapter(mAdapter);

        mAllBooks = WriteBookDao.getAllNonType(true);
        mSpBooks.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(mAllBooks);
        // If no book matches mBookId, the spinner stays on index 0 and selectedBook stays null, so
        // queries fall back to mBookId.
        int position = 0;
        for (int i = 0; i < mAllBooks.size(); i++) {
            WriteBookBox item = (WriteBookBox) mAllBooks.get(i);
            if (item.getId() == mBookId) {
                selectedBook = item;
                position = i;
                break;
            }
        }

        mSpBooks.setSelection(position);
    }

    @Override
    public void initEvent() {

        mSpBooks.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<WriteBookBox>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, WriteBookBox item) {
                selectedBook = item;
                // Type folders belong to one book, so the old path is cleared and listing restarts
                // at the root of the new book.
                mBreadcrumb.reset();
                Folder folder = new Folder("0", "大纲分类");
                mBreadcrumb.addFolderSpan(folder);
                mPid = 0;
                getData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLlBack.setOnClickListener(v -> closeAct());

        mRlOk.setOnClickListener(v -> {
            // Uses the spinner's book when one is set, else the id the activity was started with.
            long bookId = selectedBook == null ? mBookId : selectedBook.getId();
            Intent data = new Intent();
            // An existing outline is moved directly; otherwise the chosen type is returned to the caller
            if (mGangId > 0) {
                WriteChapterBox item = WriteChapterDao.getChapterById(mGangId);
                WriteChapterDao.moveGangToType(item, bookId, mPid);
            } else {
                data.putExtra("typeId", mPid);
                data.putExtra("bookId", bookId);
            }
            setResult(RESULT_OK, data);
            closeAct();
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            WriteChapterBox item = mAdapter.getData().get(position);
            // Only type rows open a deeper level; other rows do nothing.
            if (item.isType()) {
                Folder folder = new Folder(String.valueOf(item.getId()), item.getName());
                mBreadcrumb.addFolderSpan(folder);
            }
        });

        getData();
    }

    public final void updateTitle() {
        if (mTvTitle != null) {
            Folder typeItem = mBreadcrumb.getCurrentFolder();
            // For a book named "A" whose current folder is "B", the title reads 移动到《A》的“B”; at
            // root, or with no current folder, it ends in “根目录” instead.
            String toType = selectedBook == null ? "" : "《" + selectedBook.getName() + "》的";
            mTvTitle.setText("移动到" + toType + (typeItem != null && !typeItem.getId().equals("0") ? "“" + typeItem.getName() + "”" : "“根目录”"));
        }
    }

    private void getData() {
        // Lists the types under mPid in the chosen book, passing the chapter id and ignore list so
        // the query can leave those out.
        List<WriteChapterBox> allType = WriteChapterDao.getAllType(selectedBook == null ? mBookId : selectedBook.getId(), mPid, mGangId, mIgnoreIds);
        mAdapter.setList(allType);
        updateTitle();
        // The empty view follows the adapter's data after setList, so it appears whenever this
        // level has no types.
        mLlNoData.setVisibility(CollectionUtil.isEmpty(mAdapter.getData()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_gang_type;
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

}
