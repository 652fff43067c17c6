/*
 * Stores four float padding values that callers set one side at a time and read back singly or as
 * horizontal and vertical sums, computed fresh on each call so they reflect the latest setters.
 */
package com.quavoto.scanword.collection.logic;

/**
 * Mutable padding for four sides. Every side starts at 0 until set.
 */
public final class ScreenPadding {

    private float bottom;
    private float left;
    private float right;
    private float top;

    public final float getBottom() {
        return bottom;
    }

    /**
     * Sum of both sides, for example left 8 and right 12 give 20.
     */
    public final float getHorizontal() {
        return left + right;
    }

    public final float getLeft() {
        return left;
    }

    public final float getRight() {
        return right;
    }

    public final float getTop() {
        return top;
    }

    /**
     * With top 4 and bottom 6 this gives 10.
     */
    public final float getVertical() {
        return bottom + top;
    }

    /**
     * No range check: negative or NaN values are stored as given and carry into the sums.
     */
    public final void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public final void setRight(float right) {
        this.right = right;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Lists sides as bottom, top, left, right.
        return "ScreenPadding{bottom=" + bottom + ", top=" + top + ", left=" + left + ", right=" + right + "}";
    }
}
