/*
 * Four directions an extended caption can span; Cell treats the two HORIZONTAL values as
 * horizontal.
 */
package com.quavoto.scanword.collection.enums;

public enum ExtendedType
{
    HORIZONTAL_LEFT,
    HORIZONTAL_RIGHT,
    VERTICAL_TOP,
    VERTICAL_BOTTOM
}
