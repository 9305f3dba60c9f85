package com.dorsatro.xiaolian.user;

/**
 * State shared by every screen: the logged-in player, the cards bought for the next game, and
 * the address of the game server.
 */
public class StaticClass {

	/** The player; MainActivity, ActivityGame and the Weibo login fill it. */
	public static UserInfo userinfo = new UserInfo();

	/** A smiley card (two more smileys) waits for the next game. */
	public static boolean isXLCard = false;

	/** A slow-down card waits for the next game. */
	public static boolean isJSCard = false;

	/** The game server's base address, ending in "/"; card.php and score.php lie below it. */
	public static String Url = "http://127.0.0.1:8080/";
}
