/*
 * Lets the user reorder the app's tab modules by dragging and switch each one open or closed.
 * State is kept in SpUtil as two comma-separated id lists: "sp_all_tab_ids" (every id, in display
 * order) and "sp_opened_tab_ids" (only the open ones). initData builds the rows from the stored
 * order. A drag swaps rows live and saves once the drag goes idle, and a switch toggle saves at
 * once. Any save sets changed, so leaving by the back button or the back key returns RESULT_OK.
 */
package online.quavazo.fishwriter.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.ModuleModel;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.ModuleSortAdapter;
import online.quavazo.fishwriter.util.DataUtil;

public class ModuleSettingActivity extends ZBaseActivity {

    public LinearLayout mLlBack;

    public TextView mTv;
    public SwipeRecyclerView mRvModule;
    public ModuleSortAdapter mAdapter;
    /**
     * Set by saveModuleSort and never cleared; read on exit to decide whether to report RESULT_OK.
     */
    public boolean changed;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = (LinearLayout) this.findViewById(R.id.ll_back);
        mTv = (TextView) this.findViewById(R.id.tv);
        mRvModule = (SwipeRecyclerView) this.findViewById(R.id.rv_module);
        mAdapter = new ModuleSortAdapter(this, null);
        mRvModule.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Falls back to ids 0 through 4 when nothing has been saved. Names and icons are read at
        // the same index as ids, so both DataUtil arrays need at least ids.length entries or the
        // loop throws ArrayIndexOutOfBoundsException.
        String allTabIds = SpUtil.getString("sp_all_tab_ids", "0,1,2,3,4");
        String[] ids = allTabIds.split(",");
        String[] names = DataUtil.getOpenedTabNamesWithIds(allTabIds);
        int[] iconResIds = DataUtil.getOpenedTabNormalIconResWithIds(allTabIds);
        List<ModuleModel> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            list.add(new ModuleModel(id, names[i], iconResIds[i]));
        }
        mAdapter.updateAll(list);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changed) {
                    setResult(RESULT_OK, null);
                }
                closeAct();
            }
        });
        mAdapter.setOnDragListener(new ModuleSortAdapter.OnDragListener() {
            @Override
            public void onStartDrag(View v, RvBaseAdapter.ViewHolder holder) {
                mRvModule.startDrag(holder);
            }

            @Override
            public void onSwitchChanged() {
                saveModuleSort();
            }
        });
        mRvModule.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                List<ModuleModel> data = mAdapter.getData();

                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                Collections.swap(data, fromPosition, toPosition);

                mAdapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        mRvModule.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Persist the new order once dragging has finished
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    mAdapter.notifyDataSetChanged();
                    saveModuleSort();
                }
            }
        });
    }

    /**
     * Joins every id, and the ids of open rows, with trailing commas, then strips the last comma.
     * For example, rows 2, 0, 1 with 0 and 1 open give "2,0,1" and "0,1". At least one row must be
     * open: an empty builder makes deleteCharAt(-1) throw StringIndexOutOfBoundsException.
     */
    public final void saveModuleSort() {
        List<ModuleModel> data = mAdapter.getData();
        StringBuilder allIds = new StringBuilder();
        StringBuilder openedIds = new StringBuilder();
        for (ModuleModel model : data) {
            String id = model.getId();
            allIds.append(id).append(",");
            if (model.isOpen()) {
                openedIds.append(id).append(",");
            }
        }
        allIds.deleteCharAt(allIds.length() - 1);
        openedIds.deleteCharAt(openedIds.length() - 1);
        String allStr = allIds.toString();
        String openedStr = openedIds.toString();
        SpUtil.putString("sp_all_tab_ids", allStr);
        SpUtil.putString("sp_opened_tab_ids", openedStr);
        changed = true;
    }

    /**
     * The system back key mirrors the back button, so both exits report the change.
     */
    @Override
    public void onBackPressed() {
        if (changed) {
            setResult(RESULT_OK, null);
        }
        closeAct();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_module_setting;
    }
}
