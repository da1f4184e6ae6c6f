/*
 * Tests a fusion build: with the fusion flags set, login, logout, payment, exit, role reports and
 * real-name queries go to the channel SDK fake GPApiFactory. The fake records each call, payment
 * and player info, and the tests set its next uin, pay result and certification state. @Before
 * sets the flags and channel keys before every test, and login starts the game with a chosen uin.
 * The assertions compare what the fake recorded with what the fake server received, showing which
 * work stays with the channel.
 */
package com.CytaVio.fusion;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.Lgame;
import com.CytaVio.common.PaymentInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.wight.ExitDialog;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G16: with a fusion build's flags the example game's calls go through the channel SDK.
 */
public class FusionTest extends SdkTestBase {

    @Before
    public void fusionBuild() {
        // Set before each test so that startGame runs with the fusion configuration.
        AppConfig.isFusion = true;
        AppConfig.FUSION_EXIT = true;
        AppConfig.FUSION_HIDE_FLOATVIEW = true;
        AppConfig.FUSION_REALNAME = true;
        // These values must appear in the channel's init call as "initSdk gp1 gpKey".
        AppConfig.getSDKParams().put("GUOPAN_APPID", "gp1");
        AppConfig.getSDKParams().put("GUOPAN_APPKEY", "gpKey");
    }

    private void login() {
        // The channel login answers with this uin, which later shows up as FuseLogin's uid and in
        // "login 777".
        GPApiFactory.nextUin = "777";
        startGame();
        waitForEvent("loginSuccess");
        // The second logged event must be loginSuccess with the configured user code.
        assertTrue(game.events.get(1).startsWith("loginSuccess 【UserCode:" + AppConfig.userCode + ","));
    }

    /** Init and login through the channel and Basic/FuseLogin, no float ball; logouts from the game and from the channel. */
    @Test
    public void loginAndLogoutGoThroughTheChannel() {
        login();
        // The exact order in which the SDK drove the channel during init and login.
        assertEquals(Arrays.asList("setLogOpen false", "onCreate", "setSDKInnerEventObserver", "initSdk gp1 gpKey", "login 777"), GPApiFactory.calls);
        assertEquals("777", server.last("Basic/FuseLogin").get("uid"));
        assertEquals(GPApiFactory.getGPApi().getLoginToken(), server.last("Basic/FuseLogin").get("token"));
        // Only Init and FuseLogin may reach the server during a channel login.
        assertEquals(Arrays.asList("Basic/Init", "Basic/FuseLogin"), server.calls());
        assertNull(shadowOf(app()).getNextStartedService());

        Lgame.logout(game);
        waitForEvent("onLogout logout");
        assertTrue(GPApiFactory.calls.contains("logout 777"));

        // Clearing the events makes the next wait depend only on the logout the channel itself
        // reports.
        game.events.clear();
        // A logout started from the channel side must also reach the game's onLogout.
        GPApiFactory.innerEventObserver.onSdkLogout();
        waitForEvent("onLogout logout");
    }

    /** The order goes to the channel's buy; its answer, unpaid or paid, stays with the channel. */
    @Test
    public void paymentHandsTheOrderToTheChannel() {
        login();
        PaymentInfo info = paymentInfo();
        Lgame.payment(game, info);
        waitFor("buy", () -> GPApiFactory.payments.size() == 1);
        GPSDKGamePayment buy = GPApiFactory.payments.get(0);
        // The channel buy carries the order id the server created, along with the item, price,
        // role and current activity.
        assertEquals(server.lastOrderId(), buy.mSerialNumber);
        assertEquals("gold300", buy.mItemId);
        assertEquals(30f, buy.mItemPrice, 0f);
        assertEquals("r1", buy.mPlayerId);
        assertSame(game, buy.mCurrentActivity);

        // The second buy gets another pay result from the fake; the SDK still starts no page,
        // checks no order and reports no paySuccess.
        GPApiFactory.nextPayResult = 0;
        Lgame.payment(game, info);
        waitFor("second buy", () -> GPApiFactory.payments.size() == 2);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(server.calls().contains("Pay/CheckOrder"));
        assertFalse(hasEvent("paySuccess"));
    }

    /** Exit, role reports and real-name info answer from the channel. */
    @Test
    public void exitRolesAndRealNameUseTheChannel() {
        login();
        Lgame.exit(game, game.exitListener);
        waitForEvent("exit exit");
        // With FUSION_EXIT the channel answers the exit and the SDK's own ExitDialog is not shown.
        assertFalse(dialog() instanceof ExitDialog);

        Lgame.setExtraData(game, role("createRole"));
        waitFor("role", () -> server.calls().contains("Basic/Role"));
        // The createRole report is handed to the channel as the first recorded player info, and it
        // also reaches Basic/Role.
        assertEquals(102, GPApiFactory.playerInfos.get(0).mType);
        assertEquals("勇者", GPApiFactory.playerInfos.get(0).mPlayerNickName);

        // Three queries in turn: certified at 17 answers "realName uid 1", certified at 18 answers
        // "realName uid 0", and uncertified answers "notRealName uid".
        GPApiFactory.certified = true;
        GPApiFactory.certAge = 17;
        Lgame.getRealNameInfo(game, game.realNameCallback);
        GPApiFactory.certAge = 18;
        Lgame.getRealNameInfo(game, game.realNameCallback);
        GPApiFactory.certified = false;
        Lgame.getRealNameInfo(game, game.realNameCallback);
        String uid = AppConfig.userCode;
        assertEquals(Arrays.asList("realName " + uid + " 1", "realName " + uid + " 0", "notRealName " + uid), events("realName", "notRealName"));
        // The channel's certification window was opened during these queries, and Basic/UserReal
        // was never called.
        assertTrue(GPApiFactory.calls.contains("openCertWindow"));
        assertFalse(server.calls().contains("Basic/UserReal"));
    }
}
