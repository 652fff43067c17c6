/*
 * Platforms a host reports through getOS; P.isIOS tests for os_iOS.
 */
package com.quavoto.scanword.collection.enums;

public enum OS {
    os_android,
    os_iOS,
}
