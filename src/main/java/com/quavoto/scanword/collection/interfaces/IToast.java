/*
 * Shows a short info message that is given as a string.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IToast {
    void info(String debuggerMessage);
}
