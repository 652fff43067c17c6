/*
 * Callback told which game Cell was clicked; CellListener calls it on single taps.
 */
package com.quavoto.scanword.collection.interfaces;

import com.quavoto.scanword.collection.game.Cell;

public interface ICellMouseListener {
    void actionClick(Cell cell);
}
