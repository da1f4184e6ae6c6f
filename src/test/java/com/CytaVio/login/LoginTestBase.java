package com.CytaVio.login;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.Lgame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the login tests share: typing into fields and checking the game got the server's account. */
abstract class LoginTestBase extends SdkTestBase {

    /**
     * Searches from the decor view, so any view in the activity's window is found by id, wherever
     * its layout sits.
     */
    protected static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Row i of the saved records in the latest drop-down. */
    protected static View record(int i) {
        ListView list = view(shadowOf(app()).getLatestPopupWindow().getContentView(), "popup_recycler");
        // Asks the adapter for a fresh row (no recycled view), so the row exists even if the popup
        // list has not laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    /** Presses Back on the latest dialog. */
    protected static void back() {
        dialog().onBackPressed();
        // Runs what the back press posted, so the caller sees the result at once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog shows text in the view id (the loading dialog may come between). */
    protected static void waitForDialog(final String id, final String text) {
        // Every part is checked again on each poll, because dialog() can be null or a different
        // dialog, such as the loading one, between polls.
        waitFor(text, () -> dialog() != null && dialog().isShowing() && view(dialog().getWindow().getDecorView(), id) != null
                && text.equals(text(dialog().getWindow().getDecorView(), id)));
    }

    /** Logs out; the next Lgame.login offers the saved accounts, and "登录其他账号" there shows the first login page. */
    protected Activity firstPageAfterLogout() {
        Lgame.logout(game);
        waitForEvent("onLogout");
        Lgame.login(game, game.loginListener);
        Activity page = nextActivity();
        click(page, "k_frg_login_account_switch_login_other_account");
        return page;
    }

    /** Waits for loginSuccess and checks it carries the server's UserCode, UserName and LoginToken; returns the UserCode. */
    protected String assertLoggedIn(String userName) {
        waitForEvent("loginSuccess");
        String event = null;
        // Keeps the last loginSuccess, so after several logins the latest one is the one checked.
        for (String e : game.events) {
            if (e.startsWith("loginSuccess")) event = e;
        }
        // UserName is greedy, so "UserCode:12,UserName:a,b,LoginToken:x1】" still gives "a,b". The
        // event must end with the full-width bracket.
        Matcher m = Pattern.compile("UserCode:(\\d+),UserName:(.*),LoginToken:(\\w+)】").matcher(event);
        assertTrue(event, m.find());
        // account[0] is compared with the name and account[1] with the token that the server holds
        // for that UserCode.
        String[] account = server.account(m.group(1));
        assertEquals(account[0], m.group(2));
        assertEquals(account[1], m.group(3));
        if (userName != null) assertEquals(userName, m.group(2));
        assertTrue(Lgame.getLoginState());
        return m.group(1);
    }
}
