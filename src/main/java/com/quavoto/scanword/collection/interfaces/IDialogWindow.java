/*
 * Callbacks for a dialog's refuse and agree buttons.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IDialogWindow {
    void btnPressRefuse();
    void btnPressAgree();
}
