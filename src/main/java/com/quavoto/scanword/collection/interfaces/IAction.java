/*
 * Single no-argument callback that the touch listeners run on a completed tap.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IAction {
    void action();
}
