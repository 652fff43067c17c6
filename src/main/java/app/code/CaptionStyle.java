/*
 * Two caption styles: normal, or caption.
 */
package app.code;

public enum CaptionStyle {
    CS_NORMAL,
    CS_CAPTION,
}
