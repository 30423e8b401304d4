/*
 * Shows a paged grid of pictures with lazily downloaded thumbnails. pic_list_Thread fetches one
 * page of 21 entries at a time, appends them to viewDataList and refreshes the adapter. A second
 * idle drag at the bottom of the grid asks for the next page. When the grid stops scrolling,
 * startDownImg queues thumbnails for the visible cells in downDataCache. Each finished
 * DownimageThread updates its cell, prunes the queue and starts the next queued item.
 * clearimageThread drops bitmaps outside the visible range, so they are downloaded again when
 * scrolled back. Tapping a cell copies the list and paging state into static fields of pic_big and
 * opens it.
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
import android.widget.AdapterView;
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

public class pic1_gridView extends Activity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	GridView gridView;

	int page = 1;

	/**
	 * Also the threshold for the last page: a reply with fewer entries than this sets maxPage.
	 */
	int pageSize = 21;

	int type = 1;

	/**
	 * Synchronized because the UI thread and the AsyncTask background threads all read and replace
	 * items in it.
	 */
	List<Object> viewDataList = Collections.synchronizedList(new ArrayList<Object>());

	MyProgressDialog pd;

	pic_list_Adapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.pic_gridview);
	    initView();
	    pd.show();
	    new pic_list_Thread().execute("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.pic_gridView);
		pd = MyProgressDialog.createDialog(this);
		adapter = new pic_list_Adapter(this, viewDataList, 1);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		pic_VO ov = (pic_VO) viewDataList.get(position);
		// State goes to pic_big through its static fields before it starts. The list is copied,
		// but the pic_VO items inside it are the same objects.
		pic_big.ov = ov;
		pic_big.num = position;
		pic_big.viewDataList = new ArrayList<Object>(viewDataList);
		pic_big.page = this.page;
		pic_big.pageSize = this.pageSize;
		pic_big.type = this.type;
		Intent it = new Intent(this, pic_big.class);
		startActivity(it);
	}

	boolean maxPage=false;
	
	/**
	 * Makes the first-screen thumbnail download in onScroll happen once, when the grid first
	 * reports items with the top item visible.
	 */
	boolean firstdown;
	
	/**
	 * Positions waiting for a thumbnail. Entries are added in startDownImg and removed in
	 * setDownList when done or scrolled off screen.
	 */
	List<Integer> downDataCache = Collections.synchronizedList(new ArrayList<Integer>());

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0 && !firstdown && totalItemCount > 0) {
			firstdown = true;
			startDownImg();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/**
		 * scrollState有三种状态，分别是SCROLL_STATE_IDLE、
		 * SCROLL_STATE_TOUCH_SCROLL(手指触屏拉动)、 SCROLL_STATE_FLING(手指快速滑动后松开)；
		 * OnScrollListener.SCROLL_STATE_IDLE是当屏幕停止滚动时为0；
		 * OnScrollListener.SCROLL_STATE_TOUCH_SCROLL是当屏幕因为触摸而滚动时为1；
		 * OnScrollListener.SCROLL_STATE_FLING是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时为2
		 */

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// Each time scrolling stops, thumbnails for whatever cells are now visible are
			// requested.
			startDownImg();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				int y = 0;
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
				y = location[1];
				// Two-step load at the bottom. With 21 items and position 20 visible at screen y,
				// the first idle stop records 20 and y, shows the hint and returns. A second stop
				// at the same position and y moves page to 2 and fetches it.
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					// 这是第一次进入这里，这里赋值了last和y,再拖到就可以进入下一个if而不是这儿了
					if (!maxPage) {
						Toast.makeText(view.getContext(), "再次拖动，加载更多",
								Toast.LENGTH_SHORT).show();
					}
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				}
				if (view.getLastVisiblePosition() == getLastVisiblePosition
						&& lastVisiblePositionY == y) {
					// 这是第二次进入这里，first==last and y==lasty,可以加载数据了
					if (!maxPage) {
						// 加载更多数据
						page++;
						new pic_list_Thread().execute("");
						pd.show();
					}
				}
			}
			// 恢复上次记录位置的变量值
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}

	}

	/**
	 * Bottom position and screen y from the first stop at the end of the grid, compared on the
	 * next stop; reset to 0 whenever that step does not return early.
	 */
	private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

	private void startDownImg() {
		// 开始下载图片了
		for (int i = gridView.getFirstVisiblePosition(); i <= gridView
				.getLastVisiblePosition(); i++) {
			pic_VO ov = (pic_VO) viewDataList.get(i);
			// Only cells that have no bitmap and are not already downloading are queued.
			if (!ov.getInDown() && ov.getSmallImg() == null) {

				downDataCache.add(i);
				// The size is checked after the add, so at most 14 queued items start here. The
				// rest stay in downDataCache for onPostExecute to start one by one.
				if (downDataCache.size() < 15) {
					ov.setInDown(true);
					viewDataList.set(i, ov);
					new DownimageThread().execute(i);
				}
			}
		}
		// Runs after the downloads are started, so bitmaps for cells that scrolled away are
		// released.
		new clearimageThread().execute("");
	}

	// 下载单张缩略图，返回需要刷新的位置，无需刷新时返回-1
	private class DownimageThread extends AsyncTask<Integer, Object, Integer> {

		/**
		 * Kept so onPostExecute can remove this position from the queue even when the result is
		 * -1.
		 */
		private int down;

		@Override
		protected Integer doInBackground(Integer... params) {
			down = params[0];
			int num = -1;
			try {
				pic_VO ov = (pic_VO) viewDataList.get(params[0]);
				String imgurl = ov.getSmall();
				// If a bitmap appeared in the meantime, only the in-progress flag is cleared and
				// -1 is returned, so no cell is redrawn.
				if (ov.getSmallImg() != null) {
					// 如果已经下载了
					ov.setInDown(false);
					// 下载完毕了
					viewDataList.set(params[0], ov);
				} else {
					Bitmap bitmap = new public_http().getBitmap(imgurl,
							pic1_gridView.this);
					// 获取图片位图对象
					num = params[0];
					ov.setSmallImg(bitmap);
					ov.setInDown(false);
					// 下载完毕了
					viewDataList.set(params[0], ov);
				}
			} catch (Exception e) {
				// On failure the flag is still cleared so the item can be queued again by a later
				// scroll; errors in that reset are ignored.
				try {
					pic_VO ov = (pic_VO) viewDataList.get(params[0]);
					ov.setInDown(false);
					// 下载完毕了
					viewDataList.set(params[0], ov);
				} catch (Exception e2) {

				} catch (Throwable e2) {
				}

				e.printStackTrace();
				num = -1;
			}
			return num;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 设置在ui中已经有内容了
			setDownList(down);
			try {
				// The cell is redrawn only if its position is still on screen when the download
				// ends.
				if (result >= 0) {
					// 如果有效,且在显示范围之内.则换图片
					if (result >= gridView.getFirstVisiblePosition()
							&& result <= gridView.getLastVisiblePosition()) {
						pic_VO ov = (pic_VO) viewDataList.get(result);
						updateView(result, ov.getSmallImg());
					}
				}
			} catch (Exception e) {

			} finally {
				try {
					// 在任务全部完成后,继续下载
					synchronized (downDataCache) {
						// Starts at most one more download per finished one, taking the first
						// queued item that is idle and still has no bitmap.
						for (int i = 0; i < downDataCache.size(); i++) {
							int num = downDataCache.get(i);
							pic_VO ov = (pic_VO) viewDataList.get(num);
							if (!ov.getInDown() && ov.getSmallImg() == null) {
								ov.setInDown(true);
								viewDataList.set(num, ov);
								new DownimageThread().execute(num);
								break;
							}
						}
					}
				} catch (Exception e2) {

				}
			}
			super.onPostExecute(result);
		}
	}

	void setDownList(int down) {
		try {
			boolean removew = false;
			synchronized (downDataCache) {
				for (int i = 0; i < downDataCache.size(); i++) {
					// After a removal the following item has shifted into slot i, so the index
					// steps back once. For example, with [3,5,7] and down 5, the 5 is removed and
					// 7 is then read from slot 1.
					if (removew) {
						removew = false;
						i--;
					}
					int list = downDataCache.get(i);
					if (list == down) {
						removew = true;
						downDataCache.remove(i);
					} else if (list < gridView.getFirstVisiblePosition()
							|| list > gridView.getLastVisiblePosition()) {
						removew = true;
						downDataCache.remove(i);
					}
				}
			}
		} catch (Exception e) {

		}
	}


	/*
	 * 下载完成后更新对应格子的图片
	 */

	private void updateView(int itemIndex, Bitmap bitmap) {
		try {
			int visiblePosition = gridView.getFirstVisiblePosition();
			ImageView icon;
			// Grid children exist only for the visible cells, so the child index is offset by the
			// first visible position; item 9 with first visible 6 is child 3.
			View view = gridView.getChildAt(itemIndex - visiblePosition);
			icon = (ImageView) view.findViewById(R.id.pic_gridview_item_imageView);
			icon.setImageBitmap(bitmap);
		} catch (Exception e) {
		}

	}
	
	////////////////////////列表线程///////////////////////////////
		private class pic_list_Thread extends AsyncTask<String, Object, String> {

			@Override
			protected String doInBackground(String... arg0) {
				String return_str = null;
				try {
					// The series id comes from the static pic_gridview_bottom.series_VO; the page
					// and size are read from the fields when the task runs.
					String msg = public_http.PIC_LIST + "&cid="
							+ pic_gridview_bottom.series_VO.getCid()
							+ "&typeid=" + type + "&page=" + page + "&pagesize="
							+ pageSize;
					msg = msg.replaceAll(" ", "%20");
					String uname = public_http.MELDEBEX_USERNAME;
					String pwd = public_http.MELDEBEX_PASSWORD;
					public_http ph = new public_http();
					return_str = ph.commHTTPPostBlock(msg, uname, pwd, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return return_str;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject o = new JSONObject(result);
					JSONObject object = o.getJSONObject("data");
					JSONArray list = object.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject sObject = list.getJSONObject(i);
						pic_VO o1 = new pic_VO();
						o1.setSmall(sObject.getString("pic_small"));
						o1.setLarge(sObject.getString("pic_large"));
						viewDataList.add(o1);
					}
					// A short page ends paging: 15 entries against a page size of 21 means no
					// further loads are started.
					maxPage = list.length() < pageSize; // 不满一页即最后一页
				} catch (Exception e) {
					// A failed or unparsable reply undoes the page++ from the scroll handler, so
					// the next load asks for the same page again.
					page--; // 加载失败，下次仍请求这一页
					e.printStackTrace();
				}
				// The dialog is dismissed and the grid refreshed whether or not parsing succeeded.
				pd.dismiss();
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}

		}


		// 清除不在可见范围内的图片
		private class clearimageThread extends AsyncTask<String, Object, String> {

			private int start, end;

			@Override
			protected void onPreExecute() {
				// The visible range is read here on the UI thread, before doInBackground runs.
				start = gridView.getFirstVisiblePosition();
				end = gridView.getLastVisiblePosition();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					for (int i = 0; i < viewDataList.size(); i++) {
						if (i < start || i > end) {
							pic_VO do1 = (pic_VO) viewDataList.get(i);
							// Dropping the bitmap makes the item eligible for download again,
							// since startDownImg checks for a null bitmap.
							do1.setSmallImg(null);
							viewDataList.set(i, do1);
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


}
