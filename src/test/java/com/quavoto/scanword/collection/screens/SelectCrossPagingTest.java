/*
 * Checks paging on the crossword list. Seventy extra crosswords plus the three built-in ones fill
 * two pages. The test compares the panel names on show, from SelectCrossTabsTest.shown, with the
 * "page/pages" label and the arrow buttons' disabled states.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.game.CrossPanel;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

import java.util.List;
import java.util.function.Predicate;

public class SelectCrossPagingTest extends GameWindow {
    /**
     * With the three built-in crosswords this makes 73, more than one page holds and no more than
     * two, as the "1/2" label shows.
     */
    private static final int EXTRA = 70;

    @Test
    public void pagesShowTheListInTurn() throws Exception {
        agreePrivacy();
        // More crosswords than a page of this window holds, added as the download does.
        onGl(() -> {
            // Ids start at 100 and names are "Проба 0" to "Проба 69", so none clashes with the
            // built-in crosswords.
            for (int i = 0; i < EXTRA; i++)
                P.loadCross(100 + i, "Проба " + i + "%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
            return null;
        });
        tap("MENU_PLAY");
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        TextButton right = (TextButton) waitShown(button(">>"));
        TextButton left = (TextButton) waitShown(button("<<"));
        List<String> first = onGl(SelectCrossTabsTest::shown);
        // 70 added plus 3 built-in gives 73.
        int total = EXTRA + 3;
        assertTrue(first.size() < total);
        assertEquals("1/2", info());
        // On the first page the back arrow is disabled.
        assertTrue(left.isDisabled());

        tap(right);
        // The page changes after the tap, so the test waits for other names to show.
        waitFor(() -> !SelectCrossTabsTest.shown().equals(first));
        List<String> second = onGl(SelectCrossTabsTest::shown);
        // The second page holds the rest, down to the oldest crossword, and nothing of the first.
        assertEquals(total - first.size(), second.size());
        // The list runs newest first, so the oldest crossword, "Сканворд №1", ends the last page.
        assertEquals("Сканворд №1", second.get(second.size() - 1));
        assertFalse(second.stream().anyMatch(first::contains));
        assertEquals("2/2", info());
        // On the last page the forward arrow is disabled.
        assertTrue(right.isDisabled());

        tap(left);
        waitFor(() -> SelectCrossTabsTest.shown().equals(first));
        assertEquals("1/2", info());
    }

    /**
     * Crossword panels hold labels of the same "n/m" shape, so labels whose parent is a CrossPanel
     * are skipped to reach the page indicator.
     */
    private String info() throws Exception {
        return onGl(() -> ((Label) find(a -> a instanceof Label && ((Label) a).getText().toString().matches("\\d+/\\d+")
                && !(a.getParent() instanceof CrossPanel))).getText().toString());
    }

    /**
     * Matches a TextButton by its exact text, here the "<<" and ">>" arrows.
     */
    private static Predicate<Actor> button(String text) {
        return a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text);
    }
}
