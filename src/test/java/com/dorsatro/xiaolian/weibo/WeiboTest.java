package com.dorsatro.xiaolian.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;


import com.dorsatro.xiaolian.R;
import com.dorsatro.xiaolian.user.StaticClass;
import com.sina.weibo.sdk.Weibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	private final SharedPreferences userInfo = RuntimeEnvironment.getApplication()
			.getSharedPreferences("xbl_user", Context.MODE_PRIVATE);

	@After
	public void restoreStandIn() {
		// uid and screenName are not reset here, so a test that depends on them sets them itself,
		// as the sign-in test does.
		Weibo.answer = Weibo.Answer.SIGN_IN;
		Weibo.posts.clear();
	}

	@Test
	public void signInStoresTheLoginAndShowsTheName() {
		Weibo.uid = "42";
		Weibo.screenName = "小明";
		WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
		auth.findViewById(R.id.authBtn).performClick();

		assertTrue(userInfo.getBoolean("login", false));
		assertEquals("42", userInfo.getString("wb_id", null));
		assertEquals("小明", userInfo.getString("wb_name", null));
		assertEquals("42", StaticClass.userinfo.getID());
		assertEquals("小明", ((TextView) auth.findViewById(R.id.wbName)).getText().toString());
		assertEquals(auth.getString(R.string.weibosdk_demo_toast_auth_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedOrCancelledSignInChangesNothingStored() {
		// A stored name and score but no login key, so the checks below can tell whether a failed
		// sign-in wrote anything.
		userInfo.edit().putString("wb_name", "旧名").putString("score", "250.00").commit();
		WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
		// The score view, whose id is spelled authScroe, shows the stored score as soon as the
		// screen is created.
		assertEquals("250.00", ((TextView) auth.findViewById(R.id.authScroe)).getText().toString());

		Weibo.answer = Weibo.Answer.FAIL;
		auth.findViewById(R.id.authBtn).performClick();
		assertEquals(auth.getString(R.string.weibosdk_demo_toast_auth_failed), ShadowToast.getTextOfLatestToast());
		// Each answer has its own toast: FAIL gives the failed text and CANCEL the cancelled one.
		Weibo.answer = Weibo.Answer.CANCEL;
		auth.findViewById(R.id.authBtn).performClick();
		assertEquals(auth.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());

		// Neither answer wrote the login key, and the name view still shows the name stored
		// beforehand.
		assertFalse(userInfo.contains("login"));
		assertEquals("旧名", ((TextView) auth.findViewById(R.id.wbName)).getText().toString());
	}

	@Test
	public void shareSendsTheScoreTextAndThePictureOnlyWhenTicked() {
		// Stored before the share screen is built, so the posted text can carry 256.40.
		userInfo.edit().putString("score", "256.40").commit();
		ShareWBActivity share = Robolectric.buildActivity(ShareWBActivity.class).setup().get();
		share.findViewById(R.id.share_to_btn).performClick();

		assertEquals(1, Weibo.posts.size());
		assertEquals(share.getString(R.string.weibosdk_demo_share_text_template, "256.40"), Weibo.posts.get(0).text);
		// Also proves the template really inserts its argument, which equality with the formatted
		// template alone would not show.
		assertTrue(Weibo.posts.get(0).text.contains("256.40"));
		// With the image box unticked on a fresh screen, the post carries no picture.
		assertNull(Weibo.posts.get(0).picture);
		assertEquals(share.getString(R.string.weibosdk_demo_toast_share_success), ShadowToast.getTextOfLatestToast());

		((CheckBox) share.findViewById(R.id.shared_image_checkbox)).setChecked(true);
		share.findViewById(R.id.share_to_btn).performClick();
		// The second click adds a second post, at index 1, and with the box ticked it carries a
		// bitmap.
		assertTrue(Weibo.posts.get(1).picture != null);
	}

	@Test
	public void shareWithNothingTickedPostsNothing() {
		// The text box is cleared and the image box stays unticked, so nothing is left to share.
		ShareWBActivity share = Robolectric.buildActivity(ShareWBActivity.class).setup().get();
		((CheckBox) share.findViewById(R.id.share_text_checkbox)).setChecked(false);
		share.findViewById(R.id.share_to_btn).performClick();

		assertTrue(Weibo.posts.isEmpty());
		// No post is made; the screen only shows its fixed no-content toast.
		assertEquals("没有要分享的内容", ShadowToast.getTextOfLatestToast());
	}
}
