/*
 * Base for Robolectric tests that drive the SDK through the example game against a stub server.
 * startServer runs once per class and routes HTTP through the stub's proxy; resetState runs before
 * every test, rolling the SDK's statics back to their first-seen values, resetting the stub and
 * re-pointing storage paths. Subclasses then call startGame or loginAsGuest, which fill game and
 * floatService, and poll with waitFor, which alternates main-looper idling with short sleeps so
 * background Rx work can post its results back.
 */
package com.CytaVio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.CytaVio.common.ExtraDataInfo;
import com.CytaVio.common.PaymentInfo;
import com.CytaVio.config.AppConfig;
import com.CytaVio.module.point.FloatViewService;
import com.CytaVio.remote.ApiManager;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.MResources;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import demo.GameActivity;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK against the replacement server: one server per class, the SDK's static state put
 * back before each test, and the example game as the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared by all tests of a class: created in startServer, reset in resetState and stopped in
     * stopServer.
     */
    protected static StubServer server;
    /**
     * Value of each non-final static field as resetState first saw it, keyed by Field; being
     * static, it outlives test instances, so each field is captured only once.
     */
    private static final Map<Field, Object> initialState = new HashMap<Field, Object>();
    /**
     * Fully qualified names of the classes whose static fields resetState restores; Class.forName
     * throws for a name not on the classpath, and since resetState declares throws Exception,
     * every test then fails.
     */
    private static final String[] STATEFUL = {
            "com.CytaVio.config.AppConfig", "com.CytaVio.sdk.LSDK", "com.CytaVio.sdk.FuseSDK",
            "com.CytaVio.common.Lgame", "com.CytaVio.user.UserManager", "com.CytaVio.user.OnLineUser",
            "com.CytaVio.module.point.FloatManger", "com.CytaVio.utils.DialogUtil",
            "com.CytaVio.utils.PermissionsUtil", "com.CytaVio.utils.ShareAndPublicUtil",
            "com.CytaVio.utils.ActivityListUtil", "com.CytaVio.utils.database.DBManager",
            "com.CytaVio.remote.retrofit.util.RetrofitUtil", "com.CytaVio.utils.polling.RealNamePollingUtils",
            "com.flamingo.sdk.access.GPApiFactory", "com.bun.miitmdid.core.MdidSdkHelper"};

    protected GameActivity game;
    protected FloatViewService floatService;

    @BeforeClass
    public static void startServer() {
        // The stub gets the same token the SDK config holds and the app key the example game uses.
        server = new StubServer(AppConfig.SECRETTOKEN, GameActivity.APP_KEY).start();
        // These system properties send Java's plain-HTTP clients through the stub's proxy on the
        // local host; only the http.* properties are set.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() throws Exception {
        // Each listed class is restored in one of three ways: static final collections and maps
        // are emptied in place, since the field can't be reassigned; other statics already in the
        // snapshot get their first value back; unseen ones are recorded now, so the first test to
        // run sets the baseline.
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Instance fields and synthetic fields are left alone.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                if (Modifier.isFinal(field.getModifiers())) {
                    Object value = field.get(null);
                    if (value instanceof Collection) ((Collection<?>) value).clear();
                    if (value instanceof Map) ((Map<?, ?>) value).clear();
                } else if (initialState.containsKey(field)) {
                    field.set(null, initialState.get(field));
                } else {
                    initialState.put(field, field.get(null));
                }
            }
        }
        server.reset();
        // Every test registers the stub's domain with ApiManager so the SDK's requests are aimed
        // at it.
        ApiManager.getInstance().addDomains(Collections.singletonList(server.domain()));
        // A fixed ANDROID_ID gives each test the same device identifier.
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2c9a1be07d3c41");
        // Granted up front so the game's init does not stop at permission prompts; tests that need
        // a prompt deny the permission again before building the game.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE);
        // The SDK keeps the first test's storage paths in statics (saved accounts, last user):
        // point them at this test's directories so no test sees another's files.
        String external = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + app().getPackageName() + "/";
        // These run after the restore loop, which would otherwise put back the values captured
        // during the first test.
        setStatic("com.CytaVio.utils.SharedPreUtil", "path", external);
        setStatic("com.CytaVio.user.UserInfo", "mLegacyFile", external);
        setStatic("com.CytaVio.user.UserInfo", "mFile", app().getFilesDir().getAbsolutePath() + "/");
    }

    /**
     * Sets a named static field by reflection, private or not; throws NoSuchFieldException if the
     * class lacks it.
     */
    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the example game and waits for its init callback. */
    protected GameActivity startGame() {
        // setup() takes the activity through its whole lifecycle up to visible, which sets off the
        // game's SDK init.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // binding the float-ball service reaches a real service, created as the system would
        floatService = Robolectric.buildService(FloatViewService.class).create().get();
        // Registering the binder for this component connects later bindService calls for
        // FloatViewService to the instance built above, which floatBall then reads.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), FloatViewService.class), floatService.onBind(null));
        // Init counts as done once any game event starts with initSuccess, whatever follows the
        // prefix.
        waitFor("init", new Callable<Boolean>() {
            public Boolean call() {
                return hasEvent("initSuccess");
            }
        });
        return game;
    }

    /** Starts the game and logs in from the login page with "快速游戏" (a new guest). */
    protected GameActivity loginAsGuest() {
        startGame();
        // After init the SDK starts its login page; nextActivity builds it from the recorded
        // intent.
        Activity login = nextActivity();
        click(login, "k_frg_login_first_fast_game");
        // Confirms the tip shown after the fast-game tap; clickInDialog acts only on the latest
        // dialog.
        clickInDialog("l_dialog_tip_ensure");
        // The label check tells the bind prompt apart from other tip dialogs that reuse the same
        // cancel-button id.
        waitFor("bind prompt", new Callable<Boolean>() {
            public Boolean call() {
                // the loading dialog may be the latest one meanwhile
                return dialog() != null && dialog().isShowing() && view(dialog().getWindow().getDecorView(), "l_dialog_tip_cancel") != null
                        && "快速游戏".equals(text(dialog().getWindow().getDecorView(), "l_dialog_tip_cancel"));
            }
        });
        // Declining the prompt completes login, after which the game logs a loginSuccess event.
        clickInDialog("l_dialog_tip_cancel");
        waitForEvent("loginSuccess");
        return game;
    }

    /** The float ball FloatViewService shows over the game. */
    protected ViewGroup floatBall() throws Exception {
        // Reads the private floatView field, so renaming it in FloatViewService makes this helper
        // throw NoSuchFieldException.
        Field field = FloatViewService.class.getDeclaredField("floatView");
        field.setAccessible(true);
        return (ViewGroup) field.get(floatService);
    }

    /** Taps the float ball and builds the user centre it opens. */
    protected <T extends Activity> T openUserCentre() throws Exception {
        // The ball's first child is taken as the face to tap; the down and up events share time 0
        // and the point (10, 10).
        View face = floatBall().getChildAt(0);
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The user centre is taken from the next started activity, so an activity started earlier
        // would be returned in its place.
        return nextActivity();
    }

    protected static void clickInDialog(String id) {
        // Throws NullPointerException if no dialog exists or the latest dialog lacks the id.
        view(dialog().getWindow().getDecorView(), id).performClick();
        // Idling runs the work the click posted before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's events that start with one of the prefixes, in order. */
    protected List<String> events(String... prefixes) {
        // The break adds each event at most once even when several prefixes match, and order
        // follows game.events; for events "realName a", "x", "notRealName b" and prefixes realName
        // and notRealName, the result is "realName a", "notRealName b".
        List<String> found = new ArrayList<String>();
        for (String event : game.events) {
            for (String prefix : prefixes) {
                if (event.startsWith(prefix)) {
                    found.add(event);
                    break;
                }
            }
        }
        return found;
    }

    /** The game's report of the signed-in user's role r1 "勇者" on server s1 "一区", every field filled. */
    protected static ExtraDataInfo role(String scene) {
        // userCode comes from the current user, so a login must come first; the other fields are
        // fixed values.
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id(scene);
        info.setUserCode(UserManager.getInstance().getUser().getUid());
        info.setRoleId("r1");
        info.setRoleName("勇者");
        info.setServerId("s1");
        info.setServerName("一区");
        info.setLevel("10");
        info.setVip("1");
        info.setCurrency("100");
        info.setBalance("50");
        info.setPower("2000");
        info.setProcessId("1");
        info.setRoleTime("1700000000");
        return info;
    }

    /** The game's payment of gold300 for that role. */
    protected static PaymentInfo paymentInfo() {
        // Carries the same role and server values as role(), so a role report and a payment name
        // the same role.
        PaymentInfo info = new PaymentInfo();
        info.setUserCode(UserManager.getInstance().getUser().getUid());
        info.setRoleId("r1");
        info.setRoleName("勇者");
        info.setServerId("s1");
        info.setServerName("一区");
        info.setLevel("10");
        info.setVip("1");
        info.setCurrency("100");
        info.setBalance("50");
        info.setBillNo("B-1");
        info.setProductId("gold300");
        return info;
    }

    /**
     * A prefix match, so any event beginning with the prefix counts, whatever follows.
     */
    protected boolean hasEvent(String prefix) {
        for (String event : game.events) {
            if (event.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Idles the main looper until the condition holds, letting the Rx threads run meanwhile. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        try {
            // At most 1500 rounds with a 20 ms sleep each, about 30 s plus idle time, before the
            // wait fails.
            for (int i = 0; i < 1500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // The condition is tested after idling, so work already queued on the main looper
                // is counted.
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    protected void waitForEvent(final String prefix) {
        waitFor(prefix, new Callable<Boolean>() {
            public Boolean call() {
                return hasEvent(prefix);
            }
        });
    }

    /** Builds the next Activity the SDK started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextActivity() {
        // Taking the intent consumes it, so each started activity is built once, and a second call
        // after one start fails.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) fail("no activity was started");
        try {
            // The class comes from the intent's component name, and the intent itself is passed on
            // so its extras reach the built activity.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The cast is unchecked, so a wrong target type only fails where the caller uses the result;
     * MResources turns the string name into a resource id at run time.
     */
    protected static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(MResources.getId(activity, id));
    }

    protected static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(MResources.getId(root.getContext(), id));
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling the looper; the following click does the idling.
     */
    protected static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /**
     * Callers also check isShowing, as the latest dialog may already have been dismissed.
     */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only the most recent toast's text; earlier toasts can't be checked through this helper.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
     * none is.
     */
    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }
}
