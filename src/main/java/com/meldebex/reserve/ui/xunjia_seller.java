/*
 * Collects a visitor's name, phone, salutation, product and city and posts them as a price inquiry
 * to the one dealer held in the shared static vo. Because vo is public and static, its values
 * outlive this activity and can be changed from elsewhere, so onResume redraws the form from vo
 * each time. Three AsyncTasks do the network work. getSellerThread adopts a default product for
 * the series and dealer, jindianThread asks whether the dealer takes messages for that product and
 * toggles messageLayout, and sendThread submits the form. onDestroy clears the product so the next
 * visit fetches a default again.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.xunjia_VO;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class xunjia_seller extends Activity implements View.OnClickListener {

	ImageView leftImageView, rightImageView;
	TextView titleTextView;
	/**
	 * Shared by every instance and reachable from other classes; holds the dealer, series,
	 * product, salutation and city that the form shows and sends.
	 */
	public static xunjia_VO vo = new xunjia_VO();
	RelativeLayout sexLayout, locLayout, prdLayout;
	LinearLayout loadLayout, messageLayout;
	TextView sexTextView, sellerNameTextView, seriesTextView, prdTextView, cityTextView;
	EditText nameEditText, telEditText;
	Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.xunjia_seller);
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
		sellerNameTextView = (TextView) this.findViewById(R.id.xunjia_seller_name_textView);
		seriesTextView = (TextView) this.findViewById(R.id.xunjia_series_name_textView);
		prdLayout = (RelativeLayout) this.findViewById(R.id.xunjia_prd_RelativeLayout);
		prdTextView = (TextView) this.findViewById(R.id.xunjia_prd_name_textView);
		cityTextView = (TextView) this.findViewById(R.id.xunjia_series_city_textView);
		sendButton = (Button) this.findViewById(R.id.xunjia_seller_send_button);
		loadLayout = (LinearLayout) this.findViewById(R.id.loading_back);
		nameEditText = (EditText) this.findViewById(R.id.xunjia_top_username_editText);
		telEditText = (EditText) this.findViewById(R.id.xunjia_top_tel_editText);
		messageLayout = (LinearLayout) this.findViewById(R.id.xunjia_seller_message_LinearLayout);

		sexLayout.setOnClickListener(this);
		prdLayout.setOnClickListener(this);
		locLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setData runs first because it also fills a missing city from publicData, and sendThread
		// later reads that city.
		setData();
		// A product is already chosen: only check the dealer status, otherwise load the default product first
		if (vo.getPrdID().length() > 2 && vo.getPrdName().length() > 2) {
			loadLayout.setVisibility(View.GONE);
			new jindianThread().execute("");
		} else {
			loadLayout.setVisibility(View.VISIBLE);
			// No separate dealer check is started here, because getSellerThread starts
			// jindianThread itself once it has a product id.
			new getSellerThread().execute("");
		}

		StatService.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing the product makes the length test in onResume fail on the next visit (an empty
		// id has length 0), so a default product is fetched again.
		vo.setPrdID("");
		vo.setPrdName("");
		super.onDestroy();
	}

	private void setData() {
		sexTextView.setText(vo.getSex());
		seriesTextView.setText(vo.getSeriesName());
		prdTextView.setText(vo.getPrdName());
		sellerNameTextView.setText("向 " + vo.getSeller_name() + " 询底价");
		// The city falls back to publicData's product city only while vo has none; after that,
		// whatever vo holds is kept.
		if (vo.getCity_VO() == null)
			vo.setCity_VO(new publicData().getPrdCity(this));
		cityTextView.setText(vo.getCity_VO().getProvinceName()
				+ " "
				+ vo.getCity_VO().getName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == leftImageView.getId()) {
			this.onBackPressed();
		} else if (id == sexLayout.getId()) {
			// The stored sexID preselects the matching row in the dialog.
			setSexDialog(vo.getSexID());
		} else if (id == prdLayout.getId()) {
			// The product picker reads its series and dealer from these static fields, so they
			// must be set before startActivity.
			xunjia_select_prd.series_ID = vo.getSeriesID();
			xunjia_select_prd.seller_ID = vo.getSeller_id();
			startActivity(new Intent(xunjia_seller.this,
					xunjia_select_prd.class));
		} else if (id == locLayout.getId()) {
			startActivity(new Intent(xunjia_seller.this,
					xunjia_select_city.class));
		} else if (id == sendButton.getId()) {
			if (canSend()) {
				// The loader stays visible until sendThread's onPostExecute hides it.
				loadLayout.setVisibility(View.VISIBLE);
				new sendThread().execute("");
			}
		}

	}

	/**
	 * Picking row which stores both its label and its index in vo, so sexID 0 or 1 matches the
	 * array order, then redraws the form and closes the dialog.
	 */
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
	 * Checks lengths only: the name needs at least 2 characters and the phone at least 11, so a
	 * 10-character number is rejected with a toast. No digit or format check is made.
	 */
	boolean canSend() {
		boolean back = false;
		if (nameEditText.getText().length() < 2)
			Toast.makeText(this, "请输入正确的名称", Toast.LENGTH_LONG).show();
		else if (telEditText.getText().length() < 11)
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		else
			back = true;
		return back;
	}

	/**
	 * Fetches products for vo's series and dealer and adopts the first entry as the default
	 * product.
	 */
	private class getSellerThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			String back = null;
			try {
				String httpUrl = public_http.XUNJIA_SELLER
						+ "&cid="
						+ vo.getSeriesID() + "&sellerid=" + vo.getSeller_id();
				// Only spaces are escaped; the ids are appended as they are.
				httpUrl = httpUrl.replaceAll(" ", "%20");
				Log.e("xunjia seller url :", httpUrl);
				String httpUserName = public_http.MELDEBEX_USERNAME;
				String httpPassword = public_http.MELDEBEX_PASSWORD;
				// Any exception, including a network error, leaves back as null.
				back = new public_http().commHTTPPostBlock(httpUrl, httpUserName, httpPassword, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return back;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or malformed response, or an empty data array, throws inside this try and is
			// dropped, so no product is set and jindianThread is not started; the loader is still
			// hidden below.
			try {
				Log.e("", result);
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("data");
				json = array.getJSONObject(0);
				vo.setPrdID(json.getString("id"));
				vo.setPrdName(json.getString("title"));
				new jindianThread().execute("");
			} catch (Exception e) {
			}
			loadLayout.setVisibility(View.GONE);
			// Redraws the form so the newly adopted product name appears.
			setData();
			super.onPostExecute(result);
		}

	}

	/**
	 * Yields true only when data.status equals 1; any other status, or any exception while
	 * fetching or parsing, yields false.
	 */
	private class jindianThread extends AsyncTask<String, Object, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean back = false;
			try {
				String httpUrl = public_http.XUNJIA_SELLER_JIN + "&pid="
						+ vo.getPrdID() + "&sellerid=" + vo.getSeller_id();
				httpUrl = httpUrl.replaceAll(" ", "%20");
				String httpUserName = public_http.MELDEBEX_USERNAME;
				String httpPassword = public_http.MELDEBEX_PASSWORD;
				Log.e("", httpUrl);
				String result = new public_http().commHTTPPostBlock(httpUrl, httpUserName, httpPassword, null);
				JSONObject json = new JSONObject(result);
				json = json.getJSONObject("data");
				int i = json.getInt("status");
				if (i == 1)
					back = true;
				else
					back = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return back;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The message area is shown only for a true result.
			if (result)
				messageLayout.setVisibility(View.VISIBLE);
			else
				messageLayout.setVisibility(View.GONE);
		}

	}

	private class sendThread extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			String back = null;
			try {
				// Name and phone are URL-encoded as UTF-8. Sex is sent one-based, so sexID 0
				// becomes sex=1 and 1 becomes sex=2.
				String httpUrl = public_http.XUNJIA_SEND
						+ "&pid="
						+ vo.getPrdID() + "&username="
						+ URLEncoder.encode(nameEditText.getText().toString(), "UTF-8") + "&sex="
						+ (vo.getSexID() + 1) + "&telephone="
						+ URLEncoder.encode(telEditText.getText().toString(), "UTF-8") + "&province="
						+ vo.getCity_VO().getProvinceID() + "&city="
						+ vo.getCity_VO().getId() + "&sellerid="
						+ vo.getSeller_id() +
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
				// A data.code of 1 means the inquiry was accepted and the screen closes; any other
				// code shows the server's message text.
				if (i == 1) {
					Toast.makeText(xunjia_seller.this, "询价信息发送成功！", Toast.LENGTH_LONG).show();
					xunjia_seller.this.onBackPressed();
				} else {
					Toast.makeText(xunjia_seller.this,
							json.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A null or unparsable response is only logged here, and no toast is shown.
				e.printStackTrace();
			}
			loadLayout.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}
}
