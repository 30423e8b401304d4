/*
 * Robolectric tests that drive the 更多 tab's version row and its feedback screen through real taps,
 * then check the resulting dialogs, toasts, started intents and the feedback entries that
 * PriceDataServer has kept. Every test starts from openMore, which launches the app and opens the
 * tab. openFeedback continues from there to the feedback screen, and send fills both fields and
 * taps the send button. The feedback tests read PriceDataServer.feedback()'s size first and
 * compare against that count, rather than assuming the list starts empty.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.meldebex.reserve.test.App;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pricedata.PriceDataServer;

/** Issue 14: the 更多 tab's update check and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/** The version row: the stand-in has 3.1, newer than the manifest's 3.0; 确认 opens its download address. */
	@Test
	public void offersANewerVersion() {
		more more = openMore();
		more.findViewById(R.id.more_version_RelativeLayout).performClick();
		// The dialog appears only after the check has answered, so it is awaited; reading it at
		// once could give null.
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有更新版本3.1，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent in place, so polling does not consume the
		// intent that the next line takes.
		App.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/download/pricedata-3.1.apk"));
	}

	/** An app that already is 3.1 is told so, not offered its own version. */
	@Test
	public void doesNotOfferTheAppsOwnVersion() {
		more more = openMore();
		// Setting versionName after the screen is open makes the app report 3.1, the same version
		// that is on offer, so the check must answer with the toast and show no dialog.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionName = "3.1";
		more.findViewById(R.id.more_version_RelativeLayout).performClick();
		App.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The feedback row: message and contact reach the stand-in as typed; thanks and back. */
	@Test
	public void sendsFeedback() {
		feedback feedback = openFeedback();
		// With before entries already kept, the new entry sits at index before; for example, 2
		// earlier entries put it at index 2.
		int before = PriceDataServer.feedback().size();
		send(feedback, "很好用 & 谢谢", "张三 13800138000");
		App.waitFor(() -> "意见反馈发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		List<Map<String, String>> kept = PriceDataServer.feedback();
		assertEquals(before + 1, kept.size());
		assertEquals("很好用 & 谢谢", kept.get(before).get("message"));
		assertEquals("张三 13800138000", kept.get(before).get("contact"));
		// v is the app's own version, which stays 3.0 because this test does not change
		// versionName.
		assertEquals("3.0", kept.get(before).get("v"));
	}

	/** An empty message sends nothing; one the stand-in refuses (blank) says it failed and stays. */
	@Test
	public void emptyOrRefusedFeedback() {
		feedback feedback = openFeedback();
		int before = PriceDataServer.feedback().size();
		send(feedback, "", "");
		// There is no wait here because the empty-message toast is raised directly by the click,
		// before any request is made.
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		// Three spaces get past the empty check, but the server refuses them, so the failure toast
		// follows.
		send(feedback, "   ", "");
		App.waitFor(() -> "意见反馈发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
		assertEquals(before, PriceDataServer.feedback().size());
	}

	/**
	 * Returns the screen that tab 4 shows inside the freshly started MainActivity.
	 */
	private static more openMore() {
		MainActivity main = App.start();
		main.findViewById(R.id.bottom_tab4_LinearLayout).performClick();
		return App.current(main);
	}

	private static feedback openFeedback() {
		more more = openMore();
		more.findViewById(R.id.more_feedback_RelativeLayout).performClick();
		// Returns the feedback activity that the tap started from the more screen.
		return App.follow(more, feedback.class);
	}

	/**
	 * Both fields are always overwritten, so a second call replaces any earlier text before it
	 * taps send.
	 */
	private static void send(feedback feedback, String message, String contact) {
		((EditText) feedback.findViewById(R.id.feedback_message_editText)).setText(message);
		((EditText) feedback.findViewById(R.id.feedback_phone_editText)).setText(contact);
		feedback.findViewById(R.id.feedback_send_button).performClick();
	}
}
