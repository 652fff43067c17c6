/*
 * Callbacks for a dialog's next, menu and back buttons.
 */
package com.quavoto.scanword.collection.interfaces;

public interface DialogWindowInterface {
    void btnPressNext();
    void btnPressMenu();
    void btnPressBack();
}
