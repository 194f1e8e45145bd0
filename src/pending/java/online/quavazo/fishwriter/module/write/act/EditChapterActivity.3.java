package online.quavazo.fishwriter.module.write.act;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import java.util.Date;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.GlideUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ViewUtil;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.FloatingChapterEvent;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.adapter.CustomEditActionRvAdapter;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.CircleProgressView;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.DisplayUtils;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.ShapeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that edits a chapter: theme, background, and today's progress and typing counts.
 */
public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    public CustomFontTextView mTvTodayQty;
    public CustomFontTextView mTvCurQty;
    public CustomFontTextView mTvTodayProgress;
    public long mTodayTargetQty;
    public CircleProgressView mTodayProgress;
    public CustomEditActionRvAdapter mCustomActionAdapter;
    public AppCompatImageView mIvBg;
    public boolean mKeyboardShowing;

    /**
     * Updates today's progress from the given count against today's target.
     */
    public final void updateTodayProgress(long todayQty) {
        // A zero or negative target would divide by zero or give a meaningless share, so it shows
        // 0%.
        if (mTodayTargetQty > 0) {
            // Adding 0.5 before the int cast rounds half up, e.g. 667 of 1000 gives 66.7 + 0.5 =
            // 67.2, shown as 67%. The value is not capped, so 3000 of 2000 shows 150%.
            int progress = (int) (todayQty * 100f / mTodayTargetQty + 0.5f);
            mTodayProgress.setProgress(progress);
            mTvTodayProgress.setText("今日进度：" + progress + "%");
        } else {
            mTodayProgress.setProgress(0);
            mTvTodayProgress.setText("今日进度：0%");
        }
    }

    /**
     * Handles floating chapter event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingChapterEvent(FloatingChapterEvent event) {
        if (judgeVp()) {
            showFloating(event.chapterId);
        }
    }

    /**
     * Updates background color based on preference, optionally loading a background image.
     */
    public final void updateBgColor() {
        String picPath = WriteSpUtil.getBgPic(isNightMode());
        if (!StrUtil.isEmpty(picPath)) {
            // The color is set in both branches so it shows through the image when its alpha is
            // below full.
            mIvBg.setBackgroundColor(WriteSpUtil.getBgColor(isNightMode()));
            int alpha = WriteSpUtil.getBgPicAlpha();
            mIvBg.setImageAlpha(alpha);
            GlideUtil.load(this, picPath, mIvBg);
        } else {
            mIvBg.setBackgroundColor(WriteSpUtil.getBgColor(isNightMode()));
            // Clears a previously loaded picture so removing it takes effect.
            Glide.with(this).clear(mIvBg);
        }
    }

    /**
     * Updates today-qty UI according to whether char-count or text-count mode is selected in settings.
     */
    public final void updateTodayQty() {
        // The record is keyed by today's local date as yyyy-MM-dd, so a call after midnight reads
        // the new day's totals.
        String curDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        WriteDayRecordBox record = WriteDayRecordDao.getDay(curDate);
        long charCount = record.getWriteCharCount();
        long textCount = record.getWriteTextCount();
        // Only type 1 counts characters; any other value falls back to the text count.
        if (WriteSpUtil.getTextCountShowType() == 1) {
            mTvTodayQty.setText("今日码字：" + charCount + "字");
            mTvCurQty.setText("本次码字：" + getTypingSessionCharQty() + "字");
            updateTodayProgress(charCount);
        } else {
            mTvTodayQty.setText("今日码字：" + textCount + "字");
            mTvCurQty.setText("本次码字：" + getTypingSessionTextQty() + "字");
            updateTodayProgress(textCount);
        }
        autoFishTask(record);
    }

    /**
     * Applies the current text color to custom actions and content views, and restyles the count info background.
     */
    public final void updateIconAndTextColor() {
        int color = WriteSpUtil.getTextColor(isNightMode());
        if (mCustomActionAdapter != null) {
            mCustomActionAdapter.setTextColor(color);
        }
        View descBg = findViewById(R.id.ll_desc_bg_shape);
        // Fill and stroke both use the text color at alpha factor 0.05.
        int alpha10 = ColorUtil.setColorAlpha(color, 0.05f);
        ShapeUtil.setShapeBackground(descBg, alpha10, DisplayUtils.dip2px(this, 10.0f), 1, alpha10);
        updateChildTheme(findViewById(R.id.cl_content), color);
        // Only exactly white text gets the dark translucent card; any other color, even
        // near-white, gets the light one.
        if (color == Color.WHITE) {
            ShapeUtil.setShapeBackground(findViewById(R.id.cl_count_info), 0xb3000000, 12.0f, 2, getResources().getColor(R.color.colorWhite10));
        } else {
            ShapeUtil.setShapeBackground(findViewById(R.id.cl_count_info), 0xccffffff, 12.0f, 2, getResources().getColor(R.color.colorBlack10));
        }
        updateToolbarVisible();
    }

    public final void updateChildTheme(View v, int color) {
        Object object = v.getTag(R.integer.tag_ignore_theme);
        // Only a tag equal to Boolean true skips the view, and then its whole subtree keeps its
        // colors.
        if (object != null && object.equals(true)) {
            return;
        }
        // Each view takes only the first matching branch, so containers always recurse rather than
        // being styled themselves.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                updateChildTheme(((ViewGroup) v).getChildAt(i), color);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
            ((TextView) v).setHintTextColor(ColorUtil.setColorAlpha(color, 0.5f));
        } else if (v instanceof ImageView) {
            ViewUtil.setIconColor(((ImageView) v), color);
        } else if (v instanceof CircleProgressView) {
            ((CircleProgressView) v).setProgressColor(color);
        } else if (v.getId() == R.id.mv_sync_backup) {
            ShapeUtil.setShapeColor(v, ColorUtil.setColorAlpha(color, 0.8f));
        }
    }

    public boolean isKeyboardShowing() {
        return mKeyboardShowing;
    }

}
