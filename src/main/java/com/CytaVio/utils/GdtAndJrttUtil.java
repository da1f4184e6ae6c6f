/*
 * Sends registration, login and purchase events to two ad-attribution SDKs, GDTAction and the
 * bytedance AppLog/GameReportHelper, and mirrors each event to ReportLogUtil as a small JSON
 * payload with fixed integer codes and an "gdt" or "jrtt" tag. The register and login method gates
 * each SDK on its own AppConfig flag and maps the server's register code to a method name
 * separately for each. gdtPayMethod combines the openGdt flag, a "GdtForWx" string and the pay
 * model to decide which Gdt purchase events fire. jrttPayMethod reports a purchase without
 * checking any flag.
 */
package com.CytaVio.utils;

import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.common.LApplication;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.remote.bean.ZFStatusDao;
import com.CytaVio.user.LoginUser;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.GDTAction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtAndJrttUtil {
	public static final String PHONE_LOGIN = "phone_login";
	public static final String ACCOUNT_LOGIN = "account_login";
	public static final String FAST_LOGIN = "fast_login";

	/**
	 * 广点通和 今日头条的注册 和登录
	 */
	public void gdtAndJrttRegisterAndLogin(LoginDao dataDao) {
		// 先监测今日头条
		if (AppConfig.openJrtt) {// 开启了 今日头条功能
			// Sets the user unique ID from the user code before the register and login events, so
			// those events attach to this user.
			AppLog.setUserUniqueID(dataDao.getUserCode());
			// 1 手机号 、 2 账号、3 一键 4 验证码 5 极速  6融合
			String registerMethod = "";
			// Maps register codes 1 to 6 to method names, so code 4 gives
			// "phone_verification_code_register". Code 0 or any other value leaves the name empty,
			// and then no register event or mirror report is sent.
			switch (dataDao.getRegister()) {
				case 0:
					break;
				case 1:
					registerMethod = "phone_register";
					break;
				case 2:
					registerMethod = "account_register";
					break;
				case 3:
					registerMethod = "one_key_register";
					break;
				case 4:
					registerMethod = "phone_verification_code_register";
					break;
				case 5:
					registerMethod = "fast_game_register";
					break;
				case 6:
					registerMethod = "fuse_register";
					break;

				default:
					break;
			}
			if (!TextUtils.isEmpty(registerMethod)) {
				GameReportHelper.onEventRegister(registerMethod, true);
				try {
					final JSONObject jrttJson = new JSONObject();
					jrttJson.put("setRegister", registerMethod);
					// The integers passed to the mirror report change by event: register uses 3,
					// login 5 and purchase 2. The second integer is 6 for Jrtt and 2 for Gdt.
					new ReportLogUtil().reportLog(LApplication.getAppContext(),
							jrttJson, null,
							3,
							6, "jrtt");
				} catch (JSONException e) {
				}

			}


			// 登录值  为  手机登录 、账号登录  、 极速登录
			List<LoginUser> users = SharedPreUtil.readSwitchUsers();
			// The login type comes only from the first saved switch user, and a null or empty list
			// sends no login event. Login types other than the three listed cases also send
			// nothing.
			if (users != null && users.size() > 0) {//只有登录过才会记录下来数据
				LoginUser loginUser = users.get(0);
				if (loginUser != null) {
					LoginUser.LoginType loginType = loginUser.getType();
					switch (loginType) {
						case ACCOUNT_PWD:
							GameReportHelper.onEventLogin(ACCOUNT_LOGIN, true);
							LLog.e("今日头条  --> 登录  EventUtils.setLogin  -->  " + ACCOUNT_LOGIN);
							jrttLoginReport(ACCOUNT_LOGIN);
							break;
						case FAST_LOGIN:
							GameReportHelper.onEventLogin(FAST_LOGIN, true);
							LLog.e("今日头条  --> 登录  EventUtils.setLogin  -->  " + FAST_LOGIN);
							jrttLoginReport(FAST_LOGIN);
							break;
						case PHONE_CODE:
							GameReportHelper.onEventLogin(PHONE_LOGIN, true);
							LLog.e("今日头条  --> 登录  EventUtils.setLogin  -->  " + PHONE_LOGIN);
							jrttLoginReport(PHONE_LOGIN);
							break;
					}
				}

			}
		}
		// 再监测广点通的
		if (AppConfig.openGdt) {// 开启广点通开关
			String registerMethod = "";
			// Same code-to-name mapping as the Jrtt branch, repeated so Gdt still reports when
			// Jrtt is off. When a code is added, both switches need the same change.
			switch (dataDao.getRegister()) {
				case 0:
					break;
				case 1:
					registerMethod = "phone_register";
					break;
				case 2:
					registerMethod = "account_register";
					break;
				case 3:
					registerMethod = "one_key_register";
					break;
				case 4:
					registerMethod = "phone_verification_code_register";
					break;
				case 5:
					registerMethod = "fast_game_register";
					break;
				case 6:
					registerMethod = "fuse_register";
					break;

				default:
					break;
			}
			if (!TextUtils.isEmpty(registerMethod)) {
				JSONObject registerJsonObject = new JSONObject();
				try {
					registerJsonObject.put("REGISTER_METHOD", registerMethod);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The REGISTER action is logged even if the put above threw, in which case its
				// payload is empty.
				GDTAction.logAction("REGISTER", registerJsonObject);
				try {
					final JSONObject jrttJson = new JSONObject();
					jrttJson.put("REGISTER", "REGISTER");
					jrttJson.put("registerMethod", registerMethod);
					new ReportLogUtil().reportLog(LApplication.getAppContext(),
							jrttJson, null,
							3,
							2, "gdt");
				} catch (JSONException e) {
				}

			}
		}
	}

	/*上报今日头条的登录*/
	private void jrttLoginReport(String loginTag) {
		try {
			final JSONObject jrttJson = new JSONObject();
			jrttJson.put("setLogin", loginTag);
			new ReportLogUtil().reportLog(LApplication.getAppContext(),
					jrttJson, null,
					5,
					6, "jrtt");
		} catch (JSONException e) {
		}
	}

	/**
	 * 广点通  和微信支付
	 */
	public void gdtPayMethod(ZFStatusDao zfStatusDao) {
		Log.e("检查数据 是否广点通== ", AppConfig.openGdt + "");
		if (AppConfig.openGdt) {///开启了广点通
			String GdtForWxStr = LUtils.getMeteData(
					LApplication.getAppContext(),
					"GdtForWx");
			boolean GdtForWx;
			// GdtForWx is true only for the exact string "true". Null, empty or "TRUE" all give
			// false.
			if (TextUtils.isEmpty(GdtForWxStr) || !("true".equals(GdtForWxStr))) {
				GdtForWx = false;
			} else {
				GdtForWx = true;
			}
			// Only getNew() == 1 counts as the new pay model. Any other value takes the old-model
			// branch.
			boolean newPayModel = zfStatusDao.getNew() == 1;
			// New model: the order completion is logged only when GdtForWx is false, and the
			// purchase amount is always reported. Old model: the purchase is reported only when
			// GdtForWx is false, so with GdtForWx true nothing is sent.
			if (newPayModel) {// 新支付接口

				if (!GdtForWx) {// 广点通用于微信时 不发送下单
					Log.e("检查数据 gdtPayMethod== ", "广点通下单接口调用 === " + zfStatusDao.toString());
					// 广点通下单接口 放在这里
					GDTAction.logAction("COMPLETE_ORDER");
					try {
						final JSONObject jrttJson = new JSONObject();
						jrttJson.put("COMPLETE_ORDER", "COMPLETE_ORDER");
						new ReportLogUtil().reportLog(LApplication.getAppContext(),
								jrttJson, null,
								4,
								2, "gdt");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				reportAmountForGdt(zfStatusDao);
			} else {
				if (!GdtForWx) {// 广点通用于微信时 不上报
					reportAmountForGdt(zfStatusDao);
				}
			}
		}
	}

	/**
	 * 上报 广点通  充值
	 *
	 * @param zfStatusDao
	 */
	private void reportAmountForGdt(ZFStatusDao zfStatusDao) {
		try {
			Log.e("检查数据 gdtPayMethod== ", "广点通支付接口调用 === " + zfStatusDao.toString());
			// 普通的充值
			JSONObject data = new JSONObject();
			// Uses getAmount() as given. The Jrtt purchase instead uses getJrttAmount().
			data.put("value", zfStatusDao.getAmount());
			GDTAction.logAction("PURCHASE", data);
			try {
				final JSONObject jrttJson = new JSONObject();
				jrttJson.put("PURCHASE", "PURCHASE");
				jrttJson.put("amount", zfStatusDao.getAmount());
				new ReportLogUtil().reportLog(LApplication.getAppContext(),
						jrttJson, null,
						2,
						2, "gdt");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 今日头条支付上报
	 */

	public void jrttPayMethod(ZFStatusDao zfStatusDao) {

		// This method does not check AppConfig.openJrtt itself. Only the purchase flag and the
		// amount are set; the other fields are null and the count is 1.
		GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, zfStatusDao.getJrttAmount());
		try {
			final JSONObject jrttJson = new JSONObject();
			jrttJson.put("setPurchase", zfStatusDao.getJrttAmount());
			new ReportLogUtil().reportLog(LApplication.getAppContext(),
					jrttJson, null,
					2,
					6, "jrtt");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
