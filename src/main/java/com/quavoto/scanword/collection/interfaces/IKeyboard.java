/*
 * Callbacks for keyboard actions: next or previous word, a button click, and close.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IKeyboard {
    void selectNextWord();
    void selectPrevWord();
    void clickedButton();
    void close();
}
