/*
 * Callback that receives a string together with an integer number.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IAnswerString {
    void action(String string, int number);
}
