/*
 * Callbacks for a hint message: update hints, cancel, and set the banner flag.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IShowMessageHint {
    void actionUpdateHints();
    void actionCancel();
    void isBanner(boolean isBanner);
}
