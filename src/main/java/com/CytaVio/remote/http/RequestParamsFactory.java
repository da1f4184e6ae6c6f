/*
 * Builds the key/value maps sent as request parameters, one public factory method per request
 * kind, such as init, login, registration, binding, payment, gift bags, sharing, order checks and
 * log reports. Each method starts from getBaseParams, which holds the app id, game version, agent
 * and package name. Some methods then pass that map through getDeviceParams, which adds device
 * identifiers and a patch marker from one DeviceInfo kept in a static field. The rest send only
 * the base keys. Each method finishes by adding its own request fields and returns a fresh map
 * that the caller owns.
 */
package com.CytaVio.remote.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.common.ExtraDataInfo;
import com.CytaVio.common.LApplication;
import com.CytaVio.common.PaymentInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.UnionCardDao;
import com.CytaVio.user.OnLineUser;
import com.CytaVio.utils.DeviceInfo;
import com.CytaVio.utils.EmulatorCheckUtil;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.SharedPreUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Stateless apart from the lazily created deviceInfo field, so its methods can be called in any
 * order; each call gets its own new HashMap.
 */
public class RequestParamsFactory {
	/**
	 * Makes a new map on every call, so callers may add keys without touching other requests.
	 * AppConfig.agent is concatenated with "" so the value is always a String, including "null"
	 * when agent is a null reference.
	 */
	private static HashMap<String, Object> getBaseParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gid", AppConfig.appId);
		map.put("gameVer", AppConfig.gameVer);
		map.put("agent", AppConfig.agent + "");
		map.put("package", LApplication.getAppContext().getPackageName());
		return map;
	}

	/**
	 * Created on the first getDeviceParams call and reused by every later call, so all requests
	 * report identifiers from the same DeviceInfo object.
	 */
	private static DeviceInfo deviceInfo;

	/**
	 * Adds device keys to the given map and returns that same map. The mContext passed in is the
	 * one used for the SharedPreUtil lookups, so callers that may hold a null context swap in the
	 * application context first.
	 */
	public static HashMap<String, Object> getDeviceParams(Context mContext, HashMap<String, Object> map) {

		// The null check only avoids rebuilding DeviceInfo; nothing here guards against two
		// threads creating it at once.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
		}
		// Appending "" turns a null getter result into the string "null" rather than a null value.
		// Note that imei and imei2 below are put without this, so they can be stored as null.
		map.put("udid", deviceInfo.getUuid() + "");
		map.put("mac", deviceInfo.getMac() + "");
		map.put("serial", deviceInfo.getSerialId() + "");
		map.put("imei", deviceInfo.getImei1());
		map.put("imei2", deviceInfo.getImei2());
		map.put("systemId", deviceInfo.getSystemId() + "");
		map.put("systemInfo", deviceInfo.getSystemInfo() + "");
		map.put("screen", deviceInfo.getScreen() + "");
		// 1代表安卓
		map.put("type", "1");
		// 网络类型
		map.put("net", deviceInfo.getNetWorkType() + "");
		// 如果应用中patch sdk版本和当前集成的sdk版本不一致，则上传patch
		// 为1，反之上传存储在本地的dex版本号
		String patchOkSdkVersion = SharedPreUtil.getString(mContext, "PATCH_SDK_VERSION", "0");
		// Reads the okSdkVersion metadata entry. When it is missing or empty, "5.4" is used
		// instead, the same fallback getShareLog applies.
		String okSdkVersion = LUtils.getMeteData(LApplication.getAppContext(), "okSdkVersion");
		if (TextUtils.isEmpty(okSdkVersion)) {
			okSdkVersion = "5.4";
		}

		// Example: nothing stored under PATCH_SDK_VERSION gives "0", which differs from "5.4", so
		// patch is the String "1". When the stored version equals the metadata version, patch is
		// the Integer from PATCH_DEX_VERSION, defaulting to 1. The value's type therefore depends
		// on the branch taken.
		if (!okSdkVersion.equals(patchOkSdkVersion)) {
			map.put("patch", "1");
		} else {
			map.put("patch", SharedPreUtil.getInt(mContext, "PATCH_DEX_VERSION", 1));
		}

		return map;
	}

	/*********
	 * 获取初始化请求的参数
	 *****************/
	public static HashMap<String, Object> getInitParamsData(Context mContext) {

		// Combines base and device keys, then adds the EmulatorCheckUtil results and the
		// advertising identifiers held in AppConfig as they are.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("bluetoothNotEnable", EmulatorCheckUtil.notHasBlueTooth());
		map.put("lightSensorNotEnable", EmulatorCheckUtil.notHasLightSensorManager(LApplication.getAppContext()));
		map.put("isComputerCPU", EmulatorCheckUtil.checkIsNotRealPhone());
		map.put("isEmulator", EmulatorCheckUtil.isEmulator());
		map.put("oaid", AppConfig.OAID);
		map.put("vaid", AppConfig.VAID);
		map.put("aaid", AppConfig.AAID);
		map.put("is_support_oaid", AppConfig.IS_SUPPORT_OAID);
		map.put("oaid_sdk_init_code", AppConfig.OAID_SDK_INIT_CODE);
		return map;
	}

	/***************
	 * 获取登录的参数
	 ********************/
	public static HashMap<String, Object> getLoginParamsData(Context mContext, String name, String password) {
		HashMap<String, Object> map = getBaseParams();
		// A null mContext is replaced by the application context here, as in the other two login
		// builders. Most other methods pass mContext straight through.
		map = getDeviceParams(mContext != null ? mContext : LApplication.getAppContext(), map);
		map.put("userName", name);
		map.put("password", password);

		return map;
	}

	/***************
	 * 获取验证码登录的参数
	 *******************/
	public static HashMap<String, Object> getCodeLoginParamsData(Context mContext, String mobile, String code, String codeType) {

		HashMap<String, Object> map = getBaseParams();
		map = getDeviceParams(mContext != null ? mContext : LApplication.getAppContext(), map);
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("codeType", codeType);

		return map;
	}

	/*********************
	 * 获取一键登录参数
	 ********************/
	public static HashMap<String, Object> getFastLoginParamsData(Context mContext) {
		HashMap<String, Object> map = getBaseParams();
		map = getDeviceParams(mContext != null ? mContext : LApplication.getAppContext(), map);
		return map;
	}

	/*
	 * 获取gu and sdk登录的参数
	 */
	public static HashMap<String, Object> getFuseLoginParamsData(Context mContext, String fuseId, String fuseToken, String nickName, String portrait) {

		// Puts the caller's nickname under userName and the portrait value under extra.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("uid", fuseId);
		map.put("token", fuseToken);
		map.put("userName", nickName);
		map.put("extra", portrait);
		return map;
	}

	/********** 获取注册参数 ********/
	public static HashMap<String, Object> getRegisterParamsData(Context mContext, String name, String passWord, int oneKey) {

		// oneKey goes in as an Integer, not converted to a String.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userName", name);
		map.put("password", passWord);
		map.put("oneKey", oneKey);

		return map;
	}

	/**********
	 * 获取手机注册参数
	 ***********************/
	public static HashMap<String, Object> getPhoneRegisterParamsData(Context mContext, String phone, String password, String verifyCode) {
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("mobile", phone);
		map.put("password", password);
		map.put("code", verifyCode);
		return map;
	}

	/****************
	 * 获取实名输入请求参数
	 *****************************/
	public static HashMap<String, Object> getIDCardParamsData(Context mContext, String realname, String IDCard, String userCode) {
		// Only base keys plus the three name and ID fields; mContext is not read and no device
		// keys are sent.
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("realName", realname);
		map.put("IDCard", IDCard);
		return map;
	}

	/****************
	 * 获取用户信息请求参数
	 *****************************/
	public static HashMap<String, Object> getUserRealParamsData(Context mContext, String userCode) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		return map;
	}

	// ****************** 绑定 开始 ************/
	/***************
	 * 获取绑定账号参数
	 *****************************/
	public static HashMap<String, Object> getBindAccountParamsData(Context mContext, String userName, String password, String userCode) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("userName", userName);
		map.put("password", password);
		return map;
	}

	/**************
	 * 获取绑定手机参数
	 ***********************/
	public static HashMap<String, Object> getBindPhoneParamsData(Context mContext, String mobile, String password, String code, String userCode) {
		// Unlike getBindAccountParamsData, this binding request also carries the device keys.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode);
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("code", code);
		return map;
	}
	// ****************** 绑定 结束 ************/

	// ****************** 解绑 开始 ************/
	/** 解绑手机 **/
	public static HashMap<String, Object> getUnBundlingPhoneParamsData(Context mContext, String mobile, String code, String userCode) {
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode);
		map.put("mobile", mobile);
		map.put("code", code);
		return map;
	}

	// ****************** 解绑 结束 ************/

	// ************************* 修改密码 begin ********************/
	/** 通过旧密码修改密码 */
	public static HashMap<String, Object> getPwdChangesPwdParamsData(Context mContext, String oldPwd, String newPwd, String userCode) {
		// Sends no device keys; the old and new passwords go in as given.
		HashMap<String, Object> map = getBaseParams();
		map.put("passwordOld", oldPwd);
		map.put("passwordNew", newPwd);
		map.put("userCode", userCode);

		return map;
	}

	/** 发送验证码的信息，忘记密码和手机绑定都会用到的方法 */
	public static HashMap<String, Object> getVerifyParamsData(Context mContext, String mobile, String type) {
		HashMap<String, Object> map = getBaseParams();
		map.put("mobile", mobile);
		map.put("type", type);
		return map;
	}

	/** 忘记或重置密码的参数 */
	public static HashMap<String, Object> getForgetPwdParamsData(Context mContext, String mobile, String code, String password) {
		HashMap<String, Object> map = getBaseParams();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("password", password);

		return map;
	}
	// ************************* 修改密码 end ********************/

	/** 获取log的参数 */
	public static HashMap<String, Object> getCrashLogParamsData(Context mContext, String log) {
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("log", log);
		return map;
	}

	/** 上报角色扩展数据的参数 */
	public static HashMap<String, Object> getExtraParamsData(Context mContext, ExtraDataInfo extraDataInfo, String userCode) {
		// Null or empty numeric role fields are sent as "0" through returnDataIfEmpty; the text
		// fields (ids and names) are put unchanged and may be null.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode + "");
		map.put("sceneId", extraDataInfo.getScene_Id());
		map.put("processId", extraDataInfo.getProcessId());
		map.put("roleId", extraDataInfo.getRoleId());
		map.put("roleTime", returnDataIfEmpty(extraDataInfo.getRoleTime()));
		map.put("roleName", extraDataInfo.getRoleName());
		map.put("serverId", extraDataInfo.getServerId());
		map.put("serverName", extraDataInfo.getServerName());
		map.put("level", returnDataIfEmpty(extraDataInfo.getLevel()));
		map.put("vip", returnDataIfEmpty(extraDataInfo.getVip()));
		map.put("balance", returnDataIfEmpty(extraDataInfo.getBalance()));
		map.put("currency", returnDataIfEmpty(extraDataInfo.getCurrency()));
		map.put("power", returnDataIfEmpty(extraDataInfo.getPower()));
		return map;
	}

	/**
	 * Example: null or "" becomes "0", while "12" stays "12". Whitespace such as " " is not empty
	 * to TextUtils and passes through.
	 */
	private static String returnDataIfEmpty(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}

	/** 上报在线数据参数 */
	public static HashMap<String, Object> getRoleOnLineParamsData(OnLineUser onLineUser, String userCode) {
		// Takes no context argument, so the application context supplies the device keys.
		HashMap<String, Object> map = getBaseParams();
		map = getDeviceParams(LApplication.getAppContext(), map);
		map.put("userCode", userCode + "");
		map.put("roleId", onLineUser.getRoleId());
		map.put("roleName", onLineUser.getRoleName());
		map.put("serverId", onLineUser.getServerId());
		map.put("serverName", onLineUser.getServerName());
		map.put("userName", onLineUser.getUserName());
		return map;
	}

	/** 请求创建订单参数 */
	public static HashMap<String, Object> getPamentParamsData(Context mContext, PaymentInfo paymentInfo, String userCode) {
		// Maps PaymentInfo's productId to the goodsCode key. Level, balance, currency and vip
		// default to "0" when empty, as in getExtraParamsData.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode + "");
		map.put("billNo", paymentInfo.getBillNo());
		map.put("goodsCode", paymentInfo.getProductId());
		map.put("extraInfo", paymentInfo.getExtraInfo());
		map.put("serverId", paymentInfo.getServerId());
		map.put("serverName", paymentInfo.getServerName());
		map.put("roleName", paymentInfo.getRoleName());
		map.put("roleId", paymentInfo.getRoleId());
		map.put("level", returnDataIfEmpty(paymentInfo.getLevel()));
		map.put("balance", returnDataIfEmpty(paymentInfo.getBalance()));
		map.put("currency", returnDataIfEmpty(paymentInfo.getCurrency()));
		map.put("vip", returnDataIfEmpty(paymentInfo.getVip()));
		map.put("partyName", paymentInfo.getPartyName());
		return map;
	}

	/** 获取支付记录的参数 */
	public static HashMap<String, Object> getPayRecordParamsData(Context mContext, String userCode, int count) {
		// count is sent as a String under length, while getMyGiftBagListParamsData sends its page
		// count as an Integer under the same key name.
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("length", String.valueOf(count));
		return map;
	}

	/** 获取支付宝支付的参数 */
	public static HashMap<String, Object> getAliPayParamsData(Context mContext, String userCode, String orderId) {
		// The Alipay, WeChat and phone-bill builders produce identical maps: base keys plus
		// userCode and orderId.
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("orderId", orderId);
		return map;
	}

	/** 获取微信支付的参数 */
	public static HashMap<String, Object> getWechatPayParamsData(Context mContext, String userCode, String orderId) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("orderId", orderId);
		return map;
	}

	/** 获取话费支付的参数 */
	public static HashMap<String, Object> getSparePayParamsData(Context mContext, String userCode, String orderId) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("orderId", orderId);
		return map;
	}

	/** 获取银联信息的参数 */
	public static HashMap<String, Object> getUnionInfoParamsData(Context mContext, String userCode) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		return map;
	}

	/** 获取保存银联信息的参数 */
	public static HashMap<String, Object> getUnionCardParamsData(Context mContext, String userCode, UnionCardDao unionCardDao) {
		// Copies each UnionCardDao field under its own key; a null unionCardDao throws
		// NullPointerException before the map is returned.
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("card", unionCardDao.getCard());
		map.put("type", unionCardDao.getType());
		map.put("mobile", unionCardDao.getMobile());
		map.put("name", unionCardDao.getName());
		map.put("IDCard", unionCardDao.getIDCard());
		map.put("expDate", unionCardDao.getExpDate());
		return map;
	}

	/** 获取银联支付的参数 */
	public static HashMap<String, Object> getUnionPayParamsData(Context mContext, String userCode, String card, String orderId) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("orderId", orderId);
		map.put("card", card);
		return map;
	}

	/** 删除银联卡的参数 */
	public static HashMap<String, Object> getUnionDeleteParamsData(Context mContext, String userCode, String card) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("card", card);
		return map;
	}

	/** 查找用户的参数 */
	public static HashMap<String, Object> getFindAccountParamsData(Context mContext) {
		// Only base and device keys are sent; there is no user-specific field.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());

		return map;
	}

	/** 领取激活码 */
	public static HashMap<String, Object> getReceiveGiftBagParamsData(Context mContext, String userCode, int length) {
		// Sends length as a String, converted with String.valueOf.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode);
		map.put("length", String.valueOf(length));

		return map;
	}

	/** 礼包详情的参数 */
	public static HashMap<String, Object> getGiftBagDetailParamsData(Context mContext, String giftCode, String userCode) {
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode);
		map.put("giftId", giftCode);

		return map;
	}

	/** 领取激活码的参数 */
	public static HashMap<String, Object> getMyGiftBagParamsData(Context mContext, String giftCode, String userCode, String serverId, String serverName, String roleId, String roleName) {
		// Server and role values are passed as given, with no "0" defaulting.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode);
		map.put("giftId", giftCode);
		map.put("serverId", serverId);
		map.put("serverName", serverName);
		map.put("roleId", roleId);
		map.put("roleName", roleName);

		return map;
	}

	/** 记录列表的参数 */
	public static HashMap<String, Object> getMyGiftBagListParamsData(Context mContext, String userCode, int pageCount) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("length", pageCount);

		return map;
	}

	/** 获取服务器列表的参数 */
	public static HashMap<String, Object> getServerList(Context mContext) {
		// mContext is not read; the map holds only the base keys.
		HashMap<String, Object> map = getBaseParams();

		return map;
	}

	/** 获取用户的角色列表参数 */
	public static HashMap<String, Object> getServerRoleList(Context mContext, String userCode, String serverId) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);
		map.put("serverId", serverId);

		return map;
	}

	/** 获取下载地址的参数 */
	public static HashMap<String, Object> getDownLoadUrl(Context mContext, String userCode) {
		HashMap<String, Object> map = getBaseParams();
		map.put("userCode", userCode);

		return map;
	}

	/** 获取分享参数 */
	public static HashMap<String, Object> getGetShare() {

		// Each call returns a new base map, so the caller can modify it safely.
		return getBaseParams();
	}

	/** s 获取平台右下角关注公众号信息 **/
	public static HashMap<String, Object> getGetPublicAccountCode() {
		return getBaseParams();
	}

	/** 上报分享记录的参数 */
	public static HashMap<String, Object> getShareLog(Context mContext, String style, String shareId, String userCode) {
		// The ver value comes from the okSdkVersion metadata, or "5.4" when that entry is missing
		// or empty, matching getDeviceParams.
		HashMap<String, Object> map = getDeviceParams(mContext, getBaseParams());
		map.put("userCode", userCode);
		map.put("shareId", shareId);
		map.put("style", style);
		String okSdkVersion = LUtils.getMeteData(LApplication.getAppContext(), "okSdkVersion");
		if (!TextUtils.isEmpty(okSdkVersion)) {
			map.put("ver", okSdkVersion);
		} else {
			map.put("ver", "5.4");
		}
		return map;
	}

	/** 获取订单的参数 */
	public static HashMap<String, Object> getCheckOrder(String userCode, String orderId) {
		// Holds the class lock for the whole build, so concurrent getCheckOrder calls read the
		// isNew file one at a time.
		synchronized (RequestParamsFactory.class) {
			HashMap<String, Object> map = getBaseParams();
			map.put("userCode", userCode);
			map.put("orderId", orderId);
			// The path is the external storage root, then the package name, then "isNew".
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LApplication.getAppContext().getPackageName() + "/" + "isNew";
			File file = new File(path);
			// isNew=1 is added when the file is missing, when its list is null or empty, or when
			// userCode is not in the list. The key is left out only when the list contains
			// userCode. Example: list ["a","b"] with userCode "c" gives isNew=1.
			if (file.exists()) {
				List<String> list = SharedPreUtil.readListStringFromLocal(LApplication.getAppContext(), path);
				// 本地名单中不包含这个usercode时，上传isNew
				if (list != null && list.size() > 0) {
					boolean contains = false;
					for (String s : list) {
						if (s.equals(userCode)) {
							contains = true;
							break;
						}
					}
					if (!contains) {
						map.put("isNew", 1);
					}
				} else {
					map.put("isNew", 1);
				}
			} else {
				// 说明它为新账号
				map.put("isNew", 1);
			}

			// Logs the complete parameter map, including userCode and orderId, at error level.
			Log.e("CheckOrder param ->", map.toString());
			return map;
		}
	}


	/** 上报日志的参数 */
	public static HashMap<String, Object> reportLog(JSONObject requestData,JSONObject bodyContent, int reportType,int adUser,String adv_Type) {

		// Device keys come from the application context because no context is passed in.
		HashMap<String, Object> map = getBaseParams();
		map = getDeviceParams(LApplication.getAppContext(), map);
		// requestData is sent as its string form.
		map.put("request", requestData.toString());
		// bodyContent is sent as its string form too; a null one is sent as "null".
		map.put("res", bodyContent);
		// reportType and adUser are stored as Integers, and adv_Type is stored under the key
		// advterType.
		map.put("reportType", reportType);
		map.put("adUserId", adUser);
		map.put("advterType", adv_Type);

		return map;
	}


}
