/*
 * Shows a full-screen modal with a wrapped, centered title and message above an OK button, drawn
 * on a backdrop and a panel. setContent stores the strings, lays everything out from the current
 * screen metrics and fades both panel and backdrop in. The accepted flag ties the fades to the
 * button: animateIn and animateOut clear it, only the end of the panel's fade-in sets it, and OK
 * clicks reach onDismiss only while it is true. animateOut fades both parts out and runs the
 * callback when the panel fade ends.
 */
package app.ui;

import app.dialog.Callback;
import app.dialog.ModalDialog;

import app.util.ActorEffects;
import app.util.App;
import app.util.GameController;
import app.util.PaletteSource;
import app.util.Skins;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class MessageDialog extends Group implements ModalDialog {
    private String title;
    private String message;
    private final RegionWidget backdrop;
    private final Group panel;
    private final Image panelImage;
    private final TextButton okButton;
    private final Label titleLabel;
    private final Label messageLabel;
    /**
     * Set only by enableOk and cleared by animateIn, animateOut and acceptAndRun.
     */
    private boolean accepted = false;

    protected MessageDialog(String title, String message) {
        this.title = title;
        this.message = message;
        this.backdrop = new RegionWidget(App.get().backdropRegion);
        addActor(this.backdrop);
        this.panel = new Group();
        addActor(this.panel);
        this.panelImage = new Image(App.get().panelBackground);
        this.panelImage.setZIndex(100);
        this.panel.addActor(this.panelImage);
        this.okButton = new TextButton(GameController.translate("BTN_OK"), Skins.primaryButtonStyle());
        this.okButton.setTransform(true);
        this.okButton.setZIndex(1000);
        this.okButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks during a fade are ignored, not queued.
                if (MessageDialog.this.accepted) {
                    MessageDialog.this.onDismiss();
                }
            }
        });
        this.panel.addActor(this.okButton);
        this.titleLabel = new Label(this.title, Skins.mainStyleFontG());
        this.titleLabel.setAlignment(1);
        this.titleLabel.setWrap(true);
        this.panel.addActor(this.titleLabel);
        this.messageLabel = new Label(this.message, Skins.mainStyleFontN());
        this.messageLabel.setAlignment(1);
        this.messageLabel.setWrap(true);
        this.panel.addActor(this.messageLabel);
        // With transform off, the group draws its children without applying its own scale or
        // rotation.
        this.setTransform(false);
    }

    /**
     * Runs when the fade-out ends. It keeps accepted false before the callback, so OK stays
     * ignored until the next fade-in completes. The callback must not be null.
     */
    private void acceptAndRun(Callback callback) {
        this.accepted = false;
        callback.run();
    }

    private void enableOk() {
        this.accepted = true;
    }

    private void animateIn() {
        this.accepted = false;
        ActorEffects.fadeOutInstant(this.panel);
        ActorEffects.fadeOutInstant(this.backdrop);
        // Only the panel's fade-in enables OK; the backdrop fade runs alongside and does not touch
        // the flag.
        ActorEffects.fadeInThen(this.panel, () -> this.enableOk());
        ActorEffects.fadeInDefault(this.backdrop);
    }

    public void animateOut(Callback callback) {
        // Clearing the flag before the fade starts blocks OK for the whole fade-out, not only
        // after it.
        this.accepted = false;
        ActorEffects.fadeOutThen(this.panel, () -> this.acceptAndRun(callback));
        ActorEffects.fadeOutDefault(this.backdrop);
    }

    /**
     * Re-applies the button text and the stored strings before measuring, since the wrapped
     * labels' preferred heights depend on the current text and width.
     */
    public void layout() {
        this.okButton.setText(GameController.translate("BTN_OK"));
        this.titleLabel.setText(this.title);
        this.messageLabel.setText(this.message);
        this.setSize(GameController.screenWidth.intValue(), GameController.screenHeight.intValue());
        this.setPosition(0.0f, 0.0f);
        this.setZIndex(1000);
        this.backdrop.setWidth(GameController.screenWidth.intValue());
        this.backdrop.setHeight(GameController.screenHeight.intValue());
        this.backdrop.setPosition(0.0f, 0.0f);
        // Panel takes 5/6 of the screen width when PaletteSource.isLimitExceeded returns true,
        // otherwise 3/5; on a 1200-wide screen that is 1000 or 720.
        if (PaletteSource.isLimitExceeded()) {
            this.panel.setWidth((float)GameController.screenWidth.intValue() * 5.0f / 6.0f);
        } else {
            this.panel.setWidth((float)GameController.screenWidth.intValue() * 3.0f / 5.0f);
        }
        float buttonHeight = GameController.unitSize;
        float buttonWidth = buttonHeight * 2.0f;
        // Width is set before getPrefHeight because the labels wrap, so their height depends on
        // it.
        this.titleLabel.setWidth(this.panel.getWidth() - GameController.textSize * 2.0f - (float)GameController.gap * 4.0f);
        this.titleLabel.setHeight(this.titleLabel.getPrefHeight());
        this.messageLabel.setWidth(this.panel.getWidth() - GameController.textSize * 2.0f - (float)GameController.gap * 4.0f);
        this.messageLabel.setHeight(this.messageLabel.getPrefHeight());
        // Height budget: textSize plus one gap under the button, textSize plus two gaps above the
        // title, two gaps between title and message, leaving five gaps between message and button.
        this.panel.setHeight(GameController.textSize * 2.0f + (float)GameController.gap * 10.0f + buttonHeight + this.titleLabel.getHeight() + this.messageLabel.getHeight());
        this.panel.setPosition((int)(((float)GameController.screenWidth.intValue() - this.panel.getWidth()) / 2.0f), (int)(((float)GameController.screenHeight.intValue() - this.panel.getHeight()) / 2.0f));
        this.panel.setOrigin(this.panel.getWidth() / 2.0f, this.panel.getHeight() / 2.0f);
        this.panelImage.setSize(this.panel.getWidth(), this.panel.getHeight());
        this.panelImage.setPosition(0.0f, 0.0f);
        this.okButton.setSize(buttonWidth, buttonHeight);
        // The button is twice as wide as it is high and is centered horizontally.
        this.okButton.setPosition((int)((this.panel.getWidth() - buttonWidth) / 2.0f), (int)((float)GameController.gap + GameController.textSize));
        this.okButton.setZIndex(100);
        this.panel.addActor(this.okButton);
        this.titleLabel.setPosition((int)(GameController.textSize + (float)GameController.gap), (int)(this.panel.getHeight() - GameController.textSize - (float)GameController.gap * 2.0f - this.titleLabel.getHeight()));
        this.messageLabel.setPosition((int)(GameController.textSize + (float)GameController.gap), (int)(this.titleLabel.getY() - (float)GameController.gap * 2.0f - this.messageLabel.getHeight()));
    }

    /**
     * May be called while the dialog is already showing; animateIn makes panel and backdrop
     * transparent and fades them back in, blocking OK until that fade ends.
     */
    public void setContent(String title, String message) {
        this.title = title;
        this.message = message;
        this.layout();
        this.animateIn();
    }

}
