package com.CytaVio.module;

import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.CytaVio.module.login.fragment.KAccountPwdLoginFragment;
import com.CytaVio.module.login.fragment.KAccountPwdRegisterFragment;
import com.CytaVio.module.login.fragment.KLoginAccountSwitchFragment;
import com.CytaVio.module.login.fragment.KLoginFirstFragment;
import com.CytaVio.module.login.fragment.KPhoneCodeLoginFragment;
import com.CytaVio.module.login.fragment.KPhoneLoginFragment;
import com.CytaVio.module.login.fragment.KPhonePwdLoginFragment;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;

/**
 * Base of every SDK screen: swaps screens inside its host and registers itself for Back.
 */
public class BackBaseFragment extends Fragment {

    /**
     * The tags the login hosts look their screens up by.
     */
    public static String tagOf(Fragment fragment) {
        // The first match wins, and any other class falls back to its simple name.
        if (fragment instanceof KLoginFirstFragment) return "kLoginFirst";
        if (fragment instanceof KLoginAccountSwitchFragment) return "loginAccountSwitch";
        if (fragment instanceof KPhoneLoginFragment) return "kPhoneLogin";
        if (fragment instanceof KPhonePwdLoginFragment) return "kPhonePwdLogin";
        if (fragment instanceof KPhoneCodeLoginFragment) return "kPhoneCodeLogin";
        if (fragment instanceof KAccountPwdLoginFragment) return "kAccountPwdLogin";
        if (fragment instanceof KAccountPwdRegisterFragment) return "kAccountRegister";
        return fragment.getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes this the screen its host sends Back to, so the last resumed screen
        // receives it.
        if (getActivity() instanceof BackListener) {
            ((BackListener) getActivity()).setFragment(this);
        }
    }

    public void popStack() {
        // The screen shown again hides the current-account line itself when it has none.
        if (getActivity() instanceof BaseAccountActivity) {
            ((BaseAccountActivity) getActivity()).hideAccountNameLayout(false);
        }
        // popBackStack is asynchronous, so the previous screen returns only when the manager runs
        // its pending work.
        getFragmentManager().popBackStack();
    }

    public void replaceFragmentToActivity(Fragment fragment, boolean addToBackStack) {
        // The host layout must contain a view named "contentFrame".
        replace(fragment, addToBackStack, "contentFrame");
    }

    public void replaceFragmentToAccountActivity(Fragment fragment, boolean addToBackStack) {
        replace(fragment, addToBackStack, BaseAccountActivity.CONTAINER);
    }

    private void replace(Fragment fragment, boolean addToBackStack, String frameName) {
        // The tagOf tag lets hosts find the screen with findFragmentByTag.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(MResources.getId(getActivity(), frameName), fragment, tagOf(fragment));
        if (addToBackStack) {
            // Entries carry no name, so they are popped one at a time.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected void viewPostHeightToActivity(final View view) {
        // Posting waits until after layout, so getHeight returns the measured height, not 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // This is checked again at run time because the fragment may have been detached by
                // then.
                if (getActivity() instanceof BaseAccountActivity) {
                    ((BaseAccountActivity) getActivity()).setContentHeight(view.getHeight());
                }
            }
        });
    }

    /**
     * Returns true after a toast for null or "", so callers stop on true.
     */
    protected boolean stringIsEmpty(String value, String toastMsg) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.toastMsg(getActivity(), toastMsg);
            return true;
        }
        return false;
    }
}
