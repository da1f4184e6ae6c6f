/*
 * Shows the user center menu inside BaseAccountActivity and sends each row's click to its page or
 * to logout. Two AppConfig flags shape the menu when the view is built: isHideChangeAccount
 * removes the switch-account row, and isOPenGift decides whether the gift bag row shows. Clicks
 * are matched against resource ids looked up by name through MResources.
 */
package com.CytaVio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.fragment.customService.CustomServiceFragment;
import com.CytaVio.module.user.fragment.giftBag.GiftBagFragment;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.MResources;

/**
 * 用戶中心
 *
 */
public class UserCenterFragment extends BackBaseFragment implements View.OnClickListener {

	private FrameLayout mFlAccount;
	private FrameLayout mFlCustomService;
	private FrameLayout mFlGiftBag;
	private FrameLayout mFlSwitchAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				MResources.getLayoutId(getActivity(), "l_frg_user_center"),
				container, false);
		mFlAccount = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_center_account"));
		mFlCustomService = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_center_custom_service"));
		mFlGiftBag = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_center_gift_bag"));
		mFlSwitchAccount = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_user_center_switch_account"));
		// GONE removes the switch-account row, and the view with id l_user_center_temp2, from the
		// layout entirely, so they take no space.
		if (AppConfig.isHideChangeAccount){
			mFlSwitchAccount.setVisibility(View.GONE);
			view.findViewById(MResources.getId(getActivity(), "l_user_center_temp2"))
					.setVisibility(View.GONE);
		}
		if (AppConfig.isOPenGift){
			mFlGiftBag.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides the gift bag row but keeps the space it takes in the layout, unlike
			// the GONE used for the switch-account row.
			mFlGiftBag.setVisibility(View.INVISIBLE);
		}
		mFlAccount.setOnClickListener(this);
		mFlCustomService.setOnClickListener(this);
		mFlGiftBag.setOnClickListener(this);
		mFlSwitchAccount.setOnClickListener(this);
		((BaseAccountActivity) getActivity()).setTopTitle("用户中心");
		((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResources.resourceId(getActivity(),
				"l_user_center_account", "id")) {
			UserInfoFragment userInfoFragment = new UserInfoFragment();
			replaceFragmentToAccountActivity( userInfoFragment,true);
		} else if (id == MResources.getId(getActivity(),
				"l_user_center_custom_service")) {
			final CustomServiceFragment customServiceFragment = new CustomServiceFragment();
			Bundle bundle = new Bundle();
			// Only the custom service page gets arguments from here, a canBack flag set to true;
			// the account and gift bag pages are opened without any.
			bundle.putBoolean("canBack", true);
			customServiceFragment.setArguments(bundle);
			replaceFragmentToAccountActivity(customServiceFragment,true);
		}  else if (id == MResources.getId(getActivity(),
				"l_user_center_gift_bag")) {
			GiftBagFragment giftBagFragment = new GiftBagFragment();
			replaceFragmentToAccountActivity(giftBagFragment,true);
		} else if (id == MResources.getId(getActivity(), "l_user_center_switch_account")) {
			// 登出
			LSDK.getInstance().send(LSDK.LOGOUT, "logout");
			// Switch account sends LSDK.LOGOUT on the line above and then closes the hosting
			// activity, rather than opening another page.
			getActivity().finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
