/* Stand-in for AndEngine's TiledTextureRegion (org.anddev.andengine): an image split into equal tiles. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Sizes the region to one tile by integer division: 128x64 in 4x2 tiles gives 32x32.
 */
public class TiledTextureRegion extends TextureRegion {

	private final int mImageWidth, mImageHeight, mTileColumns, mTileRows;

	public TiledTextureRegion(Texture pTexture, String pAssetPath, int pTexturePositionX,
			int pTexturePositionY, int pImageWidth, int pImageHeight, int pTileColumns, int pTileRows) {
		super(pTexture, pAssetPath, pTexturePositionX, pTexturePositionY, pImageWidth / pTileColumns,
				pImageHeight / pTileRows);
		mImageWidth = pImageWidth;
		mImageHeight = pImageHeight;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(mTexture, getAssetPath(), mTexturePositionX, mTexturePositionY,
				mImageWidth, mImageHeight, mTileColumns, mTileRows);
	}
}
