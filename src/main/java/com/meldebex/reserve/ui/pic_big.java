/*
 * Full-screen gallery of large pictures, fed by static fields that pic4_gridView sets before
 * starting it. onItemSelected records the current item, updates the "n/total" title, downloads
 * large images for the current and next item, and requests the next page when within two items of
 * the end. DownIconImageThread records in bigLoc up to two indexes whose large bitmaps it
 * downloaded and clears the oldest when a third arrives. The save button writes the current item's
 * large bitmap as a JPEG to external storage and asks the media scanner to index it.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.pic_VO;
import com.meldebex.reserve.adapter.pic_gallery_list_Adapter;
import com.meldebex.reserve.data.public_http;
import com.meldebex.reserve.myView.MyGallery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pic_big extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{

	public static Context formContext=null;
	MyGallery gallery;
	pic_gallery_list_Adapter adapter;
	
	ImageView backImageView;
	ImageView saveImageView;
	TextView numTextView;
	RelativeLayout topLayout;
	
	/**
	 * Recomputed in viewinit and onConfigurationChanged.
	 */
	public static int screenWidth,screenHeight;
	
	/**
	 * Set by pic4_gridView.onItemClick; page and pageSize continue that screen's paging.
	 */
	public static List<Object> viewDataList=new ArrayList<Object>();
	public static int num;
	public static pic_VO ov;
	public static int page;
	public static int pageSize;
	public static int type;
	/**
	 * Blocks overlapping page requests; cleared in pic_list_Thread.onPostExecute whether or not
	 * the page parsed.
	 */
	boolean loading;// 正在加载下一页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.pic_big);
		viewinit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void viewinit(){
		screenWidth =  getWindow().getWindowManager().getDefaultDisplay().getWidth(); 
		screenHeight =  getWindow().getWindowManager().getDefaultDisplay().getHeight(); 
		backImageView=(ImageView)findViewById(R.id.title_left_ImageView);
		saveImageView=(ImageView)findViewById(R.id.title_right_ImageView);
		topLayout=(RelativeLayout)findViewById(R.id.title_top_layout);
		numTextView=(TextView)findViewById(R.id.title_textView);
		gallery=(MyGallery)findViewById(R.id.pic_big_gallery);
		saveImageView.setImageResource(R.drawable.pic_big_download);
		adapter=new pic_gallery_list_Adapter(this, viewDataList,1);

		gallery.setAdapter(adapter);
		
		initlistener();
	}
	
	private void initlistener(){
		backImageView.setOnClickListener(this);
		saveImageView.setOnClickListener(this);
		
		//快速滑动设置为就滚动，停止滚动了才显示
		gallery.setCallbackDuringFling(false);
		//获取滑动中图片的索引，添加监听
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		if(id==backImageView.getId()){
			onBackPressed();
		}else if(id==saveImageView.getId()){
			// ov is the item last selected, so only a downloaded large image can be saved.
			if(ov.getLargeImg()!=null){
				// Names are timestamps to the second, so two saves within one second use the same
				// file name.
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss ");   
				Date   curDate   =   new Date(System.currentTimeMillis());//获取当前时间              
				String   str   =   formatter.format(curDate); 
				try {
					saveMyBitmap(str);
				} catch (IOException e) {
					Toast.makeText(this, "图片保存失败", 3000).show();
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this, "正在下载大图", 3000).show();
			}
		}
	}
	
	int [] bigLoc=new int [2];
	@Override
	protected void onResume() {
		// Restores the gallery to the tapped or last selected item, and resets bigLoc to -1 so
		// earlier downloads are no longer tracked for eviction.
		gallery.setSelection(num);
		for(int i=0; i<bigLoc.length;i++){
			bigLoc[i]=-1;
		}
		super.onResume();
		StatService.onResume(this);
	}

	/** 
     * 保存方法 
     */  
	public  void saveMyBitmap(String bitName) throws IOException {   

		// Only runs with mounted external storage; otherwise a toast is shown and nothing is
		// written.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file= new File(sdCardDir.getPath()+"/Meldebex");
			if(!file.exists()) {
				file.mkdirs();	
			}

			File saveFile = new File(file, bitName+".jpg");
			FileOutputStream outStream = new FileOutputStream(saveFile);
			// The bitmap is re-encoded through Bitmap2Bytes at JPEG quality 100 rather than
			// writing the downloaded bytes.
			byte [] bitmapByte= Bitmap2Bytes(ov.getLargeImg());
			outStream.write(bitmapByte);
			outStream.close(); 
			Toast.makeText(this, "图片保存于"+file.getPath(), 3000).show();
			//以下代码执行之后，再打开系统相册就可以看到该图片
			MediaScannerConnection.scanFile(this, new String[]{saveFile.toString()}, new String[]{"image/jpeg"}, null);
			
		}else{
			Toast.makeText(this, "没有SD卡", 2000).show();
		}
		
	}  
	
	/**
	 * Same as saveMyBitmap but writes the given bitmap to another folder, with no toast, no media
	 * scan and no effect when storage is not mounted.
	 */
	public void saveCacheBitmap(String bitName ,Bitmap bitmap) throws IOException {   

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file= new File(sdCardDir.getPath()+"/meldebex2.0");
			if(!file.exists()) {
				file.mkdirs();	
			}
			File saveFile = new File(file, bitName+".jpg");
			FileOutputStream outStream = new FileOutputStream(saveFile);
			byte [] bitmapByte= Bitmap2Bytes(bitmap);
			outStream.write(bitmapByte);
			outStream.close(); 
		}
	}  
	
    public static byte[] Bitmap2Bytes(Bitmap bm) { 
           ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
           // Returns null when compression fails.
           if (bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)) { 
            return baos.toByteArray(); 
           } else { 
            return null; 
           } 
    } 
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// With 21 items, selecting position 19 or 20 triggers the request for the next page.
		if(position>=viewDataList.size()-2 && !loading){
			loading=true;
			page++;
			new pic_list_Thread().execute("");
		}
		// num and the static ov track the current item for save and for onResume.
		num=position;
		pic_VO ov=(pic_VO)viewDataList.get(position);
		pic_big.ov=ov;
		// 1-based counter; the total includes appended pages only after the next selection.
		numTextView.setText((position+1)+"/"+viewDataList.size());
		startDownImg(position);
	}
    
    void startDownImg(int num){
		try {
			int len=viewDataList.size();
		
			pic_VO ov=(pic_VO)viewDataList.get(num);
    		if(!ov.getInDown()){
    			if(ov.getLargeImg()==null){
    				ov.setInDown(true);
          			 viewDataList.set(num, ov);
    	        	new DownIconImageThread().execute(num);
        		}
    		}
			
			// Ensures a next item exists: with 21 items and num 20, len-num is 1 and only the
			// current image loads.
			if(len-num>1){
				pic_VO ov1=(pic_VO)viewDataList.get(num+1);
	    		if(!ov1.getInDown()){
	    			if(ov1.getLargeImg()==null){
	    				ov1.setInDown(true);
	          			 viewDataList.set(num+1, ov1);
	    	        	new DownIconImageThread().execute(num+1);
	        		}
	    		}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(topLayout.getVisibility()==View.VISIBLE){
			topLayout.setVisibility(View.GONE);
		}else{
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		screenWidth =  getWindow().getWindowManager().getDefaultDisplay().getWidth(); 
		screenHeight =  getWindow().getWindowManager().getDefaultDisplay().getHeight(); 
		adapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
	}
	
	
	/*图片下载*/
	private class DownIconImageThread extends AsyncTask<Integer, Object, Integer> {
	    
        @Override
        protected Integer doInBackground(Integer... params) {
        	try {
        		 pic_VO ov=(pic_VO)viewDataList.get(params[0]);
        		 String imgurl=ov.getLarge();
        		 if(ov.getLargeImg()==null){
                     // The "big" argument selects the large-image download in
                     // public_http.getBitmap.
                     Bitmap bitmap=new public_http().getBitmap(imgurl,pic_big.this,"big");
                     
                     ov.setLargeImg(bitmap);
                     ov.setInDown(false);
           			 viewDataList.set(params[0], ov);
           			 
           			 // An index already recorded in bigLoc is not added twice.
           			 boolean have=false;
           			 for(int i=0; i<bigLoc.length;i++){
           				 if(bigLoc[i]==params[0]){
           					 have=true;
           				 }
           			 }
           			 
           			 if(!have){
               			// When both slots are taken, the oldest large bitmap is cleared and the
               			// rest shift left: bigLoc [4,5] plus item 6 clears item 4 and becomes
               			// [5,6].
               			boolean full=true;
        				 for(int i=0; i<bigLoc.length;i++){
        					 if(bigLoc[i]==-1){
        						 bigLoc[i]=params[0];
        						 full=false;
        						 break;
        					 }
        				 }
        				 if(full){
        					 pic_VO ovBig=(pic_VO)viewDataList.get(bigLoc[0]);
        					 ovBig.setLargeImg(null);
        					 for(int i=1; i<bigLoc.length;i++){
        						 bigLoc[i-1]=bigLoc[i];
        					 }
        					 bigLoc[bigLoc.length-1]=params[0];
        				 }
           			 }
                     return params[0];
        		 }else{
        			 ov.setInDown(false);
           			 viewDataList.set(params[0], ov);
        		 }
            } catch (Exception e) {
            	// Clearing the flag lets a later selection retry this item.
            	try {
            		pic_VO ov=(pic_VO)viewDataList.get(params[0]);
           			 ov.setInDown(false);
            			 viewDataList.set(params[0], ov);
				} catch (Exception e1) {
				}
            	e.printStackTrace();
            	
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
    		if(result>=0){
	        	// Refreshes only while the loaded item is on screen; off-screen items show it when
	        	// scrolled in.
	        	if(result >= gallery.getFirstVisiblePosition() && result <= gallery.getLastVisiblePosition() ){
	        		adapter.notifyDataSetChanged();
	        		
	        	}
	       }
        	super.onPostExecute(result);
        }
    }
    
    private class pic_list_Thread extends AsyncTask<String, Object, String> {
    	
        @Override
        protected String doInBackground(String... arg) {
            String result=null;
            try {
            	StringBuffer path=new StringBuffer();
            	// Same request as the grid, using the shared page counter.
            	path.append(public_http.PIC_LIST).append("&cid=").append(pic_gridview_bottom.series_VO.getCid()).append("&typeid=")
            	.append(type).append("&page=").append(page).append("&pagesize=").append(pageSize);
            	String pathUrl=path.toString().replaceAll(" ","%20"); 
            	
            	String name=public_http.MELDEBEX_USERNAME;
            	String password=public_http.MELDEBEX_PASSWORD;
            	Hashtable<String,String> map=null;
            	
            	result=new public_http().commHTTPPostBlock(pathUrl,name,password,map);
            	  
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	try {
        		JSONObject json=new JSONObject(result);
        		
        		JSONObject data= json.getJSONObject("data"); 
        		
        		JSONArray listArray= data.getJSONArray("list"); 
        		
        		for(int i=0 ; i<listArray.length() ; i++ ){
        			
        			JSONObject object=listArray.getJSONObject(i);
        			
        			pic_VO vo=new pic_VO();
        			vo.setSmall(object.getString("pic_small"));
        			vo.setLarge(object.getString("pic_large"));
  
        			viewDataList.add(vo);
        			Log.e("", i+"");
        		}
        	} catch (Exception e) {
        		page--; // 加载失败，下次仍请求这一页
        		e.printStackTrace();
        	}
        	// Cleared after success or failure, so a later selection near the end can request
        	// again; on failure page was decremented, so the same page is retried.
        	loading=false;
        	adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
