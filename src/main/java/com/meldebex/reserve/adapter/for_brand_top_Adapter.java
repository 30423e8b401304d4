/*
 * Backs an Android list of brands, each a for_brand_VO shown with its logo and name. Items are
 * appended through the add methods, which note separator positions in viewTypeList.
 * getItemViewType reads those positions, getView builds or reuses a row for that type, and
 * setInFoToView fills the logo and name from the item at that position. isEnabled turns off rows
 * whose getTitleWord is true, while binding shows every item the same way.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.reserve.VO.for_brand_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class for_brand_top_Adapter extends BaseAdapter{
	
	/*
	 * item_list里面有两种item的样式  一种是常规item 一种是区分item
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;
	
	
	private Context context ;
	
	private LayoutInflater inflater; 
	 
	/**
	 * The list passed to the constructor is stored, not copied, so changes the caller makes to it
	 * show up here.
	 */
	private List<Object> viewDataList;
	/*
	 * 这个list 用来存放viewDataList里面是这种item的位置
	 */
	private List<Integer> viewTypeList;
	
	/*
	 * checkbox
	 */
	public final static int CHECKBOX_OPENT = 1;
	public final static int CHECKBOX_CLOSE = 0;
	private int flag;
	List<View> list = new ArrayList<View>();
	private HashSet<for_brand_VO> sendPeopleVOs;
	
	
	public for_brand_top_Adapter(Context context, List<Object> viewDataList, int flag) {
		super();
		
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		this.sendPeopleVOs = new HashSet<for_brand_VO>();
		// A null list becomes a new empty one, so the add methods always have a list to append to.
		if (viewDataList != null){
			this.viewDataList = viewDataList;
		}else{
			this.viewDataList = new ArrayList<Object>();
		}
	}
	
	public for_brand_top_Adapter(Context context){
		this(context, null, 0);
	}
	
	/**
	 * 添加正文项
	 */
	public void addBodyItem(Object object){
		viewDataList.add(object);
	}
	
	/**
	 * 添加分隔栏项
	 */
	public void addSeparatorItem(Object object){
		// The recorded position is the new item's index; e.g. a separator added to two items is
		// recorded as 2.
		viewDataList.add(object);
		//一个索引值  这样就可以存入item_list 这个list里了、
		viewTypeList.add(viewDataList.size() - 1);
	}
	
	/**
	 * 分类型添加项
	 * @param object
	 * @param isSeparator 是否是分隔栏
	 */
	public void addItemForViewType(Object object, boolean isSeparator){
		viewDataList.add(object);
		if (isSeparator){
			//一个索引值  这样就可以存入item_list 这个list里了、
			viewTypeList.add(viewDataList.size() - 1);
		}
	}
	
	/**
	 * After adding body, separator, body, viewTypeList is [1], so only position 1 reports type 1.
	 */
	@Override
	//这个是判断那个position的viewtype是什么
	public int getItemViewType(int position) {
		//如果viewtypelist里面包含着这种position的话，就说明这种position的viewtype就是1
		return viewTypeList.contains(position) ?  VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
	}
	
	/*
	 * 这个是截断代码  判断是否这个item能够点击
	 */
	
	public boolean isEnabled(int position) {
		
		// There is no catch here, so a position outside the list or an item that is not a
		// for_brand_VO throws instead of returning false.
		for_brand_VO content2 =(for_brand_VO) viewDataList.get(position);
		
		return !content2.getTitleWord();
	};
	
	
	@Override
	public int getCount() {
		return viewDataList == null ? 0 : viewDataList.size();
	}
	

	@Override
	public int getViewTypeCount() {
		// Two types keep separate recycle pools, so the holder on a reused view matches the type
		// being drawn.
		return VIEW_TYPE_COUNT;
	}

	
	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		ViewHolder holder = null;

		// Only a new view gets a holder; a reused view brings back the holder stored as its tag.
		if (convertView == null){
			holder = new ViewHolder();

			switch (type) {
			case VIEW_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.for_brand_top_list, null);

				holder = new ViewHolder();
				holder.iconImageView =(ImageView) convertView.findViewById(R.id.for_brand_logo_imageView);
				holder.nameTextView =(TextView) convertView.findViewById(R.id.for_brand_name_textView);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separator rows are a bare View with an empty holder, and binding skips them.
				convertView = new View(context);
				break;
			}

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		setInFoToView(holder, position, type);
		list.add(convertView);
		
		return convertView;
	}
	
	
	private void setInFoToView(ViewHolder holder, int position, int type) {
		switch (type) {
		case VIEW_TYPE_ITEM:
			
				for_brand_VO content2 =(for_brand_VO) viewDataList.get(position);
				
					// Items without a bitmap get the noimg drawable, so a reused row never shows
					// an earlier brand's logo.
					if (content2.getImg()!=null) {
						holder.iconImageView.setImageBitmap(content2.getImg());	
					} else {
						holder.iconImageView.setImageResource(R.drawable.noimg);
					}
					holder.iconImageView.invalidate();
					holder.nameTextView.setText(content2.getName());
				
			
			break;
		case VIEW_TYPE_SEPARATOR:
			break;
		}
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return the viewDataList
	 */
	public List<Object> getViewDataList() {
		return viewDataList;
	}

	/**
	 * @param viewDataList the viewDataList to set
	 */
	public void setViewDataList(List<Object> viewDataList) {
		// Only the data list is swapped; viewTypeList keeps its positions, which then index into
		// the new list.
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType(){
		// Clearing both lists together keeps separator positions in step with the data.
		viewDataList.clear();
		viewTypeList.clear();
	}
	
	public HashSet<for_brand_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}
	
	
	class ViewHolder {
		ImageView iconImageView;
		TextView nameTextView;
	
	}

		
}
