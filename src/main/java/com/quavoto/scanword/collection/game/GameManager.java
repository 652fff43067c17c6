/*
 * Runs a scanword-style crossword. It builds a column-major grid of Cell objects and a list of
 * Word objects, either from the database (init) or from a "%%"-separated text (initFromString). It
 * then links each cell of each word to the one or two words through it, usually rearranges caption
 * cells so each clue sits next to its word's first cell, and stamps direction arrows. During play,
 * clickCell, pressLetter, openCell and selectNextWord/selectPrevWord move the shared currentCell
 * and currentWord selection. Each edit passes through updateWords, which in one database
 * transaction re-checks the touched words, keeps completeWords and crossDefinition.word_resolved
 * in step and detects the win. One of the two init methods must run first, since almost every
 * method reads cells, crossDefinition and completeWords.
 */
package com.quavoto.scanword.collection.game;

import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.enums.CellArrow;
import com.quavoto.scanword.collection.enums.CellSelectedState;
import com.quavoto.scanword.collection.enums.CellState;
import com.quavoto.scanword.collection.enums.CustomKey;
import com.quavoto.scanword.collection.enums.ExtendedType;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.interfaces.IGameManager;
import com.quavoto.scanword.collection.interfaces.IUIEvents;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import java.lang.reflect.Array;
import java.util.ArrayList;

abstract public class GameManager implements IGameManager {


    /**
     * Grid indexed as cells[col][row], sized col_count by row_count. A null entry is a free square
     * holding neither a letter nor a caption. The layout passes below fill such squares by moving
     * caption cells into them, keeping each moved cell's own position in step through setPos.
     */
    public Cell[][] cells = null;
    /**
     * Puzzle words in load order. Every method treats getCells().get(0) as a word's first letter
     * and the caption cell as its clue, so each word needs at least one cell; updateArrows and
     * isCurrentWordVertical also read a second one.
     */
    private ArrayList<Word> words = new ArrayList<Word>();
    /**
     * Word and cell the player has selected. Both stay null until the first click or until
     * selectNextWord/selectPrevWord picks a word; pressLetter, openCell and updateWords act on
     * them.
     */
    private Word currentWord = null;
    /**
     * Word selected before the current one. The old-mode search in selectNextWord and
     * selectPrevWord skips it, so the selection does not bounce straight back along the crossing
     * it came from.
     */
    private Word previousWord = null;
    private Cell currentCell = null;

    private IUIEvents gameListener = null;
    private CrossDefinition crossDefinition = null;

    /**
     * Words that are currently fully correct, without duplicates. It stays null until checkRight()
     * runs in init or initFromString, so resetWords and checkRight(Cell) must not be reached
     * before that; its size is mirrored into crossDefinition.word_resolved.
     */
    ArrayList<Word> completeWords = null;

    // момент последнего запуска таймера, мс
    private Long time_tag = 0L;

    /**
     * Guards addStarted so the STARTED setting is written at most once per GameManager instance,
     * on the first accepted key press.
     */
    private boolean added_started = false;

    /**
     * Stores this puzzle's id under STARTED; checkForEnd writes an empty value there again when
     * the puzzle is won.
     */
    private void addStarted() {
        if (added_started) return;
        added_started = true;
        P.dbAddSettings(Settings.STARTED, Integer.valueOf(crossDefinition.id).toString());
    }

    /**
     * True when any of the four orthogonal neighbours of the cell is a caption, with each index
     * checked against the grid bounds first. processEmptyCells uses it to pick a caption that is
     * crowded against another caption and so may be moved.
     */
    private boolean captionHasNeighbour(Cell _cell) {
        int col_now = _cell.getCol();
        int row_now = _cell.getRow();

        if (col_now - 1 > -1) {
            Cell _c = cells[col_now - 1][row_now];
            if (_c != null && _c.isCaption()) return true;
        }
        if (col_now + 1 < crossDefinition.col_count) {
            Cell _c = cells[col_now + 1][row_now];
            if (_c != null && _c.isCaption()) return true;
        }
        if (row_now - 1 > -1) {
            Cell _c = cells[col_now][row_now - 1];
            if (_c != null && _c.isCaption()) return true;
        }
        if (row_now + 1 < crossDefinition.row_count) {
            Cell _c = cells[col_now][row_now + 1];
            if (_c != null && _c.isCaption()) return true;
        }

        return false;
    }

    /**
     * Same four-neighbour caption test as captionHasNeighbour, but taking raw coordinates.
     * processEmptyCells uses it to leave alone free squares that already touch a caption.
     */
    private boolean captionIsNear(int col_now, int row_now) {
        if (col_now - 1 > -1) {
            Cell _c = cells[col_now - 1][row_now];
            if (_c != null && _c.isCaption()) return true;
        }
        if (col_now + 1 < crossDefinition.col_count) {
            Cell _c = cells[col_now + 1][row_now];
            if (_c != null && _c.isCaption()) return true;
        }
        if (row_now - 1 > -1) {
            Cell _c = cells[col_now][row_now - 1];
            if (_c != null && _c.isCaption()) return true;
        }
        if (row_now + 1 < crossDefinition.row_count) {
            Cell _c = cells[col_now][row_now + 1];
            if (_c != null && _c.isCaption()) return true;
        }

        return false;
    }

    /**
     * Returns the first word, in list order, whose cells include both arguments, or null.
     * clickCell uses it to tell whether a click stays inside the current word; when both arguments
     * are the same cell it is simply the first word through that cell.
     */
    private Word cellAreFromTheSameWord(Cell _c1, Cell _c2) {
        for (Word _w : words) {
            if (_w.getCells().contains(_c1) && _w.getCells().contains(_c2)) return _w;
        }
        return null;
    }

    /**
     * Matches by the first cell's stored column and row, not by identity, so it relies on setPos
     * having kept positions current. Returns the first matching word in list order, or null.
     */
    private Word cellIsFirstInWord(int col, int row) {
        for (Word _w : words) {
            Cell _c = _w.getCells().get(0);
            if (_c.getCol() == col && _c.getRow() == row) return _w;
        }
        return null;
    }

    /**
     * Like cellIsFirstInWord, but ignores words whose caption is extended, so
     * processDoubleEmptyCellsNearExtended never moves a two-square caption.
     */
    private Word cellIsFirstInWordWithSimpleCaption(int col, int row) {
        for (Word _w : words) {
            Cell _c = _w.getCells().get(0);
            if (_c.getCol() == col && _c.getRow() == row && !_w.getCaptionCell().isExtended())
                return _w;
        }
        return null;
    }

    /**
     * Tells whether the square at (col, row) is free of an extended caption's claim. An extended
     * caption claims one neighbour: HORIZONTAL_LEFT the square to its right, HORIZONTAL_RIGHT the
     * one to its left, VERTICAL_TOP the one below and VERTICAL_BOTTOM the one above, matching what
     * the extend passes choose. So a HORIZONTAL_LEFT caption at (3,5) makes this return false for
     * (4,5).
     */
    private boolean cellIsNotInExtendedCaption(int col, int row) {
        if (col - 1 > -1) {
            Cell _c = cells[col - 1][row];
            if (_c != null && _c.isExtended() && _c.getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT))
                return false;
        }
        if (col + 1 < crossDefinition.col_count) {
            Cell _c = cells[col + 1][row];
            if (_c != null && _c.isExtended() && _c.getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT))
                return false;
        }
        if (row - 1 > -1) {
            Cell _c = cells[col][row - 1];
            if (_c != null && _c.isExtended() && _c.getExtendedType().equals(ExtendedType.VERTICAL_TOP))
                return false;
        }
        if (row + 1 < crossDefinition.row_count) {
            Cell _c = cells[col][row + 1];
            if (_c != null && _c.isExtended() && _c.getExtendedType().equals(ExtendedType.VERTICAL_BOTTOM))
                return false;
        }

        return true;
    }

    /**
     * First layout pass, run on load before any caption is extended. It fills holes, frees
     * captions boxed in on all four sides, fills pairs of free squares, and fills holes once more
     * so squares emptied by those moves are reconsidered.
     */
    private void changeCaptions() {
        processEmptyCells();
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                Cell _c = cells[i][j];
                if (_c != null && _c.isCaption()) {
                    // A caption with no free, unclaimed orthogonal neighbour is boxed in. It is
                    // helped only when exactly one of its four neighbours is another caption.
                    if (emptyCellsCountNear(i, j) <= 0) {
                        ArrayList<Cell> _cells = filterCaptions(getCellsAroundOnVerticalOrHorizontal(i, j));
                        // Both captions go into the visited list, so tryToMoveCaption's recursion
                        // does not try to move either of them again. Moving the neighbour toward
                        // its own word's first cell vacates its square, which is next to this
                        // caption.
                        if (_cells.size() == 1) {
                            ArrayList<Cell> _cells2 = new ArrayList<Cell>();
                            _cells2.add(cells[i][j]);
                            _cells2.add(_cells.get(0));

                            Cell _c2 = getFirstCellForCaption(_cells.get(0));
                            if (_c2 != null) tryToMoveCaption(_c2, _cells.get(0), _cells2);
                        }
                    }
                }
            }
        }

        // Runs twice because each move sets the caption's old square to null, which can form a new
        // free pair behind the point the first scan has already passed.
        processDoubleEmptyCells();
        processDoubleEmptyCells();
        processEmptyCells();
    }

    /**
     * Swaps the captions of two words without moving any grid cell. Example: a vertical word
     * starting at (3,4) has its clue at (2,5), and the caption above it at (2,4) belongs to a word
     * starting at (3,5). After the swap, (2,4) serves the word at (3,4) and (2,5) the word at
     * (3,5), each directly to the left. updateArrows later copies each word's definition onto its
     * new caption.
     */
    private void changeCaptions1() {
        for (Word _w : words) {
            if (!_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() + 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow() && _c.getCol() != 0) {
                Cell _c2 = cells[_c.getCol()][_c.getRow() - 1];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    Cell _first2 = _w2.getCells().get(0);
                    if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                        _w.setCaptionCell(_c2);
                        _w2.setCaptionCell(_c);
                    }
                }
            }
        }
    }

    /**
     * Same swap for two vertical words whose clues sit side by side but crosswise above their
     * first cells. Example: clue (4,2) serves first cell (5,3) and clue (5,2) serves first cell
     * (4,3); after the swap each clue is directly above its own word's first cell.
     */
    private void changeCaptions10() {
        for (Word _w : words) {
            if (!_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() + 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow() && _c.getCol() != crossDefinition.col_count) {
                Cell _c2 = cells[_c.getCol() + 1][_c.getRow()];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() - 1 == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-anchors an extended caption on whichever of its two squares is orthogonally next to the
     * word's first cell, without changing which squares it covers. Example: a VERTICAL_TOP caption
     * at (3,2) covers (3,2) and (3,3); with first cell (4,3) it moves to (3,3) as VERTICAL_BOTTOM,
     * still covering both. The vacated square is set to null but remains claimed through the new
     * extended type.
     */
    private void changeCaptions2() {
        for (Word _w : words) {
            Cell _c = _w.getCaptionCell();
            if (_c.isExtended()) {
                Cell _first = _w.getCells().get(0);
                if (_c.getExtendedType().equals(ExtendedType.VERTICAL_TOP) && _c.getCol() + 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow()) {
                    // меняем местами
                    cells[_c.getCol()][_c.getRow() + 1] = _c;
                    cells[_c.getCol()][_c.getRow()] = null;

                    _c.setPos(_c.getCol(), _c.getRow() + 1);
                    _c.setExtendedType(ExtendedType.VERTICAL_BOTTOM);
                } else if (_c.getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT) && _c.getCol() - 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow()) {
                    // меняем местами
                    cells[_c.getCol() - 1][_c.getRow()] = _c;
                    cells[_c.getCol()][_c.getRow()] = null;

                    _c.setPos(_c.getCol() - 1, _c.getRow());
                    _c.setExtendedType(ExtendedType.HORIZONTAL_LEFT);
                } else if (_c.getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT) && _c.getCol() - 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow()) {
                    // меняем местами
                    cells[_c.getCol() - 1][_c.getRow()] = _c;
                    cells[_c.getCol()][_c.getRow()] = null;

                    _c.setPos(_c.getCol() - 1, _c.getRow());
                    _c.setExtendedType(ExtendedType.HORIZONTAL_LEFT);
                } else if (_c.getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT) && _c.getCol() + 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow()) {
                    // меняем местами
                    cells[_c.getCol() + 1][_c.getRow()] = _c;
                    cells[_c.getCol()][_c.getRow()] = null;

                    _c.setPos(_c.getCol() + 1, _c.getRow());
                    _c.setExtendedType(ExtendedType.HORIZONTAL_RIGHT);
                } else if (_c.getExtendedType().equals(ExtendedType.VERTICAL_BOTTOM) && _c.getCol() + 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow()) {
                    // меняем местами
                    cells[_c.getCol()][_c.getRow() - 1] = _c;
                    cells[_c.getCol()][_c.getRow()] = null;

                    _c.setPos(_c.getCol(), _c.getRow() - 1);
                    _c.setExtendedType(ExtendedType.VERTICAL_TOP);
                } else if (_c.getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT) && _c.getCol() + 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow()) {
                    // меняем местами
                    cells[_c.getCol() + 1][_c.getRow()] = _c;
                    cells[_c.getCol()][_c.getRow()] = null;

                    _c.setPos(_c.getCol() + 1, _c.getRow());
                    _c.setExtendedType(ExtendedType.HORIZONTAL_RIGHT);
                }
            }
        }
    }

    /**
     * A vertical word has its clue directly above its first cell, and the caption left of that
     * clue belongs to a horizontal word starting on the same square. Example: both words start at
     * (5,4), with the vertical clue at (5,3) and the horizontal clue at (4,3). After the swap the
     * horizontal word takes (5,3) and the vertical word the diagonal (4,3).
     */
    private void changeCaptions3() {
        for (Word _w : words) {
            if (!_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() == _first.getCol() && _c.getRow() + 1 == _first.getRow() && _c.getCol() != 0) {
                Cell _c2 = cells[_c.getCol() - 1][_c.getRow()];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (!_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * A vertical word has its clue diagonally up-left of its first cell, and the caption below
     * that clue belongs to a horizontal word starting on the same square. Example: both start at
     * (5,4), with the vertical clue at (4,3) and the horizontal clue at (4,4). After the swap the
     * vertical word takes (4,4), directly left, and the horizontal word takes (4,3).
     */
    private void changeCaptions4() {
        for (Word _w : words) {
            if (!_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() + 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow() && _c.getRow() != crossDefinition.row_count) {
                Cell _c2 = cells[_c.getCol()][_c.getRow() + 1];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (!_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * A vertical word has its clue diagonally up-right of its first cell, and the caption left of
     * that clue belongs to a horizontal word starting on the same square. Example: both start at
     * (3,4), with the vertical clue at (4,3) and the horizontal clue at (3,3). After the swap the
     * vertical word takes (3,3), directly above, and the horizontal word takes (4,3).
     */
    private void changeCaptions5() {
        for (Word _w : words) {
            if (!_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() - 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow() && _c.getCol() != 0) {
                Cell _c2 = cells[_c.getCol() - 1][_c.getRow()];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (!_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * A vertical word has its clue diagonally down-left of its first cell, and the caption above
     * that clue belongs to a horizontal word starting diagonally down-right of it. Example: the
     * vertical word starts at (5,2) with clue (4,3), and the horizontal word starts at (5,3) with
     * clue (4,2). After the swap each clue sits directly left of its word's first cell.
     */
    private void changeCaptions6() {
        for (Word _w : words) {
            if (!_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() + 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow() && _c.getRow() != 0) {
                Cell _c2 = cells[_c.getCol()][_c.getRow() - 1];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (!_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same geometry as changeCaptions6, but both words are horizontal. Clue (4,3) for first cell
     * (5,2) and clue (4,2) for first cell (5,3) end up swapped, so each sits directly left of its
     * word.
     */
    private void changeCaptions7() {
        for (Word _w : words) {
            if (_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() + 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow() && _c.getRow() != 0) {
                Cell _c2 = cells[_c.getCol()][_c.getRow() - 1];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (!_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * A horizontal word has its clue diagonally down-left of its first cell, and the caption above
     * that clue belongs to a vertical word starting on the same square. Example: both start at
     * (5,2), with the horizontal clue at (4,3) and the vertical clue at (4,2). After the swap the
     * horizontal word takes (4,2), directly left, and the vertical word takes (4,3).
     */
    private void changeCaptions8() {
        for (Word _w : words) {
            if (_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() + 1 == _first.getCol() && _c.getRow() - 1 == _first.getRow() && _c.getRow() != 0) {
                Cell _c2 = cells[_c.getCol()][_c.getRow() - 1];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * A horizontal word has its clue diagonally up-right of its first cell, and the caption left
     * of that clue belongs to a vertical word starting diagonally down-right of it. Example: the
     * horizontal word starts at (3,4) with clue (4,3), and the vertical word starts at (4,4) with
     * clue (3,3). After the swap each clue is directly above its word's first cell.
     */
    private void changeCaptions9() {
        for (Word _w : words) {
            if (_w.isVertical()) continue;
            Cell _c = _w.getCaptionCell();
            Cell _first = _w.getCells().get(0);
            if (_c.getCol() - 1 == _first.getCol() && _c.getRow() + 1 == _first.getRow() && _c.getCol() != 0) {
                Cell _c2 = cells[_c.getCol() - 1][_c.getRow()];
                if (_c2 != null && _c2.isCaption()) {
                    Word _w2 = getWord(_c2);
                    if (_w2.isVertical()) {
                        Cell _first2 = _w2.getCells().get(0);
                        if (_c2.getCol() + 1 == _first2.getCol() && _c2.getRow() + 1 == _first2.getRow()) {
                            _w.setCaptionCell(_c2);
                            _w2.setCaptionCell(_c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the puzzle was already won or has just been won, which makes updateWords
     * skip the jump to the next word. The win path runs once because it sets done. It stops the
     * timer, records FINISH, clears STARTED, grants P.HINTS_AFTER_WIN extra hints and saves, then
     * notifies the listener with the total seconds. A puzzle with no words counts as won here,
     * since both sizes are zero.
     */
    private boolean checkForEnd() {

        if (crossDefinition.done == 1) {
            return true;
        } else if (completeWords.size() == words.size()) {
            timerStop();
            P.sendEvent(AnalyticEvents.FINISH, Integer.valueOf(crossDefinition.id).toString());
            P.dbAddSettings(Settings.STARTED, "");

            // The stored value is the current hint count plus the bonus, written as a string; with
            // 3 hints and a bonus of 5 the setting becomes "8".
            P.dbAddSettings(Settings.HINT_COUNT, Integer.valueOf(Utils.getHintCount() + P.HINTS_AFTER_WIN).toString());

            crossDefinition.done = 1;
            P.dbUpdateCrossWord(crossDefinition);

            if (gameListener != null) gameListener.win(crossDefinition.time);
        } else return false;
        return true;
    }

    /**
     * Rebuilds completeWords from scratch over every word; init and initFromString call it after
     * resetAll. Flagging already-correct words as vibrated keeps vibrateAndSoundIfNeed from
     * celebrating them later.
     */
    private void checkRight() {
        completeWords = new ArrayList<Word>();

        for (Word _w : words) {
            if (checkWord(_w)) {
                _w.rightAll();
                _w.vibrated = true;
                if (!completeWords.contains(_w)) completeWords.add(_w);
            }
        }
        crossDefinition.word_resolved = completeWords.size();
    }

    /**
     * Compares each written value with the answer using exact, case-sensitive String.equals. The
     * first differing cell returns false, and a word with no cells counts as correct.
     */
    private boolean checkWord(Word _word) {
        for (Cell _c : _word.getCells()) {
            if (!_c.getWrittenValue().equals(_c.getRealValue())) return false;
        }
        return true;
    }

    /**
     * Runs after jumpToNextWord inside updateWords. When a jump has already moved on, the check
     * applies to the newly selected word rather than the one just solved.
     */
    private void closeKeyBoardIfNeed() {
        if (!P.closeKeyboardOnSuccess() || currentWord == null) return;
        if (gameListener == null) return;

        if (checkWord(currentWord)) gameListener.hideKeyboardOnSuccess();
    }

    /**
     * Copies every non-null stored cell into the fresh grid and forces its position to the array
     * indices, so the array slot wins over any stored coordinates. Words must be loaded after the
     * grid, because updateWordOnLoad resolves their coordinates through cells. If either query
     * returns null the method returns early, and the linking, layout and arrow pass in
     * updateCellsAfterLoad does not run.
     */
    private void customInit(CrossDefinition _crossDefinition) {
        Cell[][] dbCells = P.dbGetCells(_crossDefinition);
        if (dbCells == null) return;

        for (int i = 0; i < _crossDefinition.col_count; i++) {
            for (int j = 0; j < _crossDefinition.row_count; j++) {
                if (dbCells[i] != null) {
                    if (dbCells[i][j] != null) {
                        cells[i][j] = dbCells[i][j];
                        cells[i][j].setPos(i, j);
                    }
                }
            }
        }

        // Replaces any earlier word list, so words from the database are not appended to it.
        words = new ArrayList<>();

        ArrayList<Word> _words = P.dbGetWords(_crossDefinition);

        if (_words == null) return;

        for (Word _w : _words) {
            words.add(_w);
            updateWordOnLoad(_w);
        }

        updateCellsAfterLoad();
    }

    /**
     * Sections are separated by "%%". Section 0 is the id, section 1 is "WxH" (e.g. "15x11"),
     * section 2 is not read, sections 3 to ROW_COUNT+2 are grid rows, and after ROW_COUNT+3 each
     * section is "answer;cells;number;clue" until "#####".
     */
    private void customInitFromString(String text) {
        // text_cur holds the section being handled, text_tmp the unread rest, and i counts
        // sections. The id from section 0 is kept until section 1, where the size is known and
        // crossDefinition is built with it, so the id must come before the size.
        String text_tmp = text;
        String text_cur = text.substring(0, text.indexOf("%%"));
        text_tmp = text_tmp.substring(text_tmp.indexOf("%%") + 2);
        String id = "";

        int i = 0;

        while (!text_tmp.equals("")) {
            if (i == 0) {
                id = text_cur;
            } else if (i == 1) {
                // Ширина x Высота
                P.COL_COUNT = Integer.parseInt(text_cur.substring(0, text_cur.indexOf("x")));
                P.ROW_COUNT = Integer.parseInt(text_cur.substring(text_cur.indexOf("x") + 1));

                // The grid is allocated only here, so the size section must come before any grid
                // row. P.COL_COUNT and P.ROW_COUNT are static and are also read by getColCell and
                // getRowCell.
                cells = (Cell[][]) Array.newInstance(Cell.class, P.COL_COUNT, P.ROW_COUNT);

                crossDefinition = new CrossDefinition(1, id, P.COL_COUNT, P.ROW_COUNT, 0, 0, 0, 0L);
            } else if (i > 2 && i < P.ROW_COUNT + 3) {
                // строка сетки: клетки через пробел, значащий символ - второй
                int j = 0;
                // Each token ends at a space, so a row also needs a space after its last token.
                // Only the token's second character matters: a token such as "xA" yields "A" at
                // column j of row i - 3.
                while (!text_cur.equals("")) {
                    String _cell = text_cur.substring(0, text_cur.indexOf(" "));
                    _cell = _cell.substring(1, 2);

                    text_cur = text_cur.substring(text_cur.indexOf(" ") + 1);

                    // "_" and "*" leave the square null, "#" creates a Cell with the no-arg
                    // constructor, and any other symbol becomes a Cell built from that symbol.
                    switch (_cell) {
                        case "_":
                        case "*":
                            break;
                        case "#":
                            cells[j][i - 3] = new Cell();
                            cells[j][i - 3].setPos(j, i - 3);
                            break;
                        default:
                            cells[j][i - 3] = new Cell("0", _cell, "", 0);
                            cells[j][i - 3].setPos(j, i - 3);
                            break;
                    }
                    j++;
                }
            }
            // With ROW_COUNT 11, sections 3 to 13 are grid rows, section 14 is skipped, and words
            // start at section 15.
            if (i > (P.ROW_COUNT + 3)) {
                if (text_cur.equals("#####")) break;

                // Answer, cell list and number are cut at the first three semicolons. Everything
                // after the third becomes the clue, so a clue may itself contain semicolons.
                String answer = text_cur.substring(0, text_cur.indexOf(";"));
                text_cur = text_cur.substring(text_cur.indexOf(";") + 1);

                String cellsString = text_cur.substring(0, text_cur.indexOf(";"));
                text_cur = text_cur.substring(text_cur.indexOf(";") + 1);
                int number = Integer.parseInt(text_cur.substring(0, text_cur.indexOf(";")));
                text_cur = text_cur.substring(text_cur.indexOf(";") + 1);

                Word word = new Word(answer, text_cur, cellsString, number);
                // Words are resolved against the grid as they are read, so every coordinate they
                // name must already exist from the row sections.
                words.add(word);
                updateWordOnLoad(word);
                System.out.print("");
            }

            i++;
            // The last piece has no trailing "%%" and is taken whole, leaving text_tmp empty,
            // which ends the loop.
            if (text_tmp.contains("%%")) {
                text_cur = text_tmp.substring(0, text_tmp.indexOf("%%"));
                text_tmp = text_tmp.substring(text_tmp.indexOf("%%") + 2);
            } else {
                text_cur = text_tmp;
                text_tmp = "";
            }

        }

        // Links cells to words, lays out captions and adds arrows, exactly as on the database
        // path.
        updateCellsAfterLoad();
    }

    /**
     * Counts the free orthogonal neighbours that no extended caption claims, from 0 to 4.
     * changeCaptions treats 0 as boxed in, and the extend passes use it to favour captions with a
     * single choice.
     */
    private int emptyCellsCountNear(int col_now, int row_now) {
        int counter = 0;

        if (col_now - 1 > -1) {
            if (cells[col_now - 1][row_now] == null && cellIsNotInExtendedCaption(col_now - 1, row_now))
                counter++;
        }
        if (col_now + 1 < crossDefinition.col_count) {
            if (cells[col_now + 1][row_now] == null && cellIsNotInExtendedCaption(col_now + 1, row_now))
                counter++;
        }
        if (row_now - 1 > -1) {
            if (cells[col_now][row_now - 1] == null && cellIsNotInExtendedCaption(col_now, row_now - 1))
                counter++;
        }
        if (row_now + 1 < crossDefinition.row_count) {
            if (cells[col_now][row_now + 1] == null && cellIsNotInExtendedCaption(col_now, row_now + 1))
                counter++;
        }

        return counter;
    }

    /**
     * Extends each not-yet-extended caption across one free, unclaimed neighbour on its row,
     * preferring the right side (HORIZONTAL_LEFT) over the left (HORIZONTAL_RIGHT). With
     * emptyCellsCount 1, only captions with at most one such neighbour are extended; any other
     * value, such as 100, extends all of them. Later captions in the scan see earlier claims
     * through cellIsNotInExtendedCaption, so calling with 1 first lets single-choice captions take
     * their only square before others compete for it.
     */
    private void extendCaptionsHorizontal(int emptyCellsCount) {
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                Cell _c = cells[i][j];
                if (_c != null && _c.state.equals(CellState.CS_CAPTION)) {
                    if (!_c.isExtended()) {
                        if (emptyCellsCount != 1 || emptyCellsCountNear(i, j) <= 1) {
                            if (i + 1 < crossDefinition.col_count && cells[i + 1][j] == null && cellIsNotInExtendedCaption(i + 1, j)) {
                                _c.setExtendedType(ExtendedType.HORIZONTAL_LEFT);
                            } else if (i - 1 > -1 && cells[i - 1][j] == null && cellIsNotInExtendedCaption(i - 1, j)) {
                                _c.setExtendedType(ExtendedType.HORIZONTAL_RIGHT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Vertical counterpart of extendCaptionsHorizontal. It prefers the square below (VERTICAL_TOP)
     * over the one above (VERTICAL_BOTTOM), and emptyCellsCount has the same meaning.
     */
    private void extendCaptionsVertical(int emptyCellsCount) {
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                Cell _c = cells[i][j];
                if (_c != null && _c.state.equals(CellState.CS_CAPTION)) {
                    if (!_c.isExtended()) {


                        if (emptyCellsCount != 1 || emptyCellsCountNear(i, j) <= 1) {

                            if (j + 1 < crossDefinition.row_count && cells[i][j + 1] == null && cellIsNotInExtendedCaption(i, j + 1)) {
                                _c.setExtendedType(ExtendedType.VERTICAL_TOP);
                            } else if (j - 1 > -1 && cells[i][j - 1] == null && cellIsNotInExtendedCaption(i, j - 1)) {
                                _c.setExtendedType(ExtendedType.VERTICAL_BOTTOM);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only caption cells, in their original order.
     */
    private ArrayList<Cell> filterCaptions(ArrayList<Cell> _cells) {
        ArrayList<Cell> ___cells = new ArrayList<Cell>();
        for (int i = 0; i < _cells.size(); i++) {
            if (_cells.get(i).isCaption()) ___cells.add(_cells.get(i));
        }
        return ___cells;
    }

    /**
     * The other word running through the cell, used to switch direction when the selected cell is
     * clicked again; null when only one word passes through it.
     */
    private Word getAnotherWord(Word _word, Cell _cell) {
        for (Word _w : words) {
            if (!_w.equals(_word) && _w.getCells().contains(_cell)) return _w;
        }
        return null;
    }

    /**
     * For each cell, adds the caption of word1 if the cell begins word1, otherwise that of word2
     * if it begins word2. Each cell contributes at most one caption, and the result follows the
     * input order.
     */
    private ArrayList<Cell> getCaptionsForCellsBeginningWords(ArrayList<Cell> _cells) {
        ArrayList<Cell> __cells = new ArrayList<Cell>();

        for (int i = 0; i < _cells.size(); i++) {
            Cell _c = _cells.get(i);
            if (_c.word1 != null && _c.word1.getCells().get(0).equals(_c)) {
                __cells.add(_c.word1.getCaptionCell());
            } else if (_c.word2 != null && _c.word2.getCells().get(0).equals(_c)) {
                __cells.add(_c.word2.getCaptionCell());
            }

        }
        return __cells;
    }

    /**
     * Eight neighbours in a fixed order: above, above-left, left, below-left, above-right, right,
     * below-right, below. Nulls and off-grid squares are skipped. This order decides which caption
     * processEmptyCells and the recursive step of tryToMoveCaption try first.
     */
    private ArrayList<Cell> getCellsAround(int col_now, int row_now) {
        ArrayList<Cell> _cells = new ArrayList<Cell>();

        {
            // клетка выше
            if (row_now - 1 > -1) {
                Cell _c = cells[col_now][row_now - 1];
                if (_c != null) _cells.add(_c);
            }
            // слева выше
            if (col_now - 1 > -1 && row_now - 1 > -1) {
                Cell _c = cells[col_now - 1][row_now - 1];
                if (_c != null) _cells.add(_c);
            }
            // левая
            if (col_now - 1 > -1) {
                Cell _c = cells[col_now - 1][row_now];
                if (_c != null) _cells.add(_c);
            }
            // слева ниже
            if (col_now - 1 > -1 && row_now + 1 < crossDefinition.row_count) {
                Cell _c = cells[col_now - 1][row_now + 1];
                if (_c != null) _cells.add(_c);
            }
            // справа выше
            if (col_now + 1 < crossDefinition.col_count && row_now - 1 > -1) {
                Cell _c = cells[col_now + 1][row_now - 1];
                if (_c != null) _cells.add(_c);
            }
            // правая
            if (col_now + 1 < crossDefinition.col_count) {
                Cell _c = cells[col_now + 1][row_now];
                if (_c != null) _cells.add(_c);
            }
            // справа ниже
            if (col_now + 1 < crossDefinition.col_count && row_now + 1 < crossDefinition.row_count) {
                Cell _c = cells[col_now + 1][row_now + 1];
                if (_c != null) _cells.add(_c);
            }
            // клетка ниже
            if (row_now + 1 < crossDefinition.row_count) {
                Cell _c = cells[col_now][row_now + 1];
                if (_c != null) _cells.add(_c);
            }
        }

        return _cells;
    }

    /**
     * Four orthogonal neighbours in the order left, right, above, below, skipping nulls and
     * off-grid squares.
     */
    private ArrayList<Cell> getCellsAroundOnVerticalOrHorizontal(int col_now, int row_now) {
        ArrayList<Cell> _cells = new ArrayList<Cell>();

        {
            // левая
            if (col_now - 1 > -1) {
                Cell _c = cells[col_now - 1][row_now];
                if (_c != null) _cells.add(_c);
            }
            // правая
            if (col_now + 1 < crossDefinition.col_count) {
                Cell _c = cells[col_now + 1][row_now];
                if (_c != null) _cells.add(_c);
            }
            // клетка выше
            if (row_now - 1 > -1) {
                Cell _c = cells[col_now][row_now - 1];
                if (_c != null) _cells.add(_c);
            }
            // клетка ниже
            if (row_now + 1 < crossDefinition.row_count) {
                Cell _c = cells[col_now][row_now + 1];
                if (_c != null) _cells.add(_c);
            }
        }

        return _cells;
    }

    /**
     * Column of the array slot holding this very cell, or -1 when absent. It scans the whole grid
     * using the static P.COL_COUNT and P.ROW_COUNT, reading the array rather than the cell's
     * stored column, at a cost of up to cols × rows comparisons per call.
     */
    private int getColCell(Cell _cell) {
        for (int i = 0; i < P.COL_COUNT; i++) {
            for (int j = 0; j < P.ROW_COUNT; j++) {
                Cell _c = cells[i][j];
                if (_c != null && _c.equals(_cell)) return i;
            }
        }
        return -1;
    }

    /**
     * First cell of the first word whose caption is _c, or null when the cell is no word's
     * caption.
     */
    private Cell getFirstCellForCaption(Cell _c) {
        for (Word _w : words) {
            if (_w.getCaptionCell().equals(_c)) return _w.getCells().get(0);
        }
        return null;
    }

    /**
     * With _c null the search starts at the first cell; otherwise it starts just after _c, and if
     * _c is not in the word, indexOf gives -1 so it also starts at the first cell. In easy mode,
     * cells already right are skipped. Example: for cells a, b, c with c right in easy mode, _c =
     * b gives null, meaning no further cell to fill.
     */
    private Cell getNextCell(Word _w, Cell _c) {
        int pos = 0;
        if (_c != null) pos = _w.getCells().indexOf(_c) + 1;
        for (int i = pos; i < _w.getCells().size(); i++) {
            if (!P.modeEasy() || !_w.getCells().get(i).isRight()) {
                Cell _cell = _w.getCells().get(i);
                return _cell;
            }
        }
        return null;
    }

    /**
     * Cell just before _c, or null when _c is the first cell or not in the word. Unlike
     * getNextCell, it does not skip cells that are already right.
     */
    private Cell getPrevCell(Word _w, Cell _c) {
        int pos = _w.getCells().size() - 1;
        for (int i = pos; i > 0; i--) {
            if (_w.getCells().get(i).equals(_c)) return _w.getCells().get(i - 1);
        }
        return null;
    }

    /**
     * Row counterpart of getColCell, with the same full scan and -1 result.
     */
    private int getRowCell(Cell _cell) {
        for (int i = 0; i < P.COL_COUNT; i++) {
            for (int j = 0; j < P.ROW_COUNT; j++) {
                Cell _c = cells[i][j];
                if (_c != null && _c.equals(_cell)) return j;
            }
        }
        return -1;
    }

    /**
     * A caption maps to the word it introduces. For a letter cell, a word that starts on that cell
     * wins; otherwise the first word in list order through the cell is returned, or null. So
     * clicking an intersection where one word begins selects that word.
     */
    private Word getWord(Cell _cell) {
        Word _word = null;

        for (Word _w : words) {
            if (_w.getCaptionCell().equals(_cell)) {
                return _w;
            }
        }

        for (Word _w : words) {
            for (Cell _c : _w.getCells()) {
                if (_c.equals(_cell)) {
                    if (_c.equals(_w.getCells().get(0))) return _w;
                    if (_word == null) _word = _w;
                }
            }
        }
        return _word;
    }

    /**
     * Moves the selection forward and re-checks the words through the cell just left. Nothing
     * happens when no later cell qualifies.
     */
    private void goToNextCell() {
        Cell old_cell = currentCell;
        Cell new_cell = getNextCell(currentWord, currentCell);
        if (new_cell != null) {
            moveSelectionTo(new_cell);
            updateWords(old_cell, null);
        }
    }

    /**
     * Runs only when jumping is enabled and the current word is fully right. currentCell is reset
     * to the word's first cell so that the old-mode search in selectNextWord, which starts at
     * currentCell, scans every crossing of the solved word.
     */
    private void jumpToNextWord() {
        if (!P.jumpEnabled()) return;
        if (currentWord == null) return;
        if (checkWord(currentWord)) {
            currentCell = currentWord.getCells().get(0);
            selectNextWord();
            jumpToCurrentWord();
        }
    }

    /**
     * Does nothing if either cell is null, so a null next cell at the end of a word leaves the
     * selection in place. The old cell drops back to the highlighted state of its word and the new
     * one becomes pressed; currentWord is not changed.
     */
    private void moveSelectionTo(Cell _c) {
        if (currentCell == null) return;
        if (_c == null) return;

        currentCell.setSelectedState(CellSelectedState.CSS_HIGHLIGHTED);

        currentCell = _c;
        _c.setSelectedState(CellSelectedState.CSS_PRESSED);
    }

    /**
     * Preloads an interstitial only once enough words have been solved since the puzzle was
     * loaded.
     */
    private void prepareInterstitial() {
        if (!needToShowInterstitialAfterGame()) return;
        P.loadInterstitial();
    }

    /**
     * Fills a pair of free squares with one nearby caption. For each null square it prefers a
     * horizontal pair with the square to its right, otherwise a vertical pair with the square
     * below. The pair qualifies only if no caption touches its two ends or its two long sides. A
     * word starting in one of the squares around the pair, checked in a fixed order, then gives up
     * its caption, which moves into the half nearer its old position while its old square becomes
     * null.
     */
    private void processDoubleEmptyCells() {
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                if (cells[i][j] == null) {
                    // пустая

                    // выбираем сценарий по вертикали или горизонтали
                    boolean rightEmpty = false;
                    boolean downEmpty = false;

                    if (i + 1 < crossDefinition.col_count && cells[i + 1][j] == null) {
                        rightEmpty = true;
                    } else if (j + 1 < crossDefinition.row_count && cells[i][j + 1] == null) {
                        downEmpty = true;
                    }

                    boolean possible = rightEmpty || downEmpty;
                    if (possible) {
                        // рядом с парой пустых клеток не должно быть вопросов
                        if (downEmpty) {
                            if (i - 1 > -1 && Utils.cellIsCaption(cells[i - 1][j])) possible = false;
                            if (i - 1 > -1 && j + 1 < crossDefinition.row_count && Utils.cellIsCaption(cells[i - 1][j + 1]))
                                possible = false;

                            if (i + 1 < crossDefinition.col_count && Utils.cellIsCaption(cells[i + 1][j]))
                                possible = false;
                            if (i + 1 < crossDefinition.col_count && j + 1 < crossDefinition.row_count && Utils.cellIsCaption(cells[i + 1][j + 1]))
                                possible = false;

                            if (j - 1 > -1 && Utils.cellIsCaption(cells[i][j - 1])) possible = false;
                            if (j + 2 < crossDefinition.row_count && Utils.cellIsCaption(cells[i][j + 2]))
                                possible = false;

                        } else {
                            if (i - 1 > -1 && Utils.cellIsCaption(cells[i - 1][j])) possible = false;
                            if (i + 2 < crossDefinition.col_count && Utils.cellIsCaption(cells[i + 2][j]))
                                possible = false;

                            if (j - 1 > -1 && Utils.cellIsCaption(cells[i][j - 1])) possible = false;
                            if (i + 1 < crossDefinition.col_count && j - 1 > -1 && Utils.cellIsCaption(cells[i + 1][j - 1]))
                                possible = false;

                            if (j + 1 < crossDefinition.row_count && Utils.cellIsCaption(cells[i][j + 1]))
                                possible = false;
                            if (i + 1 < crossDefinition.col_count && j + 1 < crossDefinition.row_count && Utils.cellIsCaption(cells[i + 1][j + 1]))
                                possible = false;
                        }
                    }

                    // найдем первое слово, которое нужно поменять местами
                    if (possible) {
                        Word _word = null;
                        if (downEmpty) {
                            if (i - 1 > -1 && cells[i - 1][j] != null) {
                                _word = cellIsFirstInWord(i - 1, j);
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && cells[i - 1][j + 1] != null) {
                                    _word = cellIsFirstInWord(i - 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && cells[i + 1][j] != null) {
                                    _word = cellIsFirstInWord(i + 1, j);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && cells[i + 1][j + 1] != null) {
                                    _word = cellIsFirstInWord(i + 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (j - 1 > -1 && cells[i][j - 1] != null) {
                                    _word = cellIsFirstInWord(i, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (j + 2 < crossDefinition.row_count && cells[i][j + 2] != null) {
                                    _word = cellIsFirstInWord(i, j + 2);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j - 1 > -1 && cells[i - 1][j - 1] != null) {
                                    _word = cellIsFirstInWord(i - 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j + 2 < crossDefinition.row_count && cells[i - 1][j + 2] != null) {
                                    _word = cellIsFirstInWord(i - 1, j + 2);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && j - 1 > -1 && cells[i + 1][j - 1] != null) {
                                    _word = cellIsFirstInWord(i + 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && j + 2 < crossDefinition.row_count && cells[i + 1][j + 2] != null) {
                                    _word = cellIsFirstInWord(i + 1, j + 2);
                                }
                            }
                        } else {
                            if (i - 1 > -1 && cells[i - 1][j] != null) {
                                _word = cellIsFirstInWord(i - 1, j);
                            }
                            if (_word == null) {
                                if (i + 2 < crossDefinition.col_count && cells[i + 2][j] != null) {
                                    _word = cellIsFirstInWord(i + 2, j);
                                }
                            }
                            if (_word == null) {
                                if (j - 1 > -1 && cells[i][j - 1] != null) {
                                    _word = cellIsFirstInWord(i, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (j - 1 > -1 && cells[i + 1][j - 1] != null) {
                                    _word = cellIsFirstInWord(i + 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (j + 1 < crossDefinition.row_count && cells[i][j + 1] != null) {
                                    _word = cellIsFirstInWord(i, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (j + 1 < crossDefinition.row_count && cells[i + 1][j + 1] != null) {
                                    _word = cellIsFirstInWord(i + 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j - 1 > -1 && cells[i - 1][j - 1] != null) {
                                    _word = cellIsFirstInWord(i - 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j + 1 < crossDefinition.row_count && cells[i - 1][j + 1] != null) {
                                    _word = cellIsFirstInWord(i - 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 2 < crossDefinition.col_count && j - 1 > -1 && cells[i + 2][j - 1] != null) {
                                    _word = cellIsFirstInWord(i + 2, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 2 < crossDefinition.col_count && j + 1 < crossDefinition.row_count && cells[i + 2][j + 1] != null) {
                                    _word = cellIsFirstInWord(i + 2, j + 1);
                                }
                            }
                        }

                        // Example: for the horizontal pair (4,2)-(5,2) and a word starting at
                        // (6,2) with its caption at (6,1), column 6 is not below 5, so the caption
                        // goes to (5,2), right next to the first cell.
                        if (_word != null) {
                            //  нашли слово, которое надо поменять
                            Cell _c = _word.getCaptionCell();
                            // пустая клетка на горизонтали
                            if (rightEmpty) {
                                if (_c.getCol() < i + 1) {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i][j] = _c;
                                    _c.setPos(i, j);
                                } else {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i + 1][j] = _c;
                                    _c.setPos(i + 1, j);
                                }
                            } else {
                                // вертикаль
                                if (_c.getRow() < j + 1) {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i][j] = _c;
                                    _c.setPos(i, j);
                                } else {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i][j + 1] = _c;
                                    _c.setPos(i, j + 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same pair filling as processDoubleEmptyCells, but run after extension. Both squares must be
     * unclaimed by extended captions, blocking neighbours are tested with
     * Utils.cellIsSmallCaption, and only words whose caption is not extended are considered.
     */
    private void processDoubleEmptyCellsNearExtended() {
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                if (cells[i][j] == null && cellIsNotInExtendedCaption(i, j)) {
                    // пустая и не входит в расширенный вопрос

                    // выбираем сценарий по вертикали или горизонтали
                    boolean rightEmpty = false;
                    boolean downEmpty = false;

                    if (i + 1 < crossDefinition.col_count && cells[i + 1][j] == null && cellIsNotInExtendedCaption(i + 1, j)) {
                        rightEmpty = true;
                    } else if (j + 1 < crossDefinition.row_count && cells[i][j + 1] == null && cellIsNotInExtendedCaption(i, j + 1)) {
                        downEmpty = true;
                    }

                    boolean possible = rightEmpty || downEmpty;
                    if (possible) {
                        // рядом с парой пустых клеток не должно быть вопросов
                        if (downEmpty) {
                            if (i - 1 > -1 && Utils.cellIsSmallCaption(cells[i - 1][j]))
                                possible = false;
                            if (i - 1 > -1 && j + 1 < crossDefinition.row_count && Utils.cellIsSmallCaption(cells[i - 1][j + 1]))
                                possible = false;

                            if (i + 1 < crossDefinition.col_count && Utils.cellIsSmallCaption(cells[i + 1][j]))
                                possible = false;
                            if (i + 1 < crossDefinition.col_count && j + 1 < crossDefinition.row_count && Utils.cellIsSmallCaption(cells[i + 1][j + 1]))
                                possible = false;

                            if (j - 1 > -1 && Utils.cellIsSmallCaption(cells[i][j - 1])) possible = false;
                            if (j + 2 < crossDefinition.row_count && Utils.cellIsSmallCaption(cells[i][j + 2]))
                                possible = false;

                        } else {
                            if (i - 1 > -1 && Utils.cellIsSmallCaption(cells[i - 1][j])) possible = false;
                            if (i + 2 < crossDefinition.col_count && Utils.cellIsSmallCaption(cells[i + 2][j]))
                                possible = false;

                            if (j - 1 > -1 && Utils.cellIsSmallCaption(cells[i][j - 1])) possible = false;
                            if (i + 1 < crossDefinition.col_count && j - 1 > -1 && Utils.cellIsSmallCaption(cells[i + 1][j - 1]))
                                possible = false;

                            if (j + 1 < crossDefinition.row_count && Utils.cellIsSmallCaption(cells[i][j + 1]))
                                possible = false;
                            if (i + 1 < crossDefinition.col_count && j + 1 < crossDefinition.row_count && Utils.cellIsSmallCaption(cells[i + 1][j + 1]))
                                possible = false;
                        }
                    }

                    // найдем первое слово, которое нужно поменять местами
                    if (possible) {
                        Word _word = null;
                        if (downEmpty) {
                            if (i - 1 > -1 && cells[i - 1][j] != null) {
                                _word = cellIsFirstInWordWithSimpleCaption(i - 1, j);
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && cells[i - 1][j + 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i - 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && cells[i + 1][j] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 1, j);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && cells[i + 1][j + 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (j - 1 > -1 && cells[i][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (j + 2 < crossDefinition.row_count && cells[i][j + 2] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i, j + 2);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j - 1 > -1 && cells[i - 1][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i - 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j + 2 < crossDefinition.row_count && cells[i - 1][j + 2] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i - 1, j + 2);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && j - 1 > -1 && cells[i + 1][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 1 < crossDefinition.col_count && j + 2 < crossDefinition.row_count && cells[i + 1][j + 2] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 1, j + 2);
                                }
                            }
                        } else {
                            if (i - 1 > -1 && cells[i - 1][j] != null) {
                                _word = cellIsFirstInWordWithSimpleCaption(i - 1, j);
                            }
                            if (_word == null) {
                                if (i + 2 < crossDefinition.col_count && cells[i + 2][j] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 2, j);
                                }
                            }
                            if (_word == null) {
                                if (j - 1 > -1 && cells[i][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (j - 1 > -1 && cells[i + 1][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (j + 1 < crossDefinition.row_count && cells[i][j + 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (j + 1 < crossDefinition.row_count && cells[i + 1][j + 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j - 1 > -1 && cells[i - 1][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i - 1, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i - 1 > -1 && j + 1 < crossDefinition.row_count && cells[i - 1][j + 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i - 1, j + 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 2 < crossDefinition.col_count && j - 1 > -1 && cells[i + 2][j - 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 2, j - 1);
                                }
                            }
                            if (_word == null) {
                                if (i + 2 < crossDefinition.col_count && j + 1 < crossDefinition.row_count && cells[i + 2][j + 1] != null) {
                                    _word = cellIsFirstInWordWithSimpleCaption(i + 2, j + 1);
                                }
                            }
                        }
                        // A caption in the pair's first column or to its left takes (i, j),
                        // otherwise (i + 1, j); the vertical case compares rows the same way.
                        if (_word != null) {
                            //  нашли слово, которое надо поменять
                            Cell _c = _word.getCaptionCell();
                            // пустая клетка на горизонтали
                            if (rightEmpty) {
                                if (_c.getCol() < i + 1) {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i][j] = _c;
                                    _c.setPos(i, j);
                                } else {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i + 1][j] = _c;
                                    _c.setPos(i + 1, j);
                                }
                            } else {
                                // вертикаль
                                if (_c.getRow() < j + 1) {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i][j] = _c;
                                    _c.setPos(i, j);
                                } else {
                                    cells[_c.getCol()][_c.getRow()] = null;
                                    cells[i][j + 1] = _c;
                                    _c.setPos(i, j + 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills single free squares that no caption touches. Neighbours among the eight that begin a
     * word supply their captions, and the first caption that itself touches another caption moves
     * into the free square, leaving its old square null. Because that neighbour begins the word,
     * the moved caption ends within one square of its word's first cell.
     */
    private void processEmptyCells() {
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                if (cells[i][j] != null) continue;
                if (captionIsNear(i, j)) continue;
                ArrayList<Cell> _cells = getCellsAround(i, j);
                ArrayList<Cell> _caption_cells = getCaptionsForCellsBeginningWords(_cells);
                for (int caption_cell = 0; caption_cell < _caption_cells.size(); caption_cell++) {
                    Cell _c = _caption_cells.get(caption_cell);
                    if (captionHasNeighbour(_c)) {
                        cells[_c.getCol()][_c.getRow()] = null;
                        cells[i][j] = _c;
                        _c.setPos(i, j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the right marks on every word; init and initFromString call it just before
     * checkRight() rebuilds them.
     */
    private void resetAll() {
        for (Word _w : words) {
            _w.disrightAll();
        }
    }

    /**
     * Un-marks the up to two words through the cell and drops them from completeWords. updateWords
     * then calls checkRight(Cell) to re-add those that are still correct, so after an edit only
     * words that really match stay complete.
     */
    private void resetWords(Cell _c) {
        if (_c.word1 != null) {
            _c.word1.disrightAll();
            completeWords.remove(_c.word1);
        }
        if (_c.word2 != null) {
            _c.word2.disrightAll();
            completeWords.remove(_c.word2);
        }
        crossDefinition.word_resolved = completeWords.size();
    }

    /**
     * Starts a new timed stretch; timerStop adds the whole seconds elapsed since this moment to
     * the stored time.
     */
    private void timerResume() {
        time_tag = System.currentTimeMillis();
    }

    // _first - первая клетка слова, _caption - вопрос этого слова, _caption_cells - уже задействованные вопросы
    private boolean tryToMoveCaption(Cell _first, Cell _caption, ArrayList<Cell> _caption_cells) {

        // First tries the eight squares around the first cell in the order up-left, left,
        // down-left, up-right, right, down-right, up, down, taking the first null one. Only null
        // is tested, not claims by extended captions. Example: with first cell (5,5), (4,4)
        // occupied and (4,5) free, the caption lands on (4,5).
        int col_now = _first.getCol();
        int row_now = _first.getRow();
        boolean move = false;

        if (col_now - 1 > -1 && row_now - 1 > -1 && cells[col_now - 1][row_now - 1] == null) {
            // слева выше
            col_now--;
            row_now--;
            move = true;
        } else if (col_now - 1 > -1 && cells[col_now - 1][row_now] == null) {
            // левая
            col_now--;
            move = true;
        } else if (col_now - 1 > -1 && row_now + 1 < crossDefinition.row_count && cells[col_now - 1][row_now + 1] == null) {
            // слева ниже
            col_now--;
            row_now++;
            move = true;
        } else if (col_now + 1 < crossDefinition.col_count && row_now - 1 > -1 && cells[col_now + 1][row_now - 1] == null) {
            // справа выше
            col_now++;
            row_now--;
            move = true;
        } else if (col_now + 1 < crossDefinition.col_count && cells[col_now + 1][row_now] == null) {
            // правая
            col_now++;
            move = true;
        } else if (col_now + 1 < crossDefinition.col_count && row_now + 1 < crossDefinition.row_count && cells[col_now + 1][row_now + 1] == null) {
            // справа ниже
            col_now++;
            row_now++;
            move = true;
        } else if (row_now - 1 > -1 && cells[col_now][row_now - 1] == null) {
            // клетка выше
            row_now--;
            move = true;
        } else if (row_now + 1 < crossDefinition.row_count && cells[col_now][row_now + 1] == null) {
            // клетка ниже
            row_now++;
            move = true;
        }

        if (move) {
            // двигаем
            cells[_caption.getCol()][_caption.getRow()] = null;
            cells[col_now][row_now] = _caption;
            _caption.setPos(col_now, row_now);
            return true;
        }

        // With no free square, each caption around the first cell that is not yet in the chain is
        // tried recursively; if it can move near its own word, _caption takes the square it left.
        // Each branch gets its own copy of the chain, so a caption already on the current path is
        // never tried again and the recursion ends. Sibling branches do not share their visits.
        ArrayList<Cell> _cells = getCellsAround(_first.getCol(), _first.getRow());
        ArrayList<Cell> _near_captions = filterCaptions(_cells);

        for (Cell _c : _near_captions) {
            if (_caption_cells.contains(_c)) continue;
            ArrayList<Cell> _cells_tmp = new ArrayList<Cell>(_caption_cells);
            _cells_tmp.add(_c);

            Cell _cell_tmp = _c;
            int col_now_tmp = _cell_tmp.getCol();
            int row_now_tmp = _cell_tmp.getRow();

            _cell_tmp = getFirstCellForCaption(_cell_tmp);
            if (_cell_tmp != null) {
                if (tryToMoveCaption(_cell_tmp, _c, _cells_tmp)) {
                    // двигаем
                    cells[_caption.getCol()][_caption.getRow()] = null;
                    cells[col_now_tmp][row_now_tmp] = _caption;
                    _caption.setPos(col_now_tmp, row_now_tmp);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the word's definition onto whichever caption it now owns, which is how the swaps in
     * changeCaptions1 to 10 carry clues with them. The arrow is computed from the array positions
     * of the caption, first and second cells and added to the first cell. Words therefore need at
     * least two cells, and a first cell shared by two words receives two arrows.
     */
    private void updateArrows(Word _w) {
        _w.getCaptionCell().setDefinition(_w.getDefinition());
        CellArrow ca = Utils.getArrow(getColCell(_w.getCaptionCell()), getRowCell(_w.getCaptionCell()), getColCell(_w.getCells().get(0)), getRowCell(_w.getCells().get(0)), getColCell(_w.getCells().get(1)), getRowCell(_w.getCells().get(1)));
        _w.getCells().get(0).addArrow(ca);
    }

    /**
     * Final load step, and its order matters. Linking comes first because the layout reads word1
     * and word2. Captions are then moved in the grid, extended, pairs near extensions filled,
     * extended again, and finally swapped between words. Arrows come last because they depend on
     * final positions.
     */
    private void updateCellsAfterLoad() {
        // линкуем слова
        for (Word _w : words) {
            // The first word through a cell becomes word1, and any later one overwrites word2, so
            // a cell keeps at most two words. A null entry, left by a coordinate pointing at a
            // free square, throws here; the error is logged and the loop moves to the next word,
            // with the failing word's earlier cells already linked.
            try {
                for (Cell _c : _w.getCells()) {
                    if (_c.word1 == null) {
                        _c.word1 = _w;
                    } else _c.word2 = _w;
                }
            } catch (Exception e) {
                P.info("Ошибка при связке слова " + _w.toString());
            }
        }


        // Caption layout is skipped for the puzzle with this id, leaving its loaded grid unchanged
        // apart from arrows.
        if (crossDefinition.id != 10026) {
            // двигаем подсказки
            changeCaptions();

            // Horizontal extension runs fully, with 1 and then 100, before vertical. A caption
            // with any free square on its row is therefore extended horizontally, and vertical
            // extension only gets the rest.
            extendCaptionsHorizontal(1);
            extendCaptionsHorizontal(100);
            extendCaptionsVertical(1);
            extendCaptionsVertical(100);

            processDoubleEmptyCellsNearExtended();

            // A second round reaches captions next to squares freed by
            // processDoubleEmptyCellsNearExtended.
            extendCaptionsHorizontal(100);
            extendCaptionsVertical(100);

            // changeCaptions2 re-anchors extended captions in the grid; the other passes only
            // reassign captions between words, and each pass sees the result of the previous ones.
            changeCaptions1();
            changeCaptions2();
            changeCaptions3();

            changeCaptions4();
            changeCaptions5();
            changeCaptions6();
            changeCaptions7();
            changeCaptions8();
            changeCaptions9();
            changeCaptions10();
        }


        //проставляем стрелки
        for (Word _w : words) {
            updateArrows(_w);
        }
    }

    /**
     * The cell string lists "col-row" pairs joined by "_": the first pair is the caption and the
     * rest are the letter cells in order. The last pair has no trailing "_" and is read after the
     * loop, so the string needs at least one "_" or substring fails. Coordinates are looked up in
     * the current grid, which must already be filled.
     */
    private void updateWordOnLoad(Word _w) {
        String cells_string = _w.getCellsString();
        // 0-0_1-0_2-0_3-0_4-0

        String caption_pair = cells_string.substring(0, cells_string.indexOf("_"));
        cells_string = cells_string.substring(cells_string.indexOf("_") + 1);

        int col = Integer.parseInt(caption_pair.substring(0, caption_pair.indexOf("-")));
        int row = Integer.parseInt(caption_pair.substring(caption_pair.indexOf("-") + 1));

        Cell _caption = cells[col][row];
        _w.setCaptionCell(_caption);

        while (cells_string.contains("_")) {
            String cell_cur = cells_string.substring(0, cells_string.indexOf("_"));
            cells_string = cells_string.substring(cells_string.indexOf("_") + 1);
            col = Integer.parseInt(cell_cur.substring(0, cell_cur.indexOf("-")));
            row = Integer.parseInt(cell_cur.substring(cell_cur.indexOf("-") + 1));
            _w.addCell(cells[col][row]);
        }
        col = Integer.parseInt(cells_string.substring(0, cells_string.indexOf("-")));
        row = Integer.parseInt(cells_string.substring(cells_string.indexOf("-") + 1));
        _w.addCell(cells[col][row]);
    }

    /**
     * Runs after each edit, inside one database transaction. The words through the edited cell are
     * un-marked first. The sound and vibration check comes before checkRight(Cell), because that
     * call sets vibrated and would otherwise hide a newly solved word. The win is then checked and
     * progress saved; the jump to the next word is skipped when the game is over or the key was
     * backspace. The interstitial is prepared after the commit.
     */
    private void updateWords(Cell _cell, final CustomKey key) {

        if (_cell == null) return;

        P.dbBeginTransaction();

        resetWords(_cell);

        vibrateAndSoundIfNeed(_cell);

        checkRight(_cell);

        boolean finished = checkForEnd();
        updateWordsResolved();

        if (!finished && !CustomKey.KEY_BACK.equals(key)) {
            jumpToNextWord();
        }

        closeKeyBoardIfNeed();

        P.dbCommitTransaction();

        prepareInterstitial();
    }

    /**
     * Reports progress, saves the definition, and preloads an interstitial whenever fewer than 10
     * words remain; 40 words with 31 solved leaves 9. Since this runs after every edit, the
     * preload is requested again on each edit near the end.
     */
    private void updateWordsResolved() {
        if (gameListener != null)
            gameListener.updateProgress(crossDefinition.word_count, crossDefinition.word_resolved);// обновим количество решенных слов у юзера

        if (crossDefinition.word_count - crossDefinition.word_resolved < 10) {
            P.loadInterstitial();
        }

        P.dbUpdateCrossWord(crossDefinition);
    }

    /**
     * A word counts as just solved when it is fully right and not yet flagged as vibrated; one
     * signal is given even if both words through the cell complete at once. Sound and vibration
     * both need a listener, and vibration also needs the setting.
     */
    private void vibrateAndSoundIfNeed(Cell _cell) {
        boolean word_just_resolved = false;
        if (_cell.word1 != null && checkWord(_cell.word1) && !_cell.word1.vibrated) {
            word_just_resolved = true;
        }
        if (!word_just_resolved && _cell.word2 != null && checkWord(_cell.word2) && !_cell.word2.vibrated) {
            word_just_resolved = true;
        }
        if (word_just_resolved && gameListener != null) {
            if (P.vibrateEnabled()) {
                gameListener.vibrate();
            }
            P.playSuccess();
        }
    }

    /**
     * With no selection or a cell already right there is nothing to reveal; openCell itself does
     * not consult this.
     */
    public boolean canOpenCell() {
        if (currentCell == null || currentCell.isRight()) return false;
        return true;
    }

    /**
     * Clicking a caption selects its word and presses the first cell still to fill, falling back
     * to the first cell when getNextCell finds none. Clicking a letter with nothing selected
     * selects that cell and getWord's word. Clicking the selected cell again switches to the other
     * word through it, if any. Clicking another cell of the current word only moves the pressed
     * state, and any other cell switches to its word.
     */
    public void clickCell(Cell _c) {
        if (_c.state.equals(CellState.CS_CAPTION)) {
            Word _word = getWord(_c);
            if (_word != null) {
                if (currentWord != null) {
                    currentWord.unpressAll();
                }
                _word.highlightAll();

                Cell _cell = getNextCell(_word, null);
                if (_cell == null) _cell = _word.getCells().get(0);
                _cell.setSelectedState(CellSelectedState.CSS_PRESSED);

                currentCell = _cell;
                currentWord = _word;
            }
        } else {
            if (currentCell == null) {
                if (currentWord != null)
                    currentWord.unpressAll();

                Word _word = getWord(_c);
                _word.highlightAll();

                _c.setSelectedState(CellSelectedState.CSS_PRESSED);

                currentCell = _c;
                currentWord = _word;
            } else if (currentCell.equals(_c)) {
                Word _word = getAnotherWord(currentWord, _c);
                if (_word != null) {
                    currentWord.unpressAll();
                    currentWord = _word;
                    currentWord.highlightAll();

                    currentCell = _c;
                    _c.setSelectedState(CellSelectedState.CSS_PRESSED);
                }
            } else {
                // если ячейка в текущем слове
                Word _word = cellAreFromTheSameWord(_c, currentCell);
                if (_word != null && _word.equals(currentWord)) {
                    moveSelectionTo(_c);
                } else {
                    currentWord.unpressAll();
                    currentCell.setSelectedState(CellSelectedState.CSS_UNPRESSED);

                    _word = getWord(_c);
                    _word.highlightAll();

                    _c.setSelectedState(CellSelectedState.CSS_PRESSED);

                    currentCell = _c;
                    currentWord = _word;
                }
            }
        }
    }


    /**
     * Counts null squares, including those claimed by extended captions.
     */
    public int getEmptyCount() {
        int count = 0;
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                if (cells[i][j] != null) continue;
                count++;
            }
        }
        return count;
    }


    /**
     * Counts null squares that no extended caption claims.
     */
    public int getEmptyCountWhichNotInWords() {
        int count = 0;
        for (int i = 0; i < crossDefinition.col_count; i++) {
            for (int j = 0; j < crossDefinition.row_count; j++) {
                if (cells[i][j] != null) continue;
                // пустая
                if (!cellIsNotInExtendedCaption(i, j)) continue;
                count++;
            }
        }
        return count;
    }

    /**
     * Together with the three methods below, gives the bounding box of the selected word,
     * including its caption and the caption's extension square; with nothing selected each bound
     * is -1. Example: a HORIZONTAL_LEFT caption at (2,3) with letters (4,3) to (8,3) gives columns
     * 2 to 8.
     */
    public int getMaxColForSelectedWord() {
        int max_col = getSelectedCaptionCellMaxCol();
        if (getSelectedWordFirstCol() > max_col) max_col = getSelectedWordFirstCol();
        if (getSelectedWordLastCol() > max_col) max_col = getSelectedWordLastCol();
        return max_col;
    }

    public int getMaxRowForSelectedWord() {
        int max_row = getSelectedCaptionCellMaxRow();
        if (getSelectedWordFirstRow() > max_row) max_row = getSelectedWordFirstRow();
        if (getSelectedWordLastRow() > max_row) max_row = getSelectedWordLastRow();
        return max_row;
    }

    public int getMinColForSelectedWord() {
        int min_col = getSelectedCaptionCellMinCol();
        if (getSelectedWordFirstCol() < min_col) min_col = getSelectedWordFirstCol();
        if (getSelectedWordLastCol() < min_col) min_col = getSelectedWordLastCol();
        return min_col;
    }

    public int getMinRowForSelectedWord() {
        int min_row = getSelectedCaptionCellMinRow();
        if (getSelectedWordFirstRow() < min_row) min_row = getSelectedWordFirstRow();
        if (getSelectedWordLastRow() < min_row) min_row = getSelectedWordLastRow();
        return min_row;
    }

    /**
     * Definition followed by the letter count in parentheses, so a five-cell word gives its
     * definition plus " (5)". Empty when nothing is selected.
     */
    public String getSelectedCaption() {
        if (currentWord != null) {
            return currentWord.getDefinition() + " (" + currentWord.getCells().size() + ")";
        }
        return "";
    }

    /**
     * Includes the extension square: HORIZONTAL_LEFT reaches one column right of the caption's
     * stored column, while other types stay at it. Returns -1 when no word is selected.
     */
    public int getSelectedCaptionCellMaxCol() {
        if (currentWord == null) return -1;
        Cell _caption = currentWord.getCaptionCell();
        if (_caption.isExtended()) {
            if (_caption.getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT)) {
                return _caption.getCol() + 1;
            } else {
                return _caption.getCol();
            }
        } else {
            return _caption.getCol();
        }
    }

    /**
     * VERTICAL_TOP reaches one row below the caption; other types stay at its row.
     */
    public int getSelectedCaptionCellMaxRow() {
        if (currentWord == null) return -1;
        Cell _caption = currentWord.getCaptionCell();
        if (_caption.isExtended()) {
            if (_caption.getExtendedType().equals(ExtendedType.VERTICAL_TOP)) {
                return _caption.getRow() + 1;
            } else {
                return _caption.getRow();
            }
        } else {
            return _caption.getRow();
        }
    }

    /**
     * HORIZONTAL_RIGHT reaches one column left of the caption; other types stay at its column.
     */
    public int getSelectedCaptionCellMinCol() {
        if (currentWord == null) return -1;
        Cell _caption = currentWord.getCaptionCell();
        if (_caption.isExtended()) {
            if (_caption.getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT)) {
                return _caption.getCol() - 1;
            } else {
                return _caption.getCol();
            }
        } else {
            return _caption.getCol();
        }
    }

    /**
     * VERTICAL_BOTTOM reaches one row above the caption; other types stay at its row.
     */
    public int getSelectedCaptionCellMinRow() {
        if (currentWord == null) return -1;
        Cell _caption = currentWord.getCaptionCell();
        if (_caption.isExtended()) {
            if (_caption.getExtendedType().equals(ExtendedType.VERTICAL_BOTTOM)) {
                return _caption.getRow() - 1;
            } else {
                return _caption.getRow();
            }
        } else {
            return _caption.getRow();
        }
    }

    /**
     * Array position found by scanning the grid with getColCell, or -1 without a selection.
     */
    public int getSelectedCellCol() {
        return currentCell != null ? getColCell(currentCell) : -1;
    }

    public int getSelectedCellRow() {
        return currentCell != null ? getRowCell(currentCell) : -1;
    }

    /**
     * First and last cell positions also come from grid scans, and are -1 when no word is
     * selected.
     */
    public int getSelectedWordFirstCol() {
        return currentWord != null ? getColCell(currentWord.getCells().get(0)) : -1;
    }

    public int getSelectedWordFirstRow() {
        return currentWord != null ? getRowCell(currentWord.getCells().get(0)) : -1;
    }

    public int getSelectedWordLastCol() {
        return currentWord != null ? getColCell(currentWord.getCells().get(currentWord.getCells().size() - 1)) : -1;
    }

    public int getSelectedWordLastRow() {
        return currentWord != null ? getRowCell(currentWord.getCells().get(currentWord.getCells().size() - 1)) : -1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Word> getWords() {
        return words;
    }

    /**
     * The static sizes and a fresh grid are set before customInit reads into it, and the filled
     * grid then goes to addCellsOnStage. wordsOpenedAtStart copies the stored word_resolved before
     * checkRight() recomputes it. Right marks and completeWords are then rebuilt and the timer
     * starts.
     */
    public void init(final CrossDefinition crossDefinition) {
        P.sendEvent(AnalyticEvents.START, Integer.valueOf(crossDefinition.id).toString());
        this.crossDefinition = crossDefinition;

        P.COL_COUNT = crossDefinition.col_count;
        P.ROW_COUNT = crossDefinition.row_count;

        cells = (Cell[][]) Array.newInstance(Cell.class, P.COL_COUNT, P.ROW_COUNT);

        customInit(crossDefinition);

        addCellsOnStage(cells, P.COL_COUNT, P.ROW_COUNT);

        wordsOpenedAtStart = crossDefinition.word_resolved;
        if (gameListener != null)
            gameListener.updateProgress(crossDefinition.word_count, wordsOpenedAtStart);

        resetAll();
        checkRight();
        timerResume();

        P.sendEvent(AnalyticEvents.VERTICAL, Boolean.valueOf(P.CLIENT_HEIGHT > P.CLIENT_WIDTH).toString());
        P.dbAddSettings(Settings.LAST_OPENED_SCAN, String.valueOf(crossDefinition.id));
    }

    /**
     * Text counterpart of init, with crossDefinition created during parsing. Unlike init, it sends
     * no START event, does not record the puzzle as last opened, and appends words to the current
     * list.
     */
    public void initFromString(String text) {
        customInitFromString(text);
        addCellsOnStage(cells, P.COL_COUNT, P.ROW_COUNT);
        wordsOpenedAtStart = crossDefinition.word_resolved;
        if (gameListener != null)
            gameListener.updateProgress(crossDefinition.word_count, wordsOpenedAtStart);
        resetAll();
        checkRight();
        timerResume();
    }

    /**
     * Compares the array columns of the first two cells, and equal columns mean vertical. Returns
     * false with no selection, and needs words of at least two cells.
     */
    boolean isCurrentWordVertical() {
        boolean isVertical = false;
        if (currentWord != null) {
            Cell _first = currentWord.getCells().get(0);
            Cell _second = currentWord.getCells().get(1);

            if (getColCell(_first) == getColCell(_second)) {
                isVertical = true;
            } else {
                isVertical = false;
            }
        }
        return isVertical;
    }

    /**
     * Solved-word count at load, the baseline for needToShowInterstitialAfterGame.
     */
    private int wordsOpenedAtStart = 0;

    /**
     * Counts words solved since load; with 12 solved at load and 20 now, 8 is compared with
     * P.WORDS_RESOLVED_TO_SHOW_ADS.
     */
    public boolean needToShowInterstitialAfterGame() {
        return (crossDefinition.word_resolved - wordsOpenedAtStart >= P.WORDS_RESOLVED_TO_SHOW_ADS);
    }

    /**
     * Reveals the selected cell and advances. When goToNextCell moves, it already re-checks the
     * revealed cell through its own updateWords call; the following updateWords then checks the
     * new current cell, or the revealed one again if the selection did not move. One hint is spent
     * each time, and canOpenCell is not consulted here.
     */
    public void openCell() {
        if (currentCell == null) {
            return;
        }
        currentCell.openByHint();
        goToNextCell();
        updateWords(currentCell, null);
        P.reduceHints(1);
    }

    /**
     * Ignored once the puzzle is done or when the selection is not a normal letter cell; in easy
     * mode a solved current word locks input. Any accepted key, the hint key included, marks the
     * puzzle as started.
     */
    public void pressLetter(final CustomKey key) {
        if (crossDefinition.done == 1) return;
        if (currentCell != null && currentCell.state.equals(CellState.CS_NORMAL)) {

            if (P.modeEasy() && currentWord != null && checkWord(currentWord)) return;
            addStarted();
            Cell old_cell = currentCell;

            switch (key) {
                case KEY_BACK:
                    if (currentWord != null) {

                        // Backspace on a filled cell erases it, or in easy mode only steps back if
                        // the letter is right. On an empty cell it steps back first and erases the
                        // previous cell instead, un-marking that cell's words immediately, since
                        // updateWords only re-checks the old cell.
                        Cell _prev_cell = getPrevCell(currentWord, currentCell);

                        if (!currentCell.getWrittenValue().equals("")) {
                            if (P.modeEasy() && currentCell.isRight()) {
                                moveSelectionTo(_prev_cell);
                            } else {
                                currentCell.deleteValue();
                            }
                        } else {
                            moveSelectionTo(_prev_cell);
                            if (!(P.modeEasy() && currentCell.isRight())) {
                                currentCell.deleteValue();
                                resetWords(currentCell);
                            }
                        }
                    }
                    break;
                case KEY_HINT:
                    if (gameListener != null) {
                        gameListener.useHint();
                    }
                    break;
                default:
                    // A filled cell is overwritten unless easy mode protects a right letter, and
                    // the selection moves only when a next cell exists. An empty cell is filled
                    // and the selection advances, or stays put at the end of the word because
                    // moveSelectionTo ignores null.
                    String letter = Utils.keyToString(key);
                    Cell _next_cell = null;
                    if (currentWord != null && currentCell != null) {
                        _next_cell = getNextCell(currentWord, currentCell);
                    }
                    if (currentCell != null) {
                        if (!currentCell.getWrittenValue().equals("")) {
                            if (!P.modeEasy() || !currentCell.isRight()) {
                                currentCell.setWrittenValue(letter);
                            }
                            if (_next_cell != null) moveSelectionTo(_next_cell);
                        } else {
                            currentCell.setWrittenValue(letter);
                            moveSelectionTo(_next_cell);
                        }
                    }
                    break;
            }
            // Re-checks the cell that was typed into, not the newly selected one. Passing the key
            // lets updateWords skip the jump after backspace.
            updateWords(old_cell, key);
        }
    }

    /**
     * With no current word, picks the lowest-numbered word, skipping solved ones in easy mode.
     * Otherwise, in old mode it first looks for a word crossing the current one at or after the
     * selected cell. Failing that, it takes the word with the smallest number above the current
     * one; failing that, it clears the selection and wraps to the lowest number. With numbers 1,
     * 3, 5, it goes from 3 to 5 and wraps from 5 to 1.
     */
    public void selectNextWord() {
        if (currentWord == null) {
            Word _w = null;
            for (Word __w : words) {
                if (P.modeEasy() && checkWord(__w)) continue;
                if (_w == null || __w.number < _w.number) _w = __w;
            }
            currentWord = _w;
            if (currentWord != null) {
                clickCell(currentWord.getCaptionCell());
            }
        } else {
            Word _word = null;

            if (currentCell != null && P.isNextWordOldMode()) {
                boolean started = false;
                // started turns true at the selected cell, so crossings before it are not
                // considered.
                for (Cell _cell : currentWord.getCells()) {
                    if (!started && _cell.equals(currentCell)) {
                        started = true;
                    }
                    if (!started) continue;

                    if (_cell.word1 != null && !_cell.word1.equals(currentWord) && !_cell.word1.equals(previousWord) && (!P.modeEasy() || !checkWord(_cell.word1))) {
                        _word = _cell.word1;
                        break;
                    }
                    if (_cell.word2 != null && !_cell.word2.equals(currentWord) && !_cell.word2.equals(previousWord) && (!P.modeEasy() || !checkWord(_cell.word2))) {
                        _word = _cell.word2;
                        break;
                    }
                }
            }
            if (_word == null) {
                for (Word _w : words) {
                    if (P.modeEasy() && checkWord(_w)) continue;
                    if (_word == null) {
                        // Keeps the smallest number strictly above the current one; words sharing
                        // the current number are skipped.
                        if (_w.number <= currentWord.number) continue;
                    } else {
                        if (_w.number >= _word.number || _w.number <= currentWord.number) continue;
                    }
                    _word = _w;
                }
            }


            if (_word != null) {
                // The old cell is unpressed and the old word unhighlighted before clickCell
                // highlights the new word.
                if (currentCell != null) currentCell.setSelectedState(CellSelectedState.CSS_UNPRESSED);
                currentWord.unpressAll();
                previousWord = currentWord;
                currentWord = _word;
                clickCell(currentWord.getCaptionCell());
            } else {
                if (currentCell != null) {
                    currentCell.setSelectedState(CellSelectedState.CSS_UNPRESSED);
                    currentCell = null;
                }
                currentWord.unpressAll();
                currentWord = null;

                for (Word _w : words) {
                    if (P.modeEasy() && checkWord(_w)) continue;
                    if (_word == null || _w.number < _word.number) {
                        _word = _w;
                    }
                }
                if (_word != null) {
                    // currentWord was set to null just above, so after a wrap previousWord is null
                    // and the old-mode search excludes nothing.
                    previousWord = currentWord;
                    currentWord = _word;
                    clickCell(currentWord.getCaptionCell());
                }
            }
        }
    }

    /**
     * Mirror of selectNextWord. It picks the highest number when nothing is selected; in old mode,
     * a crossing word found from the first cell up to the selected cell; else the largest number
     * below the current one; else a wrap to the highest. With numbers 1, 3, 5, it goes from 5 to 3
     * and wraps from 1 to 5.
     */
    public void selectPrevWord() {
        if (currentWord == null) {
            Word _w = null;
            for (Word __w : words) {
                if (P.modeEasy() && checkWord(__w)) continue;
                if (_w == null || __w.number > _w.number) _w = __w;
            }
            currentWord = _w;
            if (currentWord != null) {
                clickCell(currentWord.getCaptionCell());
            }
        } else {
            Word _word = null;

            if (currentCell != null && P.isNextWordOldMode()) {
                for (Cell _cell : currentWord.getCells()) {
                    if (_cell.word1 != null && !_cell.word1.equals(currentWord) && !_cell.word1.equals(previousWord) && (!P.modeEasy() || !checkWord(_cell.word1))) {
                        _word = _cell.word1;
                        break;
                    }
                    if (_cell.word2 != null && !_cell.word2.equals(currentWord) && !_cell.word2.equals(previousWord) && (!P.modeEasy() || !checkWord(_cell.word2))) {
                        _word = _cell.word2;
                        break;
                    }
                    // Stops after testing the selected cell, so only crossings up to and including
                    // it count.
                    if (_cell.equals(currentCell)) break;
                }
            }
            if (_word == null) {
                for (Word _w : words) {
                    if (P.modeEasy() && checkWord(_w)) continue;
                    // && binds tighter than ||, so a word is skipped when it is not above the best
                    // found so far, or not below the current number. The survivor is the largest
                    // number below the current one.
                    if (_word != null && _w.number <= _word.number || _w.number >= currentWord.number)
                        continue;
                    _word = _w;
                }
            }
            if (_word != null) {
                if (currentCell != null) currentCell.setSelectedState(CellSelectedState.CSS_UNPRESSED);
                currentWord.unpressAll();
                previousWord = currentWord;
                currentWord = _word;
                clickCell(currentWord.getCaptionCell());
            } else {
                if (currentCell != null) {
                    currentCell.setSelectedState(CellSelectedState.CSS_UNPRESSED);
                    currentCell = null;
                }
                currentWord.unpressAll();
                currentWord = null;

                for (Word _w : words) {
                    if (P.modeEasy() && checkWord(_w)) continue;
                    if (_word == null || _w.number > _word.number) {
                        _word = _w;
                    }
                }
                if (_word != null) {
                    previousWord = currentWord;
                    currentWord = _word;
                    clickCell(currentWord.getCaptionCell());
                }
            }
        }
    }

    /**
     * May be null; every use of the listener in this class checks for that.
     */
    public void setGameListener(IUIEvents gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Adds the whole seconds since the last timerResume or timerStop, truncated; 125400 ms adds
     * 125. The screen stops it more than once (win, menu, hide), each counting its own stretch.
     */
    public void timerStop() {
        crossDefinition.time += (System.currentTimeMillis() - time_tag) / 1000;
        time_tag = System.currentTimeMillis();
        // The new total is saved immediately, so each stretch is stored even if no other update
        // follows.
        P.dbUpdateCrossWord(crossDefinition);
    }

    /**
     * Exact match on the word's text; returns the first hit in list order, or null when none
     * matches.
     */
    public Word getWord(String word) {
        for (Word _w : words) {
            if (_w.getText().equals(word)) return _w;
        }
        return null;
    }

    /**
     * Incremental version of checkRight() for the up to two words through one cell. Each word that
     * is fully right is marked, flagged as vibrated and added once to completeWords, whose size
     * becomes word_resolved.
     */
    private void checkRight(Cell _cell) {
        if (_cell.word1 != null) {
            if (checkWord(_cell.word1)) {
                _cell.word1.rightAll();
                _cell.word1.vibrated = true;
                if (!completeWords.contains(_cell.word1)) completeWords.add(_cell.word1);
            }
        }

        if (_cell.word2 != null) {
            if (checkWord(_cell.word2)) {
                _cell.word2.rightAll();
                _cell.word2.vibrated = true;
                if (!completeWords.contains(_cell.word2)) completeWords.add(_cell.word2);
            }
        }

        crossDefinition.word_resolved = completeWords.size();
    }
}
