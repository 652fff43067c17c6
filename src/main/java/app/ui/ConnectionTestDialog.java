/*
 * Modal panel that tests the connection by requesting scans for the 100 keys "0" to "99", then
 * shows a spinner, a success icon or an error text with a report button. open resets the flags and
 * the result, lays out and fades the panel in, and only starts the request once the fade ends. The
 * result callback hides the spinner and picks the success or the error view. layout rebuilds all
 * geometry from screen metrics and then re-shows whichever view testPending and testPassed select,
 * so it can rerun without losing the state.
 */
package app.ui;

import app.dialog.Callback;
import app.dialog.ModalDialog;

import app.util.ActorEffects;
import app.util.App;
import app.util.GameController;
import app.util.ScanStorage;
import app.util.Skins;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.code.AnalyticsEvent;
import app.code.Command;

public abstract class ConnectionTestDialog extends Group implements ModalDialog {
    private final RegionWidget background;
    private final Group content;
    private final Image frame;
    private final TextButton returnButton, reportButton;
    /**
     * Keys sent with each request; onTestResult counts exactly 100 results as a pass.
     */
    private final ArrayList<String> numbers = new ArrayList<>();
    private final Label titleLabel;
    /**
     * testPending is true from open until a result arrives. testPassed is set by showOk and
     * cleared by showError, and layout uses both flags to choose the view.
     */
    private boolean testPending = false, testPassed = false;
    private final RegionWidget okIcon, spinner, errorIcon;
    private final Label okLabel;
    private final TextArea resultArea;
    /**
     * Error text shown in resultArea and in the report toast; cleared on each open.
     */
    private String resultMessage = "";

    protected ConnectionTestDialog() {
        this.background = new RegionWidget(App.instance().dimRegion);
        addActor(background);

        content = new Group();
        addActor(content);

        frame = new Image(App.instance().panelRegion);
        frame.setZIndex(100);
        content.addActor(frame);

        returnButton = new TextButton(GameController.translate("MENU_RETURN"), Skins.buttonStyle());
        returnButton.setTransform(true);
        returnButton.setZIndex(1000);

        returnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        content.addActor(returnButton);

        reportButton = new TextButton(GameController.translate("BTN_REPORT"), Skins.buttonStyle());
        reportButton.setTransform(true);
        reportButton.setZIndex(1000);

        reportButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendReport();
            }
        });

        titleLabel = new Label(GameController.translate("TEST_CAPTION"), Skins.titleLabelStyle());
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        // Fills the key list "0" through "99" once, and every test reuses the same list.
        for (int i = 0; i < 100; i++) {
            numbers.add(Integer.toString(i));
        }

        okIcon = new RegionWidget(App.instance().okRegion);
        spinner = new RegionWidget(App.instance().spinnerRegion);
        errorIcon = new RegionWidget(App.instance().errorRegion);

        okLabel = new Label(GameController.translate("TEST_CONNECTION_OK"), Skins.okLabelStyle());
        okLabel.setAlignment(Align.center);

        resultArea = new TextArea("--", Skins.textAreaStyle());
        resultArea.setAlignment(Align.left);
    }

    private void sendReport() {
        GameController.logEvent(AnalyticsEvent.TEST_CONNECTION_SEND);
        GameController.showToast(resultMessage);
    }

    /**
     * Runs as the fade-in's end callback, so the request starts only once the panel is fully
     * visible.
     */
    private void onTestComplete() {
        showSpinner();
        startTest();
    }

    private void onTestResult(ArrayList list, String error) {
        hideSpinner();
        // An empty error string means the request succeeded, but a pass also needs all 100
        // results. For example, 97 results log an error and show the translated message followed
        // by " 97".
        if (error.equals("")) {
            if (list.size() == 100) {
                GameController.logEvent(AnalyticsEvent.TEST_CONNECTION_OK);
                showOk();
            } else {
                GameController.logEvent(AnalyticsEvent.TEST_CONNECTION_ERROR);
                resultMessage = GameController.translate("TEST_CONNECTION_ERROR") + " " + list.size();
                showError();
            }
        } else {
            GameController.logEvent(AnalyticsEvent.TEST_CONNECTION_ERROR);
            resultMessage = error;
            showError();
        }
    }

    /**
     * Detaches every result widget, so a reopened dialog starts with only the frame, title and
     * return button. In libGDX, removing an actor that is not a child simply returns false.
     */
    private void clearResult() {
        resultMessage = "";
        content.removeActor(resultArea);
        content.removeActor(okLabel);
        content.removeActor(okIcon);
        content.removeActor(spinner);
        content.removeActor(errorIcon);
        content.removeActor(reportButton);
    }

    private void hideSpinner() {
        testPending = false;
        content.removeActor(spinner);
    }

    private void showError() {
        testPassed = false;

        // The report button is attached only here, so it appears only in the error view.
        content.addActor(reportButton);
        content.addActor(errorIcon);
        float y = titleLabel.getY() - errorIcon.getHeight() - GameController.gap * 2;
        errorIcon.setPosition((content.getWidth() - errorIcon.getWidth()) / 2f, y);

        try {
            resultArea.setText(GameController.translate("TEST_CONNECTION_ERROR_PREFIX") + "\n\n" + resultMessage);
        } catch (Exception e) {
            GameController.logError(Command.test_connection, e.getMessage());
        }

        resultArea.setWidth(content.getWidth() - GameController.textSize * 2 - GameController.gap * 2);
        // The text area fills the height between the bottom button and the error icon: content
        // height minus two text margins, the button, icon and title heights, and six gaps.
        resultArea.setHeight(content.getHeight() - GameController.textSize * 2 - returnButton.getHeight() - errorIcon.getHeight() - titleLabel.getHeight() - GameController.gap * 6);
        resultArea.setPosition(GameController.gap + GameController.textSize, GameController.gap * 2 + GameController.textSize + returnButton.getHeight());
        resultArea.setDisabled(true);
        content.addActor(resultArea);
    }

    private void showSpinner() {
        // libGDX addActor first detaches an actor from its current parent, so layout and
        // onTestComplete can both call this and still leave one spinner.
        content.addActor(spinner);
        spinner.setPosition((content.getWidth() - spinner.getWidth()) / 2f, (content.getHeight() - spinner.getHeight()) / 2f);
        // The origin is set to the centre so the spin rotates the spinner in place; RegionWidget
        // draws with its origin and rotation.
        spinner.setOrigin(spinner.getWidth() / 2f, spinner.getHeight() / 2f);
        ActorEffects.spin(spinner);
    }

    private void showOk() {
        testPassed = true;
        content.addActor(okIcon);
        // Integer casts keep the icon on whole pixels. The label goes one gap below the icon and
        // is as wide as the panel minus its margins.
        okIcon.setPosition((int) ((content.getWidth() - okIcon.getWidth()) / 2f), (int) ((content.getHeight() - okIcon.getHeight()) / 2f));

        okLabel.setWidth(content.getWidth() - GameController.textSize * 2f - GameController.gap * 2f);
        okLabel.setHeight(okLabel.getPrefHeight());
        okLabel.setPosition(GameController.gap + GameController.textSize, okIcon.getY() - GameController.gap - okLabel.getHeight());
        content.addActor(okLabel);
    }


    private void showPanelThen(Callback callback) {
        // Makes the content fully transparent at once, so the fade-in always starts from
        // invisible.
        ActorEffects.fadeOutInstant(content);
        ActorEffects.fadeInThen(content, callback);
    }

    private void startTest() {
        GameController.logEvent(AnalyticsEvent.TEST_CONNECTION);
        ScanStorage.getScansOrError(numbers, this::onTestResult);
    }

    public void hide(Callback callback) {
        ActorEffects.fadeOutThen(content, callback);
    }

    public void layout() {
        setSize(GameController.screenWidth, GameController.screenHeight);
        setPosition(0, 0);
        setZIndex(1000);

        if (background != null) {
            background.setWidth(GameController.screenWidth);
            background.setHeight(GameController.screenHeight);
            background.setPosition(0, 0);
        }

        // Calculate available screen space
        float screenWidth = GameController.screenWidth;
        // Caps the panel at 450 density units per side. For example, density 2 on a 1080-wide
        // screen gives 900, while a 700-wide screen keeps 700.
        float availableWidth = screenWidth > GameController.density() * 450 ? GameController.density() * 450 : screenWidth;

        // Calculate height
        float screenHeight = GameController.screenHeight - GameController.getScreenPadding().getInset();
        // The height excludes the bottom screen inset before the same 450-unit cap is applied.
        float availableHeight = screenHeight > GameController.density() * 450 ? GameController.density() * 450 : screenHeight;

        content.setWidth(availableWidth);
        content.setHeight(availableHeight);
        // Centres the panel horizontally and, vertically, within the area above the inset, by
        // adding the inset back after halving.
        content.setPosition((int) ((GameController.screenWidth - content.getWidth()) / 2),
                (int) ((GameController.screenHeight - GameController.getScreenPadding().getInset() - content.getHeight()) / 2 + GameController.getScreenPadding().getInset()));

        titleLabel.setHeight(titleLabel.getPrefHeight());
        float gap = GameController.gap;
        if (GameController.isIos()) {
            gap *= 2f;
        }
        // Each of the two bottom buttons gets half the width left after three gaps and two text
        // margins, capped at boardSize. With width 900, gap 10 and textSize 20 this gives (900 -
        // 30 - 40) / 2 = 415. On iOS the gap is doubled first.
        float width = (availableWidth - (gap * 3f) - GameController.textSize * 2f) / 2f;
        returnButton.setSize(Math.min(GameController.boardSize, width), GameController.unitSize);
        reportButton.setSize(returnButton.getWidth(), GameController.unitSize);

        frame.setSize(content.getWidth(), content.getHeight());
        frame.setPosition(0, 0);

        returnButton.setPosition((int) gap + GameController.textSize, (int) gap + GameController.textSize);
        returnButton.setZIndex(100);
        // Re-adding the return button on each layout is harmless, because addActor detaches it
        // first; showError attaches the report button.
        content.addActor(returnButton);

        reportButton.setPosition((int) (content.getWidth()) - gap - reportButton.getWidth() - GameController.textSize, (int) gap + GameController.textSize);
        reportButton.setZIndex(100);

        titleLabel.setWidth(content.getWidth() - gap * 2f - GameController.textSize * 2f);
        titleLabel.setPosition((int) (GameController.textSize + gap), (int) (content.getHeight() - GameController.textSize - gap - titleLabel.getHeight()));
        titleLabel.setZIndex(100);

        // Restores the view for the current state after a re-layout; with neither flag set, the
        // error view is redrawn.
        if (testPending) {
            showSpinner();
        } else if (testPassed) {
            showOk();
        } else {
            showError();
        }
    }

    public void open() {
        // testPending is set before layout, so the first layout shows the spinner rather than the
        // error view.
        testPending = true;
        testPassed = false;
        clearResult();
        layout();
        showPanelThen(this::onTestComplete);
    }
}
