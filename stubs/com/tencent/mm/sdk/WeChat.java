/*
 * Stand-in for the WeChat SDK, which can't be had here: registering the app, sending a text
 * request and delivering WeChat's answer to the app's handler on the main thread. The answer is
 * a setting (ERR_OK unless a test sets another code); sent texts are kept in sent.
 */
package com.tencent.mm.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeChat {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public static final int ERR_AUTH_DENIED = -4;

	/** Receives WeChat's answer to a request. */
	public interface ResponseHandler {
		void onResp(int errCode);
	}

	public static int answer = ERR_OK;
	public static final List<String> sent = new CopyOnWriteArrayList<String>();
	private static String registeredAppId;

	private WeChat() {
	}

	public static boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	/** Sends the text from the registered app; the answer reaches the handler later. */
	public static boolean sendText(String text, final ResponseHandler handler) {
		if (registeredAppId == null) {
			return false;
		}
		sent.add(text);
		final int errCode = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onResp(errCode);
			}
		});
		return true;
	}
}
