/*
 * Stand-in for the Weibo SDK's sign-in and posting, a sign-in service that is not rebuilt here.
 * Sign-in answers at once with the stand-in account (uid and screen name, settings that a test
 * may change), or is cancelled or fails when the answer setting says so. A post is kept in
 * posts instead of being sent.
 */
package com.sina.weibo.sdk;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Weibo {

	public enum Answer {
		SIGN_IN, CANCEL, FAIL
	}

	public interface AuthListener {
		void onComplete(String uid, String screenName);

		void onCancel();

		void onFail();
	}

	/** A post as the stand-in received it. */
	public static final class Post {
		public final String text;
		public final Bitmap picture;

		Post(String text, Bitmap picture) {
			this.text = text;
			this.picture = picture;
		}
	}

	public static String uid = "1000000001";
	public static String screenName = "xiaolian";
	public static Answer answer = Answer.SIGN_IN;
	public static final List<Post> posts = new CopyOnWriteArrayList<Post>();

	private Weibo() {
	}

	public static void authorize(AuthListener listener) {
		switch (answer) {
		case SIGN_IN:
			listener.onComplete(uid, screenName);
			break;
		case CANCEL:
			listener.onCancel();
			break;
		default:
			listener.onFail();
		}
	}

	/** Posts the text, with the picture when there is one. */
	public static void post(String text, Bitmap picture) {
		posts.add(new Post(text, picture));
	}
}
