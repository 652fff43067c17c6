/*
 * Builds an on-screen letter keyboard as a scene2d Group: a background image, 32 letter
 * TextButtons and a backspace ImageButton held in keys, three icon buttons (left, middle, close)
 * and a wrapping text label in the top row. Each key click plays a sound, passes its KeyboardKey
 * to the PuzzleBoard given to setListener, and then calls onKeyPressed; the icon buttons call
 * onLeftButtonClicked, onMiddleButtonClicked and close. layoutKeys must run once the panel has its
 * size. It derives key sizes from width, height, density and screen padding, lays out four rows,
 * and ends by calling setText, which rebuilds the label in the largest font that fits one key
 * height.
 */
package app.keyboard;

import app.ui.PaletteSource;

import app.code.KeyboardKey;
import app.util.Assets;
import app.util.DebugFlags;
import app.util.ScanwordHelper;
import app.util.Skins;
import app.util.Ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public abstract class KeyboardPanel extends Group implements PaletteSource {
    /**
     * Indices follow the order of the addKey calls in the constructor, and layoutKeys reads them
     * by position, so adding, removing or reordering calls changes which key lands in which row.
     */
    private final ArrayList<Button> keys = new ArrayList<>();

    private Label textLabel = null;
    /**
     * Kept so that layoutKeys can rebuild the label for a new size by calling setText again.
     */
    private String text = "";
    private final Image background;

    private final NinePatchDrawable upBackground;
    private final NinePatchDrawable downBackground;

    private final ImageButton leftButton;
    private final ImageButton middleButton;
    private final ImageButton closeButton;

    private PuzzleBoard listener;

    /**
     * Recomputed in layoutKeys for the 12-key row, then for the 11-column rows, and again in
     * setText; it holds whichever width was computed last.
     */
    private int keyWidth;
    private int keyHeight;

    protected KeyboardPanel() {
        background = new Image(Assets.getInstance().keyboardBackground);
        addActor(background);

        upBackground = new NinePatchDrawable(Assets.getInstance().buttonUp);
        downBackground = new NinePatchDrawable(Assets.getInstance().buttonDown);

        // Letters fill indices 0 to 31 and KEY_BACK takes 32. layoutKeys puts 0 to 11 in the first
        // letter row, 12 to 22 in the second and 23 to 32 in the third.
        addKey(KeyboardKey.KEY_Й);
        addKey(KeyboardKey.KEY_Ц);
        addKey(KeyboardKey.KEY_У);
        addKey(KeyboardKey.KEY_К);
        addKey(KeyboardKey.KEY_Е);
        addKey(KeyboardKey.KEY_Н);
        addKey(KeyboardKey.KEY_Г);
        addKey(KeyboardKey.KEY_Ш);
        addKey(KeyboardKey.KEY_Щ);
        addKey(KeyboardKey.KEY_З);
        addKey(KeyboardKey.KEY_Х);
        addKey(KeyboardKey.KEY_Ъ);
        addKey(KeyboardKey.KEY_Ф);
        addKey(KeyboardKey.KEY_Ы);
        addKey(KeyboardKey.KEY_В);
        addKey(KeyboardKey.KEY_А);
        addKey(KeyboardKey.KEY_П);
        addKey(KeyboardKey.KEY_Р);
        addKey(KeyboardKey.KEY_О);
        addKey(KeyboardKey.KEY_Л);
        addKey(KeyboardKey.KEY_Д);
        addKey(KeyboardKey.KEY_Ж);
        addKey(KeyboardKey.KEY_Э);
        addKey(KeyboardKey.KEY_Я);
        addKey(KeyboardKey.KEY_Ч);
        addKey(KeyboardKey.KEY_С);
        addKey(KeyboardKey.KEY_М);
        addKey(KeyboardKey.KEY_И);
        addKey(KeyboardKey.KEY_Т);
        addKey(KeyboardKey.KEY_Ь);
        addKey(KeyboardKey.KEY_Б);
        addKey(KeyboardKey.KEY_Ю);
        addKey(KeyboardKey.KEY_BACK);

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.down = downBackground;
        style.up = upBackground;
        // over reuses the up background, so hovering does not change the button's look.
        style.over = upBackground;
        style.imageUp = new TextureRegionDrawable(Assets.getInstance().leftIconUp);
        style.imageDown = new TextureRegionDrawable(Assets.getInstance().leftIconDown);

        leftButton = new ImageButton(style);
        leftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Ui.playClick();
                onLeftButtonClicked();
            }
        });
        // With transform off, the button draws in its parent's coordinates, so any scale or
        // rotation set on it is ignored.
        leftButton.setTransform(false);
        addActor(leftButton);

        style = new ImageButton.ImageButtonStyle();
        style.down = downBackground;
        style.up = upBackground;
        style.over = upBackground;
        style.imageUp = new TextureRegionDrawable(Assets.getInstance().middleIconUp);
        style.imageDown = new TextureRegionDrawable(Assets.getInstance().middleIconDown);

        middleButton = new ImageButton(style);
        middleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Ui.playClick();
                onMiddleButtonClicked();
            }
        });
        middleButton.setTransform(false);
        addActor(middleButton);

        style = new ImageButton.ImageButtonStyle();
        style.down = downBackground;
        style.up = upBackground;
        style.over = upBackground;
        style.imageUp = new TextureRegionDrawable(Assets.getInstance().closeIconUp);
        style.imageDown = new TextureRegionDrawable(Assets.getInstance().closeIconDown);

        closeButton = new ImageButton(style);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Ui.playClick();
                close();
            }
        });
        closeButton.setTransform(false);
        addActor(closeButton);

        // An empty ClickListener still accepts touch-down, so presses on the background or on gaps
        // between keys are handled by the panel.
        addListener(new ClickListener() {});
        setTransform(false);
    }

    private void addKey(final KeyboardKey key) {
        // KEY_BACK is the only key drawn with icon images instead of a text label.
        if (key.equals(KeyboardKey.KEY_BACK)) {
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            style.down = downBackground;
            style.over = style.up = upBackground;
            style.imageUp = new TextureRegionDrawable(Assets.getInstance().backIconUp);
            style.imageDown = new TextureRegionDrawable(Assets.getInstance().backIconDown);
            ImageButton button = new ImageButton(style);
            button.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Ui.playClick();
                        // Unlike the letter keys, the back key records no timing; it only forwards
                        // the key and then runs onKeyPressed.
                        listener.handleKeyCommand(key);
                        onKeyPressed();
                    }
                }
            );
            button.setTransform(false);
            addActor(button);
            keys.add(button);
        } else {
            TextButton button = new TextButton(ScanwordHelper.getKeyLabel(key), Skins.secondaryButtonStyle());
            button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Ui.playClick();
                        // The start time is taken before handleKeyCommand, so the markTime call
                        // below covers the time spent handling the key.
                        Ui.recordStartTime();
                        listener.handleKeyCommand(key);
                        if (DebugFlags.showButtonTime)
                            Ui.markTime("Button was pressed");

                        onKeyPressed();
                    }
                }
            );
            button.setTransform(false);
            addActor(button);
            keys.add(button);
        }
    }


    private void createLabel(int height, float width) {
        // Only 22, 20, 18, 16 and 14 have their own styles; any other height, including the 12
        // that setText passes last, gets mainStyleFontJ.
        Label.LabelStyle style = height == 22?
            Skins.mainStyleFontT() :
            height == 20?
                Skins.mainStyleFontR() :
                height == 18?
                    Skins.mainStyleFontP() :
                    height == 16?
                        Skins.mainStyleFontN() :
                        height == 14?
                            Skins.mainStyleFontL() : Skins.mainStyleFontJ();

        textLabel = new Label("", style);
        textLabel.setAlignment(Align.center);
        // With wrapping at the given width, getPrefHeight grows with the number of wrapped lines,
        // and setText compares that height with keyHeight.
        textLabel.setWrap(true);
        textLabel.setText(text);
        textLabel.setWidth(width);
    }

    private void placeKey(Button button, float x, float y) {
        button.setSize(keyWidth, keyHeight);
        // Left screen padding is added to every key's x, and the int casts snap positions to whole
        // pixels. A z-index beyond the child count moves the key to the front, above the
        // background that layoutKeys sends to index 0.
        button.setPosition((int) (x + Ui.getScreenPadding().getLeft()), (int) y);
        button.setZIndex(110);
    }

    private void placeWideKey(Button button, float x, float y, float width) {
        // Adds the leftover pixels w to the last key of a row so the row reaches the right edge;
        // with keyWidth 64 and w 6 the key is 70 wide.
        button.setSize(keyWidth + width, keyHeight);
        button.setPosition((int) (x + Ui.getScreenPadding().getLeft()), (int) y);
        button.setZIndex(110);
    }

    private void placeSpaceKey(Button button, float x, float y, float w, float width) {
        // Spans two key slots plus the border between them plus the leftover w; with keyWidth 70,
        // border 2 and w 6 that is 148.
        button.setSize((keyWidth * 2) + w + width, keyHeight);
        button.setPosition((int) (x + Ui.getScreenPadding().getLeft()), (int) y);
        button.setZIndex(110);
    }

    public void layoutKeys() { background.setSize(getWidth(), getHeight());
        background.setPosition(0, 0);
        background.setZIndex(0);

        // The border scales with density: a density of 1.5 gives 3 pixels between keys and at the
        // edges.
        float border = Ui.getDensity() * 2;

        // Twelve keys and thirteen borders share the width left after padding. With width 800,
        // border 2 and no padding, (800 - 26) cut to an int and divided by 12 gives 64, and w is
        // 800 - 768 - 26 = 6.
        keyWidth = (int)(getWidth() - (border * 13) - Ui.getScreenPadding().getHorizontal()) / 12;
        float w = getWidth() - (keyWidth * 12) - (border * 13) - Ui.getScreenPadding().getHorizontal();

        // Four rows and five borders share the height: the top row with the icon buttons and
        // label, then three letter rows.
        keyHeight = (int)(getHeight() - border * 5 - Ui.getScreenPadding().getVertical()) / 4;

        // This row starts two key heights and two borders below the top, which leaves exactly one
        // border between it and the top row.
        float y = getHeight() - border * 2 - keyHeight * 2;
        placeKey(keys.get(0), border, y);
        placeKey(keys.get(1), border + keyWidth + border, y);
        placeKey(keys.get(2), border + (keyWidth + border) * 2, y);
        placeKey(keys.get(3), border + (keyWidth + border) * 3, y);
        placeKey(keys.get(4), border + (keyWidth + border) * 4, y);
        placeKey(keys.get(5), border + (keyWidth + border) * 5, y);
        placeKey(keys.get(6), border + (keyWidth + border) * 6, y);
        placeKey(keys.get(7), border + (keyWidth + border) * 7, y);
        placeKey(keys.get(8), border + (keyWidth + border) * 8, y);
        placeKey(keys.get(9), border + (keyWidth + border) * 9, y);
        placeKey(keys.get(10), border + (keyWidth + border) * 10, y);
        placeWideKey(keys.get(11), border + (keyWidth + border) * 11, y, w);

        // The icon buttons use the 12-column keyWidth, because keyWidth is replaced for the lower
        // rows only after they are placed.
        leftButton.setSize(keyWidth, keyHeight);
        leftButton.setPosition(
            (int) (Ui.getScreenPadding().getLeft() + border),
            (int) (getHeight() - keyHeight - border)
        );

        leftButton.setZIndex(110);

        closeButton.setSize(keyWidth, keyHeight);
        closeButton.setPosition(
            (int) (getWidth() - border - keyWidth - Ui.getScreenPadding().getRight()),
            (int) (getHeight() - keyHeight - border)
        );

        closeButton.setZIndex(110);

        middleButton.setSize(keyWidth, keyHeight);
        // The middle button is placed relative to closeButton's x, so closeButton must be
        // positioned first.
        middleButton.setPosition(
            (int) (closeButton.getX() - border - keyWidth),
            (int) (getHeight() - keyHeight - border)
        );

        middleButton.setZIndex(110);

        // The lower rows use eleven columns: with width 800 and border 2, (800 - 24) / 11 gives
        // 70, and w becomes 6.
        keyWidth = (int) (getWidth() - (border * 12) - Ui.getScreenPadding().getHorizontal()) / 11;
        w = getWidth() - (keyWidth * 11) - (border * 12) - Ui.getScreenPadding().getHorizontal();

        // Each lower row sits one key height plus one border below the row above.
        y = y - (keyHeight + border);
        placeKey(keys.get(12), border + (keyWidth + border) * 0, y);
        placeKey(keys.get(13), border + (keyWidth + border) * 1, y);
        placeKey(keys.get(14), border + (keyWidth + border) * 2, y);
        placeKey(keys.get(15), border + (keyWidth + border) * 3, y);
        placeKey(keys.get(16), border + (keyWidth + border) * 4, y);
        placeKey(keys.get(17), border + (keyWidth + border) * 5, y);
        placeKey(keys.get(18), border + (keyWidth + border) * 6, y);
        placeKey(keys.get(19), border + (keyWidth + border) * 7, y);
        placeKey(keys.get(20), border + (keyWidth + border) * 8, y);
        placeKey(keys.get(21), border + (keyWidth + border) * 9, y);
        placeWideKey(keys.get(22), border + (keyWidth + border) * 10, y, w);

        y = y - (keyHeight + border);
        placeKey(keys.get(23), border + (keyWidth + border) * 0, y);
        placeKey(keys.get(24), border + (keyWidth + border) * 1, y);
        placeKey(keys.get(25), border + (keyWidth + border) * 2, y);
        placeKey(keys.get(26), border + (keyWidth + border) * 3, y);
        placeKey(keys.get(27), border + (keyWidth + border) * 4, y);
        placeKey(keys.get(28), border + (keyWidth + border) * 5, y);
        placeKey(keys.get(29), border + (keyWidth + border) * 6, y);
        placeKey(keys.get(30), border + (keyWidth + border) * 7, y);
        placeKey(keys.get(31), border + (keyWidth + border) * 8, y);
        // The back key fills the tenth and eleventh column slots, since this row has only nine
        // letters before it.
        placeSpaceKey(keys.get(32), border + (keyWidth + border) * 9, y, border, w);

        setText(text);
    }


    public void setText(String text) {
        this.text = text;

        float border = Ui.getDensity() * 2;

        // keyWidth is recomputed here without the screen padding term, and the field keeps this
        // value after layoutKeys returns.
        keyWidth = (int)(getWidth() - border * 13) / 12;

        // The label takes what remains of the top row after three key-width icon buttons, five
        // borders and two Ui.gap spaces; the left button sits to its left and the middle and close
        // buttons to its right.
        float width = getWidth() - border * 5 - keyWidth * 3 - Ui.gap * 2 - Ui.getScreenPadding().getHorizontal();

        // Only the last label built below is added back, so the larger candidates are never
        // attached to the group.
        removeActor(textLabel);

        // Step down the font size until the text fits into one key row.
        createLabel(22, width);

        // If even the 12 style overflows, that label is kept anyway. Before layoutKeys has run,
        // keyHeight is 0, so any label with a positive preferred height drops to the last style.
        if (textLabel.getPrefHeight() > keyHeight) {
            createLabel(20, width);

            if (textLabel.getPrefHeight() > keyHeight) {
                createLabel(18, width);

                if (textLabel.getPrefHeight() > keyHeight) {
                    createLabel(16, width);

                    if (textLabel.getPrefHeight() > keyHeight) {
                        createLabel(14, width);

                        if (textLabel.getPrefHeight() > keyHeight) {
                            createLabel(12, width);
                        }
                    }
                }
            }
        }

        textLabel.setWidth(width);
        // The height is set to the preferred height so the centring below uses the real height of
        // the text.
        textLabel.setHeight(textLabel.getPrefHeight());
        // x starts past the left button, its two borders, Ui.gap and the left padding. y centres
        // the label in the top keyHeight band, so keyHeight 60 and a label height of 40 give
        // getHeight() - 50.
        textLabel.setPosition(
            (int)(border * 2 + keyWidth + Ui.gap + Ui.getScreenPadding().getLeft()),
            (int)(getHeight() - keyHeight + (keyHeight - textLabel.getHeight()) / 2)
        );

        addActor(textLabel);
    }

    /**
     * Every key's click listener dereferences this PuzzleBoard, so it must be set before the first
     * key click.
     */
    public void setListener(PuzzleBoard listener) {
        this.listener = listener;
    }
}
