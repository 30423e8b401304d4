/*
 * Shows a paged grid of picture thumbnails, loading list pages from the server and downloading
 * small images only for the rows on screen. pic_list_Thread appends parsed items to viewDataList
 * and refreshes the adapter. Scroll callbacks call startDownImg, which queues visible indexes in
 * downDataCache and starts DownimageThread tasks; each finished task starts the next pending
 * index, and clearimageThread drops thumbnails outside the visible range. Tapping an item copies
 * the item, list and paging state into pic_big's static fields before that activity starts, so
 * they must be set first.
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
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class pic4_gridView extends Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

	GridView gridView;
	pic_list_Adapter adapter;
	MyProgressDialog pd;
	
	/**
	 * Page number sent to the server. It is incremented before a load and decremented again in
	 * pic_list_Thread when parsing fails, so a failed page is requested again next time.
	 */
	int page=1;
	int pageSize=21;
	int type=4;
	
	/**
	 * Synchronized because background tasks read and replace elements while the UI thread appends
	 * pages; the adapter is built on this same list, so changes show after notifyDataSetChanged.
	 */
	List<Object> viewDataList=Collections.synchronizedList(new ArrayList<Object>());
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic_gridview);
		
		initView();
		
		// The dialog is dismissed in pic_list_Thread.onPostExecute whether the page parsed or not.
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
	
	private void initView(){
		
		gridView=(GridView)findViewById(R.id.pic_gridView);
		
		pd=MyProgressDialog.createDialog(this);
		
		adapter=new pic_list_Adapter(this, viewDataList,1);
		
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions index viewDataList directly, so adapter order must match list order.
		pic_VO ov=(pic_VO)viewDataList.get(position);
		pic_big.ov=ov;
		pic_big.num=position;
		// The list is copied but the pic_VO objects are shared, so pages pic_big appends do not
		// appear here, while bitmaps it sets on existing items do.
		pic_big.viewDataList=new ArrayList<Object>(viewDataList);
		pic_big.page=this.page;
		pic_big.pageSize=pageSize;
		pic_big.type=type;
		startActivity(new Intent(pic4_gridView.this,pic_big.class));
	}
	
	/**
	 * Makes onScroll start downloads once, the first time the grid reports items with the top row
	 * visible, which is when the first page has been laid out.
	 */
	boolean firstdown;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(firstVisibleItem==0){
        	if(!firstdown){
        		if(totalItemCount>0){
        			firstdown=true;
        			startDownImg();
        		}
        	}
        }
	}
	
	/**
	 * These two remember the last item's position and screen Y from the previous idle at the
	 * bottom, giving a two-step gesture: the first stop shows a hint and the second stop at the
	 * same place loads a page.
	 */
	private int getLastVisiblePosition=0;
	private int lastVisiblePositionY=0;
	boolean maxPage;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Every stop of scrolling fetches thumbnails for what is now on screen.
			startDownImg();
		}
		
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    View v = view.getChildAt(view.getChildCount() - 1);
                    int[] location = new int[2]; 
                    v.getLocationOnScreen(location);

                    int y = location[1];
                    // Example: with 21 items, the first idle at the bottom sees (20, y=800)
                    // against the stored (0, 0), shows the hint and stores them; the next idle
                    // with (20, 800) requests page 2. If only one of the two values differs,
                    // neither branch runs and the stored values are reset below.
                    if (view.getLastVisiblePosition() != getLastVisiblePosition
                                    && lastVisiblePositionY != y) {// 第一次拖至底部
                            if(!maxPage){
                                Toast.makeText(view.getContext(), "再次拖动，加载更多",
                                                Toast.LENGTH_SHORT).show();
                            }
                            getLastVisiblePosition = view.getLastVisiblePosition();
                            lastVisiblePositionY = y;
                            return;
                    } else if (view.getLastVisiblePosition() == getLastVisiblePosition
                                    && lastVisiblePositionY == y) {// 第二次拖至底部
                            if(!maxPage){
                                    // maxPage is set by pic_list_Thread when a page returns fewer
                                    // than pageSize items.
                                    page++;
                                    new pic_list_Thread().execute("");
                                    pd.show();
                            }
                    }
            }
            // Reached whenever the first branch did not return, including after a page load, so
            // the next arrival at the bottom starts the two-step sequence over.
            getLastVisiblePosition = 0;
            lastVisiblePositionY = 0;
	}

	}
	/**
	 * Indexes of thumbnails waiting for or running a download.
	 */
	List<Integer> downDataCache=Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Each visible index with no bitmap and no running download is queued, but a task starts only
	 * while fewer than 15 are queued after adding; the rest wait for DownimageThread.onPostExecute
	 * to start them one at a time.
	 */
	private void startDownImg(){
		for(int i=gridView.getFirstVisiblePosition(); i<=gridView.getLastVisiblePosition() ; i++){
    		pic_VO ov=(pic_VO)viewDataList.get(i);
    		if(!ov.getInDown()){
    			if(ov.getSmallImg()==null){
    				downDataCache.add(i);
	        		if(downDataCache.size()<15){
	        			ov.setInDown(true);
	        			viewDataList.set(i, ov);
	    	        	new DownimageThread().execute(i);
	        		}
    			}
    		}
        }
		new clearimageThread().execute("");
	}
	
	
	/**
	 * Removes the finished index and every queued index now off screen. After a removal, continue
	 * advances k and the next pass steps it back, so the element that shifted into slot k is still
	 * checked: queue [3,5,9] with down=3 becomes [5,9] and 5 is examined next.
	 */
	void setDownList(int down){
		try {
			boolean removew=false;
    		synchronized (downDataCache) {
    			for(int k=0; k<downDataCache.size();k++){
    				if(removew==true){
    					removew=false ;
    					k--;
    				}
    				int list=downDataCache.get(k);
    				if(list==down){
    					removew=true;
    					downDataCache.remove(k);
    					continue;
    				}
        			// Off-screen indexes are dropped rather than downloaded; startDownImg queues
        			// them again when they scroll back into view.
        			if(list<gridView.getFirstVisiblePosition() || list>gridView.getLastVisiblePosition()){
    					// 超出此屏幕的 默认下载完成
        					removew=true;
        					downDataCache.remove(k);
    					continue;
        			}
    			}
    		}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The grid only has children for visible rows, so the child index is the item index minus the
	 * first visible position: item 25 with first visible 21 is child 4.
	 */
	private void updateView(int itemIndex,Bitmap bitmap){
        try {
            int visiblePosition = gridView.getFirstVisiblePosition();
            ImageView icon = (ImageView) gridView.getChildAt(itemIndex - visiblePosition).findViewById(R.id.pic_gridview_item_imageView);
            icon.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

	
	/**
	 * 图片下载线程
	 */
    private class DownimageThread extends AsyncTask<Integer, Object, Integer> {
     
        /**
         * Kept so onPostExecute can dequeue this index even when the result is -1.
         */
        private int down;

        @Override
        protected Integer doInBackground(Integer... params) {
        	down=params[0];
        	pic_VO ov;
            try {
            	 ov=(pic_VO)viewDataList.get(params[0]);
                 //下载图片 
                 String imgurl=ov.getSmall();
                 // Another task already loaded it, so the flag is cleared and -1 skips the view
                 // update.
                 if(ov.getSmallImg()!=null){
                	 ov.setInDown(false);
          			 viewDataList.set(params[0], ov);
                	 return -1;
                 }
                 Bitmap bitmap=new public_http().getBitmap(imgurl,pic4_gridView.this);
                 
                 ov.setSmallImg(bitmap);
                 ov.setInDown(false);
       			 viewDataList.set(params[0], ov);
                 return params[0];
            } catch (Exception e) {
            	// Clearing the flag on failure lets startDownImg try this item again later.
            	try {
            		 ov=(pic_VO)viewDataList.get(params[0]);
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
        	// Dequeued first so the loop below only sees indexes still pending.
        	setDownList(down);
        	try {
        		if(result>=0){
    				if(result >= gridView.getFirstVisiblePosition() && result <= gridView.getLastVisiblePosition() ){
               		 	pic_VO ov=(pic_VO)viewDataList.get(result);
                		updateView(result,ov.getSmallImg());
               	 	}
        		}
        	} catch (Exception e) {
        	}finally{
           	 	// Each finished task starts at most one new task, for the first queued item
           	 	// neither downloading nor loaded, which keeps the number of running downloads from
           	 	// growing.
           	 	try {
        			synchronized (downDataCache) {
        				for(int k=0; k<downDataCache.size();k++){
        					int num=downDataCache.get(k);
        					pic_VO ov=(pic_VO)viewDataList.get(num);
        					if(!ov.getInDown()){
        						if(ov.getSmallImg()==null){
            						ov.setInDown(true);
                       		 		viewDataList.set(num, ov);
                       		 		new DownimageThread().execute(num);
                       		 		return;
        						}
        					}
        				}
        			}
				} catch (Exception e) {
				}
        	}
        	super.onPostExecute(result);
        }
    }
    
    private class clearimageThread extends AsyncTask<String, Object, String> {
    	
        private int first, last;

        @Override
        protected void onPreExecute() {
        	// Grid positions are read here on the UI thread, before doInBackground runs.
        	first=gridView.getFirstVisiblePosition();
        	last=gridView.getLastVisiblePosition();
        }

        @Override
        protected String doInBackground(String... arg) {
        	try {
				for(int i=0;i<viewDataList.size();i++){
					if(i<first || i>last){
						pic_VO ov=(pic_VO)viewDataList.get(i);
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
    
    private class pic_list_Thread extends AsyncTask<String, Object, String> {
    	
        @Override
        protected String doInBackground(String... arg) {
            String result=null;
            try {
            	StringBuffer path=new StringBuffer();
            	// URL is PIC_LIST plus the cid of pic_gridview_bottom.series_VO, type, page and
            	// pageSize, with spaces encoded as %20.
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
        		// Expects an object whose "data" holds a "list" array of items with "pic_small"
        		// and "pic_large".
        		JSONObject json=new JSONObject(result);
        		
        		JSONObject data= json.getJSONObject("data"); 
        		
        		JSONArray listArray= data.getJSONArray("list"); 
        		
        		for(int i=0 ; i<listArray.length() ; i++ ){
        			
        			JSONObject object=listArray.getJSONObject(i);
        			
        			pic_VO vo=new pic_VO();
        			vo.setSmall(object.getString("pic_small"));
        			vo.setLarge(object.getString("pic_large"));
  
        			// New items go after the existing ones, so positions of earlier pages stay the
        			// same.
        			viewDataList.add(vo);
        		}
        		maxPage=listArray.length()<pageSize; // 不满一页即最后一页
        	} catch (Exception e) {
        		page--; // 加载失败，下次仍请求这一页
        		e.printStackTrace();
        	}
        	
        	pd.dismiss();
        	adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

}
