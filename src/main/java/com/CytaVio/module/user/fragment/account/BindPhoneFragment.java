/*
 * Lets the signed-in user bind a phone number. The user requests a code, and the code field can
 * also be filled from incoming SMS through the content observer. Binding sends the phone, the
 * current user's stored password and the code to the presenter. On success the phone is recorded
 * in AppConfig, the saved user and switch-account record are rewritten under the phone number, and
 * the fragment either pops back or finishes its activity. The constructor only builds a
 * BindPhonePresenter with this view; the presenter field is filled solely through setPresenter,
 * which must happen before onResume.
 */
package com.CytaVio.module.user.fragment.account;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.CytaVio.module.user.contract.BindPhoneContract;
import com.CytaVio.module.user.presenter.BindPhonePresenter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.User;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;

public class BindPhoneFragment extends BaseAutoFillMessageFragment implements View.OnClickListener, BindPhoneContract.View {
    private TextView verifyTv;
    private Button bindPhoneBtn;
    private EditText phoneET, verifyET;
    private BindPhoneContract.Presenter presenter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not just its view.
     */
    private BaseMessageContentObserver messageContentObserver;
    private KCodeTimer timer;
    /**
     * Holds the number sent in bindPhone so that BindPhoneSuccess saves exactly that number, even
     * if the text field changes later.
     */
    private String phone;
    private String password;
    /**
     * 是否显示返回按钮
     */
    private boolean shouldShowBack;

    /**
     * Writes the given text into the code field; verifyET is assigned only in onCreateView, so
     * this must not run before the view exists.
     */
    @Override
    public void setAutoFillMessage(String data) {
        verifyET.setText(data);
    }

    public BindPhoneFragment(){

        new BindPhonePresenter(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageContentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, messageContentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView_ = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_bindphone", "layout"), container, false);
        viewPostHeightToActivity(rootView_.findViewById(MResources.getId(getActivity(),"id_frg_bind_phone_layout")));

        verifyTv = (TextView) rootView_.findViewById(MResources.resourceId(getActivity(), "verifyTv", "id"));
        bindPhoneBtn = (Button) rootView_.findViewById(MResources.resourceId(getActivity(), "bindPhoneBtn", "id"));
        phoneET = (EditText) rootView_.findViewById(MResources.resourceId(getActivity(), "phoneET", "id"));
        verifyET = (EditText) rootView_.findViewById(MResources.resourceId(getActivity(), "verifyET", "id"));


        verifyTv.setOnClickListener(this);
        verifyTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        bindPhoneBtn.setOnClickListener(this);

        ((BaseAccountActivity)getActivity()).setTopTitle("绑定手机");
        // Without arguments, shouldShowBack stays false. It decides the back image here and, in
        // BindPhoneSuccess, whether to pop the stack or finish the activity.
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
        // presenter must already have been set through setPresenter, otherwise this call throws a
        // NullPointerException.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it from updating verifyTv after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The observer was registered on the activity's resolver, so it must be removed while
        // getActivity() is still non-null.
        if (messageContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        presenter.unsubscribe();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResources.resourceId(getActivity(), "verifyTv", "id")) {
            verify();
        } else if (v.getId() == MResources.resourceId(getActivity(), "bindPhoneBtn", "id")) {
            bindPhone();
        }
    }

    /**
     * 获取验证码
     */
    private void verify() {
        // Only the number's format is checked; an invalid number shows a toast and no request is
        // sent.
        String number = phoneET.getText().toString().trim();
        if (!LUtils.isMobileNO(number)) {
            ToastUtil.toastMsg(getActivity(), "手机号码格式有误");
            return;
        }
        // Clearing the field before requesting a new code keeps an old code from being submitted
        // with the new request.
        verifyET.setText("");
        presenter.verify(getActivity(),number);
        // Focus and the forced soft keyboard are applied right after the request, without waiting
        // for verifySuccess.
        verifyET.setFocusable(true);
        verifyET.setFocusableInTouchMode(true);
        verifyET.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyET, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // bindPhone does no checks of its own on phone or code; any validation is left to the
        // presenter.
        phone = phoneET.getText().toString().trim();
        String code = verifyET.getText().toString().trim();

        // The password comes from the current user, not from input. An empty value is treated by
        // BindPhoneSuccess as a token login.
        User currentUser = UserManager.getInstance().getUser();
        password=currentUser.getPwd();

        presenter.BindPhone(getActivity(),phone,password, code);
    }

    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {

        this.presenter = presenter;

    }

    @Override
    public void BindPhoneSuccess(String msg) {
        ToastUtil.toastMsg(getActivity(),msg);

        // After success the phone number becomes the account name, and AppConfig is updated so
        // other screens see the bound phone.
        AppConfig.userPhone=phone;
        AppConfig.isBindPhone=true;
        User user_ = UserManager.getInstance().readUser();
        String userPwd = user_.getPwd();
        //手机自动登陆要清除以前缓存
        SharedPreUtil.deleteSwitchUserRecordFromCache(UserManager.getInstance().readUser().getUserName());
        LoginUser user;
        // In both branches the existing uid is kept and the login type is ACCOUNT_PWD; the only
        // difference is whether the stored password or an empty one is saved with the phone.
        if(!TextUtils.isEmpty(password)){
            //密码登陆的情况 需要保存用户账号和密码
            UserManager.getInstance().saveUser(phone, password, UserManager.getInstance().readUser().getUid());//覆盖
            user = new LoginUser(phone, password, LoginUser.LoginType.ACCOUNT_PWD);
        }else{
            //token登录情况下
            UserManager.getInstance().saveUser(phone, "", UserManager.getInstance().readUser().getUid());//覆盖
            user = new LoginUser(phone, "", LoginUser.LoginType.ACCOUNT_PWD);

        }

        SharedPreUtil.saveSwitchAccount(getActivity(),user);
        // With the back button shown the fragment pops itself; otherwise the whole activity
        // finishes, which is skipped if the fragment is already detached.
        if (shouldShowBack) {
            popStack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void verifySuccess(String msg) {
        ToastUtil.toastMsg(getActivity(), msg);
        // The countdown runs 60000 ms in 1000 ms ticks (60 ticks) and drives verifyTv; it starts
        // only after the presenter reports that the code was sent.
        timer = new KCodeTimer(verifyTv, 60000, 1000);
        timer.start();
    }

    @Override
    public void fail(String msg) {
        ToastUtil.toastMsg(getActivity(), msg);
    }
}
