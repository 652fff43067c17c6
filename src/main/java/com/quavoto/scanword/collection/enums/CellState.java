/*
 * Separates letter cells from caption cells; Cell fixes it at construction.
 */
package com.quavoto.scanword.collection.enums;

public enum CellState
{
    CS_NORMAL,
    CS_CAPTION
}
