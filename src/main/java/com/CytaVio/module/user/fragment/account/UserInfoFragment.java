/*
 * Shows the user information menu. Each row opens the change-password, bind or unbind phone,
 * real-name verification or recharge record page, or copies the user ID. AppConfig.isBindPhone
 * decides, when the view is built, whether the bind row or the unbind row is shown, and only the
 * shown one gets a click listener. Each click is matched against ids looked up by name through
 * MResources.
 */
package com.CytaVio.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;

/**
 * 用户信息
 *
 */
public class UserInfoFragment extends BackBaseFragment implements View.OnClickListener {

	private FrameLayout mFlUserId;
	private FrameLayout mFlChangePwd;
	private FrameLayout mFlBindPhone;
	private FrameLayout mFlUnBindPhone;
	private FrameLayout mFlRealNameVerify;
	private FrameLayout mFlReChargeRecord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				MResources.getLayoutId(getActivity(), "l_frg_user_info"),
				container, false);
		mFlUserId = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_info_account_id"));
		mFlChangePwd = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_info_change_pwd"));
		mFlBindPhone = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_info_bind_phone"));
		mFlUnBindPhone = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_info_unbind_phone"));
		mFlRealNameVerify = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_info_real_name_verify"));
		mFlReChargeRecord = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_info_recharge_record"));
		mFlUserId.setOnClickListener(this);
		mFlChangePwd.setOnClickListener(this);
		mFlRealNameVerify.setOnClickListener(this);
		mFlReChargeRecord.setOnClickListener(this);
// With a phone already bound, only unbinding is offered; otherwise only binding is. So exactly one
// of the two rows is visible and clickable.
if (AppConfig.isBindPhone) {
			
			mFlBindPhone.setVisibility(View.GONE);
			mFlUnBindPhone.setVisibility(View.VISIBLE);
			mFlUnBindPhone.setOnClickListener(this);
		} else {
			mFlBindPhone.setVisibility(View.VISIBLE);
			mFlUnBindPhone.setVisibility(View.GONE);
			mFlBindPhone.setOnClickListener(this);
		}
		((BaseAccountActivity) getActivity()).setTopTitle("用户信息");
		((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResources.resourceId(getActivity(),
				"l_user_info_change_pwd", "id")) {
			// Each page row opens through replaceFragmentToAccountActivity with true as the second
			// argument, the same call the user center and unbind pages use.
			BaseChangePwdFragment baseChangePwdFragment = new BaseChangePwdFragment();
			replaceFragmentToAccountActivity(baseChangePwdFragment,true);
		} else if (id == MResources.resourceId(getActivity(),
				"l_user_info_bind_phone", "id")) {
			BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
			Bundle bundle = new Bundle();
			// shouldShowBack=true is passed when BindPhoneFragment is opened from here;
			// UnBindPhoneFragment's success dialog opens it without arguments.
			bundle.putBoolean("shouldShowBack", true);
			bindPhoneFragment.setArguments(bundle);
			replaceFragmentToAccountActivity(bindPhoneFragment,true);
		}  else if (id == MResources.resourceId(getActivity(),
				"l_user_info_unbind_phone", "id")) {
			UnBindPhoneFragment unBindPhoneFragment = new UnBindPhoneFragment();
			replaceFragmentToAccountActivity(unBindPhoneFragment,true);
		}  else if (id == MResources.resourceId(getActivity(),
				"l_user_info_real_name_verify", "id")) {
			RealNameValidateFragment realNameValidateFragment = new RealNameValidateFragment();
			replaceFragmentToAccountActivity(realNameValidateFragment,true);
		} else if (id == MResources.resourceId(getActivity(),
				"l_user_info_recharge_record", "id")) {
			RechargeRecordFragment rechargeRecordFragment = new RechargeRecordFragment();
			replaceFragmentToAccountActivity(rechargeRecordFragment,true);
		}  else if (id == MResources.resourceId(getActivity(),
				"l_user_info_account_id", "id")) {
			// Instead of opening a page, this row copies AppConfig.userCode to the system
			// clipboard as plain text with the label "text".
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText("text", AppConfig.userCode));
			ToastUtil.toastMsg(getActivity(), "用户ID复制成功");
			return;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
