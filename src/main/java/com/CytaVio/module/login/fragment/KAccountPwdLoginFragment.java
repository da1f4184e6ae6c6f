/*
 * Shows the account-and-password login screen and hands valid input to a presenter, which reports
 * back through loginSuccess or loginFailed. onStart fills or clears the fields from the fragment
 * arguments. onClick checks the input and sets isLogining so that only one request runs at a time;
 * both result callbacks clear it. On success the credentials are stored, the hosting activity is
 * finished and the LoginDao is sent through LSDK. The presenter is subscribed in onResume and
 * unsubscribed in onDestroy.
 */
package com.CytaVio.module.login.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.contract.KAccountPwdLoginContract;
import com.CytaVio.module.login.presenter.KAccountPwdLoginPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.AccountPopupEditText;
import com.CytaVio.wight.ClearEditText;

public class KAccountPwdLoginFragment extends BackBaseFragment
    implements View.OnClickListener, KAccountPwdLoginContract.View ,AccountPopupEditText.OnRecordClickListener{
  /**
   * Argument key for an account name to pre-fill; an empty or missing value leaves the field
   * unchanged.
   */
  public static final String ACCOUNT_NAME = "use_account_name";
  /**
   * Argument key that decides whether the back button pops the fragment stack or finishes the
   * activity.
   */
  public static final String CANBACKSTACK = "canBackStack";

  private View mParentView;

  /**
   * Assigned only in setPresenter; the constructor discards the presenter it creates, so this
   * stays null until that presenter calls setPresenter back.
   */
  private KAccountPwdLoginContract.Presenter mPresenter;
  private FrameLayout mFlBack;
  private TextView mTvRegister;
  private TextView mTvLogin;
  private ClearEditText mCETPassword;
  private TextView mTvForgetPassword;
  private View mAnchorView;
  private AccountPopupEditText mAPEAccount;
  /**
   * Kept from the last login tap so loginSuccess can store exactly the credentials that were
   * submitted.
   */
  String mAccountName;
  String mPwd;
  private boolean mCanBackStack;
  /**
   * Set just before the presenter call and cleared in both loginSuccess and loginFailed; while
   * true, further login taps are ignored.
   */
  private boolean isLogining = false;

  public KAccountPwdLoginFragment() {
    new KAccountPwdLoginPresenter(this);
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Layouts and ids are resolved by name through MResources at runtime instead of through R
    // constants, so these strings must match the resource names.
    mParentView =
        inflater.inflate(
            MResources.resourceId(getActivity(), "l_frg_login_account_pwd_k", "layout"),
            container,
            false);
    mFlBack =
        (FrameLayout)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_frg_login_account_pwd_back"));
    mAnchorView =
        mParentView.findViewById(
            MResources.getId(getActivity(), "k_frg_login_account_pwd_userImg"));
    mAPEAccount =
        (AccountPopupEditText)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_frg_login_account_pwd_account_input"));
    mAPEAccount.setHint("请输入账号");
    // The popup of saved accounts is anchored to the user image, and picking an entry comes back
    // through onRecordClick.
    mAPEAccount.setAnchorView(mAnchorView);
    mAPEAccount.setInputType(InputType.TYPE_CLASS_TEXT);
    mAPEAccount.setOnRecordClickListener(this);
    mCETPassword =
        (ClearEditText)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_frg_login_account_pwd_password_input"));
    mTvLogin =
        (TextView)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_frg_login_account_pwd_login"));
    mTvRegister =
        (TextView)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_frg_login_account_pwd_register"));
    mTvForgetPassword =
        (TextView)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_frg_login_account_pwd_forget_password"));

    mFlBack.setOnClickListener(this);
    mTvLogin.setOnClickListener(this);
    mTvRegister.setOnClickListener(this);
    mTvForgetPassword.setOnClickListener(this);
    mTvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    return mParentView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart runs each time the fragment becomes visible. With no arguments, both fields are
    // wiped on every return to this screen, for example after coming back from the forget-password
    // activity.
    Bundle bundle = getArguments();
    if (bundle != null) {
      String accountName = bundle.getString(ACCOUNT_NAME);
      if (!TextUtils.isEmpty(accountName)) {
        mAPEAccount.setText(accountName);
      }
      // Re-read on every start; a bundle without the key gives false, which makes back finish the
      // activity.
      mCanBackStack = bundle.getBoolean(CANBACKSTACK);
    } else {
      mAPEAccount.setText("");
      mCETPassword.setText("");
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Click ids are compared with names looked up at runtime, so each branch costs a resource
    // lookup.
    if (id == MResources.resourceId(getActivity(), "k_frg_login_account_pwd_login", "id")) {
      mAccountName = mAPEAccount.getText().toString();
      mPwd = mCETPassword.getText().toString();
      if (TextUtils.isEmpty(mAccountName)) {
        ToastUtil.toastMsg(getActivity(), "请输入账号");
      } else if (TextUtils.isEmpty(mPwd)) {
        ToastUtil.toastMsg(getActivity(), "请输入密码");
      } else if (mPwd.length() < 6) {
        ToastUtil.toastMsg(getActivity(), "密码需6~20位长度");
      } else {
        // Ignores a second tap while a request is in flight; without this, two logins could run
        // and loginSuccess could run twice.
        if (isLogining) return;
        isLogining = true;
        mPresenter.accountPwdLogin(getActivity(), mAccountName, mPwd);
      }

    } else if (id == MResources.resourceId(getActivity(), "k_frg_login_account_pwd_register", "id")) {
      replaceFragmentToActivity(new KAccountPwdRegisterFragment(), true);
    }else if (id == MResources.resourceId(getActivity(), "k_frg_login_account_pwd_back", "id")) {
      if (mCanBackStack) {
        // If mCanBackStack is false, the activity is finished instead, even when there are
        // fragments below this one.
        popStack();
      } else {
        if (getActivity() != null) {
          getActivity().finish();
        }
      }
    }else if (id == MResources.resourceId(getActivity(), "k_frg_login_account_pwd_forget_password", "id")) {
      Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
      // Opens the account activity in its forget-password mode (showingType 4) with no transition
      // animation.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("showingType", 4);
      getActivity().startActivity(intent);
      getActivity().overridePendingTransition(0,0);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    mPresenter.subscribe();
    // Re-checks the saved-account list on every resume, so accounts stored elsewhere show up in
    // the popup.
    mAPEAccount.onCheckAccountSize();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is unsubscribed only here, although subscribe runs on every resume.
    mPresenter.unsubscribe();
    if (mParentView != null) {
      mParentView = null;
    }
  }

  @Override
  public void setPresenter(KAccountPwdLoginContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void loginSuccess(final LoginDao loginDao) {
    // Cleared first so the button works again even if a later step throws.
    isLogining = false;
    //保存当前登录的账号密码
    SharedPreUtil.saveLoginAccount(getActivity(), mAccountName, mPwd);
    //保存当前登录的用户信息（用户切换帐号使用）
    SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
      @Override public void onPermissionGranted() {
        LoginUser user =
            new LoginUser(mAccountName, mPwd, LoginUser.LoginType.ACCOUNT_PWD);
        SharedPreUtil.saveSwitchAccount(getActivity(), user);
        // The toast is built on the activity LSDK holds, not on this fragment's activity, which is
        // finished two lines later.
        new ToastUtil(LSDK.getInstance().mActivity)
            .showWelcomeView(loginDao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
        // The result is sent only after the activity is finished.
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
      }

      @Override public void onPermissionDenied() {
        new ToastUtil(LSDK.getInstance().mActivity)
            .showWelcomeView(loginDao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
      }
    });
  }

  @Override public void loginFailed(String msg) {
    isLogining = false;
    ToastUtil.toastMsg(getActivity(), msg);
  }

  /**
   * Fills both fields from a saved record chosen in the account popup.
   */
  @Override public void onRecordClick(String accountName, String pwd) {
    mAPEAccount.setText(accountName);
    mCETPassword.setText(pwd);
  }
}
