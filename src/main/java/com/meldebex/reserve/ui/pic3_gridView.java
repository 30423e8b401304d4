/*
 * Displays a paged grid of thumbnails for the selected series with picture type 3. Pages of 21
 * entries are fetched by pic_list_Thread and appended to viewDataList, the list the adapter shows.
 * Images are fetched only for cells in view: scroll events start DownimageThread tasks or queue
 * their indexes in downDataCache, while clearimageThread releases bitmaps that left the screen. A
 * second idle stop at the same bottom position loads the next page. Tapping a cell passes the
 * list, position and paging values to pic_big via static fields.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.pic_VO;
import com.meldebex.reserve.adapter.pic_list_Adapter;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pic3_gridView extends Activity implements OnScrollListener,OnItemClickListener{

	GridView gridView;
	pic_list_Adapter adapter;
	MyProgressDialog pd;
	boolean maxPage;
	/**
	 * Wrapped in a synchronized list since background tasks replace entries while the UI thread
	 * adds and reads them.
	 */
	List<Object> viewDataList = Collections.synchronizedList(new ArrayList<Object>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.pic_gridview);

		initView();
		// Closed again in pic_list_Thread.onPostExecute, whether or not the load succeeded.
		pd.show();

		// 加载图片数据
		new pic_list_Thread().execute("");
	}

	/**
	 * 初始化
	 */
	private void initView(){
		
		gridView = (GridView)findViewById(R.id.pic_gridView);
		pd = MyProgressDialog.createDialog(this);
		adapter = new pic_list_Adapter(this, viewDataList, 1);
		gridView.setAdapter(adapter);
		// Scrolling drives both image fetching and loading of further pages.
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Matched by the StatService call in onPause so the analytics library sees each visible
		// period of the screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * page counts from 1 and is the last page requested; type is sent as typeid. All three are
	 * forwarded to pic_big.
	 */
	int page = 1;
	int pageSize = 21;
	int type = 3;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		pic_VO ov = (pic_VO) viewDataList.get(position);
		pic_big.ov = ov;
		pic_big.num = position;
		// State goes to pic_big through static fields assigned before the start; the list is
		// copied, so pages loaded later here do not change pic_big's list.
		pic_big.viewDataList = new ArrayList<Object>(viewDataList);
		pic_big.page = page;
		pic_big.pageSize = pageSize;
		pic_big.type = type;
		startActivity(new Intent(this, pic_big.class));
	}

	// 使用异步任务加载图片列表
	private class pic_list_Thread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String json = null;
			try {

				// The cid comes from the series selected in pic_gridview_bottom; only spaces are
				// escaped afterwards.
				String url = public_http.PIC_LIST + "&cid="
						+ pic_gridview_bottom.series_VO.getCid() + "&typeid="
						+ type + "&page=" + page + "&pagesize=" + pageSize;
				url = url.replaceAll(" ", "%20");
				String name = public_http.MELDEBEX_USERNAME;
				String password = public_http.MELDEBEX_PASSWORD;

				// 地址，用户名，密码，要提交的数据
				public_http http = new public_http();
				// Any exception leaves json null; parsing null in onPostExecute then throws, so
				// the page counter is rolled back.
				json = http.commHTTPPostBlock(url, name, password, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// 解析json
				JSONObject jsonObject;
				// A missing data, list, pic_small or pic_large key throws; entries appended before
				// that point stay in the list while page is still decremented.
				jsonObject = new JSONObject(result);

				JSONObject dataObject = jsonObject.getJSONObject("data");

				JSONArray listArray = dataObject.getJSONArray("list");

				for (int i = 0; i < listArray.length(); i++) {
					JSONObject obj = listArray.getJSONObject(i);
					pic_VO vo = new pic_VO();
					vo.setSmall(obj.getString("pic_small"));
					vo.setLarge(obj.getString("pic_large"));
					viewDataList.add(vo); // 添加到list

				}

			} catch (Exception e) {
				page--; // 加载失败，下次仍请求这一页
				e.printStackTrace();
			}
			// Reached on both the success and the failure path, so the spinner closes and the grid
			// redraws either way.
			pd.dismiss();
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	/**
	 * 滑动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// No idle state follows the first layout, so this fires once when rows first exist;
		// firstdown prevents repeats.
		if (firstVisibleItem == 0 && firstdown == false) {
			if (totalItemCount > 0) {
				firstdown = true;
				startDownImg();
			}

		}
	}

	/**
	 * 滑动监听
	 */
	boolean firstdown;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Every stop requests the visible thumbnails and releases bitmaps of cells that scrolled
		// away.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			startDownImg();
		}

		// 判断拖动
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// Two idle stops at the end are needed to page. The first stores the last visible
			// position and the last cell's y on screen, hints and returns. A second with both
			// values equal loads more. For example, resting at position 41 with y 1200 twice in a
			// row fetches page 3 when page was 2. Otherwise both values reset to 0.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 找出视野里面listview的最后一个item
				View lastVisipositionItem = view.getChildAt(view
						.getChildCount() - 1);
				int[] location = new int[2];
				lastVisipositionItem.getLocationOnScreen(location);
				int y = location[1];
				if ((view.getLastVisiblePosition() != getLastVisiblePosition)
						&& (lastVisiblePositionY != y)) {
					// 第一次拖动到底
					if (maxPage == false) {
						Toast.makeText(view.getContext(), "再次拖动，加载更多",
								Toast.LENGTH_SHORT).show();
					}
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				}
				// 第二次拖动到底
				else if ((view.getLastVisiblePosition() == getLastVisiblePosition)
						&& (lastVisiblePositionY == y)) {
					if (maxPage == false) {
						// Incremented before the request; on failure onPostExecute decrements it
						// so the same page is asked for again.
						page++;
						new pic_list_Thread().execute("");
						pd.show();
					}
				}
			}
			// 重置
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}

	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	/**
	 * Each visible cell lacking a bitmap and not marked inDown is queued. Its task starts
	 * immediately only if the queue size after adding is below 15. For instance, the 15th queued
	 * index is left for a completing task to start.
	 */
	private void startDownImg() {

		// 加载图片
		for (int i = gridView.getFirstVisiblePosition(); i <= gridView.getLastVisiblePosition(); i++) {
			pic_VO ov = (pic_VO) viewDataList.get(i);
			if (ov.getInDown() == false && ov.getSmallImg() == null) {
				// 添加到下载队列
				downDataCache.add(i);
				if(downDataCache.size()<15){//限制最多缓存15个任务。
					ov.setInDown(true);// 下载标签
					viewDataList.set(i, ov);
					// 开始下载
					new DownimageThread().execute(i);
				}
			}
		}

		// 清除图片缓存
		new clearimageThread().execute("");

	}

	/**
	 * Pending and running thumbnail indexes; loops lock it explicitly because the wrapper only
	 * guards single calls.
	 */
	List<Integer> downDataCache = Collections.synchronizedList(new ArrayList<Integer>());

	/**
	 * 下载图片线程
	 */
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

		/**
		 * Remembered so onPostExecute can dequeue this index even when the returned value is -1.
		 */
		private int down;

		@Override
		protected Integer doInBackground(Integer... integer) {

			down = integer[0];
			int picNum = -1;
			try {
				pic_VO ov = (pic_VO) viewDataList.get(integer[0]);

				// 在缓存中取图片
				String imgurl = ov.getSmall();

				// An image already set means no network fetch, and -1 means nothing to draw.
				if(ov.getSmallImg()!=null){// 已有图片，无需下载
					ov.setInDown(false);
					viewDataList.set(integer[0], ov);
					return -1;
				}
				// 取网络
				Bitmap img = new public_http().getBitmap(imgurl,pic3_gridView.this);

				ov.setSmallImg(img);
				ov.setInDown(false);
				viewDataList.set(integer[0], ov);
				picNum = integer[0];

			}catch (Exception e) {
				// Resetting inDown after a failure lets this cell be queued and tried again later.
				try {
					// 下载失败，请空标签,释放此位置以供下次使用。
					pic_VO ov = (pic_VO) viewDataList.get(integer[0]);
					ov.setInDown(false);
					viewDataList.set(integer[0], ov);
				} catch (Exception e2) {
				}
				e.printStackTrace();
			}

			return picNum;
		}

		/**
		 * On the UI thread, removes this index and any off-screen ones from the queue. It draws
		 * the image only when its cell is still on screen, then starts at most one waiting task,
		 * so finished downloads chain.
		 */
		@Override
		protected void onPostExecute(Integer integer) {
			// 取下任务
			setDownList(down);
			try {
				// 更新视图
				if (integer >= 0
						&& (integer >= gridView.getFirstVisiblePosition() && integer <= gridView
								.getLastVisiblePosition())) {

					pic_VO ov = (pic_VO) viewDataList.get(integer);
					// 更新图片
					updateView(integer, ov.getSmallImg());

				}

			} catch (Exception e) {
			} finally {
				// 从下载队列中取一条可下载的任务开始下载。
				try {
					// Starts the first queued index that has no image and no running task, and
					// returns right after starting it.
					synchronized (downDataCache) {
						for (int i = 0; i < downDataCache.size(); i++) {
							int num = downDataCache.get(i);
							pic_VO ov = (pic_VO) viewDataList.get(num);
							if (ov.getInDown() == false && ov.getSmallImg() == null) {
								ov.setInDown(true);// 下载标签
								viewDataList.set(num, ov);
								// 开始下载
								new DownimageThread().execute(num);
								return;
							}
						}
					}
				} catch (Exception e) {
				}
			}

			super.onPostExecute(integer);
		}
	}

	/**
	 * 移除除 可见范围内的图片
	 * 
	*/
	private class clearimageThread extends
			AsyncTask<String, Object, String> {

		private int first, last;

		@Override
		protected void onPreExecute() {
			// Read on the UI thread so the background loop works with the range as it was when the
			// task started.
			first = gridView.getFirstVisiblePosition();
			last = gridView.getLastVisiblePosition();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				for (int i = 0; i < viewDataList.size(); i++) {
					// Positions outside first to last lose their bitmap; startDownImg downloads
					// them again when they become visible.
					if (i < first || i > last) {
						pic_VO ov = (pic_VO) viewDataList.get(i);
						ov.setSmallImg(null);
						viewDataList.set(i, ov);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

	/**
	 * 更新视图
	 * 
	 * @param picNum
	 * @param img
	 */
	private void updateView(int picNum, Bitmap img) {
		try {
			// Only visible cells have child views, so the child index is the position minus the
			// first visible one, e.g. 30 minus 27 gives child 3. Failures such as a null child are
			// swallowed.
			int firstVisiablePosition = gridView.getFirstVisiblePosition();
			// 可以更新图片
			// 获得位置
			int num = picNum - firstVisiablePosition;
			// 加载图片
			View view = gridView.getChildAt(num);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.pic_gridview_item_imageView);
			imageView.setImageBitmap(img);

		} catch (Exception e) {
		}

	}

	/** 当列表有滑动时，清除正在下载队列中的任务、避免重复执行任务。 */
	void setDownList(int v) {
		try {
			// After a removal the list shifts left, so b makes the next pass step back one index
			// to re-check the shifted entry. Example: queue 8, 12, 40 with v of 12 and 10 to 30
			// visible removes 8 and 12 and keeps nothing else but 40 if it is on screen; here 40
			// is off-screen and is removed too.
			boolean b = false;
			synchronized (downDataCache) {
				for (int i = 0; i < downDataCache.size(); i++) {
					if (b == true) {
						i--;
						b = false;
					}
					int num = downDataCache.get(i);
					if (num == v) {
						b = true;
						downDataCache.remove(i);
					}else if(num<gridView.getFirstVisiblePosition()||
							num>gridView.getLastVisiblePosition()){
						b = true;
						downDataCache.remove(i);
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
