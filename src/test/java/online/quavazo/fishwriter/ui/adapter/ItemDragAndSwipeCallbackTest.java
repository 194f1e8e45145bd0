/*
 * Builds a RecyclerView with a draggable adapter holding one header and four rows. It attaches
 * ItemDragAndSwipeCallback through ItemTouchHelper and lays the view out at 480 by 1600 so view
 * holders exist. The test then calls the callback's selection, move and clear steps directly, in
 * drag order, and checks both the reordered data and the positions the drag listener receives.
 */
package online.quavazo.fishwriter.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import online.quavazo.fishwriter.AppRobolectricTestRunner;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;

/** Dragging a row to a new place, as the sort screens do. */
@RunWith(AppRobolectricTestRunner.class)
public class ItemDragAndSwipeCallbackTest {

    @Test
    public void dragReordersDataAndReportsDataPositions() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter writes each string into text1 and reports no nested view ids.
        BaseItemDraggableAdapter<String, BaseViewHolder> adapter = new BaseItemDraggableAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            public void convert(BaseViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
            }

            @Override
            public int[] getNestViewIds() {
                return new int[0];
            }
        };
        // The header takes adapter position 0, so each row's adapter position is its data index
        // plus one: A is at 1 and C is at 3.
        adapter.addHeaderView(new TextView(context));
        adapter.setList(Arrays.asList("A", "B", "C", "D"));
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);
        adapter.enableDragItem(itemTouchHelper);
        List<String> events = new ArrayList<>();
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                events.add("start " + pos);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                events.add("move " + from + " " + to);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                events.add("end " + pos);
            }
        });
        rv.setAdapter(adapter);
        // Measure and layout run first because findViewHolderForAdapterPosition only finds holders
        // for laid-out rows, and the test needs holders for positions 0, 1 and 3.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);

        RecyclerView.ViewHolder header = rv.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder a = rv.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder c = rv.findViewHolderForAdapterPosition(3);
        // The header row cannot be dragged, and no row can be dropped onto it.
        assertEquals(0, callback.getMovementFlags(rv, header));
        assertFalse(callback.onMove(rv, a, header));

        // onSelectedChanged with ACTION_STATE_DRAG produces the start event, onMove from A to C
        // the move, and clearView the end. The expected event list needs all three, in this order.
        callback.onSelectedChanged(a, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMove(rv, a, c);
        callback.clearView(rv, a);

        // Moving A from adapter position 1 to 3 is data index 0 to 2, so B and C each shift up one
        // and A lands before D. The listener reports data positions 0 and 2, without the header,
        // not adapter positions 1 and 3.
        assertEquals(Arrays.asList("B", "C", "A", "D"), adapter.getData());
        assertEquals(Arrays.asList("start 0", "move 0 2", "end 2"), events);
    }
}
