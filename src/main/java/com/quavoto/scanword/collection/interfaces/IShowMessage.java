package com.quavoto.scanword.collection.interfaces;

/**
 * Called when a shown message is cancelled by the user.
 */
public interface IShowMessage {
    void actionCancel();
}
