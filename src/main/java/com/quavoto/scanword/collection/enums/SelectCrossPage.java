/*
 * Four filters for the crossword selection list: all, new, started and finished.
 */
package com.quavoto.scanword.collection.enums;

public enum SelectCrossPage
{
    sp_all,
    sp_new,
    sp_started,
    sp_finished
}
