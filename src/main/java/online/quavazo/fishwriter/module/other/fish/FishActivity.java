/*
 * Shows the user's koi: its level and stage, an experience bar, the fish food stock and the daily
 * sign-in state. It also offers actions to sign in, feed food, and set a custom tank background or
 * fish head picture. Data comes from Api through refreshData, which writes the level into
 * AccountUtil and redraws the views; signGet and eatFood each call refreshData again after a
 * successful request. A loading indicator started by one request can be left running for the next,
 * so stopLoading is called at the end of each chain. All three requests are bound to ON_DESTROY
 * through AutoDispose, and the fish view is paused and resumed with the activity.
 */
package online.quavazo.fishwriter.module.other.fish;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.GlideUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.FishLevelResult;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.FishRelativeLayout;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class FishActivity extends ZBaseActivity {

    // ====================== 核心控件定义 ======================
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public LinearLayout mBtnQuestion;
    public LinearLayout mLlInfo;
    public CustomFontTextView mTvFishLevel;
    public TextView mTvSign;
    public ZzHorizontalProgressBar mPbExp;
    public TextView mTvExp;
    public FishRelativeLayout mFishLayout;
    public RecyclerView mRvGoods;
    public TextView mTvFishFood;
    public TextView mTvEatFood;
    public AppCompatImageView mIvPicBg;
    public View mBtnRanking;
    public View mBtnMore;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fish;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 顶部标题区
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnQuestion = findViewById(R.id.btn_question);

        // 鱼信息区
        mLlInfo = findViewById(R.id.ll_info);
        mTvFishLevel = findViewById(R.id.tv_fish_level);
        mTvSign = findViewById(R.id.tv_sign);
        mPbExp = findViewById(R.id.pb_exp);
        mTvExp = findViewById(R.id.tv_exp);

        // 鱼缸区
        mFishLayout = findViewById(R.id.fish_layout);
        mRvGoods = findViewById(R.id.rv_goods);
        mTvFishFood = findViewById(R.id.tv_fish_food);
        mTvEatFood = findViewById(R.id.tv_eat_food);
        mIvPicBg = findViewById(R.id.iv_fish_bg);

        // 底部功能区
        mBtnRanking = findViewById(R.id.btn_ranking);
        mBtnMore = findViewById(R.id.btn_more);
    }

    @Override
    public void initData() {
        // 初始化背景
        updateBgPic();
        refreshData();
    }

    @Override
    public void initEvent() {
        // 返回关闭页面
        mLlBack.setOnClickListener(v -> closeAct());

        // 更多功能
        mBtnMore.setOnClickListener(this::showMoreMenu);

        // 规则说明
        mBtnQuestion.setOnClickListener(v -> {
            // Help text. The stage ranges listed here are the same cut-offs refreshData uses to
            // name the stage: below 10, 20, 40, 80 and 100.
            String content = "1. 每日【签到】可获取 5 点成长经验，经验满了锦鲤会升级，100 级为满级\n\n"
                    + "2. 随着等级提升，锦鲤会变大，并且变换形态，分以下 6 个阶段：\n"
                    + "（1）鱼苗：Lv1～Lv9       \n眼睛+身体+尾巴\n"
                    + "（2）幼鱼：Lv10～Lv19     \n眼睛+身体+尾巴+嘴巴\n"
                    + "（3）亚成鱼：Lv20～Lv39   \n眼睛+身体+尾巴+嘴巴+腹鳍\n"
                    + "（4）成鱼：Lv40～Lv79     \n眼睛+身体+尾巴+嘴巴+腹鳍+背鳍\n"
                    + "（5）大鱼：Lv80～Lv99    \n眼睛+身体+尾巴+嘴巴+腹鳍+背鳍+鱼鳞\n"
                    + "（6）鱼王：Lv100\n眼睛+身体+尾巴+嘴巴+腹鳍+背鳍+鱼鳞+丹顶红\n\n"
                    + "3. 加油码字，完成【每日任务】可领取鱼粮，投喂鱼粮可以给锦鲤增加经验哦～";
            DialogUtils.showConfirmMsgDialog(FishActivity.this, "锦鲤等级机制说明", content);
        });

        // 跳转排名页
        mBtnRanking.setOnClickListener(v -> {
            // Each of the three actions that need an account checks login first. When logged out,
            // it stops any loading indicator, asks the user to log in and opens LoginActivity
            // instead of sending a request.
            if (!AccountUtil.isLogin()) {
                stopLoading();
                MyToastUtil.showToastBottom("请先登录～");
                startAct(LoginActivity.class);
            } else {
                startAct(FishRankingActivity.class);
            }
        });

        // 每日签到
        mTvSign.setOnClickListener(v -> {
            if (!AccountUtil.isLogin()) {
                stopLoading();
                MyToastUtil.showToastBottom("请先登录～");
                startAct(LoginActivity.class);
            } else {
                signGet();
            }
        });

        // 投喂鱼粮
        mTvEatFood.setOnClickListener(v -> {
            if (!AccountUtil.isLogin()) {
                stopLoading();
                MyToastUtil.showToastBottom("请先登录～");
                startAct(LoginActivity.class);
            } else {
                eatFood();
            }
        });
    }

    // 显示更多菜单
    public final void showMoreMenu(View view) {
        // The popup is shown first, and its items are then passed to ThemeUtil.setMenuFont one by
        // one. The click handler routes the two custom items and returns false for every item.
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.menu_my_fish);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_custom_bg:
                        onCustomBg();
                        break;
                    case R.id.action_custom_head:
                        onCustomHead();
                        break;
                }
                return false;
            }
        });
        popup.show();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            ThemeUtil.setMenuFont(menu.getItem(i));
        }
    }

    // 设置锦鲤头部
    public final void onCustomHead() {
        // If a custom head is already set, a list offers clearing it (position 0, which sets a
        // null path) or picking a new one. Without a custom head, the picker opens directly.
        if (mFishLayout.hasCustomHead()) {
            List<String> list = new ArrayList<>();
            list.add("取消自定义头部");
            list.add("重新选择头部");
            DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
                @Override
                public void onClick(int position, String item) {
                    if (position == 0) {
                        mFishLayout.setCustomHeadByPath(null);
                    } else {
                        choosePicture(false);
                    }
                }
            });
        } else {
            choosePicture(false);
        }
    }

    // 设置锦鲤背景
    public final void onCustomBg() {
        // A non-empty stored background path offers clear or re-pick. Clearing removes the key and
        // reloads the default look through updateBgPic.
        String currentPath = SpUtil.getString("custom_fish_bg");
        if (!StrUtil.isEmpty(currentPath)) {
            List<String> list = new ArrayList<>();
            list.add("取消自定义背景");
            list.add("重新选择背景");
            DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
                @Override
                public void onClick(int position, String item) {
                    if (position == 0) {
                        SpUtil.removeKey("custom_fish_bg");
                        updateBgPic();
                    } else {
                        choosePicture(true);
                    }
                }
            });
        } else {
            choosePicture(true);
        }
    }

    // 刷新背景图
    public final void updateBgPic() {
        String picPath = SpUtil.getString("custom_fish_bg");
        // Only the file name of the stored path is kept and joined to the fish image directory,
        // the same directory choosePicture passes to the picker. For example, a stored path ending
        // in bg.jpg loads bg.jpg from that directory.
        if (!StrUtil.isEmpty(picPath)) {
            String imagePath = StorageHelper.getFishImgPath();
            String fileName = FileUtils.getFileName(picPath);
            picPath = imagePath + File.separator + fileName;
        }

        // The image load runs in both cases. With no custom path the tank gets the fixed fill
        // color; with one, the tank background is made transparent.
        GlideUtil.load(this, picPath, mIvPicBg);
        if (StrUtil.isEmpty(picPath)) {
            mFishLayout.setBackgroundColor(Color.parseColor("#97CBDA"));
        } else {
            mFishLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // 选择图片
    public final void choosePicture(boolean isBg) {
        // One picker call serves both targets. If isBg is set, the picked file's path is saved
        // under the background key and the background is reloaded; otherwise the path becomes the
        // fish head. The picker is started with the fish image directory, the same directory
        // updateBgPic joins the saved file name to.
        ImagePickerUtil.getInstance().setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {
            @Override
            public void onImagePicked(File pickedFile) {
                String path = pickedFile.getAbsolutePath();
                if (isBg) {
                    SpUtil.putString("custom_fish_bg", path);
                    updateBgPic();
                } else {
                    if (mFishLayout != null) {
                        mFishLayout.setCustomHeadByPath(path);
                    }
                }
            }

            // The error and cancel handlers are empty, so the current picture stays as it was.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onCancel() {

            }
        }).start(this, StorageHelper.getFishImgPath());
    }

    public final void eatFood() {
        // Asks for an amount with a default of 1. Only the right button acts: it parses the text
        // to an int and sends it to eatFood(int).
        DialogUtils.showEditQtyDialog(this, "投喂鱼粮", null, "1", 2, "请输入鱼粮克数", false, new OnEditDialogClickListener() {
            @Override
            public void onLeftClick(String inputStr) {

            }

            @Override
            public void onRightClick(String inputStr) {
                int qty = NumberUtil.toInteger(inputStr);
                eatFood(qty);
            }
        });
    }

    public final void eatFood(int qty) {
        // The feed button is disabled for the length of the request and re-enabled on every
        // outcome. On success the loading indicator is left on for refreshData, which restarts and
        // ends it. On a failed code or an error, it is stopped here.
        startLoading();
        mTvEatFood.setEnabled(false);
        Api.getApi().eatFishFood(AccountUtil.getUserId(), qty)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> {
                            mTvEatFood.setEnabled(true);
                            MyToastUtil.showToastTop(result.getMsg());
                            if (result.getCode() == 1) {
                                refreshData();
                                // The fish view is given three times the grams fed; feeding 5 g
                                // passes 15.
                                mFishLayout.addFood(qty * 3);
                            } else {
                                stopLoading();
                            }
                        },
                        e -> {
                            mTvEatFood.setEnabled(true);
                            stopLoading();
                            MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                        });
    }

    public final void signGet() {
        // After a successful sign-in the sign button stays disabled, and refreshData then sets its
        // state from the returned sign time. On a failed code or a network error, the button is
        // enabled again so the user can retry.
        mTvSign.setEnabled(false);
        startLoading();
        Api.getApi().signGet(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> {
                            stopLoading();
                            MyToastUtil.showToastBottom(result.getMsg());
                            if (result.getCode() == 1) {
                                refreshData();
                            } else {
                                mTvSign.setEnabled(true);
                            }
                        },
                        e -> {
                            mTvSign.setEnabled(true);
                            stopLoading();
                            MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                        });
    }

    @Override
    public void refreshData(String... strings) {
        // Each call fetches the full fish state and rewrites every view it shows, so it runs after
        // sign-in and feeding as well as on start.
        super.refreshData(strings);
        startLoading();
        Api.getApi().getFishLevel(AccountUtil.getUserId(), 1)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> {
                            if (result.getCode() == 1) {
                                FishLevelResult.DataEntity data = result.getData();
                                int fishAge = data.getFishAge();
                                // The previous level is read before the new one is stored. The
                                // fish drawable is rebuilt whenever the level changed, e.g. 9 to
                                // 10 or 8 to 11.
                                int old = AccountUtil.getFishLevel();
                                AccountUtil.setFishLevel(fishAge);
                                if (fishAge != old) {
                                    mFishLayout.recreateFishDrawable();
                                }

                                long fishFood = data.getFishFood();
                                // The food and sign views are made visible only after data loads
                                // with code 1.
                                mTvEatFood.setVisibility(View.VISIBLE);
                                mTvFishFood.setText(fishFood + " g");
                                long signGetTime = data.getSignGetTime();
                                String today = DateUtil.get_yMd();
                                boolean isOld = false;
                                // A zero sign time, or one whose yyyy-MM-dd date differs from
                                // DateUtil.get_yMd(), counts as not signed today. In that case the
                                // button is enabled and labelled for one-tap sign-in; otherwise it
                                // is disabled and shows the signed label.
                                if (signGetTime == 0L || !today.equals(DateUtil.formatDate(signGetTime, "yyyy-MM-dd"))) {
                                    isOld = true;
                                }
                                mTvSign.setVisibility(View.VISIBLE);
                                mTvSign.setEnabled(isOld);
                                mTvSign.setText(isOld ? "一键签到" : "今日已签到");
                                String fishLevel;
                                // Stage names follow the help text thresholds: level 39 is 亚成鱼, 40
                                // is 成鱼, and 100 and above is 鱼王.
                                if (fishAge < 10) {
                                    fishLevel = "鱼苗";
                                } else if (fishAge < 20) {
                                    fishLevel = "幼鱼";
                                } else if (fishAge < 40) {
                                    fishLevel = "亚成鱼";
                                } else if (fishAge < 80) {
                                    fishLevel = "成鱼";
                                } else if (fishAge < 100) {
                                    fishLevel = "大鱼";
                                } else {
                                    fishLevel = "鱼王";
                                }
                                mTvFishLevel.setText(fishAge + " / 100 (" + fishLevel + ")");

                                int totalExp = data.getFishExperienceTotal();
                                int currentExp = data.getFishExperience();
                                mTvExp.setText(currentExp + " / " + totalExp);
                                if (totalExp > 0) {
                                    // Progress is the rounded percentage. For example, 37 of 120
                                    // gives 30.83 + 0.5 = 31.33, which is cast to 31. A total of 0
                                    // or below shows 0 instead of dividing by zero.
                                    mPbExp.setProgress((int) ((currentExp * 100f / totalExp) + 0.5f));
                                } else {
                                    mPbExp.setProgress(0);
                                }
                                // If the user has not signed in today and is logged in, the sign
                                // button is clicked in code, so sign-in happens automatically on a
                                // refresh that finds it pending. The loading indicator is then
                                // left to signGet, which starts and stops it.
                                if (isOld && AccountUtil.isLogin()) {
                                    mTvSign.performClick();
                                } else {
                                    stopLoading();
                                }
                            } else {
                                stopLoading();
                            }
                        },
                        e -> {
                            // A network error stops loading and leaves the views showing what they
                            // showed before.
                            stopLoading();
                            ToastUtils.show(getString(R.string.no_net_hint));
                        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls that arrive before initView has assigned the field. The fish
        // view is paused and resumed together with the activity.
        if (mFishLayout != null) {
            mFishLayout.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFishLayout != null) {
            mFishLayout.pause();
        }
    }
}
