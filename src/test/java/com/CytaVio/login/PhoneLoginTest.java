/*
 * Drives the SDK's phone login, password login and find-back screens against the test server, one
 * scenario per test. Each test reaches its screen through page, which starts the game and taps an
 * entry on the first login page. From there it types into views found by id, clicks, and waits for
 * toasts or views. Success is checked through the shared assertLoggedIn, which matches the game's
 * loginSuccess event against the account the server holds.
 */
package com.CytaVio.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.CytaVio.utils.SharedPreUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L4, L5, L9, L10: the phone pages and the find-back screens. */
public class PhoneLoginTest extends LoginTestBase {

    /**
     * Starts the game, taps entry on the next started activity and returns the activity that this
     * tap opens.
     */
    private Activity page(String entry) {
        startGame();
        click(nextActivity(), entry);
        return nextActivity();
    }

    /** L4: the phone page sends a code; typed on the code page, it logs in. Back from the code page stops its SMS watch. */
    @Test
    public void phoneCodeLogin() {
        final Activity page = page("k_frg_login_first_phone_login");
        // This first fetch runs with the phone field still empty, so the toast checked next is the
        // refusal.
        click(page, "k_frg_phone_login_fetch_code");
        assertEquals("请输入手机号", toast());
        type(page, "l_view_record_input", "13900000004");
        click(page, "k_frg_phone_login_fetch_code");
        waitFor("code page", () -> view(page, "k_frg_login_phone_code_phone_num") != null);
        click(page, "k_frg_login_phone_code_back");
        assertTrue(shadowOf(page.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
        type(page, "l_view_record_input", "13900000004");
        click(page, "k_frg_phone_login_fetch_code");
        waitFor("code page", () -> view(page, "k_frg_login_phone_code_phone_num") != null);
        assertEquals(1, shadowOf(page.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
        assertEquals("验证码已发送", toast());
        assertEquals("13900000004", text(page, "k_frg_login_phone_code_phone_num"));
        // The code comes from the test server for this number, standing in for what the SMS would
        // carry.
        type(page, "k_frg_login_phone_code_input", server.code("13900000004", 5));
        click(page, "k_frg_login_phone_code_login");
        // null skips the user-name check, since a phone-code login has no name chosen by the test.
        assertLoggedIn(null);
    }

    /** L5: a bound phone logs in with its password from "密码登录"; its saved record is not repeated. */
    @Test
    public void phonePasswordLogin() {
        // The account binds phone 13900000005 to its password; of the two saved phone records, one
        // is for this same number.
        server.addAccount("player5", "secret55", "13900000005");
        SharedPreUtil.saveLoginPhone(app(), "13900000005", "secret55");
        SharedPreUtil.saveLoginPhone(app(), "13900000006", "secret66");
        Activity page = page("k_frg_login_first_phone_login");
        click(page, "k_frg_phone_login_use_pwd");
        type(page, "l_view_record_input", "13900000005");
        type(page, "k_frg_login_phone_pwd_password_input", "secret55");
        click(page, "k_frg_login_phone_pwd_login");
        assertLoggedIn("player5");
        // Still 2 records after logging in with 13900000005: logging in with a number that is
        // already saved must not add a duplicate entry.
        assertEquals(2, ((List<?>) SharedPreUtil.readObject(app(), "key_saveUsers_of_phone")).size());
    }

    /** Back pops the inner phone pages (found by their tags) and closes the phone page itself. */
    @Test
    public void backPopsInnerPagesThenCloses() {
        Activity page = page("k_frg_login_first_phone_login");
        click(page, "k_frg_phone_login_use_pwd");
        // One ACTION_DOWN event is reused for both presses; onKeyDown returning true each time
        // means the page consumed Back.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Idling the main looper lets the inner-page pop take effect before the fetch-code
        // button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(page, "k_frg_phone_login_fetch_code").getVisibility());
        assertFalse(page.isFinishing());
        // The second Back finds no inner page left, so it finishes the phone page itself.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
    }

    /** L9: a code to the bound phone and the new password twice reset it; then the old password fails and the new one logs in. */
    @Test
    public void forgottenPasswordIsReset() {
        server.addAccount("player9", "oldpass9", "13900000009");
        // The find-back screen is opened from the account page, which stays underneath and is
        // reused below for the login attempts.
        Activity page = page("k_frg_login_first_account_login");
        click(page, "k_frg_login_account_pwd_forget_password");
        Activity find = nextActivity();
        click(find, "l_frg_find_back_password_layout");
        // verifyTv with the phone field still empty is refused for the phone format.
        click(find, "verifyTv");
        assertEquals("手机号码格式有误", toast());
        type(find, "phoneET", "13900000009");
        click(find, "verifyTv");
        waitFor("code", () -> "验证码已发送".equals(toast()));
        type(find, "verifyET", server.code("13900000009", 4));
        type(find, "passwordET", "newpass9");
        // The repeat differs from passwordET on purpose, so the mismatch toast is checked before
        // the real reset.
        type(find, "againPasswordET", "newpass8");
        click(find, "forgetPasswordBtn");
        assertEquals("两次密码不一致", toast());
        type(find, "againPasswordET", "newpass9");
        click(find, "forgetPasswordBtn");
        waitFor("reset", () -> "密码修改成功".equals(toast()));
        type(page, "l_view_record_input", "player9");
        type(page, "k_frg_login_account_pwd_password_input", "oldpass9");
        click(page, "k_frg_login_account_pwd_login");
        // The old password must now be refused; waiting on the toast lets that request finish
        // before the password is retyped.
        waitFor("refusal", () -> "密码错误".equals(toast()));
        type(page, "k_frg_login_account_pwd_password_input", "newpass9");
        click(page, "k_frg_login_account_pwd_login");
        assertLoggedIn("player9");
    }

    /** L10: forget account lists the accounts this device logged in with and copies a UserCode. */
    @Test
    public void forgottenAccountsAreListedAndCopied() {
        // The guest login records a UserCode, which the forget-account list must show later.
        loginAsGuest();
        String code = assertLoggedIn(null);
        // After logout, the saved-accounts page leads to the first page; from there the account
        // page and then its forget-password link are opened.
        click(firstPageAfterLogout(), "k_frg_login_first_account_login");
        click(nextActivity(), "k_frg_login_account_pwd_forget_password");
        final Activity find = nextActivity();
        click(find, "l_frg_find_back_account_layout");
        final ListView list = view(find, "l_frg_forget_account_listView");
        // The list gets its adapter only once the accounts have loaded, so rows are read after
        // that point.
        waitFor("accounts", () -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(code, text(row, "l_item_forget_account_user_id"));
        view(row, "l_item_forget_account_copy").performClick();
        assertEquals("用户ID复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy button must place exactly the row's UserCode on the clipboard as its first
        // item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
