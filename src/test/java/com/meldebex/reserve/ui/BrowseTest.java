/*
 * End-to-end Robolectric tests of the browsing screens, driven through App against PriceDataServer
 * and checked mostly on whitespace-folded screen dumps. The helpers brands() and openA4L() walk
 * from MainActivity into for_brand and then into a series page, waiting at each step for the
 * server's answer. Several screens pass data through static fields (for_brand.brand_VO,
 * series_message.series_VO, xunjia_series.vo, prd_message.vo), which the tests reset or read
 * directly. The brand cache, the saved series and the compare list all live in the "data"
 * SharedPreferences, which prefs() reads back.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MultiDirectionSlidingDrawer;
import com.meldebex.reserve.test.App;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pricedata.PriceDataServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** select_bottom: button 2 shows select_car_condition, button 1 for_brand. */
	@Test
	public void selectBottomSwitchesBetweenBrandsAndConditions() {
		// MainActivity's current tab is select_bottom, which in turn hosts for_brand until a
		// bottom button switches it.
		select_bottom bottom = App.current(App.start());
		assertTrue(App.current(bottom) instanceof for_brand);
		bottom.findViewById(R.id.center_Tab2_button).performClick();
		assertTrue(App.current(bottom) instanceof select_car_condition);
		bottom.findViewById(R.id.center_Tab1_button).performClick();
		assertTrue(App.current(bottom) instanceof for_brand);
	}

	/** Brands by letter, hot series first, logos loaded; a letter of the index scrolls to its brands. */
	@Test
	public void listsBrandsByLetterWithLogosAndJumpsToALetter() {
		for_brand brands = brands();
		ListView list = (ListView) brands.findViewById(R.id.for_type_listView);
		// The dump writes "[list of N]" followed by its rows, so this checks the row count and the
		// first rows in order: the # and hot-series rows, then letter separators with their
		// brands.
		assertTrue(shown(brands).contains("[list of 27] - # - 热门车系 - A - 奥迪 - B - 宝马 "));
		// Row 3 is the first brand after the #, hot-series and A rows; its logo arrives from the
		// network, so the test waits for it.
		App.waitFor(() -> loaded(list.getChildAt(3), R.id.for_brand_logo_imageView));

		brands.findViewById(R.id.TextViewD).performClick();
		// Position 12 is where the D section starts in the server's brand list; scrolling happens
		// on later main-looper turns, hence the wait.
		App.waitFor(() -> list.getFirstVisiblePosition() == 12);
		assertEquals("D", ShadowToast.getTextOfLatestToast());
		// for_brand_alaf_textView shows the letter of the topmost visible row.
		assertEquals("D", App.text(brands, R.id.for_brand_alaf_textView)); // the first row shown
	}

	/** A brand opens the drawer: series by maker; hot series flat; Audi from assets/audi.txt; back closes the drawer first. */
	@Test
	public void brandDrawerShowsSeriesAndBackClosesItFirst() {
		for_brand brands = brands();
		ListView list = (ListView) brands.findViewById(R.id.for_type_listView);
		ListView series = (ListView) brands.findViewById(R.id.jiangjia_series_list_listView);
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) brands.findViewById(R.id.drawer);

		// Row 13 is the first brand under D; its drawer list holds maker header rows followed by
		// their series.
		App.tap(list, 13);
		App.waitFor(() -> series.getCount() == 7);
		assertTrue(drawer.isOpened());
		assertTrue(shown(brands).contains("[list of 7] - 一汽-大众 - 速腾 13.98-21.98 - 迈腾 20.28-24.38 - 上海大众 - 朗逸 "));
		// Child 1 is the first series row under the maker header at child 0.
		App.waitFor(() -> loaded(series.getChildAt(1), R.id.series_list_group_imageView));

		// Row 1 is the hot-series row, whose 9 series come without maker headers.
		App.tap(list, 1);
		App.waitFor(() -> series.getCount() == 9);
		assertTrue(shown(brands).contains("[list of 9] - 奥迪A4L 27.28-50.80 - 奥迪A6L "));

		App.tap(list, 3);
		App.waitFor(() -> series.getCount() == 7);
		assertTrue(shown(brands).contains("[list of 7] - 一汽-大众奥迪 - 奥迪A4L 27.28-50.80 - 奥迪A6L 35.58-66.28 - 奥迪Q5 37.61-54.80 - 奥迪(进口) - 奥迪A3 "));

		// The first back press only closes the drawer and the activity stays alive; the second
		// finishes it.
		brands.onBackPressed();
		assertFalse(drawer.isOpened());
		assertFalse(brands.isFinishing());
		brands.onBackPressed();
		assertTrue(brands.isFinishing());
	}

	/** series_message: name, level, price, photos, picture; tabs; the star saves and unsaves; 询价 opens xunjia_series. */
	@Test
	public void seriesMessageShowsTheSeriesAndSwitchesItsTabs() {
		series_message msg = openA4L();
		assertTrue(shown(msg).contains(" 奥迪A4L 级别：中型车 27.28-50.80万 75张图片 询价 "));
		// The series icon is a downloaded bitmap, so it appears only after its fetch completes.
		App.waitFor(() -> loaded(msg.getWindow().getDecorView(), R.id.series_message_icon_imageView));

		// series_buy is the tab shown by default before any tab button is pressed.
		assertTrue(App.current(msg) instanceof series_buy);
		msg.findViewById(R.id.series_message_tab_button2).performClick();
		assertTrue(App.current(msg) instanceof series_jiangjia);
		msg.findViewById(R.id.series_message_tab_button3).performClick();
		assertTrue(App.current(msg) instanceof series_seller);
		msg.findViewById(R.id.series_message_tab_button1).performClick();
		assertTrue(App.current(msg) instanceof series_buy);

		ImageView star = (ImageView) msg.findViewById(R.id.title_right_ImageView);
		star.performClick();
		// The star stores the series id as a one-element JSON array under save_series_json, and a
		// second press leaves an empty array.
		assertEquals("[{\"id\":\"2301\"}]", prefs().getString("save_series_json", ""));
		// The star's drawable records the resource it was made from, which is how the red saved
		// state is checked.
		assertEquals(R.drawable.series_save_red, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("[]", prefs().getString("save_series_json", ""));

		msg.findViewById(R.id.series_message_xun_button).performClick();
		App.follow(msg, xunjia_series.class);
		// xunjia_series reads its request from the static vo that series_message sets before
		// starting it.
		assertEquals("2301", xunjia_series.vo.getSeriesID());
	}

	/** series_buy: models by engine/gearbox, price, MSRP; 对比 toggles, the counter follows; a model opens prd_message, 询底价 xunjia_series. */
	@Test
	public void seriesBuyListsModelsAndTogglesCompare() {
		series_message msg = openA4L();
		series_buy buy = App.current(msg);
		ListView models = (ListView) buy.findViewById(R.id.series_buy_listView);
		// Row 0 is the engine and gearbox header, and row 1 the first model under it.
		assertTrue(shown(msg).contains("[list of 10] - 1.8T 6挡手动 - 2013款 30 TFSI 手动舒适型 25.10万 27.28万 对比 询底价 - 1.8T 无级变速 "));

		compare(models, 1);
		compare(models, 3);
		// Additions go to the front: row 1 (230101) then row 3 (230102) gives [230102,230101].
		assertEquals("[230102,230101]", compareIds());
		compare(models, 1);
		// Pressing row 1 again removes 230101, and the title counter follows the stored list's
		// length.
		assertEquals("1", App.text(msg, R.id.title_num_textView));
		assertEquals("[230102]", compareIds());

		App.tap(models, 3);
		App.follow(buy, prd_message.class);
		assertEquals("230102", prd_message.vo.getId());

		// A fresh row from getView is used, so its 询底价 button can be pressed without that row
		// being on screen.
		models.getAdapter().getView(1, null, models).findViewById(R.id.series_buy_item_xun_button).performClick();
		App.follow(buy, xunjia_series.class);
		assertEquals("230101", xunjia_series.vo.getPrdID());
	}

	/** The brand list is kept 3 days: a younger cached answer is shown, an older one fetched again. */
	@Test
	public void brandListCacheLastsThreeDays() {
		// The cache key is the full request URL, and its timestamp is stored under the same key
		// with "date" appended.
		String url = public_http.URL + "?api=mobile.price_v3.brand&m=android";
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		// The cached answer has one brand under Z, giving 4 rows (#, hot, Z, the brand); being 2
		// days and 1 hour old, it is used without a fetch.
		prefs().edit().putString(url, "{\"data\":{\"Z\":[{\"logoid\":\"99\",\"logoname\":\"缓存牌\",\"alfa\":\"Z\",\"imgurl\":\"\"}]}}")
				.putString(url + "date", f.format(new Date(now - 2 * day - 3600 * 1000L))).commit();
		assertTrue(shown(brands()).contains("[list of 4] - # - 热门车系 - Z - 缓存牌 "));

		// At 3 days and 1 minute old the entry has expired, so the list is fetched again and the
		// cache overwritten with the server's 27-row answer.
		prefs().edit().putString(url + "date", f.format(new Date(now - 3 * day - 60 * 1000L))).commit();
		assertTrue(shown(brands()).contains("[list of 27] - # - 热门车系 - A - 奥迪 "));
		assertTrue(prefs().getString(url, "").contains("奥迪"));
	}

	/** The compare list keeps at most 10 models, newest first, without duplicates. */
	@Test
	public void compareListKeepsTenNewestWithoutDuplicates() {
		series_message msg = openA4L();
		ListView models = (ListView) App.current(msg).findViewById(R.id.series_buy_listView);
		// With ids 91 to 99 and i == 5 replaced, the stored list reads
		// 91,92,93,94,230101,96,97,98,99.
		String saved = ""; // nine models added elsewhere, model 230101 among them
		for (int i = 1; i <= 9; i++)
			saved += (i > 1 ? "," : "") + "{\"id\":\"" + (i == 5 ? "230101" : "9" + i) + "\",\"name\":\"m\",\"select\":false}";
		prefs().edit().putString("save_DB_json", "[" + saved + "]").commit();

		// Comparing 230101 moves it to the front instead of adding a duplicate, so there are still
		// 9 entries.
		compare(models, 1);
		assertEquals("[230101,91,92,93,94,96,97,98,99]", compareIds());
		compare(models, 3);
		// 230102 makes 10 entries; adding 230103 would make 11, so the last and oldest entry, 99,
		// is dropped.
		compare(models, 5);
		assertEquals("[230103,230102,230101,91,92,93,94,96,97,98]", compareIds());
		assertEquals("10", App.text(msg, R.id.title_num_textView));
	}

	/** A cached answer without its data is not kept and is asked again, not at once but 3 s later. */
	@Test
	public void brandAnswerWithoutDataIsAskedAgainLater() throws Exception {
		String url = public_http.URL + "?api=mobile.price_v3.brand&m=android";
		// The fresh timestamp makes the cache entry count as current, but the answer has no data
		// field.
		prefs().edit().putString(url, "{\"result\":\"ok\"}")
				.putString(url + "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).commit();
		PriceDataServer.start();
		ListView list = (ListView) Robolectric.buildActivity(for_brand.class).setup().get().findViewById(R.id.for_type_listView);
		App.waitFor(() -> !prefs().getString(url, "").contains("result")); // not kept
		// Ten idles, 100 ms apart, give a real second in which an immediate re-request would have
		// filled the list.
		for (int i = 0; i < 10; i++, Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		// Advancing the main looper's clock by 3 s fires the delayed re-request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		App.waitFor(() -> list.getCount() == 27);
	}

	/** series_message without its series (the process was killed in the background) closes instead of crashing. */
	@Test
	public void seriesMessageWithoutSeriesCloses() {
		// Clearing the static field mimics a restart in which series_message gets no series;
		// create() alone is enough to see it finish.
		series_message.series_VO = null;
		assertTrue(Robolectric.buildActivity(series_message.class).create().get().isFinishing());
	}

	private static for_brand brands() {
		// Cleared so that a drawer brand left by an earlier test does not carry into this one.
		for_brand.brand_VO = null; // static: the brand whose series the drawer holds
		for_brand brands = App.current(App.current(App.start()));
		ListView list = (ListView) brands.findViewById(R.id.for_type_listView);
		// More than 3 rows means the brand answer has arrived, beyond the header rows.
		App.waitFor(() -> list.getCount() > 3);
		return brands;
	}

	/** Audi, then A4L in the drawer: series_message, models loaded. */
	private static series_message openA4L() {
		for_brand brands = brands();
		// Row 3 is the first brand, and series row 1 is the first series under its maker header.
		App.tap((ListView) brands.findViewById(R.id.for_type_listView), 3);
		ListView series = (ListView) brands.findViewById(R.id.jiangjia_series_list_listView);
		App.waitFor(() -> series.getCount() == 7);
		App.tap(series, 1);
		series_message msg = App.follow(brands, series_message.class);
		ListView models = (ListView) App.current(msg).findViewById(R.id.series_buy_listView);
		// More than 1 row means models have loaded below the first header.
		App.waitFor(() -> models.getCount() > 1);
		return msg;
	}

	/** What the activity shows, white space folded. */
	private static String shown(Activity activity) {
		return App.screen(activity).replaceAll("\\s+", " ");
	}

	private static void compare(ListView models, int pos) {
		// The 对比 text is clicked on a freshly built row, so position pos need not be visible.
		models.getAdapter().getView(pos, null, models).findViewById(R.id.series_buy_item_duibi_textView).performClick();
	}

	private static String compareIds() {
		// The regex reduces each {"id":"X",...} object to X, turning the stored JSON into a list
		// such as [230102,230101].
		return prefs().getString("save_DB_json", "").replaceAll("\\{\"id\":\"(\\w+)\"[^}]*\\}", "$1");
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; "data" is the preferences file the app's cache and saved lists
		// use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	/** Whether ImageView id shows a downloaded bitmap (not a resource). */
	private static boolean loaded(View view, int id) {
		ImageView image = view == null ? null : (ImageView) view.findViewById(id);
		// getCreatedFromResId is -1 for a drawable not made from a resource, which here means a
		// bitmap set after download.
		return image != null && image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
	}
}
