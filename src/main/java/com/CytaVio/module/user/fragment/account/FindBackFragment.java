/*
 * Shows the account-recovery menu with three tappable areas: recover account, recover password and
 * customer service. onCreateView finds the three layouts by resource name, sends their clicks to
 * this fragment and sets up the host activity's header. onClick then matches the tapped view's id
 * and pushes the chosen fragment onto the account activity's stack. The host must be a
 * BaseAccountActivity, since the casts would otherwise throw ClassCastException.
 */
package com.CytaVio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.fragment.ForgetAccountFragment;
import com.CytaVio.module.login.fragment.ForgetPasswordFragment;
import com.CytaVio.module.user.fragment.customService.CustomServiceFragment;
import com.CytaVio.utils.MResources;

public class FindBackFragment extends BackBaseFragment implements View.OnClickListener {
    private FrameLayout mFindBackAccountLayout;
    private FrameLayout mFindBackPasswordLayout;
    private FrameLayout mFindBackServiceLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through LayoutInflater.from(getActivity()) rather than the inflater passed in.
        // attachToRoot is false because the fragment manager adds the view to container itself.
        View view = LayoutInflater.from(getActivity()).inflate(MResources.getLayoutId(getActivity(), "l_frg_find_back"), container, false);
        mFindBackAccountLayout = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_frg_find_back_account_layout"));
        mFindBackPasswordLayout = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_frg_find_back_password_layout"));
        mFindBackServiceLayout = (FrameLayout) view.findViewById(MResources.getId(getActivity(), "l_frg_find_back_service_layout"));
        // All three areas share this fragment as their listener, so onClick has to tell them apart
        // by id.
        mFindBackAccountLayout.setOnClickListener(this);
        mFindBackPasswordLayout.setOnClickListener(this);
        mFindBackServiceLayout.setOnClickListener(this);

        ((BaseAccountActivity)getActivity()).setTopTitle("找回账号／密码");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(false);
        ((BaseAccountActivity)getActivity()).hideAccountNameLayout(false);
        return view;
    }

    /**
     * 统一处理各入口的点击事件，按 view 的 id 区分
     */
    @Override
    public void onClick(View v) {
        // Ids are looked up by name at click time and compared with the tapped view's id. A view
        // matching none of the three names does nothing.
        if (v.getId() == MResources.resourceId(getActivity(), "l_frg_find_back_account_layout", "id")) {// 找回账号的点击事件
            ForgetAccountFragment forgetAccountFragment = new ForgetAccountFragment();
            // Every branch passes true to replaceFragmentToAccountActivity, the same flag for all
            // three destinations.
            replaceFragmentToAccountActivity(forgetAccountFragment, true);
        } else if (v.getId() == MResources.resourceId(getActivity(), "l_frg_find_back_password_layout", "id")) {// 找回密码的点击事件
            ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
            replaceFragmentToAccountActivity(forgetPasswordFragment, true);
        } else if (v.getId() == MResources.resourceId(getActivity(), "l_frg_find_back_service_layout", "id")) {// 客服的点击事件
            CustomServiceFragment customServiceFragment = new CustomServiceFragment();
            Bundle bundle = new Bundle();
            // Only the customer-service screen gets arguments here, so it is the only pushed
            // screen that receives canBack = true.
            bundle.putBoolean("canBack", true);
            customServiceFragment.setArguments(bundle);
            replaceFragmentToAccountActivity(customServiceFragment, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
