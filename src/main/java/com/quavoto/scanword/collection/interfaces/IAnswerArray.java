/*
 * Callback that receives a list of strings as its result.
 */
package com.quavoto.scanword.collection.interfaces;

import java.util.ArrayList;

public interface IAnswerArray {
    void action(ArrayList<String> list);
}
