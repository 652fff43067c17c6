/*
 * Three orientation values: unknown, vertical and horizontal.
 */
package com.quavoto.scanword.collection.enums;

public enum Orientation
{
    UNKNOWN,
    VERTICAL,
    HORIZONTAL
}
