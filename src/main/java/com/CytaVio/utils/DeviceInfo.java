/*
 * Collects device, SIM, screen and network details once when constructed and serves them through
 * getters. The constructor runs getData, which fills the fields from TelephonyManager, Build, the
 * secure Android ID and the display, then keeps a TelephonyInfo for per-slot IMEI lookups. Most
 * getters return the values captured at construction, while getMac and getNetWorkType query again
 * on each call and getImei1/getImei2 go through TelephonyInfo.
 */
package com.CytaVio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.CytaVio.common.LApplication;
import com.DeviceIdentifiers;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo {

	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	private String serialId = "";
	private String mac;
	private String nativePhoneNumber;
	private String imei = "";
	private String imsi = "";
	private String systemId = "";
	private String uuidString = null;
	private String systemInfo = "";
	private String systemVer;
	private String model;
	private String maker;
	private String screen;
	private String netWorkType;
	/**
	 * Set by the field initialiser before the constructor body runs, so getData already has it.
	 */
	private Context context = LApplication.getAppContext();
	private TelephonyInfo telephonyInfo;

	public DeviceInfo() {
		getData(context);
		if (telephonyInfo == null) {
			telephonyInfo = TelephonyInfo.getInstance(context.getApplicationContext());
		}
	}

	@SuppressLint("MissingPermission")
	private void getData(Context context) {
		// One try covers the whole collection: the first exception, such as a SecurityException
		// when a phone permission is missing, stops it there and every later field keeps its
		// initial value. For example, if getLine1Number throws, imei stays "", uuidString stays
		// null and screen and mac stay null.
		try{
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		nativePhoneNumber = tm.getLine1Number();
		if (TextUtils.isEmpty(nativePhoneNumber)) {
			// A null or empty number becomes a fixed placeholder, so the number is non-null
			// whenever getData got past this step.
			nativePhoneNumber = "+0000";
		}
		imei = DeviceIdentifiers.getDeviceId(tm);
		serialId = tm.getSimSerialNumber();
		imsi = tm.getSubscriberId();
		systemVer = android.os.Build.VERSION.RELEASE;
		model = "";
		try {
			// URL-encoded, so spaces and '@' in the model name cannot clash with the '@' joins
			// below; a model "A B" becomes "A+B".
			model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		maker = "unKnow";
		try {
			maker = android.os.Build.MANUFACTURER;
		} catch (Exception e1) {
			maker = "unKnow";
		}

		// Joined as release@model@maker; release 10, model "A+B" and maker "X" give "10@A+B@X".
		systemInfo = systemVer + "@" + model + "@" + maker;
		systemId = DeviceIdentifiers.systemGetString(context.getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		// uuidString is still null on the single call from the constructor, so this block runs
		// once per instance.
		if (uuidString == null && TextUtils.isEmpty(uuidString)) {
			try {
				//模拟器里面获取的systemId为9774d56d682e549c，使用systemId获取uuid会导致重复，所以改用imei，imei为空时使用随机的uuid
				if (!"9774d56d682e549c".equals(systemId)){
					// nameUUIDFromBytes gives a name-based UUID, so the same Android ID yields the
					// same UUID each time; a null systemId throws here and ends in the outer
					// catch.
					uuidString = UUID.nameUUIDFromBytes(systemId.getBytes("utf8"))
							.toString();
				}else{
					if (imei != null){
						uuidString = UUID.nameUUIDFromBytes(imei.getBytes("utf8")).toString();
					}else{
						// Random, so this value differs between instances.
						uuidString = UUID.randomUUID().toString();
					}
				}
			} catch (UnsupportedEncodingException e) {
				// This RuntimeException is itself caught by the outer catch and only logged.
				throw new RuntimeException(e);
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 获取分辨率宽
		int screenHeight = dm.heightPixels;
		// Stored as width*height in pixels, for example "1080*1920".
		screen = screenWidth + "*" + screenHeight;
		netWorkType = LUtils.getNetWorkType(context);
		mac = LUtils.getMacAddress(context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取MAC地址
	 * 
	 * @return
	 */
	public String getMac() {
		// Chooses by API level: below 23 reads WifiInfo, 24 and 25 scan network interfaces for
		// wlan0, 27 and up ask LUtils; 23 and 26 match no branch and reach the same LUtils call at
		// the end, which also overwrites the cached mac field.
		String macSerial = "";
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion < Build.VERSION_CODES.M) {// 小于6.0
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if(null != info){
				return info.getMacAddress();
			}
		} else if (currentapiVersion > Build.VERSION_CODES.M && currentapiVersion < Build.VERSION_CODES.O) { // 大于6.0
			try {
				Enumeration<NetworkInterface> interfaces = NetworkInterface
						.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					NetworkInterface iF = interfaces.nextElement();
					if (!iF.getName().equalsIgnoreCase("wlan0")) {
						continue;
					} else {
						// A wlan0 without a hardware address ends the method with null rather than
						// using the fallback.
						byte[] addr = iF.getHardwareAddress();
						if (addr == null) {
							return null;
						}
						StringBuilder buf = new StringBuilder();
						for (byte b : addr) {
							// Each byte becomes two upper-case hex digits and a colon, then the
							// trailing colon is removed: bytes 0x0A, 0x1B give "0A:1B".
							buf.append(String.format("%02X:", b));
						}
						if (buf.length() > 0) {
							buf.deleteCharAt(buf.length() - 1);
						}
						macSerial = buf.toString();
						return macSerial;
					}

				}
			} catch (Throwable e) {
				// Any failure while scanning returns the empty string; a list without wlan0 leaves
				// the loop and reaches the fallback below.
				return macSerial;
			}
		}else if (currentapiVersion >= Build.VERSION_CODES.O_MR1) {//8.1
			if (context != null) {
				mac = LUtils.getMacAddress(context);
			}
			return mac;
		}
		if (context != null) {
			mac = LUtils.getMacAddress(context);
		}
		return mac;
	}

	/**
	 * 获取IMSI
	 * 
	 * @return
	 */
	public String getImsi() {
		return imsi;
	}

	public String getNativePhoneNumber() {
		return nativePhoneNumber;
	}

	public String getSerialId() {
		return serialId;
	}

	public String getImei() {
		return imei;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getUuid() {
		return uuidString;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public String getSystemVer() {
		return systemVer;
	}

	public String getModel() {
		return model;
	}

	public String getScreen() {
		return screen;
	}

	public String getNetWorkType() {
		if (context != null) {
			// Queried again on each call so it follows network changes after construction; the
			// stored value is only returned unchanged when context is null.
			netWorkType = LUtils.getNetWorkType(context);
		}
		return netWorkType;
	}

	/**
	 * 获取设备的第1张卡的imei
	 * @return
	 */
	public String getImei1() {
		return telephonyInfo.getImeiSIM1();
	}

	/**
	 * 获取设备的第2张卡的imei
	 * @return 第2张卡的imei，如果没有取第1张的imei
	 */
	public String getImei2() {
		// With slot 2 empty the slot 1 value is returned, so on a single-SIM device both getters
		// give the same IMEI.
		String imei = telephonyInfo.getImeiSIM2();
		if (TextUtils.isEmpty(imei)){
			imei = telephonyInfo.getImeiSIM1();
		}
		return imei;
	}
}
