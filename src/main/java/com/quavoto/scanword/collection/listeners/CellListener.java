/*
 * Forwards clicks on a game Cell to an ICellMouseListener.
 */
package com.quavoto.scanword.collection.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.interfaces.ICellMouseListener;

public class CellListener extends ClickListener {
    private final ICellMouseListener listener;

    public CellListener(ICellMouseListener listener) {
        this.listener = listener;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The cast requires this listener to be attached to a Cell.
        Cell body = (Cell) event.getListenerActor();
        // Only the first tap of a quick tap sequence is forwarded; a fast second tap has a count
        // of 2 and is ignored.
        if (getTapCount() == 1)
            listener.actionClick(body);
    }
}
