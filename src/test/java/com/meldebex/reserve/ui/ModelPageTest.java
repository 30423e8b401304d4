/*
 * Tests the model page prd_message, its price tab prd_price with the 4S and other dealer lists,
 * the parameter tab prd_cp, and the offer page seller_prd_message. open fills the static VOs that
 * these screens read, then builds prd_message through Robolectric. loaded waits until a list
 * reaches a given row count. row and collect flatten a row into its visible texts joined by '|',
 * so assertions can match a prefix. One test sets the baidu.location system property, and
 * clearLocation removes it after every test.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.meldebex.reserve.VO.loc_VO;
import com.meldebex.reserve.VO.prd_list_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.test.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModelPageTest {

	/**
	 * System properties live for the whole JVM, so without this cleanup the position set by the
	 * sorting test would still be set in every test that runs after it.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("baidu.location");
	}

	/** Builds prd_message as series_buy does for a row of its model list (prdPriceSeller type=1). */
	private static ActivityController<prd_message> open(String cid, String cname, String pid, String name,
			String msrp, String sell, String pailiang, String gearbox) {
		App.start();
		// A fresh loc_VO means the wait for coordinates in the sorting test can only succeed once
		// this run has located the position; values left from an earlier test cannot satisfy it.
		prd_price.loc_vo = new loc_VO();
		series_list_series_VO s = new series_list_series_VO();
		s.setCid(cid);
		s.setName(cname);
		prd_list_VO vo = new prd_list_VO();
		vo.setId(pid);
		vo.setName(name);
		vo.setMsrp(msrp);
		vo.setSellPrice(sell);
		vo.setPailiang(pailiang);
		vo.setBiansuxiang(gearbox);
		// The statics are set before buildActivity(...).setup(), because the activity reads them
		// while it is being created. Both series fields point to the same series object, and
		// prd_message.vo holds the model row.
		series_message.series_VO = s;
		prd_message.vo = vo;
		prd_message.series_VO = s;
		return Robolectric.buildActivity(prd_message.class).setup();
	}

	private static ActivityController<prd_message> openA4L() {
		// These exact strings are the ones the assertions expect. For example, 27.28万 shows as
		// "指导价:27.28万", and it is the base for the price drops checked later.
		return open("2301", "奥迪A4L", "230101", "2013款 30 TFSI 手动舒适型", "27.28万", "25.10万", "1.8T", "6挡手动");
	}

	/**
	 * The wait is for an exact count, not a minimum, so a list that loads extra rows never
	 * satisfies it.
	 */
	private static ListView loaded(Activity tab, int id, int rows) {
		ListView list = (ListView) tab.findViewById(id);
		App.waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/** What row i of a list shows. */
	private static String row(ListView list, int i) {
		StringBuilder b = new StringBuilder();
		// Passing a null convertView makes the adapter build a new view for position i, so the
		// text comes from the data even when the ListView has not laid out that row.
		collect(list.getAdapter().getView(i, null, list), b);
		return b.toString();
	}

	/**
	 * Walks the tree depth first and appends each visible TextView's text followed by '|'. For
	 * example, a row showing the dealer name and the price yields "北京中进奥迪|24.08万|".
	 */
	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		// Because visibility is part of the loop condition, a hidden group contributes nothing,
		// and neither does anything inside it.
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** prd_message: the model, its picture, compare toggle and counter, 询价, city; its two tabs, prd_cp's groups. */
	@Test
	public void modelPageShowsModelComparesInquiresAndSwitchesTabs() {
		prd_message page = openA4L().get();
		assertEquals("2013款 30 TFSI 手动舒适型", App.text(page, R.id.prd_message_name_textView));
		assertEquals("指导价:27.28万", App.text(page, R.id.prd_message_msrp_textView));
		assertEquals("25.10万", App.text(page, R.id.prd_message_price_textView));
		assertEquals("排量：1.8T", App.text(page, R.id.prd_message_pailiang_textView));
		assertEquals("变速箱：6挡手动", App.text(page, R.id.prd_message_bsx_textView));
		assertEquals("海淀区▼", App.text(page, R.id.prd_message_city_Button));
		ImageView icon = (ImageView) page.findViewById(R.id.prd_message_icon_imageView);
		App.waitFor(() -> icon.getDrawable() != null);

		assertEquals("0", App.text(page, R.id.title_num_textView));
		// Tapping 对比 adds this model to the comparison, so the counter in the title goes from 0 to
		// 1.
		page.findViewById(R.id.prd_message_duibi_textView).performClick();
		assertEquals("1", App.text(page, R.id.title_num_textView));
		page.findViewById(R.id.title_num_Layout).performClick();
		App.follow(page, duibi_list.class);

		page.findViewById(R.id.prd_message_xun_button).performClick();
		xunjia_series ask = App.follow(page, xunjia_series.class);
		assertTrue(App.screen(ask).contains("2013款 30 TFSI 手动舒适型"));

		page.findViewById(R.id.prd_message_city_Button).performClick();
		App.follow(page, select_city.class);

		page.findViewById(R.id.prd_message_tab2_button).performClick();
		loaded(App.current(page), R.id.prd_cp_listView, 16);
		// The city button is hidden only while the parameter tab is showing; switching back to the
		// price tab makes it visible again.
		assertEquals(View.GONE, page.findViewById(R.id.prd_message_city_Button).getVisibility());
		String shown = App.screen(App.current(page));
		assertTrue(shown, shown.contains("- 基本信息\n") && shown.contains("- 厂商指导价   27.28万")
				&& shown.contains("- 发动机\n") && shown.contains("- 排量   1.8T") && shown.contains("- 变速箱   6挡手动"));
		page.findViewById(R.id.prd_message_tab1_button).performClick();
		assertTrue(App.current(page) instanceof prd_price);
		assertEquals(View.VISIBLE, page.findViewById(R.id.prd_message_city_Button).getVisibility());
	}

	/** prd_price: 4S and other dealers' prices; the sort dialog's choice is kept and reloads both lists,
	 *  ordering by distance from the located position; the map shows the dealers with coordinates. */
	@Test
	public void pricesListDealersSortByChoiceFromLocationAndShowMap() {
		// The test reads this property as latitude, longitude, then address: 39.9783 is checked
		// against getLat and 116.3012 against getLon.
		System.setProperty("baidu.location", "39.9783,116.3012,北京市海淀区");
		ActivityController<prd_message> controller = openA4L();
		prd_price price = App.current(controller.get());
		ListView ssss = loaded(App.current(price), R.id.prd_price_message_listView, 3);
		assertEquals("价格最低▼", App.text(price, R.id.prd_price_type_button));
		// In the 价格最低 order the cheapest dealer comes first. Its drop is the guide price minus the
		// sale price: 27.28万 − 23.78万 = 3.50万.
		assertTrue(row(ssss, 0), row(ssss, 0).startsWith("北京博瑞祥驰奥迪|23.78万|27.28万|3.50万|6|促|奥迪A4L 2013款 30 TFSI 手动舒适型 直降3.50万|"));
		assertTrue(row(ssss, 1).startsWith("荐|北京中进奥迪|24.08万|"));
		App.waitFor(() -> prd_price.loc_vo.getLon() == 116.3012 && prd_price.loc_vo.getLat() == 39.9783);

		price.findViewById(R.id.prd_price_type_button).performClick();
		transparent_dialog dialogPage = App.follow(price, transparent_dialog.class);
		// The dialog activity sits on top of the page, so prd_message is paused here as the system
		// would do it. The resume below brings it back, after which the button shows the new
		// choice.
		controller.pause();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView choices = dialog.getListView();
		// Item 0 is the current order, 价格最低. Clicking item 2 picks 距离最近.
		assertEquals(0, choices.getCheckedItemPosition());
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		assertTrue(dialogPage.isFinishing());
		controller.resume();
		assertEquals("距离最近▼", App.text(price, R.id.prd_price_type_button));
		// After the change the list reloads in distance order from the located position, so
		// 北京运通博奥奥迪 moves to the top.
		App.waitFor(() -> ssss.getAdapter().getCount() == 3 && row(ssss, 0).startsWith("荐|北京运通博奥奥迪|"));
		assertTrue(row(ssss, 1).startsWith("荐|北京中进奥迪|"));
		assertTrue(row(ssss, 2).startsWith("北京博瑞祥驰奥迪|"));

		price.findViewById(R.id.prd_price_mapshow_Button).performClick();
		map_seller_all map = App.follow(price, map_seller_all.class);
		// The list has three dealers but the overlay holds only two markers, one for each dealer
		// that has coordinates.
		assertEquals(2, ((MapView) map.findViewById(R.id.bmapsView)).getOverlays().get(0).size());

		price.findViewById(R.id.prd_price_tab2_button).performClick();
		ListView other = loaded(App.current(price), R.id.prd_price_message_listView, 1);
		assertTrue(row(other, 0), row(other, 0).startsWith("荐|北京海淀汽车城|23.28万|27.28万|4.00万|"));

		prd_message again = openA4L().get();
		// This newly built page also opens with 距离最近▼, so the sort choice outlives the page on
		// which it was made.
		assertEquals("距离最近▼", App.text(App.current(again), R.id.prd_price_type_button));
	}

	/** A dealer row opens seller_prd_message: the offer, the model's parameters, call and 询价 for this dealer. */
	@Test
	public void dealerRowOpensOfferWithParamsCallAndInquiry() {
		// The outer App.current returns prd_message's current tab, prd_price. The inner one
		// returns prd_price's current list, prd_price_ssss.
		prd_price_ssss ssss = App.current(App.current(openA4L().get()));
		ListView list = loaded(ssss, R.id.prd_price_message_listView, 3);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		seller_prd_message offer = App.follow(ssss, seller_prd_message.class);
		assertEquals("2013款 30 TFSI 手动舒适型", App.text(offer, R.id.seller_prd_message_name_textView));
		assertEquals("1.8T,6挡手动", App.text(offer, R.id.seller_prd_message_cp_textView));
		assertEquals("24.08万", App.text(offer, R.id.seller_prd_message_saleprice__textView));
		// For row 1, the amount is 27.28万 − 24.08万 = 3.20万. Because this dealer has an offer, the
		// plain price block is hidden.
		assertEquals("3.20万", App.text(offer, R.id.seller_prd_message_amount_textView));
		assertEquals("奥迪A4L 2013款 30 TFSI 手动舒适型 直降3.20万", App.text(offer, R.id.seller_prd_message_news_textView));
		assertEquals(View.GONE, offer.findViewById(R.id.seller_prd_message_price_LinearLayout).getVisibility());
		loaded(offer, R.id.seller_prd_message_listView, 16);
		assertTrue(App.screen(offer).contains("- 最大功率(kW)   118"));

		offer.findViewById(R.id.seller_prd_message_tel_button).performClick();
		Intent dial = shadowOf(offer).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the dealer's number filled in; it does not place
		// the call.
		assertEquals("tel:010-62881234", dial.getDataString());
		offer.findViewById(R.id.seller_prd_message__xun_button).performClick();
		xunjia_seller ask = App.follow(offer, xunjia_seller.class);
		assertTrue(App.screen(ask).contains("向 北京中进奥迪 询底价"));
		// The dealer id reaches the inquiry form through the static xunjia_seller.vo.
		assertEquals("501", xunjia_seller.vo.getSeller_id());
	}

	/** cu 0 (dealer 501, series 2304): the plain price shows, the offer block is hidden, in the list and the offer page. */
	@Test
	public void withoutOfferThePlainPriceShows() {
		prd_price_ssss ssss = App.current(App.current(
				open("2304", "奥迪A3", "230401", "2013款 Sportback 30 TFSI 舒适型", "22.88万", "21.50万", "1.4T", "7挡双离合").get()));
		ListView list = loaded(ssss, R.id.prd_price_message_listView, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.prd_price_jiang_LinearLayout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.prd_price_cu_LinearLayout).getVisibility());
		// Since the offer and promotion blocks are hidden, the plain price 22.38万 comes right
		// after the name.
		assertTrue(row(list, 0), row(list, 0).startsWith("荐|北京中进奥迪|22.38万|"));
		list.performItemClick(row, 0, 0);
		seller_prd_message offer = App.follow(ssss, seller_prd_message.class);
		assertEquals(View.GONE, offer.findViewById(R.id.seller_prd_message_sale_LinearLayout).getVisibility());
		assertEquals(View.GONE, offer.findViewById(R.id.seller_prd_message_cu_LinearLayout).getVisibility());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.seller_prd_message_price_LinearLayout).getVisibility());
		assertEquals("22.38万", App.text(offer, R.id.seller_prd_message_price_textView));
		loaded(offer, R.id.seller_prd_message_listView, 16);
	}
}
