/*
 * Robolectric tests of the price-cut tab that tap through its brand, region and sort filters and
 * check the labels, list contents, ordering and offer page that result. open() restarts the app,
 * opens tab 2, stores the tab host and the screen it shows in the fields, and waits for the first
 * page. Every other helper reads those fields, so open() must run first in each test. After each
 * filter change, the tests call loaded() before inspecting result.viewDataList through offers,
 * each and assertSorted. The server's answers, such as its brands, counts and prices, are what the
 * assertions compare against.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldebex.reserve.VO.series_jiangjia_VO;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.test.App;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the price-cut tab (jiangjia), its brand, region and sort filters, and the offer page. */
@RunWith(RobolectricTestRunner.class)
public class PriceCutTest {
	/**
	 * Only open() sets these fields; press returns newer screens but does not update them.
	 */
	jiangjia tab;
	jiangjia_result result;

	/** Tab 降价 of a (re)started app, its first page shown. */
	private void open() {
		// A restart means that calling open() again, as the filter test does, replaces both
		// fields.
		MainActivity main = App.start();
		main.findViewById(R.id.bottom_tab2_LinearLayout).performClick();
		tab = App.current(main);
		result = App.current(tab);
		loaded();
	}

	private void loaded() {
		// A hidden footer progress bar marks the end of a page request, which is why it is awaited
		// after each filter or more tap and before offers are read.
		App.waitFor(() -> result.listviewFootPB.getVisibility() == View.GONE);
	}

	/** Taps a view of the tab and gives the screen the tab shows then. */
	private <T extends Activity> T press(int id) {
		tab.findViewById(id).performClick();
		// Returns whichever screen the tab shows after the tap, cast to the caller's expected
		// type.
		return App.current(tab);
	}

	private static ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// The wait ends only once the adapter exists and holds at least three rows.
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Taps the first row showing text. */
	private static void tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so rows off screen are searched as well.
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<View>();
			// FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the first row
			// containing the text wins; 全部 would also match a row reading 全部车型 if that row came
			// first.
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				list.performItemClick(row, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private String labels() {
		// Gives the brand, region and sort labels, for example 品牌/全国/降幅 when no filter is set.
		return App.text(tab, R.id.jiangjia_bottom_tab1_TextView) + "/" + App.text(tab, R.id.jiangjia_bottom_tab2_TextView)
				+ "/" + App.text(tab, R.id.jiangjia_bottom_tab3_TextView);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<series_jiangjia_VO> offers() {
		// This raw cast is unchecked, so a wrong element type would fail only when an element is
		// read.
		return (List) result.viewDataList;
	}

	private Set<String> each(Function<series_jiangjia_VO, String> field) {
		// A set collapses duplicates, so its size counts distinct values.
		Set<String> values = new HashSet<String>();
		for (series_jiangjia_VO vo : offers())
			values.add(field.apply(vo));
		return values;
	}

	private void assertSorted(Function<series_jiangjia_VO, String> field, int order) {
		// order 1 checks ascending and -1 descending, because multiplying flips the comparison;
		// for example, 3.5 followed by 2.0 with -1 gives -3.5 <= -2.0, which holds.
		for (int i = 1; i < offers().size(); i++)
			assertTrue(order * wan(field.apply(offers().get(i - 1))) <= order * wan(field.apply(offers().get(i))));
	}

	private static double wan(String money) {
		// For example, 27.28万 becomes 27.28; a value without a number throws
		// NumberFormatException.
		return Double.parseDouble(money.replace("万", ""));
	}

	private int arrow() {
		// Identifies the sort arrow by the drawable resource it was created from.
		return shadowOf(((ImageView) tab.findViewById(R.id.jiangjia_bottom_tab3_jiantou_imageView)).getDrawable()).getCreatedFromResId();
	}

	/** Job: the tab shows offers of all brands and regions, biggest cut first, 15 a page with "more". */
	@Test
	public void showsAllOffersByBiggestCutPagedWithMore() {
		open();
		assertEquals("品牌/全国/降幅", labels());
		assertEquals(R.drawable.hui_down, arrow());
		assertEquals(15, offers().size());
		assertTrue(each(series_jiangjia_VO::getCatesubclass).size() > 3 && each(series_jiangjia_VO::getProvinceName).size() > 1);
		assertEquals("点击加载更多", result.listFootButton.getText().toString());
		// Position 15 lies past the 15 offers, so the tap must start no activity.
		App.tap((ListView) result.findViewById(R.id.jiangjia_result_listView), 15);
		assertNull(shadowOf(result).getNextStartedActivity());
		result.listFootButton.performClick();
		loaded();
		assertEquals(30, offers().size());
		// The two pages together must be ordered by amount, largest first.
		assertSorted(series_jiangjia_VO::getAmount, -1);
	}

	/** Job: brand button -> letter index, a brand (from the server) -> a series -> a model. */
	@Test
	public void brandSeriesAndModelFilterTheList() {
		open();
		jiangjia_for_brand brands = press(R.id.jiangjia_bottom_tab1_layout);
		ListView brandList = list(brands, R.id.for_type_listView);
		// This assumes the letter views have consecutive ids: 'D' - 'A' is 3, giving TextViewA
		// plus 3.
		brands.findViewById(R.id.TextViewA + 'D' - 'A').performClick();
		assertEquals("D", ShadowToast.getTextOfLatestToast());
		// Index 12 is where the server's brand list starts its D section.
		App.waitFor(() -> brandList.getFirstVisiblePosition() == 12);
		tap(brandList, "大众");
		tap(list(brands, R.id.jiangjia_series_list_listView), "速腾");
		tap(list(App.current(tab), R.id.series_message_listView), "1.4TSI 自动豪华型");
		loaded();
		assertEquals("速腾/全国/降幅", labels());
		assertEquals(2, offers().size());
		// The model filter leaves only offers with that model's prdid.
		assertEquals(Set.of("10102"), each(series_jiangjia_VO::getPrdid));
	}

	/** Rules: the server's brands replace an older cached answer, and are cached. */
	@Test
	public void freshBrandsReplaceTheCachedOnes() {
		open();
		String logo = public_http.URL.replace("/services/mobile/api.php", "/img/logo/23.png");
		// A cached answer holding a single brand is stored before the brand screen opens.
		String old = "{\"data\":{\"A\":[{\"logoid\":\"23\",\"logoname\":\"奥迪\",\"alfa\":\"A\",\"imgurl\":\"" + logo + "\"}]}}";
		SharedPreferences cache = tab.getSharedPreferences("data", 0);
		cache.edit().putString("HTTP_Cache_BRAND", old).commit();
		jiangjia_for_brand brands = press(R.id.jiangjia_bottom_tab1_layout);
		// A brand absent from the cached JSON can only have come from the server.
		App.waitFor(() -> App.screen(brands).contains("大众"));
		assertTrue(cache.getString("HTTP_Cache_BRAND", "").contains("大众"));
	}

	/** Rules: a failed brand request is asked again, not at once but 3 s later. */
	@Test
	public void failedBrandsAreAskedAgainLater() throws Exception {
		open();
		String api = public_http.URL;
		jiangjia_for_brand brands;
		try {
			public_http.URL = api.replace("api.php", "none.php");
			brands = press(R.id.jiangjia_bottom_tab1_layout);
			// Each pass queues a countDown on SERIAL_EXECUTOR, which runs only after the earlier
			// tasks, so the await returns when the cache read has finished and then the failed
			// request has. Idling after the first pass lets the cache read's result reach the main
			// thread.
			for (int task = 0; task < 2; task++) { // the cache read, then the brand request, which fails
				CountDownLatch done = new CountDownLatch(1);
				AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
				done.await(20, TimeUnit.SECONDS);
				if (task == 0)
					shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// The URL is restored before the retry fires, so the retry reaches the working server.
			public_http.URL = api;
		}
		// About a second of real time passes while the Robolectric clock stays still, so the
		// delayed retry is not yet due.
		for (int i = 0; i < 10; i++, Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();
		assertFalse(App.screen(brands).contains("大众"));
		// Advancing the clock by 3 s makes the delayed retry run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		App.waitFor(() -> App.screen(brands).contains("大众"));
	}

	/** Rules: a brand whose series request failed is asked again when tapped again. */
	@Test
	public void failedSeriesAreAskedAgain() {
		open();
		jiangjia_for_brand brands = press(R.id.jiangjia_bottom_tab1_layout);
		ListView brandList = list(brands, R.id.for_type_listView);
		String api = public_http.URL;
		try {
			public_http.URL = api.replace("api.php", "none.php");
			tap(brandList, "大众");
			// The hidden loading layout marks the end of the failed request; the URL is restored
			// only after that.
			App.waitFor(() -> brands.sereisLoadLayout.getVisibility() == View.GONE);
		} finally {
			public_http.URL = api;
		}
		tap(brandList, "大众");
		// The series list filling proves that the second tap asked again.
		tap(list(brands, R.id.jiangjia_series_list_listView), "速腾");
	}

	/** Job: region button -> a province -> 全部 (the whole province); a city is in the rules test. */
	@Test
	public void regionFiltersTheList() {
		open();
		jiangjia_loc loc = press(R.id.jiangjia_bottom_tab2_layout);
		tap(list(loc, R.id.jiangjia_loc_listView), "北京");
		tap((ListView) loc.findViewById(R.id.jiangjia_city_listView), "全部");
		loaded();
		assertEquals("品牌/北京/降幅", labels());
		// The whole province means one province name but several cities.
		assertEquals(Set.of("北京"), each(series_jiangjia_VO::getProvinceName));
		assertTrue(each(series_jiangjia_VO::getCityName).size() > 1);
	}

	/** Job: sort button lists the sorts with their marks; the arrow goes back; a sort orders the list. */
	@Test
	public void sortButtonListsSortsAndOrdersTheList() throws Exception {
		open();
		jiangjia_type sorts = press(R.id.jiangjia_bottom_tab3_layout);
		ListView shown = (ListView) sorts.findViewById(R.id.jiangjia_type_listView);
		CountDownLatch background = new CountDownLatch(1);
		// This waits for background tasks queued earlier to finish, after which the list view's
		// count must match its adapter.
		AsyncTask.SERIAL_EXECUTOR.execute(background::countDown);
		assertTrue(background.await(15, TimeUnit.SECONDS));
		assertEquals(shown.getCount(), shown.getAdapter().getCount());
		ListView sortList = list(sorts, R.id.jiangjia_type_listView);
		String[] names = sorts.getResources().getStringArray(R.array.jiangjia_type);
		int[] upDown = sorts.getResources().getIntArray(R.array.jiangjia_type_upDown);
		assertEquals(names.length, sortList.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = sortList.getAdapter().getView(i, null, sortList);
			assertEquals(names[i], App.text(row, R.id.jiangjia_type_item_name_textView));
			// An upDown value of 0 shows the down arrow; any other value shows the up arrow.
			assertEquals(upDown[i] == 0 ? R.drawable.down_jiangtou : R.drawable.up_jiantou,
					shadowOf(row.findViewById(R.id.jiangjia_type_item_updown_textView).getBackground()).getCreatedFromResId());
		}
		View back = tab.findViewById(R.id.title_left_ImageView);
		assertEquals(View.VISIBLE, back.getVisibility());
		// Back returns to the same result object, and the back arrow hides.
		assertEquals(result, press(R.id.title_left_ImageView));
		assertEquals(View.GONE, back.getVisibility());

		press(R.id.jiangjia_bottom_tab3_layout);
		// sortList comes from the earlier sorts screen, so this relies on the tab showing that
		// same screen again.
		tap(sortList, "降幅最小");
		loaded();
		assertEquals("品牌/全国/降幅最小", labels());
		// hui_up marks an ascending sort.
		assertEquals(R.drawable.hui_up, arrow());
		assertSorted(series_jiangjia_VO::getAmount, 1);
	}

	/** Job: an offer opens its page; its tel://, prd://, map:// links, and any other link. */
	@Test
	public void offerPageLinksDialAskMapAndLoad() throws Exception {
		open();
		int i = 0;
		// This throws IndexOutOfBoundsException if seller 501 has no offer on the first page.
		while (!offers().get(i).getSellerid().equals("501"))
			i++;
		series_jiangjia_VO offer = offers().get(i);
		ListView list = (ListView) result.findViewById(R.id.jiangjia_result_listView);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		jiangjia_web web = App.follow(result, jiangjia_web.class);
		WebView view = (WebView) web.findViewById(R.id.jiangjia_webView);
		assertEquals(offer.getDetail_url(), shadowOf(view).getLastLoadedUrl());

		String html;
		// It fetches the same page the WebView loads so that its links can be read.
		try (InputStream in = new URL(offer.getDetail_url()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Group 1 is the whole link and group 2 its scheme, for example tel.
		Matcher link = Pattern.compile("href=\"((\\w+)://[^\"]+)\"").matcher(html);
		Set<String> kinds = new HashSet<String>();
		while (link.find()) {
			kinds.add(link.group(2));
			// Each link is handed to the client as if the page had navigated to it.
			client.shouldOverrideUrlLoading(view, link.group(1));
			if (link.group(2).equals("tel")) {
				Intent dial = shadowOf(web).getNextStartedActivity();
				assertEquals(Intent.ACTION_DIAL, dial.getAction());
				assertEquals("tel:010-62881234", dial.getDataString());
				assertEquals("8001", App.text(ShadowToast.getLatestToast().getView(), R.id.message));
			} else if (link.group(2).equals("prd")) {
				App.follow(web, xunjia_seller.class);
				assertEquals(offer.getPrdid() + "/501", xunjia_seller.vo.getPrdID() + "/" + xunjia_seller.vo.getSeller_id());
			} else {
				App.follow(web, map.class);
				assertEquals("北京中进奥迪", map.vo.getSellername());
				assertEquals(39.9592, map.vo.getLat(), 1e-6);
			}
		}
		assertEquals(Set.of("tel", "prd", "map"), kinds);
		// An ordinary page link must be loaded in the view rather than start an activity.
		String other = offer.getDetail_url().replace("/offer/501/" + offer.getPrdid(), "/news/501/0");
		client.shouldOverrideUrlLoading(view, other);
		assertEquals(other, shadowOf(view).getLastLoadedUrl());
	}

	/** Rules: series, region and sort combine; the stored filter survives a restart; 全部 clears each one. */
	@Test
	public void filtersCombineSurviveRestartAndClearOneByOne() {
		open();
		jiangjia_for_brand brands = press(R.id.jiangjia_bottom_tab1_layout);
		tap(list(brands, R.id.for_type_listView), "奥迪");
		tap(list(brands, R.id.jiangjia_series_list_listView), "奥迪A4L");
		tap(list(App.current(tab), R.id.series_message_listView), "全部车型");
		jiangjia_loc loc = press(R.id.jiangjia_bottom_tab2_layout);
		tap(list(loc, R.id.jiangjia_loc_listView), "北京");
		tap((ListView) loc.findViewById(R.id.jiangjia_city_listView), "海淀区");
		tap(list(press(R.id.jiangjia_bottom_tab3_layout), R.id.jiangjia_type_listView), "价格最高");
		loaded();
		assertEquals("奥迪A4L/海淀区/价格最高", labels());
		assertEquals(Set.of("2301"), each(series_jiangjia_VO::getCatesubclass));
		assertEquals(Set.of("海淀区"), each(series_jiangjia_VO::getCityName));
		assertEquals(15, offers().size());
		assertSorted(series_jiangjia_VO::getSaleprice, -1);
		// A snapshot of the screen text; restarting and seeing the same text shows the filters
		// were restored from storage.
		String before = App.screen(tab);

		open();
		assertEquals(before, App.screen(tab));

		brands = press(R.id.jiangjia_bottom_tab1_layout);
		tap(list(brands, R.id.for_type_listView), "奥迪");
		tap(list(brands, R.id.jiangjia_series_list_listView), "全部");
		loaded();
		assertEquals("奥迪/海淀区/价格最高", labels());
		// The series ids of the brand's offers, like 2301, start with the brand's two digits.
		assertEquals(Set.of("23"), each(vo -> vo.getCatesubclass().substring(0, 2)));
		assertEquals(Set.of("海淀区"), each(series_jiangjia_VO::getCityName));

		press(R.id.jiangjia_bottom_tab1_layout);
		// The brand list was already filled earlier, so it is tapped without waiting.
		tap((ListView) brands.findViewById(R.id.for_type_listView), "全部品牌");
		loaded();
		assertEquals("品牌/海淀区/价格最高", labels());
		assertTrue(each(vo -> vo.getCatesubclass().substring(0, 2)).size() > 1);
		assertEquals(Set.of("海淀区"), each(series_jiangjia_VO::getCityName));

		// 全国 clears the region, while the sort remains.
		tap(list(press(R.id.jiangjia_bottom_tab2_layout), R.id.jiangjia_loc_listView), "全国");
		loaded();
		assertEquals("品牌/全国/价格最高", labels());
		assertTrue(each(series_jiangjia_VO::getCityName).size() > 1);
		assertSorted(series_jiangjia_VO::getSaleprice, -1);
	}
}
