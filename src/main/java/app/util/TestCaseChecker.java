/*
 * Ensures that puzzles with ids 10000 to 10026 exist among the saved boards. It reads the saved
 * list once, looks up each id in it and, when an id is absent, builds that puzzle from an inline
 * text definition through GameController.loadPuzzle. Ids already present are skipped, so calling
 * it again loads nothing for them.
 */
package app.util;

import app.keyboard.CrossWord;
import java.util.ArrayList;

// Adds each built-in test puzzle that is missing from the saved boards.
public class TestCaseChecker {
    /**
     * Every block pairs a containsId guard with a loadPuzzle call for the same id. A new case
     * needs both, with an id not used yet; without the guard its loadPuzzle call would run on
     * every call of this method.
     */
    public static void checkTestCases() {
        // The list is fetched only here and is reused by all 27 checks below instead of being read
        // again for each one.
        ArrayList<CrossWord> list = GameController.getSavedBoards();

        // 2x2 test cases
        if (!ScanwordHelper.containsId(list, 10000)) {
            // The definition is split by "%%" into a title, a size, a "#####" marker, one section
            // per grid row with a bracketed token per cell, another marker, one clue entry per
            // section and a closing marker. Here the size 2x2 matches two row sections of two
            // cells each.
            GameController.loadPuzzle(10000, "Тест 0%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        // The number in each title equals the id minus 10000, so 10001 gives "Тест 1". A case
        // added at 10027 would be titled "Тест 27" to keep that pattern.
        if (!ScanwordHelper.containsId(list, 10001)) {
            GameController.loadPuzzle(10001, "Тест 1%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10002)) {
            // From this case on, the last semicolon field of the clue is "ДО", the same as its
            // first field, instead of the longer text used by 10000 and 10001. Only 10011 and
            // 10012 switch back to the longer text.
            GameController.loadPuzzle(10002, "Тест 2%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10003)) {
            GameController.loadPuzzle(10003, "Тест 3%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10004)) {
            GameController.loadPuzzle(10004, "Тест 4%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10005)) {
            GameController.loadPuzzle(10005, "Тест 5%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10006)) {
            GameController.loadPuzzle(10006, "Тест 6%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10007)) {
            GameController.loadPuzzle(10007, "Тест 7%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10008)) {
            GameController.loadPuzzle(10008, "Тест 8%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!ScanwordHelper.containsId(list, 10009)) {
            GameController.loadPuzzle(10009, "Тест 9%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10010)) {
            // The order of these blocks does not matter, because each one tests and loads only its
            // own id.
            GameController.loadPuzzle(10010, "Тест 10%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10011)) {
            GameController.loadPuzzle(10011, "Тест 11%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10012)) {
            GameController.loadPuzzle(10012, "Тест 12%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10013)) {
            GameController.loadPuzzle(10013, "Тест 13%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10014)) {
            GameController.loadPuzzle(10014, "Тест 14%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10015)) {
            GameController.loadPuzzle(10015, "Тест 15%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10016)) {
            GameController.loadPuzzle(10016, "Тест 16%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10017)) {
            GameController.loadPuzzle(10017, "Тест 17%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10018)) {
            GameController.loadPuzzle(10018, "Тест 18%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10019)) {
            GameController.loadPuzzle(10019, "Тест 19%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10020)) {
            GameController.loadPuzzle(10020, "Тест 20%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10021)) {
            GameController.loadPuzzle(10021, "Тест 21%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10022)) {
            GameController.loadPuzzle(10022, "Тест 22%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10023)) {
            GameController.loadPuzzle(10023, "Тест 23%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10024)) {
            GameController.loadPuzzle(10024, "Тест 24%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        if (!ScanwordHelper.containsId(list, 10025)) {
            GameController.loadPuzzle(10025, "Тест 25%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }

        // 7x12 test case
        if (!ScanwordHelper.containsId(list, 10026)) {
            // The twelve row sections of seven cells each match the size 7x12, with the column
            // count written first. Each of the fourteen clue entries keeps the four semicolon
            // fields of the 2x2 cases, and its second field again holds three dash-joined pairs
            // separated by underscores.
            GameController.loadPuzzle(10026, "Тест 26%%7x12%%#####%%[О] [О] [*] [О] [О] [*] [*] %%[#] [*] [#] [О] [#] [*] [#] %%[*] [О] [О] [*] [#] [О] [О] %%[#] [*] [О] [#] [*] [О] [*] %%[*] [*] [*] [*] [*] [*] [*] %%[#] [О] [О] [*] [О] [#] [*] %%[#] [*] [*] [*] [О] [*] [*] %%[О] [*] [#] [*] [#] [*] [*] %%[О] [*] [О] [О] [*] [О] [*] %%[#] [*] [*] [#] [*] [О] [*] %%[*] [О] [О] [*] [*] [*] [*] %%[*] [*] [О] [*] [*] [*] [*] %%#####%%ОО;0-1_0-0_1-0;32;Нота%%ОО;2-1_3-0_3-1;32;Ям%%ОО;0-3_1-2_2-2;32;Ва%%ОО;3-3_2-2_2-3;32;Ам%%ОО;4-1_3-0_4-0;32;Яо%%ОО;4-2_5-2_5-3;32;Ед. сопр.%%ОО;0-5_1-5_2-5;32;Жу%%ОО;5-5_4-5_4-6;32;Оз%%ОО;0-6_0-7_0-8;32;Нота%%ОО;2-7_2-8_3-8;32;Нота%%ОО;4-7_5-8_5-9;32;Нота%%ОО;0-9_1-10_2-10;32;Ме%%ОО;3-9_2-10_2-11;32;Ел%%ОО;6-1_5-2_6-2;32;Шум%%#####%%");
        }
    }
}
