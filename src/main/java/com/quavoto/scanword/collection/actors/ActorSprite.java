/*
 * Draws one texture region as a widget with its position, origin, size, scale and rotation, and
 * can be dimmed after a press or given a new region.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class ActorSprite extends Widget {

    private TextureRegion texture;
    /**
     * Zero draws with the actor's own color; any other value is used as an equal grey level for
     * red, green and blue.
     */
    private float pressed = 0f;

    public ActorSprite(final TextureRegion texture) {
        super();
        this.texture = texture;
        this.setSize(texture.getRegionWidth(), texture.getRegionHeight());
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        final Color color = this.getColor();
        // темнеет после нажатия
        if (this.pressed != 0) {
            // setDark(0.5f), for example, tints with (0.5, 0.5, 0.5) and keeps the actor's alpha
            // times the parent's.
            batch.setColor(this.pressed, this.pressed, this.pressed, color.a * parentAlpha);
        } else {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }
        batch.draw(this.texture, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
    }

    public void setDark(final float value) {
        this.pressed = value;
    }

    /**
     * Only the region changes; the widget keeps its current size, which the constructor took from
     * the first region.
     */
    public void updateTexture(final TextureRegion texture) {
        this.texture = texture;
    }
}
