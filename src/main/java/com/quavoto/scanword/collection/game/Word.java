/*
 * Holds one answer word: its text, its definition, its number, a cells string that identifies it,
 * the grid cells it occupies and a separate caption cell. Cells are appended with addCell and the
 * caption with setCaptionCell. highlightAll, unpressAll and rightAll also touch the caption cell,
 * so it must be set before any of them run.
 */
package com.quavoto.scanword.collection.game;

import com.quavoto.scanword.collection.enums.CellSelectedState;

import java.util.ArrayList;

public class Word {

    /**
     * Compared with the cells string of a cell's word1 and word2 to tell which of the cell's two
     * words this is. Words built with the two-argument constructor keep it empty.
     */
    private String cellsString = "";
    private final ArrayList<Cell> cells = new ArrayList<Cell>();
    private Cell cellCaption = null;
    private final String value;
    private final String definition;

    public int number = 0;
    public boolean vibrated = false;

    public Word(String value, String definition, String cellsString, int number) {
        super();
        this.value = value;
        this.definition = definition;
        this.cellsString = cellsString;
        this.number = number;
    }

    public Word(String value, String definition) {
        super();
        this.value = value;
        this.definition = definition;
    }

    public void addCell(Cell cell) {
        cells.add(cell);
    }

    /**
     * A cell can belong to two words, so only the flag of the matching word, right1 or right2, is
     * cleared. Every cell is redrawn even when neither word matches.
     */
    public void disrightAll() {
        for (Cell node : cells) {
            if (node.word1 != null && node.word1.cellsString.equals(cellsString)) {
                node.right1 = false;
            } else if (node.word2 != null && node.word2.cellsString.equals(cellsString)) {
                node.right2 = false;
            }
            node.redraw();
        }
    }

    public Cell getCaptionCell() {
        return cellCaption;
    }

    public ArrayList<Cell> getCells() {
        return cells;
    }

    public String getCellsString() {
        return cellsString;
    }

    public String getDefinition() {
        return definition;
    }

    public String getText() {
        return value;
    }

    public void highlightAll() {
        for (Cell node : cells) {
            node.setSelectedState(CellSelectedState.CSS_HIGHLIGHTED);
        }
        cellCaption.setSelectedState(CellSelectedState.CSS_HIGHLIGHTED);
    }

    /**
     * Only the first two cells are checked, and a shared column means vertical. A word with zero
     * or one cell counts as horizontal.
     */
    public boolean isVertical() {
        if (cells.size() < 2)
            return false;

        if (cells.get(0).getCol() == cells.get(1).getCol())
            return true;

        return false;
    }

    /**
     * Sets the matching flag on each cell as disrightAll clears it, then sets right1 on the
     * caption cell and redraws it.
     */
    public void rightAll() {
        for (Cell node : cells) {
            if (node.word1.cellsString.equals(cellsString)) {
                node.right1 = true;
            } else if (node.word2.cellsString.equals(cellsString)) {
                node.right2 = true;
            }
            node.redraw();
        }

        cellCaption.right1 = true;
        cellCaption.redraw();
    }

    public void setCaptionCell(Cell cell) {
        this.cellCaption = cell;
    }

    @Override
    public String toString() {
        return definition + ":" + value;
    }

    public void unpressAll() {
        for (int i = 0; i < cells.size(); i++) {
            Cell node = cells.get(i);
            node.setSelectedState(CellSelectedState.CSS_UNPRESSED);
        }
        cellCaption.setSelectedState(CellSelectedState.CSS_UNPRESSED);
    }
}
