/*
 * Shows a list of price types and lets the user pick one for the condition object kept by
 * publicData. An AsyncTask reads a name array and an up/down int array from resources in step and
 * publishes one value object per index. onProgressUpdate, on the UI thread, appends each object to
 * the list the adapter draws from. Tapping a row writes its one-based position and name into the
 * condition object, saves it, then leaves through the same path as the back key.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.jiangjia_tiaojian_VO;
import com.meldebex.reserve.VO.jiangjia_type_VO;
import com.meldebex.reserve.adapter.jiangjia_type_Adapter;
import com.meldebex.reserve.data.publicData;

import java.util.ArrayList;
import java.util.List;

public class jiangjia_type extends Activity implements AdapterView.OnItemClickListener{
	private List<Object> viewDataList = new ArrayList<Object>();
	ListView listView ;
	jiangjia_type_Adapter adapter;
	publicData pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiangjia_type);
		initView();
	}
	
	private void initView() {
		listView = (ListView)findViewById(R.id.jiangjia_type_listView);
		adapter = new jiangjia_type_Adapter(this, viewDataList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pd = new publicData();
		
		getDataThread dt = new getDataThread();
		dt.execute("");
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

    @Override
    public void onBackPressed() {
    	// Back navigation goes through jiangjia.backView rather than finish(), so a row tap and
    	// the back key leave the screen the same way.
    	jiangjia.backView(this, jiangjia.jiangjia_resultID);
    }

	private class getDataThread extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			try {
				String[] typeNames = getResources().getStringArray(R.array.jiangjia_type);	//价格类型名称数组
				int[] typeUpDowns = getResources().getIntArray(R.array.jiangjia_type_upDown);	//价格类型升降数组
				// The loop is bounded by the up/down array. If the name array is shorter, the
				// index exception is caught below and only the rows already published stay listed.
				for (int i = 0; i < typeUpDowns.length; i++) {	//设置数据
					jiangjia_type_VO vo = new jiangjia_type_VO();
					vo.setName(typeNames[i]);
					vo.setUpDown(typeUpDowns[i]);
					publishProgress(vo);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			// This runs on the UI thread, so changing the list here and notifying keeps it in step
			// with the adapter.
			viewDataList.add(values[0]);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(String result) {
			adapter.notifyDataSetChanged();
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		jiangjia_type_VO vo = (jiangjia_type_VO) viewDataList.get(position);
		jiangjia_tiaojian_VO tiaojian_VO = pd.getJiangJia(this);	//获取降价条件对象
		// The sort ID is the one-based row position as a string; for example, the first row stores
		// "1".
		tiaojian_VO.setSort(position + 1 + "");	//设置类型ID
		tiaojian_VO.setSort_name(vo.getName());	//设置类型
		pd.setJiangJia(this, tiaojian_VO);
		onBackPressed();	//返回
	}
}
