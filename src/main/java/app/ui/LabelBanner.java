/*
 * Banner that sizes itself to its text. setText fits the centred label to its preferred size,
 * widens the group to the label plus one gap on each side, and stretches the background to match.
 */
package app.ui;

import app.util.App;
import app.util.GameController;
import app.util.Skins;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LabelBanner extends Group {
    private final Image background;
    private final Label label;

    public LabelBanner() {
        background = new Image(App.instance().bannerRegion);
        addActor(background);

        label = new Label("", Skins.bannerLabelStyle());
        label.setAlignment(Align.center);
        addActor(label);
        setTransform(false);
    }

    public void setText(String text) {
        label.setText(text);

        label.setSize(label.getPrefWidth(), label.getPrefHeight());

        setWidth(label.getWidth() + GameController.gap * 2f);
        background.setSize(getWidth(), getHeight());

        // The caller sets the height. The label sits one gap from the left and is centred
        // vertically; for example, a 120-wide label with gap 10 gives a 140-wide banner.
        label.setPosition((int)GameController.gap, (int)((getHeight() - label.getHeight()) / 2f));
    }
}
