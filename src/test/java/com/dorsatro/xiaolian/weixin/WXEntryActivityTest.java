package com.dorsatro.xiaolian.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorsatro.xiaolian.R;
import com.tencent.mm.sdk.WeChat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@After
	public void restoreStandIn() {
		WeChat.answer = WeChat.ERR_OK;
		WeChat.sent.clear();
	}

	private WXEntryActivity share() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Runs work posted during setup, so the toast and the finish call have happened before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void sendsTheScoreAndShowsSuccessThenCloses() {
		RuntimeEnvironment.getApplication().getSharedPreferences("xbl_user", Context.MODE_PRIVATE).edit()
				.putString("score", "300.00").commit();
		WXEntryActivity activity = share();
		// No click is needed: the message is sent while the activity opens, and its text carries
		// the stored 300.00.
		assertTrue(WeChat.sent.get(0).contains("300.00"));
		assertEquals(activity.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRefusalShowsDeny() {
		// Set before the activity is built, because the answer is used while it opens.
		WeChat.answer = WeChat.ERR_AUTH_DENIED;
		WXEntryActivity activity = share();
		assertEquals(activity.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
