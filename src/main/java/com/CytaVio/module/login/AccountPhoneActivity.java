/*
 * Hosts either the phone login screen or the account-password login screen in one container,
 * chosen by the showPage extra, and can pre-fill it with the text passed under pass_text. What the
 * back key does depends on which tagged fragment is visible. On the phone login or
 * account-password login screen the activity finishes; on other screens the fragment last
 * registered through setFragment pops its own stack. Each resume hides the floating view from
 * FloatManger.
 */
package com.CytaVio.module.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.BackListener;
import com.CytaVio.module.BaseActivity;
import com.CytaVio.module.login.fragment.KAccountPwdLoginFragment;
import com.CytaVio.module.login.fragment.KPhoneLoginFragment;
import com.CytaVio.module.point.FloatManger;
import com.CytaVio.utils.ActivityListUtil;
import com.CytaVio.utils.MResources;

public class AccountPhoneActivity extends BaseActivity implements BackListener {

	public static Activity mAccountPhoneActivity;
	public static final String SHOW_PAGW = "showPage";
	public static final String PASS_TEXT = "pass_text";
	private BackBaseFragment backBaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityListUtil.addActivity(this);
		// Static handle to the latest instance; only its own onDestroy clears it.
		mAccountPhoneActivity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra reads as 0, which matches no case, so the activity opens with an
			// empty container; only 2 (phone login) and 3 (account-password login) add a fragment.
			int showpage = bundle.getInt(SHOW_PAGW);
			String loginContent = bundle.getString(PASS_TEXT);
			int id = MResources.resourceId(this, "contentFrame", "id");

			switch (showpage) {
				case 2:
					KPhoneLoginFragment kPhoneLoginFragment = new KPhoneLoginFragment();
					// Null or empty text adds no arguments; otherwise it goes under
					// "use_mobile_num" for the phone fragment, or under "use_account_name" below
					// for the account fragment.
					if (!TextUtils.isEmpty(loginContent)) {
						Bundle args = new Bundle();
						args.putString("use_mobile_num", loginContent);
						kPhoneLoginFragment.setArguments(args);
					}
					addFragmentToActivity(getFragmentManager(), kPhoneLoginFragment, id);
					break;
				case 3:
					KAccountPwdLoginFragment kAccountPwdLoginFragment = new KAccountPwdLoginFragment();
					if (!TextUtils.isEmpty(loginContent)) {
						Bundle args = new Bundle();
						args.putString("use_account_name", loginContent);
						kAccountPwdLoginFragment.setArguments(args);
					}
					addFragmentToActivity(getFragmentManager(), kAccountPwdLoginFragment, id);
					break;
			}
		}
	}

	@Override
	public int getContentViewId() {
		return MResources.resourceId(this, "l_activity_login_base", "layout");
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManger.getInstance().hideFloatingView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAccountPhoneActivity == this) {
			mAccountPhoneActivity = null;
		}
	}

	/**
	 * Tags are checked in order, and the first visible one decides. "kPhonePwdLogin",
	 * "kAccountRegister" and "kPhoneCodeLogin" give false through their empty branches even if a
	 * later tag is also visible; only "kPhoneLogin" and "kAccountPwdLogin" give true.
	 */
	public boolean getCanGoBack() {
		if (whenFragmentIsShowing("kPhonePwdLogin")) {

		} else if (whenFragmentIsShowing("kAccountRegister")) {

		} else if (whenFragmentIsShowing("kPhoneCodeLogin")) {

		} else if (whenFragmentIsShowing("kPhoneLogin")) {
			return true;
		} else if (whenFragmentIsShowing("kAccountPwdLogin")) {
			return true;
		}
		return false;
	}

	/**
	 * @param tag
	 * @return 依据tag判断当前fragment是否显示
	 */
	private boolean whenFragmentIsShowing(String tag) {
		// An empty or null tag, or a fragment that is absent or not visible, gives false.
		if (!TextUtils.isEmpty(tag)) {
			Fragment finByTagFragment = getFragmentManager().findFragmentByTag(tag);
			if (finByTagFragment != null && finByTagFragment.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Keep
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a root login screen back closes the activity, on any other screen the registered
			// fragment pops its stack, and with no fragment registered the default back handling
			// runs.
			if (getCanGoBack()) {
				finish();
				return true;
			} else if (backBaseFragment != null) {
				backBaseFragment.popStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setFragment(BackBaseFragment backBaseFragment) {
		// Each call replaces the previous target, so back follows the fragment that registered
		// last.
		this.backBaseFragment = backBaseFragment;
	}

}
