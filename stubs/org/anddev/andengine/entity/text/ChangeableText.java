/*
 * Stand-in for AndEngine's ChangeableText (org.anddev.andengine): text in a font whose content
 * can change, up to a maximum number of characters (by default the length of the first text);
 * as in the engine, a longer text shows only that many. Nothing is rendered, so its size is
 * estimated from the font size: a full em for each wide (CJK) character, six tenths of one for
 * the rest, one em high.
 */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Entity {

	private final Font mFont;
	private final int mCharactersMaximum;
	private volatile String mText;

	public ChangeableText(float pX, float pY, Font pFont, String pText) {
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(float pX, float pY, Font pFont, String pText, int pCharactersMaximum) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		setText(pText);
	}

	public String getText() {
		return mText;
	}

	public void setText(String pText) {
		if (pText.length() > mCharactersMaximum) {
			pText = pText.substring(0, mCharactersMaximum);
		}
		float size = mFont.getSize(), width = 0;
		for (int i = 0; i < pText.length(); i++) {
			width += pText.charAt(i) < 0x2E80 ? size * 0.6f : size;
		}
		mWidth = width;
		mHeight = size;
		mText = pText;
	}
}
