// Stand-in for the breadcrumb library (com.belnoria.breadcrumb): only the members this app calls, written from its callers.
package com.belnoria.breadcrumb;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A trail of folders shown as "A > B > C". addFolderSpan appends a folder; tapping an earlier
 * folder, or back(), drops the folders after it. Either way the listener is told the folder that
 * is now current.
 */
public class Breadcrumb extends AppCompatTextView {

    private static final String SEPARATOR = "  >  ";

    private final List<Folder> mFolders = new ArrayList<>();
    private FolderChangeListener mFolderChangeListener;

    public Breadcrumb(Context context) {
        this(context, null);
    }

    public Breadcrumb(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public Breadcrumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    public void setFolderChangeListener(FolderChangeListener listener) {
        mFolderChangeListener = listener;
    }

    public void addFolderSpan(Folder folder) {
        mFolders.add(folder);
        render();
        if (mFolderChangeListener != null) {
            mFolderChangeListener.onChange(folder);
        }
    }

    public Folder getCurrentFolder() {
        return mFolders.isEmpty() ? null : mFolders.get(mFolders.size() - 1);
    }

    /**
     * Steps up one level; does nothing at the first folder.
     */
    public void back() {
        if (mFolders.size() > 1) {
            moveTo(mFolders.size() - 2);
        }
    }

    public void reset() {
        mFolders.clear();
        render();
    }

    private void moveTo(int index) {
        while (mFolders.size() > index + 1) {
            mFolders.remove(mFolders.size() - 1);
        }
        render();
        if (mFolderChangeListener != null) {
            mFolderChangeListener.onChange(mFolders.get(index));
        }
    }

    private void render() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < mFolders.size(); i++) {
            if (i > 0) {
                text.append(SEPARATOR);
            }
            int start = text.length();
            String name = mFolders.get(i).getName();
            text.append(name == null ? "" : name);
            if (i == mFolders.size() - 1) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int index = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        moveTo(index);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint paint) {
                        paint.setColor(getCurrentTextColor());
                        paint.setUnderlineText(false);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
