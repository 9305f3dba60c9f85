package com.dorsatro.xiaolian.user;

/** The player as the game knows it: Weibo id and name, pass flag and best stored score. */
public class UserInfo {

	/**
	 * Fields start empty, not null; only id can be read back.
	 */
	private String id = "";
	private String name = "";
	private String pass = "";
	private String score = "";

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
