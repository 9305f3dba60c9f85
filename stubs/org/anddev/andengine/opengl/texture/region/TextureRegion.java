/* Stand-in for AndEngine's TextureRegion (org.anddev.andengine): where an image lies in its texture. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {

	protected final Texture mTexture;
	protected final int mTexturePositionX, mTexturePositionY;
	/**
	 * AndEngine's TextureRegion keeps no asset path, so this field and getAssetPath exist only in
	 * this stub.
	 */
	private final String mAssetPath;
	private final int mWidth, mHeight;

	public TextureRegion(Texture pTexture, String pAssetPath, int pTexturePositionX,
			int pTexturePositionY, int pWidth, int pHeight) {
		mTexture = pTexture;
		mAssetPath = pAssetPath;
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** The asset the region was read from. */
	public String getAssetPath() {
		return mAssetPath;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	@Override
	public TextureRegion clone() {
		return new TextureRegion(mTexture, mAssetPath, mTexturePositionX, mTexturePositionY, mWidth, mHeight);
	}
}
