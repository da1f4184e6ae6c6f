/*
 * Fragment that shows a remembered account and logs it back in, then either enters the game or
 * asks the user to bind a phone or account. mAccount, mPassword and mLoginType hold the current
 * selection. onCreateView, onRecordClick and onDelete fill them, and the "enter game" click hands
 * them to mPresenter. The presenter answers through loginSuccess, loginFailed, usePhoneLogin or
 * useAccountLogin. loginSuccess keeps a login counter in SharedPreUtil that decides between
 * enterGame and a bind dialog. mPresenter is only assigned in setPresenter, and onResume, onClick
 * and onDestroy dereference it, so it must be set before the fragment resumes.
 */
package com.CytaVio.module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.common.LApplication;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.AccountPhoneActivity;
import com.CytaVio.module.login.contract.KSwitchAccountLoginContract;
import com.CytaVio.module.login.presenter.KSwitchAccountLoginPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.User;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.SwitchAccountPopupEditText;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view, the click listener for both buttons, and the record-click and
 * delete callback target of the account drop-down.
 */
public class KLoginAccountSwitchFragment extends BackBaseFragment
		implements View.OnClickListener,KSwitchAccountLoginContract.View,SwitchAccountPopupEditText.IOnDeleteSwitchUser,SwitchAccountPopupEditText.OnRecordClickListener {

	/**
	 * Passed to the drop-down through setAnchorView in onCreateView.
	 */
	private View mAnchorView;//账号indicator
	SwitchAccountPopupEditText mSAPEDTAccount;//账号
	private TextView mTvEnterGame;//进入游戏
	private TextView mTvLoginOtherAccount;//登录其他账号
	
	View mParentView;
	/**
	 * mAccount, mPassword and mLoginType are written together wherever a selection changes and are
	 * read together when logging in and when building the LoginUser saved after success.
	 */
	String mAccount;//账户
	String mPassword;
	LoginUser.LoginType mLoginType;//登录类型
	
	private KSwitchAccountLoginContract.Presenter mPresenter;

	/**
	 * Created with this fragment as its view; it is separate from mPresenter, which only
	 * setPresenter assigns.
	 */
	KSwitchAccountLoginPresenter kSwitchAccountLoginPresenter = null;

	public KLoginAccountSwitchFragment() {
		kSwitchAccountLoginPresenter = new KSwitchAccountLoginPresenter(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view ids are looked up by name through MResources rather than through
		// generated R constants.
		mParentView = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_login_account_switch_k", "layout"), container, false);

		mAnchorView = mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_account_switch_userImg"));
		mSAPEDTAccount = (SwitchAccountPopupEditText) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_account_switch_account"));
		mSAPEDTAccount.setAnchorView(mAnchorView);
		mSAPEDTAccount.setHint("请选择账号");
		mSAPEDTAccount.setOnRecordClickListener(this);
		mSAPEDTAccount.setOnDeleteSwitchUser(this);

		mTvEnterGame = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_account_switch_enter_game"));
		mTvLoginOtherAccount = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_account_switch_login_other_account"));
		mTvEnterGame.setOnClickListener(this);
		mTvLoginOtherAccount.setOnClickListener(this);

		// Prefers the drop-down's last login record; only when there is none does it fall back to
		// the user stored by UserManager.
		LoginUser mLastLoginUser = mSAPEDTAccount.getLastLoginUser();
		if (mLastLoginUser != null) {
			mAccount = mLastLoginUser.getName();
			if (!TextUtils.isEmpty(mAccount)) {
				mSAPEDTAccount.setText(mAccount);
			}

			// Password and type are copied even when the name is empty; onClick then stops at the
			// empty-account check.
			mPassword = mLastLoginUser.getPsw();
			mLoginType = mLastLoginUser.getType();
		} else {
			User user = UserManager.getInstance().readUser();
			if (user != null) {
				mAccount = user.getUserName();
				mPassword = user.getPwd();

				// With an empty stored name, mLoginType is left unchanged, so a fresh fragment
				// keeps it null.
				if (!TextUtils.isEmpty(mAccount)) {
					//判断登录类型
					if (SharedPreUtil.getBoolean(getActivity(), "isPhoneLogin",false)) {
						mLoginType = LoginUser.LoginType.PHONE_CODE;
					} else {
						mLoginType = LoginUser.LoginType.ACCOUNT_PWD;
					}
					mSAPEDTAccount.setText(mAccount);
				}
			}
		}
		return mParentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name on each click and compared with the clicked view's id.
		if (id == MResources.resourceId(getActivity(), "k_frg_login_account_switch_enter_game", "id")) {
			// When AppConfig.isLogin is false, login is refused and AppConfig.simulatorMsg is
			// shown instead.
			if (!AppConfig.isLogin) {
				ToastUtil.toastMsg(getActivity(), AppConfig.simulatorMsg);
				return;
			}

			if (TextUtils.isEmpty(mAccount)) {
				ToastUtil.toastMsg(getActivity(), "请选择账号");
				return;
			}

			// Reached only with a non-empty account, for example a record whose stored type is
			// null; the user is sent to another login method.
			if (mLoginType == null) {
				ToastUtil.toastMsg(getActivity(), "请使用其他账号登录");
				return;
			}

			//开始登录
			switch (mLoginType) {
				case PHONE_CODE:
					//短信登录
					mPresenter.phoneCodeLogin(getActivity(), mAccount, mPassword);
					break;
				case ACCOUNT_PWD:
					//用户登录
					mPresenter.accountPwdLogin(getActivity(), mAccount, mPassword);
					break;
				case FAST_LOGIN:
					//快速登录
					mPresenter.fastLogin(getActivity());
					break;
				default:
					break;
			}
		} else if (id == MResources.resourceId(getActivity(), "k_frg_login_account_switch_login_other_account", "id")) {
			//登录其他账号
			KLoginFirstFragment fragment = new KLoginFirstFragment();
			Bundle bundle = new Bundle();
			// isShowBack tells the first login fragment to offer a back control, and true for
			// replaceFragmentToActivity keeps this screen to return to.
			bundle.putBoolean("isShowBack", true);
			fragment.setArguments(bundle);
			replaceFragmentToActivity(fragment, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Subscribes on each resume and asks the drop-down to recheck its records, so deletions
		// made elsewhere show up.
		mPresenter.subscribe();
		mSAPEDTAccount.onCheckAccountSize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the presenter subscription, then drops the references to the constructor-made
		// presenter and the inflated view.
		mPresenter.unsubscribe();
		if (kSwitchAccountLoginPresenter != null) {
			kSwitchAccountLoginPresenter = null;
		}
		if (mParentView != null) {
			mParentView = null;
		}
	}
	
	//点击最近账号记录后的回调
	@Override
	public void onRecordClick(LoginUser loginUser) {
		// An empty record name leaves the text unchanged but still clears mAccount, so a later
		// enter-game click asks for an account.
		mAccount = loginUser.getName();
		if (!TextUtils.isEmpty(mAccount)) {
			mSAPEDTAccount.setText(mAccount);
		}
		mPassword = loginUser.getPsw();
		mLoginType = loginUser.getType();
	}

	//设置presenter
	@Override
	public void setPresenter(KSwitchAccountLoginContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	//登录成功后的数据
	@Override
	public void loginSuccess(final LoginDao loginDao) {
		// For fast login the server picks the identity: userName first, else accountName, with
		// loginDao's password either way. If both are empty, login is treated as failed and
		// nothing is saved.
		if (mLoginType == LoginUser.LoginType.FAST_LOGIN) {
			if(!TextUtils.isEmpty(loginDao.getUserName())){
				mAccount = loginDao.getUserName();
				mPassword = loginDao.getPassword();
			} else if(!TextUtils.isEmpty(loginDao.getAccountName())){
				mAccount = loginDao.getAccountName();
				mPassword = loginDao.getPassword();
			} else {
				ToastUtil.toastMsg(getActivity(), "登录失败，请重新登录");
				return;
			}

			// Reads the old count, stores count+1, and compares the old value with COUNT. If COUNT
			// were 2, the first two successes store 1 and 2 and enter the game. The third reads 2,
			// resets the counter to 0 and shows the bind prompt.
			int mLoginCount = SharedPreUtil.getInt(LApplication.getAppContext(),
					KLoginFirstFragment.LOGIN_COUNT, 0);

			SharedPreUtil.saveInt(LApplication.getAppContext(),
					KLoginFirstFragment.LOGIN_COUNT, mLoginCount + 1);

			if (mLoginCount >= KLoginFirstFragment.COUNT) {
				//计数清零并提示绑定
				SharedPreUtil.saveInt(LApplication.getAppContext(),
						KLoginFirstFragment.LOGIN_COUNT, 0);

				// If the fragment is detached at this point, neither the prompt nor enterGame
				// runs.
				if (getActivity() != null) {
					showBindAccountAndPhoneForUser(loginDao, false);
				}
			}
			else {
				enterGame(loginDao);
			}
		}
		else if (loginDao.getMobile() == 0) {
			enterGame(loginDao);
		}
		else {
			int mLoginCount = SharedPreUtil.getInt(LApplication.getAppContext(),
					KLoginFirstFragment.ACCOUNT_LOGIN_COUNT, 0);

			SharedPreUtil.saveInt(LApplication.getAppContext(),
					KLoginFirstFragment.ACCOUNT_LOGIN_COUNT, mLoginCount + 1);

			if (mLoginCount >= KLoginFirstFragment.COUNT) {
				//计数清零并提示绑定
				SharedPreUtil.saveInt(LApplication.getAppContext(),
						KLoginFirstFragment.ACCOUNT_LOGIN_COUNT, 0);

				if (getActivity() != null) {
					showBindPhoneForUser(loginDao, false);
				}
			}
			else {
				enterGame(loginDao);
			}
		}
	}

	/**
	 * Confirm delivers the login result, then opens BaseAccountActivity on its phone-binding page
	 * (showingType 5) and finishes this activity. Cancel goes to enterGame instead.
	 */
	private void showBindPhoneForUser(final LoginDao loginDao, boolean isCancelable) {
		DialogUtil.showTipDialog(
				getActivity(),
				"为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。",
				new DialogUtil.OnCustomTipListener() {
					@Override
					public void ensure() {
						SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
							@Override
							public void onPermissionGranted() {
								// This block runs only when the permission is granted, so the
								// account is added to the switch list only then. The denied branch
								// skips saving but otherwise does the same.
								LoginUser newLoginUser = new LoginUser(
										mAccount, mPassword, mLoginType);
								SharedPreUtil.saveSwitchAccount(getActivity(),
										newLoginUser);

								LSDK.getInstance()
										.send(LSDK.LOGIN_RESLUT, loginDao);

								Intent intent = new Intent(getActivity(),
										BaseAccountActivity.class);
								// NEW_TASK is set because the intent is started while this
								// activity is about to finish.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								//去手机绑定dialog
								intent.putExtra("showingType", 5);
								getActivity().startActivity(intent);
								// Passing 0 and 0 turns off the transition animation for the
								// switch.
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}

							@Override
							public void onPermissionDenied() {
								// The login result is sent before the binding screen opens, so the
								// caller is logged in whether or not binding is finished.
								LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);

								Intent intent = new Intent(getActivity(),
										BaseAccountActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								//去手机绑定dialog
								intent.putExtra("showingType", 5);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
						});
					}

					@Override
					public void cancel() {
						enterGame(loginDao);
					}
				}, "绑定手机", "取消", isCancelable);
	}

	/**
	 * Used after fast login. Neither button enters the game directly. Confirm ("绑定手机") opens phone
	 * binding (showingType 5), and the cancel slot, labelled "绑定账号", opens account binding
	 * (showingType 8).
	 */
	private void showBindAccountAndPhoneForUser(final LoginDao loginDao, boolean isCancelable) {

		DialogUtil.showTipDialog(
				getActivity(),
				"为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。",
				new DialogUtil.OnCustomTipListener() {
					@Override
					public void ensure() {

						SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
							@Override
							public void onPermissionGranted() {
								LoginUser newLoginUser = new LoginUser(
										mAccount, mPassword, mLoginType);
								SharedPreUtil.saveSwitchAccount(getActivity(),
										newLoginUser);

								LSDK.getInstance()
										.send(LSDK.LOGIN_RESLUT, loginDao);

								Intent intent = new Intent(getActivity(),
										BaseAccountActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								//去手机绑定dialog
								intent.putExtra("showingType", 5);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}

							@Override
							public void onPermissionDenied() {
								LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);

								Intent intent = new Intent(getActivity(),
										BaseAccountActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								//去手机绑定dialog
								intent.putExtra("showingType", 5);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
						});
					}

					@Override
					public void cancel() {
						// This second button leads to account binding rather than skipping it.
						// Saving, the login result and finishing follow the same order as the
						// confirm branch.
						SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
							@Override
							public void onPermissionGranted() {
								LoginUser newLoginUser = new LoginUser(
										mAccount, mPassword, mLoginType);
								SharedPreUtil.saveSwitchAccount(getActivity(),
										newLoginUser);

								LSDK.getInstance()
										.send(LSDK.LOGIN_RESLUT, loginDao);

								Intent intent = new Intent(getActivity(),
										BaseAccountActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								//去账号绑定
								intent.putExtra("showingType", 8);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}

							@Override
							public void onPermissionDenied() {
								LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);

								Intent intent = new Intent(getActivity(),
										BaseAccountActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								//去账号绑定
								intent.putExtra("showingType", 8);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
						});
					}
				}, "绑定手机", "绑定账号", isCancelable);
	}

	/**
	 * Saves the selection to the switch-account list only when the permission is granted. Both
	 * branches then show the welcome view, finish the activity without animation and send the
	 * login result.
	 */
	final void enterGame(final LoginDao loginDao) {

		SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
			@Override
			public void onPermissionGranted() {
				LoginUser newLoginUser = new LoginUser(
						mAccount, mPassword, mLoginType);
				SharedPreUtil.saveSwitchAccount(getActivity(),
						newLoginUser);

				//弹出欢迎信息
				new ToastUtil(LSDK.getInstance().mActivity).showWelcomeView(mAccount
						+ " , 欢迎回来 ", Toast.LENGTH_SHORT);

				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);

				LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
			}

			@Override
			public void onPermissionDenied() {
				new ToastUtil(LSDK.getInstance().mActivity).showWelcomeView(mAccount
						+ " , 欢迎回来 ", Toast.LENGTH_SHORT);

				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);

				LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
			}
		});
	}
	
	@Override
	public void loginFailed(String errorMsg) {
		// After showing the error it opens AccountPhoneActivity. showPage 2 is used for
		// PHONE_CODE, and 3 for every other type, including FAST_LOGIN. The current account is
		// passed as pass_text when non-empty.
		ToastUtil.toastMsg(getActivity(), errorMsg);
		if (mLoginType == LoginUser.LoginType.PHONE_CODE) {
			Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("showPage", 2);
			if(!TextUtils.isEmpty(mAccount)){
				intent.putExtra("pass_text",mAccount);
			}
			getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("showPage", 3);
			if(!TextUtils.isEmpty(mAccount)){
				intent.putExtra("pass_text",mAccount);
			}
			getActivity().startActivity(intent);
		}
	}

	/**
	 * A one-button dialog. Confirming makes this fragment's view visible and replaces it with the
	 * phone login fragment, prefilled with the mobile number when loginDao has one.
	 */
	@Override
	public void usePhoneLogin(final LoginDao loginDao) {
		//引导去手机号登录
		DialogUtil.showTipTwoDialog(getActivity(),
				"您已绑定手机，请使用手机登录",
				new DialogUtil.OnTipEnsureListener() {
					@Override
					public void ensure() {
						mParentView.setVisibility(View.VISIBLE);
						KPhoneLoginFragment phoneLoginFragment = new KPhoneLoginFragment();
						if(!TextUtils.isEmpty(loginDao.getMobileNum())){
							Bundle bundle = new Bundle();
							bundle.putString("use_mobile_num", loginDao.getMobileNum());
							phoneLoginFragment.setArguments(bundle);
						}
						replaceFragmentToActivity(phoneLoginFragment, true);
					}
				}, "确定");
	}

	/**
	 * Same pattern as usePhoneLogin, but routes to account/password login, prefilled with
	 * loginDao's account name when present.
	 */
	@Override
	public void useAccountLogin(final LoginDao loginDao) {
		DialogUtil.showTipTwoDialog(getActivity(),
				"您已绑定账号，请使用账号登录",
				new DialogUtil.OnTipEnsureListener() {
					@Override
					public void ensure() {
						mParentView.setVisibility(View.VISIBLE);
						KAccountPwdLoginFragment accountPwdLoginFragment = new KAccountPwdLoginFragment();
						if(!TextUtils.isEmpty(loginDao.getAccountName())){
							Bundle bundle = new Bundle();
							bundle.putString("use_account_name", loginDao.getAccountName());
							accountPwdLoginFragment.setArguments(bundle);
						}
						replaceFragmentToActivity(accountPwdLoginFragment, true);
					}
				}, "确定");
	}

	//删除最近账号一条数据后的回调
	@Override
	public void onDelete(LoginUser loginUser) {
		// A null record is ignored, and while detached no confirmation is shown, so nothing is
		// deleted.
		if (loginUser != null) {
			final String account = loginUser.getName();
			final String password = loginUser.getPsw();

			if (getActivity() != null) {
				DialogUtil.showTipDialog(getActivity(), "确定要删除账号：\n\n"
						+ account + "\n\n在本设备上的登录记录？\n（不会删除账号本身）",
						new DialogUtil.OnCustomTipListener() {
							@Override
							public void ensure() {
								// Removes the record by name and password, then re-reads the full
								// list so the screen reflects what is left.
								mSAPEDTAccount.deleteRecordFromCache(account,
										password);

								//然后再去读取一次所有的切换账号信息
								List<LoginUser> switchAccountList = SharedPreUtil
										.readSwitchUsers();

								//如果size为0，则销毁切换账号fragment，进入登录第一界面
								if (null == switchAccountList
										|| switchAccountList.size() == 0) {
									KLoginFirstFragment firstFragment = new KLoginFirstFragment();
									// With no records left, it moves to the first login screen
									// with false passed for the back-stack flag.
									replaceFragmentToActivity(firstFragment, false);
								}
								else{//如果size不为0，则展示最后一条登录的账号
									// Reversing the freshly read list puts its last entry first,
									// and that entry becomes the new selection.
									Collections.reverse(switchAccountList);
									// This local variable shadows the deleted record passed to
									// onDelete.
									LoginUser loginUser = switchAccountList.get(0);
									mSAPEDTAccount.setText(loginUser.getName());
									mAccount = loginUser.getName();
									mPassword = loginUser.getPsw();
									mLoginType = loginUser.getType();
								}
							}

							@Override
							public void cancel() {

							}
						}, "删除", "取消", true);
			}
		}
	}
}
