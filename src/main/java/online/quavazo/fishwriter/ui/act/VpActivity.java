/*
 * Runs the membership screen. It shows two feature-comparison tables and a list of price plans
 * loaded from the server, and lets the user take one plan through Alipay or WeChat Pay, start a
 * free trial, or redeem an activation code. Each purchase path ends by calling getVipInfo, which
 * asks checkVp for the current membership state and rebuilds the title, days-left text, price
 * list, payment row and trial entry. initEvent uses mPriceRvAdapter, so initData must have created
 * it first. Alipay results come back from a worker thread through mHandler, keyed by SDK_PAY_FLAG.
 */
package online.quavazo.fishwriter.ui.act;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.NetworkUtil;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ViewUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.data.model.PayResult;
import online.quavazo.fishwriter.ui.adapter.DonatePriceRvAdapter;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.MembershipCompareTableView;
import online.quavazo.fishwriter.ui.widget.UnderlineTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.MarketUtils;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * VIP页
 */
public class VpActivity extends ZBaseActivity {
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public LinearLayout mLlTryThreeDay;
    public TextView mTvLeftDays;
    /**
     * Holds the price plans; it is hidden together with the payment row once checkVp reports a
     * permanent membership.
     */
    public RecyclerView mRvPrice;
    public LinearLayout mLlPayWay;
    public TextView mTvAliPayFree;
    public TextView mTvWechatPayFree;
    public TextView mTvActiveCode;
    /**
     * Single-selection list of price plans; getChosenPosition returns the chosen plan's value,
     * which both pay methods send as the amount and treat null as no selection.
     */
    public DonatePriceRvAdapter mPriceRvAdapter;
    public UnderlineTextView mTvContactServiceQq;
    public UnderlineTextView mTvContactServiceWechat;
    public TextView mTvVipProtocol;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        // Trial entry; initEvent gives it a direct trial listener, and getVipInfo later replaces
        // that listener with one that checks login and asks for confirmation first.
        mLlTryThreeDay = findViewById(R.id.ll_try_three_day);
        mTvLeftDays = findViewById(R.id.tv_left_days);
        mRvPrice = findViewById(R.id.rv_price);
        mLlPayWay = findViewById(R.id.ll_pay_way);
        mTvAliPayFree = findViewById(R.id.tv_ali_pay_free);
        mTvWechatPayFree = findViewById(R.id.tv_wechat_pay_free);
        mTvActiveCode = findViewById(R.id.tv_active_code);
        mTvContactServiceQq = findViewById(R.id.tv_contact_service_qq);
        mTvContactServiceWechat = findViewById(R.id.tv_contact_service_wechat);
        mTvVipProtocol = findViewById(R.id.tv_vip_protocol);

        // Both tables are built from string resources only, so they can be filled before any
        // network data arrives.
        initVpTable();
        initNormalTable();

    }

    /**
     * Builds a three-column table: each row is feature, member value, ordinary-user value, and the
     * first row holds the column headers. Most rows mark members with ✓ and ordinary users with ×,
     * while a few put a descriptive string in one of the two value cells.
     */
    public final void initVpTable() {
        List<List<String>> tableData = new ArrayList<>();
        tableData.add(Arrays.asList(getString(R.string.equity), getString(R.string.member_user), getString(R.string.ordinary_user)));
        tableData.add(Arrays.asList(getString(R.string.data_statistics_report), getString(R.string.all_data), getString(R.string.nearly_3_days_nearly_3_months_nearly_2_years)));
        tableData.add(Arrays.asList(getString(R.string.new_role_diagram), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.create_a_new_or_import_mind_map), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.new_custom_text_color), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.new_custom_background_color), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.code_word_fireworks_effects), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.history_recovery), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.merge_and_export_ebooks), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.suspended_window_mode), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.color_nickname), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.focus_mode), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.pc_side_sidebar_open), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.sensitive_word_cloud_detection), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.name_assistant), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.enter_jump_pairwise_symbol), "✓", "×"));
        tableData.add(Arrays.asList(getString(R.string.pairwise_symbol_fill_box), getString(R.string.android_support), "×"));
        tableData.add(Arrays.asList(getString(R.string.more_advanced_features_to_follow), "✓", "×"));
        MembershipCompareTableView tbNormal = findViewById(R.id.table_view_vp);
        // Cell text is white in night mode and black otherwise, so it stays readable on the
        // theme's background.
        tbNormal.setNormalTextColor(ThemeUtil.isNightMode() ? Color.WHITE : Color.BLACK);
        tbNormal.setData(tableData, 1);
    }

    /**
     * Builds a two-column table of features available to all users, with a header row first. The
     * second cell is either ✓ or a string naming a limit or the supported platforms.
     */
    public final void initNormalTable() {
        List<List<String>> tableData = new ArrayList<>();
        tableData.add(Arrays.asList(getString(R.string.equity), getString(R.string.all_koi_users)));
        tableData.add(Arrays.asList(getString(R.string.no_ads), "✓"));
        tableData.add(Arrays.asList(getString(R.string.no_ai), "✓"));
        tableData.add(Arrays.asList(getString(R.string.no_social), "✓"));
        tableData.add(Arrays.asList(getString(R.string.timeline), "✓"));
        tableData.add(Arrays.asList(getString(R.string.role_card), "✓"));
        tableData.add(Arrays.asList(getString(R.string.marker_jump), "✓"));
        tableData.add(Arrays.asList(getString(R.string.inspiration_notes), "✓"));
        tableData.add(Arrays.asList(getString(R.string.website_assistant), "✓"));
        tableData.add(Arrays.asList(getString(R.string.read_this_chapter), "✓"));
        tableData.add(Arrays.asList(getString(R.string.read_the_whole_book), getString(R.string.android_support)));
        tableData.add(Arrays.asList(getString(R.string.breathing_cursor), getString(R.string.android_support)));
        tableData.add(Arrays.asList(getString(R.string.static_cursor), getString(R.string.android_support)));
        tableData.add(Arrays.asList(getString(R.string.little_black_house), getString(R.string.computer_side_support)));
        tableData.add(Arrays.asList(getString(R.string.application_lock), "✓"));
        tableData.add(Arrays.asList(getString(R.string.horizontal_grid), "✓"));
        tableData.add(Arrays.asList(getString(R.string.multiplayer_spelling), "✓"));
        tableData.add(Arrays.asList(getString(R.string.dialogue_highlight_1), "✓"));
        tableData.add(Arrays.asList(getString(R.string.automatic_replacement), "✓"));
        tableData.add(Arrays.asList(getString(R.string.automatic_chapter_splitting), "✓"));
        tableData.add(Arrays.asList(getString(R.string.cloud_disk_backup_or_synchronization), "✓"));
        tableData.add(Arrays.asList(getString(R.string.ten_theme_styles), "✓"));
        tableData.add(Arrays.asList(getString(R.string.self_contained_text_colors), "✓"));
        tableData.add(Arrays.asList(getString(R.string.self_contained_background_colors), "✓"));
        tableData.add(Arrays.asList(getString(R.string.self_contained_background_images), "✓"));
        tableData.add(Arrays.asList(getString(R.string.online_font_download), "✓"));
        tableData.add(Arrays.asList(getString(R.string.codeword_heat_map_statistics), "✓"));
        tableData.add(Arrays.asList(getString(R.string.code_word_calendar_statistics), "✓"));
        tableData.add(Arrays.asList(getString(R.string.single_chapter_export_pdf), "✓"));
        tableData.add(Arrays.asList(getString(R.string.single_chapter_export_docx), "✓"));
        tableData.add(Arrays.asList(getString(R.string.single_chapter_export_txt), "✓"));
        tableData.add(Arrays.asList(getString(R.string.single_chapter_export_long_chart), "✓"));
        tableData.add(Arrays.asList(getString(R.string.quick_punctuation_phrases), "✓"));
        tableData.add(Arrays.asList(getString(R.string.convenience_toolbar), "✓"));
        tableData.add(Arrays.asList(getString(R.string.historical_version), getString(R.string.articles_per_chapter)));
        tableData.add(Arrays.asList(getString(R.string.number_of_works), getString(R.string.unlimited)));
        tableData.add(Arrays.asList(getString(R.string.number_of_login_devices), getString(R.string.unlimited)));
        tableData.add(Arrays.asList(getString(R.string.code_word_real_time_data_display), getString(R.string.word_count_speed_duration_progress_payment)));
        tableData.add(Arrays.asList(getString(R.string.multi_platform), getString(R.string.android_ios_mac_windows_hongmeng)));
        tableData.add(Arrays.asList(getString(R.string.adapt_to_mobile_phones_tablets_and_computers), "✓"));
        tableData.add(Arrays.asList(getString(R.string.user_group_online_q_a), "✓"));
        MembershipCompareTableView tbNormal = findViewById(R.id.table_view_normal);
        tbNormal.setNormalTextColor(ThemeUtil.isNightMode() ? Color.WHITE : Color.BLACK);
        tbNormal.setData(tableData, 1);
    }

    /**
     * Sets up the price list and starts two independent requests: one loads the plans and one
     * reads the membership state.
     */
    @Override
    public void initData() {
        // Any failure while removing the item animator is only printed, so setup goes on with the
        // default animator.
        try {
            ViewUtil.removeRecyclerViewItemAnimator(mRvPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created here rather than in initView, yet initEvent dereferences it, so this method has
        // to run before initEvent.
        mPriceRvAdapter = new DonatePriceRvAdapter();
        mPriceRvAdapter.setThemeColor(getResources().getColor(R.color.colorPrimary));
        mRvPrice.setAdapter(mPriceRvAdapter);
        getDonateStyle();
        getVipInfo();
    }

    /**
     * Loads the price plans from the dictionary of type "writerDonatePrice", passing the
     * night-mode flag with it. A spinner is shown until the response or the error arrives.
     * AutoDispose ends the subscription at the lifecycle event that matches the state in which it
     * was subscribed.
     */
    public final void getDonateStyle() {
        startLoading();
        Activity ac = this;
        Api.getApi()
                .getDicByType("writerDonatePrice", ThemeUtil.isNightMode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<DicListEntity>() {
                    @Override
                    public void accept(DicListEntity listEntity) throws Throwable {
                        stopLoading();
                        // Only code 1 counts as success; for any other code the loading spinner
                        // stops but the list keeps its previous contents and no message is shown.
                        if (listEntity != null && listEntity.getCode() == 1) {
                            List<DicListEntity.DataEntity> list = listEntity.getData();
                            if (!CollectionUtil.isEmpty(list)) {
                                // Preselects the first plan so that paying right away has an
                                // amount; an empty or null list is passed to the adapter
                                // unchanged.
                                list.get(0).setChoose(true);
                            }
                            mPriceRvAdapter.setList(list);
                        }
                    }
                }, throwable -> {
                    MyToastUtil.showToastBottom(ac.getString(R.string.no_net_hint));
                    stopLoading();
                });
    }

    /**
     * Wires every button to its action; the trial listener set here is overwritten by getVipInfo
     * once the membership state is known.
     */
    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        // Keeps exactly one plan chosen: clear every item, mark the tapped one, then redraw the
        // whole range. For example, with four plans, tapping position 2 clears positions 0 through
        // 3 and sets position 2.
        mPriceRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<DicListEntity.DataEntity> list = mPriceRvAdapter.getData();
            for (DicListEntity.DataEntity dataEntity : list) {
                dataEntity.setChoose(false);
            }
            list.get(position).setChoose(true);
            mPriceRvAdapter.notifyItemRangeChanged(0, mPriceRvAdapter.getItemCount());
        });
        mLlTryThreeDay.setOnClickListener(view -> {
            tryThreeDayVip();
        });
        mTvContactServiceQq.setOnClickListener(view -> {
            contactServiceQq();
        });
        mTvContactServiceWechat.setOnClickListener(v -> {
            contactServiceWx();
        });
        mTvAliPayFree.setOnClickListener(v -> {
            payV2();
        });
        mTvWechatPayFree.setOnClickListener(v -> {
            payWx();
        });
        mTvActiveCode.setOnClickListener(v -> {
            activeVp();
        });
        mTvVipProtocol.setOnClickListener(v -> {
            openWeb("《锦鲤写作》会员服务协议", "https://app.example/vip/protocol", null, true, true);
        });
    }

    /**
     * Alipay purchase: checks that a plan is chosen and the Alipay app is installed, then asks the
     * server for signed order info. If the server returns code 1, the payment runs on a new thread
     * and the result reaches mHandler.
     */
    public void payV2() {
        String payMoney = mPriceRvAdapter.getChosenPosition();
        if (payMoney == null) {
            MyToastUtil.showToastBottom("请选择套餐");
            return;
        }
        if (!MarketUtils.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
            MyToastUtil.showToastBottom("您的手机好像没有安装支付宝哦～");
            return;
        }
        Activity ac = this;
        // The subscription is tied explicitly to ON_DESTROY, so a pending order response is
        // dropped once the activity is destroyed.
        Api.getPayApi()
                .alipay(AccountUtil.getUserId(), payMoney, null,
                        null, null, null)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aliPayResultEntity -> {
                    if (aliPayResultEntity.getCode() == 1) {
                        final String orderInfo = aliPayResultEntity.getData().getOrderInfo();   // 订单信息

                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own
                        // thread instead of the main thread; the true argument lets the SDK show
                        // its own loading UI.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ac);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                // The result map is posted to mHandler so that the toast and the
                                // refresh run on the thread that owns the handler.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;

                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // For any code other than 1, the server's message is shown and no payment
                        // starts.
                        MyToastUtil.showToastBottom(aliPayResultEntity.getMsg());
                    }
                }, throwable -> {
                    MyToastUtil.showToastBottom(ac.getString(R.string.no_net_hint));
                });
    }

    /**
     * WeChat purchase: after the plan and installed-app checks, and the SDK version check, it asks
     * the server for a prepay order. It then passes the returned fields to the WeChat API as a
     * PayReq.
     */
    public void payWx() {
        String payMoney = mPriceRvAdapter.getChosenPosition();
        if (payMoney == null) {
            MyToastUtil.showToastBottom("请选择套餐");
            return;
        }
        if (!MyApp.getINSTANCE().getWeChatApi().isWXAppInstalled()) {
            MyToastUtil.showToastBottom("您的手机好像没有安装微信哦～");
            return;
        }
        // 微信支付所需的最低 SDK 版本
        if (MyApp.getINSTANCE().getWeChatApi().getWXAppSupportAPI() >= 570425345) {
            // Same view as mTvWechatPayFree, looked up again by its id; it is disabled so that
            // repeated taps cannot create a second order while one request is pending.
            TextView tvWeChatFree = findViewById(R.id.tv_wechat_pay_free);
            tvWeChatFree.setEnabled(false);
            startLoading("正在创建订单...");
            // The device IP address is sent along with the order request.
            String ip = NetworkUtil.getIPAddress(true);
            Api.getPayApi()
                    .wechatPay(AccountUtil.getUserId(), payMoney, null,
                            null, null, ip, null)
                    .compose(RxHelper.io_main())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(wxPayResultEntity -> {
                        stopLoading();
                        if (wxPayResultEntity.getCode() == 1) {
                            // Every PayReq field is copied one to one from the server's response;
                            // the request carries the server's sign value unchanged.
                            PayReq request = new PayReq();
                            request.appId = wxPayResultEntity.getData().getAppid();
                            request.partnerId = wxPayResultEntity.getData().getPartnerid();
                            request.prepayId = wxPayResultEntity.getData().getPrepayid();
                            request.nonceStr = wxPayResultEntity.getData().getNoncestr();
                            request.timeStamp = wxPayResultEntity.getData().getTimestamp();
                            request.packageValue = wxPayResultEntity.getData().getPackageValue();
                            request.sign = wxPayResultEntity.getData().getSign();
                            request.extData = wxPayResultEntity.getData().getExtData();
                            MyApp.getINSTANCE().getWeChatApi().sendReq(request);
                        } else {
                            MyToastUtil.showToastBottom(wxPayResultEntity.getMsg());
                        }
                        // Re-enabled on both the success and the error path, so the button never
                        // stays locked after a response.
                        tvWeChatFree.setEnabled(true);
                    }, throwable -> {
                        MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                        stopLoading();
                        tvWeChatFree.setEnabled(true);
                    });

        } else {
            // If the installed WeChat reports an API level below the threshold, no request is made
            // and the button is never disabled.
            MyToastUtil.showToastBottom("您的微信版本太低，不支持支付功能");
        }

    }

    /**
     * Receives the Alipay result map posted from the payment thread. It is created as the activity
     * is constructed, so it uses that thread's looper, which is the main thread.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult wraps the raw map from PayTask.payV2 so that the status, result
                    // and memo can be read as strings.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToastUtil.showToastBottom(getString(R.string.pay_ok));
                        // Waits 500 ms before calling getVipInfo again so the refreshed state can
                        // include the new membership.
                        RxHelper.timer(500L, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Throwable {
                                getVipInfo();
                            }
                        });
                    } else {
                        // Any status other than 9000, including a user cancel, shows the memo text
                        // from the result.
                        MyToastUtil.showToastBottom(payResult.getMemo());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads membership through checkVp and redraws the screen. Permanent members lose the price
     * list and payment row. Everyone else sees them together with a days-left line, and a trial
     * entry while hasTry is false.
     */
    public final void getVipInfo() {
        Activity ac = this;
        checkVp(false, (isVip, forever, days, extraTime, hasTry, extraTimeDesc) -> {
            if (forever) {
                mTvTitle.setText("我的VIP");
                mTvLeftDays.setText("您是永久VIP");
                mRvPrice.setVisibility(View.GONE);
                findViewById(R.id.ll_pay_way).setVisibility(View.GONE);
            } else {
                mRvPrice.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pay_way).setVisibility(View.VISIBLE);
                // Days are shown only when isVip is true; for example, days = 30 produces
                // "VIP剩余：30天", and a non-member sees "未开通".
                mTvLeftDays.setText(isVip ? ("VIP剩余：" + days + "天") : "未开通");
                if (!hasTry) {
                    mLlTryThreeDay.setVisibility(View.VISIBLE);
                    // Replaces the listener set in initEvent: a user who is not logged in is
                    // offered the login screen (request code 2); otherwise a confirmation dialog
                    // must be accepted before tryThreeDayVip runs.
                    mLlTryThreeDay.setOnClickListener(view -> {
                        if (!AccountUtil.isLogin()) {
                            DialogUtils.showMsgDialog(ac, "登录", getString(R.string.login_qq_bind_hint), new OnTwoBtnClickListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    startActForResult(LoginActivity.class, 2);
                                }
                            });
                            return;
                        }
                        DialogUtils.showConfirmMsgDialog(ac, "免费体验3天专业版", "您将获得72小时的专业版体验时间，如果您72小时内未购买专业版，体验期间您享受的专业版相关高级功能将重置，请知悉。", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tryThreeDayVip();
                            }
                        });
                    });
                } else {
                    mLlTryThreeDay.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Requests the trial through addOneDayVip for the current user ID and shows the server's
     * message whatever the result; only code 1 triggers a refresh of the membership state.
     */
    public final void tryThreeDayVip() {
        String userID = AccountUtil.getUserId();
        startLoading();
        Api.getPayApi()
                .addOneDayVip(userID)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(simpleResultEntity -> {
                    stopLoading();
                    MyToastUtil.showToastBottom(simpleResultEntity.getMsg());
                    if (simpleResultEntity.getCode() == 1) {
                        getVipInfo();
                    }
                }, throwable -> {
                    stopLoading();
                    MyToastUtil.showToastBottom("网络异常，请检查网络～");
                });
    }

    /**
     * Redeems an activation code. Login is required first because the code is bound to the user ID
     * sent with it. The edit dialog's confirm button sends the entered text to the server.
     */
    public final void activeVp() {
        if (!AccountUtil.isLogin()) {
            DialogUtils.showMsgDialog(this, "登录", "为了确保您的VIP账号有效，请您先登录。", new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    startActForResult(LoginActivity.class, 2);
                }
            });
            return;
        }
        DialogUtils.showOneLineEditDialog(this, "激活码", "使用激活码激活会员", new OnEditDialogClickListener() {
            @Override
            public void onLeftClick(String content) {

            }

            @Override
            public void onRightClick(String content) {
                // Empty input is rejected locally and no request is sent.
                if (StrUtil.isEmpty(content)) {
                    MyToastUtil.showToastBottom("激活码不能为空～");
                    return;
                }
                startLoading("正在激活，请稍后...");
                String userID = AccountUtil.getUserId();
                Api.getPayApi()
                        .activeVpWithCode(userID, content, null)
                        .compose(RxHelper.io_main())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VpActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(simpleResultEntity -> {
                            // Code 1 triggers a refresh; the server's message is shown for every
                            // response, so failures such as an invalid code are explained by that
                            // message.
                            if (simpleResultEntity.getCode() == 1) {
                                getVipInfo();
                            }
                            stopLoading();
                            MyToastUtil.showToastBottom(simpleResultEntity.getMsg());
                        }, throwable -> {
                            stopLoading();
                            MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                        });

            }
        });
    }

    /**
     * After the user confirms, copies the support account to the clipboard and then opens the QQ
     * app. The copy happens first, so the account remains in the clipboard even if opening the app
     * fails.
     */
    public final void contactServiceQq() {
        DialogUtils.showMsgDialog(this, "联系客服", "点击【确定】之后，将复制客服QQ号：10000000，并跳转到QQ，请您添加客服QQ即可联系客服。", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                CopyUtil.copyPlainText("客服qq","10000000");
                try {
                    PackageUtil.openApp(VpActivity.this, "com.tencent.mobileqq");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    MyToastUtil.showToastBottom("您好像没有安装手机QQ哦～");
                }
            }
        });

    }

    /**
     * Works like contactServiceQq, but copies the WeChat support account and opens the WeChat app
     * by its package name.
     */
    public final void contactServiceWx() {
        DialogUtils.showMsgDialog(this, "联系客服", "点击【确定】之后，将复制客服微信号：qq10000000，并跳转到微信，请您添加客服微信即可联系客服。", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                CopyUtil.copyPlainText("客服微信","qq10000000");
                try {
                    PackageUtil.openApp(VpActivity.this, "com.tencent.mm");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    MyToastUtil.showToastBottom("您好像没有安装微信哦～");
                }
            }
        });
    }

    /**
     * Supplies the layout whose views initView looks up; every id used in this class must exist in
     * it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_vp;
    }

    /**
     * Tag for Alipay result messages; mHandler acts only on messages with this value and ignores
     * all others.
     */
    private static final int SDK_PAY_FLAG = 1;
}
