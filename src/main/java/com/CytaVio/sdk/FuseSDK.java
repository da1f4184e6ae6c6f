/*
 * Bridges the game to a third-party SDK reached through IGPApi, covering initialization, login,
 * payment, exit, real-name checks and role reporting. initAtMainActivity obtains the IGPApi
 * asynchronously, starts its init, and mInitObsv sets mIsInitSuc on success, which login requires.
 * A successful platform login passes uid, token and account name to loginPlusx, which posts them
 * to the backend and forwards the parsed LoginDao to LSDK. Logout, login results and failures
 * travel back to the game through LSDK.send and the listeners passed in. The static mContext and
 * mIGPApi are shared by the callbacks, so initAtMainActivity must run first.
 */
package com.CytaVio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.CytaVio.common.ExitListener;
import com.CytaVio.common.ExtraDataInfo;
import com.CytaVio.common.IRealNameCallback;
import com.CytaVio.common.UserApiListenerInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.FuseInitDao;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.remote.bean.ZFOrderDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.ToastUtil;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPOpenCertWindowResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPOpenCertWindowObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FuseSDK {
	private static FuseSDK instance = null;
	private static CompositeSubscription mSubscriptions;
	/**
	 * Set by init and initAtMainActivity and later cast to Activity by payment, showTip and the
	 * upload callback, so it must hold an Activity.
	 */
	private static Context mContext;
	/**
	 * Stays null until the GPApiFactory callback in initAtMainActivity runs; exit, payment, logout
	 * and setExtraData call it without a null check.
	 */
	private static IGPApi mIGPApi;
	/**
	 * Kept so mExitObsv can reach the listener given to the latest exit call.
	 */
	private ExitListener exitlistener;
    private static UserApiListenerInfo userlistenerinfo;
    /**
     * Becomes true only when mInitObsv receives code 0, and login is refused until then.
     */
    private boolean mIsInitSuc = false;
	
	public static FuseSDK getInstance() {
		// Off the main thread this only prints a stack trace and goes on to return the instance
		// anyway.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				throw new Exception("The SDK must use in the main thread");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Double-checked creation: the second null test inside the lock stops two threads that
		// both saw null from building two instances.
		if (instance == null) {
			synchronized (LSDK.class) {
				if (instance == null) {
					instance = new FuseSDK();
				}
			}
		}

		return instance;
	}
	
	public boolean getLoginState() {
        // Returns true in every case, whatever the platform login state.
        return true;
    }
	/**
	 * SDK初始化
	 */
	public void init(final Context context, FuseInitDao dao) {
		// Only stores the context and shows a toast; it neither obtains mIGPApi nor sets
		// mIsInitSuc, and the cast fails for a non-Activity context.
		mContext=context;
        ToastUtil.toastMsg((Activity)context,"初始化成功");
	}
    public void login(Activity activity) {
        // Guarded by mIsInitSuc, which is set only after mIGPApi was assigned, so the call cannot
        // reach a null API.
        if (mIsInitSuc) {
            mIGPApi.login(activity.getApplication(), mUserObsv);
        }else{
            LLog.e("请在初始化成功后再调用登录");
        }
    }

    /**
	 * Application onCreate方法中调用
	 */
	public static void initAtApplication(Context context, String resourceClassName) {
		if (!AppConfig.isFusion) {

		}
	}

	/**
	 * 在MainActivity中初始化果盘SDK
	 */
	public void initAtMainActivity(final Context context) {
		// With isFusion false nothing happens, mIGPApi stays null and later calls that use it
		// fail.
		if (AppConfig.isFusion) {
			mSubscriptions = new CompositeSubscription();
			mContext=context;
			GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
				@Override
				public void onCallBack(IGPApi igpApi) {
					// Order inside the callback: keep the API, turn its logging off, pass onCreate
					// the Activity, register the logout observer, and only then start initSdk,
					// whose result arrives in mInitObsv.
					mIGPApi = igpApi;

					mIGPApi.setLogOpen(false);

					mIGPApi.onCreate((Activity) context);

					mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
						@Override
						public void onSdkLogout() {

                            ((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    LLog.d("sdk登出回调:登录成功");
                                    // An SDK-initiated logout is forwarded to the game as
                                    // LSDK.LOGOUT on the UI thread.
                                    LSDK.getInstance().send(LSDK.LOGOUT,"logout");
								}
							});
						}

						@Override
						public void onSdkSwitchAccount() {

						}
					});
					// App id and key come from the SDK params under GUOPAN_APPID and
					// GUOPAN_APPKEY.
					mIGPApi.initSdk(context, AppConfig.getSDKParams().getString("GUOPAN_APPID"), AppConfig.getSDKParams().getString("GUOPAN_APPKEY"), mInitObsv);

				}
			});
		}
	}


	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
            LLog.i("GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
			
			// Only 0 enables login; 1 and 2 toast a message telling the user to restart, 3 is only
			// logged, and other codes are ignored.
			switch (initResult.mInitErrCode) {
			case 0:
                LLog.d("初始化回调:初始化成功");
				mIsInitSuc = true;
                break;

			case 1:
                showTip(mContext,"初始化网络错误,请检查网络并重新打开应用重试!");
                LLog.e("初始化回调:初始化网络错误");
				break;

			case 2:
                showTip(mContext,"初始化配置错误,请重新打开应用重试!");
                LLog.e("初始化回调:初始化配置错误");
				break;

			case 3:
                LLog.d("初始化回调:游戏需要更新");
				break;
			}
		}
		
	};
	 private IGPUserObsv mUserObsv = new IGPUserObsv() {
	        @Override
	        public void onFinish(GPUserResult result) {
	            
	            switch (result.mErrCode) {
	                case 0:
                        LLog.e("登录回调:登录成功");
                        LLog.e("可通过getLoginUin获取用户唯一uid");
                        LLog.e("可通过getLoginToken获取用户的令牌");
	                    // The uid, token and account name are read from the API right after
	                    // success, then sent on with the fixed extra tag "guopan".
	                    String loginUid = mIGPApi.getLoginUin(); //获取loginUid
	                    String loginToken = mIGPApi.getLoginToken(); //获取loginToken
	                    String loginAccountName = mIGPApi.getAccountName(); //获取loginAccountName
                        LLog.e("【loginUid:"+loginUid+",loginAccountName:"+loginAccountName+"】");
                        loginPlusx(mContext,loginUid,loginToken,loginAccountName,"guopan");
	                    break;
	                case 1:
                        LLog.e("登录回调:登录失败");
                        break;
               default:
	                    break;
	            }
	        }
	    };
	    
    /**
     * 调用SDK退出游戏
     */
    public void exit(Activity activity, ExitListener exitlistener) {
        // Stored before calling exit because the result arrives later in mExitObsv.
        this.exitlistener =  exitlistener;
        mIGPApi.exit(mExitObsv);
    }
    
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult exitResult) {
            // Only code 1 calls ExitSuccess; 6 and 7 are only logged, so the game receives no
            // callback for them.
            switch (exitResult.mResultCode) {
                case 1:
                    LLog.e("退出回调:调用退出游戏，请执行退出逻辑");
                    exitlistener.ExitSuccess("exit");
                    break;
                case 6:
                    LLog.e("退出回调:调用退出弹框失败");
                    break;
                case 7:
                    LLog.e("退出回调:调用关闭退出弹框");
                    break;
            default:
                break;
            }
        }
    };
	
    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult payResult) {
            // A null result is dropped without logging.
            if (payResult!=null){ showPayResult(payResult); }
        }
    };
		
    void showPayResult(GPPayResult result) {
        // Each code is only logged with its matching message; nothing is reported back to the
        // game, and unlisted codes fall to the default log with result.toString().
        switch (result.mErrCode) {
            case -2:
                LLog.d("支付回调:参数错误");
                break;
            case -1:
                LLog.d("支付回调:无登陆");
                break;
            case 0:
                LLog.d("支付回调:购买成功");
                break;
            case 1:
                LLog.d("支付回调:用户被限制");
                break;
            case 2:
                LLog.d("支付回调:余额不足");
                break;
            case 3:
                LLog.d("支付回调:该订单已经完成");
                break;
            case 4:
                LLog.d("支付回调:用户取消");
                break;
            case 5:
                LLog.d("支付回调:服务器错误");
                break;
            case 6:
                LLog.d("支付回调:后台正在轮循购买");
                break;
            case 7:
                LLog.d("支付回调:后台购买成功");
                break;
            case 8:
                LLog.d("支付回调:后台购买超时");
                break;
            case 9:
                LLog.d("支付回调:登录态失效");
                break;
            case 1000:
                LLog.d("支付回调:其他错误");
                break;             
            default:
                LLog.d("支付回调:未知错误 " + result.toString());
                break;
        }
    }
    
    public void payment(Context context , ZFOrderDao payOrderDao){
        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = payOrderDao.getSubject(); 
        payParam.mPaymentDes = payOrderDao.getSubject(); 
        // The amount string becomes a float, e.g. "6.00" to 6.0f; a non-numeric amount throws
        // NumberFormatException here before buy is reached.
        payParam.mItemPrice = Float.parseFloat(payOrderDao.getAmount()); 
        payParam.mItemCount = 1; 
        // Uses the stored mContext, not the context parameter, as the payment Activity.
        payParam.mCurrentActivity = (Activity) mContext;  
        payParam.mSerialNumber = payOrderDao.getOrderId(); 
        payParam.mItemId = payOrderDao.getProductId()+"";
        payParam.mReserved = "";  
        payParam.mPlayerId = payOrderDao.getRoleId();  
        payParam.mPlayerNickName = payOrderDao.getRoleName();  
        payParam.mServerId = payOrderDao.getServerId(); 
        payParam.mServerName = payOrderDao.getServerName();  
        payParam.mRate = 10;
        // The outcome arrives asynchronously in mPayObsv.
        mIGPApi.buy(payParam,mPayObsv);
    }

	/**
	 * Static, so it relies on mIGPApi already set by initAtMainActivity; the platform logout and
	 * the LSDK.LOGOUT notice run together on the UI thread.
	 */
	public static void logout(final Activity context) {
        LLog.d("call logout api");
        
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mIGPApi.logout();
            	LSDK.getInstance().send(LSDK.LOGOUT,"logout");
            }
        });
    }
    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    public static void onCreate(Activity activity) {
        if (!AppConfig.isFusion) {
            
        }
    }

    public static void onDestroy(Activity activity) {
        if (!AppConfig.isFusion) {

        }
    }

    public static void onResume(Activity activity) {

    }

    public static void onPause(Activity activity) {

    }


    public static void onRestart(Activity activity) {

    }

    public static void onNewIntent(Intent intent) {

    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
	/**
     * plusx登录
     */
	private void loginPlusx(Context context, String uid, String token, String userName,String extra) {
    	// A new local CompositeSubscription is created for each login, separate from the static
    	// field.
    	CompositeSubscription mSubscriptions = new CompositeSubscription();
		HashMap<String, Object> params = RequestParamsFactory.getFuseLoginParamsData(context, uid, token, userName, extra);
		// The params map and the concatenation SECRETTOKEN + appKey go to TransformUtil.getParams,
		// and the resulting string is the fuseLogin request data.
		String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
		Subscription subscription = RetrofitUtil.getInstance().fuseLogin(data,
				new ProgressSubscriber<String>(true, context,
						new SubscriberOnNextListener<String>() {
							@Override
							public void onError(String e) {
								// The error text from the subscriber is shown as a toast as it is.
								Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNext(String dao) {
								// The backend response is JSON parsed into LoginDao and sent to
								// the game as LSDK.LOGIN_RESLUT.
								LoginDao loginDao = new Gson().fromJson(dao, LoginDao.class);
								LSDK.getInstance().send(LSDK.LOGIN_RESLUT,  loginDao);
							}
						}));
		mSubscriptions.add(subscription);
    }

	/*获取实名信息*/
	public void getRealnameInfo(Activity activity,final IRealNameCallback mRealNameCallback) {
		// Uses GPApiFactory.getGPApi() rather than the stored mIGPApi.
		GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
			@Override
			public void onQueryCertInfoFinish(GPQueryCertResult gpQueryCertResult, GPQueryCertInfo gpQueryCertInfo) {

				// The uid comes from UserManager's current user, read before the query result is
				// checked.
				String userCode = UserManager.getInstance().getUser().getUid();
				if(gpQueryCertResult.mErrCode==0){
					LLog.d("玩家是否已实名："+gpQueryCertInfo.mHasCertified);
					LLog.d("玩家的年龄："+gpQueryCertInfo.mAge);

					boolean isRealName = gpQueryCertInfo.mHasCertified;//是否已实名
					if(isRealName){
						// The flag is 0 for age 18 or more and 1 otherwise, e.g. age 17 gives 1
						// and age 18 gives 0.
						int adult = gpQueryCertInfo.mAge >= 18 ? 0: 1;
						mRealNameCallback.realName(userCode, adult);
						LLog.d("【callback realName to cp, userCode:"+userCode+",adult:"+ adult +"】");
					}else{
						mRealNameCallback.notRealName(userCode);
						// After the game hears notRealName, the certification window is opened;
						// its outcome is only logged.
						invokeOpenCertWindow();
						LLog.d("【callback notRealName to cp, userCode:"+userCode+"】");
					}
				}else{
					// A failed query is reported as realName with flag 0, the same value an adult
					// gets.
					mRealNameCallback.realName(userCode,0);
					LLog.e("查询实名信息失败，可能是未登录或发行关系的三方sdk未支持");
				}
			}
		});
	}
	
	/*提交用户扩展信息接口*/
	public void setExtraData(Activity activity,ExtraDataInfo extraDataInfo) {
	    LLog.d("【start call guopan submit playerInfo interface】");
	    /**必传参数**/
	    GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
	    gpsdkPlayerInfo.mGameLevel = extraDataInfo.getLevel();//玩家等级
	    gpsdkPlayerInfo.mPlayerId = extraDataInfo.getRoleId();//角色Id
	    gpsdkPlayerInfo.mPlayerNickName = extraDataInfo.getRoleName();//角色名称
	    gpsdkPlayerInfo.mServerId = extraDataInfo.getServerId();//区服Id
	    gpsdkPlayerInfo.mServerName = extraDataInfo.getServerName();//区服名称
	    
	    /**可选参数**/
	    try {
	        // A missing or non-numeric balance is caught and reported as 0, while "12.5" becomes
	        // 12.5f.
	        gpsdkPlayerInfo.mBalance = Float.parseFloat(extraDataInfo.getBalance());//玩家余额
	    } catch (Exception e) {
	        gpsdkPlayerInfo.mBalance = 0;
	    }
	    gpsdkPlayerInfo.mGameVipLevel = extraDataInfo.getVip();//vip等级
	    gpsdkPlayerInfo.mPartyName = "";//帮派名称
        LLog.d("上报的信息为:"+gpsdkPlayerInfo.mGameLevel+";"+gpsdkPlayerInfo.mPlayerId+";"+gpsdkPlayerInfo.mPlayerNickName+";"+gpsdkPlayerInfo.mServerId+";"+gpsdkPlayerInfo.mServerName);
        // The scene id picks the call: createRole goes to createPlayerInfo, enterServer and
        // levelUp go to uploadPlayerInfo with different mType values, and any other scene is only
        // logged and nothing is uploaded.
        if("createRole".equals(extraDataInfo.getScene_Id())){
            LLog.d("【创建角色】");
            gpsdkPlayerInfo.mType = 102;
            mIGPApi.createPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }else if("enterServer".equals(extraDataInfo.getScene_Id())){
            LLog.d("【进入游戏】");
            gpsdkPlayerInfo.mType = 100;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }else if("levelUp".equals(extraDataInfo.getScene_Id())){
            LLog.d("【角色升级】");
            gpsdkPlayerInfo.mType = 101;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }else{
            LLog.d("【其他场景:"+extraDataInfo.getScene_Id()+"】");
        }
       
	    
	    LLog.d("【end call guopan submit playerInfo interface】");
    }
    
 // 上报回调
    private static IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread of the stored mContext; a zero result code counts as
                    // success and any other as failure, both only logged.
                    if(gpUploadPlayerInfoResult.mResultCode==0){
                        LLog.d("上报数据回调:成功" );
                    }else{
                        LLog.e("上报数据回调:失败" );
                    }
                } 
            });

        }
    };
    
    private void invokeOpenCertWindow(){
        GPApiFactory.getGPApi().openCertWindow(new IGPOpenCertWindowObsv() {
            @Override
            public void onOpenCertWindowFinish(GPOpenCertWindowResult gpOpenCertWindowResult) {
                // Each outcome is only logged; a successful certification does not re-run the
                // query.
                switch (gpOpenCertWindowResult.mErrCode){
                    case 2://实名认证成功，可调用queryCertInfo查询实名信息
                        LLog.d("实名认证成功，可调用queryCertInfo查询实名信息");
                        break;
                    case 1://玩家本次取消实名认证
                        LLog.d("玩家本次取消实名认证");
                        break;
                    case 0://调起实名弹窗失败，可能是未登录或发行关系的三方sdk未支持
                        LLog.e("调起实名弹窗失败，可能是未登录或发行关系的三方sdk未支持");
                        break;
                }
            }
        });
    }

	private void showTip(final Context context,final String msg) {
		// A null context shows nothing; a non-null one must be an Activity for the cast to work.
		if(context!=null){
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
