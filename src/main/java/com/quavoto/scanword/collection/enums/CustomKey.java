/*
 * Keyboard keys: thirty-two Cyrillic letters in standard Russian keyboard row order, then a hint
 * key and a back key.
 */
package com.quavoto.scanword.collection.enums;

public enum CustomKey
{
    KEY_Й,
    KEY_Ц,
    KEY_У,
    KEY_К,
    KEY_Е,
    KEY_Н,
    KEY_Г,
    KEY_Ш,
    KEY_Щ,
    KEY_З,
    KEY_Х,
    KEY_Ъ,
    KEY_Ф,
    KEY_Ы,
    KEY_В,
    KEY_А,
    KEY_П,
    KEY_Р,
    KEY_О,
    KEY_Л,
    KEY_Д,
    KEY_Ж,
    KEY_Э,
    KEY_Я,
    KEY_Ч,
    KEY_С,
    KEY_М,
    KEY_И,
    KEY_Т,
    KEY_Ь,
    KEY_Б,
    KEY_Ю,

    KEY_HINT,
    KEY_BACK
}
