/*
 * Logs in with a phone number and a password through the presenter, after checking that both
 * fields are non-empty. A number and password can be filled together by picking a
 * PhonePopupEditText record. The back button and the code-login link both pop the back stack to
 * return to the previous fragment. On loginSuccess the credentials are saved, the host activity
 * finishes and the result is sent through LSDK; isLogining blocks a second request until
 * loginSuccess or loginFailed arrives.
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
import com.CytaVio.module.login.contract.KPhonePwdLoginContract;
import com.CytaVio.module.login.presenter.KPhonePwdLoginPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.ClearEditText;
import com.CytaVio.wight.PhonePopupEditText;

public class KPhonePwdLoginFragment extends BackBaseFragment implements View.OnClickListener, KPhonePwdLoginContract.View, PhonePopupEditText.OnPhoneRecordClickListener {

    private FrameLayout mFlBack;
    private TextView mTvLogin, mTvUseCodeLogin, mTvForgetPassword;
    private ClearEditText mCETPassword;
    private View mParentView;
    /**
     * Set only in setPresenter; the presenter built in the constructor is given this view and is
     * not stored here.
     */
    private KPhonePwdLoginContract.Presenter mPresenter;
    private PhonePopupEditText mPPEPhoneNum;
    private View mAnchorView;
    private boolean isLogining = false;
    /**
     * These two are captured at the login click and reused in loginSuccess, so the saved
     * credentials match what was submitted.
     */
    String mPhoneNum;
    String mPwd;

    public KPhonePwdLoginFragment() {
        new KPhonePwdLoginPresenter(this);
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

        mParentView = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_login_phone_pwd_k", "layout"), container, false);
        mFlBack = (FrameLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_back"));
        mAnchorView = mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_userImg"));
        mPPEPhoneNum = (PhonePopupEditText) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_phone_input"));
        mPPEPhoneNum.setHint("请输入手机号");
        mPPEPhoneNum.setAnchorView(mAnchorView);
        mPPEPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPPEPhoneNum.setOnPhoneRecordClickListener(this);


        mCETPassword = (ClearEditText) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_password_input"));
        mTvLogin = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_login"));
        mTvUseCodeLogin = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_use_code_login"));
        mTvForgetPassword = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_pwd_forget_password"));

        mFlBack.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvUseCodeLogin.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        // Underlines the forget-password text so it reads as a link.
        mTvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        return mParentView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_pwd_login", "id")) {
            // 登录
            mPhoneNum = mPPEPhoneNum.getText().toString();
            mPwd = mCETPassword.getText().toString();
            // The checks run in order: empty number, then empty password, then a pending login.
            // For example, if both fields are empty, only the number prompt appears.
            if (TextUtils.isEmpty(mPhoneNum)) {
                ToastUtil.toastMsg(getActivity(), "请输入手机号");

            } else if (TextUtils.isEmpty(mPwd)) {
                ToastUtil.toastMsg(getActivity(), "请输入密码");
            } else if (!isLogining) {
                isLogining = true;
                mPresenter.phonePwdLogin(getActivity(), mPhoneNum, mPwd);
            }

        } else if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_pwd_use_code_login", "id")) {
            //用验证码登录
            getFragmentManager().popBackStack();

        } else if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_pwd_back", "id")) {

            // Back does the same pop as the code-login link above.
            getFragmentManager().popBackStack();

        } else if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_pwd_forget_password", "id")) {
            Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the same activity as the agreement links on the phone screen, but with
            // showingType 4, in a new task.
            intent.putExtra("showingType", 4);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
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
        // Lets the phone field check its saved records again on every resume.
        mPPEPhoneNum.onCheckAccountSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the phone screen, mPresenter is kept after unsubscribe.
        mPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(KPhonePwdLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loginSuccess(final LoginDao dao) {
        isLogining = false;
        // The phone and password are saved before the callback-based save of the account-switch
        // entry.
        SharedPreUtil.saveLoginPhone(getActivity(), mPhoneNum, mPwd);
        // Both callbacks show the welcome view, finish the host activity with no transition and
        // send LOGIN_RESLUT with dao. Only the granted path also stores a LoginUser of type
        // ACCOUNT_PWD.
        SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LoginUser mLoginUser = new LoginUser(mPhoneNum, mPwd, LoginUser.LoginType.ACCOUNT_PWD);
                SharedPreUtil.saveSwitchAccount(getActivity(), mLoginUser);
                // The welcome view is built on LSDK's activity, because this fragment's activity
                // is finished on the next line.
                new ToastUtil(LSDK.getInstance().mActivity).showWelcomeView(dao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

                LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
            }

            @Override
            public void onPermissionDenied() {
                new ToastUtil(LSDK.getInstance().mActivity).showWelcomeView(dao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

                LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
            }
        });

    }

    @Override
    public void loginFailed(String message) {
        // Clearing the flag lets the user retry after the failure message.
        isLogining = false;
        ToastUtil.toastMsg(getActivity(), message);
    }

    @Override
    public void onPhoneRecordClick(String phone, String pwd) {
        // Unlike the phone screen, a picked record fills the password field too.
        mPPEPhoneNum.setText(phone);
        mCETPassword.setText(pwd);
    }

}
