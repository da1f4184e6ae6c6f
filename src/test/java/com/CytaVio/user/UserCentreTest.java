/*
 * Exercises the pages a logged-in user reaches from the user centre: user info, password change by
 * old password or by phone code, binding and unbinding a phone, binding an account, customer
 * service, switching account and the isBindPhone prompt. Each test logs in as a guest or, through
 * loginAsPlayer, as an account the test server holds. It then opens the centre into the centre
 * field and drives its views. type and bindPhone act on that field, so it must be set first. Codes
 * are read back from the server, and login sends a raw login request to check which credentials
 * the server accepts after a change.
 */
package com.CytaVio.user;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.IPhoneStateCallback;
import com.CytaVio.common.Lgame;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.utils.SecurityUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends SdkTestBase {

    /**
     * The phone registered with player1 by loginAsPlayer, and the number a guest binds.
     */
    private static final String PHONE = "13800138000";
    private Activity centre;

    /**
     * Types into the user centre activity; usable only once the centre is open.
     */
    private void type(String id, String text) {
        type(centre, id, text);
    }

    /**
     * Waits instead of reading once, because these toasts follow a server answer.
     */
    private void waitForToast(final String text) {
        waitFor(text, () -> text.equals(toast()));
    }

    /** Logs a registered player (phone PHONE bound) in from the account page. */
    private void loginAsPlayer() {
        // The account is registered on the test server before the game starts; the login runs
        // through the first login page and the account page and returns once the game hears
        // loginSuccess.
        server.addAccount("player1", "secret11", PHONE);
        startGame();
        click(nextActivity(), "k_frg_login_first_account_login");
        Activity page = nextActivity();
        type(page, "l_view_record_input", "player1");
        type(page, "k_frg_login_account_pwd_password_input", "secret11");
        click(page, "k_frg_login_account_pwd_login");
        waitForEvent("loginSuccess");
    }

    /** Ball → user centre → 账号信息. */
    private void openUserInfo() throws Exception {
        centre = openUserCentre();
        click(centre, "l_user_center_account");
    }

    /** 绑定手机 from the page shown, with the code the server sent. */
    private void bindPhone(String mobile) {
        // The code is polled from the server for this number under type 2 and typed back; the
        // password flows read types 4 and 3 instead.
        type("phoneET", mobile);
        click(centre, "verifyTv");
        waitFor("code", () -> server.code(mobile, 2) != null);
        type("verifyET", server.code(mobile, 2));
        click(centre, "bindPhoneBtn");
        waitForToast("绑定成功");
    }

    /** What the server answers a login with this name and password sent as the login pages send it: "ok" or its message. */
    private String login(String name, String password) {
        // The password goes as the MD5 of itself around AppConfig.SECRETTOKEN, and the parameters
        // pass through TransformUtil keyed with the token and app key, as the login pages do. The
        // one-element array lets the callbacks hand back the answer, and the method waits until
        // onNext or onError has filled it.
        final String[] answer = new String[1];
        String data = TransformUtil.getParams(RequestParamsFactory.getLoginParamsData(game, name,
                SecurityUtils.getMD5Str(password + AppConfig.SECRETTOKEN + password)), AppConfig.SECRETTOKEN + AppConfig.appKey);
        RetrofitUtil.getInstance().login(data, new ProgressSubscriber<String>(false, game, new SubscriberOnNextListener<String>() {
            public void onNext(String s) {
                answer[0] = "ok";
            }

            public void onError(String e) {
                answer[0] = e;
            }
        }));
        waitFor("login answer", () -> answer[0] != null);
        return answer[0];
    }

    /** U3: 账号信息 copies the user id the game got. */
    @Test
    public void userInfoCopiesTheUserId() throws Exception {
        loginAsGuest();
        openUserInfo();
        assertEquals("用户信息", text(centre.getWindow().getDecorView(), "l_account_title"));
        click(centre, "l_user_info_account_id");
        assertEquals("用户ID复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppConfig.userCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The game's second recorded event must carry the same user code, so the copied id is the
        // one the game was given.
        assertTrue(game.events.get(1).contains("UserCode:" + AppConfig.userCode));
    }

    /** U4: the checks stop bad input before any request, the server refuses a wrong old password; then only the new password logs in, and 用户信息 shows the account again. */
    @Test
    public void passwordChangesWithTheOldOne() throws Exception {
        // An empty old password, a five-character new one and two different new ones are each
        // refused locally, which the absent General/AccountPassword call proves. The fields keep
        // their text between attempts, so only changed ones are typed again.
        loginAsPlayer();
        openUserInfo();
        click(centre, "l_user_info_change_pwd");
        click(centre, "l_frg_base_change_pwd_password");
        click(centre, "pwdchangesPwdBtn");
        assertEquals("原密码不能为空", toast());
        type("oldPasswordET", "secret11");
        type("newPasswordET", "new12");
        type("againPasswordET", "new12");
        click(centre, "pwdchangesPwdBtn");
        assertEquals("密码需6~20位长度", toast());
        type("newPasswordET", "secret22");
        type("againPasswordET", "secret23");
        click(centre, "pwdchangesPwdBtn");
        assertEquals("两次密码不一致，请重新输入", toast());
        assertFalse(server.calls().contains("General/AccountPassword"));
        // With matching new passwords but a wrong old one, the request goes out and the server
        // refuses it.
        type("oldPasswordET", "secret10");
        type("againPasswordET", "secret22");
        click(centre, "pwdchangesPwdBtn");
        waitForToast("原密码错误");
        type("oldPasswordET", "secret11");
        click(centre, "pwdchangesPwdBtn");
        waitForToast("密码修改成功");
        // Going back returns to 用户信息 with the account name still shown.
        click(centre, "l_account_back");
        assertEquals("用户信息", text(centre.getWindow().getDecorView(), "l_account_title"));
        assertEquals(View.VISIBLE, view(centre, "l_account_name").getVisibility());
        // The server now accepts only the new password for player1.
        assertEquals("ok", login("player1", "secret22"));
        assertEquals("密码错误", login("player1", "secret11"));
    }

    /** U5: a bound phone's code sets a new password that logs in with the phone. */
    @Test
    public void passwordChangesWithAPhoneCode() throws Exception {
        // The phone field comes filled with the bound number; the reset code is read under type 4,
        // and afterwards the phone itself logs in with the new password.
        loginAsPlayer();
        openUserInfo();
        click(centre, "l_user_info_change_pwd");
        click(centre, "l_frg_base_change_pwd_phone");
        assertEquals(PHONE, ((EditText) view(centre, "phoneET")).getText().toString());
        click(centre, "verifyTv");
        waitFor("code", () -> server.code(PHONE, 4) != null);
        type("verifyET", server.code(PHONE, 4));
        type("passwordET", "secret33");
        type("againpasswordET", "secret33");
        click(centre, "changesUserPasswordBtn");
        waitForToast("密码修改成功");
        assertEquals("ok", login(PHONE, "secret33"));
    }

    /** U6: a guest binds a phone with its code; phone and the saved password then log in. */
    @Test
    public void guestBindsAPhone() throws Exception {
        // After binding, the stored user name becomes the phone, and the password saved for the
        // guest logs in under it.
        loginAsGuest();
        openUserInfo();
        click(centre, "l_user_info_bind_phone");
        bindPhone(PHONE);
        assertTrue(AppConfig.isBindPhone);
        assertEquals(View.VISIBLE, view(centre, "l_user_info_unbind_phone").getVisibility());
        assertEquals(PHONE, UserManager.getInstance().getUser().getUserName());
        assertEquals("ok", login(PHONE, UserManager.getInstance().getUser().getPwd()));
    }

    /** U7/U8: unbinding the phone leads a one-key guest to bind an account, which then logs in. */
    @Test
    public void guestUnbindsThePhoneThenBindsAnAccount() throws Exception {
        loginAsGuest();
        openUserInfo();
        click(centre, "l_user_info_bind_phone");
        bindPhone(PHONE);
        // Unbinding starts from the prefilled bound phone with a code read under type 3;
        // afterwards a tip asks the guest to bind an account.
        click(centre, "l_user_info_unbind_phone");
        assertEquals(PHONE, ((EditText) view(centre, "phoneET")).getText().toString());
        click(centre, "verifyTv");
        waitFor("code", () -> server.code(PHONE, 3) != null);
        type("verifyET", server.code(PHONE, 3));
        click(centre, "unbindingPhoneBtn");
        waitForToast("解绑成功");
        assertFalse(AppConfig.isBindPhone);
        assertTrue(text(dialog().getWindow().getDecorView(), "l_dialog_tip_message").contains("绑定您的账号"));
        clickInDialog("l_dialog_tip_ensure");

        // The account form refuses an empty name, then different passwords. With matching ones, a
        // tip warns that the account binds only once, and confirming it closes the centre and
        // clears both the visitor and one-key flags.
        click(centre, "l_real_name_ensure");
        assertEquals("账号不能为空", toast());
        type("l_frg_change_account_input", "newname1");
        type("l_frg_change_account_pwd_once_input", "secret22");
        type("l_frg_change_account_pwd_twice_input", "secret23");
        click(centre, "l_real_name_ensure");
        assertEquals("两次密码不一致，请重新输入", toast());
        type("l_frg_change_account_pwd_twice_input", "secret22");
        click(centre, "l_real_name_ensure");
        assertEquals("此账号只可绑定一次，绑定后不可修改", text(dialog().getWindow().getDecorView(), "l_dialog_tip_message"));
        clickInDialog("l_dialog_tip_ensure");
        waitFor("bound", () -> centre.isFinishing());
        assertFalse(AppConfig.VISITOR || AppConfig.isOneKey);
        assertEquals("当前账号：newname1", text(centre.getWindow().getDecorView(), "l_account_name"));
        assertEquals("ok", login("newname1", "secret22"));
    }

    /** U10: each contact from init starts its intent; the call only after CALL_PHONE is granted. */
    @Test
    public void customServiceStartsEachContact() throws Exception {
        // Each contact asks through a tip before starting its intent, and getNextStartedActivity
        // takes each started intent off the queue, so every check sees the next one.
        loginAsGuest();
        centre = openUserCentre();
        click(centre, "l_user_center_custom_service");
        assertEquals("客服", text(centre.getWindow().getDecorView(), "l_account_title"));
        for (String entry : new String[]{"qq", "qqGroup", "phone"}) {
            assertEquals(entry, View.VISIBLE, view(centre, "l_frg_custom_service_" + entry + "_layout").getVisibility());
        }
        click(centre, "l_frg_custom_service_qq_layout");
        clickInDialog("l_dialog_tip_ensure");
        Intent qq = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800054321&version=1", qq.getDataString());
        click(centre, "l_frg_custom_service_qqGroup_layout");
        clickInDialog("l_dialog_tip_ensure");
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("uin=123456789&card_type=group"));

        // With CALL_PHONE denied, the call tap only requests the permission; answering that
        // request as granted, under its own request code, then starts the call.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(centre, "l_frg_custom_service_phone_layout");
        clickInDialog("l_dialog_tip_ensure");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(app()).getNextStartedActivity().getAction()));
        centre.onRequestPermissionsResult(shadowOf(centre).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    /** U11: 切换账号 logs out to the game and closes the user centre. */
    @Test
    public void switchAccountLogsOut() throws Exception {
        // The centre must finish itself, and the SDK must report no login once the game hears
        // onLogout.
        loginAsGuest();
        centre = openUserCentre();
        click(centre, "l_user_center_switch_account");
        waitForEvent("onLogout");
        assertTrue(centre.isFinishing());
        assertFalse(Lgame.getLoginState());
    }

    /** G12: an unbound user is prompted to the bind page (showingType 5); once bound, the game hears hadBindPhone. */
    @Test
    public void isBindPhoneAsksUntilBound() throws Exception {
        // The first check finds no phone and offers the bind page. Binding there closes the page
        // without answering the callback, which only a later check on the now bound user answers,
        // hence the wait for it.
        loginAsGuest();
        final List<String> answers = new ArrayList<String>();
        IPhoneStateCallback callback = () -> answers.add("hadBindPhone");
        Lgame.isBindPhone(game, null, callback);
        assertEquals("您的账号没有绑定手机，是否去绑定手机？", text(dialog().getWindow().getDecorView(), "l_dialog_tip_message"));
        clickInDialog("l_dialog_tip_ensure");
        centre = nextActivity();
        assertEquals("绑定手机", text(centre.getWindow().getDecorView(), "l_account_title"));
        bindPhone(PHONE);
        assertTrue(centre.isFinishing());
        assertTrue(answers.isEmpty());
        Lgame.isBindPhone(game, null, callback);
        waitFor("answer", () -> !answers.isEmpty());
    }
}
