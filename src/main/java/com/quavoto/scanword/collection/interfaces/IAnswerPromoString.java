/*
 * Callback that receives a single promo string as its result.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IAnswerPromoString {
    void action(String promo);
}
