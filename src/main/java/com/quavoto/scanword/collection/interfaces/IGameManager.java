package com.quavoto.scanword.collection.interfaces;

import com.quavoto.scanword.collection.game.Cell;

public interface IGameManager {
    void jumpToCurrentWord();

    /**
     * Places the cell grid on the stage, sized by columns and rows.
     */
    void addCellsOnStage(Cell[][] cells, Integer columns, Integer rows);
}
