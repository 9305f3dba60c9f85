/* Stand-in for AndEngine's FontManager (org.anddev.andengine): keeps the loaded fonts. */
package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {

	private final List<Font> mFonts = new CopyOnWriteArrayList<Font>();

	public void loadFont(Font pFont) {
		mFonts.add(pFont);
	}
}
