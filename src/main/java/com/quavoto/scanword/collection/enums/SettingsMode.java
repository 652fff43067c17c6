/*
 * Five sections of the settings screen: main, control, palette, consent and about.
 */
package com.quavoto.scanword.collection.enums;

public enum SettingsMode
{
    smMain,
    smControl,
    smPalette,
    smConsent,
    smAbout
}
