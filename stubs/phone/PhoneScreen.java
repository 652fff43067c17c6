// Stand-in for the phone's screen. Robolectric is the Android host but draws no GL, so this runner builds
// the real AndroidLauncher under Robolectric and then shows the same CrossCollection in a libGDX LWJGL3
// desktop window (real GL through Mesa), running the Android main looper after every frame so what the
// launcher posts to the UI thread (toasts, ad callbacks) happens. Mouse = touch, Esc = back (the game
// takes ESCAPE as BACK). Started by `xvfb-run -a mvn -q test-compile exec:exec@phone` (README).
// Robolectric shows no toasts and starts no other apps: both are printed here. The system file picker is
// not there either: a pick gets the file named by the environment variable PHONE_FILE, else is cancelled.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import scans.ScansServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneScreen {

    public static void main(String[] args) throws IOException {
        System.setProperty("scans.server", ScansServer.start().getBase());
        Result result = JUnitCore.runClasses(PhoneScreen.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() {
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        ApplicationListener game = CrossCollection.getInstance();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Scanword collection");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new ApplicationListener() {
            private int toasts = 0;

            @Override
            public void create() {
                game.create();
            }

            @Override
            public void resize(int width, int height) {
                game.resize(width, height);
            }

            @Override
            public void render() {
                game.render();
                shadowOf(Looper.getMainLooper()).idle();

                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
                Intent started = launcher.getNextStartedActivity();
                if (started != null)
                    System.out.println("Starts: " + started + " " + started.getExtras());
                ShadowActivity.IntentForResult pick = launcher.getNextStartedActivityForResult();
                // startActivity is a startActivityForResult with request code -1: no pick.
                if (pick != null && pick.requestCode >= 0) {
                    String file = System.getenv("PHONE_FILE");
                    System.out.println("Picked: " + file);
                    if (file == null)
                        launcher.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
                    else
                        launcher.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile())));
                }
            }

            @Override
            public void pause() {
                game.pause();
            }

            @Override
            public void resume() {
                game.resume();
            }

            @Override
            public void dispose() {
                game.dispose();
            }
        }, config);
    }
}
