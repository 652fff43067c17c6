/*
 * Word being placed by the generator: its letters as a char array plus definitions, a cell string
 * and a number, printed back as the plain word.
 */
package com.quavoto.scanword.collection.generator;

import java.util.ArrayList;

public class WordGenerator {

    public final char[] value;

    public final ArrayList<String> definition = new ArrayList<>();
    public String cellString = "";
    public int number = 0;

    public WordGenerator(String value) {
        this.value = value.toCharArray();
    }

    @Override
    public String toString() {
        return new String(value);
    }
}
