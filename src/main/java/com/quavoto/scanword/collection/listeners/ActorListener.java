/*
 * Runs an action when a touch that began on an actor is released inside that same actor, with no
 * visual feedback.
 */
package com.quavoto.scanword.collection.listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.quavoto.scanword.collection.interfaces.IAction;

public class ActorListener extends InputListener {
    private final IAction listener;

    public ActorListener(IAction listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // True claims the touch so that touchUp arrives here.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor body = event.getListenerActor();
        // Coordinates are local to the actor, so dragging off before release, for example x equal
        // to the width or more, cancels the action.
        if (x > 0 && x < body.getWidth() && y > 0 && y < body.getHeight()) {
            listener.action();
        }
    }
}
