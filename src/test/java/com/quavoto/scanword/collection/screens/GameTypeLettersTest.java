/*
 * Checks that letters typed into a crossword's cells are still there after the crossword is left
 * and opened again from the list, and that a cell cleared with backspace stays empty.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Input;
import com.quavoto.scanword.collection.logic.TM;

import org.junit.Test;

public class GameTypeLettersTest extends GameScreenWindow {

    @Test
    public void typedLettersStayInTheCellsWhenTheCrosswordIsReopened() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");

        // Typing starts at the tapped cell (0, 1) and moves along row 1, so "ГОЛ" fills columns 0,
        // 1 and 2.
        tapOn(cell(0, 1));
        type("ГОЛ");
        assertEquals("Л", letter(2, 1));
        // Backspace clears only the last typed cell, (2, 1).
        tapOn(imageButton(TM.getInstance().small_btn_backspace));
        assertEquals("", letter(2, 1));

        // Two back presses leave the board before the crossword is opened again from the list.
        key(Input.Keys.BACK);
        key(Input.Keys.BACK);
        openFromList("Сканворд №1");
        assertEquals("Г", letter(0, 1));
        assertEquals("О", letter(1, 1));
        assertEquals("", letter(2, 1));
    }
}
