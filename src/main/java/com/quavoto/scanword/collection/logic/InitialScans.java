/*
 * Each method reads the stored crossword list once, then passes every id not found in it to
 * loadCross with a definition text. The text is parts joined by "%%": title, "WxH" size, a "#####"
 * marker, one part per grid row of bracketed cells, another marker, one part per word, and a
 * closing marker. A word part is answer;cells;number;clue, where cells are "column-row" pairs
 * joined by "_": the first pair names the caption cell and the rest name the letters in order. In
 * every entry here the pair count is the answer length plus one, so ГОРОД has six pairs.
 */
package com.quavoto.scanword.collection.logic;

import com.quavoto.scanword.collection.game.CrossDefinition;

import java.util.ArrayList;

/**
 * Adds the built-in crosswords under ids 1 to 3 and fixed test crosswords under ids 10000 to 10026.
 * Calling either method again adds only the ids that are still absent, so it can run on every start.
 */
public class InitialScans {

    //---------------------------------- Методы управления списком кроссвордов ------------------------------------------

    /**
     * Loads the crosswords a new install starts with, adding each one only when the list of
     * stored crosswords does not already contain its id. Their ids 1 to 3 stay clear of the test
     * ids (10000 and up), and each title carries its id after "№" like a downloaded scanword.
     * Every grid is full: a caption cell sits left of or above the first letter of its one word.
     */
    public static void loadInitialScanwords() {
        // The list is fetched once, so all three checks below test the state from before this
        // call. Each id is checked on its own, so a list holding only id 2 still gets ids 1 and 3.
        ArrayList<CrossDefinition> list = P.dbGetCrossNameList();
        if (!Utils.crossListContainsID(list, 1)) {
            // Size 5x4 is width then height: four row parts of five cells each. In ГОРОД the
            // caption 0-0 is the "#" at column 0 of row 0, and the letters 0-1 to 4-1 read row 1
            // left to right as Г, О, Р, О, Д. ОКО keeps column 1 fixed and steps the row from 1 to
            // 3.
            P.loadCross(1,
                    "Сканворд №1%%5x4%%#####%%" +
                    "[#] [#] [#] [#] [#] %%" +
                    "[Г] [О] [Р] [О] [Д] %%" +
                    "[#] [К] [О] [С] [А] %%" +
                    "[#] [О] [М] [А] [Р] %%" +
                    "#####%%" +
                    "ГОРОД;0-0_0-1_1-1_2-1_3-1_4-1;1;Москва или Тула%%" +
                    "ОКО;1-0_1-1_1-2_1-3;2;Глаз поэта%%" +
                    "РОМ;2-0_2-1_2-2_2-3;3;Напиток пиратов%%" +
                    "ОСА;3-0_3-1_3-2_3-3;4;Жалящее насекомое%%" +
                    "ДАР;4-0_4-1_4-2_4-3;5;Подарок%%" +
                    "КОСА;0-2_1-2_2-2_3-2_4-2;6;Девичья краса%%" +
                    "ОМАР;0-3_1-3_2-3_3-3_4-3;7;Морской рак%%" +
                    "#####%%");
        }
        if (!Utils.crossListContainsID(list, 2)) {
            // Size 4x5 gives five rows of four cells. СТАДО has its caption 0-0 left of its first
            // letter 1-0 yet runs down column 1 from row 0 to row 4, so the caption's side does
            // not set the direction; only the letter pairs do.
            P.loadCross(2,
                    "Сканворд №2%%4x5%%#####%%" +
                    "[#] [С] [#] [#] %%" +
                    "[#] [Т] [У] [Р] %%" +
                    "[#] [А] [Р] [А] %%" +
                    "[#] [Д] [О] [М] %%" +
                    "[#] [О] [К] [А] %%" +
                    "#####%%" +
                    "СТАДО;0-0_1-0_1-1_1-2_1-3_1-4;1;Коровы на лугу%%" +
                    "УРОК;2-0_2-1_2-2_2-3_2-4;2;Занятие в школе%%" +
                    "РАМА;3-0_3-1_3-2_3-3_3-4;3;Оправа картины%%" +
                    "ТУР;0-1_1-1_2-1_3-1;4;Этап конкурса%%" +
                    "АРА;0-2_1-2_2-2_3-2;5;Крупный попугай%%" +
                    "ДОМ;0-3_1-3_2-3_3-3;6;Жилое здание%%" +
                    "ОКА;0-4_1-4_2-4_3-4;7;Приток Волги%%" +
                    "#####%%");
        }
        if (!Utils.crossListContainsID(list, 3)) {
            // Row 0 and column 0 are all "#" except К at 0-1, so КОМАР fills row 1 from column 0.
            // Rows 2 to 4 and columns 1 to 4 each hold one four-letter word. As in the first two
            // crosswords, the third field numbers the words from 1 in listing order.
            P.loadCross(3,
                    "Сканворд №3%%5x5%%#####%%" +
                    "[#] [#] [#] [#] [#] %%" +
                    "[К] [О] [М] [А] [Р] %%" +
                    "[#] [С] [И] [Т] [О] %%" +
                    "[#] [Е] [Н] [О] [Т] %%" +
                    "[#] [Л] [А] [М] [А] %%" +
                    "#####%%" +
                    "КОМАР;0-0_0-1_1-1_2-1_3-1_4-1;1;Пищит и кусает%%" +
                    "ОСЕЛ;1-0_1-1_1-2_1-3_1-4;2;Упрямое животное%%" +
                    "МИНА;2-0_2-1_2-2_2-3_2-4;3;Выражение лица%%" +
                    "АТОМ;3-0_3-1_3-2_3-3_3-4;4;Частица вещества%%" +
                    "РОТА;4-0_4-1_4-2_4-3_4-4;5;Часть батальона%%" +
                    "СИТО;0-2_1-2_2-2_3-2_4-2;6;Решето для муки%%" +
                    "ЕНОТ;0-3_1-3_2-3_3-3_4-3;7;Зверь-полоскун%%" +
                    "ЛАМА;0-4_1-4_2-4_3-4_4-4;8;Животное Анд%%" +
                    "#####%%");
        }
    }

    /**
     * Loads the built-in test scanwords, adding each one only when the list of stored crosswords
     * does not already contain its id.
     */
    public static void loadTestScanwords() {
        // As in loadInitialScanwords, the list is read once, and each test id from 10000 to 10026
        // is checked once against it.
        ArrayList<CrossDefinition> list = P.dbGetCrossNameList();
        // Test titles carry the id minus 10000, so id 10000 is "Тест 0" and id 10026 is "Тест 26".
        if (!Utils.crossListContainsID(list, 10000)) {
            // In this 2x2 grid the caption 0-1 is the "#" below the first letter 0-0 (Д). The word
            // runs right to 1-0 (О), and cell 1-1, "[_]", belongs to no word. Every word entry in
            // this method has 32 as its third field.
            P.loadCross(10000,
                    "Тест 0%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10001)) {
            P.loadCross(10001,
                    "Тест 1%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");
        }
        if (!Utils.crossListContainsID(list, 10002)) {
            // Ids 10002 to 10010 and 10013 to 10025 repeat the grid and word of 10000 but use the
            // answer itself, "ДО", as the clue. Only 10000, 10001, 10011 and 10012 keep the longer
            // clue.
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
        // Test 26 is the one large test: 7x12 means twelve rows of seven cells, each holding "О",
        // "*" or "#". Row parts are split across the string literals, so a literal may start with
        // "%%"; only the joined text counts.
        if (!Utils.crossListContainsID(list, 10026)) {
            // Letters need not touch the caption. In ОО;2-1_3-0_3-1 the caption is the "#" at
            // column 2 of row 1, while the letters sit in rows 0 and 1 of column 3, so the first
            // letter is diagonal to it. Crossing words share cells: 3-0 opens both that word and
            // ОО;4-1_3-0_4-0, and 2-2 appears in two entries as well.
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
