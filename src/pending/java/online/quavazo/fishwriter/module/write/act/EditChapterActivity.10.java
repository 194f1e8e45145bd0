package online.quavazo.fishwriter.module.write.act;

import android.animation.ObjectAnimator;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.Locale;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.StatusBarVisibleChangeEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.event.AddFuBiEvent;
import online.quavazo.fishwriter.module.write.event.AutoReplaceRuleChangeEvent;
import online.quavazo.fishwriter.module.write.event.EditCardEvent;
import online.quavazo.fishwriter.module.write.event.EditFuBiEvent;
import online.quavazo.fishwriter.module.write.event.LocationFuBiEvent;
import online.quavazo.fishwriter.module.write.event.RefreshCardEvent;
import online.quavazo.fishwriter.module.write.event.RefreshFuBiEvent;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditTextForSmallWindow;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnCardDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnFuBiDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    public long mBookId;
    public long mChapterId;
    public long mLocationBiaoJiId = -1;


    public WriteEditText mEtWrite;
    public FloatingChapter mFloatLabel;

    public CustomFontTextView mTvSpeed;
    public boolean mIsSpeedHour;
    public CustomFontTextView mTvActiveDuration;
    public CustomFontTextView mTvIdleDuration;
    public ObjectAnimator mSyncAnimate = null;

    public long totalTypingDuration = 0;
    public long totalIdleDuration = 0;

    public final void updateSpeed() {
        // A zero or negative duration shows 0 and returns early, so the divisions below never
        // divide by zero.
        if (totalTypingDuration <= 0) {
            mTvSpeed.setText(mIsSpeedHour ? "本次速度：0 字/时" : "本次速度：0 字/分");
            return;
        }
        long charQty = getTypingSessionCharQty();
        if (mIsSpeedHour) {
            if (totalTypingDuration > 0) {
                // Duration is in milliseconds, so chars/ms is scaled by 3,600,000 for an hourly
                // rate. For example, 300 chars over 120000 ms gives 9000 字/时.
                long speed = Math.round((charQty * 1.0 / totalTypingDuration) * 3600 * 1000);
                mTvSpeed.setText(String.format(Locale.getDefault(), "本次速度：%d 字/时", speed));
            } else {
                mTvSpeed.setText("本次速度：0 字/时");
            }
        } else {
            if (totalTypingDuration > 0) {
                // Scaled by 60,000 ms per minute. For example, 300 chars over 120000 ms gives 150
                // 字/分.
                long speed = Math.round((charQty * 1.0 / totalTypingDuration) * 60 * 1000);
                mTvSpeed.setText(String.format(Locale.getDefault(), "本次速度：%d 字/分", speed));
            } else {
                mTvSpeed.setText("本次速度：0 字/分");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusBarVisibleChangeEvent(StatusBarVisibleChangeEvent event) {
        boolean isShow = WriteSpUtil.isShowStatusBar();
        // reset() drops earlier settings, so turning the status bar back on clears the hide flag.
        // The preference is read instead of the event, so the event only acts as a trigger.
        ImmersionBar bar = ImmersionBar.with(this)
                .reset()
                .autoDarkModeEnable(false)
                .fitsSystemWindows(false)
                .keyboardEnable(false);
        if (!isShow) {
            bar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        }
        // Dark status bar icons are used only outside night mode.
        bar.statusBarDarkFont(!isNightMode())
                .transparentBar()
                .init();
    }

    /**
     * Counts characters typed this session in both the main editor and the floating window, if one
     * exists.
     */
    private long getTypingSessionCharQty() {
        long typingSessionCharQty = mEtWrite.getTypingSessionCharQty();
        if (mFloatLabel != null) {
            typingSessionCharQty += mFloatLabel.getTypingSessionCharQty();
        }
        return typingSessionCharQty;
    }

    private long getTypingSessionTextQty() {
        long typingSessionTextQty = mEtWrite.getTypingSessionTextQty();
        if (mFloatLabel != null) {
            typingSessionTextQty += mFloatLabel.getTypingSessionTextQty();
        }
        return typingSessionTextQty;
    }

    @Override
    public void onTypingTimeUpdated(long totalTypingTime) {
        // The field is stored before updateSpeed because updateSpeed reads it instead of the
        // argument.
        this.totalTypingDuration = totalTypingTime;
        updateSpeed();
        if (mTvActiveDuration != null) {
            mTvActiveDuration.setText("活跃时长：" + DataUtil.formatDuration(totalTypingDuration));
        }
    }

    @Override
    public void onIdleTimeUpdated(long totalIdleTime) {
        this.totalIdleDuration = totalIdleTime;
        if (mTvIdleDuration != null) {
            mTvIdleDuration.setText("空闲时长：" + DataUtil.formatDuration(totalIdleDuration));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFuBiEvent(AddFuBiEvent event) {
        String content = event.content;
        long cid = event.chapterId;
        // A chapter id of 0 means the mark belongs to the chapter currently open.
        if (cid == 0) {
            cid = this.mChapterId;
        }
        // Copied into a final local so the dialog callback can capture it.
        long finalCid = cid;
        // Null content, or content shorter than 6 characters, opens no dialog and creates no mark.
        if (content != null && content.length() >= 6) {
            DialogUtils.showFuBiEditDialog(this,
                    "新建标记",
                    content,
                    null,
                    null,
                    true,
                    false,
                    false,
                    null,
                    new OnFuBiDialogClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onDelete() {

                        }

                        @Override
                        public void onRightClick(String title, String fuBiContent, boolean isDone, String textColor) {
                            FuBiDao.addFuBi(content, title, fuBiContent, mBookId, finalCid, textColor);
                            refreshFuBiData();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditFuBiEvent(EditFuBiEvent event) {
        long fuBiId = event.fuBiId;
        // An id of 0 is treated as no mark and ignored.
        if (fuBiId == 0) {
            return;
        }
        FuBiBox fuBiById = FuBiDao.getFuBiById(fuBiId);

        DialogUtils.showFuBiEditDialog(this,
                "编辑标记",
                fuBiById.getRelativeContent(),
                fuBiById.getTitle(),
                fuBiById.getContent(),
                true,
                true,
                fuBiById.getIsDone() == 1,
                fuBiById.getTextColor(),
                new OnFuBiDialogClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onDelete() {
                        DialogUtils.showMsgDialog(getContext(), "删除标记", "确定删除该标记吗？", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                FuBiDao.deleteFuBi(fuBiById.getId());
                                refreshFuBiData();
                            }
                        });
                    }

                    @Override
                    public void onRightClick(String title, String content, boolean isDone, String textColor) {
                        // The loaded box is changed in place and saved through FuBiDao.update,
                        // then the editor's marks are reloaded.
                        fuBiById.setTitle(title);
                        fuBiById.setContent(content);
                        fuBiById.setIsDone(isDone ? 1 : 0);
                        fuBiById.setTextColor(textColor);
                        fuBiById.setUpdateTime(System.currentTimeMillis());
                        FuBiDao.update(fuBiById, true);
                        refreshFuBiData();
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationFuBiEvent(LocationFuBiEvent event) {
        // A mark in the open chapter is located in place, with no save or reload.
        if (event.chapterId == mChapterId) {
            if (mEtWrite != null) {
                mEtWrite.refreshFuBiData(mChapterId, event.fuBiId);
            }
        } else {
            // Saving runs while mChapterId still names the chapter being left. The mark id and
            // chapter id are set before fillData so that loading the new chapter can locate the
            // mark.
            saveIfNeeded();
            mLocationBiaoJiId = event.fuBiId;
            mChapterId = event.chapterId;
            fillData();
        }
    }

    public final void refreshFuBiData() {
        if (mEtWrite != null) {
            // -1 means there is no mark to locate, matching the default of mLocationBiaoJiId.
            // onLocationFuBiEvent passes a real mark id instead.
            mEtWrite.refreshFuBiData(mChapterId, -1L);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFuBiEvent(RefreshFuBiEvent event) {
        refreshFuBiData();
    }

    /**
     * Set while a task claim is in flight, so repeated autoFishTask calls never send overlapping
     * requests.
     */
    public boolean mGettingTask = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardEvent(RefreshCardEvent event) {
        if (mEtWrite != null) {
            // The extra true argument is the only difference from the refresh done after editing a
            // card.
            mEtWrite.refreshHighlightCards(mBookId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCardEvent(EditCardEvent event) {
        editCard(event.cardId);
    }

    public final void editCard(long cardId) {
        CardBox cardById = CardDao.getCardById(cardId);
        DialogUtils.showCardEditDialog(getContext(), isLandscape(), "编辑卡片", cardById.getName(), cardById.getRemark(), cardById.getCustomAttrs(), cardById.getLabels(), cardById.getAliasName(), cardById.toAndroidColor(), false, true, cardById.getIsHighlight() == 1, new OnCardDialogClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick(String name, String remark, String customAttrs, String labels, String aliasName, boolean highlight, int colorValue) {
                // %08X writes the int as 8 upper-case hex digits with alpha first. For example,
                // 0xFF3366CC becomes "#FF3366CC", even though the int is negative.
                String colorString = String.format("#%08X", colorValue);
                cardById.setName(name);
                cardById.setRemark(remark);
                cardById.setCustomAttrs(customAttrs);
                cardById.setAliasName(aliasName);
                cardById.setLabels(labels);
                cardById.setColorString(colorString);
                cardById.setColorValueAndroid(colorValue);
                cardById.setIsHighlight(highlight ? 1 : 0);
                cardById.setUpdateTime(System.currentTimeMillis());
                CardDao.update(cardById, true);
                if (mEtWrite != null) {
                    mEtWrite.refreshHighlightCards(mBookId);
                }
            }
        });
    }

    // Claims the first finished but not yet claimed task of the day
    public final void autoFishTask(WriteDayRecordBox today) {
        if (today == null) {
            return;
        }
        if (mGettingTask) {
            return;
        }
        mGettingTask = true;
        // Each check takes the current active typing duration, so the result depends on how fresh
        // totalTypingDuration is when this runs.
        boolean task01 = today.isDoneTask01(totalTypingDuration);
        boolean task02 = today.isDoneTask02(totalTypingDuration);
        boolean task03 = today.isDoneTask03(totalTypingDuration);
        boolean task04 = today.isDoneTask04(totalTypingDuration);
        boolean task05 = today.isDoneTask05(totalTypingDuration);
        boolean task06 = today.isDoneTask06(totalTypingDuration);
        boolean task07 = today.isDoneTask07(totalTypingDuration);
        boolean task08 = today.isDoneTask08(totalTypingDuration);
        boolean task09 = today.isDoneTask09(totalTypingDuration);
        boolean task10 = today.isDoneTask10(totalTypingDuration);
        // Positions 0-9 map to the hasGet flags in the alternating order 01, 1, 02, 2, … 05, 5.
        // The response handler must use the same mapping, or the wrong task gets marked as
        // claimed. Only the lowest matching position is claimed per call.
        int position = -1;
        if (task01 && today.getHasGetTask01() == 0) {
            position = 0;
        } else if (task02 && today.getHasGetTask1() == 0) {
            position = 1;
        } else if (task03 && today.getHasGetTask02() == 0) {
            position = 2;
        } else if (task04 && today.getHasGetTask2() == 0) {
            position = 3;
        } else if (task05 && today.getHasGetTask03() == 0) {
            position = 4;
        } else if (task06 && today.getHasGetTask3() == 0) {
            position = 5;
        } else if (task07 && today.getHasGetTask04() == 0) {
            position = 6;
        } else if (task08 && today.getHasGetTask4() == 0) {
            position = 7;
        } else if (task09 && today.getHasGetTask05() == 0) {
            position = 8;
        } else if (task10 && today.getHasGetTask5() == 0) {
            position = 9;
        }

        if (position == -1) {
            mGettingTask = false;
            return;
        }

        // The preference is read only after a claimable task is found, and it defaults to enabled.
        // Every early return must clear mGettingTask, or no later call could claim anything.
        if (!SpUtil.getBoolean("auto_get_task", true)) {
            mGettingTask = false;
            return;
        }

        final int finalPosition = position;
        Observable<SimpleResult> observable;
        // Even positions call their endpoint with user id and time only. Odd positions also pass
        // 1.
        if (position == 0) {
            observable = Api.getApi().finishTask1(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 1) {
            observable = Api.getApi().finishTask2(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 2) {
            observable = Api.getApi().finishTask3(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 3) {
            observable = Api.getApi().finishTask4(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 4) {
            observable = Api.getApi().finishTask5(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 5) {
            observable = Api.getApi().finishTask6(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 6) {
            observable = Api.getApi().finishTask7(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (position == 7) {
            observable = Api.getApi().finishTask8(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (position == 8) {
            observable = Api.getApi().finishTask9(AccountUtil.getUserId(), System.currentTimeMillis());
        } else {
            observable = Api.getApi().finishTask10(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        }
        observable.compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        // The flag is set only when the server returns code 1. Any other code
                        // leaves the task unclaimed, so a later call retries the same position.
                        if (simpleResult.getCode() == 1) {
                            if (finalPosition == 0) {
                                today.setHasGetTask01(1);
                            }
                            if (finalPosition == 1) {
                                today.setHasGetTask1(1);
                            }
                            if (finalPosition == 2) {
                                today.setHasGetTask02(1);
                            }
                            if (finalPosition == 3) {
                                today.setHasGetTask2(1);
                            }
                            if (finalPosition == 4) {
                                today.setHasGetTask03(1);
                            }
                            if (finalPosition == 5) {
                                today.setHasGetTask3(1);
                            }
                            if (finalPosition == 6) {
                                today.setHasGetTask04(1);
                            }
                            if (finalPosition == 7) {
                                today.setHasGetTask4(1);
                            }
                            if (finalPosition == 8) {
                                today.setHasGetTask05(1);
                            }
                            if (finalPosition == 9) {
                                today.setHasGetTask5(1);
                            }
                            today.setUpdateTime(System.currentTimeMillis());
                            WriteDayRecordDao.update(today);
                            MyToastUtil.showToastTop(simpleResult.getMsg());
                        }
                        // The guard is cleared on success, on a non-1 code and on error.
                        // AutoDispose drops both callbacks after ON_DESTROY, so the guard can stay
                        // set only once the activity is gone.
                        mGettingTask = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mGettingTask = false;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoReplaceRuleChangeEvent(AutoReplaceRuleChangeEvent event) {
        // Both editors are updated so that typing in the floating window follows the same replace
        // rules.
        if (mEtWrite != null) {
            mEtWrite.updateAutoReplaceRule();
        }
        if (mFloatLabel != null) {
            WriteEditTextForSmallWindow etFloating = mFloatLabel.getEtFloating();
            if (etFloating != null) {
                etFloating.updateAutoReplaceRule();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        // Sync can end after the activity begins finishing, and then no views or data are touched.
        if (!isFinishing() && !isDestroyed()) {
            if (mSyncAnimate != null) {
                mSyncAnimate.end();
            }
            updateNeedSync();
            if (event != null && event.isRestoreOk) {
                // After a successful restore the chapter is saved and then reloaded through
                // fillData, so the editor shows the restored data.
                saveIfNeeded(true, true);
                fillData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStartEvent(SyncStartEvent event) {
        // The animator may not be created yet, in which case the start is skipped.
        if (mSyncAnimate != null) {
            mSyncAnimate.start();
        }
    }

}
