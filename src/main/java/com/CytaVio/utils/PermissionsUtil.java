/*
 * Wraps Android runtime permission requests for either one permission or a sequence of
 * permissions, and reports each result through callbacks held in static fields. Callbacks fire
 * only when the caller's Activity passes its permission results into onRequestPermissionsResult. A
 * single request always uses code 10 and one stored callback. A multi request asks for one map
 * entry at a time, records that entry's key as its request code, and keeps the other entries
 * pending until a result arrives. requestPermissionAndRejectRemind chains the checks: treat the
 * permission as granted when runtime permissions don't apply or it is already held, otherwise
 * request it, and on denial show a rationale dialog or a toast.
 */
package com.CytaVio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 如果应用targetSdkVersion低于23，或系统版本低于android 6.0，则不需要动态申请权限；
 * 否则按照6.0的运行时权限进行申请
 */

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * 同时申请单条权限时，设置唯一的请求码，请求码不能大于65535
     */
    private static final int SINGLE_PERMISSION_REQUEST_CODE = 10;
    
    /**
     * 单个权限申请回调接口
     */
    private static IOnPermissionCallback mOnPermissionCallback = null;


    /**
     * 多个权限申请回调接口
     */
    private static IOnMultiPermissionCallback mOnMultiPermissionCallback = null;


    /**
     * 请求多条权限时保存每个权限被设置的请求码
     */
    private static List<Integer> mMultiPermissionsRequestCode = null;

    /**
     * 请求多条权限时尚未申请的权限，上一条有结果后再申请（一次只能申请一组）
     */
    private static Map<Integer, String> mMultiPermissionsPending = null;

    /**
     * 申请权限结果回调接口
     */
    public interface IOnPermissionCallback {
        /**
         * 用户同意授权
         */
        void onPermissionGranted();

        /**
         * 用户拒绝授权
         */
        void onPermissionDenied();
    }

    /**
     * 多个权限申请回调接口
     */
    public interface IOnMultiPermissionCallback {
        /**
         * 用户同意授权
         *
         * @param requestCode 该请求码用于区分是哪个权限被授予
         *                    使用该请求码与给每个权限标记的请求码进行比较，
         *                    匹配到的则是用户被授权的权限
         */
        void onPermissionGranted(int requestCode);

        /**
         * 用户拒绝授权
         *
         * @param requestCode 该请求码用于区分是哪个权限被拒绝
         *                    使用该请求码与给每个权限标记的请求码进行比较，
         *                    匹配到的则是用户被拒绝的权限
         */
        void onPermissionDenied(int requestCode);
    }

    /**
     * 申请权限结果返回处理
     *
     * @param activity     activity
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        /**
         * 单条权限被处理
         */
        Log.i(TAG, "onRequestPermissionsResult: 1111");
        // Any result with code 10 takes this branch, even when a multi-permission map used 10 as
        // one of its keys.
        if (requestCode == SINGLE_PERMISSION_REQUEST_CODE) {
            Log.i(TAG, "onRequestPermissionsResult: 222");
            // 回调只用一次，释放静态引用，不再持有申请的 activity
            IOnPermissionCallback callback = mOnPermissionCallback;
            // The field is cleared before the callback runs. A callback that calls
            // requestPermission again, as remindPermissionUsage does after a confirmed dialog,
            // then installs a new callback that is not wiped once this one returns.
            mOnPermissionCallback = null;
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // fires neither callback, and the stored callback has already been dropped.
            if (grantResults.length > 0) {
                // Only index 0 is read, because requestPermission always asks for exactly one
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        Log.i(TAG, "onRequestPermissionsResult: 333");
                        callback.onPermissionGranted();
                    } else {
                        Log.i(TAG, "onRequestPermissionsResult: 555");
                    }
                } else {
                    if (callback != null) {
                        Log.i(TAG, "onRequestPermissionsResult: 444");
                        callback.onPermissionDenied();
                    } else {
                        Log.i(TAG, "onRequestPermissionsResult: 666");
                    }
                }
            }
        }
        /**
         * 多条权限被处理
         */
        else if (mMultiPermissionsRequestCode != null && !mMultiPermissionsRequestCode.isEmpty()) {
            // Codes are appended and never removed, so this list holds every code requested so
            // far. A code that appears twice fires the callback once for each copy.
            int size = mMultiPermissionsRequestCode.size();
            int i = 0;
            while (i < size) {
                if (requestCode == mMultiPermissionsRequestCode.get(i)) {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (mOnMultiPermissionCallback != null) {
                                mOnMultiPermissionCallback.onPermissionGranted(mMultiPermissionsRequestCode.get(i));
                            }
                        } else {
                            if (mOnMultiPermissionCallback != null) {
                                mOnMultiPermissionCallback.onPermissionDenied(mMultiPermissionsRequestCode.get(i));
                            }
                        }
                    }
                }
                i++;
            }
            // The pending map is taken and the field is cleared before the recursive call, which
            // stores the remainder. Example: for {1:A, 2:B, 3:C}, result 1 requests B and leaves
            // {3:C} pending. Result 2 requests C and leaves {} pending. Result 3 passes the empty
            // map, which returns at once, so the field stays null.
            Map<Integer, String> pending = mMultiPermissionsPending;
            if (pending != null && mMultiPermissionsRequestCode.contains(requestCode)) {
                mMultiPermissionsPending = null;
                // The next entry reuses the current multi callback, so one callback receives
                // results for the whole sequence.
                requestMultiPermission(activity, pending, mOnMultiPermissionCallback);
            }
        }
    }

    /**
     * 执行权限申请，单条权限申请
     *
     * @param activity 要检查的Activity
     * @param permission 要申请的权限
     * @param callback 权限申请回调
     */
    public static void requestPermission(Activity activity, String permission,
                                         IOnPermissionCallback callback) {
        Log.i(TAG, "requestPermission: 1111");
        // The request is asynchronous and its result arrives later through
        // onRequestPermissionsResult. A second call made before that result replaces the first
        // callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, SINGLE_PERMISSION_REQUEST_CODE);
        mOnPermissionCallback = callback;
    }

    /**
     * 请求多个权限的入口
     *
     * @param activity           activity
     * @param mapPermissions     权限以及识别码
     * @param onPermissionResult 结果回调
     */
    public static void requestMultiPermission(Activity activity, Map<Integer, String> mapPermissions,
                                              IOnMultiPermissionCallback onPermissionResult) {
        // A null activity or an empty map returns without touching any static state, so the
        // previous callback stays in place.
        if (activity == null) {
            return;
        }
        if (mapPermissions == null || mapPermissions.isEmpty()) {
            return;
        }
        // Only the first entry is taken here; later entries are requested from
        // onRequestPermissionsResult.
        Iterator iterator = mapPermissions.entrySet().iterator();
        if (mMultiPermissionsRequestCode == null) {
            mMultiPermissionsRequestCode = new ArrayList<>();
        }
        if (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iterator.next();
            int reqCode = entry.getKey();
            mMultiPermissionsRequestCode.add(reqCode);
            // The copy leaves the caller's map unchanged, and LinkedHashMap keeps the caller's map
            // iteration order for the requests that follow.
            mMultiPermissionsPending = new LinkedHashMap<>(mapPermissions);
            mMultiPermissionsPending.remove(reqCode);
            // The entry key becomes the request code, and that code is later reported back to the
            // multi callback.
            ActivityCompat.requestPermissions(activity, new String[]{entry.getValue()}, reqCode);
        }
        mOnMultiPermissionCallback = onPermissionResult;
    }



    /**
     * dialog 提示权限的说明
     *
     * @param msg
     * @param permission
     * @param callback
     */
    public static void remindPermissionUsage(final Activity activity, String msg, final String permission,
                                             final IOnPermissionCallback callback) {
        // If any argument is missing, the method returns silently and the callback receives
        // neither result.
        if (activity == null || TextUtils.isEmpty(permission) || TextUtils.isEmpty(msg) || callback == null) {
            return;
        }
        // Right after a denial, this returns true when the system will still show its permission
        // prompt again. False means the user chose not to be asked again, so re-requesting would
        // not show any prompt.
        boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (flag) {
            // Confirming the dialog requests the permission again with the same callback;
            // cancelling it reports a denial.
            DialogUtil.showTipDialog(activity, msg, new DialogUtil.OnCustomTipListener() {
                @Override
                public void ensure() {
                    //请求权限
                    requestPermission(activity, permission, callback);
                }

                @Override
                public void cancel() {
                    callback.onPermissionDenied();
                }
            }, "获取","取消",false);
        } else {
            // Only these two permissions get an explanatory toast; any other permission goes
            // straight to the denial callback.
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                ToastUtil.toastMsg(activity, "您已禁止手机状态权限授权，请先到手机应用中勾选允许权限后再试");
            } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                ToastUtil.toastMsg(activity, "您已禁止打电话，请先到手机应用中勾选允许权限后再试");
            }
            callback.onPermissionDenied();
        }
    }

    /**
     * 判断是否需要动态申请权限
     *
     * @param context context
     * @return true：应用targetSdkVersion与系统版本均不低于6.0 false：其他情况
     */
    public static boolean isNeedToRequestPermission(Activity context) {
        if (context == null) {
            return false;
        }
        // Both conditions must hold: target SDK at least 23 and the device at least 23. For
        // example, target 22 on a newer device returns false.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            } else {
                // 低于6.0的系统没有运行时权限机制，不需要进行检查
                return false;
            }
        }
    }

    /**
     * 检查权限的状态
     *
     * @param activity   要检查的Activity
     * @param permission 要申请的权限
     * @return 权限的状态， 建议 使用@see isNeedToRequestPermission先判断 再调用这个方法。
     */
    public static boolean checkSelfPermission(Activity activity, String permission) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // The result is compared with DENIED, so any other value, that is PERMISSION_GRANTED,
        // counts as granted.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

    /**
     * 申请权限，被拒绝时提示权限用途
     *
     * @param msg
     * @param permission
     * @param callback
     */
    public static void requestPermissionAndRejectRemind(final Activity activity, final String permission, final String msg, final IOnPermissionCallback callback) {
        if (activity == null || callback == null || TextUtils.isEmpty(permission) || TextUtils.isEmpty(msg)) {
            return;
        }

        //不需要动态申请权限时直接视为已授权
        if (!PermissionsUtil.isNeedToRequestPermission(activity)) {
            callback.onPermissionGranted();
            return;
        }

        boolean resultFlag = checkSelfPermission(activity, permission);
        if (resultFlag) {
            //同意授权
            callback.onPermissionGranted();
            return;
        }

        //申请权限
        requestPermission(activity, permission, new IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                //同意授权
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            }

            @Override
            public void onPermissionDenied() {
                //拒绝授权，提示权限的用途
                remindPermissionUsage(activity, msg, permission, new IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        //同意授权
                        callback.onPermissionGranted();
                    }

                    @Override
                    public void onPermissionDenied() {
                        //拒绝授权
                        callback.onPermissionDenied();
                    }
                });
            }
        });
    }

}
