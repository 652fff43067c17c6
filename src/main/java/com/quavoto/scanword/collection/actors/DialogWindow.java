/*
 * Shows a centred yes/no modal over a dimming layer. showModal sets the message, sizes and places
 * everything from the P dimensions, and then fades the panel in. Each button plays the click sound
 * and calls btnPressAgree or btnPressRefuse, which a concrete subclass supplies, but only while
 * active is true. active becomes true once the fade-in completes. hide disables the buttons and
 * hands the caller's action to the fade-out.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IDialogWindow;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

public abstract class DialogWindow extends Group implements IDialogWindow {

    /**
     * False during both fades. After hide it stays false until the next showModal.
     */
    private boolean active = false;
    private final ActorSprite gray;
    private final Group grMain;
    private final Image imageWhite;
    private final TextButton btnYes;
    private final TextButton btnNo;
    private final Label lbText;

    protected DialogWindow() {

        gray = new ActorSprite(TM.getInstance().gray_transparent);
        addActor(gray);

        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        btnYes = new TextButton(P.getString("BTN_YES"), Styles.button());
        btnYes.setTransform(true);
        btnYes.setZIndex(1000);
        btnYes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    P.playSoundClick();
                    btnPressAgree();
                }
            }
        });
        grMain.addActor(btnYes);

        btnNo = new TextButton(P.getString("BTN_NO"), Styles.button());
        btnNo.setTransform(true);
        btnNo.setZIndex(1000);
        btnNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    P.playSoundClick();
                    btnPressRefuse();
                }
            }
        });
        grMain.addActor(btnNo);

        lbText = new Label("", Styles.labelLarge());
        lbText.setAlignment(Align.center);
        lbText.setWrap(true);
        grMain.addActor(lbText);
    }

    private void startAnimation() {
        active = false;
        Animation.fadeOutImmediately(grMain);
        Animation.fadeIn(grMain, () -> active = true);
    }

    /**
     * Unlike the fade-in, the fade-out does not re-enable the buttons. The passed action goes
     * straight to Animation as the completion step.
     */
    public void hide(IAction action) {
        active = false;
        Animation.fadeOut(grMain, action);
    }

    public void resize() {
        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        setZIndex(1000);

        if (gray != null) {
            gray.setWidth(P.CLIENT_WIDTH);
            gray.setHeight(P.CLIENT_HEIGHT);
            gray.setPosition(0, 0);
        }

        // The panel takes five sixths of the client width in portrait and half in landscape,
        // raised if needed to fit two buttons plus margins. Example: BTN_HEIGHT 60, MODAL_MARGIN
        // 20 and MARGIN 10 give a 340 minimum. A 480-wide portrait screen gets 400, and a 600-wide
        // landscape screen gets 340 instead of 300.
        float grMainWidth;
        if (Utils.isVerticalOrientation()) {
            grMainWidth = P.CLIENT_WIDTH * 5f / 6f;
        } else {
            grMainWidth = P.CLIENT_WIDTH / 2f;
        }

        final float btnHeight = P.BTN_HEIGHT;
        final float btnWidth = btnHeight * 2f;
        final float minBtnWidth = btnWidth * 2f;

        if (grMainWidth < minBtnWidth + P.MODAL_MARGIN * 2f + P.MARGIN * 6f) {
            grMainWidth = minBtnWidth + P.MODAL_MARGIN * 2f + P.MARGIN * 6f;
        }

        grMain.setWidth(grMainWidth);

        // The width is set before the preferred height is read because the text wraps, so a longer
        // message gives a taller label and a taller panel.
        lbText.setWidth(grMain.getWidth() - P.MARGIN * 2 - P.MODAL_MARGIN * 2);
        lbText.setHeight(lbText.getPrefHeight());
        // The height is the text plus one button plus margins. It is raised to at least a third of
        // the client height in portrait, or half in landscape.
        float grMainHeight = P.MODAL_MARGIN * 2 + P.MARGIN * 6 + btnHeight +
                lbText.getHeight();

        if (Utils.isVerticalOrientation()) {
            if (grMainHeight < P.CLIENT_HEIGHT / 3f) {
                grMainHeight = P.CLIENT_HEIGHT / 3f;
            }
        } else {
            if (grMainHeight < P.CLIENT_HEIGHT / 2f) {
                grMainHeight = P.CLIENT_HEIGHT / 2f;
            }
        }

        grMain.setHeight(grMainHeight);

        grMain.setPosition(
                (int) ((P.CLIENT_WIDTH - grMain.getWidth()) / 2f),
                (int) ((P.CLIENT_HEIGHT - grMain.getHeight()) / 2f));
        grMain.setOrigin(grMain.getWidth() / 2f, grMain.getHeight() / 2f);

        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        // Both buttons share the bottom row, No on the left and Yes on the right, two MARGINs
        // apart. With a 400-wide panel and the example numbers, No is at x = 400 - 240 - 40 - 20 =
        // 100 and Yes at 400 - 120 - 20 - 20 = 240.
        btnNo.setSize(btnWidth, btnHeight);
        btnNo.setPosition(
                (int) (grMain.getWidth() - minBtnWidth - P.MARGIN * 4f - P.MODAL_MARGIN),
                (int) (P.MARGIN * 2f + P.MODAL_MARGIN));
        btnNo.setZIndex(1502);
        grMain.addActor(btnNo);

        btnYes.setSize(btnWidth, btnHeight);
        btnYes.setPosition(
                (int) (grMain.getWidth() - btnWidth - P.MARGIN * 2f - P.MODAL_MARGIN),
                (int) (P.MARGIN * 2f + P.MODAL_MARGIN));
        btnYes.setZIndex(1502);
        grMain.addActor(btnYes);

        // Centres the text vertically in the space above the button row. y starts just above the
        // buttons and adds half of the leftover height.
        lbText.setPosition(
                (int) (P.MODAL_MARGIN + P.MARGIN),
                (int) (P.MODAL_MARGIN + btnHeight + P.MARGIN +
                        (grMain.getHeight() - lbText.getHeight()
                                - P.MARGIN * 2 - btnHeight
                                - P.MODAL_MARGIN * 2) / 2f));
        lbText.setZIndex(502);
    }

    /**
     * The text must be set before resize, so that the label's preferred height, and with it the
     * panel height, follow the new message.
     */
    public void showModal(String text) {
        lbText.setText(text);
        resize();
        startAnimation();
    }
}
