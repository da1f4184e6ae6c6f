/*
 * Checks the recharge-record list in the user centre. The list pages the server's order log in
 * growing request lengths, shows a text when there are no orders, and copies an order id. The
 * tests create orders through Lgame.payment and open the records the way the float ball's tap
 * does. They read rows from the adapter inside the list's header wrapper.
 */
package com.CytaVio.pay;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.Lgame;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.wight.PullToRefresh.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * U13 recharge records, reached from the user centre the float ball opens.
 */
public class RechargeRecordTest extends SdkTestBase {

    @Test
    public void recordsListTheOrdersLoadFiveMoreAndCopyAnId() {
        loginAsGuest();
        // Eleven orders: one more than the first page of 10, so paging still has work left after
        // the first load.
        for (int i = 0; i < 11; i++) {
            Lgame.payment(game, paymentInfo());
        }
        waitFor("11 orders", new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(server.calls(), "Pay/Order") == 11;
            }
        });
        BaseAccountActivity centre = openRecords();
        final RefreshListView list = view(centre, "payRecordListView");
        awaitRows(list, 10);
        // The first Pay/Log request asks for length 10 and fills exactly 10 rows.
        assertEquals("10", server.last("Pay/Log").get("length"));

        loadMore(list);
        awaitRows(list, 11);
        // Load-more repeats the request with the length raised by 5, to 15, and the list grows to
        // all 11 orders.
        assertEquals("15", server.last("Pay/Log").get("length"));

        loadMore(list);
        waitFor("no more", new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多数据了".equals(toast());
            }
        });
        // A third load asks for 20 and gets nothing new; it shows the no-more toast and leaves 11
        // rows.
        assertEquals("20", server.last("Pay/Log").get("length"));
        assertEquals(11, rows(list).getCount());

        View row = rows(list).getView(0, null, list);
        view(row, "l_item_recharge_record_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 0 holds the most recent order, so its copy button puts server.lastOrderId on the
        // clipboard.
        assertEquals(server.lastOrderId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号复制成功", toast());
    }

    @Test
    public void emptyHistorySaysSo() {
        loginAsGuest();
        final BaseAccountActivity centre = openRecords();
        waitFor("empty text", new Callable<Boolean>() {
            public Boolean call() {
                return view(centre, "payRecord_noRecord").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无充值记录", text(centre.getWindow().getDecorView(), "payRecord_noRecord"));
    }

    /** Opens the user centre as the float ball's tap does, then user info → recharge records. */
    private static BaseAccountActivity openRecords() {
        // showingType 0 makes BaseAccountActivity open as the user centre.
        Intent intent = new Intent(app(), BaseAccountActivity.class).putExtra("showingType", 0);
        BaseAccountActivity centre = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        click(centre, "l_user_center_account");
        click(centre, "l_user_info_recharge_record");
        return centre;
    }

    private static ListAdapter rows(RefreshListView list) {
        // The list's adapter is a HeaderViewListAdapter, so counts and rows come from the wrapped
        // adapter, leaving out the header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void awaitRows(final RefreshListView list, final int count) {
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() == count;
            }
        });
    }

    /** Scrolls to the list's end and lets it settle, as a user's fling would. */
    private static void loadMore(RefreshListView list) {
        // Scrolls one list height at a time, at most 10 times, until the last row is visible. It
        // then reports the idle scroll state, which the list's load-more needs.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
