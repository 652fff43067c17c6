/*
 * Modal connection test that fades in a panel, requests the scans with IDs 0 to 99 from
 * ScanStorage and shows a spinner until the reply. A correct reply shows an OK icon with a
 * message; otherwise an error icon, the error text and a report button that emails that text.
 * showModal resets earlier results through prepare, lays out with resize and starts the request
 * from the callback given to Animation.fadeIn. The loading and success flags record which of the
 * three result views is showing, so resize can rebuild that view after sizing the panel. Result
 * actors are created once and attached or detached as the state changes.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IShowMessage;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.ScanStorage;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;

import java.util.ArrayList;

public abstract class ShowMessageTestConnection extends Group implements IShowMessage {
    /**
     * IDs "0" through "99", filled in the constructor; startWork expects exactly this many scans
     * back.
     */
    private final ArrayList<String> arrayIDs = new ArrayList<>();
    private final ActorSprite gray;
    private final ActorSprite test_connection_ok;
    private final ActorSprite test_connection_loading;
    private final ActorSprite test_connection_error;
    private final Group grMain;
    private final Image imageWhite;
    private final Label lbCaption;
    private final TextButton btnCancel;
    private final TextButton btnReport;
    private final Label lbOk;
    private final TextArea textError;
    /**
     * Text shown in textError and emailed by the report button; cleared by prepare on each
     * showModal.
     */
    private String error = "";
    /**
     * loading and success choose the view resize redraws: the spinner while loading, the OK view
     * on success, the error view otherwise.
     */
    private boolean loading = false;
    private boolean success = false;

    protected ShowMessageTestConnection() {
        super();
        gray = new ActorSprite(TM.getInstance().gray_transparent);
        addActor(gray);

        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        btnCancel = new TextButton(P.getString("MENU_RETURN"), Styles.button());
        btnCancel.setTransform(true);
        btnCancel.setZIndex(1000);
        btnCancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionCancel();
            }
        });
        grMain.addActor(btnCancel);

        // Not attached here: showError adds it and prepare removes it, so it appears only after a
        // failure.
        btnReport = new TextButton(P.getString("BTN_REPORT"), Styles.button());
        btnReport.setTransform(true);
        btnReport.setZIndex(1000);
        btnReport.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionReport();
            }
        });

        lbCaption = new Label(P.getString("TEST_CAPTION"), Styles.label());
        lbCaption.setAlignment(Align.center);
        grMain.addActor(lbCaption);

        for (int i = 0; i < 100; i++) {
            arrayIDs.add(Integer.toString(i));
        }

        test_connection_ok = new ActorSprite(TM.getInstance().test_connection_ok);
        test_connection_loading = new ActorSprite(TM.getInstance().test_connection_loading);
        test_connection_error = new ActorSprite(TM.getInstance().test_connection_error);
        lbOk = new Label(P.getString("TEST_CONNECTION_OK"), Styles.labelSmall());
        lbOk.setAlignment(Align.center);

        textError = new TextArea("--", Styles.styleError());
        textError.setAlignment(Align.left);
    }

    /**
     * Emails the error text last stored by startWork.
     */
    private void actionReport() {
        P.sendEvent(AnalyticEvents.TEST_CONNECTION_SEND);
        P.sendEmail(error);
    }

    /**
     * Detaches every result actor and clears error so a repeated showModal starts without the
     * previous outcome; removing an actor that is not attached does nothing.
     */
    private void prepare() {
        error = "";
        grMain.removeActor(textError);
        grMain.removeActor(lbOk);
        grMain.removeActor(test_connection_ok);
        grMain.removeActor(test_connection_loading);
        grMain.removeActor(test_connection_error);
        grMain.removeActor(btnReport);
    }

    private void removeProgress() {
        loading = false;
        grMain.removeActor(test_connection_loading);
    }

    /**
     * Also reached from resize whenever neither loading nor success is set.
     */
    private void showError() {
        success = false;
        grMain.addActor(btnReport);
        grMain.addActor(test_connection_error);
        test_connection_error.setPosition((grMain.getWidth() - test_connection_error.getWidth()) / 2,
                lbCaption.getY() - test_connection_error.getHeight() - P.MARGIN * 2);

        // A failure to set the text is reported through P.sendError instead of propagating.
        try {
            textError.setText(P.getString("TEST_CONNECTION_ERROR_PREFIX") + "\n\n" + error);
        } catch (Exception e) {
            P.sendError(com.quavoto.scanword.collection.enums.Error.test_connection, e.getMessage());
        }
        textError.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - P.MARGIN * 2);
        // Fills the space between the cancel button and the error icon; e.g. 450 high,
        // MODAL_MARGIN 20, button 50, icon 64, caption 30 and MARGIN 10 give 450 - 40 - 50 - 64 -
        // 30 - 60 = 206.
        textError.setHeight(grMain.getHeight() - P.MODAL_MARGIN * 2 - btnCancel.getHeight() - test_connection_error.getHeight() - lbCaption.getHeight() - P.MARGIN * 6);
        textError.setPosition(P.MARGIN + P.MODAL_MARGIN, P.MARGIN * 2 + P.MODAL_MARGIN + btnCancel.getHeight());
        // Disabled so the text can be read but not edited.
        textError.setDisabled(true);
        grMain.addActor(textError);
    }

    private void showProgress() {
        grMain.addActor(test_connection_loading);
        test_connection_loading.setPosition((grMain.getWidth() - test_connection_loading.getWidth()) / 2,
                (grMain.getHeight() - test_connection_loading.getHeight()) / 2);
        // Origin at the centre so Animation.spin turns the icon in place.
        test_connection_loading.setOrigin(test_connection_loading.getWidth() / 2,
                test_connection_loading.getHeight() / 2);
        Animation.spin(test_connection_loading);
    }

    private void showSuccess() {
        success = true;
        grMain.addActor(test_connection_ok);
        test_connection_ok.setPosition((int) ((grMain.getWidth() - test_connection_ok.getWidth()) / 2),
                (int) ((grMain.getHeight() - test_connection_ok.getHeight()) / 2));
        lbOk.setWidth(grMain.getWidth() - P.MODAL_MARGIN * 2 - P.MARGIN * 2);
        lbOk.setHeight(lbOk.getPrefHeight());
        lbOk.setPosition(P.MARGIN + P.MODAL_MARGIN, test_connection_ok.getY() - P.MARGIN - lbOk.getHeight());
        grMain.addActor(lbOk);
    }

    /**
     * fadeOutImmediately resets grMain before fadeIn, and action is passed as fadeIn's callback.
     */
    private void startAnimation(IAction action) {
        Animation.fadeOutImmediately(grMain);
        Animation.fadeIn(grMain, action);
    }

    private void startWork() {
        P.sendEvent(AnalyticEvents.TEST_CONNECTION);
        // Requests 100 scans; success means all of them arrived without an error
        ScanStorage.getScansOrError(arrayIDs, (list, error) -> {
            // Clearing loading here keeps a later resize from redrawing the spinner.
            removeProgress();
            if (error.equals("")) {
                if (list.size() == 100) {
                    P.sendEvent(AnalyticEvents.TEST_CONNECTION_OK);
                    showSuccess();
                } else {
                    P.sendEvent(AnalyticEvents.TEST_CONNECTION_ERROR);
                    this.error = P.getString("TEST_CONNECTION_ERROR") + " " + list.size();
                    showError();
                }
            } else {
                P.sendEvent(AnalyticEvents.TEST_CONNECTION_ERROR);
                this.error = error;
                showError();
            }
        });
    }

    public void hide(IAction action) {
        Animation.fadeOut(grMain, action);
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
        float grWidth = P.CLIENT_WIDTH;
        // The panel is capped at 450 density-scaled units each way; e.g. density 2 and width 1080
        // give 900. The height excludes the bottom screen padding before the cap.
        if (grWidth > P.getRealDensity() * 450) grWidth = P.getRealDensity() * 450;
        float grHeight = P.CLIENT_HEIGHT - P.getScreenPadding().getBottom();
        if (grHeight > P.getRealDensity() * 450) grHeight = P.getRealDensity() * 450;

        grMain.setWidth(grWidth);
        grMain.setHeight(grHeight);
        // Centered in the area above the bottom padding.
        grMain.setPosition((int) ((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int) ((P.CLIENT_HEIGHT - P.getScreenPadding().getBottom() - grMain.getHeight()) / 2 + P.getScreenPadding().getBottom()));
        lbCaption.setHeight(lbCaption.getPrefHeight());

        float marginButtons = P.MARGIN;
        if (P.isIOS()) {
            marginButtons = P.MARGIN * 2;
        }
        // Two buttons share the row with three gaps and both modal margins; e.g. width 400, gap 10
        // and MODAL_MARGIN 20 give (400 - 30 - 40) / 2 = 165, then capped at BTN_WIDTH.
        float btnSize = (grWidth - marginButtons * 3 - P.MODAL_MARGIN * 2) / 2;

        btnCancel.setSize(Math.min(P.BTN_WIDTH, btnSize), P.BTN_HEIGHT);
        btnReport.setSize(btnCancel.getWidth(), P.BTN_HEIGHT);
        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);
        btnCancel.setPosition((int) marginButtons + P.MODAL_MARGIN,
                (int) marginButtons + P.MODAL_MARGIN);
        btnCancel.setZIndex(100);
        grMain.addActor(btnCancel);
        // btnReport is placed at the right even while detached, so showError only has to add it.
        btnReport.setPosition((int) grMain.getWidth() - marginButtons - btnReport.getWidth() - P.MODAL_MARGIN,
                (int) marginButtons + P.MODAL_MARGIN);
        btnReport.setZIndex(100);

        lbCaption.setWidth(grMain.getWidth() - marginButtons * 2 - P.MODAL_MARGIN * 2);
        lbCaption.setPosition((int) (P.MODAL_MARGIN + marginButtons), (int) (grMain.getHeight() - P.MODAL_MARGIN - marginButtons - lbCaption.getHeight()));
        lbCaption.setZIndex(100);
        // Redraws the current state against the new panel size.
        if (loading) {
            showProgress();
        } else if (success) {
            showSuccess();
        } else {
            showError();
        }
    }

    /**
     * loading is set before resize, so that layout pass already shows the spinner; the fade-in
     * callback calls showProgress again and then starts the request.
     */
    public void showModal() {
        loading = true;
        success = false;
        prepare();
        resize();
        startAnimation(() -> {
            showProgress();
            startWork();
        });
    }
}
