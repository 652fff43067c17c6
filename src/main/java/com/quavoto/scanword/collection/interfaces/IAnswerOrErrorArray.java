/*
 * Callback that receives a list of strings and an error string together.
 */
package com.quavoto.scanword.collection.interfaces;

import java.util.ArrayList;

public interface IAnswerOrErrorArray {
    void action(ArrayList<String> answer, String error);
}
