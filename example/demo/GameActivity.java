package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.CytaVio.common.ExitListener;
import com.CytaVio.common.IPaymentCallback;
import com.CytaVio.common.IRealNameCallback;
import com.CytaVio.common.InitListener;
import com.CytaVio.common.Lgame;
import com.CytaVio.common.LoginListener;
import com.CytaVio.common.UserApiListenerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain game screen doing the host's part: it sets the SDK's listeners, initialises it, logs in
 * once init succeeds, forwards its lifecycle and prints every callback.
 */
public class GameActivity extends Activity {

    public static final String APP_ID = "1001";
    /**
     * ExampleLauncher hands this key to the stub server, so both must stay equal.
     */
    public static final String APP_KEY = "testAppKey";

    /**
     * Every callback the SDK made, in order.
     */
    public final List<String> events = new ArrayList<String>();

    /**
     * This listener is passed to Lgame.login only from initSuccess.
     */
    public final LoginListener loginListener = new LoginListener() {
        @Override
        public void loginSuccess(Object obj) {
            log("loginSuccess " + obj);
        }

        @Override
        public void fail(String msg) {
            log("loginFail " + msg);
        }
    };

    public final ExitListener exitListener = new ExitListener() {
        @Override
        public void ExitSuccess(String msg) {
            log("exit " + msg);
        }

        @Override
        public void fail(String msg) {
            log("exitFail " + msg);
        }
    };

    public final IRealNameCallback realNameCallback = new IRealNameCallback() {
        @Override
        public void realName(String userCode, int age) {
            log("realName " + userCode + " " + age);
        }

        @Override
        public void notRealName(String userCode) {
            log("notRealName " + userCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // The SDK gets the activity before any listener is set or init begins.
        Lgame.onCreate(this);
        Lgame.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                log("onLogout " + obj);
            }
        });
        Lgame.setPaymentCallback(new IPaymentCallback() {
            @Override
            public void paySuccess(String payTrade) {
                log("paySuccess " + payTrade);
            }
        });
        // Login is requested only after init succeeds; after an init failure no login call is
        // made, and events ends with initFail.
        Lgame.init(this, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void initSuccess(String msg) {
                log("initSuccess " + msg);
                Lgame.login(GameActivity.this, loginListener);
            }

            @Override
            public void fail(String msg) {
                log("initFail " + msg);
            }
        });
    }

    /**
     * Every callback goes through here; ExampleLauncher stops polling as soon as events holds one
     * entry.
     */
    public void log(String event) {
        events.add(event);
        System.out.println("[game] " + event);
    }

    /**
     * Each lifecycle method calls super first, then forwards the same event to Lgame.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Lgame.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Lgame.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lgame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lgame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Lgame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lgame.onDestroy(this);
    }

    /**
     * Unlike the other forwards, these two pass no activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Lgame.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Lgame.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lgame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach Lgame together with this activity.
        Lgame.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
