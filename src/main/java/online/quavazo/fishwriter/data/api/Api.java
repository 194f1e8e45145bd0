/*
 * Declares the Retrofit service interfaces the app uses to call its own backend and an external
 * cloud-drive open API, and hands out one lazily built client for each interface. Callers go
 * through the four static getters. On first use each getter builds its client with
 * ApiUtil.createApi, using the same base URL but a different time value, and caches it in a public
 * static field that every later caller shares. Every endpoint returns an RxJava Observable, so
 * Retrofit sends no request until a caller subscribes. A new subscription to the same Observable
 * sends the request again.
 */
package online.quavazo.fishwriter.data.api;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.utils.ApiUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import online.quavazo.fishwriter.data.model.AliPayResult;
import online.quavazo.fishwriter.data.model.AliyunCloudAuthResult;
import online.quavazo.fishwriter.data.model.AliyunCloudComplteResult;
import online.quavazo.fishwriter.data.model.AliyunCloudCreateResult;
import online.quavazo.fishwriter.data.model.AliyunCloudDeleteResult;
import online.quavazo.fishwriter.data.model.AliyunCloudGetDownloadUrlResult;
import online.quavazo.fishwriter.data.model.AliyunCloudListResult;
import online.quavazo.fishwriter.data.model.AliyunCloudUserInfoResult;
import online.quavazo.fishwriter.data.model.AliyunCloudUserResult;
import online.quavazo.fishwriter.data.model.BannerNoticeEntity;
import online.quavazo.fishwriter.data.model.CheckUpdateEntity;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.data.model.FishLevelResult;
import online.quavazo.fishwriter.data.model.FishRankingResult;
import online.quavazo.fishwriter.data.model.GetBindInfoEntity;
import online.quavazo.fishwriter.data.model.GetDiskInfoEntity;
import online.quavazo.fishwriter.data.model.MinGanWordWriterEntity;
import online.quavazo.fishwriter.data.model.QqAuthEntity;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.data.model.UpdateAvatarEntity;
import online.quavazo.fishwriter.data.model.UserInfoEntity;
import online.quavazo.fishwriter.data.model.VipLeftDayEntity;
import online.quavazo.fishwriter.data.model.WxPayResult;
import online.quavazo.fishwriter.data.model.WxScanLoginResult;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Declared abstract and holds only static members and nested interfaces, so it acts as a namespace
 * and cannot be instantiated directly; all state is the four cached client fields below.
 */
public abstract class Api {

    /**
     * Cache for getApi; it stays null until getApi first runs, so code that reads this public
     * field directly instead of calling getApi can see null.
     */
    public static UserApi userApi;
    /**
     * Cache for getDownloadApi; null until that getter first runs.
     */
    public static DownloadApi downloadApi;
    /**
     * Cache for getPayApi; null until that getter first runs.
     */
    public static PayApi payApi;
    /**
     * Cache for getAliYunDiskApi; null until that getter first runs.
     */
    public static AliYunDiskApi aliYunDiskApi;

    /**
     * Returns the shared UserApi client, building it on the first call. For example, the first
     * caller finds userApi null, takes the lock, builds the client and stores it, and every later
     * caller gets that same object back from the first check without locking.
     */
    public static UserApi getApi() {
        // This unlocked check lets every call after the first return without entering the
        // synchronized block.
        if (userApi == null) {
            // All four getters lock the same Api.class monitor, so while one client is being
            // built, a first call to any other getter waits briefly.
            synchronized (Api.class) {
                // Checked again under the lock: a thread that blocked while another thread built
                // the client now finds it non-null and reuses it instead of building a second one.
                if (userApi == null) {
                    // Relative endpoint paths such as "v1/upgrade/checkUpdate" resolve against
                    // this base URL, which Retrofit requires to end with a slash; the client is
                    // built with a value of 10 in seconds.
                    userApi = ApiUtil.createApi(UserApi.class, "http://203.0.113.10:8080/AndCode/", 10, TimeUnit.SECONDS, false, false);
                }
            }
        }
        // After the first successful build, this returns the same instance on every call.
        return userApi;
    }


    /**
     * Uses the same double-checked pattern as getApi; the download client is the one that hosts
     * the streaming file download.
     */
    public static DownloadApi getDownloadApi() {
        if (downloadApi == null) {
            synchronized (Api.class) {
                if (downloadApi == null) {
                    // Passes 50 seconds, the largest time value of the four clients, along with
                    // the same base URL and flags as the user client.
                    downloadApi = ApiUtil.createApi(DownloadApi.class, "http://203.0.113.10:8080/AndCode/", 50, TimeUnit.SECONDS, false, false);
                }
            }
        }
        return downloadApi;
    }

    /**
     * Uses the same double-checked pattern as getApi, for the payment and VIP-code client.
     */
    public static PayApi getPayApi() {
        if (payApi == null) {
            synchronized (Api.class) {
                if (payApi == null) {
                    // Passes 5 seconds, half the value given to the user client; otherwise the
                    // arguments match getApi.
                    payApi = ApiUtil.createApi(PayApi.class, "http://203.0.113.10:8080/AndCode/", 5, TimeUnit.SECONDS, false, false);
                }
            }
        }
        return payApi;
    }

    /**
     * Uses the same double-checked pattern, for the cloud-drive client whose endpoints all use
     * absolute URLs.
     */
    public static AliYunDiskApi getAliYunDiskApi() {
        if (aliYunDiskApi == null) {
            synchronized (Api.class) {
                if (aliYunDiskApi == null) {
                    // The extra null argument makes this a seven-argument call, so it resolves to
                    // a different overload of createApi than the three six-argument calls above.
                    // Retrofit still needs a valid base URL here, but every endpoint of this
                    // interface names a full URL that replaces it.
                    aliYunDiskApi = ApiUtil.createApi(AliYunDiskApi.class, ("http://203.0.113.10:8080/AndCode/"), 5, TimeUnit.SECONDS, null, false, false);
                }
            }
        }
        return aliYunDiskApi;
    }

    public interface UserApi {

        /**
         * 绑定QQ
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/bindQQ")
        Observable<SimpleResult> bindQQ(@Field("userId") String userId,
                                        @Field("qqOpenId") String qqOpenId,
                                        @Field("qqUnionId") String qqUnionId
        );

        /**
         * 绑定微信
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/bindWechat")
        Observable<SimpleResult> bindWechat(@Field("userId") String userId,
                                            @Field("wechatOpenId") String wechatOpenId,
                                            @Field("wechatUnionId") String wechatUnionId
        );

        /**
         * 检查软件更新
         */
        @GET("v1/upgrade/checkUpdate")
        Observable<CheckUpdateEntity> checkUpdate(@Query("appType") String appType,
                                                  @Query("byHand") boolean byHand,
                                                  @Query("versionCode") long versionCode,
                                                  @Query("deviceBrand") String deviceBrand
        );

        /**
         * 清除云盘绑定
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/clearDiskInfo")
        Observable<SimpleResult> clearDiskInfo(@Field("userId") String userId);

        /**
         * 小鱼进食
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/eatFishFood")
        Observable<SimpleResult> eatFishFood(@Field("userId") String userId, @Field("qty") int qty);


        /**
         * 邮箱登录
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/emailLogin")
        Observable<QqAuthEntity> emailLogin(@Field("email") String email, @Field("pwd") String pwd);


        /**
         * 密码登录校验
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/emailPwdVerify")
        Observable<QqAuthEntity> emailPwdVerify(@Field("userId") String userId,
                                                @Field("pwd") String pwd,
                                                @Field("gesturePwd") String gesturePwd
        );

        /**
         * 完成任务11
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask11")
        Observable<SimpleResult> finishTask1(@Field("userId") String userId, @Field("localTime") long localTime);

        /**
         * 完成任务5
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask5")
        Observable<SimpleResult> finishTask10(@Field("userId") String userId,
                                              @Field("localTime") long localTime,
                                              @Field("isNew") int isNew
        );

        /**
         * 完成任务1
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask1")
        Observable<SimpleResult> finishTask2(@Field("userId") String userId,
                                             @Field("localTime") long localTime,
                                             @Field("isNew") int isNew
        );

        /**
         * 完成任务22
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask22")
        Observable<SimpleResult> finishTask3(@Field("userId") String userId, @Field("localTime") long localTime);

        /**
         * 完成任务2
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask2")
        Observable<SimpleResult> finishTask4(@Field("userId") String userId,
                                             @Field("localTime") long localTime,
                                             @Field("isNew") int isNew
        );

        /**
         * 完成任务33
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask33")
        Observable<SimpleResult> finishTask5(@Field("userId") String userId, @Field("localTime") long localTime);

        /**
         * 完成任务3
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask3")
        Observable<SimpleResult> finishTask6(@Field("userId") String userId,
                                             @Field("localTime") long localTime,
                                             @Field("isNew") int isNew
        );

        /**
         * 完成任务44
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask44")
        Observable<SimpleResult> finishTask7(@Field("userId") String userId, @Field("localTime") long localTime);

        /**
         * 完成任务4
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask4")
        Observable<SimpleResult> finishTask8(@Field("userId") String userId,
                                             @Field("localTime") long localTime,
                                             @Field("isNew") int isNew
        );

        /**
         * 完成任务55
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/finishTask55")
        Observable<SimpleResult> finishTask9(@Field("userId") String userId, @Field("localTime") long localTime);

        /**
         * All three values go into the query string, for example userId=u1, appType=a,
         * appVersionCode=12 gives "?userId=u1&appType=a&appVersionCode=12". The long code is a
         * primitive, so it is always present; a null userId or appType is simply left out.
         */
        @GET("v1/minGanWord/getAllMinGanWordWriter")
        Observable<MinGanWordWriterEntity> getAllMinGanWordWriter(@Query("userId") String userId,
                                                                  @Query("appType") String appType,
                                                                  @Query("appVersionCode") long appVersionCode
        );


        /**
         * Here lastCloseDate is a boxed Long, so a caller can pass null and Retrofit then drops
         * that parameter entirely. The primitive longs in other methods cannot do this and are
         * always sent, even as 0.
         */
        @GET("v1/bannerNotice/getBannerNotice")
        Observable<BannerNoticeEntity> getBannerNotice(@Query("deviceId") String deviceId,
                                                       @Query("openId") String openId,
                                                       @Query("deviceModel") String deviceModel,
                                                       @Query("deviceBrand") String deviceBrand,
                                                       @Query("appType") String appType,
                                                       @Query("lastCloseDate") Long lastCloseDate
        );

        /**
         * 三方账号绑定状态
         */
        @GET("v1/vipUserWriter/getBindInfo")
        Observable<GetBindInfoEntity> getBindInfo(@Query("userId") String userId);
        /**
         * 按类型获取字典
         */
        @GET("v1/dic/getDicByType")
        Observable<DicListEntity> getDicByType(@Query("dicType") String dicType,
                                               @Query("isNight") boolean isNight
        );

        /**
         * 获取云绑定数据
         */
        @GET("v1/vipUserWriter/getDiskInfo")
        Observable<GetDiskInfoEntity> getDiskInfo(@Query("userId") String userId);

        /**
         * 获取鱼的等级
         */
        @GET("v1/vipUserWriter/getFishLevel")
        Observable<FishLevelResult> getFishLevel(@Query("userId") String userId,
                                                 @Query("isNew") int isNew
        );

        /**
         * 鱼的等级排行榜
         */
        @GET("v1/vipUserWriter/getFishLevelTop50")
        Observable<FishRankingResult> getFishLevelTop50(@Query("userId") String userId);

        /**
         * 获取用户信息
         */
        @GET("v1/vipUserWriter/user/{userId}/info")
        Observable<UserInfoEntity> getUserInfo(@Path("userId") String userId);

        /**
         * Sends eleven query parameters describing the user, the app build and the device.
         * versionCode, resumeCloseTime and sysVersion are primitives and always appear in the URL;
         * the eight String values are left out whenever they are null.
         */
        @GET("v1/vipUserWriter/getVipLeftDays")
        Observable<VipLeftDayEntity> getVipLeftDays(@Query("userId") String userId,
                                                    @Query("appType") String appType,
                                                    @Query("versionCode") long versionCode,
                                                    @Query("versionName") String versionName,
                                                    @Query("actName") String actName,
                                                    @Query("deviceModel") String deviceModel,
                                                    @Query("deviceBrand") String deviceBrand,
                                                    @Query("device") String device,
                                                    @Query("product") String product,
                                                    @Query("resumeCloseTime") long resumeCloseTime,
                                                    @Query("sysVersion") int sysVersion
        );

        /**
         * QQ登录
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/qqAuthLogin")
        Observable<QqAuthEntity> qqAuthLogin(@Field("openId") String openId,
                                             @Field("unionId") String unionId,
                                             @Field("nickname") String nickname,
                                             @Field("avatar") String avatar
        );

        /**
         * 注册
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/registerUser")
        Observable<QqAuthEntity> registerUser(@Field("email") String email,
                                              @Field("pwd") String pwd,
                                              @Field("verifyCode") String verifyCode,
                                              @Field("nickName") String nickName
        );

        /**
         * 举报用户
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/reportOffence")
        Observable<SimpleResult> reportOffence(@Field("userId") String userId,
                                               @Field("targetUserId") String targetUserId,
                                               @Field("targetNickname") String targetNickname,
                                               @Field("targetAvatar") String targetAvatar,
                                               @Field("type") String type,
                                               @Field("content") String content,
                                               @Field("chatRecord") String chatRecord
        );

        /**
         * 忘记密码
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/resetPwd")
        Observable<SimpleResult> resetPwd(@Field("email") String email,
                                          @Field("pwd") String pwd,
                                          @Field("verifyCode") String verifyCode
        );
        /**
         * 设置增量同步开关
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/setIncSyncEnable")
        Observable<SimpleResult> setIncSyncEnable(@Field("userId") String userId,
                                                  @Field("value") int value
        );


        /**
         * 领取vip
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/signGet")
        Observable<SimpleResult> signGet(@Field("userId") String userId);


        /**
         * 解绑QQ
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/unBindQQ")
        Observable<SimpleResult> unBindQQ(@Field("userId") String userId);


        /**
         * 解绑微信
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/unBindWeChat")
        Observable<SimpleResult> unBindWeChat(@Field("userId") String userId);


        /**
         * 注销账号
         */

        @FormUrlEncoded
        @POST("v1/vipUserWriter/unregisterAccount")
        Observable<SimpleResult> unregisterAccount(@Field("userId") String userId);

        /**
         * 上传头像
         */
        @Multipart
        @POST("v1/vipUserWriter/updateAvatar")
        Observable<UpdateAvatarEntity> updateAvatar(@PartMap Map<String, RequestBody> param,
                                                    @Part MultipartBody.Part profileImg
        );


        /**
         * 修改昵称
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/updateNickname")
        Observable<SimpleResult> updateNickname(@Field("userId") String userId,
                                                @Field("nickName") String nickName
        );


        /**
         * 修改二维码
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/updateScanCode")
        Observable<SimpleResult> updateScanCode(@Field("userId") String userId,
                                                @Field("loginStyle") int loginStyle,
                                                @Field("scanCode") String scanCode
        );

        /**
         * 上传云盘绑定信息
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/uploadDiskInfo")
        Observable<SimpleResult> uploadDiskInfo(@Field("userId") String userId,
                                                @Field("diskType") int diskType,
                                                @Field("ali_lastAuthTime") long ali_lastAuthTime,
                                                @Field("ali_driveId") String ali_driveId,
                                                @Field("ali_backupDirId") String ali_backupDirId,
                                                @Field("ali_syncV3DirId") String ali_syncV3DirId,
                                                @Field("ali_syncV3SnapshotsDirId") String ali_syncV3SnapshotsDirId,
                                                @Field("ali_syncV3SegmentsDirId") String ali_syncV3SegmentsDirId,
                                                @Field("ali_refreshToken") String ali_refreshToken,
                                                @Field("ali_nickname") String ali_nickname,
                                                @Field("ali_avatar") String ali_avatar,
                                                @Field("webdav_url") String webdav_url,
                                                @Field("webdav_username") String webdav_username,
                                                @Field("webdav_pwd") String webdav_pwd
        );

        /**
         * 微信登录
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/wxAuthLogin")
        Observable<QqAuthEntity> wxAuthLogin(@Field("openId") String openId,
                                             @Field("nickname") String nickname,
                                             @Field("avatar") String avatar
        );

        /**
         * 微信扫码登录
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/wxScanLogin")
        Observable<WxScanLoginResult> wxScanLogin(@Field("noncestr") String noncestr,
                                                  @Field("timestamp") String timestamp
        );
    }

    /**
     * Endpoints on the app's own backend for VIP activation codes, a one-day VIP grant, creating
     * orders through the alipay and wechatPay routes, and aliyunCloudAuth, which forwards
     * grant_type with either a code or a refresh_token to obtain drive tokens. All of them are
     * form-encoded POSTs sent through the client built with the 5-second value.
     */
    public interface PayApi {

        /**
         * Vip码
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/activeVpWithCode")
        Observable<SimpleResult> activeVpWithCode(@Field("userId") String userId,
                                                  @Field("code") String code,
                                                  @Field("vipCode") String vipCode
        );


        /**
         * 领取一天Vip
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/addOneDayVip")
        Observable<SimpleResult> addOneDayVip(@Field("userId") String userId
        );


        /**
         * Vip支付
         */

        @FormUrlEncoded
        @POST("v1/vipUserWriter/alipay")
        Observable<AliPayResult> alipay(@Field("userId") String userId,
                                        @Field("dicId") String dicId,
                                        @Field("promoCode") String promoCode,
                                        @Field("nickName") String nickName,
                                        @Field("remark") String remark,
                                        @Field("vipCode") String vipCode
        );


        /**
         * 获取refresh_token
         */
        @FormUrlEncoded
        @POST("v1/vipUserWriter/aliYunDiskAuth")
        Observable<AliyunCloudAuthResult> aliyunCloudAuth(@Field("grant_type") String grantType,
                                                          @Field("code") String code,
                                                          @Field("refresh_token") String refresh_token
        );
        /**
         * Vip支付
         */

        @FormUrlEncoded
        @POST("v1/vipUserWriter/wechatPay")
        Observable<WxPayResult> wechatPay(@Field("userId") String userId,
                                          @Field("dicId") String dicId,
                                          @Field("promoCode") String promoCode,
                                          @Field("nickName") String nickName,
                                          @Field("remark") String remark,
                                          @Field("ip") String ip,
                                          @Field("vipCode") String vipCode
        );

    }

    /**
     * Served by the client built with the 50-second value. It holds the generic file download and,
     * through the same client, the email verification-code request.
     */
    public interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
        /**
         * 发送验证码
         */
        @FormUrlEncoded
        @POST("v1/verifyCodeWriter/sendVerifyCode")
        Observable<SimpleResult> sendVerifyCode(@Field("email") String email);

    }

    /**
     * Calls the external drive's open API directly; the full URL in each annotation overrides the
     * client's base URL. Every method takes the Authorization header value as a plain string and
     * sends it unchanged, so callers must pass the complete value, including any scheme prefix the
     * API expects.
     */
    public interface AliYunDiskApi {

        /**
         * Finishes a file upload begun with createFile. The plain result type means a non-2xx
         * reply reaches the subscriber as an error rather than as a result object.
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/openFile/complete")
        Observable<AliyunCloudComplteResult> complete(@Header("Authorization") String authorization, @Body RequestBody requestBody);
        /**
         * Wrapped in Response so the caller can read the HTTP status and headers; a non-2xx reply
         * is still emitted normally, with body() null and the details in errorBody().
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/openFile/create")
        Observable<Response<AliyunCloudCreateResult>> createDir(@Header("Authorization") String authorization, @Body RequestBody requestBody);

        /**
         * Declared exactly like createDir, with the same endpoint and types, so which kind of
         * entry is created depends only on the JSON body the caller builds.
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/openFile/create")
        Observable<Response<AliyunCloudCreateResult>> createFile(@Header("Authorization") String authorization, @Body RequestBody requestBody);


        /**
         * Removes an entry identified in the JSON body; returns the parsed result directly, so
         * HTTP failures arrive through the Observable's error path.
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/openFile/delete")
        Observable<AliyunCloudDeleteResult> delete(@Header("Authorization") String authorization, @Body RequestBody requestBody);

        /**
         * Uses the Response wrapper like the create calls, so callers must check isSuccessful()
         * before using body(); the body returns the download URL used with
         * DownloadApi.downloadFile.
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/openFile/getDownloadUrl")
        Observable<Response<AliyunCloudGetDownloadUrlResult>> getDownloadUrl(@Header("Authorization") String authorization, @Body RequestBody requestBody);


        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/user/getDriveInfo")
        Observable<AliyunCloudUserResult> getDriveInfo(@Header("Authorization") String authorization);

        /**
         * The only GET in this interface; the fixed Content-Type header is still attached even
         * though no body is sent.
         */
        @GET("https://openapi.alipan.com/oauth/users/info")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<AliyunCloudUserInfoResult> getUserInfo(@Header("Authorization") String authorization);

        /**
         * Lists entries as selected by the JSON body, such as the parent folder; the plain result
         * type means a non-2xx reply ends the Observable with an error.
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("https://openapi.alipan.com/adrive/v1.0/openFile/list")
        Observable<AliyunCloudListResult> list(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    }
}
