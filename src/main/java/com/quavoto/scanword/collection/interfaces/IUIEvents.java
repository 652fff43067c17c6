/*
 * UI events: vibration, progress counts, hiding the keyboard, a win with total time, and hint use.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IUIEvents {
    void vibrate();
    void updateProgress(int totalWords, int solvedWords);
    void hideKeyboardOnSuccess();
    void win(Long totalTime);
    void useHint();
}
