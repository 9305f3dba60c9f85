/*
 * Runs a GameServer with two cards per kind on a free loopback port around each test. Scores are
 * posted through the app's UpFile.getResultHttp, and the XML reply goes to ScoreListXML with five
 * ChangeableText rows. The test checks that the rows show each player's best score, best first,
 * and that a row with no player keeps its own text.
 */
package com.dorsatro.xiaolian.utils;

import static org.junit.Assert.assertEquals;

import com.dorsatro.xiaolian.server.GameServer;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class GameServerCallsTest {

	private GameServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(2);
		// Port 0 lets the system pick a free port; the returned URL ends in "/", so paths are
		// appended directly.
		url = server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String post(String path, String... pairs) {
		// Arguments alternate name and value, so four strings give two pairs; an unpaired trailing
		// name is dropped by the integer division.
		BasicNameValuePair[] params = new BasicNameValuePair[pairs.length / 2];
		for (int i = 0; i < params.length; i++) {
			params[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
		}
		return new UpFile().getResultHttp(url + path, Arrays.asList(params)).trim();
	}

	@Test
	public void scoresFillTheRowsBestFirst() throws Exception {
		post("score.php?set", "wb_id", "小明", "score", "250.00");
		post("score.php?set", "wb_id", "b&c", "score", "300.50");
		// 241.00 is below 小明's 250.00, so the server keeps 250.00; this last reply therefore lists
		// b&c at 300.50, then 小明 at 250.00.
		String reply = post("score.php?set", "wb_id", "小明", "score", "241.00");

		Font font = new Font(null, null, 20, true, 0);
		List<ChangeableText> rows = Arrays.asList(new ChangeableText(0, 0, font, "1", 30),
				new ChangeableText(0, 0, font, "2", 30), new ChangeableText(0, 0, font, "3", 30),
				new ChangeableText(0, 0, font, "4", 30), new ChangeableText(0, 0, font, "5", 30));
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new ScoreListXML(rows.get(0), rows.get(1), rows.get(2), rows.get(3), rows.get(4)));
		reader.parse(new InputSource(new StringReader(reply)));

		// The server writes the ampersand as &amp; and the SAX parser turns it back into &; name
		// and score are joined by two spaces.
		assertEquals("b&c  300.50", rows.get(0).getText());
		assertEquals("小明  250.00", rows.get(1).getText());
		// Only two players have scores, so the third row keeps its starting text "3".
		assertEquals("3", rows.get(2).getText());
	}
}
