/* Stand-in for AndEngine's TiledTextureRegion (org.anddev.andengine): an image split into equal tiles. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends TextureRegion {

	private final Texture mTexture;
	private final int mTexturePositionX, mTexturePositionY, mImageWidth, mImageHeight;
	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(Texture pTexture, String pAssetPath, int pTexturePositionX,
			int pTexturePositionY, int pImageWidth, int pImageHeight, int pTileColumns, int pTileRows) {
		super(pTexture, pAssetPath, pTexturePositionX, pTexturePositionY, pImageWidth / pTileColumns,
				pImageHeight / pTileRows);
		mTexture = pTexture;
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mImageWidth = pImageWidth;
		mImageHeight = pImageHeight;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(mTexture, getAssetPath(), mTexturePositionX, mTexturePositionY,
				mImageWidth, mImageHeight, mTileColumns, mTileRows);
	}
}
