/*
 * Changes the password using the old password. onCreateView wires the single submit button, and
 * pwdChangesPwd() validates the three fields before handing the old and new passwords to the
 * presenter. On success, pwdChangesPwdSuccess saves AppConfig.account with the new password into
 * UserManager and the switch-account store, then pops back. Failures arrive through fail and are
 * shown as toasts.
 */
package com.CytaVio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.contract.PwdChangesPwdContract;
import com.CytaVio.module.user.presenter.PwdChangesPwdPresenter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;

/**
 * 密码改密
 */
public class PwdChangesPwdFragment extends BackBaseFragment implements View.OnClickListener, PwdChangesPwdContract.View {
    private EditText oldPasswordET, newPasswordET, againPasswordET;
    private Button pwdchangesPwdBtn;
    /**
     * Assigned only through setPresenter; the constructor creates the presenter without keeping
     * its reference.
     */
    private PwdChangesPwdContract.Presenter presenter;

    public PwdChangesPwdFragment() {
        new PwdChangesPwdPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_pwd_changes_pwd", "layout"), container, false);
        viewPostHeightToActivity(v.findViewById(MResources.getId(getActivity(), "id_frg_pwd_change_pwd_layout")));
        oldPasswordET = (EditText) v.findViewById(MResources.getId(getActivity(), "oldPasswordET"));
        newPasswordET = (EditText) v.findViewById(MResources.getId(getActivity(), "newPasswordET"));
        againPasswordET = (EditText) v.findViewById(MResources.getId(getActivity(), "againPasswordET"));
        pwdchangesPwdBtn = (Button) v.findViewById(MResources.getId(getActivity(), "pwdchangesPwdBtn"));
        pwdchangesPwdBtn.setOnClickListener(this);
        ((BaseAccountActivity)getActivity()).setTopTitle("密码改密");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity)getActivity()).hideAccountNameLayout(true);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResources.resourceId(getActivity(), "pwdchangesPwdBtn", "id")) {  // 确定修改
            pwdChangesPwd();
        }
    }


    private void pwdChangesPwd() {
        // All three fields are trimmed before any check, so surrounding spaces count neither
        // toward length nor toward the match.
        String oldPassword = oldPasswordET.getText().toString().trim();
        String newPassword = newPasswordET.getText().toString().trim();
        String againPassword = againPasswordET.getText().toString().trim();
        // Checks run in order and each returns early: the three empty checks, then a 6-character
        // minimum on both old and new passwords, then the match. For example, old "abc123" with
        // new "xyz12" fails the length check even though the old password passes.
        if (stringIsEmpty(oldPassword, "原密码不能为空")) return;
        if (stringIsEmpty(newPassword, "新密码不能为空")) return;
        if (stringIsEmpty(againPassword, "再次输入密码不能为空")) return;

        if(oldPassword.length()<6 || newPassword.length()<6){
            ToastUtil.toastMsg(getActivity(), "密码需6~20位长度");
            return;
        }

        // The confirmation field has no length check of its own, but it must equal the new
        // password, which has already passed one.
        if (!newPassword.equals(againPassword)) {
            ToastUtil.toastMsg(getActivity(), "两次密码不一致，请重新输入");
        } else {
            // Only the old and new passwords are sent; the confirmation stays local.
            presenter.pwdChangesPwd( getActivity(),oldPassword, newPassword);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(PwdChangesPwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void pwdChangesPwdSuccess(String str) {
        ToastUtil.toastMsg(getActivity(), str);

        //密码改密之后，修改手机的数据和账号密码的内容为最新的
        String newPwd = newPasswordET.getText().toString().trim();
        UserManager.getInstance().saveUser(AppConfig.account,newPwd,UserManager.getInstance().getUser().getUid());
        LoginUser user = new LoginUser(AppConfig.account,newPwd, LoginUser.LoginType.ACCOUNT_PWD);

        //保存最新的账号密码到手机内存
        SharedPreUtil.saveSwitchAccount(getActivity(),user);

        popStack();
    }

    @Override
    public void fail(String s) {
        ToastUtil.toastMsg(getActivity(), s);
    }
}
