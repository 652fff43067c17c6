package com.quavoto.scanword.collection.logic;

import com.quavoto.scanword.collection.game.CrossDefinition;

import java.util.ArrayList;

/**
 * Adds fixed test crosswords under ids 10000 to 10026. Calling it again adds only the ids that are
 * still absent, so it can run on every start.
 */
public class InitialScans {

    //---------------------------------- Методы управления списком кроссвордов ------------------------------------------

    /**
     * Loads the built-in test scanwords, adding each one only when the list of stored crosswords
     * does not already contain its id.
     */
    public static void loadTestScanwords() {
        // The list is read once and not refreshed after each load, so every id in this method must
        // stay distinct for the checks below to prevent a repeat load.
        ArrayList<CrossDefinition> list = P.dbGetCrossNameList();
        // A crossword whose id is already in the list is skipped, so the stored one is kept as it
        // is and not replaced by the text below.
        if (!Utils.crossListContainsID(list, 10000)) {
            // The text is split into sections by "%%": the title, the grid size, a "#####" marker,
            // one section per grid row, another marker, one section per word, and a closing
            // marker. A word section holds four fields split by ";", with the answer first and the
            // clue last. Here "2x2" is followed by two rows of two cells each.
            P.loadCross(10000,
                    "Тест 0%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10001)) {
            P.loadCross(10001,
                    "Тест 1%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10002)) {
            P.loadCross(10002,
                    "Тест 2%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10003)) {
            P.loadCross(10003,
                    "Тест 3%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10004)) {
            P.loadCross(10004,
                    "Тест 4%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10005)) {
            P.loadCross(10005,
                    "Тест 5%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10006)) {
            P.loadCross(10006,
                    "Тест 6%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10007)) {
            P.loadCross(10007,
                    "Тест 7%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10008)) {
            P.loadCross(10008,
                    "Тест 8%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10009)) {
            P.loadCross(10009,
                    "Тест 9%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10010)) {
            P.loadCross(10010,
                    "Тест 10%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10011)) {
            P.loadCross(10011,
                    "Тест 11%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10012)) {
            P.loadCross(10012,
                    "Тест 12%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10013)) {
            P.loadCross(10013,
                    "Тест 13%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10014)) {
            P.loadCross(10014,
                    "Тест 14%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10015)) {
            P.loadCross(10015,
                    "Тест 15%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10016)) {
            P.loadCross(10016,
                    "Тест 16%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10017)) {
            P.loadCross(10017,
                    "Тест 17%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10018)) {
            P.loadCross(10018,
                    "Тест 18%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10019)) {
            P.loadCross(10019,
                    "Тест 19%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10020)) {
            P.loadCross(10020,
                    "Тест 20%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10021)) {
            P.loadCross(10021,
                    "Тест 21%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10022)) {
            P.loadCross(10022,
                    "Тест 22%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10023)) {
            P.loadCross(10023,
                    "Тест 23%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10024)) {
            P.loadCross(10024,
                    "Тест 24%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10025)) {
            P.loadCross(10025,
                    "Тест 25%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;ДО%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10026)) {
            // The literals are joined with no separator, so each section boundary needs its own
            // "%%", whether it ends one literal or starts the next. The size "7x12" matches the 12
            // row sections of 7 cells that follow, and 14 word sections come after the second
            // marker.
            P.loadCross(10026, "Тест 26%%7x12%%" +
                    "#####%%[О] [О] [*] [О] [О] [*] [*] %%" +
                    "[#] [*] [#] [О] [#] [*] [#] %%[*] [О] [О] [*] [#] [О] [О] " +
                    "%%[#] [*] [О] [#] [*] [О] [*] %%" +
                    "[*] [*] [*] [*] [*] [*] [*] %%[#] [О] [О] [*] [О] [#] [*] " +
                    "%%[#] [*] [*] [*] [О] [*] [*] %%" +
                    "[О] [*] [#] [*] [#] [*] [*] %%[О] [*] [О] [О] [*] [О] [*] " +
                    "%%[#] [*] [*] [#] [*] [О] [*] %%" +
                    "[*] [О] [О] [*] [*] [*] [*] %%[*] [*] [О] [*] [*] [*] [*] " +
                    "%%#####%%" +
                    "ОО;0-1_0-0_1-0;32;Нота%%" +
                    "ОО;2-1_3-0_3-1;32;Ям%%" +
                    "ОО;0-3_1-2_2-2;32;Ва%%" +
                    "ОО;3-3_2-2_2-3;32;Ам%%" +
                    "ОО;4-1_3-0_4-0;32;Яо%%" +
                    "ОО;4-2_5-2_5-3;32;Ед. сопр.%%" +
                    "ОО;0-5_1-5_2-5;32;Жу%%" +
                    "ОО;5-5_4-5_4-6;32;Оз%%" +
                    "ОО;0-6_0-7_0-8;32;Нота%%" +
                    "ОО;2-7_2-8_3-8;32;Нота%%" +
                    "ОО;4-7_5-8_5-9;32;Нота%%" +
                    "ОО;0-9_1-10_2-10;32;Ме%%" +
                    "ОО;3-9_2-10_2-11;32;Ел%%" +
                    "ОО;6-1_5-2_6-2;32;Шум%%" +
                    "#####%%");
        }
    }
}
