/*
 * Downloads crossword scans that are not yet stored locally, shows how many are waiting and the
 * time to the next scan, and offers three ways to install them: one bulk request, one request per
 * scan, and, except on iOS, import from a chosen file. Once the entry fade-in has finished, reload
 * fetches the remote id list and the time on the application thread and drops each id already in
 * the local database. The ids that remain, held in arrayAvailableScans, drive the count label and
 * whether the download buttons are enabled. Each install path shows the same progress modal and
 * installs one scan per posted runnable, taking items from the end of its list and posting the
 * next step until the list is empty, the user cancels or an error occurs. Every path ends in
 * finishDownLoad, which re-reads the database list and calls reload again. setStartPosition
 * rebuilds the whole stage layout each time it runs, including when the extra-options toggle is
 * pressed.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.actors.ShowMessageDownloadAll;
import com.quavoto.scanword.collection.actors.ShowMessageTestConnection;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.enums.Error;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.listeners.LabelListener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.ScanStorage;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import java.util.ArrayList;

/**
 * The widgets are created once in the constructor and placed on the stage by setStartPosition. The
 * flags below carry state between click handlers, posted install steps and re-layouts.
 */
public class ScreenDownload extends AbstractScreen {

    // region TextButton, Actors
    private final ActorSprite actorBackground;
    private final TextButton btnBack;
    private final TextButton btnDownloadAll;
    private final TextButton btnCheck;
    private final TextButton btnRefresh;
    private final ShowMessageDownloadAll showMessageAll;
    private ShowMessageTestConnection showMessageTestConnection;
    private final Label lbCaption;
    private final Table table;
    private final Label lbAvailableScansCaption;
    private final Label lbAvailableScansValue;
    private final Label lbTimeToNextScanCaption;
    private final Label lbTimeToNextScanValue;
    private final TextButton btnShowAdditional;
    private final Label lbAdditional2;
    private final TextButton btnSlow;
    /**
     * These stay null on iOS, where the file-import widgets are never created, laid out or
     * animated.
     */
    private Label lbLoadFromFileDef = null;
    private Label lbLoadFromFileUrl = null;
    private TextButton btnLoadFromFile = null;
    //endregion
    private boolean interrupted = false;
    /**
     * True while the progress modal is on the stage. Install steps go on only while it holds, and
     * setStartPosition re-adds the modal after clearing the stage.
     */
    private boolean showingMessageAll = false;
    /**
     * True while the connection-test modal is on the stage. processKey uses it to route the back
     * key to that modal's cancel.
     */
    private boolean showingMessageTestConnection = false;
    /**
     * Remote scan ids that are not in the local database, filled by reload. The bulk and
     * one-by-one installs use it up from the end, one id per step.
     */
    private final ArrayList<String> arrayAvailableScans = new ArrayList<>();
    /**
     * Both loading flags must be false before refresh is enabled. loadingArray also keeps the two
     * download buttons disabled.
     */
    private boolean loadingArray = true;
    private boolean loadingTime = true;
    /**
     * Text for the next-scan label. reload replaces it with the fetched value or N/A.
     */
    private String timeToNextScan = "--";
    /**
     * Crosswords already stored locally, read from the database on first showing and after each
     * download. It is used to filter the available ids and to skip ids already present during file
     * import.
     */
    private ArrayList<CrossDefinition> crossFromDatabase = null;
    /**
     * Decides whether the slow-download and file-import rows are laid out. It also selects which
     * widgets the fade chains touch.
     */
    private Boolean showAdditionalElements = false;

    public ScreenDownload(SpriteBatch batch) {
        super(batch);

        // Catches the back key so that processKey can treat it as cancel or return.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        actorBackground = new ActorSprite(TM.getInstance().background);
        actorBackground.setZIndex(1000);

        btnBack = new TextButton(P.getString("MENU_RETURN"), Styles.button());
        btnBack.setTransform(true);
        btnBack.setZIndex(1000);
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                actionReturn();
            }
        });

        btnDownloadAll = new TextButton(" " + P.getString("DWN_BTN") + " ", Styles.button());
        btnDownloadAll.setTransform(true);
        btnDownloadAll.setZIndex(1000);
        btnDownloadAll.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                downloadClick();
            }
        });
        // Starts disabled. updateScanList enables it only after reload has found at least one id
        // to download.
        btnDownloadAll.setTouchable(Touchable.disabled);
        btnDownloadAll.setDisabled(true);

        btnCheck = new TextButton(P.getString("DOWNLOAD_CHECK"), Styles.button());
        btnCheck.setTransform(true);
        btnCheck.setZIndex(1000);
        btnCheck.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                // The modal is on the stage only while it is shown; actionCancelTestConnection
                // removes it again. The flag tells processKey and setStartPosition that it is up.
                stage.addActor(showMessageTestConnection);
                showingMessageTestConnection = true;
                showMessageTestConnection.showModal();
            }
        });

        btnRefresh = new TextButton(P.getString("MENU_REFRESH"), Styles.button());
        btnRefresh.setTransform(true);
        btnRefresh.setZIndex(1000);
        btnRefresh.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                P.playSoundClick();
                reload();
            }
        });
        // Starts disabled. updateBtnRefresh enables it once both the id list and the time have
        // loaded.
        btnRefresh.setTouchable(Touchable.disabled);
        btnRefresh.setDisabled(true);

        // The anonymous subclass makes the modal's cancel only raise the interrupt flag. The
        // running install chain then notices the flag and closes the modal itself through
        // finishDownLoad.
        showMessageAll = new ShowMessageDownloadAll() {
            @Override
            public void actionCancel() {
                ScreenDownload.this.actionCancelAll();
            }
        };

        // Cancel on this modal hides it and removes it from the stage, with no other state to
        // unwind.
        showMessageTestConnection = new ShowMessageTestConnection() {
            @Override
            public void actionCancel() {
                ScreenDownload.this.actionCancelTestConnection();
            }
        };

        lbCaption = new Label(P.getString("DOWNLOAD_CAPTION"), Styles.labelLarge());
        lbCaption.setAlignment(Align.center);
        lbCaption.setWrap(true);

        lbAvailableScansCaption = new Label(P.getString("AVAILABLE_SCANS"), Styles.label());
        lbAvailableScansCaption.setWrap(true);

        lbAvailableScansValue = new Label("", Styles.labelBold());
        lbAvailableScansValue.setAlignment(Align.center);
        lbTimeToNextScanCaption = new Label(P.getString("TIME_TO_NEXT_SCAN"), Styles.label());
        lbTimeToNextScanCaption.setWrap(true);
        lbTimeToNextScanValue = new Label("", Styles.labelBold());
        lbTimeToNextScanValue.setAlignment(Align.center);
        btnShowAdditional = new TextButton(" " + P.getString("DWN_BTN_ADD") + " ", Styles.button());
        btnShowAdditional.setTransform(true);
        btnShowAdditional.setZIndex(1000);
        btnShowAdditional.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Flipping the flag and rebuilding the layout at once adds or removes the extra
                // rows. The caption switches between the two strings to match the new state.
                showAdditionalElements = !showAdditionalElements;
                if (showAdditionalElements) {
                    btnShowAdditional.setText(" " + P.getString("DWN_BTN_ADD2") + " ");
                } else {
                    btnShowAdditional.setText(" " + P.getString("DWN_BTN_ADD") + " ");
                }
                setStartPosition();
            }
        });

        lbAdditional2 = new Label(P.getString("DWN_ADDITIONAL2"), Styles.label());
        lbAdditional2.setWrap(true);

        btnSlow = new TextButton(" " + P.getString("DWN_BTN_SLOW") + " ", Styles.button());
        btnSlow.setTransform(true);
        btnSlow.setZIndex(1000);
        btnSlow.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                downloadSlowClick();
            }
        });
        // Disabled until updateScanList sees pending ids, like the bulk download button.
        btnSlow.setTouchable(Touchable.disabled);
        btnSlow.setDisabled(true);

        // The file-import widgets are created on every platform except iOS. Code that touches them
        // repeats this check.
        if (!P.isIOS()) {
            lbLoadFromFileDef = new Label(P.getString("DWN_LOADFROMFILEDEF"), Styles.label());
            lbLoadFromFileDef.setWrap(true);

            lbLoadFromFileUrl = new Label(Utils.getUrlDownload(), Styles.labelBold(Color.BLUE));
            lbLoadFromFileUrl.setAlignment(Align.center);
            lbLoadFromFileUrl.setWrap(true);
            // Tapping the URL label opens the same address that the label shows.
            lbLoadFromFileUrl.addListener(new LabelListener(() -> P.openExternalLink(Utils.getUrlDownload())));

            btnLoadFromFile = new TextButton(" " + P.getString("DWN_BTN2") + " ", Styles.button());
            btnLoadFromFile.setTransform(true);
            btnLoadFromFile.setZIndex(1000);
            btnLoadFromFile.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    loadFromFile();
                }
            });
        }

        table = new Table();
        if (Debug.TABLE_DEBUG) {
            table.debug();
        }
    }

    /**
     * Only sets the flag, so the modal stays up until the next install step sees it and calls
     * finishDownLoad. A step that is already posted or already fetching still installs its scan
     * first.
     */
    private void actionCancelAll() {
        P.playSoundClick();
        interrupted = true;
    }

    private void actionCancelTestConnection() {
        P.playSoundClick();
        // The flag is cleared and the modal removed only after its hide animation ends. Until then
        // processKey still routes back presses here.
        showMessageTestConnection.hide(() -> {
            showingMessageTestConnection = false;
            stage.getRoot().removeActor(showMessageTestConnection);
        });
    }

    private void actionReturn() {
        // While a fade chain is running, the request is ignored, so the return transition cannot
        // start twice or interrupt the entry animation.
        if (appearing) {
            return;
        }
        P.playSoundClick();
        // The menu screen is shown only after every widget has faded out.
        this.finishAnimation(() ->
                CrossCollection.getInstance().showMenuScreen()
        );
    }

    private void downloadClick() {
        P.sendEvent(AnalyticEvents.DOWNLOAD_START);
        P.playSoundClick();
        stage.addActor(showMessageAll);
        showingMessageAll = true;
        interrupted = false;
        // The bulk request starts only once the modal has appeared. ScanStorage.getScans gets the
        // pending ids, and the list its callback returns is passed to installNext as the scan
        // bodies, paired with the ids by position.
        showMessageAll.showModal(() -> ScanStorage.getScans(arrayAvailableScans, list -> {
            try {
                installNext(0, list);
            } catch (Exception ignored) {
                P.info(P.getString("ERROR_DOWNLOAD"));
                finishDownLoad();
            }
        }));
        // The total is read right after showModal, before any id is used up. For example, 12
        // pending ids set a total of 12 while the progress counts up from 0.
        showMessageAll.setAllCount(arrayAvailableScans.size());
    }

    private void downloadSlowClick() {
        P.playSoundClick();
        P.sendEvent(AnalyticEvents.DOWNLOAD_SLOW_START);
        stage.addActor(showMessageAll);
        showingMessageAll = true;
        interrupted = false;
        // Slow mode fetches each scan with its own request through installOne instead of one bulk
        // request.
        showMessageAll.showModal(() -> installOne(0));
        showMessageAll.setAllCount(arrayAvailableScans.size());
    }

    /**
     * Fades widgets out one at a time, in the reverse order of startAnimation, and touches only
     * the widgets in the current layout. After the last fade it clears appearing and runs the
     * action.
     */
    private void finishAnimation(IAction action) {
        // Stays set for the whole chain so that actionReturn ignores further presses.
        appearing = true;
        if (showAdditionalElements) {
            // Off iOS with the extra rows shown, the three file-import widgets are also part of
            // the chain. On iOS they are null and are left out.
            if (!P.isIOS()) {
                Animation.fadeOut2(btnRefresh, () -> Animation.fadeOut2(btnCheck, () -> Animation.fadeOut2(btnBack, () -> Animation.fadeOut2(btnLoadFromFile, () -> Animation.fadeOut2(lbLoadFromFileUrl, () -> Animation.fadeOut2(lbLoadFromFileDef, () -> Animation.fadeOut2(btnSlow, () -> Animation.fadeOut2(btnShowAdditional, () -> Animation.fadeOut2(lbAdditional2, () -> Animation.fadeOut2(lbTimeToNextScanValue, () -> Animation.fadeOut2(lbTimeToNextScanCaption, () -> Animation.fadeOut2(btnDownloadAll, () -> Animation.fadeOut2(lbAvailableScansValue, () -> Animation.fadeOut2(lbAvailableScansCaption, () -> Animation.fadeOut2(lbCaption, () -> {
                    appearing = false;
                    action.action();
                })))))))))))))));
            } else {
                Animation.fadeOut2(btnRefresh, () -> Animation.fadeOut2(btnCheck, () -> Animation.fadeOut2(btnBack, () -> Animation.fadeOut2(btnSlow, () -> Animation.fadeOut2(btnShowAdditional, () -> Animation.fadeOut2(lbAdditional2, () -> Animation.fadeOut2(lbTimeToNextScanValue, () -> Animation.fadeOut2(lbTimeToNextScanCaption, () -> Animation.fadeOut2(btnDownloadAll, () -> Animation.fadeOut2(lbAvailableScansValue, () -> Animation.fadeOut2(lbAvailableScansCaption, () -> Animation.fadeOut2(lbCaption, () -> {
                    appearing = false;
                    action.action();
                }))))))))))));
            }
        } else {
            Animation.fadeOut2(btnRefresh, () -> Animation.fadeOut2(btnCheck, () -> Animation.fadeOut2(btnBack, () -> Animation.fadeOut2(btnShowAdditional, () -> Animation.fadeOut2(lbTimeToNextScanValue, () -> Animation.fadeOut2(lbTimeToNextScanCaption, () -> Animation.fadeOut2(btnDownloadAll, () -> Animation.fadeOut2(lbAvailableScansValue, () -> Animation.fadeOut2(lbAvailableScansCaption, () -> Animation.fadeOut2(lbCaption, () -> {
                appearing = false;
                action.action();
            }))))))))));
        }
    }

    /**
     * Closes the progress modal. Once it has hidden, re-reads the local crossword list and
     * reloads, so ids installed in this run drop out of the available count.
     */
    private void finishDownLoad() {
        showMessageAll.hide(() -> {
            try {
                showingMessageAll = false;
                stage.getRoot().removeActor(showMessageAll);
                crossFromDatabase.clear();
                crossFromDatabase = P.dbGetCrossNameList();
                reload();
            } catch (Exception e) {
                // A failure while closing or reloading is reported instead of being thrown out of
                // the hide callback.
                P.sendError(Error.x22, e.getMessage());
            }
        });
    }

    /**
     * Installs one scan per call from the ends of arrayAvailableScans and arrayCross, which are
     * paired by position, so both must have the same length. Otherwise it throws, and the caller's
     * catch ends the download.
     */
    private void installNext(int number, ArrayList<String> arrayCross) throws Exception {
        if (arrayCross.size() != arrayAvailableScans.size()) {
            throw new Exception("Arrays must have the same length");
        }
        // The last id and the last body go together. With ids [3, 8] and bodies [b3, b8], this
        // step installs 8 with b8 and the next step installs 3 with b3.
        final String current_id = arrayAvailableScans.get(arrayAvailableScans.size() - 1);
        final String current_cross = arrayCross.get(arrayCross.size() - 1);
        try {
            // Checked once per step, so a cancel takes effect before the next scan starts.
            if (!interrupted) {
                // If the modal is not showing, no work is posted and the chain stops without
                // calling finishDownLoad.
                if (showingMessageAll) {
                    // The install runs in a posted runnable on the application thread, and the
                    // next step is started from inside it. Each scan therefore goes through its
                    // own runnable instead of one long loop.
                    Gdx.app.postRunnable(() -> {
                        try {
                            showMessageAll.setCurrentStatus(P.getString("MODAL_DOWNLOAD_STATE_INSTALL") + " " + current_id);
                            showMessageAll.setProgress(number);
                            P.loadCross(Integer.parseInt(current_id), current_cross);
                            // Both lists shrink together, and only after loadCross succeeds, so
                            // they stay aligned for the next step.
                            arrayAvailableScans.remove(arrayAvailableScans.size() - 1);
                            arrayCross.remove(arrayCross.size() - 1);
                            if (arrayAvailableScans.size() == 0) {
                                // all scans
                                P.sendEvent(AnalyticEvents.DOWNLOAD_FINISH);
                                finishDownLoad();
                            } else {
                                // download next
                                installNext(number + 1, arrayCross);
                            }
                        } catch (Exception e) {
                            System.out.println("9. "+e.getMessage() );
                            P.info(P.getString("ERROR_DOWNLOAD"));
                            finishDownLoad();
                        }
                    });
                }
            } else {
                // interrupted
                finishDownLoad();
            }
        } catch (Exception e) {
            P.sendError(Error.x21, e.getMessage());
        }
    }

    /**
     * Counterpart of installNext for file import. The id is read from each body, so only the one
     * list is used up, and nothing is checked against arrayAvailableScans.
     */
    private void installNextFromFile(int number, ArrayList<String> arrayCross) {
        // Backslashes are removed from the body before its id is read and before it is stored.
        final String current_cross = arrayCross.get(arrayCross.size() - 1).replace("\\", "");
        final String current_id = Utils.getCrossIdFromBody(current_cross);
        try {
            if (!interrupted) {
                if (showingMessageAll) {
                    Gdx.app.postRunnable(() -> {
                        try {
                            showMessageAll.setCurrentStatus(P.getString("MODAL_DOWNLOAD_STATE_INSTALL") + " " + current_id);
                            showMessageAll.setProgress(number);
                            // A body whose id is already stored locally is not loaded again. It is
                            // still removed from the list and counted in progress.
                            if (!Utils.crossListContainsID(crossFromDatabase, Integer.parseInt(current_id))) {
                                P.loadCross(Integer.parseInt(current_id), current_cross);
                            }
                            arrayCross.remove(arrayCross.size() - 1);
                            // The run ends when the file list is empty. The file finish event is
                            // sent, not the bulk one.
                            if (arrayCross.size() == 0) {
                                // all scans
                                P.sendEvent(AnalyticEvents.DOWNLOAD_FROMFILE_FINISH);
                                finishDownLoad();
                            } else {
                                // download next
                                installNextFromFile(number + 1, arrayCross);
                            }
                        } catch (Exception e) {
                            System.out.println("9. "+e.getMessage() );
                            P.info(P.getString("ERROR_DOWNLOAD"));
                            finishDownLoad();
                        }
                    });
                }
            } else {
                // interrupted
                finishDownLoad();
            }
        } catch (Exception e) {
            P.sendError(Error.x21, e.getMessage());
        }
    }

    /**
     * Fetches and installs the last pending id, then calls itself with the next number. Each
     * request finishes before the next one starts, unlike the single bulk request.
     */
    private void installOne(int number) {
        try {
            if (!interrupted) {
                if (showingMessageAll) {
                    final String current_id = arrayAvailableScans.get(arrayAvailableScans.size() - 1);
                    // State 0 is the only case that installs. Any other state ends the run through
                    // finishDownLoad without an error message.
                    ScanStorage.getScanByID(current_id, (crossWord, state) -> {
                        if (state == 0) {
                            // The install is posted to the application thread rather than done
                            // inside the fetch callback.
                            Gdx.app.postRunnable(() -> {
                                try {
                                    showMessageAll.setCurrentStatus(P.getString("MODAL_DOWNLOAD_STATE_INSTALL") + " " + current_id);
                                    showMessageAll.setProgress(number);
                                    P.loadCross(Integer.parseInt(current_id), crossWord);
                                    // The id is removed only after a successful install, so the
                                    // next call takes the new last id.
                                    arrayAvailableScans.remove(arrayAvailableScans.size() - 1);
                                    if (arrayAvailableScans.size() == 0) {
                                        // all scans
                                        P.sendEvent(AnalyticEvents.DOWNLOAD_SLOW_FINISH);
                                        finishDownLoad();
                                    } else {
                                        // download next
                                        installOne(number + 1);
                                    }
                                } catch (Exception e) {
                                    System.out.println("9. "+e.getMessage() );
                                    P.info(P.getString("ERROR_DOWNLOAD"));
                                    finishDownLoad();
                                }
                            });
                        } else {
                            finishDownLoad();
                        }
                    });
                }
            } else {
                // interrupted
                finishDownLoad();
            }
        } catch (Exception e) {
            P.sendError(Error.x21, e.getMessage());
        }
    }

    /**
     * Lets the user pick a file and parses its content as a JSON list of scan bodies. If
     * checkScanList reports no problem, it runs installNextFromFile under the progress modal.
     */
    private void loadFromFile() {
        P.openFileDialog((answer, status) -> {
            // Status 0 means a file was read. Any other status shows the returned answer as an
            // error.
            if (status == 0) {
                Debug.info("Answer received");
                ArrayList<String> arrayCross = Utils.parseJsonStringToArrayList2(answer);
                final String error = Utils.checkScanList(arrayCross);
                // An empty result from checkScanList means the list passed. Any other string is
                // shown to the user and nothing is installed.
                if (error.equals("")) {
                    stage.addActor(showMessageAll);
                    showingMessageAll = true;
                    interrupted = false;
                    showMessageAll.showModal(() -> {
                        try {
                            // Progress starts at 1 here, while the other two paths start at 0.
                            installNextFromFile(1, arrayCross);
                        } catch (Exception ignored) {
                            P.info(P.getString("ERROR_DOWNLOAD"));
                            finishDownLoad();
                        }
                    });
                    // The total is the number of bodies in the file, including any whose ids are
                    // already stored.
                    showMessageAll.setAllCount(arrayCross.size());
                } else {
                    P.info(error);
                }
            } else {
                P.info("Error received: " + answer);
            }
        });
    }

    /**
     * Resets both loading flags and the pending list, shows the loading state at once, and posts
     * two runnables that fetch the time and the id list synchronously. Each runnable clears its
     * own flag and refreshes its widgets.
     */
    private void reload() {
        loadingArray = true;
        loadingTime = true;
        arrayAvailableScans.clear();
        updateBtnRefresh();
        updateTimeToNextScan();
        updateScanList();
        Gdx.app.postRunnable(() -> {
            final String time = ScanStorage.getTimeToNextScanSync();
            // An empty reply, or one longer than 8 characters, is shown as N/A. For example, a
            // reply of 12:30:45 has exactly 8 characters and is shown as it is.
            if (time.equals("") || time.length() > 8) {
                timeToNextScan = "N/A";
            } else {
                timeToNextScan = time;
            }
            loadingTime = false;
            updateTimeToNextScan();
            updateBtnRefresh();
        });
        Gdx.app.postRunnable(() -> {
            final ArrayList<String> allScans = ScanStorage.getScanListSync();
            try {
                arrayAvailableScans.clear();
                boolean found;
                // Keeps only the ids that match no stored crossword. For example, remote ids 4, 9
                // and 15 with 9 stored locally leave 4 and 15. Each id is parsed as an integer, so
                // a non-numeric id stops the filter in the catch below.
                for (String cross : allScans) {
                    found = false;
                    for (CrossDefinition definition : crossFromDatabase) {
                        if (definition.id == Integer.parseInt(cross)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) arrayAvailableScans.add(cross);
                }
                // The label and buttons are updated here only when filtering succeeds.
                loadingArray = false;
                updateScanList();
            } catch (Exception e) {
                // On failure the message is shown and updateScanList is skipped. The flag below is
                // still cleared so refresh can be enabled again.
                P.info(e.getMessage());
            }
            loadingArray = false;
            updateBtnRefresh();
        });
    }

    /**
     * Refresh works only while neither fetch is pending, so a second reload cannot start while one
     * is running.
     */
    private void updateBtnRefresh() {
        if (loadingArray || loadingTime) {
            btnRefresh.setDisabled(true);
            btnRefresh.setTouchable(Touchable.disabled);
        } else {
            btnRefresh.setDisabled(false);
            btnRefresh.setTouchable(Touchable.enabled);
        }
    }

    /**
     * The download buttons are enabled only when loading has finished and at least one id is
     * pending. The label shows the loading text in gray, or 0, or the count followed by
     * Utils.sizeAsString of that count.
     */
    private void updateScanList() {
        try {
            if (loadingArray || arrayAvailableScans.size() == 0) {
                if (lbAvailableScansValue != null) {
                    if (loadingArray) {
                        lbAvailableScansValue.setStyle(Styles.label(Color.GRAY));
                        lbAvailableScansValue.setText(P.getString("LOADING"));
                    } else {
                        lbAvailableScansValue.setStyle(Styles.labelLarge());
                        lbAvailableScansValue.setText("0");
                    }
                }
                btnDownloadAll.setDisabled(true);
                btnDownloadAll.setTouchable(Touchable.disabled);
                btnSlow.setDisabled(true);
                btnSlow.setTouchable(Touchable.disabled);
            } else {
                if (lbAvailableScansValue != null) {
                    lbAvailableScansValue.setStyle(Styles.labelLarge());
                    lbAvailableScansValue.setText(Integer.valueOf(arrayAvailableScans.size()).toString() + " " + Utils.sizeAsString(arrayAvailableScans.size()));
                }
                btnDownloadAll.setDisabled(false);
                btnDownloadAll.setTouchable(Touchable.enabled);
                btnSlow.setDisabled(false);
                btnSlow.setTouchable(Touchable.enabled);
            }
        } catch (Exception e) {
            P.info("Err1: " + e.getMessage());
        }
    }

    /**
     * While loading, the label shows the loading text in gray. Afterwards it shows timeToNextScan
     * in the large style.
     */
    private void updateTimeToNextScan() {
        if (lbTimeToNextScanValue != null) {
            if (loadingTime) {
                lbTimeToNextScanValue.setStyle(Styles.label(Color.GRAY));
                lbTimeToNextScanValue.setText(P.getString("LOADING"));
            } else {
                lbTimeToNextScanValue.setStyle(Styles.labelLarge());
                lbTimeToNextScanValue.setText(timeToNextScan);
            }
        }
    }

    /**
     * Back and Escape first cancel the download modal if it is up, then the connection-test modal,
     * and only otherwise return to the menu.
     */
    @Override
    void processKey(int key) {
        if ((key == Input.Keys.BACK) || (key == Input.Keys.ESCAPE)) {
            if (showingMessageAll) {
                actionCancelAll();
            } else if (showingMessageTestConnection) {
                actionCancelTestConnection();
            } else {
                actionReturn();
            }
        }
    }

    /**
     * Rebuilds the whole stage: the background, the three bottom buttons, and a scrolling
     * two-column table whose extra rows depend on showAdditionalElements and the platform.
     */
    @Override
    void setStartPosition() {
        try {
            // When FIRST_SHOWING is set, the local list is read and the labels and buttons are put
            // into their loading state. Calls without it keep the current data and only lay it out
            // again.
            if (FIRST_SHOWING) {
                crossFromDatabase = P.dbGetCrossNameList();
                arrayAvailableScans.clear();
                timeToNextScan = "";
                loadingTime = true;
                loadingArray = true;
                updateTimeToNextScan();
                updateScanList();
                updateBtnRefresh();
            }
            // attach main actor
            stage.getRoot().clearChildren();
            table.clearChildren();

            actorBackground.setSize(P.CLIENT_WIDTH.intValue(), P.CLIENT_HEIGHT.intValue());
            actorBackground.setPosition(0, 0);
            stage.addActor(actorBackground);

            // Back Button
            btnBack.setWidth((P.BTN_WIDTH < P.CONTENT_WIDTH / 3) ? P.BTN_WIDTH : ((P.CONTENT_WIDTH - P.MARGIN * 4) / 3));
            btnCheck.setWidth(btnBack.getWidth());
            btnRefresh.setWidth(btnBack.getWidth());
            stage.addActor(btnBack);
            stage.addActor(btnCheck);
            stage.addActor(btnRefresh);
            btnBack.setHeight(P.BTN_HEIGHT);
            btnCheck.setHeight(P.BTN_HEIGHT);
            btnRefresh.setHeight(P.BTN_HEIGHT);
            btnBack.setPosition(
                    (int) (P.MARGIN + P.getScreenPadding().getLeft()),
                    (int) (P.MARGIN + P.getScreenPadding().getBottom())
            );
            // Refresh sits against the right edge and Check one margin to its left. Back sits
            // against the left edge, all on the same bottom row.
            btnCheck.setPosition(
                    (int) (P.CLIENT_WIDTH - 2 * P.MARGIN - btnCheck.getWidth() - btnRefresh.getWidth() - P.getScreenPadding().getRight()),
                    (int) (P.MARGIN + P.getScreenPadding().getBottom())
            );
            btnRefresh.setPosition(
                    (int) (P.CLIENT_WIDTH - P.MARGIN - btnRefresh.getWidth() - P.getScreenPadding().getRight()),
                    (int) (P.MARGIN + P.getScreenPadding().getBottom())
            );

            // create temp table

            final Table tTable = new Table();
            if (Debug.TABLE_DEBUG) {
                tTable.debug();
            }

            // The content table scrolls inside the outer table, so long text and extra rows stay
            // clear of the bottom buttons.
            final ScrollPane scrollPane = new ScrollPane(tTable);
            // TEMP TABLE:
            tTable.add(lbCaption)
                .colspan(2)
                .left()
                .width(P.CONTENT_WIDTH - P.MARGIN * 4)
                .pad(P.MARGIN * 2, P.MARGIN, P.MARGIN, P.MARGIN);
            tTable.row();
            tTable.add(lbAvailableScansCaption)
                .colspan(2)
                .left()
                .width(P.CONTENT_WIDTH - P.MARGIN * 4)
                .pad(P.MARGIN);
            tTable.row();
            tTable.add(lbAvailableScansValue)
                .height(P.BTN_HEIGHT)
                .width(P.CONTENT_WIDTH / 2f)
                .pad(0);
            tTable.add(btnDownloadAll)
                .left()
                .pad(0);
            tTable.row();
            tTable.add(lbTimeToNextScanCaption)
                .colspan(2)
                .left()
                .width(P.CONTENT_WIDTH - P.MARGIN * 4)
                .pad(P.MARGIN);
            tTable.row();
            tTable.add(lbTimeToNextScanValue)
                .height(P.BTN_HEIGHT)
                .width(P.CONTENT_WIDTH / 2f)
                .pad(0);
            // The empty cell fills the second column in this row, matching the download-button row
            // above.
            tTable.add()
                .left()
                .pad(0);
            tTable.row();
            tTable.add(btnShowAdditional)
                    .colspan(2)
                    .center()
                    .pad(3 * P.MARGIN, P.MARGIN, P.MARGIN, P.MARGIN);
            tTable.row();
            // The slow-download rows are added only when the toggle is on, and the file-import
            // rows only when the platform is not iOS.
            if (showAdditionalElements) {
                tTable.add(lbAdditional2)
                        .colspan(2)
                        .left()
                        .width(P.CONTENT_WIDTH - P.MARGIN * 4)
                        .pad(P.MARGIN * 2, P.MARGIN, P.MARGIN, P.MARGIN);
                tTable.row();
                tTable.add(btnSlow)
                        .colspan(2)
                        .center()
                        .pad(0, P.MARGIN, P.MARGIN, P.MARGIN);
                tTable.row();
                if (!P.isIOS()) {
                    tTable.add(lbLoadFromFileDef)
                            .colspan(2)
                            .left()
                            .width(P.CONTENT_WIDTH - P.MARGIN * 4)
                            .pad(P.MARGIN);
                    tTable.row();
                    tTable.add(lbLoadFromFileUrl)
                            .colspan(2)
                            .left()
                            .width(P.CONTENT_WIDTH - P.MARGIN * 4)
                            .pad(P.MARGIN);
                    tTable.row();
                    tTable.add(btnLoadFromFile)
                            .colspan(2)
                            .center()
                            .pad(P.MARGIN);
                    tTable.row();
                }
            }

            // finish init
            table.setSize(P.CONTENT_WIDTH, P.CONTENT_HEIGHT - P.BTN_HEIGHT - P.MARGIN * 2);
            // The outer table fills the content area above the button row. For example, content
            // height 1000, button height 80 and margin 10 give height 900 and y 100, plus the
            // bottom padding.
            table.setPosition(
                P.getScreenPadding().getLeft(),
                (int) (P.MARGIN * 2 + P.BTN_HEIGHT + P.getScreenPadding().getBottom())
            );
            table.add(scrollPane).top().expand();
            stage.addActor(table);

            // Both modals are resized on every layout, even when hidden, so they fit when they are
            // next shown.
            showMessageAll.resize();
            showMessageTestConnection.resize();
            if (showingMessageAll) {
                showMessageAll.setZIndex(1000);
                stage.addActor(showMessageAll);
            }
            if (showingMessageTestConnection) {
                showMessageTestConnection.setZIndex(1000);
                stage.addActor(showMessageTestConnection);
            }
            // On first showing every laid-out widget is made transparent at once so that
            // startAnimation can fade them in. The set faded here matches the layout just built.
            if (FIRST_SHOWING) {
                // finish initialization
                if (showAdditionalElements) {
                    Animation.fadeOut(btnCheck, 0);
                    Animation.fadeOut(btnBack, 0);
                    Animation.fadeOut(btnRefresh, 0);
                    Animation.fadeOut(lbCaption, 0);
                    Animation.fadeOut(lbAvailableScansCaption, 0);
                    Animation.fadeOut(lbAvailableScansValue, 0);
                    Animation.fadeOut(btnDownloadAll, 0);
                    Animation.fadeOut(lbTimeToNextScanCaption, 0);
                    Animation.fadeOut(btnShowAdditional, 0);
                    Animation.fadeOut(lbAdditional2, 0);
                    Animation.fadeOut(btnSlow, 0);
                    if (!P.isIOS()) {
                        Animation.fadeOut(lbLoadFromFileDef, 0);
                        Animation.fadeOut(lbLoadFromFileUrl, 0);
                        Animation.fadeOut(btnLoadFromFile, 0);
                    }
                    Animation.fadeOut(lbTimeToNextScanValue, 0);
                } else {
                    Animation.fadeOut(btnCheck, 0);
                    Animation.fadeOut(btnBack, 0);
                    Animation.fadeOut(btnRefresh, 0);
                    Animation.fadeOut(lbCaption, 0);
                    Animation.fadeOut(lbAvailableScansCaption, 0);
                    Animation.fadeOut(lbAvailableScansValue, 0);
                    Animation.fadeOut(btnDownloadAll, 0);
                    Animation.fadeOut(lbTimeToNextScanCaption, 0);
                    Animation.fadeOut(lbTimeToNextScanValue, 0);
                    Animation.fadeOut(btnShowAdditional, 0);
                }
            }
        } catch (Exception e) {
            P.sendError(Error.x2, e.getMessage());
        }
    }

    /**
     * Fades widgets in one at a time, from top to bottom and then the bottom buttons. reload
     * starts only when the last fade ends, so scan data is fetched after the screen has appeared,
     * and appearing blocks return until then.
     */
    @Override
    void startAnimation() {
        try {
            appearing = true;
            if (showAdditionalElements) {
                if (!P.isIOS()) {
                    Animation.fadeIn2(lbCaption, () ->
                            Animation.fadeIn2(lbAvailableScansCaption, () ->
                                    Animation.fadeIn2(lbAvailableScansValue, () ->
                                            Animation.fadeIn2(btnDownloadAll, () ->
                                                    Animation.fadeIn2(lbTimeToNextScanCaption, () ->
                                                            Animation.fadeIn2(lbTimeToNextScanValue, () ->
                                                                    Animation.fadeIn2(btnShowAdditional, () ->
                                                                            Animation.fadeIn2(lbAdditional2, () ->
                                                                                    Animation.fadeIn2(btnSlow, () ->
                                                                                            Animation.fadeIn2(lbLoadFromFileDef, () ->
                                                                                                    Animation.fadeIn2(lbLoadFromFileUrl, () ->
                                                                                                            Animation.fadeIn2(btnLoadFromFile, () ->
                                                                                                                    Animation.fadeIn2(btnBack, () ->
                                                                                                                            Animation.fadeIn2(btnCheck, () ->
                                                                                                                                    Animation.fadeIn2(btnRefresh, () -> {
                                                                                                                                        appearing = false;
                                                                                                                                        reload();
                                                                                                                                    })
                                                                                                                            )
                                                                                                                    )
                                                                                                            )
                                                                                                    )
                                                                                            )
                                                                                    )
                                                                            )
                                                                    )
                                                            )
                                                    )
                                            )
                                    )
                            )
                    );
                } else {
                    // On iOS the chain skips the file-import widgets, which are null there.
                    Animation.fadeIn2(lbCaption, () ->
                            Animation.fadeIn2(lbAvailableScansCaption, () ->
                                    Animation.fadeIn2(lbAvailableScansValue, () ->
                                            Animation.fadeIn2(btnDownloadAll, () ->
                                                    Animation.fadeIn2(lbTimeToNextScanCaption, () ->
                                                            Animation.fadeIn2(lbTimeToNextScanValue, () ->
                                                                    Animation.fadeIn2(btnShowAdditional, () ->
                                                                            Animation.fadeIn2(lbAdditional2, () ->
                                                                                    Animation.fadeIn2(btnSlow, () ->
                                                                                            Animation.fadeIn2(btnBack, () ->
                                                                                                    Animation.fadeIn2(btnCheck, () ->
                                                                                                            Animation.fadeIn2(btnRefresh, () -> {
                                                                                                                appearing = false;
                                                                                                                reload();
                                                                                                            })
                                                                                                    )
                                                                                            )
                                                                                    )
                                                                            )
                                                                    )
                                                            )
                                                    )
                                            )
                                    )
                            )
                    );
                }
            } else {
                Animation.fadeIn2(lbCaption, () ->
                        Animation.fadeIn2(lbAvailableScansCaption, () ->
                                Animation.fadeIn2(lbAvailableScansValue, () ->
                                        Animation.fadeIn2(btnDownloadAll, () ->
                                                Animation.fadeIn2(lbTimeToNextScanCaption, () ->
                                                        Animation.fadeIn2(lbTimeToNextScanValue, () ->
                                                                Animation.fadeIn2(btnShowAdditional, () ->
                                                                        Animation.fadeIn2(btnBack, () ->
                                                                                Animation.fadeIn2(btnCheck, () ->
                                                                                        Animation.fadeIn2(btnRefresh, () -> {
                                                                                            appearing = false;
                                                                                            reload();
                                                                                        })
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                );
            }
        } catch (Exception e) {
            // Any failure while starting the chain is reported, and appearing stays set.
            P.sendError(Error.x7, e.getMessage());
        }
    }

}
