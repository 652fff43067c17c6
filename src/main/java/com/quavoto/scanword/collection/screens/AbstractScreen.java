/*
 * Base for game screens: each one owns a scene2d Stage drawn with a shared SpriteBatch, hands
 * every key press to the subclass's processKey, and clears and redraws the stage each frame. On
 * resize it recomputes layout through P and may show a modal privacy form when
 * P.needToAskForPrivacy is set. On the first showing it runs Animation.firstStageAction, and only
 * then setStartPosition and startAnimation. Subclasses share the appearing flag, which blocks
 * input handlers while an animation runs.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.quavoto.scanword.collection.actors.PrivacyForm;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.FM;
import com.quavoto.scanword.collection.logic.P;

public abstract class AbstractScreen implements Screen {
    private PrivacyForm privacyForm;

    /**
     * Cleared only after the first entry animation completes; initScreen sets it back so the next
     * resize replays that entry.
     */
    boolean FIRST_SHOWING = true;
    final Stage stage;

    boolean appearing = false;
    boolean showingPrivacyForm = false;

    AbstractScreen(SpriteBatch batch) {
        stage = new Stage(new ScreenViewport(), batch) {

            @Override
            public boolean keyDown(int keyCode) {
                // Returning true marks every key as handled by the stage, whichever actor has
                // focus.
                processKey(keyCode);
                return true;
            }
        };
    }

    abstract void processKey(int keyCode);


    /**
     * Guarded by appearing so repeated taps during the hide animation start only one hide; the
     * form is detached and PRIVACY_SHOWN stored only once hiding finishes.
     */
    private void privacyFormAgree() {
        if (appearing) {
            return;
        }
        appearing = true;
        privacyForm.hide(() -> {
            appearing = false;
            showingPrivacyForm = false;
            stage.getRoot().removeActor(privacyForm);

            P.dbAddSettings(Settings.PRIVACY_SHOWN, "1");
        });
    }


    @Override
    public void dispose() {
        stage.dispose();
        FM.dispose();
    }

    @Override
    public void hide() {

    }

    public void initScreen() {
        FIRST_SHOWING = true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Any exception during layout or animation setup is reported through P.sendError with code
        // x4 instead of propagating out of resize.
        try {
            P.updateBannerHeight();
            stage.getViewport().update(width, height, true);

            P.calcScreen(width, height);
            showPrivacyForm();
            if (FIRST_SHOWING) {
                Animation.firstStageAction(stage,
                        () -> {
                            setStartPosition();
                            startAnimation();
                            FIRST_SHOWING = false;
                        });
            } else {
                setStartPosition();
            }
        } catch (Exception e) {
            P.sendError(com.quavoto.scanword.collection.enums.Error.x4, e.getMessage());
        }
    }

    void resizePrivacy() {
        // Re-adds the form to the stage and lays it out again, only while it is still being shown.
        if (privacyForm != null && showingPrivacyForm) {
            stage.addActor(privacyForm);
            privacyForm.resize();
        }
    }


    @Override
    public void resume() {

    }

    @Override
    public void show() {
        // Key routing to processKey works only while this stage is the input processor.
        Gdx.input.setInputProcessor(stage);
        P.showTimeStampAndReset("Screen show");
    }

    void showPrivacyForm() {
        if (!P.needToAskForPrivacy) {
            return;
        }
        // The flag is cleared before showing, so repeated resize calls show the form once per
        // request; an earlier form instance is reused.
        P.needToAskForPrivacy = false;
        if (privacyForm == null) {
            privacyForm = new PrivacyForm() {
                @Override
                public void agree() {
                    privacyFormAgree();
                }
            };
        }
        showingPrivacyForm = true;
        stage.addActor(privacyForm);
        privacyForm.showModal();
    }


    abstract void setStartPosition();

    abstract void startAnimation();
}
