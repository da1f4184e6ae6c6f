/*
 * Runs the first step of phone login. The user types a phone number or picks one from the
 * PhonePopupEditText records, requests an SMS code through the presenter, and on success moves to
 * KPhoneCodeLoginFragment with that number. The screen also opens the password login fragment, and
 * it makes two phrases in the tip text clickable to open agreement pages. onStart may prefill the
 * number from the MOBILE_NUM argument.
 */
package com.CytaVio.module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.contract.KPhoneLoginContract;
import com.CytaVio.module.login.presenter.KPhoneLoginPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.TextViewUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.PhonePopupEditText;

public class KPhoneLoginFragment extends BackBaseFragment implements View.OnClickListener, KPhoneLoginContract.View, PhonePopupEditText.OnPhoneRecordClickListener {

    private FrameLayout mFlBack;
    private View mParentView;
    private PhonePopupEditText mPPEPhone;
    private TextView mTvFetchCode, mTvTip;
    private LinearLayout mLlPswLogin;
    /**
     * Built when the fields are initialised, with this view as argument; every call goes through
     * mPresenter, which is set only in setPresenter.
     */
    private KPhoneLoginPresenter kPhoneLoginPresenter = new KPhoneLoginPresenter(this);
    private KPhoneLoginContract.Presenter mPresenter;

    private View mAnchorView;
    /**
     * Holds the number as it was when the code was requested; sendPhoneCodeFinish passes on this
     * value, not the current field text.
     */
    private String mPhoneNum;

    /**
     * Argument key that onStart reads to prefill the phone field.
     */
    public static final String MOBILE_NUM = "use_mobile_num";

    public KPhoneLoginFragment() {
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

        mParentView = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_login_phone_k", "layout"), container, false);
        mFlBack = (FrameLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_phone_login_back"));
        // The user-image view is used as the anchor for the phone field's record popup.
        mAnchorView = mParentView.findViewById(MResources.getId(getActivity(), "k_frg_phone_login_type_userImg"));

        mTvFetchCode = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_phone_login_fetch_code"));
        mLlPswLogin = (LinearLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_phone_login_use_pwd"));
        mPPEPhone = (PhonePopupEditText) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_phone_login_phone_num"));
        mPPEPhone.setHint("请输入手机号");
        mPPEPhone.setAnchorView(mAnchorView);
        mPPEPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPPEPhone.setOnPhoneRecordClickListener(this);

        mFlBack.setOnClickListener(this);
        mTvFetchCode.setOnClickListener(this);
        mLlPswLogin.setOnClickListener(this);

        mTvTip = (TextView) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_phone_login_tip"));
        // Makes the two phrases in the tip clickable. Both open BaseAccountActivity with
        // showingType 6 and differ only in protocol_Type: 2 for the first phrase and 1 for the
        // second.
        TextViewUtil.getInstance().setPartOnClickListener(mTvTip,
                "服务协议", new TextViewUtil.PartOnClickListener() {
                    @Override
                    public void partOnClick(View v) {
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.putExtra("showingType", 6);
                        intent.putExtra("protocol_Type", 2);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                },
                "隐私声明", new TextViewUtil.PartOnClickListener() {
                    @Override
                    public void partOnClick(View v) {
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.putExtra("showingType", 6);
                        intent.putExtra("protocol_Type", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                });

        return mParentView;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == MResources.resourceId(getActivity(), "k_phone_login_back", "id")) {
            if (getActivity() != null) {
                // Back here finishes the whole host activity instead of popping the fragment
                // stack.
                getActivity().finish();
            }
        } else if (id == MResources.resourceId(getActivity(), "k_frg_phone_login_fetch_code", "id")) {

            // The number is stored in a field so sendPhoneCodeFinish can hand it to the code
            // screen after the presenter answers.
            mPhoneNum = mPPEPhone.getText();
            if (TextUtils.isEmpty(mPhoneNum)) {
                ToastUtil.toastMsg(getActivity(), "请输入手机号");
            } else {
                mPresenter.fetchPhoneCode(getActivity(), mPhoneNum);
            }


        } else if (id == MResources.getId(getActivity(), "k_frg_phone_login_use_pwd")) {

            // KPhonePwdLoginFragment comes back here by popping the back stack, from both its back
            // button and its code-login link.
            replaceFragmentToActivity(new KPhonePwdLoginFragment(), true);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String mobileNum = bundle.getString(MOBILE_NUM);

            // Only an empty field takes the number, so one the user typed stays on a restart.
            if (!TextUtils.isEmpty(mobileNum) && TextUtils.isEmpty(mPPEPhone.getText())) {
                mPPEPhone.setText(mobileNum);
            }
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
        mPPEPhone.onCheckAccountSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes once and then drops the presenter, along with the root view and the
        // presenter built at field initialisation.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
            mPresenter = null;
        }
        if (mParentView != null) {
            mParentView = null;
        }
        if (kPhoneLoginPresenter != null) {
            kPhoneLoginPresenter = null;
        }


    }

    @Override
    public void onPhoneRecordClick(String phone, String pwd) {
        // Only the phone is used, because this screen has no password field; pwd is ignored.
        mPPEPhone.setText(phone);
    }

    @Override
    public void setPresenter(KPhoneLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void sendPhoneCodeFinish(String message) {
        // Called after a code was sent. The presenter's message is shown, then the code screen
        // opens with the number under "KPhoneNum", which that screen reads to fill its label and
        // start its countdown.
        ToastUtil.toastMsg(getActivity(), message);
        KPhoneCodeLoginFragment kPhoneCodeLoginFragment = new KPhoneCodeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KPhoneNum", mPhoneNum);
        kPhoneCodeLoginFragment.setArguments(bundle);
        replaceFragmentToActivity(kPhoneCodeLoginFragment, true);
    }

}
