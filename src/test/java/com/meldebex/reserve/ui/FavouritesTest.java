package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.test.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

/** Issue 9: the favourites tab (save) with its saved series (save_series) and saved dealers (save_seller). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h520dp") // three dealer rows stand in the list above the bottom tabs with their icons
public class FavouritesTest {
	MainActivity main;
	save tab;

	/**
	 * These static flags are set again before each test so a value from an earlier test does not
	 * carry over.
	 */
	@Before
	public void freshProcess() {
		publicData.newAddSave = true;
		publicData.newSellerSave = true;
	}

	/** Tab 收藏 of a started app: the screen it shows. */
	private <T extends Activity> T open() {
		// Tab 3 hosts save, and save in turn hosts the screen. The generic return type must match
		// that screen or the caller's assignment throws ClassCastException.
		main = App.start();
		main.findViewById(R.id.bottom_tab3_LinearLayout).performClick();
		tab = App.current(main);
		return App.current(tab);
	}

	/** The list of a save screen, once loaded and laid out, and the screen's background work done. */
	private static ListView loaded(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.save_list_listView);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Every row must exist as a child view, because column and delete use getChildAt. That is
		// why the screen height is fixed. The wait also requires no AsyncTask running or queued
		// and an idle main looper.
		App.waitFor(() -> screen.findViewById(R.id.loading_back).getVisibility() == View.GONE
				&& list.getChildCount() == list.getAdapter().getCount()
				&& pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
		return list;
	}

	/** Back from an activity started over the tabs: MainActivity pauses and resumes. */
	private void comeBack() {
		// Changes to the star made in another screen show up in the saved lists only after this
		// pause and resume.
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
	}

	private static List<String> column(ListView list, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return l;
	}

	/** What a row shows: its visible texts, and <img> for a visible picture. */
	private static String show(View view) {
		// Hidden or gone views, and everything inside them, add nothing.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		if (view instanceof ImageView)
			return "<img> ";
		String s = "";
		// Anything that is neither text nor image is assumed to be a ViewGroup; a plain View here
		// would throw ClassCastException.
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			s += show(((ViewGroup) view).getChildAt(i));
		return s;
	}

	/** Long press on a row, then 删除 in its menu. */
	private static void delete(ListView list, int position) {
		list.getChildAt(position).performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The row menu must hold exactly one entry, 删除.
		assertEquals(1, menu.getAdapter().getCount());
		assertEquals("删除", menu.getAdapter().getItem(0).toString());
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
	}

	private static int star(Activity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.title_right_ImageView)).getDrawable()).getCreatedFromResId();
	}

	/** Jobs: the two buttons switch saved series and saved dealers; with nothing saved both are empty, no request made. */
	@Test
	public void buttonsSwitchListsEmptyWithoutRequestWhenNothingSaved() {
		save_series series = open();
		assertEquals("收藏的车系", App.text(tab, R.id.center_Tab1_button));
		assertEquals(0, loaded(series).getAdapter().getCount());
		tab.findViewById(R.id.center_Tab2_button).performClick();
		save_seller sellers = App.current(tab);
		assertEquals("收藏的商家", App.text(tab, R.id.center_Tab2_button));
		assertEquals(0, loaded(sellers).getAdapter().getCount());
		tab.findViewById(R.id.center_Tab1_button).performClick();
		// Switching back reuses the same activity instead of building a new one.
		assertSame(series, App.current(tab));
		// No "series url" log line means no request was made.
		assertTrue(ShadowLog.getLogsForTag("series url").isEmpty());
	}

	/** Job and rule: saved series newest first with pictures; 删除 keeps the others in order; the star in series_message. */
	@Test
	public void savedSeriesOpenDeleteAndStar() {
		// Added 2301, 2303 and 102 in that order; the list shows them newest first: 102, 2303,
		// 2301.
		for (String cid : new String[] { "2301", "2303", "102" })
			new publicData().addSaveSeries(RuntimeEnvironment.getApplication(), cid);
		save_series screen = open();
		ListView list = loaded(screen);
		assertEquals(List.of("迈腾", "奥迪Q5", "奥迪A4L"), column(list, R.id.series_list_group_name_textView));
		App.waitFor(() -> {
			// Waits for all three rows to have their pictures, not just the first.
			for (int i = 0; i < 3; i++) {
				ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.series_list_group_imageView);
				if (!(icon.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 8)
					return false;
			}
			return true;
		});

		// Deletes the middle row (2303); the other two keep their order.
		delete(list, 1);
		assertEquals(List.of("迈腾", "奥迪A4L"), column(loaded(screen), R.id.series_list_group_name_textView));

		list.performItemClick(list.getChildAt(0), 0, 0);
		series_message series = App.follow(screen, series_message.class);
		assertEquals("迈腾", App.text(series, R.id.title_textView));
		// A red star means saved, and tapping it unsaves the series.
		assertEquals(R.drawable.series_save_red, star(series));
		series.findViewById(R.id.title_right_ImageView).performClick();
		assertEquals(R.drawable.series_save_white, star(series));
		comeBack();
		assertEquals(List.of("奥迪A4L"), column(loaded(screen), R.id.series_list_group_name_textView));

		// Saving again puts the series back on top as the newest entry.
		series.findViewById(R.id.title_right_ImageView).performClick();
		comeBack();
		assertEquals(List.of("迈腾", "奥迪A4L"), column(loaded(screen), R.id.series_list_group_name_textView));
	}

	/** Job and rule: saved dealers as rows; 删除 keeps the others in order; the star in seller_message. */
	@Test
	public void savedDealersOpenDeleteAndStar() {
		// Added 501, 514 and 502; shown newest first as 502, 514, 501. Only 501's row shows a
		// picture.
		for (String id : new String[] { "501", "514", "502" })
			new publicData().addSaveSeller(RuntimeEnvironment.getApplication(), id);
		open();
		tab.findViewById(R.id.center_Tab2_button).performClick();
		save_seller screen = App.current(tab);
		ListView list = loaded(screen);
		assertEquals(List.of("北京运通博奥奥迪", "北京朝阳汽车综合市场", "北京中进奥迪"), column(list, R.id.save_seller_item_name_textView));
		assertEquals("[综合] 北京朝阳汽车综合市场 奥迪 丰田 本田 010-85761234 北京市朝阳区十八里店南桥东", show(list.getChildAt(1)).trim());
		assertEquals("[4S] 北京中进奥迪 <img> 奥迪 010-62881234转8001 北京市海淀区西四环北路125号", show(list.getChildAt(2)).trim());

		delete(list, 1);
		assertEquals(List.of("北京运通博奥奥迪", "北京中进奥迪"), column(loaded(screen), R.id.save_seller_item_name_textView));
		comeBack();
		assertEquals(List.of("北京运通博奥奥迪", "北京中进奥迪"), column(loaded(screen), R.id.save_seller_item_name_textView));

		// Opens 501, now row 1 after 514 was deleted.
		list.performItemClick(list.getChildAt(1), 1, 0);
		seller_message seller = App.follow(screen, seller_message.class);
		assertEquals("北京中进奥迪", App.text(seller, R.id.seller_message_name_textView));
		assertEquals(R.drawable.series_save_red, star(seller));
		seller.findViewById(R.id.title_right_ImageView).performClick();
		assertEquals(R.drawable.series_save_white, star(seller));
		comeBack();
		assertEquals(List.of("北京运通博奥奥迪"), column(loaded(screen), R.id.save_seller_item_name_textView));

		seller.findViewById(R.id.title_right_ImageView).performClick();
		comeBack();
		// Saving again puts 501 back on top.
		assertEquals(List.of("北京中进奥迪", "北京运通博奥奥迪"), column(loaded(screen), R.id.save_seller_item_name_textView));
	}
}
