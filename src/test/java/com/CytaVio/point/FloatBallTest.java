package com.CytaVio.point;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.CytaVio.SdkTestBase;
import com.CytaVio.common.Lgame;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.point.FloatViewService;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.MResources;
import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import demo.GameActivity;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTestBase {

    private static WindowManager.LayoutParams place(View ball) {
        // The ball has its own window. Its LayoutParams x and y are that window's screen position.
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /** A finger at screen point (x, y), seen by the ball's window where it is now. */
    private static void touch(ViewGroup ball, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Screen coordinates are shifted into the window's own. For example, with the ball at (0,
        // 100), a touch at (10, 110) reaches the view as (10, 10).
        e.offsetLocation(-place(ball).x, -place(ball).y);
        ball.getChildAt(0).dispatchTouchEvent(e);
        // Runs the moves and animations that the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grabs the ball 10 px inside its corner and lets go with the corner at (x, y). */
    private static void drag(ViewGroup ball, int x, int y) {
        // Every point keeps the same 10 px offset from the corner, so the corner lands at (x, y).
        touch(ball, MotionEvent.ACTION_DOWN, place(ball).x + 10, place(ball).y + 10);
        touch(ball, MotionEvent.ACTION_MOVE, x + 4, y + 4);
        touch(ball, MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(ball, MotionEvent.ACTION_UP, x + 10, y + 10);
    }

    private static void waitShown(View ball, boolean shown) {
        waitFor(shown ? "ball shown" : "ball hidden", () -> (ball.getVisibility() == View.VISIBLE) == shown);
    }

    /** U1/G8: login starts the ball's service; the game's pause hides the ball, its resume shows it, logout hides it; the device's OAID reaches Basic/Init. */
    @Test
    public void ballShowsOverTheGameWhileItRuns() throws Exception {
        // These are the ids the OAID helper reports. The oaid must reach Basic/Init.
        MdidSdkHelper.ids = new String[]{"oaid-7", "vaid-7", "aaid-7"};
        loginAsGuest();
        assertEquals("oaid-7", server.last("Basic/Init").get("oaid"));
        assertEquals(FloatViewService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        View ball = floatBall();
        assertTrue(ball.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.getVisibility());

        getInstrumentation().callActivityOnPause(game);
        waitShown(ball, false);
        getInstrumentation().callActivityOnResume(game);
        waitShown(ball, true);
        Lgame.logout(game);
        waitShown(ball, false);
        getInstrumentation().callActivityOnResume(game);
        // After logout a resume must not bring the ball back. It stays GONE.
        assertEquals(View.GONE, ball.getVisibility());
    }

    /** U1: a drag past the middle glides the ball to the right edge, where it later half hides. */
    @Test
    public void draggedBallDocksAtTheNearerEdge() throws Exception {
        loginAsGuest();
        ViewGroup ball = floatBall();
        drag(ball, 200, 300);
        // The glide is animated, so the test polls until x reaches the screen width.
        waitFor("docked right", () -> place(ball).x == game.getResources().getDisplayMetrics().widthPixels);
        // 3 s later half of it slides off the edge
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        ImageView icon = view(ball, "l_float_view_icon_imageView");
        // Half hidden at the right edge, the icon uses the l_float_right drawable.
        assertEquals(MResources.getDrawableId(game, "l_float_right"), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** U1: dropped on the hide band and confirmed, the ball stays hidden, even on resume, until the phone is shaken. */
    @Test
    public void ballDroppedOnTheBandHidesUntilAShake() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before login, the point where the ball starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        loginAsGuest();
        ViewGroup ball = floatBall();
        // (140, 40) is the drop point on the hide band.
        drag(ball, 140, 40);
        clickInDialog("l_dialog_hide_float_ensure");
        assertFalse(AppConfig.isShowFloatView);
        waitShown(ball, false);
        getInstrumentation().callActivityOnResume(game);
        // Hidden by the band, the ball stays GONE across a resume.
        assertEquals(View.GONE, ball.getVisibility());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9}).build());
        Thread.sleep(150);
        // A resting reading, then a large one after a 150 ms wall-clock gap. Together they read as
        // the shake that brings the ball back.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{150, 150, 150}).build());
        waitShown(ball, true);
        assertTrue(AppConfig.isShowFloatView);
    }

    /** U1: 取消 on the band's confirm keeps the ball, also once the game screen is re-created; a tap then only opens the user centre. */
    @Test
    public void cancelOnTheBandKeepsTheBall() throws Exception {
        loginAsGuest();
        ViewGroup ball = floatBall();
        drag(ball, 140, 40);
        waitShown(ball, false);   // the drop hides it after its 200 ms scale-out, as a user sees before 取消
        clickInDialog("l_dialog_hide_float_cancel");
        waitShown(ball, true);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();   // re-created, the screen hands itself to the SDK
        waitForEvent("initSuccess");
        drag(ball, 140, 40);
        waitShown(ball, false);
        // The confirm dialog is built on the new game activity, not the one it replaced.
        assertSame(game, ((ContextWrapper) dialog().getContext()).getBaseContext());
        clickInDialog("l_dialog_hide_float_cancel");
        waitShown(ball, true);
        // Earlier started activities are cleared, so the next one read is the one the tap starts.
        shadowOf(app()).clearNextStartedActivities();
        assertTrue(openUserCentre() instanceof BaseAccountActivity);
        // The tap opens only the centre and leaves no hide dialog showing.
        assertFalse(DialogUtil.isHideFloatViewDialogShowing());
    }

    /** U1: 取消 on the band's confirm reaches its listener once (the ball's own cancel is idempotent, so a counting listener shows it). */
    @Test
    public void cancelOnTheBandConfirmIsReportedOnce() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // An array, so the anonymous listener can increment the count.
        final int[] cancels = {0};
        DialogUtil.showHideFloatDialog(game, new DialogUtil.ConditionListener() {
            public void cancel() { cancels[0]++; }
            public void ensure() { }
        });
        clickInDialog("l_dialog_hide_float_cancel");
        // Exactly one, so the dialog does not report cancel twice.
        assertEquals(1, cancels[0]);
        assertFalse(DialogUtil.isHideFloatViewDialogShowing());
    }

    /** U2: a tap opens the user centre with all its entries and puts the ball away. */
    @Test
    public void tapOpensTheUserCentre() throws Exception {
        loginAsGuest();
        Activity centre = openUserCentre();
        assertEquals(0, centre.getIntent().getIntExtra("showingType", -1));
        assertEquals("用户中心", text(centre.getWindow().getDecorView(), "l_account_title"));
        for (String entry : new String[]{"l_user_center_account", "l_user_center_gift_bag", "l_user_center_custom_service", "l_user_center_switch_account"}) {
            assertEquals(entry, View.VISIBLE, view(centre, entry).getVisibility());
        }
        waitShown(floatBall(), false);
    }

    /** U2: init's Gift other than 0 hides the gift entry; closeChangeAccount(true) removes the switch entry. */
    @Test
    public void giftAndSwitchEntriesFollowInitAndTheGame() throws Exception {
        // Any Gift other than 0 hides the gift entry. The entry becomes INVISIBLE, while the
        // removed switch entry is GONE.
        server.init.addProperty("Gift", 1);
        loginAsGuest();
        Lgame.closeChangeAccount(true);
        Activity centre = openUserCentre();
        assertEquals(View.INVISIBLE, view(centre, "l_user_center_gift_bag").getVisibility());
        assertEquals(View.GONE, view(centre, "l_user_center_switch_account").getVisibility());
    }
}
