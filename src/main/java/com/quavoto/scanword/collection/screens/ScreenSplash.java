/*
 * Draws a loading screen each frame: the splash image stretched over the whole window, with a
 * caption image at its own pixel size in the middle. The batch and both textures are made with the
 * screen and released only in dispose, and the other lifecycle calls do nothing.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.graphics.Texture;

/**
 * Loading screen: full-screen splash image with a centered loading caption.
 */
public class ScreenSplash implements Screen {
    /**
     * Built when the screen is constructed, so construction needs a live libGDX GL context.
     */
    private final SpriteBatch batch = new SpriteBatch();
    private final Texture splashTexture = new Texture("splash-screen.png");
    private final Texture captionTexture = new Texture("loadingCaptionRu.png");

    @Override
    public void resize(int width, int height) {
        // No-op
    }

    @Override
    public void render(float delta) {
        // Clear screen with black background
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        // Draw full-screen splash background
        batch.draw(splashTexture,
                0,
                0,
                Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());

        // Draw loading caption centered on screen
        float textX = (Gdx.graphics.getWidth() - captionTexture.getWidth()) / 2f;
        // Centering keeps the caption at its native size: a 480-pixel window and a 200-pixel
        // caption give x = 140.
        float textY = (Gdx.graphics.getHeight() - captionTexture.getHeight()) / 2f;
        batch.draw(captionTexture, textX, textY,
                captionTexture.getWidth(), captionTexture.getHeight());

        batch.end();
    }

    @Override
    public void dispose() {
        splashTexture.dispose();
        captionTexture.dispose();
        batch.dispose();
    }

    @Override
    public void show() {
        // No-op
    }

    @Override
    public void hide() {
        // No-op
    }

    @Override
    public void pause() {
        // No-op
    }

    @Override
    public void resume() {
        // No-op
    }
}
