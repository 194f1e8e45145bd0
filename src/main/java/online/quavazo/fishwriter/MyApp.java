/*
 * Application subclass that runs one-time setup when the process starts and keeps process-wide
 * state in static fields that other screens read. onCreate sets up, in order, the toast style,
 * notification channel, album loader, database, crash reporting, theme, night mode, lifecycle
 * tracking, image cache clearing, system text-to-speech, the HTTP client and the typing gap. The
 * lifecycle callbacks count started activities to flip isBackground and record foreground and
 * background times; shouldLock uses these to decide when to show the gesture lock screen. One
 * shared TextToSpeech engine backs the speak, pause and stop helpers, and sTtsPaused records a
 * pause that the engine itself cannot report.
 */
package online.quavazo.fishwriter;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.app.BaseApplication;
import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.FontUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import online.quavazo.fishwriter.data.api.webdav.RequestHandler;
import online.quavazo.fishwriter.data.api.webdav.WebDAVReleaseServer;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.other.battle.TypingBattleActivity;
import online.quavazo.fishwriter.module.other.widget.FloatingWindowManager;
import online.quavazo.fishwriter.module.write.data.model.TtsDataEntity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.receiver.LocalBroadcastManager;
import online.quavazo.fishwriter.ui.act.GestureLockActivity;
import online.quavazo.fishwriter.ui.act.SplashActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DicUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.MediaLoader;
import online.quavazo.fishwriter.util.toast.ToastStyleNormal;

public class MyApp extends BaseApplication {

    /**
     * Set only by the TextToSpeech init callback; the speak helpers check it and rebuild the
     * engine while it is false.
     */
    public static boolean ttsInitOkSystemChinese;
    /**
     * The single shared engine; initSystemTts shuts down the previous engine before replacing it.
     */
    public static TextToSpeech mSpeechChinese;
    /**
     * Assigned first in onCreate so that static helpers such as getFont and isNightNow can reach
     * resources; it stays null until onCreate runs.
     */
    public static MyApp INSTANCE;
    /**
     * Typeface cache built lazily by getFont and overwritten by resetFont; null means it has not
     * been resolved yet.
     */
    public static Typeface font;
    /**
     * Created either by regToWx or lazily by getWeChatApi; each of them skips creation once the
     * field is non-null.
     */
    public IWXAPI mApi;

    /**
     * 当前编辑章节ID，非编辑时为0
     */
    public static long sEditingChapterId = 0;
    /**
     * 悬浮窗编辑章节
     */
    public static long sEditingFloatingChapterId = 0;
    /**
     * 是否是第一次同步
     */
    public static boolean mFirstSync = true;
    /**
     * 同步开始时间
     */
    public static long startSyncTime;
    /**
     * 是否正在同步
     */
    public static boolean sIgSyncing;

    /**
     * 是否在后台
     */
    public static boolean isBackground;
    /**
     * 最后一次进入前台的时间
     */
    public static long sLastFgTime;
    /**
     * 最后一次进入后台的时间
     */
    public static long sLastBgTime;
    /**
     * 复工时提示
     */
    public static String resumeHint;
    /**
     * Number of activities between onActivityStarted and onActivityStopped. A stop that brings it
     * to zero marks the app as backgrounded, and a start from zero while backgrounded marks the
     * return to the foreground.
     */
    public int countActivity = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup because later steps read the instance through getINSTANCE,
        // for example the runnable in clearDiskCache.
        INSTANCE = this;
        // 设置ToastUtils的样式
        ToastUtils.setStyle(new ToastStyleNormal());
        // 记录首次打开时间
        WriteSpUtil.setFirstOpenTimeIfNeeded();
        // 初始化通知渠道
        try {
            // Wrapped in try so that a failure here does not abort the rest of startup; the album
            // and crash-reporting steps below are guarded the same way.
            initNotification();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            Album.initialize(AlbumConfig.newBuilder(this)
                    .setAlbumLoader(new MediaLoader())
                    .setLocale(Locale.getDefault())
                    .build());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The 200 ms animation length is global, so it applies to every XPopup shown afterwards.
        XPopup.setAnimationDuration(200);
        // ObjectBox
        ObjectBox.init();
        // 腾讯 bugly
        try {
            initBuglyUpgrade();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 应用主题
        applyTheme();
        // 深色模式
        updateDarkMode();
        // 处理应用切换到前后台
        monitorEnterBg();
        // 清除图片磁盘缓存
        clearDiskCache();
        // 初始化系统TTS
        initSystemTts();
        // 初始化 EasyHttp
        initEasyHttp();
        // 获取键入后等待时间
        getTypingGap();
    }

    /**
     * Configures the global EasyHttp client once per process: 80-second connect, write and read
     * timeouts, the WebDAV release server as the base, a custom handler, and an interceptor for
     * credentials. A failed request is retried once, after a 2000 ms wait.
     */
    public final void initEasyHttp() {
        WebDAVReleaseServer server = new WebDAVReleaseServer();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(80, TimeUnit.SECONDS)
                .writeTimeout(80, TimeUnit.SECONDS)
                .readTimeout(80, TimeUnit.SECONDS)
                .build();
        EasyConfig.with(okHttpClient)
                .setLogEnabled(false)
                .setServer(server)
                .setHandler(new RequestHandler(this))
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams httpParams, HttpHeaders httpHeaders) {
                        // The header is added per request and only when WebDAV is configured.
                        // Username and password are read at request time, so changed credentials
                        // take effect without rebuilding the client. Credentials.basic gives
                        // "Basic " followed by the base64 of username:password.
                        if (AccountUtil.isWebDavConfigured()) {
                            httpHeaders.put("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(),
                                            AccountUtil.getWebDavPwd()));
                        }
                    }
                })
                .setRetryCount(1)
                .setRetryTime(2000)
                .into();
    }


    public final void clearDiskCache() {
        // Glide requires the disk cache to be cleared off the main thread, so the work runs on the
        // shared background executor.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(getINSTANCE()).clearDiskCache();
            }
        });
    }

    public final void monitorEnterBg() {
        // Foreground and background state is tracked for the whole app, using the count of started
        // activities rather than any single activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first start after every activity has stopped can be a return from the
                // background; later starts just raise the count.
                if (countActivity == 0) {
                    if (isBackground) { //后台切换到前台
                        // The lock is never shown over the splash screen or over the lock screen
                        // itself, and only a ZBaseActivity can launch it for a result.
                        if (activity instanceof ZBaseActivity &&
                                !(activity instanceof SplashActivity) &&
                                !(activity instanceof GestureLockActivity)) {
                            // isBackground is still true here because it is cleared only after
                            // this block. For example, with a gesture password set, leaving at 0
                            // ms and coming back at 6000 ms shows the lock.
                            if (shouldLock()) {
                                if (isBackground) {
                                    Intent intent = new Intent(activity, GestureLockActivity.class);
                                    // The lock screen is launched for a result with action extra 1
                                    // and request code 0x104, and the zero transition arguments
                                    // that follow remove the animation.
                                    intent.putExtra("action", 1);
                                    ((ZBaseActivity) activity).startActWithIntentForResult(intent, 0x104, true);
                                    activity.overridePendingTransition(0, 0);
                                }
                            }
                        }
                        // Cleared whether or not a lock was shown, so later activity starts in the
                        // same session do not lock again.
                        isBackground = false;
                        sLastFgTime = System.currentTimeMillis();
                    }
                }
                countActivity++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded for getCurrentActivity; onActivityPaused clears it only while it still
                // points at the pausing activity.
                MyApp.this.currentActivity = activity;
                // 处理在对战房间返回时显示悬浮窗功能
                if (!(activity instanceof TypingBattleActivity)) {
                    // While a battle room is joined, every activity other than the battle screen
                    // shows the floating window on resume. Posting to the decor view defers this
                    // until the current resume processing has finished.
                    Object battle = SocketManager.getInstance().getCurRoom();
                    if (battle != null) {
                        activity.getWindow().getDecorView().post(() -> FloatingWindowManager.getInstance().show(activity));
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The identity check keeps an older activity that pauses late from clearing a
                // newer activity that has already resumed.
                if(MyApp.this.currentActivity == activity){
                    MyApp.this.currentActivity = null;
                }
                // The floating window is removed on every pause, and onActivityResumed shows it
                // again if a room is still active.
                FloatingWindowManager.getInstance()
                        .remove();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Mirrors the increment in onActivityStarted; the <= 0 test also covers a count
                // that has dropped below zero.
                countActivity--;
                if (countActivity <= 0) {
                    if (!isBackground) { //前台切换到后台
                        // The background time recorded here feeds the five-second threshold in
                        // shouldLock.
                        isBackground = true;
                        sLastBgTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns the resumed activity, or null between a pause and the next resume.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
    public Activity currentActivity;

    /**
     * Crash reporting starts only after the user has agreed to the privacy terms; before that,
     * nothing is set up.
     */
    public void initBuglyUpgrade() {
        if (!AccountUtil.isPrivacyAgree()) {
            return;
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Returns at once before privacy agreement or when the API object already exists, so the
     * refresh receiver below is registered at most once per process. If getWeChatApi created the
     * object first, this method returns early and registerApp is not called here.
     */
    public void regToWx() {
        if (!AccountUtil.isPrivacyAgree()) {
            return;
        }
        if (mApi != null) {
            return;
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        // 微信刷新时重新注册
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                mApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }


    /**
     * If regToWx has not run, this creates the API object without registering it; a creation
     * failure is printed and null is returned.
     */
    public IWXAPI getWeChatApi() {
        if (mApi == null) {
            try {
                mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return mApi;
    }

    public static MyApp getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Maps the stored sp_night_mode (default 1) to AppCompat modes: 0 follows the system, 1 forces
     * light, 2 forces dark, and any other value leaves the mode as it is. Each case sets the mode
     * only when it differs, because changing it can recreate running activities.
     */
    public static void updateDarkMode() {
        int nightMode = SpUtil.getInt("sp_night_mode", 1);
        switch (nightMode) {
            case 0:
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
                break;
            case 1:
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                break;
            case 2:
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    @Override
    public boolean shouldConfigWebView() {
        // Reports WebView configuration as needed only once the privacy terms have been agreed.
        return AccountUtil.isPrivacyAgree();
    }

    /**
     * Notification channels exist only from API 26 on, so older devices skip this. Creating a
     * channel whose id already exists does not change the sound, light or vibration it was first
     * created with, so edits to these settings reach only fresh installs.
     */
    public final void initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "FishWriter";
            CharSequence channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = NotificationChannelHelper.create(channelId, channelName, importance);
            channel.setDescription("锦鲤写作通知通道");
            // The sound URI names the raw resource by package name and resource id; null audio
            // attributes are passed.
            channel.setSound(
                    Uri.parse("android.resource://online.quavazo.fishwriter/" + R.raw.notice),
                    null
            );
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Values alternate off and on durations in milliseconds, so playback starts after a
            // 100 ms wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    @Override
    public boolean isScreenAdaptDisable() {
        return isPadInner();
    }

    @Override
    public boolean isDebugEnable() {
        return false;
    }

    /**
     * Reads sp_theme_id (default 0) and applies one of ten styles: 0 gives AppTheme and 1 to 9
     * give Theme2 to Theme10. Any other value leaves the current theme unchanged.
     */
    public final void applyTheme() {
        switch (SpUtil.getInt("sp_theme_id", 0)) {
            case 0:
                setTheme(R.style.AppTheme);
                break;
            case 1:
                setTheme(R.style.Theme2);
                break;
            case 2:
                setTheme(R.style.Theme3);
                break;
            case 3:
                setTheme(R.style.Theme4);
                break;
            case 4:
                setTheme(R.style.Theme5);
                break;
            case 5:
                setTheme(R.style.Theme6);
                break;
            case 6:
                setTheme(R.style.Theme7);
                break;
            case 7:
                setTheme(R.style.Theme8);
                break;
            case 8:
                setTheme(R.style.Theme9);
                break;
            case 9:
                setTheme(R.style.Theme10);
                break;
            default:
                break;
        }
    }


    /**
     * Masks uiMode with UI_MODE_NIGHT_YES, so the result reflects the configuration currently
     * applied rather than the stored preference.
     */
    public static boolean isNightNow() {
        return (getINSTANCE()
                .getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(base);
    }


    /**
     * Resolves the typeface once and caches it. An empty stored name selects the bundled asset
     * font, the localized system-default label selects Typeface.DEFAULT, and any other name loads
     * that file from the font directory. Any exception falls back to Typeface.DEFAULT, and the
     * final check means null is never returned.
     */
    public static Typeface getFont() {
        try {
            if (font == null) {
                String selectedFont = WriteSpUtil.getFontName();
                if (StrUtil.isEmpty(selectedFont)) {
                    font = Typeface.createFromAsset(getINSTANCE().getAssets(), "font/LXGWWenKaiGB-Regular.ttf");
                } else if (getINSTANCE().getString(R.string.system_default).equals(selectedFont)) {
                    font = Typeface.DEFAULT;
                } else {
                    font = FontUtil.getTypeface(FileUtils.getFontDirectory() + selectedFont);
                }
            }
        } catch (Exception e) {
            font = Typeface.DEFAULT;
        }

        return font == null ? Typeface.DEFAULT : font;
    }

    /**
     * Overwrites the cache at once instead of clearing it. The system-default label gives
     * Typeface.DEFAULT, and every other selection, including a stored file name, gives the bundled
     * asset font.
     */
    public static void resetFont() {
        try {
            String selectedFont = WriteSpUtil.getFontName();
            if (getINSTANCE().getString(R.string.system_default).equals(selectedFont)) {
                font = Typeface.DEFAULT;
            } else {
                font = Typeface.createFromAsset(getINSTANCE().getAssets(), "font/LXGWWenKaiGB-Regular.ttf");
            }
        } catch (Exception e) {
            font = Typeface.DEFAULT;
        }
    }


    @Override
    public Map getSupportLanguages() {
        return null;
    }

    /**
     * Any earlier engine is shut down before the new one is built. The readiness flag keeps its
     * old value until onInit runs later; only a SUCCESS status sets it true and applies the stored
     * speech rate.
     */
    public static void initSystemTts() {
        if (mSpeechChinese != null) {
            mSpeechChinese.shutdown();
        }
        mSpeechChinese = new TextToSpeech(BaseUtil.getApp(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ttsInitOkSystemChinese = true;
                    mSpeechChinese.setSpeechRate(WriteSpUtil.getTtsSpeechRate());
                } else {
                    ttsInitOkSystemChinese = false;
                }
            }
        });
    }

    /**
     * True for SCREENLAYOUT_SIZE_LARGE and above, because the size values under the mask rise from
     * small to extra large.
     */
    public boolean isPadInner() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTtsInitOkSystemChinese() {
        return ttsInitOkSystemChinese;
    }

    /**
     * Pushes a changed speech rate to a ready engine; before initialization completes, onInit
     * applies the stored rate instead.
     */
    public static void applyTtsSettings() {
        if (ttsInitOkSystemChinese) {
            if (mSpeechChinese != null) {
                mSpeechChinese.setSpeechRate(WriteSpUtil.getTtsSpeechRate());
            }
        }
    }

    /**
     * Speaks one short word: null, empty or longer than 20 characters is ignored without any
     * callback. If the engine is not ready, it is rebuilt and this word is dropped rather than
     * queued. QUEUE_ADD appends to whatever is already playing.
     */
    public static void ttsChinese(String word,UtteranceProgressListener listener) {
        if (ttsInitOkSystemChinese && mSpeechChinese != null) {
            if (word != null && !word.isEmpty() && word.length() <= 20) {
                mSpeechChinese.setOnUtteranceProgressListener(listener);
                // 生成新的utteranceId
                String utteranceId =System.currentTimeMillis()+"";
                // value会作为UtteranceProgressListener回调中的utteranceId
                HashMap<String, String> hashMap= new HashMap<>();
                // Listeners receive this value as the utteranceId, for example 12345_end for a
                // call made at 12345 ms.
                hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,utteranceId+"_end");
                mSpeechChinese.speak(word, TextToSpeech.QUEUE_ADD, hashMap);
            }
        } else {
            initSystemTts();
        }
    }

    /**
     * Set only by pauseTts; it is cleared by stopTts, clearTtsPaused and a new ttsChineseNoLimit
     * run.
     */
    public static boolean sTtsPaused = false;

    /**
     * 取消当前TTS播放
     * @return 是否正在播放或已暂停
     */
    public static boolean stopTts() {
        // Stops speech if it is playing, or else clears a recorded pause. Either case returns
        // true; false means nothing was playing or paused.
        if (mSpeechChinese != null) {
            if (mSpeechChinese.isSpeaking()) {
                mSpeechChinese.stop();
                sTtsPaused = false;
                return true;
            }
        }
        if (sTtsPaused) {
            sTtsPaused = false;
            return true;
        }
        return false;
    }

    /**
     * 获取暂停播放状态
     */
    public static boolean isTtsPaused() {
        return sTtsPaused;
    }

    /**
     * 取消TTS暂停状态
     */
    public static void clearTtsPaused() {
        sTtsPaused = false;
    }

    /**
     * 暂停TTS播放
     * @return 是否在播放
     */
    public static boolean pauseTts() {
        // TextToSpeech has no pause, so the engine is stopped and only sTtsPaused remembers the
        // pause. When nothing is speaking it returns false and leaves the flag unchanged.
        if (mSpeechChinese != null) {
            if (mSpeechChinese.isSpeaking()) {
                mSpeechChinese.stop();
                sTtsPaused = true;
                return true;
            }
        }
        return false;
    }

    public static boolean sIsRestoreIng;

    public static boolean sIsBackUpIng;

    /**
     * Works as a toggle: while the engine is speaking, a call stops playback and returns without
     * queueing anything. Otherwise each entry with non-blank text is queued in list order, with
     * its item id as the utterance id, so the listener can tell which item is playing. A null or
     * empty list does nothing; an engine that is not ready is rebuilt and the words are dropped.
     */
    public static void ttsChineseNoLimit(List<TtsDataEntity> words, UtteranceProgressListener listener) {
        if (ttsInitOkSystemChinese && mSpeechChinese != null) {
            if (mSpeechChinese.isSpeaking()) {
                mSpeechChinese.stop();
                sTtsPaused = false;
                return;
            }
            if (words != null && !words.isEmpty()) {
                sTtsPaused = false;
                mSpeechChinese.setOnUtteranceProgressListener(listener);

                for (TtsDataEntity entity : words) {
                    String text = entity.getText();
                    // Blank entries get no utterance, so the listener never receives callbacks for
                    // their ids.
                    if (!StrUtil.isEmpty(text) && !StrUtil.isEmpty(text.trim())) {
                        HashMap<String, String> hashMap= new HashMap<>();
                        hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,String.valueOf(entity.getItemId()));
                        mSpeechChinese.speak(text, TextToSpeech.QUEUE_ADD, hashMap);
                    }
                }
            }
        } else {
            initSystemTts();
        }
    }


    /**
     * Locks only while the app is marked as backgrounded, a gesture password is stored, and more
     * than five seconds have passed since it went to the background. For example, 5000 ms away
     * does not lock but 5001 ms does; an sLastBgTime of 0 means the app has not been backgrounded
     * yet.
     */
    public static boolean shouldLock() {
        String gesturePwd = SpUtil.getString("sp_key_of_gesture_pwd");
        return isBackground &&
                !StrUtil.isEmpty(gesturePwd) &&
                sLastBgTime != 0 && System.currentTimeMillis() - sLastBgTime > 5 * 1000;
    }

    /**
     * 判断当前是否为深色模式
     */
    public boolean isDarkMode(){
        Configuration mConfiguration = getResources().getConfiguration();
        int uiMode = mConfiguration.uiMode & Configuration.UI_MODE_NIGHT_YES;
        return uiMode != 0;
    }

    public final void getTypingGap() {
        // Looks up the typing_show_gap entry, passing the current dark-mode flag, and stores the
        // reply as a long; a null reply keeps the previously stored gap.
        DicUtil.getDicNote1(isDarkMode(), "typing_show_gap", s -> {
            if (s != null) {
                WriteSpUtil.setTypingGap(NumberUtil.toLong(s));
            }
        });
    }
}
