/*
 * Modal dialog for getting hints, drawn over a translucent full-screen layer: a caption and three
 * buttons for free hints, for hints earned by a rewarded video, and for closing. showModal starts
 * a one-second java.util.Timer that refreshes the free-hint countdown on the render thread, then
 * lays out the dialog with resize and fades it in; hide cancels that timer and fades out. The
 * volatile active flag is true only from the end of the fade-in until hide. It gates every button
 * and tells the ad-polling timer thread to stop. The free-hint wait comes from the stored
 * DATE_FREE_SECONDS setting, which updateStates caches in lastDate and initBtnGetFree reads.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IShowMessageHint;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ShowMessageHint extends Group implements IShowMessageHint {
    /**
     * Full-screen backdrop sized in resize; grMain holds the white panel, caption and buttons and
     * is the part that fades.
     */
    private final ActorSprite gray;
    private final Group grMain;
    private final Image imageWhite;
    private final TextButton btnBack;
    private final Label lbCaption0;
    private final TextButton btnGetFree;
    private final TextButton btnShowAd;
    /**
     * Created by showModal, so hide expects showModal to have run first.
     */
    private Timer timer;
    /**
     * Volatile because it is written on the render thread and read by the ad-polling TimerTask on
     * its Timer's own thread.
     */
    private volatile boolean active = false;
    /**
     * Cached DATE_FREE_SECONDS setting; initBtnGetFree computes the remaining wait from it.
     */
    private String lastDate;
    /**
     * Set through isBanner; when true, resize centres the panel over a height reduced by
     * BANNER_HEIGHT.
     */
    private boolean isBanner = false;

    protected ShowMessageHint() {
        super();
        gray = new ActorSprite(TM.getInstance().gray_transparent);
        addActor(gray);

        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        btnBack = new TextButton(P.getString("BTN_CLOSE"), Styles.button());
        btnBack.setTransform(true);
        btnBack.setZIndex(1000);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while the dialog is fading in or out.
                if (active) {
                    P.playSoundClick();
                    actionCancel();
                }
            }
        });
        grMain.addActor(btnBack);

        // The label wraps so a long translation stays inside the button.
        btnGetFree = new TextButton(" " + P.getString("BTN_GET_FREE") + " ", Styles.button());
        btnGetFree.setTransform(true);
        btnGetFree.getLabel().setWrap(true);
        btnGetFree.setZIndex(1000);
        btnGetFree.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    actionGetFree();
                }
            }
        });
        grMain.addActor(btnGetFree);

        btnShowAd = new TextButton(" " + P.getString("BTN_SHOW_AD") + " ", Styles.button());
        btnShowAd.setTransform(true);
        btnShowAd.setZIndex(1000);
        btnShowAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    actionShowAd();
                }
            }
        });
        grMain.addActor(btnShowAd);

        lbCaption0 = new Label(P.getString("HINT_CAPTION0"), Styles.labelBold());
        lbCaption0.setWrap(true);
        lbCaption0.setAlignment(Align.center);
        grMain.addActor(lbCaption0);
        // updateStates must run before initBtnGetFree, which reads the lastDate it sets; otherwise
        // lastDate would still be null on the first read.
        updateStates();
        initBtnGetFree();
        setTransform(false);
    }

    /**
     * Grants P.HINTS_FREE hints and lets actionUpdateHints refresh the count, then disables the
     * button and re-reads lastDate so the next tick of showModal's timer computes the wait from
     * the updated setting.
     */
    private void actionGetFree() {
        P.playSoundClick();
        P.sendEvent(AnalyticEvents.HINTS_GET_FREE);
        Utils.addHintsForFree(P.HINTS_FREE);
        actionUpdateHints();
        btnGetFree.setDisabled(true);
        btnGetFree.setTouchable(Touchable.disabled);
        updateStates();
    }

    /**
     * On iOS the video is requested and shown only if it is ready at once, with no loading state
     * or retry; elsewhere the button switches to a disabled LOADING state while a poller waits for
     * the outcome.
     */
    private void actionShowAd() {
        P.playSoundClick();
        P.sendEvent(AnalyticEvents.HINTS_CLICK_ON_ADS);
        if (P.isIOS()) {
            P.loadRewardedVideo();
            if (P.isReadyRewardedVideo()) {
                P.showRewardedVideo(() -> {
                    P.sendEvent(AnalyticEvents.HINTS_GET_FOR_AD);
                    Utils.addHintsForAd(P.HINTS_FOR_AD);
                });
            }
        } else {
            P.loadRewardedVideo();
            btnShowAd.setText(P.getString("LOADING"));
            btnShowAd.setDisabled(true);
            btnShowAd.setTouchable(Touchable.disabled);
            Gdx.app.postRunnable(() -> {
                // Poll every 100 ms until the rewarded video is ready, fails, or the dialog closes
                Timer adTimer = new Timer();
                // Delay 0 and period 100 ms, so the first check is immediate; run executes on the
                // Timer thread, so every UI change is posted back to the render thread.
                adTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each of the three endings cancels adTimer and restores the button's text
                        // and touchability; only the ready case shows the video.
                        if (active) {
                            if (P.isReadyRewardedVideo()) {
                                adTimer.cancel();
                                Gdx.app.postRunnable(() -> {
                                    // Inside this lambda, this is the TimerTask, so the reward
                                    // callback is the task's own giveAdReward, which grants the
                                    // same reward as the iOS path.
                                    P.showRewardedVideo(this::giveAdReward);
                                    btnShowAd.setText(P.getString("BTN_SHOW_AD"));
                                    btnShowAd.setDisabled(false);
                                    btnShowAd.setTouchable(Touchable.enabled);
                                });
                            } else if (P.failedToLoadRewardedVideo()) {
                                adTimer.cancel();
                                Gdx.app.postRunnable(() -> {
                                    btnShowAd.setText(P.getString("BTN_SHOW_AD"));
                                    btnShowAd.setDisabled(false);
                                    btnShowAd.setTouchable(Touchable.enabled);
                                    // The button stays usable, so the user can try loading again.
                                    P.info(P.getString("NO_ADS"));
                                });
                            }
                        } else {
                            // The dialog was hidden, so polling stops without showing the video.
                            adTimer.cancel();
                            Gdx.app.postRunnable(() -> {
                                btnShowAd.setText(P.getString("BTN_SHOW_AD"));
                                btnShowAd.setDisabled(false);
                                btnShowAd.setTouchable(Touchable.enabled);
                            });
                        }
                    }

                    private void giveAdReward() {
                        P.sendEvent(AnalyticEvents.HINTS_GET_FOR_AD);
                        Utils.addHintsForAd(P.HINTS_FOR_AD);
                    }
                }, 0, 100);
            });
        }
    }

    /**
     * A positive wait disables the button and appends the remaining seconds as formatted by
     * Utils.getTimeAsString; zero or less enables it with the plain caption. showModal's timer
     * calls this every second, so the text counts down live.
     */
    private void initBtnGetFree() {
        Long secondsUntilFreeHints = Utils.getSecondsUntilFreeHints(lastDate);
        if (secondsUntilFreeHints > 0) {
            btnGetFree.setDisabled(true);
            btnGetFree.setTouchable(Touchable.disabled);
            btnGetFree.setText(P.getString("BTN_GET_FREE") + P.getString("BTN_GET_FREE_2") + " " +
                    Utils.getTimeAsString(secondsUntilFreeHints));
        } else {
            btnGetFree.setDisabled(false);
            btnGetFree.setTouchable(Touchable.enabled);
            btnGetFree.setText(P.getString("BTN_GET_FREE"));
        }
    }

    /**
     * active stays false until fadeIn's callback runs, so buttons cannot fire mid-fade;
     * fadeOutImmediately makes the fade start from transparent.
     */
    private void startAnimation() {
        active = false;
        Animation.fadeOutImmediately(grMain);
        Animation.fadeIn(grMain, () -> active = true);
    }

    /**
     * Re-reads DATE_FREE_SECONDS after Utils.initTimeToGetFreeSeconds, so lastDate holds the
     * stored value.
     */
    private void updateStates() {
        Utils.initTimeToGetFreeSeconds();
        lastDate = P.dbGetSettings(Settings.DATE_FREE_SECONDS);
    }

    /**
     * Clearing active also ends any ad poll on its next 100 ms tick; action is handed to
     * Animation.fadeOut.
     */
    public void hide(IAction action) {
        timer.cancel();
        active = false;
        Animation.fadeOut(grMain, action);
    }

    @Override
    public void isBanner(boolean isBanner) {
        this.isBanner = isBanner;
    }

    public void resize() {
        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        setZIndex(1000);
        if (gray != null) {
            gray.setWidth(P.CLIENT_WIDTH);
            gray.setHeight(P.CLIENT_HEIGHT);
            gray.setPosition(0, 0);
        }
        lbCaption0.setHeight(lbCaption0.getPrefHeight());
        // All three buttons take the width of the wider of btnGetFree and btnShowAd, so they form
        // one even column.
        float btnMaxSize = btnGetFree.getWidth();
        if (btnShowAd.getWidth() > btnMaxSize) btnMaxSize = btnShowAd.getWidth();
        btnGetFree.setWidth(btnMaxSize);
        btnShowAd.setWidth(btnMaxSize);
        btnBack.setWidth(btnMaxSize);

        // Panel width is the button width plus modal margins and padding; e.g. MODAL_MARGIN 10,
        // MARGIN 5 and buttons 200 give 20 + 200 + 10 = 230, or 240 on iOS with four MARGINs.
        float grWidth = P.MODAL_MARGIN * 2 + btnMaxSize + P.MARGIN * 2;
        if (P.isIOS()) {
            grWidth = (btnMaxSize + P.MODAL_MARGIN * 2) + P.MARGIN * 4;
        }
        grMain.setWidth(grWidth);
        btnBack.setHeight(P.BTN_HEIGHT);
        btnGetFree.setHeight(P.BTN_HEIGHT);
        btnShowAd.setHeight(P.BTN_HEIGHT);

        // e.g. MODAL_MARGIN 10, BTN_HEIGHT 50, caption 40 and MARGIN 5 give 20 + 150 + 40 + 55 =
        // 265.
        float grHeight = P.MODAL_MARGIN * 2 + P.BTN_HEIGHT * 3 +
                lbCaption0.getHeight() + P.MARGIN * 11;

        grMain.setHeight(grHeight);
        grMain.setOrigin(grMain.getWidth() / 2, grMain.getHeight() / 2);
        // Positions are cast to int to land on whole pixels; with a banner the vertical centre is
        // computed without BANNER_HEIGHT, lowering the panel by half of it.
        if (isBanner) {
            grMain.setPosition((int) ((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int) ((P.CLIENT_HEIGHT - grMain.getHeight() - P.BANNER_HEIGHT) / 2));
        } else {
            grMain.setPosition((int) ((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int) ((P.CLIENT_HEIGHT - grMain.getHeight()) / 2));
        }
        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        // The close button sits at the bottom edge; iOS adds one extra MARGIN below it.
        if (P.isIOS()) {
            btnBack.setPosition((int) ((grMain.getWidth() - btnBack.getWidth()) / 2), (int) (P.MARGIN * 2 + P.MODAL_MARGIN));
        } else {
            btnBack.setPosition((int) ((grMain.getWidth() - btnBack.getWidth()) / 2), (int) (P.MARGIN + P.MODAL_MARGIN));
        }
        btnBack.setZIndex(100);
        grMain.addActor(btnBack);

        lbCaption0.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - P.MARGIN * 2);
        // Layout runs top-down: caption against the top edge, btnGetFree four MARGINs below it,
        // btnShowAd one MARGIN below that.
        lbCaption0.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), (int) (grMain.getHeight() - P.MARGIN - lbCaption0.getHeight() - P.MODAL_MARGIN));

        btnGetFree.setPosition((int) ((grMain.getWidth() - btnGetFree.getWidth()) / 2), (int) (lbCaption0.getY() - btnGetFree.getHeight() - P.MARGIN * 4));
        // Using btnGetFree's width to centre btnShowAd gives the same x, since both widths were
        // set to btnMaxSize.
        btnShowAd.setPosition((int) ((grMain.getWidth() - btnGetFree.getWidth()) / 2), (int) (btnGetFree.getY() - btnShowAd.getHeight() - P.MARGIN));
    }

    /**
     * The countdown timer starts before layout and fade-in, so the button text is current when the
     * dialog appears.
     */
    public void showModal() {
        // Refreshes the countdown label every second on the render thread. Exceptions are
        // reported, not thrown, so a failed refresh does not end the app.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Gdx.app.postRunnable(() -> {
                    try {
                        initBtnGetFree();
                        Gdx.graphics.requestRendering();
                    } catch (Exception e) {
                        P.sendError(com.quavoto.scanword.collection.enums.Error.tmr, e.getMessage());
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
        resize();
        startAnimation();
    }
}
