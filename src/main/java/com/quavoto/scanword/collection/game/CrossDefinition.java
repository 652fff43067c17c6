/*
 * Holds one crossword's list entry: a fixed id, name and grid size, plus mutable word-count,
 * progress and time fields.
 */
package com.quavoto.scanword.collection.game;

public class CrossDefinition
{
    public final int id;
    public final int col_count;
    public final int row_count;
    public final String name;
    public int word_count = 0;
    public int word_resolved = 0;
    public int done = 0;
    public Long time;

    /**
     * Restores saved progress; time may be null here because it is a boxed Long.
     */
    public CrossDefinition(final int id, final String name, final int col_count, final int row_count, final int word_count, final int word_resolved, final int done, final Long time)
    {
        this.id = id;
        this.name = name;
        this.col_count = col_count;
        this.row_count = row_count;
        this.word_count = word_count;
        this.word_resolved = word_resolved;
        this.done = done;
        this.time = time;
    }

    /**
     * New crossword with word and progress counters at their zero defaults and time set to 0.
     */
    public CrossDefinition(final int id, final String name, final int col_count, final int row_count)
    {
        this.id = id;
        time = 0L;
        this.name = name;
        this.col_count = col_count;
        this.row_count = row_count;
    }
}
