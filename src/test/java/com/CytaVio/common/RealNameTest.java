package com.CytaVio.common;

import android.app.Activity;
import android.view.View;

import com.CytaVio.SdkTestBase;
import com.CytaVio.config.AppConfig;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RealNameTest extends SdkTestBase {

    private static final String ADULT = "110101199003071234";
    private static final String MINOR = "110101201503071234";
    /** What the game's real-name callback heard, in order. */
    private List<String> answers() {
        return events("realName", "notRealName");
    }

    /** The message of the tip dialog on top, if the latest dialog is one. */
    private static String tip() {
        View root = dialog().getWindow().getDecorView();
        for (String id : new String[]{"l_dialog_tip_message", "l_dialog_tip_two_message"}) {
            if (view(root, id) != null) return text(root, id);
        }
        return null;
    }

    private static void waitForTip(final String message) {
        waitFor(message, () -> dialog() != null && dialog().isShowing() && message.equals(tip()));
    }

    private void submit(Activity page, String name, String card) {
        type(page, "l_real_name_input_name", name);
        type(page, "l_real_name_input_id", card);
        click(page, "l_real_name_ensure");
    }

    /** U9/G14 isReal: the registered callback hears the state, then the verification done from 账号信息 (after the checks and a refusal); verified, the page is read-only. */
    @Test
    public void verificationFromUserInfoAnswersTheGame() throws Exception {
        server.idCardKey = 0;
        loginAsGuest();
        // A guest login first shows the fast-game suggestion, dismissed before the game is used.
        assertEquals(AppConfig.fastGameLoginSuggestion, tip());
        clickInDialog("l_dialog_tip_cancel");
        Lgame.isReal(game, game.realNameCallback);
        // Before verification the callback hears only "notRealName <uid>".
        assertEquals(Arrays.asList("notRealName " + AppConfig.userCode), answers());

        Activity centre = openUserCentre();
        click(centre, "l_user_center_account");
        click(centre, "l_user_info_real_name_verify");
        // Empty fields are checked in order, name before number, each with its own toast.
        click(centre, "l_real_name_ensure");
        assertEquals("身份证姓名不能为空", toast());
        type(centre, "l_real_name_input_name", "张三");
        click(centre, "l_real_name_ensure");
        assertEquals("身份证号码不能为空", toast());
        // A short number passes the empty checks and is refused asynchronously, hence the wait.
        submit(centre, "张三", "1101011990");
        waitFor("refusal", () -> "身份证号码不正确".equals(toast()));
        submit(centre, "张三", ADULT);
        waitFor("verified", () -> "实名认证成功".equals(toast()));
        // Index 1 follows the earlier notRealName; "0" is what this verification reports.
        assertEquals("realName " + AppConfig.userCode + " 0", answers().get(1));

        click(centre, "l_user_info_real_name_verify");
        // The read-only page fills in asynchronously, so the number is waited for before the other
        // fields are checked.
        waitFor("read-only view", () -> ADULT.equals(text(centre.getWindow().getDecorView(), "l_real_name_input_id")));
        assertEquals("张三", text(centre.getWindow().getDecorView(), "l_real_name_input_name"));
        assertEquals(View.GONE, view(centre, "l_real_name_ensure").getVisibility());
        assertEquals("您已实名认证成功，如需修改，请联系客服", text(centre.getWindow().getDecorView(), "l_real_name_tip"));
    }

    /** G14: getRealNameInfo suggests verifying; showRealNamePage opens the page, which closes once verified and answers the pending query; later queries answer at once. */
    @Test
    public void realNameInfoAnswersOnceThePageVerified() throws Exception {
        loginAsGuest();
        Lgame.getRealNameInfo(game, game.realNameCallback);
        waitForTip(AppConfig.noticeContentOfValidate);
        Lgame.showRealNamePage(game);
        Activity page = nextActivity();
        assertEquals(9, page.getIntent().getIntExtra("showingType", -1));
        // Opened with showingType 9, the page hides its back control, so it is left by verifying.
        assertEquals(View.INVISIBLE, view(page, "l_account_back").getVisibility());
        submit(page, "李四", ADULT);
        waitFor("page closed", () -> page.isFinishing());
        // The pending query is not answered while the page is only finishing.
        assertTrue(answers().isEmpty());
        // Robolectric does not destroy a finishing activity itself; the pending answer comes on
        // destroy.
        getInstrumentation().callActivityOnDestroy(page);
        waitFor("pending answer", () -> answers().size() == 1);
        // Once verified, a query answers with no tip in between.
        Lgame.getRealNameInfo(game, game.realNameCallback);
        waitFor("answer", () -> answers().size() == 2);
        String uid = AppConfig.userCode;
        assertEquals(Arrays.asList("realName " + uid + " 0", "realName " + uid + " 0"), answers());
    }

    /** A guest logs in where real name is required, the heartbeat polls every second and kicks after one tick. */
    private void loginWithHeartbeat() {
        server.init.addProperty("realRestriction", 1);
        server.idCardKey = 0;
        server.heartbeatLimit = 1;
        loginAsGuest();
    }

    /** G14: with realRestriction set and verification required, a visitor playing on is polled and logged out past the limit. */
    @Test
    public void heartbeatKicksAVisitorPastTheLimit() {
        loginWithHeartbeat();
        // Dismisses the fast-game suggestion; polling goes on behind it.
        clickInDialog("l_dialog_tip_cancel");
        waitForTip("您今日的游戏时间已用完，请注意休息");
        // The heartbeat request carries real=1 for this visitor.
        assertEquals("1", server.last("index.php").get("real"));
        clickInDialog("l_dialog_tip_cancel");
        waitForEvent("onLogout");
    }

    /** G14: a visitor being polled who then verifies as a minor is polled on and can only log out when kicked. */
    @Test
    public void heartbeatKicksAVerifiedMinorOut() {
        loginWithHeartbeat();
        // Unlimited while verifying, so the kick waits until the limit drops to 0.
        server.heartbeatLimit = Integer.MAX_VALUE;
        clickInDialog("l_dialog_tip_cancel");
        waitFor("visitor polled", () -> server.calls().contains("index.php"));
        Lgame.showRealNamePage(game);
        submit(nextActivity(), "小明", MINOR);
        waitFor("verified", () -> "实名认证成功".equals(toast()));
        server.heartbeatLimit = 0;
        waitForTip("您今日的游戏时间已用完，请注意休息");
        assertEquals("1", server.last("index.php").get("adult"));
        // The two-button tip offers no way to play on; its ensure logs out.
        clickInDialog("l_dialog_tip_two_ensure");
        waitForEvent("onLogout");
    }

    /** G15: a Code 3 answer to any call (here the real-name query) ends the session. */
    @Test
    public void kickAnswerLogsOutAndClosesTheUserCentre() throws Exception {
        loginAsGuest();
        Activity centre = openUserCentre();
        // The next call by this user gets the kick answer.
        server.kick(AppConfig.userCode, "您的账号已在其他设备登录");
        Lgame.getRealNameInfo(game, game.realNameCallback);
        waitForEvent("onLogout");
        assertEquals("您的账号已在其他设备登录", toast());
        // The user centre must close along with the logout.
        assertTrue(centre.isFinishing());
        assertFalse(Lgame.getLoginState());
    }
}
