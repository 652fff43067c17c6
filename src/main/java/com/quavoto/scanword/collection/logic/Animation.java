/*
 * Static helpers that queue libGDX scene2d actions on an actor or a stage for fades, delays,
 * nudges, scale pulses and a long spin, most of them optionally followed by an IAction callback.
 * Each helper only adds actions, which run as the actor or stage is acted each frame, so callbacks
 * fire later, never inside the call itself. Timings are multiples or fractions of P.DURATION, and
 * moves use P.EXTRA_MARGIN. The fadeOut(Actor, float), move, shakeLeft and shakeRight helpers do
 * nothing while the actor still has any action queued, so repeated calls do not stack those
 * animations.
 */
package com.quavoto.scanword.collection.logic;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.interfaces.IAction;

public class Animation {
    /**
     * Wraps an IAction as a scene2d Action whose act returns true at once, so a sequence counts
     * the step as finished after one call; a null IAction makes the step a no-op.
     */
    private static Action callback(final IAction action) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (action != null) {
                    action.action();
                }
                return true;
            }
        };
    }

    // Delay
    public static void delay(Stage stage, IAction action) {
        // Actions.delay(duration, action) runs the wrapped callback only after the delay elapses,
        // here P.DURATION * 2 of stage time.
        stage.addAction(Actions.sequence(Actions.delay(P.DURATION * 2, callback(action))));
    }

    public static void delay(Stage stage, float duration, IAction action) {
        stage.addAction(Actions.sequence(Actions.delay(duration, callback(action))));
    }

    // Fade In
    public static void fadeIn(Actor ac) {
        ac.addAction(Actions.sequence(Actions.fadeIn(P.DURATION)));
    }

    public static void fadeIn(Actor ac, float duration) {
        ac.addAction(Actions.sequence(Actions.fadeIn(duration)));
    }

    public static void fadeIn(Actor ac, IAction action) {
        ac.addAction(Actions.sequence(Actions.fadeIn(P.DURATION * 2), callback(action)));
    }

    /**
     * With a null actor the callback runs at once, so callers still get their continuation; with
     * an actor it fires after a fade lasting a third of P.DURATION.
     */
    public static void fadeIn2(Actor ac, IAction action) {
        if (ac != null) {
            ac.addAction(Actions.sequence(Actions.fadeIn(P.DURATION / 3), callback(action)));
        } else {
            action.action();
        }
    }

    public static void fadeInImmediately(Actor ac) {
        ac.addAction(Actions.fadeIn(0));
    }

    public static void fadeInWithDelay(Actor ac, IAction action) {
        ac.addAction(Actions.sequence(
                Actions.delay(P.DURATION * 4),
                Actions.fadeIn(P.DURATION * 2),
                callback(action)));
    }

    public static void fadeInWithDelayQuick(Actor ac, IAction action) {
        ac.addAction(Actions.sequence(
                Actions.delay(P.DURATION / 2),
                Actions.fadeIn(P.DURATION / 2),
                callback(action)));
    }

    // Fade Out
    public static void fadeOut(Actor ac) {
        ac.addAction(Actions.fadeOut(P.DURATION));
    }

    public static void fadeOut(Actor actor, float duration) {
        // Any queued action, not only a fade, makes this call return without fading.
        if (actor.getActions().size > 0) return;

        actor.addAction(Actions.sequence(Actions.fadeOut(duration)));
    }

    public static void fadeOut(Actor ac, IAction action) {
        ac.addAction(Actions.sequence(Actions.fadeOut(P.DURATION * 2), callback(action)));
    }

    public static void fadeOut2(Actor ac, IAction action) {
        if (ac != null) {
            ac.addAction(Actions.sequence(Actions.fadeOut(P.DURATION / 8), callback(action)));
        } else {
            action.action();
        }
    }

    public static void fadeOutImmediately(Actor ac) {
        ac.addAction(Actions.fadeOut(0));
    }

    // First Stage Action
    public static void firstStageAction(Stage stage, IAction action) {
        // A zero delay still defers the callback until the stage next acts instead of running it
        // inside this call.
        stage.addAction(Actions.sequence(Actions.delay(0), callback(action)));
    }

    // Move
    public static void move(Actor ac, float amount, IAction action) {
        if (ac.getActions().size > 0) return;

        // The first step goes EXTRA_MARGIN in the direction of amount and the second covers the
        // rest, so the net shift equals amount; with EXTRA_MARGIN m and amount -50 the steps are
        // -m, then -50 + m.
        float number = (amount < 0) ? -P.EXTRA_MARGIN : P.EXTRA_MARGIN;

        ac.addAction(Actions.sequence(
                Actions.moveBy(number, 0, P.DURATION),
                Actions.moveBy(amount - number, 0, P.DURATION),
                callback(action)));
    }

    // Shake
    public static void shake(TextButton actor) {
        // Two pulses to 1.1 scale and back, four steps of P.DURATION each; there is no busy check,
        // so this is queued even while other actions run.
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, P.DURATION),
                Actions.scaleTo(1f, 1f, P.DURATION),
                Actions.scaleTo(1.1f, 1.1f, P.DURATION),
                Actions.scaleTo(1f, 1f, P.DURATION)
        ));
    }

    public static void shakeLeft(Actor actor, IAction action) {
        if (actor.getActions().size > 0) return;

        actor.addAction(Actions.sequence(
                Actions.moveBy(-P.EXTRA_MARGIN, 0, P.DURATION),
                Actions.moveBy(P.EXTRA_MARGIN, 0, P.DURATION),
                callback(action))
        );
    }

    public static void shakeRight(Actor actor, IAction action) {
        if (actor.getActions().size > 0) return;

        actor.addAction(Actions.sequence(
                Actions.moveBy(P.EXTRA_MARGIN, 0, P.DURATION),
                Actions.moveBy(-P.EXTRA_MARGIN, 0, P.DURATION),
                callback(action)
        ));
    }

    // Spin
    public static void spin(ActorSprite sprite) {
        // Clearing first leaves the spin as the sprite's only action; rotateBy of -36000 degrees
        // over 100 seconds is 100 full turns at 360 degrees per second.
        sprite.clearActions();
        sprite.addAction(Actions.sequence(
                Actions.rotateBy(-3600 * 10, 100)
        ));
    }
}
