/*
 * Enumerates eleven color roles for panels, links, buttons, disabled items, selection, progress
 * labels and captions.
 */
package com.quavoto.scanword.collection.enums;

public enum ColorType
{
    MAIN_COLOR,
    COLOR_GAME_PANEL,
    ADDITIONAL_COLOR,
    LINK_COLOR,
    ADDITIONAL_ALPHA_COLOR,
    DISABLED_COLOR,
    BTN_FONT_COLOR,
    SELECT_CROSS_INACTIVE,
    SELECT_CROSS_ACTIVE,
    LABEL_PROGRESS,
    CAPTION_COLOR
}
