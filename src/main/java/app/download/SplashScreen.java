package app.download;

import com.badlogic.gdx.graphics.g2d.i_2;

import app.core.Platform;
import app.core.Screen;

import app.graphics.Texture;

/**
 * Loading screen: full-screen splash image with a centered loading caption.
 */
public class SplashScreen implements Screen {
    /**
     * Both textures load when the screen is constructed. dispose() releases them together with the
     * batch.
     */
    private final i_2 batch = new i_2();
    private final Texture splashTexture = new Texture("splash-screen.png");
    private final Texture captionTexture = new Texture("loadingCaptionRu.png");

    @Override
    public void resize(int width, int height) {
        // No-op
    }

    @Override
    public void render(float delta) {
        // Clear screen with black background (16384 = color buffer bit)
        Platform.gl.glClearColor(0, 0, 0, 1);
        Platform.gl.glClear(16384);

        batch.M();

        // Draw full-screen splash background
        batch.e(splashTexture,
                0,
                0,
                Platform.graphics.getWidth(),
                Platform.graphics.getHeight());

        // Draw loading caption centered on screen
        float textX = (Platform.graphics.getWidth() - captionTexture.getWidth()) / 2f;
        // Centers the caption; a 400-pixel-wide caption on a 1080-pixel-wide screen is drawn from
        // x = 340.
        float textY = (Platform.graphics.getHeight() - captionTexture.getHeight()) / 2f;
        batch.e(captionTexture, textX, textY,
                captionTexture.getWidth(), captionTexture.getHeight());

        batch.d();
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
