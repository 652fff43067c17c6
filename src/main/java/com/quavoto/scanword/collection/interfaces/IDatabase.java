/*
 * Storage contract for crosswords. It loads a crossword's cell grid and its words, lists the
 * stored crosswords, and adds words, crosswords and cells by id. It can also update a single cell
 * or crossword and read or write settings values keyed by the Settings enum.
 */
package com.quavoto.scanword.collection.interfaces;

import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.Word;

import java.util.ArrayList;

public interface IDatabase {

    Cell[][] getCells(CrossDefinition crossDefinition);

    ArrayList<Word> getWords(CrossDefinition crossDefinition);

    ArrayList<CrossDefinition> getCrossNameList();

    void addWordToDb(int id, String value, String definition, String cellsString, int number);

    void addCrossWordToDb(int id, String name, int colCount, int rowCount, int wordCount, int wordResolved, int done, int time);

    void addCellToDb(int crossWordRowId, int col, int row, String value, String writtenValue, int rightHint);

    void updateCell(Cell cell);

    void updateCrossWord(CrossDefinition crossDefinition);

    void addSettings(Settings settings, String value);

    String getSettings(Settings settings);

    /**
     * Transaction control is declared only as a begin and commit pair, with no rollback method.
     */
    void beginTransaction();
    void commitTransaction();
}
