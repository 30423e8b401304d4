/*
 * Shows the user's saved series as a list. Ids come from publicData's saved-series JSON store, a
 * background task fetches the rows, and onPostExecute swaps them into viewDataList. Once rows are
 * in place, it fetches the picture for each visible row. A short wait task starts the first pass,
 * and each idle scroll starts another. Every pass launches one DownSeriesimageThread per visible
 * row. Each one stores the bitmap on the row's VO and, if the row is still on screen, puts it into
 * that row's ImageView.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.adapter.select_result_series_list_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class save_series extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {

	LinearLayout loadLayout;

	ListView listView;

	select_result_series_list_Adapter adapter;

	/**
	 * The adapter shares this instance. Rows are added and removed on the UI thread, while
	 * DownSeriesimageThread writes an image onto an existing VO in the background.
	 */
	List<Object> viewDataList = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_list);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.save_list_listView);
		loadLayout = (LinearLayout) findViewById(R.id.loading_back);
		adapter = new select_result_series_list_Adapter(this,
				viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		// A set flag forces a reload. An empty list with stored entries also loads. Otherwise the
		// loading layout is just hidden.
		if (new publicData().getNewSeriesSave())
			setData();
		else if (viewDataList.size() == 0) {
			if (getIdListLen() > 0)
				setData();
			else
				loadLayout.setVisibility(View.GONE);
		} else
			loadLayout.setVisibility(View.GONE);
		super.onResume();
		StatService.onResume(this);
	}

	private void setData() {
		// The flag is cleared first, so the next resume does not fetch again unless something sets
		// it.
		new publicData().setNewSeriesSave(false);
		viewDataList.clear();
		adapter.notifyDataSetChanged();
		loadLayout.setVisibility(View.VISIBLE);
		new seriesListThread().execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		series_list_series_VO series_VO = (series_list_series_VO) viewDataList
				.get(position);
		// The series is handed over through a static field set before startActivity.
		series_message.series_VO = series_VO;
		startActivity(new Intent(save_series.this,
				series_message.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu conMenu, View view,
			ContextMenu.ContextMenuInfo info) {
		conMenu.add(0, 0, 0, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			series_list_series_VO vo = (series_list_series_VO) viewDataList
					.get(info.position);
			// The store entry is removed by the row's cid, and the row itself is removed by the
			// long-pressed position.
			new publicData().subSaveSeries(save_series.this, vo.getCid());
			viewDataList.remove(info.position);
			adapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	/**
	 * The "id" field of each store entry is joined with a trailing comma, so "7" and "9" give
	 * "7,9,". The result is null if the store does not parse.
	 */
	private String getIdList() {
		String str = null;
		try {
			JSONArray ja = new JSONArray(new publicData()
					.getSaveSeries(this));
			str = "";
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				str = str + jo.getString("id") + ",";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	private int getIdListLen() {
		int len = 0;
		try {
			JSONArray ja = new JSONArray(new publicData()
					.getSaveSeries(this));
			len = ja.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	private void startDownImg() {
		// The loop walks the on-screen adapter positions inclusively and uses them directly as
		// indexes into viewDataList.
		for (int i = listView.getFirstVisiblePosition(); i <= listView
				.getLastVisiblePosition(); i++) {
			series_list_series_VO vo = (series_list_series_VO) viewDataList
					.get(i);
			// Rows whose getChangshang is true get no download task.
			if (vo.getChangshang() == false)
				new DownSeriesimageThread().execute(i);
		}
	}

	private void updateSeriesView(int itemIndex, Bitmap bitmap) {
		try {
			int visiblePosition = listView.getFirstVisiblePosition();
			// getChildAt counts only displayed children, so the adapter index is shifted by the
			// first visible position. A row that has scrolled away gives null, and the empty catch
			// ignores it.
			View itemView = listView.getChildAt(itemIndex - visiblePosition);
			ImageView icon = (ImageView) itemView
					.findViewById(R.id.series_list_group_imageView);
			icon.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstdown makes this a one-time trigger. The first callback at the top with more than
		// one item starts a download pass, and later callbacks here do nothing.
		if (firstVisibleItem == 0 && firstdown == false && totalItemCount > 1) {
			firstdown = true;
			startDownImg();
		}
	}

	boolean firstdown = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each time scrolling stops, rows that became visible get download tasks. Rows that
		// already have an image are skipped inside the task.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			startDownImg();
	}

	private class seriesListThread extends AsyncTask<String, Object, Integer> {
		List<Object> list = new ArrayList<Object>();
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String url = public_http.SAVE_SERIES + "&cids="
						+ getIdList();
				url = url.replaceAll(" ", "%20");
				String unname = public_http.MELDEBEX_USERNAME;
				String pasword = public_http.MELDEBEX_PASSWORD;
				Log.e("series url", url);
				String str = new public_http().commHTTPPostBlock(url,
						unname, pasword, null);
				JSONObject jasonObject = new JSONObject(str);
				JSONArray jsonArray = jasonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jasonObject = jsonArray.getJSONObject(i);
					series_list_series_VO series_VO = new series_list_series_VO();
					series_VO.setCid(jasonObject.getString("cid"));
					series_VO.setName(jasonObject.getString("name"));
					series_VO.setPrice(jasonObject.getString("msrp"));
					series_VO.setPicNum(jasonObject.getString("picNum"));
					series_VO.setType(jasonObject.getString("type"));
					list.add(series_VO);
				}
				return jsonArray.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadLayout.setVisibility(View.GONE);
			viewDataList.clear();
			viewDataList.addAll(list);
			adapter.notifyDataSetChanged();
			// The wait task lets the new rows lay out for 100 ms before startDownImg reads the
			// visible positions.
			new wait().execute("");
			super.onPostExecute(result);
		}
	}

	private class wait extends AsyncTask<String, Object, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				// This sleep happens on the background thread, so the UI is not blocked.
				Thread.sleep(100);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			startDownImg();
			super.onPostExecute(result);
		}
	}

	private class DownSeriesimageThread extends
			AsyncTask<Integer, Object, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				series_list_series_VO ov = (series_list_series_VO) viewDataList
						.get(params[0]);
				// A download happens only when no image is stored yet. The url is SERIES_IMG_URL +
				// cid + ".jpg", so cid "305" ends in "305.jpg". The returned index tells
				// onPostExecute which row to draw, and -1 means it was skipped or failed.
				if (ov.getImg() == null) {
					String url = public_http.SERIES_IMG_URL + ov.getCid()
							+ ".jpg";
					Bitmap bm = new public_http().getBitmap(url, save_series.this);
					ov.setImg(bm);
					// The same VO is put back at the same index, and its image is kept there for
					// later redraws.
					viewDataList.set(params[0], ov);
					return params[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// A result of -1 is ignored. The bitmap is drawn only if that row is still between
				// the first and last visible positions, since updateSeriesView needs it on screen.
				if (result >= 0
						&& result >= listView.getFirstVisiblePosition()
						&& result <= listView.getLastVisiblePosition()) {
					series_list_series_VO ov = (series_list_series_VO) viewDataList
							.get(result);
					updateSeriesView(result, ov.getImg());
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

}
