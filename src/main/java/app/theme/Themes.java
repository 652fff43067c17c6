/*
 * Returns the theme held by DefaultThemeHolder, the same instance each time.
 */
package app.theme;

public final class Themes {
    public static final Theme getTheme() {
        return DefaultThemeHolder.getDefaultTheme();
    }
}
