/*
 * Single callback that asks the device to vibrate.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IVibro {
    void vibrate();
}
