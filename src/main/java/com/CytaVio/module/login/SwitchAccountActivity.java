/*
 * Hosts the account-switch page when started with showPage set to 1. The back key never closes the
 * activity here. While the fragment tagged "loginAccountSwitch" is visible, the key is consumed
 * with no effect. Otherwise the fragment last registered through setFragment pops its stack, or
 * the default handling runs if none is registered. Each resume hides the floating view, and the
 * static mSwitchActivity exposes the current instance.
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
import com.CytaVio.module.login.fragment.KLoginAccountSwitchFragment;
import com.CytaVio.module.point.FloatManger;
import com.CytaVio.utils.ActivityListUtil;
import com.CytaVio.utils.MResources;

public class SwitchAccountActivity extends BaseActivity implements BackListener {

	public static Activity mSwitchActivity;
	public static final String SHOW_PAGW = "showPage";
	private BackBaseFragment backBaseFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityListUtil.addActivity(this);
		// Static handle to the latest instance; only its own onDestroy clears it.
		mSwitchActivity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra reads as 0, and any value other than 1 adds no fragment, leaving the
			// container empty.
			int showpage = bundle.getInt(SHOW_PAGW);
			switch (showpage) {
				case 1:
					KLoginAccountSwitchFragment kLoginAccountSwitchFragment = new KLoginAccountSwitchFragment();
					addFragmentToActivity(getFragmentManager(),
							kLoginAccountSwitchFragment,
							MResources.resourceId(this, "contentFrame", "id"));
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
		if (mSwitchActivity == this) {
			mSwitchActivity = null;
		}
	}


	/**
	 * A visible "kLoginFirst" fragment ends in the empty branch and gives false before
	 * "loginAccountSwitch" is checked, so back then goes to popStack.
	 */
	public boolean canGoBack() {
		if (whenFragmentIsShowing("kLoginFirst")) {

		} else if (whenFragmentIsShowing("loginAccountSwitch")) {
			return true;
		}
		return false;
	}

	/**
	 * @param tag
	 * @return 依据tag判断当前fragment是否显示
	 */
	private boolean whenFragmentIsShowing(String tag) {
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
			if (canGoBack()) {
				// Consumes back without finish(), so the switch page cannot be left with the back
				// key.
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
		// Replaced on each call; back follows the fragment that registered last.
		this.backBaseFragment = backBaseFragment;
	}
}
