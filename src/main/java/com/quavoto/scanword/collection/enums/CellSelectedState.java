/*
 * Three selection states a cell can show, used by Cell.redraw to pick textures.
 */
package com.quavoto.scanword.collection.enums;

public enum CellSelectedState
{
    CSS_UNPRESSED,
    CSS_HIGHLIGHTED,
    CSS_PRESSED
}
