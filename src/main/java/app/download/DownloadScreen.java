/*
 * Shows how many scanwords can be downloaded and how long until the next one, and installs the
 * pending ones through a progress dialog in one of three ways: a batch list fetched from
 * ScanStorage, a "slow" mode that requests each scan separately, and, off iOS, a list returned to
 * a listener registered with GameController. refresh() rebuilds the whole stage; on its first pass
 * (initPending) it resets the state and hides every widget at once, and onInit then fades them
 * back in along a chain that ends in refreshState. refreshState posts two loads that fill timeText
 * and pendingIds, and the update methods turn the loading flags into label text and button
 * enablement. Every download path takes ids from the end of its list, posts one install per item
 * and schedules the next, checks cancelRequested before each step, and ends in finishDownloads.
 * The downloading and testShown flags decide which dialog refresh re-adds and what the back key
 * does.
 */
package app.download;

import app.ui.DownloadDialog;
import app.ui.ConnectionTestDialog;
import app.ui.RegionWidget;

import app.keyboard.CrossWord;

import input.CallbackListener;

import callback.Callback;

import app.util.ActorEffects;
import app.util.DebugFlags;
import app.util.GameController;
import app.util.ScanStorage;
import app.util.UiStyles;
import app.util.App;
import app.util.ScanwordHelper;

import app.code.AnalyticsEvent;
import app.code.Command;

import audio.AudioService;

import platform.Screen;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Relies on the inherited stage, closing and initPending members; closing is true while a fade
 * chain runs and blocks the menu button.
 */
public class DownloadScreen extends BaseScreen implements Screen {

    private RegionWidget background;
    private TextButton menuButton;
    private TextButton downloadButton;
    private TextButton checkButton;
    private TextButton refreshButton;
    private DownloadDialog downloadDialog;
    private ConnectionTestDialog testDialog;
    private Table scrollTable;
    private Label captionLabel;
    private Label availableLabel;
    private Label availableCountLabel;
    private Label timeLabel;
    private Label timeValueLabel;
    private TextButton addButton;
    private Label additionalLabel;
    private TextButton slowButton;
    private Label loadFromFileLabel = null; // Not created on iOS
    private Label fileLinkLabel = null; // Not created on iOS
    private TextButton loadFromFileButton = null; // Not created on iOS
    /**
     * Set only by cancelDownload and reset when a download starts; each download step reads it
     * before scheduling the next item, so a cancel takes effect after the current item.
     */
    private boolean cancelRequested = false;
    /**
     * True from the start of a download until onDownloadDialogClosed. While it is true, refresh
     * re-adds the dialog after clearing the stage and the back key cancels instead of leaving.
     */
    private boolean downloading = false;
    /**
     * Set when the connection test dialog is added and cleared only in onTestClosed; refresh and
     * onKeyDown read it the same way they read downloading.
     */
    private boolean testShown = false;
    /**
     * Server ids that are not installed yet, in server order. Downloads consume it from the end,
     * and its size is the total given to the dialog.
     */
    private final ArrayList<String> pendingIds = new ArrayList<String>();
    /**
     * The refresh button is enabled only once both of these flags are false.
     */
    private boolean scansLoading = true;
    private boolean timeLoading = true;
    /**
     * Shown in timeValueLabel only while timeLoading is false.
     */
    private String timeText = "--";
    /**
     * Saved boards used to filter server ids. It is filled on the first refresh and reloaded after
     * every download.
     */
    private ArrayList<CrossWord> installed = null;
    /**
     * Toggled by addButton; selects the expanded layout and the matching fade-in and fade-out
     * chains.
     */
    private Boolean additional = false;

    /**
     * Builds every widget once; refresh only lays them out again, so their state and listeners
     * survive screen resizes.
     */
    public DownloadScreen(SpriteBatch spriteBatch) {
        super(spriteBatch);

        // Catching BACK delivers it to onKeyDown instead of letting the platform close the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        background = new RegionWidget(App.getInstance().backgroundRegion);
        background.setZIndex(1000);

        menuButton = new TextButton(GameController.translate("MENU_RETURN"), UiStyles.primaryButtonStyle());
        menuButton.setTransform(true);
        menuButton.setZIndex(1000);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onMenuPressed();
            }
        });

        String dwn = " " + GameController.translate("DWN_BTN") + " ";
        downloadButton = new TextButton(dwn, UiStyles.primaryButtonStyle());
        downloadButton.setTransform(true);
        downloadButton.setZIndex(1000);
        downloadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startDownload();
            }
        });
        // Stays disabled until updateDownloadButton finds at least one pending id.
        downloadButton.setTouchable(Touchable.disabled);
        downloadButton.setDisabled(true);

        checkButton = new TextButton(GameController.translate("DOWNLOAD_CHECK"), UiStyles.primaryButtonStyle());
        checkButton.setTransform(true);
        checkButton.setZIndex(1000);
        checkButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.playClick();
                // The dialog is added before it opens, and testShown lets refresh put it back
                // after clearing the stage.
                stage.addActor(testDialog);
                testShown = true;
                testDialog.open();
            }
        });

        refreshButton = new TextButton(GameController.translate("MENU_REFRESH"), UiStyles.primaryButtonStyle());
        refreshButton.setTransform(true);
        refreshButton.setZIndex(1000);
        refreshButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.playClick();
                refreshState();
            }
        });
        // Enabled by updateRefreshButton once both loads have finished.
        refreshButton.setTouchable(Touchable.disabled);
        refreshButton.setDisabled(true);

        // Cancelling only raises a flag; the running chain closes the dialog at its next step.
        downloadDialog = new DownloadDialog() {
            @Override
            public void onCancel() {
                cancelDownload();
            }
        };

        testDialog = new ConnectionTestDialog() {
            @Override
            public void onClose() {
                onTestDialogClosed();
            }
        };

        captionLabel = new Label(GameController.translate("DOWNLOAD_CAPTION"), UiStyles.mainStyleFontR());
        // Alignment 1 is libGDX's Align.center.
        captionLabel.setAlignment(1);
        captionLabel.setWrap(true);
        availableLabel = new Label(GameController.translate("AVAILABLE_SCANS"), UiStyles.mainStyleFontN());
        availableLabel.setWrap(true);
        availableCountLabel = new Label("", UiStyles.mainStyleFontG());
        availableCountLabel.setAlignment(1);
        timeLabel = new Label(GameController.translate("TIME_TO_NEXT_SCAN"), UiStyles.mainStyleFontN());
        timeLabel.setWrap(true);
        timeValueLabel = new Label("", UiStyles.mainStyleFontG());
        timeValueLabel.setAlignment(1);

        addButton = new TextButton(" " + GameController.translate("DWN_BTN_ADD") + " ", UiStyles.primaryButtonStyle());
        addButton.setTransform(true);
        addButton.setZIndex(1000);
        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            // Only the flag and the button text change here; refresh then rebuilds the layout with
            // or without the extra rows. Because initPending is false by then, loaded counts and
            // times are kept.
            additional = !additional;
            if (additional) {
                addButton.setText(" " + GameController.translate("DWN_BTN_ADD2") + " ");
            }
            else {
                addButton.setText(" " + GameController.translate("DWN_BTN_ADD") + " ");
            }
            refresh();
            }
        });

        additionalLabel = new Label(GameController.translate("DWN_ADDITIONAL2"), UiStyles.mainStyleFontN());
        additionalLabel.setWrap(true);
        slowButton = new TextButton(" " + GameController.translate("DWN_BTN_SLOW") + " ", UiStyles.primaryButtonStyle());
        slowButton.setTransform(true);
        slowButton.setZIndex(1000);
        slowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startSlowDownload();
            }
        });
        // Follows the same enable rule as the download button, in updateDownloadButton.
        slowButton.setTouchable(Touchable.disabled);
        slowButton.setDisabled(true);

        // The load-from-file label, link and button exist only off iOS; every layout and fade-in
        // step that places them is behind the same platform or additional check.
        if (!GameController.isIos()) {
            loadFromFileLabel = new Label(GameController.translate("DWN_LOADFROMFILEDEF"), UiStyles.mainStyleFontN());
            loadFromFileLabel.setWrap(true);
            fileLinkLabel = new Label(ScanwordHelper.getDownloadUrl(), UiStyles.styleForTint(Color.BLUE));
            fileLinkLabel.setAlignment(1);
            fileLinkLabel.setWrap(true);
            // Tapping the link label calls openFileLink.
            fileLinkLabel.addListener(new CallbackListener(() -> openFileLink()));

            loadFromFileButton = new TextButton(" " + GameController.translate("DWN_BTN2") + " ", UiStyles.primaryButtonStyle());
            loadFromFileButton.setTransform(true);
            loadFromFileButton.setZIndex(1000);
            loadFromFileButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    requestFileDownload();
                }
            });
        }

        scrollTable = new Table();
        if (DebugFlags.tableDebug) {
            scrollTable.debug();
        }
    }

    /**
     * Marks both loads as running and empties pendingIds, updates the widgets so they show LOADING
     * and are disabled, then posts the loads. Posted runnables run on the render thread in a later
     * frame, so the loading state is drawn before the loads begin.
     */
    private void refreshState() {
        scansLoading = true;
        timeLoading = true;
        pendingIds.clear();
        this.updateRefreshButton();
        this.updateTimeValue();
        this.updateDownloadButton();
        Gdx.app.postRunnable(this::loadNewestScanId);
        Gdx.app.postRunnable(this::loadAvailableScans);
    }

    /**
     * Stores the time to the next scan in timeText. An empty reply or one longer than 8 characters
     * becomes "N/A": "12:30:45" (8 characters) is shown as is, while "1:02:03:04" (10 characters)
     * becomes "N/A".
     */
    private void loadNewestScanId() {
        String timeToNextScan = ScanStorage.getTimeToNextScanSync();
        if (timeToNextScan.equals("") || timeToNextScan.length() > 8) {
            timeText = "N/A";
        } else {
            timeText = timeToNextScan;
        }
        timeLoading = false;
        this.updateTimeValue();
        this.updateRefreshButton();
    }

    /**
     * Keeps each server id that matches no installed board's id, comparing after Integer.parseInt.
     * For example, server ids ["5","7","9"] with board 7 installed give pendingIds ["5","9"], and
     * downloads then start with 9.
     */
    private void loadAvailableScans() {
        ArrayList<String> ids = ScanStorage.getScanListSync();

        try {
            // Cleared again because refreshState's clear and this load happen in different frames.
            pendingIds.clear();
            Iterator<String> itr = ids.iterator();
            while (itr.hasNext()) {
                String id = itr.next();
                boolean present = false;
                Iterator<CrossWord> itrCrosswords = installed.iterator();
                while (itrCrosswords.hasNext()) {
                    CrossWord cw = itrCrosswords.next();
                    if (cw.id == Integer.parseInt(id)) {
                        present = true;
                        break;
                    }
                }

                if (!present) {
                    pendingIds.add(id);
                }
            }

            // updateDownloadButton runs only on success. After an exception, such as a non-numeric
            // id, the message is sent and the button keeps its last state, but any ids added
            // before the failure stay in the list.
            scansLoading = false;
            this.updateDownloadButton();
        } catch (Exception ex) {
            GameController.sendMessage(ex.getMessage());
        }
        // Cleared on both paths so the refresh button can be re-enabled even after a failed load.
        scansLoading = false;
        this.updateRefreshButton();
    }

    private void updateRefreshButton() {
        if (scansLoading || timeLoading) {
            refreshButton.setDisabled(true);
            refreshButton.setTouchable(Touchable.disabled);
        } else {
            refreshButton.setDisabled(false);
            refreshButton.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Has three states: while loading, gray LOADING text and both download buttons disabled; with
     * no pending ids, "0" and both disabled; otherwise the count followed by
     * ScanwordHelper.formatSizeMb of that count, with both enabled.
     */
    private void updateDownloadButton() {
        try {
            if (scansLoading || (pendingIds.size() == 0)) {
                if (availableCountLabel != null) {
                    if (scansLoading) {
                        availableCountLabel.setStyle(UiStyles.styleForColor(Color.GRAY));
                        availableCountLabel.setText(GameController.translate("LOADING"));
                    } else {
                        availableCountLabel.setStyle(UiStyles.mainStyleFontR());
                        availableCountLabel.setText("0");
                    }
                }
                downloadButton.setDisabled(true);
                downloadButton.setTouchable(Touchable.disabled);
                slowButton.setDisabled(true);
                slowButton.setTouchable(Touchable.disabled);
            } else {
                if (availableCountLabel != null) {
                    availableCountLabel.setStyle(UiStyles.mainStyleFontR());
                    // For 3 pending ids the text is "3 " followed by formatSizeMb(3).
                    availableCountLabel.setText(Integer.valueOf(pendingIds.size()).toString() + " " + ScanwordHelper.formatSizeMb(pendingIds.size()));
                }
                downloadButton.setDisabled(false);
                downloadButton.setTouchable(Touchable.enabled);
                slowButton.setDisabled(false);
                slowButton.setTouchable(Touchable.enabled);
            }
        } catch (Exception e) {
            GameController.sendMessage("Err1: " + e.getMessage());
        }
    }

    /**
     * Uses the null guard because the label exists only after the constructor has created it.
     */
    private void updateTimeValue() {
        if (timeValueLabel != null) {
            if (timeLoading) {
                timeValueLabel.setStyle(UiStyles.styleForColor(Color.GRAY));
                timeValueLabel.setText(GameController.translate("LOADING"));
            }
            else {
                timeValueLabel.setStyle(UiStyles.mainStyleFontR());
                timeValueLabel.setText(timeText);
            }
        }
    }

    /**
     * The closing check ignores presses during the exit chain and also during onInit's fade-in,
     * which sets closing as well.
     */
    private void onMenuPressed() {
        if (closing) {
            return;
        }
        GameController.playClick();
        // stopAudio runs only after the last widget has faded out.
        exitScreen(DownloadScreen::stopAudio);
    }

    private static void stopAudio() {
        AudioService.getInstance().stop();
    }

    /**
     * Adds the dialog and sets the flags before opening it, and passes fetchDownloadList to open
     * as its callback. The dialog total is the number of pending ids.
     */
    private void startDownload() {
        GameController.logEvent(AnalyticsEvent.DOWNLOAD_START);
        GameController.playClick();
        stage.addActor(downloadDialog);
        downloading = true;
        cancelRequested = false;
        downloadDialog.open(this::fetchDownloadList);
        downloadDialog.setTotal(pendingIds.size());
    }

    /**
     * The reply arrives later through onFileAnswer, not as a return value.
     */
    private void requestFileDownload() {
        GameController.registerListener(this::onFileAnswer);
    }

    /**
     * A status of 0 is treated as success. The reply is parsed as a quoted list, and an empty
     * error text from findFirstError means the list is used; any other status or error text is
     * only reported.
     */
    private void onFileAnswer(String answer, int statusCode) {
        if (statusCode == 0) {
            DebugFlags.log("Answer received");
            ArrayList<String> list = ScanwordHelper.parseQuotedList(answer);
            String errText = ScanwordHelper.findFirstError(list);
            if (errText.equals("")) {
                stage.addActor(downloadDialog);
                downloading = true;
                cancelRequested = false;
                // The total here is the parsed list's size, and progress in this path starts at 1
                // instead of 0.
                downloadDialog.open(() -> onFileListParsed(list));
                downloadDialog.setTotal(list.size());
            } else {
                GameController.sendMessage(errText);
            }
        } else {
            GameController.sendMessage("Error received: " + answer);
        }
    }

    /**
     * Any exception from the first step shows ERROR_DOWNLOAD and closes the dialog through
     * finishDownloads.
     */
    private void onFileListParsed(ArrayList<String> list) {
        try {
            downloadFileNext(1, list);
        } catch (Exception ex) {
            GameController.sendMessage(GameController.translate("ERROR_DOWNLOAD"));
            finishDownloads();
        }
    }


    /**
     * Asks ScanStorage for the pending ids and continues in onFileListFetched with the returned
     * list.
     */
    private void fetchDownloadList() {
        ScanStorage.getScans(pendingIds, list -> onFileListFetched(list));
    }

    /**
     * Starts the batch chain at progress 0. A length mismatch or an empty pendingIds list throws
     * out of downloadNext and ends the run here with an error message.
     */
    private void onFileListFetched(ArrayList<String> list) {
        try {
            downloadNext(0, list);
        } catch (Exception ex) {
            GameController.sendMessage(GameController.translate("ERROR_DOWNLOAD"));
            finishDownloads();
        }
    }

    /**
     * Only raises the flag. The item being installed finishes, and the next downloadNext,
     * downloadFileNext or downloadSlowNext call sees the flag and ends the run.
     */
    private void cancelDownload() {
        GameController.playClick();
        cancelRequested = true;
    }

    /**
     * Every success, cancel and failure path ends here. The dialog animates out first, and the
     * state is reset only in the callback.
     */
    private void finishDownloads() {
        downloadDialog.animateOut(this::onDownloadDialogClosed);
    }

    /**
     * Clears downloading so refresh stops re-adding the dialog, reloads the saved boards so newly
     * installed scans count as present, and recomputes the pending list through refreshState.
     */
    private void onDownloadDialogClosed() {
        try {
            downloading = false;
            stage.getRoot().removeActor(downloadDialog);
            installed.clear();
            installed = GameController.getSavedBoards();
            this.refreshState();
        } catch (Exception ex) {
            GameController.logError(Command.x22, ex.getMessage());
        }
    }

    /**
     * Plays the click sound and starts the dialog's hide, passing onTestClosed as the callback.
     */
    private void onTestDialogClosed() {
        GameController.playClick();
        // The dialog is removed and testShown is cleared only when hide's callback runs.
        testDialog.hide(this::onTestClosed);
    }

    /**
     * Runs when the hide finishes; clearing testShown here stops refresh from re-adding the dialog
     * and lets the back key exit again.
     */
    private void onTestClosed() {
        testShown = false;
        stage.getRoot().removeActor(testDialog);
    }

    /**
     * Passes the download URL shown in fileLinkLabel to GameController.recordScreen.
     */
    private static void openFileLink() {
        GameController.recordScreen(ScanwordHelper.getDownloadUrl());
    }

    /**
     * Pairs the two lists by position from the end: the last pending id is installed with the last
     * string of scanIds. For example, pending ["5","9"] and scanIds [a, b] install 9 with b first.
     * The length check and the get calls are outside the try, so their exceptions reach the
     * caller.
     */
    private void downloadNext(int itemsFetched, ArrayList<String> scanIds) throws Exception {
        if (scanIds.size() != pendingIds.size()) {
            throw new Exception("Arrays must have the same length");
        }

        String currScanId = pendingIds.get(pendingIds.size() - 1);
        String currScanIdNum = scanIds.get(scanIds.size() - 1);
        try {
            if (cancelRequested) {
                finishDownloads();
            } else if (downloading) {
                // Each install is posted to a later frame, which lets the dialog redraw its status
                // and progress between items.
                Gdx.app.postRunnable(() -> onInstalledItem(currScanId, itemsFetched, currScanIdNum, scanIds));
            }
        } catch (Exception ex) {
            GameController.logError(Command.x21, ex.getMessage());
        }
    }

    /**
     * Shows the status and progress, installs the scan, then removes the last entry from both
     * lists so they stay aligned. For 3 items, progress is set to 0, 1 and 2, and the finish event
     * is logged when pendingIds becomes empty.
     */
    private void onInstalledItem(String currScanId, int itemsFetched, String scanIdNum, ArrayList<String> scanIds) {
        try {
            downloadDialog.setStatus(GameController.translate("MODAL_DOWNLOAD_STATE_INSTALL") + " " + currScanId);
            downloadDialog.setProgress(itemsFetched);
            GameController.loadPuzzle(Integer.parseInt(currScanId), scanIdNum);

            pendingIds.remove(pendingIds.size() - 1);
            scanIds.remove(scanIds.size() - 1);

            if (pendingIds.size() == 0) {
                GameController.logEvent(AnalyticsEvent.DOWNLOAD_FINISH);
                finishDownloads();
            } else {
                downloadNext(itemsFetched + 1, scanIds);
            }
        } catch (Exception ex) {
            System.out.println("9. " + ex.getMessage());
            finishDownloads();
        }
    }

    /**
     * Backslashes are removed from the last entry, and extractPageNumber turns what remains into
     * the id. This path never touches pendingIds; it uses only the parsed list.
     */
    private void downloadFileNext(int itemsFetched, ArrayList<String> scanIds) {
        String currScanNum = scanIds.get(scanIds.size() - 1).replace("\\", "");
        String currScanId = ScanwordHelper.extractPageNumber(currScanNum);

        try {
            if (cancelRequested) {
                finishDownloads();
            } else if (downloading) {
                Gdx.app.postRunnable(() -> onInstalledFileItem(currScanId, itemsFetched, currScanNum, scanIds));
            }
        } catch (Exception ex) {
            GameController.logError(Command.x21, ex.getMessage());
        }
    }

    private void onInstalledFileItem(String currScanId, int itemsFetched, String scanIdNum, ArrayList<String> scanIds)  {
        try {
            downloadDialog.setStatus(GameController.translate("MODAL_DOWNLOAD_STATE_INSTALL") + " " + currScanId);
            downloadDialog.setProgress(itemsFetched);
            // Ids already among the installed boards are skipped but still advance the progress
            // count.
            boolean scanInstalled = ScanwordHelper.containsId(installed, Integer.parseInt(currScanId));
            if (!scanInstalled) {
                GameController.loadPuzzle(Integer.parseInt(currScanId), scanIdNum);
            }
            scanIds.remove(scanIds.size() - 1);

            // Finishes when the parsed list is used up; the size check before recursing keeps
            // downloadFileNext from reading an empty list.
            if (scanIds.size() == 0) {
                GameController.logEvent(AnalyticsEvent.DOWNLOAD_FROMFILE_FINISH);
                finishDownloads();
            } else {
                downloadFileNext(itemsFetched + 1, scanIds);
            }
        } catch (Exception ex) {
            System.out.println("9. " + ex.getMessage());
            finishDownloads();
        }
    }

    /**
     * Sets up the dialog the same way as startDownload, but the run fetches each scan separately.
     */
    private void startSlowDownload() {
        GameController.playClick();
        GameController.logEvent(AnalyticsEvent.DOWNLOAD_SLOW_START);
        stage.addActor(downloadDialog);
        downloading = true;
        cancelRequested = false;
        downloadDialog.open(this::runSlowDownload);
        downloadDialog.setTotal(pendingIds.size());
    }

    private void runSlowDownload() {
        downloadSlowNext(0);
    }

    /**
     * Requests only the last pending id and continues in the callback, so a single request is in
     * flight at a time. Exceptions here are only logged and leave the dialog open.
     */
    private void downloadSlowNext(int itemsFetched) {
        try {
            if (cancelRequested) {
                finishDownloads();
            } else if (downloading) {
                String currScanId = pendingIds.get(pendingIds.size() - 1);
                ScanStorage.loadScanById(currScanId, (fetchedId, statusCode) -> onSlowItemFetched(currScanId, itemsFetched, fetchedId, statusCode));
            }
        } catch (Exception ex) {
            GameController.logError(Command.x21, ex.getMessage());
        }
    }

    /**
     * A non-zero status ends the whole run through finishDownloads without a message. On success
     * the install is posted so that it runs on the render thread.
     */
    private void onSlowItemFetched(String currScanId, int itemsFetched, String fetchedId, int statusCode) {
        if (statusCode == 0) {
            Gdx.app.postRunnable(() -> onInstalledSlowItem(currScanId, itemsFetched, fetchedId));
        } else {
            finishDownloads();
        }
    }

    /**
     * Installs with the fetched string, removes the id from the end of pendingIds, and either
     * finishes or requests the next one with progress increased by one.
     */
    private void onInstalledSlowItem(String currScanId, int itemsFetched, String fetchedId) {
        try {
            downloadDialog.setStatus(GameController.translate("MODAL_DOWNLOAD_STATE_INSTALL") + " " + currScanId);
            downloadDialog.setProgress(itemsFetched);
            GameController.loadPuzzle(Integer.parseInt(currScanId), fetchedId);
            pendingIds.remove(pendingIds.size() - 1);

            if (pendingIds.size() == 0) {
                GameController.logEvent(AnalyticsEvent.DOWNLOAD_SLOW_FINISH);
                finishDownloads();
            } else {
                downloadSlowNext(itemsFetched + 1);
            }
        } catch (Exception ex) {
            System.out.println("9. " + ex.getMessage());
            finishDownloads();
        }
    }

    /**
     * Sets closing and picks the fade-out chain that matches the current layout: expanded with
     * file widgets, expanded without them on iOS, or basic. Each chain clears closing and runs cb
     * at its end.
     */
    private void exitScreen(Callback cb) {

        closing = true;

        if (additional) {

            if (!GameController.isIos()) {
                ActorEffects.fadeOutThenOrRun(refreshButton,
                        () -> hideCheckThenMenu(cb)
                );
            } else {
                ActorEffects.fadeOutThenOrRun(refreshButton,
                        () -> hideCheckThenRun(cb)
                );
            }
        } else {
            ActorEffects.fadeOutThenOrRun(refreshButton,
                    () -> hideCheckButtonThen(cb)
            );
        }
    }

    // Fades the widgets out one after another, then runs the callback.
    private void hideCheckThenMenu(Callback cb) {
        // Fades out in roughly the reverse order of showAvailableLabelThenCheck. The refresh
        // button has already faded out in exitScreen.
        ActorEffects.fadeOutThenOrRun(checkButton, () ->
            ActorEffects.fadeOutThenOrRun(menuButton, () ->
            ActorEffects.fadeOutThenOrRun(loadFromFileButton, () ->
            ActorEffects.fadeOutThenOrRun(fileLinkLabel, () ->
            ActorEffects.fadeOutThenOrRun(loadFromFileLabel, () ->
            ActorEffects.fadeOutThenOrRun(slowButton, () ->
            ActorEffects.fadeOutThenOrRun(addButton, () ->
            ActorEffects.fadeOutThenOrRun(additionalLabel, () ->
            ActorEffects.fadeOutThenOrRun(timeValueLabel, () ->
            ActorEffects.fadeOutThenOrRun(timeLabel, () ->
            ActorEffects.fadeOutThenOrRun(downloadButton, () ->
            ActorEffects.fadeOutThenOrRun(availableCountLabel, () ->
            ActorEffects.fadeOutThenOrRun(availableLabel, () ->
            ActorEffects.fadeOutThenOrRun(captionLabel, () -> {
                // closing is cleared just before cb runs.
                closing = false;
                cb.call();
            }))))))))))))));
    }

    // Same as hideCheckThenMenu, without the load-from-file widgets.
    private void hideCheckThenRun(Callback cb) {
        // The refresh button is faded out before this chain starts, in exitScreen.
        ActorEffects.fadeOutThenOrRun(checkButton, () ->
            ActorEffects.fadeOutThenOrRun(menuButton, () ->
            ActorEffects.fadeOutThenOrRun(slowButton, () ->
            ActorEffects.fadeOutThenOrRun(addButton, () ->
            ActorEffects.fadeOutThenOrRun(additionalLabel, () ->
            ActorEffects.fadeOutThenOrRun(timeValueLabel, () ->
            ActorEffects.fadeOutThenOrRun(timeLabel, () ->
            ActorEffects.fadeOutThenOrRun(downloadButton, () ->
            ActorEffects.fadeOutThenOrRun(availableCountLabel, () ->
            ActorEffects.fadeOutThenOrRun(availableLabel, () ->
            ActorEffects.fadeOutThenOrRun(captionLabel, () -> {
                closing = false;
                cb.call();
            })))))))))));
    }

    // Fades out the widgets of the basic layout, then runs the callback.
    private void hideCheckButtonThen(Callback cb) {
        // Fades out the basic layout that hideCheckButtonThen is used for: no slow, additional or
        // file widgets.
        ActorEffects.fadeOutThenOrRun(checkButton, () ->
            ActorEffects.fadeOutThenOrRun(menuButton, () ->
            ActorEffects.fadeOutThenOrRun(addButton, () ->
            ActorEffects.fadeOutThenOrRun(timeValueLabel, () ->
            ActorEffects.fadeOutThenOrRun(timeLabel, () ->
            ActorEffects.fadeOutThenOrRun(downloadButton, () ->
            ActorEffects.fadeOutThenOrRun(availableCountLabel, () ->
            ActorEffects.fadeOutThenOrRun(availableLabel, () ->
            ActorEffects.fadeOutThenOrRun(captionLabel, () -> {
                closing = false;
                cb.call();
            })))))))));
    }

    // Fades the widgets in one after another, then loads the state.
    private void showAvailableLabelThenCheck() {
        // refreshState is the final step, so the loads start only once every widget is visible.
        // Clearing closing re-enables the menu button.
        ActorEffects.fadeInThenOrRun(availableLabel, () ->
            ActorEffects.fadeInThenOrRun(availableCountLabel, () ->
            ActorEffects.fadeInThenOrRun(downloadButton, () ->
            ActorEffects.fadeInThenOrRun(timeLabel, () ->
            ActorEffects.fadeInThenOrRun(timeValueLabel, () ->
            ActorEffects.fadeInThenOrRun(addButton, () ->
            ActorEffects.fadeInThenOrRun(additionalLabel, () ->
            ActorEffects.fadeInThenOrRun(slowButton, () ->
            ActorEffects.fadeInThenOrRun(loadFromFileLabel, () ->
            ActorEffects.fadeInThenOrRun(fileLinkLabel, () ->
            ActorEffects.fadeInThenOrRun(loadFromFileButton, () ->
            ActorEffects.fadeInThenOrRun(menuButton, () ->
            ActorEffects.fadeInThenOrRun(checkButton, () ->
            ActorEffects.fadeInThenOrRun(refreshButton, () -> {
                closing = false;
                refreshState();
            }))))))))))))));
    }

    // Same as showAvailableLabelThenCheck, without the load-from-file widgets.
    private void showAvailableThenSlow() {
        // This chain matches the expanded layout on iOS.
        ActorEffects.fadeInThenOrRun(availableLabel, () ->
            ActorEffects.fadeInThenOrRun(availableCountLabel, () ->
            ActorEffects.fadeInThenOrRun(downloadButton, () ->
            ActorEffects.fadeInThenOrRun(timeLabel, () ->
            ActorEffects.fadeInThenOrRun(timeValueLabel, () ->
            ActorEffects.fadeInThenOrRun(addButton, () ->
            ActorEffects.fadeInThenOrRun(additionalLabel, () ->
            ActorEffects.fadeInThenOrRun(slowButton, () ->
            ActorEffects.fadeInThenOrRun(menuButton, () ->
            ActorEffects.fadeInThenOrRun(checkButton, () ->
            ActorEffects.fadeInThenOrRun(refreshButton, () -> {
                closing = false;
                refreshState();
            })))))))))));
    }

    // Fades in the widgets of the basic layout, then loads the state.
    private void showAvailableLabel() {
        // This chain matches the basic layout built when additional is false.
        ActorEffects.fadeInThenOrRun(availableLabel, () ->
            ActorEffects.fadeInThenOrRun(availableCountLabel, () ->
            ActorEffects.fadeInThenOrRun(downloadButton, () ->
            ActorEffects.fadeInThenOrRun(timeLabel, () ->
            ActorEffects.fadeInThenOrRun(timeValueLabel, () ->
            ActorEffects.fadeInThenOrRun(addButton, () ->
            ActorEffects.fadeInThenOrRun(menuButton, () ->
            ActorEffects.fadeInThenOrRun(checkButton, () ->
            ActorEffects.fadeInThenOrRun(refreshButton, () -> {
                closing = false;
                refreshState();
            })))))))));
    }

    /**
     * Runs after refresh has hidden every widget. Setting closing keeps the menu button inactive
     * until the fade-in chain finishes, and the caption fades in first.
     */
    @Override
    void onInit() {

        try {

            closing = true;

            if (additional) {
                if (!GameController.isIos()) {
                    ActorEffects.fadeInThenOrRun(captionLabel,
                            () -> showAvailableLabelThenCheck()
                    );
                } else {
                    ActorEffects.fadeInThenOrRun(captionLabel,
                            () -> showAvailableThenSlow()
                    );
                }
            } else {
                ActorEffects.fadeInThenOrRun(captionLabel,
                        () -> showAvailableLabel()
                );
            }
        } catch (Exception ex) {
            // Any exception while starting the chain is only logged.
            GameController.logError(Command.x7, ex.getMessage());
        }
    }

    // 4 = back, 111 = escape
    @Override
    void onKeyDown(int keycode) {
        // Priority is: a running download is cancelled, then an open test dialog is closed, and
        // only otherwise does the screen exit.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            if(downloading) {
                cancelDownload();
            } else if (testShown) {
                onTestDialogClosed();
            } else {
                onMenuPressed();
            }
        }
    }

    @Override
    void refresh() {
        try {

            if (initPending) {
                installed = GameController.getSavedBoards();
                pendingIds.clear();
                // The empty text is not shown, because timeLoading makes the label show LOADING.
                timeText = "";
                timeLoading = true;
                scansLoading = true;
                this.updateTimeValue();
                this.updateDownloadButton();
                this.updateRefreshButton();
            }

            // Clearing the root also detaches the dialogs; they are re-added below while their
            // flags are set.
            stage.getRoot().clearChildren();
            scrollTable.clearChildren();

            background.setSize(GameController.screenWidth, GameController.screenHeight);
            background.setPosition(0, 0);
            stage.addActor(background);

            // Uses boardSize if it is less than a third of the usable width, otherwise a third of
            // the usable width minus four gaps. For example, usableWidth 900, gap 10 and boardSize
            // 400 give (900 - 40) / 3 ≈ 286.7. All three bottom buttons share this width.
            menuButton.setWidth(GameController.boardSize < GameController.usableWidth / 3 ? GameController.boardSize : (GameController.usableWidth - GameController.gap * 4) / 3.0f);
            checkButton.setWidth(menuButton.getWidth());
            refreshButton.setWidth(menuButton.getWidth());
            stage.addActor(menuButton);
            stage.addActor(checkButton);
            stage.addActor(refreshButton);

            menuButton.setHeight(GameController.unitSize);
            checkButton.setHeight(GameController.unitSize);
            refreshButton.setHeight(GameController.unitSize);

            menuButton.setPosition(
                    (int) (GameController.gap + GameController.getScreenPadding().getLeft()),
                    (int) (GameController.gap + GameController.getScreenPadding().getBottom())
            );
            // Places the check button one gap to the left of the refresh button, which sits one
            // gap from the right padding. The int casts snap each position to whole pixels.
            checkButton.setPosition(
                    (int) (GameController.screenWidth - GameController.gap * 2 - checkButton.getWidth() - refreshButton.getWidth() - GameController.getScreenPadding().getRight()),
                    (int) (GameController.gap + GameController.getScreenPadding().getBottom())
            );
            refreshButton.setPosition(
                    (int) (GameController.screenWidth - GameController.gap - refreshButton.getWidth() - GameController.getScreenPadding().getRight()),
                    (int) (GameController.gap + GameController.getScreenPadding().getBottom())
            );

            Table innerTable = new Table();

            if (DebugFlags.tableDebug) {
                innerTable.debug();
            }

            ScrollPane innerScroll = new ScrollPane(innerTable);

            // The table has two columns: text rows span both, while the count and time cells take
            // half the usable width and leave the second column for a button or an empty cell.
            innerTable.add(captionLabel).colspan(2).left().width(GameController.usableWidth  - 4 * GameController.gap).pad(2 * GameController.gap, GameController.gap, GameController.gap, GameController.gap);
            innerTable.row();
            innerTable.add(availableLabel).colspan(2).left().width(GameController.usableWidth  - 4 * GameController.gap).pad(GameController.gap);
            innerTable.row();
            innerTable.add(availableCountLabel).height(GameController.unitSize).width(GameController.usableWidth / 2.0f).pad(0);
            innerTable.add(downloadButton).left().pad(0);
            innerTable.row();
            innerTable.add(timeLabel).colspan(2).left().width(GameController.usableWidth - 4 * GameController.gap).pad(GameController.gap);
            innerTable.row();
            innerTable.add(timeValueLabel).height(GameController.unitSize).width(GameController.usableWidth / 2.0f).pad(0);
            // The empty cell keeps the time row at two columns, like the count row above it.
            innerTable.add().left().pad(0);
            innerTable.row();
            innerTable.add(addButton).colspan(2).center().pad(3 * GameController.gap, GameController.gap, GameController.gap, GameController.gap);
            innerTable.row();
            // The extra rows appear only when additional is true, and the file rows only off iOS;
            // this matches the widgets each fade chain touches.
            if (additional) {
                innerTable.add(additionalLabel).colspan(2).left().width(GameController.usableWidth  - 4 * GameController.gap).pad(2 * GameController.gap, GameController.gap, GameController.gap, GameController.gap);
                innerTable.row();
                innerTable.add(slowButton).colspan(2).center().pad(0, GameController.gap, GameController.gap, GameController.gap);
                innerTable.row();
                if (!GameController.isIos()) {
                    innerTable.add(loadFromFileLabel).colspan(2).left().width(GameController.usableWidth  - 4 * GameController.gap).pad(GameController.gap);
                    innerTable.row();
                    innerTable.add(fileLinkLabel).colspan(2).left().width(GameController.usableWidth  - 4 * GameController.gap).pad(GameController.gap);
                    innerTable.row();
                    innerTable.add(loadFromFileButton).colspan(2).center().pad(GameController.gap, GameController.gap, GameController.gap, GameController.gap);
                    innerTable.row();
                }
            }

            // The scroll area fills the usable height above the bottom button row, leaving two
            // gaps.
            scrollTable.setSize(GameController.usableWidth, GameController.usableHeight - GameController.unitSize - GameController.gap * 2);
            scrollTable.setPosition(
                    GameController.getScreenPadding().getLeft(),
                    (int) (GameController.gap * 2 + GameController.unitSize + GameController.getScreenPadding().getBottom())
            );
            
            scrollTable.add(innerScroll).top().expand();
            stage.addActor(scrollTable);

            // Both dialogs are laid out on every refresh, even when hidden, so they match the
            // current screen size when they next open.
            downloadDialog.layout();
            testDialog.layout();
            if (downloading) {
                downloadDialog.setZIndex(1000);
                stage.addActor(downloadDialog);
            }
            if (testShown) {
                testDialog.setZIndex(1000);
                stage.addActor(testDialog);
            }

            // Every widget placed in the layout is made fully transparent at once, so onInit's
            // fade-in chain starts from invisible.
            if (initPending) {

                if (additional) {

                    ActorEffects.fadeOutFor(checkButton, 0.0f);
                    ActorEffects.fadeOutFor(menuButton, 0.0f);
                    ActorEffects.fadeOutFor(refreshButton, 0.0f);
                    ActorEffects.fadeOutFor(captionLabel, 0.0f);
                    ActorEffects.fadeOutFor(availableLabel, 0.0f);
                    ActorEffects.fadeOutFor(availableCountLabel, 0.0f);
                    ActorEffects.fadeOutFor(downloadButton, 0.0f);
                    ActorEffects.fadeOutFor(timeLabel, 0.0f);
                    ActorEffects.fadeOutFor(addButton, 0.0f);
                    ActorEffects.fadeOutFor(additionalLabel, 0.0f);
                    ActorEffects.fadeOutFor(slowButton, 0.0f);
                    if (!GameController.isIos()) {
                        ActorEffects.fadeOutFor(loadFromFileLabel, 0.0f);
                        ActorEffects.fadeOutFor(fileLinkLabel, 0.0f);
                        ActorEffects.fadeOutFor(loadFromFileButton, 0.0f);
                    }
                    ActorEffects.fadeOutFor(timeValueLabel, 0.0f);
                } else {
                    ActorEffects.fadeOutFor(checkButton, 0.0f);
                    ActorEffects.fadeOutFor(menuButton, 0.0f);
                    ActorEffects.fadeOutFor(refreshButton, 0.0f);
                    ActorEffects.fadeOutFor(captionLabel, 0.0f);
                    ActorEffects.fadeOutFor(availableLabel, 0.0f);
                    ActorEffects.fadeOutFor(availableCountLabel, 0.0f);
                    ActorEffects.fadeOutFor(downloadButton, 0.0f);
                    ActorEffects.fadeOutFor(timeLabel, 0.0f);
                    ActorEffects.fadeOutFor(timeValueLabel, 0.0f);
                    ActorEffects.fadeOutFor(addButton, 0.0f);
                }
            }

        } catch (Exception ex) {
            // Layout failures are only logged, so the screen may stay partly built.
            GameController.logError(Command.x2, ex.getMessage());
        }

    }
}
