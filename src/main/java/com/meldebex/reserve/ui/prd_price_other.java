/*
 * Lists dealers offering a price for the car model held in prd_message.vo, using sellerType=2, and
 * shows them through prd_price_Adapter. onCreate sets upData, so the first onResume clears the
 * shared static list, shows the loading layout and starts seller_listThread. Its background step
 * builds a request URL from the saved city, the sort setting and prd_price.loc_vo. onPostExecute
 * then turns each JSON entry into a prd_price_VO and hides the loader. Tapping a row or its
 * inquiry button copies row and model data into static fields of seller_prd_message or
 * xunjia_seller and opens that screen.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.Interface.onSeriesSellerXunClick;
import com.meldebex.reserve.VO.city_VO;
import com.meldebex.reserve.VO.prd_price_VO;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.seller_prd_VO;
import com.meldebex.reserve.VO.series_jiangjia_VO;
import com.meldebex.reserve.adapter.prd_price_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌车系页->车型列表->车型->暂无其他降价商家点击可以查看经销其商家
 */
public class prd_price_other extends Activity implements
		AdapterView.OnItemClickListener, onSeriesSellerXunClick {
	ListView listView;
	prd_price_Adapter adapter;
	LinearLayout loadLayout;

	/**
	 * Static, so the rows outlive this activity and are shared by every instance; onResume clears
	 * it before each reload.
	 */
	public static List<Object> viewDataList = new ArrayList<Object>();
	/**
	 * When true, the next onResume reloads; it is cleared there, so returning from a detail screen
	 * keeps the current rows unless something sets it true again.
	 */
	public static boolean upData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.prd_price_message);
		// Reset here so a newly created screen always loads, even if an earlier instance left the
		// flag false.
		upData = true;
		initView();
	}

	private void initView() {
		listView = (ListView) this.findViewById(R.id.prd_price_message_listView);
		loadLayout = (LinearLayout) this.findViewById(R.id.loading_back);

		// The activity itself is the onSeriesSellerXunClick callback, so a row's inquiry action
		// reaches addXunClick.
		adapter = new prd_price_Adapter(prd_price_other.this, viewDataList, 1,
				this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// baidutongji
		StatService.onResume(this);
		if (upData) {
			upData = false;

			// Emptying the list and refreshing the adapter before the fetch keeps rows from an
			// earlier load off screen while the loader shows.
			viewDataList.clear();
			adapter.notifyDataSetChanged();
			loadLayout.setVisibility(View.VISIBLE);
			new seller_listThread().execute("");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// baidutongji
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes viewDataList directly, so every item must be a prd_price_VO in display
		// order.
		prd_price_VO obj = (prd_price_VO) viewDataList.get(position);
		seller_prd_VO prd_vo = new seller_prd_VO();
		prd_vo.setPrice(obj.getJiangjia_VO().getSaleprice());
		prd_vo.setMsrp(obj.getJiangjia_VO().getMsrp());
		prd_vo.setLower(obj.getJiangjia_VO().getAmount());
		// The remaining time arrives as a string; Integer.valueOf throws unless it is a plain
		// integer such as "72".
		prd_vo.setTime(Integer.valueOf(obj.getJiangjia_VO().getRemaining_time()));
		prd_vo.setPre_buy_price(obj.getJiangjia_VO().getYugou());
		prd_vo.setTitle(obj.getTitle());
		prd_vo.setCu(obj.getCu());

		// Displacement, gearbox, id and name come from the model on prd_message, not from the
		// tapped row.
		prd_vo.setPailiang(prd_message.vo.getPailiang());
		prd_vo.setBiansuxiang(prd_message.vo.getBiansuxiang());
		prd_vo.setId(prd_message.vo.getId());
		prd_vo.setName(prd_message.vo.getName());

		// These static fields are assigned before startActivity so they are already set when
		// seller_prd_message starts.
		seller_prd_message.seller_VO = obj.getSeller_VO();
		seller_prd_message.cId = prd_message.series_VO.getCid();
		seller_prd_message.cName = prd_message.series_VO.getName();
		seller_prd_message.prd_vo = prd_vo;
		Intent intent = new Intent(prd_price_other.this,
				seller_prd_message.class);
		startActivity(intent);
	}

	private class seller_listThread extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Runs off the main thread; any exception here, including a missing city or
				// location, leaves result null.
				city_VO vo = new publicData().getPrdCity(prd_price_other.this);

				// The stored sort choice is shifted by one for the server, e.g. a saved 0 is sent
				// as sort=1.
				int or = new publicData()
						.getPrdPriceType(prd_price_other.this) + 1;

				String prdID = prd_message.vo.getId();

				// 拼接url
				String url = public_http.PRD_PRICE + "&pid=" + prdID + "&city="
						+ vo.getId() + "&province=" + vo.getProvinceID()
						+ "&sellerType=2" + "&sort=" + or + "&jingdu="
						+ prd_price.loc_vo.getLon() + "&weidu="
						+ prd_price.loc_vo.getLat();

				// Only spaces are percent-encoded; all other characters go out unchanged.
				url = url.replaceAll(" ", "%20");
				Log.e("url", url);

				String USERNAME = public_http.MELDEBEX_USERNAME;
				String PASSWORD = public_http.MELDEBEX_PASSWORD;
				// Blocking POST with the account constants; the returned body text is handed to
				// onPostExecute.
				result = new public_http().commHTTPPostBlock(url, USERNAME,
						PASSWORD, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				// Parsing runs on the main thread; if anything throws, rows added so far are kept
				// and the loader is still hidden below.
				Log.e("", result);
				JSONObject json = new JSONObject(result);
				JSONArray jsonArray = json.getJSONObject("data").getJSONArray(
						"list");

				// Each entry becomes one row: seller fields from the top level, the title from
				// news and the figures from price.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					prd_price_VO series_vo = new prd_price_VO();
					seller_VO seller_vo = new seller_VO();

					seller_vo.setId(obj.getString("id"));
					seller_vo.setSellernick(obj.getString("sellernick"));
					// Both nick and name are filled from sellernick.
					seller_vo.setSellername(obj.getString("sellernick"));
					seller_vo.setTelephone(obj.getString("telephone"));
					seller_vo.setAddress((obj.getString("address")));
					seller_vo.setLon(obj.getDouble("jingdu"));
					seller_vo.setLat(obj.getDouble("weidu"));

					seller_vo.setCostatus(obj.getInt("costatus"));
					seller_vo.setIsbrand(obj.getInt("isbrand"));

					series_vo.setSeller_VO(seller_vo);
					series_vo.setTitle(obj.getJSONObject("news").getString(
							"title"));

					series_jiangjia_VO jiangjia_VO = new series_jiangjia_VO();
					JSONObject moJson = obj.getJSONObject("price");
					series_vo.setCu(moJson.getInt("cu"));
					// cu picks the price key: cu 1 reads saleprice, any other value reads price,
					// e.g. {cu:1, saleprice:"12.5"} yields "12.5".
					if (series_vo.getCu() == 1) {
						jiangjia_VO.setSaleprice(moJson.getString("saleprice"));
					} else {
						jiangjia_VO.setSaleprice(moJson.getString("price"));
					}
					// The seller object gets the same chosen price as the row's price data.
					seller_vo.setPrice(jiangjia_VO.getSaleprice());
					jiangjia_VO.setMsrp(moJson.getString("msrp"));

					jiangjia_VO.setAmount(moJson.getString("youhui"));
					jiangjia_VO.setRemaining_time(moJson.getString("time"));
					jiangjia_VO.setYugou(moJson.getString("yugou"));

					series_vo.setJiangjia_VO(jiangjia_VO);

					viewDataList.add(series_vo);
					Log.e("", series_vo.getSeller_VO().getSellernick());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after success or failure, so the loader does not stay visible.
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	@Override
	public void addXunClick(int position) {
		// Fills xunjia_seller.vo with the series and model from prd_message and the seller of the
		// tapped row before opening that screen.
		prd_price_VO obj = (prd_price_VO) viewDataList.get(position);
		// 将车型和商家信息传给询底表
		xunjia_seller.vo.setSeriesID(prd_message.series_VO.getCid());
		xunjia_seller.vo.setSeriesName(prd_message.series_VO.getName());
		xunjia_seller.vo.setPrdID(prd_message.vo.getId());
		xunjia_seller.vo.setPrdName(prd_message.vo.getName());
		xunjia_seller.vo.setSeller_id(obj.getSeller_VO().getId());
		xunjia_seller.vo.setSeller_name(obj.getSeller_VO().getSellername());

		Intent intent = new Intent(prd_price_other.this, xunjia_seller.class);
		startActivity(intent);

	}
}
