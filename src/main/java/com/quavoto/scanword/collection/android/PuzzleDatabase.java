/*
 * Stores puzzles in a SQLite file through SQLiteOpenHelper: a CrossWords row per puzzle, its grid
 * letters in Cells, its clues in Words, and key/value pairs in Settings. openDatabase must run
 * first, since every other method uses the database field it sets. Bulk loading can be wrapped
 * between beginTransaction and commitTransaction around insertCrossWord, insertCell and
 * insertWord. Reading goes through getCrossWords, then getCells and getWords keyed by the puzzle
 * id. Write methods log exceptions instead of throwing, so the caller gets no signal that a write
 * failed.
 */
package com.quavoto.scanword.collection.android;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavoto.scanword.collection.enums.Error;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.Word;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import java.util.ArrayList;

@SuppressLint("SdCardPath")
class PuzzleDatabase extends SQLiteOpenHelper {
    private final String tag = PuzzleDatabase.class.getName();
    /**
     * Null until openDatabase succeeds; if getWritableDatabase throws, it stays null and later
     * calls fail on it.
     */
    private SQLiteDatabase database = null;

    PuzzleDatabase(Context context) {
        // Version 6 decides when onUpgrade runs: opening a file with a lower stored version calls
        // it with newVersion 6.
        super(context, "crossDB.db", null, 6);
    }

    /**
     * True when at least one Settings row matches; a query error also counts as false, so
     * putSetting then falls through to an insert.
     */
    private boolean settingExists(String whereClause, String[] whereArgs) {
        try (Cursor cursor = database.query("Settings", null,
                whereClause, whereArgs, null, null, null)) {
            return cursor.moveToFirst();
        } catch (Exception e) {
            Debug.info(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the value column of the first matching row, or an empty string when nothing matches
     * or the query throws, so a missing key looks the same as an empty stored value.
     */
    private String queryValue(String whereClause, String[] whereArgs) {
        try (Cursor cursor = database.query("Settings", new String[]{"value"},
                whereClause, whereArgs, null, null, null)) {

            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }

        return "";
    }

    void updateCell(Cell cell) {
        try {
            ContentValues values = new ContentValues();
            values.put("written_value", cell.getWrittenValue());
            // The right-hint flag is stored as 1 or 0 in right_hint, and getCells reads it back
            // with getInt.
            values.put("right_hint", cell.getRightHint() ? 1 : 0);

            // Only written_value and right_hint change; value, col and row stay as inserted.
            database.update("Cells", values, "id = " + cell.id, null);
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }
    }

    void updateCrossWord(CrossDefinition crossDefinition) {
        try {
            ContentValues values = new ContentValues();
            values.put("word_resolved", crossDefinition.word_resolved);
            values.put("done", crossDefinition.done);
            values.put("time", crossDefinition.time);

            // Saves only a puzzle's progress fields; name and grid sizes are fixed at insert time.
            database.update("CrossWords", values, "id = " + crossDefinition.id, null);
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }
    }

    /**
     * cross_id links the cell to its CrossWords row, and getCells later places it at [col][row],
     * so col and row must be below that puzzle's col_count and row_count.
     */
    void insertCell(int crossWordId, int column, int row, String value, String writtenValue, int rightHint) {
        try {
            ContentValues values = new ContentValues();
            values.put("cross_id", crossWordId);
            values.put("col", column);
            values.put("row", row);
            values.put("value", value);
            values.put("written_value", writtenValue);
            values.put("right_hint", rightHint);

            database.insert("Cells", null, values);
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }
    }

    /**
     * The id is supplied by the caller, so inserting an id already present breaks the primary key
     * and the row is not added.
     */
    void insertCrossWord(int id, String name, int colCount, int rowCount, int wordCount, int wordResolved, int done, int time) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            values.put("col_count", colCount);
            values.put("row_count", rowCount);
            values.put("word_count", wordCount);
            values.put("word_resolved", wordResolved);
            values.put("done", done);
            values.put("time", time);

            database.insert("CrossWords", null, values);
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }
    }

    /**
     * Pairs with commitTransaction: inserts made in between are written together when it runs.
     */
    void beginTransaction() {
        database.beginTransaction();
    }

    void putSetting(String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            // Settings.key has no unique constraint, so this check is what keeps one row per key:
            // an insert the first time, an update afterwards.
            if (!settingExists("key = ?", new String[]{key}))
                database.insert("Settings", null, values);
            else
                database.update("Settings", values, "key = ?", new String[]{key});
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }
    }

    void insertWord(int id, String caption, String value, String cells, int number) {
            try {
                ContentValues values = new ContentValues();
                values.put("cross_id", id);
                values.put("caption", caption);
                values.put("value", value);
                values.put("cells", cells);
                // getWords passes the number back as Word's last argument.
                values.put("number", number);

                database.insert("Words", null, values);
            } catch (Exception e) {
                Debug.info(e.getMessage());
            }
    }

    void commitTransaction() {
        // Marking success before endTransaction is what keeps the batch; ending without it would
        // roll back every change since beginTransaction.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    Cell[][] getCells(CrossDefinition crossDefinition) {
        // Indexed [col][row]. For example, col_count 3 and row_count 2 give six slots, and any
        // slot with no stored Cells row stays null.
        Cell cells[][] = new Cell[crossDefinition.col_count][crossDefinition.row_count];
        Cursor cursor = database.query("Cells", new String[]{"id", "col", "row", "value", "written_value", "right_hint"},
                " cross_id = " + crossDefinition.id, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int idIndex = cursor.getColumnIndex("id");
                    int colIndex = cursor.getColumnIndex("col");
                    int rowIndex = cursor.getColumnIndex("row");
                    int valueIndex = cursor.getColumnIndex("value");
                    int writtenValueIndex = cursor.getColumnIndex("written_value");
                    int rightHintIndex = cursor.getColumnIndex("right_hint");
                    // The row id is read as a string and becomes the cell id, which updateCell
                    // puts back into its where clause.
                    String id = cursor.getString(idIndex);
                    int col = cursor.getInt(colIndex);
                    int row = cursor.getInt(rowIndex);
                    String value = cursor.getString(valueIndex);
                    String writtenValue = cursor.getString(writtenValueIndex);
                    int rightHint = cursor.getInt(rightHintIndex);

                    // A null or empty value gives a blank Cell instead of a lettered one, so
                    // those positions are not null.
                    if (value != null && !value.equals("")) {
                        cells[col][row] = new Cell(id,
                                Utils.letterToUpper(value),
                                Utils.letterToUpper(writtenValue),
                                rightHint);
                    } else
                        cells[col][row] = new Cell();
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed in finally, so an exception such as a col or row beyond the array bounds
            // still releases the cursor.
            cursor.close();
        }

        return cells;
    }

    ArrayList<CrossDefinition> getCrossWords() {
        ArrayList<CrossDefinition> crossWords = new ArrayList<>();
        // Sorted by id descending, so ids 1, 2 and 3 come back as 3, 2, 1.
        try (Cursor cursor = database.query("CrossWords",
                new String[]{"id", "name", "col_count", "row_count", "word_count", "word_resolved", "done", "time"}, null,
                null, null, null, "id DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    int idIndex = cursor.getColumnIndex("id");
                    int nameIndex = cursor.getColumnIndex("name");
                    int colCountIndex = cursor.getColumnIndex("col_count");
                    int rowCountIndex = cursor.getColumnIndex("row_count");
                    int wordCountIndex = cursor.getColumnIndex("word_count");
                    int wordResolvedIndex = cursor.getColumnIndex("word_resolved");
                    int doneIndex = cursor.getColumnIndex("done");
                    int timeIndex = cursor.getColumnIndex("time");
                    int id = cursor.getInt(idIndex);
                    String name = cursor.getString(nameIndex);
                    int colCount = cursor.getInt(colCountIndex);
                    int rowCount = cursor.getInt(rowCountIndex);
                    int wordCount = cursor.getInt(wordCountIndex);
                    int wordResolved = cursor.getInt(wordResolvedIndex);
                    int done = cursor.getInt(doneIndex);
                    // time is read as a long, while insertCrossWord writes it from an int.
                    long time = cursor.getLong(timeIndex);

                    crossWords.add(new CrossDefinition(id, name, colCount, rowCount, wordCount, wordResolved, done, time));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On any failure the message goes to P.sendError with Error.cnl and is logged, and the
            // rows read so far are still returned.
            P.sendError(Error.cnl, e.getMessage());
            Debug.info(e.getMessage());
        }

        return crossWords;
    }

    String getDatabasePath() {
        // Needs a successful openDatabase, since database is null otherwise.
        return database.getPath();
    }

    String getSetting(String key) {
        // Goes through queryValue, so an absent key comes back as an empty string.
        return queryValue("key=?", new String[]{key});
    }

    ArrayList<Word> getWords(CrossDefinition crossDefinition) {
        ArrayList<Word> words = new ArrayList<>();
        Cursor cursor = database.query("Words", new String[]{"caption", "value", "cells", "number"},
                " cross_id = " + crossDefinition.id, null, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int captionIndex = cursor.getColumnIndex("caption");
                    int valueIndex = cursor.getColumnIndex("value");
                    int cellsIndex = cursor.getColumnIndex("cells");
                    int numberIndex = cursor.getColumnIndex("number");
                    String caption = cursor.getString(captionIndex);
                    String value = cursor.getString(valueIndex);
                    String cells = cursor.getString(cellsIndex);
                    int number = cursor.getInt(numberIndex);

                    // Word takes value before caption, the reverse of their order in the query.
                    words.add(new Word(value, caption, cells, number));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return words;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            Log.d(tag, "onCreate1: ");
            database.execSQL("create table CrossWords (" +
                    "id integer primary key," +
                    "col_count integer not null," +
                    "row_count integer not null," +
                    "word_count integer not null," +
                    "word_resolved integer not null," +
                    "done integer not null," +
                    "time integer not null," +
                    "name text not null);");

            // Cell ids autoincrement; getCells reads them back so that updateCell can address a
            // single row. The row column name is quoted.
            database.execSQL("create table Cells (" +
                    "id integer primary key autoincrement," +
                    "cross_id integer not null," +
                    "col integer not null," +
                    "'row' integer not null," +
                    "value text," +
                    "written_value text," +
                    "right_hint integer);");

            database.execSQL("create table Words (" +
                    "id integer primary key autoincrement," +
                    "cross_id integer not null," +
                    "caption text not null," +
                    "value text not null," +
                    "number integer not null," +
                    "cells text not null);");

            // The key column name is quoted, and no unique constraint is declared on it.
            database.execSQL("create table Settings (" +
                    "id integer primary key autoincrement," +
                    "'key' text," +
                    "value text);");

            // These indexes match the where clauses used: key lookups in Settings and per-puzzle
            // cross_id reads in Cells and Words.
            database.execSQL("create index settings_key on Settings ('key');");
            database.execSQL("create index cells_cross_id on Cells (cross_id);");
            database.execSQL("create index words_cross_id on Words (cross_id);");
        } catch (Exception e) {
            // A failure here is only logged, so the file can open with some tables missing.
            Debug.info(e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Runs only for upgrades whose target is version 6, adding right_hint with default 0 so
        // existing cells read back as 0. onCreate already declares the column, so a fresh file
        // never needs this step.
        if (newVersion == 6) {
            database.execSQL("alter table Cells add column right_hint integer DEFAULT 0");
        }
    }

    void openDatabase() {
        try {
            // getWritableDatabase creates or upgrades the file as needed, calling onCreate or
            // onUpgrade before it returns.
            database = getWritableDatabase();
        } catch (Exception e) {
            Debug.info(e.getMessage());
        }
    }
}
