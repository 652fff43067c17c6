/*
 * Three button states: unpressed, highlighted and pressed.
 */
package app.code;

// Состояние Кнопки

public enum ButtonState {
    CSS_UNPRESSED,
    CSS_HIGHLIGHTED,
    CSS_PRESSED
}
