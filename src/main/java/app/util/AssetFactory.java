/*
 * Lazily creates one shared factory that builds a texture atlas from a given name, or a default
 * Assets object, on each request.
 */
package app.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AssetFactory {
    private static AssetFactory instance;

    public static AssetFactory getInstance() {
        if (instance == null) {
            instance = new AssetFactory();
        }
        return instance;
    }
    public TextureAtlas createNamed(String name) {
        return new TextureAtlas(name);
    }
    public Assets createDefault() {
        return new Assets();
    }
}
