/*
 * Callback that receives a single boolean value as its argument.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IBooleanAction {
    void action(boolean b);
}
