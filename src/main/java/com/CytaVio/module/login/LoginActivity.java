/*
 * Opens the first login page in a single container and keeps the user on it. While the fragment
 * tagged "kLoginFirst" is visible, the back key is consumed with no effect; otherwise it goes to
 * the fragment last registered through setFragment, which pops its stack. The static
 * mLoginActivity exposes the first live instance, and each resume hides the floating view from
 * FloatManger.
 */
package com.CytaVio.module.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.BackListener;
import com.CytaVio.module.BaseActivity;
import com.CytaVio.module.login.fragment.KLoginFirstFragment;
import com.CytaVio.module.point.FloatManger;
import com.CytaVio.utils.ActivityListUtil;
import com.CytaVio.utils.MResources;

public class LoginActivity extends BaseActivity implements BackListener {

	public static Activity mLoginActivity;
	private BackBaseFragment backBaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityListUtil.addActivity(this);
		// Only the first instance is stored, and only its own onDestroy clears it.
		if (mLoginActivity == null){
			mLoginActivity = this;
		}
		// A new first-page fragment is added on every onCreate, without checking
		// savedInstanceState.
		KLoginFirstFragment kLoginFirstFragment = new KLoginFirstFragment();
		addFragmentToActivity(getFragmentManager(),
				kLoginFirstFragment,
				MResources.resourceId(this, "contentFrame", "id"));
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
		if (mLoginActivity == this) {
			mLoginActivity = null;
		}
	}

	public Fragment getVisibleFragment() {
		// Only the fragment tagged "kLoginFirst" is looked up; others return null.
		Fragment finByTagFragment = getFragmentManager().findFragmentByTag("kLoginFirst");
		if (finByTagFragment != null && finByTagFragment.isVisible()) {
			return finByTagFragment;
		}
		return null;
	}

	@Keep
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment visibleFragment = getVisibleFragment();
			// A null result fails instanceof, so when the first page is hidden, back passes on to
			// the registered fragment or to the default handling.
			if (visibleFragment instanceof KLoginFirstFragment) {
				// Returning true without finish() makes back do nothing on the first page.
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
		this.backBaseFragment = backBaseFragment;
	}

}
