/*
 * Builds a full-screen debug overlay: a dimming sprite covers the client area, and a centred panel
 * holds a caption, nine checkbox rows and three buttons. Each checkbox row mirrors one Debug flag.
 * Through CheckBoxListener, each checkbox calls a private handler that passes its checked state to
 * the matching Debug setter. The three buttons call methods that this abstract class does not
 * define, so a concrete subclass supplies them. showModal lays everything out from the P
 * dimensions and then fades the panel in. The active flag, shared by the fade callbacks and the
 * button handlers, keeps button clicks from acting until the fade-in has finished.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IDialogDebug;
import com.quavoto.scanword.collection.listeners.CheckBoxListener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;

public abstract class DialogDebug extends Group implements IDialogDebug {

    /**
     * Gate for the three button handlers. It is false while a fade runs, so taps during an
     * animation are ignored. The checkbox handlers do not read it.
     */
    private boolean active = false;
    /**
     * Dimming layer sized to the whole client area in resize. It draws behind grMain because it is
     * added first.
     */
    private final ActorSprite gray;
    /**
     * Centred panel that holds every control. The fades act on this group, so the dimming layer
     * stays visible throughout.
     */
    private final Group grMain;
    private final Image imageWhite;
    private final TextButton btnOk;
    private final TextButton btnTestAd;
    private final TextButton btnGetHints;
    private final Label lbCaption;

    private final Label lbShowLogs;
    private final CheckBox cbShowLogs;

    private final Label lbShowAdsLogs;
    private final CheckBox cbShowAdsLogs;

    private final Label lbShowConsentLogs;
    private final CheckBox cbShowConsentLogs;

    private final Label lbTestScans;
    private final CheckBox cbTestScans;

    private final Label lbTestDownload;
    private final CheckBox cbTestDownload;

    private final Label lbRecordingVideo;
    private final CheckBox cbRecordingVideo;

    private final Label lbShowButtonTime;
    private final CheckBox cbShowButtonTime;

    private final Label lbTestAds;
    private final CheckBox cbTestAds;

    private final Label lbTableDebug;
    private final CheckBox cbTableDebug;

    protected DialogDebug() {

        gray = new ActorSprite(TM.getInstance().gray_transparent);
        addActor(gray);

        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        btnOk = new TextButton("ОК", Styles.button());
        btnOk.setTransform(true);
        btnOk.setZIndex(1000);
        // Clicks are dropped unless active is true. actionCancel is not defined in this class, so
        // a concrete subclass supplies it.
        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    actionCancel();
                }
            }
        });
        grMain.addActor(btnOk);

        btnTestAd = new TextButton("Debugger", Styles.button());
        btnTestAd.setTransform(true);
        btnTestAd.setZIndex(1000);
        // Although labelled Debugger, this button calls actionTestAd, which a subclass supplies.
        btnTestAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    actionTestAd();
                }
            }
        });
        grMain.addActor(btnTestAd);

        btnGetHints = new TextButton("1000 hints", Styles.button());
        btnGetHints.setTransform(true);
        btnGetHints.setZIndex(1000);
        btnGetHints.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    actionGetHints();
                }
            }
        });
        grMain.addActor(btnGetHints);

        lbCaption = new Label("Debug mode", Styles.labelBold());
        lbCaption.setAlignment(Align.center);
        lbCaption.setWrap(true);
        grMain.addActor(lbCaption);

        lbShowLogs = new Label("Show logs", Styles.label());

        cbShowLogs = new CheckBox("", Styles.check());
        // Each checkbox starts from the current Debug flag, so the dialog opens showing the live
        // settings. The flag is read only here, at construction; resize and showModal do not read
        // it again.
        cbShowLogs.setChecked(Debug.SHOW_LOGS);
        cbShowLogs.addListener(new CheckBoxListener(this::actionShowLogs));

        grMain.addActor(lbShowLogs);
        grMain.addActor(cbShowLogs);

        lbShowAdsLogs = new Label("Show ads logs", Styles.label());

        cbShowAdsLogs = new CheckBox("", Styles.check());
        cbShowAdsLogs.setChecked(Debug.SHOW_ADS_LOGS);
        cbShowAdsLogs.addListener(new CheckBoxListener(this::actionShowAdsLogs));

        grMain.addActor(lbShowAdsLogs);
        grMain.addActor(cbShowAdsLogs);

        lbShowConsentLogs = new Label("Show consent logs", Styles.label());

        cbShowConsentLogs = new CheckBox("", Styles.check());
        cbShowConsentLogs.setChecked(Debug.SHOW_CONSENT_LOGS);
        cbShowConsentLogs.addListener(new CheckBoxListener(this::actionShowConsentLogs));

        grMain.addActor(lbShowConsentLogs);
        grMain.addActor(cbShowConsentLogs);

        lbTestScans = new Label("Test scans are available", Styles.label());

        cbTestScans = new CheckBox("", Styles.check());
        cbTestScans.setChecked(Debug.TEST_SCANS);
        cbTestScans.addListener(new CheckBoxListener(this::actionTestScans));

        grMain.addActor(lbTestScans);
        grMain.addActor(cbTestScans);

        lbTestDownload = new Label("Download all scans", Styles.label());

        cbTestDownload = new CheckBox("", Styles.check());
        cbTestDownload.setChecked(Debug.TEST_DOWNLOAD);
        cbTestDownload.addListener(new CheckBoxListener(this::actionTestDownload));

        grMain.addActor(lbTestDownload);
        grMain.addActor(cbTestDownload);

        lbRecordingVideo = new Label("Recording video mode (hide banner)", Styles.label());

        cbRecordingVideo = new CheckBox("", Styles.check());
        cbRecordingVideo.setChecked(Debug.RECORDING_VIDEO);
        cbRecordingVideo.addListener(new CheckBoxListener(this::actionRecordingVideo));

        grMain.addActor(lbRecordingVideo);
        grMain.addActor(cbRecordingVideo);

        lbShowButtonTime = new Label("Show time on btn press", Styles.label());

        cbShowButtonTime = new CheckBox("", Styles.check());
        cbShowButtonTime.setChecked(Debug.SHOW_BUTTON_TIME);
        cbShowButtonTime.addListener(new CheckBoxListener(this::actionShowButtonTime));

        // In this row the checkbox is added before its label, unlike the other rows. This changes
        // only draw order, because resize positions both actors explicitly.
        grMain.addActor(cbShowButtonTime);
        grMain.addActor(lbShowButtonTime);

        lbTestAds = new Label("Do not use ADS", Styles.label());

        cbTestAds = new CheckBox("", Styles.check());
        cbTestAds.setChecked(Debug.TEST_ADS);
        cbTestAds.addListener(new CheckBoxListener(this::actionTestAds));

        grMain.addActor(lbTestAds);
        grMain.addActor(cbTestAds);

        lbTableDebug = new Label("Table debug mode", Styles.label());

        cbTableDebug = new CheckBox("", Styles.check());
        cbTableDebug.setChecked(Debug.TABLE_DEBUG);
        cbTableDebug.addListener(new CheckBoxListener(this::actionTableDebug));

        grMain.addActor(lbTableDebug);
        grMain.addActor(cbTableDebug);

        // With transform off, scene2d draws this outer group's children without applying a group
        // matrix, so scale or rotation on this group is ignored. The panel keeps its own
        // transform, which pivots on the origin set in resize.
        setTransform(false);
    }

    /**
     * Each handler reads the checkbox's state at the time of the change and forwards that boolean
     * to Debug. None of the handlers checks active, so toggles take effect even during an
     * animation.
     */
    private void actionRecordingVideo() {
        Debug.changeRecordingVideo(cbRecordingVideo.isChecked());
    }

    private void actionShowAdsLogs() {
        Debug.changeShowAdsLogs(cbShowAdsLogs.isChecked());
    }

    private void actionShowButtonTime() {
        Debug.changeShowButtonTime(cbShowButtonTime.isChecked());
    }

    private void actionShowConsentLogs() {
        Debug.changeShowConsentLogs(cbShowConsentLogs.isChecked());
    }

    private void actionShowLogs() {
        Debug.changeShowLogs(cbShowLogs.isChecked());
    }

    private void actionTableDebug() {
        Debug.changeTableDebug(cbTableDebug.isChecked());
    }

    private void actionTestAds() {
        Debug.changeTestAds(cbTestAds.isChecked());
    }

    private void actionTestDownload() {
        Debug.changeTestDownload(cbTestDownload.isChecked());
    }

    private void actionTestScans() {
        Debug.changeTestScans(cbTestScans.isChecked());
    }

    /**
     * Snaps the panel to fully faded out, then fades it in. active turns true only in the fade-in
     * callback, so the buttons stay inert until the panel has fully appeared.
     */
    private void startAnimation() {
        active = false;
        Animation.fadeOutImmediately(grMain);
        Animation.fadeIn(grMain, () -> active = true);
    }

    /**
     * Disables the buttons and fades the panel out. In the completion callback, active is set back
     * to true before the caller's action runs.
     */
    public void hide(IAction action) {
        active = false;
        Animation.fadeOut(grMain, () -> {
            active = true;
            action.action();
        });
    }

    /**
     * Recomputes the whole layout from the P dimensions. showModal calls it before every opening.
     */
    public void resize() {
        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        // A z-index above the parent's child count moves this group to the end of its parent's
        // children, so it draws over its siblings.
        setZIndex(1000);

        if (gray != null) {
            gray.setWidth(P.CLIENT_WIDTH);
            gray.setHeight(P.CLIENT_HEIGHT);
            gray.setPosition(0, 0);
        }

        // The panel is the content width minus one MARGIN on each side, and buttons are twice as
        // wide as they are tall. Example: CONTENT_WIDTH 720 and MARGIN 10 give a 700-wide panel,
        // and BTN_HEIGHT 60 gives 120 by 60 buttons.
        grMain.setWidth(P.CONTENT_WIDTH - P.MARGIN * 2f);
        final float btnHeight = P.BTN_HEIGHT;
        final float btnWidth = btnHeight * 2f;

        // Every label shares the caption's width: the panel width minus MODAL_MARGIN and two
        // MARGINs on each side. With MODAL_MARGIN 20 that is 700 - 40 - 40 = 620. Widths are set
        // before heights because the caption wraps, so its preferred height depends on its width.
        lbCaption.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2f - P.MARGIN * 4f);
        lbShowLogs.setWidth(lbCaption.getWidth());
        lbShowAdsLogs.setWidth(lbCaption.getWidth());
        lbShowConsentLogs.setWidth(lbCaption.getWidth());
        lbTestScans.setWidth(lbCaption.getWidth());
        lbTestDownload.setWidth(lbCaption.getWidth());
        lbRecordingVideo.setWidth(lbCaption.getWidth());
        lbShowButtonTime.setWidth(lbCaption.getWidth());
        lbTestAds.setWidth(lbCaption.getWidth());
        lbTableDebug.setWidth(lbCaption.getWidth());

        lbCaption.setHeight(lbCaption.getPrefHeight());
        lbShowLogs.setHeight(lbShowLogs.getPrefHeight());
        lbShowAdsLogs.setHeight(lbShowAdsLogs.getPrefHeight());
        lbShowConsentLogs.setHeight(lbShowConsentLogs.getPrefHeight());
        lbTestScans.setHeight(lbTestScans.getPrefHeight());
        lbTestDownload.setHeight(lbTestDownload.getPrefHeight());
        lbRecordingVideo.setHeight(lbRecordingVideo.getPrefHeight());
        lbShowButtonTime.setHeight(lbShowButtonTime.getPrefHeight());
        lbTestAds.setHeight(lbTestAds.getPrefHeight());
        lbTableDebug.setHeight(lbTableDebug.getPrefHeight());

        // The panel height comes from the content height alone, not from the number of rows. The
        // panel is centred on whole units, and its origin is placed at its middle so any scaling
        // pivots there.
        float realHeight = P.CONTENT_HEIGHT - P.MARGIN * 2f;
        grMain.setHeight(realHeight);
        grMain.setPosition((int) ((P.CLIENT_WIDTH - grMain.getWidth()) / 2f),
                (int) ((P.CLIENT_HEIGHT - grMain.getHeight()) / 2f));
        grMain.setOrigin(grMain.getWidth() / 2f, grMain.getHeight() / 2f);

        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        // In scene2d, adding a child the group already holds moves it to the end of grMain's
        // children. After each resize, therefore, every button draws above the background and the
        // labels. The OK button sits at the bottom-left, inset by MARGIN plus MODAL_MARGIN.
        btnOk.setSize(btnWidth, btnHeight);
        btnOk.setPosition(
                (int) (P.MARGIN + P.MODAL_MARGIN),
                (int) (P.MARGIN + P.MODAL_MARGIN));
        btnOk.setZIndex(100);
        grMain.addActor(btnOk);

        btnTestAd.setSize(btnWidth, btnHeight);
        // The Debugger button sits at the bottom-right with the same inset. With the example
        // numbers, x = 700 - 120 - 10 - 20 = 550.
        btnTestAd.setPosition(
                (int) (grMain.getWidth() - btnWidth - P.MARGIN - P.MODAL_MARGIN),
                (int) (P.MARGIN + P.MODAL_MARGIN));
        btnTestAd.setZIndex(100);
        grMain.addActor(btnTestAd);

        btnGetHints.setSize(btnWidth, btnHeight);
        // This button sits one MARGIN to the left of the Debugger button, so btnTestAd must be
        // positioned first. With the example numbers, x = 550 - 10 - 120 = 420.
        btnGetHints.setPosition(
                (int) (btnTestAd.getX() - P.MARGIN - btnTestAd.getWidth()),
                (int) (P.MARGIN + P.MODAL_MARGIN));
        btnGetHints.setZIndex(100);
        grMain.addActor(btnGetHints);

        // The caption's top edge sits MODAL_MARGIN plus two MARGINs below the panel's top.
        lbCaption.setPosition(
                (int) (P.MODAL_MARGIN + P.MARGIN),
                (int) (grMain.getHeight() - P.MODAL_MARGIN - P.MARGIN * 2f - lbCaption.getHeight()));

        // y is the bottom of the first row, four MARGINs below the caption. Each later row is
        // lower by one checkbox height plus MARGIN.
        float y = lbCaption.getY() - P.MARGIN * 4f - lbShowLogs.getHeight();

        float space = cbShowLogs.getHeight() + P.MARGIN;

        cbShowLogs.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        // Each label starts one MARGIN to the right of its checkbox and is raised by half a MARGIN
        // to line up with it.
        lbShowLogs.setPosition((int) (cbShowLogs.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbShowAdsLogs.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbShowAdsLogs.setPosition((int) (cbShowAdsLogs.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbShowConsentLogs.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbShowConsentLogs.setPosition((int) (cbShowConsentLogs.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        // Rows are placed in a different order from construction here: the button-time row comes
        // fourth.
        y -= space;
        cbShowButtonTime.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbShowButtonTime.setPosition((int) (cbShowButtonTime.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbTestScans.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbTestScans.setPosition((int) (cbTestScans.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbTestDownload.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbTestDownload.setPosition((int) (cbTestDownload.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbRecordingVideo.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbRecordingVideo.setPosition((int) (cbRecordingVideo.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbTestAds.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbTestAds.setPosition((int) (cbTestAds.getRight() + P.MARGIN), P.MARGIN / 2f + y);

        y -= space;
        cbTableDebug.setPosition((int) (P.MODAL_MARGIN + P.MARGIN), y);
        lbTableDebug.setPosition((int) (cbTableDebug.getRight() + P.MARGIN), y + P.MARGIN / 2f);
    }

    /**
     * Layout runs before the fade-in, so the panel fades in already at its final size and
     * position.
     */
    public void showModal() {
        resize();
        startAnimation();
    }
}
