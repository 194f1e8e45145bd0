/*
 * Shows the ten daily writing tasks, lets the user claim each task's fish-food reward, and builds
 * a shareable card of today's writing. refreshData fetches fish-level data from the server, stores
 * it in mData and passes it to fillData. fillData builds the adapter rows from two sources: the
 * server's per-task finish times decide whether a reward was claimed today, and today's local
 * WriteDayRecordBox decides whether a task is done. Clicking a row's child view calls getFood with
 * the row position; getFood posts that task's claim, marks the local record and runs refreshData
 * again. shareTodayTaskRecord reads mData, so it does nothing until one refresh has succeeded.
 */
package online.quavazo.fishwriter.module.other.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.DrawableUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.FishLevelResult;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.other.model.DailyTaskEntity;
import online.quavazo.fishwriter.module.write.utils.PreviewUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnCustomClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.QrCodeUtil;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class DailyTaskActivity extends ZBaseActivity {

    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public RelativeLayout mRlShare;
    public RecyclerView mRvTask;
    public TextView mTvToday;
    /**
     * Created in initData. initEvent registers the child-click listener on it, so initData must
     * have run before initEvent.
     */
    public DailyTaskRvAdapter mAdapter;
    /**
     * Null until the first getFishLevel response with code 1, and replaced by each later
     * successful response. shareTodayTaskRecord returns early while it is null.
     */
    public FishLevelResult.DataEntity mData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlShare = findViewById(R.id.rl_share);
        mRvTask = findViewById(R.id.rv_task);
        mTvToday = findViewById(R.id.tv_today_data);
    }

    @Override
    public void initData() {
        mAdapter = new DailyTaskRvAdapter();
        mAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(getContext(), SimpleUtil.getScaledValue(250)));
        mRvTask.setAdapter(mAdapter);
        // First load of the task list; the loading state stays up until the response or error
        // arrives.
        refreshData();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener((v) -> {
            closeAct();
        });

        mRlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is built only in onGrantedAll, so nothing in this listener runs unless
                // every requested permission is granted.
                requestDocumentsPermission(new PermissionListener() {
                    @Override
                    public void onGrantedAll() {
                        shareTodayTaskRecord();
                    }
                });
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // A negative position cannot index the adapter data, so the click is dropped.
            if (position < 0) {
                return;
            }

            DailyTaskEntity entity = mAdapter.getData().get(position);
            // isGet comes from the server finish times in fillData, so a row claimed today only
            // produces a toast with the task name and sends no request.
            if (entity.isGet()) {
                MyToastUtil.showToastTop(entity.getName() + "今日已领取过了哦～");
                return;
            }

            getFood(position);
        });
    }

    /**
     * Claims the reward for the row at index, which runs 0 to 9. Row index uses endpoint
     * finishTask(index + 1); odd indexes pass an extra argument 1. Index 9 and anything above it
     * fall to finishTask10. Every call sends the user id and the current time in milliseconds.
     */
    public final void getFood(int index) {
        startLoading();
        Observable<SimpleResult> observable;
        if (index == 0) {
            observable = Api.getApi().finishTask1(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (index == 1) {
            observable = Api.getApi().finishTask2(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (index == 2) {
            observable = Api.getApi().finishTask3(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (index == 3) {
            observable = Api.getApi().finishTask4(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (index == 4) {
            observable = Api.getApi().finishTask5(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (index == 5) {
            observable = Api.getApi().finishTask6(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (index == 6) {
            observable = Api.getApi().finishTask7(AccountUtil.getUserId(), System.currentTimeMillis());
        } else if (index == 7) {
            observable = Api.getApi().finishTask8(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        } else if (index == 8) {
            observable = Api.getApi().finishTask9(AccountUtil.getUserId(), System.currentTimeMillis());
        } else {
            observable = Api.getApi().finishTask10(AccountUtil.getUserId(), System.currentTimeMillis(), 1);
        }

        // AutoDispose ties the subscription to ON_DESTROY, so neither callback runs after the
        // activity is destroyed.
        observable.compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@NonNull SimpleResult response) {
                        // Only code 1 counts as success. On success the loading state is not
                        // stopped here; refreshData starts its own load and stops it when the list
                        // has been re-fetched. The server message is toasted in both branches.
                        if (response.getCode() == 1) {
                            // Today's record is looked up by the same yyyy-MM-dd key that fillData
                            // uses.
                            WriteDayRecordBox day = WriteDayRecordDao.getDay(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
                            // Even index i sets setHasGetTask0(i/2+1) and odd index i sets
                            // setHasGetTask((i+1)/2). For example, index 4 sets setHasGetTask03
                            // and index 5 sets setHasGetTask3.
                            if (index == 0) {
                                day.setHasGetTask01(1);
                            }
                            if (index == 1) {
                                day.setHasGetTask1(1);
                            }
                            if (index == 2) {
                                day.setHasGetTask02(1);
                            }
                            if (index == 3) {
                                day.setHasGetTask2(1);
                            }
                            if (index == 4) {
                                day.setHasGetTask03(1);
                            }
                            if (index == 5) {
                                day.setHasGetTask3(1);
                            }
                            if (index == 6) {
                                day.setHasGetTask04(1);
                            }
                            if (index == 7) {
                                day.setHasGetTask4(1);
                            }
                            if (index == 8) {
                                day.setHasGetTask05(1);
                            }
                            if (index == 9) {
                                day.setHasGetTask5(1);
                            }
                            day.setUpdateTime(System.currentTimeMillis());
                            // The record is saved before refreshData, so the following fillData
                            // reads the updated row.
                            WriteDayRecordDao.update(day);

                            refreshData();
                        } else {
                            stopLoading();
                        }
                        MyToastUtil.showToastTop(response.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        // On a network or stream error the local record is left untouched; only
                        // the loading state is cleared and a generic no-network toast is shown.
                        stopLoading();
                        ToastUtils.show(getString(R.string.no_net_hint));
                    }
                });
    }

    /**
     * Builds the share card from mData and today's local record, then shows it in a dialog whose
     * save button renders the card to a bitmap for preview. It returns with no dialog while mData
     * is null.
     */
    public final void shareTodayTaskRecord() {
        if (mData == null) {
            return;
        }
        WriteDayRecordBox day = WriteDayRecordDao.getToday();
        // Chapter and outline characters are added, e.g. 1200 + 300 = 1500. This total feeds both
        // the boast sentence and the big counter.
        long writeNumber = day.getWriteCharCount() + day.getWriteGangCharCount();

        long finishTime1 = mData.getTask1FinishTime();
        long finishTime2 = mData.getTask2FinishTime();
        long finishTime3 = mData.getTask3FinishTime();
        long finishTime4 = mData.getTask4FinishTime();
        long finishTime5 = mData.getTask5FinishTime();
        long finishTime6 = mData.getTask6FinishTime();
        long finishTime7 = mData.getTask7FinishTime();
        long finishTime8 = mData.getTask8FinishTime();
        long finishTime9 = mData.getTask9FinishTime();
        long finishTime10 = mData.getTask10FinishTime();

        // Sums the grams of reward for each task finished today, so it ranges from 0 to 55.
        int todayGetFoodCount = 0;
        // The finish times are read in the order 6, 1, 7, 2, 8, 3, 9, 4, 10, 5, the same order
        // fillData uses to mark rows one to ten as claimed, so the weights 1 to 10 follow the row
        // rewards. For example, if only rows one and two were claimed today, task6Done and
        // task1Done give 1 + 2 = 3 and the card shows "领取鱼粮3g".
        boolean task6Done = DateUtil.isToday(finishTime6);

        boolean task1Done = DateUtil.isToday(finishTime1);
        boolean task7Done = DateUtil.isToday(finishTime7);
        boolean task2Done = DateUtil.isToday(finishTime2);
        boolean task8Done = DateUtil.isToday(finishTime8);
        boolean task3Done = DateUtil.isToday(finishTime3);
        boolean task9Done = DateUtil.isToday(finishTime9);
        boolean task4Done = DateUtil.isToday(finishTime4);
        boolean task10Done = DateUtil.isToday(finishTime10);
        boolean task5Done = DateUtil.isToday(finishTime5);

        if (task6Done) {
            todayGetFoodCount += 1;
        }
        if (task1Done) {
            todayGetFoodCount += 2;
        }
        if (task7Done) {
            todayGetFoodCount += 3;
        }
        if (task2Done) {
            todayGetFoodCount += 4;
        }
        if (task8Done) {
            todayGetFoodCount += 5;
        }
        if (task3Done) {
            todayGetFoodCount += 6;
        }
        if (task9Done) {
            todayGetFoodCount += 7;
        }
        if (task4Done) {
            todayGetFoodCount += 8;
        }
        if (task10Done) {
            todayGetFoodCount += 9;
        }
        if (task5Done) {
            todayGetFoodCount += 10;
        }

        // The theme's light color drives every tint, gradient and background on the card.
        int primary = ThemeUtil.getLightColor();

        List<View> views = new ArrayList<>();
        View contentView = LayoutInflater.from(this).inflate(R.layout.daily_share_card, null);
        View headerGradient = contentView.findViewById(R.id.header_gradient);
        // The header gradient runs from 0.4 to 0.6 alpha of the primary color at an angle of 45,
        // using the scaled radius of 30 that the stats box reuses.
        int startColor = ColorUtil.setColorAlpha(primary, 0.4f);
        int endColor = ColorUtil.setColorAlpha(primary, 0.6f);
        float radius = SimpleUtil.getScaledValue(30);
        ShapeUtil.applyToView(headerGradient, startColor, endColor, 45, radius, radius, 0, 0);

        AppCompatImageView avatar = contentView.findViewById(R.id.iv_avatar);
        String attPic = AccountUtil.getAvatar();
        // An empty avatar URL uses the default drawable directly. Otherwise Glide loads a circle
        // crop and falls back to the same drawable as placeholder and on error.
        if (StrUtil.isEmpty(attPic)) {
            avatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Glide.with(this)
                    .load(attPic)
                    .circleCrop()
                    .error(R.drawable.ic_avatar_default)
                    .placeholder(R.drawable.ic_avatar_default)
                    .into(avatar);
        }

        // Only this sub-view is later rendered to the saved bitmap, not the whole inflated
        // contentView.
        View dailyCard = contentView.findViewById(R.id.daily_card);

        AppCompatImageView qrCode = contentView.findViewById(R.id.qr_code);
        // The QR code is a fixed 200 by 200 bitmap of the same address on every card.
        qrCode.setImageBitmap(QrCodeUtil.createQRImage("https://writer-app.example", 200, 200));
        CustomFontTextView smallTitle = contentView.findViewById(R.id.tv_small_title);
        smallTitle.setFakeBold(true);
        CustomFontTextView date = contentView.findViewById(R.id.date);
        date.setText(DateUtil.get_yMd());
        CustomFontTextView nickname = contentView.findViewById(R.id.nickname);
        nickname.setText(AccountUtil.getNickname());
        nickname.setFakeBold(true);

        CustomFontTextView boastText = contentView.findViewById(R.id.boast_text);
        boastText.setText("“今天码了" + writeNumber + "字，不服来战！”");
        boastText.setFakeBold(true);

        CustomFontTextView wordsCount = contentView.findViewById(R.id.words_count);
        wordsCount.setText(String.valueOf(writeNumber));
        wordsCount.setFakeBold(true);

        CustomFontTextView duration = contentView.findViewById(R.id.duration);
        // This is the same millisecond duration that fillData shows as whole minutes.
        duration.setText(DataUtil.formatHourMinute(day.getRealWriteDuration()));
        duration.setFakeBold(true);

        CustomFontTextView foodCount = contentView.findViewById(R.id.food_count);
        foodCount.setText("领取鱼粮" + todayGetFoodCount + "g");

        View receiveBtn = contentView.findViewById(R.id.receive_btn);
        ShapeUtil.applySolid(receiveBtn, primary, 12);
        View achieve = contentView.findViewById(R.id.ll_achieve);
        achieve.setBackgroundColor(primary);

        AppCompatImageView ivQty = contentView.findViewById(R.id.iv_qty);
        AppCompatImageView ivTime = contentView.findViewById(R.id.iv_time);
        ShapeUtil.setTintColor(ivQty, primary);
        ShapeUtil.setTintColor(ivTime, primary);
        View statsCard = contentView.findViewById(R.id.achievement_box);
        ShapeUtil.setShapeBackground(statsCard, ColorUtil.setColorAlpha(primary, 0.2f), radius, 0, 0);
        AppCompatImageView ivQuote = contentView.findViewById(R.id.iv_quote);
        ShapeUtil.setTintColor(ivQuote, primary);

        views.add(contentView);

        // The inflated card is the dialog's only content view. The right button, "保存", does the
        // rendering and the left button does nothing.
        DialogUtils.showCustomDialog(this, "生成分享卡片", views, "保存", new OnTwoBtnCustomClickListener() {
            @Override
            public boolean onRightClick() {
                // If rendering fails, the user gets a retry toast instead of a preview. Both paths
                // return true.
                Bitmap bitmap = DrawableUtil.createBitmapFromView(dailyCard);
                if (bitmap == null) {
                    MyToastUtil.showToastTop("图片生成失败，请重试");
                    return true;
                }
                // The image name is a fixed prefix plus today's date from DateUtil.get_yMd().
                String fix = "今日码字打卡_" + DateUtil.get_yMd();

                PreviewUtil.previewImgWithAct(DailyTaskActivity.this, bitmap, fix);

                return true;
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);

        startLoading();

        // The user id and the constant 1 are sent. The response replaces mData and rebuilds the
        // whole list.
        Api.getApi().getFishLevel(AccountUtil.getUserId(), 1)
                .compose(RxHelper.io_main())
                .to(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<FishLevelResult>() {
                    @Override
                    public void accept(@NonNull FishLevelResult simpleResult) {
                        // A code other than 1 only clears the loading state: no toast, and mData
                        // and the list keep their previous values.
                        if (simpleResult.getCode() == 1) {
                            mData = simpleResult.getData();
                            // The fish age from the response is stored in the account settings on
                            // each successful refresh.
                            AccountUtil.setFishLevel(mData.getFishAge());
                            fillData(mData);
                            stopLoading();
                        } else {
                            stopLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        stopLoading();
                        ToastUtils.show(getString(R.string.no_net_hint));
                    }
                });
    }

    /**
     * Rebuilds all ten rows from the server data and today's local record, and updates the summary
     * text and the share button.
     */
    public final void fillData(FishLevelResult.DataEntity data) {
        long fish = data.getFishFood();
        long finishTime1 = data.getTask1FinishTime();
        long finishTime2 = data.getTask2FinishTime();
        long finishTime3 = data.getTask3FinishTime();
        long finishTime4 = data.getTask4FinishTime();
        long finishTime5 = data.getTask5FinishTime();
        long finishTime6 = data.getTask6FinishTime();
        long finishTime7 = data.getTask7FinishTime();
        long finishTime8 = data.getTask8FinishTime();
        long finishTime9 = data.getTask9FinishTime();
        long finishTime10 = data.getTask10FinishTime();

        boolean task6Done = DateUtil.isToday(finishTime6);

        boolean task1Done = DateUtil.isToday(finishTime1);
        boolean task7Done = DateUtil.isToday(finishTime7);
        boolean task2Done = DateUtil.isToday(finishTime2);
        boolean task8Done = DateUtil.isToday(finishTime8);
        boolean task3Done = DateUtil.isToday(finishTime3);
        boolean task9Done = DateUtil.isToday(finishTime9);
        boolean task4Done = DateUtil.isToday(finishTime4);
        boolean task10Done = DateUtil.isToday(finishTime10);
        boolean task5Done = DateUtil.isToday(finishTime5);

        WriteDayRecordBox day = WriteDayRecordDao.getDay(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));

        // The share button is only ever made visible here, never hidden, so once task 6's finish
        // time is today it stays shown for this activity.
        if (task6Done) {
            if (mRlShare != null) {
                mRlShare.setVisibility(View.VISIBLE);
            }
        }

        // The duration is in milliseconds and integer division truncates it to minutes, e.g.
        // 150000 / 1000 / 60 = 2.
        mTvToday.setText("今日章节码字：" + day.getWriteCharCount()
                + "   今日大纲码字：" + day.getWriteGangCharCount()
                + "   码字活跃时长：" + day.getRealWriteDuration() / 1000 / 60 + "分钟"
                + "\n当前鱼粮：" + fish + "g");

        // The done flags come from the local day record, while the claimed flags come from the
        // server finish times above.
        boolean doneTask01 = day.isDoneTask01();
        boolean doneTask02 = day.isDoneTask02();
        boolean doneTask03 = day.isDoneTask03();
        boolean doneTask04 = day.isDoneTask04();
        boolean doneTask05 = day.isDoneTask05();
        boolean doneTask06 = day.isDoneTask06();
        boolean doneTask07 = day.isDoneTask07();
        boolean doneTask08 = day.isDoneTask08();
        boolean doneTask09 = day.isDoneTask09();
        boolean doneTask10 = day.isDoneTask10();

        List<DailyTaskEntity> list = new ArrayList<>();
        // Each row's arguments are name, requirement, reward text, done and claimed. The claimed
        // flag follows the finish-time order 6, 1, 7, 2, 8, 3, 9, 4, 10, 5, while getFood posts
        // finishTask(position + 1) for the same row.
        list.add(new DailyTaskEntity("任务一", "码字1000字以上 且 码字活跃时长5分钟以上", "完成可获得 1g 鱼粮", doneTask01, task6Done));
        list.add(new DailyTaskEntity("任务二", "码字2000字以上 且 码字活跃时长15分钟以上", "完成可再获得 2g 鱼粮", doneTask02, task1Done));
        list.add(new DailyTaskEntity("任务三", "码字3000字以上 且 码字活跃时长22分钟以上", "完成可再获得 3g 鱼粮", doneTask03, task7Done));
        list.add(new DailyTaskEntity("任务四", "码字4000字以上 且 码字活跃时长30分钟以上", "完成可再获得 4g 鱼粮", doneTask04, task2Done));
        list.add(new DailyTaskEntity("任务五", "码字5000字以上 且 码字活跃时长38分钟以上", "完成可再获得 5g 鱼粮", doneTask05, task8Done));
        list.add(new DailyTaskEntity("任务六", "码字6000字以上 且 码字活跃时长45分钟以上", "完成可再获得 6g 鱼粮", doneTask06, task3Done));
        list.add(new DailyTaskEntity("任务七", "码字7000字以上 且 码字活跃时长52分钟以上", "完成可再获得 7g 鱼粮", doneTask07, task9Done));
        list.add(new DailyTaskEntity("任务八", "码字8000字以上 且 码字活跃时长60分钟以上", "完成可再获得 8g 鱼粮", doneTask08, task4Done));
        list.add(new DailyTaskEntity("任务九", "码字9000字以上 且 码字活跃时长70分钟以上", "完成可再获得 9g 鱼粮", doneTask09, task10Done));
        list.add(new DailyTaskEntity("任务十", "码字10000字以上 且 码字活跃时长80分钟以上", "完成可再获得 10g 鱼粮", doneTask10, task5Done));
        // The adapter's data is replaced with the new ten rows; the footer added in initData is
        // separate from this list.
        mAdapter.setList(list);
    }
}
