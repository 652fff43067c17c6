/*
 * Shows a full-screen consent dialog: a translucent gray layer over the whole screen and, above
 * it, a centered panel with the app icon and name, a heading, the consent text, a tappable
 * privacy-policy link and an agree button. showModal lays everything out through resize and then
 * fades the panel in. The agree button reacts only while active is true. startAnimation clears
 * that flag and the callback passed to Animation.fadeIn sets it again, while hide clears it before
 * fading out. What agreeing does is left to the subclass through agree().
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IPrivacyForm;
import com.quavoto.scanword.collection.listeners.LabelListener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

public abstract class PrivacyForm extends Group implements IPrivacyForm {

    /**
     * Gate for the agree button: false from construction, while the panel is fading in, and after
     * hide, so taps in those states do nothing.
     */
    private boolean active = false;
    /**
     * Dimming layer added first in the constructor so it is drawn beneath grMain. Only the panel
     * is animated, so this layer stays fully visible during fades.
     */
    private final ActorSprite gray = new ActorSprite(TM.getInstance().gray_transparent);

    //Заготовки
    private final Group grMain;
    private final Image imageWhite;
    private final Label lbTop;
    private final ActorSprite icon;
    private final Label lbAppName;
    private final Label lbCaption;
    private final Label lbPrivacyLink;
    private final TextButton btnAgree;

    protected PrivacyForm()
    {
        addActor(gray);

        // All dialog content lives in grMain so resize can center it with a single setPosition and
        // the animations can fade it as one unit.
        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        grMain.addActor(imageWhite);

        //Лого
        icon = new ActorSprite(TM.getInstance().icon);
        grMain.addActor(icon);

        lbAppName = new Label(P.getString("CONSENT_APPNAME"), Styles.label());
        lbAppName.setAlignment(Align.center);
        lbAppName.setWrap(true);
        grMain.addActor(lbAppName);

        lbTop = new Label(P.getString("PRIVACY_TOP"), Styles.label22());
        lbTop.setAlignment(Align.center);
        lbTop.setWrap(true);
        grMain.addActor(lbTop);

        //Сами права
        lbCaption = new Label(P.getString("PRIVACY_CAPTION"), Styles.label());
        lbCaption.setAlignment(Align.center);
        lbCaption.setWrap(true);
        grMain.addActor(lbCaption);

        //Ссылка на политику приватности
        lbPrivacyLink = new Label(P.getString("PRIVACY_PRIVACY"), Styles.label(Color.BLUE));
        lbPrivacyLink.setAlignment(Align.center);
        lbPrivacyLink.setWrap(true);
        lbPrivacyLink.addListener(new LabelListener(() ->
                P.openExternalLink(Utils.getPrivacyPolicy())));
        grMain.addActor(lbPrivacyLink);

        // resize only sets the button's height, so its width stays at the size built from this
        // text; the three spaces on each side widen it.
        btnAgree = new TextButton("   " + P.getString("BTN_PRIVACY") + "   ", Styles.button());
        btnAgree.setTransform(true);
        btnAgree.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps that arrive before the fade-in callback has run are dropped. The analytics
                // event and click sound come before agree() so they are recorded even if agree()
                // moves to another screen.
                if (active) {
                    P.sendEvent(AnalyticEvents.PRIVACY_AGREE);
                    P.playSoundClick();

                    agree();
                }
            }
        });
        btnAgree.getLabel().setWrap(true);
        grMain.addActor(btnAgree);
    }

    private void startAnimation()
    {
        // fadeOutImmediately resets the panel to invisible so every showModal fades in from zero,
        // even when the form was already visible.
        active = false;

        Animation.fadeOutImmediately(grMain);
        Animation.fadeIn(grMain, () -> {
            active = true;
        });
    }

    public void hide(IAction closeRightAction)
    {
        // Clearing the flag before fading prevents a second agree() from a tap during the
        // fade-out; closeRightAction is handed to fadeOut as its callback.
        active = false;

        Animation.fadeOut(grMain, closeRightAction);
    }

    public void resize()
    {
        //Панель модального диалога
        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        // A z-index of 1000 moves this form to the end of its parent's children, so it is drawn
        // above the rest of the screen.
        setZIndex(1000);

        //Серый цвет
        if (gray != null) {
            gray.setWidth(P.CLIENT_WIDTH);
            gray.setHeight(P.CLIENT_HEIGHT);
            gray.setPosition(0, 0);
        }

        //Размеры всплывающего окна
        float modal_width = P.CLIENT_WIDTH;
        // Width is capped at 450 density-scaled units. For example, with density 2 the cap is 900,
        // so a 1080-wide screen gets a 900-wide panel, while a 720-wide screen keeps 720.
        if (modal_width > 450 * P.getRealDensity())
            modal_width = 450 * P.getRealDensity();

        float modal_height;

        //Предварительный расчет размеров
        lbAppName.setHeight(lbAppName.getPrefHeight());

        // The width must be set before getPrefHeight, because a wrapping label's preferred height
        // depends on its width. The inset of 2*MODAL_MARGIN + 4*MARGIN matches the left x of
        // MODAL_MARGIN + 2*MARGIN used below, so the text column is centered.
        lbTop.setWidth(modal_width - P.MARGIN * 4 - P.MODAL_MARGIN * 2);
        lbTop.setHeight(lbTop.getPrefHeight());
        lbCaption.setWidth(lbTop.getWidth());
        lbCaption.setHeight(lbCaption.getPrefHeight());
        lbPrivacyLink.setWidth(lbTop.getWidth());
        lbPrivacyLink.setHeight(lbPrivacyLink.getPrefHeight());

        //Высота окна
        float btn_height = P.BTN_HEIGHT;
        float label_out_margin = P.MARGIN * 2;

        // Spacing totals 2*MODAL_MARGIN + 6*MARGIN + 4*label_out_margin, which is 2*MODAL_MARGIN +
        // 14*MARGIN. With MARGIN 10 and MODAL_MARGIN 20 that is 180 units, plus the row, the three
        // labels and the button.
        modal_height = P.MODAL_MARGIN + P.MARGIN +
                Math.max(lbAppName.getHeight(), icon.getHeight()) +
                P.MARGIN + //отрыв от картинки
                label_out_margin + //отрыв
                lbTop.getHeight() +
                P.MARGIN + //отрыв
                label_out_margin + //отрыв
                lbCaption.getHeight() +
                P.MARGIN + //отрыв
                label_out_margin + //отрыв
                lbPrivacyLink.getHeight() +
                P.MARGIN + //отрыв отступ от нижней границы
                label_out_margin + //отрыв
                btn_height +
                P.MARGIN +
                P.MODAL_MARGIN;

        //1. Не влезаем в экран по высоте (обрезан нижний правый угол)
        //Продолжение: 1. Устраняем все отрывы
        if (P.CLIENT_HEIGHT < modal_height)
        {
            // When the panel is taller than the screen, the four extra gaps are dropped. That
            // removes 8*MARGIN, or 80 units at MARGIN 10. No further reduction is tried, so a
            // panel that still does not fit keeps this height.
            label_out_margin = 0f;
            modal_height = P.MODAL_MARGIN + P.MARGIN +
                    Math.max(lbAppName.getHeight(), icon.getHeight()) +
                    P.MARGIN + //отрыв от картинки
                    label_out_margin + //отрыв
                    lbTop.getHeight() +
                    P.MARGIN + //отрыв
                    label_out_margin + //отрыв
                    lbCaption.getHeight() +
                    P.MARGIN + //отрыв
                    label_out_margin + //отрыв
                    lbPrivacyLink.getHeight() +
                    P.MARGIN + //отрыв отступ от нижней границы
                    label_out_margin + //отрыв
                    btn_height +
                    P.MARGIN +
                    P.MODAL_MARGIN;
        }

        //Размещение вспомогательных панелей
        grMain.setWidth(modal_width);
        grMain.setHeight(modal_height);
        // The panel is centered and cast to int to land on whole pixels; for example, (1080 - 900)
        // / 2 = 90.
        grMain.setPosition((int)((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int)((P.CLIENT_HEIGHT - grMain.getHeight()) / 2));

        //Картинки
        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        // Icon and app name form one row centered as a block, icon + MARGIN + name, using the
        // label's current width. Vertically, the taller item touches the top inset and the shorter
        // one is lowered by half the difference. With an icon of 64 and a name of 40, the name's
        // bottom sits 12 above the icon's.
        icon.setPosition(
                (int)((modal_width - lbAppName.getWidth() - P.MARGIN - icon.getWidth())/2),
                (int)(grMain.getHeight() - P.MODAL_MARGIN - P.MARGIN - (icon.getHeight() > lbAppName.getHeight() ?
                        icon.getHeight() : icon.getHeight() + ((lbAppName.getHeight() - icon.getHeight()) / 2)))
        );
        lbAppName.setPosition(
                (int)(icon.getWidth() + P.MARGIN + (modal_width - lbAppName.getWidth() - P.MARGIN - icon.getWidth())/2),
                (int)(grMain.getHeight() - P.MODAL_MARGIN - P.MARGIN - (lbAppName.getHeight() > icon.getHeight() ?
                        lbAppName.getHeight() : lbAppName.getHeight() + ((icon.getHeight() - lbAppName.getHeight()) / 2)))
        );

        //Основной текст
        lbTop.setPosition((int)(P.MODAL_MARGIN + P.MARGIN * 2),
                (int)((icon.getHeight() > lbAppName.getHeight() ? icon.getY() : lbAppName.getY()) - P.MARGIN - label_out_margin - lbTop.getHeight()));

        // The heading starts below the taller item of the row. Each label then sits below the
        // previous one by its own height + MARGIN + label_out_margin, so the same terms drive both
        // the height sum and the positions, and a zeroed label_out_margin tightens both together.
        lbCaption.setPosition((int)lbTop.getX(), (int)(lbTop.getY() - P.MARGIN - lbCaption.getHeight() - label_out_margin));
        lbPrivacyLink.setPosition((int)lbTop.getX(), (int)(lbCaption.getY() - P.MARGIN - lbPrivacyLink.getHeight() - label_out_margin));

        //Кнопка
        btnAgree.setHeight(btn_height);
        // The button is centered on its own width and placed one gap below the link, ending at
        // MARGIN + MODAL_MARGIN above the panel's bottom.
        btnAgree.setPosition((int)((grMain.getWidth() - btnAgree.getWidth()) / 2), (int)(lbPrivacyLink.getY() - P.MARGIN - btn_height -
                label_out_margin));
    }

    public void showModal()
    {
        // Layout must happen before the fade so the panel appears already sized for the current
        // screen.
        resize();
        startAnimation();
    }
}
