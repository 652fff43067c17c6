/*
 * Shows a win screen over a full-screen gray_transparent sprite: a background panel, a goblet,
 * three labels, Back, Menu and Next buttons, and two particle effects. showModal puts the elapsed
 * time into the second label and enables Next only when an unfinished cross exists. It then calls
 * resize to place everything for the current orientation and startAnimation for a staged fade-in.
 * Button taps reach btnPressBack, btnPressMenu or btnPressNext only while active is set. hide
 * clears active, turns continuous rendering back off and fades the group out before running the
 * caller's action.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.interfaces.DialogWindowInterface;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

public abstract class DialogWindowWin extends Group implements DialogWindowInterface {

    /**
     * Cleared by startAnimation and hide, and set when the whole group finishes fading in; every
     * button listener checks it.
     */
    private boolean active = false;
    private final ActorSprite gray = new ActorSprite(TM.getInstance().gray_transparent);
    private final ActorSprite actorBackground;
    private final ActorSprite gobletSprite;
    private final TextButton btnMenu;
    private final TextButton btnBack;
    private final TextButton btnNext;
    private final Label text1;
    private final Label text2;
    private final Label text3;

    /**
     * Each effect is drawn through its ParticleEffectActor, which renders at the effect's own
     * coordinates.
     */
    private final ParticleEffect pe1, pe2;
    private final ParticleEffectActor pea1, pea2;

    protected DialogWindowWin() {

        addActor(gray);

        actorBackground = new ActorSprite(TM.getInstance().background_win);
        actorBackground.setZIndex(1502);
        addActor(actorBackground);

        gobletSprite = new ActorSprite(TM.getInstance().goblet);
        gobletSprite.setZIndex(1000);
        addActor(gobletSprite);

        btnMenu = new TextButton(P.getString("WIN_BTN_MENU"), Styles.button());
        btnMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) btnPressMenu();
            }
        });
        btnMenu.setZIndex(100);
        addActor(btnMenu);

        btnBack = new TextButton(P.getString("WIN_BTN_BACK"), Styles.button());
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) btnPressBack();
            }
        });
        btnBack.setZIndex(100);
        addActor(btnBack);

        btnNext = new TextButton(P.getString("WIN_BTN_NEXT"), Styles.button());
        btnNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) btnPressNext();
            }
        });
        btnNext.setZIndex(100);
        addActor(btnNext);

        // The win phrase is fetched once here, so one instance shows the same phrase on every
        // showing.
        text1 = new Label(Utils.getWinPhrase(), Styles.labelLarge());
        text1.setWrap(true);
        text1.setAlignment(Align.center);
        addActor(text1);


        text2 = new Label("", Styles.label());
        text2.setWrap(true);
        text2.setAlignment(Align.center);
        addActor(text2);

        text3 = new Label(P.getString("TEXT_WIN_3"), Styles.label());
        text3.setWrap(true);
        text3.setAlignment(Align.center);
        addActor(text3);

        setTransform(false);

        pe1 = new ParticleEffect();
        // Loads the definition from the internal file particle1 and looks up the images it names
        // in the internal root folder.
        pe1.load(Gdx.files.internal("particle1"), Gdx.files.internal(""));
        pea1 = new ParticleEffectActor(pe1);
        addActor(pea1);

        pe2 = new ParticleEffect();
        pe2.load(Gdx.files.internal("particle2"), Gdx.files.internal(""));
        pea2 = new ParticleEffectActor(pe2);
        addActor(pea2);

    }

    /**
     * Everything starts transparent, then the group fades in after a delay. Its completion sets
     * active, starts the particles and begins a chained reveal: goblet, then each label in turn,
     * then all three buttons together.
     */
    private void startAnimation() {

        active = false;

        Animation.fadeOutImmediately(this);
        Animation.fadeOutImmediately(gobletSprite);
        Animation.fadeOutImmediately(text1);
        Animation.fadeOutImmediately(text2);
        Animation.fadeOutImmediately(text3);
        Animation.fadeOutImmediately(btnBack);
        Animation.fadeOutImmediately(btnMenu);
        Animation.fadeOutImmediately(btnNext);

        Animation.fadeInWithDelay(this, () -> {
            active = true;
            Animation.fadeInWithDelayQuick(gobletSprite, () -> {
                Animation.fadeInWithDelayQuick(text1, () -> {
                    Animation.fadeInWithDelayQuick(text2, () -> {
                        Animation.fadeInWithDelayQuick(text3, () -> {
                            Animation.fadeInImmediately(btnBack);
                            Animation.fadeInImmediately(btnMenu);
                            Animation.fadeInImmediately(btnNext);
                        });
                    });
                });
            });

            // Continuous rendering keeps frames coming so the particles animate; hide switches it
            // off again.
            Gdx.graphics.setContinuousRendering(true);
            // toFront moves each particle actor after its siblings so the effects draw above the
            // panel.
            pea1.toFront();
            pea1.start();

            pea2.toFront();
            pea2.start();
        });

    }

    public void hide(final IAction action) {
        Gdx.graphics.setContinuousRendering(false);
        active = false;

        Animation.fadeOut(this, action);

    }

    public void resize() {

        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);

        if (gray != null) {
            gray.setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
            gray.setPosition(0, 0);
        }

        float size_x;
        float size_y;

        float pos_x;
        float pos_y;

        // Portrait uses a square panel inset three margins on each side and centred vertically.
        // Landscape sizes the panel from CLIENT_HEIGHT and shortens it by the banner height and
        // bottom screen padding, resting it just above that padding.
        if (Utils.isVerticalOrientation()) {

            size_x = P.CLIENT_WIDTH - 6 * P.MARGIN;
            size_y = P.CLIENT_WIDTH - 6 * P.MARGIN;

            pos_x = 3 * P.MARGIN;
            pos_y = (P.CLIENT_HEIGHT - size_y) / 2;

        } else {

            size_x = P.CLIENT_HEIGHT - 6 * P.MARGIN;
            size_y = P.CLIENT_HEIGHT - 6 * P.MARGIN - P.BANNER_HEIGHT - P.getScreenPadding().getBottom();

            pos_x = (P.CLIENT_WIDTH - size_x) / 2;
            pos_y = 3 * P.MARGIN + P.getScreenPadding().getBottom();
        }

        actorBackground.setPosition(pos_x, pos_y);
        actorBackground.setSize(size_x, size_y);

        text1.setWidth(size_x - 2 * P.MARGIN);
        // The labels wrap, so each width is set before its preferred height is read.
        text1.setHeight(text1.getPrefHeight());

        text2.setWidth(size_x - 2 * P.MARGIN);
        text2.setHeight(text2.getPrefHeight());

        text3.setWidth(size_x - 2 * P.MARGIN);
        text3.setHeight(text3.getPrefHeight());

        btnNext.setHeight(P.BTN_HEIGHT);
        btnBack.setHeight(P.BTN_HEIGHT);
        btnMenu.setHeight(P.BTN_HEIGHT);

        // Three equal buttons share the panel with four margin gaps, one at each edge and two
        // between. Example: size_x 660 and MARGIN 10 give (660 - 40) / 3 ≈ 206.67. With pos_x 30
        // the buttons land at x 40, 256 and 473 after truncation.
        float widthBtn = (size_x - 4 * P.MARGIN) / 3;

        btnNext.setWidth(widthBtn);
        btnBack.setWidth(widthBtn);
        btnMenu.setWidth(widthBtn);

        // The goblet is centred horizontally and measured down from the top: client height minus
        // pos_y, two margins, its own height and the banner height.
        gobletSprite.setPosition((P.CLIENT_WIDTH - gobletSprite.getWidth()) / 2, P.CLIENT_HEIGHT - pos_y - 2 * P.MARGIN - gobletSprite.getHeight() - P.BANNER_HEIGHT);

        // Labels stack downward: text1 sits one margin under the goblet, then text2 and text3 each
        // sit half a margin under the one before.
        text1.setPosition((int) (pos_x + P.MARGIN), (int) (gobletSprite.getY() - P.MARGIN - text1.getHeight()));
        text2.setPosition((int) (pos_x + P.MARGIN), (int) (text1.getY() - P.MARGIN / 2 - text2.getHeight()));
        text3.setPosition((int) (pos_x + P.MARGIN), (int) (text2.getY() - P.MARGIN / 2 - text3.getHeight()));

        btnBack.setPosition((int) (pos_x + P.MARGIN), pos_y + P.MARGIN);
        btnMenu.setPosition((int) (pos_x + 2 * P.MARGIN + widthBtn), btnBack.getY());
        btnNext.setPosition((int) (pos_x + 3 * P.MARGIN + 2 * widthBtn), btnBack.getY());

        // These calls decide where particles appear, one at the left edge and one at the right,
        // two thirds up; with CLIENT_HEIGHT 1280 both sit at y ≈ 853.3.
        pe1.setPosition(0, 2f * P.CLIENT_HEIGHT / 3);
        pe2.setPosition(P.CLIENT_WIDTH, 2f * P.CLIENT_HEIGHT / 3);

        pea1.setPosition(0, P.CLIENT_HEIGHT - pos_y - 2 * P.MARGIN - gobletSprite.getHeight() * 0.5f);
        pea2.setPosition(P.CLIENT_WIDTH, pea1.getY());
    }

    public void showModal(Long timeSec) {

        text2.setText(P.getString("TEXT_WIN_2") + " " + Utils.getTimeAsString(timeSec));

        if (Utils.getUnfinishedCross() == null) {
            btnNext.setDisabled(true);
            // Touchable.disabled is needed as well as setDisabled, because the added ClickListener
            // does not check the disabled flag and would still call btnPressNext.
            btnNext.setTouchable(Touchable.disabled);
        } else {
            btnNext.setDisabled(false);
            btnNext.setTouchable(Touchable.enabled);
        }

        resize();
        startAnimation();

    }
}
