/*
 * Runs an action when a touch that began on a Label is released inside its bounds.
 */
package com.quavoto.scanword.collection.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavoto.scanword.collection.interfaces.IAction;

public class LabelListener extends InputListener {
    private final IAction listener;

    public LabelListener(IAction listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The cast requires this listener to sit on a Label; on any other actor touchUp throws
        // ClassCastException.
        Label body = (Label) event.getListenerActor();
        // Strict local bounds: a release exactly on an edge, or dragged off the label, does not
        // run the action.
        if (x > 0 && x < body.getWidth() && y > 0 && y < body.getHeight()) {
            listener.action();
        }
    }
}
