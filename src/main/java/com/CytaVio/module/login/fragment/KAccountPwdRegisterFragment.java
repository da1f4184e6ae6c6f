/*
 * Shows the account-registration screen and, on a valid submit, asks the presenter to register and
 * log in. When the view is built and on each tap of the random button, the fields are filled with
 * a generated account name and a digits-only password. The register and random buttons are blocked
 * while AppConfig.isLogin is false. A successful result is handled as a login: credentials are
 * stored, the hosting activity is finished and the LoginDao is sent through LSDK.
 */
package com.CytaVio.module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.contract.KAccountPwdRegisterContract;
import com.CytaVio.module.login.presenter.KAccountPwdRegisterPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.SaveFileToDisk;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.TextViewUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.AccountPopupEditText;
import com.CytaVio.wight.ClearEditText;

import java.security.SecureRandom;
import java.util.Random;

public class KAccountPwdRegisterFragment extends BackBaseFragment
    implements View.OnClickListener, KAccountPwdRegisterContract.View,AccountPopupEditText.OnRecordClickListener {

  private View mParentView;

  private KAccountPwdRegisterContract.Presenter mPresenter;
  private FrameLayout mFlBack;
  private FrameLayout mFlRandomAccount;
  private ClearEditText mCETAccount;
  private ClearEditText mCETPassword;
  private TextView mTvRegisterNow;
  private TextView mTvTip;
  String mAccountName;
  String mPwd;

  /**
   * The presenter is expected to register itself back through setPresenter; that is the only place
   * mPresenter is assigned.
   */
  public KAccountPwdRegisterFragment() {
    new KAccountPwdRegisterPresenter(this);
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
    mParentView =
        inflater.inflate(
            MResources.resourceId(getActivity(), "l_frg_login_account_register_k", "layout"),
            container,
            false);
    mFlBack =
        (FrameLayout)
            mParentView.findViewById(MResources.getId(getActivity(), "k_account_register_back"));
    mFlRandomAccount =
        (FrameLayout)
            mParentView.findViewById(MResources.getId(getActivity(), "k_account_register_random"));
    mCETAccount =
        (ClearEditText)
            mParentView.findViewById(
                MResources.getId(getActivity(), "k_account_register_account_name"));
    mCETPassword =
        (ClearEditText)
            mParentView.findViewById(MResources.getId(getActivity(), "k_account_register_psw"));
    mTvRegisterNow =
        (TextView)
            mParentView.findViewById(MResources.getId(getActivity(), "k_account_register_now"));
    mTvTip = (TextView)mParentView.findViewById(MResources.getId(getActivity(), "k_account_register_tip"));

    mFlBack.setOnClickListener(this);
    mFlRandomAccount.setOnClickListener(this);
    mTvRegisterNow.setOnClickListener(this);
    // Makes two phrases of the tip text clickable. Both open the account activity in protocol mode
    // (showingType 6); protocol_Type 2 is used for the first phrase and 1 for the second.
    TextViewUtil.getInstance().setPartOnClickListener(mTvTip, "服务协议",new TextViewUtil.PartOnClickListener(){
      @Override public void partOnClick(View v) {
        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
        intent.putExtra("showingType", 6);
        intent.putExtra("protocol_Type", 2);
        startActivity(intent);
        getActivity().overridePendingTransition(0,0);
      }
    },"隐私声明",new TextViewUtil.PartOnClickListener(){
      @Override public void partOnClick(View v) {
        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
        intent.putExtra("showingType", 6);
        intent.putExtra("protocol_Type", 1);
        startActivity(intent);
        getActivity().overridePendingTransition(0,0);
      }
    });
    // Fills the fields before the view is returned, so the form never opens empty.
    randomTextForNameAndPassword();
    return mParentView;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == MResources.resourceId(getActivity(), "k_account_register_back", "id")) {
      // Back always pops the fragment manager's stack and is not blocked by the AppConfig.isLogin
      // check below.
      getFragmentManager().popBackStack();
    }else{
      // While this flag is false, both the register button and the random button only show
      // AppConfig.simulatorMsg.
      if (!AppConfig.isLogin) {
        ToastUtil.toastMsg(getActivity(), AppConfig.simulatorMsg);
        return;
      }
      if (id == MResources.resourceId(getActivity(), "k_account_register_now", "id")) {
        mAccountName = mCETAccount.getText().toString();

        mPwd = mCETPassword.getText().toString();
        if (TextUtils.isEmpty(mAccountName)) {
          ToastUtil.toastMsg(getActivity(), "请输入账号");
        } else if (TextUtils.isEmpty(mPwd)) {
          ToastUtil.toastMsg(getActivity(), "请输入密码");
        } else if (mPwd.length() < 6) {
          ToastUtil.toastMsg(getActivity(), "密码不能少于6位数");
        } else {
          mPresenter.registerAndLogin(getActivity(), mAccountName, mPwd);
        }
      } else if (id
          == MResources.resourceId(getActivity(), "k_account_register_random", "id")) {
        randomTextForNameAndPassword();
      }
    }

  }

  /**
   * 这是一个随机生成账号和密码
   */

  private void randomTextForNameAndPassword(){
    // For a 13-digit time such as 1234567890123, substring(2) gives "34567890123", so the name
    // becomes "ok34567890123" plus three random digits, for example "ok34567890123507".
    String currentTime = String.valueOf(System.currentTimeMillis());
    String accountName = "ok" + currentTime.substring(2) + randomString(3);
    mCETAccount.setText(accountName);
    mCETPassword.setText(randomString(10));
  }

  /**
   * Builds a string of len decimal digits; len 0 gives "".
   */
  private String randomString(int len){
    Random random = new SecureRandom();
    String s = "";
    for (int i = 0; i < len; i++) {
      // nextInt(9) returns 0 through 8, so the digit 9 never appears.
      int index = random.nextInt(9);
      s += index;
    }
    return s;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Subscribes on every resume, while unsubscribe runs only once, in onDestroy.
    mPresenter.subscribe();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mPresenter.unsubscribe();
  }

  @Override
  public void setPresenter(KAccountPwdRegisterContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void loginSuccess(final LoginDao loginDao) {
    // Called before the credentials are stored and before the permission-dependent steps.
    SaveFileToDisk.saveCurrentImage(getActivity());
    // 保存当前登录的账号和密码
    SharedPreUtil.saveLoginAccount(getActivity(), mAccountName, mPwd);
    // When the permission is granted, the new user is also added to the switch-account list; both
    // paths then show the welcome toast, finish the activity, log the LoginDao and send the
    // result.
    SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
      @Override public void onPermissionGranted() {
        LoginUser user =
            new LoginUser(mAccountName, mPwd, LoginUser.LoginType.ACCOUNT_PWD);
        SharedPreUtil.saveSwitchAccount(getActivity(), user);
        // The toast is built on the activity LSDK holds, because this fragment's activity is
        // finished right after.
        new ToastUtil(LSDK.getInstance().mActivity)
            .showWelcomeView(loginDao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
        LLog.e("loginDao ===  "+loginDao.toString());
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
      }

      @Override public void onPermissionDenied() {
        new ToastUtil(LSDK.getInstance().mActivity)
            .showWelcomeView(loginDao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
        LLog.e("loginDao ===  "+loginDao.toString());
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
      }
    });
  }

  @Override public void loginFailed(String msg) {
    ToastUtil.toastMsg(getActivity(), msg);
  }

  /**
   * Fills both fields from a saved record, replacing the generated values.
   */
  @Override public void onRecordClick(String accountName, String pwd) {
    mCETAccount.setText(accountName);
    mCETPassword.setText(pwd);
  }
}
