/*
 * Resets a password with a phone number, an SMS verification code and a new password typed twice.
 * Sending the code goes through presenter.verify and, on success, starts a 60-second KCodeTimer on
 * the code link; the reset goes through presenter.forgetPassword and, on success, pops this
 * fragment. An SMS content observer registered in onCreate can fill the code field through
 * setAutoFillMessage. The presenter is subscribed in onResume, and the timer, the observer and the
 * presenter are released in onDestroy.
 */
package com.CytaVio.module.login.fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.common.BaseMessageContentObserver;
import com.CytaVio.common.MessageHandler;
import com.CytaVio.module.BaseAutoFillMessageFragment;
import com.CytaVio.module.login.contract.ForgetPasswordContract;
import com.CytaVio.module.login.downtimer.KCodeTimer;
import com.CytaVio.module.login.presenter.ForgetPasswordPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;

public class ForgetPasswordFragment extends BaseAutoFillMessageFragment implements View.OnClickListener, ForgetPasswordContract.View {

    /**
     * Created only in verifySuccess, so it stays null until a code has been sent.
     */
    private KCodeTimer timer;
    private Button forgetPasswordBtn;
    private TextView verifyTv;
    private EditText phoneET;
    private EditText verifyET;
    private EditText passwordET;
    private EditText againPasswordET;
    /**
     * Registered in onCreate and unregistered in onDestroy; it must not outlive the activity's
     * content resolver.
     */
    private BaseMessageContentObserver messageContentObserver;
    private ForgetPasswordContract.Presenter presenter;

    public ForgetPasswordFragment() {
        new ForgetPasswordPresenter(this);
    }

    @Override
    public void setAutoFillMessage(String message) {
        // Called with the text taken from an incoming SMS; it writes into verifyET, so it works
        // only after initWidget has run.
        verifyET.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageContentObserver = new BaseMessageContentObserver(getActivity() , new MessageHandler(this));
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/") , true , messageContentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MResources.resourceId(getActivity() , "l_frg_forgetpassword" , "layout") , container , false);

        // Gives the form's layout view to viewPostHeightToActivity from the base fragment.
        viewPostHeightToActivity(rootView.findViewById(MResources.getId(getActivity(),"id_frg_forget_pwd_layout")));

        initWidget(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseAccountActivity)getActivity()).setTopTitle("找回密码");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        presenter.subscribe();
    }

    private void initWidget(View rootView) {
        forgetPasswordBtn = (Button) rootView.findViewById(MResources.resourceId(getActivity() , "forgetPasswordBtn" , "id"));
        verifyTv = (TextView) rootView.findViewById(MResources.resourceId(getActivity() , "verifyTv" , "id"));
        phoneET = (EditText) rootView.findViewById(MResources.resourceId(getActivity() , "phoneET" , "id"));
        verifyET = (EditText) rootView.findViewById(MResources.resourceId(getActivity() , "verifyET" , "id"));
        passwordET = (EditText) rootView.findViewById(MResources.resourceId(getActivity() , "passwordET" , "id"));
        againPasswordET = (EditText) rootView.findViewById(MResources.resourceId(getActivity() , "againPasswordET" , "id"));
        forgetPasswordBtn.setOnClickListener(this);
        verifyTv.setOnClickListener(this);

        // Underlines the code link so it looks like a link.
        verifyTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name through MResources on each click and compared with the
        // clicked view's id.
        int id = v.getId();
        int goBackImgBtnId = MResources.resourceId(getActivity() , "goBackImgBtn" , "id");
        int forgetPasswordId = MResources.resourceId(getActivity() , "forgetPasswordBtn" , "id");
        int verifyTvId = MResources.resourceId(getActivity() , "verifyTv" , "id");

        if(id == goBackImgBtnId){
            getFragmentManager().popBackStack();
        } else if(id == forgetPasswordId){//忘记密码
            forgetPassword();
        } else if (id == verifyTvId){//发送短信，获取验证码
            verify();
        }

    }

    private void verify() {
        String phoneStr = phoneET.getText().toString().trim();
        // The phone number is checked before any request, so a bad number only shows a toast.
        boolean mobileNO = LUtils.isMobileNO(phoneStr);
        if(!mobileNO){
            ToastUtil.toastMsg(getActivity(),"手机号码格式有误");
            return;
        }else {
            // The old code is cleared before a new one is requested, so a stale code is not sent
            // with the reset.
            verifyET.setText("");
            presenter.verify(getActivity() , phoneStr);
        }

    }


    private void forgetPassword() {
        String phoneStr = phoneET.getText().toString().trim();
        String verifyStr = verifyET.getText().toString().trim();
        String passwordStr = passwordET.getText().toString().trim();
        String againPasswordStr = againPasswordET.getText().toString().trim();

        // The || chain stops at the first field that stringIsEmpty reports as empty, so the later
        // fields are not checked.
        if( stringIsEmpty(phoneStr , "手机号码不能为空")
                 || stringIsEmpty(verifyStr , "验证码不能为空")
                 || stringIsEmpty(passwordStr , "密码不能为空")
                 || stringIsEmpty(againPasswordStr , "再次输入密码不能为空") ){
            return;
        }

        // After the empty checks the order is phone format, then a minimum length of 6 (for
        // example "12345" is rejected), then both passwords equal; only when all three pass is the
        // request sent.
        boolean mobileNO = LUtils.isMobileNO(phoneStr);
        if(!mobileNO){
            ToastUtil.toastMsg(getActivity(),"手机号码格式有误");
        }
        else if(passwordStr.length() < 6 ){
            ToastUtil.toastMsg(getActivity(),"密码需6~20位长度");
        }else if(!passwordStr.equals(againPasswordStr)){
            ToastUtil.toastMsg(getActivity(),"两次密码不一致");
            return;
        }else{
            presenter.forgetPassword(getActivity(),phoneStr , verifyStr, passwordStr);
            return;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks on verifyTv after the fragment is gone.
        if(timer != null){
            timer.cancel();
            timer=null;
        }
        if (messageContentObserver != null) {
            // Uses getActivity() again, so the observer is unregistered while the activity is
            // still reachable in onDestroy.
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void forgetPasswordSuccess(String message) {
        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
        // On success the fragment closes by popping the back stack, which returns to the screen
        // before it.
        getFragmentManager().popBackStack();
    }

    @Override
    public void verifySuccess(String message) {
        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
        // 1000*60 gives 60000 ms with a tick every 1000 ms, so the link counts down from about 60
        // seconds and stays unclickable until onFinish.
        timer = new KCodeTimer(verifyTv,1000*60,1000);
        timer.start();
    }

    @Override
    public void fail(String message) {
        // Any failure from either request only shows the message, and the form keeps its input.
        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
    }
}
