package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameSelectWordTest extends GameScreenWindow {

    @Test
    public void tappingCellsSelectsTheirWords() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");

        tapOn(cell(1, 1));
        assertTrue(keyboardShown());
        assertEquals("Глаз поэта (3)", clue());

        // The same cell again, once a double tap is over, takes the other word through it.
        idleMain(500);
        tapOn(cell(1, 1));
        assertEquals("Москва или Тула (5)", clue());

        tapOn(cell(4, 0));
        assertEquals("Подарок (3)", clue());
    }
}
