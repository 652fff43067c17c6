/*
 * Shows a progress dialog for a bulk download: a gray full-screen layer and a panel with two
 * caption/value pairs (status and download count) above a cancel button that calls the subclass's
 * actionCancel. showModal resets both values, lays out, and fades the panel in, handing its action
 * to the fade-in. While the dialog is open, callers push updates through setCurrentStatus,
 * setAllCount and setProgress. hide fades only the panel and hands its action to fadeOut. There is
 * no active flag, so cancel responds at any time, including during fades.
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
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IShowMessage;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;

public abstract class ShowMessageDownloadAll extends Group implements IShowMessage {

    /**
     * The total shown after the separator by setProgress. It starts at 0, so progress reported
     * before setAllCount shows a total of 0.
     */
    private int allCount = 0;

    /**
     * Dimming layer added first so it is drawn beneath grMain; the animations here never touch it.
     */
    private final ActorSprite gray = new ActorSprite(TM.getInstance().gray_transparent);

    //Заготовки
    private final Group grMain;
    private final Image imageWhite;
    private final TextButton btnCancel;
    private final Label lbStatus;
    private final Label lbStatusValue;
    private final Label lbProgress;
    private final Label lbProgressValue;

    protected ShowMessageDownloadAll()
    {
        this.addActor(gray);

        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        //Кнопка завершить
        btnCancel = new TextButton(P.getString("BTN_CANCEL"), Styles.button());
        btnCancel.setTransform(true);
        btnCancel.setZIndex(1000);
        btnCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Not gated by any state, so a tap during the fade-in or fade-out still calls
                // actionCancel.
                actionCancel();
            }
        });
        grMain.addActor(btnCancel);

        //Статус
        lbStatus = new Label(P.getString("MODAL_DOWNLOAD_CAPTION"), Styles.label(Color.GRAY));
        lbStatus.setAlignment(Align.left);
        grMain.addActor(lbStatus);

        // A placeholder until setStatusInitial or setCurrentStatus supplies text.
        lbStatusValue = new Label("--", Styles.labelLarge());
        lbStatusValue.setAlignment(Align.left);
        grMain.addActor(lbStatusValue);

        //Загружено
        lbProgress = new Label(P.getString("MODAL_DOWNLOAD_STATE"), Styles.label(Color.GRAY));
        lbProgress.setAlignment(Align.left);
        grMain.addActor(lbProgress);

        lbProgressValue = new Label("--", Styles.labelLarge());
        lbProgressValue.setAlignment(Align.left);
        grMain.addActor(lbProgressValue);
    }

    private void setStatusInitial()
    {
        // Called from showModal so a reused dialog does not show the previous run's status and
        // count.
        lbStatusValue.setText(P.getString("MODAL_DOWNLOAD_STATE_LOADING"));
        lbProgressValue.setText("--");
    }

    private void startAnimation(final IAction action)
    {
        // Resetting to invisible makes each show start from zero; the caller's action becomes the
        // fade-in callback.
        Animation.fadeOutImmediately(grMain);
        Animation.fadeIn(grMain, action);
    }

    @Override
    public void hide(final IAction action) {
        Animation.fadeOut(grMain, action);
    }

    public void resize()
    {
        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        // A z-index of 1000 moves this form to the end of its parent's children, so it draws above
        // its siblings.
        setZIndex(1000);

        if (gray != null) {
            gray.setWidth(P.CLIENT_WIDTH);
            gray.setHeight(P.CLIENT_HEIGHT);
            gray.setPosition(0, 0);
        }

        float margin = P.MARGIN;
        // On iOS every gap, inset and spacer below uses double MARGIN.
        if (P.isIOS()) {
            margin = P.MARGIN * 2;
        }

        //Предварительні обчислення
        lbStatus.setHeight(lbStatus.getPrefHeight());
        // Heights come from each label's preferred size for its current text, so changing the
        // status text later does not resize the panel until resize runs again.
        lbStatusValue.setHeight(lbStatusValue.getPrefHeight());
        lbProgress.setHeight(lbProgress.getPrefHeight());
        lbProgressValue.setHeight(lbStatusValue.getPrefHeight());

        //Базовые размеры
        btnCancel.setSize(P.BTN_WIDTH, P.BTN_HEIGHT);

        // The panel is just wide enough for the button plus insets. With BTN_WIDTH 200,
        // MODAL_MARGIN 20 and margin 10 that is 200 + 40 + 20 = 260, or 280 on iOS with margin 20.
        grMain.setWidth(P.BTN_WIDTH + P.MODAL_MARGIN * 2 + margin * 2);

        //Конечный размер основного окна
        grMain.setHeight(
                P.MODAL_MARGIN +
                        margin + //отступ снизу

                        //Кнопка
                        btnCancel.getHeight() +

                        margin + //распорка
                        margin + //распорка
                        margin + //распорка
                        margin + //распорка
                        lbStatus.getHeight() +
                        margin + //распорка
                        lbStatusValue.getHeight() +
                        margin + //распорка
                        lbProgress.getHeight() +
                        margin + //распорка
                        lbProgressValue.getHeight() +

                        margin + //распорка
                        P.MODAL_MARGIN);

        // Height is 2*MODAL_MARGIN + 9*margin + button + the four label heights. Labels stack from
        // the top and the button sits at the bottom, so the four consecutive spacers become the
        // gap between the button and the last value label.
        grMain.setPosition((int)((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int)((P.CLIENT_HEIGHT - grMain.getHeight()) / 2));
        grMain.setOrigin(grMain.getWidth() / 2f, grMain.getHeight() / 2f);

        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        // The button is centered horizontally, with its bottom at MODAL_MARGIN + margin to mirror
        // the top inset.
        btnCancel.setPosition((int)((grMain.getWidth() - btnCancel.getWidth()) / 2), (int)(P.MODAL_MARGIN + margin));
        btnCancel.setZIndex(100);
        grMain.addActor(btnCancel);

        // Each label fills the inner width and is placed margin below the previous one's bottom,
        // so its y depends on the label set just before it.
        lbStatus.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - margin * 2);
        lbStatus.setPosition((int)(P.MODAL_MARGIN + margin),
                (int)(grMain.getHeight() - P.MODAL_MARGIN - margin - lbStatus.getHeight()));
        lbStatus.setZIndex(100);

        lbStatusValue.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - margin * 2);
        lbStatusValue.setPosition((int)(P.MODAL_MARGIN + margin),
                (int)(lbStatus.getY() - margin - lbStatusValue.getHeight()));
        lbStatusValue.setZIndex(100);

        lbProgress.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - margin * 2);
        lbProgress.setPosition((int)(P.MODAL_MARGIN + margin),
                (int)(lbStatusValue.getY() - margin - lbProgress.getHeight()));
        lbProgress.setZIndex(100);

        lbProgressValue.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - margin * 2);
        lbProgressValue.setPosition((int)(P.MODAL_MARGIN + margin),
                (int)(lbProgress.getY() - margin - lbProgressValue.getHeight()));
        lbProgressValue.setZIndex(100);
    }

    /**
     * Only stored; the label changes at the next setProgress call.
     */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setCurrentStatus(String status)
    {
        // The label's height is not recomputed here.
        this.lbStatusValue.setText(status);
    }

    public void setProgress(int current)
    {
        // Renders the count as current, a fixed separator, then allCount; for example, 3 with
        // allCount 10 shows "3 из 10".
        this.lbProgressValue.setText(current + " из " + allCount);
    }

    public void showModal(final IAction action)
    {
        // Values are reset before resize, so layout measures the initial texts; the fade starts
        // last.
        setStatusInitial();
        resize();
        startAnimation(action);
    }
}
