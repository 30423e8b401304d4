/*
 * Lists xunjia_seller_VO rows for a ListView, each with name, address, a checkbox image and two
 * optional markers, and tracks blank separator rows by index in viewTypeList. getView inflates
 * xunjia_seller_item or an empty View, and caches the widgets in a ViewHolder tag. setInFoToView
 * reads the VO again each time a row is bound. No listeners are set here, so the checkbox picture
 * only mirrors getSave(). To change it, update the VO and have the list redraw, e.g. with
 * notifyDataSetChanged.
 */
package com.meldebex.reserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldebex.reserve.VO.xunjia_seller_VO;
import com.meldebex.reserve.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class xunjia_seller_Adapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows in display order, the caller's own list when one was passed to the constructor.
	 */
	private List<Object> viewDataList;
	/**
	 * Separator indices, filled only at add time.
	 */
	private List<Integer> viewTypeList;
	/**
	 * Starts empty; the getter hands out this same set object.
	 */
	private HashSet<xunjia_seller_VO> sendPeopleVOs;
	private LayoutInflater inflater;
	public static final int CHECKBOX_CLOSE = 0;
	public static final int CHECKBOX_OPENT = 1;
	private int flag;
	/**
	 * Gets every view returned by getView, new or recycled, so entries can repeat.
	 */
	List<View> list = new ArrayList<View>();

	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_SEPARATOR = 1;

	private static final int VIEW_TYPE_COUNT = 2;

	public xunjia_seller_Adapter(Context con, List<Object> viewDataList,
			int flag) {
		this.context = con;
		inflater = LayoutInflater.from(context);
		viewTypeList = new ArrayList<Integer>();
		this.flag = flag;
		sendPeopleVOs = new HashSet<xunjia_seller_VO>();
		// A null argument becomes an empty list so appends and counts work from the start.
		if (viewDataList != null) {
			this.viewDataList = viewDataList;
		} else {
			this.viewDataList = new ArrayList<Object>();
		}
	}

	// 添加一项Item到集合
	public void addBodyItem(Object object) {
		this.viewDataList.add(object);
	}

	// 添加分隔数据到集合并记录其位置
	public void addSeparatorItem(Object object) {
		this.viewDataList.add(object);
		// The row goes in first, so size()-1 is its index, e.g. 3 after three earlier rows.
		this.viewTypeList.add(this.viewDataList.size() - 1);
	}

	// 添加不同view类型的数据
	public void addItemForViewType(Object object, boolean isSeparator) {
		this.viewDataList.add(object);
		if (isSeparator) {
			this.viewTypeList.add(this.viewDataList.size() - 1);
		}
	}

	/**
	 * 创建一个类保存不同样式View的控件
	 * 
	 */
	class ViewHolder {
		TextView nameTextView;
		TextView addressTextView;
		TextView jianTextView;
		ImageView imageView;
		LinearLayout jindianLayout;
	}

	/**
	 * 获取当前position对应的类型
	 */

	@Override
	public int getItemViewType(int position) {
		// Linear contains() scan; unrecorded positions, such as rows from a passed-in list, count
		// as items.
		return this.viewTypeList.contains(position) ? VIEW_TYPE_SEPARATOR
				: VIEW_TYPE_ITEM;
	}

	/**
	 * 返回不同类型的个数
	 */

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		// Covers a null given to setViewDataList.
		return viewDataList == null ? 0 : viewDataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position and getItemId returns 0; callers read rows through
		// getViewDataList.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		ViewHolder holder = null;
		// Decided first because a reused convertView always matches this type and already holds
		// the right widgets.
		int type = this.getItemViewType(position);
		// 原始的convertView为null时
		if (converView == null) {
			holder = new ViewHolder();
			switch (type) {
			case VIEW_TYPE_ITEM:
				converView = inflater.inflate(R.layout.xunjia_seller_item,
						null);
				holder = new ViewHolder();
				holder.jianTextView = (TextView) converView.findViewById(R.id.xunjia_seller_item_jian_textView);
				holder.nameTextView = (TextView) converView.findViewById(R.id.xunjia_seller_item_name_textView);
				holder.addressTextView = (TextView) converView.findViewById(R.id.xunjia_seller_item_addr_textView);
				holder.imageView = (ImageView) converView.findViewById(R.id.xunjia_seller_item_select_imageView);
				holder.jindianLayout = (LinearLayout) converView.findViewById(R.id.xunjia_seller_item_jindian_LinearLayout);
				break;
			case VIEW_TYPE_SEPARATOR:
				// Separators get an empty View; their holder fields stay null and setInFoToView
				// skips them.
				converView = new View(context);
				break;
			}
			// 使用converView的setTag()方法保存一个holder对象
			converView.setTag(holder);
		} else {
			// 获取converView中保存的holder对象
			holder = (ViewHolder) converView.getTag();
		}
		// 为不同类型的View设置数据
		setInFoToView(holder, position, type);
		list.add(converView);
		return converView;
	}

	// 当调用setTag()保存对象时就可以为不同类型的View设置数据
	private void setInFoToView(ViewHolder holder, int position, int type) {
		switch (type) {
		case VIEW_TYPE_ITEM:
			xunjia_seller_VO xunjiaVo = (xunjia_seller_VO) viewDataList
					.get(position);
			// jianTextView shows for every costatus except 9; GONE at 9 removes its space.
			if (xunjiaVo.getCostatus() != 9) {
				holder.jianTextView.setVisibility(View.VISIBLE);
			} else {
				holder.jianTextView.setVisibility(View.GONE);
			}
			// The image reflects only the VO's save flag at bind time.
			if (xunjiaVo.getSave()) {
				holder.imageView.setImageResource(R.drawable.checkbox_select);
			} else {
				holder.imageView.setImageResource(R.drawable.checkbox);
			}
			// Only status 1 shows jindianLayout; any other value makes it INVISIBLE, which keeps
			// its space, unlike the GONE used above.
			if (xunjiaVo.getJindianjia_status() == 1) {
				holder.jindianLayout.setVisibility(View.VISIBLE);
			}else
			{
				holder.jindianLayout.setVisibility(View.INVISIBLE);
			}
			holder.nameTextView.setText(xunjiaVo.getSellernick());
			holder.addressTextView.setText(xunjiaVo.getAddress());
		}
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<Object> getViewDataList() {
		return viewDataList;
	}

	public void setViewDataList(List<Object> viewDataList) {
		// Replaces only the reference; earlier separator indices stay in force for the new list.
		this.viewDataList = viewDataList;
	}

	public void clearViewDataType() {
		// Empties both lists together, including the caller's list if it was passed in.
		this.viewDataList.clear();
		this.viewTypeList.clear();
	}

	public HashSet<xunjia_seller_VO> getSendPeopleVOs() {
		return sendPeopleVOs;
	}

}
