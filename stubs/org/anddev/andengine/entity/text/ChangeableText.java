/*
 * Stand-in for AndEngine's ChangeableText (org.anddev.andengine): text in a font whose content
 * can change. Nothing is rendered, so its size is estimated from the font size: a full em for
 * each wide (CJK) character, six tenths of one for the rest, one em high.
 */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Entity {

	private final Font mFont;
	private volatile String mText;

	public ChangeableText(float pX, float pY, Font pFont, String pText) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		setText(pText);
	}

	public String getText() {
		return mText;
	}

	public void setText(String pText) {
		float size = mFont.getSize(), width = 0;
		for (int i = 0; i < pText.length(); i++) {
			width += pText.charAt(i) < 0x2E80 ? size * 0.6f : size;
		}
		mWidth = width;
		mHeight = size;
		mText = pText;
	}
}
