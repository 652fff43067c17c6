/*
 * Adapts a libGDX ParticleEffect to a scene2d actor: the stage's act pass advances the effect by
 * the frame delta, its draw pass renders it, and start restarts it.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor
{
	private final ParticleEffect particleEffect;

	ParticleActor ( ParticleEffect particleEffect )
	{
		this.particleEffect = particleEffect;
	}

	@Override
	public void act ( float delta )
	{
		super.act( delta );
		particleEffect.update( delta );
	}

	@Override
	public void draw ( Batch batch, float parentAlpha )
	{
		// Renders at the effect's own position; the actor's position and parentAlpha are not
		// applied.
		particleEffect.draw( batch );
	}

	public void start()
	{
		particleEffect.start();
	}
}
