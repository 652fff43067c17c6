package app.util;

import app.callback.Callback;
import app.ui.RegionWidget;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class ActorEffects {
    /**
     * Creates an action that runs the callback (if any) and finishes at once
     */
    private static Action callbackAction(final Callback callback) {
        // Finishes on its first act, so in a sequence the callback runs once, when the sequence
        // reaches it. A null callback makes this a no-op step.
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (callback != null) callback.run();
                return true;
            }
        };
    }

    /**
     * The callback is the delay's delegate, so it runs in the same act in which the delay elapses.
     */
    public static void runAfterDelay(Stage stage, float delay, Callback callback) {
        stage.addAction(Actions.sequence(Actions.delay(delay, callbackAction(callback))));
    }
    /**
     * Runs callback after double default delay
     */
    public static void runAfterDefaultDelay(Stage stage, Callback callback) {
        // Total wait is two fadeSteps.
        stage.addAction(Actions.sequence(Actions.delay(Ui.fadeStep * 2, callbackAction(callback))));
    }
    /**
     * Runs fade in animation with default length
     *
     */
    public static void fadeInDefault(Actor actor) {
        actor.addAction(Actions.sequence(Actions.fadeIn(Ui.fadeStep)));
    }
    /**
     * Runs fade in animation
     *
     */
    public static void fadeInFor(Actor actor, float time) {
        actor.addAction(Actions.sequence(Actions.fadeIn(time)));
    }
    /**
     * Runs fade in animation with double default length and given callback afterwards
     *
     */
    public static void fadeInThen(Actor actor, Callback callback) {
        actor.addAction(Actions.sequence(Actions.fadeIn(Ui.fadeStep * 2), callbackAction(callback)));
    }
    /**
     * Runs fade in animation with a third of default length and given callback afterwards
     * or runs the callback immediately if actor is null
     *
     */
    public static void fadeInThenOrRun(Actor actor, Callback callback) {
        // A null actor runs the callback synchronously instead of after a third of fadeStep.
        if (actor != null) actor.addAction(Actions.sequence(Actions.fadeIn(Ui.fadeStep / 3), callbackAction(callback)));
        else callback.run();
    }
    /**
     * Makes actor instantly visible
     */
    public static void fadeInInstant(Actor actor) {
        // fadeIn(0) still goes through the action queue, so alpha becomes 1 on the actor's next
        // act, not during this call.
        actor.addAction(Actions.fadeIn(0));
    }
    /**
     * Makes actor visible after delay
     */
    public static void fadeInDelayed(Actor actor, Callback callback) {
        // Waits four fadeSteps and fades for two, so the callback fires six fadeSteps after the
        // call.
        actor.addAction(Actions.sequence(Actions.delay(Ui.fadeStep * 4), Actions.fadeIn(Ui.fadeStep * 2), callbackAction(callback)));
    }
    /**
     * Makes actor visible after half fadeStep
     */
    public static void fadeInAfterDelay(Actor actor, Callback callback) {
        // Half a fadeStep of waiting plus half of fading puts the callback one fadeStep after the
        // call.
        actor.addAction(Actions.sequence(Actions.delay(Ui.fadeStep / 2), Actions.fadeIn(Ui.fadeStep / 2), callbackAction(callback)));
    }
    /**
     * Runs fade out animation with default length
     *
     */
    public static void fadeOutDefault(Actor actor) {
        actor.addAction(Actions.fadeOut(Ui.fadeStep));
    }
    /**
     * Runs fade out animation unless the actor already has actions
     *
     */
    public static void fadeOutFor(Actor actor, float time) {
        // Queues nothing while actor.getActions().c is above zero, so a running effect is never
        // doubled.
        if (actor.getActions().c > 0) return;
        actor.addAction(Actions.sequence(Actions.fadeOut(time)));
    }
    /**
     * Runs fade out animation with double default length and given callback afterwards
     *
     */
    public static void fadeOutThen(Actor actor, Callback callback) {
        actor.addAction(Actions.sequence(Actions.fadeOut(Ui.fadeStep * 2), callbackAction(callback)));
    }
    /**
     *
     * Runs fade out animation with an eighth of default length and given callback afterwards
     * or runs the callback immediately if actor is null
     */
    public static void fadeOutThenOrRun(Actor actor, Callback callback) {
        if (actor != null) actor.addAction(Actions.sequence(Actions.fadeOut(Ui.fadeStep / 8), callbackAction(callback)));
        else callback.run();
    }
    /**
     * Makes actor instantly invisible
     */
    public static void fadeOutInstant(Actor actor) {
        actor.addAction(Actions.fadeOut(0));
    }
    /**
     * Runs zero delay and then runs given callback
     * Note that this animation is applicable to stage only
     */
    public static void runCallback(Stage stage, Callback callback) {
        // The zero delay keeps the callback out of the caller's stack; it runs from the stage's
        // act.
        stage.addAction(Actions.sequence(Actions.delay(0), callbackAction(callback)));
    }
    /**
     * Moves actor by spacing towards x, then by the rest of x, then runs callback
     */
    public static void shakeThen(Actor actor, float x, Callback callback) {
        // Same guard as fadeOutFor: a busy actor is left alone and the callback is not run.
        if (actor.getActions().c > 0) return;
        // Net movement is exactly x. With Ui.spacing 10, x = -30 gives moves of -10 then -20, and
        // x = 0 gives +10 then -10, ending where it started.
        float offset = x < 0 ? -Ui.spacing : Ui.spacing;
        actor.addAction(Actions.sequence(Actions.moveBy(offset, 0, Ui.fadeStep),
                Actions.moveBy(x - offset, 0, Ui.fadeStep), callbackAction(callback)));
    }
    /**
     * Runs scale pulse animation twice
     */
    public static void pulseButton(TextButton button) {
        // Four steps of one fadeStep each. Scale only shows if the button, a Group, has transform
        // enabled.
        button.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, Ui.fadeStep),
                Actions.scaleTo(1, 1, Ui.fadeStep),
                Actions.scaleTo(1.1f, 1.1f, Ui.fadeStep),
                Actions.scaleTo(1, 1, Ui.fadeStep)));
    }

    /**
     * Goes left before callback
     */
    public static void wobbleLeftThen(Actor actor, Callback callback) {
        // Goes out by spacing and back, so the actor ends where it started. The whole effect is
        // skipped, callback included, while actions are running.
        if (actor.getActions().c > 0) return;
        actor.addAction(Actions.sequence(
                Actions.moveBy(-Ui.spacing, 0, Ui.fadeStep),
                Actions.moveBy(Ui.spacing, 0, Ui.fadeStep), callbackAction(callback)
                ));
    }
    /**
     * Goes right before callback
     */
    public static void wobbleRightThen(Actor actor, Callback callback) {
        if (actor.getActions().c > 0) return;
        actor.addAction(Actions.sequence(
                Actions.moveBy(Ui.spacing, 0, Ui.fadeStep),
                Actions.moveBy(-Ui.spacing, 0, Ui.fadeStep), callbackAction(callback)
        ));
    }
    /**
     * Runs spin animation (-100 turns in 100 sec)
     */
    public static void spin(RegionWidget widget) {
        // Cleared first so repeated calls restart the spin instead of stacking rotations.
        widget.clearActions();
        // -36000 degrees over 100 s is 360 degrees per second, clockwise in scene2d.
        widget.addAction(Actions.sequence(Actions.rotateBy(-36000, 100f)));
    }
}
