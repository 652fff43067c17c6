/*
 * Press handling for an ActorSprite button: touch down darkens it and claims the touch, and touch
 * up runs the action only when the release lands inside the sprite, then restores normal shading.
 */
package com.quavoto.scanword.collection.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.interfaces.IAction;

public class ActorButton3Listener extends InputListener {

    private final IAction listener;

    public ActorButton3Listener(IAction listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        ActorSprite body = (ActorSprite) event.getListenerActor();
        body.setDark(0.5f);
        // Returning true makes scene2d send the matching touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        ActorSprite body = (ActorSprite) event.getListenerActor();
        // The bounds test uses actor-local coordinates and is strict on every side, so a release
        // exactly on an edge, such as x == 0, does not fire. The sprite is undarkened either way.
        if (x > 0 && x < body.getWidth() && y > 0 && y < body.getHeight()) {
            listener.action();
        }
        body.setDark(0);
    }
}
