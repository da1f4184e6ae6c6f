/*
 * Shows the first login screen, with guest, phone and account entry points, and tries to log the
 * newest saved account back in on its own. onCreateView wires the clicks and calls autoLogin. If
 * storage permission is granted and logins are allowed, autoLogin reads the saved switch-account
 * list, hides the view and shows an AutoDialog after a short delay. Confirming that dialog calls
 * the presenter method that matches the stored login type. The presenter answers through
 * loginSuccess, loginFailed, usePhoneLogin and useAccountLogin, which read shared fields set
 * before the call. mPresenter must be set through setPresenter before onResume, which calls it
 * without a null check.
 */
package com.CytaVio.module.login.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.CytaVio.common.LApplication;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.login.AccountPhoneActivity;
import com.CytaVio.module.login.LoginActivity;
import com.CytaVio.module.login.SwitchAccountActivity;
import com.CytaVio.module.login.contract.KSwitchAccountLoginContract;
import com.CytaVio.module.login.presenter.KLoginFirstPresenter;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.LoginDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.DeviceInfo;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.AutoDialog;

import java.util.Collections;
import java.util.List;

public class KLoginFirstFragment extends BackBaseFragment implements View.OnClickListener, KSwitchAccountLoginContract.View {
    /**
     * Threshold for the two login counters. The stored count is read before it is incremented, so
     * a stored value of 9 triggers the prompt and resets the count to 0. Reads 0 to 8 just enter
     * the game, so the prompt comes on every tenth login.
     */
    public static int COUNT = 9;
    /**
     * SharedPreUtil key for the guest login counter read in loginSuccess.
     */
    public static String LOGIN_COUNT = "loginCount";
    /**
     * SharedPreUtil key for the counter used by non-guest logins whose getMobile() is not 0.
     */
    public static String ACCOUNT_LOGIN_COUNT = "AccountLoginCount";
    private FrameLayout mFlBack;
    private LinearLayout mFlFastGame;
    private LinearLayout mFlPhoneLogin;
    private LinearLayout mTvAccountLogin;
    private View mParentView;

    AutoDialog autoDialog;

    private boolean shouldHideFastGame;   //是否需要隐藏游客图标
    private String mUuid;
    /**
     * True for a guest login started from the guest button, or for an auto-login of a saved
     * FAST_LOGIN user. It is false for other auto-logins. loginSuccess, usePhoneLogin and
     * useAccountLogin branch on it.
     */
    boolean isSwitchFastLogin;

    //获取用户信息
    LoginUser.LoginType loginType;
    /**
     * Starts as the saved user's name, is replaced by the name in the server response on success,
     * and is what gets saved and shown in the welcome text.
     */
    String loginUserName;
    String loginUserPsw;

    KSwitchAccountLoginContract.Presenter mPresenter;
    /**
     * Blocks a second guest tip dialog while one login is pending. The guest cancel button and
     * each presenter callback clear it.
     */
    boolean isLogining = false;
    /**
     * True only when the guest button starts the login, which makes loginSuccess show the
     * cancelable bind prompt. Auto-login sets it false.
     */
    boolean isNeedShowNoticeDialog = true;

    private KLoginFirstPresenter kLoginFirstPresenter = new KLoginFirstPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查uuid是否为空，为空则隐藏游客登录
        mUuid = new DeviceInfo().getUuid();
        if (TextUtils.isEmpty(mUuid)) {
            shouldHideFastGame = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_login_first_k", "layout"), container, false);
        mFlFastGame = (LinearLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_first_fast_game"));
        mFlPhoneLogin = (LinearLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_first_phone_login"));
        mTvAccountLogin = (LinearLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_first_account_login"));
        mFlBack = (FrameLayout) mParentView.findViewById(MResources.getId(getActivity(), "k_frg_login_first_back"));

        mFlFastGame.setOnClickListener(this);
        mFlPhoneLogin.setOnClickListener(this);
        mTvAccountLogin.setOnClickListener(this);
        mFlBack.setOnClickListener(this);

        // 游客登录隐藏
        if (shouldHideFastGame) {
            mFlFastGame.setVisibility(View.GONE);
        }
        //显示返回
        if (getArguments() != null) {
            boolean isShowBack = getArguments().getBoolean("isShowBack");
            if (isShowBack) {
                mFlBack.setVisibility(View.VISIBLE);
            } else {
                mFlBack.setVisibility(View.GONE);
            }
        } else {
            mFlBack.setVisibility(View.GONE);
        }
        // 登录

        autoLogin();

        return mParentView;
    }

    private void autoLogin() {
        // Auto-login is tried only if the write-storage permission is already granted. Otherwise
        // the screen stays as it is and waits for a click.
        if (PermissionsUtil.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkIsNeedToLogin();
        }
    }

    private void checkIsNeedToLogin() {
        // While AppConfig.isLogin is false, no login starts here or from the login buttons; only
        // the simulatorMsg toast appears.
        if (!AppConfig.isLogin) {
            ToastUtil.toastMsg(getActivity(), AppConfig.simulatorMsg);
        } else {
            List<LoginUser> list = SharedPreUtil.readSwitchUsers();
            // A null or empty list skips auto-login and leaves the buttons on screen.
            if (list != null && list.size() > 0) {
                // The screen is hidden while the auto-login dialog is pending. Each path that
                // drops the auto-login sets it back to VISIBLE.
                mParentView.setVisibility(View.GONE);
                // Reverses the list in place so that the last stored entry is the one at index 0.
                Collections.reverse(list);
                LoginUser loginUser = list.get(0);
                loginType = loginUser.getType();
                loginUserName = loginUser.getName();
                loginUserPsw = loginUser.getPsw();
                // Auto-login does not count as a button-started guest login and never gets the
                // first-time notice. A saved guest login therefore reaches the counter branch of
                // loginSuccess.
                isSwitchFastLogin = false;
                isNeedShowNoticeDialog = false;
                autoLoginStart();
            }
        }
    }

    private void autoLoginStart() {
        // If the fragment has no activity, the dialog can't be built, so the screen is shown again
        // instead.
        if (getActivity() == null) {
            mParentView.setVisibility(View.VISIBLE);
            return;
        }
        // The dialog shows the saved user name. Cancel leads to the account switcher, and login
        // replays the stored credentials.
        autoDialog = new AutoDialog(getActivity(), MResources.resourceId(getActivity(), "OkGame_Dialog_theme", "style"), loginUserName, new AutoDialog.AutoDialogListener() {
            @Override
            public void onCancel() {
                if (autoDialog != null && autoDialog.isShowing()) {
                    autoDialog.dismiss();
                }
                // Setting isLogout means the next time this screen is created, autoLoginStart
                // shows the buttons instead of this dialog. The current activity is finished
                // without an animation.
                AppConfig.isLogout = true;
                Intent intent = new Intent(getActivity(), SwitchAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showPage", 1);
                getActivity().startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onLogin() {
                // Passes LoginActivity.mLoginActivity, not getActivity(). A type other than these
                // three cases makes no call.
                switch (loginType) {
                    case PHONE_CODE:
                        mPresenter.phoneCodeLogin(LoginActivity.mLoginActivity, loginUserName, loginUserPsw);
                        break;
                    case ACCOUNT_PWD:
                        mPresenter.accountPwdLogin(LoginActivity.mLoginActivity, loginUserName, loginUserPsw);
                        break;
                    case FAST_LOGIN:
                        // Marks a saved guest login so that usePhoneLogin and useAccountLogin tell
                        // the user to switch login method instead of entering the game.
                        isSwitchFastLogin = true;
                        mPresenter.fastLogin(LoginActivity.mLoginActivity);
                        break;
                }
            }
        });
        // Without a logout flag, the dialog appears after 200 ms through a Handler on this
        // thread's looper. The callback checks the dialog and the activity again because the
        // fragment may be gone by then. setCancelable(false) makes the user pick cancel or login.
        if (!AppConfig.isLogout) {
            Handler mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (autoDialog != null && getActivity() != null) {
                        autoDialog.setCancelable(false);
                        autoDialog.show();
                    }
                    return false;
                }
            });
            mHandler.sendEmptyMessageDelayed(0, 200);
        } else {
            mParentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // IDs are found by name on each click. Back pops the fragment back stack even when logins
        // are blocked.
        if (id == MResources.resourceId(getActivity(), "k_frg_login_first_back", "id")) {
            getFragmentManager().popBackStack();
        } else {
            if (!AppConfig.isLogin) {
                ToastUtil.toastMsg(getActivity(), AppConfig.simulatorMsg);
            } else {
                if (id == MResources.resourceId(getActivity(), "k_frg_login_first_fast_game", "id")) {
                    // 游客登陆
                    if (!isLogining) {
                        isLogining = true;
                        DialogUtil.showTipDialog(getActivity(), AppConfig.fastGameSuggestion,
                                new DialogUtil.OnCustomTipListener() {
                                    @Override
                                    public void ensure() {
                                        // Both flags are set so that loginSuccess takes the
                                        // first-time guest branch with a cancelable bind prompt.
                                        // loginType tells every callback that this was a guest
                                        // login.
                                        isSwitchFastLogin = true;
                                        isNeedShowNoticeDialog = true;
                                        mPresenter.fastLogin(getActivity());
                                        loginType = LoginUser.LoginType.FAST_LOGIN;
                                        Log.d("lgame", "游客登录确认");
                                    }

                                    @Override
                                    public void cancel() {
                                        isLogining = false;
                                        Log.d("lgame", "游客登录取消");
                                    }
                                }, "确定", "取消", false);
                    }
                } else if (id == MResources.resourceId(getActivity(), "k_frg_login_first_phone_login", "id")) {
                    // 手机登录
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showPage", 2);
                    getActivity().startActivity(intent);
                } else if (id == MResources.resourceId(getActivity(), "k_frg_login_first_account_login", "id")) {
                    // 账号登录
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showPage", 3);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe runs on every resume, while unsubscribe runs only in onDestroy.
        mPresenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        // The auto-login dialog is dismissed with the fragment so that it doesn't outlive its
        // screen.
        if (autoDialog != null) {
            autoDialog.dismiss();
        }
        if (kLoginFirstPresenter != null) {
            kLoginFirstPresenter = null;
        }
    }

    @Override
    public void setPresenter(KSwitchAccountLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loginSuccess(LoginDao dao) {

        // Success clears the guest-button guard and closes the auto-login dialog if it is still
        // showing.
        isLogining = false;
        if (autoDialog != null && autoDialog.isShowing() && getActivity() != null) {
            autoDialog.dismiss();
            autoDialog = null;
        }

        //优先使用userName，为空则使用accountName
        String userName = dao.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            loginUserName = userName;
        } else {

            String accountName = dao.getAccountName();
            if (!TextUtils.isEmpty(accountName)) {
                loginUserName = accountName;
            } else {
                ToastUtil.toastMsg(getActivity(), "找不到账号，请重新打开游戏或切换其他账号登录");
                mParentView.setVisibility(View.VISIBLE);
                return;
            }
        }
        loginUserPsw = dao.getPassword();

        //在游客登录情况下，第一次登录显示提示
        if (loginType == LoginUser.LoginType.FAST_LOGIN && isSwitchFastLogin && isNeedShowNoticeDialog) {
            showBindAccountAndPhoneForUser(dao, true);
        } else if (loginType == LoginUser.LoginType.FAST_LOGIN) {
            //游客登录次数达到COUNT后显示
            int loginCount = SharedPreUtil.getInt(LApplication.getAppContext(), LOGIN_COUNT, 0);
            SharedPreUtil.saveInt(LApplication.getAppContext(), LOGIN_COUNT, loginCount + 1);
            if (loginCount >= COUNT) {
                // The reset happens before the activity check, so with no activity the cycle
                // restarts without a prompt and without entering the game.
                SharedPreUtil.saveInt(LApplication.getAppContext(), LOGIN_COUNT, 0);
                if (getActivity() != null) {
                    showBindAccountAndPhoneForUser(dao, false);
                }
            } else {
                enterGame(dao);
            }
        } else {
            if (dao.getMobile() == 0) {
                enterGame(dao);
            } else {
                //账号登录次数达到COUNT后显示
                int loginCount = SharedPreUtil.getInt(LApplication.getAppContext(), ACCOUNT_LOGIN_COUNT, 0);
                SharedPreUtil.saveInt(LApplication.getAppContext(), ACCOUNT_LOGIN_COUNT, loginCount + 1);
                if (loginCount >= COUNT) {
                    SharedPreUtil.saveInt(LApplication.getAppContext(), ACCOUNT_LOGIN_COUNT, 0);
                    if (getActivity() != null) {
                        showBindPhoneForUser(dao, false);
                    }
                } else {
                    enterGame(dao);
                }
            }
        }
    }

    /**
     * Both dialog buttons finish the login. Bind sends LOGIN_RESLUT, opens BaseAccountActivity
     * with showingType 5 and finishes this activity. Cancel goes through enterGame. The user is
     * added to the switch list only when the permission callback reports it granted.
     */
    private void showBindPhoneForUser(final LoginDao dao, boolean cancleable) {
        DialogUtil.showTipDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogUtil.OnCustomTipListener() {
            @Override
            public void ensure() {
                if (autoDialog != null && autoDialog.isShowing() && getActivity() != null) {
                    autoDialog.dismiss();
                    autoDialog = null;
                }
                SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        LoginUser loginUser = new LoginUser
                                (loginUserName, loginUserPsw, loginType);
                        SharedPreUtil.saveSwitchAccount(getActivity(), loginUser);
                        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
                        // 绑定手机
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onPermissionDenied() {
                        // 绑定手机
                        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void cancel() {
                enterGame(dao);
            }
        }, "绑定手机", "取消", cancleable);
    }

    /**
     * Same flow as showBindPhoneForUser, but for guest logins loginUserName is taken again from
     * the response before saving. If both names are empty, a toast shows and the flow continues
     * with the old name.
     */
    private void showBindAccountAndPhoneForUser(final LoginDao dao, boolean cancleable) {
        DialogUtil.showTipDialog(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogUtil.OnCustomTipListener() {
            @Override
            public void ensure() {
                if (autoDialog != null && autoDialog.isShowing() && getActivity() != null) {
                    autoDialog.dismiss();
                    autoDialog = null;
                }
                if (loginType == LoginUser.LoginType.FAST_LOGIN) {
                    if (!TextUtils.isEmpty(dao.getUserName())) {
                        loginUserName = dao.getUserName();
                    } else if (!TextUtils.isEmpty(dao.getAccountName())) {
                        loginUserName = dao.getAccountName();
                    } else {
                        ToastUtil.toastMsg(getActivity(), "登录失败，请重新登录");
                    }
                }
                SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        LoginUser loginUser = new LoginUser
                                (loginUserName, loginUserPsw, loginType);
                        SharedPreUtil.saveSwitchAccount(getActivity(), loginUser);
                        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
                        // 绑定手机
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onPermissionDenied() {
                        // 绑定手机
                        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void cancel() {
                enterGame(dao);
            }
        }, "绑定手机", "快速游戏", cancleable);
    }

    /**
     * Last step of each successful login that does not go to phone binding. For guest logins the
     * display name is refreshed from the response. The toast for empty names does not stop the
     * welcome, the LOGIN_RESLUT send or the finish.
     */
    final void enterGame(final LoginDao dao) {

        if (loginType == LoginUser.LoginType.FAST_LOGIN) {
            if (!TextUtils.isEmpty(dao.getUserName())) {
                loginUserName = dao.getUserName();
            } else if (!TextUtils.isEmpty(dao.getAccountName())) {
                loginUserName = dao.getAccountName();
            } else {
                ToastUtil.toastMsg(getActivity(), "登录失败，请重新登录");
            }
        }

        // Both callbacks send LOGIN_RESLUT and finish the activity. Only the granted path stores the user
        // in the switch-account list, so a denied permission leaves the stored list unchanged.
        SharedPreUtil.saveLoginUserToSwitchAccount(getActivity(), new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LoginUser loginUser = new LoginUser
                        (loginUserName, loginUserPsw, loginType);
                SharedPreUtil.saveSwitchAccount(getActivity(), loginUser);
                // The welcome text uses loginUserName, so the name refresh above must run first.
                new ToastUtil(getActivity()).showWelcomeView(loginUserName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onPermissionDenied() {
                new ToastUtil(getActivity()).showWelcomeView(loginUserName + " , 欢迎回来 ", Toast.LENGTH_SHORT);
                LSDK.getInstance().send(LSDK.LOGIN_RESLUT, dao);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * A failed PHONE_CODE login reopens the phone page. Every other type, guest included, opens
     * the account page, prefilled with the last name when there is one. The screen returns and the
     * auto-login dialog is closed.
     */
    @Override
    public void loginFailed(String message) {
        isLogining = false;
        ToastUtil.toastMsg(getActivity(), message);
        if (loginType == LoginUser.LoginType.PHONE_CODE) {
            // 手机登录
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            if (!TextUtils.isEmpty(loginUserName)) {
                intent.putExtra("pass_text", loginUserName);
            }
            getActivity().startActivity(intent);
            mParentView.setVisibility(View.VISIBLE);
            if (autoDialog != null) {
                autoDialog.dismiss();
            }
        } else {
            // 账号登录
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            if (!TextUtils.isEmpty(loginUserName)) {
                intent.putExtra("pass_text", loginUserName);
            }
            getActivity().startActivity(intent);
            mParentView.setVisibility(View.VISIBLE);
            if (autoDialog != null) {
                autoDialog.dismiss();
            }
        }
    }

    /**
     * A login that returns this result carries a bound phone. A saved non-guest auto-login just
     * enters the game. A guest login is told to use phone login and is sent to the phone page,
     * prefilled with getMobileNum().
     */
    @Override
    public void usePhoneLogin(final LoginDao dao) {
        isLogining = false;
        mParentView.setVisibility(View.VISIBLE);
        if (autoDialog != null) {
            // hide() keeps the dialog instance, so autoDialog stays set until a later dismiss,
            // such as the one in onDestroy.
            autoDialog.hide();
        }
        if (!isSwitchFastLogin) {
            mParentView.setVisibility(View.GONE);
            enterGame(dao);
        } else {
            DialogUtil.showTipTwoDialog(getActivity(), "您已绑定手机，请使用手机登录", new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showPage", 2);
                    if (!TextUtils.isEmpty(dao.getMobileNum())) {
                        intent.putExtra("pass_text", dao.getMobileNum());
                    }
                    getActivity().startActivity(intent);
                }
            }, "确定");
        }
    }

    /**
     * Mirrors usePhoneLogin for an account that has a bound account name. A guest login is sent to
     * the account page, prefilled with getAccountName().
     */
    @Override
    public void useAccountLogin(final LoginDao dao) {
        isLogining = false;
        mParentView.setVisibility(View.VISIBLE);
        if (autoDialog != null) {
            autoDialog.hide();
        }
        if (!isSwitchFastLogin) {
            mParentView.setVisibility(View.GONE);
            enterGame(dao);
        } else {
            DialogUtil.showTipTwoDialog(getActivity(), "您已绑定账号，请使用账号登录", new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {
                    Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("showPage", 3);
                    if (!TextUtils.isEmpty(dao.getAccountName())) {
                        intent.putExtra("pass_text", dao.getAccountName());
                    }
                    getActivity().startActivity(intent);
                }
            }, "确定");

        }
    }
}
