package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.seller_VO;
import com.meldebex.reserve.myView.callToast;

import java.net.URLDecoder;

import org.json.JSONObject;

public class jiangjia_web extends Activity implements View.OnClickListener{

	WebView webView;
	WebSettings ws;
	TextView titleTextView;
	ImageView backImageView, rightImageView;
	/**
	 * Static and read only in initView, so it must be assigned before this activity is created;
	 * the Intent is not consulted.
	 */
	public static String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiangjia_web);
		initView();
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
		backImageView = (ImageView)findViewById(R.id.title_left_ImageView);
		rightImageView = (ImageView)findViewById(R.id.title_right_ImageView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		titleTextView.setText("经销商促销信息");
		rightImageView.setVisibility(View.INVISIBLE);
		
		backImageView.setOnClickListener(this);
		
		webView = (WebView)findViewById(R.id.jiangjia_webView);
		ws = webView.getSettings();
		// With both caches switched off, every load goes to the network rather than to a stored
		// copy.
		ws.setAppCacheEnabled(false);  
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);  
        webView.setVerticalScrollBarEnabled(false);  
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("", url);
				String a;
				try {
					if (url.startsWith("tel://")) {	// 拨打电话：tel:// + URL编码的JSON
						a = url.substring(6);	//去掉tel://
						a = URLDecoder.decode(a, "UTF-8");	//URL解码
						JSONObject jsonObject = new JSONObject(a);
						call(jsonObject.getString("tel"));
					}else if (url.startsWith("cat://") || url.startsWith("prd://")) {	//cat:// 或 prd:// + URL编码的JSON
						// Both prefixes are six characters long, so one substring(6) serves either
						// scheme.
						a = url.substring(6);	//去掉cat:// 与 prd://
						a = URLDecoder.decode(a, "UTF-8");	//URL解码
						JSONObject jsonObject = new JSONObject(a);
						//cid 车系ID, cname 车系名称, pid 车款ID, pname 车款名称, sid 经销商ID, sname 经销商名称
						xunjia_seller.vo.setSeriesID(jsonObject.getString("cid"));	//设置车系ID
						xunjia_seller.vo.setSeriesName(jsonObject.getString("cname"));	//设置车系名称
						xunjia_seller.vo.setPrdID(jsonObject.getString("pid"));	//设置车款ID
						xunjia_seller.vo.setPrdName(jsonObject.getString("pname"));	//设置车款名称
						xunjia_seller.vo.setSeller_id(jsonObject.getString("sid"));	//设置经销商ID
						xunjia_seller.vo.setSeller_name(jsonObject.getString("sname"));	//设置经销商名称
						startActivity(new Intent(jiangjia_web.this, xunjia_seller.class));
					}else if (url.startsWith("map://")) {	// 地图：map:// + URL编码的JSON
						a = url.substring(6);	//去掉map://
						a = URLDecoder.decode(a, "UTF-8");	//URL解码
						JSONObject jsonObject = new JSONObject(a);
						//sellername 商家名称, address 经销商地址, brandshop 是否品牌店, costatus 是否可以预约, weidu 纬度信息, jingdu  经度信息,  tel 经销商电话
						seller_VO vo = new seller_VO();	//经销商信息对象
						vo.setSellername(jsonObject.getString("sellername"));
						vo.setAddress(jsonObject.getString("address"));
						vo.setIsbrand(jsonObject.getInt("brandshop"));
						vo.setCostatus(jsonObject.getInt("costatus"));
						vo.setLat(jsonObject.getDouble("weidu"));
						vo.setLon(jsonObject.getDouble("jingdu"));
						vo.setTelephone(jsonObject.getString("tel"));
						// map reads this static field in onCreate to center the map and fill its
						// bubble, so it must be assigned before startActivity.
						map.vo = vo;
						startActivity(new Intent(jiangjia_web.this, map.class));	//跳转到地图界面
					}
					else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always returning true means the WebView never navigates by itself; ordinary
				// links load only through the explicit loadUrl above.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		Log.e("", url);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		int vID = view.getId();
		if (vID == backImageView.getId()) {	//返回按钮
			onBackPressed();
		}
	}
	
	/**
	 * Splits the number at the first "转". For "12345转678", the toast shows "678" and the dialer
	 * opens with "tel:12345"; a number without "转" is dialed whole. ACTION_DIAL only fills in the
	 * dialer and does not place the call.
	 */
	void call(String number){
		String id, callID;
		int spilt;
		spilt = number.indexOf("转");
		if (spilt >= 0) {
			id = number.substring(0, spilt);
			callID = number.substring(spilt + 1);
			callToast.makeText(this, callID, 1000).show();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + id));  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(intent);
		}else{
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(intent);
		}
		
	}
}
