/*
 * Polls every 100 ms, on a java.util.Timer thread, for the ad state of a RewardDialog whose ad
 * button was set to loading. The first tick that finds the dialog disabled, an interstitial ready
 * or a reward ready cancels the timer and posts one runnable that restores the button. In the
 * interstitial case that runnable also shows the ad with a five-hint reward. When none of these
 * holds, nothing happens and the next tick checks again.
 */
package app.ui;

import app.util.GameController;
import app.util.ScanwordHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Timer;
import java.util.TimerTask;

import app.code.AnalyticsEvent;

class AdButtonPoller extends TimerTask {
    final RewardDialog dialog;
    final Timer timer;

    AdButtonPoller(RewardDialog dialog, Timer timer) {
        this.dialog = dialog;
        this.timer = timer;
    }

    @Override
    public void run() {
        // The button and the ad are touched on the render thread, not on this timer's thread.
        if (dialog.isEnabled()) {
            if (GameController.isInterstitialReady()) {
                // Cancelling from inside run makes this tick the timer's last, so the posted
                // runnable is queued only once.
                timer.cancel();
                Gdx.app.postRunnable(() -> {
                    GameController.showAd(AdButtonPoller::grantAdReward);
                    dialog.getAdButton().setText(GameController.translate("BTN_SHOW_AD"));
                    dialog.getAdButton().setDisabled(false);
                    dialog.getAdButton().setTouchable(Touchable.enabled);
                });
            } else if (GameController.isRewardReady()) {
                timer.cancel();
                Gdx.app.postRunnable(() -> {
                    dialog.getAdButton().setText(GameController.translate("BTN_SHOW_AD"));
                    dialog.getAdButton().setDisabled(false);
                    dialog.getAdButton().setTouchable(Touchable.enabled);
                    GameController.sendMessage(GameController.translate("NO_ADS"));
                });
            }
        } else {
            timer.cancel();
            Gdx.app.postRunnable(() -> {
                dialog.getAdButton().setText(GameController.translate("BTN_SHOW_AD"));
                dialog.getAdButton().setDisabled(false);
                dialog.getAdButton().setTouchable(Touchable.enabled);
            });
        }
    }

    /**
     * Runs as the ad's completion callback: it logs the event and adds the default five hints.
     */
    private static void grantAdReward() {
        GameController.logEvent(AnalyticsEvent.HINTS_GET_FOR_AD);
        ScanwordHelper.addHints(GameController.DEFAULT_FIVE);
    }
}
