/*
 * Robolectric tests for the 奥迪A4L series page and its tabs: price cuts (a paged list and a
 * newest-first list), dealers (two lists), city choice, the all-dealers map and the single-dealer
 * map. Before each test the static cityChange flags and the inquiry object are cleared and
 * App.start is called. open() puts a series_list_series_VO in series_message's static field before
 * building the activity. Tabs host nested activities, reached with App.current from their host,
 * while screens opened by taps are reached with App.follow. Row counts leave out footers, so a
 * loading or 'more' row is never counted as data.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.VO.xunjia_VO;
import com.meldebex.reserve.test.App;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: a series' price cuts and dealers, the city, the maps and the calls. */
@RunWith(RobolectricTestRunner.class)
public class SeriesOffersTest {

	@Before
	public void reset() {
		xunjia_seller.vo = new xunjia_VO();
		// These flags are static and outlive a test, so they are cleared here so that a city
		// change made by one test is not carried into the next.
		series_jiangjia_jiangfu.cityChange = series_jiangjia_new.cityChange = false;
		series_seller_4S_jiangfu.cityChange = series_seller_other_jiangfu.cityChange = false;
		App.start();
	}

	/** series_message of 奥迪A4L (2301), built as for_brand builds it. */
	private static ActivityController<series_message> open() {
		series_list_series_VO vo = new series_list_series_VO();
		vo.setCid("2301");
		vo.setName("奥迪A4L");
		vo.setPrice("27.28-49.96");
		vo.setPicNum("55");
		vo.setType("中型车");
		series_message.series_VO = vo;
		// Returns the controller rather than the activity so that a test can drive lifecycle steps
		// such as pause and resume after setup.
		return Robolectric.buildActivity(series_message.class).setup();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.series_jiangjia_listView);
	}

	private static int rows(ListView l) {
		// Counts data rows only. For example, 15 offers plus one footer give an adapter count of
		// 16 and a result of 15.
		return l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void priceCutsPageByFifteenAndOpenOfferInquiryAndCall() {
		series_message sm = open().get();
		sm.findViewById(R.id.series_message_tab_button2).performClick();
		// Tab 2 hosts series_jiangjia, which in turn hosts the cuts list, hence the two
		// App.current steps.
		series_jiangjia_jiangfu cuts = App.current(App.current(sm));
		ListView l = list(cuts);
		App.waitFor(() -> rows(l) > 0);
		assertEquals(15, rows(l));
		assertEquals("7.45万", App.text(row(l, 0), R.id.series_jiangjia_item_amount_textView));
		assertEquals("[海淀区]北京海淀汽车城", App.text(row(l, 0), R.id.series_jiangjia_item_sellername_textView));
		// the footer loads the second page: 9 of the 24 offers in 海淀区, fewer than 15, so paging ends
		((ViewGroup) l.getAdapter().getView(15, null, l)).getChildAt(0).performClick();
		// With 15 rows, position 15 is the footer, and the load is started through its first child
		// rather than the row itself. Once both pages are in, the 'more' text must be gone from
		// the screen.
		App.waitFor(() -> rows(l) == 24);
		assertFalse(App.screen(cuts).contains(sm.getString(R.string.click_scroll_updata_more)));

		l.performItemClick(row(l, 2), 2, 0);
		jiangjia_web web = App.follow(cuts, jiangjia_web.class);
		// The offer's page URL ends with dealer 501 and offer 230106.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.jiangjia_webView)).getLastLoadedUrl()
				.endsWith("/page/offer/501/230106.html"));

		row(l, 2).findViewById(R.id.series_jiangjia_item_xun_button).performClick();
		xunjia_seller xun = App.follow(cuts, xunjia_seller.class);
		assertEquals("2013款 50 TFSI quattro 旗舰型", App.text(xun, R.id.xunjia_prd_name_textView));
		assertEquals("向 北京中进奥迪 询底价", App.text(xun, R.id.xunjia_seller_name_textView));

		row(l, 2).findViewById(R.id.series_jiangjia_item_tel_button).performClick();
		assertEquals("tel:010-62881234", App.dialed());
		// Calling dials the number without its extension, and a toast shows the extension 8001 on
		// its own.
		assertEquals("8001", App.text(ShadowToast.getLatestToast().getView(), R.id.message));
	}

	@Test
	public void newestTabAndChosenCityReloadTheLists() {
		ActivityController<series_message> c = open();
		series_message sm = c.get();
		sm.findViewById(R.id.series_message_tab_button2).performClick();
		// sj is the series_jiangjia hosted in tab 2. Its own tab 2 button switches it to the
		// newest-first list.
		series_jiangjia sj = App.current(sm);
		sj.findViewById(R.id.series_buy_tab2_button).performClick();
		series_jiangjia_new newest = App.current(sj);
		ListView l = list(newest);
		App.waitFor(() -> rows(l) > 0);
		// sort 4: dealer 501's offers start 2013-06-20, the newest
		assertEquals("[海淀区]北京中进奥迪", App.text(row(l, 0), R.id.series_jiangjia_item_sellername_textView));
		assertEquals("海淀区▼", App.text(sj, R.id.series_buy_city_button));

		// 天津 / 全部: no dealer there sells the series
		sj.findViewById(R.id.series_buy_city_button).performClick();
		// The chooser lists provinces first, and position 2 is 天津. Choosing one of its four city
		// entries finishes the chooser.
		select_city city = App.follow(sj, select_city.class);
		ListView provinces = (ListView) city.findViewById(R.id.jiangjia_loc_listView);
		App.waitFor(() -> provinces.getAdapter().getCount() > 0);
		assertEquals("天津", App.text(row(provinces, 2), R.id.jiangjia_provice_item_name_textView));
		provinces.performItemClick(row(provinces, 2), 2, 0);
		ListView cities = (ListView) city.findViewById(R.id.jiangjia_city_listView);
		assertEquals(4, cities.getAdapter().getCount());
		cities.performItemClick(row(cities, 0), 0, 0);
		assertTrue(city.isFinishing());

		// The city choice is checked only after series_message is paused and resumed, as returning
		// from the chooser would do.
		c.pause().resume();
		assertEquals("天津▼", App.text(sj, R.id.series_buy_city_button));
		App.waitFor(() -> newest.findViewById(R.id.nomessage_textView).getVisibility() == View.VISIBLE);
		assertEquals("没有降价信息", App.text(newest, R.id.nomessage_textView));
		assertEquals(0, rows(l));
		// The chosen city reaches the other lists as well. The cuts tab also ends with its empty
		// message, and the dealers tab shows 天津▼ with no dealers.
		sj.findViewById(R.id.series_buy_tab1_button).performClick();
		series_jiangjia_jiangfu cuts = App.current(sj);
		App.waitFor(() -> cuts.findViewById(R.id.nomessage_textView).getVisibility() == View.VISIBLE);
		sm.findViewById(R.id.series_message_tab_button3).performClick();
		series_seller ss = App.current(sm);
		assertEquals("天津▼", App.text(ss, R.id.series_seller_city_button));
		series_seller_4S_jiangfu shops = App.current(ss);
		App.waitFor(() -> shops.findViewById(R.id.nomessage_textView).getVisibility() == View.VISIBLE);
		assertEquals("该地区没有经销商信息", App.text(shops, R.id.nomessage_textView));
	}

	@Test
	public void dealersOfSeriesInCityWithCallsInquiryAndMaps() {
		series_message sm = open().get();
		sm.findViewById(R.id.series_message_tab_button3).performClick();
		series_seller ss = App.current(sm);
		series_seller_4S_jiangfu shops = App.current(ss);
		ListView l = list(shops);
		App.waitFor(() -> rows(l) == 3);
		// 503 北京博瑞祥驰奥迪 has no coordinates: no location button, no marker
		assertEquals("北京博瑞祥驰奥迪", App.text(row(l, 0), R.id.seller_item_name_textView));
		// The button is INVISIBLE, not GONE, so it still takes its space in the row layout.
		assertEquals(View.INVISIBLE, row(l, 0).findViewById(R.id.seller_item_loc_button).getVisibility());
		assertEquals("北京中进奥迪", App.text(row(l, 1), R.id.seller_item_name_textView));

		row(l, 1).findViewById(R.id.seller_item_call_button).performClick();
		assertEquals("tel:010-62881234", App.dialed());
		row(l, 1).findViewById(R.id.seller_item_xun_button).performClick();
		xunjia_seller xun = App.follow(shops, xunjia_seller.class);
		assertEquals("向 北京中进奥迪 询底价", App.text(xun, R.id.xunjia_seller_name_textView));
		// Tapping the row body, not one of its buttons, opens that dealer's home screen.
		l.performItemClick(row(l, 1), 1, 0);
		assertEquals("北京中进奥迪", App.text(App.follow(shops, seller_message.class), R.id.seller_message_name_textView));

		ss.findViewById(R.id.series_seller_mapshow_Button).performClick();
		map_seller_all all = App.follow(ss, map_seller_all.class);
		ItemizedOverlay<?> marks = ((MapView) all.findViewById(R.id.bmapsView)).getOverlays().get(0);
		// The all-dealers map places two markers for three listed dealers. Tapping marker 1 fills
		// the price bubble with a company name and its 报价 for the series.
		assertEquals(2, marks.size());
		marks.tap(1);
		assertEquals("北京运通博奥汽车销售服务有限公司", App.text(all, R.id.map_seller_price_name_textView));
		assertEquals("报价：24.48万", App.text(all, R.id.map_seller_price_price_textView));

		ss.findViewById(R.id.series_seller_tab2_button).performClick();
		series_seller_other_jiangfu others = App.current(ss);
		// The second tab lists one dealer in the same city, 北京海淀汽车城.
		App.waitFor(() -> rows(list(others)) == 1);
		assertEquals("北京海淀汽车城", App.text(row(list(others), 0), R.id.seller_item_name_textView));
	}

	/** The loading row under either dealers list is no dealer: tapping it opens nothing. */
	@Test
	public void tappingTheLoadingRowOpensNothing() {
		series_message sm = open().get();
		sm.findViewById(R.id.series_message_tab_button3).performClick();
		series_seller ss = App.current(sm);
		series_seller_4S_jiangfu shops = App.current(ss);
		// Position rows(list) is the first footer, the loading row. Tapping it must start no
		// activity, and this is checked on both dealer tabs.
		App.tap(list(shops), rows(list(shops)));
		assertNull(shadowOf(shops).getNextStartedActivity());
		ss.findViewById(R.id.series_seller_tab2_button).performClick();
		series_seller_other_jiangfu others = App.current(ss);
		App.tap(list(others), rows(list(others)));
		assertNull(shadowOf(others).getNextStartedActivity());
	}

	/** A dealer without coordinates just before the last: every other dealer gets its marker. */
	@Test
	public void dealersMapPlacesAllDealersWithCoordinates() {
		map_seller_all.viewDataList = new ArrayList<Object>();
		// Each pair is {lat, lon}. The middle dealer's 0,0 is the case without coordinates.
		double[][] at = { { 39.9592, 116.2874 }, { 0, 0 }, { 39.9783, 116.3012 } };
		for (int i = 0; i < at.length; i++) {
			seller_VO vo = new seller_VO();
			vo.setSellername("经销商" + i);
			vo.setLat(at[i][0]);
			vo.setLon(at[i][1]);
			map_seller_all.viewDataList.add(vo);
		}
		map_seller_all all = Robolectric.buildActivity(map_seller_all.class).setup().get();
		ItemizedOverlay<?> marks = ((MapView) all.findViewById(R.id.bmapsView)).getOverlays().get(0);
		// Three dealers give two markers, and marker 1 belongs to 经销商2, so marker indexes count
		// only the dealers that were placed.
		assertEquals(2, marks.size());
		marks.tap(1);
		assertEquals("经销商2", App.text(all, R.id.map_seller_price_name_textView));
	}

	@Test
	public void dealerMapShowsAndClosesItsBubble() {
		series_message sm = open().get();
		sm.findViewById(R.id.series_message_tab_button3).performClick();
		series_seller_4S_jiangfu shops = App.current(App.current(sm));
		ListView l = list(shops);
		App.waitFor(() -> rows(l) == 3);
		// Row 1's location button opens map with a single marker for 北京中进奥迪.
		row(l, 1).findViewById(R.id.seller_item_loc_button).performClick();
		map m = App.follow(shops, map.class);
		ItemizedOverlay<?> marks = ((MapView) m.findViewById(R.id.bmapsView)).getOverlays().get(0);
		assertEquals(1, marks.size());
		View bubble = m.findViewById(R.id.map_seller_name_textView);
		// The bubble is hidden until the marker is tapped. It then shows the company name, the
		// address and the full number including 转8001, and its close icon hides it again.
		assertFalse(bubble.isShown());
		marks.tap(0);
		assertTrue(bubble.isShown());
		assertEquals("北京中进汽车服务有限公司", App.text(m, R.id.map_seller_name_textView));
		assertEquals("北京市海淀区西四环北路125号", App.text(m, R.id.map_seller_address_textView));
		assertEquals("010-62881234转8001", App.text(m, R.id.map_seller_tel_textView));
		m.findViewById(R.id.map_seller_close_imageView).performClick();
		assertFalse(bubble.isShown());
	}
}
