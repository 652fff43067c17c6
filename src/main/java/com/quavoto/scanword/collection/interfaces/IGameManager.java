package com.quavoto.scanword.collection.interfaces;

import com.quavoto.scanword.collection.game.Cell;

public interface IGameManager {
    void jumpToCurrentWord();

    /**
     * Places the ca cell grid on the stage, sized by width and height.
     */
    void addCellsOnStage(Cell[][] ca, Integer width, Integer height);
}
