/*
 * Collects the phone's hardware identifiers on first use and caches them in a lazily created
 * singleton. getInstance asks TelephonyManager directly for per-slot IMEI and MEID on API 26 and
 * up; on older versions it calls getDeviceId(int) by reflection for slots 0, 1 and 2. Any failure
 * falls back to DeviceIdentifiers for both slots. If the first identifier is still empty, it is
 * replaced by the UTDevice id or, failing that, a UUID derived from Build fields.
 */
package com.CytaVio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.DeviceIdentifiers;
import com.ut.device.UTDevice;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 用来获取SIM卡(双卡切换支持)的IMEI码的工具类
 */
public final class TelephonyInfo {

    /**
     * Created on the first getInstance call and reused afterwards, so later Context arguments are
     * used only by the empty-id fallback.
     */
    private static TelephonyInfo telephonyInfo;
    private String imeiSIM1;
    private String imeiSIM2;
    private String meid;

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    private TelephonyInfo() {
    }

    @SuppressLint("MissingPermission")
    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            telephonyInfo.imeiSIM1 = DeviceIdentifiers.getDeviceId(telephonyManager);
            telephonyInfo.imeiSIM2 = null;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // The per-slot calls here replace the value read above. Any exception thrown
                    // by them, including a SecurityException, is handled by the catch below.
                    telephonyInfo.imeiSIM1 = telephonyManager.getImei();
                    telephonyInfo.imeiSIM2 = telephonyManager.getImei(1);
                    telephonyInfo.meid = telephonyManager.getMeid();
                }else{
                    telephonyInfo.imeiSIM1 = getDeviceIdBySlot(context, "getDeviceId", 0);
                    telephonyInfo.imeiSIM2 = getDeviceIdBySlot(context, "getDeviceId", 1);

                    telephonyInfo.meid = getDeviceIdBySlot(context, "getDeviceId", 2);

                }
            } catch (Exception e) {
                telephonyInfo.imeiSIM1 = DeviceIdentifiers.getDeviceId(telephonyManager);
                telephonyInfo.imeiSIM2 = DeviceIdentifiers.getDeviceId(telephonyManager);
            }
        }

        //获取设备唯一id
        if (TextUtils.isEmpty(telephonyInfo.imeiSIM1)) {
            String utdid = UTDevice.getUtdid(context);
            if (!TextUtils.isEmpty(utdid)) {
                telephonyInfo.imeiSIM1 = utdid;
            } else {
                telephonyInfo.imeiSIM1 = getDeviceUUID();
            }
        }

        return telephonyInfo;
    }

    /**
     * Any reflection failure, including a missing method or a call that throws, is rethrown as
     * GeminiMethodNotFoundException, which getInstance catches like any other exception.
     */
    private static String getDeviceIdBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {
        String imei = null;
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method getSimID = telephonyClass.getMethod(predictedMethodName, new Class[]{int.class});
            Object obj = getSimID.invoke(telephonyManager, new Object[]{Integer.valueOf(slotID)});
            if (obj != null) {
                imei = obj.toString();
            }

        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return imei;
    }

    static class GeminiMethodNotFoundException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * 得到设备唯一Id
     */
    private static String getDeviceUUID() {
        try {
            // String concatenation gives "2020" followed by eight digits, each one a field length
            // mod 10; for example, a BOARD of 12 characters adds "2".
            String dev = "2020" + Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.HARDWARE.length() % 10 + Build.ID.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.SERIAL.length() % 10;
            // The hash of that string becomes the high 64 bits and the serial's hash the low 64
            // bits, each sign-extended from int to long.
            return new UUID(dev.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
