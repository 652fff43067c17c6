/*
 * Lays out a grid of letter cells as a scene2d group that covers the client area, with one block
 * anchored to the top-left corner and one to the bottom-right corner. resize() empties the group
 * and measures the two cell textures and the free space around the area reserved by P.BTN_WIDTH
 * and P.BTN_HEIGHT. It then picks one top layout (mode) and one bottom layout (mode2) by testing
 * which grid sizes fit, creates just the cells those layouts use and adds them as children.
 * redraw() sizes the group, gives each cell its content and grid slot according to mode and mode2,
 * and calls redraw on every existing cell, so resize must run first. Exceptions in either call are
 * caught and passed to P.sendError, each call with its own code.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.quavoto.scanword.collection.enums.Error;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.TM;

/**
 * Every cell reference sits in its own named field rather than a collection, so adding, redrawing
 * and clearing must name each field; a new slot has to be added to addCells, clearCells and
 * redrawCells alike or it will be skipped by one of them.
 */
public class MainMenuPicture extends Group {

    /**
     * Small cells spaced by SIDE2. Which slots are non-null depends on the layouts chosen in
     * resize; each prepareMode method fills either full top cells or small top cells, never both,
     * and each prepareBottom method likewise fills only one bottom kind.
     */
    private SmallCell small_top1, small_top2, small_top3, small_top4, small_top5, small_top6, small_top7, small_top8, small_top9, small_top10, small_top11, small_top12, small_top13, small_top14, small_top15, small_top16, small_top17, small_top18, small_bottom_1, small_bottom_2, small_bottom_3, small_bottom_4, small_bottom_5, small_bottom_6, small_bottom_7, small_bottom_8, small_bottom_9;
    /**
     * Full-size cells spaced by SIDE, 20 top slots and 11 bottom slots, filled by the prepareMode
     * and prepareBottom methods that use this kind.
     */
    private Cell top1, top2, top3, top4, top5, top6, top7, top8, top9, top10, top11, top12, top13, top14, top15, top16, top17, top18, top19, top20, bottom_1, bottom_2, bottom_3, bottom_4, bottom_5, bottom_6, bottom_7, bottom_8, bottom_9, bottom_10, bottom_11;
    /**
     * mode names the top layout and mode2 the bottom layout, 1 to 10 each; 0 means none was
     * chosen, and redraw then skips every layout branch for that corner. redraw reads the fields
     * of a layout without null checks, so each value must stay in step with the prepare method
     * that created the cells.
     */
    private int mode = 0, mode2 = 0;
    /**
     * Set by prepare: SIDE and SIDE2 are texture widths, TOP_Y and BOTTOM_Y the heights of the
     * free bands checked for the top and bottom blocks, RIGHT_X the width checked for columns
     * beside the P.BTN_WIDTH strip.
     */
    private float SIDE, SIDE2, TOP_Y, BOTTOM_Y, RIGHT_X;

    /**
     * Adds the non-null cells as children in a fixed order: full top, small top, full bottom,
     * small bottom. In a scene2d group later children are drawn over earlier ones, so this order
     * decides which cells appear on top if the two blocks ever overlap.
     */
    private void addCells() {
        if (top1 != null) addActor(top1);
        if (top2 != null) addActor(top2);
        if (top3 != null) addActor(top3);
        if (top4 != null) addActor(top4);
        if (top5 != null) addActor(top5);
        if (top6 != null) addActor(top6);
        if (top7 != null) addActor(top7);
        if (top8 != null) addActor(top8);
        if (top9 != null) addActor(top9);
        if (top10 != null) addActor(top10);
        if (top11 != null) addActor(top11);
        if (top12 != null) addActor(top12);
        if (top13 != null) addActor(top13);
        if (top14 != null) addActor(top14);
        if (top15 != null) addActor(top15);
        if (top16 != null) addActor(top16);
        if (top17 != null) addActor(top17);
        if (top18 != null) addActor(top18);
        if (top19 != null) addActor(top19);
        if (top20 != null) addActor(top20);
        if (small_top1 != null) addActor(small_top1);
        if (small_top2 != null) addActor(small_top2);
        if (small_top3 != null) addActor(small_top3);
        if (small_top4 != null) addActor(small_top4);
        if (small_top5 != null) addActor(small_top5);
        if (small_top6 != null) addActor(small_top6);
        if (small_top7 != null) addActor(small_top7);
        if (small_top8 != null) addActor(small_top8);
        if (small_top9 != null) addActor(small_top9);
        if (small_top10 != null) addActor(small_top10);
        if (small_top11 != null) addActor(small_top11);
        if (small_top12 != null) addActor(small_top12);
        if (small_top13 != null) addActor(small_top13);
        if (small_top14 != null) addActor(small_top14);
        if (small_top15 != null) addActor(small_top15);
        if (small_top16 != null) addActor(small_top16);
        if (small_top17 != null) addActor(small_top17);
        if (small_top18 != null) addActor(small_top18);
        if (bottom_1 != null) addActor(bottom_1);
        if (bottom_2 != null) addActor(bottom_2);
        if (bottom_3 != null) addActor(bottom_3);
        if (bottom_4 != null) addActor(bottom_4);
        if (bottom_5 != null) addActor(bottom_5);
        if (bottom_6 != null) addActor(bottom_6);
        if (bottom_7 != null) addActor(bottom_7);
        if (bottom_8 != null) addActor(bottom_8);
        if (bottom_9 != null) addActor(bottom_9);
        if (bottom_10 != null) addActor(bottom_10);
        if (bottom_11 != null) addActor(bottom_11);
        if (small_bottom_1 != null) addActor(small_bottom_1);
        if (small_bottom_2 != null) addActor(small_bottom_2);
        if (small_bottom_3 != null) addActor(small_bottom_3);
        if (small_bottom_4 != null) addActor(small_bottom_4);
        if (small_bottom_5 != null) addActor(small_bottom_5);
        if (small_bottom_6 != null) addActor(small_bottom_6);
        if (small_bottom_7 != null) addActor(small_bottom_7);
        if (small_bottom_8 != null) addActor(small_bottom_8);
        if (small_bottom_9 != null) addActor(small_bottom_9);
    }

    private void clearCells() {
        // Removes every child first, so cells from the previous layout stop being drawn before the
        // slots are nulled and new cells are made.
        clearChildren();

        // Nulling every slot means addCells() and redrawCells() see only the cells the next
        // prepare call creates. mode and mode2 go back to 0 until a prepare call sets them.
        mode = mode2 = 0;
        top1 = top2 = top3 = top4 = top5 = top6 = top7 = top8 = top9 = top10 = top11 = top12 = top13 = top14 = top15 = top16 = top17 = top18 = top19 = top20 = null;
        small_top1 = small_top2 = small_top3 = small_top4 = small_top5 = small_top6 = small_top7 = small_top8 = small_top9 = small_top10 = small_top11 = small_top12 = small_top13 = small_top14 = small_top15 = small_top16 = small_top17 = small_top18 = null;
        bottom_1 = bottom_2 = bottom_3 = bottom_4 = bottom_5 = bottom_6 = bottom_7 = bottom_8 = bottom_9 = bottom_10 = bottom_11 = null;
        small_bottom_1 = small_bottom_2 = small_bottom_3 = small_bottom_4 = small_bottom_5 = small_bottom_6 = small_bottom_7 = small_bottom_8 = small_bottom_9 = null;
    }

    /**
     * Space needed is one margin per cell plus two extra margins: 2*MARGIN + cellCount*(SIZE +
     * MARGIN), compared strictly against BOTTOM_Y. Example with MARGIN 10 and SIZE 40: two rows
     * need 20 + 2*50 = 120, so this passes only when BOTTOM_Y is above 120.
     */
    private boolean isPlaceOnBottom(float SIZE, int cellCount) {
        return P.MARGIN * 2 + cellCount * (SIZE + P.MARGIN) < BOTTOM_Y;
    }

    /**
     * Same sum as isPlaceOnBottom, compared against RIGHT_X, so cellCount here counts columns that
     * fit in the side strip.
     */
    private boolean isPlaceOnSide(float SIZE, int cellCount) {
        return P.MARGIN * 2 + cellCount * (SIZE + P.MARGIN) < RIGHT_X;
    }

    /**
     * Same sum compared against TOP_Y, with the operands written the other way round; a need
     * exactly equal to TOP_Y still fails.
     */
    private boolean isPlaceOnTop(float SIZE, int cellCount) {
        return TOP_Y > P.MARGIN * 2 + cellCount * (SIZE + P.MARGIN);
    }

    /**
     * Same sum compared against the full client width, used to count columns across the whole
     * screen.
     */
    private boolean isPlaceOnWidth(float SIZE, int cellCount) {
        return P.MARGIN * 2 + cellCount * (SIZE + P.MARGIN) < P.CLIENT_WIDTH;
    }

    /**
     * Called by resize after clearCells and before any layout test; setPos and setPosBottom in
     * redraw later use the SIDE and SIDE2 values it leaves.
     */
    private void prepare() {
        // Only the region widths are read, and setPos uses the same value for row and column
        // steps, so both cell kinds are treated as square.
        SIDE = TM.getInstance().getCellEmpty().getRegionWidth();
        SIDE2 = TM.getInstance().small_cell_caption.getRegionWidth();
        // Free height is the client height minus five P.BTN_HEIGHT values and two margins, cut
        // into sixths: four for the top band, two for the bottom. Example: height 800, BTN_HEIGHT
        // 60, MARGIN 10 gives 800 - 320 = 480, so TOP_Y = 320 and BOTTOM_Y = 160.
        TOP_Y = (P.CLIENT_HEIGHT - (P.BTN_HEIGHT * 4.0F + P.MARGIN * 2.0F + P.BTN_HEIGHT)) / 6.0F * 4.0F;
        BOTTOM_Y = (P.CLIENT_HEIGHT - (P.BTN_HEIGHT * 4.0F + P.MARGIN * 2.0F + P.BTN_HEIGHT)) / 6.0F * 2.0F;
        // Half of the width left over after P.BTN_WIDTH; width 480 with BTN_WIDTH 300 gives 90.
        RIGHT_X = (P.CLIENT_WIDTH - P.BTN_WIDTH) / 2.0F;
    }

    /**
     * Four full cells: three in the bottom row and one above the rightmost of them.
     */
    private void prepareBottom1() {
        mode2 = 1;
        bottom_1 = new Cell();
        bottom_2 = new Cell();
        bottom_3 = new Cell();
        bottom_4 = new Cell();
    }

    /**
     * Three full cells: two in the bottom row and one above the rightmost.
     */
    private void prepareBottom10() {
        mode2 = 10;
        bottom_1 = new Cell();
        bottom_2 = new Cell();
        bottom_3 = new Cell();
    }

    /**
     * Two full cells side by side in the bottom row.
     */
    private void prepareBottom2() {
        mode2 = 2;
        bottom_1 = new Cell();
        bottom_2 = new Cell();
    }

    /**
     * Seven full cells: four in the bottom row, two above the right end, and one in row 3 at the
     * right edge with row 2 left empty.
     */
    private void prepareBottom3() {
        mode2 = 3;
        bottom_1 = new Cell();
        bottom_2 = new Cell();
        bottom_3 = new Cell();
        bottom_4 = new Cell();
        bottom_5 = new Cell();
        bottom_6 = new Cell();
        bottom_7 = new Cell();
    }

    /**
     * Two small cells side by side in the bottom row.
     */
    private void prepareBottom4() {
        mode2 = 4;
        small_bottom_1 = new SmallCell();
        small_bottom_2 = new SmallCell();
    }

    /**
     * Eleven full cells in right-aligned rows of 4, 3, 3 and 1, counted up from the bottom.
     */
    private void prepareBottom5() {
        mode2 = 5;
        bottom_1 = new Cell();
        bottom_2 = new Cell();
        bottom_3 = new Cell();
        bottom_4 = new Cell();
        bottom_5 = new Cell();
        bottom_6 = new Cell();
        bottom_7 = new Cell();
        bottom_8 = new Cell();
        bottom_9 = new Cell();
        bottom_10 = new Cell();
        bottom_11 = new Cell();
    }

    /**
     * Eight small cells in rows of 3, 2, 2 and 1 up from the bottom.
     */
    private void prepareBottom6() {
        mode2 = 6;
        small_bottom_1 = new SmallCell();
        small_bottom_2 = new SmallCell();
        small_bottom_3 = new SmallCell();
        small_bottom_4 = new SmallCell();
        small_bottom_5 = new SmallCell();
        small_bottom_6 = new SmallCell();
        small_bottom_7 = new SmallCell();
        small_bottom_8 = new SmallCell();
    }

    /**
     * Four small cells: three in the bottom row and one above the rightmost.
     */
    private void prepareBottom7() {
        mode2 = 7;
        small_bottom_1 = new SmallCell();
        small_bottom_2 = new SmallCell();
        small_bottom_3 = new SmallCell();
        small_bottom_4 = new SmallCell();
    }

    /**
     * Nine small cells in rows of 4, 2 and 2, then one in row 4 with row 3 left empty.
     */
    private void prepareBottom8() {
        mode2 = 8;
        small_bottom_1 = new SmallCell();
        small_bottom_2 = new SmallCell();
        small_bottom_3 = new SmallCell();
        small_bottom_4 = new SmallCell();
        small_bottom_5 = new SmallCell();
        small_bottom_6 = new SmallCell();
        small_bottom_7 = new SmallCell();
        small_bottom_8 = new SmallCell();
        small_bottom_9 = new SmallCell();
    }

    /**
     * Four small cells: two in the bottom row, one above the rightmost and one in row 3.
     */
    private void prepareBottom9() {
        mode2 = 9;
        small_bottom_1 = new SmallCell();
        small_bottom_2 = new SmallCell();
        small_bottom_3 = new SmallCell();
        small_bottom_4 = new SmallCell();
    }

    /**
     * Fourteen full cells in rows of 2, 5, 5, 1 and 1 from the top; five columns wide, matching
     * the isPlaceOnWidth(SIDE, 5) test that picks it.
     */
    private void prepareMode1() {
        mode = 1;
        top1 = new Cell();
        top2 = new Cell();
        top3 = new Cell();
        top4 = new Cell();
        top5 = new Cell();
        top6 = new Cell();
        top7 = new Cell();
        top8 = new Cell();
        top9 = new Cell();
        top10 = new Cell();
        top11 = new Cell();
        top12 = new Cell();
        top13 = new Cell();
        top14 = new Cell();
    }

    /**
     * Eleven small cells in rows of 2, 4 and 5.
     */
    private void prepareMode10() {
        mode = 10;
        small_top1 = new SmallCell();
        small_top2 = new SmallCell();
        small_top3 = new SmallCell();
        small_top4 = new SmallCell();
        small_top5 = new SmallCell();
        small_top6 = new SmallCell();
        small_top7 = new SmallCell();
        small_top8 = new SmallCell();
        small_top9 = new SmallCell();
        small_top10 = new SmallCell();
        small_top11 = new SmallCell();
    }

    /**
     * Five full cells in rows of 2 and 3.
     */
    private void prepareMode2() {
        mode = 2;
        top1 = new Cell();
        top2 = new Cell();
        top3 = new Cell();
        top4 = new Cell();
        top5 = new Cell();
    }

    /**
     * Fourteen small cells: rows 0 to 3 hold 2, 4, 5 and 2 cells, and one more sits in row 5 with
     * row 4 empty.
     */
    private void prepareMode3() {
        mode = 3;
        small_top1 = new SmallCell();
        small_top2 = new SmallCell();
        small_top3 = new SmallCell();
        small_top4 = new SmallCell();
        small_top5 = new SmallCell();
        small_top6 = new SmallCell();
        small_top7 = new SmallCell();
        small_top8 = new SmallCell();
        small_top9 = new SmallCell();
        small_top10 = new SmallCell();
        small_top11 = new SmallCell();
        small_top12 = new SmallCell();
        small_top13 = new SmallCell();
        small_top14 = new SmallCell();
    }

    /**
     * Twenty full cells in rows of 4, 10, 3, 2 and 1; the ten-cell row is the widest of any
     * full-size layout.
     */
    private void prepareMode4() {
        mode = 4;
        top1 = new Cell();
        top2 = new Cell();
        top3 = new Cell();
        top4 = new Cell();
        top5 = new Cell();
        top6 = new Cell();
        top7 = new Cell();
        top8 = new Cell();
        top9 = new Cell();
        top10 = new Cell();
        top11 = new Cell();
        top12 = new Cell();
        top13 = new Cell();
        top14 = new Cell();
        top15 = new Cell();
        top16 = new Cell();
        top17 = new Cell();
        top18 = new Cell();
        top19 = new Cell();
        top20 = new Cell();
    }

    /**
     * Seventeen small cells: a nine-cell first row, then rows of 3, 2, 2 and 1.
     */
    private void prepareMode5() {
        mode = 5;
        small_top1 = new SmallCell();
        small_top2 = new SmallCell();
        small_top3 = new SmallCell();
        small_top4 = new SmallCell();
        small_top5 = new SmallCell();
        small_top6 = new SmallCell();
        small_top7 = new SmallCell();
        small_top8 = new SmallCell();
        small_top9 = new SmallCell();
        small_top10 = new SmallCell();
        small_top11 = new SmallCell();
        small_top12 = new SmallCell();
        small_top13 = new SmallCell();
        small_top14 = new SmallCell();
        small_top15 = new SmallCell();
        small_top16 = new SmallCell();
        small_top17 = new SmallCell();
    }

    /**
     * Fifteen full cells in rows of 5, 6, 2 and 1, then one in row 5 with row 4 empty.
     */
    private void prepareMode6() {
        mode = 6;
        top1 = new Cell();
        top2 = new Cell();
        top3 = new Cell();
        top4 = new Cell();
        top5 = new Cell();
        top6 = new Cell();
        top7 = new Cell();
        top8 = new Cell();
        top9 = new Cell();
        top10 = new Cell();
        top11 = new Cell();
        top12 = new Cell();
        top13 = new Cell();
        top14 = new Cell();
        top15 = new Cell();
    }

    /**
     * Seventeen small cells: three in row 0 at columns 0, 1 and 4, eleven in row 1, two in row 2
     * and one in row 4.
     */
    private void prepareMode7() {
        mode = 7;
        small_top1 = new SmallCell();
        small_top2 = new SmallCell();
        small_top3 = new SmallCell();
        small_top4 = new SmallCell();
        small_top5 = new SmallCell();
        small_top6 = new SmallCell();
        small_top7 = new SmallCell();
        small_top8 = new SmallCell();
        small_top9 = new SmallCell();
        small_top10 = new SmallCell();
        small_top11 = new SmallCell();
        small_top12 = new SmallCell();
        small_top13 = new SmallCell();
        small_top14 = new SmallCell();
        small_top15 = new SmallCell();
        small_top16 = new SmallCell();
        small_top17 = new SmallCell();
    }

    /**
     * Five small cells: two rows of two, then one in row 3.
     */
    private void prepareMode8() {
        mode = 8;
        small_top1 = new SmallCell();
        small_top2 = new SmallCell();
        small_top3 = new SmallCell();
        small_top4 = new SmallCell();
        small_top5 = new SmallCell();
    }

    /**
     * Three small cells: two in row 0 and one below the first.
     */
    private void prepareMode9() {
        mode = 9;
        small_top1 = new SmallCell();
        small_top2 = new SmallCell();
        small_top3 = new SmallCell();
    }

    /**
     * Walks the slots in the same order as addCells; it is called last in redraw so each cell's
     * redraw runs after its content and position were set.
     */
    private void redrawCells() {
        if (top1 != null) top1.redraw();
        if (top2 != null) top2.redraw();
        if (top3 != null) top3.redraw();
        if (top4 != null) top4.redraw();
        if (top5 != null) top5.redraw();
        if (top6 != null) top6.redraw();
        if (top7 != null) top7.redraw();
        if (top8 != null) top8.redraw();
        if (top9 != null) top9.redraw();
        if (top10 != null) top10.redraw();
        if (top11 != null) top11.redraw();
        if (top12 != null) top12.redraw();
        if (top13 != null) top13.redraw();
        if (top14 != null) top14.redraw();
        if (top15 != null) top15.redraw();
        if (top16 != null) top16.redraw();
        if (top17 != null) top17.redraw();
        if (top18 != null) top18.redraw();
        if (top19 != null) top19.redraw();
        if (top20 != null) top20.redraw();
        if (small_top1 != null) small_top1.redraw();
        if (small_top2 != null) small_top2.redraw();
        if (small_top3 != null) small_top3.redraw();
        if (small_top4 != null) small_top4.redraw();
        if (small_top5 != null) small_top5.redraw();
        if (small_top6 != null) small_top6.redraw();
        if (small_top7 != null) small_top7.redraw();
        if (small_top8 != null) small_top8.redraw();
        if (small_top9 != null) small_top9.redraw();
        if (small_top10 != null) small_top10.redraw();
        if (small_top11 != null) small_top11.redraw();
        if (small_top12 != null) small_top12.redraw();
        if (small_top13 != null) small_top13.redraw();
        if (small_top14 != null) small_top14.redraw();
        if (small_top15 != null) small_top15.redraw();
        if (small_top16 != null) small_top16.redraw();
        if (small_top17 != null) small_top17.redraw();
        if (small_top18 != null) small_top18.redraw();
        if (bottom_1 != null) bottom_1.redraw();
        if (bottom_2 != null) bottom_2.redraw();
        if (bottom_3 != null) bottom_3.redraw();
        if (bottom_4 != null) bottom_4.redraw();
        if (bottom_5 != null) bottom_5.redraw();
        if (bottom_6 != null) bottom_6.redraw();
        if (bottom_7 != null) bottom_7.redraw();
        if (bottom_8 != null) bottom_8.redraw();
        if (bottom_9 != null) bottom_9.redraw();
        if (bottom_10 != null) bottom_10.redraw();
        if (bottom_11 != null) bottom_11.redraw();
        if (small_bottom_1 != null) small_bottom_1.redraw();
        if (small_bottom_2 != null) small_bottom_2.redraw();
        if (small_bottom_3 != null) small_bottom_3.redraw();
        if (small_bottom_4 != null) small_bottom_4.redraw();
        if (small_bottom_5 != null) small_bottom_5.redraw();
        if (small_bottom_6 != null) small_bottom_6.redraw();
        if (small_bottom_7 != null) small_bottom_7.redraw();
        if (small_bottom_8 != null) small_bottom_8.redraw();
        if (small_bottom_9 != null) small_bottom_9.redraw();
    }

    // Grid position counted from the top-left corner
    private void setPos(SmallCell btn, int x, int y) {
        // Steps by SIDE2 and truncates both coordinates to whole pixels. Row 0 puts the cell's
        // lower edge one step (SIDE2 + MARGIN) below CLIENT_HEIGHT. Example: SIDE2 30, MARGIN 10,
        // height 800, column 2, row 1 gives (10 + 80, 800 - 80) = (90, 720).
        btn.setPosition((int) (P.MARGIN + x * (SIDE2 + P.MARGIN)), (int) (P.CLIENT_HEIGHT - (y + 1) * (SIDE2 + P.MARGIN)));
    }

    // Grid position counted from the bottom-right corner
    private void setPosBottom(SmallCell btn, int x, int y) {
        // Columns count leftward from the right edge and rows upward from the bottom margin; only
        // the x result is cast to int. Example: SIDE2 30, MARGIN 10, width 480, column 1, row 2
        // gives (480 - 80, 10 + 80) = (400, 90).
        btn.setPosition((int) (P.CLIENT_WIDTH - (x + 1) * (SIDE2 + P.MARGIN)), P.MARGIN + y * (SIDE2 + P.MARGIN));
    }

    /**
     * Applies the layouts chosen by the last resize. Layout choice and the SIDE values are set
     * only in resize, so after a change in client size resize has to run before this for the cells
     * to match.
     */
    public void redraw() {
        try {
            // The group spans the client area, the same frame setPos and setPosBottom compute
            // coordinates in.
            setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);

            // At most one top branch runs. In layouts 1, 3, 4, 5, 6, 7 and 10 nine cells receive
            // the letters С, К, А, Н, В, О, Р, Д, Ы in that order; other cells get an empty string
            // or setEmpty, and some get no content call at all.
            if (mode == 4) {
                top2.setText("");
                top3.setText("");
                top4.setText("");
                top6.setText("С");
                top7.setText("К");
                top8.setText("А");
                top9.setText("Н");
                top10.setText("В");
                top11.setText("О");
                top12.setText("Р");
                top13.setText("Д");
                top14.setText("Ы");
                top15.setEmpty();
                top16.setText("");
                top17.setText("");
                top18.setEmpty();
                top19.setText("");
                top20.setText("");
                setPos(top1, 0, 0);
                setPos(top2, 1, 0);
                setPos(top3, 2, 0);
                setPos(top4, 3, 0);
                setPos(top5, 0, 1);
                setPos(top6, 1, 1);
                setPos(top7, 2, 1);
                setPos(top8, 3, 1);
                setPos(top9, 4, 1);
                setPos(top10, 5, 1);
                setPos(top11, 6, 1);
                setPos(top12, 7, 1);
                setPos(top13, 8, 1);
                setPos(top14, 9, 1);
                setPos(top15, 0, 2);
                setPos(top16, 1, 2);
                setPos(top17, 2, 2);
                setPos(top18, 0, 3);
                setPos(top19, 1, 3);
                setPos(top20, 0, 4);
            } else if (mode == 6) {
                top2.setText("С");
                top3.setText("К");
                top4.setText("А");
                top5.setText("Н");
                top6.setEmpty();
                top7.setText("В");
                top8.setText("О");
                top9.setText("Р");
                top10.setText("Д");
                top11.setText("Ы");
                top12.setEmpty();
                top13.setText("");
                top14.setText("");
                top15.setEmpty();
                setPos(top1, 0, 0);
                setPos(top2, 1, 0);
                setPos(top3, 2, 0);
                setPos(top4, 3, 0);
                setPos(top5, 4, 0);
                setPos(top6, 0, 1);
                setPos(top7, 1, 1);
                setPos(top8, 2, 1);
                setPos(top9, 3, 1);
                setPos(top10, 4, 1);
                setPos(top11, 5, 1);
                setPos(top12, 0, 2);
                setPos(top13, 1, 2);
                setPos(top14, 0, 3);
                setPos(top15, 0, 5);
            } else if (mode == 1) {
                top2.setEmpty();
                top3.setEmpty();
                top4.setText("С");
                top5.setText("К");
                top6.setText("А");
                top7.setText("Н");
                top8.setText("В");
                top9.setText("О");
                top10.setText("Р");
                top11.setText("Д");
                top12.setText("Ы");
                top13.setText("");
                top14.setText("");
                setPos(top1, 0, 0);
                setPos(top2, 1, 0);
                setPos(top3, 0, 1);
                setPos(top4, 1, 1);
                setPos(top5, 2, 1);
                setPos(top6, 3, 1);
                setPos(top7, 4, 1);
                setPos(top8, 0, 2);
                setPos(top9, 1, 2);
                setPos(top10, 2, 2);
                setPos(top11, 3, 2);
                setPos(top12, 4, 2);
                setPos(top13, 0, 3);
                setPos(top14, 0, 4);
            } else if (mode == 2) {
                top2.setEmpty();
                setPos(top1, 0, 0);
                setPos(top2, 1, 0);
                setPos(top3, 0, 1);
                setPos(top4, 1, 1);
                setPos(top5, 2, 1);
            } else if (mode == 3) {
                small_top2.setText("С");
                small_top3.setText("К");
                small_top4.setText("А");
                small_top5.setText("Н");
                small_top6.setText("В");
                small_top7.setText("О");
                small_top8.setText("Р");
                small_top9.setText("Д");
                small_top10.setText("Ы");
                small_top11.setEmpty();
                small_top12.setEmpty();
                small_top13.setText("");
                small_top14.setEmpty();
                setPos(small_top1, 0, 0);
                setPos(small_top2, 0, 1);
                setPos(small_top3, 1, 1);
                setPos(small_top4, 2, 1);
                setPos(small_top5, 3, 1);
                setPos(small_top6, 0, 2);
                setPos(small_top7, 1, 2);
                setPos(small_top8, 2, 2);
                setPos(small_top9, 3, 2);
                setPos(small_top10, 4, 2);
                setPos(small_top11, 1, 0);
                setPos(small_top12, 0, 3);
                setPos(small_top13, 1, 3);
                setPos(small_top14, 0, 5);
            } else if (mode == 5) {
                small_top1.setText("С");
                small_top2.setText("К");
                small_top3.setText("А");
                small_top4.setText("Н");
                small_top5.setText("В");
                small_top6.setText("О");
                small_top7.setText("Р");
                small_top8.setText("Д");
                small_top9.setText("Ы");
                small_top10.setEmpty();
                small_top11.setText("");
                small_top12.setText("");
                small_top13.setEmpty();
                small_top14.setText("");
                small_top15.setEmpty();
                small_top16.setText("");
                small_top17.setText("");
                setPos(small_top1, 0, 0);
                setPos(small_top2, 1, 0);
                setPos(small_top3, 2, 0);
                setPos(small_top4, 3, 0);
                setPos(small_top5, 4, 0);
                setPos(small_top6, 5, 0);
                setPos(small_top7, 6, 0);
                setPos(small_top8, 7, 0);
                setPos(small_top9, 8, 0);
                setPos(small_top10, 0, 1);
                setPos(small_top11, 1, 1);
                setPos(small_top12, 2, 1);
                setPos(small_top13, 0, 2);
                setPos(small_top14, 1, 2);
                setPos(small_top15, 0, 3);
                setPos(small_top16, 1, 3);
                setPos(small_top17, 0, 4);
            } else if (mode == 7) {
                small_top2.setText("");
                small_top3.setText("");
                small_top4.setEmpty();
                small_top5.setText("");
                small_top6.setText("С");
                small_top7.setText("К");
                small_top8.setText("А");
                small_top9.setText("Н");
                small_top10.setText("В");
                small_top11.setText("О");
                small_top12.setText("Р");
                small_top13.setText("Д");
                small_top14.setText("Ы");
                small_top15.setText("");
                small_top16.setText("");
                small_top17.setEmpty();
                setPos(small_top1, 0, 0);
                setPos(small_top2, 1, 0);
                setPos(small_top3, 4, 0);
                setPos(small_top4, 0, 1);
                setPos(small_top5, 1, 1);
                setPos(small_top6, 2, 1);
                setPos(small_top7, 3, 1);
                setPos(small_top8, 4, 1);
                setPos(small_top9, 5, 1);
                setPos(small_top10, 6, 1);
                setPos(small_top11, 7, 1);
                setPos(small_top12, 8, 1);
                setPos(small_top13, 9, 1);
                setPos(small_top14, 10, 1);
                setPos(small_top15, 0, 2);
                setPos(small_top16, 1, 2);
                setPos(small_top17, 0, 4);
            } else if (mode == 8) {
                small_top2.setText("");
                small_top3.setText("");
                small_top4.setText("");
                small_top5.setEmpty();
                setPos(small_top1, 0, 0);
                setPos(small_top2, 1, 0);
                setPos(small_top3, 0, 1);
                setPos(small_top4, 1, 1);
                setPos(small_top5, 0, 3);
            } else if (mode == 9) {
                small_top2.setText("");
                small_top3.setText("");
                setPos(small_top1, 0, 0);
                setPos(small_top2, 1, 0);
                setPos(small_top3, 0, 1);
            } else if (mode == 10) {
                small_top2.setEmpty();
                small_top3.setText("С");
                small_top4.setText("К");
                small_top5.setText("А");
                small_top6.setText("Н");
                small_top7.setText("В");
                small_top8.setText("О");
                small_top9.setText("Р");
                small_top10.setText("Д");
                small_top11.setText("Ы");
                setPos(small_top1, 0, 0);
                setPos(small_top2, 1, 0);
                setPos(small_top3, 0, 1);
                setPos(small_top4, 1, 1);
                setPos(small_top5, 2, 1);
                setPos(small_top6, 3, 1);
                setPos(small_top7, 0, 2);
                setPos(small_top8, 1, 2);
                setPos(small_top9, 2, 2);
                setPos(small_top10, 3, 2);
                setPos(small_top11, 4, 2);
            }
            // At most one bottom branch runs, independent of the top one. Every bottom position
            // goes through setPosBottom, so column 0 is the rightmost and row 0 the lowest.
            if (mode2 == 5) {
                bottom_1.setText("");
                bottom_2.setText("");
                bottom_3.setText("");
                bottom_5.setText("");
                bottom_6.setText("");
                bottom_7.setEmpty();
                bottom_8.setText("");
                bottom_9.setText("");
                bottom_10.setEmpty();
                bottom_11.setEmpty();
                setPosBottom(bottom_1, 3, 0);
                setPosBottom(bottom_2, 2, 0);
                setPosBottom(bottom_3, 1, 0);
                setPosBottom(bottom_4, 0, 0);
                setPosBottom(bottom_5, 2, 1);
                setPosBottom(bottom_6, 1, 1);
                setPosBottom(bottom_7, 0, 1);
                setPosBottom(bottom_8, 2, 2);
                setPosBottom(bottom_9, 1, 2);
                setPosBottom(bottom_10, 0, 2);
                setPosBottom(bottom_11, 0, 3);
            } else if (mode2 == 3) {
                bottom_1.setText("");
                bottom_2.setText("");
                bottom_3.setEmpty();
                bottom_5.setText("");
                bottom_6.setEmpty();
                bottom_7.setEmpty();
                setPosBottom(bottom_1, 3, 0);
                setPosBottom(bottom_2, 2, 0);
                setPosBottom(bottom_3, 1, 0);
                setPosBottom(bottom_4, 0, 0);
                setPosBottom(bottom_5, 1, 1);
                setPosBottom(bottom_6, 0, 1);
                setPosBottom(bottom_7, 0, 3);
            } else if (mode2 == 1) {
                bottom_2.setEmpty();
                bottom_3.setText("");
                bottom_4.setText("");
                setPosBottom(bottom_1, 0, 0);
                setPosBottom(bottom_2, 0, 1);
                setPosBottom(bottom_3, 1, 0);
                setPosBottom(bottom_4, 2, 0);
            } else if (mode2 == 2) {
                bottom_2.setText("");
                setPosBottom(bottom_1, 0, 0);
                setPosBottom(bottom_2, 1, 0);
            } else if (mode2 == 4) {
                small_bottom_2.setText("");
                setPosBottom(small_bottom_1, 0, 0);
                setPosBottom(small_bottom_2, 1, 0);
            } else if (mode2 == 6) {
                small_bottom_1.setText("");
                small_bottom_2.setText("");
                small_bottom_4.setText("");
                small_bottom_5.setEmpty();
                small_bottom_6.setText("");
                small_bottom_7.setEmpty();
                small_bottom_8.setText("");
                setPosBottom(small_bottom_1, 2, 0);
                setPosBottom(small_bottom_2, 1, 0);
                setPosBottom(small_bottom_3, 0, 0);
                setPosBottom(small_bottom_4, 1, 1);
                setPosBottom(small_bottom_5, 0, 1);
                setPosBottom(small_bottom_6, 1, 2);
                setPosBottom(small_bottom_7, 0, 2);
                setPosBottom(small_bottom_8, 0, 3);
            } else if (mode2 == 7) {
                small_bottom_1.setText("");
                small_bottom_2.setEmpty();
                small_bottom_4.setText("");
                setPosBottom(small_bottom_1, 2, 0);
                setPosBottom(small_bottom_2, 1, 0);
                setPosBottom(small_bottom_3, 0, 0);
                setPosBottom(small_bottom_4, 0, 1);
            } else if (mode2 == 8) {
                small_bottom_1.setText("");
                small_bottom_2.setEmpty();
                small_bottom_3.setEmpty();
                small_bottom_5.setText("");
                small_bottom_6.setText("");
                small_bottom_7.setText("");
                small_bottom_8.setText("");
                small_bottom_9.setEmpty();
                setPosBottom(small_bottom_1, 3, 0);
                setPosBottom(small_bottom_2, 2, 0);
                setPosBottom(small_bottom_3, 1, 0);
                setPosBottom(small_bottom_4, 0, 0);
                setPosBottom(small_bottom_5, 1, 1);
                setPosBottom(small_bottom_6, 0, 1);
                setPosBottom(small_bottom_7, 1, 2);
                setPosBottom(small_bottom_8, 0, 2);
                setPosBottom(small_bottom_9, 0, 4);
            } else if (mode2 == 9) {
                small_bottom_1.setText("");
                small_bottom_3.setEmpty();
                small_bottom_4.setEmpty();
                setPosBottom(small_bottom_1, 1, 0);
                setPosBottom(small_bottom_2, 0, 0);
                setPosBottom(small_bottom_3, 0, 1);
                setPosBottom(small_bottom_4, 0, 3);
            } else if (mode2 == 10) {
                bottom_1.setText("");
                bottom_3.setText("");
                setPosBottom(bottom_1, 1, 0);
                setPosBottom(bottom_2, 0, 0);
                setPosBottom(bottom_3, 0, 1);
            }
            // Runs after both layout chains, so every cell set up above gets its redraw with the
            // new content and position.
            redrawCells();
        } catch (Exception e) {
            // Any exception during layout or cell redraw ends this call and is reported with
            // Error.mp2 and its message; cells handled before the failure keep their new state.
            P.sendError(Error.mp2, e.getMessage());
        }
    }

    /**
     * Rebuilds the cell set from nothing: clear, measure, choose one top and one bottom layout,
     * then add the new cells. No content or positions are set here, so redraw has to follow.
     */
    public void resize() {
        try {
            clearCells();
            prepare();

            // Pick the largest top layout that fits the free screen area
            if (isPlaceOnTop(SIDE, 3) && isPlaceOnWidth(SIDE, 11)) {
                // Tests run in order and the first match wins, so an earlier layout takes priority
                // even when a later one would also fit. Example with MARGIN 10, SIDE 40, TOP_Y
                // 320, width 480: three rows need 170 (fits) but eleven columns need 570 (fails),
                // so this is skipped and the next branch, needing 270 for five columns, picks
                // layout 1.
                prepareMode4();
            } else if (isPlaceOnTop(SIDE, 3) && isPlaceOnWidth(SIDE, 5)) {
                prepareMode1();
            } else if (isPlaceOnTop(SIDE, 2) && isPlaceOnWidth(SIDE, 8) && isPlaceOnSide(SIDE, 2)) {
                prepareMode6();
            } else if (isPlaceOnTop(SIDE2, 3) && isPlaceOnWidth(SIDE2, 14) && isPlaceOnSide(SIDE2, 2)) {
                prepareMode7();
            } else if (isPlaceOnTop(SIDE2, 4) && isPlaceOnWidth(SIDE2, 5) && isPlaceOnSide(SIDE2, 1)) {
                prepareMode3();
            } else if (isPlaceOnTop(SIDE2, 3) && isPlaceOnWidth(SIDE2, 5)) {
                prepareMode10();
            } else if (isPlaceOnWidth(SIDE2, 12) && isPlaceOnTop(SIDE2, 1) && isPlaceOnSide(SIDE2, 3)) {
                prepareMode5();
            } else if (isPlaceOnTop(SIDE, 3) && isPlaceOnWidth(SIDE, 4)) {
                prepareMode2();
            } else if (isPlaceOnTop(SIDE2, 2) && isPlaceOnSide(SIDE2, 1)) {
                prepareMode8();
            } else if ((isPlaceOnSide(SIDE2, 1) || isPlaceOnTop(SIDE2, 1)) && isPlaceOnWidth(SIDE2, 5)) {
                // If no test passes, mode stays 0 from clearCells and no top cells are created.
                prepareMode9();
            }

            // Same for the bottom-right corner
            if (isPlaceOnSide(SIDE, 4)) {
                // The first bottom test needs four SIDE columns within RIGHT_X: with MARGIN 10 and
                // SIDE 40 that is 20 + 4*50 = 220, so a RIGHT_X of 90 falls through to the next
                // test.
                prepareBottom5();
            } else if (isPlaceOnBottom(SIDE, 2)) {
                prepareBottom1();
            } else if (isPlaceOnBottom(SIDE, 1) && isPlaceOnSide(SIDE, 2)) {
                prepareBottom3();
            } else if (isPlaceOnBottom(SIDE, 1) && isPlaceOnSide(SIDE, 1)) {
                prepareBottom10();
            } else if (isPlaceOnBottom(SIDE2, 2)) {
                prepareBottom7();
            } else if (isPlaceOnBottom(SIDE, 1)) {
                prepareBottom2();
            } else if (isPlaceOnSide(SIDE2, 4)) {
                prepareBottom8();
            } else if (isPlaceOnBottom(SIDE2, 1)) {
                prepareBottom4();
            } else if (isPlaceOnSide(SIDE2, 3)) {
                prepareBottom6();
            } else if (isPlaceOnSide(SIDE2, 2)) {
                // If none of these pass, mode2 stays 0 and the bottom corner gets no cells.
                prepareBottom9();
            }

            // Only the slots filled by the chosen prepare methods are non-null, so only those
            // cells become children.
            addCells();
        } catch (Exception e) {
            // Failures are reported with Error.mp1; addCells runs only when every step before it
            // completed, so after a failure the group may hold no cells.
            P.sendError(Error.mp1, e.getMessage());
        }
    }

    /**
     * Full-size counterpart of the SmallCell overload, stepping by SIDE instead of SIDE2; Java
     * picks the overload from the declared type of the field passed in.
     */
    private void setPos(Cell btn, int x, int y) {
        // Example: SIDE 40, MARGIN 10, height 800, column 3, row 0 gives (10 + 150, 800 - 50) =
        // (160, 750).
        btn.setPosition((int) (P.MARGIN + x * (SIDE + P.MARGIN)), (int) (P.CLIENT_HEIGHT - (y + 1) * (SIDE + P.MARGIN)));
    }

    /**
     * Full-size counterpart of the SmallCell setPosBottom, stepping by SIDE.
     */
    private void setPosBottom(Cell btn, int x, int y) {
        // Example: SIDE 40, MARGIN 10, width 480, column 0, row 1 gives (480 - 50, 10 + 50) =
        // (430, 60).
        btn.setPosition((int) (P.CLIENT_WIDTH - (x + 1) * (SIDE + P.MARGIN)), P.MARGIN + y * (SIDE + P.MARGIN));
    }
}
