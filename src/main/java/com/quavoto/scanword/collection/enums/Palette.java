/*
 * Six selectable color palettes, referred to only by number.
 */
package com.quavoto.scanword.collection.enums;

public enum Palette
{
    PALETTE1,
    PALETTE2,
    PALETTE3,

    PALETTE4,
    PALETTE5,
    PALETTE6
}
