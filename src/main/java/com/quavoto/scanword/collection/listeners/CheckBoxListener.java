/*
 * Runs an action when a touch that began on a CheckBox is released inside its bounds.
 */
package com.quavoto.scanword.collection.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.quavoto.scanword.collection.interfaces.IAction;

public class CheckBoxListener extends InputListener {
    private final IAction listener;

    public CheckBoxListener(IAction listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The cast requires this listener to sit on a CheckBox; on any other actor touchUp throws
        // ClassCastException.
        CheckBox body = (CheckBox) event.getListenerActor();
        // Strict local bounds: a release at x == 0 or x == width does not count.
        if (x > 0 && x < body.getWidth() && y > 0 && y < body.getHeight()) {
            listener.action();
        }
    }
}
