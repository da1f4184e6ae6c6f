/*
 * Checks the SDK's start-up as the example game triggers it: the welcome overlay, permission
 * prompts, the Basic/Init request and its retry, blocking on an emulator, crash-log upload, and
 * the static queries on Lgame. Most tests build GameActivity directly rather than through
 * startGame, so they can deny permissions, set build values or queue server failures first. They
 * then drive the looper through waitFor and read the parameters the stub recorded with
 * server.last.
 */
package com.CytaVio.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CytaVio.SdkTestBase;
import com.CytaVio.config.AppConfig;
import com.CytaVio.utils.PermissionsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import demo.GameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G1 init and G9 queries, from the example game's own calls.
 */
public class InitTest extends SdkTestBase {

    @Test
    public void initShowsWelcomeAsksPermissionsAndCallsBack() {
        // Denied here so init has to ask for both permissions, in the order grantRequested then
        // checks.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Lgame.setWelcome(true);
        // Stopped short of visible() and looper idling, so the welcome text can be found before
        // its timed removal.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create().start().postCreate(null).resume();
        game = controller.get();
        assertTrue(showsText(game.getWindow().getDecorView(), "欢迎"));

        // Each grant answers the request made last, so READ_PHONE_STATE must have been asked
        // before WRITE_EXTERNAL_STORAGE.
        grantRequested(Manifest.permission.READ_PHONE_STATE);
        grantRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitForEvent("initSuccess success");
        assertTrue(AppConfig.isInit);
        // The stub keeps the latest Basic/Init parameters; gid must carry the game's id.
        assertEquals(GameActivity.APP_ID, server.last("Basic/Init").get("gid"));
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        // screen is width, an asterisk, then height in pixels: a 480 by 800 display gives
        // "480*800".
        assertEquals(screen.widthPixels + "*" + screen.heightPixels, server.last("Basic/Init").get("screen"));

        // Making the activity visible and idling the main looper for 3 s lets the welcome's timed
        // removal run.
        controller.visible();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(showsText(game.getWindow().getDecorView(), "欢迎"));
    }

    @Test
    public void storageRefusedForGoodStillInits() {
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The first request is kept so the later one can be told apart by identity.
        final ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        // The denial echoes the first request's code and permissions back to the game.
        game.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // no rationale is shown, so init goes on and asks again once Basic/Init answers
        waitFor("asked again", () -> shadowOf(game).getLastRequestedPermission() != first);
        // A second denial still lets init reach success.
        game.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForEvent("initSuccess success");
    }

    /** Permissions asked together are asked in turn, each answer reported with its code. */
    @Test
    public void multiPermissionRequestAsksEachInTurn() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        // LinkedHashMap keeps insertion order, so READ_SMS under code 21 is asked before
        // CALL_PHONE under code 22.
        Map<Integer, String> asked = new LinkedHashMap<Integer, String>();
        asked.put(21, Manifest.permission.READ_SMS);
        asked.put(22, Manifest.permission.CALL_PHONE);
        PermissionsUtil.requestMultiPermission(game, asked, new PermissionsUtil.IOnMultiPermissionCallback() {
            public void onPermissionGranted(int requestCode) { answers.add("granted " + requestCode); }
            public void onPermissionDenied(int requestCode) { answers.add("denied " + requestCode); }
        });
        // Each round checks that the single permission asked last belongs to this code, then
        // answers with that code, granting 21 and denying 22, which the callback records as
        // "granted 21" and "denied 22".
        for (int code = 21; code <= 22; code++) {
            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            assertEquals(asked.get(code), request.requestedPermissions[0]);
            game.onRequestPermissionsResult(code, request.requestedPermissions, new int[]{code == 21 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        assertEquals(Arrays.asList("granted 21", "denied 22"), answers);
    }

    @Test
    public void initWithoutWelcomeShowsNoOverlay() {
        // looked at before the main looper idles, which plays a welcome's 3 s through
        game = Robolectric.buildActivity(GameActivity.class).create().start().postCreate(null).resume().get();
        assertFalse(showsText(game.getWindow().getDecorView(), "欢迎"));
    }

    @Test
    public void emulatorAnswerBlocksWithItsTip() {
        // The hardware value is set before the activity is built so the SDK's init sees it.
        ShadowBuild.setHardware("ranchu");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitForDialogText("l_dialog_tip_emulator_message", "请不要在模拟器上运行游戏");
        // The tip can't be cancelled, and the game never hears an init result.
        assertFalse(shadowOf(dialog()).isCancelable());
        assertFalse(hasEvent("initSuccess"));
    }

    @Test
    public void failedInitRetriesFromItsDialog() {
        // The stub is told to fail Basic/Init with the message below, which the dialog shows after
        // a fixed prefix.
        server.failNext("Basic/Init", 1, "服务维护中");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitForDialogText("l_dialog_tip_two_message", "初始化失败：服务维护中");
        assertEquals("重试", text(dialog().getWindow().getDecorView(), "l_dialog_tip_two_ensure"));
        // The ensure button reads as retry; pressing it sends Basic/Init again, which now
        // succeeds.
        clickInDialog("l_dialog_tip_two_ensure");
        waitForEvent("initSuccess success");
    }

    @Test
    public void crashLogIsUploadedAndDeleted() throws Exception {
        // The file sits in the package-named folder on external storage, the same directory
        // resetState gives SharedPreUtil.
        final File log = new File(Environment.getExternalStorageDirectory(), app().getPackageName() + "/crash_log_file_name.log");
        log.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(log);
        writer.write("java.lang.IllegalStateException: boom");
        writer.close();
        startGame();
        // The upload counts as done once the SDK has deleted the file; the stub then holds its
        // content under the log parameter.
        waitFor("crash log upload", new Callable<Boolean>() {
            public Boolean call() {
                return !log.exists();
            }
        });
        assertEquals("java.lang.IllegalStateException: boom", server.last("Basic/CrashLog").get("log"));
    }

    @Test
    public void queriesAnswerFromTheManifestAndLoginState() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("PLUSX_AGENT", "agent-7");
        metaData.putString("parentChannel", "fuse-3");
        // The meta-data is placed on the package's application info before startGame so init can
        // read the agent values from it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = metaData;
        startGame();
        // The version is fixed in the SDK, while agent and fuse agent come from the meta-data keys
        // set above.
        assertEquals("5.4", Lgame.getVersion());
        assertEquals("agent-7", Lgame.getAgent(game));
        assertEquals("fuse-3", Lgame.getFuseAgent(game, "parentChannel"));
        // Init passes the same agent value to the server.
        assertEquals("agent-7", server.last("Basic/Init").get("agent"));
        // startGame only initialises, so no user is logged in.
        assertFalse(Lgame.getLoginState());
    }

    /**
     * Checks that the last request asks for this permission first, grants it in the shadow app so
     * later permission checks pass, then delivers the granted result to the game.
     */
    private void grantRequested(String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(permission);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The id must exist in the latest dialog; otherwise text() throws and waitFor fails at once
     * instead of retrying.
     */
    private void waitForDialogText(final String id, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().isShowing() && expected.equals(text(dialog().getWindow().getDecorView(), id));
            }
        });
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly;
     * visibility is not checked, only presence in the tree.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
