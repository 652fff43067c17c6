/*
 * Holds the game state for one scanword level and turns taps and key presses into cell edits, word
 * selection and saved progress. startLevel loads the stored cells and words, rebuilds each word
 * from its group id and links every cell to up to two words. For every level id but one, it then
 * runs a fixed series of passes that move word captions into free cells, give them orientations
 * and trade captions between neighbouring words, and only then draws the arrows. Key presses go
 * through handleKeyCommand, which edits the selected cell, moves the selection along the active
 * word and ends in finishMove; finishMove updates the solved-word list, checks for completion and
 * saves inside one database transaction. The selected cell and active word are shared by the
 * navigation methods, getters and edits, and startLevel must run first because it creates the
 * grid, the word list and the solved list.
 */
package app.keyboard;

import app.board.BoardListener;
import app.board.BoardView;

import app.code.AnalyticsEvent;
import app.code.ButtonState;
import app.code.CaptionStyle;
import app.code.CellAnimation;
import app.code.Direction;
import app.code.KeyboardKey;
import app.code.PrefKey;

import app.util.GameController;
import app.util.ScanwordHelper;

import java.util.ArrayList;

public abstract class PuzzleBoard implements BoardView {
    /**
     * Grid indexed [row][column] and sized in startLevel; a null entry is a free position that the
     * layout passes may fill with a caption. Each cell also stores its own row and column, which
     * every move here updates with setRowColumn.
     */
    public GroupButton[][] cells = null;

    /**
     * Cell that receives typed letters, or null when nothing is selected; selectCell and the word
     * switches set it together with activeRun.
     */
    private GroupButton selectedCell = null;

    /**
     * Список слов и их текущих значений
     */
    private ArrayList<ButtonGroup> runs = new ArrayList<>();

    /**
     * Активное слово, которое выбрал пользователь
     */
    private ButtonGroup activeRun = null;

    /**
     * Word most recently left by selectNextRun or selectPreviousRun; the crossing-word search
     * skips it so that stepping on does not lead straight back to it.
     */
    private ButtonGroup lastRun = null;

    /**
     * Слушатель событий игрового поля
     */
    private BoardListener listener = null;

    /**
     * Wall-clock milliseconds at the last recordStartTime; updateElapsedTime adds the seconds
     * since then to the level total.
     */
    private Long startTime = 0L;
    /**
     * Guards markStarted so the STARTED preference is written once per board instance.
     */
    private boolean started = false;
    /**
     * Solved-word count when startLevel ran, the baseline for isProgressAboveThreshold.
     */
    private int initialProgress = 0;

    /**
     * Fires onRunSolved only when GameController lets the keyboard close and every cell of the
     * active word holds its real letter; finishMove calls it after the solved list is updated.
     */
    private void notifyIfRunSolved() {
        if (GameController.isKeyboardClosable()) {
            if (activeRun != null && listener != null && isRunSolved(activeRun)) {
                listener.onRunSolved();
            }
        }
    }

    /**
     * Rebuilds a word from its group id, a list of row-column pairs joined by underscores: the
     * first pair is the caption cell and each later pair, in order, is a letter cell. For
     * "0-0_0-1_0-2" the caption is cells[0][0] and the letters are cells[0][1] and cells[0][2].
     * The id needs at least one underscore and a dash in every pair, otherwise substring or
     * parseInt throws, and the grid must already be filled.
     */
    private void restoreRun(ButtonGroup run) {
        String gid = run.getGroupId();
        String groupId = gid.substring(0, gid.indexOf("_"));
        String pairs = gid.substring(gid.indexOf("_") + 1);
        int row = Integer.parseInt(groupId.substring(0, groupId.indexOf("-")));
        int col = Integer.parseInt(groupId.substring(groupId.indexOf("-") + 1));
        run.setCurrent(cells[row][col]);
        // Each pass peels one pair off the front; the last pair has no trailing underscore, so it
        // is handled after the loop.
        while (pairs.contains("_")) {
            String pair = pairs.substring(0, pairs.indexOf("_"));
            pairs = pairs.substring(pairs.indexOf("_") + 1);
            row = Integer.parseInt(pair.substring(0, pair.indexOf("-")));
            col = Integer.parseInt(pair.substring(pair.indexOf("-") + 1));
            run.addButton(cells[row][col]);
        }
        row = Integer.parseInt(pairs.substring(0, pairs.indexOf("-")));
        col = Integer.parseInt(pairs.substring(pairs.indexOf("-") + 1));
        run.addButton(cells[row][col]);
    }

    /**
     * Copies the stored cells into the grid, restores every word and then links words to cells.
     * Without cell data it returns before touching runs; without a word list, runs is left empty
     * and no layout or arrows are applied.
     */
    private void populateGrid(CrossWord level) {
        GroupButton[][] data = GameController.getCells(level);
        if (data == null) {
            return;
        }
        // Only positions present in the stored data get a cell; the rest stay null and count as
        // free for the layout passes.
        for (int addr = 0; addr < level.rows; addr++) {
            for (int addr2 = 0; addr2 < level.cols; addr2++) {
                if (data[addr] != null && data[addr][addr2] != null) {
                    if (data[addr][addr2] != null) {
                        cells[addr][addr2] = data[addr][addr2];
                        // The layout passes read these stored positions instead of scanning the
                        // grid, so they must match the array index.
                        cells[addr][addr2].setRowColumn(addr, addr2);
                    }
                }
            }
        }
        // runs is replaced rather than appended to, so words from a previous load are not kept.
        runs = new ArrayList<>();
        ArrayList<ButtonGroup> localRuns = GameController.getWords(level);
        if (localRuns == null) {
            return;
        }
        // The stored order is kept; list order settles ties in the index-based navigation and in
        // findRunOf.
        for (ButtonGroup run : localRuns) {
            runs.add(run);
            restoreRun(run);
        }
        // Linking needs the full grid and every restored word, so it runs only after the loop.
        linkRunsToCells();
    }

    /**
     * Counts the edge neighbours (up, down, left, right) that are empty and not reserved by a
     * neighbouring caption's orientation, as judged by canPlaceAt. The arrow passes treat a count
     * of at most one as constrained and handle those captions first, and applyForcedMoves treats
     * zero as boxed in.
     */
    private int countFreeNeighbors(int row, int col) {
        int count = 0;
        if (row - 1 > -1 && cells[row - 1][col] == null && canPlaceAt(row - 1, col)) {
            count++;
        }
        if (row + 1 < level.rows && cells[row + 1][col] == null && canPlaceAt(row + 1, col)) {
            count++;
        }
        if (col - 1 > -1 && cells[row][col - 1] == null && canPlaceAt(row, col - 1)) {
            count++;
        }
        if (col + 1 < level.cols && cells[row][col + 1] == null && canPlaceAt(row, col + 1)) {
            count++;
        }
        return count;
    }

    /**
     * Returns, in input order, only the cells whose isCaption() is true.
     */
    private ArrayList<GroupButton> keepOccupied(ArrayList<GroupButton> input) {
        ArrayList<GroupButton> output = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i).isCaption()) {
                output.add(input.get(i));
            }
        }
        return output;
    }

    /**
     * For each cell that is the first letter of its clickHandler word (or, failing that, of its
     * touchHandler word), collects that word's caption cell; compactCells uses this to find
     * captions whose word starts next to a free position.
     */
    private ArrayList<GroupButton> collectPartnerCells(ArrayList<GroupButton> input) {
        ArrayList<GroupButton> output = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            GroupButton gb = input.get(i);
            if (gb.clickHandler != null && gb.clickHandler.getButtons().get(0).equals(gb)) {
                output.add(gb.clickHandler.getCurrent());
            } else if (gb.touchHandler != null && gb.touchHandler.getButtons().get(0).equals(gb)) {
                output.add(gb.touchHandler.getCurrent());
            }
        }
        return output;
    }

    /**
     * Все восемь соседей клетки
     */
    private ArrayList<GroupButton> getAdjacentCells(int row, int col) {
        // The order is left, up-left, up, up-right, down-left, down, down-right, right;
        // compactCells and tryMoveCellAlong act on the first match, so changing the order changes
        // which caption moves.
        ArrayList<GroupButton> result = new ArrayList<>();
        if (col - 1 > -1 && cells[row][col - 1] != null) {
            result.add(cells[row][col - 1]);
        }
        if (row - 1 > -1 && col - 1 > -1 && cells[row - 1][col - 1] != null) {
            result.add(cells[row - 1][col - 1]);
        }
        if (row - 1 > -1 && cells[row - 1][col] != null) {
            result.add(cells[row - 1][col]);
        }
        if (row - 1 > -1 && col + 1 < level.cols && cells[row - 1][col + 1] != null) {
            result.add(cells[row - 1][col + 1]);
        }
        if (row + 1 < level.rows && col - 1 > -1 && cells[row + 1][col - 1] != null) {
            result.add(cells[row + 1][col - 1]);
        }
        if (row + 1 < level.rows && cells[row + 1][col] != null) {
            result.add(cells[row + 1][col]);
        }
        if (row + 1 < level.rows && col + 1 < level.cols && cells[row + 1][col + 1] != null) {
            result.add(cells[row + 1][col + 1]);
        }
        if (col + 1 < level.cols && cells[row][col + 1] != null) {
            result.add(cells[row][col + 1]);
        }
        return result;
    }

    /**
     * Only edge neighbours that hold a cell, in order up, down, left, right; applyForcedMoves uses
     * it to find the captions touching a boxed-in caption.
     */
    private ArrayList<GroupButton> getOrthogonalCells(int row, int col) {
        ArrayList<GroupButton> result = new ArrayList<>();
        if (row - 1 > -1 && cells[row - 1][col] != null) {
            result.add(cells[row - 1][col]);
        }
        if (row + 1 < level.rows && cells[row + 1][col] != null) {
            result.add(cells[row + 1][col]);
        }
        if (col - 1 > -1 && cells[row][col - 1] != null) {
            result.add(cells[row][col - 1]);
        }
        if (col + 1 < level.cols && cells[row][col + 1] != null) {
            result.add(cells[row][col + 1]);
        }
        return result;
    }

    /**
     * Finds a cell's column by scanning the whole grid, rows times columns per call, and returns
     * -1 for a cell not in the grid. GameController.gridCols holds the row count and gridRows the
     * column count, as set in startLevel, which is why y runs to gridCols.
     */
    private int columnOf(GroupButton btn) {
        for (int y = 0; y < GameController.gridCols; y++) {
            for (int x = 0; x < GameController.gridRows; x++) {
                if (cells[y][x] != null && cells[y][x].equals(btn)) {
                    return x;
                }
            }
        }
        return -1;
    }

    /**
     * Stores the level id under STARTED on the first handled key; checkCompletion clears it when
     * the level is finished.
     */
    private void markStarted() {
        if (started) {
            return;
        }
        started = true;
        GameController.setPreference(PrefKey.STARTED, Integer.valueOf(level.id).toString());
    }

    /**
     * True when any edge neighbour of the cell's stored position is a caption; compactCells only
     * moves a caption that already touches another caption.
     */
    private boolean hasOccupiedNeighbor(GroupButton cell) {
        int row = cell.getRow();
        int col = cell.getColumn();
        if (row - 1 > -1 && cells[row - 1][col] != null && cells[row - 1][col].isCaption()) {
            return true;
        }
        if (row + 1 < level.rows && cells[row + 1][col] != null && cells[row + 1][col].isCaption()) {
            return true;
        }
        if (col - 1 > -1 && cells[row][col - 1] != null && cells[row][col - 1].isCaption()) {
            return true;
        }
        return col + 1 < level.cols && cells[row][col + 1] != null && cells[row][col + 1].isCaption();
    }

    /**
     * First word other than run that contains the cell, so tapping the selected cell again
     * switches to its crossing word; null when only one word uses the cell.
     */
    private ButtonGroup findOtherRunWith(ButtonGroup run, GroupButton cell) {
        for (ButtonGroup r : runs) {
            if (!r.equals(run) && r.getButtons().contains(cell)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Same grid scan as columnOf, returning the row index instead.
     */
    private int rowOf(GroupButton btn) {
        for (int y = 0; y < GameController.gridCols; y++) {
            for (int x = 0; x < GameController.gridRows; x++) {
                if (cells[y][x] != null && cells[y][x].equals(btn)) {
                    return y;
                }
            }
        }
        return -1;
    }

    /**
     * Maps a caption cell to the first letter cell of its word, or null if no word uses it as
     * caption; tryMoveCellAlong uses that letter as the anchor the caption may move around.
     */
    private GroupButton findRunHead(GroupButton cell) {
        for (ButtonGroup r : runs) {
            if (r.getCurrent().equals(cell)) {
                return (GroupButton) r.getButtons().get(0);
            }
        }
        return null;
    }

    /**
     * Starts just after from, or at the first cell when from is null, and returns the first cell
     * to type into; under GameController.isEnabled() cells whose isActive() is true are skipped.
     * Returns null past the end. A from that is not in the word gives indexOf -1, so the search
     * starts at the first cell. Example: word A,B,C with B active and isEnabled() true, from A
     * gives C.
     */
    private GroupButton nextCellInRun(ButtonGroup run, GroupButton from) {
        int idx = 0;
        if (from != null) {
            idx = run.getButtons().indexOf(from) + 1;
        }
        for (int i = idx; i < run.getButtons().size(); i++) {
            if (GameController.isEnabled() && run.getButtons().get(i).isActive()) {
                continue;
            }
            return run.getButtons().get(i);
        }
        return null;
    }

    /**
     * Returns the cell just before from, or null when from is the first cell or not in the word;
     * unlike nextCellInRun it skips nothing.
     */
    private GroupButton previousCellInRun(ButtonGroup run, GroupButton from) {
        for (int i = run.getButtons().size() - 1; i > 0; i--) {
            if (run.getButtons().get(i).equals(from)) {
                return (GroupButton) run.getButtons().get(i - 1);
            }
        }
        return null;
    }

    /**
     * Resolves a cell to a word by priority: a word whose caption it is, then a word whose first
     * letter it is, then the first word in list order containing it. A crossing cell that starts
     * one word and lies inside another therefore picks the word it starts. Null when no word has
     * the cell.
     */
    private ButtonGroup findRunOf(GroupButton target) {
        for (ButtonGroup r : runs) {
            if (r.getCurrent().equals(target)) {
                return r;
            }
        }
        ButtonGroup found = null;
        for (ButtonGroup r : runs) {
            for (GroupButton b : r.getButtons()) {
                if (b.equals(target)) {
                    if (b.equals(r.getButtons().get(0))) {
                        return r;
                    }
                    if (found == null) {
                        found = r;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Coordinate form of hasOccupiedNeighbor, usable for positions that hold no cell.
     */
    private boolean hasOccupiedNeighborAt(int row, int col) {
        return (row - 1 > -1 && cells[row - 1][col] != null && cells[row - 1][col].isCaption())
                || (row + 1 < level.rows && cells[row + 1][col] != null && cells[row + 1][col].isCaption())
                || (col - 1 > -1 && cells[row][col - 1] != null && cells[row][col - 1].isCaption())
                || (col + 1 < level.cols && cells[row][col + 1] != null && cells[row][col + 1].isCaption());
    }

    /**
     * Клетку нельзя занять, если на неё указывает стрелка соседней подписи
     */
    private boolean canPlaceAt(int row, int col) {
        // Each check asks whether that neighbour's orientation reserves this position:
        // HORIZONTAL_LEFT reserves the cell below its caption, HORIZONTAL_RIGHT the cell above,
        // VERTICAL_TOP the cell to the right and VERTICAL_BOTTOM the cell to the left, matching
        // how the arrow passes set them.
        if (row - 1 > -1) {
            GroupButton cell = cells[row - 1][col];
            if (cell != null && cell.hasOrientation() && cell.getOrientation().equals(Direction.HORIZONTAL_LEFT)) {
                return false;
            }
        }
        if (row + 1 < level.rows) {
            GroupButton cell = cells[row + 1][col];
            if (cell != null && cell.hasOrientation() && cell.getOrientation().equals(Direction.HORIZONTAL_RIGHT)) {
                return false;
            }
        }
        if (col - 1 > -1) {
            GroupButton cell = cells[row][col - 1];
            if (cell != null && cell.hasOrientation() && cell.getOrientation().equals(Direction.VERTICAL_TOP)) {
                return false;
            }
        }
        // The last check returns directly; a neighbour outside the grid never reserves anything.
        if (col + 1 < level.cols) {
            GroupButton cell = cells[row][col + 1];
            return cell == null || !cell.hasOrientation() || !cell.getOrientation().equals(Direction.VERTICAL_BOTTOM);
        }
        return true;
    }

    /**
     * Moves one cell along the active word and then settles the word state for the cell just left;
     * does nothing at the end of the word.
     */
    private void selectNextCell() {
        GroupButton prev = selectedCell;
        GroupButton next = nextCellInRun(activeRun, selectedCell);
        if (next != null) {
            moveSelectionTo(next);
            finishMove(prev, null);
        }
    }

    /**
     * First word holding both cells; selectCell uses it to tell whether a tap stays inside the
     * active word.
     */
    private ButtonGroup findRunContaining(GroupButton a, GroupButton b) {
        for (ButtonGroup r : runs) {
            if (r.getButtons().contains(a) && r.getButtons().contains(b)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Finds a word by the stored position of its first letter cell.
     */
    private ButtonGroup findRunAt(int row, int col) {
        for (ButtonGroup run : runs) {
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (head.getRow() == row && head.getColumn() == col) {
                return run;
            }
        }
        return null;
    }

    /**
     * Auto-jump: when enabled and the active word is now fully correct, the selection is put on
     * the word's first cell before selectNextRun, so the crossing-word search in old word mode
     * covers the whole word, and the board is then refreshed.
     */
    private void selectActiveRun() {
        if (!GameController.isJumpEnabled()) {
            return;
        }
        if (activeRun == null) {
            return;
        }
        if (!isRunSolved(activeRun)) {
            return;
        }
        selectedCell = (GroupButton) activeRun.getButtons().get(0);
        selectNextRun();
        refreshBoard();
    }

    /**
     * Like findRunAt but only for a word whose caption has no orientation yet, so
     * fillEmptyCellsForced never moves a caption whose orientation already reserves a neighbour.
     */
    private ButtonGroup findOpenRunAt(int row, int col) {
        for (ButtonGroup run : runs) {
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (head.getRow() == row && head.getColumn() == col && !run.getCurrent().hasOrientation()) {
                return run;
            }
        }
        return null;
    }

    /**
     * Игровая сетка
     */
    private CrossWord level = null;

    /**
     * Разгаданные слова
     */
    ArrayList<ButtonGroup> openRuns = null;

    /**
     * Reports progress, shows the banner once fewer than 10 words remain (40 total with 31 solved
     * leaves 9) and saves the board after every move.
     */
    private void refreshProgress() {
        if (listener != null) {
            listener.updateProgress(level.totalRuns, level.solvedRuns);
        }
        if (level.totalRuns - level.solvedRuns < 10) {
            GameController.showBanner();
        }
        GameController.saveBoard(level);
    }

    /**
     * For paired words whose first letter is down-left of the caption: if the caption to its left
     * belongs to an unpaired word whose first letter is down-right of that caption, the two words
     * trade captions. Example: caption (2,3) with first letter (3,2), left caption (2,2) with
     * first letter (3,3); after the swap each caption sits directly above its own first letter.
     */
    private void swapRunCellsFromDownLeft() {
        for (ButtonGroup run : runs) {
            if (!run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            // The column check keeps the left lookup inside the grid.
            if (pad.getRow() + 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn() && pad.getColumn() != 0) {
                GroupButton left = cells[pad.getRow()][pad.getColumn() - 1];
                if (left != null && left.isCaption()) {
                    ButtonGroup leftRun = findRunOf(left);
                    if (!leftRun.isPaired()) {
                        GroupButton leftHead = (GroupButton) leftRun.getButtons().get(0);
                        if (left.getRow() + 1 == leftHead.getRow() && left.getColumn() + 1 == leftHead.getColumn()) {
                            run.setCurrent(left);
                            leftRun.setCurrent(pad);
                        }
                    }
                }
            }
        }
    }

    /**
     * For paired words whose first letter is up-right of the caption: when the caption above
     * belongs to an unpaired word starting directly to its right, both words start at the same
     * cell and they trade captions. Example: caption (3,2), first letter (2,3), upper caption
     * (2,2); afterwards the paired word's caption is (2,2), left of (2,3), and the other word's is
     * (3,2).
     */
    private void swapRunCellsFromUpRight() {
        for (ButtonGroup run : runs) {
            if (!run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() - 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn() && pad.getRow() != 0) {
                GroupButton up = cells[pad.getRow() - 1][pad.getColumn()];
                if (up != null && up.isCaption()) {
                    ButtonGroup upRun = findRunOf(up);
                    if (!upRun.isPaired()) {
                        GroupButton upHead = (GroupButton) upRun.getButtons().get(0);
                        if (up.getRow() == upHead.getRow() && up.getColumn() + 1 == upHead.getColumn()) {
                            run.setCurrent(up);
                            upRun.setCurrent(pad);
                        }
                    }
                }
            }
        }
    }

    /**
     * For paired words starting down-right of the caption: when the caption to its right belongs
     * to an unpaired word starting directly below it, both words share a first cell and they trade
     * captions. Example: caption (1,1), first letter (2,2), right caption (1,2); the paired word
     * takes (1,2), directly above (2,2), and the other word takes (1,1).
     */
    private void swapRunCellsFromRight() {
        for (ButtonGroup run : runs) {
            if (!run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() + 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn() && pad.getColumn() != level.cols) {
                GroupButton right = cells[pad.getRow()][pad.getColumn() + 1];
                if (right != null && right.isCaption()) {
                    ButtonGroup rightRun = findRunOf(right);
                    if (!rightRun.isPaired()) {
                        GroupButton rightHead = (GroupButton) rightRun.getButtons().get(0);
                        if (right.getRow() + 1 == rightHead.getRow() && right.getColumn() == rightHead.getColumn()) {
                            run.setCurrent(right);
                            rightRun.setCurrent(pad);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the neighbour marks on every word before collectCompletedRuns marks the solved words
     * again.
     */
    private void resetRuns() {
        for (ButtonGroup run : runs) {
            run.resetNeighbours();
        }
    }

    /**
     * Scans free positions that touch no caption edge-on. For each, among the eight neighbours
     * that start a word it takes the first whose caption touches another caption, and moves that
     * caption into the free position, next to its word's first letter. The grid changes during the
     * scan, so a caption moved here can be moved again from a later position.
     */
    private void compactCells() {
        for (int y = 0; y < level.rows; y++) {
            for (int x = 0; x < level.cols; x++) {
                if (cells[y][x] == null && !hasOccupiedNeighborAt(y, x)) {
                    ArrayList<GroupButton> neighbors = getAdjacentCells(y, x);
                    ArrayList<GroupButton> occupied = collectPartnerCells(neighbors);
                    for (int i = 0; i < occupied.size(); i++) {
                        GroupButton candidate = occupied.get(i);
                        if (hasOccupiedNeighbor(candidate)) {
                            cells[candidate.getRow()][candidate.getColumn()] = null;
                            cells[y][x] = candidate;
                            candidate.setRowColumn(y, x);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same geometry as swapRunCellsFromDownLeft but for unpaired words on both sides: first letter
     * down-left of the caption, and the left caption's word starting directly below this caption.
     * The swap puts each caption straight above its own first letter.
     */
    private void swapRunCellsFromUpLeft() {
        for (ButtonGroup run : runs) {
            if (run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() + 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn() && pad.getColumn() != 0) {
                GroupButton left = cells[pad.getRow()][pad.getColumn() - 1];
                if (left != null && left.isCaption()) {
                    ButtonGroup leftRun = findRunOf(left);
                    if (!leftRun.isPaired()) {
                        GroupButton leftHead = (GroupButton) leftRun.getButtons().get(0);
                        if (left.getRow() + 1 == leftHead.getRow() && left.getColumn() + 1 == leftHead.getColumn()) {
                            run.setCurrent(left);
                            leftRun.setCurrent(pad);
                        }
                    }
                }
            }
        }
    }

    /**
     * For unpaired words starting down-left of the caption: when the caption to its left belongs
     * to a paired word starting directly below that caption, both words share a first cell and
     * they trade. Example: caption (2,3), first letter (3,2), left caption (2,2); the unpaired
     * word takes (2,2), directly above (3,2), and the paired word takes (2,3).
     */
    private void swapRunCellsFromDownRight() {
        for (ButtonGroup run : runs) {
            if (run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() + 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn() && pad.getColumn() != 0) {
                GroupButton left = cells[pad.getRow()][pad.getColumn() - 1];
                if (left != null && left.isCaption()) {
                    ButtonGroup leftRun = findRunOf(left);
                    if (leftRun.isPaired()) {
                        GroupButton leftHead = (GroupButton) leftRun.getButtons().get(0);
                        if (left.getRow() + 1 == leftHead.getRow() && left.getColumn() == leftHead.getColumn()) {
                            run.setCurrent(left);
                            leftRun.setCurrent(pad);
                        }
                    }
                }
            }
        }
    }

    /**
     * For unpaired words starting up-right of the caption: when the caption above belongs to a
     * paired word starting down-right of it, which is directly right of this caption, they trade.
     * Example: caption (3,2), first letter (2,3), upper caption (2,2) whose word starts at (3,3);
     * afterwards (2,2) is left of (2,3) and (3,2) is left of (3,3).
     */
    private void swapRunCellsFromRightUp() {
        for (ButtonGroup run : runs) {
            if (run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() - 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn() && pad.getRow() != 0) {
                GroupButton up = cells[pad.getRow() - 1][pad.getColumn()];
                if (up != null && up.isCaption()) {
                    ButtonGroup upRun = findRunOf(up);
                    // Only a paired upper word qualifies; otherwise continue moves on to the next
                    // word.
                    if (!upRun.isPaired()) {
                        continue;
                    }
                    GroupButton upHead = (GroupButton) upRun.getButtons().get(0);
                    if (up.getRow() + 1 == upHead.getRow() && up.getColumn() + 1 == upHead.getColumn()) {
                        run.setCurrent(up);
                        upRun.setCurrent(pad);
                    }
                }
            }
        }
    }

    /**
     * For paired words starting down-right of the caption: when the caption below belongs to a
     * paired word starting up-right of it, which is directly right of this caption, they trade.
     * Example: caption (1,1), first letter (2,2), lower caption (2,1) whose word starts at (1,2);
     * afterwards (2,1) is left of (2,2) and (1,1) is left of (1,2).
     */
    private void swapRunCellsFromBelow() {
        for (ButtonGroup run : runs) {
            if (!run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() + 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn() && pad.getRow() != level.rows) {
                GroupButton down = cells[pad.getRow() + 1][pad.getColumn()];
                if (down != null && down.isCaption()) {
                    ButtonGroup downRun = findRunOf(down);
                    if (!downRun.isPaired()) {
                        continue;
                    }
                    GroupButton downHead = (GroupButton) downRun.getButtons().get(0);
                    if (down.getRow() - 1 == downHead.getRow() && down.getColumn() + 1 == downHead.getColumn()) {
                        run.setCurrent(down);
                        downRun.setCurrent(pad);
                    }
                }
            }
        }
    }

    /**
     * Returns true if the level was already finished (state 1) or finishes now, meaning every word
     * is in openRuns; comparing sizes is enough because openRuns never holds a word twice. On
     * finishing it adds the session time, logs, clears STARTED, grants the hint bonus, marks state
     * 1 and saves before notifying the listener. A level with no words finishes on its first move,
     * since 0 equals 0.
     */
    private boolean checkCompletion() {
        if (level.state == 1) {
            return true;
        }
        if (openRuns.size() == runs.size()) {
            updateElapsedTime();
            GameController.logEventWithData(AnalyticsEvent.FINISH, Integer.valueOf(level.id).toString());
            GameController.setPreference(PrefKey.STARTED, "");
            // Example: 3 hints held with a finishHintBonus of 5 stores "8".
            GameController.setPreference(PrefKey.HINT_COUNT, Integer.valueOf(ScanwordHelper.getHintCount().intValue() + GameController.finishHintBonus.intValue()).toString());
            level.state = 1;
            GameController.saveBoard(level);
            if (listener != null) {
                listener.onCompleted(level.elapsedTime);
            }
            return true;
        }
        return false;
    }

    /**
     * Elapsed time for this session counts from this moment.
     */
    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds openRuns from the current letters and sets the selected flag on each solved word,
     * so updateCompletion does not announce it again on a later move; solvedRuns gets the fresh
     * count.
     */
    private void collectCompletedRuns() {
        openRuns = new ArrayList<>();
        for (ButtonGroup run : runs) {
            if (isRunSolved(run)) {
                run.markNeighbours();
                run.selected = true;
                if (!openRuns.contains(run)) {
                    openRuns.add(run);
                }
            }
        }
        level.solvedRuns = openRuns.size();
    }

    /**
     * Re-adds each of the up to two words through this cell that is now fully correct, marking it
     * and setting its selected flag; the contains checks keep openRuns free of duplicates, which
     * checkCompletion relies on.
     */
    private void addCompletedRunsOf(GroupButton button) {
        if (button.clickHandler != null && isRunSolved(button.clickHandler)) {
            button.clickHandler.markNeighbours();
            button.clickHandler.selected = true;
            if (!openRuns.contains(button.clickHandler)) {
                openRuns.add(button.clickHandler);
            }
        }
        if (button.touchHandler != null && isRunSolved(button.touchHandler)) {
            button.touchHandler.markNeighbours();
            button.touchHandler.selected = true;
            if (!openRuns.contains(button.touchHandler)) {
                openRuns.add(button.touchHandler);
            }
        }
        level.solvedRuns = openRuns.size();
    }

    /**
     * Handles captions with no free edge neighbour left to reserve: if such a caption touches
     * exactly one other caption edge-on, that caption is pushed to a free spot around its own
     * first letter through tryMoveCellAlong, freeing its old place. Compaction runs before and
     * after, with empty pairs filled in between.
     */
    private void applyForcedMoves() {
        compactCells();
        for (int y = 0; y < level.rows; y++) {
            for (int x = 0; x < level.cols; x++) {
                if (cells[y][x] != null && cells[y][x].isCaption()) {
                    if (countFreeNeighbors(y, x) > 0) {
                        continue;
                    }
                    ArrayList<GroupButton> neighbors = getOrthogonalCells(y, x);
                    ArrayList<GroupButton> occupied = keepOccupied(neighbors);
                    // With no caption neighbour there is nothing to push, and with several the
                    // caption is left as it is.
                    if (occupied.size() == 1) {
                        // Both captions start the visited list, so the recursive search never
                        // pushes either of them.
                        ArrayList<GroupButton> visited = new ArrayList<>();
                        visited.add(cells[y][x]);
                        visited.add(occupied.get(0));
                        GroupButton head = findRunHead(occupied.get(0));
                        if (head != null) {
                            tryMoveCellAlong(head, occupied.get(0), visited);
                        }
                    }
                }
            }
        }
        // The second pass can use pairs that moves in the first pass left empty.
        fillEmptyCells();
        fillEmptyCells();
        compactCells();
    }

    /**
     * Gives each caption of type CS_CAPTION without an orientation one: HORIZONTAL_LEFT if the
     * position below is free and unreserved, else HORIZONTAL_RIGHT if the one above is. With depth
     * 1 only captions with at most one free neighbour are handled, so constrained captions claim
     * their only spot first; any other depth handles every caption. Orientations set earlier in
     * the scan already reserve positions for later captions through canPlaceAt.
     */
    private void placeHorizontalArrows(int depth) {
        for (int y = 0; y < level.rows; y++) {
            for (int x = 0; x < level.cols; x++) {
                GroupButton cell = cells[y][x];
                if (cell == null) {
                    continue;
                }
                if (!cell.type.equals(CaptionStyle.CS_CAPTION)) {
                    continue;
                }
                if (cell.hasOrientation()) {
                    continue;
                }
                if (depth == 1) {
                    int free = countFreeNeighbors(y, x);
                    if (free > 1) {
                        continue;
                    }
                }
                if (y + 1 < level.rows && cells[y + 1][x] == null && canPlaceAt(y + 1, x)) {
                    cell.setOrientation(Direction.HORIZONTAL_LEFT);
                } else if (y - 1 > -1 && cells[y - 1][x] == null && canPlaceAt(y - 1, x)) {
                    cell.setOrientation(Direction.HORIZONTAL_RIGHT);
                }
            }
        }
    }

    /**
     * Left-right counterpart: VERTICAL_TOP if the position to the right is free and unreserved,
     * else VERTICAL_BOTTOM if the one to the left is; depth works as in placeHorizontalArrows.
     */
    private void placeVerticalArrows(int depth) {
        for (int y = 0; y < level.rows; y++) {
            for (int x = 0; x < level.cols; x++) {
                GroupButton cell = cells[y][x];
                if (cell == null) {
                    continue;
                }
                if (!cell.type.equals(CaptionStyle.CS_CAPTION)) {
                    continue;
                }
                if (cell.hasOrientation()) {
                    continue;
                }
                if (depth == 1) {
                    int free = countFreeNeighbors(y, x);
                    if (free > 1) {
                        continue;
                    }
                }
                if (x + 1 < level.cols && cells[y][x + 1] == null && canPlaceAt(y, x + 1)) {
                    cell.setOrientation(Direction.VERTICAL_TOP);
                } else if (x - 1 > -1 && cells[y][x - 1] == null && canPlaceAt(y, x - 1)) {
                    cell.setOrientation(Direction.VERTICAL_BOTTOM);
                }
            }
        }
    }

    /**
     * Tries to put the caption moving into a free position among the eight neighbours of head, in
     * order up-left, up, up-right, down-left, down, down-right, left, right. If none is free, it
     * tries each caption next to head that is not in ignore: that caption is pushed around its own
     * first letter recursively and, on success, moving takes the spot it left. ignore is copied
     * for each branch, so a path never revisits a caption and the recursion ends. Returns whether
     * anything moved.
     */
    private boolean tryMoveCellAlong(GroupButton head, GroupButton moving, ArrayList<GroupButton> ignore) {
        int mrow = head.getRow();
        int mcol = head.getColumn();
        boolean moved = false;
        int frow2 = mrow;
        int fcol2 = mcol;
        // A spot counts as free here when its entry is null; canPlaceAt reservations are not
        // consulted.
        if (frow2 - 1 > -1 && fcol2 - 1 > -1 && cells[frow2 - 1][fcol2 - 1] == null) {
            moved = true;
            frow2--;
            fcol2--;
        } else if (frow2 - 1 > -1 && cells[frow2 - 1][fcol2] == null) {
            moved = true;
            frow2--;
        } else if (frow2 - 1 > -1 && fcol2 + 1 < level.cols && cells[frow2 - 1][fcol2 + 1] == null) {
            moved = true;
            frow2--;
            fcol2++;
        } else if (frow2 + 1 < level.rows && fcol2 - 1 > -1 && cells[frow2 + 1][fcol2 - 1] == null) {
            moved = true;
            frow2++;
            fcol2--;
        } else if (frow2 + 1 < level.rows && cells[frow2 + 1][fcol2] == null) {
            moved = true;
            frow2++;
        } else if (frow2 + 1 < level.rows && fcol2 + 1 < level.cols && cells[frow2 + 1][fcol2 + 1] == null) {
            moved = true;
            frow2++;
            fcol2++;
        } else if (fcol2 - 1 > -1 && cells[frow2][fcol2 - 1] == null) {
            moved = true;
            fcol2--;
        } else if (fcol2 + 1 < level.cols && cells[frow2][fcol2 + 1] == null) {
            moved = true;
            fcol2++;
        }
        if (moved) {
            cells[moving.getRow()][moving.getColumn()] = null;
            cells[frow2][fcol2] = moving;
            moving.setRowColumn(frow2, fcol2);
            return true;
        }
        ArrayList<GroupButton> neighbors = getAdjacentCells(head.getRow(), head.getColumn());
        ArrayList<GroupButton> occupied = keepOccupied(neighbors);
        for (GroupButton neighbor : occupied) {
            if (ignore.contains(neighbor)) {
                continue;
            }
            ArrayList<GroupButton> updated = new ArrayList<>(ignore);
            updated.add(neighbor);
            // The neighbour's position is saved before the recursion, because the recursive call
            // moves it.
            mrow = neighbor.getRow();
            mcol = neighbor.getColumn();
            GroupButton neighborHead = findRunHead(neighbor);
            if (neighborHead != null && tryMoveCellAlong(neighborHead, neighbor, updated)) {
                cells[moving.getRow()][moving.getColumn()] = null;
                cells[mrow][mcol] = moving;
                moving.setRowColumn(mrow, mcol);
                return true;
            }
        }
        return false;
    }

    /**
     * A word is solved when every cell's value equals its real value, so an empty word counts as
     * solved; getValue() must not return null or equals throws.
     */
    private boolean isRunSolved(ButtonGroup buttons) {
        for (GroupButton button : buttons.getButtons()) {
            if (!button.getValue().equals(button.getRealValue())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Подпись слова и стрелка к его первой букве
     */
    private void submitRun(ButtonGroup run) {
        // The caption gets the word name as its style, and the first letter gets an arrow whose
        // shape ScanwordHelper.getCrossDirection derives from the caption, first and second cell
        // positions; a word needs at least two cells or get(1) throws. Positions come from grid
        // scans, so this runs after every layout pass.
        run.getCurrent().setStyle(run.getName());
        GroupButton open = (GroupButton) run.getButtons().get(0);
        GroupButton ch = (GroupButton) run.getButtons().get(1);
        CellAnimation blift = ScanwordHelper.getCrossDirection(
                rowOf(run.getCurrent()),
                columnOf(run.getCurrent()),
                rowOf(open),
                columnOf(open),
                rowOf(ch),
                columnOf(ch));
        open.addArrow(blift);
    }

    /**
     * Организация связи слова с ячейками игрового поля
     */
    private void linkRunsToCells() {
        // The first word through a cell goes into clickHandler and the next into touchHandler, so
        // a third word would replace the second; a word that fails to link is reported through
        // sendMessage and the others continue.
        for (ButtonGroup run : runs) {
            try {
                for (GroupButton button : run.getButtons()) {
                    if (button.clickHandler == null) {
                        button.clickHandler = run;
                    } else {
                        button.touchHandler = run;
                    }
                }
            } catch (Exception ex) {
                GameController.sendMessage("Ошибка при связке слова " + run.toString());
            }
        }

        // Level 10026 skips the layout passes and keeps captions where the stored group ids put
        // them. Otherwise the order is forced moves, orientations for constrained captions before
        // all others and horizontal before vertical, then pair filling and orientations for what
        // remains, and last the caption swaps, with shiftArrowCells after the first swap.
        if (level.id != 10026) {
            applyForcedMoves();
            placeHorizontalArrows(1);
            placeHorizontalArrows(100);
            placeVerticalArrows(1);
            placeVerticalArrows(100);
            fillEmptyCellsForced();
            placeHorizontalArrows(100);
            placeVerticalArrows(100);
            swapRunCellsFromLeft();
            shiftArrowCells();
            swapRunCellsFromAbove();
            swapRunCellsFromRight();
            swapRunCellsFromUpRight();
            swapRunCellsFromDownLeft();
            swapRunCellsFromUpLeft();
            swapRunCellsFromDownRight();
            swapRunCellsFromRightUp();
            swapRunCellsFromBelow();
        }
        // Arrows are drawn only after every move, so they use final positions.
        for (ButtonGroup run : runs) {
            submitRun(run);
        }
    }

    /**
     * For paired words starting down-left of the caption: when the caption to its left belongs to
     * a word of either kind starting down-right of it, which is directly below this caption, they
     * trade so each caption sits straight above its own first letter. The left lookup stays in
     * range because the first letter already occupies the column to the left.
     */
    private void swapRunCellsFromLeft() {
        for (ButtonGroup run : runs) {
            if (!run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() + 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn() && pad.getRow() != 0) {
                GroupButton left = cells[pad.getRow()][pad.getColumn() - 1];
                if (left != null && left.isCaption()) {
                    ButtonGroup leftRun = findRunOf(left);
                    GroupButton leftHead = (GroupButton) leftRun.getButtons().get(0);
                    if (left.getRow() + 1 == leftHead.getRow() && left.getColumn() + 1 == leftHead.getColumn()) {
                        run.setCurrent(left);
                        leftRun.setCurrent(pad);
                    }
                }
            }
        }
    }

    /**
     * Bottom edge of the active word's area: the largest of the caption row (one more for
     * HORIZONTAL_LEFT), the first letter's row and the last letter's row. Example: caption (4,2)
     * with HORIZONTAL_LEFT and a word from (5,2) to (9,2) gives 9. Every part is -1 without an
     * active word.
     */
    public int getMaxRow() {
        int max = getActiveRowStart();
        if (getRunHeadRow() > max) {
            max = getRunHeadRow();
        }
        return getRunTailRow() > max ? getRunTailRow() : max;
    }

    /**
     * Right edge built the same way from columns, counting one more than the caption column for
     * VERTICAL_TOP.
     */
    public int getMaxColumn() {
        int max = getActiveColumnStart();
        if (getRunHeadColumn() > max) {
            max = getRunHeadColumn();
        }
        return getRunTailColumn() > max ? getRunTailColumn() : max;
    }

    /**
     * For paired words starting directly right of the caption: when the caption above belongs to
     * an unpaired word starting down-right of it, the same first cell, they trade. Example:
     * caption (2,2), first letter (2,3), upper caption (1,2); the paired word takes (1,2) and the
     * other word takes (2,2).
     */
    private void swapRunCellsFromAbove() {
        for (ButtonGroup run : runs) {
            if (!run.isPaired()) {
                continue;
            }
            GroupButton pad = run.getCurrent();
            GroupButton head = (GroupButton) run.getButtons().get(0);
            if (pad.getRow() == head.getRow() && pad.getColumn() + 1 == head.getColumn() && pad.getRow() != 0) {
                GroupButton up = cells[pad.getRow() - 1][pad.getColumn()];
                if (up != null && up.isCaption()) {
                    ButtonGroup upRun = findRunOf(up);
                    if (!upRun.isPaired()) {
                        GroupButton upHead = (GroupButton) upRun.getButtons().get(0);
                        if (up.getRow() + 1 == upHead.getRow() && up.getColumn() + 1 == upHead.getColumn()) {
                            run.setCurrent(up);
                            upRun.setCurrent(pad);
                        }
                    }
                }
            }
        }
    }

    /**
     * Top edge: the smallest of the caption row (one less for HORIZONTAL_RIGHT), the first
     * letter's row and the last letter's row. Example: caption (4,2) with HORIZONTAL_LEFT and a
     * word from (5,2) to (9,2) gives 4, so together with getMaxRow the span is rows 4 to 9.
     */
    public int getMinRow() {
        int min = getActiveRowEnd();
        if (getRunHeadRow() < min) {
            min = getRunHeadRow();
        }
        return getRunTailRow() < min ? getRunTailRow() : min;
    }

    /**
     * Left edge from columns, counting one less than the caption column for VERTICAL_BOTTOM.
     */
    public int getMinColumn() {
        int min = getActiveColumnEnd();
        if (getRunHeadColumn() < min) {
            min = getRunHeadColumn();
        }
        return getRunTailColumn() < min ? getRunTailColumn() : min;
    }

    /**
     * A five-cell word gives its name followed by " (5)"; an empty string without an active word.
     */
    public String describeActiveRun() {
        if (activeRun != null) {
            return activeRun.getName() + " (" + activeRun.getButtons().size() + ")";
        } else {
            return "";
        }
    }

    /**
     * Caption row, or the row below it when HORIZONTAL_LEFT reserves that cell; -1 without an
     * active word.
     */
    public int getActiveRowStart() {
        if (activeRun == null) {
            return -1;
        }
        GroupButton pad = activeRun.getCurrent();
        if (pad.hasOrientation()) {
            if (pad.getOrientation().equals(Direction.HORIZONTAL_LEFT)) {
                return pad.getRow() + 1;
            } else {
                return pad.getRow();
            }
        } else {
            return pad.getRow();
        }
    }

    /**
     * Caption column, plus one when VERTICAL_TOP reserves the cell to its right.
     */
    public int getActiveColumnStart() {
        if (activeRun == null) {
            return -1;
        }
        GroupButton pad = activeRun.getCurrent();
        if (pad.hasOrientation()) {
            if (pad.getOrientation().equals(Direction.VERTICAL_TOP)) {
                return pad.getColumn() + 1;
            } else {
                return pad.getColumn();
            }
        } else {
            return pad.getColumn();
        }
    }

    /**
     * Caption row, minus one when HORIZONTAL_RIGHT reserves the cell above.
     */
    public int getActiveRowEnd() {
        if (activeRun == null) {
            return -1;
        }
        GroupButton pad = activeRun.getCurrent();
        if (pad.hasOrientation()) {
            if (pad.getOrientation().equals(Direction.HORIZONTAL_RIGHT)) {
                return pad.getRow() - 1;
            } else {
                return pad.getRow();
            }
        } else {
            return pad.getRow();
        }
    }

    /**
     * Caption column, minus one when VERTICAL_BOTTOM reserves the cell to its left.
     */
    public int getActiveColumnEnd() {
        if (activeRun == null) {
            return -1;
        }
        GroupButton pad = activeRun.getCurrent();
        if (pad.hasOrientation()) {
            if (pad.getOrientation().equals(Direction.VERTICAL_BOTTOM)) {
                return pad.getColumn() - 1;
            } else {
                return pad.getColumn();
            }
        } else {
            return pad.getColumn();
        }
    }

    /**
     * Position comes from a grid scan; -1 when nothing is selected.
     */
    public int getSelectedRow() {
        if (selectedCell != null) {
            return rowOf(selectedCell);
        } else {
            return -1;
        }
    }

    public int getSelectedColumn() {
        if (selectedCell != null) {
            return columnOf(selectedCell);
        } else {
            return -1;
        }
    }

    /**
     * Row of the active word's first cell, found by grid scan.
     */
    public int getRunHeadRow() {
        if (activeRun != null) {
            return rowOf((GroupButton) activeRun.getButtons().get(0));
        } else {
            return -1;
        }
    }

    public int getRunHeadColumn() {
        if (activeRun != null) {
            return columnOf((GroupButton) activeRun.getButtons().get(0));
        } else {
            return -1;
        }
    }

    /**
     * Row of the active word's last cell, found by grid scan.
     */
    public int getRunTailRow() {
        if (activeRun != null) {
            return rowOf((GroupButton) activeRun.getButtons().get(activeRun.getButtons().size() - 1));
        } else {
            return -1;
        }
    }

    /**
     * True when a cell is selected and its isActive() is false, the same flag that typing and
     * navigation leave alone under GameController.isEnabled().
     */
    public boolean isSelectionOpen() {
        return selectedCell != null && !selectedCell.isActive();
    }

    public int getRunTailColumn() {
        if (activeRun != null) {
            return columnOf((GroupButton) activeRun.getButtons().get(activeRun.getButtons().size() - 1));
        } else {
            return -1;
        }
    }

    /**
     * Loads a level and must run before any input, since it creates cells, runs and openRuns. The
     * row count is stored in GameController.gridCols and the column count in gridRows, the bounds
     * the grid scans loop over.
     */
    public void startLevel(CrossWord levelData) {
        GameController.logEventWithData(AnalyticsEvent.START, Integer.valueOf(levelData.id).toString());
        level = levelData;
        GameController.gridCols = level.rows;
        GameController.gridRows = level.cols;
        cells = new GroupButton[GameController.gridCols][GameController.gridRows];
        populateGrid(level);
        // The grid is handed on only after layout and arrows are finished inside populateGrid.
        setupGrid(cells, GameController.gridCols, GameController.gridRows);
        // The baseline is the stored count, taken before collectCompletedRuns recounts it from the
        // letters.
        initialProgress = level.solvedRuns;
        if (listener != null) {
            listener.updateProgress(level.totalRuns, level.solvedRuns);
        }
        // Clearing the marks first means only words that are correct now end up marked and
        // counted.
        resetRuns();
        collectCompletedRuns();
        recordStartTime();
        // Logs whether the screen is taller than it is wide.
        GameController.logEventWithData(AnalyticsEvent.VERTICAL, Boolean.valueOf(GameController.screenHeight > GameController.screenWidth).toString());
        GameController.setPreference(PrefKey.LAST_OPENED_SCAN, String.valueOf(levelData.id));
    }

    /**
     * True once this session has solved at least bannerProgressStep words: starting at 12 with a
     * step of 5, it turns true at 17. Clearing letters of solved words lowers the count again.
     */
    public boolean isProgressAboveThreshold() {
        return level.solvedRuns - initialProgress >= GameController.bannerProgressStep.intValue();
    }

    /**
     * Spends one hint to step past the selected cell: the cell's select() is called, the selection
     * advances, which settles the word for the cell left, and finishMove then runs for the newly
     * selected cell, or for the same cell when it was the last. The hint is charged even when the
     * selection cannot move.
     */
    public void skipToNextCell() {
        if (selectedCell == null) {
            return;
        }
        selectedCell.select();
        selectNextCell();
        finishMove(selectedCell, null);
        GameController.spendHints(1);
    }

    /**
     * Ignores input once the level is finished, without a selected letter cell, or when the active
     * word is already correct and GameController.isEnabled().
     */
    public void handleKeyCommand(KeyboardKey key) {
        if (level.state == 1) {
            return;
        }
        if (selectedCell == null || !selectedCell.type.equals(CaptionStyle.CS_NORMAL)) {
            return;
        }
        if (GameController.isEnabled() && activeRun != null && isRunSolved(activeRun)) {
            return;
        }
        markStarted();
        // The edited cell is kept so finishMove re-evaluates its words even after the selection
        // moves.
        GroupButton last = selectedCell;
        String symbol;
        GroupButton target;
        switch (key) {
            case KEY_HINT:
                if (listener != null) {
                    listener.onHintRequested();
                }
                break;
            // Backspace: a filled cell is cleared in place, but a cell locked by isActive() under
            // isEnabled() is only stepped back from. An empty cell steps back first and then
            // clears the previous cell unless it is locked. Example: word A,B,C with C empty and B
            // filled moves to B and clears it. At the first cell there is no previous cell, so the
            // selection stays and that cell is cleared.
            case KEY_BACK:
                if (activeRun != null) {
                    target = previousCellInRun(activeRun, selectedCell);
                    if (!selectedCell.getValue().equals("")) {
                        if (GameController.isEnabled() && selectedCell.isActive()) {
                            moveSelectionTo(target);
                        } else {
                            selectedCell.clearCell();
                        }
                    } else {
                        moveSelectionTo(target);
                        if (GameController.isEnabled() && selectedCell.isActive()) {
                            break;
                        }
                        selectedCell.clearCell();
                        // The cell cleared here leaves openRuns now, because finishMove only
                        // handles the cell first selected.
                        removeRunsOf(selectedCell);
                    }
                }
                break;
            // Letter keys: an empty cell takes the letter and the selection moves on; a filled
            // cell is overwritten unless locked, and the selection moves on if a next cell exists.
            // At the last typable cell target is null, so the letter is placed and the selection
            // stays.
            default:
                symbol = ScanwordHelper.keyToText(key);
                target = null;
                if (activeRun != null && selectedCell != null) {
                    target = nextCellInRun(activeRun, selectedCell);
                }
                if (selectedCell != null) {
                    if (selectedCell.getValue().equals("")) {
                        selectedCell.setValue(symbol);
                        moveSelectionTo(target);
                    } else {
                        if (!GameController.isEnabled() || !selectedCell.isActive()) {
                            selectedCell.setValue(symbol);
                        }
                        if (target != null) {
                            moveSelectionTo(target);
                        }
                    }
                }
                break;
        }
        // Runs for every key, KEY_HINT included, so progress is saved and checked after each
        // command.
        finishMove(last, key);
    }


    /**
     * The old cell is set to HIGHLIGHTED rather than UNPRESSED, since the selection stays inside
     * the same word; with no selection or a null target nothing changes.
     */
    private void moveSelectionTo(GroupButton next) {
        if (selectedCell == null) {
            return;
        }
        if (next == null) {
            return;
        }
        selectedCell.setState(ButtonState.CSS_HIGHLIGHTED);
        selectedCell = next;
        selectedCell.setState(ButtonState.CSS_PRESSED);
    }

    /**
     * Settles the word state after an edit at from, inside one database transaction: its words
     * leave openRuns, a newly correct word is announced, correct words are re-added, completion is
     * checked and the board saved. updateCompletion must come before addCompletedRunsOf, which
     * sets the selected flag that updateCompletion tests. Auto-jump is skipped on completion and
     * on backspace, and the banner check runs after the transaction ends.
     */
    private void finishMove(GroupButton from, KeyboardKey key) {
        if (from == null) {
            return;
        }
        GameController.beginDbTransaction();
        removeRunsOf(from);
        updateCompletion(from);
        addCompletedRunsOf(from);
        boolean completed = this.checkCompletion();
        refreshProgress();
        if (!completed && !KeyboardKey.KEY_BACK.equals(key)) {
            selectActiveRun();
        }
        notifyIfRunSolved();
        GameController.endDbTransaction();
        checkProgressThreshold();
    }

    /**
     * Drops both words through the cell from openRuns, clears their marks and recounts solvedRuns;
     * addCompletedRunsOf then restores any that are still correct.
     */
    private void removeRunsOf(GroupButton button) {
        if (button.clickHandler != null) {
            button.clickHandler.resetNeighbours();
            openRuns.remove(button.clickHandler);
        }
        if (button.touchHandler != null) {
            button.touchHandler.resetNeighbours();
            openRuns.remove(button.touchHandler);
        }
        level.solvedRuns = openRuns.size();
    }

    /**
     * Сообщает о слове, которое только что разгадано
     */
    private void updateCompletion(GroupButton button) {
        // A word counts as newly solved only if it is correct and its selected flag is still
        // false; either word through the cell can trigger it. Nothing is counted without a
        // listener, and onWordSolved fires only when isSolveSignalEnabled().
        boolean solved = button.clickHandler != null
                && isRunSolved(button.clickHandler)
                && !button.clickHandler.selected;
        if (!solved && button.touchHandler != null
                && isRunSolved(button.touchHandler)
                && !button.touchHandler.selected) {
            solved = true;
        }
        if (solved && listener != null) {
            if (GameController.isSolveSignalEnabled()) {
                listener.onWordSolved();
            }
            GameController.countSolvedWord();
        }
    }

    private void checkProgressThreshold() {
        if (isProgressAboveThreshold()) {
            GameController.showBanner();
        }
    }

    /**
     * Variant of fillEmptyCells used once orientations exist: the pair must not be reserved
     * according to canPlaceAt, surrounding cells are tested with ScanwordHelper.isInProgress, and
     * only captions without an orientation are candidates, so captions whose orientation already
     * reserves a neighbour stay put.
     */
    private void fillEmptyCellsForced() {
        for (int y = 0; y < level.rows; y++) {
            for (int x = 0; x < level.cols; x++) {
                if (cells[y][x] != null) {
                    continue;
                }
                if (!canPlaceAt(y, x)) {
                    continue;
                }
                boolean horiz = false;
                boolean vert = false;
                // A vertical pair, this cell and the one below, is preferred; a horizontal pair
                // with the cell to the right is tried only when the vertical one is unavailable.
                if (y + 1 < level.rows && cells[y + 1][x] == null && canPlaceAt(y + 1, x)) {
                    vert = true;
                } else if (x + 1 < level.cols && cells[y][x + 1] == null && canPlaceAt(y, x + 1)) {
                    horiz = true;
                }
                if (!horiz && !vert) {
                    continue;
                }
                ButtonGroup fillRun = null;
                // For the horizontal pair (y,x),(y,x+1) the cells above and below both halves and
                // the cells at either end are tested, and any hit skips this position.
                if (horiz) {
                    if (y - 1 > -1 && ScanwordHelper.isInProgress(cells[y - 1][x])) {
                        continue;
                    }
                    if (y - 1 > -1 && x + 1 < level.cols) {
                        if (ScanwordHelper.isInProgress(cells[y - 1][x + 1])) {
                            continue;
                        }
                    }
                    if (y + 1 < level.rows && ScanwordHelper.isInProgress(cells[y + 1][x])) {
                        continue;
                    }
                    if (y + 1 < level.rows) {
                        if (x + 1 < level.cols) {
                            if (ScanwordHelper.isInProgress(cells[y + 1][x + 1])) {
                                continue;
                            }
                        }
                    }
                    if (x - 1 > -1 && ScanwordHelper.isInProgress(cells[y][x - 1])) {
                        continue;
                    }
                    if (x + 2 < level.cols && ScanwordHelper.isInProgress(cells[y][x + 2])) {
                        continue;
                    }
                } else {
                    if (y - 1 > -1 && ScanwordHelper.isInProgress(cells[y - 1][x])) {
                        continue;
                    }
                    if (y + 2 < level.rows && ScanwordHelper.isInProgress(cells[y + 2][x])) {
                        continue;
                    }
                    if (x - 1 > -1 && ScanwordHelper.isInProgress(cells[y][x - 1])) {
                        continue;
                    }
                    if (y + 1 < level.rows && x - 1 > -1 && ScanwordHelper.isInProgress(cells[y + 1][x - 1])) {
                        continue;
                    }
                    if (x + 1 < level.cols && ScanwordHelper.isInProgress(cells[y][x + 1])) {
                        continue;
                    }
                    if (y + 1 < level.rows && x + 1 < level.cols && ScanwordHelper.isInProgress(cells[y + 1][x + 1])) {
                        continue;
                    }
                }
                // Candidate first letters are searched around the pair, edge neighbours before the
                // four corners, and the first word found gives up its caption.
                if (horiz) {
                    if (y - 1 > -1 && cells[y - 1][x] != null) {
                        fillRun = findOpenRunAt(y - 1, x);
                    }
                    if (fillRun == null && y - 1 > -1 && cells[y - 1][x + 1] != null) {
                        fillRun = findOpenRunAt(y - 1, x + 1);
                    }
                    if (fillRun == null && y + 1 < level.rows && cells[y + 1][x] != null) {
                        fillRun = findOpenRunAt(y + 1, x);
                    }
                    if (fillRun == null && y + 1 < level.rows && cells[y + 1][x + 1] != null) {
                        fillRun = findOpenRunAt(y + 1, x + 1);
                    }
                    if (fillRun == null && x - 1 > -1 && cells[y][x - 1] != null) {
                        fillRun = findOpenRunAt(y, x - 1);
                    }
                    if (fillRun == null && x + 2 < level.cols && cells[y][x + 2] != null) {
                        fillRun = findOpenRunAt(y, x + 2);
                    }
                    if (fillRun == null && y - 1 > -1 && x - 1 > -1 && cells[y - 1][x - 1] != null) {
                        fillRun = findOpenRunAt(y - 1, x - 1);
                    }
                    if (fillRun == null && y - 1 > -1 && x + 2 < level.cols && cells[y - 1][x + 2] != null) {
                        fillRun = findOpenRunAt(y - 1, x + 2);
                    }
                    if (fillRun == null && y + 1 < level.rows && x - 1 > -1 && cells[y + 1][x - 1] != null) {
                        fillRun = findOpenRunAt(y + 1, x - 1);
                    }
                    if (fillRun == null && y + 1 < level.rows && x + 2 < level.cols && cells[y + 1][x + 2] != null) {
                        fillRun = findOpenRunAt(y + 1, x + 2);
                    }
                } else {
                    if (y - 1 > -1 && cells[y - 1][x] != null) {
                        fillRun = findOpenRunAt(y - 1, x);
                    }
                    if (fillRun == null && y + 2 < level.rows && cells[y + 2][x] != null) {
                        fillRun = findOpenRunAt(y + 2, x);
                    }
                    if (fillRun == null && x - 1 > -1 && cells[y][x - 1] != null) {
                        fillRun = findOpenRunAt(y, x - 1);
                    }
                    if (fillRun == null && x - 1 > -1 && cells[y + 1][x - 1] != null) {
                        fillRun = findOpenRunAt(y + 1, x - 1);
                    }
                    if (fillRun == null && x + 1 < level.cols && cells[y][x + 1] != null) {
                        fillRun = findOpenRunAt(y, x + 1);
                    }
                    if (fillRun == null && x + 1 < level.cols && cells[y + 1][x + 1] != null) {
                        fillRun = findOpenRunAt(y + 1, x + 1);
                    }
                    if (fillRun == null && y - 1 > -1 && x - 1 > -1 && cells[y - 1][x - 1] != null) {
                        fillRun = findOpenRunAt(y - 1, x - 1);
                    }
                    if (fillRun == null && y - 1 > -1 && x + 1 < level.cols && cells[y - 1][x + 1] != null) {
                        fillRun = findOpenRunAt(y - 1, x + 1);
                    }
                    if (fillRun == null && y + 2 < level.rows && x - 1 > -1 && cells[y + 2][x - 1] != null) {
                        fillRun = findOpenRunAt(y + 2, x - 1);
                    }
                    if (fillRun == null && y + 2 < level.rows && x + 1 < level.cols && cells[y + 2][x + 1] != null) {
                        fillRun = findOpenRunAt(y + 2, x + 1);
                    }
                }
                // The caption moves into the half of the pair nearer its old place. Example:
                // horizontal pair (2,3),(2,4) with a caption in column 6: 6 is not below 4, so it
                // goes to (2,4); from column 1 it would go to (2,3).
                if (fillRun != null) {
                    GroupButton moving = fillRun.getCurrent();
                    if (horiz) {
                        if (moving.getColumn() < x + 1) {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y][x] = moving;
                            moving.setRowColumn(y, x);
                        } else {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y][x + 1] = moving;
                            moving.setRowColumn(y, x + 1);
                        }
                    } else {
                        if (moving.getRow() < y + 1) {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y][x] = moving;
                            moving.setRowColumn(y, x);
                        } else {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y + 1][x] = moving;
                            moving.setRowColumn(y + 1, x);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves a caption that has an orientation one step into the position that orientation points
     * at, when its word's first letter lies diagonally, and flips the orientation to point back at
     * the old position. Example: caption (2,2) with VERTICAL_TOP and first letter (3,3) moves to
     * (2,3), directly above the letter, and becomes VERTICAL_BOTTOM, pointing at (2,2). Each word
     * is shifted at most once.
     */
    private void shiftArrowCells() {
        for (ButtonGroup run : runs) {
            GroupButton pad = run.getCurrent();
            if (!pad.hasOrientation()) {
                continue;
            }
            GroupButton head = (GroupButton) run.getButtons().get(0);

            if (pad.getOrientation().equals(Direction.VERTICAL_TOP)
                    && pad.getRow() + 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn()) {
                cells[pad.getRow()][pad.getColumn() + 1] = pad;
                cells[pad.getRow()][pad.getColumn()] = null;
                pad.setRowColumn(pad.getRow(), pad.getColumn() + 1);
                pad.setOrientation(Direction.VERTICAL_BOTTOM);
                continue;
            }
            // HORIZONTAL_RIGHT points up: with the first letter up-right or up-left, the caption
            // moves up beside it and then points down.
            if (pad.getOrientation().equals(Direction.HORIZONTAL_RIGHT)
                    && pad.getRow() - 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn()) {
                cells[pad.getRow() - 1][pad.getColumn()] = pad;
                cells[pad.getRow()][pad.getColumn()] = null;
                pad.setRowColumn(pad.getRow() - 1, pad.getColumn());
                pad.setOrientation(Direction.HORIZONTAL_LEFT);
                continue;
            }
            if (pad.getOrientation().equals(Direction.HORIZONTAL_RIGHT)
                    && pad.getRow() - 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn()) {
                cells[pad.getRow() - 1][pad.getColumn()] = pad;
                cells[pad.getRow()][pad.getColumn()] = null;
                pad.setRowColumn(pad.getRow() - 1, pad.getColumn());
                pad.setOrientation(Direction.HORIZONTAL_LEFT);
                continue;
            }
            // HORIZONTAL_LEFT points down: with the first letter down-right or down-left, the
            // caption moves down beside it and then points up.
            if (pad.getOrientation().equals(Direction.HORIZONTAL_LEFT)
                    && pad.getRow() + 1 == head.getRow() && pad.getColumn() + 1 == head.getColumn()) {
                cells[pad.getRow() + 1][pad.getColumn()] = pad;
                cells[pad.getRow()][pad.getColumn()] = null;
                pad.setRowColumn(pad.getRow() + 1, pad.getColumn());
                pad.setOrientation(Direction.HORIZONTAL_RIGHT);
                continue;
            }
            // VERTICAL_BOTTOM points left: with the first letter down-left, the caption moves left
            // to sit directly above it.
            if (pad.getOrientation().equals(Direction.VERTICAL_BOTTOM)
                    && pad.getRow() + 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn()) {
                cells[pad.getRow()][pad.getColumn() - 1] = pad;
                cells[pad.getRow()][pad.getColumn()] = null;
                pad.setRowColumn(pad.getRow(), pad.getColumn() - 1);
                pad.setOrientation(Direction.VERTICAL_TOP);
                continue;
            }
            if (pad.getOrientation().equals(Direction.HORIZONTAL_LEFT)
                    && pad.getRow() + 1 == head.getRow() && pad.getColumn() - 1 == head.getColumn()) {
                cells[pad.getRow() + 1][pad.getColumn()] = pad;
                cells[pad.getRow()][pad.getColumn()] = null;
                pad.setRowColumn(pad.getRow() + 1, pad.getColumn());
                pad.setOrientation(Direction.HORIZONTAL_RIGHT);
            }
        }
    }

    /**
     * Advances the active word. With none active it takes the lowest-index eligible word, where
     * eligible means every word, or only unsolved words when GameController.isEnabled(); on equal
     * index the later word in the list wins. Otherwise it tries a crossing word in old word mode,
     * then the next index, then wraps to the lowest index.
     */
    public void selectNextRun() {
        if (activeRun == null) {
            // берем первую незавершённую группу
            ButtonGroup minNotSolved = null;
            for (ButtonGroup r : runs) {
                if (!GameController.isEnabled() || !isRunSolved(r)) {
                    if (minNotSolved != null) {
                        if (r.index > minNotSolved.index) {
                            continue;
                        }
                    }
                    minNotSolved = r;
                }
            }
            activeRun = minNotSolved;
            if (activeRun != null) {
                selectCell((GroupButton) activeRun.getCurrent());
            }
        } else {
            ButtonGroup neighborRun = null;
            // Old word mode walks the active word from the selected cell to its end and takes the
            // first crossing word that is neither the active one nor lastRun and, under
            // isEnabled(), still unsolved; clickHandler is checked before touchHandler on each
            // cell.
            if (selectedCell != null && GameController.isOldWordMode()) {
                boolean startSearch = false;
                for (GroupButton neighbor : activeRun.getButtons()) {
                    if (!startSearch && neighbor.equals(selectedCell)) {
                        startSearch = true;
                    }
                    if (startSearch) {
                        if (neighbor.clickHandler != null
                                && !neighbor.clickHandler.equals(activeRun)
                                && !neighbor.clickHandler.equals(lastRun)) {
                            if (!GameController.isEnabled() || !isRunSolved(neighbor.clickHandler)) {
                                neighborRun = neighbor.clickHandler;
                                break;
                            }
                        }
                        if (neighbor.touchHandler != null
                                && !neighbor.touchHandler.equals(activeRun)
                                && !neighbor.touchHandler.equals(lastRun)) {
                            if (!GameController.isEnabled() || !isRunSolved(neighbor.touchHandler)) {
                                neighborRun = neighbor.touchHandler;
                                break;
                            }
                        }
                    }
                }
            }
            // Otherwise it takes the eligible word with the smallest index not below the active
            // word's, first in list order on ties. Example: active index 3 with others 1, 5 and 4
            // gives 4.
            if (neighborRun == null) {
                for (ButtonGroup r : runs) {
                    if (r == activeRun) {
                        continue;
                    }
                    if (GameController.isEnabled() && isRunSolved(r)) {
                        continue;
                    }
                    if (neighborRun == null) {
                        if (r.index < activeRun.index) {
                            continue;
                        }
                    } else {
                        if (r.index >= neighborRun.index) {
                            continue;
                        }
                        if (r.index < activeRun.index) {
                            continue;
                        }
                    }
                    neighborRun = r;
                }
            }
            if (neighborRun != null) {
                if (selectedCell != null) {
                    selectedCell.setState(ButtonState.CSS_UNPRESSED);
                }
                activeRun.unhighlight();
                lastRun = activeRun;
                activeRun = neighborRun;
                selectCell((GroupButton) activeRun.getCurrent());
            } else {
                // No word ahead: the selection is cleared and the search wraps to the lowest-index
                // eligible word, which can be the word just left if it is the only eligible one.
                if (selectedCell != null) {
                    selectedCell.setState(ButtonState.CSS_UNPRESSED);
                    selectedCell = null;
                }
                activeRun.unhighlight();
                activeRun = null;
                ButtonGroup minNotSolved = null;
                for (ButtonGroup r : runs) {
                    if (!GameController.isEnabled() || !isRunSolved(r)) {
                        if (minNotSolved != null) {
                            if (r.index > minNotSolved.index) {
                                continue;
                            }
                        }
                        minNotSolved = r;
                    }
                }
                if (minNotSolved != null) {
                    // activeRun was cleared above, so lastRun becomes null here and the next
                    // crossing search excludes no word.
                    lastRun = activeRun;
                    activeRun = minNotSolved;
                    selectCell((GroupButton) activeRun.getCurrent());
                }
            }
        }
    }

    /**
     * Mirror of selectNextRun that moves backwards. With none active it takes the eligible word
     * with the largest index, the later one in the list on ties.
     */
    public void selectPreviousRun() {
        if (activeRun == null) {
            // берем первую незавершённую группу
            ButtonGroup minNotSolved = null;
            for (ButtonGroup r : runs) {
                if (!GameController.isEnabled() || !isRunSolved(r)) {
                    if (minNotSolved != null) {
                        if (r.index < minNotSolved.index) {
                            continue;
                        }
                    }
                    minNotSolved = r;
                }
            }
            activeRun = minNotSolved;
            if (activeRun != null) {
                selectCell((GroupButton) activeRun.getCurrent());
            }
        } else {
            ButtonGroup neighborRun = null;
            // Old word mode walks the active word from its start up to and including the selected
            // cell and takes the first crossing word found, with the same exclusions as
            // selectNextRun.
            if (selectedCell != null && GameController.isOldWordMode()) {
                for (GroupButton neighbor : activeRun.getButtons()) {
                    if (neighbor.clickHandler != null
                            && !neighbor.clickHandler.equals(activeRun)
                            && !neighbor.clickHandler.equals(lastRun)) {
                        if (!GameController.isEnabled() || !isRunSolved(neighbor.clickHandler)) {
                            neighborRun = neighbor.clickHandler;
                            break;
                        }
                    }
                    if (neighbor.touchHandler != null
                            && !neighbor.touchHandler.equals(activeRun)
                            && !neighbor.touchHandler.equals(lastRun)) {
                        if (!GameController.isEnabled() || !isRunSolved(neighbor.touchHandler)) {
                            neighborRun = neighbor.touchHandler;
                            break;
                        }
                    }
                    if (neighbor.equals(selectedCell)) {
                        break;
                    }
                }
            }
            // Otherwise it takes the eligible word with the largest index not above the active
            // word's. Example: active 3 with others 1, 5 and 2 gives 2; with no such word it wraps
            // to the largest index.
            if (neighborRun == null) {
                for (ButtonGroup r : runs) {
                    if (r == activeRun) {
                        continue;
                    }
                    if (GameController.isEnabled() && isRunSolved(r)) {
                        continue;
                    }
                    if (neighborRun == null) {
                        if (r.index > activeRun.index) {
                            continue;
                        }
                    } else {
                        if (r.index <= neighborRun.index) {
                            continue;
                        }
                        if (r.index > activeRun.index) {
                            continue;
                        }
                    }
                    neighborRun = r;
                }
            }
            if (neighborRun != null) {
                if (selectedCell != null) {
                    selectedCell.setState(ButtonState.CSS_UNPRESSED);
                }
                activeRun.unhighlight();
                lastRun = activeRun;
                activeRun = neighborRun;
                selectCell((GroupButton) activeRun.getCurrent());
            } else {
                if (selectedCell != null) {
                    selectedCell.setState(ButtonState.CSS_UNPRESSED);
                    selectedCell = null;
                }
                activeRun.unhighlight();
                activeRun = null;
                ButtonGroup minNotSolved = null;
                for (ButtonGroup r : runs) {
                    if (!GameController.isEnabled() || !isRunSolved(r)) {
                        if (minNotSolved != null) {
                            if (r.index < minNotSolved.index) {
                                continue;
                            }
                        }
                        minNotSolved = r;
                    }
                }
                if (minNotSolved != null) {
                    lastRun = activeRun;
                    activeRun = minNotSolved;
                    selectCell((GroupButton) activeRun.getCurrent());
                }
            }
        }
    }

    /**
     * Переносит подпись слова в пустую пару клеток рядом с ней
     */
    private void fillEmptyCells() {
        // A vertical pair with the cell below is preferred, else a horizontal pair with the cell
        // to the right, and the pair is skipped if any cell around it is an obstacle by
        // ScanwordHelper.isObstacle. Unlike fillEmptyCellsForced it ignores orientation
        // reservations, and findRunAt accepts any word whose first letter matches.
        for (int y = 0; y < level.rows; y++) {
            for (int x = 0; x < level.cols; x++) {
                if (cells[y][x] != null) {
                    continue;
                }
                boolean horiz = false;
                boolean vert = false;
                if (y + 1 < level.rows && cells[y + 1][x] == null) {
                    vert = true;
                } else if (x + 1 < level.cols && cells[y][x + 1] == null) {
                    horiz = true;
                }
                if (!horiz && !vert) {
                    continue;
                }
                ButtonGroup fillRun = null;
                if (horiz) {
                    if (y - 1 > -1 && ScanwordHelper.isObstacle(cells[y - 1][x])) {
                        continue;
                    }
                    if (y - 1 > -1 && x + 1 < level.cols) {
                        if (ScanwordHelper.isObstacle(cells[y - 1][x + 1])) {
                            continue;
                        }
                    }
                    if (y + 1 < level.rows && ScanwordHelper.isObstacle(cells[y + 1][x])) {
                        continue;
                    }
                    if (y + 1 < level.rows) {
                        if (x + 1 < level.cols) {
                            if (ScanwordHelper.isObstacle(cells[y + 1][x + 1])) {
                                continue;
                            }
                        }
                    }
                    if (x - 1 > -1 && ScanwordHelper.isObstacle(cells[y][x - 1])) {
                        continue;
                    }
                    if (x + 2 < level.cols && ScanwordHelper.isObstacle(cells[y][x + 2])) {
                        continue;
                    }
                } else {
                    if (y - 1 > -1 && ScanwordHelper.isObstacle(cells[y - 1][x])) {
                        continue;
                    }
                    if (y + 2 < level.rows && ScanwordHelper.isObstacle(cells[y + 2][x])) {
                        continue;
                    }
                    if (x - 1 > -1 && ScanwordHelper.isObstacle(cells[y][x - 1])) {
                        continue;
                    }
                    if (y + 1 < level.rows && x - 1 > -1 && ScanwordHelper.isObstacle(cells[y + 1][x - 1])) {
                        continue;
                    }
                    if (x + 1 < level.cols && ScanwordHelper.isObstacle(cells[y][x + 1])) {
                        continue;
                    }
                    if (y + 1 < level.rows && x + 1 < level.cols && ScanwordHelper.isObstacle(cells[y + 1][x + 1])) {
                        continue;
                    }
                }
                // The first word whose first letter is next to the pair, edges before corners,
                // gives up its caption.
                if (horiz) {
                    if (y - 1 > -1 && cells[y - 1][x] != null) {
                        fillRun = findRunAt(y - 1, x);
                    }
                    if (fillRun == null && y - 1 > -1 && cells[y - 1][x + 1] != null) {
                        fillRun = findRunAt(y - 1, x + 1);
                    }
                    if (fillRun == null && y + 1 < level.rows && cells[y + 1][x] != null) {
                        fillRun = findRunAt(y + 1, x);
                    }
                    if (fillRun == null && y + 1 < level.rows && cells[y + 1][x + 1] != null) {
                        fillRun = findRunAt(y + 1, x + 1);
                    }
                    if (fillRun == null && x - 1 > -1 && cells[y][x - 1] != null) {
                        fillRun = findRunAt(y, x - 1);
                    }
                    if (fillRun == null && x + 2 < level.cols && cells[y][x + 2] != null) {
                        fillRun = findRunAt(y, x + 2);
                    }
                    if (fillRun == null && y - 1 > -1 && x - 1 > -1 && cells[y - 1][x - 1] != null) {
                        fillRun = findRunAt(y - 1, x - 1);
                    }
                    if (fillRun == null && y - 1 > -1 && x + 2 < level.cols && cells[y - 1][x + 2] != null) {
                        fillRun = findRunAt(y - 1, x + 2);
                    }
                    if (fillRun == null && y + 1 < level.rows && x - 1 > -1 && cells[y + 1][x - 1] != null) {
                        fillRun = findRunAt(y + 1, x - 1);
                    }
                    if (fillRun == null && y + 1 < level.rows && x + 2 < level.cols && cells[y + 1][x + 2] != null) {
                        fillRun = findRunAt(y + 1, x + 2);
                    }
                } else {
                    if (y - 1 > -1 && cells[y - 1][x] != null) {
                        fillRun = findRunAt(y - 1, x);
                    }
                    if (fillRun == null && y + 2 < level.rows && cells[y + 2][x] != null) {
                        fillRun = findRunAt(y + 2, x);
                    }
                    if (fillRun == null && x - 1 > -1 && cells[y][x - 1] != null) {
                        fillRun = findRunAt(y, x - 1);
                    }
                    if (fillRun == null && x - 1 > -1 && cells[y + 1][x - 1] != null) {
                        fillRun = findRunAt(y + 1, x - 1);
                    }
                    if (fillRun == null && x + 1 < level.cols && cells[y][x + 1] != null) {
                        fillRun = findRunAt(y, x + 1);
                    }
                    if (fillRun == null && x + 1 < level.cols && cells[y + 1][x + 1] != null) {
                        fillRun = findRunAt(y + 1, x + 1);
                    }
                    if (fillRun == null && y - 1 > -1 && x - 1 > -1 && cells[y - 1][x - 1] != null) {
                        fillRun = findRunAt(y - 1, x - 1);
                    }
                    if (fillRun == null && y - 1 > -1 && x + 1 < level.cols && cells[y - 1][x + 1] != null) {
                        fillRun = findRunAt(y - 1, x + 1);
                    }
                    if (fillRun == null && y + 2 < level.rows && x - 1 > -1 && cells[y + 2][x - 1] != null) {
                        fillRun = findRunAt(y + 2, x - 1);
                    }
                    if (fillRun == null && y + 2 < level.rows && x + 1 < level.cols && cells[y + 2][x + 1] != null) {
                        fillRun = findRunAt(y + 2, x + 1);
                    }
                }
                // As in fillEmptyCellsForced the caption lands in the nearer half: for the
                // vertical pair (4,1),(5,1), a caption on row 7 is not above row 5, so it goes to
                // (5,1).
                if (fillRun != null) {
                    GroupButton moving = fillRun.getCurrent();
                    if (horiz) {
                        if (moving.getColumn() < x + 1) {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y][x] = moving;
                            moving.setRowColumn(y, x);
                        } else {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y][x + 1] = moving;
                            moving.setRowColumn(y, x + 1);
                        }
                    } else {
                        if (moving.getRow() < y + 1) {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y][x] = moving;
                            moving.setRowColumn(y, x);
                        } else {
                            cells[moving.getRow()][moving.getColumn()] = null;
                            cells[y + 1][x] = moving;
                            moving.setRowColumn(y + 1, x);
                        }
                    }
                }
            }
        }
    }

    public void setListener(BoardListener listener) {
        this.listener = listener;
    }

    /**
     * Adds whole seconds since startTime to the stored total and saves; integer division drops the
     * remainder, so 59,900 ms adds 59.
     */
    public void updateElapsedTime() {
        level.elapsedTime = level.elapsedTime + (System.currentTimeMillis() - startTime) / 1000L;
        GameController.saveBoard(level);
    }

    /**
     * Handles a tap. A caption selects its word and presses its first typable cell, or the first
     * cell when every cell is skipped. A letter cell with nothing selected selects the word
     * findRunOf prefers; tapping the selected cell again switches to its crossing word if there is
     * one; tapping another cell of the active word just moves the selection; any other cell
     * switches to its own word.
     */
    public void selectCell(GroupButton cell) {
        if (cell.type.equals(CaptionStyle.CS_CAPTION)) {
            ButtonGroup nr = findRunOf(cell);
            if (nr != null) {
                if (activeRun != null) {
                    activeRun.unhighlight();
                }
                nr.highlight();
                GroupButton next = nextCellInRun(nr, null);
                if (next == null) {
                    next = (GroupButton) nr.getButtons().get(0);
                }
                next.setState(ButtonState.CSS_PRESSED);
                selectedCell = next;
                activeRun = nr;
            }
        } else {
            if (selectedCell == null) {
                if (activeRun != null) {
                    activeRun.unhighlight();
                }
                ButtonGroup nr = findRunOf(cell);
                nr.highlight();
                cell.setState(ButtonState.CSS_PRESSED);
                selectedCell = cell;
                activeRun = nr;
            } else if (selectedCell.equals(cell)) {
                ButtonGroup nr = findOtherRunWith(activeRun, cell);
                if (nr != null) {
                    activeRun.unhighlight();
                    activeRun = nr;
                    activeRun.highlight();
                    selectedCell = cell;
                    cell.setState(ButtonState.CSS_PRESSED);
                }
            } else {
                // A crossing cell belongs to two words; only the first word holding both cells is
                // compared with the active word.
                ButtonGroup nr = findRunContaining(cell, selectedCell);
                if (nr != null && nr.equals(activeRun)) {
                    moveSelectionTo(cell);
                } else {
                    activeRun.unhighlight();
                    selectedCell.setState(ButtonState.CSS_UNPRESSED);
                    nr = findRunOf(cell);
                    nr.highlight();
                    cell.setState(ButtonState.CSS_PRESSED);
                    selectedCell = cell;
                    activeRun = nr;
                }
            }
        }
    }

}
