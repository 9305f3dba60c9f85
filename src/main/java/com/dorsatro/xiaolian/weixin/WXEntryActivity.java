/*
 * Registers with WeChat on creation and sends a text built from the stored score, passing this
 * activity as the response handler. onResp turns WeChat's result code into a success, cancel,
 * denied or unknown message, shows it in a toast and closes the screen. The screen therefore stays
 * open only until WeChat answers.
 */
package com.dorsatro.xiaolian.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsatro.xiaolian.R;
import com.tencent.mm.sdk.WeChat;

/** Shares the player's stored score to WeChat, tells the player WeChat's answer and closes. */
public class WXEntryActivity extends Activity implements WeChat.ResponseHandler {

	/** The game's id with WeChat. */
	private static final String APP_ID = "com.dorsatro.xiaolian";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChat.registerApp(APP_ID);
		String score = getSharedPreferences("xbl_user", MODE_PRIVATE).getString("score", "");
		WeChat.sendText(getString(R.string.weibosdk_demo_share_text_template, score), this);
	}

	@Override
	public void onResp(int errCode) {
		int result;
		switch (errCode) {
		case WeChat.ERR_OK:
			result = R.string.errcode_success;
			break;
		case WeChat.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case WeChat.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		// Any code not listed above, including ones added to WeChat later, shows the unknown
		// message.
		default:
			result = R.string.errcode_unknown;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
}
