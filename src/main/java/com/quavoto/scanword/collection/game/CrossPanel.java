/*
 * Shows one crossword definition as a clickable panel: a border image, the name, a resolved/total
 * label and, once a word is resolved, a thin progress bar. Clicking plays a sound and asks the
 * collection to open a screen for this definition. Layout happens only in redraw, which needs the
 * panel's size set first. pressed() toggles a small offset and redraws, and redraw also swaps the
 * border when the last-opened setting starts or stops matching this definition.
 */
package com.quavoto.scanword.collection.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.listeners.CrossPanelListener;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;

public class CrossPanel extends Group {

	private final CrossDefinition cd;
	private Image actorBackground;
	private final Label lbName;
	private final Label lbProgress;
	private final ActorSprite actorProgressBackground;
	private final ActorSprite actorProgressValue;

	private Boolean pressed = false;
	private float dx = 0.0f;
	private float dy = 0.0f;

	/**
	 * Result of the last-opened check from the previous redraw, so the border image is replaced
	 * only when that result changes. It starts false to match the plain border made in the
	 * constructor.
	 */
	private boolean lastOpened = false;

	public CrossPanel(CrossDefinition cd) {
		super();
		this.cd = cd;

		actorBackground = new Image(TM.getInstance().panel_border);
		actorBackground.setZIndex(1);
		addActor(actorBackground);

		actorProgressBackground = new ActorSprite(TM.getInstance().progress_background);
		actorProgressBackground.setZIndex(100);
		actorProgressValue = new ActorSprite(TM.getInstance().progress_value);
		actorProgressValue.setZIndex(101);

		this.lbName = new Label(cd.name, Styles.labelOnGamePanel());
		lbName.setWrap(true);
		lbName.setAlignment(Align.topLeft);
		addActor(lbName);

		this.lbProgress = new Label(cd.word_resolved + "/" + cd.word_count, Styles.labelSmallOnGamePanel());
		lbProgress.setWrap(true);
		lbProgress.setAlignment(Align.topLeft);
		addActor(lbProgress);

		addListener(new CrossPanelListener(() -> actionPlay()));
	}

	private void actionPlay() {
		P.playSoundClick();
		CrossCollection.getInstance().showNewScreen(cd);
	}

	public void pressed() {
		pressed = !pressed;
		if (pressed) {
			// If MARGIN were 12, the offset is 4 on each axis: x grows and y shrinks, so the
			// contents shift 4 right and 4 down.
			this.dx = P.MARGIN / 3.0f;
			this.dy = P.MARGIN / 3.0f;
		} else {
			this.dx = 0.0f;
			this.dy = 0.0f;
		}
		redraw();
	}

	public void redraw() {
		// The setting holds text, so the numeric id is turned into a string before the equals
		// check.
		boolean isLastOpened = String.valueOf(cd.id).equals(P.dbGetSettings(Settings.LAST_OPENED_SCAN));
		if (isLastOpened != lastOpened) {
			lastOpened = isLastOpened;
			if (isLastOpened) {
				removeActor(actorBackground);
				actorBackground = new Image(TM.getInstance().panel_border_last_opened);
			} else {
				removeActor(actorBackground);
				actorBackground = new Image(TM.getInstance().panel_border);
			}
			actorBackground.setZIndex(0);
			addActor(actorBackground);
		}

		lbName.setSize(getWidth() - P.MARGIN, lbName.getPrefHeight());
		lbProgress.setHeight(lbProgress.getPrefHeight());
		// Splits the leftover height into three equal gaps: above the name, between the two labels
		// and below the progress label. Example: height 120, name 40 and progress 20 give a gap of
		// 20.
		float gap = (getHeight() - lbName.getHeight() - lbProgress.getHeight()) / 3;
		actorBackground.setSize(getWidth(), getHeight());
		actorBackground.setPosition((int) dx, (int) -dy);
		actorBackground.setZIndex(1);
		lbName.setPosition((int) (dx + P.MARGIN), (int) (getHeight() - gap - lbName.getHeight() - dy));
		lbName.setZIndex(1000);

		lbProgress.setPosition((int) (dx + P.MARGIN), (int) (lbName.getY() - lbProgress.getHeight() - gap));
		lbProgress.setZIndex(1000);

		if (cd.word_resolved != 0) {
			actorProgressBackground.setSize(getWidth() - P.MARGIN * 3 - lbProgress.getWidth(), 4.0f * P.getRealDensity());
			// The multiplication runs before the division, so a 200-wide bar with 5 resolved and
			// 20 total gives 1000 / 20 = 50 for the value's width.
			actorProgressValue.setSize(actorProgressBackground.getWidth() * cd.word_resolved / cd.word_count,
					actorProgressBackground.getHeight());
			actorProgressBackground
					.setPosition((int) (lbProgress.getRight() + P.MARGIN),
							(int) (lbProgress.getY() + lbProgress.getHeight() / 2.0f - 2.0f * P.getRealDensity()));
			actorProgressValue.setPosition(actorProgressBackground.getX(), actorProgressBackground.getY());

			// Adding an actor that is already a child moves it to the end of the child list, so
			// the z-indices are set again to keep the value above its background.
			addActor(actorProgressBackground);
			addActor(actorProgressValue);
			actorProgressBackground.setZIndex(100);
			actorProgressValue.setZIndex(101);
		}
	}
}
