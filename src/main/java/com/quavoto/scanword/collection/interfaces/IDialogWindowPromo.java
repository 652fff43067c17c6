/*
 * Callback told the boolean result of a promo dialog.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IDialogWindowPromo {
    void onResult(boolean value);
}
