/*
 * Tests for the SDK's exit dialog, the role reports sent through Lgame.setExtraData and the timed
 * online report, checked against the fake server's recorded calls and the events the example game
 * logs. Each test starts the game or logs in as a guest, calls Lgame, then polls with waitFor,
 * because dialogs and server calls arrive asynchronously. The private helpers count recorded calls
 * by path and build the polling conditions. The online-report tests put onlineTime into the init
 * answer before logging in, since the report is only armed after enterServer when that value is
 * set.
 */
package com.CytaVio.common;

import com.CytaVio.SdkTestBase;
import com.CytaVio.user.OnLineUser;
import com.CytaVio.user.UserManager;
import com.CytaVio.wight.ExitDialog;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * G5 exit, G6 role reports and the online report, G7 roleOut, from the example game's calls.
 */
public class RoleAndExitTest extends SdkTestBase {

    @Test
    public void exitDialogAnswersExitOrCancel() {
        // Cancel must close the dialog and log an exitFail event; a second exit call must then
        // open the dialog again.
        startGame();
        Lgame.exit(game, game.exitListener);
        waitFor("exit dialog", exitDialog());
        clickInDialog("dialog_cancel");
        assertTrue(hasEvent("exitFail fail"));
        assertFalse(dialog().isShowing());

        Lgame.exit(game, game.exitListener);
        waitFor("exit dialog", exitDialog());
        clickInDialog("dialog_exit");
        assertTrue(hasEvent("exit exit"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aReportMissingAFieldShowsTheTipAndSendsNothing() {
        loginAsGuest();
        ExtraDataInfo info = role("createRole");
        // An empty role name must stop the report locally with the RoleName tip.
        info.setRoleName("");
        Lgame.setExtraData(game, info);
        waitFor("field tip", tipSays("请传入角色名(RoleName)"));
        // Closing the first tip lets the second check wait for a newly shown tip.
        clickInDialog("l_dialog_tip_two_ensure");

        info = role("levelUp");
        info.setScene_Id(null);
        Lgame.setExtraData(game, info);
        waitFor("scene tip", tipSays("玩家信息接口未传入 scene_id"));
        // Neither bad report may reach the server.
        assertFalse(server.calls().contains("Basic/Role"));
    }

    @Test
    public void eachSceneReachesTheServerWithTheRole() {
        loginAsGuest();
        // Each scene goes through report, which waits for the Basic/Role count to grow by one, so
        // server.last reads this scene's call and not an earlier one.
        for (String scene : new String[]{"createRole", "levelUp", "enterServer"}) {
            report(scene);
            Map<String, String> sent = server.last("Basic/Role");
            assertEquals("r1", sent.get("roleId"));
            assertEquals("勇者", sent.get("roleName"));
            assertEquals("s1", sent.get("serverId"));
            // The report's userCode must be the logged-in user's uid.
            assertEquals(UserManager.getInstance().getUser().getUid(), sent.get("userCode"));
        }
        // init's onlineTime is 0: no online report is armed
        assertFalse(OnLineUser.getInstance().isAlreadySave());
    }

    @Test
    public void onlineReportRunsAndAnOfflineAnswerLogsOut() {
        // A non-zero onlineTime in the init answer makes enterServer arm the online report.
        server.init.addProperty("onlineTime", 5);
        loginAsGuest();
        report("enterServer");
        assertTrue(OnLineUser.getInstance().isAlreadySave());

        // what the timer runs every onlineTime minutes
        OnLineUser.getInstance().sendOnLineTime();
        // One onlineReport call is expected because nothing earlier in this test sent one.
        waitForCall("Ajax/onlineReport", 1);
        assertEquals("r1", server.last("Ajax/onlineReport").get("roleId"));
        assertFalse(hasEvent("onLogout"));

        // With this uid marked offline, the next online report's answer makes the SDK log the user
        // out.
        server.offline(UserManager.getInstance().getUser().getUid());
        OnLineUser.getInstance().sendOnLineTime();
        waitForEvent("onLogout logout");
        assertFalse(OnLineUser.getInstance().isAlreadySave());
    }

    @Test
    public void roleOutStopsTheOnlineReport() throws Exception {
        server.init.addProperty("onlineTime", 5);
        loginAsGuest();
        report("enterServer");
        // roleOut must disarm the report, so a later timer run sends nothing.
        Lgame.roleOut();
        assertFalse(OnLineUser.getInstance().isAlreadySave());
        OnLineUser.getInstance().sendOnLineTime();
        // There is nothing to wait for when a call must not happen, so a fixed pause gives any
        // stray request time to arrive.
        Thread.sleep(300);
        assertFalse(server.calls().contains("Ajax/onlineReport"));
    }

    @Test
    public void anEnterServerAfterExitReportsOnlineTimeAgain() {
        server.init.addProperty("onlineTime", 5);
        loginAsGuest();
        report("enterServer");
        // Confirming the exit dialog disarms the online report.
        Lgame.exit(game, game.exitListener);
        waitFor("exit dialog", exitDialog());
        clickInDialog("dialog_exit");
        assertFalse(OnLineUser.getInstance().isAlreadySave());

        // A new enterServer must arm the report again; the logout that follows proves the report
        // ran.
        report("enterServer");
        server.offline(UserManager.getInstance().getUser().getUid());
        OnLineUser.getInstance().sendOnLineTime();
        waitForEvent("onLogout logout");
    }

    /**
     * The count is taken before the call so the wait targets exactly the new request. For example,
     * with 2 earlier Basic/Role calls it waits for 3 and then checks the sceneId of the last one.
     */
    private void report(String scene) {
        int before = count("Basic/Role");
        Lgame.setExtraData(game, role(scene));
        waitForCall("Basic/Role", before + 1);
        assertEquals(scene, server.last("Basic/Role").get("sceneId"));
    }

    /**
     * Counts exact path matches in the server's call list. For example, [Basic/Init, Basic/Role,
     * Basic/Role] gives 2 for Basic/Role.
     */
    private static int count(String path) {
        int n = 0;
        for (String call : server.calls()) {
            if (call.equals(path)) n++;
        }
        return n;
    }

    private static void waitForCall(final String path, final int times) {
        waitFor(path, new Callable<Boolean>() {
            public Boolean call() {
                return count(path) >= times;
            }
        });
    }

    /**
     * True only while the current dialog is a showing ExitDialog, so a leftover tip or share
     * dialog does not satisfy the wait.
     */
    private static Callable<Boolean> exitDialog() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return dialog() instanceof ExitDialog && dialog().isShowing();
            }
        };
    }

    /**
     * The null check comes first because no dialog may exist yet; the tip's message must contain
     * the given text, so an older tip with other text does not match.
     */
    private static Callable<Boolean> tipSays(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().isShowing()
                        && text(dialog().getWindow().getDecorView(), "l_dialog_tip_two_message").contains(part);
            }
        };
    }
}
