/*
 * Shows one scan entry as a tile: a background image, the title, a "progress/total" line and, once
 * progress is nonzero, a proportional progress bar. Clicking the tile plays a click and hands the
 * entry to AudioService.open. updateView lays out every child from the current size, and it swaps
 * the background when the entry starts or stops matching the LAST_OPENED_SCAN setting.
 * toggleSelected shifts the content by a third of the gap and then lays it out again.
 */
package app.keyboard;

import app.code.PrefKey;

import app.ui.RegionWidget;
import app.util.App;
import app.util.GameController;
import app.util.UiStyles;

import audio.AudioService;
import input.ClickListener2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ScanRowView extends Group {
    private final CrossWord item;
    private final Label titleLabel, subtitleLabel;
    private final RegionWidget barBackground, barFill;
    private Image icon;
    private Boolean selected = false;
    private float offsetX = 0, offsetY = 0;
    /**
     * Last known match with the stored setting, so the image is recreated only when that match
     * changes.
     */
    private boolean lastOpened = false;

    public ScanRowView(final CrossWord item) {
        super();
        this.item = item;
        // init widget background
        icon = new Image(App.getInstance().scanBackground);
        icon.setZIndex(1);
        addActor(this.icon);
        // background for progress bar
        barBackground = new RegionWidget(App.getInstance().progressBackground);
        barBackground.setZIndex(100);
        barFill = new RegionWidget(App.getInstance().progressFill);
        barFill.setZIndex(101);
        titleLabel = new Label(this.item.title, UiStyles.panelStyleFontN());
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.topLeft);
        addActor(titleLabel);
        subtitleLabel = new Label(this.item.progress + "/" + this.item.total, UiStyles.panelStyleFontL());
        subtitleLabel.setWrap(true);
        subtitleLabel.setAlignment(Align.topLeft);
        addActor(subtitleLabel);
        // Add click listener
        this.addListener(new ClickListener2(this::openItem));
    }

    private void openItem() {
        GameController.playClick();
        AudioService.getInstance().open(item);
    }

    /**
     * Selecting shifts the content right and down by gap / 3, so a gap of 9 moves it by 3 pixels.
     */
    public void toggleSelected() {
        selected = !selected;
        if (selected) {
            this.offsetX = GameController.gap / 3;
            this.offsetY = GameController.gap / 3;
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
        }
        updateView();
    }

    public void updateView() {
        // highlight the last opened scan
        boolean currentStatus = String.valueOf(item.id).equals(GameController.getSetting(PrefKey.LAST_OPENED_SCAN));
        if (currentStatus != lastOpened) {
            lastOpened = currentStatus;
            if (currentStatus) {
                this.removeActor(icon);
                this.icon = new Image(App.getInstance().scanOpenedBackground);
            } else {
                this.removeActor(icon);
                this.icon = new Image(App.getInstance().scanBackground);
            }
            icon.setZIndex(0);
            addActor(icon);
        }
        titleLabel.setSize(getWidth() - GameController.gap, titleLabel.getPrefHeight());
        subtitleLabel.setHeight(subtitleLabel.getPrefHeight());
        // Splits the height left over after both labels into three equal spaces: a height of 100
        // with labels of 30 and 20 gives 16.67.
        float ident = (getHeight() - titleLabel.getHeight() - subtitleLabel.getHeight()) / 3;
        icon.setSize(getWidth(), getHeight());
        icon.setPosition((int)(offsetX), (int)(-offsetY));
        icon.setZIndex(1);
        // Continuing the example with no offset: the title is at (int)(100 - 16.67 - 30) = 53, and
        // the subtitle at (int)(53 - 20 - 16.67) = 16.
        titleLabel.setPosition((int)(GameController.gap + this.offsetX), (int)(getHeight() - ident - titleLabel.getHeight() - offsetY));
        titleLabel.setZIndex(1000);
        subtitleLabel.setPosition((int)(GameController.gap + this.offsetX), (int)(titleLabel.getY() - subtitleLabel.getHeight() - ident));
        subtitleLabel.setZIndex(1000);
        // show the progress bar once progress has started
        if (item.progress != 0)
        {
            // The bar fills the width to the right of the subtitle, less three gaps, and it is 4
            // density units tall.
            barBackground.setSize(getWidth() - GameController.gap * 3 - subtitleLabel.getWidth(), 4 * GameController.getDensity());
            // The fill width scales with progress over total: a 200-wide bar at 3 of 10 fills 60.
            barFill.setSize(barBackground.getWidth() * item.progress / item.total, barBackground.getHeight());
            // Centers the bar on the subtitle's middle by dropping half its height, which is 2
            // density units.
            barBackground.setPosition((int)(subtitleLabel.getRight() + GameController.gap), (int)(subtitleLabel.getY() + subtitleLabel.getHeight() / 2 - 2 * GameController.getDensity()));
            barFill.setPosition(barBackground.getX(), barBackground.getY());
            addActor(barBackground);
            addActor(barFill);
            barBackground.setZIndex(100);
            barFill.setZIndex(101);
        }
    }
}
