/*
 * Shows a progress badge: a button-style background with a centered label, whose width is refitted
 * to the text on each update while the caller sets its height.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;

public class ActorProgress extends Group {

    private final Label label;
    private final Image image;

    public ActorProgress() {
        this.image = new Image(TM.getInstance().btn_normal);
        this.addActor(this.image);

        this.label = new Label("", Styles.labelProgress());
        this.label.setAlignment(Align.center);
        this.addActor(this.label);

        // With transform off, the group's own scale and rotation are not applied to its children.
        this.setTransform(false);
    }

    public void update(final String text) {
        this.label.setText(text);
        this.label.setSize(this.label.getPrefWidth(), this.label.getPrefHeight());
        // Text width plus a margin on each side: a 100-pixel label with a MARGIN of 10 gives a
        // 120-pixel badge and a label at x 10.
        this.setWidth(this.label.getWidth() + P.MARGIN * 2);
        this.image.setSize(this.getWidth(), this.getHeight());
        this.label.setPosition((int) P.MARGIN, (int) ((this.getHeight() - this.label.getHeight()) / 2));
    }
}
