package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.VO.xunjia_VO;
import com.meldebex.reserve.test.App;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pricedata.PriceDataServer;

/** Issue 12: asking dealers for prices (xunjia_series with its pickers, xunjia_seller). */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

	/**
	 * These vo fields are static and shared by every form, so each test starts from new ones.
	 */
	@Before
	public void freshInquiries() {
		xunjia_series.vo = new xunjia_VO();
		xunjia_seller.vo = new xunjia_VO();
	}

	/** series_message's 询底价: all preselected; sex, model and city picked; sent to the listed dealers. */
	@Test
	public void asksTheDealersOfASeries() {
		App.start();
		series_list_series_VO a4l = new series_list_series_VO();
		a4l.setCid("2301");
		a4l.setName("奥迪A4L");
		// Static, so it has to be set before series_message is built.
		series_message.series_VO = a4l;
		series_message sm = Robolectric.buildActivity(series_message.class).setup().get();
		sm.findViewById(R.id.series_message_xun_button).performClick();
		ActivityController<xunjia_series> c = open(sm, xunjia_series.class);
		xunjia_series xs = c.get();
		ListView dealers = (ListView) xs.findViewById(R.id.xunjia_series_seller_listView);
		App.waitFor(() -> dealers.getAdapter().getCount() == 4);
		assertEquals("2013款 30 TFSI 手动舒适型", App.text(xs, R.id.xunjia_prd_name_textView));
		assertEquals("北京 海淀区", App.text(xs, R.id.xunjia_series_city_textView));

		xs.findViewById(R.id.xunjia_sex_RelativeLayout).performClick();
		// Item 1 is 女士, which is sent as sex "2".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("女士", App.text(xs, R.id.xunjia_sex_textView));

		xs.findViewById(R.id.xunjia_prd_RelativeLayout).performClick();
		xunjia_select_prd models = App.follow(xs, xunjia_select_prd.class);
		ListView modelList = (ListView) models.findViewById(R.id.series_message_listView);
		App.waitFor(() -> modelList.getAdapter().getCount() == 7); // 2013款 and its six models on sale
		// Row 3 is 230103, the model sent as pid.
		App.tap(modelList, 3);
		assertTrue(models.isFinishing());
		back(c);
		App.waitFor(() -> App.text(xs, R.id.xunjia_prd_name_textView).equals("35 TFSI 自动标准型"));

		xs.findViewById(R.id.xunjia_series_loc_RelativeLaout).performClick();
		xunjia_select_city cities = App.follow(xs, xunjia_select_city.class);
		ListView provinces = (ListView) cities.findViewById(R.id.jiangjia_loc_listView);
		App.waitFor(() -> provinces.getAdapter().getCount() == 7);
		App.tap(provinces, 0); // 北京
		App.tap((ListView) cities.findViewById(R.id.jiangjia_city_listView), 0); // 全部
		back(c);
		// Widening the city to 北京 全部 gives five dealers, all ticked.
		App.waitFor(() -> dealers.getAdapter().getCount() == 5);
		assertEquals("北京 全部", App.text(xs, R.id.xunjia_series_city_textView));

		Map<String, String> order = send(xs, "张三", "13800138000", R.id.xunjia_series_send_button, true);
		assertEquals("询价信息发送成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(xs.isFinishing());
		assertEquals("230103", order.get("pid"));
		assertEquals("2", order.get("sex"));
		// Every ticked dealer id is followed by a comma, the last one included.
		assertEquals("501,502,503,504,512,", order.get("sellerid"));
	}

	/** The picker's tabs tick at most five (a sixth replaces the oldest); only ticked dealers get the order; short name or phone sends nothing. */
	@Test
	public void theOrderGoesToTheTickedDealersOnly() {
		App.start();
		xunjia_series.vo.setSeriesID("2301");
		xunjia_series.vo.setSeriesName("奥迪A4L");
		xunjia_series.vo.setCity_VO(city("1", "北京", "0", "全部"));
		xunjia_series.upData = true;
		ActivityController<xunjia_series> c = Robolectric.buildActivity(xunjia_series.class).setup();
		xunjia_series xs = c.get();
		ListView dealers = (ListView) xs.findViewById(R.id.xunjia_series_seller_listView);
		App.waitFor(() -> dealers.getAdapter().getCount() == 5);

		xs.findViewById(R.id.xunjia_seller_linearlayout).performClick();
		xunjia_select_seller picker = App.follow(xs, xunjia_select_seller.class);
		picker.findViewById(R.id.select_seller_tab2_button).performClick();
		ListView other = (ListView) App.current(picker).findViewById(R.id.series_jiangjia_listView);
		App.waitFor(() -> other.getAdapter().getCount() == 2); // 504 (ticked) and 517
		// Ticking 517 makes a sixth, so 512 drops out, as the sellerid below shows.
		App.tap(other, 1);
		picker.findViewById(R.id.select_seller_tab1_button).performClick();
		ListView ssss = (ListView) App.current(picker).findViewById(R.id.series_jiangjia_listView);
		App.waitFor(() -> ssss.getAdapter().getCount() == 4); // 501, 502, 503, 512
		App.tap(ssss, 2); // 503 off again
		back(c);
		assertEquals(4, dealers.getAdapter().getCount());

		// A one-character name and a 10-digit phone are both rejected; the 11-digit phone passes.
		send(xs, "张", "13800138000", R.id.xunjia_series_send_button, false);
		assertEquals("请输入正确的名称", ShadowToast.getTextOfLatestToast());
		send(xs, "张三", "1380013800", R.id.xunjia_series_send_button, false);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = send(xs, "张三", "13800138000", R.id.xunjia_series_send_button, true);
		// The latest tick comes first, and the unticked 503 and the dropped 512 are left out.
		assertEquals("517,501,502,504,", order.get("sellerid"));
		assertEquals("230101", order.get("pid"));
		assertEquals("1", order.get("province"));
		assertEquals("0", order.get("city"));
	}

	/** One dealer (as its callers open xunjia_seller without a model): the dealer's model is filled, not one picked
	 *  in an unsent xunjia_series of another series; the 进店 block shows for status 1. */
	@Test
	public void asksOneDealer() {
		App.start();
		sellerInquiry("501", "北京中进奥迪", "", "");
		// Picks 230202 in a series form that is never sent, so the series vo must not leak into
		// the dealer form.
		xunjia_series.vo.setSeriesID("2302");
		xunjia_series series = Robolectric.buildActivity(xunjia_series.class).setup().get();
		series.findViewById(R.id.xunjia_prd_RelativeLayout).performClick();
		xunjia_select_prd models = App.follow(series, xunjia_select_prd.class);
		ListView modelList = (ListView) models.findViewById(R.id.series_message_listView);
		App.waitFor(() -> modelList.getAdapter().getCount() == 5); // 2013款 and the four models of 奥迪A6L
		App.tap(modelList, 2);
		assertEquals("230202", xunjia_series.vo.getPrdID());

		xunjia_seller xs = Robolectric.buildActivity(xunjia_seller.class).setup().get();
		App.waitFor(() -> xs.findViewById(R.id.xunjia_seller_message_LinearLayout).getVisibility() == View.VISIBLE);
		assertTrue(App.screen(xs).contains("进店价"));
		assertEquals("向 北京中进奥迪 询底价", App.text(xs, R.id.xunjia_seller_name_textView));
		// The dealer form, opened without a model, fills in series 2301's first model, 230101.
		assertEquals("2013款 30 TFSI 手动舒适型", App.text(xs, R.id.xunjia_prd_name_textView));

		Map<String, String> order = send(xs, "张三", "13800138000", R.id.xunjia_seller_send_button, true);
		assertEquals("询价信息发送成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(xs.isFinishing());
		assertEquals("501", order.get("sellerid"));
		assertEquals("230101", order.get("pid"));
	}

	/** The dealer form's model list, paused (screen off) and shown again: the model picked still goes into the dealer form. */
	@Test
	public void modelPickedAfterAPauseGoesToTheDealerForm() {
		App.start();
		sellerInquiry("501", "北京中进奥迪", "230101", "2013款 30 TFSI 手动舒适型");
		xunjia_seller xs = Robolectric.buildActivity(xunjia_seller.class).setup().get();
		xs.findViewById(R.id.xunjia_prd_RelativeLayout).performClick();
		ActivityController<xunjia_select_prd> c = open(xs, xunjia_select_prd.class);
		ListView modelList = (ListView) c.get().findViewById(R.id.series_message_listView);
		App.waitFor(() -> modelList.getAdapter().getCount() > 2);
		c.pause().resume();
		App.tap(modelList, 2);
		assertEquals("230102", xunjia_seller.vo.getPrdID());
		// The series form's model stays untouched.
		assertEquals("", xunjia_series.vo.getPrdID());
	}

	/** A dealer without an in-store price for the given model: no 进店 block; a short phone sends nothing. */
	@Test
	public void noInStoreBlockForStatusZero() {
		App.start();
		sellerInquiry("502", "北京运通博奥奥迪", "230101", "2013款 30 TFSI 手动舒适型");
		xunjia_seller xs = Robolectric.buildActivity(xunjia_seller.class).setup().get();
		send(xs, "张三", "1380013800", R.id.xunjia_seller_send_button, false);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = send(xs, "张三", "13800138000", R.id.xunjia_seller_send_button, true);
		// the status check ran before the send (AsyncTasks run one after another)
		assertEquals(View.GONE, xs.findViewById(R.id.xunjia_seller_message_LinearLayout).getVisibility());
		assertEquals("502", order.get("sellerid"));
	}

	/** Name and phone reach the dealers as typed, also with an & or a + in them. */
	@Test
	public void sendsNameAndPhoneAsTyped() {
		App.start();
		xunjia_series.vo.setSeriesID("2301");
		xunjia_series.vo.setCity_VO(city("1", "北京", "0", "全部"));
		xunjia_series.upData = true;
		xunjia_series xs = Robolectric.buildActivity(xunjia_series.class).setup().get();
		ListView dealers = (ListView) xs.findViewById(R.id.xunjia_series_seller_listView);
		App.waitFor(() -> dealers.getAdapter().getCount() == 5);
		// The & and + would split a parameter or turn into a space if sent unescaped, so both must
		// arrive unchanged.
		Map<String, String> order = send(xs, "张三&李四", "+8613800138000", R.id.xunjia_series_send_button, true);
		assertEquals("张三&李四", order.get("username"));
		assertEquals("+8613800138000", order.get("telephone"));
	}

	private static void sellerInquiry(String sellerId, String sellerName, String pid, String prdName) {
		// Fills the static vo the way a caller does before starting xunjia_seller.
		xunjia_seller.vo.setSeriesID("2301");
		xunjia_seller.vo.setSeriesName("奥迪A4L");
		xunjia_seller.vo.setSeller_id(sellerId);
		xunjia_seller.vo.setSeller_name(sellerName);
		xunjia_seller.vo.setPrdID(pid);
		xunjia_seller.vo.setPrdName(prdName);
	}

	private static city_VO city(String provinceId, String province, String id, String name) {
		city_VO c = new city_VO();
		c.setProvinceID(provinceId);
		c.setProvinceName(province);
		c.setId(id);
		c.setName(name);
		return c;
	}

	/** Fills in name and phone and taps send; returns the order the stand-in kept, or checks that none was sent. */
	private static Map<String, String> send(Activity a, String name, String phone, int button, boolean sent) {
		int before = PriceDataServer.orders().size();
		((EditText) a.findViewById(R.id.xunjia_top_username_editText)).setText(name);
		((EditText) a.findViewById(R.id.xunjia_top_tel_editText)).setText(phone);
		a.findViewById(button).performClick();
		if (!sent) {
			// The condition is already true; this only lets pending work run before the orders are
			// counted.
			App.waitFor(() -> true);
			assertEquals(before, PriceDataServer.orders().size());
			return null;
		}
		// A success toast left by an earlier send in the same test would satisfy this wait at
		// once.
		App.waitFor(() -> "询价信息发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> orders = PriceDataServer.orders();
		assertEquals(before + 1, orders.size());
		return orders.get(orders.size() - 1);
	}

	/** Builds what from started, keeping its controller. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Takes the next started intent off the queue, so each one can be opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Shows the caller again once the screen it opened has finished, as the system would. */
	private static void back(ActivityController<?> caller) {
		// Replays the lifecycle the caller goes through when the screen on top finishes, so it
		// reads the picked value on resume.
		caller.pause().stop().restart().start().resume();
	}
}
