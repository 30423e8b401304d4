/*
 * Places a map marker for each entry in the static viewDataList and shows a bubble with the tapped
 * entry's name and price. Callers must fill viewDataList before the activity starts, because
 * onCreate reads it at once. addPoint drops entries without coordinates so that overlay item
 * indices match list indices, which the tap handler relies on. The map manager is started before
 * the layout with the MapView is set, and it is stopped, restarted and destroyed along the
 * activity lifecycle. The bubble view is added once and hidden, moved onto a marker on each tap,
 * and hidden again on other taps or flings.
 */
package com.meldebex.reserve.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.meldebex.reserve.VO.seller_VO;

import java.util.List;

public class map_seller_all extends Activity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{

	BMapManager mBMapMan = null;
    MapView mMapView = null;
    View popView;
    /**
     * Static list shared with the launching code and holding seller_VO entries; addPoint removes
     * entries from it in place.
     */
    public static List<Object> viewDataList;
    ImageView backImageView, rightImageView;
	TextView titleTextView, nameTextView, priceTextView;
    private GestureDetector mGestureDetector;
    private LayoutInflater inflater;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs inside initMap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initMap();
		initView();
	}
	
	private void initMap() {
		mBMapMan = new BMapManager(this);
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
        mBMapMan.start();

        this.setContentView(R.layout.map);
        mGestureDetector = new GestureDetector(this);
        mMapView = (MapView)findViewById(R.id.bmapsView);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setOnTouchListener(this);
        mMapView.setLongClickable(true);
        mGestureDetector.setIsLongpressEnabled(true);
        mMapView.getOverlays().clear();
        addPoint();
	}

	void addPoint() {
		 MapController mMapController = mMapView.getController(); 
		 Drawable mark= getResources().getDrawable(R.drawable.point_red);  
		  OverlayTest itemOverlay = new OverlayTest(mark, mMapView);	// 用给定的 drawable 创建一个 ItemizedOverlay 
		  mMapView.getOverlays().add(itemOverlay);
		  
		  for (int i = 0; i < viewDataList.size(); i++) {	//循环添加地图图标
			seller_VO vo = (seller_VO) viewDataList.get(i);
			// An entry with a zero latitude or longitude is removed. The i-- makes the next
			// element, now shifted into slot i, get checked. For [A, B with lat 0, C], B is
			// removed at i=1, and the loop then checks C at i=1.
			if (vo.getLat() == 0. || vo.getLon() == 0.) {	//如果经度或纬度为0
				viewDataList.remove(i--);	//从集合中删除，下一个移到了这个位置
				continue;
			}
			// Degrees are scaled to integer micro-degrees; for example, 39.915 becomes 39915000.
			GeoPoint point = new GeoPoint((int)(vo.getLat() * 1E6), (int)(vo.getLon() * 1E6)); 
			// The center is reset for every valid entry, so the map ends up centered on the last
			// one, at zoom 12.
			mMapController.setCenter(point); 
			mMapController.setZoom(12); 
			OverlayItem item1 = new OverlayItem(point, "item1", "item1"); 
			item1.setMarker(mark); 
			itemOverlay.addItem(item1);
		}
	}
	
	private void initView() {
		backImageView = (ImageView)findViewById(R.id.title_left_ImageView);			//返回按钮
		rightImageView = (ImageView)findViewById(R.id.title_right_ImageView);		//右边按钮
		titleTextView = (TextView)findViewById(R.id.title_textView);				//标题
		inflater = LayoutInflater.from(this);
        popView=inflater.inflate(R.layout.map_seller_price, null);			//自定义的气泡
        nameTextView =(TextView)popView.findViewById(R.id.map_seller_price_name_textView);
        priceTextView =(TextView)popView.findViewById(R.id.map_seller_price_price_textView);
        
        // Added without a geo point and hidden at once; onTap later gives it a position.
        mMapView.addView(popView,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
        popView.setVisibility(View.GONE);
		titleTextView.setText("经销商地图");
		rightImageView.setVisibility(View.INVISIBLE);
		
		backImageView.setOnClickListener(this);
	}
	

	public void setLongPressdEnable(boolean mode) {
        mGestureDetector.setIsLongpressEnabled(mode);

    }

	@Override
	public void onClick(View view) {
		int vID = view.getId();
		if (vID == backImageView.getId()) {	//返回按钮
			onBackPressed();
		}
	}
	
	 
	@Override  
    protected void onDestroy(){  
        mMapView.destroy();  
        if(mBMapMan!=null){  
            mBMapMan.destroy();  
            mBMapMan=null;  
        }  
        super.onDestroy();  
    }  
      
    /**
     * The manager is stopped while paused and started again in onResume.
     */
    @Override  
    protected void onPause(){  
        mMapView.onPause();  
        if(mBMapMan!=null){  
            mBMapMan.stop();  
        }  
        super.onPause();
        StatService.onPause(this);  
    }  
      
    @Override  
    protected void onResume(){  
        mMapView.onResume();  
        if(mBMapMan!=null){  
            mBMapMan.start();  
        }  
        super.onResume();  
        StatService.onResume(this);  
    }  
      
    @Override  
    protected void onSaveInstanceState(Bundle outState){  
        mMapView.onSaveInstanceState(outState);  
        if(mBMapMan!=null){  
            mBMapMan.start();  
        }  
        super.onSaveInstanceState(outState);  
    }  
      
    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState){  
        mMapView.onRestoreInstanceState(savedInstanceState);  
        if(mBMapMan!=null){  
            mBMapMan.start();  
        }  
        super.onRestoreInstanceState(savedInstanceState);  
    }  
    
    /** 
	 * 图片覆盖，须要继承ItemizedOverlay使用 
	 */  
	class OverlayTest extends ItemizedOverlay<OverlayItem> {  
		public OverlayTest(Drawable mark, MapView mapView) {  
			super(mark, mapView);  
		}  
		
		/**
		 * i is the item's index in the overlay, which equals its index in viewDataList because
		 * addPoint removed the skipped entries.
		 */
		protected boolean onTap(int i){ 
			
			Log.e("", "............." + i);
			
			seller_VO vo = (seller_VO) viewDataList.get(i);
			
			GeoPoint p = new GeoPoint((int)(vo.getLat() * 1E6), (int)(vo.getLon() * 1E6));
			
			nameTextView.setText(vo.getSellername());
			priceTextView.setText("报价：" + vo.getPrice());
			
			// Anchors the bubble's bottom center at the entry's point, shifted 80 pixels up so it
			// sits above the marker.
			mMapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
					MapView.LayoutParams.WRAP_CONTENT, p, 0, -80, MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.VISIBLE);
			return true;
		} 
		
		/**
		 * A tap handled here hides the bubble and returns false, so the tap is not consumed.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView){
			super.onTap(pt, mapView);
			popView.setVisibility(View.GONE);
			return false;
		}
	}  

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Map touches feed the gesture detector, so a fling can hide the bubble.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returns false so the fling is not consumed.
		popView.setVisibility(View.GONE);
        return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
    
}
