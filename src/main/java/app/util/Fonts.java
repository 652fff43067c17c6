package app.util;

import app.core.AdConfig;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Lazily generated bitmap fonts, with one cached instance per size in regular weight plus a
 * medium-weight 16.
 */
public class Fonts {
    private static BitmapFont font40, font10, font11, font12, font13, font14,
    font15, font16, font17, font18, font19,
    font20, font21, font22, font24, font27, font30,
    font8;
    private static FreeTypeFontGenerator.FreeTypeFontParameter fontParameter;
    private static FreeTypeFontGenerator regularGenerator, mediumGenerator;
    private static BitmapFont font16Medium;
    /**
     * Releases both generators and every font created so far; fonts never requested are still null
     * and are skipped.
     */
    public static void disposeAll() {
        if (regularGenerator != null) regularGenerator.dispose();
        if (mediumGenerator != null) mediumGenerator.dispose();
        if (font40 != null) font40.dispose();
        if (font8 != null) font8.dispose();
        disposeFont(font10);
        disposeFont(font11);
        disposeFont(font12);
        disposeFont(font13);
        disposeFont(font14);
        disposeFont(font15);
        disposeFont(font16);
        disposeFont(font17);
        disposeFont(font18);
        disposeFont(font19);
        disposeFont(font20);
        disposeFont(font21);
        disposeFont(font22);
        disposeFont(font24);
        disposeFont(font27);
        disposeFont(font30);
        disposeFont(font16Medium);
    }

    /**
     * The generator is created on first use and reused for every font of that weight.
     */
    private static FreeTypeFontGenerator getMediumGenerator() {
        if (mediumGenerator == null)
            mediumGenerator = new FreeTypeFontGenerator(AdConfig.files.internal("fonts/Roboto-Medium.ttf"));
        return mediumGenerator;
    }

    private static FreeTypeFontGenerator getRegularGenerator() {
        if (regularGenerator == null)
            regularGenerator = new FreeTypeFontGenerator(AdConfig.files.internal("fonts/Roboto-Regular.ttf"));
        return regularGenerator;
    }

    private static void disposeFont(BitmapFont font) {
        if (font != null) font.dispose();
    }

    /**
     * Each getter generates its font once and then returns the cached one, so the pixel size
     * follows the density at the first call.
     */
    static BitmapFont getFont40() {
        if (font40 == null) {
            font40 = getRegularGenerator().generateFont(buildParameter(40));
        }
        return font40;
    }

    /**
     * Regular weight at size 16.
     */
    static BitmapFont getDefaultFont() {
        return getFont16();
    }

    /**
     * Cached separately from font16, so both weights of size 16 can coexist.
     */
    static BitmapFont getMediumFont16() {
        if (font16Medium == null) font16Medium = getMediumGenerator().generateFont(buildParameter(16));
        return font16Medium;
    }

    static BitmapFont getFont10() {
        if (font10 == null) {
            font10 = getRegularGenerator().generateFont(buildParameter(10));
        }
        return font10;
    }
    static BitmapFont getFont11() {
        if (font11 == null) {
            font11 = getRegularGenerator().generateFont(buildParameter(11));
        }
        return font11;
    }
    static BitmapFont getFont12() {
        if (font12 == null) {
            font12 = getRegularGenerator().generateFont(buildParameter(12));
        }
        return font12;
    }
    static BitmapFont getFont13() {
        if (font13 == null) {
            font13 = getRegularGenerator().generateFont(buildParameter(13));
        }
        return font13;
    }
    public static BitmapFont getFont14() {
        if (font14 == null) {
            font14 = getRegularGenerator().generateFont(buildParameter(14));
        }
        return font14;
    }
    static BitmapFont getFont15() {
        if (font15 == null) {
            font15 = getRegularGenerator().generateFont(buildParameter(15));
        }
        return font15;
    }
    static BitmapFont getFont16() {
        if (font16 == null) {
            font16 = getRegularGenerator().generateFont(buildParameter(16));
        }
        return font16;
    }
    static BitmapFont getFont17() {
        if (font17 == null) {
            font17 = getRegularGenerator().generateFont(buildParameter(17));
        }
        return font17;
    }
    public static BitmapFont getFont18() {
        if (font18 == null) {
            font18 = getRegularGenerator().generateFont(buildParameter(18));
        }
        return font18;
    }
    static BitmapFont getFont19() {
        if (font19 == null) {
            font19 = getRegularGenerator().generateFont(buildParameter(19));
        }
        return font19;
    }
    static BitmapFont getFont20() {
        if (font20 == null) {
            font20 = getRegularGenerator().generateFont(buildParameter(20));
        }
        return font20;
    }
    static BitmapFont getFont21() {
        if (font21 == null) {
            font21 = getRegularGenerator().generateFont(buildParameter(21));
        }
        return font21;
    }
    static BitmapFont getFont22() {
        if (font22 == null) {
            font22 = getRegularGenerator().generateFont(buildParameter(22));
        }
        return font22;
    }
    static BitmapFont getFont24() {
        if (font24 == null) {
            font24 = getRegularGenerator().generateFont(buildParameter(24));
        }
        return font24;
    }
    static BitmapFont getFont27() {
        if (font27 == null) {
            font27 = getRegularGenerator().generateFont(buildParameter(27));
        }
        return font27;
    }
    static BitmapFont getFont30() {
        if (font30 == null) {
            font30 = getRegularGenerator().generateFont(buildParameter(30));
        }
        return font30;
    }
    static BitmapFont getFont8() {
        if (font8 == null) {
            font8 = getRegularGenerator().generateFont(buildParameter(8));
        }
        return font8;
    }
    private static FreeTypeFontGenerator.FreeTypeFontParameter buildParameter(Integer quadrat) {
        // Size is scaled by Ui.getDensity() and truncated. At density 1.5, 16 gives 24 and 13
        // gives 19.
        quadrat = (int) (quadrat * Ui.getDensity());
        // One parameter object is shared and overwritten on every call; each result is used only
        // by the generateFont call that follows.
        if (fontParameter == null) fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = quadrat;
        // Only these glyphs are generated, so characters outside this set have no glyph in any of
        // these fonts.
        String symbols = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюя" +
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
                "0123456789.,!x'()<>/?-:\"\\%+*@№";
        fontParameter.characters = symbols;
        return fontParameter;
    }
}
