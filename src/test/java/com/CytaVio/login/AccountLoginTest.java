/*
 * Tests for the first login page and the account pages: password login, registration, guest login,
 * saved-record handling and the agreement links. Each test drives Robolectric activities by view
 * resource names, reads toasts and dialog text, and checks the fake server's accounts and recorded
 * calls. assertLoggedIn ends a flow and returns the user code, which later steps use to bind the
 * guest or find its account. Saved records are seeded and read back through SharedPreUtil.
 */
package com.CytaVio.login;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.CytaVio.common.Lgame;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.wight.WebDialog;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L1, L2, L3, L7, L11: the first page, the account pages and their saved records. */
public class AccountLoginTest extends LoginTestBase {

    /**
     * The first page and the account page are separate activities, so nextActivity is read once
     * for each.
     */
    private Activity accountPage() {
        startGame();
        click(nextActivity(), "k_frg_login_first_account_login");
        return nextActivity();
    }

    /** L1: account and password log in; the checks before the request and the server's refusal show as toasts. */
    @Test
    public void accountAndPasswordLogIn() {
        // The third argument null registers the account without a phone.
        server.addAccount("player1", "secret11", null);
        Activity page = accountPage();
        click(page, "k_frg_login_account_pwd_login");
        // The local checks run in order: empty account, empty password, then length; "12345" has 5
        // characters, one below the 6 to 20 range.
        assertEquals("请输入账号", toast());
        type(page, "l_view_record_input", "player1");
        click(page, "k_frg_login_account_pwd_login");
        assertEquals("请输入密码", toast());
        type(page, "k_frg_login_account_pwd_password_input", "12345");
        click(page, "k_frg_login_account_pwd_login");
        assertEquals("密码需6~20位长度", toast());
        // None of the local refusals may send a login request.
        assertFalse(server.calls().contains("Basic/Login"));
        type(page, "k_frg_login_account_pwd_password_input", "secret12");
        click(page, "k_frg_login_account_pwd_login");
        // A wrong password is refused by the server, so the toast arrives asynchronously.
        waitFor("refusal", () -> "密码错误".equals(toast()));
        type(page, "k_frg_login_account_pwd_password_input", "secret11");
        click(page, "k_frg_login_account_pwd_login");
        assertLoggedIn("player1");
    }

    /** L2: register offers a generated account and logs straight in with it; a taken name shows the server's Msg. */
    @Test
    public void registerGeneratedAccountAndLogIn() {
        server.addAccount("taken1", "secret11", null);
        Activity page = accountPage();
        click(page, "k_frg_login_account_pwd_register");
        String name = text(page, "k_account_register_account_name");
        // The offered name is "ok" followed by 14 digits, and the password is 10 digits.
        assertTrue(name, name.matches("ok\\d{14}"));
        assertTrue(text(page, "k_account_register_psw").matches("\\d{10}"));
        type(page, "k_account_register_account_name", "taken1");
        click(page, "k_account_register_now");
        // A taken name is refused with the server's message.
        waitFor("refusal", () -> "该账号已被注册".equals(toast()));
        // Only the name is typed back; the generated password is still in its field.
        type(page, "k_account_register_account_name", name);
        click(page, "k_account_register_now");
        assertLoggedIn(name);
    }

    /** L3: "快速游戏" logs a new guest in; after Back on the bind prompt it asks again. */
    @Test
    public void guestLogsIn() {
        startGame();
        Activity login = nextActivity();
        click(login, "k_frg_login_first_fast_game");
        clickInDialog("l_dialog_tip_ensure");
        waitForDialog("l_dialog_tip_cancel", "快速游戏");
        // Back closes the bind prompt without logging in, and the next click shows the suggestion
        // text again.
        back();
        click(login, "k_frg_login_first_fast_game");
        assertEquals(AppConfig.fastGameSuggestion, text(dialog().getWindow().getDecorView(), "l_dialog_tip_message"));
        clickInDialog("l_dialog_tip_ensure");
        waitForDialog("l_dialog_tip_cancel", "快速游戏");
        clickInDialog("l_dialog_tip_cancel");
        assertLoggedIn(null);
        assertTrue(server.calls().contains("Basic/FastLogin"));
    }

    /** L3: a guest whose account was bound since is sent to the account page (LoginStatus 2), with a phone to the phone page (1); "快速游戏" then asks again. */
    @Test
    public void boundGuestIsSentToItsLoginPage() {
        loginAsGuest();
        String code = assertLoggedIn(null);
        // Binding without a phone leads to the account page filled with the account name,
        // server.account(code)[0].
        server.bind(code, null);
        click(firstPageAfterLogout(), "k_frg_login_first_fast_game");
        clickInDialog("l_dialog_tip_ensure");
        waitForDialog("l_dialog_tip_two_message", "您已绑定账号，请使用账号登录");
        clickInDialog("l_dialog_tip_two_ensure");
        assertEquals(server.account(code)[0], text(nextActivity(), "l_view_record_input"));
        // Once a phone is bound, the prompt sends the guest to the phone page filled with that
        // number.
        server.bind(code, "13900000003");
        Activity first = firstPageAfterLogout();
        click(first, "k_frg_login_first_fast_game");
        clickInDialog("l_dialog_tip_ensure");
        waitForDialog("l_dialog_tip_two_message", "您已绑定手机，请使用手机登录");
        clickInDialog("l_dialog_tip_two_ensure");
        assertEquals("13900000003", text(nextActivity(), "l_view_record_input"));
        click(first, "k_frg_login_first_fast_game");
        assertEquals(AppConfig.fastGameSuggestion, text(dialog().getWindow().getDecorView(), "l_dialog_tip_message"));
        // None of these prompts logged the guest in.
        assertFalse(Lgame.getLoginState());
    }

    /** L7: the saved records, newest first: a pick fills both fields, delete asks (Back keeps the record) and removes, clear empties. */
    @Test
    public void savedRecordsDropDown() {
        // Three records saved in order; the drop-down lists them newest first, so player3 is row
        // 0.
        SharedPreUtil.saveLoginAccount(app(), "player1", "secret11");
        SharedPreUtil.saveLoginAccount(app(), "player2", "secret22");
        SharedPreUtil.saveLoginAccount(app(), "player3", "secret33");
        Activity page = accountPage();
        click(page, "l_view_record_drop_down");
        assertEquals("player3", text(record(0), "l_item_record_name"));
        record(1).performClick();
        assertEquals("player2", text(page, "l_view_record_input"));
        assertEquals("secret22", text(page, "k_frg_login_account_pwd_password_input"));
        click(page, "l_view_record_drop_down");
        // Back after the first delete keeps player2; the next delete asks about player3, and
        // confirming leaves two records with player2 at the top.
        view(record(1), "l_item_record_delete").performClick();
        back();
        view(record(0), "l_item_record_delete").performClick();
        assertTrue(text(dialog().getWindow().getDecorView(), "l_dialog_tip_message").contains("player3"));
        clickInDialog("l_dialog_tip_ensure");
        assertEquals(2, ((List<?>) SharedPreUtil.readObject(app(), "key_saveUsers")).size());
        assertEquals("player2", text(record(0), "l_item_record_name"));
        // The clear button in the popup removes the stored list and closes the popup.
        view(shadowOf(app()).getLatestPopupWindow().getContentView(), "popup_clear_record").performClick();
        assertNull(SharedPreUtil.readObject(app(), "key_saveUsers"));
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    /** L11: the agreement and privacy links show the init answer's texts. */
    @Test
    public void agreementLinksShowTheInitTexts() {
        startGame();
        click(nextActivity(), "k_frg_login_first_phone_login");
        TextView tip = view(nextActivity(), "k_frg_phone_login_tip");
        // The first clickable span must open the agreement and the second the privacy text, in the
        // order of shown.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        String[][] shown = {{"服务协议", "Agreement"}, {"隐私声明", "Privacy"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tip);
            // Each link starts a BaseAccountActivity that hosts a WebDialog; confirming the dialog
            // finishes that activity.
            Activity host = nextActivity();
            assertTrue(host instanceof BaseAccountActivity);
            assertTrue(dialog() instanceof WebDialog);
            assertEquals(shown[i][0], text(dialog().getWindow().getDecorView(), "l_dialog_web_title"));
            WebView content = view(dialog().getWindow().getDecorView(), "l_dialog_web_content");
            // The WebView's loaded data must equal the init answer's Agreement or Privacy field.
            assertEquals(server.init.get(shown[i][1]).getAsString(), shadowOf(content).getLastLoadDataWithBaseURL().data);
            clickInDialog("l_dialog_web_confirm");
            assertTrue(host.isFinishing());
        }
    }
}
