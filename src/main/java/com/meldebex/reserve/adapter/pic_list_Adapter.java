/*
 * Supplies image cells for an Android adapter view, one picture per element. Callers add pic_VO
 * elements to a single data list, optionally marking positions as separators in viewTypeList.
 * getView inflates or reuses a cell holding one ImageView, and setInFoToView shows the element's
 * small bitmap, or a fallback drawable when that bitmap is null. Every position reports as
 * enabled.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldebex.reserve.VO.pic_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 列表的适配器
 * 
 **/
public class pic_list_Adapter extends BaseAdapter {

	/**
	 * Used to create the inflater and the bare views that stand for separator cells.
	 */
	private Context context;
	/** LayoutInflater */
	private LayoutInflater inflater;
	/** 被选中的人员 */
	private HashSet<pic_VO> sendPeopleVOs;
	/** 不需要多条目的时候使用 for item */
	public static final int VIEW_TYPE_ITEM = 0;
	/** 多个条目的时候使用 */
	public static final int VIEW_TYPE_SEPARATOR = 1;
	/** viewTypeList中 只存放separator 没有item不需要 所以不设置 */
	private List<Integer> viewTypeList;

	/**
	 * 用list来存储各类型list 存放的对象要强转
	 */
	private List<Object> viewDataList;

	/** checkbox 打开 */
	public static final int CHECKBOX_OPENT = 1;
	/** checkbox 关闭 */
	public static final int CHECKBOX_CLOSE = 0;

	/** Adapter中有几中条目 */
	private static final int VIEW_TYPE_COUNT = 2;
	/** 区分不同的listView标志 */
	private int flag;

	/** 所有创建过的条目View */
	List<View> list = new ArrayList<View>();

	/**
	 * 添加条目 可以是多个
	 * 
	 * @param obj
	 *            列表的内容 根据实际情况来 可能需要强转
	 */
	public void addBodyItem(Object obj) {
		// No type is recorded, so the new position reports VIEW_TYPE_ITEM.
		viewDataList.add(obj);
	}

	/** 添加条目 需要区分条目 多个条目要求布局类型不同 一个条目不需要 */
	public void addSeparatorItem(Object item) {
		viewDataList.add(item); // 先存入数据
		// Records the index just filled; for example, adding to an empty list stores 0, so
		// position 0 becomes a separator.
		viewTypeList.add(viewDataList.size() - 1); // 存入TYPE 只存放SEPARATOR Item不需要
	}

	/**
	 * 添加条目 需要区分条目 多个条目的时候的条目 区分不同的条目 有不同的样式
	 * 
	 * @see #VIEW_TYPE_SEPARATOR
	 * @see #VIEW_TYPE_ITEM
	 * */
	public void addItemForViewType(Object item, boolean separator) {
		viewDataList.add(item); // 先存入数据
		// With separator false only the data list changes.
		if (separator) // 只存放SEPARATOR
			viewTypeList.add(viewDataList.size() - 1);
	}

	/**
	 * TYPE ITEM OR SEPARATOR
	 * 
	 * @param position
	 *            条目位置
	 * @return item or separator
	 */
	@Override
	public int getItemViewType(int position) {
		// 判断是item还是separator
		return viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
				: VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every cell, separators included, can be clicked.
		return true;
	}

	@Override
	public int getCount() {
		// A null data list counts as zero cells.
		return viewDataList == null ? 0 : viewDataList.size();
	}

	/** 有几种不同的条目 即分类型条目的种类 */
	@Override
	public int getViewTypeCount() {
		// Covers the two type values 0 and 1, so image cells and separator views are recycled
		// apart.
		return VIEW_TYPE_COUNT;
	}

	public pic_list_Adapter(Context context) {
		// Starts with an empty data list and flag 0.
		this(context, null, 0);
	}

	public pic_list_Adapter(Context context,
			List<Object> viewDataList, int flag) {
		super();
		this.context = context;
		// 初始化装载器
		this.inflater = LayoutInflater.from(this.context);
		// 初始化差异化集合
		this.viewTypeList = new ArrayList<Integer>();
		// 初始化标志
		this.flag = flag;
		// 被选中的人员集合
		sendPeopleVOs = new HashSet<pic_VO>();
		// 数据集合
		if (viewDataList != null) {
			// The caller's list is kept by reference, not copied.
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取条目类型
		int type = getItemViewType(position);
		ViewHolder holder;
		// Build a new cell only when none is offered for reuse, storing its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_ITEM:// for item
				convertView = inflater.inflate(R.layout.pic_gridview_item,
						null);
				holder = new ViewHolder();
				holder.iconImageView=(ImageView)convertView.findViewById(R.id.pic_gridview_item_imageView);
		
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separator cells are a bare View with an empty holder that setInFoToView skips.
				convertView = new View(context);
				break;
			
			} 
			convertView.setTag(holder);

		} else {
			// The holder was attached when this view was built for the same type.
			holder = (ViewHolder) convertView.getTag();
		}

		setInFoToView(holder, position, type);

		// Each returned view is appended, reused ones included.
		list.add(convertView);
		return convertView;
	}

	/**
	 * 设置数据
	 * 
	 * @param holder
	 * @param position
	 * @param type
	 */
	private void setInFoToView(final ViewHolder holder, int position, int type) {
		switch (type) {
		
		case VIEW_TYPE_ITEM:// for item
		pic_VO pVO=(pic_VO)viewDataList.get(position);
		// Both branches set an image because a recycled cell may still show the previous element's
		// picture.
		if (pVO.getSmallImg()!=null) {
			
			holder.iconImageView.setImageBitmap(pVO.getSmallImg());
			// invalidate asks the view to redraw with the new bitmap.
			holder.iconImageView.invalidate();
		}else {
			// Elements without a small bitmap show the fallback drawable instead.
			holder.iconImageView.setImageResource(R.drawable.noimg);
			holder.iconImageView.invalidate();
		}
			break;
		}

	}

	/** 存放控件 */
	class ViewHolder {
		ImageView iconImageView;
	}

	/**
	 * 返回当前listView的索引
	 */
	public int getFlag() {
		// flag is only stored and returned; no drawing code reads it.
		return flag;
	}

	/**
	 * 设置当前listView的索引
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/** 得到 列表数据 */
	public List<Object> getViewDataList() {
		return viewDataList;
	}

	/** 设置列表数据 */
	public void setViewDataList(List<Object> viewDataList) {
		// Only the data list is replaced; separator positions in viewTypeList are kept and apply
		// to the new list.
		this.viewDataList = viewDataList;
	}

	/** 清除条目 即清除列表的内容 */
	public void clearViewDataType() {
		viewDataList.clear();
		// Both lists are cleared together so old separator positions do not mark cells of the next
		// data set.
		viewTypeList.clear();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public HashSet<pic_VO> getSendPeopleVOs() {
		// The set is created empty and never filled here; callers receive the field itself.
		return sendPeopleVOs;
	}

}
