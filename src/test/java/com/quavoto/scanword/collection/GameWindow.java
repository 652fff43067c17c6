package com.quavoto.scanword.collection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.screens.ScreenMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import scans.ScansServer;

/**
 * Starts the program as the start command does: the real AndroidLauncher under Robolectric, and the game
 * it hands to libGDX in an LWJGL3 window, whose thread plays Android's GL thread. The test thread is
 * Android's main thread: it runs the main looper while it waits. Taps and keys go through the screen's
 * input processor as a person's would. Surefire gives each test class a JVM of its own, so every test
 * starts the program anew, as a fresh install, with the scans server stand-in behind its URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameWindow {
    private static final long TIMEOUT_MILLIS = 30_000L;
    private static ScansServer server;

    protected AndroidLauncher launcher;
    protected CrossCollection game;
    private final ConcurrentLinkedQueue<Runnable> onGl = new ConcurrentLinkedQueue<>();
    private volatile long frames;
    private volatile Throwable glError;
    private volatile Graphics graphics;
    private Thread glThread;

    @Before
    public void startProgram() throws Exception {
        // A test that points the game at a server of its own sets the property before this runs.
        if (server == null && System.getProperty("scans.server") == null) {
            server = ScansServer.start();
            System.setProperty("scans.server", server.getBase());
        }
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        game = CrossCollection.getInstance();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        glThread = new Thread(() -> {
            try {
                new Lwjgl3Application(new ApplicationListener() {
                    public void create() {
                        graphics = Gdx.graphics;
                        game.create();
                    }

                    public void resize(int width, int height) {
                        game.resize(width, height);
                    }

                    public void render() {
                        game.render();
                        for (Runnable r; (r = onGl.poll()) != null; )
                            r.run();
                        frames++;
                    }

                    public void pause() {
                        game.pause();
                    }

                    public void resume() {
                        game.resume();
                    }

                    public void dispose() {
                        game.dispose();
                    }
                }, config);
            } catch (Throwable t) {
                glError = t;
            }
        }, "GL");
        glThread.setDaemon(true);
        glThread.start();
        waitFor(() -> game.getScreen() instanceof ScreenMenu);
    }

    @After
    public void stopProgram() throws Exception {
        if (glThread.isAlive() && glError == null)
            onGl(() -> {
                Gdx.app.exit();
                return null;
            });
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (glThread.isAlive() && System.currentTimeMillis() < end)
            idleMain(20);
    }

    /** Runs the main looper for a while, as Android's main thread would. */
    protected void idleMain(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call on the GL thread after a frame and returns its result. */
    protected <T> T onGl(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        onGl.add(task);
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!task.isDone()) {
            if (glError != null)
                throw new AssertionError("the game stopped", glError);
            if (System.currentTimeMillis() > end)
                fail("no frame for " + TIMEOUT_MILLIS + " ms");
            // The menu draws only on request, as on a phone, where a touch requests a frame.
            if (graphics != null)
                graphics.requestRendering();
            idleMain(5);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception)
                throw (Exception) e.getCause();
            throw new AssertionError(e.getCause());
        }
    }

    protected void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!onGl(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            idleMain(20);
        }
    }

    /** Lets the game draw the given number of frames. */
    protected void frames(int count) throws Exception {
        long target = frames + count;
        waitFor(() -> frames >= target);
    }

    protected Screen screen() throws Exception {
        return onGl(game::getScreen);
    }

    /** The stage of the screen on show: the screens give it the input. */
    protected static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** The visible actor that matches, searched from the top of the stage down, or null. */
    protected static Actor find(Predicate<Actor> match) {
        return find(stage().getRoot(), match);
    }

    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (!actor.isVisible())
            return null;
        if (actor instanceof Group) {
            for (int i = ((Group) actor).getChildren().size - 1; i >= 0; i--) {
                Actor found = find(((Group) actor).getChildren().get(i), match);
                if (found != null)
                    return found;
            }
        }
        return match.test(actor) ? actor : null;
    }

    /** The label that shows the game's string for the key. */
    protected static Predicate<Actor> text(String key) {
        String text = P.getString(key).trim();
        return a -> a instanceof Label && ((Label) a).getText().toString().trim().equals(text);
    }

    /** A label whose whole text matches the regular expression. */
    protected static Predicate<Actor> shows(String regex) {
        return a -> a instanceof Label && ((Label) a).getText().toString().matches(regex);
    }

    /** The ids of the crosswords in the launcher's database. */
    protected List<Integer> storedIds() throws Exception {
        return onGl(() -> P.dbGetCrossNameList().stream().map(c -> c.id).collect(Collectors.toList()));
    }

    /** Waits until a matching actor shows and nothing on the stage moves any more. */
    protected Actor waitShown(Predicate<Actor> match) throws Exception {
        Actor[] found = new Actor[1];
        waitFor(() -> {
            found[0] = find(match);
            return found[0] != null && find(Actor::hasActions) == null;
        });
        return found[0];
    }

    /** A person's tap on the middle of the actor, through the screen's input. */
    protected void tap(Actor actor) throws Exception {
        onGl(() -> {
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            stage().stageToScreenCoordinates(v);
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
            input.touchUp((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
            return null;
        });
        frames(2);
    }

    /** Taps the label showing the game's string for the key, once it shows. */
    protected void tap(String key) throws Exception {
        tap(waitShown(text(key)));
    }

    protected void key(int keyCode) throws Exception {
        onGl(() -> Gdx.input.getInputProcessor().keyDown(keyCode));
        frames(2);
    }

    /** Waits for the next activity that the launcher starts: a page, a store page, an e-mail. */
    protected Intent startedActivity() {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        Intent intent;
        while ((intent = shadowOf(launcher).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end)
                fail("no activity started");
            idleMain(20);
        }
        return intent;
    }

    /** The privacy form of a first start, agreed to: the menu is then free. */
    protected void agreePrivacy() throws Exception {
        tap("BTN_PRIVACY");
        waitFor(() -> find(text("BTN_PRIVACY")) == null);
    }

    /**
     * From the menu, another palette chosen in the settings and back: every screen is rebuilt,
     * the menu too, which then offers the started crossword.
     */
    protected void rebuildMenuWithAnotherPalette() throws Exception {
        tap("SETTINGS");
        tap("SETTINGS_PALETTE");
        tap(waitShown(a -> a instanceof CheckBox && !((CheckBox) a).isChecked()));
        tap("MENU_RETURN");
        tap("MENU_RETURN");
        waitShown(text("CONTINUE"));
    }
}
