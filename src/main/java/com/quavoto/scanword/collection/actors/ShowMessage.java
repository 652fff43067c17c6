/*
 * Shows a modal message with a bold line and a regular line of text, a dimmed full-screen layer
 * and an OK button that calls the subclass's actionCancel. The two texts are kept in message1 and
 * message2 and reach the labels only inside resize, so a change takes effect at the next resize or
 * showModal. showModal lays out and then fades both the panel and the gray layer in. The OK button
 * ignores taps while active is false, which covers the fade-in and the fade-out.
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
import com.quavoto.scanword.collection.interfaces.IShowMessage;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

public abstract class ShowMessage extends Group implements IShowMessage {

    /**
     * Set only by the fade callbacks. The OK button checks it, so taps during an animation are
     * ignored.
     */
    private boolean active = false;
    private final ActorSprite gray;

    //Заготовки
    private final Group grMain;
    private final Image imageWhite;
    private final TextButton btnOk;
    private final Label lbText1;
    private final Label lbText2;

    //Входящие поля
    private String message1;
    private String message2;

    /**
     * The messages are stored here and also used as the labels' initial text, and resize rewrites
     * them later.
     */
    protected ShowMessage(String message1, String message2)
    {
        this.message1 = message1;
        this.message2 = message2;

        gray = new ActorSprite(TM.getInstance().gray_transparent);
        this.addActor(gray);

        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        //Кнопка завершить
        btnOk = new TextButton(P.getString("BTN_OK"), Styles.button());
        btnOk.setTransform(true);
        btnOk.setZIndex(1000);
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!active) return;
                actionCancel();
            }
        });
        grMain.addActor(btnOk);

        //Текст
        lbText1 = new Label(this.message1, Styles.labelBold());
        lbText1.setAlignment(Align.center);
        lbText1.setWrap(true);
        grMain.addActor(lbText1);

        lbText2 = new Label(this.message2, Styles.label());
        lbText2.setAlignment(Align.center);
        lbText2.setWrap(true);
        grMain.addActor(lbText2);

        setTransform(false);
    }

    private void startAnimation()
    {
        // Both the panel and the gray layer are reset to invisible first, so every show fades both
        // in from zero; only the panel's fade carries the callback that enables the button.
        active = false;

        Animation.fadeOutImmediately(grMain);
        Animation.fadeOutImmediately(gray);
        Animation.fadeIn(grMain, () -> {
            active = true;
        });
        Animation.fadeIn(gray);
    }

    @Override
    public void hide(final IAction action) {

        active = false;

        // action runs from the panel's fade-out callback, after active is set again; the gray
        // layer fades out alongside without a callback.
        Animation.fadeOut(grMain, () -> {
            active = true;
            action.action();
        });
        Animation.fadeOut(gray);
    }

    public void resize()
    {
        //Элементы главной формы
        btnOk.setText(P.getString("BTN_OK"));
        lbText1.setText(message1);
        lbText2.setText(message2);

        //Панель модального диалога
        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        setZIndex(1000);

        gray.setWidth(P.CLIENT_WIDTH);
        gray.setHeight(P.CLIENT_HEIGHT);
        gray.setPosition(0, 0);

        // Example: a 1080-wide portrait screen gives 900 (5/6), and a 1920-wide landscape screen
        // gives 1152 (3/5).
        if (Utils.isVerticalOrientation())
            grMain.setWidth(P.CLIENT_WIDTH * 5f / 6f);
        else
            grMain.setWidth(P.CLIENT_WIDTH * 3f / 5f);

        float btn_height = P.BTN_HEIGHT;
        float btn_width = P.BTN_HEIGHT * 2;

        //Выравнивание текста
        lbText1.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - P.MARGIN * 4);
        lbText1.setHeight(lbText1.getPrefHeight());

        lbText2.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - P.MARGIN * 4);
        lbText2.setHeight(lbText2.getPrefHeight());

        //Размеры окна
        //Итого наша коробка
        grMain.setHeight(
                P.MODAL_MARGIN * 2 + //общий отступ
                        P.MARGIN * 5 * 2 + //общий вид (свои отступы + тени по 10)

                        //Кнопка
                        + btn_height

                        //Размеры текста
                        + + lbText1.getHeight() + lbText2.getHeight());

        // Height is 2*MODAL_MARGIN + 10*MARGIN + button height + both text heights; with
        // MODAL_MARGIN 20, MARGIN 10, a button of 60 and texts of 30 and 50, that gives 40 + 100 +
        // 60 + 80 = 280. The origin is set to the panel's center.
        grMain.setPosition((int)((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int)((P.CLIENT_HEIGHT - grMain.getHeight()) / 2));
        grMain.setOrigin(grMain.getWidth() / 2f, grMain.getHeight() / 2f);

        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        btnOk.setSize(btn_width, btn_height);
        // The button is fixed at 2*BTN_HEIGHT wide, centered, with its bottom at MARGIN +
        // MODAL_MARGIN.
        btnOk.setPosition((int)((grMain.getWidth() - btn_width) / 2), (int)(P.MARGIN + P.MODAL_MARGIN));
        btnOk.setZIndex(100);
        grMain.addActor(btnOk);

        // Texts stack downward from the top inset, with 2*MARGIN between them.
        lbText1.setPosition((int)(P.MODAL_MARGIN + P.MARGIN), (int)(grMain.getHeight() - P.MODAL_MARGIN - P.MARGIN*2 - lbText1.getHeight()));
        lbText2.setPosition((int)(P.MODAL_MARGIN + P.MARGIN), (int)(lbText1.getY() - P.MARGIN*2 - lbText2.getHeight()));
    }

    public void setText(String message1, String message2)
    {
        // Only stores the strings; the labels keep their old text until resize runs.
        this.message1 = message1;
        this.message2 = message2;
    }

    /**
     * Replaces both messages, then lays out and fades in, so the new text is visible immediately.
     */
    public void showModal(String message1, String message2)
    {
        this.message1 = message1;
        this.message2 = message2;

        resize();
        startAnimation();
    }

    public void showModal() {
        resize();
        startAnimation();
    }
}
