package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldebex.reserve.test.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectCarTest {

	/** Four grids switched by the buttons and by swiping; a tap adds a condition to the bar, a tap there removes it; sending nothing only tells. */
	@Test
	public void conditionsAreChosenFromFourGrids() {
		// The four grids are filled after the activity starts; this returns only once all four
		// exist.
		select_car_condition select = conditions();
		ViewFlipper flipper = (ViewFlipper) select.findViewById(R.id.ViewFlipper1);
		int[] buttons = { R.id.select_car_condition_level_button, R.id.select_car_condition_gb_button,
				R.id.select_car_condition_pl_button, R.id.select_car_condition_price_button };
		// The expected start of each grid's text, in the same order as buttons, so clicking
		// buttons[i] must show grids[i].
		String[] grids = { "[list of 9] - 微型车 - 小型车 ", "[list of 6] - 中国 - 德国 ", "[list of 6] - 1.0L以下 ",
				"[list of 8] - 5万以下 - 5-8万 " };
		for (int i = 0; i < 4; i++) {
			select.findViewById(buttons[i]).performClick();
			assertTrue(shown(select).contains(grids[i]));
		}
		// A leftward swipe on the last grid (price) wraps around to the first grid (level).
		swipe(flipper.getCurrentView(), 300, 50);
		assertTrue(shown(select).contains(grids[0]));
		// A rightward swipe from the first grid wraps back to the last.
		swipe(flipper.getCurrentView(), 50, 300);
		assertTrue(shown(select).contains(grids[3]));

		// With an empty bar, send only shows a toast and starts no activity.
		select.findViewById(R.id.select_car_condition_send).performClick();
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());

		// Flipper children are ordered price, level, country, displacement, not in button order,
		// so child 0 here is the price grid.
		tap(flipper, 0, 4);
		tap(flipper, 2, 1);
		assertEquals("18-25万|德国", bar(select));
		// A chosen entry stays in its grid with blank text, which leaves a double dash between its
		// neighbours.
		assertTrue(shown(select).contains(" - 12-18万 - - 25-40万 ")); // chosen: shown empty
		// Removing the chip puts the entry's text back in the grid.
		bar(select, 0);
		assertEquals("德国", bar(select));
		assertTrue(shown(select).contains(" - 12-18万 - 18-25万 - 25-40万 "));
	}

	/** select_result: the matching series 10 at a time with their numbers and pictures, "more" up to "no more"; a series opens series_message. */
	@Test
	public void resultListsMatchingSeriesPageByPage() {
		select_car_condition select = conditions();
		tap((ViewFlipper) select.findViewById(R.id.ViewFlipper1), 2, 1);
		select_result result = send(select);
		ListView list = (ListView) result.findViewById(R.id.select_result_listView);
		// The results hold 17 series in 41 models; 11 rows are the first 10 series plus the
		// footer.
		assertTrue(shown(result).contains(" 筛选结果 德国 车系： 17 车型： 41 [list of 11] - 奥迪A4L 27.28-50.80 - "));
		// Waits until the first row shows a picture that was not created from a resource.
		App.waitFor(() -> picture(list.getChildAt(0)));

		((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
		// 17 series plus the footer, which now reads no_more.
		App.waitFor(() -> list.getCount() == 18);
		assertTrue(shown(result).endsWith(" " + result.getString(R.string.no_more) + " "));

		// The name is read before tapping, to compare with what series_message shows.
		TextView name = list.getAdapter().getView(12, null, list).findViewById(R.id.series_list_group_name_textView);
		App.tap(list, 12);
		series_message message = App.follow(result, series_message.class);
		assertEquals(name.getText().toString(), App.text(message, R.id.series_message_name_textView));
	}

	/** Several conditions of one category are sent together; removing chosen conditions leaves exactly the others. */
	@Test
	public void conditionsCombineAndRemovingLeavesTheOthers() {
		select_car_condition select = conditions();
		ViewFlipper flipper = (ViewFlipper) select.findViewById(R.id.ViewFlipper1);
		// The bar keeps chips in tap order, starting with 中国.
		tap(flipper, 2, 0); // 中国
		tap(flipper, 0, 4); // 18-25万
		tap(flipper, 0, 5); // 25-40万
		tap(flipper, 1, 0); // 微型车
		tap(flipper, 1, 3); // 中型车
		tap(flipper, 1, 6); // SUV
		tap(flipper, 3, 2); // 1.6-2.0L
		// Chips shift left after each removal. Index 0 drops 中国, then index 2 drops 微型车, then
		// index 2 again drops 中型车.
		bar(select, 0);
		bar(select, 2);
		bar(select, 2);
		assertEquals("18-25万|25-40万|SUV|1.6-2.0L", bar(select));
		select.findViewById(R.id.select_car_condition_level_button).performClick();
		// 中型车 shows again, while the still-chosen SUV stays blank.
		assertTrue(shown(select).contains("[list of 9] - 微型车 - 小型车 - 紧凑型车 - 中型车 - 中大型车 - 豪华车 - - MPV "));
		// Choosing 中型车 again puts it at the end of the bar, after 1.6-2.0L.
		tap(flipper, 1, 3);

		select_result result = send(select);
		// The result header lists the conditions in bar order.
		assertTrue(shown(result).contains(" 18-25万 25-40万 SUV 1.6-2.0L 中型车 车系： 11 车型： 27 "));
	}

	/** With keys (a D-pad) the grid's cursor stays on an entry once chosen: the centre key there takes it off again, with no second chip. */
	@Test
	public void keysTakeAChosenEntryOffAgain() {
		// Key mode makes the grid keep a cursor, which the centre key acts on.
		select_car_condition select = conditions(false);
		AbsListView grid = (AbsListView) ((ViewFlipper) select.findViewById(R.id.ViewFlipper1)).getChildAt(0);
		grid.requestFocus();
		// Position 4 of the price grid is 18-25万.
		grid.setSelection(4);
		centre(grid);
		assertEquals("18-25万", bar(select));
		grid.requestFocus(); // the focus went on to the new chip; back in the grid, the cursor is still on 18-25万
		centre(grid);
		assertEquals("", bar(select));
		assertTrue(shown(select).contains(" - 12-18万 - 18-25万 - 25-40万 "));
	}

	/** A chip's text is 12sp, also on a dense screen. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void chipTextIs12sp() {
		select_car_condition select = conditions();
		tap((ViewFlipper) select.findViewById(R.id.ViewFlipper1), 0, 4);
		TextView chip = (TextView) ((ViewGroup) select.findViewById(R.id.select_car_condition_select_layout)).getChildAt(0);
		// Expected 12sp in pixels at xhdpi, within half a pixel.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, select.getResources().getDisplayMetrics()), chip.getTextSize(), 0.5f);
	}

	// ------------------------------------------------------------------ helpers

	private static select_car_condition conditions() {
		return conditions(true); // a finger, not a D-pad: lists keep no selection
	}

	/** With finger false, keys (a D-pad): the grids keep a cursor. */
	private static select_car_condition conditions(boolean finger) {
		new Instrumentation().setInTouchMode(finger);
		select_bottom bottom = App.current(App.start());
		bottom.findViewById(R.id.center_Tab2_button).performClick();
		select_car_condition select = App.current(bottom);
		ViewFlipper flipper = (ViewFlipper) select.findViewById(R.id.ViewFlipper1);
		// Taps before all four grids exist would fail.
		App.waitFor(() -> flipper.getChildCount() == 4);
		return select;
	}

	private static select_result send(select_car_condition select) {
		select.findViewById(R.id.select_car_condition_send).performClick();
		select_result result = App.follow(select, select_result.class);
		ListView list = (ListView) result.findViewById(R.id.select_result_listView);
		// More than one row means at least one series besides the footer.
		App.waitFor(() -> list.getCount() > 1);
		return result;
	}

	/** Taps entry pos of grid n as a user can: only entries not chosen take taps. */
	private static void tap(ViewFlipper flipper, int n, int pos) {
		AbsListView grid = (AbsListView) flipper.getChildAt(n);
		// A chosen entry is disabled, so this fails rather than sending a tap that would be
		// ignored.
		assertTrue(grid.getAdapter().isEnabled(pos));
		App.tap(grid, pos);
	}

	/** Presses the centre key on the view once it is laid out. */
	private static void centre(View view) {
		// Runs pending work first, so the key reaches a laid-out view.
		App.waitFor(() -> true);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		// Lets the work posted by the press finish before the caller reads the bar.
		App.waitFor(() -> true);
	}

	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up 10 ms apart at one height make a quick horizontal fling; fromX against
		// toX decides the direction.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** The chosen conditions in the bar. */
	private static String bar(select_car_condition select) {
		ViewGroup bar = (ViewGroup) select.findViewById(R.id.select_car_condition_select_layout);
		String s = "";
		// Chips are joined with "|"; an empty bar gives "".
		for (int i = 0; i < bar.getChildCount(); i++)
			s += (i > 0 ? "|" : "") + ((TextView) bar.getChildAt(i)).getText();
		return s;
	}

	/** Taps condition i in the bar. */
	private static void bar(select_car_condition select, int i) {
		((ViewGroup) select.findViewById(R.id.select_car_condition_select_layout)).getChildAt(i).performClick();
	}

	/** What the activity shows, white space folded. */
	private static String shown(Activity activity) {
		// Folding whitespace lets expected text be written with single spaces.
		return App.screen(activity).replaceAll("\\s+", " ");
	}

	private static boolean picture(View row) {
		ImageView image = row == null ? null : (ImageView) row.findViewById(R.id.series_list_group_imageView);
		// A drawable not created from a resource id (-1) is a loaded picture.
		return image != null && image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
	}
}
