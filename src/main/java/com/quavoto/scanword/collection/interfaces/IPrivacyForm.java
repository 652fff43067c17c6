/*
 * Callback run when the user agrees to the privacy form.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IPrivacyForm {
    void agree();
}
