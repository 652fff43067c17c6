/*
 * Icon drawable resource id, held in a non-final static field.
 */
package app.resources;

public final class DrawableIds {
    public static int iconRes = 2131231091;
}
