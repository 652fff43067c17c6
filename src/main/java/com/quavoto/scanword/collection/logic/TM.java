/*
 * Loads every picture the game draws from internal files and keeps them as public nine-patch and
 * region fields, plus private cell and arrow regions that are read through getters. A single
 * lazily created instance is loaded in its constructor. Calling init again disposes every texture
 * from the previous load and reloads from the directory of the palette Utils.getPalette() returns
 * at that moment. Regions fetched before that call point at disposed textures, so callers read the
 * fields or getters again after each init.
 */
package com.quavoto.scanword.collection.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Texture manager. Pictures that the palette changes are in textures/palette1..palette6, the
 * others in textures. init() loads them all for Utils.getPalette() and disposes the textures
 * of the previous load, so callers fetch the fields again after a palette change.
 */
public class TM {

    private static TM instance;
    /**
     * Owns every Texture created by load, whether it backs a nine-patch or a region; init disposes
     * exactly these, so a texture built outside load would never be released here.
     */
    private final Array<Texture> textures = new Array<>();

    /**
     * Nine-patches built by patch: modal uses a 10 pixel split and all the others 8; panel_border
     * and panel_border_last_opened come from the shared directory, the rest from the palette
     * directory.
     */
    public NinePatch btn_normal, btn_down, btn_disabled,
            btn_keyboard_normal, btn_keyboard_down, btn_keyboard_normal_dark, btn_keyboard_down_dark,
            keyboard_background, modal, panel_border, panel_border_last_opened;

    /**
     * Each init assigns fresh objects to these public fields, so a reference copied out of them
     * before a palette change keeps pointing at a disposed texture.
     */
    public TextureRegion background, background_banner, background_win, black_pixel, blue_pixel,
            checkbox_checked, checkbox_checked_disabled, checkbox_unchecked, checkbox_unchecked_disabled,
            cursor, filter_background, filter_background_selected, goblet, gray_transparent,
            hint, hint_pressed, icon, other_game_cwc, other_game_slc, other_games,
            palette1, palette2, palette3, palette4, palette5, palette6,
            panel_top, progress_background, progress_value, radio_checked, radio_unchecked,
            settings_about, settings_consent, settings_controls, settings_palette,
            small_btn_backspace, small_btn_backspace_pressed, small_btn_close, small_btn_close_pressed,
            small_btn_left, small_btn_left_pressed, small_btn_right, small_btn_right_pressed,
            small_cell_caption, small_cell_empty, small_cell_selected,
            test_connection_error, test_connection_loading, test_connection_ok;

    /**
     * Grid cell and arrow regions, all from the palette directory; they are private and reached
     * only through the getters below, which choose the highlighted caption variants by a flag.
     */
    private TextureRegion cell_empty, cell_selected, cell_selected_pressed,
            cell_right, cell_right_selected, cell_right_selected_pressed,
            cell_caption, cell_caption_highlighted, cell_caption_right, cell_caption_right_highlighted,
            cell_ext_h_caption, cell_ext_h_caption_highlighted,
            cell_ext_h_caption_right, cell_ext_h_caption_right_highlighted,
            cell_ext_v_caption, cell_ext_v_caption_highlighted,
            cell_ext_v_caption_right, cell_ext_v_caption_right_highlighted,
            arrow_top_down, arrow_left_right, arrow_left_down, arrow_top_right,
            arrow_top_right_right, arrow_top_right_down, arrow_right_down, arrow_down_right_right,
            arrow_down_right, arrow_top_left_down, arrow_top_left_right, arrow_down_left_down,
            arrow_down_right_down, arrow_down_left_right;

    /**
     * Running init here means the first getInstance call loads everything, so it has to happen
     * where libGDX can create textures, that is, with the OpenGL context live on the render
     * thread.
     */
    private TM() {
        init();
    }

    /**
     * Lazy creation without locking; later calls return the same object and never reload, so a
     * palette change needs an explicit init call.
     */
    public static TM getInstance() {
        if (instance == null) {
            instance = new TM();
        }
        return instance;
    }

    /**
     * The steps run in a fixed order: free the old textures, then build paths for the current
     * palette, then load everything again. If any file is missing, the Texture constructor throws
     * partway through and the fields keep a mix of new and disposed objects.
     */
    public void init() {
        // On the first call from the constructor the array is empty and this loop does nothing.
        for (Texture texture : textures) {
            texture.dispose();
        }
        // Without clearing, the next init would dispose these textures a second time and the array
        // would keep growing.
        textures.clear();

        // Directory for palette-specific files: a palette constant whose name lower-cases to
        // palette2 gives textures/palette2/ here, with the trailing slash the file names rely on.
        final String p = "textures/" + Utils.getPalette().name().toLowerCase() + "/";
        // Shared directory for pictures that look the same in every palette.
        final String c = "textures/";

        btn_normal = patch(p + "btn_normal.png", 8);
        btn_down = patch(p + "btn_down.png", 8);
        btn_disabled = patch(p + "btn_disabled.png", 8);
        btn_keyboard_normal = patch(p + "btn_keyboard_normal.png", 8);
        btn_keyboard_down = patch(p + "btn_keyboard_down.png", 8);
        btn_keyboard_normal_dark = patch(p + "btn_keyboard_normal_dark.png", 8);
        btn_keyboard_down_dark = patch(p + "btn_keyboard_down_dark.png", 8);
        keyboard_background = patch(p + "keyboard_background.png", 8);
        // Modal uses a 10 pixel split, so its fixed border is 2 pixels wider than the buttons' 8.
        modal = patch(p + "modal.png", 10);
        panel_border = patch(c + "panel_border.png", 8);
        panel_border_last_opened = patch(c + "panel_border_last_opened.png", 8);

        // Every region below wraps its own separate texture and covers the whole image; no atlas
        // is used.
        background = region(p + "background.png");
        background_banner = region(p + "background_banner.png");
        background_win = region(p + "background_win.png");
        black_pixel = region(c + "black_pixel.png");
        blue_pixel = region(c + "blue_pixel.png");
        checkbox_checked = region(p + "checkbox_checked.png");
        checkbox_checked_disabled = region(p + "checkbox_checked_disabled.png");
        checkbox_unchecked = region(p + "checkbox_unchecked.png");
        checkbox_unchecked_disabled = region(p + "checkbox_unchecked_disabled.png");
        cursor = region(p + "cursor.png");
        filter_background = region(p + "filter_background.png");
        filter_background_selected = region(p + "filter_background_selected.png");
        goblet = region(c + "goblet.png");
        gray_transparent = region(c + "gray_transparent.png");
        hint = region(c + "hint.png");
        hint_pressed = region(c + "hint_pressed.png");
        icon = region(c + "icon.png");
        other_game_cwc = region(c + "other_game_cwc.png");
        other_game_slc = region(c + "other_game_slc.png");
        other_games = region(c + "other_games.png");
        // These six come from the shared directory, not from p, so they stay the same whichever
        // palette is active.
        palette1 = region(c + "palette1.png");
        palette2 = region(c + "palette2.png");
        palette3 = region(c + "palette3.png");
        palette4 = region(c + "palette4.png");
        palette5 = region(c + "palette5.png");
        palette6 = region(c + "palette6.png");
        panel_top = region(p + "panel_top.png");
        progress_background = region(c + "progress_background.png");
        progress_value = region(c + "progress_value.png");
        radio_checked = region(p + "radio_checked.png");
        radio_unchecked = region(p + "radio_unchecked.png");
        settings_about = region(c + "settings_about.png");
        settings_consent = region(c + "settings_consent.png");
        settings_controls = region(c + "settings_controls.png");
        settings_palette = region(c + "settings_palette.png");
        small_btn_backspace = region(c + "small_btn_backspace.png");
        small_btn_backspace_pressed = region(c + "small_btn_backspace_pressed.png");
        small_btn_close = region(c + "small_btn_close.png");
        small_btn_close_pressed = region(c + "small_btn_close_pressed.png");
        small_btn_left = region(c + "small_btn_left.png");
        small_btn_left_pressed = region(c + "small_btn_left_pressed.png");
        small_btn_right = region(c + "small_btn_right.png");
        small_btn_right_pressed = region(c + "small_btn_right_pressed.png");
        small_cell_caption = region(p + "small_cell_caption.png");
        small_cell_empty = region(p + "small_cell_empty.png");
        small_cell_selected = region(p + "small_cell_selected.png");
        test_connection_error = region(c + "test_connection_error.png");
        test_connection_loading = region(c + "test_connection_loading.png");
        test_connection_ok = region(c + "test_connection_ok.png");

        // Cell pictures are palette-specific and stay private; the getters below expose them.
        cell_empty = region(p + "cell_empty.png");
        cell_selected = region(p + "cell_selected.png");
        cell_selected_pressed = region(p + "cell_selected_pressed.png");
        cell_right = region(p + "cell_right.png");
        cell_right_selected = region(p + "cell_right_selected.png");
        cell_right_selected_pressed = region(p + "cell_right_selected_pressed.png");
        cell_caption = region(p + "cell_caption.png");
        cell_caption_highlighted = region(p + "cell_caption_highlighted.png");
        cell_caption_right = region(p + "cell_caption_right.png");
        cell_caption_right_highlighted = region(p + "cell_caption_right_highlighted.png");
        cell_ext_h_caption = region(p + "cell_ext_h_caption.png");
        cell_ext_h_caption_highlighted = region(p + "cell_ext_h_caption_highlighted.png");
        cell_ext_h_caption_right = region(p + "cell_ext_h_caption_right.png");
        cell_ext_h_caption_right_highlighted = region(p + "cell_ext_h_caption_right_highlighted.png");
        cell_ext_v_caption = region(p + "cell_ext_v_caption.png");
        cell_ext_v_caption_highlighted = region(p + "cell_ext_v_caption_highlighted.png");
        cell_ext_v_caption_right = region(p + "cell_ext_v_caption_right.png");
        cell_ext_v_caption_right_highlighted = region(p + "cell_ext_v_caption_right_highlighted.png");

        // Arrow pictures are also palette-specific; each has its own getter.
        arrow_top_down = region(p + "arrow_top_down.png");
        arrow_left_right = region(p + "arrow_left_right.png");
        arrow_left_down = region(p + "arrow_left_down.png");
        arrow_top_right = region(p + "arrow_top_right.png");
        arrow_top_right_right = region(p + "arrow_top_right_right.png");
        arrow_top_right_down = region(p + "arrow_top_right_down.png");
        arrow_right_down = region(p + "arrow_right_down.png");
        arrow_down_right_right = region(p + "arrow_down_right_right.png");
        arrow_down_right = region(p + "arrow_down_right.png");
        arrow_top_left_down = region(p + "arrow_top_left_down.png");
        arrow_top_left_right = region(p + "arrow_top_left_right.png");
        arrow_down_left_down = region(p + "arrow_down_left_down.png");
        arrow_down_right_down = region(p + "arrow_down_right_down.png");
        arrow_down_left_right = region(p + "arrow_down_left_right.png");
    }

    /**
     * Each call creates a new Texture even if the same path was loaded before. Registering it in
     * textures is what lets the next init dispose it. Gdx.files.internal resolves the path inside
     * the application's bundled assets.
     */
    private Texture load(String path) {
        final Texture texture = new Texture(Gdx.files.internal(path));
        textures.add(texture);
        return texture;
    }

    private TextureRegion region(String path) {
        // The no-argument-region constructor spans the full texture, so the region's size equals
        // the image's size.
        return new TextureRegion(load(path));
    }

    /**
     * The same split on all four sides; the sources are 24x24 with rounded corners inside it.
     */
    private NinePatch patch(String path, int split) {
        // The four arguments are left, right, top and bottom split widths. With split 8, the outer
        // 8 pixels on each edge keep their size while the middle band stretches to fill the drawn
        // area.
        return new NinePatch(load(path), split, split, split, split);
    }

    /**
     * Getters return whatever the field holds at call time, so calling them again after init
     * yields the regions of the new palette.
     */
    public TextureRegion getCellEmpty() {
        return cell_empty;
    }

    public TextureRegion getCellSelected() {
        return cell_selected;
    }

    public TextureRegion getCellSelectedPressed() {
        return cell_selected_pressed;
    }

    public TextureRegion getCellRight() {
        return cell_right;
    }

    public TextureRegion getCellRightSelected() {
        return cell_right_selected;
    }

    public TextureRegion getCellRightSelectedPressed() {
        return cell_right_selected_pressed;
    }

    /**
     * The flag picks between two separately loaded images; true returns the highlighted variant.
     */
    public TextureRegion getCellCaption(boolean highlighted) {
        return highlighted ? cell_caption_highlighted : cell_caption;
    }

    /**
     * Same choice for the right-hand caption variant; each variant is its own file in the palette
     * directory.
     */
    public TextureRegion getCellCaptionRight(boolean highlighted) {
        return highlighted ? cell_caption_right_highlighted : cell_caption_right;
    }

    /**
     * Horizontal extended caption, chosen by the same flag rule as getCellCaption.
     */
    public TextureRegion getCellExtendedHorizontalCaption(boolean highlighted) {
        return highlighted ? cell_ext_h_caption_highlighted : cell_ext_h_caption;
    }

    public TextureRegion getCellExtendedHorizontalCaptionRight(boolean highlighted) {
        return highlighted ? cell_ext_h_caption_right_highlighted : cell_ext_h_caption_right;
    }

    /**
     * Vertical counterpart of the extended caption getters above.
     */
    public TextureRegion getCellExtendedVerticalCaption(boolean highlighted) {
        return highlighted ? cell_ext_v_caption_highlighted : cell_ext_v_caption;
    }

    public TextureRegion getCellExtendedVerticalCaptionRight(boolean highlighted) {
        return highlighted ? cell_ext_v_caption_right_highlighted : cell_ext_v_caption_right;
    }

    /**
     * Arrow getters take no flag; each returns one fixed region loaded from the palette directory.
     */
    public TextureRegion getArrowTopDown() {
        return arrow_top_down;
    }

    public TextureRegion getArrowLeftRight() {
        return arrow_left_right;
    }

    public TextureRegion getArrowLeftDown() {
        return arrow_left_down;
    }

    public TextureRegion getArrowTopRight() {
        return arrow_top_right;
    }

    public TextureRegion getArrowTopRightRight() {
        return arrow_top_right_right;
    }

    public TextureRegion getArrowTopRightDown() {
        return arrow_top_right_down;
    }

    public TextureRegion getArrowRightDown() {
        return arrow_right_down;
    }

    public TextureRegion getArrowDownRightRight() {
        return arrow_down_right_right;
    }

    public TextureRegion getArrowDownRight() {
        return arrow_down_right;
    }

    public TextureRegion getArrowTopLeftDown() {
        return arrow_top_left_down;
    }

    public TextureRegion getArrowTopLeftRight() {
        return arrow_top_left_right;
    }

    public TextureRegion getArrowDownLeftDown() {
        return arrow_down_left_down;
    }

    public TextureRegion getArrowDownRightDown() {
        return arrow_down_right_down;
    }

    /**
     * Last arrow getter; like the others it returns the current field and never loads anything
     * itself.
     */
    public TextureRegion getArrowDownLeftRight() {
        return arrow_down_left_right;
    }
}
