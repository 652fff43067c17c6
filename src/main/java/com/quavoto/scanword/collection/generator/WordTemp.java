/*
 * Temporary word holding its answer, definition and cell string, the cells added to it in order,
 * and an optional caption cell. toString prints "definition:value".
 */
package com.quavoto.scanword.collection.generator;

import java.util.ArrayList;

public class WordTemp {
    private final ArrayList<CellTemp> cells = new ArrayList<>();
    private final String value;
    private final String definition;
    private final String cellsString;
    private CellTemp cellCaption = null;

    public WordTemp(String value, String definition, String cellsString) {
        this.value = value;
        this.definition = definition;
        this.cellsString = cellsString;
    }

    void addCell(CellTemp cell) {
        cells.add(cell);
    }

    CellTemp getCaptionCell() {
        return cellCaption;
    }

    public ArrayList<CellTemp> getCells() {
        return cells;
    }

    public String getCellsString() {
        return cellsString;
    }

    /**
     * Direction is judged from the first two cells only: cells at 2:0 and 2:1 share column 2, so
     * the word is vertical. A word with fewer than two cells always reports not vertical.
     */
    public boolean isVertical() {
        if (cells.size() < 2)
            return false;
        CellTemp c1 = cells.get(0);
        CellTemp c2 = cells.get(1);
        return (c1.getCol() == c2.getCol());
    }

    void setCaptionCell(CellTemp cellCaption) {
        this.cellCaption = cellCaption;
    }


    @Override
    public String toString() {
        return definition + ":" + value;
    }
}
