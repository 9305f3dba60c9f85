package com.dorsatro.xiaolian.utils;

import org.anddev.andengine.entity.text.ChangeableText;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills the pass scene's five rows, in order, from the game server's score list:
 * {@code <scores><user id="..." score="..."/>...</scores>}, best first.
 */
public class ScoreListXML extends DefaultHandler {

	private final ChangeableText[] rows;
	/**
	 * Index of the next row to fill; users past the fifth are ignored.
	 */
	private int next = 0;

	public ScoreListXML(ChangeableText name1, ChangeableText name2, ChangeableText name3,
			ChangeableText name4, ChangeableText name5) {
		rows = new ChangeableText[] { name1, name2, name3, name4, name5 };
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("user".equals(qName) && next < rows.length) {
			// Matches on qName only; a missing attribute shows as the text "null".
			rows[next++].setText(attributes.getValue("id") + "  " + attributes.getValue("score"));
		}
	}
}
