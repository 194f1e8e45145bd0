/*
 * Shows the volumes of one book and hands the tapped volume's id and name back to the caller, then
 * closes. A missing "book_id" extra closes the screen before the adapter exists. For that reason
 * initEvent and refreshData both check mAdapter for null. refreshData reloads the list from
 * WriteJuanDao and can be called again to refresh it.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ChooseJuanAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class ChooseJuanActivity extends ZBaseActivity {

    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public RecyclerView mRv;
    public ChooseJuanAdapter mAdapter;
    /**
     * Set from the "book_id" extra; -1 marks a missing id.
     */
    public long mBookId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_juan;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        mBookId = getIntent().getLongExtra("book_id", -1);
        if (mBookId == -1) {
            closeAct();
            return;
        }
        mAdapter = new ChooseJuanAdapter();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        refreshData();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        // mAdapter is still null when initData closed early, so no item listener is set.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            WriteJuanBox item = mAdapter.getData().get(position);
            // The caller reads the choice from the "juan_id" and "juan_name" extras.
            setResult(RESULT_OK, new Intent()
                    .putExtra("juan_id", item.getId())
                    .putExtra("juan_name", item.getName())
            );
            closeAct();
        });
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        // Reads after super.refreshData, and the list is applied only once the adapter exists.
        List<WriteJuanBox> all = WriteJuanDao.getAll(mBookId, false);
        if (mAdapter != null) {
            mAdapter.setList(all);
        }
    }
}
