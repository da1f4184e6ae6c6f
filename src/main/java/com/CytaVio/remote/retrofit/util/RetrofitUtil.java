/*
 * Wraps the SDK's HTTP calls in a lazily created singleton. Most request methods take an endpoint
 * path from ApiManager for an Api constant and wrap the caller's JSON with the app id and SDK
 * version, plus a uid for user-scoped calls, through JsonParmas.setParmas. They send it through
 * the shared SDKInterface's getUsersByRx, and toSubscribe runs that on RxJava's IO scheduler and
 * delivers results on the main thread. Other Retrofit instances serve account recovery with longer
 * timeouts, raw downloads of patch files and images through callbacks, and a real-name heartbeat
 * on its own host whose reply can force the user offline. The app id and SDK version are read once
 * in the constructor and stay fixed for the instance.
 */
package com.CytaVio.remote.retrofit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.common.LApplication;
import com.CytaVio.config.AppConfig;
import com.CytaVio.lgame.HotPatch;
import com.CytaVio.remote.Api;
import com.CytaVio.remote.ApiManager;
import com.CytaVio.remote.retrofit.RxHelper;
import com.CytaVio.remote.retrofit.bean.BaseData;
import com.CytaVio.remote.retrofit.converter.DecodeConverterFactory;
import com.CytaVio.remote.server.JsonParmas;
import com.CytaVio.remote.server.RealNameInterface;
import com.CytaVio.remote.server.SDKInterface;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SaveFileToDisk;
import com.CytaVio.wight.Loading.ShapeLoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Instances come only from getInstance, because the constructor is private; every request method
 * reads the mAppId and manifestSdkVersion fields set at construction.
 */
public class RetrofitUtil {

    /**
     * volatile is required by the double-checked locking below, so a thread that sees a non-null
     * reference also sees a fully constructed object.
     */
    private static volatile RetrofitUtil mInstance = null;
    /**
     * Stays null until getRealNameInterface first runs, which happens on the first timerTick call.
     */
    RealNameInterface realNameInterface = null;//实名接口


    /**
     * 懒汉式单例
     */
    public static RetrofitUtil getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (RetrofitUtil.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Field initializers run before the constructor body, so commonRetrofit is built once per
     * instance here and the ApiManager base host is read only at that moment.
     */
    private SDKInterface sdkInterface = commonRetrofit().create(SDKInterface.class);

    /**
     * SDK version sent with every request, from the manifest meta-data key "okSdkVersion", or
     * "5.4" when that is missing.
     */
    private String manifestSdkVersion;
    /**
     * App id sent with every request and as game_id in timerTick; the manifest key "SpecialAppId"
     * takes precedence over AppConfig.appId.
     */
    private String mAppId;

    private RetrofitUtil() {
        // TextUtils.isEmpty treats null and "" alike, so both a missing key and an empty value
        // fall back to the default.
        String manifestApiVersion = LUtils.getMeteData(LApplication.getAppContext(), "okSdkVersion");
        if (!TextUtils.isEmpty(manifestApiVersion)) {
            manifestSdkVersion = manifestApiVersion;
        } else {
            manifestSdkVersion = "5.4";
        }

        String okAppID = LUtils.getMeteData(LApplication.getAppContext(), "SpecialAppId");
        if (!TextUtils.isEmpty(okAppID)) {
            mAppId = okAppID;
        } else {
            mAppId = AppConfig.appId;
        }
    }


    //创建默认的Retrofit用于Http请求
    private Retrofit commonRetrofit() {
        // LInterceptorUtil is added only to this client and the one in findAccountRetrofit, not to
        // the download or real-name clients.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new LInterceptorUtil());
        // 15 s to connect and 10 s each to read and write; retryOnConnectionFailure lets OkHttp
        // retry when a connection attempt fails.
        okHttpBuilder.connectTimeout(15, TimeUnit.SECONDS);
        okHttpBuilder.retryOnConnectionFailure(true);
        okHttpBuilder.readTimeout(10, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(10, TimeUnit.SECONDS);
        // The converter factory turns response bodies into BaseData, and the RxJava adapter lets
        // SDKInterface return Observables instead of Calls.
        return new Retrofit.Builder()
                .baseUrl(ApiManager.getInstance().getBaseHost())
                .client(okHttpBuilder.build())
                .addConverterFactory(DecodeConverterFactory.create()) //数据接口解密
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }


    /*** -------------------------------------接口请求 start------------------------------------ ***/

    private Subscription toSubscribe(Observable<BaseData<String>> o, Subscriber<String> s) {


        // debounce holds each item for 1000 ms and drops it if a newer one arrives inside that
        // window. The work runs on the IO scheduler, and because flatMap sits after observeOn,
        // RxHelper.handleFunc and the subscriber both run on the main thread. Unsubscribing
        // through the returned Subscription drops the pending callbacks.
        return o.debounce(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())//指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //指定 Subscriber 的回调发生在主线程
                .flatMap(RxHelper.<String>handleFunc())//公共结果处理
                .subscribe(s);
    }

    /**
     * 初始化接口
     */
    public Subscription init(String jsonStr, Subscriber<String> subscriber) {
        // Calls that need no logged-in user use the three-argument setParmas; the user-centre,
        // payment and gift calls below add the uid as a fourth argument.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.INIT)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 登录接口
     *
     * @param jsonStr    入参
     * @param subscriber 登录回调
     */
    public Subscription login(String jsonStr, Subscriber<String> subscriber) {
        // Same pipeline as init; only the Api constant that picks the endpoint differs.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.LOGIN)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 融合登录
     */
    public Subscription fuseLogin(String jsonstr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.FUSELOGIN)
                        , JsonParmas.setParmas(mAppId, jsonstr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 注册接口
     *
     * @param jsonStr    入参
     * @param subscriber 注册回调
     */
    public Subscription register(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.REGISTER)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 手机号注册
     *
     * @param jsonStr    入参
     * @param subscriber 注册回调
     */
    public Subscription phoneRegister(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.MOBILEREGISTER)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 注册手机获取验证码接口
     *
     * @param jsonStr    入参
     * @param subscriber 注册回调
     */
    public Subscription verifyCode(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.VERIFYCODE)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 忘记密码接口
     *
     * @param jsonStr    入参
     * @param subscriber 回调
     */
    public Subscription forgetPasswork(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.FORGETPASSWORD)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 上传App崩溃信息
     *
     * @param jsonStr    入参
     * @param subscriber 回调
     */
    public Subscription uploadCrashLog(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.UPLOADCRASHLOG)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 个人中心 - 解绑手机接口
     *
     * @param jsonStr         入参
     * @param uid             用户ID
     * @param subscriber      回调
     */
    public Subscription unbindPhone(String jsonStr, String uid, Subscriber<String> subscriber) {
        // First of the uid-scoped calls: the uid goes to setParmas next to the caller's JSON
        // rather than inside it.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.UNBUNDLINGPHONE)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 个人中心 - 绑定手机接口
     *
     * @param jsonStr         入参
     * @param uid             用户ID
     * @param subscriber      回调
     */
    public Subscription bindPhone(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.BINDPHONE)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 个人中心 - 账号托管、账号绑定接口
     *
     * @param jsonStr         入参
     * @param uid             用户ID
     * @param subscriber      回调
     */
    public Subscription bindAccount(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.BINDACCOUNT)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 个人中心 - 实名认证接口
     *
     * @param jsonStr         入参
     * @param uid             用户ID
     * @param subscriber      回调
     */
    public Subscription IDCard(String jsonStr, String uid, Subscriber<String> subscriber) {
        // Submits real-name details through the shared SDK endpoint, not through the real-name
        // Retrofit used by timerTick.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.IDCARD)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 重置密码接口
     */
    public Subscription pwdChangesPwd(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.PWDCHANGESPWD)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 角色上报接口
     *
     * @param jsonStr         入参
     * @param uid             用户ID
     * @param subscriber      回调
     */
    public Subscription role(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ROLE)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 创建订单接口
     */
    public Subscription order(String jsonStr, String uid, Subscriber<String> subscriber) {
        // Creating an order and polling its state (orderLog) are separate requests; the caller
        // chains them.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ORDER)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 订单状态接口
     */
    public Subscription orderLog(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ORDERLOG)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 支付宝支付接口
     */
    public Subscription alipay(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ALIPAY)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 微信支付接口
     */
    public Subscription wechat(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.WECHAT)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 补单接口
     */
    public Subscription spare(String jsonStr, String uid, Subscriber<String> subscriber) {
        // Same uid-scoped pipeline; the endpoint is whatever ApiManager maps Api.SPARE to.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.SPARE)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 联运登录接口
     */
    public Subscription unionInfo(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.UNIONINFO)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 联运查询接口
     */
    public Subscription unionCard(String jsonStr, String uid, Subscriber<String> subscriber) {
        // The endpoint constant is Api.UNIONADDCARD, so the request goes wherever ApiManager maps
        // that name, whatever the method is called.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.UNIONADDCARD)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }


    /**
     * 联运登出接口
     */
    public Subscription unionDelete(String jsonStr, String uid, Subscriber<String> subscriber) {
        // Uses Api.UNIONUNBING as the endpoint key, as named.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.UNIONUNBING)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }


    /**
     * 角色在线接口
     */
    public Subscription roleOnLine(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ROLEONLINE)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 验证码登录接口
     */
    public Subscription codeLogin(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.CODELOGIN)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 一键登录接口
     */
    public Subscription fastLogin(String jsonStr, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.FASTLOGIN)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }


    //创建找回账号用的Retrofit（读写超时更长）
    public Retrofit findAccountRetrofit() {
        // Same setup as commonRetrofit except for 60 s read and write timeouts; a new client and
        // Retrofit are built on every call rather than cached.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new LInterceptorUtil());
        okHttpBuilder.connectTimeout(15, TimeUnit.SECONDS);
        okHttpBuilder.retryOnConnectionFailure(true);
        okHttpBuilder.readTimeout(60, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(60, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(ApiManager.getInstance().getBaseHost())
                .client(okHttpBuilder.build())
                .addConverterFactory(DecodeConverterFactory.create()) //数据接口解密
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 找回账号
     */

    public Subscription findAccount(String jsonStr, Subscriber<String> subscriber) {
        // A fresh Retrofit and proxy are made per call, so only this request gets the longer
        // timeouts and the shared sdkInterface is left as it was.
        return toSubscribe(
                findAccountRetrofit().create(SDKInterface.class).getUsersByRx(
                        ApiManager.getInstance().getApi(Api.FINDACCOUNT)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }

    /**
     * 查询实名信息
     */

    public Subscription userReal(String jsonStr, String uid, Subscriber<String> subscriber) {
        // Uid-scoped lookup through the shared endpoint; the server's reply arrives in the
        // subscriber as a String after handleFunc.
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.USERREAL)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }


    //创建下载文件用的 Retrofit
    public Retrofit downLoadRetrofit() {
        // Retrofit runs enqueue callbacks on this executor instead of its platform default; the
        // pool creates threads on demand and reuses idle ones.
        ExecutorService executorService = Executors.newCachedThreadPool();//线程空闲60秒后结束，不会随每次下载累积
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        // No interceptor, converter factory or read/write timeout is set, so bodies arrive as raw
        // ResponseBody and OkHttp's default read and write timeouts apply.
        build.connectTimeout(15, TimeUnit.SECONDS);
        build.retryOnConnectionFailure(true);//是否尝试重连
        return new Retrofit.Builder()
                .baseUrl(ApiManager.getInstance().getBaseHost())//设置服务器路径
                .client(build.build())//设置okhttp
                .callbackExecutor(executorService)//下载的回调方法在 这个线程执行
                .build();
    }

    /**
     * 下载补丁文件，下载成功后执行热更逻辑
     *
     * @param file 下载地址
     */
    public void downLoadPatchFile(final Context context, final String file, String sdk_User_Action, final int patchDexFileVersion) {

        //获取文件下载接口对象 （动态代理）
        Retrofit mDownRetrofit = downLoadRetrofit();
        // create returns a dynamic proxy; a new one is made for each download because
        // downLoadRetrofit builds a new Retrofit each time.
        SDKInterface sdkDownInterface = mDownRetrofit.create(SDKInterface.class);

        // enqueue returns at once and nothing is returned to the caller, so the download cannot be
        // cancelled from outside.
        sdkDownInterface.downLoadPatchFile(file).enqueue(new retrofit2.Callback<ResponseBody>() {


            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                //请求成功，保存文件到磁盘
                if (response.isSuccessful()) {
                    // Injection happens only when the HTTP status is successful and SaveFileToDisk
                    // reports a complete write; a failed write skips the patch and logs nothing.
                    if (SaveFileToDisk.writeResponseBodyToDisk(context, response.body(), patchDexFileVersion)) {
                        // The injected path comes from SaveFileToDisk, not from the download URL,
                        // so the writer and this lookup must agree on the location.
                        String localFile = SaveFileToDisk.getPatchDexFilePath(context);
                        //invoke hot-fix
                        HotPatch.inject(localFile);
                    }
                } else {
                    // A non-2xx status is only logged; no retry is made.
                    LLog.e("RetrofitUtil -> 下载补丁文件失败 ,onResponse is failed!");
                }


                //关闭下载流
                if (response.body() != null) {
                    // Closing the body releases the underlying connection whether or not the write
                    // succeeded.
                    response.body().close();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and I/O failures land here, and the patch is not applied.
                LLog.e("RetrofitUtil -> 下载补丁文件失败。");

                //取消下载
                call.cancel();

            }
        });


    }


    /**
     * 领取礼包接口
     */
    public Subscription getGiftBag(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.GIFTBAG)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 查看当前服务器下我的礼包列表接口
     */
    public Subscription getMyGiftBagList(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.MYGIFTBAG)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 礼包详情接口
     */
    public Subscription getGiftBagDetail(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.GIFTBAGDETAIL)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 查看我的礼包指定礼包兑换码
     */
    public Subscription getMyGiftBagByID(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.MyGiftBagByID)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }


    /**
     * 查询区服列表接口
     */
    public Subscription getServerList(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.GETSERVERLIST)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 查询当前区服下的角色列表接口
     */
    public Subscription getServerRoleList(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.GETSERVERROLELIST)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 查询app下载地址接口
     */
    public Subscription downLoadUrl(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.DOWNLOADURL)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }


    /**
     * 微信支付检查订单信息接口
     */
    public Subscription checkOrder(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.CheckOrder)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 获取游戏分享内容接口
     */
    public Subscription getShare(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.GetShare)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 展示游戏官方公众号-获取图片二维码
     */
    public Subscription getPublicAccountCode(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.GetPublicAccountCode)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 点击分享上报
     */
    public Subscription shareLog(String jsonStr, String uid, Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ShareLog)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion, uid)),
                subscriber);
    }

    /**
     * 上报日志
     */
    public Subscription reportLog(String jsonStr,  Subscriber<String> subscriber) {
        return toSubscribe(
                sdkInterface.getUsersByRx(
                        ApiManager.getInstance().getApi(Api.ReportLog)
                        , JsonParmas.setParmas(mAppId, jsonStr, manifestSdkVersion)),
                subscriber);
    }


    /**
     * Downloads a file over the raw download client and decodes it into a Bitmap for the callback,
     * with an optional loading dialog while it runs. activity and callback may both be null.
     */
    public void downLoadImage(Activity activity, String filePath, final IMomentsImageCallback callback){
        //loading
        final ShapeLoadingDialog dialog;
        // The dialog is created only when an Activity is given; without one the download runs with
        // no loading UI, and each later dismiss checks for null.
        if(activity !=null){
            dialog = new ShapeLoadingDialog.Builder(activity)
                    .setTheme(MResources.resourceId(activity,"OkGame_Dialog_theme","style"))
                    .build();
            // Touches outside the dialog do not close it; only the two download callbacks dismiss
            // it.
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog = null;
        }
        Retrofit mDownRetrofit = downLoadRetrofit();
        SDKInterface sdkDownInterface = mDownRetrofit.create(SDKInterface.class);
       // Building the Call sends nothing; the request starts only at enqueue, after the dialog is
       // shown.
       final   Call<ResponseBody> downLoadCall = sdkDownInterface.downLoadApkFile(filePath);
        if(dialog !=null){
            dialog.show();
        }
        downLoadCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // decodeStream returns null when the bytes are not a decodable image, and that
                    // case is reported through imageFailed with the HTTP message.
                    Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                    if (bmp != null) {
                        if (callback != null) {
                            callback.imageSuccess(bmp);
                        }
                    } else {
                        if (callback != null) {
                            callback.imageFailed("获取分享图片失败,msg = " + response.message());
                        }
                    }

                } else {
                    // A non-2xx status also goes to imageFailed, with the server's status message.
                    if (callback != null) {
                        callback.imageFailed("获取分享图片失败,msg = " + response.message());
                    }
                }
                // The dialog is dismissed after the callback has run, on both the success and
                // failure branches.
                if(dialog !=null){
                    dialog.dismiss();
                }
                //关闭下载流
                if(response !=null && response.body()!=null) {
                    response.body().close();
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network errors or exceptions; the Throwable's message is passed to
                // the callback.
                Log.e("RetrofitUtil -> ", "下载图片失败。");
                if(dialog !=null){
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.imageFailed("获取分享图片失败,msg = " + t.getMessage());
                }
                //取消下载
                if(call!=null) {
                    call.cancel();
                }
            }
        });

    }
    /**
     * Receives the result of downLoadImage on the download callback's thread: a decoded Bitmap, or
     * a failure message built from the HTTP status message or the exception message.
     */
    public interface IMomentsImageCallback {

        /**
         * Called only when the response was successful and decodeStream produced a non-null
         * Bitmap.
         */
        void imageSuccess(Bitmap bitmap);

        /**
         * msg always starts with the same fixed prefix and ends with either response.message() or
         * the exception message.
         */
        void imageFailed(String msg);
    }





    /*** -------------------------------------接口请求 end-------------------------------------- ***/


    /*** -------------------------------------实名验证 start------------------------------------ ***/

    //创建 Retrofit
    private Retrofit realNameRetrofit() {
        // A single worker thread runs the heartbeat callbacks one at a time and in order;
        // getRealNameInterface caches the result, so this is normally built once.
        ExecutorService executorService = Executors.newFixedThreadPool(1);//创建一个单线程的线程池。这个线程池只有一个线程在工作
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        build.connectTimeout(15, TimeUnit.SECONDS);
        build.retryOnConnectionFailure(true);//是否尝试重连

        // Uses a fixed host instead of ApiManager's base host, with no interceptor or converter,
        // so timerTick parses the raw body by hand.
        return new Retrofit.Builder()
                .baseUrl("http://realname.sdk.example/")//设置服务器路径
                .client(build.build())//设置okhttp
                .callbackExecutor(executorService)//回调方法在 这个线程执行
                .build();
    }

    //实名认证
    private RealNameInterface getRealNameInterface() {
        // Lazy creation: the first caller builds the Retrofit and proxy, and later calls reuse
        // them.
        if (realNameInterface == null) {
            realNameInterface = realNameRetrofit().create(RealNameInterface.class);
        }
        return realNameInterface;
    }

    /**
     * @Description: 实名认证心跳包，服务端返回 code == 1 时踢下线
     */
    public void timerTick(String userCode, int real, int adult) {

        try {
            Map<String, String> map = new HashMap<>();
            // real and adult are sent as decimal strings, so real = 1 and adult = 0 become "1" and
            // "0".
            map.put("userCode", userCode);
            map.put("game_id", mAppId);
            map.put("real", real + "");
            map.put("adult", adult + "");

            // The request is asynchronous, and its callbacks run on realNameRetrofit's
            // single-thread executor.
            Call<ResponseBody> timerTick = getRealNameInterface().timerTick(map);
            timerTick.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null) {
                        try {
                            try {
                                // string() reads the whole body and closes it. For a non-2xx
                                // status body() is null, and the exception that follows ends in
                                // the outer catch.
                                String string = response.body().string();
                                Log.i("user on line ...", "onResponse: " + string);
                                // An empty body is logged above and otherwise ignored.
                                if (!TextUtils.isEmpty(string)) {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // The value is discarded, but getInt throws if "status" is
                                    // missing or not an int, so such a reply never reaches the
                                    // code check.
                                    jsonObject.getInt("status");
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    // Only code 1 triggers kickOffLine, passing the server's msg;
                                    // for example {"status":0,"code":1,"msg":"m"} forces the user
                                    // offline with "m", and any other code does nothing.
                                    if (code == 1) {
                                        LSDK.getInstance().kickOffLine(msg);
                                    }
                                }
                            } catch (IOException e) {
                                // IOException comes from reading the body; JSON errors and other
                                // exceptions are caught by the outer handler, and both are only
                                // printed.
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed heartbeat is only logged, and the user stays online until a later
                    // tick returns code 1.
                    Log.i("user on line ...", "onFailure: " + (t != null ? t.getMessage() : ""));
                }
            });

        } catch (Exception e) {
            // Any exception while building the map, the interface or the call is printed and
            // swallowed, so the caller never learns that a heartbeat was not sent.
            e.printStackTrace();
        }
    }


}
