/*
 * Shows a modal yes/no dialog: a full-screen backdrop sits under a centred content group holding a
 * background, a wrapped message and two buttons that play a click and call onYes or onNo.
 * setMessage is the entry point: it sets the text, lays out, then fades in. The layout goes second
 * because the content height depends on how tall the wrapped message is. Clicks count only while
 * active, which is set when the fade-in ends. Unlike DebugPanel, hideThen never sets active again,
 * so the dialog stays inert until setMessage shows it anew.
 */
package app.ui;

import app.util.App;
import app.util.ScanwordHelper;
import app.util.Skins;

public abstract class DialogPanel extends com.badlogic.gdx.scenes.scene2d.Group implements app.popup.Dialog {

    protected DialogPanel() {
        RegionWidget backdrop = new RegionWidget(App.getInstance().shadeRegion);
        this.backdrop = backdrop;
        addActor(backdrop);

        content = new com.badlogic.gdx.scenes.scene2d.Group();
        addActor(content);

        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(App.getInstance().panelBackground);
        background.setZIndex(100);
        content.addActor(background);

        yesButton = new com.badlogic.gdx.scenes.scene2d.ui.TextButton(app.util.GameController.translate("BTN_YES"), Skins.primaryButtonStyle());
        yesButton.setTransform(true);
        yesButton.setZIndex(1000);
        yesButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y) {
                // Clicks during either fade are dropped, so onYes or onNo cannot run twice for one
                // showing.
                if (active) {
                    app.util.GameController.playClick();
                    onYes();
                }
            }
        });
        content.addActor(yesButton);

        noButton = new com.badlogic.gdx.scenes.scene2d.ui.TextButton(app.util.GameController.translate("BTN_NO"), Skins.primaryButtonStyle());
        noButton.setTransform(true);
        noButton.setZIndex(1000);
        noButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y) {
                if (active) {
                    app.util.GameController.playClick();
                    onNo();
                }
            }
        });
        content.addActor(noButton);

        messageLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", Skins.mainStyleFontR());
        messageLabel.setAlignment(com.badlogic.gdx.utils.Align.center);
        messageLabel.setWrap(true);
        content.addActor(messageLabel);
    }

    private void enable() {
        active = true;
    }

    /**
     * Makes content fully transparent, fades it in, and accepts clicks only once the fade has
     * finished.
     */
    private void animateIn() {
        active = false;
        app.util.ActorEffects.fadeOutInstant(content);
        app.util.ActorEffects.fadeInThen(content, () -> enable());
    }

    /**
     * The callback runs directly after the fade-out, with active left false.
     */
    public void hideThen(app.popup.Callback runnable) {
        active = false;
        app.util.ActorEffects.fadeOutThen(content, runnable);
    }

    public void layoutChildren() {
        setSize(app.util.GameController.screenWidth.intValue(), app.util.GameController.screenHeight.intValue());
        setPosition(0, 0);
        setZIndex(1000);

        if (backdrop != null) {
            backdrop.setWidth(app.util.GameController.screenWidth.intValue());
            backdrop.setHeight(app.util.GameController.screenHeight.intValue());
            backdrop.setPosition(0, 0);
        }

        float contentWidth;

        // Content is 5/6 of the screen width when ScanwordHelper.isLimitExceeded() is true,
        // otherwise half. On a 1080-wide screen that is 900 or 540.
        if(ScanwordHelper.isLimitExceeded()) contentWidth = app.util.GameController.screenWidth.intValue() * 5f / 6f;
        else contentWidth = app.util.GameController.screenWidth.intValue() / 2f;

        float btnW = app.util.GameController.unitSize * 2f;

        float btnH = app.util.GameController.unitSize;

        // The width needed for both buttons: two textSize margins, two buttons and six gaps. With
        // textSize 40, unitSize 100 and gap 10 this is 80+400+60 = 540, so a half-width 540 dialog
        // is kept as is.
        float minWidthButtons = app.util.GameController.textSize*2 + btnW * 2 + app.util.GameController.gap * 6;

        if(contentWidth < minWidthButtons) contentWidth = minWidthButtons;

        this.content.setWidth(contentWidth);

        // The width must be set before reading the preferred height, because the wrapped label's
        // height depends on it.
        messageLabel.setWidth(content.getWidth() - app.util.GameController.gap * 2 - app.util.GameController.textSize * 2);
        messageLabel.setHeight(messageLabel.getPrefHeight());

        // Height is the margins, the button row and the message. With a 100-pixel message:
        // 80+60+100+100 = 340.
        float contentHeight = app.util.GameController.textSize * 2 + app.util.GameController.gap * 6 + btnH + messageLabel.getHeight();

        // The height is raised to at least a third of the screen when the limit is exceeded,
        // otherwise half. On 1920 the 340 above becomes 640 or 960.
        if(ScanwordHelper.isLimitExceeded()) {
            if(contentHeight < (app.util.GameController.screenHeight.intValue() / 3f)) {
                contentHeight = app.util.GameController.screenHeight.intValue() / 3f;
            }
        }
        else if(contentHeight < (app.util.GameController.screenHeight.intValue() / 2f)) contentHeight = app.util.GameController.screenHeight.intValue() / 2f;

        this.content.setHeight(contentHeight);

        content.setPosition((int) ((app.util.GameController.screenWidth.intValue() - this.content.getWidth()) / 2f), (int) ((app.util.GameController.screenHeight.intValue() - content.getHeight()) / 2f));
        this.content.setOrigin(this.content.getWidth() / 2f, this.content.getHeight() / 2f);

        background.setSize(this.content.getWidth(), this.content.getHeight());
        background.setPosition(0, 0);

        noButton.setSize(btnW, btnH);
        // The No button sits left of Yes, two gaps apart: at width 540, No is at x = 540-400-40-40
        // = 60 and Yes at 540-200-20-40 = 280. Both sit at y = 2*10+40 = 60.
        noButton.setPosition((int) (this.content.getWidth() - btnW * 2 - app.util.GameController.gap * 4 - app.util.GameController.textSize), (int) (app.util.GameController.gap * 2 + app.util.GameController.textSize));
        noButton.setZIndex(1000+500+ 2);
        this.content.addActor(noButton);

        yesButton.setSize(btnW, btnH);
        yesButton.setPosition((int) (this.content.getWidth() - btnW - app.util.GameController.gap * 2 - app.util.GameController.textSize), (int) (app.util.GameController.gap * 2 + app.util.GameController.textSize));
        yesButton.setZIndex(1000+500+ 2);
        this.content.addActor(yesButton);

        // center the message vertically in the space above the buttons
        float height = this.content.getHeight() - messageLabel.getHeight() - app.util.GameController.gap * 2 - btnH - app.util.GameController.textSize  * 2;

        // Half the leftover space. With height 960 and message 100: (960-100-20-100-80)/2 = 330,
        // giving posY = 40+100+10+330 = 480.
        height /= 2;

       float posX = app.util.GameController.textSize + app.util.GameController.gap;

       float posY = app.util.GameController.textSize + btnH + app.util.GameController.gap;

       posY +=  height;

        messageLabel.setPosition((int) posX, (int) posY);
        messageLabel.setZIndex(502);
    }

    /**
     * The text must be set before layoutChildren, which sizes the dialog from the message's
     * preferred height.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        layoutChildren();
        animateIn();
    }

    /**
     * Cleared in animateIn and hideThen, and set only when a fade-in completes.
     */
    private boolean active = false;

    private final RegionWidget backdrop;
    private final com.badlogic.gdx.scenes.scene2d.Group content;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image background;
    private final com.badlogic.gdx.scenes.scene2d.ui.TextButton yesButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.TextButton noButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label messageLabel;
}
