/*
 * Press handling for a CrossPanel: pressed() is called on touch down and again on touch up, and
 * the action runs between them only when the release lands inside the panel.
 */
package com.quavoto.scanword.collection.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.quavoto.scanword.collection.game.CrossPanel;
import com.quavoto.scanword.collection.interfaces.IAction;

public class CrossPanelListener extends InputListener {
    private final IAction listener;

    public CrossPanelListener(IAction listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        CrossPanel body = (CrossPanel) event.getListenerActor();
        body.pressed();
        // Returning true claims the touch, which guarantees the second pressed() call in touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        CrossPanel body = (CrossPanel) event.getListenerActor();
        if (x > 0 && x < body.getWidth() && y > 0 && y < body.getHeight()) {
            listener.action();
        }
        // This call runs even when the release is outside the bounds, so every press is paired
        // with exactly one more pressed() call.
        body.pressed();
    }
}
