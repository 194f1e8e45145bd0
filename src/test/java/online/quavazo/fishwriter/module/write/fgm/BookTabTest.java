package online.quavazo.fishwriter.module.write.fgm;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests of a work's sub-tabs: a new work (with the volume, outlines and card type the app adds),
 * its BookDetailsActivity on a tab, and the taps and inputs a person makes in the dialogs shown.
 */
public abstract class BookTabTest extends AppTest {

    protected long bookId;
    protected BookDetailsActivity book;

    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F openTab(int index, Class<F> fragmentClass) {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        for (Object box : WriteBookDao.getAll(false)) {
            bookId = "测试作品".equals(((WriteBookBox) box).getName()) ? ((WriteBookBox) box).getId() : bookId;
        }
        book = start(BookDetailsActivity.class, new Intent().putExtra("book_id", bookId));
        book.mViewPager.setCurrentItem(index, false);
        idle();
        for (Fragment f : book.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError(fragmentClass.getSimpleName());
    }

    /** Taps the shown text in the newest dialog (or popup) that holds it. */
    protected static void tap(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            TextView view = dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                clickUp(view);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Clicks the view or the nearest parent that takes clicks. */
    protected static void clickUp(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Types into the one-line dialog and confirms it. */
    protected static void typeAndOk(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /** The list row (a child of the RecyclerView) that shows text, scrolled into sight. */
    protected static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idle();
            View view = findText(rv, text);
            if (view != null) {
                while (view.getParent() != rv) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the list row at position. */
    protected static void clickRow(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The text of the newest toast (the app's toasts are drawn views). */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
