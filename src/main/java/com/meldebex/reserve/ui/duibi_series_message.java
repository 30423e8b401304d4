/*
 * Shows the car models of one series so the user can pick one to add to a comparison. Each time
 * the screen resumes with the static flag upData set, it clears both lists and fetches the series'
 * models in the background. The JSON reply becomes group header rows followed by model rows, and
 * models whose ids are already in the saved comparison data are left out. A footer button switches
 * the ListView between an on-sale-only adapter and an all-models adapter, and tapping a model
 * saves it and closes the screen.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.duibi_prd_VO;
import com.meldebex.reserve.VO.series_list_series_VO;
import com.meldebex.reserve.adapter.duibi_addprd_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.data.public_http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class duibi_series_message extends Activity implements OnItemClickListener,OnClickListener {

	ListView listView;
	LayoutInflater inflater;
	Button addButton;
	View footView;
	LinearLayout loadLayout;
	
	/**
	 * Both adapters use the same layout mode and wrap the two lists below, so adding to a list and
	 * notifying its adapter is enough to refresh it.
	 */
	duibi_addprd_Adapter allAdapter;
	duibi_addprd_Adapter saleAdapter;
	
	/**
	 * Holds every header and model row; saleViewDataList holds only the subset that is on sale.
	 */
	List<Object> viewDataList = new ArrayList<Object>();
	List<Object> saleViewDataList = new ArrayList<Object>();
	
	publicData pd;
	
	// true while only the on-sale list is shown
	boolean all = true;
	
	/**
	 * Public and static so other code can choose whether the next onResume reloads; this class
	 * only reads it.
	 */
	public static boolean upData = true;
	
	/**
	 * Must be set before this screen resumes, because its cid selects the request and its name
	 * prefixes the saved label.
	 */
	public static series_list_series_VO series_vo = new series_list_series_VO();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duibi_series_message);
		initView();
	}
	
	private void initView(){
		listView = (ListView)findViewById(R.id.series_message_listView);
		loadLayout = (LinearLayout)findViewById(R.id.loading_back);
		pd = new publicData();
		
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.layout.duibi_list_foot, null);
		addButton = (Button)footView.findViewById(R.id.duibi_list_foot_add_button);
		
		addButton.setText("显示停售车型");
		listView.addFooterView(footView);
		
		allAdapter = new duibi_addprd_Adapter(this,viewDataList,1);
		saleAdapter = new duibi_addprd_Adapter(this, saleViewDataList, 1);
		listView.setAdapter(saleAdapter);
		
		listView.setOnItemClickListener(this);
		addButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Resetting to the on-sale view and clearing both lists before each fetch keeps rows from
		// appearing twice after repeated resumes.
		if(upData){
			all = true;
			addButton.setText("显示停售车型");
			listView.setAdapter(saleAdapter);
			viewDataList.clear();
			saleViewDataList.clear();
			loadLayout.setVisibility(View.VISIBLE);
			new prdListThread().execute("");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==addButton.getId()){
			if(all){
				addButton.setText("仅显示在售车型");
				listView.setAdapter(allAdapter);
				allAdapter.notifyDataSetChanged();
			}else{
				addButton.setText("显示停售车型");
				listView.setAdapter(saleAdapter);
				saleAdapter.notifyDataSetChanged();
			}
			// The flag flips after the adapter swap, so a tap while the on-sale list shows (all
			// true) switches to the full list and leaves all false.
			all = !all;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row position is looked up in whichever list backs the adapter currently set, as
		// chosen by the all flag.
		duibi_prd_VO vo = (duibi_prd_VO)(all ? saleViewDataList : viewDataList).get(arg2);
		new publicData().addSaveDB(this, vo.getId(), series_vo.getName()+vo.getName());
		// Calls the inherited back handling to close the screen, bypassing the override below that
		// hands control to duibi_add_Bottom.
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		duibi_add_Bottom.backView(this, duibi_add_Bottom.duibi_brandID);
	}
	
	private class prdListThread extends AsyncTask<String, Object, String>{
		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			try{
				String url = public_http.DUIBI_PRDLIST+"&cid="+series_vo.getCid();
				// Spaces in the cid would otherwise break the URL, so they are escaped as %20.
				url = url.replaceAll(" ", "%20");
				
				String uname = public_http.MELDEBEX_USERNAME;
				String pwd = public_http.MELDEBEX_PASSWORD;
				result = new public_http().commHTTPPostBlock(url, uname, pwd, null);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Returns an empty string when the request throws; parsing it then fails in
			// onPostExecute, leaving both lists empty while the loading view is still hidden.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONArray saveArray = null;
			try{
				// Missing or unparsable saved data leaves saveArray null, so no model is skipped.
				saveArray = new JSONArray(new publicData().getSaveDB(duibi_series_message.this));
			}catch(Exception e){}
			try{
				JSONArray dataArray = new JSONObject(result).getJSONArray("data");
				for(int i=0,s=dataArray.length();i<s;i++){
					JSONObject fenlanObject = dataArray.getJSONObject(i);
					duibi_prd_VO fenlanvo = new duibi_prd_VO();
					fenlanvo.setFenlan(true);
					fenlanvo.setPailiang(fenlanObject.getString("pailiang"));
					fenlanvo.setBiansuxiang(fenlanObject.getString("biansuxiang"));
					fenlanvo.setNo_sale_all(fenlanObject.getInt("no_sale_all"));
					fenlanvo.setTitle(fenlanObject.getString("title"));
					viewDataList.add(fenlanvo);
					
					// A header reaches the on-sale list only when no_sale_all is 0; for example, a
					// group with no_sale_all 1 and two models with sale_on 0 appears only in the
					// full list.
					if(fenlanvo.getNo_sale_all()==0){
						saleViewDataList.add(fenlanvo);
					}
					Log.e("", fenlanvo.getTitle());
					
					JSONArray prdArray = fenlanObject.getJSONArray("list");
					for(int j=0,sj=prdArray.length();j<sj;j++){
						JSONObject prdObject = prdArray.getJSONObject(j);
						duibi_prd_VO vo = new duibi_prd_VO();
						vo.setFenlan(false);
						// Model rows copy the group's pailiang and biansuxiang values.
						vo.setPailiang(fenlanvo.getPailiang());
						vo.setBiansuxiang(fenlanvo.getBiansuxiang());
						vo.setId(prdObject.getString("id"));
						vo.setName(prdObject.getString("name"));
						vo.setMsrp(prdObject.getString("msrp"));
						vo.setSale_on(prdObject.getInt("sale_on"));
						vo.setSellprice(prdObject.getString("sellprice"));
						Log.e("", vo.getName());
						// skip cars already saved for comparison
						boolean save = false;
						if(saveArray!=null){
							for(int j2=0,sj2=saveArray.length();j2<sj2;j2++){
								JSONObject saveObject = saveArray.getJSONObject(j2);
								if(vo.getId().equals(saveObject.getString("id"))){
									save = true;
								}
							}
						}
						if(!save){
							viewDataList.add(vo);
							if(vo.getSale_on()==1){
								saleViewDataList.add(vo);
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			loadLayout.setVisibility(View.GONE);
			// Only the on-sale adapter is notified, since it is always the one shown after a
			// reload; allAdapter is notified when the button switches to it.
			saleAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
