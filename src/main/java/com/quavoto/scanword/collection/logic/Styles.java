/*
 * Builds and caches the scene2d styles for labels, grid cell captions, buttons, check boxes, radio
 * buttons and text fields, and picks the colors they use from the current palette. Each getter
 * builds its style on the first call from FM fonts, TM.getInstance() regions and a color from
 * getColor, stores it in a static field and returns that same instance on every later call. The
 * palette comes from Utils.getPalette() the first time it is needed and is cached with the styles;
 * the three glClearColor methods read it too. clean() drops every cached style and the palette, so
 * the next getter call rebuilds from whatever palette, fonts and regions exist then.
 */
package com.quavoto.scanword.collection.logic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quavoto.scanword.collection.enums.ColorType;
import com.quavoto.scanword.collection.enums.Palette;

public class Styles {
	/**
	 * Lazily built styles: null means not built yet, or dropped by clean(). Each non-null value is
	 * one shared instance, so changing a field on a returned style changes it for every widget
	 * holding that style.
	 */
	private static Label.LabelStyle cell10;
	private static Label.LabelStyle cell11;
	private static Label.LabelStyle cell12;
	private static Label.LabelStyle cell13;
	private static Label.LabelStyle cell14;
	private static Label.LabelStyle cell15;
	private static Label.LabelStyle cell16;
	private static Label.LabelStyle cell17;
	private static Label.LabelStyle cell18;
	private static Label.LabelStyle cell19;
	private static Label.LabelStyle cell20;
	private static Label.LabelStyle cell21;
	private static Label.LabelStyle cell22;
	private static Label.LabelStyle cell24;
	private static Label.LabelStyle cell27;
	private static Label.LabelStyle cell29;
	private static Label.LabelStyle cell8;
	private static CheckBox.CheckBoxStyle check;
	private static CheckBox.CheckBoxStyle checkDisabled;
	private static Label.LabelStyle label;
	private static Label.LabelStyle label12;
	private static Label.LabelStyle label18;
	private static Label.LabelStyle label22;
	private static Label.LabelStyle label40;
	private static Label.LabelStyle labelBlue;
	private static Label.LabelStyle labelBold;
	private static Label.LabelStyle labelBoldBlue;
	private static Label.LabelStyle labelBoldLightGray;
	private static Label.LabelStyle labelBoldWhite;
	private static Label.LabelStyle labelGray;
	private static Label.LabelStyle labelLarge;
	private static Label.LabelStyle labelOnGamePanel;
	private static Label.LabelStyle labelProgress;
	private static Label.LabelStyle labelSelectCrossActive;
	private static Label.LabelStyle labelSelectCrossInactive;
	private static Label.LabelStyle labelSmall;
	private static Label.LabelStyle labelSmallOnGamePanel;
	private static Label.LabelStyle labelWhite;
	/**
	 * Filled by the first getColor or glClearColor call. It stays fixed until clean(), so a
	 * palette change does not reach styles or clear values built before then.
	 */
	private static Palette palette;
	private static CheckBox.CheckBoxStyle radio;
	private static TextField.TextFieldStyle styleError;
	private static TextButton.TextButtonStyle textButtonStyle;
	private static TextField.TextFieldStyle textField;
	private static TextButton.TextButtonStyle textKeyboardLargeButtonStyle;

	/**
	 * The over state reuses the up drawable, so hovering shows no change. The font color comes
	 * from BTN_FONT_COLOR: WHITE under PALETTE1, new Color(0xcc) under PALETTE3.
	 */
	public static TextButton.TextButtonStyle button() {
		if (textButtonStyle == null) {
			final NinePatchDrawable upDrawable = new NinePatchDrawable(TM.getInstance().btn_normal);
			final NinePatchDrawable downDrawable = new NinePatchDrawable(TM.getInstance().btn_down);
			final NinePatchDrawable disabledDrawable = new NinePatchDrawable(TM.getInstance().btn_disabled);
			textButtonStyle = new TextButton.TextButtonStyle();
			textButtonStyle.down = downDrawable;
			textButtonStyle.up = upDrawable;
			textButtonStyle.over = upDrawable;
			textButtonStyle.disabled = disabledDrawable;
			textButtonStyle.font = FM.getFontButton();
			textButtonStyle.fontColor = getColor(ColorType.BTN_FONT_COLOR);
		}
		return textButtonStyle;
	}

	/**
	 * Unlike button(), this sets no disabled drawable. It uses the 22-size regular font and
	 * ADDITIONAL_ALPHA_COLOR.
	 */
	public static TextButton.TextButtonStyle buttonKeyboardLarge() {
		if (textKeyboardLargeButtonStyle == null) {
			final NinePatchDrawable upDrawable = new NinePatchDrawable(TM.getInstance().btn_keyboard_normal);
			final NinePatchDrawable downDrawable = new NinePatchDrawable(TM.getInstance().btn_keyboard_down);
			textKeyboardLargeButtonStyle = new TextButton.TextButtonStyle();
			textKeyboardLargeButtonStyle.down = downDrawable;
			textKeyboardLargeButtonStyle.up = upDrawable;
			textKeyboardLargeButtonStyle.over = upDrawable;
			textKeyboardLargeButtonStyle.font = FM.getFontRegular22();
			textKeyboardLargeButtonStyle.fontColor = getColor(ColorType.ADDITIONAL_ALPHA_COLOR);
		}
		return textKeyboardLargeButtonStyle;
	}

	/**
	 * The CheckBoxStyle constructor takes the off icon first and the on icon second, so
	 * checkbox_unchecked shows while the box is unchecked.
	 */
	public static CheckBox.CheckBoxStyle check() {
		if (check == null) {
			final TextureRegionDrawable iconDrawable = new TextureRegionDrawable(TM.getInstance().checkbox_unchecked);
			final TextureRegionDrawable checkDrawable = new TextureRegionDrawable(TM.getInstance().checkbox_checked);
			check = new CheckBox.CheckBoxStyle(iconDrawable, checkDrawable, FM.getFontRegular16(),
			                                   getColor(ColorType.MAIN_COLOR));
		}
		return check;
	}

	/**
	 * Built like check() from the disabled regions, but with the 18-size font where check() uses
	 * 16. The color is still MAIN_COLOR, not DISABLED_COLOR.
	 */
	public static CheckBox.CheckBoxStyle checkDisabled() {
		if (checkDisabled == null) {
			final TextureRegionDrawable iconDrawable = new TextureRegionDrawable(
					TM.getInstance().checkbox_unchecked_disabled);
			final TextureRegionDrawable checkDrawable = new TextureRegionDrawable(
					TM.getInstance().checkbox_checked_disabled);
			checkDisabled = new CheckBox.CheckBoxStyle(iconDrawable, checkDrawable, FM.getFontRegular18(),
			                                           getColor(ColorType.MAIN_COLOR));
		}
		return checkDisabled;
	}

	/**
	 * Only drops references; nothing is disposed here. Resetting palette is required as well:
	 * without it, rebuilt styles would still take their colors from the old cached palette.
	 */
	public static void clean() {
		palette = null;
		styleError = null;
		textField = null;
		textButtonStyle = null;
		textKeyboardLargeButtonStyle = null;
		label = null;
		labelProgress = null;
		labelOnGamePanel = null;
		label12 = null;
		label18 = null;
		label22 = null;
		label40 = null;
		labelLarge = null;
		labelSmall = null;
		labelSmallOnGamePanel = null;
		labelGray = null;
		labelWhite = null;
		labelBlue = null;
		labelBoldBlue = null;
		labelBold = null;
		labelSelectCrossInactive = null;
		labelSelectCrossActive = null;
		labelBoldWhite = null;
		labelBoldLightGray = null;
		cell8 = null;
		cell10 = null;
		cell11 = null;
		cell12 = null;
		cell13 = null;
		cell14 = null;
		cell15 = null;
		cell16 = null;
		cell17 = null;
		cell18 = null;
		cell19 = null;
		cell20 = null;
		cell21 = null;
		cell22 = null;
		cell24 = null;
		cell27 = null;
		cell29 = null;
		check = null;
		radio = null;
		checkDisabled = null;
	}

	/**
	 * Reached through label(Color.BLUE); it draws in LINK_COLOR, not in Color.BLUE.
	 */
	private static LabelStyle getBlueLabelStyle() {
		if (labelBlue == null) {
			labelBlue = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.LINK_COLOR));
		}
		return labelBlue;
	}

	/**
	 * Same font and ADDITIONAL_COLOR as getBoldWhiteLabelStyle, so the two render alike but are
	 * cached as separate instances.
	 */
	private static LabelStyle getBoldLightGrayLabelStyle() {
		if (labelBoldLightGray == null) {
			labelBoldLightGray = new Label.LabelStyle(FM.getFontMedium16(), getColor(ColorType.ADDITIONAL_COLOR));
		}
		return labelBoldLightGray;
	}

	private static LabelStyle getBoldWhiteLabelStyle() {
		if (labelBoldWhite == null) {
			labelBoldWhite = new Label.LabelStyle(FM.getFontMedium16(), getColor(ColorType.ADDITIONAL_COLOR));
		}
		return labelBoldWhite;
	}

	/**
	 * Resolves a color in two stages. First the palette's own block; then, for PALETTE6 or for any
	 * type that block does not list, the shared table after the first switch. Hex colors are new
	 * RGBA8888 Color instances on each call, while named ones are the library's shared constants.
	 */
	private static Color getColor(ColorType colorType) {
		if (palette == null) {
			palette = Utils.getPalette();
		}
		// Checks palette, reading it on demand. A palette block whose inner switch finds no match
		// falls out of the braces, hits break and continues to the shared table. It does not
		// return BLACK at that point.
		switch (palette) {
			case PALETTE1: {
				switch (colorType) {
					case MAIN_COLOR:
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case BTN_FONT_COLOR:
					case SELECT_CROSS_INACTIVE:
					case LABEL_PROGRESS:
					case ADDITIONAL_COLOR:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case ADDITIONAL_ALPHA_COLOR:
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
				}
			}
			break;
			case PALETTE2: {
				switch (colorType) {
					case MAIN_COLOR:
					case COLOR_GAME_PANEL:
						// Under PALETTE2, MAIN_COLOR and COLOR_GAME_PANEL share this value.
						// BTN_FONT_COLOR here gets the same value as ADDITIONAL_COLOR, not WHITE
						// as in PALETTE1.
						return new Color(0xdd);
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case SELECT_CROSS_INACTIVE:
					case LABEL_PROGRESS:
						return Color.WHITE;
					case ADDITIONAL_COLOR:
					case BTN_FONT_COLOR:
					case CAPTION_COLOR:
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
				}
			}
			break;
			case PALETTE3: {
				switch (colorType) {
					// PALETTE3 is the only block with its own LINK_COLOR value. It also gives
					// MAIN_COLOR and COLOR_GAME_PANEL different values, so labelOnGamePanel
					// differs from label under it.
					case LINK_COLOR:
						return new Color(0x9f97dbcc);
					case SELECT_CROSS_INACTIVE:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case MAIN_COLOR:
					case CAPTION_COLOR:
					case ADDITIONAL_COLOR:
					case ADDITIONAL_ALPHA_COLOR:
						return new Color(0xffffffcc);
					case COLOR_GAME_PANEL:
					case BTN_FONT_COLOR:
					case LABEL_PROGRESS:
						return new Color(0xcc);
					case DISABLED_COLOR:
						return Color.GRAY;
				}
			}
			break;
			case PALETTE4: {
				switch (colorType) {
					case MAIN_COLOR:
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case BTN_FONT_COLOR:
					case SELECT_CROSS_INACTIVE:
					case ADDITIONAL_COLOR:
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case ADDITIONAL_ALPHA_COLOR:
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
				}
			}
			break;
			case PALETTE5: {
				switch (colorType) {
					case MAIN_COLOR:
					case COLOR_GAME_PANEL:
						return Color.BLACK;
					case LINK_COLOR:
						return new Color(0x6c338bff);
					case BTN_FONT_COLOR:
					case SELECT_CROSS_INACTIVE:
					case ADDITIONAL_COLOR:
					case LABEL_PROGRESS:
						return Color.WHITE;
					case SELECT_CROSS_ACTIVE:
						return Color.LIGHT_GRAY;
					case ADDITIONAL_ALPHA_COLOR:
					case CAPTION_COLOR:
						return new Color(0xffffffcc);
					case DISABLED_COLOR:
						return Color.GRAY;
				}
			}
			break;
			// PALETTE6 has no block, so every type it needs is answered by the table below.
			case PALETTE6:
				// PALETTE6 uses the table below
				break;
			// A palette outside the six cases returns BLACK for every ColorType without reaching
			// the shared table.
			default:
				return Color.BLACK;
		}

		// Answers PALETTE6 and any type a palette block leaves out. For example, PALETTE6 with
		// LINK_COLOR gets new Color(0x6066ffcc) here, while PALETTE1 returns 0x6c338bff from its
		// own block.
		switch (colorType) {
			case MAIN_COLOR:
				return new Color(0xffffffcc);
			case COLOR_GAME_PANEL:
				return Color.BLACK;
			case LINK_COLOR:
				return new Color(0x6066ffcc);
			case ADDITIONAL_COLOR:
			case BTN_FONT_COLOR:
			case LABEL_PROGRESS:
			case SELECT_CROSS_INACTIVE:
				return Color.WHITE;
			case SELECT_CROSS_ACTIVE:
				return Color.LIGHT_GRAY;
			case ADDITIONAL_ALPHA_COLOR:
			case CAPTION_COLOR:
				return new Color(0xffffffcc);
			case DISABLED_COLOR:
				return Color.GRAY;

		}
		// Reached only by a type that none of the table's cases list.
		return Color.BLACK;
	}

	private static LabelStyle getGrayLabelStyle() {
		if (labelGray == null) {
			labelGray = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.DISABLED_COLOR));
		}
		return labelGray;
	}

	private static LabelStyle getWhiteLabelStyle() {
		if (labelWhite == null) {
			labelWhite = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.ADDITIONAL_COLOR));
		}
		return labelWhite;
	}

	/**
	 * Returns one float per palette. A palette not matched by any case falls through to the
	 * PALETTE1 value.
	 */
	public static float glClearColor1() {
		if (palette == null) {
			palette = Utils.getPalette();
		}

		switch (palette) {
			case PALETTE1:
				return 0.73333335f;
			case PALETTE2:
				return 0.93333334f;
			case PALETTE3:
				return 0.12941177f;
			case PALETTE4:
				return 0.94509804f;
			case PALETTE5:
				return 0.8784314f;
			case PALETTE6:
				return 0.14901961f;
		}
		return 0.73333335f;
	}

	/**
	 * Same palette lookup as glClearColor1. Its fallback also equals the PALETTE1 value.
	 */
	public static float glClearColor2() {
		if (palette == null) {
			palette = Utils.getPalette();
		}

		switch (palette) {
			case PALETTE1:
				return 0.6784314f;
			case PALETTE2:
				return 0.93333334f;
			case PALETTE3:
				return 0.12941177f;
			case PALETTE4:
				return 0.972549f;
			case PALETTE5:
				return 0.9490196f;
			case PALETTE6:
				return 0.19607843f;
		}

		return 0.6784314f;
	}

	/**
	 * Same palette lookup as glClearColor1. Its fallback also equals the PALETTE1 value.
	 */
	public static float glClearColor3() {
		if (palette == null) {
			palette = Utils.getPalette();
		}

		switch (palette) {
			case PALETTE1:
				return 0.627451f;
			case PALETTE2:
				return 0.93333334f;
			case PALETTE3:
				return 0.12941177f;
			case PALETTE4:
				return 0.9137255f;
			case PALETTE5:
				return 0.94509804f;
			case PALETTE6:
				return 0.21960784f;
		}

		return 0.627451f;
	}

	/**
	 * The base style. label(Color) and label(Color.BLACK) also return it, and it is the fallback
	 * for any color they do not match.
	 */
	public static LabelStyle label() {
		if (label == null) {
			label = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.MAIN_COLOR));
		}
		return label;
	}

	public static LabelStyle label12() {
		if (label12 == null) {
			label12 = new Label.LabelStyle(FM.getFontRegular12(), getColor(ColorType.MAIN_COLOR));
		}
		return label12;
	}

	public static LabelStyle label18() {
		if (label18 == null) {
			label18 = new Label.LabelStyle(FM.getFontRegular18(), getColor(ColorType.MAIN_COLOR));
		}
		return label18;
	}

	public static LabelStyle label22() {
		if (label22 == null) {
			label22 = new Label.LabelStyle(FM.getFontRegular22(), getColor(ColorType.MAIN_COLOR));
		}
		return label22;
	}

	/**
	 * Uses FM.getFont40 rather than a getFontRegular variant. The color is MAIN_COLOR, as in the
	 * other labelN styles.
	 */
	public static LabelStyle label40() {
		if (label40 == null) {
			label40 = new Label.LabelStyle(FM.getFont40(), getColor(ColorType.MAIN_COLOR));
		}
		return label40;
	}

	/**
	 * The bold styles use the medium-weight 16 font. labelBold(Color) returns this one for BLACK
	 * and for any color it does not match.
	 */
	public static LabelStyle labelBold() {
		if (labelBold == null) {
			labelBold = new Label.LabelStyle(FM.getFontMedium16(), getColor(ColorType.MAIN_COLOR));
		}
		return labelBold;
	}

	private static LabelStyle labelBoldBlue() {
		if (labelBoldBlue == null) {
			labelBoldBlue = new Label.LabelStyle(FM.getFontMedium16(), getColor(ColorType.LINK_COLOR));
		}
		return labelBoldBlue;
	}

	/**
	 * Each labelCell_N pairs FM.getFontRegularN with CAPTION_COLOR and caches its own size. For
	 * example, labelCell_13 uses getFontRegular13, and labelCell_16 uses the same font as label()
	 * but a different color.
	 */
	public static LabelStyle labelCell_10() {
		if (cell10 == null) {
			cell10 = new Label.LabelStyle(FM.getFontRegular10(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell10;
	}

	public static LabelStyle labelCell_11() {
		if (cell11 == null) {
			cell11 = new Label.LabelStyle(FM.getFontRegular11(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell11;
	}

	public static LabelStyle labelCell_12() {
		if (cell12 == null) {
			cell12 = new Label.LabelStyle(FM.getFontRegular12(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell12;
	}

	public static LabelStyle labelCell_13() {
		if (cell13 == null) {
			cell13 = new Label.LabelStyle(FM.getFontRegular13(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell13;
	}

	public static LabelStyle labelCell_14() {
		if (cell14 == null) {
			cell14 = new Label.LabelStyle(FM.getFontRegular14(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell14;
	}

	public static LabelStyle labelCell_15() {
		if (cell15 == null) {
			cell15 = new Label.LabelStyle(FM.getFontRegular15(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell15;
	}

	public static LabelStyle labelCell_16() {
		if (cell16 == null) {
			cell16 = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell16;
	}

	public static LabelStyle labelCell_17() {
		if (cell17 == null) {
			cell17 = new Label.LabelStyle(FM.getFontRegular17(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell17;
	}

	public static LabelStyle labelCell_18() {
		if (cell18 == null) {
			cell18 = new Label.LabelStyle(FM.getFontRegular18(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell18;
	}

	public static LabelStyle labelCell_19() {
		if (cell19 == null) {
			cell19 = new Label.LabelStyle(FM.getFontRegular19(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell19;
	}

	public static LabelStyle labelCell_20() {
		if (cell20 == null) {
			cell20 = new Label.LabelStyle(FM.getFontRegular20(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell20;
	}

	public static LabelStyle labelCell_21() {
		if (cell21 == null) {
			cell21 = new Label.LabelStyle(FM.getFontRegular21(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell21;
	}

	public static LabelStyle labelCell_22() {
		if (cell22 == null) {
			cell22 = new Label.LabelStyle(FM.getFontRegular22(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell22;
	}

	public static LabelStyle labelCell_24() {
		if (cell24 == null) {
			cell24 = new Label.LabelStyle(FM.getFontRegular24(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell24;
	}

	public static LabelStyle labelCell_27() {
		if (cell27 == null) {
			cell27 = new Label.LabelStyle(FM.getFontRegular27(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell27;
	}

	public static LabelStyle labelCell_29() {
		if (cell29 == null) {
			cell29 = new Label.LabelStyle(FM.getFontRegular29(), getColor(ColorType.CAPTION_COLOR));
		}
		return cell29;
	}

	/**
	 * The smallest cell size. It is built and cached like the other labelCell_N getters and reset
	 * by clean() with them.
	 */
	public static LabelStyle labelCell_8() {
		if (cell8 == null) {
			cell8 = new Label.LabelStyle(FM.getFontRegular8(), getColor(ColorType.CAPTION_COLOR));
		}

		return cell8;
	}

	/**
	 * Uses the same 20-size font as labelCell_20 but takes MAIN_COLOR instead of CAPTION_COLOR.
	 */
	public static LabelStyle labelLarge() {
		if (labelLarge == null) {
			labelLarge = new Label.LabelStyle(FM.getFontRegular20(), getColor(ColorType.MAIN_COLOR));
		}
		return labelLarge;
	}

	/**
	 * COLOR_GAME_PANEL matches MAIN_COLOR under PALETTE1, 2, 4 and 5. Under PALETTE6 it is BLACK
	 * while MAIN_COLOR is new Color(0xffffffcc), so this style and label() then differ.
	 */
	public static LabelStyle labelOnGamePanel() {
		if (labelOnGamePanel == null) {
			labelOnGamePanel = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.COLOR_GAME_PANEL));
		}
		return labelOnGamePanel;
	}

	/**
	 * LABEL_PROGRESS is WHITE in every case except PALETTE3, where it is new Color(0xcc). A
	 * palette outside the six gives BLACK.
	 */
	public static LabelStyle labelProgress() {
		if (labelProgress == null) {
			labelProgress = new Label.LabelStyle(FM.getFontRegular16(), getColor(ColorType.LABEL_PROGRESS));
		}
		return labelProgress;
	}

	/**
	 * Differs from labelSelectCrossInactive only in color. Active is LIGHT_GRAY and inactive is
	 * WHITE under all six palettes.
	 */
	public static LabelStyle labelSelectCrossActive() {
		if (labelSelectCrossActive == null) {
			labelSelectCrossActive = new Label.LabelStyle(FM.getFontMedium16(),
			                                              getColor(ColorType.SELECT_CROSS_ACTIVE));
		}
		return labelSelectCrossActive;
	}

	public static LabelStyle labelSelectCrossInactive() {
		if (labelSelectCrossInactive == null) {
			labelSelectCrossInactive = new Label.LabelStyle(FM.getFontMedium16(),
			                                                getColor(ColorType.SELECT_CROSS_INACTIVE));
		}
		return labelSelectCrossInactive;
	}

	/**
	 * Same 14-size font as labelSmallOnGamePanel and styleError. Only its MAIN_COLOR sets it apart
	 * from labelSmallOnGamePanel.
	 */
	public static LabelStyle labelSmall() {
		if (labelSmall == null) {
			labelSmall = new Label.LabelStyle(FM.getFontRegular14(), getColor(ColorType.MAIN_COLOR));
		}
		return labelSmall;
	}

	public static LabelStyle labelSmallOnGamePanel() {
		if (labelSmallOnGamePanel == null) {
			labelSmallOnGamePanel = new Label.LabelStyle(FM.getFontRegular14(), getColor(ColorType.COLOR_GAME_PANEL));
		}
		return labelSmallOnGamePanel;
	}

	/**
	 * Built the same way as check(), from the radio regions, with the unchecked region as the off
	 * icon.
	 */
	public static CheckBox.CheckBoxStyle radio() {
		if (radio == null) {
			final TextureRegionDrawable iconDrawable = new TextureRegionDrawable(TM.getInstance().radio_unchecked);
			final TextureRegionDrawable checkDrawable = new TextureRegionDrawable(TM.getInstance().radio_checked);
			radio = new CheckBox.CheckBoxStyle(iconDrawable, checkDrawable, FM.getFontRegular16(),
			                                   getColor(ColorType.MAIN_COLOR));
		}
		return radio;
	}

	/**
	 * The TextFieldStyle constructor order is font, font color, cursor, selection, background. So
	 * black_pixel is the cursor, blue_pixel the selection and background the field's background.
	 */
	public static TextField.TextFieldStyle styleError() {
		if (styleError == null) {

			styleError = new TextField.TextFieldStyle(FM.getFontRegular14(), getColor(ColorType.MAIN_COLOR),
			                                          new TextureRegionDrawable(
					                                          TM.getInstance().black_pixel),
			                                          new TextureRegionDrawable(TM.getInstance().blue_pixel),
			                                          new TextureRegionDrawable(
					                                          TM.getInstance().background));

		}

		return styleError;
	}

	/**
	 * Built field by field rather than through the constructor. Any style field not set here keeps
	 * its default.
	 */
	public static TextField.TextFieldStyle textField() {

		if (textField == null) {
			textField = new TextField.TextFieldStyle();
			textField.font = FM.getFontMedium16();
			textField.fontColor = getColor(ColorType.MAIN_COLOR);
			textField.background = new TextureRegionDrawable(TM.getInstance().filter_background);
			textField.cursor = new TextureRegionDrawable(TM.getInstance().cursor);
			// Gives the cursor drawable a minimum width of 2 units. A narrow cursor region
			// therefore still draws as a visible bar.
			textField.cursor.setMinWidth(2f);
			textField.selection = new TextureRegionDrawable(TM.getInstance().filter_background_selected);
		}
		return textField;
	}

	/**
	 * The argument only selects a cached style; the drawn color comes from the palette. For
	 * example, under PALETTE3, label(Color.BLACK) draws in MAIN_COLOR's new Color(0xffffffcc).
	 * Colors compare by value, so a copy of Color.GRAY matches. A null color throws from equals.
	 */
	public static LabelStyle label(Color color) {
		if (color.equals(Color.BLACK)) {
			return label();
		} else if (color.equals(Color.GRAY)) {
			return getGrayLabelStyle();
		} else if (color.equals(Color.WHITE)) {
			return getWhiteLabelStyle();
		} else if (color.equals(Color.BLUE)) {
			return getBlueLabelStyle();
		}
		// Any unmatched color, such as Color.RED, gets the base label style.
		return label();
	}

	/**
	 * Unlike label(Color), GRAY is not handled here and falls back to labelBold(). WHITE and
	 * LIGHT_GRAY both end up in ADDITIONAL_COLOR, so they render the same.
	 */
	public static LabelStyle labelBold(Color color) {
		if (color.equals(Color.BLACK)) {
			return labelBold();
		} else if (color.equals(Color.BLUE)) {
			// BLUE maps to the private labelBoldBlue, which uses LINK_COLOR and the medium-weight
			// font.
			return labelBoldBlue();
		} else if (color.equals(Color.WHITE)) {
			return getBoldWhiteLabelStyle();
		} else if (color.equals(Color.LIGHT_GRAY)) {
			return getBoldLightGrayLabelStyle();
		}

		return labelBold();
	}
}
