/*
 * Follows a payment from Lgame.payment through the pay page and the wallet hand-off, then through
 * the background order checks to the game's paySuccess event. payOnPage opens the pay page from
 * the started intent, fakes the WebView's tap on a wallet link and returns once the order is saved
 * locally. checksAfter then advances the main looper clock to each scheduled CheckOrder and counts
 * the calls the test server saw. The saved-order table in DBManager is the state the checks work
 * from: an order leaves it once it is paid, or after its last unpaid check.
 */
package com.CytaVio.pay;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.Lgame;
import com.CytaVio.common.PaymentInfo;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.database.DBManager;
import com.CytaVio.utils.database.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G4 payment, from the example game's Lgame.payment to its paySuccess callback.
 */
public class PaymentTest extends SdkTestBase {

    @Test
    public void paidOrderReachesTheGameAfterTheChecks() {
        loginAsGuest();
        String orderId = payOnPage("weixin://wap/pay?orderId=");
        // The first check comes 60 s after the wallet hand-off; with the order still unpaid on the
        // server, it reports nothing to the game.
        assertEquals(1, checksAfter(60));
        assertFalse(hasEvent("paySuccess"));
        server.markPaid(orderId);
        // Once the server marks the order paid, the next check, 120 s later, leads to paySuccess
        // and removes the saved order.
        assertEquals(2, checksAfter(120));
        waitForEvent("paySuccess B-1");
        assertEquals(orderId, server.last("Pay/CheckOrder").get("orderId"));
        assertTrue(savedOrders().isEmpty());
    }

    @Test
    public void unpaidOrderIsCheckedThreeTimesThenDropped() {
        loginAsGuest();
        payOnPage("alipays://platformapi/startapp?orderId=");
        assertEquals(1, checksAfter(60));
        assertEquals(2, checksAfter(120));
        // Unpaid checks come at 60, 120 and 300 s; after the third, the order is dropped from the
        // saved table.
        assertEquals(3, checksAfter(300));
        waitFor("order dropped", new Callable<Boolean>() {
            public Boolean call() {
                return savedOrders().isEmpty();
            }
        });
        // Ten more minutes with no new CheckOrder call show that no further check is scheduled for
        // the dropped order.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        assertEquals(3, Collections.frequency(server.calls(), "Pay/CheckOrder"));
        assertFalse(hasEvent("paySuccess"));
    }

    @Test
    public void missingFieldsAreListedAndNothingIsSent() {
        loginAsGuest();
        PaymentInfo info = paymentInfo();
        info.setRoleName("");
        info.setBalance(null);
        Lgame.payment(game, info);
        shadowOf(Looper.getMainLooper()).idle();
        // Both missing fields are listed in one dialog: the empty role name and the null balance.
        assertEquals("充值接口参数缺失:\n 请传入角色名(RoleName)\n请传入游戏币余额(Balance),无则传入默认值 0\n请补全参数后重试",
                text(dialog().getWindow().getDecorView(), "l_dialog_tip_two_message"));
        // The field check comes before the order request, so the server never sees Pay/Order.
        assertFalse(server.calls().contains("Pay/Order"));
    }

    @Test
    public void paymentBeforeLoginAsksToLogIn() {
        startGame();
        Lgame.payment(game, paymentInfo());
        assertEquals("请先登录", toast());
        assertFalse(server.calls().contains("Pay/Order"));
    }

    /**
     * Pays gold300 from the game, taps the page's wallet link (scheme + order id) as the WebView
     * would, goes to the wallet and back; returns the server's order id.
     */
    private String payOnPage(String walletLink) {
        Lgame.payment(game, paymentInfo());
        waitFor("pay page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // showingType 2 makes BaseAccountActivity open as the pay page.
        assertEquals(2, intent.getIntExtra("showingType", -1));
        ActivityController<BaseAccountActivity> page = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup();
        String orderId = server.lastOrderId();
        WebView webView = view(page.get(), "webview");
        assertEquals(server.url("pay/" + orderId), shadowOf(webView).getLastLoadedUrl());

        String link = walletLink + orderId;
        // A true result means the page handles the wallet link itself, here by starting an
        // ACTION_VIEW intent for it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent wallet = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals(link, wallet.getDataString());
        // Stopping the page stands for leaving to the wallet; the 2 s idle lets the order be
        // written to the saved table with its order id and the logged-in user's UID.
        page.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<OrderInfo> saved = savedOrders();
        assertEquals(1, saved.size());
        assertEquals(orderId, saved.get(0).getOrderId());
        assertEquals(UserManager.getInstance().getUser().getUid(), saved.get(0).getUserCode());

        // back from the wallet the page closes itself
        page.restart().resume();
        assertTrue(page.get().isFinishing());
        page.pause().stop();
        return orderId;
    }

    /**
     * Waits until the next check is scheduled the given seconds ahead, advances the clock to it
     * and returns the CheckOrder calls made so far.
     */
    private int checksAfter(long seconds) {
        // Returns before + 1, not the live count, so the caller's assertEquals pins the count. For
        // example, with seconds 60: wait for a task due 60 s ahead, idle 59 s and count 0 calls,
        // idle the last second, wait for the count to rise, then return 1.
        awaitScheduled(seconds);
        // Splitting the advance at seconds − 1 lets before include any check that fired early; the
        // returned value then exceeds the caller's expected count.
        ShadowLooper.idleMainLooper(seconds - 1, TimeUnit.SECONDS);
        final int before = Collections.frequency(server.calls(), "Pay/CheckOrder");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("check", new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(server.calls(), "Pay/CheckOrder") > before;
            }
        });
        return before + 1;
    }

    /** Waits until work is scheduled the given seconds ahead (the check thread posts it). */
    private static void awaitScheduled(final long seconds) {
        // due is measured from the main looper's current uptime; the test polls until a task at
        // least that far ahead has been posted.
        final long due = SystemClock.uptimeMillis() + seconds * 1000;
        waitFor("scheduled check", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= due;
            }
        });
    }

    private static List<OrderInfo> savedOrders() {
        // Reads the orders the SDK keeps in its local database for the later checks.
        return DBManager.getInstance(app()).queryOrderInfo();
    }
}
