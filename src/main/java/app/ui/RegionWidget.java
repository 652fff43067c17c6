/*
 * Widget that draws one texture region stretched to its bounds, using its origin, scale and
 * rotation. An optional grey tint replaces the actor colour.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class RegionWidget extends Widget {
    private TextureRegion region;
    private float tint = 0;

    public RegionWidget(TextureRegion region) {
        this.region = region;
        // Starts at the region's pixel size; setRegion later keeps the current size.
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // A nonzero tint draws all three colour channels at that value, so 0.5 halves the
        // brightness. A tint of 0 means no tint, and the actor colour applies. Alpha always
        // combines the actor's and the parent's alpha.
        if (tint != 0) {
            batch.setColor(tint, tint, tint, color.a * parentAlpha);
        } else {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
