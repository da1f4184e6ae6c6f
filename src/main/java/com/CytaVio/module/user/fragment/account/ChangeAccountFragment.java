/*
 * Binds an account name and password to the current user. Input is checked locally: no field may
 * be empty, both passwords need at least 6 characters, and they must match. A confirmation dialog
 * then warns that binding is one-time, and only its ensure callback calls the presenter. On
 * success the new account replaces the saved user and the switch-account record, the one-key and
 * visitor flags are cleared, and the flow continues to real-name validation, pops back, or
 * finishes. The host must be a BaseAccountActivity, and the presenter must call setPresenter,
 * since the constructor only creates it.
 */
package com.CytaVio.module.user.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.contract.BindAccountContract;
import com.CytaVio.module.user.presenter.BindAccountPresenter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.User;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.ClearEditText;

import java.util.regex.PatternSyntaxException;

public class ChangeAccountFragment extends BackBaseFragment implements View.OnClickListener, BindAccountContract.View {

    private ClearEditText inputEdt,pwdOnceinputEdt,pwdTwiceinputEdt;

    private Button btnEnsure;
    BindAccountContract.Presenter presenter;

    /**
     * 是否显示返回按钮
     */
    private boolean shouldShowBack;
    public ChangeAccountFragment(){
        new BindAccountPresenter(this);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView_ = LayoutInflater.from(getActivity()).inflate(MResources.getLayoutId(getActivity(),
                "l_frg_change_account"), container, false);
        inputEdt = (ClearEditText) rootView_.findViewById(MResources.getId(getActivity(), "l_frg_change_account_input"));
        pwdOnceinputEdt = (ClearEditText) rootView_.findViewById(MResources.getId(getActivity(), "l_frg_change_account_pwd_once_input"));
        pwdTwiceinputEdt = (ClearEditText) rootView_.findViewById(MResources.getId(getActivity(), "l_frg_change_account_pwd_twice_input"));
        // Focus goes to the account field first; the keyboard is hidden again on pause or on a tap
        // on the background.
        inputEdt.requestFocus();
        viewPostHeightToActivity(rootView_.findViewById(MResources.getId(getActivity(),"id_frg_change_account_layout")));
        btnEnsure = (Button) rootView_.findViewById(MResources.getId(getActivity(), "l_real_name_ensure"));
        btnEnsure.setOnClickListener(this);
        // A tap anywhere on the root view outside the inputs hides the soft keyboard.
        rootView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(v);
            }
        });

        ((BaseAccountActivity)getActivity()).setTopTitle("绑定账号");
        // Without arguments, shouldShowBack stays false. It controls the back image here and, in
        // BindAccountSuccess, whether to pop back or finish.
        if (getArguments() != null) {
            shouldShowBack = getArguments().getBoolean("shouldShowBack");
        }
        if (shouldShowBack) {
            (( BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        } else {
            (( BaseAccountActivity)getActivity()).setBackImageVisibility(false);
        }


        return rootView_;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard on pause keeps it from staying open over the next screen or
        // activity.
        HideKeyboard(inputEdt);
    }

    @Override
    public void onClick(final View v) {
        // BindAccountSuccess reads the fields again instead of using these values, so the fields
        // must still hold the bound text when it runs.
        final String account=inputEdt.getText().toString().trim();
        final String passwordOnce=pwdOnceinputEdt.getText().toString().trim();
        final String passwordTwice=pwdTwiceinputEdt.getText().toString().trim();

        // The checks run in order and stop at the first one that fails.
        if(stringIsEmpty(account,"账号不能为空")){
            return;
        }
        if(stringIsEmpty(passwordOnce,"密码不能为空")){
            return;
        }
        if(stringIsEmpty(passwordTwice,"密码不能为空")){
            return;
        }

        // Length is checked before equality, so a matching pair of 5-character passwords still
        // gets the length message.
        if (passwordOnce.length() < 6 || passwordTwice.length() < 6) {
            ToastUtil.toastMsg(getActivity(), "密码需6~20位长度");
            return;

        }

        if (!passwordOnce.equals(passwordTwice)) {
            ToastUtil.toastMsg(getActivity(), "两次密码不一致，请重新输入");
            return;
        }

        // Binding runs only from the dialog's ensure callback, after the user confirms the
        // one-time warning.
        DialogUtil.showTipDialog(getActivity(), "此账号只可绑定一次，绑定后不可修改", new DialogUtil.OnTipEnsureListener() {
            @Override
            public void ensure() {

                presenter.BindAccount(getActivity(),account,passwordOnce);
            }
        });

    }


    @Override
    public void setPresenter(BindAccountContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void BindAccountSuccess(String msg) {

        try {
            User user = UserManager.getInstance().getUser();
            // The cached switch record under the current name is deleted unless that name is a
            // legal phone number and a phone is bound; in that case the phone-based record is
            // kept.
            if (!LUtils.isPhoneLegal(user.getUserName()) || !AppConfig.isBindPhone) {
                //手机自动登陆要清除以前缓存
                SharedPreUtil.deleteSwitchUserRecordFromCache(user.getUserName());
            }
            String account=inputEdt.getText().toString().trim();
            String password=pwdOnceinputEdt.getText().toString().trim();
            // 将游客账号和密码保存至本地
            UserManager.getInstance().saveUser(account, password, user.getUid());
            LoginUser user_ = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
            SharedPreUtil.saveSwitchAccount( getActivity(),user_);

            // Clearing both flags marks the user as no longer a one-key or visitor login for the
            // rest of the app.
            AppConfig.isOneKey = false;
            AppConfig.VISITOR = false;//游客身份去掉
            ((BaseAccountActivity)getActivity()).setCurrentAccountName(account);
            // When real-name registration is required but not done, confirming the dialog opens
            // RealNameValidateFragment with its back button hidden instead of closing this flow.
            if (AppConfig.isHadToRealNameRegister && !AppConfig.isIDCard) {
                DialogUtil.showTipTwoDialog(getActivity(), AppConfig.noticeContentOfValidate, new DialogUtil.OnTipEnsureListener() {
                    @Override
                    public void ensure() {

                        RealNameValidateFragment realNameValidateFragment = new RealNameValidateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("shouldShowBack", false);
                        realNameValidateFragment.setArguments(bundle);
                        replaceFragmentToAccountActivity(realNameValidateFragment, true);
                    }
                }, "确定", false);
            } else {
                // Same exit rule as in BindPhoneFragment: pop when the back button was shown,
                // otherwise finish the activity if it is still attached.
                if (shouldShowBack) {

                    popStack();
                } else {
                    if (getActivity() != null) {

                        getActivity().finish();
                    }
                }

            }



        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void BindAccountFail(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }


    /**
     * The keyboard is hidden through the view's application window token, so any view in the
     * window can be passed.
     */
    public static void HideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow( v.getApplicationWindowToken() , 0);
        }
    }
    public static void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
}
