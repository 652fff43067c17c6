package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.logic.TM;

import org.junit.Test;

public class GameNextPrevWordTest extends GameScreenWindow {

    @Test
    public void nextAndPreviousKeysSelectOtherWords() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        tapOn(cell(1, 1));

        // A first start uses the old next-word mode: next takes the word crossing the cursor,
        // previous, with no crossing word before the cursor, the last word by number.
        tapOn(imageButton(TM.getInstance().small_btn_right));
        assertEquals("Москва или Тула (5)", clue());
        tapOn(imageButton(TM.getInstance().small_btn_left));
        assertEquals("Морской рак (4)", clue());
    }
}
