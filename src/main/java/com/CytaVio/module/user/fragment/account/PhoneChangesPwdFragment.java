/*
 * Changes the password using a phone number and an SMS verification code. onCreate registers an
 * SMS content observer, and onDestroy unregisters it along with cancelling the countdown. verify()
 * asks the presenter for a code, and verifySuccess starts a 60-second countdown on the request
 * link. pwdChangesPwd() validates the form before calling the presenter, and
 * phoneChangesPwdSuccess stores the phone and new password in UserManager and the switch-account
 * store before leaving the screen. The host must be a BaseAccountActivity for the header casts to
 * succeed.
 */
package com.CytaVio.module.user.fragment.account;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.CytaVio.common.BaseMessageContentObserver;
import com.CytaVio.common.MessageHandler;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BaseAutoFillMessageFragment;
import com.CytaVio.module.login.downtimer.KCodeTimer;
import com.CytaVio.module.user.contract.PhoneChangesPwdContract;
import com.CytaVio.module.user.presenter.PhoneChangesPwdPresenter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;

/**
 * 手机改密
 */
public class PhoneChangesPwdFragment extends BaseAutoFillMessageFragment implements View.OnClickListener , PhoneChangesPwdContract.View {
    private EditText phoneET, verifyET, passwordET,againpasswordET;
    private Button changesUserPasswordBtn;
    private TextView verifyTv;
    private PhoneChangesPwdContract.Presenter presenter;
    /**
     * Null until a code request succeeds, and cancelled and cleared in onDestroy.
     */
    private KCodeTimer timer;
    /**
     * It is built with a MessageHandler that wraps this fragment.
     */
    private BaseMessageContentObserver messageContentObserver;   // 自动填充验证码


    public PhoneChangesPwdFragment() {
        new PhoneChangesPwdPresenter(this);
    }

    /**
     * 自动填充验证码
     *
     * @param message 短信内容
     */
    @Override
    public void setAutoFillMessage(String message) {
        // Overwrites whatever the user has typed in the code field.
        verifyET.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册短信变化监听
        messageContentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(PhoneChangesPwdFragment.this));
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, messageContentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_phone_changes_pwd", "layout"), container, false);
        phoneET = (EditText) v.findViewById(MResources.getId(getActivity(), "phoneET"));
        viewPostHeightToActivity(v.findViewById(MResources.getId(getActivity(), "id_frg_phone_change_phone_layout")));
        verifyET = (EditText) v.findViewById(MResources.getId(getActivity(), "verifyET"));
        passwordET = (EditText) v.findViewById(MResources.getId(getActivity(), "passwordET"));
        againpasswordET = (EditText) v.findViewById(MResources.getId(getActivity(), "againpasswordET"));
        verifyTv = (TextView) v.findViewById(MResources.getId(getActivity(), "verifyTv"));
        changesUserPasswordBtn = (Button) v.findViewById(MResources.getId(getActivity(), "changesUserPasswordBtn"));
        verifyTv.setOnClickListener(this);
        verifyTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        changesUserPasswordBtn.setOnClickListener(this);
        // 默认填充登录的当前用户
        phoneET.setText(AppConfig.userPhone);
        ((BaseAccountActivity)getActivity()).setTopTitle("手机改密");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity)getActivity()).hideAccountNameLayout(true);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResources.resourceId(getActivity(), "verifyTv", "id")) {  // 获取验证码
            verify();
        } else if (v.getId() == MResources.resourceId(getActivity(), "changesUserPasswordBtn", "id")) { // 完成
            pwdChangesPwd();
        }
    }

    /**
     * 获取验证码
     */
    private void verify() {
        String phone = phoneET.getText().toString().trim();
        if (!LUtils.isMobileNO(phone)) {
            ToastUtil.toastMsg(getActivity(), "手机号码格式有误");
        } else {
            // The old code is cleared first so that a previous or auto-filled value is not
            // submitted against the new request.
            verifyET.setText("");
            presenter.verify(getActivity(), phone);

            //自动获取验证码，如果弹出界面焦点在账号或密码就不好了
            verifyET.setFocusable(true);
            verifyET.setFocusableInTouchMode(true);
            verifyET.requestFocus();
            InputMethodManager imm  = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED brings the keyboard up even though the focus change came from code
            // rather than a tap.
            imm.showSoftInput(verifyET, InputMethodManager.SHOW_FORCED);

        }
    }
    /**
     * 修改密码
     */
    private void pwdChangesPwd() {
        // Every field is trimmed, so " abc123 " is checked and sent as abc123.
        String phone = phoneET.getText().toString().trim();
        String verifyCode = verifyET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String againPassword = againpasswordET.getText().toString().trim();
        // Checks run in this order, and each one returns early, so only the first failure is
        // reported: empty code, empty password, empty confirmation, bad phone format, password
        // shorter than 6, mismatch. For example, code "123456" with password "abc12" (5
        // characters) stops at the length check before the two passwords are compared.
        if (stringIsEmpty(verifyCode, "验证码不能为空")) return;
        if (stringIsEmpty(password, "密码不能为空")) return;
        if (stringIsEmpty(againPassword, "再次输入密码不能为空")) return;
        if (!LUtils.isMobileNO(phone)) {
            ToastUtil.toastMsg(getActivity(), "手机号码格式有误");
            return;
        }
        if(password.length()<6){
            ToastUtil.toastMsg(getActivity(), "密码需6~20位长度");
            return;
        }
        if (!password.equals(againPassword)) {
            ToastUtil.toastMsg(getActivity(), "两次密码不一致");
        } else {
            // Arguments go in the order password, phone, code, which differs from the order the
            // fields are read above.
            presenter.phoneChangesPwd( getActivity(),password, phone, verifyCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further countdown ticks on verifyTv once the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (messageContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(PhoneChangesPwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void phoneChangesPwdSuccess(String str) {
        ToastUtil.toastMsg(getActivity(), str);

        //手机改密之后，修改手机的数据和账号密码的内容为最新的
        String Pwd = passwordET.getText().toString().trim();
        String phone = phoneET.getText().toString().trim();
        UserManager.getInstance().saveUser(phone,Pwd,UserManager.getInstance().getUser().getUid());
        LoginUser user = new LoginUser(phone,Pwd, LoginUser.LoginType.ACCOUNT_PWD);

        //保存最新的账号密码到手机内存
        SharedPreUtil.saveSwitchAccount(getActivity(),user);

        // The screen is left only after both stores have been updated.
        popStack();
    }

    @Override
    public void verifySuccess(String str) {
        ToastUtil.toastMsg(getActivity(), str);
        // 60000 ms with a 1000 ms interval gives 60 one-second ticks on verifyTv.
        timer = new KCodeTimer(verifyTv ,60000L, 1000L);
        timer.start();
    }

    @Override
    public void fail(String s) {
        ToastUtil.toastMsg(getActivity(), s);
    }
}
