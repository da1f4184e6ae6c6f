/*
 * Shows a menu with two ways to change the password, by the old password or by phone, and swaps in
 * the matching fragment when an entry is tapped. The host must be a BaseAccountActivity, because
 * the fragment casts it to set the title and show the back image. The phone entry is visible only
 * when AppConfig.isBindPhone is set; it is read once, when the view is created.
 */
package com.CytaVio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.utils.MResources;

public class BaseChangePwdFragment extends BackBaseFragment  implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView_ = LayoutInflater.from(getActivity()).inflate(MResources.getLayoutId(getActivity(),
                "l_frg_base_change_pwd"), container, false);

        FrameLayout  passwordLayout=(FrameLayout) rootView_.findViewById(MResources.getId(getActivity(), "l_frg_base_change_pwd_password"));
        FrameLayout phoneLayout=(FrameLayout) rootView_.findViewById(MResources.getId(getActivity(), "l_frg_base_change_pwd_phone"));
        passwordLayout.setOnClickListener(this);

        phoneLayout.setOnClickListener(this);

        // INVISIBLE keeps the phone entry's space in the layout rather than collapsing it, so the
        // password entry stays in place whether or not a phone is bound.
        if (AppConfig.isBindPhone) {
            phoneLayout.setVisibility(View.VISIBLE);
        }else{
            phoneLayout.setVisibility(View.INVISIBLE);
        }
        ((BaseAccountActivity)getActivity()).setTopTitle("修改密码");
        (( BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        return rootView_;

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, so these names must match the ones used in
        // onCreateView; each branch passes a new fragment to replaceFragmentToAccountActivity with
        // the flag true.
        if (v.getId() == MResources.resourceId(getActivity(), "l_frg_base_change_pwd_password", "id")) {
            replaceFragmentToAccountActivity(new PwdChangesPwdFragment(), true);

        }else if (v.getId() == MResources.resourceId(getActivity(), "l_frg_base_change_pwd_phone", "id")) {
            replaceFragmentToAccountActivity(new PhoneChangesPwdFragment(), true);
        }
    }
}
