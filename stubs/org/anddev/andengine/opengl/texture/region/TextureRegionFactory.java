/*
 * Stand-in for AndEngine's TextureRegionFactory (org.anddev.andengine): regions sized from the
 * real image in the assets, which must fit the texture at the given place.
 */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {

	public static TextureRegion createFromAsset(Texture pTexture, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY) {
		int[] size = readSize(pTexture, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(pTexture, pAssetPath, pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(Texture pTexture, Context pContext,
			String pAssetPath, int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
		int[] size = readSize(pTexture, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(pTexture, pAssetPath, pTexturePositionX, pTexturePositionY, size[0],
				size[1], pTileColumns, pTileRows);
	}

	private static int[] readSize(Texture pTexture, Context pContext, String pAssetPath, int pX, int pY) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The path is read as given, whereas AndEngine's factory puts a base path it keeps in
		// front of it.
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// AndEngine logs an asset it cannot read and goes on with a zero size, but this stub
			// throws.
			throw new IllegalArgumentException("Failed loading asset: " + pAssetPath, e);
		}
		if (options.outWidth <= 0 || pX + options.outWidth > pTexture.getWidth()
				|| pY + options.outHeight > pTexture.getHeight()) {
			throw new IllegalArgumentException(pAssetPath + " (" + options.outWidth + "x" + options.outHeight
					+ ") does not fit its " + pTexture.getWidth() + "x" + pTexture.getHeight() + " texture");
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
