package com.quavoto.scanword.collection.interfaces;

/**
 * Called when a shown message is cancelled by the user; hide runs the action once the message is gone.
 */
public interface IShowMessage {
    void actionCancel();
    void hide(IAction action);
}
