/*
 * Shares to Weibo from a screen with two check boxes. The text box adds a message built from the
 * score stored in the xbl_user preferences, and the image box adds the share picture. An unticked
 * part is passed as null. With both boxes clear, a press only shows a toast.
 */
package com.dorsatro.xiaolian.weibo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dorsatro.xiaolian.R;
import com.sina.weibo.sdk.Weibo;

/** Shares the player's stored score to Weibo, with the game's picture when its box is ticked. */
public class ShareWBActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		final CheckBox textBox = findViewById(R.id.share_text_checkbox);
		final CheckBox imageBox = findViewById(R.id.shared_image_checkbox);
		findViewById(R.id.share_to_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textBox.isChecked() && !imageBox.isChecked()) {
					Toast.makeText(ShareWBActivity.this, "没有要分享的内容", Toast.LENGTH_LONG).show();
					return;
				}
				// The score is read at click time, so a score saved after the screen opened is
				// used. A missing score puts an empty string into the template.
				String score = getSharedPreferences("xbl_user", MODE_PRIVATE).getString("score", "");
				Weibo.post(textBox.isChecked() ? getString(R.string.weibosdk_demo_share_text_template, score) : null,
						imageBox.isChecked() ? BitmapFactory.decodeResource(getResources(), R.drawable.share_pic) : null);
				// The success toast is shown as soon as Weibo.post returns.
				Toast.makeText(ShareWBActivity.this, R.string.weibosdk_demo_toast_share_success,
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
