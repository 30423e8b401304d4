/*
 * Robolectric tests that drive the dealer home screen (seller_message) and the screens it opens:
 * the paged news list, the series grid, the model list, model details, inquiries, calls and the
 * map. Before each test the static inquiry object is reset and App.start is called. Every test
 * then builds seller_message after putting a seller_VO in its static vo field, and waits for the
 * loading overlay to disappear before asserting. Screens opened by taps are reached through
 * App.follow from the activity that was tapped. Lists are checked by building rows straight from
 * their adapters.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.xunjia_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.test.App;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 11: a dealer's home, news and cars. */
@RunWith(RobolectricTestRunner.class)
public class SellerTest {

	@Before
	public void reset() {
		// xunjia_seller.vo is static and lives on between tests in the same JVM, so each test
		// starts from a fresh xunjia_VO instead of one filled by an earlier inquiry.
		xunjia_seller.vo = new xunjia_VO();
		App.start();
	}

	/** seller_message of a dealer as series_seller's list gives it (the stand-in's type=3 row). */
	private static seller_message open(String id, String nick, String name, String tel, int costatus) {
		seller_VO vo = new seller_VO();
		vo.setId(id);
		vo.setSellernick(nick);
		vo.setSellername(name);
		vo.setTelephone(tel);
		vo.setAddress("北京市海淀区西四环北路125号");
		vo.setLon(116.2874);
		vo.setLat(39.9592);
		vo.setCostatus(costatus);
		vo.setIsbrand(1);
		// The activity is built only after the static seller_message.vo is set, and it reads the
		// dealer from that field. setup() runs create, start and resume in one step.
		seller_message.vo = vo;
		seller_message home = Robolectric.buildActivity(seller_message.class).setup().get();
		// The tests treat loading_back turning GONE as the end of loading. Asserting before this
		// point could see empty news or series lists.
		App.waitFor(() -> home.findViewById(R.id.loading_back).getVisibility() == View.GONE);
		return home;
	}

	private static seller_message open501() {
		return open("501", "北京中进奥迪", "北京中进汽车服务有限公司", "010-62881234转8001", 0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T child(Activity a, int layout) {
		// Casts the container's first child to whatever type the caller assigns it to. Because of
		// erasure, a wrong target type fails with a ClassCastException at the call site, not
		// inside this method.
		return (T) ((ViewGroup) a.findViewById(layout)).getChildAt(0);
	}

	private static View row(AdapterView<?> l, int i) {
		// Builds a fresh view for position i with no view to recycle, so two calls for the same
		// position return two distinct view objects.
		return l.getAdapter().getView(i, null, l);
	}

	/** Taps the maker group open and returns its grid of series. */
	private static AdapterView<?> grid(seller_message home) {
		ExpandableListView groups = child(home, R.id.seller_message_prd_back_LinearLayout);
		// Clicking group row 0 expands it. The assert catches an ignored click before the child
		// view is built.
		groups.performItemClick(row(groups, 0), 0, 0);
		assertTrue(groups.isGroupExpanded(0));
		// The first child of group 0 is built directly from the adapter and cast to AdapterView;
		// the tests use it as the grid holding the group's series.
		return (AdapterView<?>) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
	}

	@Test
	public void dealerHomeShowsDealerNewsAndCars() {
		seller_message home = open501();
		assertEquals("[4S]", App.text(home, R.id.seller_message_ssss_textView));
		assertEquals("北京中进奥迪", App.text(home, R.id.seller_message_name_textView));
		assertEquals(View.VISIBLE, home.findViewById(R.id.seller_message_renzheng_imageView).getVisibility());
		ListView news = child(home, R.id.seller_message_news_back_LinearLayout);
		// Five news rows appear on the home screen, and the 'more' row stays visible so the full
		// list can be opened.
		assertEquals(5, news.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.seller_message_news_more_layout).getVisibility());

		ExpandableListView groups = child(home, R.id.seller_message_prd_back_LinearLayout);
		assertEquals("奥迪", App.text(row(groups, 0), R.id.seller_message_prd_group_item_name_textView));
		AdapterView<?> grid = grid(home);
		// The 奥迪 group holds four series. Row 0 (奥迪A4L) shows the promotion mark and row 3 does
		// not.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("奥迪A4L", App.text(row(grid, 0), R.id.seller_message_prd_chiled_item_textView));
		assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.seller_message_prd_chiled_item_cuxiao_imageView).getVisibility());
		// 2304 奥迪A3 has no price-cut offer at 501
		assertEquals(View.GONE, row(grid, 3).findViewById(R.id.seller_message_prd_chiled_item_cuxiao_imageView).getVisibility());

		// The title's right icon toggles the saved dealer. The first tap stores [{"id":"501"}],
		// and the second removes it, so getSaveSeller then returns null.
		home.findViewById(R.id.title_right_ImageView).performClick();
		assertEquals("[{\"id\":\"501\"}]", new publicData().getSaveSeller(home));
		home.findViewById(R.id.title_right_ImageView).performClick();
		assertEquals(null, new publicData().getSaveSeller(home));

		home.findViewById(R.id.seller_message_tel_layout).performClick();
		// The stored number 010-62881234转8001 is dialed as tel:010-62881234, with the extension
		// after 转 left out of the URI.
		assertEquals("tel:010-62881234", App.dialed());
		home.findViewById(R.id.seller_message_address_layout).performClick();
		// The address row opens map, titled with the full company name rather than the nickname
		// shown on the home screen.
		assertEquals("北京中进汽车服务有限公司", App.text(App.follow(home, map.class), R.id.title_textView));
		news.performItemClick(row(news, 2), 2, 0);
		jiangjia_web web = App.follow(home, jiangjia_web.class);
		// News row 2 opens jiangjia_web, whose WebView last loaded a URL ending in
		// /page/news/501/0.html.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.jiangjia_webView)).getLastLoadedUrl().endsWith("/page/news/501/0.html"));
	}

	@Test
	public void newsListPagesUntilMoreIsZero() {
		seller_message home = open501();
		home.findViewById(R.id.seller_message_news_more_layout).performClick();
		seller_news_list list = App.follow(home, seller_news_list.class);
		ListView l = (ListView) list.findViewById(R.id.seller_news_listView);
		App.waitFor(() -> l.getAdapter().getCount() > 1);
		// The first page gives 15 news rows plus the footer, an adapter count of 16.
		assertEquals(15 + 1, l.getAdapter().getCount());
		assertEquals("更多促销信息...", App.text(list, R.id.seller_news_list_foot_textView));
		// Tapping the footer at position 15 loads the next page. The wait ends when the footer is
		// removed, and the count of 17 with no footer means 2 more rows arrived.
		l.performItemClick(row(l, 15), 15, 0);
		App.waitFor(() -> l.getFooterViewsCount() == 0);
		assertEquals(17, l.getAdapter().getCount());

		// Position 16 is now a real news row rather than the footer, so tapping it opens a page.
		l.performItemClick(row(l, 16), 16, 0);
		jiangjia_web web = App.follow(list, jiangjia_web.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.jiangjia_webView)).getLastLoadedUrl().contains("/page/"));
	}

	/** A 'more' tap whose request fails (404) leaves that page to be asked for again. */
	@Test
	public void failedNewsPageIsAskedForAgain() {
		seller_message home = open501();
		home.findViewById(R.id.seller_message_news_more_layout).performClick();
		seller_news_list list = App.follow(home, seller_news_list.class);
		ListView l = (ListView) list.findViewById(R.id.seller_news_listView);
		App.waitFor(() -> l.getAdapter().getCount() > 1);
		// SELLER_NEWS is a static field, so it is saved here, pointed at an unusable api value for
		// the next page request, and restored in finally. That way later tests get the real URL
		// even if a wait throws.
		String news = public_http.SELLER_NEWS;
		public_http.SELLER_NEWS = public_http.URL + "?api=none";
		try {
			App.tap(l, 15);
			CountDownLatch done = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so once this
			// countdown has run, every task queued on it earlier has finished. Idling the main
			// looper then delivers whatever those tasks posted back.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			App.waitFor(() -> done.getCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			public_http.SELLER_NEWS = news;
		}
		// After the failed request the list is unchanged at 15 rows plus the footer. A second
		// footer tap, with the real URL back in place, loads the page and reaches 17.
		assertEquals(15 + 1, l.getAdapter().getCount());
		App.tap(l, 15);
		App.waitFor(() -> l.getFooterViewsCount() == 0);
		assertEquals(17, l.getAdapter().getCount());
	}

	@Test
	public void seriesAtDealerWithItsModelsCallsAndInquiries() {
		seller_message home = open501();
		AdapterView<?> grid = grid(home);
		// Tapping series 0 (奥迪A4L) in the grid opens seller_prd, which lists six models of that
		// series at this dealer.
		grid.performItemClick(row(grid, 0), 0, 0);
		seller_prd prd = App.follow(home, seller_prd.class);
		ListView models = (ListView) prd.findViewById(R.id.seller_prd_listView);
		App.waitFor(() -> models.getAdapter().getCount() > 0);
		assertEquals("奥迪A4L", App.text(prd, R.id.seller_prd_name_textView));
		assertEquals(6, models.getAdapter().getCount());
		View first = row(models, 0);
		// The first model shows a dealer price of 24.08万 against a list price of 27.28万, and its
		// promotion label is visible.
		assertEquals("24.08万", App.text(first, R.id.seller_prd_item_price_textView));
		assertEquals("27.28万", App.text(first, R.id.seller_prd_item_msrp_textView));
		assertEquals(View.VISIBLE, first.findViewById(R.id.seller_prd_item_cu_textView).getVisibility());

		prd.findViewById(R.id.seller_prd_call_button).performClick();
		assertEquals("tel:010-62881234", App.dialed());
		// The page-level inquiry button carries the series name. The model row's own inquiry
		// button, tapped next, carries the model name 2013款 30 TFSI 手动舒适型.
		prd.findViewById(R.id.seller_prd_prcie_button).performClick();
		assertEquals("奥迪A4L", App.text(App.follow(prd, xunjia_seller.class), R.id.xunjia_series_name_textView));
		first.findViewById(R.id.seller_prd_item_xun_button).performClick();
		xunjia_seller xun = App.follow(prd, xunjia_seller.class);
		assertEquals("2013款 30 TFSI 手动舒适型", App.text(xun, R.id.xunjia_prd_name_textView));

		// Tapping the model row body opens seller_prd_message, which shows the promotion block and
		// then fills its parameter list.
		models.performItemClick(first, 0, 0);
		seller_prd_message model = App.follow(prd, seller_prd_message.class);
		assertEquals("2013款 30 TFSI 手动舒适型", App.text(model, R.id.seller_prd_message_name_textView));
		assertEquals(View.VISIBLE, model.findViewById(R.id.seller_prd_message_cu_LinearLayout).getVisibility());
		ListView params = (ListView) model.findViewById(R.id.seller_prd_message_listView);
		App.waitFor(() -> params.getAdapter().getCount() > 0);

		// 2304 奥迪A3: a plain price, no promotion
		grid.performItemClick(row(grid, 3), 3, 0);
		// grid still belongs to the home screen, so the next seller_prd is followed from home
		// rather than from prd.
		seller_prd a3 = App.follow(home, seller_prd.class);
		ListView a3models = (ListView) a3.findViewById(R.id.seller_prd_listView);
		App.waitFor(() -> a3models.getAdapter().getCount() > 0);
		assertEquals(View.GONE, row(a3models, 0).findViewById(R.id.seller_prd_item_cu_textView).getVisibility());
	}

	@Test
	public void dealerWithoutNewsOrCarsShowsEmptySections() {
		// Dealer 507 has no news and no series, so both lists are empty and the 'more' row is
		// GONE. With costatus 1 the certification icon is GONE, while dealer 501 with costatus 0
		// shows it.
		seller_message home = open("507", "北京新开奥迪", "北京新开汽车销售服务有限公司", "010-62880000", 1);
		assertEquals(0, ((ListView) child(home, R.id.seller_message_news_back_LinearLayout)).getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.seller_message_news_more_layout).getVisibility());
		assertEquals(0, ((ExpandableListView) child(home, R.id.seller_message_prd_back_LinearLayout)).getExpandableListAdapter().getGroupCount());
		assertEquals(View.GONE, home.findViewById(R.id.seller_message_renzheng_imageView).getVisibility());
	}
}
