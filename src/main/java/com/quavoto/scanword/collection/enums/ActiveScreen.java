/*
 * Enumerates seven screen states, including an unknown fallback value.
 */
package com.quavoto.scanword.collection.enums;

public enum ActiveScreen
{
    menu,
    settings,
    download,
    othergames,
    game,
    select,
    unknown
}
