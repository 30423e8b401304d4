/*
 * Collects the same price-inquiry form for a whole series and sends it to every dealer in a shared
 * list. Static state links this screen to other classes. vo holds the series, product, salutation
 * and city. viewDataList holds the seller_VO rows that the adapter shows and that are sent. upData
 * asks onResume to reload the list, and noSeller records whether the last load returned no
 * dealers. getSellerThread fills the list and, when no product is set yet, also adopts the
 * server's default product. sendThread posts the form with all listed dealer ids.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.VO.xunjia_VO;
import com.meldebex.reserve.adapter.xun_seller_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyListview;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class xunjia_series extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static List<Object> viewDataList = new ArrayList<Object>();
	public static xunjia_VO vo = new xunjia_VO();
	/**
	 * While this is true, the next onResume clears and reloads the dealer list; it starts true, so
	 * the first visit always loads.
	 */
	public static boolean upData = true;
	/**
	 * Set by getSellerThread: true when the server returned no dealers, which lets canSend accept
	 * an empty list.
	 */
	static boolean noSeller = true;

	ImageView leftImageView, rightImageView;
	TextView titleTextView;
	RelativeLayout sexLayout, locLayout, prdLayout;
	LinearLayout loadLayout, sellerLayout;
	TextView sexTextView, seriesTextView, prdTextView, cityTextView;
	EditText nameEditText, telEditText;
	Button sendButton;
	MyListview listView;
	xun_seller_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.xunjia_series);
		initView();
	}

	private void initView() {
		leftImageView = (ImageView) this.findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView) this.findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView) this.findViewById(R.id.title_textView);
		titleTextView.setText("咨询底价");
		rightImageView.setVisibility(View.GONE);
		leftImageView.setOnClickListener(this);
		sexLayout = (RelativeLayout) this.findViewById(R.id.xunjia_sex_RelativeLayout);
		sexTextView = (TextView) this.findViewById(R.id.xunjia_sex_textView);
		locLayout = (RelativeLayout) this.findViewById(R.id.xunjia_series_loc_RelativeLaout);
		sellerLayout = (LinearLayout) this.findViewById(R.id.xunjia_seller_linearlayout);
		seriesTextView = (TextView) this.findViewById(R.id.xunjia_series_name_textView);
		prdLayout = (RelativeLayout) this.findViewById(R.id.xunjia_prd_RelativeLayout);
		prdTextView = (TextView) this.findViewById(R.id.xunjia_prd_name_textView);
		cityTextView = (TextView) this.findViewById(R.id.xunjia_series_city_textView);
		loadLayout = (LinearLayout) this.findViewById(R.id.loading_back);
		sendButton = (Button) this.findViewById(R.id.xunjia_series_send_button);
		nameEditText = (EditText) this.findViewById(R.id.xunjia_top_username_editText);
		telEditText = (EditText) this.findViewById(R.id.xunjia_top_tel_editText);
		listView = (MyListview) this.findViewById(R.id.xunjia_series_seller_listView);
		// The adapter is given viewDataList itself, so adding or clearing rows only needs
		// notifyDataSetChanged.
		adapter = new xun_seller_Adapter(this, xunjia_series.viewDataList, 1);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		sexLayout.setOnClickListener(this);
		prdLayout.setOnClickListener(this);
		locLayout.setOnClickListener(this);
		sellerLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setData must run before getSellerThread because it fills a missing city, and the request
		// URL reads that city.
		setData();
		if (upData) {
			// The flag is reset before the request, so returning from a picker does not reload the
			// list unless upData is set true again.
			upData = false;
			viewDataList.clear();
			loadLayout.setVisibility(View.VISIBLE);
			new getSellerThread().execute("");
		}
		StatService.onResume(this);
	}

	private void setData() {
		sexTextView.setText(vo.getSex());
		seriesTextView.setText(vo.getSeriesName());
		prdTextView.setText(vo.getPrdName());
		if (vo.getCity_VO() == null)
			vo.setCity_VO(new publicData().getPrdCity(this));
		cityTextView.setText(vo.getCity_VO().getProvinceName() +
				" " + vo.getCity_VO().getName());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the product sends the next load through the series request, which supplies a
		// default product again.
		vo.setPrdID("");
		vo.setPrdName("");
	}

	// Tapping a dealer row opens the dealer picker
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		sellerLayout.performClick();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == leftImageView.getId()) {
			this.onBackPressed();
		} else if (id == sexLayout.getId()) {
			setSexDialog(vo.getSexID());
		} else if (id == prdLayout.getId()) {
			// The picker reads the series from this static field, so it must be set before
			// startActivity.
			xunjia_select_prd.series_ID = vo.getSeriesID();
			startActivity(new Intent(xunjia_series.this,
					xunjia_select_prd.class));
		} else if (id == locLayout.getId()) {
			startActivity(new Intent(xunjia_series.this,
					xunjia_select_city.class));
		} else if (id == sellerLayout.getId()) {
			startActivity(new Intent(xunjia_series.this,
					xunjia_select_seller.class));
		} else if (id == sendButton.getId()) {
			if (canSend()) {
				loadLayout.setVisibility(View.VISIBLE);
				new sendThread().execute("");
			}
		}
	}

	void setSexDialog(final int i) {
		final String[] sex = new String[] {
				"先生",
				"女士"
		};
		new AlertDialog.Builder(this).setTitle("性别").setSingleChoiceItems(sex, i, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				vo.setSex(sex[which]);
				vo.setSexID(which);
				setData();
				dialog.dismiss();
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Besides a name of at least 2 characters and a phone of at least 11, an empty dealer list
	 * passes only when noSeller says the server had none. If dealers were loaded but the list is
	 * now empty, a choose-dealer toast is shown instead.
	 */
	boolean canSend() {
		boolean back = false;
		if (nameEditText.getText().length() < 2)
			Toast.makeText(this, "请输入正确的名称", Toast.LENGTH_LONG).show();
		else if (telEditText.getText().length() < 11)
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		else if (viewDataList.size() <= 0) {
			if (!xunjia_series.noSeller)
				Toast.makeText(this, "请选择经销商", Toast.LENGTH_LONG).show();
			else
				back = true;
		} else
			back = true;
		return back;
	}

	// Comma-separated ids of all listed dealers
	String getSellerID() {
		String sellerIDS = "";
		for (int i = 0; i < viewDataList.size(); i++) {
			seller_VO vo = (seller_VO) viewDataList.get(i);
			// Each id is followed by a comma, so ids 12 and 34 give "12,34," and an empty list
			// gives an empty string.
			sellerIDS = sellerIDS + vo.getId() + ",";
		}
		return sellerIDS;
	}

	/**
	 * Loads the dealers for vo's city, choosing the endpoint by whether a product is already set.
	 */
	private class getSellerThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			String back = null;
			try {
				String httpUrl;
				// A product id longer than 2 characters selects the product request by pid;
				// otherwise the series request by cid is used.
				if (vo.getPrdID().length() > 2)
					httpUrl = public_http.XUNJIA_PRD + "&pid="
							+ vo.getPrdID();
				else
					httpUrl = public_http.XUNJIA_SERIES + "&cid="
							+ vo.getSeriesID();
				// Province and city are added to either request, which depends on setData having
				// set City_VO.
				httpUrl = httpUrl + "&province="
						+ vo.getCity_VO().getProvinceID() + "&city="
						+ vo.getCity_VO().getId();
				httpUrl = httpUrl.replaceAll(" ", "%20");

				String httpUserName = public_http.MELDEBEX_USERNAME;
				String httpPassword = public_http.MELDEBEX_PASSWORD;
				back = new public_http().commHTTPPostBlock(httpUrl, httpUserName, httpPassword, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return back;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.e("", result);
				JSONObject json = new JSONObject(result);
				JSONArray array = null;
				// The response shape follows the endpoint. The product request puts the dealer
				// array directly under data, while the series request puts an object there with
				// prduct_info and seller_info.
				if (vo.getPrdID().length() > 2)
					array = json.getJSONArray("data");
				else {
					json = json.getJSONObject("data");
					JSONObject pjson = json.getJSONObject("prduct_info");
					// Once a default product is adopted here, later reloads take the product
					// request.
					vo.setPrdID(pjson.getString("id"));
					vo.setPrdName(pjson.getString("title"));
					array = json.getJSONArray("seller_info");
				}
				if (array.length() > 0)
					noSeller = false;
				else
					noSeller = true;
				Log.e("", "" + noSeller + "          .............");
				// Rows are appended rather than replaced, so the list must be cleared first, as
				// onResume does.
				for (int i = 0; i < array.length(); i++) {
					json = array.getJSONObject(i);
					seller_VO vo = new seller_VO();
					vo.setId(json.getString("id"));
					vo.setSellername(json.getString("sellername"));
					vo.setCostatus(json.getInt("costatus"));
					viewDataList.add(vo);
					Log.e("", vo.getSellername());
				}
			} catch (Exception e) {
				// On a failed or malformed response, noSeller keeps its earlier value and the list
				// keeps any rows added before the error; the loader is still hidden below.
				e.printStackTrace();
			}
			setData();
			loadLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}

	private class sendThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			String back = null;
			try {
				// Built like the single-dealer query, except that sellerid carries every listed
				// dealer id from getSellerID, for example "12,34,"; with an empty list it is sent
				// empty.
				String httpUrl = public_http.XUNJIA_SEND
						+ "&pid="
						+ vo.getPrdID() + "&username="
						+ URLEncoder.encode(nameEditText.getText().toString(), "UTF-8") + "&sex="
						+ (vo.getSexID() + 1) + "&telephone="
						+ URLEncoder.encode(telEditText.getText().toString(), "UTF-8") + "&province="
						+ vo.getCity_VO().getProvinceID() + "&city="
						+ vo.getCity_VO().getId() + "&sellerid="
						+ getSellerID() +
						"&test=1";
				httpUrl = httpUrl.replaceAll(" ", "%20");
				String httpUserName = public_http.MELDEBEX_USERNAME;
				String httpPassword = public_http.MELDEBEX_PASSWORD;
				Log.e("", httpUrl);
				back = new public_http().commHTTPPostBlock(httpUrl, httpUserName, httpPassword, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return back;
		}

		@Override
		protected void onPostExecute(String result) {
			loadLayout.setVisibility(View.GONE);
			try {
				Log.e("", result);
				JSONObject json = new JSONObject(result);
				json = json.getJSONObject("data");
				int i = json.getInt("code");
				// A data.code of 1 means the inquiry was accepted and the screen closes; other
				// codes show the server's message.
				if (i == 1) {
					Toast.makeText(xunjia_series.this, "询价信息发送成功！", Toast.LENGTH_LONG).show();
					xunjia_series.this.onBackPressed();
				} else {
					Toast.makeText(xunjia_series.this,
							json.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, or a null result, shows a generic failure toast.
				Toast.makeText(xunjia_series.this, "询价信息发送失败", Toast.LENGTH_LONG).show();
			}
			loadLayout.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}
}
