/*
 * Robolectric checks on the app's list adapters. The first test adds one separator row to each
 * adapter through its addSeparatorItem, then requires getView to build a view for row 0. The
 * second test gives seller_message_prd_chiled_Adapter two picture rows, one that PriceDataServer
 * serves and one it answers with 404. It then counts DataSetObserver.onChanged calls once both
 * loads have finished. That test assumes picture loads are queued on AsyncTask's serial executor
 * and deliver their results on the main looper.
 */
package com.meldebex.reserve.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meldebex.reserve.VO.seller_prd_chiled_VO;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.test.App;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pricedata.PriceDataServer;

/** Issue 22: the list adapters' separator rows, and a picture that cannot be fetched. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * setup() takes the activity through create, start and resume, so it can serve both as a
	 * Context and as the ListView's host.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A row added through addSeparatorItem gets a view of its own, built as the app's screens build each adapter. */
	@Test
	public void showsSeparatorRows() {
		Activity a = activity;
		shows(new duibi_Adapter(a, new ArrayList<Object>(), 1), duibi_Adapter::addSeparatorItem);
		shows(new for_brand_Adapter(a, new ArrayList<Object>(), 1), for_brand_Adapter::addSeparatorItem);
		shows(new for_brand_top_Adapter(a, new ArrayList<Object>(), 1), for_brand_top_Adapter::addSeparatorItem);
		shows(new save_seller_Adapter(a, new ArrayList<Object>(), 1), save_seller_Adapter::addSeparatorItem);
		shows(new seller_news_Adapter(a, new ArrayList<Object>(), 1), seller_news_Adapter::addSeparatorItem);
		shows(new series_seller_Adapter(a, new ArrayList<Object>(), 1, null), series_seller_Adapter::addSeparatorItem);
		shows(new duibi_addprd_Adapter(a, new ArrayList<Object>(), 1), duibi_addprd_Adapter::addSeparatorItem);
		shows(new for_brand_series_list_Adapter(a, new ArrayList<Object>(), 1), for_brand_series_list_Adapter::addSeparatorItem);
		shows(new jiangjia_city_Adapter(a, new ArrayList<Object>(), 1), jiangjia_city_Adapter::addSeparatorItem);
		shows(new select_car_gridview_Adapter(a, new ArrayList<Object>(), 1), select_car_gridview_Adapter::addSeparatorItem);
		shows(new seller_news_list_Adapter(a, new ArrayList<Object>(), 1), seller_news_list_Adapter::addSeparatorItem);
		shows(new xun_seller_Adapter(a, new ArrayList<Object>(), 1), xun_seller_Adapter::addSeparatorItem);
		shows(new duibi_list_Adapter(a, new ArrayList<Object>(), 1), duibi_list_Adapter::addSeparatorItem);
		shows(new jiangjia_for_brand_Adapter(a, new ArrayList<Object>(), 1), jiangjia_for_brand_Adapter::addSeparatorItem);
		shows(new select_result_series_list_Adapter(a, new ArrayList<Object>(), 1), select_result_series_list_Adapter::addSeparatorItem);
		shows(new seller_prd_Adapter(a, new ArrayList<Object>(), 1, null), seller_prd_Adapter::addSeparatorItem);
		shows(new xunjia_seller_Adapter(a, new ArrayList<Object>(), 1), xunjia_seller_Adapter::addSeparatorItem);
		shows(new seller_message_prd_chiled_Adapter(a), seller_message_prd_chiled_Adapter::addSeparatorItem);
		shows(new series_buy_list_Adapter(a, new ArrayList<Object>(), 1, null), series_buy_list_Adapter::addSeparatorItem);
		shows(new series_jiangjia_Adapter(a, new ArrayList<Object>(), 1, null), series_jiangjia_Adapter::addSeparatorItem);
		shows(new jiangjia_provice_Adapter(a, new ArrayList<Object>(), 1), jiangjia_provice_Adapter::addSeparatorItem);
		shows(new jiangjia_series_list_Adapter(a, new ArrayList<Object>(), 1), jiangjia_series_list_Adapter::addSeparatorItem);
		shows(new jiangjia_series_message_Adapter(a, new ArrayList<Object>(), 1), jiangjia_series_message_Adapter::addSeparatorItem);
		shows(new jiangjia_type_Adapter(a, new ArrayList<Object>(), 1), jiangjia_type_Adapter::addSeparatorItem);
		shows(new pic_list_Adapter(a, new ArrayList<Object>(), 1), pic_list_Adapter::addSeparatorItem);
		shows(new prd_cp_Adapter(a, new ArrayList<Object>(), 1), prd_cp_Adapter::addSeparatorItem);
		shows(new prd_price_Adapter(a, new ArrayList<Object>(), 1, null), prd_price_Adapter::addSeparatorItem);
	}

	/**
	 * The type parameter lets a method reference such as duibi_Adapter::addSeparatorItem be typed
	 * to its own adapter class. The class's simple name is the assertion message, so a failure
	 * names the adapter that returned null.
	 */
	private <T extends BaseAdapter> void shows(T adapter, BiConsumer<T, Object> addSeparator) {
		addSeparator.accept(adapter, "A");
		// A new ListView serves only as the parent argument; with convertView null, getView must
		// inflate the row itself.
		assertNotNull(adapter.getClass().getSimpleName(), adapter.getView(0, null, new ListView(activity)));
	}

	/** A picture the stand-in does not have is not followed by a refresh (whose getView would fetch it again); one that arrives is. */
	@Test
	public void doesNotRefreshAfterAFailedPicture() {
		// The server is started before any row is shown, so the fetches that getView starts have
		// somewhere to go.
		PriceDataServer.start();
		seller_message_prd_chiled_Adapter adapter = new seller_message_prd_chiled_Adapter(activity);
		adapter.addBodyItem(model(public_http.SERIES_IMG_URL + "1.jpg"));
		// The bare URL has no api query, which is why the server answers it with 404.
		adapter.addBodyItem(model(public_http.URL)); // no api: the stand-in answers 404
		int[] refreshes = new int[1];
		// The observer is registered after both rows are added, so only notifications raised by
		// the picture loads are counted.
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				refreshes[0]++;
			}
		});
		adapter.getView(0, null, new ListView(activity));
		adapter.getView(1, null, new ListView(activity));
		boolean[] fetched = new boolean[1];
		// A task on the serial executor runs only after the tasks queued before it, so fetched
		// turning true means both picture loads have completed.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched[0] = true);
		App.waitFor(() -> fetched[0]);
		// waitFor returns as soon as the flag is set, so one more idle runs the results posted to
		// the main looper before counting.
		shadowOf(Looper.getMainLooper()).idle();
		// One refresh comes from the picture that arrives; a count of 2 would mean the 404 also
		// triggered a refresh, and redrawing that row would fetch it again.
		assertEquals(1, refreshes[0]);
	}

	/**
	 * Only the picture path differs between the two rows; the name is fixed.
	 */
	private static seller_prd_chiled_VO model(String pic) {
		seller_prd_chiled_VO vo = new seller_prd_chiled_VO();
		vo.setName("1.8T");
		vo.setPic(pic);
		return vo;
	}
}
