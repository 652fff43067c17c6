package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** How the game reads the server's id list, a crossword file and the id inside a crossword text. */
public class UtilsScanTextTest {
    // A crossword text in the file format; its happy paths run in the Download window tests.
    private static final String BODY = "Сканворд №2001%%1x1%%#####%%[А] %%#####%%А;0-0;1;Буква%%#####%%";

    @Test
    public void serverListNullOrEmptyGivesNoIds() {
        assertTrue(Utils.getList("null").isEmpty());
        assertTrue(Utils.getList("[]").isEmpty());
    }

    @Test
    public void fileTooShortForAListGivesNoCrosswords() {
        assertTrue(Utils.parseJsonStringToArrayList2("[]").isEmpty());
        assertTrue(Utils.parseJsonStringToArrayList2("").isEmpty());
    }

    @Test
    public void fileWithACutOrForeignTextIsRefused() {
        String cut = BODY.substring(0, BODY.lastIndexOf("#####"));
        assertEquals("Неправильный формат файла", Utils.checkScanList(new ArrayList<>(Arrays.asList(BODY, cut))));
        assertEquals("Неправильный формат файла", Utils.checkScanList(new ArrayList<>(Arrays.asList("<html>Not Found</html>"))));
    }

    @Test
    public void titleWithoutNumberSignOrSeparatorGivesNoNumber() {
        assertEquals("Тест", Utils.getCrossIdFromBody("Тест%%1x1%%"));
        assertEquals("", Utils.getCrossIdFromBody("no separator"));
    }
}
