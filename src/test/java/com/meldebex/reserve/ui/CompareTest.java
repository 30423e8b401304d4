package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldebex.reserve.VO.for_brand_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.test.App;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pricedata.PriceDataServer;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {

	/** duibi_list as the counter of prd_message or series_message opens it, over a comparison list stored oldest first. */
	private static ActivityController<duibi_list> open(String... idAndName) {
		// The saved comparison list is written only after this, so App.start() has to come first.
		App.start();
		ActivityController<duibi_list> c = Robolectric.buildActivity(duibi_list.class);
		// Arguments come in id, name pairs, stored in the order given. An odd count throws
		// ArrayIndexOutOfBoundsException on the missing name.
		for (int i = 0; i < idAndName.length; i += 2)
			new publicData().addSaveDB(c.get(), idAndName[i], idAndName[i + 1]);
		// Runs only after the list is stored, so duibi_list reads the full list when it is
		// created.
		return c.setup();
	}

	/**
	 * rows counts the footer as well, so three saved models make 4.
	 */
	private static ListView loaded(Activity a, int id, int rows) {
		ListView list = (ListView) a.findViewById(id);
		App.waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static int resId(View image) {
		// This is the resource the drawable was built from, which lets a check mark, noimg or a
		// loaded picture be told apart.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The model's picture has arrived (no picture yet, or noimg, until then). */
	private static boolean pictured(View image) {
		// A null drawable counts as not pictured yet, the same as noimg.
		return ((ImageView) image).getDrawable() != null && resId(image) != R.drawable.noimg;
	}

	/** duibi_list's rows (footer left out): check mark, name, and "-" when the delete button shows. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		// The last adapter row is the footer with the add button, so it is skipped.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			// Passing a null convertView builds a fresh row each time, so every row reflects the
			// current state.
			View row = list.getAdapter().getView(i, null, list);
			b.append(resId(row.findViewById(R.id.duibi_list_item_ImageView)) == R.drawable.checkbox_select ? "[x]" : "[ ]")
					.append(((TextView) row.findViewById(R.id.duibi_list_item_name_textView)).getText())
					.append(row.findViewById(R.id.duibi_list_item_del_button).getVisibility() == View.VISIBLE ? "-" : "")
					.append(' ');
		}
		// Drops the trailing space left after the last row.
		return b.toString().trim();
	}

	/** duibi_list: at most two checked (a third unchecks the first), 对比 wants two, 编辑/完成 and delete down to an empty list. */
	@Test
	public void listKeepsTwoCheckedEditsAndDeletesToEmpty() {
		// Stored oldest first (A, B, C), so the rows read newest first: C B A.
		duibi_list page = open("230101", "A", "230102", "B", "230103", "C").get();
		ListView list = loaded(page, R.id.duibi_list_listView, 4);
		assertEquals("[ ]C [ ]B [ ]A", rows(list));
		// With only one model checked, 对比 shows a toast and starts nothing.
		App.tap(list, 0);
		page.findViewById(R.id.duibi_list_duibi_button).performClick();
		assertEquals("请选择两款对比的车型", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		// Rows 0, 1 and 2 are now checked in that order. The third check unchecks the first,
		// leaving B and A checked.
		App.tap(list, 1);
		App.tap(list, 2);
		assertEquals("[ ]C [x]B [x]A", rows(list));

		// Entering edit mode shows a delete button on every row, and the title button reads 完成.
		page.findViewById(R.id.title_right_button).performClick();
		assertEquals("完成", App.text(page, R.id.title_right_button));
		assertEquals("[ ]C- [x]B- [x]A-", rows(list));
		// Each pass deletes the top row. left is the count after that delete, footer included,
		// ending at 1 with only the footer left.
		for (int left = 3; left > 0; left--) {
			list.getAdapter().getView(0, null, list).findViewById(R.id.duibi_list_item_del_button).performClick();
			assertEquals(left, list.getAdapter().getCount());
		}
		// Once every model is deleted, nothing is stored at all.
		assertNull(new publicData().getSaveDB(page));
		page.findViewById(R.id.title_right_button).performClick();
		assertEquals("编辑", App.text(page, R.id.title_right_button));
	}

	/** The add button: brands with logos and letters, a brand's series with pictures in the drawer, then the series'
	 *  models not yet compared (on sale, or all through the footer); a model tapped is added, the oldest of ten dropped;
	 *  the next visit's brand opens its series again. */
	@Test
	public void addPicksBrandSeriesAndModelDroppingTheOldest() {
		// Ten models make the list full; "Oldest" was stored first and is the one that gets
		// dropped.
		ActivityController<duibi_list> c = open("230201", "Oldest", "230202", "b", "230203", "c", "230204", "d", "230301", "e",
				"230302", "f", "230303", "g", "230304", "h", "230103", "i", "230104", "j");
		ListView list = loaded(c.get(), R.id.duibi_list_listView, 11);
		list.getAdapter().getView(10, null, list).findViewById(R.id.duibi_list_foot_add_button).performClick();
		// Paused so that the later resume makes the list reload with the added model.
		c.pause();
		duibi_add_Bottom add = App.follow(c.get(), duibi_add_Bottom.class);
		duibi_for_brand brands = App.current(add);
		ListView bl = loaded(brands, R.id.for_type_listView, 27);
		assertEquals("奥迪", ((for_brand_VO) brands.viewDataList.get(3)).getName());
		App.waitFor(() -> resId(bl.getAdapter().getView(3, null, bl).findViewById(R.id.for_brand_logo_imageView)) != R.drawable.noimg);
		// Tapping a letter in the index shows that letter and scrolls to the letter's first brand
		// at position 12.
		brands.findViewById(R.id.TextViewD).performClick();
		assertEquals("D", ShadowToast.getTextOfLatestToast());
		App.waitFor(() -> bl.getFirstVisiblePosition() == 12);

		// Tapping a brand opens the drawer with that brand's series list.
		App.tap(bl, 3);
		assertEquals(View.VISIBLE, brands.findViewById(R.id.drawer).getVisibility());
		ListView sl = loaded(brands, R.id.jiangjia_series_list_listView, 7);
		App.waitFor(() -> resId(sl.getAdapter().getView(1, null, sl).findViewById(R.id.series_list_group_imageView)) != R.drawable.noimg);
		assertTrue(App.screen(brands).contains("- 奥迪A4L   27.28-50.80"));
		App.tap(sl, 1);
		duibi_series_message models = App.current(add);
		ListView ml = loaded(models, R.id.series_message_listView, 9);
		String onSale = App.screen(models);
		// On sale only. The two models of this series already in the list (230103, 230104) are
		// left out.
		assertTrue(onSale, onSale.contains("- 2013款 30 TFSI 手动舒适型   27.28万   1.8T,6挡手动") && !onSale.contains("停售   ")
				&& !onSale.contains("35 TFSI 自动标准型") && !onSale.contains("35 TFSI 自动舒适型"));
		// The footer button lists every model, stopped ones included: 13 rows.
		ml.getAdapter().getView(8, null, ml).findViewById(R.id.duibi_list_foot_add_button).performClick();
		String all = App.screen(models);
		assertTrue(all, ml.getAdapter().getCount() == 13 && all.contains("- 2012款 3.2 FSI quattro 旗舰型    停售   48.80万"));
		// Row 1 is 230101, which is not yet in the list.
		App.tap(ml, 1);
		assertTrue(models.isFinishing()); // a child's finish() finishes its host duibi_add_Bottom on a device
		c.resume();
		// The new model goes on top and the list stays at ten plus the footer, so the oldest is
		// dropped and b becomes last.
		App.waitFor(() -> rows(list).startsWith("[ ]奥迪A4L2013款 30 TFSI 手动舒适型 [ ]j "));
		assertEquals(11, list.getAdapter().getCount());
		assertTrue(rows(list).endsWith("[ ]b"));

		// A second visit to the add button; tapping the same brand must open its series again.
		list.getAdapter().getView(10, null, list).findViewById(R.id.duibi_list_foot_add_button).performClick();
		duibi_for_brand second = App.current(App.follow(c.get(), duibi_add_Bottom.class));
		ListView again = loaded(second, R.id.for_type_listView, 27);
		App.tap(again, 3);
		loaded(second, R.id.jiangjia_series_list_listView, 7);
	}

	/** 对比 with two checked: names, pictures, all rows side by side and the rows not the same; tapping a panel
	 *  removes its model (the other moves to the first panel); an empty panel opens duibi_list. */
	@Test
	public void compareShowsBothSideBySideAndPanelsRemoveModels() {
		// Stored oldest first, so row 0 is 230101 and fills panel 1.
		duibi_list page = open("230103", "奥迪A4L 35 TFSI 自动标准型", "230101", "奥迪A4L 30 TFSI 手动舒适型").get();
		ListView list = loaded(page, R.id.duibi_list_listView, 3);
		App.tap(list, 0);
		App.tap(list, 1);
		page.findViewById(R.id.duibi_list_duibi_button).performClick();
		duibi compare = App.follow(page, duibi.class);
		assertEquals("奥迪A4L 30 TFSI 手动舒适型", App.text(compare, R.id.duibi_p1_textView));
		assertEquals("奥迪A4L 35 TFSI 自动标准型", App.text(compare, R.id.duibi_p2_textView));
		ListView rows = loaded(compare, R.id.duibi_listView, 16);
		App.waitFor(() -> pictured(compare.findViewById(R.id.duibi_p1_imageView))
				&& pictured(compare.findViewById(R.id.duibi_p2_imageView)));
		String shown = App.screen(compare);
		assertTrue(shown, shown.contains("- 厂商指导价   27.28万   32.18万\n") && shown.contains("- 级别   中型车   中型车\n"));
		// This switch hides the rows that are the same for both models, leaving 7.
		compare.findViewById(R.id.duibi_same_textView).performClick();
		assertEquals("- 基本信息\n- 厂商指导价   27.28万   32.18万\n- 发动机\n- 排量   1.8T   2.0T\n- 最大功率(kW)   118   132\n"
				+ "- 变速箱\n- 变速箱   6挡手动   无级变速", App.screen(compare).replaceAll("(?s).*\\[list of 7\\]\n", "")
						.replaceAll("\n *", "\n").trim());

		// Tapping panel 1 removes its model. The other model moves into panel 1, and panel 2 goes
		// blank with noimg and no rows.
		compare.findViewById(R.id.duibi_p1_RelativeLayout).performClick();
		assertEquals("奥迪A4L 35 TFSI 自动标准型", App.text(compare, R.id.duibi_p1_textView));
		assertEquals("", App.text(compare, R.id.duibi_p2_textView));
		assertEquals(R.drawable.noimg, resId(compare.findViewById(R.id.duibi_p2_imageView)));
		App.waitFor(() -> rows.getAdapter().getCount() == 0);
		// Removing a model from the panel keeps it in the saved list, only unchecked.
		assertTrue(new publicData().getSaveDB(compare).contains("{\"id\":\"230101\",\"name\":\"奥迪A4L 30 TFSI 手动舒适型\",\"select\":false}"));
		compare.findViewById(R.id.duibi_p2_RelativeLayout).performClick();
		App.follow(compare, duibi_list.class);
	}

	/** duibi_for_brand: a cached brand answer without its data is not kept and is asked again, not at once but 3 s later. */
	@Test
	public void brandAnswerWithoutDataIsAskedAgainLater() throws Exception {
		// The cached answer and its timestamp are keyed by URL, and "now" makes the cached entry
		// look current.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
		String url = public_http.URL + "?api=mobile.price_v3.brand&m=android";
		prefs.edit().putString(url, "{\"result\":\"ok\"}")
				.putString(url + "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).commit();
		PriceDataServer.start();
		ListView list = (ListView) Robolectric.buildActivity(duibi_for_brand.class).setup().get().findViewById(R.id.for_type_listView);
		App.waitFor(() -> !prefs.getString(url, "").contains("result")); // not kept
		// Real time passes while the main looper idles, and still no new request must fill the
		// list.
		for (int i = 0; i < 10; i++, Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		// Only after the looper clock moves on 3 s is the brand list asked for again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		App.waitFor(() -> list.getCount() == 27);
	}
}
