// Stand-in for the Guopan channel SDK's GPApiFactory and its IGPApi: records calls, answers synchronously.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GPApiFactory {
    /** Test hooks: what the SDK was told. */
    public static final List<String> calls = new ArrayList<>();
    public static final List<GPSDKGamePayment> payments = new ArrayList<>();
    public static final List<GPSDKPlayerInfo> playerInfos = new ArrayList<>();
    public static String appId, appKey;
    public static IGPSDKInnerEventObserver innerEventObserver;
    /** Test hooks: set before the call; nextUin and nextPayResult are used once. */
    public static String nextUin;
    public static Integer nextPayResult;
    public static boolean certified;
    public static int certAge;

    private static int loginCount;
    private static final IGPApi API = new StandIn();

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(API);
    }

    public static IGPApi getGPApi() {
        return API;
    }

    private static class StandIn implements IGPApi {
        private String uin, token, accountName;

        @Override
        public void setLogOpen(boolean open) {
            calls.add("setLogOpen " + open);
        }

        @Override
        public void onCreate(Activity activity) {
            calls.add("onCreate");
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            calls.add("setSDKInnerEventObserver");
            innerEventObserver = observer;
        }

        @Override
        public void initSdk(Context context, String id, String key, IGPSDKInitObsv obsv) {
            calls.add("initSdk " + id + " " + key);
            appId = id;
            appKey = key;
            obsv.onInitFinish(new GPSDKInitResult());
        }

        @Override
        public void login(Application app, IGPUserObsv obsv) {
            // No login window is shown: the uin is nextUin once, else 10001, 10002 and so on, and
            // the token is random, whereas the Guopan SDK has the player log in.
            uin = nextUin != null ? nextUin : String.valueOf(10000 + ++loginCount);
            nextUin = null;
            token = UUID.randomUUID().toString().replace("-", "");
            accountName = "gp" + uin;
            calls.add("login " + uin);
            obsv.onFinish(new GPUserResult());
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public void logout() {
            calls.add("logout " + uin);
            uin = token = accountName = null;
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            calls.add("exit");
            GPExitResult result = new GPExitResult();
            result.mResultCode = 1;
            obsv.onExitFinish(result);
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            calls.add("buy " + payment.mSerialNumber);
            payments.add(payment);
            GPPayResult result = new GPPayResult();
            // Nothing is charged; the result code is nextPayResult once, else 4.
            result.mErrCode = nextPayResult != null ? nextPayResult : 4;
            nextPayResult = null;
            obsv.onPayFinish(result);
        }

        @Override
        public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            calls.add("createPlayerInfo " + info.mPlayerId);
            upload(info, obsv);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            calls.add("uploadPlayerInfo " + info.mPlayerId);
            upload(info, obsv);
        }

        private void upload(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            playerInfos.add(info);
            obsv.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            calls.add("queryCertInfo");
            GPQueryCertInfo info = new GPQueryCertInfo();
            // Certification comes from the certified and certAge hooks, not from any account.
            info.mHasCertified = certified;
            info.mAge = certAge;
            obsv.onQueryCertInfoFinish(new GPQueryCertResult(), info);
        }

        @Override
        public void openCertWindow(IGPOpenCertWindowObsv obsv) {
            calls.add("openCertWindow");
            GPOpenCertWindowResult result = new GPOpenCertWindowResult();
            result.mErrCode = 1;
            obsv.onOpenCertWindowFinish(result);
        }
    }
}
