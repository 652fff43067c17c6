/*
 * Temporary cell used while assembling words. The constructor chosen fixes its state: the
 * no-argument one makes a caption cell, and the string one makes a normal cell without reading its
 * argument. Position and extended type start at zero and null and are set later through
 * package-private setters, and each cell can point to up to two WordTemp words.
 */
package com.quavoto.scanword.collection.generator;

import com.quavoto.scanword.collection.enums.CellState;
import com.quavoto.scanword.collection.enums.ExtendedType;

public class CellTemp {

    public final CellState state;

    private int col = 0;
    private int row = 0;
    private ExtendedType extendedType = null;

    public WordTemp word1 = null;
    public WordTemp word2 = null;

    CellTemp() {
        state = CellState.CS_CAPTION;
    }

    CellTemp (String str ) {
        state = CellState.CS_NORMAL;
    }

    public int getCol() {
        return col;
    }

    ExtendedType getExtendedType() {
        return extendedType;
    }

    public int getRow() {
        return row;
    }

    public boolean isCaption() {
        return state.equals(CellState.CS_CAPTION);
    }

    /**
     * A cell counts as extended only after setExtendedType is given a non-null value; passing null
     * clears it again.
     */
    public boolean isExtended() {
        return extendedType != null;
    }

    void setExtendedType(ExtendedType extendedType) {
        this.extendedType = extendedType;
    }

    void setPos(int col, int row) {
        this.col = col;
        this.row = row;
    }
}
