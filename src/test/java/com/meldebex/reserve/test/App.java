package com.meldebex.reserve.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldebex.reserve.ui.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pricedata.PriceDataServer;

/** Runs the app as a user would: starts the stand-in, MainActivity, follows Intents, waits for answers. */
public class App {

	/**
	 * PriceDataServer starts first, so requests made while MainActivity comes up get an answer.
	 */
	public static MainActivity start() {
		PriceDataServer.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activity a TabActivity (or other ActivityGroup) shows now. */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public static <T extends Activity> T current(Activity group) {
		// Only for hosting activities. Anything that is not an ActivityGroup fails the cast.
		return (T) ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/** Builds the activity that from last started, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Consumes the next started Intent, so each call moves on to the following one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper until the condition holds (background requests run on real threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Waits at most 15 s. Each pass idles the main looper so posted callbacks run, then sleeps
		// 20 ms so background threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a row of a list or grid as a finger would. */
	public static void tap(AbsListView list, int position) {
		// Clicks through the list's listener with a freshly built row view and the adapter's own
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The number that the last call asked the dialer for. */
	public static String dialed() {
		// Reads from the application, so it works whichever activity dialed. The next started
		// Intent must be ACTION_DIAL.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		return intent.getData().toString();
	}

	/** What the activity's window shows: its visible texts, and the rows of its lists. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		dump(activity.getWindow().getDecorView(), out, "");
		return out.toString();
	}

	private static void dump(View view, StringBuilder out, String indent) {
		// Views that are hidden or gone are left out, along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(((TextView) view).getText()).append('\n');
		}
		// Lists are dumped from their adapters, so off-screen rows appear too. At most 40 rows are
		// dumped, each folded to one line after a count line.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			out.append(indent).append("[list of ").append(count).append("]\n");
			for (int i = 0; i < Math.min(count, 40); i++) {
				StringBuilder row = new StringBuilder();
				dump(list.getAdapter().getView(i, null, list), row, "");
				out.append(indent).append("  - ").append(row.toString().trim().replace('\n', ' ')).append('\n');
			}
			// The list's laid-out children are skipped, so rows are not printed twice.
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), out, indent + " ");
			}
		}
	}
}
