/*
 * Parses a text layout into a grid of CellTemp slots and a list of WordTemp entries, then moves
 * captions into empty slots and swaps or shifts captions so that, in the patterns it matches, a
 * caption ends up orthogonally next to its word's first letter. initFromString hands the text to
 * customInitFromString, which builds cells and crossDefinition, creates each word and resolves its
 * caption and letters through updateWordOnLoad, then calls updateCellsAfterLoad. That method links
 * letters back to words and runs the rearranging passes in a fixed order over the shared grid and
 * word list, each pass seeing the grid as the previous one left it.
 */
package com.quavoto.scanword.collection.generator;

import com.quavoto.scanword.collection.enums.CellState;
import com.quavoto.scanword.collection.enums.ExtendedType;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.logic.P;

import java.util.ArrayList;

/**
 * Every member assumes initFromString has already run: cells and crossDefinition stay null until
 * the size segment is parsed, so any neighbour check before that throws a NullPointerException.
 * Parsing also writes the grid size into the static P.COL_COUNT and P.ROW_COUNT, which a later
 * parse by any instance overwrites.
 */
public class GameManagerTemp {
    /**
     * Indexed as cells[column][row], matching col_count by row_count; null marks an empty slot.
     * Every move in this class clears the old slot, stores the cell at the new slot and calls
     * setPos, keeping a cell's getCol/getRow equal to its indexes, which all neighbour lookups
     * rely on.
     */
    public  CellTemp cells[][] = null;
    /**
     * Kept in load order; every lookup by caption or by first letter returns the first match in
     * this order, so earlier words win ties.
     */
    private  final ArrayList<WordTemp> words = new ArrayList<>();
    /**
     * Supplies col_count and row_count, the bounds of every neighbour test; built once per parse
     * from the size segment.
     */
    private CrossDefinition crossDefinition = null;


    /**
     * True when one of the four orthogonal slots around the caption's current position holds a
     * caption; diagonals are not checked. processEmptyCells only takes a caption out of its slot
     * when this holds. The position comes from getCol/getRow, so the cell must already be placed
     * in the grid.
     */
    private boolean captionHasNeighbour(CellTemp captionCell) {
        int x = captionCell.getCol();
        int y = captionCell.getRow();

        if ((x - 1 > -1) && (null != cells[x - 1][y] && cellIsCaption(cells[x - 1][y]))) return true;
        if ((x + 1 < crossDefinition.col_count) && (null != cells[x + 1][y] && cellIsCaption(cells[x + 1][y])))
            return true;
        if ((y - 1 > -1) && (null != cells[x][y - 1] && cellIsCaption(cells[x][y - 1]))) return true;
        if ((y + 1 < crossDefinition.row_count) && (null != cells[x][y + 1] && cellIsCaption(cells[x][y + 1])))
            return true;
        return false;
    }

    /**
     * Same four-slot test as captionHasNeighbour but on raw coordinates, used for empty slots that
     * have no cell object to read a position from.
     */
    private boolean captionIsNear(int x, int y) {
        if ((x - 1 > -1) && (null != cells[x - 1][y] && cellIsCaption(cells[x - 1][y]))) return true;
        if ((x + 1 < crossDefinition.col_count) && (null != cells[x + 1][y] && cellIsCaption(cells[x + 1][y])))
            return true;
        if ((y - 1 > -1) && (null != cells[x][y - 1] && cellIsCaption(cells[x][y - 1]))) return true;
        if ((y + 1 < crossDefinition.row_count) && (null != cells[x][y + 1] && cellIsCaption(cells[x][y + 1])))
            return true;
        return false;
    }

    /**
     * Null-safe so callers can pass grid slots directly; an empty slot counts as not a caption.
     */
    private static boolean cellIsCaption(CellTemp cell){
        return (null != cell && cell.isCaption());
    }
    /**
     * A caption that does not report itself as extended; the near-extended pass uses this so
     * extended captions neither block a pair nor get moved into it.
     */
    private boolean cellIsSmallCaption(CellTemp cell){
        return (null != cell && cell.isCaption()&& !cell.isExtended());
    }
    /**
     * Linear scan returning the first word whose first letter sits at (x, y), or null. Each word
     * needs at least one letter cell, since get(0) throws on an empty list.
     */
    private WordTemp cellIsFirstInWord(int x, int y) {
        for (WordTemp w : words) {
            CellTemp cell = w.getCells().get(0);
            if (cell.getCol() == x && cell.getRow() == y) {
                return w;
            }
        }
        return null;
    }


    /**
     * Like cellIsFirstInWord, but a word whose caption is extended is skipped and scanning goes
     * on, so a later word starting on the same slot with a plain caption can still be returned.
     */
    private WordTemp cellIsFirstInWordWithSimpleCaption(int x, int y) {
        for (WordTemp w : words) {
            CellTemp cell = w.getCells().get(0);
            if (cell.getCol() == x && cell.getRow() == y) {
                if(!w.getCaptionCell().isExtended()) {
                    return w;
                }
            }
        }
        return null;
    }


    /**
     * False when slot (x, y) is claimed by an adjacent extended caption, matching how the extend
     * passes assign types: HORIZONTAL_LEFT goes to a caption whose right slot was free, so a slot
     * whose left neighbour is HORIZONTAL_LEFT is covered; HORIZONTAL_RIGHT covers its left slot,
     * VERTICAL_TOP the slot below it (y+1) and VERTICAL_BOTTOM the slot above it (y-1). Example: a
     * HORIZONTAL_LEFT caption at (0, 2) makes this return false for (1, 2).
     */
    private boolean cellIsNotInExtendedCaption(int x, int y) {

        if ((x - 1 > -1) && (null != cells[x - 1][y] && cells[x - 1][y].isExtended() && cells[x - 1][y].getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT)))
            return false;
        if ((x + 1 < crossDefinition.col_count) && (null != cells[x + 1][y] && cells[x + 1][y].isExtended() && cells[x + 1][y].getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT)))
            return false;

        if ((y - 1 > -1) && (null != cells[x][y - 1] && cells[x][y - 1].isExtended() && cells[x][y - 1].getExtendedType().equals(ExtendedType.VERTICAL_TOP)))
            return false;
        if ((y + 1 < crossDefinition.row_count) && (null != cells[x][y + 1] && cells[x][y + 1].isExtended() && cells[x][y + 1].getExtendedType().equals(ExtendedType.VERTICAL_BOTTOM)))
            return false;
        return true;
    }

    /**
     * First rearranging pass. Between two single-slot fills it looks for captions with no free
     * unclaimed orthogonal slot and exactly one orthogonal caption neighbour, and tries to move
     * that neighbour next to its own word's first letter; a successful move empties a slot beside
     * the boxed-in caption. Two pair fills follow.
     */
    private void changeCaptions() {
        processEmptyCells();
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                CellTemp cell = cells[x][y];
                // emptyCellsCountNear returns 0 to 4, so <= 0 means exactly zero free orthogonal
                // slots.
                if(null!=cell && cell.isCaption() && emptyCellsCountNear(x,y) <= 0){
                    ArrayList<CellTemp> nearCells = getCellsAroundOnVerticalOrHorizontal(x,y);

                    ArrayList<CellTemp>means = filterCaptions(nearCells);
                    // With two or more caption neighbours nothing is tried; with none there is
                    // nothing to move.
                    if(means.size() == 1) {
                        // Seeds the list of captions the recursive search must not move: the
                        // boxed-in caption and the neighbour being moved, so the chain never
                        // shifts either of them as a blocker.
                        ArrayList<CellTemp> means_old = new ArrayList<>();
                        means_old.add(cells[x][y]);
                        means_old.add(means.get(0));
                        // The free slot is searched around the first letter of the neighbour's
                        // word, so the moved caption stays adjacent to the word it labels; null
                        // means no word uses that caption and the move is skipped.
                        CellTemp c = getFirstCellForCaption(means.get(0));
                        if(c != null) {
                            tryToMoveCaption(c, means.get(0), means_old);
                        }

                    }
                }

            }
        }
         // Run twice: captions moved by the first run leave their old slots empty, and the second
         // run can pair those new gaps up.
         processDoubleEmptyCells();
         processDoubleEmptyCells();

         // Repeats the single-slot fill on the layout the moves above produced.
         processEmptyCells();
    }

    /**
     * Swaps captions between a vertical word w and a neighbouring word. w's caption sits one
     * column left and one row below its first letter; if the slot above that caption holds a
     * caption whose word starts one column right and one row lower, the two words exchange
     * captions. Example: w caption (2, 5), start (3, 4); other caption (2, 4), start (3, 5);
     * afterwards w has (2, 4) and the other word (2, 5), each directly left of its start. Only
     * word-to-caption links change; the grid is untouched.
     */
    private void changeCaptions1 (){
        for (WordTemp w : words) {
            if (w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() + 1 == cell2.getCol() && cell1.getRow() - 1 == cell2.getRow()){
                    if(cell1.getCol() == 0) {
                        continue;
                    }
                    // Row getRow() - 1 is in range here because w's first letter already sits on
                    // it.
                    CellTemp nearCapCell = cells[cell1.getCol()][cell1.getRow() - 1];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        CellTemp cell3 = w2.getCells().get(0);
                        if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                            w.setCaptionCell(nearCapCell);
                            w2.setCaptionCell(cell1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Two vertical words whose captions sit side by side: w's caption is diagonally up-left of its
     * start (start at column+1, row+1), and the slot right of it labels a vertical word starting
     * directly below w's caption. Swapping leaves each caption directly above its own start.
     * Example: w caption (4, 1), start (5, 2); neighbour (5, 1), start (4, 2); afterwards w has
     * (5, 1) and the neighbour's word (4, 1).
     */
    private void changeCaptions10 (){
        for (WordTemp w : words) {
            if (w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);
                if(cell1.getCol() + 1 == cell2.getCol() && cell1.getRow() + 1 == cell2.getRow()){
                    if(cell1.getCol() == crossDefinition.col_count) {
                        continue;
                    }
                    // Column getCol() + 1 is in range because w's first letter already occupies
                    // it.
                    CellTemp nearCapCell = cells[cell1.getCol() + 1][cell1.getRow()];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() - 1 == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a diagonal caption-to-start offset into an orthogonal one for extended captions, by
     * moving the caption into the other slot of its two-slot block and flipping its type so the
     * block still covers the same two slots. Five type and offset combinations are handled; any
     * other extended caption is left alone. The grid and the caption's position change, word links
     * do not.
     */
    private void changeCaptions2 (){
        for (WordTemp w : words) {
            CellTemp cell1 = w.getCaptionCell();
            if(cell1.isExtended()){
                CellTemp stwcell = w.getCells().get(0);
                // VERTICAL_TOP covers the slot below; with the start at (col + 1, row + 1) the
                // caption steps down into that slot, becomes VERTICAL_BOTTOM covering its old
                // slot, and ends directly left of the start. Example: caption (2, 3), start (3, 4)
                // gives caption (2, 4).
                if(cell1.getExtendedType().equals(ExtendedType.VERTICAL_TOP) && ((cell1.getCol() + 1 == stwcell.getCol() && cell1.getRow() + 1 == stwcell.getRow()))){

                    // Both index expressions read the caption's current position, so setPos must
                    // come after the two grid writes.
                    cells[cell1.getCol()][cell1.getRow() + 1] = cell1;
                    cells[cell1.getCol()][cell1.getRow() ] = null;
                    cell1.setPos(cell1.getCol(), cell1.getRow() + 1);
                    cell1.setExtendedType(ExtendedType.VERTICAL_BOTTOM);
                }
                else if(cell1.getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT) && ((cell1.getCol() - 1 == stwcell.getCol() && cell1.getRow() + 1 == stwcell.getRow()))){

                    // HORIZONTAL_RIGHT covers the slot to its left; with the start one column left
                    // and one row lower, the caption steps left into that slot, becomes
                    // HORIZONTAL_LEFT covering its old slot, and ends directly above the start.
                    cells[cell1.getCol() - 1][cell1.getRow() ] = cell1;
                    cells[cell1.getCol() ][cell1.getRow() ] = null;
                    cell1.setPos(cell1.getCol() -1 , cell1.getRow());
                    cell1.setExtendedType(ExtendedType.HORIZONTAL_LEFT);
                }
                else if(cell1.getExtendedType().equals(ExtendedType.HORIZONTAL_RIGHT) && ((cell1.getCol() - 1 == stwcell.getCol() && cell1.getRow() - 1 == stwcell.getRow()))){

                    // Same move as the case above for a start one column left and one row higher;
                    // the caption ends directly below the start.
                    cells[cell1.getCol() - 1][cell1.getRow() ] = cell1;
                    cells[cell1.getCol() ][cell1.getRow() ] = null;
                    cell1.setPos(cell1.getCol() -1 , cell1.getRow());
                    cell1.setExtendedType(ExtendedType.HORIZONTAL_LEFT);
                }
                else if(cell1.getExtendedType().equals(ExtendedType.HORIZONTAL_LEFT) && ((cell1.getCol() + 1 == stwcell.getCol() && cell1.getRow() + 1 == stwcell.getRow()))){

                    // Mirror of the HORIZONTAL_RIGHT case: the caption steps right into its
                    // covered slot, becomes HORIZONTAL_RIGHT and ends directly above a start that
                    // was one column right and one row lower.
                    cells[cell1.getCol() + 1][cell1.getRow() ] = cell1;
                    cells[cell1.getCol() ][cell1.getRow() ] = null;
                    cell1.setPos(cell1.getCol() + 1 , cell1.getRow());
                    cell1.setExtendedType(ExtendedType.HORIZONTAL_RIGHT);
                }
                else if(cell1.getExtendedType().equals(ExtendedType.VERTICAL_BOTTOM) && ((cell1.getCol() + 1 == stwcell.getCol() && cell1.getRow() - 1 == stwcell.getRow()))){

                    // VERTICAL_BOTTOM covers the slot above; with the start at (col + 1, row - 1)
                    // the caption steps up, becomes VERTICAL_TOP and ends directly left of the
                    // start.
                    cells[cell1.getCol() ][cell1.getRow() - 1] = cell1;
                    cells[cell1.getCol() ][cell1.getRow() ] = null;
                    cell1.setPos(cell1.getCol() , cell1.getRow() - 1);
                    cell1.setExtendedType(ExtendedType.VERTICAL_TOP);
                }

            }
        }
    }

    /**
     * Vertical word w whose caption is directly above its start; if the slot left of that caption
     * labels a horizontal word beginning on the same letter (one column right, one row down from
     * that neighbour), the captions swap. The horizontal word then owns the slot directly above
     * the shared start and the vertical word the diagonal one. Example: w caption (3, 2), start
     * (3, 3), neighbour (2, 2) gives w (2, 2), other word (3, 2).
     */
    private void changeCaptions3 (){
        for (WordTemp w : words) {
            if (w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() == cell2.getCol() && cell1.getRow() + 1 == cell2.getRow()){
                    if(cell1.getCol() == 0) {
                        continue;
                    }
                    // getCol() - 1 is in range because column 0 was skipped just above.
                    CellTemp nearCapCell = cells[cell1.getCol() -1][cell1.getRow()];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(!w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Vertical word w with its caption diagonally up-left of its start; if the slot below that
     * caption, directly left of the start, labels a horizontal word beginning on the same letter,
     * the captions swap. The vertical word then owns the slot directly left of the start and the
     * horizontal word the diagonal one. Example: w caption (1, 4), start (2, 5), neighbour (1, 5)
     * gives w (1, 5), other word (1, 4).
     */
    private void changeCaptions4 (){
        for (WordTemp w : words) {
            if (w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() + 1 == cell2.getCol() && cell1.getRow() + 1 == cell2.getRow()){
                    if(cell1.getRow() == crossDefinition.row_count) {
                        continue;
                    }
                    // Row getRow() + 1 is in range because w's first letter sits on it.
                    CellTemp nearCapCell = cells[cell1.getCol()][cell1.getRow() + 1];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(!w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Vertical word w with its caption diagonally up-right of its start; if the slot left of that
     * caption, directly above the start, labels a horizontal word beginning on the same letter,
     * they swap, so the vertical word owns the slot directly above and the horizontal word the
     * diagonal one. Example: w caption (4, 0), start (3, 1), neighbour (3, 0) gives w (3, 0),
     * other word (4, 0).
     */
    private void changeCaptions5 (){
        for (WordTemp w : words) {
            if (w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() - 1 == cell2.getCol() && cell1.getRow() + 1 == cell2.getRow()){
                    if(cell1.getCol() == 0) {
                        continue;
                    }
                    CellTemp nearCapCell = cells[cell1.getCol() -1][cell1.getRow() ];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(!w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol()  == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Vertical word w whose caption is diagonally down-left of its start, with the slot above that
     * caption, directly left of the start, labelling a horizontal word that starts directly right
     * of w's caption. After the swap each caption is directly left of its own start. Example: w
     * caption (0, 3), start (1, 2); neighbour (0, 2), other start (1, 3); afterwards w has (0, 2)
     * and the other word (0, 3).
     */
    private void changeCaptions6 (){
        for (WordTemp w : words) {
            if (w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() + 1 == cell2.getCol() && cell1.getRow() - 1 == cell2.getRow()){
                    if(cell1.getRow() == 0) {
                        continue;
                    }
                    CellTemp nearCapCell = cells[cell1.getCol() ][cell1.getRow() - 1];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(!w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same geometry and swap as changeCaptions6, except that w must be horizontal; both words are
     * then horizontal and each caption ends directly left of its start.
     */
    private void changeCaptions7 (){
        for (WordTemp w : words) {
            if (!w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() + 1 == cell2.getCol() && cell1.getRow() - 1 == cell2.getRow()){
                    if(cell1.getRow() == 0) {
                        continue;
                    }
                    CellTemp nearCapCell = cells[cell1.getCol() ][cell1.getRow() - 1];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(!w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Horizontal word w with its caption diagonally down-left of its start; if the slot above that
     * caption, directly left of the start, labels a vertical word beginning on the same letter,
     * the captions swap. The horizontal word then owns the slot directly left of the start and the
     * vertical word the diagonal one. Example: w caption (2, 6), start (3, 5), neighbour (2, 5)
     * gives w (2, 5), other word (2, 6).
     */
    private void changeCaptions8 (){
        for (WordTemp w : words) {
            if (!w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() + 1 == cell2.getCol() && cell1.getRow() - 1 == cell2.getRow()){
                    if(cell1.getRow() == 0) {
                        continue;
                    }
                    CellTemp nearCapCell = cells[cell1.getCol() ][cell1.getRow() - 1];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Horizontal word w with its caption diagonally up-right of its start; if the slot left of
     * that caption, directly above the start, labels a vertical word starting directly below w's
     * caption, the captions swap and each ends directly above its own start. Example: w caption
     * (5, 3), start (4, 4); neighbour (4, 3), other start (5, 4); afterwards w has (4, 3) and the
     * other word (5, 3).
     */
    private void changeCaptions9 (){
        for (WordTemp w : words) {
            if (!w.isVertical()) {
                CellTemp cell1 = w.getCaptionCell();
                CellTemp cell2 = w.getCells().get(0);

                if(cell1.getCol() - 1 == cell2.getCol() && cell1.getRow() + 1 == cell2.getRow()){
                    if(cell1.getCol() == 0) {
                        continue;
                    }
                    CellTemp nearCapCell = cells[cell1.getCol() - 1][cell1.getRow() ];
                    if(nearCapCell != null && nearCapCell.isCaption()) {
                        WordTemp w2 = getWord(nearCapCell);
                        if(w2.isVertical()) {
                            CellTemp cell3 = w2.getCells().get(0);
                            if(nearCapCell.getCol() + 1 == cell3.getCol() && nearCapCell.getRow() + 1 == cell3.getRow()){
                                w.setCaptionCell(nearCapCell);
                                w2.setCaptionCell(cell1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the text on "%%" and handles segments by index i: 0 is the name, 1 the size
     * "COLSxROWS", 2 is not read, 3 to ROW_COUNT + 2 are grid rows (row y = i - 3), ROW_COUNT + 3
     * is not read, and later segments are word records until one equals "#####". Example: for size
     * "5x4" rows are segments 3 to 6 and records start at segment 8. Text without "%%" makes
     * indexOf return -1 and substring throw.
     */
    private void customInitFromString(String str){
        String captionStr = str.substring(0, str.indexOf("%%"));
        String restStr = str.substring(str.indexOf("%%")+2);
        String crossName = "";
        int i = 0;
        // captionStr always holds segment i and restStr the unread remainder; the loop stops once
        // restStr is empty, so the segment moved into captionStr on the last advance is never
        // handled.
        while(!restStr.equals("")){
            if(i == 0){
                crossName = captionStr;
            }else if(i == 1){
                // Segment 1 must be two integers around an "x", such as 15x11 (15 columns, 11
                // rows); Integer.parseInt throws NumberFormatException on anything else. The size
                // goes into the static P fields, which the row and record branches read for the
                // rest of the parse.
                P.COL_COUNT = Integer.parseInt(captionStr.substring(0,captionStr.indexOf("x")));
                P.ROW_COUNT = Integer.parseInt(captionStr.substring(captionStr.indexOf("x")+1));
                cells = new CellTemp[P.COL_COUNT][P.ROW_COUNT];
                // Only the name and the size come from the text; the other constructor arguments
                // are fixed.
                crossDefinition = new CrossDefinition(1, crossName,P.COL_COUNT, P.ROW_COUNT, 0, 0,0, 0L);
            }else if(i > 2 && i <P.ROW_COUNT+3){
                int y = i - 3;
                int x = 0;
                while(!captionStr.equals("")){
                    // A token runs up to the next space and only its character at index 1 is kept,
                    // so every token needs two or more characters, the row must end with a space,
                    // and a row may hold at most COL_COUNT tokens.
                    String s1 = captionStr.substring(0, captionStr.indexOf(" ")).substring(1, 2);
                    captionStr = captionStr.substring(captionStr.indexOf(" ")+1);

                    // "_" and "*" leave the slot null, that is empty; "#" creates a cell through
                    // the no-argument constructor; any other character creates a cell holding that
                    // character. Each created cell gets setPos so its position matches its
                    // indexes.
                    switch (s1) {
                        case "_":
                        case "*":
                            break;
                        case "#":
                            cells[x][y] = new CellTemp();
                            cells[x][y].setPos(x, y);
                            break;
                        default:
                            cells[x][y] = new CellTemp(s1);
                            cells[x][y].setPos(x, y);
                            break;
                    }
                    x++;
                }
            }
            // Disjoint from the row branch, which ends at ROW_COUNT + 2; segment ROW_COUNT + 3
            // falls between the two and is skipped.
            if(i > P.ROW_COUNT+3){

                // A segment equal to ##### ends parsing early; updateCellsAfterLoad still runs
                // afterwards.
                if(captionStr.equals("#####")) {
                    break;
                }

                // A record holds at least four ";"-separated fields: the id, a field passed as the
                // constructor's third argument, a skipped field, and the rest as the coordinate
                // text. Example: a;b;c;2-0_3-0 gives id a, acsz b and coordinates 2-0_3-0.
                String idStr = captionStr.substring(0, captionStr.indexOf(";"));
                captionStr = captionStr.substring(captionStr.indexOf(";")+1);
                String acszStr = captionStr.substring(0, captionStr.indexOf(";"));
                captionStr= captionStr.substring(captionStr.indexOf(";")+1);
                String posStr = captionStr.substring(captionStr.indexOf(";")+1);
                WordTemp w = new WordTemp(idStr, posStr, acszStr);
                words.add(w);
                // The word is resolved against the grid at once, so every grid row must come
                // before the records.
                updateWordOnLoad(w);
System.out.print("");
            }
            i++;
            // Advance: the next segment moves into captionStr; when no separator remains, the
            // whole tail becomes captionStr and restStr empties, ending the loop before that tail
            // is handled.
            if(restStr.contains("%%")){
                captionStr = restStr.substring(0, restStr.indexOf("%%"));
                restStr = restStr.substring(restStr.indexOf("%%") + 2);
            }else{
                captionStr = restStr;
                restStr = "";
            }
        }
        // Runs once, after every word exists, because the passes look words up across the whole
        // list.
        updateCellsAfterLoad();
    }

    /**
     * Counts orthogonal slots around (x, y) that are empty and not claimed by an extended caption,
     * from 0 to 4; diagonals are ignored. Example: a caption in the top-left corner whose right
     * slot is empty and unclaimed and whose lower slot holds a letter gives 1.
     */
    private int emptyCellsCountNear(int x, int y) {
        int count = 0;
        if ((x - 1 > -1) && (cells[x - 1][y] == null) && cellIsNotInExtendedCaption(x-1, y)) count++;
        if ((x + 1 < crossDefinition.col_count) && (cells[x + 1][y] == null) && cellIsNotInExtendedCaption(x+1, y)) count++;

        if ((y - 1 > -1) && (cells[x][y - 1] == null) && cellIsNotInExtendedCaption(x, y-1)) count++;
        if ((y + 1 < crossDefinition.row_count) && (cells[x][y + 1] == null) && cellIsNotInExtendedCaption(x, y+1)) count++;
        return count;


    }
    /**
     * Makes captions two-slot blocks spanning an empty neighbour in the same row. criteria 1
     * limits this to captions with at most one free orthogonal slot; any other value, such as the
     * 100 used by updateCellsAfterLoad, drops the limit. The right slot is preferred
     * (HORIZONTAL_LEFT), the left one is the fallback (HORIZONTAL_RIGHT).
     * cellIsNotInExtendedCaption keeps a slot from being claimed twice: once (0, 0) has taken (1,
     * 0), a caption at (2, 0) cannot take (1, 0) as its left slot.
     */
    private void extendCaptionsHorizontal(int criteria) {
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                CellTemp currentCell = cells[x][y];
                // Captions already reporting isExtended keep their current type.
                if (null != currentCell && currentCell.state.equals(CellState.CS_CAPTION) ) {
                    if(!currentCell.isExtended()) {
                        if (criteria != 1 || emptyCellsCountNear(x, y) <= 1) {
                            if ((x + 1 < crossDefinition.col_count) && (cells[x + 1][y] == null) && cellIsNotInExtendedCaption(x+1, y)) {
                                currentCell.setExtendedType(ExtendedType.HORIZONTAL_LEFT);
                            }else if ((x - 1 > -1) && (cells[x - 1][y] == null) && cellIsNotInExtendedCaption(x-1, y)){

                                currentCell.setExtendedType(ExtendedType.HORIZONTAL_RIGHT);
                            }
                        }
                    }


                }
            }
        }
    }

    /**
     * Vertical counterpart: the slot below (y + 1) is preferred and gives VERTICAL_TOP, the slot
     * above gives VERTICAL_BOTTOM. criteria works the same way. Run after the horizontal passes,
     * it only reaches captions those left unextended.
     */
    private void extendCaptionsVertical(int criteria) {
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                CellTemp currentCell = cells[x][y];

                if (null != currentCell && currentCell.state.equals( CellState.CS_CAPTION)) {
                    if(!currentCell.isExtended()) {
                        if (criteria != 1 || emptyCellsCountNear(x, y) <= 1) {
                            if ((y + 1 < crossDefinition.row_count) && (cells[x][y + 1] == null) && cellIsNotInExtendedCaption(x, y+1)) {

                                currentCell.setExtendedType(ExtendedType.VERTICAL_TOP);
                            }else if ((y - 1 > -1) && (cells[x][y - 1] == null) && cellIsNotInExtendedCaption(x, y-1)){

                                currentCell.setExtendedType(ExtendedType.VERTICAL_BOTTOM);
                            }
                        }
                    }


                }
            }
        }
    }


    /**
     * Keeps the captions of a neighbour list in their original order; the input has no nulls, as
     * both neighbour collectors skip empty slots.
     */
    private ArrayList<CellTemp> filterCaptions( ArrayList<CellTemp> nearCells){
        ArrayList<CellTemp> filtered = new ArrayList<>();
        for(int i = 0; i < nearCells.size(); i++){
            if(nearCells.get(i).isCaption()){
                filtered.add(nearCells.get(i));
            }
        }
        return  filtered;
    }

    /**
     * For each cell that is the first letter of word1, or else of word2, collects that word's
     * caption; other cells add nothing, so each cell adds at most one caption, in the order of the
     * input list. Relies on the word1/word2 links set in updateCellsAfterLoad.
     */
    private ArrayList<CellTemp> getCaptionsForCellsBeginningWords(ArrayList<CellTemp> nearCells){
        ArrayList<CellTemp> filtered = new ArrayList<>();
        for(int i = 0; i < nearCells.size(); i++){
            CellTemp c = nearCells.get(i);
            if(c.word1 !=null && c.word1.getCells().get(0).equals(c)){
                filtered.add(c.word1.getCaptionCell());
            }else if(c.word2 !=null && c.word2.getCells().get(0).equals(c)){
                filtered.add(c.word2.getCaptionCell());
            }
        }
        return  filtered;
    }

    /**
     * First word in list order whose caption is capCell, answered with its first letter; null when
     * capCell labels no word.
     */
    private CellTemp getFirstCellForCaption(CellTemp capCell){
        for (WordTemp w : words) {
            if(w.getCaptionCell().equals(capCell)) {
                return w.getCells().get(0);
            }
        }
        return  null;
    }

    /**
     * Finds the word capCell labels. When it labels none, a word that uses capCell as a letter is
     * returned instead, preferring one where it is the first letter, else the first word
     * containing it anywhere; null when neither matches.
     */
    private WordTemp getWord(CellTemp capCell){
        for (WordTemp w : words) {
            if(w.getCaptionCell().equals(capCell)) {
                return w;
            }
        }
        // может не быть определения
        WordTemp werror = null;
        for (WordTemp w : words) {
            for (CellTemp cell : w.getCells()) {
                if (cell.equals(capCell)) {
                    if (cell.equals(w.getCells().get(0))) {
                        return w;
                    } else {
                        // Only the first word containing capCell elsewhere is kept, and a later
                        // word starting on capCell still wins over it.
                        if (werror == null) {
                            werror = w;
                        }
                    }
                }
            }
        }
        return werror;
    }

    /**
     * Tries to put capCell into a free slot among the eight around emptyOfCap, the first letter of
     * capCell's word, and returns true once capCell has moved. If all eight are filled, it moves
     * another caption found there out of the way, recursively, and takes that caption's old slot.
     * Captions in useCapCell are never moved again, so each branch ends after at most as many
     * levels as there are captions.
     */
    private boolean tryToMoveCaption(CellTemp emptyOfCap, CellTemp capCell, ArrayList<CellTemp> useCapCell){

        int x = emptyOfCap.getCol();
        int y = emptyOfCap.getRow();
        // с какой стороны можно переместить капшен - начинаем с лева верх
        boolean canMove = true;

        // Search order (x-1, y-1), (x-1, y), (x-1, y+1), (x+1, y-1), (x+1, y), (x+1, y+1), (x,
        // y-1), (x, y+1); the first empty slot wins, and claims of extended captions are not
        // checked. Example: a letter at (3, 2) with (2, 1) empty sends the caption to (2, 1) even
        // when (2, 2) is empty too.
        if(x - 1 > -1 && y - 1 > -1 && cells[x-1][y-1] == null){
            x--; y--;
        }else if(x - 1 > -1&& cells[x-1][y] == null){
            x--;
        }else if((x - 1 > -1)&&(y+1 < crossDefinition.row_count)&&cells[x-1][y+1] == null){
            x--; y++;
        }else if((x + 1 < crossDefinition.col_count)&&(y-1 > -1)&&cells[x+1][y-1] == null){
            x++; y--;
        }else if((x + 1 < crossDefinition.col_count)&&cells[x+1][y] == null){
            x++;
        }else if((x + 1 < crossDefinition.col_count)&&(y + 1 < crossDefinition.row_count)&&cells[x+1][y+1] == null){
            x++; y++;
        }else if((y - 1 > -1)&&cells[x][y-1] == null){
            y--;
        }else if((y + 1 < crossDefinition.row_count)&&cells[x][y+1] == null){
            y++;
        } else{
            // капшен не переместить
            canMove = false;
        }
        if(canMove){
            // The old slot is read from capCell before setPos changes its position.
            cells[capCell.getCol()][capCell.getRow()] = null;

            cells[x][y] = capCell;
            capCell.setPos(x, y);

            return  true;
        }else{
            // найти варианты вокруг current и попробовать их
            ArrayList<CellTemp> nearCells = getCellsAround(emptyOfCap.getCol(),emptyOfCap. getRow());

            ArrayList<CellTemp>means = filterCaptions(nearCells);
            for(CellTemp c : means){
                if(useCapCell.contains(c)){
                    continue;
                }
                // Each candidate gets its own copy, so captions tried in a failed branch can still
                // be used for the next candidate.
                ArrayList<CellTemp> means_old = new ArrayList<>(useCapCell);

                means_old.add(c);
                // c's slot is saved before the recursive call moves c, so capCell can take the
                // slot c leaves beside emptyOfCap.
                x = c.getCol();
                y = c.getRow();
                CellTemp c2 = getFirstCellForCaption(c);
                if(c2 != null) {

                    // Moves c next to its own word's first letter; only if that succeeds does
                    // capCell move into c's old slot.
                    boolean moved = tryToMoveCaption(c2, c, means_old);
                    if(moved){
                        cells[capCell.getCol()][capCell.getRow()] = null;

                        cells[x][y] = capCell;
                        capCell.setPos(x, y);
                        return true;
                    }
                }
            }

            // No candidate could be moved at any depth, and a false result at every level means no
            // slot was changed.
            return false;
        }
    }


    /**
     * Fills single empty slots that have no orthogonal caption neighbour. For each, it gathers the
     * captions of words whose first letter is among the slot's eight neighbours and moves the
     * first of them that sits next to another caption into the slot; the caption stays beside its
     * word's first letter, since that letter touches the slot. The scan sees moves already made,
     * so a slot vacated further along in scan order can itself be filled.
     */
    private void processEmptyCells() {
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                if(cells[x][y] == null) {
                    boolean captionNear = captionIsNear(x, y);
                    if(!captionNear) {
                        ArrayList<CellTemp> nearCells = getCellsAround(x, y);
                        // getCellsAround returns only filled neighbours, so only words starting
                        // right beside the empty slot contribute captions.
                        ArrayList<CellTemp> means = getCaptionsForCellsBeginningWords(nearCells);
                        for(int i = 0; i < means.size(); i++) {

                            CellTemp capt = means.get(i);
                            // Only a caption with an orthogonal caption neighbour is taken; break
                            // stops after the first move for this slot.
                            if (captionHasNeighbour(capt)) {

                                cells[capt.getCol()][capt.getRow()] = null;
                                cells[x][y] = capt;
                                capt.setPos(x, y);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }





    /**
     * Filled slots among the eight neighbours of (x, y), in the order (x, y-1), (x-1, y-1), (x-1,
     * y), (x-1, y+1), (x+1, y-1), (x+1, y), (x+1, y+1), (x, y+1). This order decides which caption
     * processEmptyCells and tryToMoveCaption try first.
     */
    private ArrayList<CellTemp> getCellsAround(int x, int y) {
        ArrayList<CellTemp> list = new ArrayList<>();
        if ((y - 1 > -1)) {
            CellTemp cell = cells[x][y - 1] ;
            if(cell != null){
                list.add(cell);
            }
        }
        if ((x - 1 > -1) && (y - 1 > -1)) {
            CellTemp cell = cells[x - 1][y - 1];
            if(cell != null){
                list.add(cell);
            }
        }

        if ((x - 1 > -1)) {
            CellTemp cell = cells[x - 1][y];
            if(cell != null){
                list.add(cell);
            }
        }

        if ((x - 1 > -1) && (y + 1 < this.crossDefinition.row_count)) {
            CellTemp cell = cells[x - 1][y + 1] ;
            if(cell != null){
                list.add(cell);
            }
        }

        if ((x + 1 < crossDefinition.col_count) && (y - 1 > -1)) {
            CellTemp cell = cells[x + 1][y - 1] ;
            if(cell != null){
                list.add(cell);
            }
        }

        if ((x + 1 < this.crossDefinition.col_count)) {
            CellTemp cell = cells[x + 1][y];
            if(cell != null){
                list.add(cell);
            }
        }

        if ((x + 1 < this.crossDefinition.col_count) && (y + 1 < this.crossDefinition.row_count)) {
            CellTemp cell = cells[x + 1][y + 1] ;
            if(cell != null){
                list.add(cell);
            }
        }

        if ((y + 1 < this.crossDefinition.row_count)) {
            CellTemp cell = cells[x][y + 1];
            if(cell != null){
                list.add(cell);
            }
        }
        return list;
    }

    /**
     * Filled orthogonal neighbours, in the order (x-1, y), (x+1, y), (x, y-1), (x, y+1).
     */
    private ArrayList<CellTemp> getCellsAroundOnVerticalOrHorizontal(int x,int y) {

        ArrayList<CellTemp> list = new ArrayList<>();


        if ((x - 1 > -1)) {
            CellTemp cell = cells[x - 1][y];
            if(cell != null){
                list.add(cell);
            }
        }


        if ((x + 1 < crossDefinition.col_count)) {
            CellTemp cell = cells[x + 1][y];
            if(cell != null){
                list.add(cell);
            }
        }

        if ((y - 1 > -1)) {
            CellTemp cell = cells[x][y - 1];
            if(cell != null){
                list.add(cell);
            }
        }
        if ((y + 1 < this.crossDefinition.row_count)) {
            CellTemp cell = cells[x][y + 1];
            if(cell != null){
                list.add(cell);
            }
        }

        return list;
    }

    /**
     * Counts slots that are empty and not covered by an extended caption's block across the whole
     * grid; 0 means every slot holds a letter or a caption or is the second half of an extended
     * caption.
     */
    public  int getEmptyCountWhichNotInWords(){
        int count = 0;
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                if(cells[x][y]== null) {
                    if(cellIsNotInExtendedCaption(x, y)){
                        count ++;
                    }

                }
            }
        }
        return count;
    }

    /**
     * Handles pairs of adjacent empty slots: a pair with no caption beside it receives the caption
     * of a word whose first letter touches the pair, placed in the half nearer the caption's old
     * slot, which then becomes empty. The horizontal pair (x, y)-(x+1, y) is preferred; the
     * vertical pair (x, y)-(x, y+1) is tried only when the right slot is filled or off the grid.
     * Claims of extended captions are not checked here.
     */
    private void processDoubleEmptyCells(){
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                if (cells[x][y] == null) {
                    boolean passedRight = false;
                    boolean passedDown = false;
                    if ((x + 1 < crossDefinition.col_count) && (cells[x + 1][y] == null) ) {
                        passedRight = true;
                    }else{
                        if ((y + 1 < crossDefinition.row_count) && (cells[x][y + 1] == null) ){
                            passedDown = true;
                        }
                    }

                    if (passedRight ||passedDown) {

                            // no caption may touch the pair of empty cells
                            boolean passedNoCaptions = true;
                            // Vertical pair: the six orthogonal neighbours of its two slots are
                            // (x-1, y), (x-1, y+1), (x+1, y), (x+1, y+1), (x, y-1) and (x, y+2);
                            // the else-if chain stops at the first caption.
                            if(passedDown){

                                if((x - 1 > -1) && cellIsCaption(cells[x - 1][y])){
                                    passedNoCaptions = false;
                                }
                                else if((x - 1 > -1) && (y +1 < crossDefinition.row_count)&& cellIsCaption(cells[x - 1][y + 1])){
                                    passedNoCaptions = false;
                                }
                                else if((x + 1 < crossDefinition.col_count)  && cellIsCaption(cells[x + 1][y ])){
                                    passedNoCaptions = false;
                                }
                                else if((x + 1 < crossDefinition.col_count) && (y + 1 < crossDefinition.row_count) && cellIsCaption(cells[x + 1][y + 1])){
                                    passedNoCaptions = false;
                                }
                                else if((y - 1 > -1) && cellIsCaption(cells[x][y - 1])){
                                    passedNoCaptions = false;
                                }
                                else if((y + 2 < crossDefinition.row_count) && cellIsCaption(cells[x][y + 2])){
                                    passedNoCaptions = false;
                                }
                            }else{
                                if((x - 1 > -1) && cellIsCaption(cells[x-1][y])){
                                    passedNoCaptions = false;
                                }
                                else if((x + 2 < crossDefinition.col_count) && cellIsCaption(cells[x + 2][y])){
                                    passedNoCaptions = false;
                                }
                                else if((y - 1 > -1) && cellIsCaption(cells[x][y - 1])){
                                    passedNoCaptions = false;
                                }
                                else if((y - 1 > -1) && (x + 1 < crossDefinition.col_count) && cellIsCaption(cells[x + 1][y - 1])){
                                    passedNoCaptions = false;
                                }
                                else if((y + 1 < crossDefinition.row_count) && cellIsCaption(cells[x][y + 1])){
                                    passedNoCaptions = false;
                                }
                                else if((x + 1 < crossDefinition.col_count) && (y + 1 < crossDefinition.row_count) && cellIsCaption(cells[x + 1][y + 1])){

                                    passedNoCaptions = false;
                                }
                            }

                            if(passedNoCaptions){
                                // Looks for a word starting beside the pair: the six orthogonal
                                // neighbours first, in the order of the caption check, then the
                                // four diagonal corners of the pair; the first hit wins. The
                                // orthogonal neighbours hold no captions at this point, only
                                // letters or nothing.
                                WordTemp w = null;
                                if(passedDown){
                                    if((x-1 > -1)&&cells[x-1][y] != null){
                                        w = cellIsFirstInWord(x-1,y);
                                    }
                                    if(w == null) {
                                        if((x-1 > -1)&&(y+1 < crossDefinition.row_count)&&cells[x-1][y + 1] != null){
                                            w = cellIsFirstInWord(x-1,y+1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x+1 < crossDefinition.col_count)&&cells[x+1][y] != null){
                                            w = cellIsFirstInWord(x+1,y);
                                        }
                                    }
                                    if(w == null) {
                                        if((x+1 < crossDefinition.col_count)&&(y+1 < crossDefinition.row_count)&&cells[x+1][y + 1] != null){
                                            w = cellIsFirstInWord(x+1,y+1);
                                        }
                                    }
                                    if(w == null) {
                                        if(y - 1 > -1&& cells[x][y -1] != null){
                                            w = cellIsFirstInWord(x,y-1);
                                        }
                                    }
                                    if(w == null) {
                                        if(y + 2 < crossDefinition.row_count&& cells[x][y + 2] != null){
                                            w = cellIsFirstInWord(x,y+2);
                                        }
                                    }
                                    if(w == null) {
                                        if((x-1 > -1)&&(y-1 > -1)&&cells[x-1][y-1] != null){
                                            w = cellIsFirstInWord(x-1,y-1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x-1 > -1)&&(y+2 < crossDefinition.row_count)&&cells[x-1][y+2] != null){
                                            w = cellIsFirstInWord(x-1,y+2);
                                        }
                                    }

                                    if(w == null) {
                                        if((x+1 < crossDefinition.col_count)&&(y-1 > -1)&&cells[x+1][y-1] != null){
                                            w = cellIsFirstInWord(x+1,y-1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x+1 < crossDefinition.col_count)&&(y+2 < crossDefinition.row_count)&&cells[x+1][y+2] != null){
                                            w = cellIsFirstInWord(x+1,y+2);
                                        }
                                    }
                                }else{
                                    if((x-1 > -1)&&cells[x-1][y] != null){
                                        w = cellIsFirstInWord(x-1,y);
                                    }
                                    if(w == null) {
                                        if((x+2 < crossDefinition.col_count)&&cells[x+2][y] != null){
                                            w = cellIsFirstInWord(x+2,y);
                                        }
                                    }
                                    if(w == null) {
                                        if((y-1 > -1)&&cells[x][y-1] != null){
                                            w = cellIsFirstInWord(x,y-1);
                                        }
                                    }
                                    if(w == null) {
                                        if((y-1 > -1)&&(x+1 < crossDefinition.col_count)&&cells[x+1][y - 1] != null){
                                            w = cellIsFirstInWord(x+1,y - 1);
                                        }
                                    }
                                    if(w == null) {
                                        if((y+1 < crossDefinition.row_count)&&cells[x][y + 1] != null){
                                            w = cellIsFirstInWord(x,y + 1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x+1 < crossDefinition.col_count)&&(y+1 < crossDefinition.row_count)&&cells[x+1][y + 1] != null){
                                            w = cellIsFirstInWord(x+1,y + 1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x-1 > -1)&&(y-1 > -1)&&cells[x-1][y -1] != null){
                                            w = cellIsFirstInWord(x-1,y -1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x-1 > -1)&&(y+1 < crossDefinition.row_count)&&cells[x-1][y + 1] != null){
                                            w = cellIsFirstInWord(x-1,y+1);
                                        }
                                    }

                                    if(w == null) {
                                        if((x+2 < crossDefinition.col_count)&&(y-1 > -1)&&cells[x+2][y-1] != null){
                                            w = cellIsFirstInWord(x+2,y-1);
                                        }
                                    }
                                    if(w == null) {
                                        if((x+2 < crossDefinition.col_count)&&(y+1 < crossDefinition.row_count)&&cells[x+2][y+1] != null){
                                            w = cellIsFirstInWord(x+2,y+1);
                                        }
                                    }
                                }
                                // When no word starts beside the pair, it stays empty.
                                if(w != null) {
                                    CellTemp c = w.getCaptionCell();

                                    // The caption goes into the half nearer its old slot. Vertical
                                    // example: pair (3, 4)-(3, 5), word starting at (2, 5) with
                                    // caption at (1, 6); row 6 is not below 5, so the caption
                                    // moves to (3, 5) and (1, 6) becomes empty.
                                    if(passedDown) {
                                        if (c.getRow() < y + 1) {
                                            cells[c.getCol()][c.getRow()] = null;
                                            cells[x][y] = c;
                                            c.setPos(x, y);
                                        } else {
                                            cells[c.getCol()][c.getRow()] = null;
                                            cells[x][y + 1] = c;
                                            c.setPos(x, y+1);
                                        }
                                    }else{
                                        // Horizontal example: pair (2, 3)-(3, 3) and a caption in
                                        // column 1; 1 < 3, so it moves to (2, 3).
                                        if (c.getCol() < x + 1) {
                                            cells[c.getCol()][c.getRow()] = null;
                                            cells[x][y] = c;
                                            c.setPos(x, y);
                                        } else {
                                            cells[c.getCol()][c.getRow()] = null;
                                            cells[x + 1][y] = c;
                                            c.setPos(x+1, y);
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Variant of processDoubleEmptyCells run after extension: both empty slots must be unclaimed
     * by extended captions, only non-extended captions block the pair, and only a word with a
     * non-extended caption gives its caption up. Extended captions beside the pair therefore
     * neither stop nor feed it; the search order and the choice of half stay the same.
     */
    private void processDoubleEmptyCellsNearExtended(){
        for (int x = 0; x < crossDefinition.col_count; x++) {
            for (int y = 0; y < crossDefinition.row_count; y++) {
                if (cells[x][y] == null && cellIsNotInExtendedCaption(x, y)) {
                    boolean passedRight = false;
                    boolean passedDown = false;
                    if ((x + 1 < crossDefinition.col_count) && (cells[x + 1][y] == null) && cellIsNotInExtendedCaption(x + 1, y)) {
                        passedRight = true;
                    }else{
                        if ((y + 1 < crossDefinition.row_count) && (cells[x][y + 1] == null) && cellIsNotInExtendedCaption(x , y + 1)) {
                            passedDown = true;
                        }
                    }

                    if (passedRight ||passedDown) {

                        // no simple caption may touch the pair of empty cells
                        boolean passedNoCaptions = true;
                        if(passedDown){

                            if((x - 1 > -1) && cellIsSmallCaption(cells[x - 1][y])){
                                passedNoCaptions = false;
                            }
                            else if((x - 1 > -1) && (y +1 < crossDefinition.row_count)&& cellIsSmallCaption(cells[x - 1][y + 1])){
                                passedNoCaptions = false;
                            }
                            else if((x + 1 < crossDefinition.col_count)  && cellIsSmallCaption(cells[x + 1][y ])){
                                passedNoCaptions = false;
                            }
                            else if((x + 1 < crossDefinition.col_count) && (y + 1 < crossDefinition.row_count) && cellIsSmallCaption(cells[x + 1][y + 1])){
                                passedNoCaptions = false;
                            }
                            else if((y - 1 > -1) && cellIsSmallCaption(cells[x][y - 1])){
                                passedNoCaptions = false;
                            }
                            else if((y + 2 < crossDefinition.row_count) && cellIsSmallCaption(cells[x][y + 2])){
                                passedNoCaptions = false;
                            }

                        }else{
                            if((x - 1 > -1) && cellIsSmallCaption(cells[x-1][y])){
                                passedNoCaptions = false;
                            }
                            else if((x + 2 < crossDefinition.col_count) && cellIsSmallCaption(cells[x + 2][y])){
                                passedNoCaptions = false;
                            }
                            else if((y - 1 > -1) && cellIsSmallCaption(cells[x][y - 1])){
                                passedNoCaptions = false;
                            }
                            else if((y - 1 > -1) && (x + 1 < crossDefinition.col_count) && cellIsSmallCaption(cells[x + 1][y - 1])){
                                passedNoCaptions = false;
                            }
                            else if((y + 1 < crossDefinition.row_count) && cellIsSmallCaption(cells[x][y + 1])){
                                passedNoCaptions = false;
                            }
                            else if((x + 1 < crossDefinition.col_count) && (y + 1 < crossDefinition.row_count) && cellIsSmallCaption(cells[x + 1][y + 1])){

                                passedNoCaptions = false;
                            }
                        }

                        if(passedNoCaptions){
                            WordTemp w = null;
                            if(passedDown){
                                if((x-1 > -1)&&cells[x-1][y] != null){
                                    w = cellIsFirstInWordWithSimpleCaption(x-1,y);
                                }
                                if(w == null) {
                                    if((x-1 > -1)&&(y+1 < crossDefinition.row_count)&&cells[x-1][y + 1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x-1,y+1);
                                    }
                                }
                                if(w == null) {
                                    if((x+1 < crossDefinition.col_count)&&cells[x+1][y] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+1,y);
                                    }
                                }
                                if(w == null) {
                                    if((x+1 < crossDefinition.col_count)&&(y+1 < crossDefinition.row_count)&&cells[x+1][y + 1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+1,y+1);
                                    }
                                }
                                if(w == null) {
                                    if(y - 1 > -1&& cells[x][y -1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x,y-1);
                                    }
                                }
                                if(w == null) {
                                    if(y + 2 < crossDefinition.row_count&& cells[x][y + 2] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x,y+2);
                                    }
                                }
                                if(w == null) {
                                    if((x-1 > -1)&&(y-1 > -1)&&cells[x-1][y-1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x-1,y-1);
                                    }
                                }
                                if(w == null) {
                                    if((x-1 > -1)&&(y+2 < crossDefinition.row_count)&&cells[x-1][y+2] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x-1,y+2);
                                    }
                                }

                                if(w == null) {
                                    if((x+1 < crossDefinition.col_count)&&(y-1 > -1)&&cells[x+1][y-1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+1,y-1);
                                    }
                                }
                                if(w == null) {
                                    if((x+1 < crossDefinition.col_count)&&(y+2 < crossDefinition.row_count)&&cells[x+1][y+2] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+1,y+2);
                                    }
                                }
                            }else{
                                if((x-1 > -1)&&cells[x-1][y] != null){
                                    w = cellIsFirstInWordWithSimpleCaption(x-1,y);
                                }
                                if(w == null) {
                                    if((x+2 < crossDefinition.col_count)&&cells[x+2][y] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+2,y);
                                    }
                                }
                                if(w == null) {
                                    if((y-1 > -1)&&cells[x][y-1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x,y-1);
                                    }
                                }
                                if(w == null) {
                                    if((y-1 > -1)&&(x+1 < crossDefinition.col_count)&&cells[x+1][y - 1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+1,y - 1);
                                    }
                                }
                                if(w == null) {
                                    if((y+1 < crossDefinition.row_count)&&cells[x][y + 1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x,y + 1);
                                    }
                                }
                                if(w == null) {
                                    if((x+1 < crossDefinition.col_count)&&(y+1 < crossDefinition.row_count)&&cells[x+1][y + 1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+1,y + 1);
                                    }
                                }
                                if(w == null) {
                                    if((x-1 > -1)&&(y-1 > -1)&&cells[x-1][y -1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x-1,y -1);
                                    }
                                }
                                if(w == null) {
                                    if((x-1 > -1)&&(y+1 < crossDefinition.row_count)&&cells[x-1][y + 1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x-1,y+1);
                                    }
                                }

                                if(w == null) {
                                    if((x+2 < crossDefinition.col_count)&&(y-1 > -1)&&cells[x+2][y-1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+2,y-1);
                                    }
                                }
                                if(w == null) {
                                    if((x+2 < crossDefinition.col_count)&&(y+1 < crossDefinition.row_count)&&cells[x+2][y+1] != null){
                                        w = cellIsFirstInWordWithSimpleCaption(x+2,y+1);
                                    }
                                }
                            }
                            // Same nearer-half rule as processDoubleEmptyCells; the caption placed
                            // here is not extended, and the extend passes run right after this can
                            // extend it.
                            if(w != null) {
                                CellTemp c = w.getCaptionCell();

                                if(passedDown) {
                                    if (c.getRow() < y + 1) {
                                        cells[c.getCol()][c.getRow()] = null;
                                        cells[x][y] = c;
                                        c.setPos(x, y);
                                    } else {
                                        cells[c.getCol()][c.getRow()] = null;
                                        cells[x][y + 1] = c;
                                        c.setPos(x, y+1);
                                    }
                                }else{
                                    if (c.getCol() < x + 1) {
                                        cells[c.getCol()][c.getRow()] = null;
                                        cells[x][y] = c;
                                        c.setPos(x, y);
                                    } else {
                                        cells[c.getCol()][c.getRow()] = null;
                                        cells[x + 1][y] = c;
                                        c.setPos(x+1, y);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Links letters to words, then runs the passes in a fixed order: changeCaptions moves captions
     * between slots, the extend passes turn captions into two-slot blocks over empty neighbours,
     * the near-extended pass fills remaining pairs, a second round of extension reaches captions
     * moved there, and changeCaptions1 to changeCaptions10 finish by swapping or shifting
     * captions.
     */
    private void updateCellsAfterLoad() {
        for (WordTemp w : words) {
            try {
                for (CellTemp cell : w.getCells()) {
                    // Each letter keeps at most two word links: the first word listing it fills
                    // word1, any later one writes word2, so a third word sharing the slot replaces
                    // the second.
                    if (cell.word1 == null) {
                        cell.word1 = w;
                    } else {
                        cell.word2 = w;
                    }
                }
            } catch (Exception e) {
                // An exception while linking one word is logged through P.info and the loop goes
                // on with the next word; links already set stay.
                P.info("Ошибка при связке слова " + w.toString());
            }


        }
        // changeCaptions needs the word1/word2 links set above, because processEmptyCells reads
        // them.
        changeCaptions();

        // The criteria 1 pass runs first, so captions with at most one free orthogonal slot claim
        // it before less constrained neighbours can; the 100 pass then extends the rest
        // horizontally.
        extendCaptionsHorizontal(1);
        extendCaptionsHorizontal(100);
        // Vertical extension only reaches captions the horizontal passes left unextended, again
        // constrained ones first.
        extendCaptionsVertical(1);
        extendCaptionsVertical(100);
        // Pairs still empty after extension get a caption moved in; the two passes that follow can
        // extend captions moved there.
        processDoubleEmptyCellsNearExtended();
        extendCaptionsHorizontal(100);
        extendCaptionsVertical(100);
        // Each swap pass works on captions as the earlier ones left them, and changeCaptions2
        // changes the grid, so reordering these calls can change which patterns match.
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

    /**
     * Reads the word's coordinate text from getCellsString: col-row pairs joined by "_", the first
     * naming the caption slot and the rest, in order, the letters. Example: 2-0_3-0_4-0 gives
     * caption cells[2][0] and letters cells[3][0] and cells[4][0]. At least one "_" is required,
     * and slots are taken from the grid as parsed so far.
     */
    private void updateWordOnLoad(WordTemp w) {

        String cellStp = w.getCellsString();
        String s1 = cellStp.substring(0, cellStp.indexOf("_"));
        String s2 = cellStp.substring(cellStp.indexOf("_") + 1);

        int x = Integer.parseInt(s1.substring(0, s1.indexOf("-")));
        int y = Integer.parseInt(s1.substring(s1.indexOf("-") + 1));
        w.setCaptionCell(cells[x][y]);
        // Every pair except the last ends at a "_"; the last is parsed after the loop.
        while (s2.contains("_")) {
            String s3 = s2.substring(0, s2.indexOf("_"));
            s2 = s2.substring(s2.indexOf("_") + 1);

            x = Integer.parseInt(s3.substring(0, s3.indexOf("-")));
            y = Integer.parseInt(s3.substring(s3.indexOf("-") + 1));

            w.addCell(cells[x][y]);
        }
        x = Integer.parseInt(s2.substring(0, s2.indexOf("-")));
        y = Integer.parseInt(s2.substring(s2.indexOf("-") + 1));
        w.addCell(cells[x][y]);
    }




    /**
     * Parses the layout and runs every rearranging pass; calling it again on the same instance
     * allocates a new grid but keeps adding to the existing words list.
     */
    public void initFromString(String str) {
        customInitFromString(str);
    }

}
