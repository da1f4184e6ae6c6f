package com.CytaVio.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.CytaVio.common.Lgame;
import com.CytaVio.module.login.LoginActivity;
import com.CytaVio.module.login.SwitchAccountActivity;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.SharedPreUtil;
import com.CytaVio.wight.DownLoadDialog;
import com.CytaVio.wight.WebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** G2, G3, L6, L8: what Lgame.login opens, in which order, and what logout changes. */
public class LoginEntryTest extends LoginTestBase {

    private static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** G2: an optional update asks first ("下次更新" goes on), then the notice (inside the screen), then the login page. */
    @Test
    public void optionalUpdateAndNoticeComeBeforeTheLoginPage() {
        server.init.getAsJsonObject("Update").addProperty("Update", "1");
        server.init.getAsJsonObject("Notice").addProperty("Notice", 0);
        startGame();
        assertEquals("1. 修复已知问题\n2. 优化游戏体验", text(decor(dialog()), "l_dialog_tip_message"));
        assertEquals("下次更新", text(decor(dialog()), "l_dialog_tip_cancel"));
        clickInDialog("l_dialog_tip_cancel");
        assertTrue(dialog() instanceof WebDialog);
        assertEquals("公告", text(decor(dialog()), "l_dialog_web_title"));
        // Margins below one half keep the notice window inside the screen.
        assertTrue(dialog().getWindow().getAttributes().horizontalMargin < 0.5f);
        assertTrue(dialog().getWindow().getAttributes().verticalMargin < 0.5f);
        // While the notice is up no activity has started; the login page waits for the confirm
        // button.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        clickInDialog("l_dialog_web_confirm");
        Activity login = nextActivity();
        assertTrue(login instanceof LoginActivity);
        click(login, "k_frg_login_first_fast_game");
        clickInDialog("l_dialog_tip_ensure");
        waitForDialog("l_dialog_tip_cancel", "快速游戏");
        clickInDialog("l_dialog_tip_cancel");
        assertLoggedIn(null);
    }

    /** G2: an optional update without its message (none, then empty) goes on to the login page. */
    @Test
    public void optionalUpdateWithoutMessageGoesOnToLogin() {
        server.init.getAsJsonObject("Update").addProperty("Update", "1");
        server.init.getAsJsonObject("Update").remove("Content");
        startGame();
        assertTrue(nextActivity() instanceof LoginActivity);
        // startGame runs a second time, now with an empty Content, and the login page must still
        // follow.
        server.init.getAsJsonObject("Update").addProperty("Content", "");
        startGame();
        assertTrue(nextActivity() instanceof LoginActivity);
    }

    /** G2: a forced update downloads the answer's Path with progress and hands the APK to the installer. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        server.init.getAsJsonObject("Update").addProperty("Update", "2");
        startGame();
        clickInDialog("l_dialog_tip_two_ensure");
        Dialog download = dialog();
        assertTrue(download instanceof DownLoadDialog);
        SecurityManager keep = System.getSecurityManager();
        // checkPermission accepts everything so installing this manager and the rest of the run
        // are not blocked; only checkExit is refused, which keeps the JVM alive.
        System.setSecurityManager(new SecurityManager() {   // the SDK ends the process after starting the installer
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // waitFor with a condition that is never true keeps running the main looper until the
            // SDK calls System.exit and checkExit throws; that error surfaces as the
            // AssertionError's cause.
            waitFor("exit", () -> false);
            // fail() also throws an AssertionError, but one without a SecurityException cause, so
            // the check in the catch still fails the test.
            fail();
        } catch (AssertionError e) {
            assertTrue(String.valueOf(e), e.getCause() instanceof SecurityException);
        } finally {
            // Restored in finally so later tests run without the exit guard, whether or not the
            // wait ended as expected.
            System.setSecurityManager(keep);
        }
        // The progress text reads "done/total"; both halves are equal once the download has
        // finished.
        String[] progress = text(decor(download), "k_dialog_down_load_progress").split("/");
        assertEquals(progress[1], progress[0]);
        // The whole download is on disk: 64 * 1024 = 65536 bytes.
        assertEquals(64 * 1024, DownLoadDialog.getApkFile(app()).length());
        assertEquals(app().getExternalFilesDir(null), DownLoadDialog.getApkFile(app()).getParentFile());   // the app's own folder, not the shared root
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's file provider, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.CytaVio.fileProvider", install.getData().getAuthority());
        assertTrue(game.isFinishing());
        assertFalse(hasEvent("loginSuccess"));
    }

    /** G2: a failed update download closes its dialog and says so. */
    @Test
    public void failedUpdateDownloadClosesItsDialog() {
        server.init.getAsJsonObject("Update").addProperty("Update", "2");
        // A path the server has no file for, so the download fails.
        server.init.getAsJsonObject("Update").addProperty("Path", server.url("files/gone.apk"));
        startGame();
        clickInDialog("l_dialog_tip_two_ensure");
        Dialog download = dialog();
        assertTrue(download instanceof DownLoadDialog);
        waitFor("download closed", () -> !download.isShowing());
        assertEquals("下载失败，请稍后重试", toast());
    }

    private static void saved(String name, String password) {
        server.addAccount(name, password, null);
        // The server must know the account for the login to succeed; saveSwitchAccount is what the
        // login and switch pages read it from.
        SharedPreUtil.saveSwitchAccount(app(), new LoginUser(name, password, LoginUser.LoginType.ACCOUNT_PWD));
    }

    /** L6: the login page logs the newest saved account in by itself, two seconds after showing it. */
    @Test
    public void loginPageLogsTheNewestSavedAccountIn() {
        saved("player5", "secret55");
        saved("player6", "secret66");
        startGame();
        nextActivity();
        // 200 ms is enough to show the auto-login dialog but stays short of its two-second delay,
        // so Basic/Login must not have been sent yet.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("账号 player6 登录中...", text(decor(dialog()), "k_dialog_auto_login_account"));
        assertFalse(server.calls().contains("Basic/Login"));
        // Two more seconds pass the delay, and the newest saved account, player6, logs in.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertLoggedIn("player6");
    }

    /** L6: an auto login whose answer has no name shows the login page again. */
    @Test
    public void autoLoginWithoutANameShowsThePageAgain() {
        // The account has no name, only a phone, so the auto-login answer carries no name.
        server.addAccount("", "secret21", "13900000021");
        SharedPreUtil.saveSwitchAccount(app(), new LoginUser("13900000021", "secret21", LoginUser.LoginType.ACCOUNT_PWD));
        startGame();
        Activity login = nextActivity();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor("refusal", () -> "找不到账号，请重新打开游戏或切换其他账号登录".equals(toast()));
        assertTrue(view(login, "k_frg_login_first_fast_game").isShown());
    }

    /** L6: a saved-accounts file cut short (a write cut off) leaves the first page to log in with. */
    @Test
    public void cutShortAccountsFileLeavesTheFirstPage() throws Exception {
        saved("player6", "secret66");
        Path records = new File(Environment.getExternalStorageDirectory(), app().getPackageName() + "/SwitchUsers").toPath();
        byte[] all = Files.readAllBytes(records);
        // Keeps the first half of the saved-accounts file to stand for a write that was cut off;
        // reading it must not stop startGame from showing the first page.
        Files.write(records, Arrays.copyOf(all, all.length / 2));
        startGame();
        assertEquals(View.VISIBLE, view(nextActivity(), "k_frg_login_first_fast_game").getVisibility());
    }

    /** L6: "切换账号" stops the auto login and opens the switch page on that account. */
    @Test
    public void autoLoginSwitchLinkOpensTheSwitchPage() {
        saved("player6", "secret66");
        startGame();
        nextActivity();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        clickInDialog("k_dialog_auto_login_switch_account");
        Activity page = nextActivity();
        assertTrue(page instanceof SwitchAccountActivity);
        assertEquals("player6", text(page, "l_view_switch_input"));
        // Three seconds is past the auto-login delay, so the absence of Basic/Login shows the
        // switch link cancelled it rather than delayed it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(server.calls().contains("Basic/Login"));
    }

    /** G3, L8: logout reaches the game and clears the user; the next login offers the saved accounts, a row picked after a cancelled delete enters again. */
    @Test
    public void logoutThenSwitchPageEntersWithTheSavedAccount() {
        loginAsGuest();
        String code = assertLoggedIn(null);
        Lgame.logout(game);
        waitForEvent("onLogout");
        assertFalse(Lgame.getLoginState());
        assertFalse(UserManager.getInstance().isLogin());
        saved("player6", "secret66");
        // Cleared so later checks see only events from this second login.
        game.events.clear();
        Lgame.login(game, game.loginListener);
        Activity page = nextActivity();
        assertTrue(page instanceof SwitchAccountActivity);
        assertEquals("player6", text(page, "l_view_switch_input"));
        click(page, "l_view_switch_input");
        view(record(0), "l_item_record_delete").performClick();
        // Cancelling the delete keeps the row, so the guest account is still at index 1 under the
        // newer player6.
        clickInDialog("l_dialog_tip_cancel");
        record(1).performClick();
        assertEquals(server.account(code)[0], text(page, "l_view_switch_input"));
        click(page, "k_frg_login_account_switch_enter_game");
        assertEquals(code, assertLoggedIn(null));
    }

    /** L8: Back stays on the switch page, "登录其他账号" opens the first page (Back returns), and deleting the last saved account leaves the first page. */
    @Test
    public void switchPageOtherAccountBackAndDelete() {
        loginAsGuest();
        Lgame.logout(game);
        waitForEvent("onLogout");
        Lgame.login(game, game.loginListener);
        Activity page = nextActivity();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means Back was consumed; the switch page must stay open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(page.isFinishing());
        click(page, "k_frg_login_account_switch_login_other_account");
        assertEquals(View.VISIBLE, view(page, "k_frg_login_first_back").getVisibility());
        // Back from the first page returns to the switch page; the idle below runs that change
        // before the next click.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(page, "l_view_switch_input");
        view(record(0), "l_item_record_delete").performClick();
        clickInDialog("l_dialog_tip_ensure");
        // Deleting the only saved account removes the list itself, so readSwitchUsers gives null
        // and the first page is shown.
        assertNull(SharedPreUtil.readSwitchUsers());
        assertEquals(View.VISIBLE, view(page, "k_frg_login_first_fast_game").getVisibility());
    }
}
