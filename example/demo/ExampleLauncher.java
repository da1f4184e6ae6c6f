package demo;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the replacement server:
 * mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // The stub is built with the same secret token and app key the SDK uses, so both sides
        // sign and check requests alike.
        StubServer server = new StubServer(AppConfig.SECRETTOKEN, GameActivity.APP_KEY).start();
        try {
            // ApiManager must know the stub's domain before the activity starts, because init
            // sends its request during onCreate.
            ApiManager.getInstance().addDomains(Collections.singletonList(server.domain()));
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1be07d3c41");
            // what the player grants when the game asks
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Polls at most 500 times with 20 ms pauses, about ten seconds, and stops at the first
            // SDK callback; idling the main looper runs what the SDK posted.
            for (int i = 0; i < 500 && game.events.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // This is null when the SDK started no activity.
            Intent shown = shadowOf(app).getNextStartedActivity();
            System.out.println("[example] the SDK showed " + (shown == null ? "nothing" : shown.getComponent().getClassName()));
        } finally {
            server.stop();
        }
    }
}
