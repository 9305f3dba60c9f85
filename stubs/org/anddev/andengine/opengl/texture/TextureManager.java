/* Stand-in for AndEngine's TextureManager (org.anddev.andengine): keeps the loaded textures. */
package org.anddev.andengine.opengl.texture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextureManager {

	private final List<Texture> mTextures = new CopyOnWriteArrayList<Texture>();

	public boolean loadTexture(Texture pTexture) {
		if (mTextures.contains(pTexture)) {
			return false;
		}
		return mTextures.add(pTexture);
	}
}
