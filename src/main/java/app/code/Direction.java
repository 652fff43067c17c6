/*
 * Four directions, two horizontal and two vertical.
 */
package app.code;

public enum Direction {
    HORIZONTAL_LEFT,
    HORIZONTAL_RIGHT,
    VERTICAL_TOP,
    VERTICAL_BOTTOM
}
