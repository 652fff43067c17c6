/*
 * Shows a modal panel where the player types a promo code and confirms it with OK, over a
 * full-screen gray_transparent sprite. showModal opens it by running resize, which lays out the
 * panel and resets it, and then startAnimation, which fades it in. OK sends the typed text through
 * usePromo on a background thread. The reply comes back on the render thread and decides what
 * onResult receives. The active flag is cleared during fades and gates the OK listener.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.safedk.android.internal.partials.libGDXNetworkBridge;
import com.quavoto.scanword.collection.enums.Error;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IAnswerPromoString;
import com.quavoto.scanword.collection.interfaces.IDialogWindowPromo;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DialogWindowPromo extends Group implements IDialogWindowPromo {

    /**
     * Cleared at the start of every fade and set again in fade callbacks; while it is false, OK
     * taps are ignored.
     */
    private boolean active = false;
    private final ActorSprite gray = new ActorSprite(TM.getInstance().gray_transparent);
    private final Group grMain;
    private final Image imageWhite;
    private final Label lbText;
    private final TextButton btnOk;
    private TextField textField;

    protected DialogWindowPromo() {

        addActor(gray);
        grMain = new Group();
        addActor(grMain);

        imageWhite = new Image(TM.getInstance().modal);
        imageWhite.setZIndex(100);
        grMain.addActor(imageWhite);

        lbText = new Label(P.getString("PROMO") + ":", Styles.labelLarge());
        lbText.setAlignment(Align.center);
        lbText.setWrap(true);
        grMain.addActor(lbText);

        btnOk = new TextButton(P.getString("BTN_OK"), Styles.button());
        btnOk.setTransform(true);
        btnOk.setZIndex(1000);
        btnOk.addListener(new ClickListener() {
            // Only the exact reply "1" counts as accepted: it calls Debug.changePromo(true) and
            // reports true. Any other body reports false, including the empty string usePromo
            // posts after an IOException.
            private void applyPromo(final String ans) {
                if (ans.equals("1")) {
                    Debug.changePromo(true);
                    onResult(true);
                } else {
                    onResult(false);
                }
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (active) {
                    // Turning OK off blocks repeat submissions while a request is in flight; only
                    // resize turns it back on, so it stays off until the dialog is laid out again.
                    btnOk.setTouchable(Touchable.disabled);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    // textField is read at click time, so this sees the field assigned further
                    // down the constructor rather than a value captured when the listener was
                    // built.
                    usePromo(textField.getText(), ans -> applyPromo(ans));
                }
            }
        });
        grMain.addActor(btnOk);

        textField = new TextField("", Styles.textField());
        textField.setZIndex(1000);
        grMain.addActor(textField);

        setTransform(false);
    }

    /**
     * Snaps panel and backdrop to transparent and fades both back in; only grMain's completion
     * sets active, so OK works once the panel is fully shown.
     */
    private void startAnimation() {

        active = false;

        Animation.fadeOutImmediately(grMain);
        Animation.fadeOutImmediately(gray);

        Animation.fadeIn(grMain, () -> active = true);
        Animation.fadeIn(gray);

    }

    /**
     * The caller's action runs from grMain's fade-out completion, so it happens after the panel
     * has disappeared.
     */
    public void hide(final IAction action) {

        active = false;

        Animation.fadeOut(grMain, () -> {
            active = true;
            action.action();
        });
        Animation.fadeOut(gray);

    }

    /**
     * Besides layout, this empties the text field and re-enables OK, so each showModal starts from
     * a clean state; any other call to it clears typed text too.
     */
    public void resize() {

        setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        setPosition(0, 0);
        setZIndex(1000);

        gray.setWidth(P.CLIENT_WIDTH);
        gray.setHeight(P.CLIENT_HEIGHT);
        gray.setPosition(0f, 0f);

        // Width is half of CLIENT_WIDTH in landscape and five sixths in portrait, with a floor of
        // four button heights, two modal margins and six margins. Example: CLIENT_WIDTH 1000,
        // BTN_HEIGHT 60, MODAL_MARGIN 20, MARGIN 10 gives 500 in landscape, above the floor of
        // 340.
        float width = 0.5f * P.CLIENT_WIDTH;

        if (Utils.isVerticalOrientation())
            width = P.CLIENT_WIDTH * 5f / 6f;

        float buttonsWidth = (4 * P.BTN_HEIGHT) + (2 * P.MODAL_MARGIN);
        if (width < buttonsWidth + 6 * P.MARGIN)
            width = buttonsWidth + 6 * P.MARGIN;

        grMain.setWidth(width);
        lbText.setWidth(width);
        // The label wraps, so its preferred height depends on the width just set and must be read
        // after it.
        lbText.setHeight(lbText.getPrefHeight());

        // Content height is then raised to at least a third of CLIENT_HEIGHT in portrait or half
        // in landscape. With the numbers above and a 50-high label it is 290, raised to 300 when
        // CLIENT_HEIGHT is 600.
        float height = 2 * P.MODAL_MARGIN + 2 * P.BTN_HEIGHT + 8 * P.MARGIN + lbText.getHeight();

        if (Utils.isVerticalOrientation()) {

            if (height < P.CLIENT_HEIGHT / 3f)
                height = P.CLIENT_HEIGHT / 3f;

        } else if (height < P.CLIENT_HEIGHT / 2f)
            height = P.CLIENT_HEIGHT / 2f;

        grMain.setHeight(height);

        grMain.setPosition((int) ((P.CLIENT_WIDTH - grMain.getWidth()) / 2), (int) ((P.CLIENT_HEIGHT - grMain.getHeight()) / 2));
        // The centre origin makes any scale or rotation applied to grMain pivot around the panel's
        // middle.
        grMain.setOrigin(grMain.getWidth() / 2, grMain.getHeight() / 2);

        lbText.setX(0);
        lbText.setY(height - P.MODAL_MARGIN - 3 * P.MARGIN - lbText.getHeight());

        imageWhite.setSize(grMain.getWidth(), grMain.getHeight());
        imageWhite.setPosition(0, 0);

        // Free space
        float freeSpace = (height - 2 * P.MODAL_MARGIN - 2 * P.BTN_HEIGHT - 8 * P.MARGIN - lbText.getHeight()) / 2;

        textField.setSize(grMain.getWidth() - 4 * P.MARGIN - 2 * P.MODAL_MARGIN, P.BTN_HEIGHT);
        textField.setX(2 * P.MARGIN + P.MODAL_MARGIN);
        textField.setText("");
        // Adding freeSpace, half the leftover height, lifts the field into the middle of the
        // slack; in the example (300 - 290) / 2 = 5 puts it at 20 + 20 + 60 + 5 = 105.
        textField.setY(2 * P.MARGIN + P.MODAL_MARGIN + P.BTN_HEIGHT + freeSpace);

        btnOk.setSize(2*P.BTN_HEIGHT, P.BTN_HEIGHT);
        btnOk.setPosition((int) ((grMain.getWidth() - btnOk.getWidth()) / 2), (int) (1 * P.MARGIN + P.MODAL_MARGIN));
        btnOk.setZIndex(1502);
        btnOk.setTouchable(Touchable.enabled);
        grMain.addActor(btnOk);
    }

    public void showModal() {

        resize();
        startAnimation();
    }

    /**
     * The body is read line by line and joined without separators, so a reply of "1" plus a
     * newline arrives as "1". Results go back through Gdx.app.postRunnable so the callback touches
     * UI on the render thread.
     */
    public void usePromo(String promo, IAnswerPromoString iAnswerPromoString) {
        // The request runs on a background thread; the callback runs later on the render thread.
        new Thread(() -> {
            try {
                String urlToPromo = Utils.getUrlApplyPromo(promo);

                URL url = new URL(urlToPromo);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                StringBuilder result = new StringBuilder();

                try (
                        InputStreamReader inReader = new InputStreamReader(libGDXNetworkBridge.urlConnectionGetInputStream(conn));
                        BufferedReader in = new BufferedReader(inReader)
                ) {
                    String line;
                    while ((line = in.readLine()) != null) result.append(line);
                } catch (IOException e) {
                    // A failure while opening or reading the stream goes to P.sendError and is
                    // answered with an empty string. The return stops the success post below from
                    // also running.
                    P.sendError(Error.use_promo, e.getMessage());
                    Gdx.app.postRunnable(() -> iAnswerPromoString.action(""));
                    return;
                }

                Gdx.app.postRunnable(() -> iAnswerPromoString.action(result.toString()));
            } catch (IOException e) {
                // Covers failures before any stream exists, such as building the URL or opening
                // the connection, with the same error call and empty answer.
                P.sendError(Error.use_promo, e.getMessage());
                Gdx.app.postRunnable(() -> iAnswerPromoString.action(""));
            }
        }).start();

    }

}
