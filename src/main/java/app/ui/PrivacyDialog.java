/*
 * Shows a full-screen consent screen: a panel with the app icon and name side by side, three
 * wrapped text blocks and an agree button. show lays out from the current screen metrics and fades
 * the content in. The agree button responds only after that fade ends and is ignored again from
 * the moment animateOut starts. An accepted click logs AnalyticsEvent.PRIVACY_AGREE, calls
 * GameController.playClick and then onAgree, while tapping the link label passes
 * PaletteSource.getPrivacyUrl to GameController.recordScreen.
 */
package app.ui;

import app.dialog.Callback;
import app.dialog.Dialog2;

import app.input.CallbackListener;

import app.code.AnalyticsEvent;
import app.util.App;
import app.util.ActorEffects;
import app.util.GameController;
import app.util.PaletteSource;
import app.util.Skins;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class PrivacyDialog extends Group implements Dialog2 {
    private final RegionWidget backdrop;
    private final Group content;
    private final Image logoImage;
    private final RegionWidget icon;
    private final Label appNameLabel;
    private final Label topLabel;
    private final Label captionLabel;
    private final Label privacyLinkLabel;
    private final TextButton agreeButton;
    /**
     * Gate for the agree button: set only by enableAgree when the fade-in ends, and cleared by
     * animateIn and animateOut.
     */
    private boolean agreed = false;

    protected PrivacyDialog() {
        this.backdrop = new RegionWidget(App.get().backdropRegion);
        addActor(this.backdrop);
        this.content = new Group();
        addActor(this.content);
        this.logoImage = new Image(App.get().panelBackground);
        this.content.addActor(this.logoImage);
        this.icon = new RegionWidget(App.get().appIcon);
        this.content.addActor(this.icon);
        this.appNameLabel = new Label(GameController.translate("CONSENT_APPNAME"), Skins.mainStyleFontN());
        this.appNameLabel.setAlignment(1);
        this.appNameLabel.setWrap(true);
        this.content.addActor(this.appNameLabel);
        this.topLabel = new Label(GameController.translate("PRIVACY_TOP"), Skins.mainStyleFontT());
        this.topLabel.setAlignment(1);
        this.topLabel.setWrap(true);
        this.content.addActor(this.topLabel);
        this.captionLabel = new Label(GameController.translate("PRIVACY_CAPTION"), Skins.mainStyleFontN());
        this.captionLabel.setAlignment(1);
        this.captionLabel.setWrap(true);
        this.content.addActor(this.captionLabel);
        this.privacyLinkLabel = new Label(GameController.translate("PRIVACY_PRIVACY"), Skins.styleForColor(Color.BLUE));
        this.privacyLinkLabel.setAlignment(1);
        this.privacyLinkLabel.setWrap(true);
        // A tap anywhere within the label's bounds, which layout sets to the text-block width,
        // calls openPrivacyPolicy.
        this.privacyLinkLabel.addListener(new CallbackListener(() -> openPrivacyPolicy()));
        this.content.addActor(this.privacyLinkLabel);
        // The three spaces on each side widen the button beyond its text; layout sets only the
        // button's height and centers it by its current width.
        this.agreeButton = new TextButton("   " + GameController.translate("BTN_PRIVACY") + "   ", Skins.primaryButtonStyle());
        this.agreeButton.setTransform(true);
        this.agreeButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks before the fade-in has finished, or after the fade-out has begun, do
                // nothing: no event, no sound, no onAgree.
                if (PrivacyDialog.this.agreed) {
                    GameController.logEvent(AnalyticsEvent.PRIVACY_AGREE);
                    GameController.playClick();
                    PrivacyDialog.this.onAgree();
                }
            }
        });
        // Wrapping lets a long translated caption break onto several lines inside the button.
        this.agreeButton.getLabel().setWrap(true);
        this.content.addActor(this.agreeButton);
    }

    private static void openPrivacyPolicy() {
        GameController.recordScreen(PaletteSource.getPrivacyUrl());
    }

    private void enableAgree() {
        this.agreed = true;
    }

    private void animateIn() {
        this.agreed = false;
        // The content is made transparent at once so the fade-in starts from invisible; the
        // backdrop is not faded.
        ActorEffects.fadeOutInstant(this.content);
        ActorEffects.fadeInThen(this.content, () -> this.enableAgree());
    }

    public void animateOut(Callback callback) {
        this.agreed = false;
        ActorEffects.fadeOutThen(this.content, callback);
    }

    /**
     * Sizes the dialog to the screen and builds the content from the top down: the icon and name
     * row, then the top text, caption, privacy link and agree button, each separated by one gap
     * plus doubleGap. Label widths are set before their preferred heights are read, since the
     * labels wrap.
     */
    public void layout() {
        float panelWidth;
        float maxHeight;
        float doubleGap;
        setSize(GameController.screenWidth.intValue(), GameController.screenHeight.intValue());
        setPosition(0.0f, 0.0f);
        setZIndex(1000);
        if (this.backdrop != null) {
            this.backdrop.setWidth(GameController.screenWidth.intValue());
            this.backdrop.setHeight(GameController.screenHeight.intValue());
            this.backdrop.setPosition(0.0f, 0.0f);
        }

        panelWidth = GameController.screenWidth.intValue();
        // Caps the panel at 450 density-scaled units: with density 2 the cap is 900, so a
        // 1080-wide screen gets 900 and a 720-wide one keeps 720.
        float maxWidth = 450.0f * GameController.getDensity();
        if (panelWidth > maxWidth) {
            panelWidth = maxWidth;
        }
        this.appNameLabel.setHeight(this.appNameLabel.getPrefHeight());
        // Leaves textSize plus two gaps on each side, the same x the text blocks use, so they sit
        // centered.
        this.topLabel.setWidth(panelWidth - (float)GameController.gap * 4.0f - GameController.textSize * 2.0f);
        this.topLabel.setHeight(this.topLabel.getPrefHeight());
        this.captionLabel.setWidth(this.topLabel.getWidth());
        this.captionLabel.setHeight(this.captionLabel.getPrefHeight());
        this.privacyLinkLabel.setWidth(this.topLabel.getWidth());
        this.privacyLinkLabel.setHeight(this.privacyLinkLabel.getPrefHeight());
        float buttonHeight = GameController.unitSize;
        doubleGap = (float)GameController.gap * 2.0f;
        // The full height adds doubleGap above the top text, caption, link and button (eight gaps
        // in all) to a base of textSize plus gap at the top and bottom, the taller of icon and
        // name, and one gap after each block.
        maxHeight = GameController.textSize + (float)GameController.gap + Math.max(this.appNameLabel.getHeight(), this.icon.getHeight()) + (float)GameController.gap + doubleGap + this.topLabel.getHeight() + (float)GameController.gap + doubleGap + this.captionLabel.getHeight() + (float)GameController.gap + doubleGap + this.privacyLinkLabel.getHeight() + (float)GameController.gap + doubleGap + buttonHeight + (float)GameController.gap + GameController.textSize;
        // Drop the extra spacing when the full layout does not fit the screen height.
        if ((float)GameController.screenHeight.intValue() < maxHeight) {
            maxHeight = GameController.textSize + (float)GameController.gap + Math.max(this.appNameLabel.getHeight(), this.icon.getHeight()) + (float)GameController.gap + 0.0f + this.topLabel.getHeight() + (float)GameController.gap + 0.0f + this.captionLabel.getHeight() + (float)GameController.gap + 0.0f + this.privacyLinkLabel.getHeight() + (float)GameController.gap + 0.0f + buttonHeight + (float)GameController.gap + GameController.textSize;
            // Zeroing doubleGap also removes that spacing from the positions below, so the stack
            // matches the reduced height.
            doubleGap = 0.0f;
        }
        this.content.setWidth(panelWidth);
        this.content.setHeight(maxHeight);
        this.content.setPosition((int)(((float)GameController.screenWidth.intValue() - this.content.getWidth()) / 2.0f), (int)(((float)GameController.screenHeight.intValue() - this.content.getHeight()) / 2.0f));
        this.logoImage.setSize(this.content.getWidth(), this.content.getHeight());
        this.logoImage.setPosition(0.0f, 0.0f);
        // Icon and name are centered together as one row with a gap between them; the taller of
        // the two touches the top margin and the shorter is centered against it. Example: a name
        // 40 high and an icon 20 high below row top T put the name at T-40 and the icon at T-30,
        // spanning T-30 to T-10.
        this.icon.setPosition((int)((panelWidth - this.appNameLabel.getWidth() - (float)GameController.gap - this.icon.getWidth()) / 2.0f), (int)(this.content.getHeight() - GameController.textSize - (float)GameController.gap - (this.icon.getHeight() > this.appNameLabel.getHeight() ? this.icon.getHeight() : this.icon.getHeight() + (this.appNameLabel.getHeight() - this.icon.getHeight()) / 2.0f)));
        this.appNameLabel.setPosition((int)((float)this.icon.getWidth() + (float)GameController.gap + (panelWidth - this.appNameLabel.getWidth() - (float)GameController.gap - this.icon.getWidth()) / 2.0f), (int)(this.content.getHeight() - GameController.textSize - (float)GameController.gap - (this.appNameLabel.getHeight() > this.icon.getHeight() ? this.appNameLabel.getHeight() : this.appNameLabel.getHeight() + (this.icon.getHeight() - this.appNameLabel.getHeight()) / 2.0f)));
        // Placed below whichever of icon and name is taller, because that one's y is the bottom of
        // the row.
        this.topLabel.setPosition((int)(GameController.textSize + (float)GameController.gap * 2.0f), (int)((this.icon.getHeight() > this.appNameLabel.getHeight() ? this.icon.getY() : this.appNameLabel.getY()) - (float)GameController.gap - doubleGap - this.topLabel.getHeight()));
        this.captionLabel.setPosition((int)this.topLabel.getX(), (int)(this.topLabel.getY() - (float)GameController.gap - this.captionLabel.getHeight() - doubleGap));
        this.privacyLinkLabel.setPosition((int)this.topLabel.getX(), (int)(this.captionLabel.getY() - (float)GameController.gap - this.privacyLinkLabel.getHeight() - doubleGap));
        this.agreeButton.setHeight(buttonHeight);
        // The button is centered by its own width and placed one gap plus doubleGap below the
        // link.
        this.agreeButton.setPosition((int)(((float)this.content.getWidth() - this.agreeButton.getWidth()) / 2.0f), (int)(this.privacyLinkLabel.getY() - (float)GameController.gap - buttonHeight - doubleGap));
    }

    /**
     * layout runs first so the content is positioned before it becomes visible, and animateIn then
     * blocks agree until its fade ends.
     */
    public void show() {
        this.layout();
        this.animateIn();
    }

}
