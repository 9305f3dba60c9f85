/* Stand-in for AndEngine's TextureOptions (org.anddev.andengine); filtering means nothing without drawing. */
package org.anddev.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
