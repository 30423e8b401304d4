/*
 * Lets the user pick car filter conditions from four categories and collects the chosen items into
 * a row of removable chip buttons. Each category is a three-column grid page inside a ViewFlipper.
 * A chain of AsyncTasks builds the pages one at a time in index order 0 to 3. Because of that
 * order, a grid's view id, its flipper position and its category agree, and onItemClick,
 * setSelectType and showChild all rely on this. Tapping a grid cell toggles the item's select flag
 * and addSelect rebuilds the chip row. Tapping a chip clears the flag and delSelect refreshes that
 * category's grid, while tab buttons and horizontal flings switch pages.
 */
package com.meldebex.reserve.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.meldebex.reserve.VO.select_car_gridView_VO;
import com.meldebex.reserve.adapter.select_car_gridview_Adapter;
import com.meldebex.reserve.data.publicData;
import com.meldebex.reserve.myView.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class select_car_condition extends Activity implements OnGestureListener, OnTouchListener ,OnClickListener,OnItemClickListener
{
	private ViewFlipper flipper;
	LinearLayout selectLayout;
	HorizontalScrollView scrollView;
	Button priceButton;
	Button levelButton;
	Button gbButton;
	Button plButton;
	Button sendButton;
	
	/**
	 * Backing list for the price grid; items are created in resource order, so each item's id
	 * equals its position here, which delSelect relies on.
	 */
	List<Object> priceViewDataList = new ArrayList<Object>();
	select_car_gridview_Adapter priceAdapter;
	
	List<Object> levelViewDataList = new ArrayList<Object>();
	select_car_gridview_Adapter levelAdapter;
	
	List<Object> gbViewDataList = new ArrayList<Object>();
	select_car_gridview_Adapter gbAdapter;
	
	List<Object> plViewDataList = new ArrayList<Object>();
	select_car_gridview_Adapter plAdapter;
	
	/**
	 * Currently chosen items across all categories, holding the same object instances as the
	 * category lists, so a flag changed through either list is seen by both; the chip for entry i
	 * gets view id i.
	 */
	List<Object> selectViewDataList = new ArrayList<Object>();
	
	/**
	 * Scratch array overwritten by each setXData call and only read inside the loop that just
	 * filled it.
	 */
	String[] typeArray;
	
	/**
	 * Shared by the activity and all four grids so a fling anywhere on the screen can switch
	 * pages.
	 */
	private GestureDetector detector;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_car_condition);
		this.initView();
	}

	private void initView() 
	{
		detector = new GestureDetector(this);
		flipper=(ViewFlipper) findViewById(R.id.ViewFlipper1);
		priceButton=(Button) findViewById(R.id.select_car_condition_price_button);
		levelButton=(Button) findViewById(R.id.select_car_condition_level_button);
		plButton=(Button) findViewById(R.id.select_car_condition_pl_button);
		gbButton=(Button) findViewById(R.id.select_car_condition_gb_button);
		sendButton=(Button) findViewById(R.id.select_car_condition_send);
		selectLayout=(LinearLayout) findViewById(R.id.select_car_condition_select_layout);
		scrollView=(HorizontalScrollView) findViewById(R.id.select_car_condition_select_horizontalScrollView);
		// Starts the chain with page 0; each finished task starts the next, so pages are built
		// strictly one after another.
		new addDataThread().execute(new Integer[]{0}) ;
		priceButton.setOnClickListener(this);
		levelButton.setOnClickListener(this);
		plButton.setOnClickListener(this);
		gbButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest: at density 1.5, 5 dp gives 5*1.5+0.5 = 8.0, so
	 * 8; at density 2.0 it gives 10.5, cast down to 10.
	 */
	int dip2px(float dpValue) 
	{
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Builds the grid page for category i (0 price, 1 level, 2 gb, 3 pl), fills its list and binds
	 * its adapter; an i outside 0 to 3 gives a grid with no adapter.
	 */
	@SuppressLint("ResourceAsColor")
	private View getAddView(int i) 
	{
		MyGridView gridView = new MyGridView(this);
		gridView.setGravity(Gravity.CENTER);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(dip2px(5));
		gridView.setHorizontalSpacing(dip2px(5));
		switch(i)
		{
		case 0:
			priceAdapter= new select_car_gridview_Adapter(this, priceViewDataList,1);
			gridView.setAdapter(priceAdapter);
			setPriceData();
			priceAdapter.notifyDataSetChanged();
			break;
		case 1:
			levelAdapter= new select_car_gridview_Adapter(this, levelViewDataList,1);
			gridView.setAdapter(levelAdapter);
			setLevelData();
			levelAdapter.notifyDataSetChanged();
			break;
		case 2:
			gbAdapter= new select_car_gridview_Adapter(this, gbViewDataList,1);
			gridView.setAdapter(gbAdapter);
			setGbData();
			gbAdapter.notifyDataSetChanged();
			break;
		case 3:
			plAdapter= new select_car_gridview_Adapter(this, plViewDataList,1);
			gridView.setAdapter(plAdapter);
			setPlData();
			plAdapter.notifyDataSetChanged();
			break;
		}
		// The id is the category index: onItemClick switches on it and onPostExecute uses it to
		// choose the next page to build.
		gridView.setId(i);
		// Forwarding the grid's touches to the shared detector lets a fling over the grid flip
		// pages.
		gridView.setOnTouchListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setGestureDetector(detector);
		return gridView;
	}
	private class addDataThread extends AsyncTask<Integer, Object, View>
	{

		@Override
		protected View doInBackground(Integer... params)
		{
			View childView= getAddView(params[0]) ;
			return childView;
		}
		@Override
		protected void onPostExecute(View result)
		{
			flipper.addView(result);
			// Stops after id 3, so four pages are added in order 0, 1, 2, 3, which makes flipper
			// position equal grid id.
			if(result.getId()<3)
			{
				new addDataThread().execute(new Integer[]{result.getId()+1});
			}
		}
	}
	/**
	 * Clears first so a rebuild doesn't duplicate items; each item gets the category type and its
	 * array index as id, later used by delSelect as its list position.
	 */
	private void setPriceData()
	{
		priceViewDataList.clear();
		typeArray=getResources().getStringArray(R.array.price);
		for(int j=0;j<typeArray.length;j++)
		{
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[j]);
			VO.setType(publicData.TYPE_ID_PRICE);
			VO.setId(j);
			priceViewDataList.add(VO);
		}
	}
	/**
	 * Same pattern as setPriceData, reading R.array.level and tagging items TYPE_ID_LEVEL.
	 */
	private void setLevelData()
	{
		levelViewDataList.clear();
		typeArray=getResources().getStringArray(R.array.level);
		for(int j=0;j<typeArray.length;j++)
		{
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[j]);
			VO.setType(publicData.TYPE_ID_LEVEL);
			VO.setId(j);
			levelViewDataList.add(VO);
		}
	}
	/**
	 * Same pattern as setPriceData, reading R.array.pailiang and tagging items TYPE_ID_PL.
	 */
	private void setPlData()
	{
		plViewDataList.clear();
		typeArray=getResources().getStringArray(R.array.pailiang);
		for(int j=0;j<typeArray.length;j++)
		{
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[j]);
			VO.setType(publicData.TYPE_ID_PL);
			VO.setId(j);
			plViewDataList.add(VO);
		}
	}
	/**
	 * Same pattern as setPriceData, reading R.array.country and tagging items TYPE_ID_GB.
	 */
	private void setGbData()
	{
		gbViewDataList.clear();
		typeArray=getResources().getStringArray(R.array.country);
		for(int j=0;j<typeArray.length;j++)
		{
			select_car_gridView_VO VO = new select_car_gridView_VO();
			VO.setName(typeArray[j]);
			VO.setType(publicData.TYPE_ID_GB);
			VO.setId(j);
			gbViewDataList.add(VO);
		}
	}
	/**
	 * Writes the item back at its own id in the list its type names and notifies that grid, so a
	 * chip removed from the row redraws its cell as unselected; an unknown type changes nothing.
	 */
	@SuppressWarnings("unchecked")
	private void delSelect(select_car_gridView_VO vo)
	{
		switch(vo.getType())
		{
		case publicData.TYPE_ID_PRICE:
			priceViewDataList.set(vo.getId(), vo);
			priceAdapter.notifyDataSetChanged();
			break;
		case publicData.TYPE_ID_LEVEL:
			levelViewDataList.set(vo.getId(), vo);
			levelAdapter.notifyDataSetChanged();
			break;
		case publicData.TYPE_ID_PL:
			plViewDataList.set(vo.getId(), vo);
			plAdapter.notifyDataSetChanged();
			break;
		case publicData.TYPE_ID_GB:
			gbViewDataList.set(vo.getId(), vo);
			gbAdapter.notifyDataSetChanged();
			break;
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Stays null when the grid id is not 0 to 3, which skips the chip update below.
		select_car_gridView_VO vo = null;
		int parentId=parent.getId();
		switch(parentId)
		{
		case 0:
			vo=(select_car_gridView_VO) priceViewDataList.get(position);
			// Toggles the flag on the shared instance; the set that follows puts the same object
			// back in place.
			vo.setSelect(vo.getSelect() ? false : true);
			priceViewDataList.set(position, vo);
			priceAdapter.notifyDataSetChanged();
			break;
		case 1:
			vo=(select_car_gridView_VO) levelViewDataList.get(position);
			vo.setSelect(vo.getSelect() ? false : true);
			levelViewDataList.set(position, vo);
			levelAdapter.notifyDataSetChanged();
			break;
		case 2:
			vo=(select_car_gridView_VO) gbViewDataList.get(position);
			vo.setSelect(vo.getSelect() ? false : true);
			gbViewDataList.set(position, vo);
			gbAdapter.notifyDataSetChanged();
			break;
		case 3:
			vo=(select_car_gridView_VO) plViewDataList.get(position);
			vo.setSelect(vo.getSelect() ? false : true);
			plViewDataList.set(position, vo);
			plAdapter.notifyDataSetChanged();
			break;
		}
		if(vo!=null)
		{
			// Only newly selected items are appended; a deselected one is dropped by addSelect's
			// cleanup pass, so an item toggled on, off and on again appears once.
			if(vo.getSelect())
				selectViewDataList.add(vo);
			addSelect();
		}
	}
	private void addSelect() 
	{
		// Rebuilds the whole row each time so button ids always equal current positions in
		// selectViewDataList.
		selectLayout.removeAllViews() ;
		//清理未被选中的数据
		int i=0;
		for(i=0;i<selectViewDataList.size();i++)
		{
			select_car_gridView_VO vo=(select_car_gridView_VO) selectViewDataList.get(i);
			if(!vo.getSelect())
			{
				// Stepping i back re-checks the element that shifted into slot i: with [A on, B
				// off, C on], B is removed at i=1, the loop returns to i=1 and checks C.
				selectViewDataList.remove(i--);
			}
		}
		//添加数据
		for(i=0;i<selectViewDataList.size();i++)
		{
			select_car_gridView_VO vo=(select_car_gridView_VO) selectViewDataList.get(i);
			Button button = new Button(this);
			button.setText(vo.getName());
			button.setBackgroundResource(R.drawable.select_car_select_type_button);
			button.setTextColor(this.getResources().getColor(R.color.more_line_text_color));
			button.setTextSize(12);
			button.setGravity(Gravity.CENTER);
			// buttonClick reads this id back as the index into selectViewDataList.
			button.setId(i);
			selectLayout.addView(button);
			button.setOnClickListener(new buttonClick());
			// Scrolls to the right end so the newest chip stays in view.
			scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
		}
	}
	@SuppressWarnings("unchecked")
	private class buttonClick implements OnClickListener
	{
		public buttonClick()
		{
			
		}
		@Override
		public void onClick(View v) 
		{
			// Deselects the chip's item and lets delSelect redraw its grid cell, then removes it
			// by index and rebuilds the row; removing chip 1 of three turns the old chip 2 into
			// chip 1.
			int id = v.getId() ;
			select_car_gridView_VO VO = (select_car_gridView_VO) selectViewDataList.get(id);
			VO.setSelect(false);
			selectViewDataList.set(id, VO);
			delSelect(VO);
			selectViewDataList.remove(id);
			addSelect();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		int id=v.getId();
		// Tab buttons map to pages in build order: price 0, level 1, gb 2, pl 3.
		if(id==priceButton.getId())
		{
			showChild(0);
		}
		else if(id==levelButton.getId())
		{
			showChild(1);
		}
		else if(id==gbButton.getId())
		{
			showChild(2);
		}
		else if(id==plButton.getId())
		{
			showChild(3);
		}
		else if(id==sendButton.getId())
		{
			if(selectViewDataList.size()>0)
			{
				// Hands over the selection by assigning a static field on select_result, so that
				// screen sees the same list object this one keeps editing.
				select_result.selectViewDataList=this.selectViewDataList;
				startActivity(new Intent(this,select_result.class)) ;
			}
			else
			{
				Toast.makeText(this, "请选择筛选条件", Toast.LENGTH_LONG).show();
			}
		}
		// Runs after every click, including send, to re-highlight the tab of whatever page is now
		// shown.
		setSelectType();
	}
	/**
	 * Resets all four tabs to the normal colors, then highlights the one whose index matches the
	 * flipper's displayed page.
	 */
	private void setSelectType()
	{
		int i = flipper.getDisplayedChild();
		priceButton.setBackgroundColor(this.getResources().getColor(R.color.jiangjia_type_line_bg));
		levelButton.setBackgroundColor(this.getResources().getColor(R.color.jiangjia_type_line_bg));
		gbButton.setBackgroundColor(this.getResources().getColor(R.color.jiangjia_type_line_bg));
		plButton.setBackgroundColor(this.getResources().getColor(R.color.jiangjia_type_line_bg));
		priceButton.setTextColor(this.getResources().getColor(R.color.more_line_text_color));
		levelButton.setTextColor(this.getResources().getColor(R.color.more_line_text_color));
		gbButton.setTextColor(this.getResources().getColor(R.color.more_line_text_color));
		plButton.setTextColor(this.getResources().getColor(R.color.more_line_text_color));
		switch(i)
		{
		case 0:
			priceButton.setBackgroundColor(this.getResources().getColor(R.color.bottom_tab_text_press_color));
			priceButton.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case 1:
			levelButton.setBackgroundColor(this.getResources().getColor(R.color.bottom_tab_text_press_color));
			levelButton.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case 2:
			gbButton.setBackgroundColor(this.getResources().getColor(R.color.bottom_tab_text_press_color));
			gbButton.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case 3:
			plButton.setBackgroundColor(this.getResources().getColor(R.color.bottom_tab_text_press_color));
			plButton.setTextColor(this.getResources().getColor(R.color.white));
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches outside the grids reach the detector here; touches on the grids reach it through
		// onTouch.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}
	/**
	 * Chooses slide direction by comparing indexes: a higher page slides in from the right, a
	 * lower one from the left, and the current page does nothing; the caller refreshes the tab
	 * highlight.
	 */
	private void showChild(int i)
	{
		if(flipper.getDisplayedChild()<i)
		{
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.setDisplayedChild(i);
		}
		else if(flipper.getDisplayedChild()>i)
		{
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.setDisplayedChild(i);
		}
	}
	/**
	 * Unlike showChild, the fling paths refresh the tab highlight themselves; ViewFlipper wraps
	 * from the last page to the first.
	 */
	private void showNext()
	{
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		flipper.showNext();
		setSelectType();
	}

	private void showPrevious()
	{
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		flipper.showPrevious();
		setSelectType();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// A fling whose start is more than 80 pixels right of its end shows the next page, e.g.
		// from x=300 to x=150 the difference is 150; more than 80 the other way shows the previous
		// page, and shorter flings are not consumed.
		if (e1.getX() - e2.getX() > 80) 
		{
			showNext();
			return true;
		} 
		else if (e1.getX() - e2.getX() < -80)
		 {
			showPrevious();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returns the detector's result so a fling it handles counts as consumed for the grid.
		return this.detector.onTouchEvent(event);
	}
}
