/*
 * Builds a libGDX screen that lists two other games, each with a picture, a description and a
 * store button, inside a scroll pane above a back button pinned to the bottom. setStartPosition
 * rebuilds the whole stage: background, back button, then a scroll table filled by fillTable,
 * after which the back button and every list widget get a zero-length fade-out. resize
 * recalculates screen metrics, rebuilds, and calls startAnimation, which fades those widgets in
 * one after another. finishAnimation fades them out in reverse before running a callback, and the
 * inherited appearing flag stays set during both chains so actionReturn ignores input until a
 * chain ends.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

public class ScreenOtherGames extends AbstractScreen {

    /**
     * Content of the scroll pane; addText, addCaption and addGame append rows to it, so it must
     * exist before fillTable runs.
     */
    private Table scrollTable = null;
    private Label lbCaption;
    private Label lbText;
    private Label lbTextCwc;
    private TextButton btnBack;
    /**
     * The slc_ and cwc_ fields keep the widgets of the two game rows so the fade chains can reach
     * them; each setStartPosition call reassigns them.
     */
    private ActorSprite slc_sprite;
    private TextButton slc_button;
    private Label slc_label;
    private ActorSprite cwc_sprite;
    private TextButton cwc_button;
    private Label cwc_label;

    /**
     * Bundles the three widgets addGame creates for one game so they can be returned together.
     */
    private static class GameRow {
        final ActorSprite sprite;
        final Label label;
        final TextButton button;

        GameRow(ActorSprite sprite, Label label, TextButton button) {
            this.sprite = sprite;
            this.label = label;
            this.button = button;
        }
    }

    public ScreenOtherGames(SpriteBatch batch) {
        super(batch);
        // Catching BACK keeps the platform from acting on it by default, so processKey receives it
        // and returns to the menu instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    void setStartPosition() {
        // resize calls this method again on every size change, so the old actors are removed
        // first; without this the widgets would pile up.
        stage.getRoot().clearChildren();
        Actor bgActor = new ActorSprite(TM.getInstance().background);
        bgActor.setSize(P.CLIENT_WIDTH.intValue(), P.CLIENT_HEIGHT.intValue());
        bgActor.setPosition(0, 0);
        stage.addActor(bgActor);
        btnBack = new TextButton(P.getString("MENU_RETURN"), Styles.button());
        btnBack.setTransform(true);
        btnBack.setZIndex(1000);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionReturn();
            }
        });
        stage.addActor(btnBack);
        btnBack.setSize(Utils.getButtonWidth(2), P.BTN_HEIGHT);
        btnBack.setPosition(P.MARGIN, P.MARGIN);


        scrollTable = new Table();
        if (Debug.TABLE_DEBUG) scrollTable.debug();
        final ScrollPane pane = new ScrollPane(scrollTable);
        // Must run after scrollTable is created and before the fade-out calls below, because it
        // assigns the label, sprite and button fields those calls use.
        fillTable();

        final Table parent = new Table();
        if (Debug.TABLE_DEBUG) parent.debug();
        parent.add(pane).top().expand();
        stage.addActor(parent);
        // The list area takes the height left above the back button and its two margins, and
        // starts right above them; e.g. height 800, button 80, margin 10 gives a 700-high area at
        // y 100, so the list never covers the button.
        parent.setSize(P.CLIENT_WIDTH.intValue(), P.CLIENT_HEIGHT.intValue() - btnBack.getHeight() - P.MARGIN*2);
        parent.setPosition(0, btnBack.getHeight() + P.MARGIN*2);

        // Zero-duration fade-outs hide the widgets at once so startAnimation can fade them in from
        // nothing.
        Animation.fadeOut(btnBack, 0f);
        Animation.fadeOut(lbCaption, 0f);
        Animation.fadeOut(lbText, 0f);
        Animation.fadeOut(slc_sprite, 0f);
        Animation.fadeOut(slc_label, 0f);
        Animation.fadeOut(slc_button, 0f);
        Animation.fadeOut(lbTextCwc, 0f);
        Animation.fadeOut(cwc_sprite, 0f);
        Animation.fadeOut(cwc_label, 0f);
        Animation.fadeOut(cwc_button, 0f);
    }

    @Override
    void processKey(int keyCode) {
        // BACK and ESCAPE both leave the screen; any other key is ignored.
        switch (keyCode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                actionReturn();
                break;
        }
    }

    private void actionReturn() {
        // While a fade chain is running, a return press is dropped so a second chain cannot start
        // on top of it.
        if (appearing) return;
        P.playSoundClick();
        // The menu screen is shown only after the whole fade-out chain has finished.
        finishAnimation(() -> CrossCollection.getInstance().showMenuScreen());
    }

    private void fillTable() {
        // The call order sets the rows from top to bottom: caption, first game's heading, first
        // game's row, second heading, second game's row.
        lbCaption = addCaption(P.getString("OTHER_GAMES"));
        lbText = addText(P.getString("SLC_CAPTION"));
        GameRow sl = addGame(TM.getInstance().other_game_slc, P.getString("SLC_DEFINITION"), P.getString("SLC_PACKAGE_NAME"));
        slc_sprite = sl.sprite;
        slc_label = sl.label;
        slc_button = sl.button;

        lbTextCwc = addText(P.getString("CWC_CAPTION"));
        GameRow c = addGame(TM.getInstance().other_game_cwc, P.getString("CWC_DEFINITION"), P.getString("CWC_PACKAGE_NAME"));
        cwc_sprite = c.sprite;
        cwc_label = c.label;
        cwc_button = c.button;
    }

    private Label addText(String text) {
        Label lab = new Label(text, Styles.labelBold());
        lab.setWrap(true);
        // colspan(2) spans the picture and description columns of the game rows; the width leaves
        // room for the two-margin padding on each side.
        Cell<Label> cell = scrollTable.add(lab).colspan(2).left().width(P.CLIENT_WIDTH.intValue() - P.MARGIN * 4);
        cell.pad(P.MARGIN * 2, P.MARGIN * 2, P.MARGIN, P.MARGIN * 2);
        scrollTable.row();
        return lab;
    }

    private Label addCaption(String text) {
        Label lab = new Label(text, Styles.labelLarge());
        lab.setWrap(true);
        Cell<Label> cell = scrollTable.add(lab).colspan(2).left().width(P.CLIENT_WIDTH.intValue() - P.MARGIN * 4);
        cell.pad(P.MARGIN * 2, P.MARGIN * 2, P.MARGIN, P.MARGIN * 2);
        scrollTable.row();
        return lab;
    }

    private GameRow addGame(TextureRegion texture, String definition, final String packageName) {
        ActorSprite spr = new ActorSprite(texture);
        spr.setSize(texture.getRegionWidth(), texture.getRegionHeight());
        Label label = new Label(definition, Styles.labelSmall());
        label.setWrap(true);
        // The sprite cell is sized to the texture region's pixel size, so the picture is shown
        // unscaled.
        scrollTable.add(spr).height(texture.getRegionHeight()).width(texture.getRegionWidth()).pad(P.MARGIN * 2);
        // Label width is the client width minus eight margins (two on each side of both cells)
        // minus the sprite width; e.g. width 720, margin 10, sprite 200 gives 720 - 80 - 200 =
        // 440.
        scrollTable.add(label).left().fill().width(P.CLIENT_WIDTH.intValue() - P.MARGIN * 8 - spr.getWidth()).pad(P.MARGIN * 2, P.MARGIN * 2, P.MARGIN, P.MARGIN * 2);
        scrollTable.row();
        TextButton btn = new TextButton(" Google Play ", Styles.button());
        btn.setWidth(Utils.getButtonWidth(2));
        btn.setHeight(P.BTN_HEIGHT);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                // The same package name is sent as the analytics value and passed to P.openApp as
                // the target.
                P.sendEvent(AnalyticEvents.OTHER_GAMES, packageName);
                P.openApp(packageName);
            }
        });
        // The button gets a row of its own spanning both columns, and expandX with right pushes it
        // to the right edge.
        scrollTable.add(btn).colspan(2).height(P.BTN_HEIGHT).pad(P.MARGIN * 2).expandX().right();
        scrollTable.row();
        return new GameRow(spr, label, btn);
    }


    @Override
    public void resize(int width, int height) {
        // The viewport and P.calcScreen are updated before setStartPosition so the rebuilt layout
        // uses the new screen sizes.
        P.updateBannerHeight();
        stage.getViewport().update(width, height, true);
        P.calcScreen(width, height);
        setStartPosition();
        // On the very first showing, Animation.firstStageAction runs on the stage before the
        // fade-in and the flag is cleared afterwards; later resizes start the fade-in directly.
        if (FIRST_SHOWING) {
            Animation.firstStageAction(stage, () -> {
                startAnimation();
                FIRST_SHOWING = false;
            });
        } else
            startAnimation();
    }

    @Override
    void startAnimation() {
        // appearing stays true through the whole chain and is cleared only in the callback of the
        // last widget.
        appearing = true;
        Animation.fadeIn2(btnBack, () ->
                Animation.fadeIn2(lbCaption, () ->
                        Animation.fadeIn2(lbText, () ->
                                Animation.fadeIn2(slc_sprite, () ->
                                        Animation.fadeIn2(slc_label, () ->
                                                Animation.fadeIn2(slc_button, () ->
                                                        Animation.fadeIn2(lbTextCwc, () ->
                                                                Animation.fadeIn2(cwc_sprite, () ->
                                                                        Animation.fadeIn2(cwc_label, () ->
                                                                                Animation.fadeIn2(cwc_button, () -> {
                                                                                    appearing = false;
                                                                                }))))))))));
    }

    private void finishAnimation(final IAction action) {
        appearing = true;
        // The back button fades first, then the list widgets in the reverse of their fade-in
        // order; appearing is cleared before the callback runs.
        Animation.fadeOut2(btnBack, () ->
                Animation.fadeOut2(cwc_button, () ->
                        Animation.fadeOut2(cwc_label, () ->
                                Animation.fadeOut2(cwc_sprite, () ->
                                        Animation.fadeOut2(lbTextCwc, () ->
                                                Animation.fadeOut2(slc_button, () ->
                                                        Animation.fadeOut2(slc_label, () ->
                                                                Animation.fadeOut2(slc_sprite, () ->
                                                                        Animation.fadeOut2(lbText, () ->
                                                                                Animation.fadeOut2(lbCaption, () -> {
                                                                                    appearing = false;
                                                                                    action.action();
                                                                                }))))))))));
    }

}
