/*
 * Unbinds the user's phone number once an SMS verification code has been requested and submitted
 * through an UnbindingUserPhoneContract presenter. An SMS content observer registered in onCreate
 * passes incoming codes back through setAutoFillMessage into the code field. onDestroy unregisters
 * that observer, cancels the countdown and unsubscribes the presenter. A successful code request
 * starts a countdown on the request link. A successful unbind re-saves the local account login and
 * then offers to bind again, either an account or a phone depending on AppConfig.isOneKey. The
 * presenter field is set only by setPresenter.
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
import com.CytaVio.module.user.contract.UnbindingUserPhoneContract;
import com.CytaVio.module.user.presenter.UnbindingUserPhonePresenter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.DialogUtil.OnCustomTipListener;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;

/**
 * 解绑手机号页面
 *
 */
public class UnBindPhoneFragment extends BaseAutoFillMessageFragment implements View.OnClickListener, UnbindingUserPhoneContract.View {

	private BaseMessageContentObserver messageContentObserver;
    private Button unbindPhoneBtn;
    private TextView verifyTv;
    private EditText phoneET;
    private EditText verifyET;
    private KCodeTimer timer;
    private String phone;
    /**
     * phone and psw are captured when the unbind is submitted, so saveUserToLocal uses the values
     * from that moment rather than whatever the fields hold when the callback arrives.
     */
    private String psw;
    private UnbindingUserPhoneContract.Presenter presenter;
    
    public UnBindPhoneFragment() {
    	new UnbindingUserPhonePresenter(this);
	}
    
	@Override
	public void setAutoFillMessage(String result) {
		verifyET.setText(result);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageContentObserver = new BaseMessageContentObserver(getActivity(),
				new MessageHandler(this));
		// The observer is registered on the whole SMS content URI with descendants included, so
		// changes under any SMS sub-path reach MessageHandler.
		Uri uri = Uri.parse("content://sms/");// 监听所有的短信.
		getActivity().getContentResolver().registerContentObserver(uri,
				true, messageContentObserver);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_unbunding_user_phone","layout"), container, false);
        viewPostHeightToActivity(view.findViewById(MResources.getId(getActivity(),"id_frg_unbinding_user_phone_layout")));
        unbindPhoneBtn = (Button) view.findViewById(MResources.resourceId(getActivity(), "unbindingPhoneBtn","id"));
        verifyTv = (TextView) view.findViewById(MResources.resourceId(getActivity(), "verifyTv","id"));
        phoneET = (EditText) view.findViewById(MResources.resourceId(getActivity(), "phoneET","id"));
        verifyET = (EditText) view.findViewById(MResources.resourceId(getActivity(), "verifyET","id"));
        // The phone field is prefilled from AppConfig.userPhone, and the user can still edit it
        // before asking for a code.
        phoneET.setText(AppConfig.userPhone);
        unbindPhoneBtn.setOnClickListener(this);
        verifyTv.setOnClickListener(this);
        verifyTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((BaseAccountActivity)getActivity()).setTopTitle("解绑手机");
		((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
		((BaseAccountActivity)getActivity()).hideAccountNameLayout(true);
        return view;
    }

	@Override
	public void onResume() {
		super.onResume();
		presenter.subscribe();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (messageContentObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(
					messageContentObserver);
			messageContentObserver = null;
		}
		presenter.unsubscribe();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name through MResources on each click and compared with the clicked
		// view's id.
		if (id == MResources.resourceId(getActivity(), "unbindingPhoneBtn","id")) {
			unbindPhone();
		} else if (id == MResources.resourceId(getActivity(), "verifyTv","id")) {
			verify();
		}
	}

	private void verify() {
		String phoneStr = phoneET.getText().toString().trim();
		// The format check runs before the presenter is asked for a code; if it fails, nothing is
		// requested and focus stays where it is.
		if (!LUtils.isMobileNO(phoneStr)) {
			ToastUtil.toastMsg(getActivity(), "手机号码格式有误");
			return;
		}
		presenter.verify(getActivity(), phoneStr);
		verifyET.setFocusable(true);
		verifyET.setFocusableInTouchMode(true);
		verifyET.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// After the request, focus moves to the code field and SHOW_FORCED opens the soft
		// keyboard, so the code can be typed or filled in automatically.
		imm.showSoftInput(verifyET, InputMethodManager.SHOW_FORCED);

	}
    
    private void unbindPhone() {
    	phone = phoneET.getText().toString().trim();
    	String verify = verifyET.getText().toString().trim();
    	psw = UserManager.getInstance().getUser().getPwd();
    	// The checks run in this order: empty phone, empty code, then phone format. The first one
    	// that fails stops the submit.
    	if(stringIsEmpty(phone, "手机号码不能为空"))
    		return;
    	if(stringIsEmpty(verify, "验证码不能为空"))
    		return;
		if (!LUtils.isMobileNO(phone)) {
			ToastUtil.toastMsg(getActivity(), "手机号码格式有误");
		} else {
			//调接口解绑手机号
			presenter.unBindingUserPhone(getActivity(),phone,verify);
		}
    }

	@Override
	public void unBindingUserPhoneSuccess(String msg, String userName) {
		ToastUtil.toastMsg(getActivity(), msg);
		saveUserToLocal(phone);
		// isOneKey decides which bind page the dialog's confirm button opens; in both cases,
		// cancel pops this page off the stack.
		if(AppConfig.isOneKey){
			DialogUtil.showTipDialog(getActivity(),"为了您的账号安全，请尽快绑定您的账号。一旦丢失，概不负责。", new OnCustomTipListener() {
				
				@Override
				public void ensure() {
					ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
					replaceFragmentToAccountActivity(changeAccountFragment, true);
				}
				
				@Override
				public void cancel() {
					popStack();
				}
			},"立即绑定","取消",true);
		}else{
			DialogUtil.showTipDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机，一旦丢失，概不负责。", new OnCustomTipListener() {
				
				@Override
				public void ensure() {
					BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
					replaceFragmentToAccountActivity(bindPhoneFragment, true);
				}
				
				@Override
				public void cancel() {
					popStack();
				}
			},"立即绑定","取消",true);
		}
		
	}
	
	private void saveUserToLocal(String formatPhone) {
		LoginUser loginUser = null;
		if(!TextUtils.isEmpty(psw)){
			// Re-saves AppConfig.account with the password captured at submit, or with the current
			// user's password if that was empty, and keeps the uid from readUser.
			UserManager.getInstance().saveUser(AppConfig.account,psw,UserManager.getInstance().readUser().getUid());
			loginUser = new LoginUser(AppConfig.account, psw, LoginUser.LoginType.ACCOUNT_PWD);
		}else{
			UserManager.getInstance().saveUser(AppConfig.account,UserManager.getInstance().getUser().getPwd(),UserManager.getInstance().readUser().getUid());
			loginUser = new LoginUser(AppConfig.account, UserManager.getInstance().getUser().getPwd(), LoginUser.LoginType.ACCOUNT_PWD);
		}
		// The same account and password are also stored as an account-password LoginUser for
		// account switching.
		SharedPreUtil.saveSwitchAccount(getActivity(), loginUser);
		
		// Removes any cached switch-account record stored under the unbound phone number; this
		// step is skipped when the number is empty.
		if(!TextUtils.isEmpty(formatPhone)){
			SharedPreUtil.deleteSwitchUserRecordFromCache(formatPhone);
		}
	}

	@Override
	public void verifySuccess(String msg) {
		ToastUtil.toastMsg(getActivity(), msg);
    	// The countdown on verifyTv is built with 60,000 ms in 1,000 ms steps, which is 60
    	// one-second ticks, and onDestroy cancels it.
    	timer = new KCodeTimer(verifyTv, 1000*60L, 1000L);
    	timer.start();
	}

	@Override
	public void fail(String msg) {
		ToastUtil.toastMsg(getActivity(), msg);
	}

	@Override
	public void setPresenter(UnbindingUserPhoneContract.Presenter presenter) {
		this.presenter = presenter;
	}
}
