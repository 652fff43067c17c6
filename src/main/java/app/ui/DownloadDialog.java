/*
 * Shows a full-screen modal download progress dialog: a backdrop and a centered panel with a
 * caption, a state line, a state heading, a count line and a cancel button. open resets both value
 * lines to their loading text, lays everything out from the current GameController screen metrics
 * and fades the panel in, running the callback when that fade ends. While the dialog is shown,
 * setStatus replaces the state line and setProgress writes the count against the value last passed
 * to setTotal. Cancel goes straight to onDismiss, and animateOut fades the panel and then runs the
 * caller's callback.
 */
package app.ui;

import app.dialog.Callback;
import app.dialog.ModalDialog;

import app.util.ActorEffects;
import app.util.App;
import app.util.GameController;
import app.util.Skins;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class DownloadDialog extends Group implements ModalDialog {
    private final RegionWidget backdrop;
    private final Group panel;
    private final Image panelImage;
    private final TextButton cancelButton;
    private final Label titleLabel;
    private final Label stateLabel;
    private final Label stateTitleLabel;
    private final Label countLabel;
    /**
     * Denominator used by setProgress; it stays 0 until setTotal is called, so progress written
     * earlier reads against 0.
     */
    private int total = 0;

    protected DownloadDialog() {
        this.backdrop = new RegionWidget(App.get().backdropRegion);
        this.addActor(this.backdrop);
        this.panel = new Group();
        this.addActor(this.panel);
        this.panelImage = new Image(App.get().panelBackground);
        this.panelImage.setZIndex(100);
        this.panel.addActor(this.panelImage);
        this.cancelButton = new TextButton(GameController.translate("BTN_CANCEL"), Skins.primaryButtonStyle());
        this.cancelButton.setTransform(true);
        this.cancelButton.setZIndex(1000);
        // Cancel has no fade-state check, so a click at any time, including mid-fade, reaches
        // onDismiss.
        this.cancelButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                DownloadDialog.this.onDismiss();
            }
        });
        this.panel.addActor(this.cancelButton);
        Color gray = Color.GRAY;
        this.titleLabel = new Label(GameController.translate("MODAL_DOWNLOAD_CAPTION"), Skins.styleForColor(gray));
        // Alignment 8 is the libGDX Align.left value, so text starts at each label's left edge.
        this.titleLabel.setAlignment(8);
        this.panel.addActor(this.titleLabel);
        this.stateLabel = new Label("--", Skins.mainStyleFontR());
        this.stateLabel.setAlignment(8);
        this.panel.addActor(this.stateLabel);
        this.stateTitleLabel = new Label(GameController.translate("MODAL_DOWNLOAD_STATE"), Skins.styleForColor(gray));
        this.stateTitleLabel.setAlignment(8);
        this.panel.addActor(this.stateTitleLabel);
        this.countLabel = new Label("--", Skins.mainStyleFontR());
        this.countLabel.setAlignment(8);
        this.panel.addActor(this.countLabel);
    }

    /**
     * Called only from open, so each opening starts from the loading text and an empty count
     * rather than values left from an earlier download.
     */
    private void showLoading() {
        this.stateLabel.setText(GameController.translate("MODAL_DOWNLOAD_STATE_LOADING"));
        this.countLabel.setText("--");
    }

    private void animateIn(Callback callback) {
        // The panel is made transparent at once before fading in, so the fade-in starts from
        // invisible even if the dialog was left showing; the backdrop is not animated.
        ActorEffects.fadeOutInstant(this.panel);
        ActorEffects.fadeInThen(this.panel, callback);
    }

    public void animateOut(Callback callback) {
        ActorEffects.fadeOutThen(this.panel, callback);
    }

    /**
     * Sizes the dialog to the screen and stacks the panel: the cancel button sits above a bottom
     * margin of textSize plus gap, the four labels hang from the top one gap apart, and four gaps
     * separate the lowest label from the button.
     */
    public void layout() {
        this.setSize(GameController.screenWidth.intValue(), GameController.screenHeight.intValue());
        this.setPosition(0.0f, 0.0f);
        this.setZIndex(1000);
        if (this.backdrop != null) {
            this.backdrop.setWidth(GameController.screenWidth.intValue());
            this.backdrop.setHeight(GameController.screenHeight.intValue());
            this.backdrop.setPosition(0.0f, 0.0f);
        }
        float gap = GameController.gap;
        // On iOS every spacing doubles, so a gap of 5 becomes 10.
        if (GameController.isIos()) {
            gap = (float)GameController.gap * 2.0f;
        }
        this.titleLabel.setHeight(this.titleLabel.getPrefHeight());
        this.stateLabel.setHeight(this.stateLabel.getPrefHeight());
        this.stateTitleLabel.setHeight(this.stateTitleLabel.getPrefHeight());
        this.countLabel.setHeight(this.stateLabel.getPrefHeight());
        this.cancelButton.setSize(GameController.boardSize, GameController.unitSize);
        this.panel.setWidth(GameController.boardSize + GameController.textSize * 2.0f + gap * 2.0f);
        // Example with textSize 10, gap 5, button height 40 and each label 20 high:
        // 10+5+40+20+20+5+20+5+20+5+20+5+10 gives a panel height of 185.
        this.panel.setHeight(GameController.textSize + gap + this.cancelButton.getHeight() + 4.0f * gap + this.titleLabel.getHeight() + gap + this.stateLabel.getHeight() + gap + this.stateTitleLabel.getHeight() + gap + this.countLabel.getHeight() + gap + GameController.textSize);
        // Centered and truncated to whole pixels: a 500-wide panel on a 1080-wide screen gets x =
        // 290.
        this.panel.setPosition((int)(((float)GameController.screenWidth.intValue() - this.panel.getWidth()) / 2.0f), (int)(((float)GameController.screenHeight.intValue() - this.panel.getHeight()) / 2.0f));
        this.panel.setOrigin(this.panel.getWidth() / 2.0f, this.panel.getHeight() / 2.0f);
        this.panelImage.setSize(this.panel.getWidth(), this.panel.getHeight());
        this.panelImage.setPosition(0.0f, 0.0f);
        this.cancelButton.setPosition((int)((this.panel.getWidth() - this.cancelButton.getWidth()) / 2.0f), (int)(GameController.textSize + gap));
        // Re-adding the button moves it to the end of the panel's children, so it is drawn above
        // the background image and labels.
        this.cancelButton.setZIndex(100);
        this.panel.addActor(this.cancelButton);
        this.titleLabel.setWidth(this.panel.getWidth() - gap * 2.0f - GameController.textSize * 2.0f);
        // With the numbers above, the title lands at y 150, the state at 125, the state heading at
        // 100 and the count at 75, leaving 20 (four gaps) above the button top at 55.
        this.titleLabel.setPosition((int)(GameController.textSize + gap), (int)(this.panel.getHeight() - GameController.textSize - gap - this.titleLabel.getHeight()));
        this.titleLabel.setZIndex(100);
        this.stateLabel.setWidth(this.panel.getWidth() - gap * 2.0f - GameController.textSize * 2.0f);
        this.stateLabel.setPosition((int)(GameController.textSize + gap), (int)(this.titleLabel.getY() - gap - this.stateLabel.getHeight()));
        this.stateLabel.setZIndex(100);
        this.stateTitleLabel.setWidth(this.panel.getWidth() - gap * 2.0f - GameController.textSize * 2.0f);
        this.stateTitleLabel.setPosition((int)(GameController.textSize + gap), (int)(this.stateLabel.getY() - gap - this.stateTitleLabel.getHeight()));
        this.stateTitleLabel.setZIndex(100);
        this.countLabel.setWidth(this.panel.getWidth() - gap * 2.0f - GameController.textSize * 2.0f);
        this.countLabel.setPosition((int)(GameController.textSize + gap), (int)(this.stateTitleLabel.getY() - gap - this.countLabel.getHeight()));
        this.countLabel.setZIndex(100);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStatus(String state) {
        this.stateLabel.setText(state);
    }

    public void setProgress(int progress) {
        // Writes the progress, a fixed separator and the total, so 3 with a total of 10 shows "3",
        // the separator, then "10".
        this.countLabel.setText(progress + " \u0438\u0437 " + this.total);
    }

    /**
     * Labels are reset before layout measures them, and the panel is positioned before the fade
     * starts.
     */
    public void open(Callback callback) {
        this.showLoading();
        this.layout();
        this.animateIn(callback);
    }

}
