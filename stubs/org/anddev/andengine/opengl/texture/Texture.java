/* Stand-in for AndEngine's Texture (org.anddev.andengine): an atlas of a fixed size that images are placed in. */
package org.anddev.andengine.opengl.texture;

public class Texture {

	private final int mWidth, mHeight;

	public Texture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
