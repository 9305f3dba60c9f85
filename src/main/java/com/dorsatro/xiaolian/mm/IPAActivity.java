package com.dorsatro.xiaolian.mm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsatro.xiaolian.ActivitySet;
import com.dorsatro.xiaolian.user.StaticClass;

import mm.purchase.Purchase;

/**
 * Buys the card chosen in settings (ActivitySet.Card: "0" the smiley card, "1" the slow-down
 * card). A paid card waits in StaticClass for the next game.
 */
public class IPAActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any Card other than "0", null included, orders "js".
		final boolean xlCard = "0".equals(ActivitySet.Card);
		Purchase.order(xlCard ? "xl" : "js", new Purchase.OrderListener() {
			@Override
			public void onOrderFinished(String product, boolean paid) {
				if (paid) {
					if (xlCard) {
						StaticClass.isXLCard = true;
					} else {
						StaticClass.isJSCard = true;
					}
					Toast.makeText(IPAActivity.this, "购买成功，下一局游戏生效！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(IPAActivity.this, "抱歉！购买失败！", Toast.LENGTH_LONG).show();
				}
				// Closes after paid and unpaid answers alike; a paid flag stays set for the next
				// game.
				finish();
			}
		});
	}
}
