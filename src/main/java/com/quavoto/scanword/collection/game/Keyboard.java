/*
 * Lays out an on-screen keyboard of 32 letter keys plus a backspace in three rows, under a top row
 * with previous-word, next-word and close buttons and a caption between them. Letter and backspace
 * clicks play a sound, pass the key to the GameManager given through setGameManager, then call
 * clickedButton. The top buttons call selectPrevWord, selectNextWord and close, none of which this
 * class defines. Nothing is positioned until draw runs with the group's size set. draw relies on
 * the buttons list keeping the constructor's creation order, and it ends by calling setCaption,
 * which refits the caption's font to the key height.
 */
package com.quavoto.scanword.collection.game;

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
import com.quavoto.scanword.collection.enums.CustomKey;
import com.quavoto.scanword.collection.interfaces.IKeyboard;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import java.util.ArrayList;

public abstract class Keyboard extends Group implements IKeyboard {

    /**
     * Nine-patch backgrounds for the normal and pressed states, shared by the previous, next,
     * close and backspace image buttons.
     */
    private final NinePatchDrawable npn_dark;
    private final NinePatchDrawable npd_dark;
    /**
     * Keys in creation order. draw addresses them by index: 0 to 11 form the first row, 12 to 22
     * the second, 23 to 31 the third, and 32 is backspace.
     */
    private final ArrayList<Button> buttons;
    /**
     * Written by draw for each row and overwritten again by setCaption, so its value depends on
     * which of them ran last.
     */
    private int btn_height;
    private int btn_width;
    private Label lbCaption = null;
    /**
     * Last caption text, kept so that draw can rebuild the caption after a resize.
     */
    private String text = "";
    private final Image actorBackground;
    private final ImageButton btnPrevWord;
    private final ImageButton btnNextWord;
    private final ImageButton btnClose;

    private GameManager gm;

    protected Keyboard() {
        super();

        buttons = new ArrayList<>();
        actorBackground = new Image(TM.getInstance().keyboard_background);
        addActor(actorBackground);

        npn_dark = new NinePatchDrawable(TM.getInstance().btn_keyboard_normal_dark);
        npd_dark = new NinePatchDrawable(TM.getInstance().btn_keyboard_down_dark);

        // These calls fill the buttons list in the order draw indexes it, row by row from left to
        // right, so changing or inserting a key shifts every later index.
        createAndAddButton(CustomKey.KEY_Й);
        createAndAddButton(CustomKey.KEY_Ц);
        createAndAddButton(CustomKey.KEY_У);
        createAndAddButton(CustomKey.KEY_К);
        createAndAddButton(CustomKey.KEY_Е);
        createAndAddButton(CustomKey.KEY_Н);
        createAndAddButton(CustomKey.KEY_Г);
        createAndAddButton(CustomKey.KEY_Ш);
        createAndAddButton(CustomKey.KEY_Щ);
        createAndAddButton(CustomKey.KEY_З);
        createAndAddButton(CustomKey.KEY_Х);
        createAndAddButton(CustomKey.KEY_Ъ);
        createAndAddButton(CustomKey.KEY_Ф);
        createAndAddButton(CustomKey.KEY_Ы);
        createAndAddButton(CustomKey.KEY_В);
        createAndAddButton(CustomKey.KEY_А);
        createAndAddButton(CustomKey.KEY_П);
        createAndAddButton(CustomKey.KEY_Р);
        createAndAddButton(CustomKey.KEY_О);
        createAndAddButton(CustomKey.KEY_Л);
        createAndAddButton(CustomKey.KEY_Д);
        createAndAddButton(CustomKey.KEY_Ж);
        createAndAddButton(CustomKey.KEY_Э);
        createAndAddButton(CustomKey.KEY_Я);
        createAndAddButton(CustomKey.KEY_Ч);
        createAndAddButton(CustomKey.KEY_С);
        createAndAddButton(CustomKey.KEY_М);
        createAndAddButton(CustomKey.KEY_И);
        createAndAddButton(CustomKey.KEY_Т);
        createAndAddButton(CustomKey.KEY_Ь);
        createAndAddButton(CustomKey.KEY_Б);
        createAndAddButton(CustomKey.KEY_Ю);
        createAndAddButton(CustomKey.KEY_BACK);

        // The three navigation buttons share the dark nine-patches and differ only in their icons.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.down = npd_dark;
        style.up = npn_dark;
        style.over = npn_dark;
        style.imageUp = new TextureRegionDrawable(TM.getInstance().small_btn_left);
        style.imageDown = new TextureRegionDrawable(TM.getInstance().small_btn_left_pressed);
        btnPrevWord = new ImageButton(style);

        btnPrevWord.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                selectPrevWord();
            }
        });
        // Disables the button's own transform, so libGDX draws its children without pushing a
        // matrix; any scale or rotation set on the button would not be applied to them.
        btnPrevWord.setTransform(false);
        addActor(btnPrevWord);

        ImageButton.ImageButtonStyle style1 = new ImageButton.ImageButtonStyle();
        style1.down = npd_dark;
        style1.up = npn_dark;
        style1.over = npn_dark;
        style1.imageUp = new TextureRegionDrawable(TM.getInstance().small_btn_right);
        style1.imageDown = new TextureRegionDrawable(TM.getInstance().small_btn_right_pressed);
        btnNextWord = new ImageButton(style1);

        btnNextWord.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                selectNextWord();
            }
        });
        btnNextWord.setTransform(false);
        addActor(btnNextWord);

        ImageButton.ImageButtonStyle style2 = new ImageButton.ImageButtonStyle();
        style2.down = npd_dark;
        style2.up = npn_dark;
        style2.over = npn_dark;
        style2.imageUp = new TextureRegionDrawable(TM.getInstance().small_btn_close);
        style2.imageDown = new TextureRegionDrawable(TM.getInstance().small_btn_close_pressed);
        btnClose = new ImageButton(style2);

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                close();
            }
        });
        btnClose.setTransform(false);
        addActor(btnClose);

        this.setTransform(false);

        // A click handler with no action, so clicks on the keyboard's own area outside the keys
        // produce nothing.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }

    /**
     * Builds one key and appends it to both the group and the buttons list. Backspace gets an icon
     * button, and every other key gets a text button labelled by Utils.keyToString. Both click
     * paths pass the key to gm, so setGameManager must run before the first click.
     */
    private void createAndAddButton(CustomKey key) {
        if (key.equals(CustomKey.KEY_BACK)) {
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
            style.down = npd_dark;
            style.over = style.up = npn_dark;
            style.imageUp = new TextureRegionDrawable(TM.getInstance().small_btn_backspace);
            style.imageDown = new TextureRegionDrawable(TM.getInstance().small_btn_backspace_pressed);

            ImageButton button = new ImageButton(style);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    P.playSoundClick();
                    gm.pressLetter(key);
                    clickedButton();
                }
            });
            button.setTransform(false);
            this.addActor(button);
            buttons.add(button);
        } else {
            TextButton button = new TextButton(Utils.keyToString(key), Styles.buttonKeyboardLarge());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    P.playSoundClick();
                    // The time stamp is always taken, but the elapsed time around pressLetter is
                    // shown only when Debug.SHOW_BUTTON_TIME is on.
                    P.startTimeStamp();
                    gm.pressLetter(key);
                    if (Debug.SHOW_BUTTON_TIME)
                        P.showTimeStampAndReset("Button was pressed");
                    clickedButton();
                }
            });
            button.setTransform(false);
            this.addActor(button);
            buttons.add(button);
        }
    }

    /**
     * Replaces lbCaption with a new label in the style for the given size. The sizes 22, 20, 18,
     * 16 and 14 map to their own styles, and any other value falls back to the 12 style. The new
     * label is not added to the group here.
     */
    private void prepareLabel(int fontSize, float width) {
        Label.LabelStyle ls;
        if (fontSize == 22)
            ls = Styles.label22();
        else if (fontSize == 20)
            ls = Styles.labelLarge();
        else if (fontSize == 18)
            ls = Styles.label18();
        else if (fontSize == 16)
            ls = Styles.label();
        else if (fontSize == 14)
            ls = Styles.labelSmall();
        else
            ls = Styles.label12();
        lbCaption = new Label("", ls);
        lbCaption.setAlignment(Align.center);
        lbCaption.setWrap(true);
        lbCaption.setText(text);
        lbCaption.setWidth(width);
    }

    /**
     * Shifts the position by the left screen padding and casts it to whole pixels. A z-index of
     * 110 moves the key toward the end of the child list, so it draws over the background, which
     * draw moves to index 0.
     */
    private void updateButton(Button button, float dx, float dy) {
        button.setSize(btn_width, btn_height);
        button.setPosition(
                (int) (dx + P.getScreenPadding().getLeft()),
                (int) dy
        );
        button.setZIndex(110);
    }

    /**
     * Same as the plain form but widens the key by additionWidth; draw passes the row's leftover
     * pixels so the last key reaches the row's right edge.
     */
    private void updateButton(Button button, float dx, float dy, float additionWidth) {
        button.setSize(btn_width + additionWidth, btn_height);
        button.setPosition(
                (int) (dx + P.getScreenPadding().getLeft()),
                (int) dy
        );
        button.setZIndex(110);
    }

    /**
     * Spans two key slots and the gap between them, plus the leftover width, so the backspace ends
     * at the same x as the second row's last key.
     */
    private void updateDoubleButton(Button button, float dx, float dy, float interval, float additionWidth) {
        button.setSize(btn_width * 2 + interval + additionWidth, btn_height);
        button.setPosition(
                (int) (dx + P.getScreenPadding().getLeft()),
                (int) dy
        );
        button.setZIndex(110);
    }

    public void draw() {
        actorBackground.setSize(getWidth(), getHeight());
        actorBackground.setPosition(0.0f, 0.0f);
        actorBackground.setZIndex(0);

        float interval = 2.0f * P.getRealDensity();

        // Twelve keys and thirteen gaps share the width minus the padding, and the int cast makes
        // this an integer division. Example: width 400, interval 2 and no padding give (400 - 26)
        // / 12 = 31, and w = 400 - 372 - 26 = 2 pixels go to the last key.
        btn_width = (int) (getWidth() - 13 * interval - P.getScreenPadding().getHorizontal()) / 12;
        float w = getWidth() - btn_width * 12 - 13 * interval - P.getScreenPadding().getHorizontal();
        // Four rows (the caption row plus three key rows) and five gaps share the height minus the
        // bottom padding.
        btn_height = (int) (getHeight() - 5 * interval - P.getScreenPadding().getBottom()) / 4;
        // The first letter row sits two key heights and two gaps below the top edge, leaving the
        // top row for the navigation buttons and the caption.
        float h = getHeight() - 2 * interval - 2 * btn_height;

        updateButton(buttons.get(0), interval, h);
        updateButton(buttons.get(1), interval + btn_width + interval, h);
        updateButton(buttons.get(2), interval + (btn_width + interval) * 2, h);
        updateButton(buttons.get(3), interval + (btn_width + interval) * 3, h);
        updateButton(buttons.get(4), interval + (btn_width + interval) * 4, h);
        updateButton(buttons.get(5), interval + (btn_width + interval) * 5, h);
        updateButton(buttons.get(6), interval + (btn_width + interval) * 6, h);
        updateButton(buttons.get(7), interval + (btn_width + interval) * 7, h);
        updateButton(buttons.get(8), interval + (btn_width + interval) * 8, h);
        updateButton(buttons.get(9), interval + (btn_width + interval) * 9, h);
        updateButton(buttons.get(10), interval + (btn_width + interval) * 10, h);
        updateButton(buttons.get(11), interval + (btn_width + interval) * 11, h, w);

        // Top row: previous at the left edge, close at the right edge, and next directly left of
        // close. All three use the first row's key width.
        btnPrevWord.setSize(btn_width, btn_height);
        btnPrevWord.setPosition
                (
                        (int) (P.getScreenPadding().getLeft() + interval),
                        (int) (getHeight() - btn_height - interval)
                );
        btnPrevWord.setZIndex(110);

        btnClose.setSize(btn_width, btn_height);
        btnClose.setPosition
                (
                        (int) (getWidth() - interval - btn_width - P.getScreenPadding().getRight()),
                        (int) (getHeight() - btn_height - interval)
                );
        btnClose.setZIndex(110);

        btnNextWord.setSize(btn_width, btn_height);
        btnNextWord.setPosition
                (
                        (int) (btnClose.getX() - interval - btn_width),
                        (int) (getHeight() - btn_height - interval)
                );
        btnNextWord.setZIndex(110);

        //Располагаем 2 ряд букв: Ф Ы В А П Р О Л Д Ж Э
        btn_width = (int) (getWidth() - 12 * interval - P.getScreenPadding().getHorizontal()) / 11;
        // The second row has eleven keys and twelve gaps, so the key width was recalculated just
        // above, and w again holds the pixels lost to rounding.
        w = getWidth() - btn_width * 11 - 12 * interval - P.getScreenPadding().getHorizontal();

        // Each lower row sits one key height plus one gap further down.
        h = h - (btn_height + interval);

        updateButton(buttons.get(12), interval + (btn_width + interval) * 0, h);
        updateButton(buttons.get(13), interval + (btn_width + interval) * 1, h);
        updateButton(buttons.get(14), interval + (btn_width + interval) * 2, h);
        updateButton(buttons.get(15), interval + (btn_width + interval) * 3, h);
        updateButton(buttons.get(16), interval + (btn_width + interval) * 4, h);
        updateButton(buttons.get(17), interval + (btn_width + interval) * 5, h);
        updateButton(buttons.get(18), interval + (btn_width + interval) * 6, h);
        updateButton(buttons.get(19), interval + (btn_width + interval) * 7, h);
        updateButton(buttons.get(20), interval + (btn_width + interval) * 8, h);
        updateButton(buttons.get(21), interval + (btn_width + interval) * 9, h);
        updateButton(buttons.get(22), interval + (btn_width + interval) * 10, h, w);

        //Располагаем 3 ряд букв: Я Ч С М И Т Ь Б Ю и двойную кнопку удаления
        h = h - (btn_height + interval);

        updateButton(buttons.get(23), interval + (btn_width + interval) * 0, h);
        updateButton(buttons.get(24), interval + (btn_width + interval) * 1, h);
        updateButton(buttons.get(25), interval + (btn_width + interval) * 2, h);
        updateButton(buttons.get(26), interval + (btn_width + interval) * 3, h);
        updateButton(buttons.get(27), interval + (btn_width + interval) * 4, h);
        updateButton(buttons.get(28), interval + (btn_width + interval) * 5, h);
        updateButton(buttons.get(29), interval + (btn_width + interval) * 6, h);
        updateButton(buttons.get(30), interval + (btn_width + interval) * 7, h);
        updateButton(buttons.get(31), interval + (btn_width + interval) * 8, h);

        // With second-row widths, slots 9 and 10, the gap between them and w together end at the
        // same x as key 22.
        updateDoubleButton(buttons.get(32), interval + (btn_width + interval) * 9, h, interval, w);

        // Rebuilds the caption so that its font fits the new btn_height.
        setCaption(text);
    }

    /**
     * Picks the largest font among 22, 20, 18, 16 and 14 whose wrapped height fits btn_height, and
     * falls back to 12 without a check. Before draw has run, btn_height is 0, so the 12 style is
     * chosen. Each attempt builds a new label, and only the final one is added.
     */
    public void setCaption(String _text) {
        text = _text;

        float interval = 2.0f * P.getRealDensity();
        // Recomputes btn_width for twelve keys without padding, replacing the value draw left. The
        // caption's width leaves room for three such keys, five gaps, two margins and the padding.
        btn_width = (int) (getWidth() - 13 * interval) / 12;
        float labelWidth = getWidth() - 5 * interval - btn_width * 3 - P.MARGIN * 2 - P.getScreenPadding().getHorizontal();

        // The old label is taken off the group before prepareLabel replaces the lbCaption
        // reference.
        removeActor(lbCaption);

        prepareLabel(22, labelWidth);
        if (lbCaption.getPrefHeight() <= btn_height) {
            // Pass
        } else {
            prepareLabel(20, labelWidth);
            if (lbCaption.getPrefHeight() <= btn_height) {
                // Pass
            } else {
                prepareLabel(18, labelWidth);
                if (lbCaption.getPrefHeight() <= btn_height) {
                    // Pass
                } else {
                    prepareLabel(16, labelWidth);
                    if (lbCaption.getPrefHeight() <= btn_height) {
                        // Pass
                    } else {
                        prepareLabel(14, labelWidth);
                        if (lbCaption.getPrefHeight() <= btn_height) {
                            // Pass
                        } else {
                            prepareLabel(12, labelWidth);
                        }
                    }
                }
            }
        }

        lbCaption.setWidth(labelWidth);
        lbCaption.setHeight(lbCaption.getPrefHeight());
        // x starts just right of the previous-word key plus one margin, and y centres the label in
        // the top btn_height of the group. Example: height 200, btn_height 40 and a 30-high label
        // give y = 160 + 5 = 165.
        lbCaption.setPosition((int) (2.0f * interval + btn_width + P.MARGIN + P.getScreenPadding().getLeft()), (int) (getHeight() - btn_height + (btn_height - lbCaption.getHeight()) / 2));
        addActor(lbCaption);
    }

    public void setGameManager(GameManager gm) {
        this.gm = gm;
    }
}
