package app.download;

import app.code.Command;
import app.code.PrefKey;
import app.ui.PrivacyDialog;
import app.util.ActorEffects;
import app.util.Fonts;
import app.util.GameController;
import app.view.StageViewport;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.Gdx;
import r1.Screen;

public abstract class BaseScreen implements Screen {
    final Stage stage;

    boolean initPending = true;   // onInit() runs from the callback started by a resize, not in show()
    boolean closing = false;      // prevents double-dismiss of privacy dialog
    boolean dialogShown = false;  // tracks whether privacy dialog has been added to stage
    private boolean initScheduled = false;  // finishInit callback queued but not yet run
    private PrivacyDialog privacyDialog;  // created once and reused on later shows

    BaseScreen(Batch batch) {
        stage = new Stage(new StageViewport(), batch) {
            @Override
            public boolean keyDown(int keyCode) {
                BaseScreen.this.onKeyDown(keyCode);
                // Returning true marks every key as handled, so the stage stops here and no later
                // input processor receives it.
                return true;
            }
        };
    }

    // Runs from finishInit once the stage callback started by resize has fired.
    abstract void onInit();

    // Makes the next resize run the init sequence again.
    public void scheduleInit() {
        initPending = true;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        GameController.markTime("Screen show");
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
        try {
            GameController.refreshZoom();
            // The viewport is updated before the size is recorded and before the dialog or layout
            // code runs, so they all see the new dimensions.
            stage.getViewport().update(width, height, true);
            GameController.setScreenSize(width, height);
            // The dialog is added before init or refresh, so a pending request is shown even on
            // the first resize.
            showDialog();
            if (initPending) {
                if (!initScheduled) {
                    initScheduled = true;
                    ActorEffects.runCallback(stage, this::finishInit);
                }
            } else {
                refresh();
            }
        } catch (Exception e) {
            GameController.logError(Command.RESIZE_ERROR, e.getMessage());
        }
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void hide() {}

    @Override
    public void dispose() {
        stage.dispose();
        Fonts.disposeAll();
    }

    // Update layout for the current screen dimensions. Called on every resize after init.
    abstract void refresh();

    // Receives every key pressed while the stage has input focus.
    abstract void onKeyDown(int keyCode);

    // Re-adds the dialog if it is still open and lays it out again.
    void reattachDialog() {
        // dialogShown stays true from showDialog until hideDialog, including during the out
        // animation.
        if (privacyDialog != null && dialogShown) {
            stage.addActor(privacyDialog);
            privacyDialog.layout();
        }
    }

    private void finishInit() {
        // Layout runs before onInit, so onInit sees sized actors; initPending is cleared only
        // after onInit returns.
        refresh();
        onInit();
        initPending = false;
        initScheduled = false;
    }

    void showDialog() {
        if (!GameController.privacyPending) return;
        GameController.privacyPending = false;  // show only once per request

        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog() {
                @Override
                public void onDismiss() { BaseScreen.this.dismissDialog(); }
            };
        }

        dialogShown = true;
        stage.addActor(privacyDialog);
        privacyDialog.show();
    }

    private void dismissDialog() {
        if (closing) return;  // already animating out
        closing = true;
        privacyDialog.animateOut(this::hideDialog);
    }

    private void hideDialog() {
        // Resetting closing lets a later show be dismissed again; the preference is written only
        // after the animation finishes.
        closing = false;
        dialogShown = false;
        stage.getRoot().removeActor(privacyDialog);  // instance is kept for reuse
        GameController.setPreference(PrefKey.PRIVACY_SHOWN, "1");
    }
}
