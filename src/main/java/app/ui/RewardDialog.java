/*
 * Popup that offers hints either free on a cooldown or for watching an ad. show starts a
 * one-second timer that refreshes the free button's countdown on the render thread, then lays out
 * and fades in. The shared enabled flag makes clicks count only between the end of the fade-in and
 * the start of hide. On non-iOS platforms the ad button switches to loading and hands control to
 * AdButtonPoller, which reads that flag from its timer thread and restores the button. hide
 * cancels the refresh timer, so show must run before it.
 */
package app.ui;

import app.code.PrefKey;

import app.dialog.Callback;
import app.dialog.PopupDialog;

import app.util.ActorEffects;
import app.util.App;
import app.util.GameController;
import app.util.ScanwordHelper;
import app.util.Skins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Timer;
import java.util.TimerTask;

import app.code.AnalyticsEvent;
import app.code.Command;

public abstract class RewardDialog extends Group implements PopupDialog {
    private boolean compact = false;
    /**
     * Volatile because AdButtonPoller reads it from its timer thread while clicks and animations
     * change it on the render thread.
     */
    private volatile boolean enabled = false;
    private final RegionWidget background = new RegionWidget(App.instance().dimRegion);
    private final Group content;
    /**
     * Refresh timer, created in show and cancelled in hide.
     */
    private Timer timer;
    private final Image frame;
    private final TextButton closeButton, freeButton, adButton;
    private final Label hintLabel;
    /**
     * Stored setting read by refreshFreeDate; refreshFreeButton measures the seconds left until
     * it.
     */
    private String freeDate;

    protected RewardDialog() {
        addActor(background);
        content = new Group();
        addActor(content);

        frame = new Image(App.instance().panelRegion);
        frame.setZIndex(100);
        content.addActor(frame);

        // Initialize close button
        closeButton = new TextButton(GameController.translate("BTN_CLOSE"), Skins.buttonStyle());
        closeButton.setTransform(true);
        closeButton.setZIndex(1000);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (enabled) {
                    GameController.playClick();
                    close();
                }
            }
        });
        content.addActor(closeButton);

        freeButton = new TextButton(" " + GameController.translate("BTN_GET_FREE") + " ", Skins.buttonStyle());
        freeButton.setTransform(true);
        freeButton.getLabel().setWrap(true);
        freeButton.setZIndex(1000);

        freeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (enabled) {
                    claimFreeReward();
                }
            }
        });
        content.addActor(freeButton);

        adButton = new TextButton(" " + GameController.translate("BTN_SHOW_AD") + " ", Skins.buttonStyle());
        adButton.setTransform(true);
        adButton.setZIndex(1000);

        adButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (enabled) {
                    showAd();
                }
            }
        });
        content.addActor(adButton);

        hintLabel = new Label(GameController.translate("HINT_CAPTION0"), Skins.hintLabelStyle());
        hintLabel.setWrap(true);
        hintLabel.setAlignment(Align.center);
        content.addActor(hintLabel);

        // Loads the stored date before the button state is computed from it.
        refreshFreeDate();
        refreshFreeButton();
        setTransform(false);
    }

    // Accessors used by AdButtonPoller
    boolean isEnabled() {
        return enabled;
    }

    TextButton getAdButton() {
        return adButton;
    }

    private void claimFreeReward() {
        GameController.playClick();
        GameController.logEvent(AnalyticsEvent.HINTS_GET_FREE);
        // After the hints are added and the date extended, the button is disabled at once and the
        // date reloaded, so the next timer tick shows the new countdown instead of re-enabling it.
        ScanwordHelper.addHintsAndExtendDate(GameController.DEFAULT_FIVE_ALIAS);
        onHintsClaimed();
        freeButton.setDisabled(true);
        freeButton.setTouchable(Touchable.disabled);
        refreshFreeDate();
    }

    private void showAd() {
        GameController.playClick();
        GameController.logEvent(AnalyticsEvent.HINTS_CLICK_ON_ADS);

        // On iOS the interstitial is shown at once, but only if it is ready; otherwise the click
        // only logs and hides the banner.
        if (GameController.isIos()) {
            GameController.hideBanner();
            if (GameController.isInterstitialReady()) {
                GameController.showAd(RewardDialog::grantAdReward);
            }
        } else {
            GameController.hideBanner();
            // The button stays disabled with a loading text until AdButtonPoller restores it on
            // the render thread.
            adButton.setText(GameController.translate("LOADING"));
            adButton.setDisabled(true);
            adButton.setTouchable(Touchable.disabled);
            Gdx.app.postRunnable(this::startAdPolling);
        }
    }

    private void refreshFreeButton() {
        Long remaining = ScanwordHelper.secondsUntil(freeDate);
        // A positive remainder disables the button and appends the formatted wait to its text;
        // zero or less enables it with the plain caption.
        if (remaining > 0) {
            freeButton.setDisabled(true);
            freeButton.setTouchable(Touchable.disabled);
            freeButton.setText(GameController.translate("BTN_GET_FREE") + GameController.translate("BTN_GET_FREE_2") + " " + ScanwordHelper.formatDuration(remaining));
        } else {
            freeButton.setDisabled(false);
            freeButton.setTouchable(Touchable.enabled);
            freeButton.setText(GameController.translate("BTN_GET_FREE"));
        }
    }

    private static void grantAdReward() {
        GameController.logEvent(AnalyticsEvent.HINTS_GET_FOR_AD);
        ScanwordHelper.addHints(GameController.DEFAULT_FIVE);
    }

    private void startAdPolling() {
        Timer timer = new Timer();
        // The poller gets the Timer it runs on, so it can cancel it. The first check runs at once,
        // then every 100 ms.
        timer.schedule(new AdButtonPoller(this, timer), 0L, 100L);
    }

    private void enableButtons() {
        enabled = true;
    }

    private void animateIn() {
        // Clicks stay ignored during the fade-in; enableButtons runs as its end callback.
        enabled = false;
        ActorEffects.fadeOutInstant(content);
        ActorEffects.fadeInThen(content, this::enableButtons);
    }

    private void refreshFreeDate() {
        ScanwordHelper.initFreeDate();
        freeDate = GameController.getSetting(PrefKey.DATE_FREE_SECONDS);
    }

    public void hide(Callback callback) {
        // Requires show to have run, because the refresh timer is created there. Clearing enabled
        // also makes a running AdButtonPoller restore the ad button and stop on its next tick.
        timer.cancel();
        enabled = false;
        ActorEffects.fadeOutThen(content, callback);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    // Layout the dialog
    public void layout() {
        setSize(GameController.screenWidth, GameController.screenHeight);
        setPosition(0, 0);
        setZIndex(1000);

        if (background != null) {
            background.setWidth(GameController.screenWidth);
            background.setHeight(GameController.screenHeight);
            background.setPosition(0, 0);
        }

        hintLabel.setHeight(hintLabel.getPrefHeight());
        // All three buttons take the width of the wider of the free and ad buttons, as they are at
        // this moment.
        float width = freeButton.getWidth();
        if (adButton.getWidth() > width) {
            width = adButton.getWidth();
        }
        freeButton.setWidth(width);
        adButton.setWidth(width);
        closeButton.setWidth(width);

        // The content width adds two text margins and two gaps around the buttons, or four gaps on
        // iOS.
        float contentWidth = width + GameController.textSize * 2f + GameController.gap * 2f;
        if (GameController.isIos()) {
            contentWidth = ((width + GameController.textSize * 2f) + GameController.gap * 4f);
        }

        content.setWidth(contentWidth);

        // Set heights for all elements
        closeButton.setHeight(GameController.unitSize);
        freeButton.setHeight(GameController.unitSize);
        adButton.setHeight(GameController.unitSize);

        // Three button rows, two text margins, the hint and eleven gaps. For example, unitSize 50,
        // textSize 20, a 40-high hint and gap 5 give 150 + 40 + 40 + 55 = 285.
        float contentHeight = GameController.unitSize * 3 + GameController.textSize * 2f + hintLabel.getHeight() + GameController.gap * 11;

        content.setHeight(contentHeight);
        content.setOrigin(content.getWidth() / 2, content.getHeight() / 2);

        // In compact mode, subtracting scale before halving lowers the panel by scale / 2, since y
        // grows upward.
        if (compact) {
            content.setPosition((int) ((GameController.screenWidth - content.getWidth()) / 2),
                    (int) ((GameController.screenHeight - content.getHeight() - GameController.scale) / 2));
        } else {
            content.setPosition((int) ((GameController.screenWidth - content.getWidth()) / 2),
                    (int) ((GameController.screenHeight - content.getHeight()) / 2));
        }

        frame.setSize(content.getWidth(), content.getHeight());
        frame.setPosition(0, 0);

        // Position elements
        if (GameController.isIos()) {
            // On iOS the close button sits one extra gap higher.
            closeButton.setPosition((int) ((content.getWidth() - closeButton.getWidth()) / 2), (int) (GameController.gap * 2 + GameController.textSize));
        } else {
            closeButton.setPosition((int) ((content.getWidth() - closeButton.getWidth()) / 2), (int) (GameController.gap + GameController.textSize));
        }
        closeButton.setZIndex(100);
        content.addActor(closeButton);

        // Set up hint label position
        hintLabel.setWidth(content.getWidth() - (GameController.textSize * 2f) - (GameController.gap * 2f));
        hintLabel.setPosition((int) (GameController.textSize + GameController.gap), (int) (content.getHeight() - GameController.gap - hintLabel.getHeight() - GameController.textSize));

        // The free button goes four gaps below the hint and the ad button one gap below it. Both
        // use freeButton's width, which equals adButton's after the widths set above.
        freeButton.setPosition((int) ((content.getWidth() - freeButton.getWidth()) / 2), (int) (hintLabel.getY() - freeButton.getHeight() - GameController.gap * 4));
        adButton.setPosition((int) ((content.getWidth() - freeButton.getWidth()) / 2), (int) (freeButton.getY() - adButton.getHeight() - GameController.gap));
    }

    public void show() {
        // The task runs on the timer thread, so it only posts the button refresh to the render
        // thread and requests a frame, which matters when continuous rendering is off. Errors are
        // logged rather than thrown, so the timer keeps running.
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Gdx.app.postRunnable(() -> {
                        try {
                            refreshFreeButton();
                        } catch (Exception e) {
                            GameController.logError(Command.tmr, e.getMessage());
                        }
                    });

                    Gdx.graphics.requestRendering();
                } catch (Exception e) {
                    GameController.logError(Command.tmr, e.getMessage());
                }
            }
        };
        this.timer = new Timer();
        timer.schedule(task, 0L, 1000L);
        layout();
        animateIn();
    }
}
