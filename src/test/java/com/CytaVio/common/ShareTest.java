/*
 * Tests for the share dialog, the official-account QR code dialog and the QQ group link, with
 * Robolectric shadows standing in for installed apps, the media store and started activities.
 * openShare registers a callback that logs its prefix plus the share type, so the events show
 * which share call answered. A share test clicks a target, reads the activity started for a
 * result, feeds a result back, then checks the event and the Basic/ShareLog call. install makes an
 * app look installed; without it the SDK only shows a toast.
 */
package com.CytaVio.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.CytaVio.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G10 share, G11 the official-account QR code and G13 the QQ group, from the example game's calls.
 */
public class ShareTest extends SdkTestBase {

    /**
     * The text every share intent must carry as EXTRA_TEXT.
     */
    private static final String MSG = "我正在玩这款游戏，快来一起玩吧！";

    @Test
    public void shareToQqCallsBackAndIsLoggedAfterTheResult() {
        loginAsGuest();
        // Installing QQ makes the SDK start its share activity instead of the not-installed toast.
        install("com.tencent.mobileqq");
        openShare("shared ");
        clickInDialog("id_share_to_qq");
        IntentForResult started = shareStarted();
        // QQ's share is started with request code 16, and moments with 19; receiveResult answers
        // the started intent.
        assertEquals(16, started.requestCode);
        assertEquals("com.tencent.mobileqq", started.intent.getComponent().getPackageName());
        assertEquals(MSG, started.intent.getStringExtra(Intent.EXTRA_TEXT));

        // Only a result coming back fires the callback, and the share log is sent after it.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(hasEvent("shared QQ"));
        waitForShareLog();
        assertEquals("QQ", server.last("Basic/ShareLog").get("style"));
        assertEquals("1", server.last("Basic/ShareLog").get("shareId"));

        // A second share answered with the same intent must fire only the new "again" callback;
        // the expected list shows the first callback fired exactly once.
        openShare("again ");
        clickInDialog("id_share_to_qq");
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("shared QQ", "again QQ"), events("shared", "again"));
    }

    @Test
    public void momentsShareFetchesTheImageFirst() {
        loginAsGuest();
        install("com.tencent.mm");
        // the media store's first picture
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // Registering an output stream for the picture's URI gives the SDK somewhere to write the
        // image, and stored receives the bytes checked below.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(game.getContentResolver()).registerOutputStream(picture, stored);
        openShare("shared ");
        clickInDialog("id_share_to_moments");
        // The moments intent starts only after the image has been written, so the test polls for
        // it.
        waitFor("moments intent", new Callable<Boolean>() {
            public Boolean call() {
                return shareStarted() != null;
            }
        });
        IntentForResult started = shareStarted();
        assertEquals(19, started.requestCode);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", started.intent.getComponent().getClassName());
        // The shared stream must be the media store URI the image was written to.
        assertEquals(picture, started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(stored.size() > 0);

        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(hasEvent("shared Moments"));
        waitForShareLog();
        assertEquals("微信朋友圈", server.last("Basic/ShareLog").get("style"));
    }

    /** A picture the media store does not take (nothing to write it to) is told and shares nothing. */
    @Test
    public void momentsShareWithoutRoomForThePictureSaysSo() {
        loginAsGuest();
        install("com.tencent.mm");
        openShare("shared ");
        clickInDialog("id_share_to_moments");
        // With no output stream registered the image write fails, so the toast appears and no
        // activity is started.
        waitFor("toast", new Callable<Boolean>() {
            public Boolean call() {
                return "保存分享图片失败".equals(toast());
            }
        });
        assertNull(shareStarted());
    }

    @Test
    public void aMissingAppOnlyToasts() {
        loginAsGuest();
        openShare("shared ");
        // Weibo was never installed, so the toast appears at once and no share activity starts.
        clickInDialog("id_share_to_weiBo");
        assertEquals("手机未安装新浪微博", toast());
        assertNull(shareStarted());
    }

    @Test
    public void officialAccountShowsTheServersQrCodeAndSavesIt() {
        loginAsGuest();
        Lgame.wxPublicAccount(game);
        waitFor("QR dialog", new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().isShowing() && qr() != null && qr().getDrawable() != null;
            }
        });
        // The drawable is decoded from the server's answer; its width is compared with the
        // expected image.
        Bitmap shown = ((BitmapDrawable) qr().getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());

        // The save goes to a folder named after the package under external storage. The second
        // pass runs after that folder was deleted, so save must create it again.
        File folder = new File(Environment.getExternalStorageDirectory(), app().getPackageName());
        for (int i = 0; i < 2; i++) {   // then with the folder gone
            clickInDialog("id_dialog_public_account_save");
            assertEquals("图片已保存到相册", toast());
            List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
            // The last broadcast must ask the media scanner to scan the saved file, which must not
            // be empty.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertTrue(new File(scan.getData().getPath()).length() > 0);
            // listFiles is only non-null if the save created the folder, and delete succeeds only
            // once the folder is empty.
            for (File file : folder.listFiles()) file.delete();
            assertTrue(folder.delete());
        }
    }

    @Test
    public void officialAccountErrorIsToasted() {
        loginAsGuest();
        // The next public-account request fails with this message, which must reach the toast.
        server.failNext("Basic/GetPublicAccountCode", 1, "公众号未配置");
        Lgame.wxPublicAccount(game);
        waitFor("toast", new Callable<Boolean>() {
            public Boolean call() {
                return toast() != null && toast().contains("公众号未配置");
            }
        });
    }

    @Test
    public void qqGroupOpensQqOrToasts() {
        startGame();
        // An empty key is rejected with a toast before anything is started.
        Lgame.addQGroup(game, "");
        assertEquals("未传入QQ群组Key，请联系技术", toast());

        // With checkActivities on, Robolectric throws when no activity resolves the intent, so the
        // SDK sees QQ as missing.
        shadowOf(app()).checkActivities(true);
        Lgame.addQGroup(game, "Kq8");
        // The toast is posted to the main looper, so it is run first.
        idle();
        assertEquals("您的手机未安装手Q或安装的版本不支持，请检查后再试", toast());

        // Registering QQ's agent activity with a VIEW filter for the mqqopensdkapi scheme lets the
        // group link resolve. addIntentFilterForActivity throws a checked exception, which is
        // rethrown as a test failure.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(qq, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Lgame.addQGroup(game, "Kq8");
        Uri link = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("mqqopensdkapi", link.getScheme());
        // The group key must end the link in its URL-encoded form.
        assertTrue(link.toString().endsWith("%26k%3DKq8"));
    }

    /**
     * Waits until the share dialog's QQ button is visible, so later clicks hit the share dialog
     * and not an earlier one.
     */
    private void openShare(final String prefix) {
        Lgame.share(game, new IShareCallback() {
            public void shared(Type value) {
                game.log(prefix + value);
            }
        });
        waitFor("share dialog", new Callable<Boolean>() {
            public Boolean call() {
                View qq = dialog() == null || !dialog().isShowing() ? null : view(dialog().getWindow().getDecorView(), "id_share_to_qq");
                return qq != null;
            }
        });
    }

    /** The next activity started for a result (the login page before it was started without one). */
    private IntentForResult shareStarted() {
        // Drops activities queued with a negative request code, which startActivity without a
        // result records. For example, a queue of [login page, QQ share 16] yields the QQ share.
        IntentForResult next = shadowOf(game).peekNextStartedActivityForResult();
        while (next != null && next.requestCode < 0) {
            shadowOf(game).getNextStartedActivityForResult();
            next = shadowOf(game).peekNextStartedActivityForResult();
        }
        return next;
    }

    /**
     * Reads the QR image from the current dialog; the caller must make sure a dialog exists.
     */
    private static ImageView qr() {
        return view(dialog().getWindow().getDecorView(), "id_dialog_public_account_img");
    }

    /**
     * Sets the package name on both PackageInfo and its ApplicationInfo before handing them to the
     * shadow package manager.
     */
    private static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static void waitForShareLog() {
        waitFor("share log", new Callable<Boolean>() {
            public Boolean call() {
                return server.calls().contains("Basic/ShareLog");
            }
        });
    }

    /**
     * Runs the tasks posted to the main looper so queued UI work such as toasts completes.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
