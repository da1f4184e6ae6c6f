package com.CytaVio.config;

import com.CytaVio.common.LApplication;
import com.CytaVio.remote.bean.InitDao;
import com.CytaVio.utils.SDKParams;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's shared settings and state: the game's ids, the keys, the init answer and the signed-in
 * user's flags.
 */
public class AppConfig {

    /**
     * Built-in secret: prefix of the request key before login and salt of every password hash.
     */
    public static final String SECRETTOKEN = "LocalSdkSecretToken_2026";
    /**
     * SDK settings read from this assets file; empty when the file is absent.
     */
    public static final String SDK_PARAMS_FILE = "sdk_params.properties";

    public static String appId;
    public static String appKey;
    public static String agent;
    public static String gameVer;
    public static String EncryptToken = "";

    /**
     * These are process-wide statics shared by every screen, and they keep their value until they
     * are assigned again.
     */
    public static boolean isInit;
    public static boolean isLogin;
    public static String simulatorMsg;
    public static int REALRESTRICTION;
    public static int onLineTime;
    public static boolean isOPenGift;

    public static boolean isFusion;
    public static boolean FUSION_EXIT;
    public static boolean FUSION_HIDE_FLOATVIEW;
    public static boolean FUSION_REALNAME;
    public static boolean openGdt;
    public static boolean openJrtt;

    public static boolean isLogout;
    /**
     * This is the only flag here that starts true.
     */
    public static boolean isShowFloatView = true;
    public static boolean isIDCard;
    public static boolean isOneKey;
    public static boolean isBindPhone;
    public static String userPhone;
    public static boolean isHadToRealNameRegister;
    public static boolean VISITOR;
    public static boolean isHideChangeAccount;
    public static boolean isPayWebViewIsShowing;
    public static String payOrderId;
    public static String account;
    public static String userCode;
    public static String password;

    public static final String noticeContentOfValidate = "根据国家相关规定，游戏用户需进行实名认证，请尽快完成实名认证。";
    public static final String fastGameLoginSuggestion = "您当前为游客身份，根据国家相关规定，游客体验时间有限，请尽快完成实名认证。";
    public static final String fastGameSuggestion = "快速游戏生成的账号仅保存在本设备，更换设备或清除数据后可能无法找回，建议登录后绑定手机或账号。";

    public static String qq;
    public static String phone;
    public static String qq_group;
    public static String newQQ;
    public static String agreement;
    public static String privacy;

    public static String OAID;
    public static String VAID;
    public static String AAID;
    public static String IS_SUPPORT_OAID;
    public static int OAID_SDK_INIT_CODE;

    private static SDKParams sdkParams;

    public static String getAppId() {
        return appId;
    }

    /**
     * Runs once and is cached; synchronized so concurrent first calls share a single read.
     * Whatever the first call loads, even nothing after an error, stays for the whole process.
     */
    public static synchronized SDKParams getSDKParams() {
        if (sdkParams == null) {
            Map<String, String> map = new HashMap<String, String>();
            try {
                InputStream in = LApplication.getAppContext().getAssets().open(SDK_PARAMS_FILE);
                Properties properties = new Properties();
                properties.load(in);
                in.close();
                // Copies the properties into a plain map; a missing key simply stays absent.
                for (String key : properties.stringPropertyNames()) {
                    map.put(key, properties.getProperty(key));
                }
            } catch (Exception e) {
                // no settings file: every key reads as absent
            }
            sdkParams = new SDKParams(map);
        }
        return sdkParams;
    }

    /**
     * Keeps what the init answer carries for the screens that read it later.
     */
    public static void cachingInitData(InitDao initDao) {
        // privacy and agreement stay null until this runs, and BaseAccountActivity.showProtocol
        // reads them.
        qq = initDao.getQQ();
        phone = initDao.getPhone();
        qq_group = initDao.getQqGroup();
        newQQ = initDao.getNewQQ();
        agreement = initDao.getAgreement();
        privacy = initDao.getPrivacy();
        // isInit becomes true only here, after the init fields have been copied.
        isInit = true;
    }
}
