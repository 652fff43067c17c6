/*
 * Plain grid cell used during puzzle generation, with a fixed column and row, an optional letter,
 * and caption and blocked flags. The two init methods only switch those flags on, never off.
 */
package com.quavoto.scanword.collection.generator;

public class CellGenerator {
    public char value = '\0';

    public final int col;
    public final int row;

    final char potentialValue = '\0';
    final boolean potentialCaption = false;

    public boolean caption = false;
    public boolean blocked = false;

    public CellGenerator(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public void initBlocked() {
        blocked = true;
    }

    public void initCaption() {
        caption = true;
    }

    @Override
    public String toString() {
        String s = col + ":" + row + ", ";
        // A caption cell wins over a letter: a caption at column 3, row 1 prints "3:1, Caption"
        // even when it holds a value, and an empty non-caption cell prints "3:1, #".
        if (caption)
            return s + "Caption";
        else if (value != '\0')
            return s + "Value = " + value;
        else
            return s + "#";
    }
}
