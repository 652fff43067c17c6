/*
 * Wraps a ParticleEffect as a scene2d actor: act advances it by the frame delta, and draw renders
 * it at the effect's own position, ignoring the actor's position and parentAlpha.
 */
package com.quavoto.scanword.collection.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleEffectActor extends Actor {

    private final ParticleEffect particleEffect;

    ParticleEffectActor(ParticleEffect particleEffect) {
        this.particleEffect = particleEffect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        particleEffect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        particleEffect.draw(batch);
    }

    public void start() {
        particleEffect.start();
    }
}
