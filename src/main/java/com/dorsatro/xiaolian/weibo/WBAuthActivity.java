/*
 * Shows the stored Weibo name and score and starts Weibo authorization when the button is pressed.
 * A completed login is written to xbl_user and to StaticClass.userinfo, and the name on screen is
 * updated. Cancel and failure only show a toast and leave the stored data as it was.
 */
package com.dorsatro.xiaolian.weibo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsatro.xiaolian.R;
import com.dorsatro.xiaolian.user.StaticClass;
import com.sina.weibo.sdk.Weibo;

/**
 * Weibo login: shows the stored name and score, and signs the player in through Weibo. A login
 * is kept in the preferences "xbl_user" (login, wb_id, wb_name), where MainActivity and the
 * levels read it.
 */
public class WBAuthActivity extends Activity {

	/**
	 * This is kept as a field so the login callback can update the name after onCreate has
	 * returned.
	 */
	private TextView wbName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		final SharedPreferences userInfo = getSharedPreferences("xbl_user", MODE_PRIVATE);
		wbName = findViewById(R.id.wbName);
		wbName.setText(userInfo.getString("wb_name", ""));
		((TextView) findViewById(R.id.authScroe)).setText(userInfo.getString("score", ""));
		findViewById(R.id.authBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Weibo.authorize(new Weibo.AuthListener() {
					@Override
					public void onComplete(String uid, String screenName) {
						// commit writes synchronously, so a screen that reads xbl_user right
						// afterwards sees login true and the new id and name.
						userInfo.edit().putBoolean("login", true).putString("wb_id", uid)
								.putString("wb_name", screenName).commit();
						// The in-memory player gets the same id and name, so screens already
						// running can use them without reading the preferences.
						StaticClass.userinfo.setID(uid);
						StaticClass.userinfo.setName(screenName);
						wbName.setText(screenName);
						toast(R.string.weibosdk_demo_toast_auth_success);
					}

					@Override
					public void onCancel() {
						toast(R.string.weibosdk_demo_toast_auth_canceled);
					}

					@Override
					public void onFail() {
						toast(R.string.weibosdk_demo_toast_auth_failed);
					}
				});
			}
		});
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
