/*
 * Builds scene2d label, check box, text field and button styles on demand and caches each one in a
 * static field, so repeated calls hand back the same object. Each style pairs a font from
 * FontProvider, and for some a drawable made from an Assets region, with a colour from
 * paletteColor. paletteColor maps a colour role to a concrete Color for the active palette, which
 * is read once from PaletteSource into the shared palette field. The three paletteShade methods
 * read the same field. clearCache nulls the palette and every cached style, so the next getter
 * call rebuilds with whatever palette PaletteSource then reports.
 */
package app.util;

import app.code.PaletteColor;
import app.code.PaletteId;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class UiStyles {

	/**
	 * Each cache field stays null until its getter first runs and is set back to null by
	 * clearCache; the remaining caches are declared further down in the class.
	 */
	private static Label.LabelStyle captionStyleFontK;
	private static Label.LabelStyle captionStyleFontL;
	private static Label.LabelStyle captionStyleFontM;
	private static Label.LabelStyle captionStyleFontN;
	private static Label.LabelStyle captionStyleFontO;
	private static Label.LabelStyle captionStyleFontP;
	private static Label.LabelStyle captionStyleFontQ;
	private static Label.LabelStyle captionStyleFontR;
	private static Label.LabelStyle captionStyleFontS;
	private static Label.LabelStyle captionStyleFontT;
	private static Label.LabelStyle captionStyleFontU;
	private static Label.LabelStyle captionStyleFontV;
	private static Label.LabelStyle captionStyleFontW;
	private static CheckBox.CheckBoxStyle checkBoxStyleE0;
	private static CheckBox.CheckBoxStyle checkBoxStyleG0;
	private static CheckBox.CheckBoxStyle checkBoxStyleI0;
	private static TextField.TextFieldStyle plainTextFieldStyle;

	/**
	 * The caption getters all use CAPTION_COLOR and differ only in font size: K to T step from
	 * font 13 to 22, then U, V and W use 24, 27 and 30. CAPTION_COLOR is 0xffffffcc in all six
	 * listed palettes, which is white at alpha 204/255 = 0.8.
	 */
	public static Label.LabelStyle captionStyleFontK() {
		// Only the first call builds the style; later calls return the same instance, so any
		// change a caller makes to a returned style shows on every widget that shares it.
		if (captionStyleFontK == null)
			captionStyleFontK = new Label.LabelStyle(FontProvider.getFont13(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontK;
	}

	public static Label.LabelStyle captionStyleFontL() {
		if (captionStyleFontL == null)
			captionStyleFontL = new Label.LabelStyle(FontProvider.getFont14(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontL;
	}

	public static Label.LabelStyle captionStyleFontM() {
		if (captionStyleFontM == null)
			captionStyleFontM = new Label.LabelStyle(FontProvider.getFont15(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontM;
	}

	public static Label.LabelStyle captionStyleFontN() {
		if (captionStyleFontN == null)
			captionStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontN;
	}

	public static Label.LabelStyle captionStyleFontO() {
		if (captionStyleFontO == null)
			captionStyleFontO = new Label.LabelStyle(FontProvider.getFont17(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontO;
	}

	public static Label.LabelStyle captionStyleFontP() {
		if (captionStyleFontP == null)
			captionStyleFontP = new Label.LabelStyle(FontProvider.getFont18(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontP;
	}

	public static Label.LabelStyle captionStyleFontQ() {
		if (captionStyleFontQ == null)
			captionStyleFontQ = new Label.LabelStyle(FontProvider.getFont19(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontQ;
	}

	public static Label.LabelStyle captionStyleFontR() {
		if (captionStyleFontR == null)
			captionStyleFontR = new Label.LabelStyle(FontProvider.getFont20(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontR;
	}

	public static Label.LabelStyle captionStyleFontS() {
		if (captionStyleFontS == null)
			captionStyleFontS = new Label.LabelStyle(FontProvider.getFont21(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontS;
	}

	public static Label.LabelStyle captionStyleFontT() {
		if (captionStyleFontT == null)
			captionStyleFontT = new Label.LabelStyle(FontProvider.getFont22(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontT;
	}

	public static Label.LabelStyle captionStyleFontU() {
		if (captionStyleFontU == null)
			captionStyleFontU = new Label.LabelStyle(FontProvider.getFont24(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontU;
	}

	public static Label.LabelStyle captionStyleFontV() {
		if (captionStyleFontV == null)
			captionStyleFontV = new Label.LabelStyle(FontProvider.getFont27(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontV;
	}

	public static Label.LabelStyle captionStyleFontW() {
		if (captionStyleFontW == null)
			captionStyleFontW = new Label.LabelStyle(FontProvider.getFont30(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontW;
	}

	/**
	 * Despite its letter, this caption style uses font 8, smaller than any other caption getter
	 * except none.
	 */
	public static Label.LabelStyle captionStyleFontX() {
		if (captionStyleFontX == null)
			captionStyleFontX = new Label.LabelStyle(FontProvider.getFont8(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontX;
	}

	/**
	 * MAIN_COLOR resolves to BLACK in PALETTE1, 4 and 5, to 0x000000dd in PALETTE2, and to
	 * 0xffffffcc in PALETTE3 and 6.
	 */
	public static Label.LabelStyle mainStyleFontR() {
		if (mainStyleFontR == null)
			mainStyleFontR = new Label.LabelStyle(FontProvider.getFont20(), paletteColor(PaletteColor.MAIN_COLOR));
		return mainStyleFontR;
	}

	/**
	 * COLOR_GAME_PANEL matches MAIN_COLOR in PALETTE1, 2, 4 and 5, and differs only in PALETTE3
	 * (0x000000cc) and PALETTE6 (BLACK), where the main colour is light.
	 */
	public static Label.LabelStyle panelStyleFontN() {
		if (panelStyleFontN == null)
			panelStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), paletteColor(PaletteColor.COLOR_GAME_PANEL));
		return panelStyleFontN;
	}

	/**
	 * LABEL_PROGRESS is WHITE in every listed palette except PALETTE3, where it is 0x000000cc.
	 */
	public static Label.LabelStyle progressStyleFontN() {
		if (progressStyleFontN == null)
			progressStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), paletteColor(PaletteColor.LABEL_PROGRESS));
		return progressStyleFontN;
	}

	/**
	 * Both cross styles use the medium 16 font. In each of the six listed palettes, the active
	 * role is LIGHT_GRAY and the inactive role is WHITE, so the two styles differ only in colour.
	 */
	public static Label.LabelStyle activeCrossStyleFontG() {
		if (activeCrossStyleFontG == null)
			activeCrossStyleFontG = new Label.LabelStyle(FontProvider.getMediumFont16(), paletteColor(PaletteColor.SELECT_CROSS_ACTIVE));
		return activeCrossStyleFontG;
	}

	public static Label.LabelStyle inactiveCrossStyleFontG() {
		if (inactiveCrossStyleFontG == null)
			inactiveCrossStyleFontG = new Label.LabelStyle(FontProvider.getMediumFont16(), paletteColor(PaletteColor.SELECT_CROSS_INACTIVE));
		return inactiveCrossStyleFontG;
	}

	public static Label.LabelStyle mainStyleFontL() {
		if (mainStyleFontL == null)
			mainStyleFontL = new Label.LabelStyle(FontProvider.getFont14(), paletteColor(PaletteColor.MAIN_COLOR));
		return mainStyleFontL;
	}

	public static Label.LabelStyle panelStyleFontL() {
		if (panelStyleFontL == null)
			panelStyleFontL = new Label.LabelStyle(FontProvider.getFont14(), paletteColor(PaletteColor.COLOR_GAME_PANEL));
		return panelStyleFontL;
	}

	/**
	 * The three check box styles differ in their asset region pair and font: E0 and G0 use font
	 * 16, while I0 uses font 18. All three use MAIN_COLOR for the text.
	 */
	public static CheckBox.CheckBoxStyle checkBoxStyleG0() {
		// The arguments go in the order unchecked drawable, checked drawable, font, font colour.
		// Each style wraps the shared asset regions in its own new drawables.
		if (checkBoxStyleG0 == null)
			checkBoxStyleG0 = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(Assets.getInstance().checkBoxOffG), new TextureRegionDrawable(Assets.getInstance().checkBoxOnG), FontProvider.getFont16(), paletteColor(PaletteColor.MAIN_COLOR));
		return checkBoxStyleG0;
	}

	/**
	 * The TextFieldStyle constructor takes font, font colour, cursor, selection and background in
	 * that order. This style uses font 14, while plainTextFieldStyle uses the medium 16 font and
	 * its own set of regions.
	 */
	public static TextField.TextFieldStyle textFieldStyle() {
		if (textFieldStyle == null)
			textFieldStyle = new TextField.TextFieldStyle(FontProvider.getFont14(), paletteColor(PaletteColor.MAIN_COLOR), new TextureRegionDrawable(Assets.getInstance().textCursor), new TextureRegionDrawable(Assets.getInstance().textSelection), new TextureRegionDrawable(Assets.getInstance().textBackground));
		return textFieldStyle;
	}

	public static TextField.TextFieldStyle plainTextFieldStyle() {
		// The whole style is filled in inside the null check, before the field is returned. Any
		// TextFieldStyle field not assigned here keeps the value the no-argument constructor gives
		// it.
		if (plainTextFieldStyle == null) {
			plainTextFieldStyle = new TextField.TextFieldStyle();
			plainTextFieldStyle.font = FontProvider.getMediumFont16();
			plainTextFieldStyle.fontColor = paletteColor(PaletteColor.MAIN_COLOR);
			plainTextFieldStyle.background = new TextureRegionDrawable(Assets.getInstance().plainTextBackground);
			plainTextFieldStyle.cursor = new TextureRegionDrawable(Assets.getInstance().plainTextCursor);
			// This sets the minimum width the cursor drawable reports to 2, whatever the width of
			// the plainTextCursor region.
			plainTextFieldStyle.cursor.setMinWidth(2f);
			plainTextFieldStyle.selection = new TextureRegionDrawable(Assets.getInstance().plainTextSelection);
		}
		return plainTextFieldStyle;
	}

	public static TextButton.TextButtonStyle primaryButtonStyle() {
		// Each call that builds the style wraps the shared Assets nine-patches in fresh
		// NinePatchDrawable objects; later calls reuse the cached ones.
		if (primaryButtonStyle == null) {
			NinePatchDrawable btnUp = new NinePatchDrawable(Assets.getInstance().primaryUp);
			NinePatchDrawable btnDown = new NinePatchDrawable(Assets.getInstance().primaryDown);
			NinePatchDrawable btnDisabled = new NinePatchDrawable(Assets.getInstance().primaryDisabled);
			primaryButtonStyle = new TextButton.TextButtonStyle();
			primaryButtonStyle.down = btnDown;
			primaryButtonStyle.up = btnUp;
			// over is given the same drawable as up, so the button looks the same under the
			// pointer as at rest.
			primaryButtonStyle.over = btnUp;
			// Only the primary style sets a disabled drawable; secondaryButtonStyle leaves that
			// field unset.
			primaryButtonStyle.disabled = btnDisabled;
			primaryButtonStyle.font = FontProvider.getDefaultFont();
			// BTN_FONT_COLOR is WHITE in PALETTE1, 4, 5 and 6, 0xffffffcc in PALETTE2 and
			// 0x000000cc in PALETTE3.
			primaryButtonStyle.fontColor = paletteColor(PaletteColor.BTN_FONT_COLOR);
		}
		return primaryButtonStyle;
	}

	public static TextButton.TextButtonStyle secondaryButtonStyle() {
		// Unlike the primary style, this one uses font 22 and ADDITIONAL_ALPHA_COLOR, which is
		// 0xffffffcc in all six listed palettes.
		if (secondaryButtonStyle == null) {
			NinePatchDrawable btnUp = new NinePatchDrawable(Assets.getInstance().secondaryUp);
			NinePatchDrawable btnDown = new NinePatchDrawable(Assets.getInstance().secondaryDown);
			secondaryButtonStyle = new TextButton.TextButtonStyle();
			secondaryButtonStyle.down = btnDown;
			secondaryButtonStyle.up = btnUp;
			secondaryButtonStyle.over = btnUp;
			secondaryButtonStyle.font = FontProvider.getFont22();
			secondaryButtonStyle.fontColor = paletteColor(PaletteColor.ADDITIONAL_ALPHA_COLOR);
		}
		return secondaryButtonStyle;
	}

	public static CheckBox.CheckBoxStyle checkBoxStyleE0() {
		if (checkBoxStyleE0 == null)
			checkBoxStyleE0 = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(Assets.getInstance().checkBoxOffE), new TextureRegionDrawable(Assets.getInstance().checkBoxOnE), FontProvider.getFont16(), paletteColor(PaletteColor.MAIN_COLOR));
		return checkBoxStyleE0;
	}

	public static CheckBox.CheckBoxStyle checkBoxStyleI0() {
		if (checkBoxStyleI0 == null)
			checkBoxStyleI0 = new CheckBox.CheckBoxStyle(new TextureRegionDrawable(Assets.getInstance().checkBoxOffI), new TextureRegionDrawable(Assets.getInstance().checkBoxOnI), FontProvider.getFont18(), paletteColor(PaletteColor.MAIN_COLOR));
		return checkBoxStyleI0;
	}

	// Drops the cached palette and styles so they are rebuilt on next use.
	public static void clearCache() {
		// The palette must be reset along with the styles. Without this line, rebuilt styles would
		// still resolve colours against the old palette; without the lines below, the old colours
		// would stay inside the cached styles.
		palette = null;
		// Every cached style field the class declares is nulled here. Widgets that already hold a
		// returned style keep that old object; only later getter calls receive rebuilt ones.
		textFieldStyle = null;
		plainTextFieldStyle = null;
		primaryButtonStyle = null;
		secondaryButtonStyle = null;
		mainStyleFontN = null;
		progressStyleFontN = null;
		panelStyleFontN = null;
		mainStyleFontJ = null;
		mainStyleFontP = null;
		mainStyleFontT = null;
		mainStyleFontE = null;
		mainStyleFontR = null;
		mainStyleFontL = null;
		panelStyleFontL = null;
		disabledStyleFontN = null;
		additionalStyleFontN = null;
		linkStyleFontN = null;
		linkStyleFontG = null;
		mainStyleFontG = null;
		inactiveCrossStyleFontG = null;
		activeCrossStyleFontG = null;
		additionalStyleAltFontG = null;
		additionalStyleFontG = null;
		captionStyleFontX = null;
		captionStyleFontH = null;
		captionStyleFontI = null;
		captionStyleFontJ = null;
		captionStyleFontK = null;
		captionStyleFontL = null;
		captionStyleFontM = null;
		captionStyleFontN = null;
		captionStyleFontO = null;
		captionStyleFontP = null;
		captionStyleFontQ = null;
		captionStyleFontR = null;
		captionStyleFontS = null;
		captionStyleFontT = null;
		captionStyleFontU = null;
		captionStyleFontV = null;
		captionStyleFontW = null;
		checkBoxStyleE0 = null;
		checkBoxStyleG0 = null;
		checkBoxStyleI0 = null;
	}


	/**
	 * Shared by paletteColor and the three paletteShade methods. It is filled lazily from
	 * PaletteSource and cleared only by clearCache.
	 */
	private static PaletteId palette;

	// Colour for the given role in the active palette (RGBA8888 values).
	private static Color paletteColor(PaletteColor key) {
		// Reading the palette on first use means the first style requested, in any order, fixes
		// the palette for every style until clearCache runs.
		if (palette == null)
			palette = PaletteSource.getPalette();
		// The outer switch picks the palette and the inner one picks the role. A palette not
		// listed gets BLACK for every role, and a role not listed in an inner switch also falls to
		// BLACK.
		switch (palette) {
			case PALETTE1: {
				switch (key) {
					case MAIN_COLOR:
						// For some roles the library's shared Color constants are returned, and
						// for others a new Color is built on each call.
						return Color.BLACK;
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case BTN_FONT_COLOR:
						return Color.WHITE;
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case ADDITIONAL_COLOR:
						return Color.WHITE;
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case ADDITIONAL_ALPHA_COLOR:
						// Worked example: 0xffffffcc unpacks as r = g = b = 0xff/255 = 1 and a =
						// 0xcc/255 = 204/255 = 0.8.
						return new Color(0xffffffcc);
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
					default:
						return Color.BLACK;
				}
			}
			case PALETTE2: {
				switch (key) {
					case MAIN_COLOR:
						// PALETTE2 uses 0x000000dd for main and panel text, which is black at
						// alpha 221/255, about 0.87.
						return new Color(0x000000dd);
					case COLOR_GAME_PANEL:
						return new Color(0x000000dd);
					case BTN_FONT_COLOR:
						return new Color(0xffffffcc);
					case ADDITIONAL_COLOR:
						return new Color(0xffffffcc);
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case DISABLED_COLOR:
						return Color.GRAY;
					default:
						return Color.BLACK;
				}
			}
			// PALETTE3 swaps the light and dark roles compared with PALETTE1. Main, additional and
			// caption text are 0xffffffcc, while panel, button font and progress are 0x000000cc.
			case PALETTE3: {
				switch (key) {
					case MAIN_COLOR:
						return new Color(0xffffffcc);
					case ADDITIONAL_COLOR:
						return new Color(0xffffffcc);
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case COLOR_GAME_PANEL:
						return new Color(0x000000cc);
					case BTN_FONT_COLOR:
						return new Color(0x000000cc);
					case LABEL_PROGRESS:
						return new Color(0x000000cc);
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case LINK_COLOR:
						return new Color(0x9f97dbcc);
					case DISABLED_COLOR:
						return Color.GRAY;
					default:
						return Color.BLACK;
				}
			}
			// PALETTE4 and PALETTE5 return the same colour as PALETTE1 for every role listed.
			case PALETTE4: {
				switch (key) {
					case MAIN_COLOR:
						return Color.BLACK;
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case BTN_FONT_COLOR:
						return Color.WHITE;
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case ADDITIONAL_COLOR:
						return Color.WHITE;
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
					default:
						return Color.BLACK;
				}
			}
			case PALETTE5: {
				switch (key) {
					case MAIN_COLOR:
						return Color.BLACK;
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case BTN_FONT_COLOR:
						return Color.WHITE;
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case ADDITIONAL_COLOR:
						return Color.WHITE;
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
					default:
						return Color.BLACK;
				}
			}
			// PALETTE6 matches PALETTE1 except that MAIN_COLOR is 0xffffffcc and LINK_COLOR is
			// 0x6066ffcc.
			case PALETTE6: {
				switch (key) {
					case MAIN_COLOR:
						return new Color(0xffffffcc);
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case BTN_FONT_COLOR:
						return Color.WHITE;
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case ADDITIONAL_COLOR:
						return Color.WHITE;
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case LINK_COLOR:
						return new Color(0x6066ffcc);
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
					default:
						return Color.BLACK;
				}
			}
			// For a palette value with no case above, every role resolves to BLACK.
			default:
				return Color.BLACK;
		}
	}

	/**
	 * These private label styles are reached only through styleForColor. DISABLED_COLOR is GRAY in
	 * all six listed palettes.
	 */
	private static Label.LabelStyle disabledStyleFontN() {
		if (disabledStyleFontN == null) {
			disabledStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), UiStyles.paletteColor(PaletteColor.DISABLED_COLOR));
		}
		return disabledStyleFontN;
	}

	private static Label.LabelStyle linkStyleFontN() {
		if (linkStyleFontN == null) {
			linkStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), UiStyles.paletteColor(PaletteColor.LINK_COLOR));
		}
		return linkStyleFontN;
	}

	private static Label.LabelStyle additionalStyleFontN() {
		if (additionalStyleFontN == null) {
			additionalStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), UiStyles.paletteColor(PaletteColor.ADDITIONAL_COLOR));
		}
		return additionalStyleFontN;
	}


	public static Label.LabelStyle mainStyleFontN() {
		if (mainStyleFontN == null) {
			mainStyleFontN = new Label.LabelStyle(FontProvider.getFont16(), UiStyles.paletteColor(PaletteColor.MAIN_COLOR));
		}
		return mainStyleFontN;
	}

	/**
	 * Matches the argument by value against four library constants and returns the cached font-16
	 * style for the matching role. The label colour comes from the palette, not from the argument.
	 * For example, styleForColor(Color.BLUE) under PALETTE6 gives a label coloured 0x6066ffcc. Any
	 * other colour falls back to mainStyleFontN, and the argument must be non-null because equals
	 * is called on it.
	 */
	public static Label.LabelStyle styleForColor(Color color) {
		if (color.equals(Color.BLACK)) {
			return mainStyleFontN();
		} else if (color.equals(Color.GRAY)) {
			return disabledStyleFontN();
		} else if (color.equals(Color.WHITE)) {
			return additionalStyleFontN();
		} else if (color.equals(Color.BLUE)) {
			return linkStyleFontN();
		}
		return mainStyleFontN();
	}

	/**
	 * The main-colour family shares MAIN_COLOR and differs by font: J uses 12, L 14, N 16, P 18, R
	 * 20, T 22, E 40, and G uses the medium 16 font.
	 */
	public static Label.LabelStyle mainStyleFontJ() {
		if (mainStyleFontJ == null) {
			mainStyleFontJ = new Label.LabelStyle(FontProvider.getFont12(), UiStyles.paletteColor(PaletteColor.MAIN_COLOR));
		}
		return mainStyleFontJ;
	}

	public static Label.LabelStyle mainStyleFontP() {
		if (mainStyleFontP == null) {
			mainStyleFontP = new Label.LabelStyle(FontProvider.getFont18(), UiStyles.paletteColor(PaletteColor.MAIN_COLOR));
		}
		return mainStyleFontP;
	}

	public static Label.LabelStyle mainStyleFontT() {
		if (mainStyleFontT == null) {
			mainStyleFontT = new Label.LabelStyle(FontProvider.getFont22(), UiStyles.paletteColor(PaletteColor.MAIN_COLOR));
		}
		return mainStyleFontT;
	}

	public static Label.LabelStyle mainStyleFontE() {
		if (mainStyleFontE == null) {
			mainStyleFontE = new Label.LabelStyle(FontProvider.getFont40(), UiStyles.paletteColor(PaletteColor.MAIN_COLOR));
		}
		return mainStyleFontE;
	}

	public static Label.LabelStyle mainStyleFontG() {
		if (mainStyleFontG == null) {
			mainStyleFontG = new Label.LabelStyle(FontProvider.getMediumFont16(), UiStyles.paletteColor(PaletteColor.MAIN_COLOR));
		}
		return mainStyleFontG;
	}

	/**
	 * Works like styleForColor but over the medium font 16 family. BLACK and any colour that
	 * matches none of the four constants give mainStyleFontG, BLUE gives the link role, and both
	 * WHITE and LIGHT_GRAY give ADDITIONAL_COLOR styles.
	 */
	public static Label.LabelStyle styleForTint(Color color) {
		if (color.equals(Color.BLACK)) {
			return mainStyleFontG();
		} else if (color.equals(Color.BLUE)) {
			return linkStyleFontG();
		} else if (color.equals(Color.WHITE)) {
			return additionalStyleFontG();
		} else if (color.equals(Color.LIGHT_GRAY)) {
			return additionalStyleAltFontG();
		}
		return mainStyleFontG();
	}

	private static Label.LabelStyle linkStyleFontG() {
		if (linkStyleFontG == null) {
			linkStyleFontG = new Label.LabelStyle(FontProvider.getMediumFont16(), UiStyles.paletteColor(PaletteColor.LINK_COLOR));
		}
		return linkStyleFontG;
	}

	private static Label.LabelStyle additionalStyleFontG() {
		if (additionalStyleFontG == null) {
			additionalStyleFontG = new Label.LabelStyle(FontProvider.getMediumFont16(), UiStyles.paletteColor(PaletteColor.ADDITIONAL_COLOR));
		}
		return additionalStyleFontG;
	}

	/**
	 * Built from the same font and role as additionalStyleFontG but cached in its own field, so
	 * the two are distinct objects with identical settings.
	 */
	private static Label.LabelStyle additionalStyleAltFontG() {
		if (additionalStyleAltFontG == null) {
			additionalStyleAltFontG = new Label.LabelStyle(FontProvider.getMediumFont16(), UiStyles.paletteColor(PaletteColor.ADDITIONAL_COLOR));
		}
		return additionalStyleAltFontG;
	}

	/**
	 * This getter caches its font-10 caption style in the captionStyleFontH field, which
	 * clearCache also resets.
	 */
	public static Label.LabelStyle captionStyleFontX2() {
		if (captionStyleFontH == null)
			captionStyleFontH = new Label.LabelStyle(FontProvider.getFont10(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontH;
	}

	public static Label.LabelStyle captionStyleFontI() {
		if (captionStyleFontI == null)
			captionStyleFontI = new Label.LabelStyle(FontProvider.getFont11(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontI;
	}

	public static Label.LabelStyle captionStyleFontJ() {
		if (captionStyleFontJ == null)
			captionStyleFontJ = new Label.LabelStyle(FontProvider.getFont12(), paletteColor(PaletteColor.CAPTION_COLOR));
		return captionStyleFontJ;
	}

	/**
	 * Lazily filled caches for the button, text field and remaining label styles, all reset
	 * together by clearCache.
	 */
	private static TextField.TextFieldStyle textFieldStyle;
	private static TextButton.TextButtonStyle primaryButtonStyle;
	private static TextButton.TextButtonStyle secondaryButtonStyle;
	private static Label.LabelStyle mainStyleFontN;
	private static Label.LabelStyle progressStyleFontN;
	private static Label.LabelStyle panelStyleFontN;
	private static Label.LabelStyle mainStyleFontJ;
	private static Label.LabelStyle mainStyleFontP;
	private static Label.LabelStyle mainStyleFontT;
	private static Label.LabelStyle mainStyleFontE;
	private static Label.LabelStyle mainStyleFontR;
	private static Label.LabelStyle mainStyleFontL;
	private static Label.LabelStyle panelStyleFontL;
	private static Label.LabelStyle disabledStyleFontN;
	private static Label.LabelStyle additionalStyleFontN;
	private static Label.LabelStyle linkStyleFontN;
	private static Label.LabelStyle linkStyleFontG;
	private static Label.LabelStyle mainStyleFontG;
	private static Label.LabelStyle inactiveCrossStyleFontG;
	private static Label.LabelStyle activeCrossStyleFontG;
	private static Label.LabelStyle additionalStyleAltFontG;
	private static Label.LabelStyle additionalStyleFontG;
	private static Label.LabelStyle captionStyleFontX;
	private static Label.LabelStyle captionStyleFontH;
	private static Label.LabelStyle captionStyleFontI;
	private static Label.LabelStyle captionStyleFontJ;

	/**
	 * Returns one fixed float per palette from the same cached palette field that paletteColor
	 * uses. Because default sits on the PALETTE1 case, any palette value not listed gets
	 * PALETTE1's number. PALETTE2 and PALETTE3 return the same value from all three shade methods.
	 */
	public static float paletteShade1() {
		if (palette == null)
			palette = PaletteSource.getPalette();
		switch (palette) {
			default:
			case PALETTE1: {
				return 0.73333335f;
			}
			case PALETTE2: {
				return 0.93333334f;
			}
			case PALETTE3: {
				return 0.12941177f;
			}
			case PALETTE4: {
				return 0.94509804f;
			}
			case PALETTE5: {
				return 0.8784314f;
			}
			case PALETTE6: {
				return 0.14901961f;
			}
		}
	}

	/**
	 * Follows the same pattern as paletteShade1, with its own value for each palette. Only
	 * PALETTE1, 4, 5 and 6 differ from the first shade.
	 */
	public static float paletteShade2() {
		if (palette == null)
			palette = PaletteSource.getPalette();
		switch (palette) {
			default:
			case PALETTE1: {
				return 0.6784314f;
			}
			case PALETTE2: {
				return 0.93333334f;
			}
			case PALETTE3: {
				return 0.12941177f;
			}
			case PALETTE4: {
				return 0.972549f;
			}
			case PALETTE5: {
				return 0.9490196f;
			}
			case PALETTE6: {
				return 0.19607843f;
			}
		}
	}

	/**
	 * The third shade, with the same lookup and fallback. For PALETTE5 it is higher than shade 1
	 * but lower than shade 2, while for PALETTE6 it is the highest of the three.
	 */
	public static float paletteShade3() {
		if (palette == null)
			palette = PaletteSource.getPalette();
		switch (palette) {
			default:
			case PALETTE1: {
				return 0.627451f;
			}
			case PALETTE2: {
				return 0.93333334f;
			}
			case PALETTE3: {
				return 0.12941177f;
			}
			case PALETTE4: {
				return 0.9137255f;
			}
			case PALETTE5: {
				return 0.94509804f;
			}
			case PALETTE6: {
				return 0.21960784f;
			}
		}
	}
}
