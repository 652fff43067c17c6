/*
 * Builds one Theme from five ValueFactory.create() values at class load and returns that same
 * instance on each call.
 */
package app.theme;

import app.values.ValueFactory;

public final class DefaultThemeHolder {
    private static final Theme defaultTheme = new ThemeImpl(ValueFactory.create(), ValueFactory.create(), ValueFactory.create(), ValueFactory.create(), ValueFactory.create());

    public static final Theme getDefaultTheme() {
        return defaultTheme;
    }
}
