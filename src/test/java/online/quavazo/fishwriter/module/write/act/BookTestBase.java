package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the book tests: a stored work, its page, and taps on rows, popups and dialogs. */
public abstract class BookTestBase extends AppTest {

    /** A new work as the app adds it (默认卷 with 第1章), named name. */
    public static WriteBookBox addBook(String name) {
        WriteBookDao.addBook(name, "作者", null, "", "简介", 0);
        for (Object o : WriteBookDao.getAll(false)) {
            if (name.equals(((WriteBookBox) o).getName())) {
                return (WriteBookBox) o;
            }
        }
        throw new AssertionError(name);
    }

    public static WriteJuanBox juan(long bookId, int index) {
        return WriteJuanDao.getAll(bookId, false).get(index);
    }

    public static List<WriteChapterBox> chapters(long juanId) {
        return WriteChapterDao.getAllChapterByJuan(juanId, false);
    }

    public static BookDetailsActivity openBook(long bookId) {
        return start(BookDetailsActivity.class, new Intent().putExtra("book_id", bookId));
    }

    /** The shown dialog's window, the latest first. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    /** Taps the shown text (or the nearest clickable view holding it) inside root. */
    public static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Types text into the latest dialog's field and taps its right button. */
    public static void typeAndOk(String text) {
        View d = dialog();
        EditText et = d.findViewById(R.id.et_content);
        et.setText(text);
        d.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /** The row of the directory list that shows name. */
    public static View row(BookDetailsActivity act, String name) {
        RecyclerView rv = act.findViewById(R.id.rv_menu);
        TextView tv = findText(rv, name);
        assertNotNull(name, tv);
        return rv.findContainingItemView(tv);
    }

    /** Opens the ⋮ popup of a row and chooses item. */
    public static void rowMenu(BookDetailsActivity act, String name, String item) {
        row(act, name).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), item);
    }

    /** The text of the latest toast (the app draws its toasts as a TextView). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** Chooses title in the popup menu shown last (a PopupMenu's list). */
    public static void chooseMenu(String title) {
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(w);
        ListView lv = list(w.getContentView());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) lv.getAdapter().getItem(i);
            if (item != null && title.contentEquals(item.getTitle())) {
                lv.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        Assert.fail(title);
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags row from down by its handle (iv_sort) onto row to, as a finger does (no autoscroll). */
    public static void drag(RecyclerView rv, int from, int to) {
        View handle = rv.getChildAt(from).findViewById(R.id.iv_sort);
        int[] h = new int[2];
        int[] r = new int[2];
        handle.getLocationInWindow(h);
        rv.getLocationInWindow(r);
        float x = h[0] - r[0] + handle.getWidth() / 2f;
        float y = h[1] - r[1] + handle.getHeight() / 2f;
        float dy = (rv.getChildAt(to).getTop() - rv.getChildAt(from).getTop()) * 1.2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            idle();
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }
}
