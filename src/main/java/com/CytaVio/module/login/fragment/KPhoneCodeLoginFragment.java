/*
 * Runs the second step of phone login. It receives a phone number in its arguments, lets the user
 * request and enter an SMS code, and submits the number and code to the presenter. A
 * ContentObserver on the SMS content URI is registered in onCreate with a MessageHandler wrapping
 * this fragment and is removed in onDestroy; setAutoFillMessage puts any non-empty text it
 * receives into the code field. The presenter answers through sendPhoneCodeFinish, loginSuccess
 * and loginFailed, and isLogining allows one login request at a time between a click and its
 * answer.
 */
package com.CytaVio.module.login.fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.common.BaseMessageContentObserver;
import com.CytaVio.common.MessageHandler;
import com.CytaVio.module.BaseAutoFillMessageFragment;
import com.CytaVio.module.login.contract.KPhoneCodeLoginContract;
import com.CytaVio.module.login.downtimer.KCodeTimer;
import com.CytaVio.module.login.presenter.KPhoneCodeLoginPresenter;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.ClearEditText;

public class KPhoneCodeLoginFragment extends BaseAutoFillMessageFragment implements View.OnClickListener, KPhoneCodeLoginContract.View {

    private TextView mTvPhoneNum, mTvLogin, mTvFetchPhoneCode;
    private FrameLayout mFlBack;
    private ClearEditText mCETPhoneCode;
    private View mParentView;
    /**
     * Assigned only in setPresenter, since the presenter built in the constructor is not stored
     * here; setPresenter must have run before onResume or any click uses this field.
     */
    private KPhoneCodeLoginContract.Presenter mPresenter;
    /**
     * Stays null until a number arrives in the arguments or a code is sent; sendPhoneCodeFinish
     * cancels the old timer before replacing it.
     */
    private KCodeTimer mCodeTimer;
    /**
     * These two are captured at the login click and read again in loginSuccess, so the saved
     * credentials are the ones that were submitted, not whatever the fields hold when the reply
     * arrives.
     */
    String mPhoneCode;
    String mPhoneNum;

    /**
     * Set by a login click and cleared only in loginSuccess or loginFailed, so repeated taps while
     * a request is pending send nothing.
     */
    private boolean isLogining = false;

    private BaseMessageContentObserver messageContentObserver;

    public KPhoneCodeLoginFragment() {
        // The presenter is handed this view; the fragment keeps no reference to it here and
        // depends on setPresenter.
        new KPhoneCodeLoginPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听短信，用于自动填充验证码
        messageContentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        // With notifyForDescendants set to true, changes under any child of the SMS URI are also
        // reported; the matching unregister is in onDestroy.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, messageContentObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mParentView = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_login_phone_code_k", "layout"), container, false);
        mTvPhoneNum = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_code_phone_num"));
        mTvLogin = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_code_login"));
        mTvFetchPhoneCode = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_code_fetch_code"));
        mCETPhoneCode = (ClearEditText) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_code_input"));
        mFlBack = (FrameLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_phone_code_back"));

        mTvLogin.setOnClickListener(this);
        mTvFetchPhoneCode.setOnClickListener(this);
        mFlBack.setOnClickListener(this);

        mTvFetchPhoneCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Precondition: arguments must be set before the view is created, because the bundle is
        // used directly. KPhoneLoginFragment supplies the number under "KPhoneNum".
        Bundle bundle = getArguments();
        String phoneNum = bundle.getString("KPhoneNum");
        if (!TextUtils.isEmpty(phoneNum)) {
            mTvPhoneNum.setText(phoneNum);
            // A code was already requested before this screen opened, so the timer starts at once
            // on the fetch-code label, with 60 * 1000 = 60 000 ms and a 1 000 ms interval.
            mCodeTimer = new KCodeTimer(mTvFetchPhoneCode, 60 * 1000, 1000);
            mCodeTimer.start();
        }

        return mParentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mCETPhoneCode.showSoftInout();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Ids are resolved by name at runtime through MResources, and each branch looks its id up
        // again on every click.
        if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_code_login", "id")) {
            // 验证码登录
            mPhoneNum = mTvPhoneNum.getText().toString();
            // The code is read as is, with no empty check, and is stored together with the number
            // for loginSuccess.
            mPhoneCode = mCETPhoneCode.getText().toString();

            if (!isLogining) {
                isLogining = true;
                if (getActivity() != null) {
                    mPresenter.codeLogin(getActivity(),
                            mPhoneNum,
                            mPhoneCode);
                }
            }

        } else if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_code_fetch_code", "id")) {
            // 获取验证码
            String phoneNum = mTvPhoneNum.getText().toString();
            // The number comes from the label set in onCreateView, which stays empty when no
            // number was passed in the arguments.
            if (TextUtils.isEmpty(phoneNum))
                ToastUtil.toastMsg(getActivity(), "手机号码不能为空");
            else
                mPresenter.fetchPhoneCode(getActivity(), phoneNum);
            // This runs whether or not a request was sent.
            mCETPhoneCode.setFocusable(true);

        } else if (id == MResources.resourceId(getActivity(), "k_frg_login_phone_code_back", "id")) {
            popStack();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes on every resume, but unsubscribe is called only in onDestroy.
        mPresenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCodeTimer != null) {
            // Stops the countdown so it no longer drives the label once the fragment is destroyed.
            mCodeTimer.cancel();
        }
        getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
        mPresenter.unsubscribe();
    }

    @Override
    public void sendPhoneCodeFinish(String message) {
        // An empty message means nothing is shown and the current countdown is left running.
        // Otherwise the old timer is cancelled first so two timers never drive the same label, and
        // then a fresh 60 000 ms timer starts.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.toastMsg(getActivity(), message);
            if (mCodeTimer != null) {
                mCodeTimer.cancel();
            }
            mCodeTimer = new KCodeTimer(mTvFetchPhoneCode, 60 * 1000, 1000);
            mCodeTimer.start();
        }
    }

    @Override
    public void loginSuccess(final LoginDao dao) {
        isLogining = false;
        // The number and code are saved first, before the callback-based save of the
        // account-switch entry.
        SharedPreUtil.saveLoginPhone(getActivity(), mPhoneNum, mPhoneCode);
        // Both callbacks end the same way: the welcome view is shown, the host activity finishes
        // with no transition, and LOGIN_RESLUT is sent with dao. Only the granted path also stores
        // a LoginUser of type PHONE_CODE.
        SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LoginUser mLoginUser = new LoginUser(mPhoneNum, mPhoneCode, LoginUser.LoginType.PHONE_CODE);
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
        // Clearing the flag lets the user try again after the failure message.
        isLogining = false;
        ToastUtil.toastMsg(getActivity(), message);
    }

    @Override
    public void setPresenter(KPhoneCodeLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setAutoFillMessage(String message) {
        // Skips text that arrives before onCreateView has set the field, and ignores empty text.
        if (mCETPhoneCode != null && !TextUtils.isEmpty(message)) {
            mCETPhoneCode.setText(message);
        }
    }


}
