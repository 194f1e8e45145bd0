/*
 * Keeps the signed-in user's profile, login state, VIP status and cloud-backup settings as
 * separate string, boolean, int and long keys in SpUtil, each read by a static getter that
 * supplies a default or none. Setters write the same keys, and exitLogin removes the profile
 * subset so those getters fall back to their defaults. checkVp starts from the login flag, may
 * consult the cached VIP flag or call the server, then rewrites that cache, which judgeVp later
 * reads synchronously to gate features. The cloud checks combine the stored disk type with stored
 * credentials, so at most one backup kind counts as configured at a time.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.belnoria.utils.SpannableString;

import io.reactivex.rxjava3.functions.Consumer;

import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.VipLeftDayEntity;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * @Describe 账号数据获取与存储工具类
 */
public abstract class AccountUtil {

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        // Joins the two build fields as BRAND(MODEL), e.g. brand X and model Y give X(Y).
        return Build.BRAND + "(" + Build.MODEL + ")";
    }

    // ==================
    // 隐私权限协议
    // ==================

    /**
     * key 隐私权限协议
     */
    private static final String KEY_PRIVACY_AGREE = "sp_privacy_agree";

    /**
     * 是否同意隐私权限协议
     */
    public static boolean isPrivacyAgree() {
        // Defaults to false, so a fresh install counts as not agreed.
        return SpUtil.getBoolean(KEY_PRIVACY_AGREE, false);
    }

    /**
     * 设置是否同意隐私权限协议
     */
    public static void setPrivacyAgree(boolean agree) {
        SpUtil.putBoolean(KEY_PRIVACY_AGREE, agree);
    }

    // ==================
    // 登录状态
    // ==================

    /**
     * key 是否登录
     */
    private static final String KEY_IS_LOGIN = "sp_is_login";

    /**
     * 判断用户是否已经登录
     */
    public static boolean isLogin() {
        // Only this flag decides login state; checkVp and judgeVp both start from it, and
        // exitLogin removes it so it reads false again.
        return SpUtil.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * 设置登录状态
     */
    public static void setLogin(boolean login) {
        SpUtil.putBoolean(KEY_IS_LOGIN, login);
    }

    // ==================
    // 用户ID
    // ==================

    /**
     * key 用户ID
     */
    private static final String KEY_USER_ID = "sp_user_id";

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        return SpUtil.getString(KEY_USER_ID);
    }

    /**
     * 设置用户ID
     */
    public static void setUserId(String userId) {
        SpUtil.putString(KEY_USER_ID, userId);
        // Runs after the write, so anything in updateUserId that reads getUserId sees the new ID
        // rather than the old one.
        SocketManager.getInstance().updateUserId();
    }

    // ==================
    // openId
    // ==================

    /**
     * key openId
     */
    private static final String KEY_WECHAT_OPEN_ID = "sp_open_id";

    /**
     * 获取 openId
     */
    public static String getOpenId() {
        return SpUtil.getString(KEY_WECHAT_OPEN_ID);
    }

    /**
     * 设置 openId
     */
    public static void setOpenId(String openId) {
        SpUtil.putString(KEY_WECHAT_OPEN_ID, openId);
    }

    // ==================
    // 用户号
    // ==================

    /**
     * key 用户号
     */
    private static final String KEY_USER_NO = "sp_user_no";

    /**
     * 登录显示用户号，未登录显示提示文字
     */
    public static String getUserNo() {
        // When no user number is stored, for example after exitLogin removes it, the localized
        // login prompt is returned instead, so a non-empty result does not mean the user is logged
        // in.
        return SpUtil.getString(KEY_USER_NO, SimpleUtil.getString(R.string.log_in_to_enjoy_more_benefits));
    }

    /**
     * 设置用户号
     */
    public static void setUserNo(String userNo) {
        SpUtil.putString(KEY_USER_NO, userNo);
    }

    // ==================
    // 用户等级
    // ==================

    /**
     * key 用户等级
     */
    private static final String KEY_FISH_LEVEL = "sp_fish_level";

    /**
     * 设置用户等级
     */
    public static void setFishLevel(int level) {
        SpUtil.putInt(KEY_FISH_LEVEL, level);
    }

    /**
     * 获取等级
     */
    public static int getFishLevel() {
        // Defaults to level 1 when unset; exitLogin does not remove this key, so the last level
        // survives logout.
        return SpUtil.getInt(KEY_FISH_LEVEL, 1);
    }

    // ==================
    // 昵称
    // ==================

    /**
     * key 昵称
     */
    private static final String KEY_NICK_NAME = "sp_user_nick_name";

    /**
     * 获取昵称
     */
    public static String getNickname() {
        // Like getUserNo, falls back to a localized not-logged-in text once the key is absent.
        return SpUtil.getString(KEY_NICK_NAME, SimpleUtil.getString(R.string.not_logged_in));
    }

    /**
     * 设置昵称
     */
    public static void setNickName(String nickname) {
        SpUtil.putString(KEY_NICK_NAME, nickname);
    }

    // ==================
    // 注册日期（时间戳）
    // ==================

    /**
     * key 注册日期（时间戳）
     */
    private static final String KEY_REGISTER_DATE = "sp_key_of_register_date";

    /**
     * 获取注册日期（时间戳）
     */
    public static long getRegisterDate() {
        return SpUtil.getLong(KEY_REGISTER_DATE);
    }

    /**
     * 设置注册日期（时间戳）
     */
    public static void setRegisterDate(long registerDate) {
        SpUtil.putLong(KEY_REGISTER_DATE, registerDate);
    }

    // ==================
    // 头像
    // ==================

    /**
     * key 头像
     */
    private static final String KEY_AVATAR = "sp_user_avatar";

    /**
     * 获取头像
     */
    public static String getAvatar() {
        return SpUtil.getString(KEY_AVATAR);
    }

    /**
     * 设置头像
     */
    public static void setAvatar(String avatar) {
        SpUtil.putString(KEY_AVATAR, avatar);
    }

    // ==================
    // 主页账号状态栏，是否配置了备份账号
    // ==================

    /**
     * 是否配置了备份账号
     */
    public static boolean isBackupAccountConfigured() {
        // isWebDavConfigured runs first on every call, so its default-URL write happens even when
        // the answer is false; because the two checks need disk type 0 and 1 respectively, they
        // never both hold.
        return isWebDavConfigured() || isAliYunPanLogin();
    }

    // ==================
    // 云盘
    // ==================

    /**
     * 阿里云盘登录是否已超过89天
     */
    public static boolean isAliDiskOverDate() {
        if (isAliYunPanLogin()) {
            long lastLoginTime = getAliDiskLastLoginTime();

            // 89 * 24 * 3600 is 7,689,600 in int; multiplying by 1000L widens to long, giving
            // 7,689,600,000 ms, which is above int's 2,147,483,647 limit. Only a login older than
            // that counts as expired.
            if (System.currentTimeMillis() - lastLoginTime > 89 * 24 * 3600 * 1000L) {
                return true;
            }
        }
        // Also false whenever the Aliyun disk is not the logged-in type, regardless of the stored
        // login time.
        return false;
    }

    // ==================
    // 当前云盘类型
    // 0=WebDav,1=阿里云盘
    // ==================

    /**
     * key 当前云盘类型：0=WebDav,1=阿里云盘
     */
    private static final String KEY_OF_BACK_UP_CLOUD_PAN_TYPE = "sp_key_of_back_up_cloud_pan_type";

    /**
     * 设置当前云盘类型：0=WebDav,1=阿里云盘
     */
    public static void setDiskType(int type) {
        SpUtil.putInt(KEY_OF_BACK_UP_CLOUD_PAN_TYPE, type);
    }

    /**
     * 获取当前云盘类型：0=WebDav,1=阿里云盘
     */
    public static int getDiskType() {
        return SpUtil.getInt(KEY_OF_BACK_UP_CLOUD_PAN_TYPE);
    }

    /**
     * 云盘类型名称
     */
    public static String getDiskTypeName() {
        // Any stored value other than 1, including 0, yields the WebDAV label.
        return getDiskType() == 1 ? "阿里云盘" : "WebDAV";
    }

    // ==================
    // 阿里云盘登录状态
    // ==================

    /**
     * 阿里云盘是否已登录，refresh token不为空且类型是阿里云盘
     */
    public static boolean isAliYunPanLogin() {
        int type = getDiskType();
        String refreshToken = getAliDiskRefreshToken();
        // Both conditions are needed: a leftover refresh token with disk type 0 still reports not
        // logged in.
        return type == 1 && !TextUtils.isEmpty(refreshToken);
    }

    // ==================
    // 阿里云refresh token
    // ==================

    /**
     * key 阿里云refresh token
     */
    private static final String KEY_OF_ALIYUN_CLOUD_REFRESH_TOKEN = "sp_key_of_aliyun_cloud_refresh_token";

    /**
     * 阿里云refresh token
     */
    public static String getAliDiskRefreshToken() {
        return SpUtil.getString(KEY_OF_ALIYUN_CLOUD_REFRESH_TOKEN);
    }

    // ==================
    // 阿里云nickname
    // ==================

    /**
     * key 阿里云nickname
     */
    private static final String KEY_OF_ALIYUN_CLOUD_NICK_NAME = "sp_key_of_aliyun_cloud_nickname";

    /**
     * 阿里云nickname
     */
    public static String getAliDiskNickname() {
        return SpUtil.getString(KEY_OF_ALIYUN_CLOUD_NICK_NAME);
    }

    // ==================
    // 阿里云avatar
    // ==================

    /**
     * key 阿里云avatar
     */
    private static final String KEY_OF_ALIYUN_CLOUD_AVATAR = "sp_key_of_aliyun_cloud_avatar";

    /**
     * 阿里云avatar
     */
    public static String getAliDiskAvatar() {
        return SpUtil.getString(KEY_OF_ALIYUN_CLOUD_AVATAR);
    }

    // ==================
    // 阿里云access token
    // ==================

    /**
     * key 阿里云access token
     */
    private static final String KEY_OF_ALIYUN_CLOUD_ACCESS_TOKEN = "sp_key_of_aliyun_cloud_access_token";

    /**
     * 阿里云access token
     */
    public static String getAliDiskAccessToken() {
        return SpUtil.getString(KEY_OF_ALIYUN_CLOUD_ACCESS_TOKEN);
    }


    // ==================
    // 阿里云登录时间
    // ==================

    /**
     * key 阿里云登录时间
     */
    private static final String KEY_OF_ALIYUN_CLOUD_LAST_LOGIN_TIME = "sp_key_of_aliyun_cloud_login_time";

    /**
     * 阿里云登录时间
     */
    public static long getAliDiskLastLoginTime() {
        return SpUtil.getLong(KEY_OF_ALIYUN_CLOUD_LAST_LOGIN_TIME);
    }

    public static void setAliDiskAvatar(String avatar) {
        SpUtil.putString(KEY_OF_ALIYUN_CLOUD_AVATAR, avatar);
    }

    public static void setAliDiskNickname(String nickname) {
        SpUtil.putString(KEY_OF_ALIYUN_CLOUD_NICK_NAME, nickname);
    }

    /**
     * 阿里云备份文件夹ID
     */
    public static String getAliDiskFolderId() {
        // These two keys are inline literals rather than constants, so any writer has to use the
        // identical strings.
        return SpUtil.getString("sp_key_of_aliyun_cloud_backups_folder_id");
    }

    /**
     * 阿里云云盘ID
     */
    public static String getAliDiskDriveId() {
        return SpUtil.getString("sp_key_of_aliyun_cloud_drive_id");
    }

    // ==================
    // WebDAV
    // ==================

    /**
     * 是否配置了WebDav
     */
    public static boolean isWebDavConfigured() {
        String url = getWebDavUrl();
        if (TextUtils.isEmpty(url)) {
            // A check that also writes: if the URL reads back empty, the default WebDAV address is
            // stored so later reads return it. The URL itself plays no part in the result.
            SpUtil.putString(KEY_OF_WEBDAV_URL, "https://dav.jianguoyun.com/dav/");
        }
        int type = getDiskType();
        String username = getWebDavUsername();
        String pwd = getWebDavPwd();
        // Configured means disk type 0 plus a non-empty username and a non-empty password.
        return type == 0 && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd);
    }

    /**
     * key WebDav地址
     */
    private static final String KEY_OF_WEBDAV_URL = "sp_key_of_webdav_url";

    /**
     * 获取WebDav地址，末尾自动补全“/”
     */
    public static String getWebDavUrl() {
        // The default applies when the key is absent. A non-empty value lacking a trailing slash
        // gets one, e.g. stored "host/dav" is returned as "host/dav/", while an empty value is
        // returned unchanged.
        String value = SpUtil.getString(KEY_OF_WEBDAV_URL, "https://dav.jianguoyun.com/dav/");
        if (!StrUtil.isEmpty(value)) {
            if (!value.endsWith("/")) {
                value = value + "/";
            }
        }
        return value;
    }

    /**
     * WebDav password
     */
    private static final String KEY_OF_WEBDAV_PWD = "sp_key_of_webdav_pwd";

    /**
     * WebDav username
     */
    private static final String KEY_OF_WEBDAV_USERNAME = "sp_key_of_webdav_username";

    /**
     * 获取WebDav username
     */
    public static String getWebDavUsername() {
        return SpUtil.getString(KEY_OF_WEBDAV_USERNAME);
    }

    /**
     * 获取WebDav password
     */
    public static String getWebDavPwd() {
        return SpUtil.getString(KEY_OF_WEBDAV_PWD);
    }


    // ==================
    // 登录方式、最近登录方式
    // ==================

    /**
     * 上次登录方式
     */
    private static final String KEY_OF_LAST_LOGIN_STYLE = "sp_last_login_style";

    /**
     * 设置登录方式
     *
     * @param style 登录方式
     */
    public static void setLoginStyle(int style) {
        SpUtil.putInt(KEY_OF_LAST_LOGIN_STYLE, style);
    }

    /**
     * 获取上次登录方式
     *
     * @return 登录方式，默认1
     */
    public static int getLoginStyle() {
        // Defaults to style 1 when nothing has been saved; exitLogin does not clear it.
        return SpUtil.getInt(KEY_OF_LAST_LOGIN_STYLE, 1);
    }

    /**
     * 清除账号状态
     */
    public static void exitLogin() {
        // Removes seven keys: open ID, user ID, login flag, user number, nickname, avatar and VIP
        // cache. Fish level, register date, login style and all cloud-disk keys stay, so backup
        // settings outlive a logout. Removing the user ID directly skips the SocketManager update
        // that setUserId performs.
        SpUtil.removeKey(KEY_WECHAT_OPEN_ID);
        SpUtil.removeKey(KEY_USER_ID);
        SpUtil.removeKey(KEY_IS_LOGIN);
        SpUtil.removeKey(KEY_USER_NO);
        SpUtil.removeKey(KEY_NICK_NAME);
        SpUtil.removeKey(KEY_AVATAR);
        SpUtil.removeKey(KEY_OF_IS_VP_CACHE);
    }

    // ==================
    // VIP 会员状态
    // ==================

    /**
     * 检测VIP会员状态（异步）
     *
     * @param owner    生命周期拥有者
     * @param source   来源
     * @param useCache 是否使用缓存
     */
    public static void checkVp(LifecycleOwner owner, String source, boolean useCache, ZBaseActivity.CheckVpListener listener) {
        // Listener arguments are, in order: VIP flag, forever flag, days left, a flag that is
        // false only when the request itself fails, trial flag and used days. The listener may be
        // null and is then skipped on every path.
        if (!AccountUtil.isLogin()) {
            if (listener != null) {
                // Not logged in: reports non-VIP at once, with no request and without touching the
                // cache.
                listener.onResult(false, false, 0, true, true, null);
            }
        } else {
            // A cached true short-circuits only the positive case; a cached false still goes to
            // the server, so useCache never yields a cached negative.
            if (useCache && isVpCache()) {
                if (listener != null) {
                    listener.onResult(true, false, 0, true, true, null);
                }
            } else {
                // Sends the stored user ID, app version, the caller's source tag, device build
                // fields, a stored timestamp and SDK level. The subscription is tied to owner and
                // disposed at ON_DESTROY, so after that neither consumer runs and the listener
                // gets no result.
                Api.getApi()
                        .getVipLeftDays(getUserId(),
                                "FishWriter",
                                PackageUtil.getVersionCode(),
                                PackageUtil.getVersionName(),
                                source,
                                Build.MODEL,
                                Build.BRAND,
                                Build.DEVICE,
                                Build.PRODUCT,
                                SpUtil.getLong("sp_key_of_last_close_resume_time"),
                                Build.VERSION.SDK_INT
                        )
                        .compose(RxHelper.io_main())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new Consumer<VipLeftDayEntity>() {
                            @Override
                            public void accept(VipLeftDayEntity st) {
                                VipLeftDayEntity.DataEntity data = st.getData();
                                int leftDays = 0;
                                boolean isForever = false;
                                boolean hasTry = true;
                                String useDays = null;
                                // Code 1 is the only success code here. Data may still be null, in
                                // which case days stay 0, hasTry stays true and the user is
                                // reported as non-VIP.
                                if (st.getCode() == 1) {
                                    if (data != null) {
                                        leftDays = data.getLeftDays();
                                        isForever = data.isForever();
                                        hasTry = data.isHasTry();
                                        useDays = data.getUseDays();

                                        // The incremental-backup setting and the resume hint are
                                        // taken from the server only when data is present.
                                        WriteSpUtil.setIncrementalBackupEnable(data.isEnableIncSync());
                                        MyApp.resumeHint = data.getResumeHint();
                                    } else {
                                        MyApp.resumeHint = null;
                                    }

                                    // Either positive days or the forever flag counts as VIP. For
                                    // example, leftDays 0 with isForever true caches true, while
                                    // leftDays 0 and not forever caches false.
                                    if (leftDays > 0 || isForever) {
                                        setVpCache(true);

                                        if (listener != null) {
                                            listener.onResult(true, isForever, leftDays, true, hasTry, useDays);
                                        }
                                    } else {
                                        setVpCache(false);

                                        if (listener != null) {
                                            listener.onResult(false, false, leftDays, true, hasTry, useDays);
                                        }
                                    }
                                } else {
                                    // Any other code clears the resume hint and the cached VIP
                                    // flag, so a later judgeVp call denies access.
                                    MyApp.resumeHint = null;
                                    setVpCache(false);

                                    if (listener != null) {
                                        listener.onResult(false, false, 0, true, true, null);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On request failure the cached VIP flag is also reset to false,
                                // so a network error demotes a previously cached VIP until the
                                // next successful check.
                                MyApp.resumeHint = null;
                                setVpCache(false);

                                if (listener != null) {
                                    listener.onResult(false, false, 0, false, true, null);
                                }
                            }
                        });
            }
        }
    }

    // ==================
    // 是否VIP会员状态（本地缓存）
    // ==================

    private static final String KEY_OF_IS_VP_CACHE = "sp_key_of_is_vp_cache";

    /**
     * 判断用户是否是VIP（使用本地缓存）
     */
    public static boolean isVpCache() {
        // Read by judgeVp, and by checkVp when useCache is set. checkVp rewrites it after each
        // server response, and exitLogin removes it.
        return SpUtil.getBoolean(KEY_OF_IS_VP_CACHE, false);
    }

    /**
     * 设置VIP状态缓存
     */
    public static void setVpCache(boolean isVp) {
        SpUtil.putBoolean(KEY_OF_IS_VP_CACHE, isVp);
    }

    /**
     * 获取手机机型，去空格
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // \\s* matches runs of whitespace, so all whitespace is removed, not just the ends: "
            // AB 12 " becomes "AB12".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            // A null model becomes an empty string, so callers never get null.
            model = "";
        }
        return model;
    }

    /**
     * 显示登录描述弹窗
     */
    public static void showLoginDesc(Context context, OnTwoBtnClickListener listener) {
        // The message alternates body-colored and red-highlighted segments. The two button labels
        // and the listener are passed straight to DialogUtils.showMsgDialog.
        DialogUtils.showMsgDialog(
                context,
                "【郑重声明】",
                SpannableString.Builder.appendMode()
                        .addSpan("为了保障您的数据和隐私安全，您的写作数据")
                        .color(context.getResources().getColor(R.color.colorText))
                        .addSpan("【不会提交到锦鲤写作的服务器】")
                        .color(context.getResources().getColor(R.color.colorRed))
                        .addSpan("，写作数据默认存储在")
                        .color(context.getResources().getColor(R.color.colorText))
                        .addSpan("【手机本地】")
                        .color(context.getResources().getColor(R.color.colorRed))
                        .addSpan("由自己保管。\n\n如需要")
                        .color(context.getResources().getColor(R.color.colorText))
                        .addSpan("【云备份或多端同步】")
                        .color(context.getResources().getColor(R.color.colorRed))
                        .addSpan("功能，需要您前往")
                        .color(context.getResources().getColor(R.color.colorText))
                        .addSpan("【功能设置-数据备份与多端同步设置】")
                        .color(context.getResources().getColor(R.color.colorRed))
                        .addSpan("界面配置自己的云盘账号。")
                        .color(context.getResources().getColor(R.color.colorText))
                        .create(),
                "去配置云盘",
                "同意并登录",
                listener
        );
    }

    /**
     * 判断是否是会员
     */
    public static boolean judgeVp(ZBaseActivity context) {
        // Uses only local state and makes no request. When not logged in it opens LoginActivity;
        // when logged in without a cached VIP flag it opens VpActivity. Each of these paths shows
        // a toast and returns false.
        if (!isLogin()) {
            MyToastUtil.showToastBottom(context.getString(R.string.this_function_is_an_advanced_function_please_log_in_first));
            context.startAct(LoginActivity.class);
            return false;
        } else {
            if (!isVpCache()) {
                MyToastUtil.showToastBottom(context.getString(R.string.buy_vip_hint));
                context.startAct(VpActivity.class);
                return false;
            }
        }

        return true;
    }
}
