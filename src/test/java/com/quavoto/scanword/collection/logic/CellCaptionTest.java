package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How a clue is laid out in its caption cell. */
public class CellCaptionTest {

    @Test
    public void longWordEndingInDotsIsSplitIntoSyllables() {
        CellCaption caption = new CellCaption("Перемена...");
        caption.parse(true, true);
        assertEquals("Переме-\nна...", caption.getString());
        assertEquals(24, caption.getFontSize());
    }
}
