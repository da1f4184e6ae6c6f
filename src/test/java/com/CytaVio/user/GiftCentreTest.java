/*
 * Drives the gift centre of the user centre through Robolectric against the test server of
 * SdkTestBase. A guest logs in, the game may report roles through Lgame.setExtraData, and
 * openGiftCentre opens the gift list. Each test then taps rows, the detail's claim button and the
 * server and role pickers, asserting on views, toasts, the clipboard and the calls the server
 * recorded. The centre field is set by openGiftCentre and read by root, title and openFirstGift,
 * so those helpers only work after it. Each request-sending tap is followed by settle, and rows
 * are reached through row, which corrects for the pull header and for scrolling.
 */
package com.CytaVio.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.ExtraDataInfo;
import com.CytaVio.common.Lgame;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.Loading.ShapeLoadingDialog;
import com.CytaVio.wight.PullToRefresh.RefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * U12 gift centre, from the user centre the float ball opens.
 */
public class GiftCentreTest extends SdkTestBase {

    /**
     * The user centre activity that hosts both gift tabs and the gift detail; null until
     * openGiftCentre runs.
     */
    private Activity centre;

    /**
     * The role is reported before the centre opens, so the claim goes straight to the server and
     * role picker; the third test reports only after the detail is open and gets a prompt instead.
     * The first page holds 10 gifts, each shown as fully remaining while unclaimed.
     */
    @Test
    public void aGiftIsClaimedForTheReportedRoleAndListedInMyGifts() throws Exception {
        loginAsGuest();
        report("s1", "一区", "r1", "勇者");
        openGiftCentre();
        assertEquals("领取礼包", title());
        RefreshListView list = view(centre, "k_frg_gift_bag_receiveGiftBag_listView");
        assertEquals(10, rows(list).getCount());
        View row = row(list, 0);
        assertEquals("游戏礼包1", text(row, "k_item_gift_bag_name"));
        assertEquals("剩余100%", text(row, "k_item_gift_bag_progress"));

        openFirstGift();
        assertEquals("礼包详情", title());
        assertEquals("游戏礼包1", text(root(), "k_item_gift_bag_detail_name"));
        assertEquals("100%", text(root(), "k_item_gift_bag_detail_leaveCount"));
        assertEquals("2030-12-31 23:59:59", text(root(), "k_item_gift_bag_detail_leaveTime"));
        ListView summary = view(centre, "k_item_gift_bag_detail_listView");
        assertEquals(3, summary.getAdapter().getCount());
        View first = summary.getChildAt(0);
        // Key and value sit in separate views, so their concatenation must reproduce the whole
        // line, separator included.
        assertEquals("礼包内容 : 金币x100 经验药水x1", text(first, "k_gift_bag_show_detail_key") + text(first, "k_gift_bag_show_detail_value"));

        click(centre, "k_item_gift_bag_detail_operate");
        // Position 0 is the only reported server here, so the request must carry its role.
        claim(dialog(), 0);
        assertEquals("r1", server.last("Gift/GetGift").get("roleId"));
        assertEquals("LB101-0001", text(root(), "k_item_gift_bag_detail_code"));
        TextView operate = view(centre, "k_item_gift_bag_detail_operate");
        assertEquals("已领取", operate.getText().toString());
        assertFalse(operate.isClickable());
        // The claimed button is greyed by a drawable created from the l_grey_bg resource, which
        // the shadow keeps as its resource id.
        assertEquals(MResources.getDrawableId(centre, "l_grey_bg"), shadowOf(operate.getBackground()).getCreatedFromResId());
        // the detail is reloaded: one code of three is gone, the summary is shown once
        assertEquals("66%", text(root(), "k_item_gift_bag_detail_leaveCount"));
        assertEquals(3, summary.getAdapter().getCount());
        click(centre, "k_item_gift_bag_detail_copy");
        assertEquals("礼包码复制成功", toast());
        assertEquals("LB101-0001", clipboard());

        // Back leaves the detail for the list, and the 我的礼包 tab loads its own list, hence a settle
        // after each step.
        click(centre, "l_account_back");
        settle();
        click(centre, "l_gift_bag_tab_mine");
        settle();
        assertEquals("我的礼包", title());
        RefreshListView mine = view(centre, "k_frg_gift_bag_my_gift_bag_listView");
        assertEquals(1, rows(mine).getCount());
        row = row(mine, 0);
        assertEquals("游戏礼包1", text(row, "k_item_my_gift_bag_name"));
        assertEquals("LB101-0001", text(row, "k_item_my_gift_bag_progress"));
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        view(row, "k_item_my_gift_bag_operate").performClick();
        assertEquals("LB101-0001", clipboard());
    }

    /**
     * The length parameter of each Gift/GetList call grows by 10 per page asked for, not by the
     * rows held: 0 on reload, 10 after the first page, then 20 although only 13 gifts are listed.
     */
    @Test
    public void pullDownReloadsLoadMoreAppendsAnEmptyPageKeepsTheGiftsAndMyGiftsSayNone() throws Exception {
        loginAsGuest();
        openGiftCentre();
        RefreshListView list = view(centre, "k_frg_gift_bag_receiveGiftBag_listView");
        pullDown(list);
        // One call comes from opening the centre and one from the pull, so the pull must reach the
        // server.
        assertEquals(2, Collections.frequency(server.calls(), "Gift/GetList"));
        assertEquals("0", server.last("Gift/GetList").get("length"));
        assertEquals(10, rows(list).getCount());

        loadMore(list);
        assertEquals("10", server.last("Gift/GetList").get("length"));
        // The second page holds the last 3 gifts, so 10 + 3 = 13 rows; the thirteenth is built
        // through the adapter because it may be off screen.
        assertEquals(13, rows(list).getCount());
        assertEquals("游戏礼包13", text(rows(list).getView(12, null, list), "k_item_gift_bag_name"));

        // The third page is empty: the list keeps its 13 rows and stays visible, and the empty
        // placeholder stays hidden, since an empty later page is not an empty list.
        loadMore(list);
        assertEquals("20", server.last("Gift/GetList").get("length"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(13, rows(list).getCount());
        assertEquals(View.GONE, view(centre, "k_frg_gift_bag_receiveGiftBag_noData").getVisibility());

        // A guest that has claimed nothing gets the placeholder on the my-gifts tab instead.
        click(centre, "l_gift_bag_tab_mine");
        settle();
        assertEquals(View.VISIBLE, view(centre, "k_frg_my_gift_bag_receiveGiftBag_noData").getVisibility());
    }

    /**
     * No role is known when the detail opens, so the claim first shows a tip, and confirming it
     * fetches the servers and opens the picker.
     */
    @Test
    public void claimFetchesServersAsksForServerAndRoleAndASecondClaimGetsStatusOne() throws Exception {
        loginAsGuest();
        openGiftCentre();
        openFirstGift();
        // the game enters two servers only now: the detail's preload found none
        report("s1", "一区", "r1", "勇者");
        report("s2", "二区", "r2", "法师");
        click(centre, "k_item_gift_bag_detail_operate");
        assertEquals("无法获取区服列表，请先获取区服列表", text(dialog().getWindow().getDecorView(), "l_dialog_tip_message"));
        clickInDialog("l_dialog_tip_ensure");
        settle();
        Dialog picker = dialog();
        // The picker row's width in pixels divided by the display density gives dp, which must
        // reach 248.
        float width = view(picker.getWindow().getDecorView(), "k_dialog_gift_bag_select_sever_rl").getWidth();
        assertTrue(width / centre.getResources().getDisplayMetrics().density >= 248);
        // Confirming before a server is picked only toasts. Picking position 1, the second server,
        // then requests that server's roles, and confirming before a role is picked toasts again.
        clickIn(picker, "k_dialog_gift_bag_select_ensure");
        assertEquals("请选择区服", toast());
        assertEquals("二区", pick(picker, "k_dialog_gift_bag_select_sever_rl", 1));
        assertEquals("s2", server.last("Gift/GetServerRole").get("serverId"));
        clickIn(picker, "k_dialog_gift_bag_select_ensure");
        assertEquals("请选择角色", toast());
        // s2 has the single role r2, so position 0 of the role list is 法师.
        assertEquals("法师", pick(picker, "k_dialog_gift_bag_select_role_rl", 0));
        clickIn(picker, "k_dialog_gift_bag_select_ensure");
        settle();
        assertEquals("r2", server.last("Gift/GetGift").get("roleId"));
        assertEquals("LB101-0001", text(root(), "k_item_gift_bag_detail_code"));

        // The same gift opens again and the picker now shows at once, since the servers are known;
        // the repeat claim answers with the already-claimed tip while the detail keeps the first
        // code.
        click(centre, "l_account_back");
        settle();
        openFirstGift();
        click(centre, "k_item_gift_bag_detail_operate");
        claim(dialog(), 0);
        assertEquals("您已领取过该礼包", text(dialog().getWindow().getDecorView(), "l_dialog_tip_two_message"));
        assertEquals("LB101-0001", text(root(), "k_item_gift_bag_detail_code"));
    }

    @Test
    public void aGiftWithNoSummaryOpensAndOnceGoneItsRowNeitherOpensNorGreysAnother() throws Exception {
        loginAsGuest();
        report("s1", "一区", "r1", "勇者");
        openGiftCentre();
        RefreshListView list = view(centre, "k_frg_gift_bag_receiveGiftBag_listView");
        loadMore(list);
        scrollToEnd(list);
        // The thirteenth gift, reached after loading the second page, has no summary; counting
        // toasts before the tap lets the test prove that neither opening nor claiming it showed
        // one.
        int toasts = ShadowToast.shownToastCount();
        view(row(list, 12), "k_item_gift_bag_operate").performClick();
        settle();
        // its detail has no summary: it shows with no error
        assertEquals("游戏礼包13", text(root(), "k_item_gift_bag_detail_name"));
        click(centre, "k_item_gift_bag_detail_operate");
        claim(dialog(), 0);
        assertEquals("LB113-0001", text(root(), "k_item_gift_bag_detail_code"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Back on the list, reloading the second page brings the same gift again, now without
        // codes left.
        click(centre, "l_account_back");
        settle();
        list = view(centre, "k_frg_gift_bag_receiveGiftBag_listView");
        loadMore(list);
        scrollToEnd(list);
        // its last code is gone: its row, recycled from a claimable one, opens nothing
        view(row(list, 12), "k_item_gift_bag_operate").performClick();
        settle();
        assertEquals("领取礼包", title());
        // and the rows that show claimable gifts again on the way up are not greyed
        int blue = centre.getResources().getColor(MResources.getColorId(centre, "okgame_theme_blue"));
        // Scrolls up one list height at a time to the top, checking each row that shows one of the
        // first 12 gifts on the way. Example: with one header and first visible position 5, child
        // 0 holds gift position 4.
        while (list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(-list.getHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
                // Negative positions are the header, and position 12 is the gift without codes;
                // neither is expected blue.
                if (position < 0 || position >= 12) continue;
                assertEquals(blue, ((ColorDrawable) view(list.getChildAt(i), "k_item_gift_bag_operate").getBackground()).getColor());
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The game's enterServer report of a role, every field filled. */
    private void report(String serverId, String serverName, String roleId, String roleName) {
        ExtraDataInfo info = role("enterServer");
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setServerId(serverId);
        info.setServerName(serverName);
        // The count is taken before the report and the wait ends once it rises, so the method
        // returns after the server has the role; counting afterwards could include the new call
        // and wait in vain.
        final int before = Collections.frequency(server.calls(), "Basic/Role");
        Lgame.setExtraData(game, info);
        waitFor("role report", () -> Collections.frequency(server.calls(), "Basic/Role") > before);
    }

    /** Ball → user centre → 礼包中心, with its first page in. */
    private void openGiftCentre() throws Exception {
        centre = openUserCentre();
        // The gift entry must be visible before it is tapped; settle then waits for the first
        // page.
        assertEquals(View.VISIBLE, view(centre, "l_user_center_gift_bag").getVisibility());
        click(centre, "l_user_center_gift_bag");
        settle();
    }

    /** Taps 领取 on the first gift of the list shown and waits for its detail. */
    private void openFirstGift() {
        // Relies on the list showing its first row, as after opening or going back; for a row
        // scrolled off screen, row gives null and the tap fails.
        view(row(view(centre, "k_frg_gift_bag_receiveGiftBag_listView"), 0), "k_item_gift_bag_operate").performClick();
        settle();
    }

    /** Picks the first role of the server at position in the picker and confirms. */
    private static void claim(Dialog picker, int server) {
        pick(picker, "k_dialog_gift_bag_select_sever_rl", server);
        pick(picker, "k_dialog_gift_bag_select_role_rl", 0);
        clickIn(picker, "k_dialog_gift_bag_select_ensure");
        settle();
    }

    /** Opens a picker row's list, taps its entry at position and returns the entry's text. */
    private static String pick(Dialog picker, String rowId, int position) {
        clickIn(picker, rowId);
        ListView list = view(dialog().getWindow().getDecorView(), "k_dialog_server_or_role_listView");
        View entry = list.getChildAt(position);
        list.performItemClick(entry, position, position);
        settle();
        return ((TextView) entry).getText().toString();
    }

    /**
     * Unlike settle, this only runs what is queued on the main looper, which suits taps answered
     * locally, such as validation toasts.
     */
    private static void clickIn(Dialog dialog, String id) {
        view(dialog.getWindow().getDecorView(), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until every loading dialog is gone, that is until every answer has been handled. */
    private static void settle() {
        waitFor("answers", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ShapeLoadingDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    private View root() {
        return centre.getWindow().getDecorView();
    }

    private String title() {
        return text(root(), "l_account_title");
    }

    /**
     * Reads the first item of the primary clip, so something must have been copied before.
     */
    private static String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The pull header makes the list wrap its adapter; unwrapping it counts data rows only,
     * without header or footer.
     */
    private static ListAdapter rows(RefreshListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row the list shows for the data at position (after its header). */
    private static View row(RefreshListView list, int position) {
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Drags down from the top well past the header's height and lets go. */
    private static void pullDown(RefreshListView list) {
        // All three events share one timestamp; the drag covers 390 pixels, from y 10 to y 400,
        // and settle waits for the reload it starts.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
    }

    /** Scrolls to the end of the list and comes to rest there, as a fling does. */
    private static void loadMore(RefreshListView list) {
        scrollToEnd(list);
        // Scrolling by itself reports no idle state, so idle is reported by hand with the last row
        // visible, which is when the list asks for the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    private static void scrollToEnd(RefreshListView list) {
        // getCount counts header and footer items too, so this stops once the very last item is on
        // screen.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight());
        }
    }
}
