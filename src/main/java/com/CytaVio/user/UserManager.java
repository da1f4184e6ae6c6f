/*
 * Singleton holding the in-memory logged-in User. saveUser fills it in and persists it through
 * UserInfo; readUser rebuilds a User from that file.
 */
package com.CytaVio.user;

import android.text.TextUtils;

/**
 *
 * 用户管理，提供用户是否登录的判断、修改等
 *
 */
public class UserManager {

	private static UserManager _instance = null;

	private UserManager() {

	}

	public static UserManager getInstance() {
		if (_instance == null) {
			synchronized (UserManager.class) {
				if (_instance == null) {
					_instance = new UserManager();
				}
			}
		}
		return _instance;
	}

	public boolean isLogin() {
		return mUser != null && mUser.isLogin();
	}

	public void saveUser(String userName, String pwd, String uid) {
		// An empty name or uid is ignored, and the current user is left unchanged.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(uid)) {
			return;
		}
		if (mUser == null)
			mUser = new User();
		mUser.setUserName(userName);
		mUser.setUid(uid);
		mUser.setPwd(pwd);
		if (uid != null) {
			mUser.setLogin(true);
			UserInfo mUserInfo = new UserInfo();
			mUserInfo.saveUserInfo(mUser);
		}
	}

	public void cleanUser() {
		mUser = null;
	}

	private User mUser = null;

	/**
	 * Never returns null: if no user is held, a blank one is created and kept.
	 */
	public User getUser() {
		if (mUser != null) {
			return mUser;
		}
		mUser = new User();
		return mUser;
	}

	/**
	 * 从本地读取用户信息
	 */
	public User readUser() {
		UserInfo userInfo = new UserInfo();
		if (userInfo.isFile()) {
			String msg = userInfo.readUserInfo();
			String[] Data;
			// The decoded text must hold at least three colon-separated fields, such as "a:b:c"
			// giving three parts; fewer fields, or no colon, give null.
			if (msg.contains(":") && (Data = msg.split(":")).length >= 3) {
				return new User(Data[0], Data[1], Data[2]);
			}
		}
		return null;
	}

}
