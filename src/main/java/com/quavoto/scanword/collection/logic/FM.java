/*
 * Creates bitmap fonts on demand from two FreeType generators, one for a regular-weight and one
 * for a medium-weight font file, and keeps each font in a static field so later calls return the
 * same object. Every getter passes a base size to buildParameter, which scales it by
 * P.getRealDensity(); P.calcScreen must therefore have set the density before the first font is
 * built, or the requested size becomes 0. All builds share one parameter object that is
 * overwritten each time. dispose releases the generators and every cached font and then clears the
 * fields, so the next getter call opens its generator again and builds a new font.
 */
package com.quavoto.scanword.collection.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FM {
    /**
     * Each field stays null until its getter first runs. dispose frees font40 and font8 directly
     * and the rest through disposeFont, and both paths check for null first.
     */
    private static BitmapFont font40, font10, font11, font12, font13, font14,
    font15, font16, font17, font18, font19,
    font20, font21, font22, font24, font27, font29,
    font8;
    /**
     * One instance serves every build: buildParameter sets its size and character set again on
     * each call before handing it to generateFont.
     */
    private static FreeTypeFontGenerator.FreeTypeFontParameter fontParameter;
    private static FreeTypeFontGenerator regularGenerator, mediumGenerator;
    private static BitmapFont font16Medium;
    /**
     * Callable at any time, even when nothing was built, because every release is null-checked.
     */
    public static void dispose() {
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
        disposeFont(font29);
        disposeFont(font16Medium);
        // Clearing the fields is what makes later getter calls build fresh objects; without it
        // they would return the fonts just disposed.
        regularGenerator = mediumGenerator = null;
        font40 = font8 = font10 = font11 = font12 = font13 = font14 = font15 = font16 = font17 = font18
                = font19 = font20 = font21 = font22 = font24 = font27 = font29 = font16Medium = null;
    }

    /**
     * Opened on first use. Only getFontMedium16 asks for it, so the medium file is never loaded
     * unless that font is requested.
     */
    private static FreeTypeFontGenerator getMediumGenerator() {
        if (mediumGenerator == null)
            mediumGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Medium.ttf"));
        return mediumGenerator;
    }

    private static FreeTypeFontGenerator getRegularGenerator() {
        if (regularGenerator == null)
            regularGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Roboto-Regular.ttf"));
        return regularGenerator;
    }

    private static void disposeFont(BitmapFont font) {
        if (font != null) font.dispose();
    }

    /**
     * Each getter below follows the same pattern: build once at the density-scaled size, then
     * return the cached instance. For example, at density 2 this font is generated at size 80.
     */
    static BitmapFont getFont40() {
        if (font40 == null) {
            font40 = getRegularGenerator().generateFont(buildParameter(40));
        }
        return font40;
    }

    /**
     * Returns the very same object as getFontRegular16, so both callers share one font and one
     * dispose.
     */
    static BitmapFont getFontButton() {
        return getFontRegular16();
    }

    static BitmapFont getFontMedium16() {
        if (font16Medium == null) font16Medium = getMediumGenerator().generateFont(buildParameter(16));
        return font16Medium;
    }

    static BitmapFont getFontRegular10() {
        if (font10 == null) {
            font10 = getRegularGenerator().generateFont(buildParameter(10));
        }
        return font10;
    }
    static BitmapFont getFontRegular11() {
        if (font11 == null) {
            font11 = getRegularGenerator().generateFont(buildParameter(11));
        }
        return font11;
    }
    static BitmapFont getFontRegular12() {
        if (font12 == null) {
            font12 = getRegularGenerator().generateFont(buildParameter(12));
        }
        return font12;
    }
    static BitmapFont getFontRegular13() {
        if (font13 == null) {
            font13 = getRegularGenerator().generateFont(buildParameter(13));
        }
        return font13;
    }
    public static BitmapFont getFontRegular14() {
        if (font14 == null) {
            font14 = getRegularGenerator().generateFont(buildParameter(14));
        }
        return font14;
    }
    static BitmapFont getFontRegular15() {
        if (font15 == null) {
            font15 = getRegularGenerator().generateFont(buildParameter(15));
        }
        return font15;
    }
    static BitmapFont getFontRegular16() {
        if (font16 == null) {
            font16 = getRegularGenerator().generateFont(buildParameter(16));
        }
        return font16;
    }
    static BitmapFont getFontRegular17() {
        if (font17 == null) {
            font17 = getRegularGenerator().generateFont(buildParameter(17));
        }
        return font17;
    }
    public static BitmapFont getFontRegular18() {
        if (font18 == null) {
            font18 = getRegularGenerator().generateFont(buildParameter(18));
        }
        return font18;
    }
    static BitmapFont getFontRegular19() {
        if (font19 == null) {
            font19 = getRegularGenerator().generateFont(buildParameter(19));
        }
        return font19;
    }
    static BitmapFont getFontRegular20() {
        if (font20 == null) {
            font20 = getRegularGenerator().generateFont(buildParameter(20));
        }
        return font20;
    }
    static BitmapFont getFontRegular21() {
        if (font21 == null) {
            font21 = getRegularGenerator().generateFont(buildParameter(21));
        }
        return font21;
    }
    static BitmapFont getFontRegular22() {
        if (font22 == null) {
            font22 = getRegularGenerator().generateFont(buildParameter(22));
        }
        return font22;
    }
    static BitmapFont getFontRegular24() {
        if (font24 == null) {
            font24 = getRegularGenerator().generateFont(buildParameter(24));
        }
        return font24;
    }
    static BitmapFont getFontRegular27() {
        if (font27 == null) {
            font27 = getRegularGenerator().generateFont(buildParameter(27));
        }
        return font27;
    }
    static BitmapFont getFontRegular29() {
        if (font29 == null) {
            font29 = getRegularGenerator().generateFont(buildParameter(29));
        }
        return font29;
    }
    static BitmapFont getFontRegular8() {
        if (font8 == null) {
            font8 = getRegularGenerator().generateFont(buildParameter(8));
        }
        return font8;
    }
    /**
     * The parameter is boxed but is immediately replaced by the scaled int. Only the characters
     * listed in symbols get glyphs in the generated font, so text using any other character has no
     * glyph for it.
     */
    private static FreeTypeFontGenerator.FreeTypeFontParameter buildParameter(Integer quadrat) {
        // Size is scaled by P.getRealDensity() and truncated. At density 1.5, 16 gives 24 and 13
        // gives 19.
        quadrat = (int) (quadrat * P.getRealDensity());
        // Created on the first build only and shared by all later builds.
        if (fontParameter == null) fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = quadrat;
        String symbols = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюя" +
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
                "0123456789.,!x'()<>/?-:\"\\%+*@№";
        fontParameter.characters = symbols;
        return fontParameter;
    }
}
